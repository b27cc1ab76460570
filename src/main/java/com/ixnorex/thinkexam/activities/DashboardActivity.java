package com.ixnorex.thinkexam.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.NestedScrollView;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.navigation.NavigationView;
import com.ixnorex.thinkexam.R;
import com.ixnorex.thinkexam.helper.AppPreferenceManager;
import com.ixnorex.thinkexam.helper.ThinkSaasServices;
import com.ixnorex.thinkexam.helper.Utils;
import com.ixnorex.thinkexam.pojos.DrawerTestResponse;

import de.hdodenhof.circleimageview.CircleImageView;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The signed-in student's home: drawer, courses, active tests and quick links. Its views are bound
 * by DashboardActivity_ViewBinding.
 */
public class DashboardActivity extends BaseActivity {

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

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dashboard);
        ButterKnife.bind(this);

        setSupportActionBar(toolbar);
        Utils.setToolBar_statusBar_backcolor(context, getSupportActionBar(), getWindow(), "Dashboard");
        collapsingToolbarLayout.setContentScrimColor(getWindow().getStatusBarColor());
        collapsingToolbarLayout.setBackgroundColor(getWindow().getStatusBarColor());
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer, toolbar, 0, 0);
        drawer.addDrawerListener(toggle);
        toggle.syncState();

        txt_userName.setText(AppPreferenceManager.getInstance(context).getString("userName", ""));
        callTestCategories();
    }

    /**
     * The institute's test categories, which the test lists filter by (CAT_ID), kept as
     * "testCategory" for the screens that offer the filter.
     */
    private void callTestCategories() {
        if (!Utils.networkAvailable(context)) {
            return;
        }
        String request = Utils.getRequestDataString(context, "TEMbl", "getTestCategory", "{}");
        ThinkSaasServices.getInstance().getServiceInstanceWithOutHeader(context).getTestCategory(request).enqueue(new Callback<DrawerTestResponse.CategoryTest>() {
            @Override
            public void onResponse(Call<DrawerTestResponse.CategoryTest> call, Response<DrawerTestResponse.CategoryTest> response) {
                DrawerTestResponse.CategoryTest categories = response.body();
                if (categories != null && "success".equalsIgnoreCase(categories.getResult())) {
                    AppPreferenceManager.getInstance(context).saveTestCatagory("testCategory", categories);
                }
            }

            @Override
            public void onFailure(Call<DrawerTestResponse.CategoryTest> call, Throwable t) {
                t.printStackTrace();
            }
        });
    }

    /**
     * The quick links, the profile picture and "View All". Their screens join the build with the
     * dashboard's own issue.
     */
    public void onClickActivity(View view) {
        switch (view.getId()) {
            case R.id.layout_mytest:
                gotoActivity(MyTest.class);
                break;
        }
    }
}
