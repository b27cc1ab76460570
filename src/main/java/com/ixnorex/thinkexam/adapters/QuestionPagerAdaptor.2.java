package com.ixnorex.thinkexam.adapters;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.PagerAdapter;

import com.ahmadnemati.clickablewebview.ClickableWebView;
import com.ixnorex.thinkexam.R;
import com.ixnorex.thinkexam.activities.TestPager;
import com.ixnorex.thinkexam.activities.TestPagerForSampleTypeTest;
import com.ixnorex.thinkexam.helper.AppPreferenceManager;
import com.ixnorex.thinkexam.helper.DBHelper;
import com.ixnorex.thinkexam.helper.Utils;
import com.ixnorex.thinkexam.pojos.InstituteUrlResponse;
import com.ixnorex.thinkexam.pojos.OptionObject;
import com.ixnorex.thinkexam.pojos.QuestionObject;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Pager adapter that builds one question page per position, laying out up to eight answer options,
 * each row backed by a WebView for its HTML. It also listens for clicks on the option rows itself.
 */
public class QuestionPagerAdaptor extends PagerAdapter implements View.OnClickListener {

    private Context context;
    private ArrayList<QuestionObject> questionObjectArrayList;
    private DBHelper mydb;
    private String instructionResponse;

    /**
     * Bridge exposed to each option WebView under the name "Android". Script inside the option
     * HTML can forward a tap to the option row, because the WebView itself takes the touch.
     */
    public class WebAppInterface {
        Context mContext;
        WebView web;
        LinearLayout clickTarget;

        WebAppInterface(Context c, WebView webView, LinearLayout click) {
            mContext = c;
            web = webView;
            clickTarget = click;
        }

        /**
         * JavaScript interface calls arrive on a background thread, so the click is posted to the
         * UI thread before performClick runs. The message argument is ignored; only the call
         * itself matters.
         */
        @JavascriptInterface
        public void showToast(String toast) {
            ((AppCompatActivity) context).runOnUiThread(() ->  clickTarget.performClick());
        }
    }

    /**
     * Maps a letter "a" to "h", trimmed and in any case, to 1 to 8. Any other input gives 0.
     */
    private int gettagnumberfromalphabet(String alpha){
        int a = 0;
        if(alpha.trim().equalsIgnoreCase("a")){
            a = 1;
        }
        else if(alpha.trim().equalsIgnoreCase("b")){
            a = 2;
        }
        else if(alpha.trim().equalsIgnoreCase("c")){
            a = 3;
        }
        else if(alpha.trim().equalsIgnoreCase("d")){
            a = 4;
        }
        else if(alpha.trim().equalsIgnoreCase("e")){
            a = 5;
        }
        else if(alpha.trim().equalsIgnoreCase("f")){
            a = 6;
        }
        else if(alpha.trim().equalsIgnoreCase("g")){
            a = 7;
        }
        else if(alpha.trim().equalsIgnoreCase("h")){
            a = 8;
        }
        return a;
    }


    /**
     * Builds the page for a question with up to eight selectable options. A question's page
     * number, its marks and calculator visibility come from instructionResponse and the question
     * list. Any earlier answer is read back from the database and re-marked.
     */
    public View multipleResponse_5_View( ViewGroup container, final int position) {
        String showoption = null;
        String showmarks = null;
        String template = null;

        View itemView;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        itemView = inflater.inflate(R.layout.viewpager_items_qt5, container, false);

        // code to paint the background watermark
        InstituteUrlResponse.waterMrkObject waterMrkObject = AppPreferenceManager.getInstance(context).getWaterMarkObject("watermark_key");
        // The watermark is painted only when its publish flag is "1". The image is a Base64 string
        // kept in preferences.
        if (waterMrkObject.getPublish().trim().equalsIgnoreCase("1")) {
            LinearLayout mainLayout = itemView.findViewById(R.id.qt5_main_ll);
            byte[] encodeByte = Base64.decode(AppPreferenceManager.getInstance(context).getString("watermarkBase64Image", ""), Base64.DEFAULT);
            Bitmap bitmap = BitmapFactory.decodeByteArray(encodeByte, 0, encodeByte.length);
            BitmapDrawable drawable = new BitmapDrawable(Resources.getSystem(), bitmap);

            // A repeat value of "0" tiles the bitmap in both directions. Any other value leaves it
            // as a single drawable stretched to the background.
            if (waterMrkObject.getRepeat().trim().equalsIgnoreCase("0")) {
                drawable.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
            }
            mainLayout.setBackground(drawable);
        }

        View questionmarksline = itemView.findViewById(R.id.questionmarksline);
        LinearLayout questionmarksll = itemView.findViewById(R.id.questionmarksll);

        // code to read the marks, template and option shuffle settings
        try {
            // The instruction response must hold "testSetting.data" with showMarks and
            // settingConfig, and "instruction.data" with template.
            JSONObject jsnobject = new JSONObject(instructionResponse);

            JSONObject jsonObject2 = jsnobject.getJSONObject("testSetting");
            JSONObject jsonObject3 = jsonObject2.getJSONObject("data");
            showmarks = jsonObject3.getString("showMarks");

            JSONObject jsonObject5 = jsnobject.getJSONObject("instruction");
            JSONObject jsonObject6 = jsonObject5.getJSONObject("data");
            template = jsonObject6.getString("template");

            // The "settingConfig" value is split on '#', and its second field is the option
            // shuffle flag. A value with no '#' throws here, because strmode[1] does not exist.
            String[] strmode = jsonObject3.getString("settingConfig").split("#");
            showoption = strmode[1].trim();
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        // When the JSON cannot be parsed, showmarks, template and showoption stay null, and the
        // first use of any of them throws. These three settings must therefore be present in
        // instructionResponse.
        if (showmarks.trim().equalsIgnoreCase("0")) {
            // A showMarks value of "0" hides the marks row and its divider. Any other value shows
            // them.
            questionmarksline.setVisibility(View.GONE);
            questionmarksll.setVisibility(View.GONE);
        } else {
            questionmarksline.setVisibility(View.VISIBLE);
            questionmarksll.setVisibility(View.VISIBLE);
        }

        TextView txt_ques_no = itemView.findViewById(R.id.qnnotxt);
        // The counter is 1-based, so position 2 of 10 questions reads "3/10".
        txt_ques_no.setText((position + 1) + "/" + questionObjectArrayList.size());

        // code to set ROBOTO FONT
        TextView txtQuesno = itemView.findViewById(R.id.txt_ques_no);
        TextView txt_ques_marks = itemView.findViewById(R.id.txt_ques_marks);
        Utils.setRobotoRegularFont(context, txtQuesno);
        Utils.setRobotoRegularFont(context, txt_ques_marks);

        TextView rightmarks = itemView.findViewById(R.id.right_marks);
        rightmarks.setText(questionObjectArrayList.get(position).getRIGHT_MARKS());
        Utils.setRobotoBoldFont(context, rightmarks);
        TextView wrongmarks = itemView.findViewById(R.id.wrong_marks);
        wrongmarks.setText(questionObjectArrayList.get(position).getWRONG_MARKS());
        Utils.setRobotoBoldFont(context, wrongmarks);

        View calculatorline = itemView.findViewById(R.id.calculatorline);
        final ImageView calculatorimg = itemView.findViewById(R.id.calculatorimg);

        // Only template "2" shows the calculator button and its divider.
        if (template.trim().equalsIgnoreCase("2")) {
            calculatorline.setVisibility(View.VISIBLE);
            calculatorimg.setVisibility(View.VISIBLE);
        } else {
            calculatorline.setVisibility(View.GONE);
            calculatorimg.setVisibility(View.GONE);
        }

        LinearLayout crdview_essay = itemView.findViewById(R.id.crdview_essay);

        ClickableWebView essaywebview = itemView.findViewById(R.id.essaywebview);
        essaywebview.getSettings().setJavaScriptEnabled(true);
        // Taps inside the essay and question WebViews are passed with their source to
        // Utils.getImageSource, so embedded images can be opened.
        essaywebview.setOnWebViewClickListener(src -> Utils.getImageSource(src, context));

        ClickableWebView questionwebview = itemView.findViewById(R.id.questionwebview);
        questionwebview.getSettings().setJavaScriptEnabled(true);
        questionwebview.setOnWebViewClickListener(src -> Utils.getImageSource(src, context));

        // options layout
        LinearLayout ll_option1 = itemView.findViewById(R.id.ll_option1);
        // All eight rows start hidden. Only the slots that get an option are made visible below,
        // so unused slots never show.
        ll_option1.setVisibility(View.GONE);
        ll_option1.setOnClickListener(this);
        ImageView option1_checkbox = itemView.findViewById(R.id.option1_checkbox);
        // Every checkbox starts with tag 100 before any saved selection is applied.
        option1_checkbox.setTag(100);

        LinearLayout ll_option2 = itemView.findViewById(R.id.ll_option2);

        ll_option2.setVisibility(View.GONE);
        ll_option2.setOnClickListener(this);
        ImageView option2_checkbox = itemView.findViewById(R.id.option2_checkbox);
        option2_checkbox.setTag(100);

        LinearLayout ll_option3 = itemView.findViewById(R.id.ll_option3);
        ll_option3.setVisibility(View.GONE);
        ll_option3.setOnClickListener(this);
        ImageView option3_checkbox = itemView.findViewById(R.id.option3_checkbox);
        option3_checkbox.setTag(100);

        LinearLayout ll_option4 = itemView.findViewById(R.id.ll_option4);
        ll_option4.setVisibility(View.GONE);
        ll_option4.setOnClickListener(this);
        ImageView option4_checkbox = itemView.findViewById(R.id.option4_checkbox);
        option4_checkbox.setTag(100);


        LinearLayout ll_option5 = itemView.findViewById(R.id.ll_option5);
        ll_option5.setVisibility(View.GONE);
        ll_option5.setOnClickListener(this);
        ImageView option5_checkbox = itemView.findViewById(R.id.option5_checkbox);
        option5_checkbox.setTag(100);

        LinearLayout ll_option6 = itemView.findViewById(R.id.ll_option6);
        ll_option6.setVisibility(View.GONE);
        ll_option6.setOnClickListener(this);
        ImageView option6_checkbox = itemView.findViewById(R.id.option6_checkbox);
        option6_checkbox.setTag(100);

        LinearLayout ll_option7 = itemView.findViewById(R.id.ll_option7);
        ll_option7.setVisibility(View.GONE);
        ll_option7.setOnClickListener(this);
        ImageView option7_checkbox = itemView.findViewById(R.id.option7_checkbox);
        option7_checkbox.setTag(100);

        LinearLayout ll_option8 = itemView.findViewById(R.id.ll_option8);
        ll_option8.setVisibility(View.GONE);
        ll_option8.setOnClickListener(this);
        ImageView option8_checkbox = itemView.findViewById(R.id.option8_checkbox);
        option8_checkbox.setTag(100);

        // code to enable javascript in the option views
        WebView option1webview = itemView.findViewById(R.id.option1_webview);
        option1webview.getSettings().setJavaScriptEnabled(true);
        // Each option WebView gets its own bridge bound to its own row, so a script call selects
        // the matching option and not another.
        option1webview.addJavascriptInterface(new WebAppInterface(context, option1webview, ll_option1), "Android");

        WebView option2webview = itemView.findViewById(R.id.option2_webview);
        option2webview.getSettings().setJavaScriptEnabled(true);
        option2webview.addJavascriptInterface(new WebAppInterface(context, option2webview, ll_option2), "Android");

        WebView option3webview = itemView.findViewById(R.id.option3_webview);
        option3webview.getSettings().setJavaScriptEnabled(true);
        option3webview.addJavascriptInterface(new WebAppInterface(context, option3webview, ll_option3), "Android");

        WebView option4webview = itemView.findViewById(R.id.option4_webview);
        option4webview.getSettings().setJavaScriptEnabled(true);
        option4webview.addJavascriptInterface(new WebAppInterface(context, option4webview, ll_option4), "Android");

        WebView option5webview = itemView.findViewById(R.id.option5_webview);
        option5webview.getSettings().setJavaScriptEnabled(true);
        option5webview.addJavascriptInterface(new WebAppInterface(context, option5webview, ll_option5), "Android");

        WebView option6webview = itemView.findViewById(R.id.option6_webview);
        option6webview.getSettings().setJavaScriptEnabled(true);
        option6webview.addJavascriptInterface(new WebAppInterface(context, option6webview, ll_option6), "Android");

        WebView option7webview = itemView.findViewById(R.id.option7_webview);
        option7webview.getSettings().setJavaScriptEnabled(true);
        option7webview.addJavascriptInterface(new WebAppInterface(context, option7webview, ll_option7), "Android");

        WebView option8webview = itemView.findViewById(R.id.option8_webview);
        option8webview.getSettings().setJavaScriptEnabled(true);
        option8webview.addJavascriptInterface(new WebAppInterface(context, option8webview, ll_option8), "Android");

        // An ESSAY_ID of "0" means the question has no essay passage, and the essay card is
        // hidden.
        if (questionObjectArrayList.get(position).getESSAY_ID().equalsIgnoreCase("0")) {
            crdview_essay.setVisibility(View.GONE);
        } else {
            crdview_essay.setVisibility(View.VISIBLE);
            setHtmlinWebView(essaywebview, questionObjectArrayList.get(position).getEASSY_DETAILS());
        }

        // code to set the html in webviews
        setHtmlinWebView(questionwebview, questionObjectArrayList.get(position).getQUESTION_TEXT());

        // Options are collected in letter order a to h, skipping empty ones. Each keeps its letter
        // so it can be traced after shuffling.
        ArrayList<OptionObject> arrayList = new ArrayList<>();

        if (!questionObjectArrayList.get(position).getOPT1().isEmpty()) {
            OptionObject optionObject = new OptionObject();
            optionObject.setOptionText(questionObjectArrayList.get(position).getOPT1());
            optionObject.setOptionAlphabet("a");
            arrayList.add(optionObject);
        }

        if (!questionObjectArrayList.get(position).getOPT2().isEmpty()) {
            OptionObject optionObject = new OptionObject();
            optionObject.setOptionText(questionObjectArrayList.get(position).getOPT2());
            optionObject.setOptionAlphabet("b");
            arrayList.add(optionObject);
        }

        if (!questionObjectArrayList.get(position).getOPT3().isEmpty()) {
            OptionObject optionObject = new OptionObject();
            optionObject.setOptionText(questionObjectArrayList.get(position).getOPT3());
            optionObject.setOptionAlphabet("c");
            arrayList.add(optionObject);
        }

        if (!questionObjectArrayList.get(position).getOPT4().isEmpty()) {
            OptionObject optionObject = new OptionObject();
            optionObject.setOptionText(questionObjectArrayList.get(position).getOPT4());
            optionObject.setOptionAlphabet("d");
            arrayList.add(optionObject);
        }

        if (!questionObjectArrayList.get(position).getOPT5().isEmpty()) {
            OptionObject optionObject = new OptionObject();
            optionObject.setOptionText(questionObjectArrayList.get(position).getOPT5());
            optionObject.setOptionAlphabet("e");
            arrayList.add(optionObject);
        }

        if (!questionObjectArrayList.get(position).getOPT6().isEmpty()) {
            OptionObject optionObject = new OptionObject();
            optionObject.setOptionText(questionObjectArrayList.get(position).getOPT6());
            optionObject.setOptionAlphabet("f");
            arrayList.add(optionObject);
        }

        if (!questionObjectArrayList.get(position).getOPT7().isEmpty()) {
            OptionObject optionObject = new OptionObject();
            optionObject.setOptionText(questionObjectArrayList.get(position).getOPT7());
            optionObject.setOptionAlphabet("g");
            arrayList.add(optionObject);
        }

        if (!questionObjectArrayList.get(position).getOPT8().isEmpty()) {
            OptionObject optionObject = new OptionObject();
            optionObject.setOptionText(questionObjectArrayList.get(position).getOPT8());
            optionObject.setOptionAlphabet("h");
            arrayList.add(optionObject);
        }

        // Shuffling happens after all options are collected and before any slot is filled. Each
        // option object carries its own letter, so the letter stays paired with its text after
        // reordering.
        if (showoption.equalsIgnoreCase("1")) {
            // The seed comes from the clock, so each time this page is built the options can
            // appear in a new order. The saved answer is restored by tag, not by slot.
            long seed = System.nanoTime();
            Collections.shuffle(arrayList, new Random(seed));
        }

        // Slot N is filled only when OPTn is non-empty, and it then reads arrayList.get(N - 1).
        // This relies on the non-empty options running in an unbroken sequence from OPT1. If that
        // holds, slot count equals list size and every index stays in range.
        if (!questionObjectArrayList.get(position).getOPT1().isEmpty()) {
            setHtmlinWebView(option1webview, arrayList.get(0).getOptionText());
            // The row tag is the page number, then "9108", then the original letter index of the
            // option shown in this slot. For example, on position 2 a shown option that was
            // originally "a" gets tag "391081". Because the tag keeps the original letter, a saved
            // answer can be matched back to its row whatever order the shuffle produced.
            ll_option1.setTag((position + 1) + "9108" + gettagnumberfromalphabet(arrayList.get(0).getOptionAlphabet()));
            ll_option1.setVisibility(View.VISIBLE);
        }
        if (!questionObjectArrayList.get(position).getOPT2().isEmpty()) {
            setHtmlinWebView(option2webview, arrayList.get(1).getOptionText());
            ll_option2.setTag((position + 1) + "9108" + gettagnumberfromalphabet(arrayList.get(1).getOptionAlphabet()));
            ll_option2.setVisibility(View.VISIBLE);
        }
        if (!questionObjectArrayList.get(position).getOPT3().isEmpty()) {
            setHtmlinWebView(option3webview, arrayList.get(2).getOptionText());
            ll_option3.setTag((position + 1) + "9108" + gettagnumberfromalphabet(arrayList.get(2).getOptionAlphabet()));
            ll_option3.setVisibility(View.VISIBLE);
        }
        if (!questionObjectArrayList.get(position).getOPT4().isEmpty()) {
            setHtmlinWebView(option4webview, arrayList.get(3).getOptionText());
            ll_option4.setTag((position + 1) + "9108" + gettagnumberfromalphabet(arrayList.get(3).getOptionAlphabet()));
            ll_option4.setVisibility(View.VISIBLE);
        }
        if (!questionObjectArrayList.get(position).getOPT5().isEmpty()) {
            setHtmlinWebView(option5webview, arrayList.get(4).getOptionText());
            ll_option5.setTag((position + 1) + "9108" + gettagnumberfromalphabet(arrayList.get(4).getOptionAlphabet()));
            ll_option5.setVisibility(View.VISIBLE);
        }
        if (!questionObjectArrayList.get(position).getOPT6().isEmpty()) {
            setHtmlinWebView(option6webview, arrayList.get(5).getOptionText());
            ll_option6.setTag((position + 1) + "9108" + gettagnumberfromalphabet(arrayList.get(5).getOptionAlphabet()));
            ll_option6.setVisibility(View.VISIBLE);
        }
        if (!questionObjectArrayList.get(position).getOPT7().isEmpty()) {
            setHtmlinWebView(option7webview, arrayList.get(6).getOptionText());
            ll_option7.setTag((position + 1) + "9108" + gettagnumberfromalphabet(arrayList.get(6).getOptionAlphabet()));
            ll_option7.setVisibility(View.VISIBLE);
        }
        if (!questionObjectArrayList.get(position).getOPT8().isEmpty()) {
            setHtmlinWebView(option8webview, arrayList.get(7).getOptionText());
            ll_option8.setTag((position + 1) + "9108" + gettagnumberfromalphabet(arrayList.get(7).getOptionAlphabet()));
            ll_option8.setVisibility(View.VISIBLE);
        }

        // code to check which option is selected
        String selectedAnswer_Response = mydb.getSingleTestData(questionObjectArrayList.get(position).getID_PRIMARY()).getSTUDENT_ANSWER_RESPONSE();
        selectedAnswer_Response = selectedAnswer_Response.trim();
        // The stored response is searched for each letter a to h. A response such as "ac" marks
        // both the original "a" and the original "c" rows, wherever the shuffle placed them. An
        // empty response marks nothing.
        if ((selectedAnswer_Response.contains("a"))) {
            // The lookup uses the same tag format as the slot setup, so it finds the row showing
            // that original option rather than the row in slot 1.
            ll_option1 = itemView.findViewWithTag((position + 1) + "9108" + gettagnumberfromalphabet("a"));
            setselectedoptionView_5(ll_option1);
        }
        if ((selectedAnswer_Response.contains("b"))) {
            ll_option2 = itemView.findViewWithTag((position + 1) + "9108" + gettagnumberfromalphabet("b"));
            setselectedoptionView_5(ll_option2);
        }
        if ((selectedAnswer_Response.contains("c"))) {
            ll_option3 = itemView.findViewWithTag((position + 1) + "9108" + gettagnumberfromalphabet("c"));
            setselectedoptionView_5(ll_option3);
        }
        if ((selectedAnswer_Response.contains("d"))) {
            ll_option4 = itemView.findViewWithTag((position + 1) + "9108" + gettagnumberfromalphabet("d"));
            setselectedoptionView_5(ll_option4);
        }
        if ((selectedAnswer_Response.contains("e"))) {
            ll_option5 = itemView.findViewWithTag((position + 1) + "9108" + gettagnumberfromalphabet("e"));
            setselectedoptionView_5(ll_option5);
        }
        if ((selectedAnswer_Response.contains("f"))) {
            ll_option6 = itemView.findViewWithTag((position + 1) + "9108" + gettagnumberfromalphabet("f"));
            setselectedoptionView_5(ll_option6);
        }
        if ((selectedAnswer_Response.contains("g"))) {
            ll_option7 = itemView.findViewWithTag((position + 1) + "9108" + gettagnumberfromalphabet("g"));
            setselectedoptionView_5(ll_option7);
        }
        if ((selectedAnswer_Response.contains("h"))) {
            ll_option8 = itemView.findViewWithTag((position + 1) + "9108" + gettagnumberfromalphabet("h"));
            setselectedoptionView_5(ll_option8);
        }

        // The calculator is opened through whichever of the two test activities hosts the pager.
        // Any other host ignores the tap.
        calculatorimg.setOnClickListener(v -> {
            if (context instanceof TestPager) {
                ((TestPager) context).showCalculator();
            }
            if (context instanceof TestPagerForSampleTypeTest) {
                ((TestPagerForSampleTypeTest) context).showCalculator();
            }
        });
        // PagerAdapter expects the page to be added to the container before it is returned from
        // instantiation.
        container.addView(itemView);
        return itemView;
    }
}
