/*
 * Wires DashboardActivity's views by finding each field by id with a type check. It attaches
 * debounced click listeners that forward to the activity's onClickActivity for four layouts, the
 * profile image and the view-all text. The view-all text is bound only for its click and has no
 * activity field. Each clicked view is also kept in its own field here so unbind can remove its
 * listener. unbind nulls every field and listener, and a second call throws IllegalStateException
 * because target is already null.
 */
package com.ixnorex.thinkexam.activities;

import android.view.View;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.NestedScrollView;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixnorex.thinkexam.R;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.navigation.NavigationView;

import de.hdodenhof.circleimageview.CircleImageView;

public class DashboardActivity_ViewBinding implements Unbinder {
  private DashboardActivity target;

  /**
   * Kept only so unbind can remove this view's click listener; the other view fields below serve
   * the same purpose.
   */
  private View view7f0901b1;

  private View view7f0901c5;

  private View view7f0901cd;

  private View view7f0901b9;

  private View view7f09019a;

  private View view7f090444;

  /**
   * Uses the window's decor view as the lookup root, so every id must be present in the activity's
   * inflated layout.
   */
  public DashboardActivity_ViewBinding(DashboardActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * target is final because the anonymous listeners capture it and call onClickActivity on it.
   */
  public DashboardActivity_ViewBinding(final DashboardActivity target, View source) {
    this.target = target;

    // Reused for each clickable view: the view is found once, cast for its field, stored for
    // unbind, then given a listener.
    View view;
    target.expListView = Utils.findRequiredViewAsType(source, R.id.navigationmenu, "field 'expListView'", ExpandableListView.class);
    target.navigationView = Utils.findRequiredViewAsType(source, R.id.nav_view, "field 'navigationView'", NavigationView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.collapsingToolbarLayout = Utils.findRequiredViewAsType(source, R.id.toolbar_layout, "field 'collapsingToolbarLayout'", CollapsingToolbarLayout.class);
    target.drawer = Utils.findRequiredViewAsType(source, R.id.drawer_layout, "field 'drawer'", DrawerLayout.class);
    target.txt_userName = Utils.findRequiredViewAsType(source, R.id.txt_userName, "field 'txt_userName'", TextView.class);
    target.recycler_courses = Utils.findRequiredViewAsType(source, R.id.recycler_courses, "field 'recycler_courses'", RecyclerView.class);
    // findRequiredView plus castView is used because the untyped view is also needed for the
    // stored field and the listener; the message names both the field and the method, so a missing
    // id points to either.
    view = Utils.findRequiredView(source, R.id.layout_buypackage, "field 'layout_buypackage' and method 'onClickActivity'");
    target.layout_buypackage = Utils.castView(view, R.id.layout_buypackage, "field 'layout_buypackage'", LinearLayout.class);
    view7f0901b1 = view;
    // DebouncingOnClickListener ignores repeat clicks until it re-enables, so rapid taps run
    // onClickActivity once; p0 is the clicked view, which lets one handler tell the buttons apart.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickActivity(p0);
      }
    });
    // The my-test layout gets the same shared handler.
    view = Utils.findRequiredView(source, R.id.layout_mytest, "field 'layout_mytest' and method 'onClickActivity'");
    target.layout_mytest = Utils.castView(view, R.id.layout_mytest, "field 'layout_mytest'", LinearLayout.class);
    view7f0901c5 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickActivity(p0);
      }
    });
    // The reports layout gets the same shared handler.
    view = Utils.findRequiredView(source, R.id.layout_reports, "field 'layout_reports' and method 'onClickActivity'");
    target.layout_reports = Utils.castView(view, R.id.layout_reports, "field 'layout_reports'", LinearLayout.class);
    view7f0901cd = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickActivity(p0);
      }
    });
    // The document layout gets the same shared handler.
    view = Utils.findRequiredView(source, R.id.layout_document, "field 'layout_document' and method 'onClickActivity'");
    target.layout_document = Utils.castView(view, R.id.layout_document, "field 'layout_document'", LinearLayout.class);
    view7f0901b9 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickActivity(p0);
      }
    });
    // The profile image also uses the shared handler, so onClickActivity must identify it by the
    // view it receives.
    view = Utils.findRequiredView(source, R.id.img_profile, "field 'img_profile' and method 'onClickActivity'");
    target.img_profile = Utils.castView(view, R.id.img_profile, "field 'img_profile'", CircleImageView.class);
    view7f09019a = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickActivity(p0);
      }
    });
    // The views from here on are fields only, with no listener.
    target.recycler_ActiveTest = Utils.findRequiredViewAsType(source, R.id.recycler_ActiveTest, "field 'recycler_ActiveTest'", RecyclerView.class);
    target.layout_courseViewAll = Utils.findRequiredViewAsType(source, R.id.layout_courseViewAll, "field 'layout_courseViewAll'", RelativeLayout.class);
    target.txt_test = Utils.findRequiredViewAsType(source, R.id.txt_test, "field 'txt_test'", TextView.class);
    target.quick_links = Utils.findRequiredViewAsType(source, R.id.quick_links, "field 'quick_links'", TextView.class);
    target.layout_quickLinks = Utils.findRequiredViewAsType(source, R.id.layout_quickLinks, "field 'layout_quickLinks'", LinearLayout.class);
    target.appBar_Layout = Utils.findRequiredViewAsType(source, R.id.appBar_Layout, "field 'appBar_Layout'", AppBarLayout.class);
    target.nestedScrollDashboard = Utils.findRequiredViewAsType(source, R.id.nestedScrollDashboard, "field 'nestedScrollDashboard'", NestedScrollView.class);
    // txt_viewAll is looked up for its click only; no activity field is assigned, so after this
    // only view7f090444 refers to it.
    view = Utils.findRequiredView(source, R.id.txt_viewAll, "method 'onClickActivity'");
    view7f090444 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickActivity(p0);
      }
    });
  }

  @Override
  public void unbind() {
    DashboardActivity target = this.target;
    // Clearing target first makes a second unbind throw instead of running the clean-up twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.expListView = null;
    target.navigationView = null;
    target.toolbar = null;
    target.collapsingToolbarLayout = null;
    target.drawer = null;
    target.txt_userName = null;
    target.recycler_courses = null;
    target.layout_buypackage = null;
    target.layout_mytest = null;
    target.layout_reports = null;
    target.layout_document = null;
    target.img_profile = null;
    target.recycler_ActiveTest = null;
    target.layout_courseViewAll = null;
    target.txt_test = null;
    target.quick_links = null;
    target.layout_quickLinks = null;
    target.appBar_Layout = null;
    target.nestedScrollDashboard = null;

    // Removing each listener stops the views from holding handlers that reference the activity,
    // and the stored view references are then dropped.
    view7f0901b1.setOnClickListener(null);
    view7f0901b1 = null;
    view7f0901c5.setOnClickListener(null);
    view7f0901c5 = null;
    view7f0901cd.setOnClickListener(null);
    view7f0901cd = null;
    view7f0901b9.setOnClickListener(null);
    view7f0901b9 = null;
    view7f09019a.setOnClickListener(null);
    view7f09019a = null;
    view7f090444.setOnClickListener(null);
    view7f090444 = null;
  }
}
