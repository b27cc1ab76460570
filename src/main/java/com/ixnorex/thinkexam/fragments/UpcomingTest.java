/*
 * Builds the list of upcoming tests from the test response cached in preferences under
 * "TEST_DETAIL" and shows it, or shows an empty-state layout when nothing matches. onCreateView
 * keeps entries whose status is "upcoming" and, unless the stored category id is "9108", whose
 * category equals that id. It hands the result to an AllTestAdaptor kept in a field.
 * filterAdapter, called through MyTest.adapterTestFilter, forwards a query to that adapter and
 * redraws the list.
 */
package com.ixnorex.thinkexam.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.ixnorex.thinkexam.R;
import com.ixnorex.thinkexam.activities.MyTest;
import com.ixnorex.thinkexam.adapters.AllTestAdaptor;
import com.ixnorex.thinkexam.helper.AppPreferenceManager;
import com.ixnorex.thinkexam.pojos.TestResponse;

import java.util.ArrayList;

public class UpcomingTest extends Base_Fragment implements MyTest.adapterTestFilter {
    /**
     * Set only when onCreateView finds at least one match, so it stays null for an empty list and
     * filterAdapter then does nothing.
     */
    private AllTestAdaptor allTestAdaptor;

    public UpcomingTest() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_inactive_test, container, false);
        ListView lvInactiveTest = v.findViewById(R.id.lst_upcomming_test);
        LinearLayout ll_no_test = v.findViewById(R.id.ll_no_test);
        // A null cached response takes the last else branch and shows the empty-state layout.
        TestResponse test_detail = AppPreferenceManager.getInstance(getActivity()).getTestObject("TEST_DETAIL");

        if (test_detail != null) {
            String catId = AppPreferenceManager.getInstance(getActivity()).getString("CAT_ID", "");

            ArrayList<TestResponse.TestDetail> modelList = new ArrayList<>();

            // With the id "9108", every upcoming test is kept whatever its category; otherwise its
            // category must also equal the id, ignoring case. For example, status "Upcoming" with
            // category "12" passes only when CAT_ID is "12" or "9108".
            if(catId.equalsIgnoreCase("9108")) {
                for (int i = 0; i < test_detail.getData().size(); i++) {
                    if (test_detail.getData().get(i).getStatus().equalsIgnoreCase("upcoming")) {
                        modelList.add(test_detail.getData().get(i));
                    }
                }
            } else {
                for (int i = 0; i < test_detail.getData().size(); i++) {
                    if (test_detail.getData().get(i).getStatus().equalsIgnoreCase("upcoming") && test_detail.getData().get(i).getTestcategory().equalsIgnoreCase(catId)) {
                        modelList.add(test_detail.getData().get(i));
                    }
                }
            }

            // In every branch exactly one of the list and the empty-state layout is visible.
            if (modelList.size() > 0) {
                lvInactiveTest.setVisibility(View.VISIBLE);
                ll_no_test.setVisibility(View.GONE);
                allTestAdaptor = new AllTestAdaptor(getActivity(),modelList,"upcoming");

                lvInactiveTest.setAdapter(allTestAdaptor);


            }else {
                lvInactiveTest.setVisibility(View.GONE);
                ll_no_test.setVisibility(View.VISIBLE);
            }
        } else {
            lvInactiveTest.setVisibility(View.GONE);
            ll_no_test.setVisibility(View.VISIBLE);
        }
        return v;
    }

    @Override
    public void filterAdapter(String s) {
        if(allTestAdaptor!=null)
        {
            allTestAdaptor.filter(s);
            allTestAdaptor.notifyDataSetChanged();
        }
    }
}
