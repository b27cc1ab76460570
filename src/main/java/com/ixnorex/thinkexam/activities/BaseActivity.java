/*
 * Shared base for the app's activities. Each activity records itself as the current screen when it
 * is created and again when it resumes. Subclasses get shortcuts for starting activities, one
 * lazily built progress dialog, and a Retrofit callback factory. That factory reads the server's
 * result envelope, shows its message, stores a rotated ACCESS_TOKEN and passes success replies on.
 */
package com.ixnorex.thinkexam.activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.ixnorex.thinkexam.helper.AppPreferenceManager;
import com.ixnorex.thinkexam.helper.JToast;
import com.ixnorex.thinkexam.helper.MyApplication;
import com.ixnorex.thinkexam.helper.Utils;

import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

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
        // Set again on resume, because returning to this screen does not run onCreate again.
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
        // Built once per activity and reused; it cannot be cancelled, so only
        // dismissProgressDialog closes it.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage("Please wait...");
            progressDialog.setCancelable(false);
        }
        // Guards against showing the dialog twice and against showing it on a finishing activity,
        // whose window is going away.
        if (!progressDialog.isShowing() && !isFinishing()) {
            progressDialog.show();
        }
    }

    public void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * For a call whose reply carries its message under its result (success, error or no_record):
     * shows the message, and closes the screen on success.
     */
    public Callback<String> showReplyAndFinishOnSuccess() {
        return showReply(reply -> finish());
    }

    public interface OnReplySuccess {
        void accept(JSONObject reply) throws Exception;
    }

    /** Shows the reply's message; on success, keeps the rotated token, if any, and hands the reply on. */
    public Callback<String> showReply(OnReplySuccess onSuccess) {
        return new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                dismissProgressDialog();
                try {
                    JSONObject reply = new JSONObject(response.body());
                    String result = reply.getString("result").trim().toLowerCase();
                    // The reply names its result, and the message sits under that name. Example:
                    // {"result":"Success ","success":{"msg":"Saved"}} gives the result success,
                    // shows Saved as a toast, and then runs onSuccess.
                    JToast.makeText(context, reply.getJSONObject(result).getString("msg"), Toast.LENGTH_LONG).show();
                    if (result.equals("success")) {
                        // The token is stored before onSuccess runs, so the handler already finds
                        // the new value in preferences.
                        if (reply.has("ACCESS_TOKEN")) {
                            AppPreferenceManager.getInstance(context).saveString("ACCESS_TOKEN", reply.getString("ACCESS_TOKEN"));
                        }
                        onSuccess.accept(reply);
                    }
                } catch (Exception e) {
                    // Any failure lands here: a body that is not JSON, a missing key, or an
                    // exception thrown by onSuccess; in the last case, the message toast has
                    // already been shown.
                    e.printStackTrace();
                    Utils.showAlertDialog(context, "Sorry! Not able to connect to the server. Please try again.");
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                t.printStackTrace();
                dismissProgressDialog();
                // Only timeouts and unknown hosts open NoInternetActivity, with request code 1501;
                // other failures just close the dialog without a message.
                if (t instanceof SocketTimeoutException || t instanceof UnknownHostException) {
                    gotoActivity(NoInternetActivity.class, 1501);
                }
            }
        };
    }
}
