/*
 * STAND-IN for the checkout's payment gateway (not in the tree, not rebuilt; see the README). It
 * answers every payment as not paid, cancelled by the user, unless a test's own call to
 * approveNextPayment() has let the next one through; no start, setting or data of the app can
 * set that.
 */
package payment.gateway;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.UUID;

public final class PaymentGateway {

    /** The gateway's answer, on the main thread. */
    public interface PaymentResultListener {
        void onPaymentSuccess(String paymentId);

        void onPaymentError(int code, String description);
    }

    public static final int PAYMENT_CANCELLED = 0;

    private static boolean approveNext;

    private PaymentGateway() {
    }

    /** For tests only: the next payment is made. */
    public static synchronized void approveNextPayment() {
        approveNext = true;
    }

    /** Takes the payment of amount (in the currency's main unit) for the order described. */
    public static void open(Activity activity, String description, long amount, String currency, PaymentResultListener listener) {
        boolean paid;
        synchronized (PaymentGateway.class) {
            paid = approveNext;
            approveNext = false;
        }
        new Handler(Looper.getMainLooper()).post(() -> {
            if (paid) {
                listener.onPaymentSuccess("pay_" + UUID.randomUUID().toString().replace("-", "").substring(0, 14));
            } else {
                listener.onPaymentError(PAYMENT_CANCELLED, "Payment cancelled");
            }
        });
    }
}
