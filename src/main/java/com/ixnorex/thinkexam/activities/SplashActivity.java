/*
 * Runs once at launch: it makes sure the base and request URLs are stored, asks the backend for
 * the institute's details, saves them, and then picks the first screen. Each step starts from the
 * previous one's callback (onCreate, getInstituteDetail, saveInstituteDetail, the optional
 * watermark download, openFirstScreen), so the next screen opens only after the preferences it
 * reads are written. No network, a timeout or an unknown host sends the student to
 * NoInternetActivity with request code 1501. onActivityResult then repeats the request on
 * RESULT_OK and finishes the splash otherwise.
 */
package com.ixnorex.thinkexam.activities;

import android.content.Intent;
import android.os.Bundle;
import android.util.Base64;

import com.ixnorex.thinkexam.BuildConfig;
import com.ixnorex.thinkexam.R;
import com.ixnorex.thinkexam.helper.AppPreferenceManager;
import com.ixnorex.thinkexam.helper.ThinkSaasServices;
import com.ixnorex.thinkexam.helper.Utils;
import com.ixnorex.thinkexam.pojos.InstituteUrlResponse;

import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The launcher. Fetches the institute's configuration, stores the preferences the screens read
 * from it, then opens the dashboard when a session token is stored, or else the login screen.
 */
public class SplashActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        AppPreferenceManager preferences = AppPreferenceManager.getInstance(context);
        // A run may already point BaseURL at another backend; the built-in one is the default.
        if (preferences.getString("BaseURL", "").isEmpty()) {
            preferences.saveString("BaseURL", BuildConfig.BaseUrl);
        }
        // requestUrl is overwritten on every launch, unlike BaseURL, so it always holds the
        // built-in value.
        preferences.saveString("requestUrl", BuildConfig.requestUrl);

        // Nothing else happens until this request's callback runs, so the splash stays on screen
        // meanwhile.
        getInstituteDetail();
    }

    private void getInstituteDetail() {
        // Checked before the call so an offline start goes straight to the retry screen instead of
        // waiting for a network error; the return stops the request from being started too.
        if (!Utils.networkAvailable(context)) {
            gotoActivity(NoInternetActivity.class, 1501);
            return;
        }
        // The envelope's requestUrl names the institute.
        ThinkSaasServices.getInstance().getServiceInstanceWithOutHeaderForInstituteURL(context)
                .getInstituteURL(Utils.getRequestDataString(context, "TEMbl", "getInstituteDetail", "{}"))
                .enqueue(new Callback<InstituteUrlResponse>() {
                    @Override
                    public void onResponse(Call<InstituteUrlResponse> call, Response<InstituteUrlResponse> response) {
                        // Retrofit gives a null body for an unsuccessful HTTP status, so this
                        // branch covers server errors; a reply whose status is not "success"
                        // (compared ignoring case) leaves the splash where it is.
                        InstituteUrlResponse model = response.body();
                        if (model == null) {
                            Utils.showAlertDialog(context, "Sorry! Not able to connect to the server. Please try again.");
                        } else if ("success".equalsIgnoreCase(model.getStatus())) {
                            saveInstituteDetail(model);
                        }
                        // Any other reply is an error: an expired session shows
                        // ServerErrorIntercepter's dialog, which leads to the login screen.
                    }

                    @Override
                    public void onFailure(Call<InstituteUrlResponse> call, Throwable t) {
                        t.printStackTrace();
                        // Only a timeout or an unresolved host counts as a connectivity problem
                        // and gets the retry screen; any other failure shows the dialog and leaves
                        // the splash on screen.
                        if (t instanceof SocketTimeoutException || t instanceof UnknownHostException) {
                            gotoActivity(NoInternetActivity.class, 1501);
                        } else {
                            Utils.showAlertDialog(context, "Sorry! Not able to connect to the server. Please try again.");
                        }
                    }
                });
    }

    /**
     * Every value is written before openFirstScreen is reached, so the login and dashboard screens
     * find them on their first read; values from the model go to saveString as they come.
     */
    private void saveInstituteDetail(InstituteUrlResponse model) {
        AppPreferenceManager preferences = AppPreferenceManager.getInstance(context);
        preferences.saveString("bucketURL", model.getBucketURL());
        preferences.saveString("clientId", model.getClientId());
        preferences.saveString("PUBLIC_KEY", model.getPUBLIC_KEY());
        preferences.saveString("studentReg", model.getStudentReg());
        preferences.saveString("email_field_name", model.getEmail_field_name());
        preferences.saveString("password_field_name", model.getPassword_field_name());
        preferences.saveString("enrollment_number_field_name", model.getEnrollment_number_field_name());
        // theme is a nested object: without this check, a reply with no theme would throw before
        // the student module and watermark were saved.
        if (model.getTheme() != null) {
            preferences.saveString("theme_backgroundColor", model.getTheme().getBackgroundColor());
            preferences.saveString("theme_textColor", model.getTheme().getTextColor());
        }
        preferences.saveStudentModuleObject("studentModule", model.getStudentModule());
        preferences.saveWaterMarkObject("watermark_key", model.getWaterMrk());

        // The question screens draw the watermark from its image, kept as Base64.
        if (model.getWaterMrk() == null || !"1".equals(model.getWaterMrk().getPublish())) {
            openFirstScreen();
            return;
        }
        // The logo is requested from a client built on the institute's bucket URL rather than the
        // base URL.
        ThinkSaasServices.getInstance().getServiceInstanceWithOutHeaderForFileDownLoad(model.getBucketURL())
                .fileDownloadFromServer(model.getWaterMrk().getLogo()).enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        try {
                            if (response.body() != null) {
                                // NO_WRAP keeps the Base64 text on one unbroken line, with no line
                                // breaks inserted.
                                preferences.saveString("watermarkBase64Image", Base64.encodeToString(response.body().bytes(), Base64.NO_WRAP));
                            }
                        } catch (Exception e) {
                            // A failed read saves no image but still falls through to
                            // openFirstScreen, and onFailure does the same, so the watermark
                            // download never blocks launch.
                            e.printStackTrace();
                        }
                        openFirstScreen();
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        t.printStackTrace();
                        openFirstScreen();
                    }
                });
    }

    private void openFirstScreen() {
        // Only the token's presence decides the screen: an empty or never-saved ACCESS_TOKEN means
        // login, and any stored value means the dashboard; it is not checked against the backend
        // here.
        if (AppPreferenceManager.getInstance(context).getString("ACCESS_TOKEN", "").isEmpty()) {
            gotoActivityAndClearTop(LoginActivity.class);
        } else {
            gotoActivityAndClearTop(DashboardActivity.class);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1501 is the request code both NoInternetActivity launches use; RESULT_OK repeats the
        // institute request, and any other result finishes the splash.
        if (requestCode == 1501) {
            if (resultCode == RESULT_OK) {
                getInstituteDetail();
            } else {
                finish();
            }
        }
    }
}
