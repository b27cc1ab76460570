package com.ixnorex.thinkexam.adapters;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Base64;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.core.hardware.display.DisplayManagerCompat;
import androidx.viewpager.widget.PagerAdapter;

import com.ahmadnemati.clickablewebview.ClickableWebView;
import com.ixnorex.thinkexam.R;
import com.ixnorex.thinkexam.activities.NoInternetActivity;
import com.ixnorex.thinkexam.activities.SolutionReportPager;
import com.ixnorex.thinkexam.activities.VideoPlayerActivity;
import com.ixnorex.thinkexam.helper.AppPreferenceManager;
import com.ixnorex.thinkexam.helper.ThinkSaasServices;
import com.ixnorex.thinkexam.helper.Utils;
import com.ixnorex.thinkexam.pojos.InsertFlagPojo;

import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Pager adapter for the solution review screen; the flag dialog and network calls cast context to
 * SolutionReportPager, so it must be that activity.
 */
public class SolutionQuestionPagerAdaptor extends PagerAdapter {
    /**
     * Kept in step with flagMsgArray: each successful flag appends the question id here and its
     * comment there at the same moment.
     */
    private ArrayList<String> flagStatusarray = new ArrayList<String>();
    private ArrayList<String> flagMsgArray = new ArrayList<String>();
    private String attemptCount = "";
    private ImageView img_flag;
    Context context;

    /**
     * The data must not be null, because contains() is called on it before anything is loaded.
     */
    public void setHtmlinWebView(ClickableWebView webView, String data){

        webView.setBackgroundColor(Color.TRANSPARENT);
        webView.getSettings().setDefaultTextEncodingName("UTF-8");
        // MathJax is only injected when the HTML marks an equation, so plain questions load
        // without the script.
        if (data.contains("class=\"equation\"")){
            // This prefix closes a head and opens a body, so the wrapped page relies on data
            // carrying no head or body tags of its own.
            String mathJax = "<script type=\"text/x-mathjax-config\">  MathJax.Hub.Config({extensions: [\"tex2jax.js\"],messageStyle:\"none\",jax: [\"input/TeX\",\"output/HTML-CSS\"],tex2jax: {inlineMath: [['$','$'],['\\\\(','\\\\)']]}});</script><script type=\"text/javascript\" async src=\"https://cdnjs.cloudflare.com/ajax/libs/mathjax/2.7.1/MathJax.js?config=TeX-AMS-MML_HTMLorMML-full\"></script></head><body>";
            webView.loadDataWithBaseURL("", mathJax + data + "</body></html>", "text/html; charset=utf-8", "utf-8", "");

        }else{
            webView.loadDataWithBaseURL("", data, "text/html; charset=utf-8", "utf-8", "");
        }
        webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        // Consuming the long click with true stops the WebView's text selection menu from opening
        // on question content.
        webView.setOnLongClickListener(new View.OnLongClickListener() {
            public boolean onLongClick(View v) {
                return true;
            }
        });

        webView.setLongClickable(false);
        webView.setHapticFeedbackEnabled(false);

    }

    /* ---------- OPEN REPORT DIALOG ----------- */
    private void openReportDialog(String testId, int quesId, CardView cardYourComment, TextView txt_yourComment) {
        // Any failure while building the dialog is caught and printed, so the user then simply
        // sees no dialog.
        try {
            final Dialog dialogReport = new Dialog(context);
            dialogReport.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialogReport.setContentView(R.layout.dialog_flag_report);
            // With no cancel on back or outside touch, the dialog only closes through the cancel
            // text or a successful submit.
            dialogReport.setCancelable(false);
            dialogReport.setCanceledOnTouchOutside(false);
            dialogReport.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            final EditText edit_reportNote = (EditText) dialogReport.findViewById(R.id.edit_reportNote);
            Button btn_submit = (Button) dialogReport.findViewById(R.id.btn_submit);
            TextView txt_reportCancel = (TextView) dialogReport.findViewById(R.id.txt_cancel);
            final TextView txt_errorReport = (TextView) dialogReport.findViewById(R.id.txt_errorReport);

            edit_reportNote.addTextChangedListener(new TextWatcher() {

                @Override
                public void onTextChanged(CharSequence s, int start,
                                          int before, int count) {

                }

                @Override
                public void beforeTextChanged(CharSequence s, int start,
                                              int count, int after) {

                }

                @Override
                public void afterTextChanged(Editable s) {

                    // Clears the empty-note error as soon as any text is typed.
                    if (edit_reportNote.getText().toString().length() > 0) {
                        txt_errorReport.setVisibility(View.GONE);
                        txt_errorReport.setText("");
                    }
                }
            });
            btn_submit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // An empty note never reaches the server; the error text is shown instead.
                    if (TextUtils.isEmpty(edit_reportNote.getText().toString())) {
                        txt_errorReport.setVisibility(View.VISIBLE);
                        txt_errorReport.setText(context.getResources().getString(R.string.quesReportError));
                    } else {
                        //logic to add flag
                        String insertFlag = "{" +
                                "\"testId\":\"" + testId + "\"," +
                                "\"flagMsg\":\"" + Base64.encodeToString(edit_reportNote.getText().toString().getBytes(), Base64.NO_WRAP) + "\"," +
                                "\"attemptNumber\":\"" + attemptCount + "\"," +
                                "\"quesId\":\"" + quesId + "\"}";

                        // The flag note is sent Base64 with NO_WRAP so line breaks or quotes in it
                        // cannot break the hand-built JSON string.
                        String insertFlag_requestString = Utils.getRequestDataString(context, "TEMbl", "insertFlag", insertFlag);
                        // The raw, unencoded note is passed on so it can be shown in the comment
                        // card after success.
                        callInsertFlag(insertFlag_requestString, dialogReport, cardYourComment, txt_yourComment, edit_reportNote.getText().toString(), quesId);
                    }
                }
            });

            txt_reportCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialogReport.cancel();
                    dialogReport.dismiss();
                }
            });

            dialogReport.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void callInsertFlag(String csvString, Dialog dialogReport, CardView cardYourComment, TextView txt_yourComment, String comment, int quesId) {
        try {
            // With no network nothing happens: no progress dialog, no message, and the dialog
            // stays open.
            if (Utils.networkAvailable(context)) {
                ((SolutionReportPager) context).showProgressDialog();

                Call<InsertFlagPojo> call = ThinkSaasServices.getInstance().getServiceInstanceWithOutHeader(context).insertFlag(csvString);
                call.enqueue(new Callback<InsertFlagPojo>() {
                    @Override
                    public void onResponse(@NonNull Call<InsertFlagPojo> call, @NonNull Response<InsertFlagPojo> response) {
                        try {
                            ((SolutionReportPager) context).dismissProgressDialog();
                            InsertFlagPojo responseModel = response.body();
                            // Success is only recognised by this exact result text, ignoring case;
                            // any other reply leaves the dialog open with no message.
                            if (responseModel != null && responseModel.getResult().equalsIgnoreCase("Successfully Submit")) {
                                // The server sends a fresh access token with each success, and it
                                // replaces the stored one.
                                AppPreferenceManager.getInstance(context).saveString("ACCESS_TOKEN", responseModel.getACCESS_TOKEN());
                                cardYourComment.setVisibility(View.VISIBLE);
                                txt_yourComment.setText(comment);
                                dialogReport.dismiss();
                                dialogReport.cancel();
                                // img_flag points at whichever flag icon was set last, and after a
                                // flag it is locked so the same question cannot be flagged twice.
                                img_flag.setImageResource(R.mipmap.img_flaged);
                                img_flag.setClickable(false);
                                img_flag.setOnClickListener(null);
                                // The id is stored as a string, so later lookups have to compare
                                // against String.valueOf of the question id.
                                flagStatusarray.add(String.valueOf(quesId));
                                flagMsgArray.add(comment);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(@NonNull Call<InsertFlagPojo> call, @NonNull Throwable t) {
                        t.printStackTrace();
                        ((SolutionReportPager) context).dismissProgressDialog();
                        // Only timeouts and unknown hosts lead to the no-internet screen; other
                        // failures just close the progress dialog.
                        if ((t instanceof SocketTimeoutException) || (t instanceof UnknownHostException)) {
                            ((SolutionReportPager) context).gotoActivity(NoInternetActivity.class, 1501);
                        }

                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /* ---------- PLAY VIDEO ------------*/
    private void playVideo(String videoLink) {
        try {
            // More than one display means the screen is being mirrored
            if (DisplayManagerCompat.getInstance(context).getDisplays().length <= 1) {
                Intent i = new Intent(context, VideoPlayerActivity.class);
                i.putExtra("videoLink", videoLink);
                context.startActivity(i);
            } else {
                Utils.showAlertDialog(context, "Screen Mirroring is detected! Please disable first to see the video.");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // Each page's object is its root view, so the pager matches pages by identity.
        return view == object;
    }
}
