/*
 * Reads the address the student types, trimmed and lower-cased, and sends it as a forgotPassword
 * request built by Utils.getRequestDataString. The reply goes to the callback that
 * showReplyAndFinishOnSuccess returns. Before anything is sent, an empty field gets a toast that
 * names the field by its hint. A missing network opens NoInternetActivity with request code 1501,
 * and onActivityResult runs submit again when that screen returns RESULT_OK, so the field is read
 * afresh at that point.
 */
package com.ixnorex.thinkexam.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.google.android.material.textfield.TextInputLayout;
import com.ixnorex.thinkexam.R;
import com.ixnorex.thinkexam.helper.AppPreferenceManager;
import com.ixnorex.thinkexam.helper.ThinkSaasServices;
import com.ixnorex.thinkexam.helper.Utils;


/**
 * Asks the backend to send a new password to the student's registered email.
 */
public class ForgetPassword extends BaseActivity {

    private EditText et_email;
    private TextInputLayout email_TextInputLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_password);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        Utils.setToolBar_statusBar_backcolor(context, getSupportActionBar(), getWindow(), "Forgot Password");
        // As on the login screen: a theme text colour of "0" gives a white title.
        String str_textColor = AppPreferenceManager.getInstance(context).getString("theme_textColor", "").trim();
        toolbar.setTitleTextColor(str_textColor.equals("0") ? 0xFFFFFFFF : 0xFF000000);

        et_email = findViewById(R.id.et_email);
        email_TextInputLayout = findViewById(R.id.email_TextInputLayout);
        // The hint comes from preferences, so both the field's label and the empty-field toast
        // that reuses it follow the stored email_field_name.
        email_TextInputLayout.setHint(AppPreferenceManager.getInstance(context).getString("email_field_name", ""));
        findViewById(R.id.btn_submit).setOnClickListener(view -> submit());
    }

    private void submit() {
        String str_email = et_email.getText().toString().trim().toLowerCase();
        if (str_email.length() == 0) {
            Toast.makeText(this, "Enter Your " + email_TextInputLayout.getHint(), Toast.LENGTH_SHORT).show();
            et_email.requestFocus();
            return;
        }
        if (!Utils.networkAvailable(context)) {
            gotoActivity(NoInternetActivity.class, 1501);
            return;
        }
        // The progress dialog is shown here and left to the reply callback; nothing in this class
        // dismisses it.
        showProgressDialog();
        // The address is placed into the JSON text as typed, after trimming and lower-casing.
        String requestData = "{\"email\":\"" + str_email + "\"}";
        ThinkSaasServices.getInstance().getServiceInstanceWithOutHeader(context)
                .forgotPassword(Utils.getRequestDataString(context, "TEMbl", "forgotPassword", requestData))
                .enqueue(showReplyAndFinishOnSuccess());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow acts as the back button, and the call still falls through to
        // super.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1501 && resultCode == RESULT_OK) {
            submit();
        }
    }
}
