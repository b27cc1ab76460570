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
import com.ixnorex.thinkexam.helper.JToast;
import com.ixnorex.thinkexam.helper.ThinkSaasServices;
import com.ixnorex.thinkexam.helper.Utils;

import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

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

        et_email = findViewById(R.id.et_email);
        email_TextInputLayout = findViewById(R.id.email_TextInputLayout);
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
        showProgressDialog();
        String requestData = "{\"email\":\"" + str_email + "\"}";
        ThinkSaasServices.getInstance().getServiceInstanceWithOutHeader(context)
                .forgotPassword(Utils.getRequestDataString(context, "TEMbl", "forgotPassword", requestData))
                .enqueue(new Callback<String>() {
                    @Override
                    public void onResponse(Call<String> call, Response<String> response) {
                        dismissProgressDialog();
                        try {
                            // The reply carries its message under its result: success, error or no_record.
                            JSONObject reply = new JSONObject(response.body());
                            String result = reply.getString("result").trim().toLowerCase();
                            JToast.makeText(context, reply.getJSONObject(result).getString("msg"), Toast.LENGTH_LONG).show();
                            if (result.equals("success")) {
                                finish();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            Utils.showAlertDialog(context, "Sorry! Not able to connect to the server. Please try again.");
                        }
                    }

                    @Override
                    public void onFailure(Call<String> call, Throwable t) {
                        t.printStackTrace();
                        dismissProgressDialog();
                        if (t instanceof SocketTimeoutException || t instanceof UnknownHostException) {
                            gotoActivity(NoInternetActivity.class, 1501);
                        }
                    }
                });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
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
