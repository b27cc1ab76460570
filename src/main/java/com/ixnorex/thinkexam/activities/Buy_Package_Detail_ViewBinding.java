/*
 * Binds the package detail screen's views by id and routes clicks on the buy button and the
 * invoice text to the activity's OnClickActivity. Both clickable views are kept in view7f090088
 * and view7f0903ea so unbind can detach their listeners. The remaining fields are only assigned
 * here and nulled later. unbind may run once, after construction, and afterwards no view refers
 * back to the activity.
 */
package com.ixnorex.thinkexam.activities;

import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixnorex.thinkexam.R;
import com.ixnorex.thinkexam.views.CustomViewPagerFullHeight;
import com.google.android.material.tabs.TabLayout;

public class Buy_Package_Detail_ViewBinding implements Unbinder {
  private Buy_Package_Detail target;

  /**
   * Keeps btn_buynow's view so unbind can remove its listener.
   */
  private View view7f090088;

  /**
   * Keeps txt_invoice's view for the same reason.
   */
  private View view7f0903ea;

  public Buy_Package_Detail_ViewBinding(Buy_Package_Detail target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * target is final so the anonymous listeners below can capture it.
   */
  public Buy_Package_Detail_ViewBinding(final Buy_Package_Detail target, View source) {
    this.target = target;

    View view;
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    // The buy button is found untyped first, so one view can both be cast into the field and
    // receive the listener.
    view = Utils.findRequiredView(source, R.id.btn_buynow, "field 'btn_buynow' and method 'OnClickActivity'");
    target.btn_buynow = Utils.castView(view, R.id.btn_buynow, "field 'btn_buynow'", Button.class);
    view7f090088 = view;
    // DebouncingOnClickListener ignores clicks on any debouncing listener until the main thread
    // runs its posted reset. A rapid double tap therefore calls OnClickActivity once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // Both listeners call the same method, which has to tell the two views apart through v.
        target.OnClickActivity(v);
      }
    });
    target.package_DescImg = Utils.findRequiredViewAsType(source, R.id.package_DescImg, "field 'package_DescImg'", ImageView.class);
    target.txt_package_Heading = Utils.findRequiredViewAsType(source, R.id.txt_package_Heading, "field 'txt_package_Heading'", TextView.class);
    target.txt_packageCode = Utils.findRequiredViewAsType(source, R.id.txt_packageCode, "field 'txt_packageCode'", TextView.class);
    target.txt_level = Utils.findRequiredViewAsType(source, R.id.txt_level, "field 'txt_level'", TextView.class);
    target.txt_costprice = Utils.findRequiredViewAsType(source, R.id.txt_costprice, "field 'txt_costprice'", TextView.class);
    target.txt_mrpprice = Utils.findRequiredViewAsType(source, R.id.txt_mrpprice, "field 'txt_mrpprice'", TextView.class);
    target.txt_percentage = Utils.findRequiredViewAsType(source, R.id.txt_percentage, "field 'txt_percentage'", TextView.class);
    target.txt_keyfeature = Utils.findRequiredViewAsType(source, R.id.txt_keyfeature, "field 'txt_keyfeature'", TextView.class);
    target.txt_testCount = Utils.findRequiredViewAsType(source, R.id.txt_testCount, "field 'txt_testCount'", TextView.class);
    target.txt_pdfCount = Utils.findRequiredViewAsType(source, R.id.txt_pdfCount, "field 'txt_pdfCount'", TextView.class);
    target.txt_videoCount = Utils.findRequiredViewAsType(source, R.id.txt_videoCount, "field 'txt_videoCount'", TextView.class);
    target.txt_liveVideoCount = Utils.findRequiredViewAsType(source, R.id.txt_liveVideoCount, "field 'txt_liveVideoCount'", TextView.class);
    target.txt_validity = Utils.findRequiredViewAsType(source, R.id.txt_validity, "field 'txt_validity'", TextView.class);
    target.txt_desc = Utils.findRequiredViewAsType(source, R.id.txt_desc, "field 'txt_desc'", WebView.class);
    target.txt_description = Utils.findRequiredViewAsType(source, R.id.txt_description, "field 'txt_description'", TextView.class);
    target.txt_courseContent = Utils.findRequiredViewAsType(source, R.id.txt_courseContent, "field 'txt_courseContent'", TextView.class);
    // The field name differs from the id: tab_layout binds R.id.tabs.
    target.tab_layout = Utils.findRequiredViewAsType(source, R.id.tabs, "field 'tab_layout'", TabLayout.class);
    target.view_pager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'view_pager'", CustomViewPagerFullHeight.class);
    target.layout_tabs = Utils.findRequiredViewAsType(source, R.id.layout_tabs, "field 'layout_tabs'", RelativeLayout.class);
    target.topicData_List = Utils.findRequiredViewAsType(source, R.id.topicData_List, "field 'topicData_List'", RecyclerView.class);
    target.layout_priceDetail = Utils.findRequiredViewAsType(source, R.id.layout_priceDetail, "field 'layout_priceDetail'", RelativeLayout.class);
    // These two are bound as plain View, so any view type in the layout is accepted.
    target.view_validity = Utils.findRequiredView(source, R.id.view_validity, "field 'view_validity'");
    target.view_price = Utils.findRequiredView(source, R.id.view_price, "field 'view_price'");
    // Uses the same untyped-then-cast pattern as the buy button, again keeping the view for
    // unbind.
    view = Utils.findRequiredView(source, R.id.txt_invoice, "field 'txt_invoice' and method 'OnClickActivity'");
    target.txt_invoice = Utils.castView(view, R.id.txt_invoice, "field 'txt_invoice'", TextView.class);
    view7f0903ea = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.OnClickActivity(v);
      }
    });
  }

  /**
   * A second call throws, since target is already null. The fields are cleared before the
   * listeners are detached.
   */
  @Override
  public void unbind() {
    Buy_Package_Detail target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.btn_buynow = null;
    target.package_DescImg = null;
    target.txt_package_Heading = null;
    target.txt_packageCode = null;
    target.txt_level = null;
    target.txt_costprice = null;
    target.txt_mrpprice = null;
    target.txt_percentage = null;
    target.txt_keyfeature = null;
    target.txt_testCount = null;
    target.txt_pdfCount = null;
    target.txt_videoCount = null;
    target.txt_liveVideoCount = null;
    target.txt_validity = null;
    target.txt_desc = null;
    target.txt_description = null;
    target.txt_courseContent = null;
    target.tab_layout = null;
    target.view_pager = null;
    target.layout_tabs = null;
    target.topicData_List = null;
    target.layout_priceDetail = null;
    target.view_validity = null;
    target.view_price = null;
    target.txt_invoice = null;

    // Removing the listeners releases the anonymous objects that hold target, so these views no
    // longer keep the activity reachable.
    view7f090088.setOnClickListener(null);
    view7f090088 = null;
    view7f0903ea.setOnClickListener(null);
    view7f0903ea = null;
  }
}
