/*
 * Checks each response that passes through an OkHttp client for a JSON error reply carrying either
 * of two session codes. On a match it shows a dialog on the UI thread, and its button clears the
 * user's stored tests and access token, then restarts at the login screen. The body is read fully
 * into a string and then put back, so later readers still get the payload.
 */
package com.ixnorex.thinkexam.helper;

import android.content.Context;
import android.content.Intent;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.ixnorex.thinkexam.R;
import com.ixnorex.thinkexam.activities.LoginActivity;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONObject;

public class ServerErrorIntercepter implements Interceptor {

    ServerErrorIntercepter(Context con){

    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        // The request goes on unchanged; only the response is examined.
        Response response = chain.proceed(chain.request());
        if(response.body() != null) {
            // string() reads and closes the body stream, so the body can be read only once; the
            // rebuild below puts the same text back.
            String strrr = response.body().string();
            try {
                DBHelper dbHelper = new DBHelper(MyApplication.context);
                JSONObject jsonObject = new JSONObject(strrr);
                // Matches only when result equals error ignoring case and error.code is one of the
                // two codes. A result of error with no error object, or a body that isn't JSON,
                // throws and falls to the catch below.
                if(jsonObject.has("result") && jsonObject.getString("result").equalsIgnoreCase("error") && (jsonObject.getJSONObject("error").getString("code").equalsIgnoreCase("3041") || jsonObject.getJSONObject("error").getString("code").equalsIgnoreCase("3013"))){

                    ((AppCompatActivity) MyApplication.context).runOnUiThread(() -> {
                        // The dialog can't be dismissed; the only way out is the reLogin button.
                        new AlertDialog.Builder(MyApplication.context).setCancelable(false).setTitle("Session Expired").setMessage("Your session has been expired. Please login again.").setPositiveButton(R.string.reLogin, (dialog, which) -> {
                            try {

                                dbHelper.deleteAllTestsbyEmail(AppPreferenceManager.getInstance(MyApplication.context).getString("userEmail",""));
                                AppPreferenceManager.getInstance(MyApplication.context).clear("ACCESS_TOKEN");
                                Intent in2 = new Intent(MyApplication.context, LoginActivity.class);
                                // NEW_TASK with CLEAR_TASK drops the existing back stack, so the
                                // user can't navigate back into the expired session.
                                in2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                MyApplication.context.startActivity(in2);
                                ((AppCompatActivity) MyApplication.context).overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }).show();
                    });
                }

            } catch (Exception e) {
                // Parse and lookup failures are only logged; the response is still rebuilt and
                // returned.
                e.printStackTrace();
            }
            // The new body keeps the original content type. Any dialog is posted to the UI thread,
            // so the response is returned without waiting for the user.
            response = response.newBuilder()
                    .body(ResponseBody.create(strrr, response.body().contentType()))
                    .build();

        }
        return response;
    }
}
