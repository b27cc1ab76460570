/*
 * Exercises the profile editing screen, reached by tapping the dashboard's profile image after a
 * sign-in that runs before every test. Small helpers read an EditText's text, choose an entry from
 * the AlertDialog list that a picker field opens, and then wait for any ProgressDialog that the
 * choice raises to go away. The tests check that changed fields are stored and read back on
 * reopening, and that a blank name or an already used mobile number is refused. They also drive
 * the OTP dialog that a new number brings up, with the code taken from what the app prints to
 * System.out, and the retry after the no-internet screen.
 */
package com.ixnorex.thinkexam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static com.ixnorex.thinkexam.Host.tap;
import static com.ixnorex.thinkexam.Host.type;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.ixnorex.thinkexam.activities.DashboardActivity;
import com.ixnorex.thinkexam.activities.UserEditProfileActivity;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

    /**
     * Replaced before every test by signIn; openProfile always starts from this dashboard.
     */
    private DashboardActivity dashboard;

    /**
     * Host.backend() is called before Host.signIn, so each test signs in against the prepared
     * backend and gets a fresh dashboard.
     */
    @Before
    public void signIn() throws Exception {
        Host.backend();
        dashboard = Host.signIn("asha@student.example", "secret1");
    }

    /**
     * Called again after a save, so the second screen shows what was stored rather than what was
     * typed.
     */
    private UserEditProfileActivity openProfile() {
        tap(dashboard, R.id.img_profile);
        return Host.open(UserEditProfileActivity.class);
    }

    /**
     * The field must be an EditText, or the cast throws ClassCastException.
     */
    private static String text(UserEditProfileActivity profile, int field) {
        return ((EditText) profile.findViewById(field)).getText().toString();
    }

    /** Chooses an item of a picker field's list, then waits for the call the choice makes. */
    private static void pick(UserEditProfileActivity profile, int field, String item) {
        // The tap must show an AlertDialog with a list, because the latest dialog is cast to
        // AlertDialog without a check.
        tap(profile, field);
        ListView list = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // Items are compared by toString() with the wanted text, and the first match is clicked.
        for (int i = 0; i < list.getCount(); i++) {
            if (item.equals(list.getItemAtPosition(i).toString())) {
                list.performItemClick(null, i, i);
                waitForCalls();
                return;
            }
        }
        // Reached only when no item matches, so a missing choice fails the test instead of passing
        // unnoticed.
        throw new AssertionError(item + " is not offered");
    }

    private static void waitForCalls() {
        // The condition holds once the latest dialog is not a ProgressDialog, or is no longer
        // showing, so it is met at once when no progress dialog appeared.
        Host.waitUntil(() -> !(ShadowDialog.getLatestDialog() instanceof ProgressDialog) || !ShadowDialog.getLatestDialog().isShowing());
    }

    private static String alertMessage() {
        // Waits for a showing AlertDialog, then reads the platform's standard message view inside
        // it.
        Host.waitUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void theProfileShowsTheStudentsDetailsAndStoresTheChanges() {
        UserEditProfileActivity profile = openProfile();
        // These three values come from the backend's record for the signed-in student.
        assertEquals("Asha Verma", text(profile, R.id.et_Username));
        assertEquals("Maharashtra", text(profile, R.id.et_state));
        assertEquals("Pune", text(profile, R.id.et_city));

        // A new country empties the state and the city, whose lists follow the choice.
        pick(profile, R.id.et_country, "Nepal");
        assertEquals("", text(profile, R.id.et_state));
        pick(profile, R.id.et_state, "Bagmati");
        pick(profile, R.id.et_city, "Kathmandu");
        type(profile, R.id.et_extra1, "Rakesh Verma");
        // A successful save shows the toast and also finishes the screen, as the next two lines
        // check.
        tap(profile, R.id.btn_submit);
        Host.waitUntil(() -> "Updated Successfully".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(profile.isFinishing());

        // A new screen opened from the dashboard must load the saved country, city and extra
        // field.
        profile = openProfile();
        assertEquals("Nepal", text(profile, R.id.et_country));
        assertEquals("Kathmandu", text(profile, R.id.et_city));
        assertEquals("Rakesh Verma", text(profile, R.id.et_extra1));
    }

    @Test
    public void anEmptyMandatoryFieldOrATakenMobileNumberIsRefused() {
        UserEditProfileActivity profile = openProfile();
        // A single space is refused with the same toast as an empty field, so a name made only of
        // whitespace counts as missing.
        type(profile, R.id.et_Username, " ");
        tap(profile, R.id.btn_submit);
        assertEquals("Enter Full Name", ShadowToast.getTextOfLatestToast());

        type(profile, R.id.et_Username, "Asha Verma");
        // This number already belongs to another account in the backend data, so the save is
        // refused and the screen stays open.
        type(profile, R.id.et_mobilenumber, "9876500000");
        tap(profile, R.id.btn_submit);
        Host.waitUntil(() -> "This mobile number is already registered with another account".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(profile.isFinishing());
    }

    @Test
    public void aNewMobileNumberNeedsItsOtp() {
        UserEditProfileActivity profile = openProfile();
        type(profile, R.id.et_mobilenumber, "9000000001");
        // System.out is swapped for an autoflushing buffer so that the printed SMS line can be
        // matched, and the finally block restores it even if the wait fails.
        PrintStream out = System.out;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        System.setOut(new PrintStream(log, true));
        Dialog otpDialog;
        try {
            tap(profile, R.id.btn_submit);
            Host.waitUntil(() -> log.toString().contains("your OTP is"));
            // Taken while the SMS line is already printed, so this is the OTP dialog the submit
            // opened.
            otpDialog = ShadowDialog.getLatestDialog();
        } finally {
            System.setOut(out);
        }
        // The group captures the digits of the code sent to the new number.
        Matcher otp = Pattern.compile("SMS to 9000000001: your OTP is (\\d+)").matcher(log.toString());
        assertTrue(otp.find());

        ((EditText) otpDialog.findViewById(R.id.otp_view)).setText(otp.group(1).equals("1111") ? "2222" : "1111");
        otpDialog.findViewById(R.id.btn_validateotp).performClick();
        assertEquals("Invalid OTP", alertMessage());
        // Dismissing the "Invalid OTP" alert must leave the OTP dialog open for another try.
        ShadowDialog.getLatestDialog().dismiss();
        assertTrue(otpDialog.isShowing());

        ((EditText) otpDialog.findViewById(R.id.otp_view)).setText(otp.group(1));
        otpDialog.findViewById(R.id.btn_validateotp).performClick();
        Host.waitUntil(() -> "Updated Successfully".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(otpDialog.isShowing());
        assertEquals("9000000001", text(openProfile(), R.id.et_mobilenumber));
    }

    @Test
    public void aRetryFromTheNoInternetScreenKeepsTheForm() {
        UserEditProfileActivity profile = openProfile();
        // The current network info is kept so that it can be put back; a null active network makes
        // the submit take the offline path.
        ConnectivityManager connectivity = (ConnectivityManager) profile.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        tap(profile, R.id.btn_submit);
        // Offline, the submit starts the no-internet screen for a result instead of saving.
        ShadowActivity.IntentForResult noInternet = shadowOf(profile).getNextStartedActivityForResult();
        assertEquals(1501, noInternet.requestCode);

        // The network is restored before RESULT_OK is delivered, so the retry that follows can
        // reach the backend.
        shadowOf(connectivity).setActiveNetworkInfo(network);
        shadowOf(profile).receiveResult(noInternet.intent, Activity.RESULT_OK, null);
        // The result keeps the form open with its contents, and a second submit then saves.
        assertFalse(profile.isFinishing());
        tap(profile, R.id.btn_submit);
        Host.waitUntil(() -> "Updated Successfully".equals(ShadowToast.getTextOfLatestToast()));
    }
}
