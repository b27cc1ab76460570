/*
 * Connects the checkout screen's views to the fields of a PackageCheckout activity and routes taps
 * on the apply and pay-now views to its click methods. The constructor must run once the layout is
 * in place, because each required lookup fails if its view is missing or has another type.
 * unbind() then clears every field and detaches both listeners. It may be called only once per
 * binding; a second call throws.
 */
package com.ixnorex.thinkexam.activities;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixnorex.thinkexam.R;

public class PackageCheckout_ViewBinding implements Unbinder {
  private PackageCheckout target;

  /**
   * Kept so unbind() can remove the apply view's click listener.
   */
  private View view7f0903b7;

  /**
   * Kept so unbind() can remove the pay-now view's click listener.
   */
  private View view7f0902cd;

  public PackageCheckout_ViewBinding(PackageCheckout target) {
    // Uses the window's decor view as the search root, so any view in the activity's content can
    // be found.
    this(target, target.getWindow().getDecorView());
  }

  public PackageCheckout_ViewBinding(final PackageCheckout target, View source) {
    this.target = target;

    View view;
    // A missing id or a view of another class stops construction, so every id listed here must
    // exist in the layout.
    target.tv_coupon_code = Utils.findRequiredViewAsType(source, R.id.tv_coupon_code, "field 'tv_coupon_code'", TextView.class);
    target.et_enter_code = Utils.findRequiredViewAsType(source, R.id.et_enter_code, "field 'et_enter_code'", EditText.class);
    // Fetched as a plain View first because the same object is stored in the field, kept for
    // unbind() and given the listener.
    view = Utils.findRequiredView(source, R.id.tv_apply, "field 'tv_apply' and method 'ApplyCoupon_Click'");
    target.tv_apply = Utils.castView(view, R.id.tv_apply, "field 'tv_apply'", TextView.class);
    view7f0903b7 = view;
    // The debouncing listener drops taps that arrive while an earlier tap is still being handled,
    // so ApplyCoupon_Click is not run twice by a double tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.ApplyCoupon_Click();
      }
    });
    target.tv_package_name = Utils.findRequiredViewAsType(source, R.id.tv_package_name, "field 'tv_package_name'", TextView.class);
    target.package_cost = Utils.findRequiredViewAsType(source, R.id.package_cost, "field 'package_cost'", TextView.class);
    target.package_cost_value = Utils.findRequiredViewAsType(source, R.id.package_cost_value, "field 'package_cost_value'", TextView.class);
    target.discount = Utils.findRequiredViewAsType(source, R.id.discount, "field 'discount'", TextView.class);
    target.discount_value = Utils.findRequiredViewAsType(source, R.id.discount_value, "field 'discount_value'", TextView.class);
    target.sub_total = Utils.findRequiredViewAsType(source, R.id.sub_total, "field 'sub_total'", TextView.class);
    target.sub_total_value = Utils.findRequiredViewAsType(source, R.id.sub_total_value, "field 'sub_total_value'", TextView.class);
    view = Utils.findRequiredView(source, R.id.paynowtextView, "field 'paynowtextView' and method 'Paynowtextview_Click'");
    target.paynowtextView = Utils.castView(view, R.id.paynowtextView, "field 'paynowtextView'", TextView.class);
    view7f0902cd = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.Paynowtextview_Click();
      }
    });
    target.tax = Utils.findRequiredViewAsType(source, R.id.tax, "field 'tax'", TextView.class);
    target.tax_value = Utils.findRequiredViewAsType(source, R.id.tax_value, "field 'tax_value'", TextView.class);
  }

  @Override
  public void unbind() {
    PackageCheckout target = this.target;
    // The nulled target marks the binding as spent.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_coupon_code = null;
    target.et_enter_code = null;
    target.tv_apply = null;
    target.tv_package_name = null;
    target.package_cost = null;
    target.package_cost_value = null;
    target.discount = null;
    target.discount_value = null;
    target.sub_total = null;
    target.sub_total_value = null;
    target.paynowtextView = null;
    target.tax = null;
    target.tax_value = null;

    // The anonymous listeners hold the activity, so removing them stops the views from keeping it
    // alive after unbinding.
    view7f0903b7.setOnClickListener(null);
    view7f0903b7 = null;
    view7f0902cd.setOnClickListener(null);
    view7f0902cd = null;
  }
}
