package com.ixnorex.thinkexam.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.util.Base64;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.PagerAdapter;
import com.ixnorex.thinkexam.R;
import com.ixnorex.thinkexam.helper.AppPreferenceManager;
import com.ixnorex.thinkexam.helper.DBHelper;
import com.ixnorex.thinkexam.helper.FilePath;
import com.ixnorex.thinkexam.helper.ThinkSaasServices;
import com.ixnorex.thinkexam.helper.Utils;
import com.ixnorex.thinkexam.pojos.QuestionObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class QuestionPagerAdaptor extends PagerAdapter implements View.OnClickListener {

    private DBHelper mydb;
    private Context context;
    private ArrayList<QuestionObject> questionObjectArrayList;
    private int GlobalPosition = 0;
    private String attemptNumber;
    private TextView txtViewReset_qt10;
    private TextView txtphoto_browse_qt10;
    public static boolean isComeFromImageBrowse = false;
    private ImageView imageView_qt10;
    private TextView txtView_qt10;
    private QuestionObject ques1;


    // Option tags have the form "<question number>9108<digit>"
    private void singledigit_9_clicked(View v) {
        String str = v.getTag().toString().trim();
        String[] tags = str.split("9108");
        // Tags look like "391085": the part before "9108" is the 1-based question number (3 maps
        // to index 2) and the part after it is the digit that was tapped (5).
        QuestionObject question_obj = questionObjectArrayList.get(Integer.parseInt(tags[0]) - 1);
        // Walks all ten digit tags so that exactly one option ends up highlighted and the other
        // nine are reset.
        for (int x = 0; x <= 9; x++) {
            String tagg = tags[0] + "9108" + x;
            if (tagg.equalsIgnoreCase(str)) {
                // The stored response decides whether this tap selects or deselects. Tapping the
                // digit that is already saved clears the answer.
                String previous_selected_id = mydb.getSingleTestData(question_obj.getID_PRIMARY()).getSTUDENT_ANSWER_RESPONSE().trim();
                String current_selected_id = tags[1];
                // The tag matches v's own tag, so this resolves to the tapped view itself.
                TextView option = v.findViewWithTag(str);
                String selected_ans = tags[1];
                if (current_selected_id.equalsIgnoreCase(previous_selected_id)) {
                    option.setBackground(context.getResources().getDrawable(R.drawable.singledigit_options_circular_unselected_bg));
                    option.setTextColor(Color.parseColor("#0163C6"));
                    // An empty string is saved as the response, which means the question has no
                    // answer.
                    selected_ans = "";
                } else {
                    option.setBackground(context.getResources().getDrawable(R.drawable.singledigit_options_circular_selected_bg));
                    option.setTextColor(Color.parseColor("#FFFFFF"));
                }
                mydb.updateTestData(question_obj.getID_PRIMARY(), selected_ans);
            } else {
                // The ten options sit in nested rows, so the other options are looked up from the
                // grandparent layout rather than the tapped view's row.
                LinearLayout par = (LinearLayout) ((LinearLayout) v.getParent()).getParent();
                TextView optionelse = par.findViewWithTag(tagg);
                // A digit may have no option view in this layout. Such tags are skipped.
                if (optionelse
                        != null) {
                    optionelse.setBackground(context.getResources().getDrawable(R.drawable.singledigit_options_circular_unselected_bg));
                    optionelse.setTextColor(Color.parseColor("#0163C6"));
                }
            }
        }
    }


    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // -1 is Activity.RESULT_OK. Cancelled picks and other request codes are ignored.
        if (resultCode == -1 && requestCode == 2) {

            if (data == null) {
                return;
            }

            try {
                Uri uri = data.getData();
                if (uri == null) {
                    Toast.makeText(context, context.getString(R.string.fileAttach_error), Toast.LENGTH_LONG).show();
                    return;
                }
                String filePath1 = FilePath.getPath(context, uri);
                if (filePath1 == null || filePath1.equals("")) {
                    Toast.makeText(context, context.getString(R.string.fileAttach_error), Toast.LENGTH_LONG).show();
                    return;
                }

                File file = new File(filePath1);
                // The limit is 1 MiB (1,048,576 bytes). A file of exactly that size is rejected.
                if (file.length() < ((1024 * 1024))) {


                    // The name is everything after the last "/", and the type is everything after
                    // the last ".". A name with no dot yields the whole name as its type, matches
                    // neither branch, and is saved with an empty encoding.
                    String fileNameTimeStamp = filePath1.substring(filePath1.lastIndexOf("/") + 1);
                    String filetype = fileNameTimeStamp.substring(fileNameTimeStamp.lastIndexOf(".") + 1);
                    String encoded = "";
                    if (filetype.equalsIgnoreCase("pdf")) {
                        // PDFs are stored as the raw file in base64, with a placeholder icon
                        // shown.
                        encoded = Utils.getBase64FromPath(filePath1);
                        imageView_qt10.setImageResource(R.mipmap.pdf);

                    } else if (filetype.equalsIgnoreCase("png") || filetype.equalsIgnoreCase("jpg") || filetype.equalsIgnoreCase("jpeg")) {
                        InputStream is = new FileInputStream(file);
                        Bitmap bm1 = BitmapFactory.decodeStream(is);
                        ByteArrayOutputStream baos = new ByteArrayOutputStream();
                        // Images, including PNGs, are re-encoded as JPEG at quality 50 before
                        // base64 to shrink the stored and uploaded payload.
                        bm1.compress(Bitmap.CompressFormat.JPEG, 50, baos);
                        byte[] byteArrayImage = baos.toByteArray();

                        // NO_WRAP keeps the base64 on one line so it can sit inside a JSON string
                        // value.
                        encoded = new String(Base64.encode(byteArrayImage, Base64.NO_WRAP));

                        imageView_qt10.setImageBitmap(bm1);
                    }

                    txtView_qt10.setText(fileNameTimeStamp);
                    // "i" is saved as the response marker for this question, and the file data
                    // itself goes into the subjective answer columns.
                    mydb.updateTestData(ques1.getID_PRIMARY(), "i");
                    mydb.updateTestDataSubjectiveAns(ques1.getID_PRIMARY(), encoded, fileNameTimeStamp);

                    // Only image-type questions are uploaded right away. Other questions keep the
                    // attachment locally.
                    if (ques1.getIS_IMAGE_TYPE().equalsIgnoreCase("1")) {

                        String testID = "";
                        String slno = "";
                        String typ = "";
                        String imageFile = "";
                        String fileusername = "";

                        // The serial number sent is 1-based, so page 0 is sent as "1".
                        slno = String.valueOf(GlobalPosition + 1);
                        testID = ques1.getTEST_ID();
                        typ = ques1.getIS_IMAGE_TYPE();
                        imageFile = encoded;
                        fileusername = fileNameTimeStamp;

                        String json = "{"

                                + "\"" + "testId" + "\":\""
                                + testID + "\","

                                + "\"" + "serialNo" + "\":\""
                                + slno + "\","

                                + "\"" + "isImageType" + "\":\""
                                + typ + "\","

                                + "\"" + "imageFile" + "\":\""
                                + imageFile + "\","

                                + "\"" + "imageFileName" + "\":\""
                                + fileusername + "\","
                                + "\"" + "currentAttemptCount" + "\":\""
                                + attemptNumber + "\""


                                + "}";

                        json = Utils.getRequestDataString(context, "TEMbl", "saveSubjectiveResponse", json);
                        callSubjectiveResponse(json);

                    }

                    // These steps run only after a successful attach. An oversized file leaves the
                    // browse control visible and the reset control hidden.
                    isComeFromImageBrowse = false;
                    txtphoto_browse_qt10.setVisibility(View.GONE);
                    txtViewReset_qt10.setVisibility(View.VISIBLE);
                } else {
                    Toast.makeText(context, context.getString(R.string.fileSize_error), Toast.LENGTH_SHORT).show();
                    return;

                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Offline calls are dropped without a retry. The attachment remains in the local database
     * only.
     */
    private void callSubjectiveResponse(String json) {
        if (Utils.networkAvailable(context)) {
            ThinkSaasServices service = ThinkSaasServices.getInstance();
            Call<String> call = service.getServiceInstanceWithOutHeader(context).saveSubjectiveResponse(json);
            call.enqueue(new Callback<String>() {
                @Override
                public void onResponse(Call<String> call, Response<String> response) {
                    String fullResponse = response.body();
                    if (fullResponse != null) {
                        try {
                            JSONObject resObj = new JSONObject(fullResponse);
                            String result = resObj.getString("result");
                            if (result.trim().equalsIgnoreCase("success")) {
                                // A successful save returns a fresh token, which replaces the
                                // stored one for later requests.
                                String ACCESS_TOKEN = resObj.getString("ACCESS_TOKEN");
                                AppPreferenceManager.getInstance(context).saveString("ACCESS_TOKEN", ACCESS_TOKEN);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }

                }

                @Override
                public void onFailure(Call<String> call, Throwable t) {
                    t.printStackTrace();

                }
            });

        }

    }


    public void setHtmlinWebView(WebView webView, String description) {
        try {
            // Wrapping the content in a clickable div routes any tap inside the page to
            // Android.showToast. That call forwards the tap to the native layout, because a
            // WebView would otherwise consume touches.
            description = "<div onClick=\"showAndroidToast('Hello Android!')\" >" + description + "</div>\n" +
                    "\n" +
                    "<script type=\"text/javascript\">\n" +
                    "    function showAndroidToast(toast) {\n" +
                    "        Android.showToast(toast);\n" +
                    "    }\n" +
                    "</script>";
            // Inline math is delimited by $...$ or \(...\). The MathJax status messages are
            // hidden.
            String str = "<script type=\"text/x-mathjax-config\">  MathJax.Hub.Config({extensions: [\"tex2jax.js\"],messageStyle:\"none\",jax: [\"input/TeX\",\"output/HTML-CSS\"],tex2jax: {inlineMath: [['$','$'],['\\\\(','\\\\)']]}});</script><script type=\"text/javascript\" async src=\"https://cdnjs.cloudflare.com/ajax/libs/mathjax/2.7.1/MathJax.js?config=TeX-AMS-MML_HTMLorMML-full\"></script></head><body>";
            webView.loadDataWithBaseURL("", str + description + "</body></html>",
                    "text/html; charset=UTF-8", null, "");
            webView.setBackgroundColor(Color.TRANSPARENT);
            webView.setLayerType(WebView.LAYER_TYPE_HARDWARE, null);
            // Consuming long presses and disabling haptics suppresses the text-selection and copy
            // menu on question content.
            webView.setOnLongClickListener(v -> true);
            webView.setLongClickable(false);
            webView.setHapticFeedbackEnabled(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Pages are added as their own views, so the key object and the view are the same
        // instance.
        return view == object;
    }

    public class WebAppInterface {
        Context mContext;
        WebView web;
        LinearLayout clickTarget;

        WebAppInterface(Context c, WebView ww, LinearLayout clk) {
            mContext = c;
            web = ww;
            clickTarget = clk;
        }

        /**
         * JavaScript-bridge calls arrive on a background thread, so the click is posted to the UI
         * thread. The toast text is ignored, and the outer context must be an AppCompatActivity.
         */
        @JavascriptInterface
        public void showToast(String toast) {
            ((AppCompatActivity) context).runOnUiThread(new Runnable() {
                public void run() {
                    clickTarget.performClick();
                }
            });
        }
    }
}
