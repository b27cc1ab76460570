/*
 * Connects the package-description views to the fields of a PackageDescription activity and routes
 * taps on the buy button and the invoice link to buynowbtn_click and onInvoiceClick. The
 * constructor must run after the layout is set, because every lookup here is required and a
 * missing or wrongly typed view makes it fail. unbind() nulls all fields and removes both
 * listeners. It may be called only once; a second call throws.
 */
package com.ixnorex.thinkexam.activities;

import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixnorex.thinkexam.R;

public class PackageDescription_ViewBinding implements Unbinder {
  private PackageDescription target;

  /**
   * Kept so unbind() can detach the buy button's listener.
   */
  private View view7f090098;

  /**
   * Kept so unbind() can detach the invoice link's listener.
   */
  private View view7f0903ea;

  public PackageDescription_ViewBinding(PackageDescription target) {
    // Searches from the window's decor view, so the activity's whole content is in scope.
    this(target, target.getWindow().getDecorView());
  }

  public PackageDescription_ViewBinding(final PackageDescription target, View source) {
    this.target = target;

    View view;
    // Each of these ids must exist in the layout with the class given here, or construction stops
    // with an exception.
    target.package_DescImg = Utils.findRequiredViewAsType(source, R.id.package_DescImg, "field 'package_DescImg'", ImageView.class);
    target.package_desc_scroll_view = Utils.findRequiredViewAsType(source, R.id.package_desc_scroll_view, "field 'package_desc_scroll_view'", ScrollView.class);
    target.txt_package_Heading = Utils.findRequiredViewAsType(source, R.id.txt_package_Heading, "field 'txt_package_Heading'", TextView.class);
    target.txt_Validity = Utils.findRequiredViewAsType(source, R.id.txt_Validity, "field 'txt_Validity'", TextView.class);
    target.txt_totl_test = Utils.findRequiredViewAsType(source, R.id.txt_totl_test, "field 'txt_totl_test'", TextView.class);
    target.txt_decsription = Utils.findRequiredViewAsType(source, R.id.txt_decsription, "field 'txt_decsription'", WebView.class);
    target.txt_schedule = Utils.findRequiredViewAsType(source, R.id.txt_schedule, "field 'txt_schedule'", TextView.class);
    target.schedule_image = Utils.findRequiredViewAsType(source, R.id.schedule_image, "field 'schedule_image'", ImageView.class);
    target.list_package = Utils.findRequiredViewAsType(source, R.id.list_package, "field 'list_package'", LinearLayout.class);
    target.price_buy_now = Utils.findRequiredViewAsType(source, R.id.price_buy_now, "field 'price_buy_now'", RelativeLayout.class);
    target.txt_desc_costprice = Utils.findRequiredViewAsType(source, R.id.txt_desc_costprice, "field 'txt_desc_costprice'", TextView.class);
    target.txt_desc_mrp = Utils.findRequiredViewAsType(source, R.id.txt_desc_mrp, "field 'txt_desc_mrp'", TextView.class);
    // Fetched as a plain View so the same object can be cast into the field, kept for unbind() and
    // given the listener.
    view = Utils.findRequiredView(source, R.id.buynowbtn, "field 'buynowbtn' and method 'buynowbtn_click'");
    target.buynowbtn = Utils.castView(view, R.id.buynowbtn, "field 'buynowbtn'", TextView.class);
    view7f090098 = view;
    // The debouncing listener drops repeat taps that arrive while one is still being handled, so a
    // double tap does not open checkout twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.buynowbtn_click();
      }
    });
    // The invoice link is bound even when hidden, and its handler checks the package status
    // itself.
    view = Utils.findRequiredView(source, R.id.txt_invoice, "field 'txt_invoice' and method 'onInvoiceClick'");
    target.txt_invoice = Utils.castView(view, R.id.txt_invoice, "field 'txt_invoice'", TextView.class);
    view7f0903ea = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onInvoiceClick();
      }
    });
  }

  @Override
  public void unbind() {
    PackageDescription target = this.target;
    // A null target means unbind() already ran.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.package_DescImg = null;
    target.package_desc_scroll_view = null;
    target.txt_package_Heading = null;
    target.txt_Validity = null;
    target.txt_totl_test = null;
    target.txt_decsription = null;
    target.txt_schedule = null;
    target.schedule_image = null;
    target.list_package = null;
    target.price_buy_now = null;
    target.txt_desc_costprice = null;
    target.txt_desc_mrp = null;
    target.buynowbtn = null;
    target.txt_invoice = null;

    // The listeners capture the activity, so clearing them lets the views outlive it without
    // holding it.
    view7f090098.setOnClickListener(null);
    view7f090098 = null;
    view7f0903ea.setOnClickListener(null);
    view7f0903ea = null;
  }
}
