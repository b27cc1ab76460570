/*
 * Shows the student's report list. On creation it binds views, colours the toolbar, resets the
 * stored category filter to 9108 and asks the server for the report list. The reply, the student's
 * report flag and the stored CAT_ID then decide whether a ListView or an empty-state layout is
 * shown. A search view narrows the adaptor's rows as the query changes. A popup built from the
 * cached test categories writes a new CAT_ID to preferences and fetches again, so CAT_ID in shared
 * preferences is the state that links the popup, the response filter and later fetches. Lost
 * network, whether seen by a request or by a bus event, opens NoInternetActivity with request code
 * 1501, and its result either fetches again or closes the screen.
 */
package com.ixnorex.thinkexam.activities;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ferfalk.simplesearchview.SimpleSearchView;
import com.ixnorex.thinkexam.R;
import com.ixnorex.thinkexam.adapters.CompletedTestAdaptor;
import com.ixnorex.thinkexam.adapters.TestMenuAdapter;
import com.ixnorex.thinkexam.helper.AppPreferenceManager;
import com.ixnorex.thinkexam.helper.ThinkSaasServices;
import com.ixnorex.thinkexam.helper.Utils;
import com.ixnorex.thinkexam.pojos.CompletedTestResponse;
import com.ixnorex.thinkexam.pojos.DrawerTestResponse;
import com.ixnorex.thinkexam.pojos.InstituteUrlResponse;
import com.ixnorex.thinkexam.pojos.TestPowerMenuItem;
import com.skydoves.powermenu.CustomPowerMenu;
import com.skydoves.powermenu.MenuAnimation;
import com.skydoves.powermenu.OnMenuItemClickListener;

import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CompletedTest extends BaseActivity {

    @BindView(R.id.lst_complete_test)
    ListView lst_complete_test;

    /**
     * Created only after a successful fetch with at least one matching record, so it stays null
     * until then; the search callbacks and onBackPressed check for null before filtering.
     */
    CompletedTestAdaptor completedTestAdaptor;

    @BindView(R.id.ll_no_test)
    LinearLayout ll_no_test;

    @BindView(R.id.toolbar)
    Toolbar toolbar;

    @BindView(R.id.searchview)
    SimpleSearchView searchview;

    /**
     * Loaded in onCreate from preferences; its report flag decides whether fetched rows are shown
     * and its show-test-category flag decides whether the filter menu item appears.
     */
    InstituteUrlResponse.StudentModule studentModule;

    /**
     * Filled by showTestCategories and read again by the popup click listener, which indexes its
     * data by the clicked position, so popup items and this list must share positions.
     */
    DrawerTestResponse.CategoryTest testCatagory;

    @BindView(R.id.layout_myTest)
    RelativeLayout layout_myTest;

    /**
     * Rebuilt from testCatagory each time the filter popup opens; it is cleared first so entries
     * do not pile up across openings.
     */
    List<TestPowerMenuItem> testPowerMenuItems = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Everything, including super.onCreate, runs inside one try, so an exception is only
        // printed and the screen keeps whatever was set up before the failure.
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.fragment_completed_test);
            // Binding must follow setContentView so the @BindView fields find their views in the
            // inflated layout.
            ButterKnife.bind(this);

            setSupportActionBar(toolbar);
            ActionBar actionBar = getSupportActionBar();
            Utils.setToolBar_statusBar_backcolor(context, actionBar, getWindow(), "Reports");
            // A stored text colour of "0", trimmed and compared ignoring case, gives a white
            // title; any other value, including the empty default, gives black.
            if (AppPreferenceManager.getInstance(context).getString("theme_textColor", "").trim().equalsIgnoreCase("0")) {
                toolbar.setTitleTextColor(Color.WHITE);
            } else {
                toolbar.setTitleTextColor(Color.BLACK);
            }
            // Each creation resets the filter to 9108, which the fetch handler treats as keep
            // every record, so the first fetch is unfiltered.
            AppPreferenceManager.getInstance(context).saveString("CAT_ID", "9108");
            studentModule = AppPreferenceManager.getInstance(context).getStudentModuleObject("studentModule");

            // Submit, change and clear all pass their text to the adaptor's filter, and clear
            // passes an empty string; before the first successful fetch the adaptor is null and
            // these calls do nothing.
            searchview.setOnQueryTextListener(new SimpleSearchView.OnQueryTextListener() {
                @Override
                public boolean onQueryTextSubmit(String query) {
                    Log.d("SimpleSearchView", "Submit:" + query);
                    if (completedTestAdaptor != null) {
                        completedTestAdaptor.filter(query);
                    }
                    return true;
                }

                @Override
                public boolean onQueryTextChange(String newText) {
                    Log.d("SimpleSearchView", "Text changed:" + newText);
                    if (completedTestAdaptor != null) {
                        completedTestAdaptor.filter(newText);
                    }
                    return false;
                }

                @Override
                public boolean onQueryTextCleared() {
                    Log.d("SimpleSearchView", "Text cleared");
                    if (completedTestAdaptor != null) {
                        completedTestAdaptor.filter("");
                    }
                    return false;
                }
            });

            callServer();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the report-list request through Utils with fixed module and action names and a fixed
     * JSON body, then sends it. It is called at start-up, after a category pick and after
     * NoInternetActivity returns OK.
     */
    private void callServer() {
        //Create Request
        String requestParam = "{\"dummyData\":\"dummy\"}";
        String request = Utils.getRequestDataString(context, "TEMbl", "getReportsList", requestParam);
        getCompletedTest(request);
    }

    /**
     * Without network it sends nothing and opens NoInternetActivity for request 1501, which
     * onActivityResult handles. Otherwise it shows a progress dialog and queues the call
     * asynchronously, and both callbacks dismiss the dialog first.
     */
    private void getCompletedTest(String request) {
        if (!Utils.networkAvailable(context)) {
            gotoActivity(NoInternetActivity.class, 1501);
        } else {
            try {
                showProgressDialog();
                //Call Service
                Call<CompletedTestResponse> labelObjectCall;
                labelObjectCall = ThinkSaasServices.getInstance()
                        .getServiceInstanceWithOutHeader(context).getCompletedTestDetails(request);
                labelObjectCall.enqueue(new Callback<CompletedTestResponse>() {
                    @Override
                    public void onResponse
                            (Call<CompletedTestResponse> call, Response<CompletedTestResponse> response) {
                        // Dismissed before parsing so the dialog closes even when the code below
                        // throws into the catch.
                        dismissProgressDialog();
                        try {
                            CompletedTestResponse completedTestResponse = response.body();
                            if (completedTestResponse != null) {
                                // On a success result the returned access token is stored for
                                // later calls before the code decides what to show.
                                if (completedTestResponse.getResult().trim().equalsIgnoreCase("success")) {
                                    //Save ACCESS_TOKEN in SharedPreference
                                    AppPreferenceManager.getInstance(context).saveString("ACCESS_TOKEN",
                                            completedTestResponse.getACCESS_TOKEN().trim());
                                    //If Report Module enable then execute this branch.
                                    if (studentModule.getReport().equalsIgnoreCase("1")) {
                                        //If data is available then execute this branch.
                                        if (completedTestResponse.getData().size() > 0) {
                                            // Reached only when the result is success, the report
                                            // flag is "1" and data is non-empty; the list is shown
                                            // now and hidden again below if the category filter
                                            // leaves nothing.
                                            lst_complete_test.setVisibility(View.VISIBLE);
                                            ll_no_test.setVisibility(View.GONE);
                                            // CAT_ID was written either by onCreate or by the
                                            // filter popup.
                                            String SP_CatId = AppPreferenceManager.getInstance(context).getString("CAT_ID", "");
                                            ArrayList<CompletedTestResponse.CompletedTestDetail> completedTestDetails = new ArrayList<>();
                                            completedTestDetails.clear();
                                            //check test category id "ALL" or not.
                                            if (SP_CatId.equalsIgnoreCase("9108")) {
                                                // The value 9108 copies every record without
                                                // filtering.
                                                completedTestDetails.addAll(completedTestResponse.getData());
                                            } else {
                                                // Any other id keeps only records whose test
                                                // category equals it, ignoring case; for example,
                                                // CAT_ID 12 over records in categories 12, 7 and 12
                                                // keeps the first and third.
                                                for (int i = 0; i < completedTestResponse.getData().size(); i++) {
                                                    if (completedTestResponse.getData().get(i).getTestCategory().equalsIgnoreCase(SP_CatId)) {
                                                        completedTestDetails.add(completedTestResponse.getData().get(i));
                                                    }
                                                }
                                            }
                                            // A new adaptor is built on each fetch with matches,
                                            // so search filters the latest rows; when nothing
                                            // matches, the old adaptor stays attached but the list
                                            // is hidden.
                                            if (!completedTestDetails.isEmpty()) {
                                                //Set list adaptor
                                                completedTestAdaptor = new CompletedTestAdaptor(context, completedTestDetails);
                                                lst_complete_test.setAdapter(completedTestAdaptor);
                                            } else {
                                                //When user change test category then execute This Code.
                                                //Means this category have no test.
                                                lst_complete_test.setVisibility(View.GONE);
                                                ll_no_test.setVisibility(View.VISIBLE);
                                            }
                                        } else {
                                            //No Test available execute then This Code.
                                            lst_complete_test.setVisibility(View.GONE);
                                            // A success result with an empty data list shows the
                                            // empty state.
                                            ll_no_test.setVisibility(View.VISIBLE);
                                        }
                                    } else {
                                        // A report flag other than "1" hides the list even when
                                        // data came back.
                                        lst_complete_test.setVisibility(View.GONE);
                                        ll_no_test.setVisibility(View.VISIBLE);
                                    }
                                } else if (completedTestResponse.getResult().equalsIgnoreCase("no_record")) {
                                    // A no_record result is shown as an empty list rather than as
                                    // an error.
                                    lst_complete_test.setVisibility(View.GONE);
                                    ll_no_test.setVisibility(View.VISIBLE);
                                } else {
                                    // Any other result, like a null body below, only shows a toast
                                    // and leaves the current views as they were.
                                    Utils.show_Toast(context, "Sorry! Not able to connect to the server. Please try again.", Toast.LENGTH_SHORT);
                                }
                            } else {
                                Utils.show_Toast(context, "Sorry! Not able to connect to the server. Please try again.", Toast.LENGTH_SHORT);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(Call<CompletedTestResponse> call, Throwable t) {
                        t.printStackTrace();
                        dismissProgressDialog();
                        // Only timeouts and unknown-host failures open NoInternetActivity; any
                        // other failure just closes the dialog and leaves the previous content.
                        if (t instanceof SocketTimeoutException || t instanceof UnknownHostException) {
                            gotoActivity(NoInternetActivity.class, 1501);
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        try {
            // Handing the search menu item to the search view lets it open from the toolbar
            // action.
            getMenuInflater().inflate(R.menu.menu_search, menu);
            MenuItem item = menu.findItem(R.id.action_search);
            searchview.setMenuItem(item);

            MenuItem item_filter = menu.findItem(R.id.list_filter);
            // The filter item is made visible only when the show-test-category flag is "1";
            // otherwise it keeps the visibility given in the menu resource.
            if (studentModule.getShowTestCategory().equalsIgnoreCase("1")) {
                item_filter.setVisible(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Returns true so the menu is displayed, even when the setup above threw.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // Home goes through onBackPressed, so an open search closes first; the filter item opens
        // the category popup, and every item still reaches the superclass.
        int id = item.getItemId();
        if (id == android.R.id.home) {
            onBackPressed();
        } else if (id == R.id.list_filter) {
            showTestCategories();
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Reads the cached category response from preferences. Only when its result is Success,
     * ignoring case, it builds one popup item per category in data order, so popup positions match
     * indices into testCatagory's data.
     */
    private void showTestCategories() {
        try {
            testCatagory = AppPreferenceManager.getInstance(context).getTestCatagory("testCategory");
            if (testCatagory.getResult().equalsIgnoreCase("Success")) {
                testPowerMenuItems.clear();
                for (DrawerTestResponse.MenuTest tests : testCatagory.getData()) {
                    TestPowerMenuItem item = new TestPowerMenuItem();
                    item.setStr_CategoryId(tests.getCategoryId());
                    item.setStr_CategoryName(tests.getCategoryName());
                    testPowerMenuItems.add(item);
                }

                final float powerMenu_Width = 200,
                        menuRadius = 10, menuShadow = 10;
                float dpi = context.getResources().getDisplayMetrics().density;
                // Converts the 200 dp width to pixels with the screen density, and the cast drops
                // any fraction; for example, density 2.625 gives 525 px.
                int menu_width = (int) (powerMenu_Width * dpi);

                // Auto-dismiss closes the popup after a click, and the click goes to
                // onIconMenuTestFilterClick.
                CustomPowerMenu popupMenu = new CustomPowerMenu.Builder<>(context, new TestMenuAdapter())
                        .addItemList(testPowerMenuItems)
                        .setAnimation(MenuAnimation.SHOW_UP_CENTER)
                        .setOnMenuItemClickListener(onIconMenuTestFilterClick)
                        .setMenuRadius(menuRadius)
                        .setMenuShadow(menuShadow)
                        .setWidth(menu_width)
                        .setDivider(context.getResources().getDrawable(android.R.drawable.divider_horizontal_bright))
                        .setDividerHeight(1)
                        .setAutoDismiss(true)
                        .build();

                // The popup is centred over the layout_myTest root.
                popupMenu.showAtCenter(layout_myTest);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Position 0 stores 9108 so the next fetch is unfiltered. Any other position stores the id and
     * name found at that same index in testCatagory's data. In both cases the list is fetched
     * again, and the new CAT_ID only takes effect when the response arrives.
     */
    private OnMenuItemClickListener<TestPowerMenuItem> onIconMenuTestFilterClick = new OnMenuItemClickListener<TestPowerMenuItem>() {
        @Override
        public void onItemClick(int position, TestPowerMenuItem item) {
            try {
                if (position == 0) {
                    AppPreferenceManager.getInstance(context).saveString("CAT_ID", "9108");
                } else {
                    String SP_CATID = testCatagory.getData().get(position).getCategoryId();
                    AppPreferenceManager.getInstance(context).saveString("CAT_ID", SP_CATID);
                    AppPreferenceManager.getInstance(context).saveString("CAT_NAME", testCatagory.getData().get(position).getCategoryName());
                }
                callServer();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    @Override
    public void onBackPressed() {
        // When the search view takes the back press, the adaptor filter is reset to empty so the
        // full list comes back and the activity stays open; only otherwise does back leave the
        // screen.
        if (searchview.onBackPressed()) {
            if(completedTestAdaptor != null) {
                completedTestAdaptor.filter("");
            }
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registering here and unregistering in onPause keeps the two calls paired across each
        // resume and pause, so only the visible screen gets network events.
        EventBus.getDefault().register(this); // register for network events
    }

    @Override
    public void onPause() {
        super.onPause();
        EventBus.getDefault().unregister(this); // unbind event bus on pause
    }

    /**
     * Receives Boolean events from the default bus; false opens NoInternetActivity with the same
     * 1501 request code, and true is ignored.
     */
    @Subscribe // listen to event bus
    public void onEvent(Boolean networkAvailable) {
        if (!networkAvailable) {
            gotoActivity(NoInternetActivity.class, 1501);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // For request 1501, RESULT_OK fetches the list again and any other result closes this
        // activity; other request codes are ignored.
        if (resultCode == RESULT_OK) {
            if (requestCode == 1501) {  // NoInternetActivity
                callServer();
            }
        } else {
            if (requestCode == 1501) { // NoInternetActivity
                finish();
            }
        }
    }
}
