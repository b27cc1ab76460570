/*
 * Backs a list of tests with a BaseAdapter. Each row shows a test's date, name, duration and
 * question count, plus an action label that opens the Instructions screen when the test is
 * published. The screen-level status passed to the constructor decides whether that label is
 * visible, while each test's own status, publish flag and attempt counts decide its text and
 * colour. A tap also schedules a refresh one second later that refetches the tests, keeps those in
 * start or incomplete status for the saved category, and swaps them in. filter() narrows the shown
 * rows by name, working from the snapshot list.
 */
package com.ixnorex.thinkexam.adapters;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ixnorex.thinkexam.R;
import com.ixnorex.thinkexam.activities.Instructions;
import com.ixnorex.thinkexam.helper.AppPreferenceManager;
import com.ixnorex.thinkexam.helper.ThinkSaasServices;
import com.ixnorex.thinkexam.helper.Utils;
import com.ixnorex.thinkexam.pojos.TestResponse;

import java.util.ArrayList;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AllTestAdaptor extends BaseAdapter {
    /**
     * Snapshot of the current list; filter() always rebuilds the shown list from this copy, which
     * a network refresh replaces along with the list.
     */
    private ArrayList<TestResponse.TestDetail> testArrayTemp = new ArrayList<TestResponse.TestDetail>();
    /**
     * Compared without case to active, upcoming or missed in getView; any other value leaves the
     * label and divider visibility as the recycled row last had it.
     */
    private String status;
    /**
     * Rows are read from this list: first the list passed in, then a new list after each refresh
     * that yields at least one test.
     */
    private ArrayList<TestResponse.TestDetail> testArray;
    private Context context;

    /**
     * status must not be null, since getView calls equalsIgnoreCase on it for every row.
     */
    public AllTestAdaptor(Context context, ArrayList<TestResponse.TestDetail> testArray, String status) {
        this.context = context;
        this.testArray = testArray;
        this.status = status;
        // Copies the entries, so filter's clearing of testArray leaves the snapshot whole.
        testArrayTemp.addAll(testArray);

    }

    @Override
    public int getCount() {
        return testArray.size();
    }

    @Override
    public TestResponse.TestDetail getItem(int arg0) {
        return testArray.get(arg0);
    }

    @Override
    public long getItemId(int position) {
        // Positions double as ids, so an id points to a different test after filter or refresh.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Only a new row is inflated and bound; a recycled row carries its ViewHolder in the tag,
        // so its views are not looked up again.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.test_detail_list_row, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        if (status.equalsIgnoreCase("active")) {
            holder.txt_starttest.setVisibility(View.VISIBLE);
            holder.vline2.setVisibility(View.VISIBLE);
        } else if (status.equalsIgnoreCase("upcoming")) {
            holder.txt_starttest.setVisibility(View.INVISIBLE);
            holder.vline2.setVisibility(View.INVISIBLE);
        } else if (status.equalsIgnoreCase("missed")) {
            holder.txt_starttest.setVisibility(View.INVISIBLE);
            holder.vline2.setVisibility(View.INVISIBLE);
        }

        // Shown only when the multi-attempt flag is 1; for example, attempted 2 and allowed 5
        // reads Attempts: 2/5. GONE otherwise removes the view's space from the row.
        if (testArray.get(position).getIsMultiAttempt().equalsIgnoreCase("1")) {

            holder.testAttemptCount.setVisibility(View.VISIBLE);
            holder.testAttemptCount.setText("Attempts: " + testArray.get(position).getAttemptedCount() +"/" + testArray.get(position).getAllowedCount());
        } else {
            holder.testAttemptCount.setVisibility(View.GONE);
        }

        // Type 3 after trimming shows the sample-test image; any other type hides it and frees its
        // space.
        if (testArray.get(position).getTestType().trim().equalsIgnoreCase("3")) {
            holder.sampletesttype_img.setVisibility(View.VISIBLE);
        } else {
            holder.sampletesttype_img.setVisibility(View.GONE);
        }

        holder.testdatetime.setText(testArray.get(position).getStartDate());
        holder.testname.setText(testArray.get(position).getTestName().toUpperCase());
        holder.txt_min.setText(testArray.get(position).getDuration() + " Mins");
        holder.txt_ques.setText(testArray.get(position).getTotalQuestion() + " Ques");

        // The label text is set only for start or incomplete; a row with another status keeps the
        // text from its last bind. An unpublished test reads INACTIVE in grey in both cases.
        if (testArray.get(position).getStatus().equalsIgnoreCase("start")) {
            //TEST IS NOT STARTED YET
            if (testArray.get(position).getPublish().trim().equalsIgnoreCase("1")) {
                holder.txt_starttest.setText("START");
                holder.txt_starttest.setTextColor(ContextCompat.getColor(context, R.color.test_resume_start));
            } else {
                holder.txt_starttest.setText("INACTIVE");
                holder.txt_starttest.setTextColor(ContextCompat.getColor(context, R.color.light_gray));
            }
        } else if (testArray.get(position).getStatus().equalsIgnoreCase("incomplete")) {
            //TEST IS ALREADY STARTED
            if (testArray.get(position).getPublish().trim().equalsIgnoreCase("1")) {
                holder.txt_starttest.setText("RESUME");
                holder.txt_starttest.setTextColor(ContextCompat.getColor(context, R.color.test_resume_color));
            } else {
                holder.txt_starttest.setText("INACTIVE");
                holder.txt_starttest.setTextColor(ContextCompat.getColor(context, R.color.light_gray));
            }
        }
        // Replaces START with REATTEMPT for a published multi-attempt test in start status whose
        // attempted count is not the string 0; for example, attempted 1 of allowed 3 shows
        // REATTEMPT.
        if (testArray.get(position).getIsMultiAttempt().equalsIgnoreCase("1") && !testArray.get(position).getAttemptedCount().equalsIgnoreCase("0") && testArray.get(position).getStatus().equalsIgnoreCase("start") && testArray.get(position).getPublish().trim().equalsIgnoreCase("1")) {
            holder.txt_starttest.setText("REATTEMPT");
            holder.txt_starttest.setTextColor(ContextCompat.getColor(context, R.color.test_resume_start));
        }
        // A new listener is set on every bind and captures this position, but it reads testArray
        // only when tapped, so it sees whatever list the field holds at that moment.
        holder.txt_starttest.setOnClickListener(v -> {

            // The refresh is scheduled before Instructions opens, and the new screen receives the
            // test's name, id, attempt count, random sequence value, type and duration as extras.
            if (testArray.get(position).getPublish().trim().equalsIgnoreCase("1")) {
                changeteststatus(position);
                Intent i = new Intent(context, Instructions.class);
                i.putExtra("testName", testArray.get(position).getTestName());
                i.putExtra("testId", testArray.get(position).getTestId());
                i.putExtra("attemptCount", testArray.get(position).getAttemptedCount());
                i.putExtra("randomSequence", testArray.get(position).getRandomSequence());
                i.putExtra("testType", testArray.get(position).getTestType());
                i.putExtra("testDuration", testArray.get(position).getDuration());
                context.startActivity(i);
            } else {
                Utils.showAlertDialog(context, "Test is not published by admin");
            }
        });

        // Fonts are applied on every bind, recycled rows included.
        Utils.setRobotoRegularFont(context, holder.testdatetime);
        Utils.setRobotoRegularFont(context, holder.testname);
        Utils.setRobotoRegularFont(context, holder.txt_min);
        Utils.setRobotoRegularFont(context, holder.txt_ques);
        Utils.setRobotoBoldFont(context, holder.txt_starttest);
        return convertView;
    }

    /**
     * The no-argument Handler uses the calling thread's Looper, so this must run on a thread that
     * has one, such as the click listener's UI thread. After one second it sends a request whose
     * body holds only a placeholder field.
     */
    public void changeteststatus(int position) {

        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            public void run() {
                String request = Utils.getRequestDataString(context, "TEMbl", "getTestDetail", "{\"dummyData\":\"dummy\"}");
                getTestDetail(request);

            }
        }, 1000);

    }

    /**
     * Retrofit's enqueue sends the request asynchronously and returns at once. The result arrives
     * in the callbacks below, and a network failure is only logged.
     */
    private void getTestDetail(String request) {

        try {



            ThinkSaasServices.getInstance().getServiceInstanceWithOutHeader(context)
                    .getTestDetails(request)
                    .enqueue(new Callback<TestResponse>() {
                        @Override
                        public void onResponse(Call<TestResponse> call, Response<TestResponse> response) {

                            try {

                                TestResponse testResponse = response.body();

                                // body() is null for an unsuccessful HTTP response, which shows
                                // the connection alert. A body whose result is not success is
                                // ignored without any message.
                                if (testResponse != null) {

                                    if (testResponse.getResult().trim().equalsIgnoreCase("success")) {

                                        // The token and the full response are saved before
                                        // filtering, so they are kept even when no test passes the
                                        // filter.
                                        AppPreferenceManager.getInstance(context).saveString("ACCESS_TOKEN", testResponse.getACCESS_TOKEN());
                                        AppPreferenceManager.getInstance(context).saveTestObject("TEST_DETAIL", testResponse);

                                        // With an empty saved category, the else branch matches
                                        // only tests whose category is empty.
                                        String catId = AppPreferenceManager.getInstance(context).getString("CAT_ID", "");
                                        int i = 0;
                                        ArrayList<TestResponse.TestDetail> testDetailAllList = new ArrayList<>();

                                        // For category 9108 the category check is skipped and
                                        // every start or incomplete test is kept. Any other id
                                        // must also equal the test's category, compared without
                                        // case.
                                        if (catId.equalsIgnoreCase("9108")) {
                                            for (i = 0; i < testResponse.getData().size(); i++) {
                                                if (testResponse.getData().get(i).getStatus().equalsIgnoreCase(("start")) || testResponse.getData().get(i).getStatus().equalsIgnoreCase(("incomplete"))) {
                                                    testDetailAllList.add(testResponse.getData().get(i));
                                                }
                                            }
                                        } else {
                                            for (i = 0; i < testResponse.getData().size(); i++) {
                                                if (testResponse.getData().get(i).getStatus().equalsIgnoreCase(("start")) || testResponse.getData().get(i).getStatus().equalsIgnoreCase(("incomplete")))
                                                    if (testResponse.getData().get(i).getTestcategory().equalsIgnoreCase(catId)) {
                                                        testDetailAllList.add(testResponse.getData().get(i));
                                                    }
                                            }
                                        }

                                        // An empty result keeps the current rows instead of
                                        // blanking the list.
                                        if (testDetailAllList.size() > 0) {
                                            testArray.clear();
                                            // The snapshot follows, so the next filter() call
                                            // searches the refreshed rows.
                                            testArray = testDetailAllList;
                                            testArrayTemp = new ArrayList<>(testDetailAllList);
                                            notifyDataSetChanged();
                                        }
                                    }
                                } else {
                                    Utils.showAlertDialog(context, "Sorry! Not able to connect to the server. Please try again.");

                                }

                            } catch (Exception e) {
                                // Any exception, such as a null field in the data, is logged. Rows
                                // change only if the code reaches the swap above.
                                e.printStackTrace();

                            }

                        }

                        @Override
                        public void onFailure(Call<TestResponse> call, Throwable t) {

                            t.printStackTrace();

                        }
                    });


        } catch (Exception e) {
            e.printStackTrace();

        }


    }

    /**
     * Case-insensitive substring match on test name in the default locale. An empty query restores
     * every snapshot row; for example, the query ma keeps MATHS MOCK and Grammar but drops
     * Physics. A null query throws inside the try and is logged, leaving the list unchanged.
     */
    public void filter(String charText) {
        try {
            charText = charText.toLowerCase(Locale.getDefault());
            // Rows are rebuilt from testArrayTemp, which is a separate list, so clearing here
            // loses nothing.
            testArray.clear();
            if (charText.length() == 0) {
                testArray.addAll(testArrayTemp);
            } else {
                for (int i = 0; i < testArrayTemp.size(); i++) {

                    if (testArrayTemp.get(i).getTestName().toLowerCase(Locale.getDefault())
                            .contains(charText)) {
                        testArray.add(testArrayTemp.get(i));
                    }
                }
            }
            // Redraws the list with the narrowed rows; positions and item ids now refer to the
            // filtered list.
            notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Keeps one row's views so recycled rows skip lookups. ButterKnife fills the annotated fields
     * from the row through the matching ViewBinding class.
     */
    class ViewHolder {
        @BindView(R.id.testdatetime)
        TextView testdatetime;
        @BindView(R.id.testname)
        TextView testname;
        @BindView(R.id.sampletesttype_img)
        ImageView sampletesttype_img;
        @BindView(R.id.txt_min)
        TextView txt_min;
        @BindView(R.id.txt_ques)
        TextView txt_ques;
        @BindView(R.id.txt_starttest)
        TextView txt_starttest;
        @BindView(R.id.vline2)
        View vline2;
        @BindView(R.id.testAttemptCount)
        TextView testAttemptCount;

        ViewHolder(View v) {
            // The returned Unbinder is not kept, so the fields stay bound for the life of the row.
            ButterKnife.bind(this, v);
        }
    }
}
