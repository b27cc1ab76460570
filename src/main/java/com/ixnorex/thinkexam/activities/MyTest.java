/*
 * Fetches the student's test list from the backend, caches it with the access token, and rebuilds
 * both tabs from each successful reply. callServer is the single way in: onCreate, a category
 * picked in the popup, a return to this screen (onRestart) and a successful retry from
 * NoInternetActivity all go through it, and only a "success" reply reaches showTests. The CAT_ID
 * preference is the state shared by the popup, showTests and the upcoming fragment, so it is
 * always saved before callServer runs. A null allTestAdaptor is what showTab reads as "nothing to
 * take now".
 */
package com.ixnorex.thinkexam.activities;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;

import com.google.android.material.tabs.TabLayout;
import com.ixnorex.thinkexam.R;
import com.ixnorex.thinkexam.adapters.AllTestAdaptor;
import com.ixnorex.thinkexam.adapters.TestMenuAdapter;
import com.ixnorex.thinkexam.fragments.UpcomingTest;
import com.ixnorex.thinkexam.helper.AppPreferenceManager;
import com.ixnorex.thinkexam.helper.ThinkSaasServices;
import com.ixnorex.thinkexam.helper.Utils;
import com.ixnorex.thinkexam.pojos.DrawerTestResponse;
import com.ixnorex.thinkexam.pojos.TestPowerMenuItem;
import com.ixnorex.thinkexam.pojos.TestResponse;
import com.skydoves.powermenu.CustomPowerMenu;
import com.skydoves.powermenu.MenuAnimation;
import com.skydoves.powermenu.OnMenuItemClickListener;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The student's tests in two tabs: the tests to take now (AllTestAdaptor, status start or
 * incomplete) and the upcoming ones (UpcomingTest, from the cached TEST_DETAIL), both narrowed to
 * the category in CAT_ID ("9108" = all, or the drawer's category, given as the CAT_ID extra) and
 * filtered by the search text. A list that arrives after the screen has stopped is shown all
 * the same.
 */
public class MyTest extends BaseActivity {

    /** A list on this screen that takes the search text. */
    public interface adapterTestFilter {
        /**
         * Called with the whole current search text after every change, not just the edited part;
         * clearing the box passes an empty string.
         */
        void filterAdapter(String s);
    }

    private ListView lst_all_test;
    private LinearLayout ll_no_active_test;
    private View frame_upcoming;
    private RelativeLayout layout_myTest;
    private EditText edit_search;
    /**
     * Null before the first reply and whenever no test matches; showTab and the search watcher
     * test for null rather than for an empty adapter.
     */
    private AllTestAdaptor allTestAdaptor;
    /**
     * Replaced by a new fragment on each successful reply, so any search filter has to be applied
     * again to the new instance.
     */
    private UpcomingTest upcomingTest;
    /**
     * Read when the popup opens and reused by onIconMenuTestFilterClick, so a click position
     * indexes the same list that built the menu.
     */
    private DrawerTestResponse.CategoryTest testCatagory;
    /**
     * Cleared and refilled each time the popup opens, so opening it again does not duplicate
     * entries.
     */
    private final List<TestPowerMenuItem> testPowerMenuItems = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_test);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        Utils.setToolBar_statusBar_backcolor_MyTest(context, getSupportActionBar(), getWindow(), "My Tests");
        // The title is white only when the saved theme_textColor is exactly "0" after trimming; a
        // missing preference falls back to "" and so gives black.
        toolbar.setTitleTextColor(AppPreferenceManager.getInstance(context).getString("theme_textColor", "").trim().equals("0") ? Color.WHITE : Color.BLACK);

        lst_all_test = findViewById(R.id.lst_all_test);
        ll_no_active_test = findViewById(R.id.ll_no_active_test);
        frame_upcoming = findViewById(R.id.frame_upcoming);
        layout_myTest = findViewById(R.id.layout_myTest);
        edit_search = findViewById(R.id.edit_search);

        TabLayout tabs = findViewById(R.id.tabs);
        // Tab order matters: showTab treats position 0 as the active list and position 1 as the
        // upcoming frame.
        tabs.addTab(tabs.newTab().setText("All Tests"));
        tabs.addTab(tabs.newTab().setText("Upcoming"));
        tabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Only a change of tab changes visibility; reselecting the current tab does
                // nothing.
                showTab(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });

        edit_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Either target can still be null before the first reply; text typed then is
                // applied later by showTests.
                if (allTestAdaptor != null) {
                    allTestAdaptor.filter(s.toString());
                }
                if (upcomingTest != null) {
                    ((adapterTestFilter) upcomingTest).filterAdapter(s.toString());
                }
            }
        });

        TextView txt_filter = findViewById(R.id.txt_filter);
        txt_filter.setOnClickListener(v -> showTestCategories());

        // Every visit starts with all categories, as the reports screen does, or with the drawer's.
        AppPreferenceManager.getInstance(context).saveString("CAT_ID", getIntent().hasExtra("CAT_ID") ? getIntent().getStringExtra("CAT_ID") : "9108");
        callServer();
    }

    private void showTab(int position) {
        // Example: with tab 0 selected and no active tests, frame_upcoming and lst_all_test are
        // GONE and ll_no_active_test is VISIBLE; on tab 1 only frame_upcoming shows.
        frame_upcoming.setVisibility(position == 1 ? View.VISIBLE : View.GONE);
        lst_all_test.setVisibility(position == 0 && allTestAdaptor != null ? View.VISIBLE : View.GONE);
        ll_no_active_test.setVisibility(position == 0 && allTestAdaptor == null ? View.VISIBLE : View.GONE);
    }

    private void callServer() {
        String request = Utils.getRequestDataString(context, "TEMbl", "getTestDetail", "{\"dummyData\":\"dummy\"}");
        // Without a network nothing is sent; NoInternetActivity opens with 1501, and
        // onActivityResult calls this method again on RESULT_OK.
        if (!Utils.networkAvailable(context)) {
            gotoActivity(NoInternetActivity.class, 1501);
            return;
        }
        // Both onResponse and onFailure dismiss this dialog, so every path after this line closes
        // it.
        showProgressDialog();
        ThinkSaasServices.getInstance().getServiceInstanceWithOutHeader(context).getTestDetails(request).enqueue(new Callback<TestResponse>() {
            @Override
            public void onResponse(Call<TestResponse> call, Response<TestResponse> response) {
                dismissProgressDialog();
                // body() is null for a non-2xx reply, which falls to the toast branch along with
                // any result other than "success" (case and outer spaces ignored).
                TestResponse testResponse = response.body();
                if (testResponse != null && testResponse.getResult().trim().equalsIgnoreCase("success")) {
                    // The token and the whole reply are stored before showTests, since the
                    // upcoming fragment it creates reads TEST_DETAIL.
                    AppPreferenceManager.getInstance(context).saveString("ACCESS_TOKEN", testResponse.getACCESS_TOKEN());
                    AppPreferenceManager.getInstance(context).saveTestObject("TEST_DETAIL", testResponse);
                    showTests(testResponse);
                } else {
                    Utils.show_Toast(context, "Sorry! Not able to connect to the server. Please try again.", Toast.LENGTH_SHORT);
                }
            }

            @Override
            public void onFailure(Call<TestResponse> call, Throwable t) {
                // On a transport failure the lists already shown stay as they are and no message
                // is shown.
                t.printStackTrace();
                dismissProgressDialog();
            }
        });
    }

    /** The tests to take now under the CAT_ID rule, and a new upcoming tab from the cache. */
    private void showTests(TestResponse testResponse) {
        // Read here rather than passed in, so the value saved by onCreate or the popup just before
        // callServer decides the filter.
        String catId = AppPreferenceManager.getInstance(context).getString("CAT_ID", "");
        ArrayList<TestResponse.TestDetail> active = new ArrayList<>();
        for (TestResponse.TestDetail test : testResponse.getData()) {
            // Example: with CAT_ID "12", a test with status "Incomplete" in category "12" is kept,
            // while one with status "start" in category "7" or with status "completed" is dropped;
            // with "9108" every start or incomplete test is kept.
            if ((test.getStatus().equalsIgnoreCase("start") || test.getStatus().equalsIgnoreCase("incomplete"))
                    && (catId.equalsIgnoreCase("9108") || test.getTestcategory().equalsIgnoreCase(catId))) {
                active.add(test);
            }
        }
        // An empty result becomes a null adapter, which clears the list and lets showTab show the
        // empty message.
        allTestAdaptor = active.isEmpty() ? null : new AllTestAdaptor(context, active, "active");
        lst_all_test.setAdapter(allTestAdaptor);

        upcomingTest = new UpcomingTest();
        // commitNowAllowingStateLoss runs the replace at once, so the fragment is attached before
        // filterAdapter below, and it does not throw when the reply arrives after the state has
        // been saved.
        getSupportFragmentManager().beginTransaction().replace(R.id.frame_upcoming, upcomingTest).commitNowAllowingStateLoss();
        // Visibility is recomputed from the tab already selected, so a reply never switches tabs.
        showTab(((TabLayout) findViewById(R.id.tabs)).getSelectedTabPosition());
        // Text typed before the reply is applied here, because the watcher ran against the old
        // adapter and fragment.
        if (edit_search.length() > 0) {
            if (allTestAdaptor != null) {
                allTestAdaptor.filter(edit_search.getText().toString());
            }
            upcomingTest.filterAdapter(edit_search.getText().toString());
        }
    }

    /** The institute's test categories (kept by the dashboard as "testCategory") in a popup. */
    private void showTestCategories() {
        // Read fresh on every open so the latest saved categories are used.
        testCatagory = AppPreferenceManager.getInstance(context).getTestCatagory("testCategory");
        // Nothing opens, and no message is shown, when the cache is missing or its result is not
        // Success.
        if (testCatagory == null || !testCatagory.getResult().equalsIgnoreCase("Success")) {
            return;
        }
        testPowerMenuItems.clear();
        for (DrawerTestResponse.MenuTest tests : testCatagory.getData()) {
            TestPowerMenuItem item = new TestPowerMenuItem();
            item.setStr_CategoryId(tests.getCategoryId());
            item.setStr_CategoryName(tests.getCategoryName());
            testPowerMenuItems.add(item);
        }
        // The width is 200 dp converted to pixels; for example, a density of 2.0 gives a menu 400
        // px wide.
        float dpi = context.getResources().getDisplayMetrics().density;
        CustomPowerMenu popupMenu = new CustomPowerMenu.Builder<>(context, new TestMenuAdapter())
                .addItemList(testPowerMenuItems)
                .setAnimation(MenuAnimation.SHOW_UP_CENTER)
                .setOnMenuItemClickListener(onIconMenuTestFilterClick)
                .setMenuRadius(10)
                .setMenuShadow(10)
                .setWidth((int) (200 * dpi))
                .setAutoDismiss(true)
                .build();
        popupMenu.showAtCenter(layout_myTest);
    }

    /** Position 0 is "all categories" ("9108"), as on the reports screen. */
    private final OnMenuItemClickListener<TestPowerMenuItem> onIconMenuTestFilterClick = (position, item) -> {
        if (position == 0) {
            AppPreferenceManager.getInstance(context).saveString("CAT_ID", "9108");
        } else {
            // Other positions read the same index in testCatagory, which filled testPowerMenuItems
            // in that order. CAT_NAME changes only here, so picking "all" leaves the previous name
            // saved.
            AppPreferenceManager.getInstance(context).saveString("CAT_ID", testCatagory.getData().get(position).getCategoryId());
            AppPreferenceManager.getInstance(context).saveString("CAT_NAME", testCatagory.getData().get(position).getCategoryName());
        }
        // Runs only after CAT_ID is saved, because showTests filters by the stored value.
        callServer();
    };

    @Override
    protected void onRestart() {
        super.onRestart();
        // back from a test: its attempt count and status have changed
        callServer();
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // The toolbar's up arrow closes this screen.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, android.content.Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // RESULT_OK retries the fetch; any other result, Back included, closes this screen because
        // it has no list to show.
        if (requestCode == 1501) {
            if (resultCode == RESULT_OK) {
                callServer();
            } else {
                finish();
            }
        }
    }
}
