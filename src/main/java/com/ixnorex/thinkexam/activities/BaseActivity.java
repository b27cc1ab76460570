package com.ixnorex.thinkexam.activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.ixnorex.thinkexam.helper.MyApplication;

/**
 * Base of the app's screens: navigation helpers and the progress dialog. The screen in front is
 * kept in MyApplication.context, where ServerErrorIntercepter shows the session-expired dialog.
 */
public class BaseActivity extends AppCompatActivity {

    public Context context;
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        MyApplication.context = this;
    }

    @Override
    protected void onResume() {
        super.onResume();
        MyApplication.context = this;
    }

    public void gotoActivity(Class<?> activityClass) {
        startActivity(new Intent(this, activityClass));
    }

    public void gotoActivity(Class<?> activityClass, int requestCode) {
        startActivityForResult(new Intent(this, activityClass), requestCode);
    }

    public void gotoActivity(Intent intent) {
        startActivity(intent);
    }

    /**
     * Opens the screen as the only one in its task, so that Back cannot return to this one.
     */
    public void gotoActivityAndClearTop(Class<?> activityClass) {
        Intent intent = new Intent(this, activityClass);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

    public void showProgressDialog() {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage("Please wait...");
            progressDialog.setCancelable(false);
        }
        if (!progressDialog.isShowing() && !isFinishing()) {
            progressDialog.show();
        }
    }

    public void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }
}
