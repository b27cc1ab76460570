/*
 * Drives the account screens end to end under Robolectric against the stub backend. Each test
 * types into fields, taps buttons, then checks toasts, stored preferences and which activity was
 * started next. Robolectric does not launch a started activity by itself, so each next screen is
 * built through Host.open or Robolectric.buildActivity before it is touched. Results that follow a
 * backend reply are awaited with Host.waitUntil, while checks made before any call, such as empty
 * fields, are asserted at once.
 */
package com.ixnorex.thinkexam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.ixnorex.thinkexam.Host.tap;
import static com.ixnorex.thinkexam.Host.type;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.ixnorex.thinkexam.activities.DashboardActivity;
import com.ixnorex.thinkexam.activities.ForgetPassword;
import com.ixnorex.thinkexam.activities.LoginActivity;
import com.ixnorex.thinkexam.activities.NoInternetActivity;
import com.ixnorex.thinkexam.activities.RegistrationActivity;
import com.ixnorex.thinkexam.activities.SplashActivity;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.Backend;

@RunWith(RobolectricTestRunner.class)
public class AccountsTest {

    /**
     * Set before each test so that a test can change the backend's behaviour, as the
     * expired-session test does with the session lifetime.
     */
    private Backend backend;

    @Before
    public void pointTheAppAtTheBackend() throws Exception {
        backend = Host.backend();
    }

    /**
     * Runs the splash first, as a real start would, then builds the login screen it started.
     */
    private static LoginActivity startToLogin() {
        Robolectric.buildActivity(SplashActivity.class).setup();
        return Host.open(LoginActivity.class);
    }

    /**
     * Fills the identifier and password fields and taps login; a test may call it again on the
     * same screen for a second attempt.
     */
    private static void logIn(LoginActivity login, String email, String password) {
        type(login, R.id.et_email, email);
        type(login, R.id.et_password, password);
        tap(login, R.id.btn_login);
    }

    /**
     * Waits for this exact text to be the latest toast, because toasts that follow a backend reply
     * appear only once the reply has arrived.
     */
    private static void waitForToast(String text) {
        Host.waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void logInOpensTheDashboard() {
        logIn(startToLogin(), "Asha@Student.example", "secret1");

        DashboardActivity dashboard = Host.open(DashboardActivity.class);
        assertEquals("Asha Verma", ((TextView) dashboard.findViewById(R.id.txt_userName)).getText().toString());
        // The address was typed in mixed case, yet the stored userEmail is expected in lower case.
        assertEquals("asha@student.example", Host.preference("userEmail"));
        assertEquals("JEE Main", Host.preference("userCourseName"));
        // Only checks that some token was stored, not its value.
        assertFalse(Host.preference("ACCESS_TOKEN").isEmpty());
        // The dashboard keeps the institute's test categories for the test lists' filters.
        Host.waitUntil(() -> Host.preference("testCategory").contains("Chemistry"));
    }

    @Test
    public void wrongPasswordShowsTheBackendsErrorAndStaysOnLogin() {
        LoginActivity login = startToLogin();
        // EN1001 goes in the email field because that field also takes an enrollment number, as
        // the empty-field toast says.
        logIn(login, "EN1001", "secret2");

        waitForToast("Invalid password");
        assertFalse(login.isFinishing());
        assertTrue(Host.preference("ACCESS_TOKEN").isEmpty());
        // No new screen may be started within 300 ms of the failed login.
        assertNull(Host.nextStarted(300));
    }

    @Test
    public void emptyFieldsAreCheckedBeforeAnyCall() {
        LoginActivity login = startToLogin();
        // Spaces alone must count as empty and give the same toast as no text at all.
        logIn(login, "  ", "secret1");
        assertEquals("Enter Your Email / Enrollment No", ShadowToast.getTextOfLatestToast());

        logIn(login, "asha@student.example", "");
        assertEquals("Enter Your Password", ShadowToast.getTextOfLatestToast());
        assertNull(Host.nextStarted(300));
    }

    @Test
    public void aRegisteredStudentCanLogIn() {
        LoginActivity login = startToLogin();
        tap(login, R.id.ll_sign_up);
        RegistrationActivity registration = Host.open(RegistrationActivity.class);
        type(registration, R.id.et_Username, "Meera Nair");
        type(registration, R.id.et_email, "meera@student.example");
        type(registration, R.id.et_mobilenumber, "9123456780");
        type(registration, R.id.et_password, "meera#77");
        // The confirmation differs by one character, so registering must be refused with a toast;
        // only the confirmation is retyped afterwards.
        type(registration, R.id.et_confirm_password, "meera#7");
        tap(registration, R.id.btn_register);
        assertEquals("Password and Confirm Password do not match", ShadowToast.getTextOfLatestToast());

        type(registration, R.id.et_confirm_password, "meera#77");
        tap(registration, R.id.btn_register);
        waitForToast("Registration successful. Please sign in.");
        // Success closes the registration screen, and the login screen built earlier is used again
        // to sign in.
        assertTrue(registration.isFinishing());

        logIn(login, "meera@student.example", "meera#77");
        Host.open(DashboardActivity.class);
        assertEquals("Meera Nair", Host.preference("userName"));
    }

    @Test
    public void forgotPasswordSendsANewOne() {
        LoginActivity login = startToLogin();
        tap(login, R.id.tv_forget_pwd);
        ForgetPassword forgetPassword = Host.open(ForgetPassword.class);
        type(forgetPassword, R.id.et_email, "nobody@student.example");
        tap(forgetPassword, R.id.btn_submit);
        // An unknown address gets the backend's error toast, and the same screen is then used for
        // the second address.
        waitForToast("No account found for this email");

        type(forgetPassword, R.id.et_email, "ravi@student.example");
        tap(forgetPassword, R.id.btn_submit);
        waitForToast("A new password has been sent to your registered email");
        assertTrue(forgetPassword.isFinishing());

        logIn(login, "ravi@student.example", "ravi@123");
        waitForToast("Invalid password");
    }

    @Test
    public void anExpiredSessionLeadsBackToLogin() {
        // A zero lifetime makes the token issued at login already expired by the time it is sent
        // again.
        backend.setSessionLifetime(Duration.ZERO);
        logIn(startToLogin(), "asha@student.example", "secret1");
        Host.open(DashboardActivity.class);

        // The next start sends the stored, now expired, token.
        Robolectric.buildActivity(SplashActivity.class).setup();
        // The expiry is reported in a dialog; the test waits until one is showing, then confirms
        // it.
        Host.waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        Intent login = Host.nextStarted(1000);
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // Confirming must also clear the stored token, so the next start does not send the expired
        // one again.
        assertTrue(Host.preference("ACCESS_TOKEN").isEmpty());
    }

    @Test
    public void theNoInternetScreenOpensWhenTheNetworkGoesAndRetriesOnceItIsBack() {
        Context app = RuntimeEnvironment.getApplication();
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Keeps the current network so it can be restored later, before removing it so the splash
        // sees no connection.
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent request = Host.nextStarted(1000);
        // The splash here, and the login screen later on, both start the no-internet screen with
        // request code 1501.
        assertEquals(1501, shadowOf(splash).getNextStartedActivityForResult().requestCode);
        // Built from the captured intent, since Robolectric does not start it.
        NoInternetActivity noInternet = Robolectric.buildActivity(NoInternetActivity.class, request).setup().get();
        tap(noInternet, R.id.btn_retry);
        // Retrying with no network keeps the screen open and shows a dialog.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        shadowOf(connectivity).setActiveNetworkInfo(network);
        tap(noInternet, R.id.btn_retry);
        assertEquals(Activity.RESULT_OK, shadowOf(noInternet).getResultCode());
        // The OK result is delivered to the splash by hand, after which the splash goes on to the
        // login screen.
        shadowOf(splash).receiveResult(request, Activity.RESULT_OK, null);
        LoginActivity login = Host.open(LoginActivity.class);

        // Losing the network later, on any screen, opens it again.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        // The test sends the connectivity broadcast itself after removing the network; the open
        // login screen must react by starting the no-internet screen.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        Host.open(NoInternetActivity.class);
        assertEquals(1501, shadowOf(login).getNextStartedActivityForResult().requestCode);
    }
}
