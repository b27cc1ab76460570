/*
 * Turns the intent extras into whole-number amounts, shows them, and drives two backend calls
 * around one payment. cost is fixed in onCreate. couponDiscount changes only after checkCoupon
 * replies, and every change goes through showAmounts, which recomputes taxAmount and total. total,
 * set last, is both what PaymentGateway.open charges and what savePackagePayment records.
 * str_couponCode stays empty unless a coupon was accepted, and it is sent with the payment either
 * way.
 */
package com.ixnorex.thinkexam.activities;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.ButterKnife;

import com.ixnorex.thinkexam.R;
import com.ixnorex.thinkexam.helper.ThinkSaasServices;
import com.ixnorex.thinkexam.helper.Utils;

import org.json.JSONObject;

import payment.gateway.PaymentGateway;

/**
 * Checkout of one package: its cost, a coupon the backend checks (checkCoupon), the tax on what is
 * left, and payment through the payment gateway. A payment that is not made opens
 * Payment_Cancel_Activity; a payment made is recorded by the backend (savePackagePayment), which
 * then lists the package as sold. Its views and clicks are bound by PackageCheckout_ViewBinding.
 */
public class PackageCheckout extends BaseActivity implements PaymentGateway.PaymentResultListener {

    TextView tv_coupon_code;
    EditText et_enter_code;
    TextView tv_apply;
    TextView tv_package_name;
    TextView package_cost;
    TextView package_cost_value;
    TextView discount;
    TextView discount_value;
    TextView sub_total;
    TextView sub_total_value;
    TextView paynowtextView;
    TextView tax;
    TextView tax_value;

    /**
     * Filled from intent extras in onCreate; getStringExtra gives null for a missing extra,
     * replacing these "" defaults.
     */
    String str_packageName = "", str_packageCost = "", str_packageCurrency = "", str_packageId = "", str_isTaxable = "", str_tax = "";
    String str_couponCode = "";
    /**
     * Whole currency units held as long, so showAmounts rounds the tax to a whole number.
     */
    long cost, couponDiscount, taxAmount, total;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_package_checkout);
        ButterKnife.bind(this);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        Utils.setToolBar_statusBar_backcolor(context, getSupportActionBar(), getWindow(), "Checkout");

        str_packageName = getIntent().getStringExtra("packageName");
        str_packageCost = getIntent().getStringExtra("packageCost");
        str_packageCurrency = getIntent().getStringExtra("packageCurrency");
        str_packageId = getIntent().getStringExtra("packageId");
        str_isTaxable = getIntent().getStringExtra("isTaxable");
        str_tax = getIntent().getStringExtra("tax");
        try {
            // A cost that is not a whole number, such as "499.50", becomes 0 instead of stopping
            // the screen.
            cost = Long.parseLong(str_packageCost.trim());
        } catch (NumberFormatException e) {
            cost = 0;
        }
        tv_package_name.setText(str_packageName);
        showAmounts();
    }

    /** Tax, when the package is taxable, is its percentage of the cost less the discount. */
    private void showAmounts() {
        // Example: cost 1000, discount 200, isTaxable "1" and tax "18" give taxable 800, taxAmount
        // round(800 * 18 / 100) = 144, and total 944.
        long taxable = cost - couponDiscount;
        taxAmount = 0;
        // Tax applies only when isTaxable is exactly "1" and a rate is given; otherwise the tax
        // views are hidden and taxAmount stays 0, so total is cost less discount.
        if ("1".equals(str_isTaxable) && !TextUtils.isEmpty(str_tax)) {
            taxAmount = Math.round(taxable * Double.parseDouble(str_tax.trim()) / 100);
            tax.setText("Tax (" + str_tax.trim() + "%)");
            tax.setVisibility(View.VISIBLE);
            tax_value.setVisibility(View.VISIBLE);
        } else {
            tax.setVisibility(View.GONE);
            tax_value.setVisibility(View.GONE);
        }
        total = taxable + taxAmount;
        package_cost_value.setText(money(cost));
        discount_value.setText("- " + money(couponDiscount));
        tax_value.setText(money(taxAmount));
        sub_total_value.setText(money(total));
    }

    private String money(long amount) {
        // Currency "2" shows a dollar sign and anything else, null included, a rupee sign; the
        // amount gets grouping separators, e.g. 12500 becomes "12,500" in the default locale.
        return (str_packageCurrency != null && str_packageCurrency.trim().equals("2") ? "$ " : "\u20B9 ") + String.format("%,d", amount);
    }

    public void ApplyCoupon_Click() {
        String code = et_enter_code.getText().toString().trim();
        if (code.isEmpty()) {
            et_enter_code.setError("Enter a coupon code");
            return;
        }
        // Without a network the code is not checked and NoInternetActivity opens with 1501.
        if (!Utils.networkAvailable(context)) {
            gotoActivity(NoInternetActivity.class, 1501);
            return;
        }
        try {
            JSONObject parameter = new JSONObject();
            parameter.put("packageId", str_packageId);
            parameter.put("couponCode", code);
            showProgressDialog();
            ThinkSaasServices.getInstance().getServiceInstanceWithOutHeader(context)
                    .checkCoupon(Utils.getRequestDataString(context, "TEMbl", "checkCoupon", parameter.toString()))
                    .enqueue(showReply(result -> {
                        // The accepted code is kept with its discount, so the payment later sends
                        // the same coupon the totals were built on.
                        str_couponCode = code;
                        couponDiscount = result.getLong("discount");
                        showAmounts();
                        tv_coupon_code.setText("Coupon " + code + " applied");
                    }));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void Paynowtextview_Click() {
        // Charges total from the last showAmounts; currency "2" is charged as USD and any other as
        // INR, the same rule money() uses.
        PaymentGateway.open(this, str_packageName, total, "2".equals(str_packageCurrency) ? "USD" : "INR", this);
    }

    @Override
    public void onPaymentSuccess(String paymentId) {
        try {
            JSONObject parameter = new JSONObject();
            parameter.put("packageId", str_packageId);
            parameter.put("couponCode", str_couponCode);
            parameter.put("amount", String.valueOf(total));
            parameter.put("paymentId", paymentId);
            showProgressDialog();
            ThinkSaasServices.getInstance().getServiceInstanceWithOutHeader(context)
                    .savePackagePayment(Utils.getRequestDataString(context, "TEMbl", "savePackagePayment", parameter.toString()))
                    .enqueue(showReply(result -> gotoActivityAndClearTop(DashboardActivity.class)));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPaymentError(int code, String description) {
        // finish removes checkout from the back stack, so Back from the cancel screen does not
        // return here.
        gotoActivity(Payment_Cancel_Activity.class);
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The up arrow acts as Back, and super still gets the item.
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
