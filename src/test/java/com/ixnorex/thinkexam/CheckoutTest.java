/*
 * Exercises the checkout screen for one package. checkout() goes from a signed-in dashboard
 * through the package page's buy-now button to PackageCheckout, and total() reads the amount shown
 * there. The tests apply coupons and check the amounts shown. They also take payment along its
 * unpaid and paid paths, then reopen the package page to see whether it counts as bought.
 */
package com.ixnorex.thinkexam;

import static com.ixnorex.thinkexam.Host.tap;
import static com.ixnorex.thinkexam.Host.type;
import static com.ixnorex.thinkexam.PackagesTest.openPackage;
import static com.ixnorex.thinkexam.PackagesTest.text;
import static org.junit.Assert.assertEquals;

import android.view.View;

import com.ixnorex.thinkexam.activities.Buy_Package_Detail;
import com.ixnorex.thinkexam.activities.DashboardActivity;
import com.ixnorex.thinkexam.activities.PackageCheckout;
import com.ixnorex.thinkexam.activities.Payment_Cancel_Activity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import payment.gateway.PaymentGateway;

/** Checkout: coupons, and payment through the gateway (paid only when a test says so). */
@RunWith(RobolectricTestRunner.class)
public class CheckoutTest {

    @Before
    public void pointTheAppAtTheBackend() throws Exception {
        // Called only to set up the backend; the returned value is not needed in this class.
        Host.backend();
    }

    private static PackageCheckout checkout(DashboardActivity dashboard) {
        // Opens the package from the dashboard, taps the buy-now button and takes the checkout
        // screen that this starts.
        Buy_Package_Detail product = openPackage(dashboard, "NEET Biology Crash Course", Buy_Package_Detail.class);
        tap(product, R.id.btn_buynow);
        return Host.open(PackageCheckout.class);
    }

    private static String total(PackageCheckout checkout) {
        // Reads the sub_total_value view, which is the amount the tests assert as the total.
        return text(checkout.getWindow().getDecorView(), R.id.sub_total_value);
    }

    @Test
    public void aKnownCouponLowersThePriceAndAnUnknownOneIsRefused() {
        PackageCheckout checkout = checkout(Host.signIn("asha@student.example", "secret1"));
        assertEquals("NEET Biology Crash Course", text(checkout.getWindow().getDecorView(), R.id.tv_package_name));
        assertEquals("\u20B9 360", text(checkout.getWindow().getDecorView(), R.id.tax_value));
        assertEquals("\u20B9 2,359", total(checkout));

        type(checkout, R.id.et_enter_code, "FREE100");
        tap(checkout, R.id.tv_apply);
        // An unknown code is refused with a toast and leaves the amount unchanged.
        Host.waitUntil(() -> "Invalid coupon code".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("\u20B9 2,359", total(checkout));

        // A known code applies even typed in lower case. The figures agree: 2,359 less the 200
        // discount, less the 36 drop in tax (360 to 324), gives 2,123.
        type(checkout, R.id.et_enter_code, "save10");
        tap(checkout, R.id.tv_apply);
        Host.waitUntil(() -> "\u20B9 2,123".equals(total(checkout)));
        assertEquals("- \u20B9 200", text(checkout.getWindow().getDecorView(), R.id.discount_value));
        assertEquals("\u20B9 324", text(checkout.getWindow().getDecorView(), R.id.tax_value));
    }

    @Test
    public void anUnpaidPaymentLeadsToTheCancelScreenAndBackToTheDashboard() {
        DashboardActivity dashboard = Host.signIn("asha@student.example", "secret1");
        // No payment is approved before this tap, so paying leads to the cancel screen.
        tap(checkout(dashboard), R.id.paynowtextView);

        Payment_Cancel_Activity cancelled = Host.open(Payment_Cancel_Activity.class);
        tap(cancelled, R.id.cancel_btn);
        Host.open(DashboardActivity.class);

        // Still not bought.
        Buy_Package_Detail product = openPackage(dashboard, "NEET Biology Crash Course", Buy_Package_Detail.class);
        assertEquals(View.VISIBLE, product.findViewById(R.id.btn_buynow).getVisibility());
    }

    @Test
    public void aPaidPackageShowsAsSoldOnTheProductPage() {
        // A different account from the other checkout tests, so buying the package here leaves it
        // unbought for the account they sign in with.
        DashboardActivity dashboard = Host.signIn("ravi@student.example", "ravi@123");
        PackageCheckout checkout = checkout(dashboard);
        type(checkout, R.id.et_enter_code, "WELCOME20");
        tap(checkout, R.id.tv_apply);
        Host.waitUntil(() -> "\u20B9 1,887".equals(total(checkout)));

        // Approves only the next payment, so it has to come before the pay tap.
        PaymentGateway.approveNextPayment();
        tap(checkout, R.id.paynowtextView);
        Host.waitUntil(() -> "Payment successful. NEET Biology Crash Course is now yours.".equals(ShadowToast.getTextOfLatestToast()));
        Host.open(DashboardActivity.class);

        Buy_Package_Detail product = openPackage(dashboard, "NEET Biology Crash Course", Buy_Package_Detail.class);
        // Once bought, the buy-now button is gone and the invoice view shows.
        assertEquals(View.GONE, product.findViewById(R.id.btn_buynow).getVisibility());
        assertEquals(View.VISIBLE, product.findViewById(R.id.txt_invoice).getVisibility());
    }
}
