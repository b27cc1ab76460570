/*
 * Shows the sign-in form, labels its fields and toolbar from values in AppPreferenceManager, and
 * asks for any missing permissions from Utils.permissions. The login button validates input,
 * Base64-encodes the password and builds a JSON request with the lowercased username and device
 * id. That request is wrapped through Utils.getRequestDataString and sent with Retrofit. The
 * response's result string either picks a message toast or, on success, stores the token and
 * profile in preferences and opens DashboardActivity. Being offline, a network-loss event or a
 * timeout sends the user to NoInternetActivity under request code 1501, and a non-OK result from
 * it finishes this screen.
 */
package com.ixnorex.thinkexam.activities;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Base64;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ixnorex.thinkexam.R;
import com.ixnorex.thinkexam.helper.AppPreferenceManager;
import com.ixnorex.thinkexam.helper.JToast;
import com.ixnorex.thinkexam.helper.ThinkSaasServices;
import com.ixnorex.thinkexam.helper.Utils;
import com.ixnorex.thinkexam.pojos.LoginResponse;
import com.google.android.material.textfield.TextInputLayout;

import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LoginActivity extends BaseActivity {

    @BindView(R.id.et_email)
    EditText et_email;

    @BindView(R.id.et_password)
    EditText et_password;

    @BindView(R.id.email_TextInputLayout)
    TextInputLayout email_TextInputLayout;
    @BindView(R.id.password_TextInputLayout)
    TextInputLayout password_TextInputLayout;

    @BindView(R.id.btn_login)
    Button btn_login;

    @BindView(R.id.ll_sign_up)
    LinearLayout ll_sign_up;

    @BindView(R.id.tv_sign_in_only)
    TextView tv_sign_in_only;
    @BindView(R.id.tv_dont_have_account)
    TextView tv_dont_have_account;

    @BindView(R.id.tv_forget_pwd)
    TextView tv_forget_pwd;

    /**
     * Used to reopen the keyboard on the field that failed validation.
     */
    InputMethodManager imm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // A failure at any setup step skips the rest, which can leave hints, fonts or toolbar
        // colours unset.
        try {

            setContentView(R.layout.activity_login);

            imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

            ButterKnife.bind(this);

            if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                checkPermissions();
            }

            // The sign-up link shows only when the stored "studentReg" value is exactly "1"; a
            // missing value defaults to empty and hides it.
            if (AppPreferenceManager.getInstance(context).getString("studentReg", "").equals("1")) {
                ll_sign_up.setVisibility(View.VISIBLE);
            } else {
                ll_sign_up.setVisibility(View.GONE);
            }


            Utils.setRobotoMediumFont(context, et_email);
            Utils.setRobotoMediumFont(context, et_password);

            Utils.setRobotoMediumFont(context, btn_login);
            Utils.setRobotoMediumFont(context, tv_sign_in_only);
            Utils.setRobotoMediumFont(context, tv_dont_have_account);
            Utils.setRobotoMediumFont(context, tv_forget_pwd);

            // username & password field name change

            String usernam_field_name = AppPreferenceManager.getInstance(context).getString("email_field_name", "");

            String enrollmentNo = AppPreferenceManager.getInstance(context).getString("enrollment_number_field_name", "");

            // With stored names "Email" and "Roll No" the hint reads "Email / Roll No"; with
            // neither stored it is just " / ". The same hint text is reused in the validation
            // toasts.
            String str_hint_emailuserNamePassword = usernam_field_name + " / " + enrollmentNo;

            email_TextInputLayout.setHint(str_hint_emailuserNamePassword);

            String password_field_name = AppPreferenceManager.getInstance(context).getString("password_field_name", "");

            password_TextInputLayout.setHint(password_field_name);

            // set actionbar for specific themes

            Toolbar toolbar = findViewById(R.id.toolbar);
            setSupportActionBar(toolbar);

            ActionBar actionBar = getSupportActionBar();

            String toolbar_title = "Sign In";

            Utils.setToolBar_statusBar_backcolor_MyTest(context, actionBar, getWindow(), toolbar_title);

            String str_textColor = AppPreferenceManager.getInstance(context).getString("theme_textColor", "").trim();
            // A stored text colour of "0" gives a white title, and any other value, including
            // none, gives black.
            if (str_textColor.trim().equalsIgnoreCase("0")) {
                toolbar.setTitleTextColor(0xFFFFFFFF);
            } else {
                toolbar.setTitleTextColor(0xFF000000);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    //loop over the permissions array and check if we have permission or not . . .
    private boolean checkPermissions() {

        // Collects only the permissions not yet granted: with three listed and two granted, only
        // the third is requested, under code 10. Returns false when a request was made and true
        // when all were already granted; the request is asynchronous, so false does not mean
        // refused.
        List<String> listPermissionsNeeded = new ArrayList<>();
        for (String p : Utils.permissions) {
            int result = ContextCompat.checkSelfPermission(this, p);
            if (result != PackageManager.PERMISSION_GRANTED) {
                listPermissionsNeeded.add(p);
            }
        }
        if (!listPermissionsNeeded.isEmpty()) {
            ActivityCompat.requestPermissions(this, listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]), 10);
            return false;
        }
        return true;

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int itemId = item.getItemId();
        // The toolbar's home button acts as back, and the event still goes on to the superclass.
        if (itemId == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);

    }

    @OnClick(R.id.tv_forget_pwd)
    public void Frgtpswd_click() {
        gotoActivity(ForgetPassword.class);
    }

    @OnClick(R.id.btn_login)
    public void Loginbtn_click() {

        // Both values are trimmed, so whitespace-only input counts as empty and " 12345 " counts
        // as a five-character password.
        String str_username = et_email.getText().toString().trim();
        String str_password = et_password.getText().toString().trim();

        // Checks run in the order username, email format, password, length; the first failure
        // shows a toast, focuses its field, opens the keyboard and stops the login.
        if (str_username.length() == 0) {

            Toast.makeText(this, "Enter Your " + email_TextInputLayout.getHint(), Toast.LENGTH_SHORT).show();
            et_email.requestFocus();
            imm.showSoftInput(et_email, InputMethodManager.SHOW_IMPLICIT);
            return;

        } else {

            // Only input containing "@" is checked as an email, so an enrollment number such as
            // "12345" passes while "abc@" is rejected.
            if (str_username.contains("@") && !Utils.isValidEmail(str_username)) {

                Toast.makeText(this, email_TextInputLayout.getHint() + " invalid", Toast.LENGTH_SHORT).show();
                et_email.requestFocus();
                imm.showSoftInput(et_email, InputMethodManager.SHOW_IMPLICIT);
                return;
            }

        }

        if (str_password.length() == 0) {

            Toast.makeText(this, "Enter Your " + password_TextInputLayout.getHint(), Toast.LENGTH_SHORT).show();
            et_password.requestFocus();
            imm.showSoftInput(et_password, InputMethodManager.SHOW_IMPLICIT);
            return;

        } else if (str_password.length() < 6) {

            Toast.makeText(this, "Minimum 6 Digit Allowed", Toast.LENGTH_SHORT).show();
            et_password.requestFocus();
            imm.showSoftInput(et_password, InputMethodManager.SHOW_IMPLICIT);
            return;

        }

        // The password is sent as Base64 of its UTF-8 bytes, so "secret1" becomes "c2VjcmV0MQ==";
        // NO_WRAP keeps the output on one line inside the JSON string.
        byte[] data = str_password.getBytes(StandardCharsets.UTF_8);
        String str_encryptpassword = new String(Base64.encode(data, Base64.NO_WRAP));

        // The username is read from the field again here, lowercased and trimmed, and joined with
        // the encoded password and Utils.getAndroidId into the JSON text.
        String requestData = "{\"email\":\"" + et_email.getText().toString().toLowerCase().trim() + "\",\"password\":\"" + str_encryptpassword + "\",\"deviceId\":\"" + Utils.getAndroidId(context) + "\"}";

        // The JSON goes through Utils.getRequestDataString with the fixed arguments "TEMbl" and
        // "checkLogin", and its result is the key sent to the login endpoint.
        getLoginData(Utils.getRequestDataString(context, "TEMbl", "checkLogin", requestData));

    }

    private void getLoginData(String requestKey) {

        try {

            // When offline, no request is made and the offline screen opens for result.
            if (Utils.networkAvailable(context)) {

                // The dialog shown here is dismissed first thing in both callbacks, so it closes
                // on every outcome.
                showProgressDialog();

                // Retrofit runs the call asynchronously and, on Android, delivers both callbacks
                // on the main thread, so they can touch views and start activities directly.
                ThinkSaasServices.getInstance().getServiceInstanceWithOutHeader(context).getlogin(requestKey).enqueue(new Callback<LoginResponse>() {

                    @Override
                    public void onResponse(Call<LoginResponse> call, Response<LoginResponse> response) {

                        dismissProgressDialog();

                        try {

                            // body() is null for an unsuccessful HTTP status or an empty body, and
                            // that case leads to the connection alert.
                            LoginResponse model = response.body();

                            if (model != null) {

                                // Results are compared trimmed and case-insensitively; a result
                                // other than no_record, error or success is ignored with no
                                // feedback.
                                if (model.getResult().trim().equalsIgnoreCase("no_record")) {

                                    String str_message = model.getNo_record().getMsg().trim();

                                    JToast.makeText(context, str_message, Toast.LENGTH_LONG).show();

                                } else if (model.getResult().trim().equalsIgnoreCase("error")) {

                                    String str_message = model.getError().getMsg().trim();

                                    JToast.makeText(context, str_message, Toast.LENGTH_LONG).show();

                                } else if (model.getResult().trim().equalsIgnoreCase("success")) {

                                    // Exceptions while reading the response, for example a missing
                                    // user detail, are caught below and only logged, leaving the
                                    // user on this screen.
                                    AppPreferenceManager.getInstance(context).saveString("ACCESS_TOKEN", model.getACCESS_TOKEN().trim());

                                    AppPreferenceManager.getInstance(context).saveString("userEmail", model.getUserDetail().getEmail().trim());
                                    AppPreferenceManager.getInstance(context).saveString("userName", model.getUserDetail().getName().trim());
                                    AppPreferenceManager.getInstance(context).saveString("studentId", model.getUserDetail().getStudentId().trim());

                                    // The mobile number and course id are reset to empty rather
                                    // than taken from the response.
                                    AppPreferenceManager.getInstance(context).saveString("userMobileNumber", "");

                                    // Null fields get fallbacks: course becomes "-NA-", while
                                    // batch and profile picture become empty; the course is stored
                                    // untrimmed and the others trimmed.
                                    if (model.getUserDetail().getCourse() == null) {
                                        AppPreferenceManager.getInstance(context).saveString("userCourseName", "-NA-");
                                    } else {
                                        AppPreferenceManager.getInstance(context).saveString("userCourseName", model.getUserDetail().getCourse());
                                    }

                                    AppPreferenceManager.getInstance(context).saveString("userCourseId", "");


                                    if (model.getUserDetail().getBatch() == null) {
                                        AppPreferenceManager.getInstance(context).saveString("userbatch", "");
                                    } else {
                                        AppPreferenceManager.getInstance(context).saveString("userbatch", model.getUserDetail().getBatch().trim());
                                    }

                                    if (model.getUserDetail().getProfilePic() == null) {
                                        AppPreferenceManager.getInstance(context).saveString("userprofilePic", "");
                                    } else {
                                        AppPreferenceManager.getInstance(context).saveString("userprofilePic", model.getUserDetail().getProfilePic().trim());
                                    }

                                    // Runs only after every preference is saved, so the dashboard
                                    // can read the new session values.
                                    gotoActivityAndClearTop(DashboardActivity.class);

                                }

                            } else {
                                Utils.showAlertDialog(context, "Sorry! Not able to connect to the server. Please try again.");
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onFailure(Call<LoginResponse> call, Throwable t) {

                        t.printStackTrace();
                        dismissProgressDialog();

                        // Only timeouts and unknown hosts count as lost connectivity; any other
                        // failure just closes the dialog with no message.
                        if (t instanceof SocketTimeoutException || t instanceof UnknownHostException) {
                            gotoActivity(NoInternetActivity.class, 1501);
                        }

                    }
                });

            } else {
                gotoActivity(NoInternetActivity.class, 1501);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @OnClick(R.id.ll_sign_up)
    public void SignUp_click() {
        gotoActivity(RegistrationActivity.class);
    }

    @Override
    public void onPause() {
        super.onPause();

        // Unregistering while paused means network events reach only the visible screen; this
        // pairs with the registration in onResume.
        EventBus.getDefault().unregister(this);

    }

    @Override
    public void onResume() {
        super.onResume();

        EventBus.getDefault().register(this);

    }

    @Subscribe
    public void onEvent(Boolean networkAvailable) {

        // A posted false opens the offline screen, and true is ignored.
        if (!networkAvailable) {
            gotoActivity(NoInternetActivity.class, 1501);
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        // A non-OK return from the offline screen, such as RESULT_CANCELED, finishes sign-in,
        // while OK leaves the form ready to try again.
        if (resultCode != RESULT_OK && requestCode == 1501) {
            finish();
        }

    }

}
