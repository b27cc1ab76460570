/*
 * Builds the student's home screen. onCreate binds the views with ButterKnife, sets up the toolbar
 * and drawer, shows the saved name and picture, and fills the drawer from saved data. It then
 * starts three independent Retrofit requests, whose replies refresh the drawer, the course strip
 * and the active-test list. Drawer entries and quick links share onClickActivity, which routes by
 * view id. Shared preferences carry state between screens: CAT_ID, TEST_DETAIL, ACCESS_TOKEN and
 * the profile update flag.
 */
package com.ixnorex.thinkexam.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.SimpleExpandableListAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.NestedScrollView;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.bumptech.glide.Glide;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.navigation.NavigationView;
import com.ixnorex.thinkexam.R;
import com.ixnorex.thinkexam.adapters.ActiveTestAdapter;
import com.ixnorex.thinkexam.adapters.CourseAdapter;
import com.ixnorex.thinkexam.helper.AppPreferenceManager;
import com.ixnorex.thinkexam.helper.DBHelper;
import com.ixnorex.thinkexam.helper.ThinkSaasServices;
import com.ixnorex.thinkexam.helper.Utils;
import com.ixnorex.thinkexam.pojos.DrawerTestResponse;
import com.ixnorex.thinkexam.pojos.InstituteUrlResponse;
import com.ixnorex.thinkexam.pojos.PackageResponse;
import com.ixnorex.thinkexam.pojos.TestResponse;
import com.ixnorex.thinkexam.pojos.UserProfileResponse;

import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import de.hdodenhof.circleimageview.CircleImageView;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The signed-in student's home: drawer, courses, active tests and quick links. Its views are bound
 * by DashboardActivity_ViewBinding.
 */
public class DashboardActivity extends BaseActivity {

    /**
     * These fields are bound by ButterKnife.bind in onCreate and are null before it, so no method
     * may use them earlier.
     */
    ExpandableListView expListView;
    NavigationView navigationView;
    Toolbar toolbar;
    CollapsingToolbarLayout collapsingToolbarLayout;
    DrawerLayout drawer;
    TextView txt_userName;
    RecyclerView recycler_courses;
    LinearLayout layout_buypackage;
    LinearLayout layout_mytest;
    LinearLayout layout_reports;
    LinearLayout layout_document;
    CircleImageView img_profile;
    RecyclerView recycler_ActiveTest;
    RelativeLayout layout_courseViewAll;
    TextView txt_test;
    TextView quick_links;
    LinearLayout layout_quickLinks;
    AppBarLayout appBar_Layout;
    NestedScrollView nestedScrollDashboard;

    /** The drawer's entries, each a group; "My Tests" holds the test categories. */
    private final List<String> drawerGroups = new ArrayList<>();
    /**
     * fillDrawer replaces this list rather than clearing it; child positions in the drawer index
     * it, because only "My Tests" has children.
     */
    private List<DrawerTestResponse.MenuTest> drawerCategories = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dashboard);
        // Must run after setContentView, because binding looks the views up in the inflated
        // layout.
        ButterKnife.bind(this);

        setSupportActionBar(toolbar);
        // This call takes the support action bar, so setSupportActionBar must come first; the
        // collapsing toolbar then copies whatever status bar colour the window has afterwards.
        Utils.setToolBar_statusBar_backcolor(context, getSupportActionBar(), getWindow(), "Dashboard");
        collapsingToolbarLayout.setContentScrimColor(getWindow().getStatusBarColor());
        collapsingToolbarLayout.setBackgroundColor(getWindow().getStatusBarColor());
        // The two zeros are the string resources for the open and close descriptions.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer, toolbar, 0, 0);
        drawer.addDrawerListener(toggle);
        // Sets the toolbar icon to match the drawer's current state.
        toggle.syncState();

        txt_userName.setText(AppPreferenceManager.getInstance(context).getString("userName", ""));
        String profilePic = AppPreferenceManager.getInstance(context).getString("userprofilePic", "");
        // An empty saved URL leaves the image view as it was inflated.
        if (!profilePic.isEmpty()) {
            Glide.with(this).load(profilePic).into(img_profile);
        }
        // The group position indexes drawerGroups, which fillDrawer keeps in the adapter's order;
        // returning false lets the list expand or collapse the group itself.
        expListView.setOnGroupClickListener((parent, v, groupPosition, id) -> onDrawerGroup(drawerGroups.get(groupPosition)));
        expListView.setOnChildClickListener((parent, v, groupPosition, childPosition, id) -> {
            // A category opens the test list filtered by it, as the lists read CAT_ID.
            DrawerTestResponse.MenuTest category = drawerCategories.get(childPosition);
            AppPreferenceManager.getInstance(context).saveString("CAT_ID", category.getCategoryId());
            AppPreferenceManager.getInstance(context).saveString("CAT_NAME", category.getCategoryName());
            drawer.closeDrawer(GravityCompat.START);
            // The category id goes both into preferences and into an extra, so MyTest receives it
            // through either.
            gotoActivity(new Intent(context, MyTest.class).putExtra("CAT_ID", category.getCategoryId()));
            return true;
        });
        // Saved categories fill the drawer at once, and callTestCategories rebuilds it when fresh
        // ones arrive.
        fillDrawer();
        callTestCategories();
        // Layout managers are set before the requests whose replies set the adapters.
        recycler_courses.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        recycler_ActiveTest.setLayoutManager(new LinearLayoutManager(context));
        callCourses();
        callActiveTests();
    }

    /** The profile screen saves "profileupdateornot" after an update: show the new name. */
    @Override
    protected void onResume() {
        super.onResume();
        // The flag is reset to "0" so the name is reloaded once per update; the first resume after
        // onCreate also performs this check.
        if (AppPreferenceManager.getInstance(context).getString("profileupdateornot", "").equals("1")) {
            AppPreferenceManager.getInstance(context).saveString("profileupdateornot", "0");
            txt_userName.setText(AppPreferenceManager.getInstance(context).getString("userName", ""));
        }
    }

    /**
     * The drawer: the screens the institute's student modules turn on, the test categories under
     * "My Tests" (when the institute shows them), and signing out.
     */
    private void fillDrawer() {
        // Both objects come from preferences; a null modules object shows every screen but no
        // categories.
        InstituteUrlResponse.StudentModule modules = AppPreferenceManager.getInstance(context).getStudentModuleObject("studentModule");
        DrawerTestResponse.CategoryTest categories = AppPreferenceManager.getInstance(context).getTestCatagory("testCategory");
        // Categories appear only when saved data exists and the module's showTestCategory is "1";
        // otherwise My Tests has no children and opens MyTest directly.
        drawerCategories = categories == null || categories.getData() == null || modules == null
                || !"1".equals(modules.getShowTestCategory()) ? new ArrayList<>() : categories.getData();
        // Cleared first, because fillDrawer runs again when categories arrive and would otherwise
        // repeat every entry.
        drawerGroups.clear();
        if (modules == null || "1".equals(modules.getProfile())) drawerGroups.add("Profile");
        if (modules == null || "1".equals(modules.getPackages())) drawerGroups.add("Packages");
        // My Tests and Sign Out are always present; each other entry needs its module flag set to
        // "1". Example: profile "1", packages "0", report "1", bookmarks "0" gives Profile, My
        // Tests, Reports, Sign Out.
        drawerGroups.add("My Tests");
        if (modules == null || "1".equals(modules.getReport())) drawerGroups.add("Reports");
        if (modules == null || "1".equals(modules.getBookmarks())) drawerGroups.add("Bookmarks");
        drawerGroups.add("Sign Out");

        List<Map<String, String>> groups = new ArrayList<>();
        List<List<Map<String, String>>> children = new ArrayList<>();
        // Groups and children are built in drawerGroups' order, so group positions in the list
        // match indices there, and child positions match drawerCategories.
        for (String group : drawerGroups) {
            groups.add(Collections.singletonMap("name", group));
            List<Map<String, String>> entries = new ArrayList<>();
            if (group.equals("My Tests")) {
                for (DrawerTestResponse.MenuTest category : drawerCategories) {
                    entries.add(Collections.singletonMap("name", category.getCategoryName()));
                }
            }
            children.add(entries);
        }
        String[] from = {"name"};
        int[] to = {android.R.id.text1};
        // Both levels show the "name" value in the platform's text1 view.
        expListView.setAdapter(new SimpleExpandableListAdapter(context, groups, android.R.layout.simple_expandable_list_item_1, from, to,
                children, android.R.layout.simple_list_item_1, from, to));
    }

    /** A drawer entry opens the screen of the quick link with the same name. */
    private boolean onDrawerGroup(String group) {
        // With categories, returning false lets the list expand My Tests and keeps the drawer
        // open; without them, My Tests opens MyTest, just like its quick link.
        if (group.equals("My Tests") && !drawerCategories.isEmpty()) {
            return false;
        }
        drawer.closeDrawer(GravityCompat.START);
        // Each entry reuses its quick link's view, so onClickActivity routes by that view's id; an
        // entry with no case here only closes the drawer.
        switch (group) {
            case "Profile":
                onClickActivity(img_profile);
                break;
            case "Packages":
                onClickActivity(layout_buypackage);
                break;
            case "My Tests":
                onClickActivity(layout_mytest);
                break;
            case "Reports":
                onClickActivity(layout_reports);
                break;
            case "Bookmarks":
                onClickActivity(layout_document);
                break;
            case "Sign Out":
                signOut();
                break;
        }
        return true;
    }

    /** Ends the session as its expiry does: the student's saved tests and the token go. */
    private void signOut() {
        // Tests are matched by the saved userEmail, and they are deleted before the token is
        // cleared.
        new DBHelper(context).deleteAllTestsbyEmail(AppPreferenceManager.getInstance(context).getString("userEmail", ""));
        AppPreferenceManager.getInstance(context).clear("ACCESS_TOKEN");
        gotoActivityAndClearTop(LoginActivity.class);
    }

    /**
     * The institute's test categories, which the test lists filter by (CAT_ID), kept as
     * "testCategory" for the screens that offer the filter.
     */
    private void callTestCategories() {
        // When offline, the request is skipped silently and the drawer keeps any categories saved
        // earlier.
        if (!Utils.networkAvailable(context)) {
            return;
        }
        String request = Utils.getRequestDataString(context, "TEMbl", "getTestCategory", "{}");
        ThinkSaasServices.getInstance().getServiceInstanceWithOutHeader(context).getTestCategory(request).enqueue(new Callback<DrawerTestResponse.CategoryTest>() {
            @Override
            public void onResponse(Call<DrawerTestResponse.CategoryTest> call, Response<DrawerTestResponse.CategoryTest> response) {
                DrawerTestResponse.CategoryTest categories = response.body();
                // Only a reply whose result is success, ignoring letter case, is saved and
                // redrawn; any other reply, or a failure, leaves the saved categories in place.
                if (categories != null && "success".equalsIgnoreCase(categories.getResult())) {
                    AppPreferenceManager.getInstance(context).saveTestCatagory("testCategory", categories);
                    fillDrawer();
                }
            }

            @Override
            public void onFailure(Call<DrawerTestResponse.CategoryTest> call, Throwable t) {
                t.printStackTrace();
            }
        });
    }

    /** The packages the student has bought, or, with none bought, the packages on offer. */
    private void callCourses() {
        if (!Utils.networkAvailable(context)) {
            return;
        }
        String request = Utils.getRequestDataString(context, "TEMbl", "getPackageDetail", "{\"dummyData\":\"dummyData\"}");
        ThinkSaasServices.getInstance().getServiceInstanceWithOutHeader(context).getPackage(request).enqueue(new Callback<PackageResponse>() {
            @Override
            public void onResponse(Call<PackageResponse> call, Response<PackageResponse> response) {
                PackageResponse packages = response.body();
                // Unlike the other requests, this one does not check the result field; any body
                // with data fills the list.
                if (packages == null || packages.getData() == null) {
                    return;
                }
                ArrayList<PackageResponse.PackageDetail> courses = new ArrayList<>();
                for (PackageResponse.PackageDetail detail : packages.getData()) {
                    if ("sold".equalsIgnoreCase(detail.getStatus())) courses.add(detail);
                }
                // Example: statuses sold, unsold and SOLD show the two sold packages; when none
                // are sold, every package is shown.
                recycler_courses.setAdapter(new CourseAdapter(context, courses.isEmpty() ? packages.getData() : courses));
            }

            @Override
            public void onFailure(Call<PackageResponse> call, Throwable t) {
                t.printStackTrace();
            }
        });
    }

    /** The tests the student can start or resume now; the heading goes when there are none. */
    private void callActiveTests() {
        if (!Utils.networkAvailable(context)) {
            return;
        }
        String request = Utils.getRequestDataString(context, "TEMbl", "getTestDetail", "{\"dummyData\":\"dummy\"}");
        ThinkSaasServices.getInstance().getServiceInstanceWithOutHeader(context).getTestDetails(request).enqueue(new Callback<TestResponse>() {
            @Override
            public void onResponse(Call<TestResponse> call, Response<TestResponse> response) {
                TestResponse tests = response.body();
                if (tests == null || !"success".equalsIgnoreCase(tests.getResult())) {
                    return;
                }
                // The whole reply is saved as TEST_DETAIL before filtering, so it holds every
                // test, not only the active ones.
                AppPreferenceManager.getInstance(context).saveTestObject("TEST_DETAIL", tests);
                ArrayList<TestResponse.TestDetail> active = new ArrayList<>();
                for (TestResponse.TestDetail test : tests.getData()) {
                    // Status is compared without regard to case: start and Incomplete count as
                    // active, while complete does not.
                    if (test.getStatus().equalsIgnoreCase("start") || test.getStatus().equalsIgnoreCase("incomplete")) active.add(test);
                }
                // The heading hides when no test is active, while the list still receives an empty
                // adapter.
                txt_test.setVisibility(active.isEmpty() ? View.GONE : View.VISIBLE);
                recycler_ActiveTest.setAdapter(new ActiveTestAdapter(context, active));
            }

            @Override
            public void onFailure(Call<TestResponse> call, Throwable t) {
                t.printStackTrace();
            }
        });
    }

    /**
     * The quick links, the profile picture and "View All" (the drawer's entries come here too).
     */
    public void onClickActivity(View view) {
        // Drawer entries call this with their bound views, so these ids must match those views in
        // the layout; txt_viewAll opens the same package screen as the package link.
        switch (view.getId()) {
            case R.id.img_profile:
                callProfile();
                break;
            case R.id.layout_document:
                gotoActivity(BookMarkActivity.class);
                break;
            case R.id.layout_buypackage:
            case R.id.txt_viewAll:
                gotoActivity(BuyPackage.class);
                break;
            case R.id.layout_reports:
                gotoActivity(CompletedTest.class);
                break;
            case R.id.layout_mytest:
                gotoActivity(MyTest.class);
                break;
        }
    }

    /** Fetches the student's profile and hands it to the edit screen. */
    private void callProfile() {
        // Unlike the background requests, a tap while offline opens NoInternetActivity at once,
        // with the same request code 1501 that BaseActivity uses.
        if (!Utils.networkAvailable(context)) {
            gotoActivity(NoInternetActivity.class, 1501);
            return;
        }
        showProgressDialog();
        String request = Utils.getRequestDataString(context, "TEMbl", "getStudentProfile", "{}");
        ThinkSaasServices.getInstance().getServiceInstanceWithOutHeader(context).getUserProfile(request).enqueue(new Callback<UserProfileResponse>() {
            @Override
            public void onResponse(Call<UserProfileResponse> call, Response<UserProfileResponse> response) {
                dismissProgressDialog();
                UserProfileResponse profile = response.body();
                // On success, the reply's token replaces the stored one before the profile goes to
                // the edit screen as the userProfileResponse extra; putExtra accepts it as
                // Serializable or Parcelable.
                if (profile != null && "success".equalsIgnoreCase(profile.getResult())) {
                    AppPreferenceManager.getInstance(context).saveString("ACCESS_TOKEN", profile.getACCESS_TOKEN());
                    Intent intent = new Intent(context, UserEditProfileActivity.class);
                    intent.putExtra("userProfileResponse", profile);
                    gotoActivity(intent);
                } else if (profile != null && profile.getError() != null) {
                    Utils.showAlertDialog(context, profile.getError().getMsg());
                } else {
                    Utils.showAlertDialog(context, "Sorry! Not able to connect to the server. Please try again.");
                }
            }

            @Override
            public void onFailure(Call<UserProfileResponse> call, Throwable t) {
                t.printStackTrace();
                dismissProgressDialog();
                // Timeouts and unknown hosts open NoInternetActivity; other failures only close
                // the dialog.
                if (t instanceof SocketTimeoutException || t instanceof UnknownHostException) {
                    gotoActivity(NoInternetActivity.class, 1501);
                }
            }
        });
    }
}
