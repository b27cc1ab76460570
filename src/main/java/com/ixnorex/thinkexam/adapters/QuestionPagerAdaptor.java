/*
 * Builds one ViewPager page per exam question and saves each answer to a local database.
 * instantiateItem picks a builder by the question's type code. Each builder applies the watermark
 * and the marks and calculator settings parsed from the instruction JSON, renders the essay,
 * question and options as HTML, and redraws the stored answer. Answer cells carry tags that join
 * the question number, the literal "9108" and a cell index. The adapter is their shared click
 * listener, so onClick recovers the question from the tag and passes the tap to a per-type
 * handler. File answers travel through shared fields that onActivityResult fills once the host
 * forwards the picker result.
 */
package com.ixnorex.thinkexam.adapters;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;
import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;
import com.ahmadnemati.clickablewebview.ClickableWebView;
import com.bumptech.glide.Glide;
import com.google.android.material.textfield.TextInputLayout;
import com.ixnorex.thinkexam.R;
import com.ixnorex.thinkexam.activities.TestPager;
import com.ixnorex.thinkexam.activities.TestPagerForSampleTypeTest;
import com.ixnorex.thinkexam.helper.AppPreferenceManager;
import com.ixnorex.thinkexam.helper.DBHelper;
import com.ixnorex.thinkexam.helper.FilePath;
import com.ixnorex.thinkexam.helper.ThinkSaasServices;
import com.ixnorex.thinkexam.helper.Utils;
import com.ixnorex.thinkexam.pojos.InstituteUrlResponse;
import com.ixnorex.thinkexam.pojos.OptionObject;
import com.ixnorex.thinkexam.pojos.QuestionObject;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;
import org.json.JSONException;
import org.json.JSONObject;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The adapter is also the View.OnClickListener for every answer cell on every page. The identity
 * of a tapped cell travels in its view tag rather than in separate listener objects, so one
 * onClick method serves all question types and all pages.
 */
public class QuestionPagerAdaptor extends PagerAdapter implements View.OnClickListener {

    private static final int PICK_FILE_REQUEST = 2;
    /**
     * Static, so it is shared by every adapter instance. It is set true when a subjective page
     * launches the file picker. It is set false only at the end of onActivityResult, after a file
     * below the size limit has been attached and saved.
     */
    public static boolean isComeFromImageBrowse = false;
    /**
     * Zero-based index of the question whose browse button was tapped last. onActivityResult adds
     * one to it to form the serialNo sent with the upload. Every SubjectiveType_10_View call
     * resets it to 0, and a browse tap sets it again.
     */
    private int GlobalPosition = 0;
    private Context context;
    /**
     * Page index equals list index. Tags are built from position + 1, so every click handler
     * subtracts one when it turns a tag back into an index. Reordering this list after pages exist
     * would make old tags resolve to other questions.
     */
    private ArrayList<QuestionObject> questionObjectArrayList;
    /**
     * Raw instruction JSON, parsed again by every page builder. Each builder reads
     * testSetting.data.showMarks and instruction.data.template. The multiple choice and multiple
     * response builders also read testSetting.data.settingConfig.
     */
    private String instructionResponse;
    /**
     * Passed unchanged as currentAttemptCount in the request bodies for deleting and saving
     * subjective answers.
     */
    private String attemptNumber;
    /**
     * Local store of the student's answers. Every builder reads the saved response by the
     * question's ID_PRIMARY, and every handler writes the new response back through it.
     */
    private DBHelper mydb;

    /**
     * Question targeted by the latest picker launch, reset tap or delete request. onActivityResult
     * uses it to know which record to update, and calldeleteSubjectiveResponse copies it for its
     * callback.
     */
    private QuestionObject ques1;
    /**
     * Views of the subjective page that started the current file operation. SubjectiveType_10_View
     * nulls them on every build. The browse and reset taps point them back at their own page, so a
     * picker result lands in the page that was tapped last.
     */
    private TextView txtView_qt10, txtViewReset_qt10, txtphoto_browse_qt10;
    private ImageView imageView_qt10;

    /**
     * Keeps references to the caller's list and JSON string and opens one DBHelper for the
     * adapter's whole lifetime. Every page and every click handler shares that DBHelper.
     */
    public QuestionPagerAdaptor(Context context, String instructionResponse, ArrayList<QuestionObject> questionObjectArrayList, String attemptNumber) {
        this.context = context;
        this.questionObjectArrayList = questionObjectArrayList;
        this.instructionResponse = instructionResponse;
        this.attemptNumber = attemptNumber;
        mydb = new DBHelper(context);
    }

    @Override
    public int getCount() {
        // One page per question. ViewPager asks for this count and only instantiates positions
        // below it.
        return questionObjectArrayList.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        // ViewPager calls this for the current page and for its neighbours. QUESTION_TYPE is
        // matched case-insensitively against the type codes. The chosen builder inflates and fills
        // the page, adds it to the container and returns it, so the returned view also serves as
        // the page key that isViewFromObject checks.
        final QuestionObject object = questionObjectArrayList.get(position);
        if (object.getQUESTION_TYPE().equalsIgnoreCase("7")) {
            return multipleChoice_7_View(container, position);
        } else if (object.getQUESTION_TYPE().equalsIgnoreCase("5")) {
            return multipleResponse_5_View(container, position);
        } else if (object.getQUESTION_TYPE().equalsIgnoreCase("8")) {
            return TrueFalse_8_View(container, position);
        } else if (object.getQUESTION_TYPE().equalsIgnoreCase("2")) {
            return FillInTheBlanks_2_View(container, position);
        } else if (object.getQUESTION_TYPE().equalsIgnoreCase("4")) {
            return MatchFollowing_4_View(container, position);
        } else if (object.getQUESTION_TYPE().equalsIgnoreCase("3")) {
            return MatchMatrix_3_View(container, position);
        } else if (object.getQUESTION_TYPE().equalsIgnoreCase("9")) {
            return SingleDigit_9_View(container, position);
        } else if (object.getQUESTION_TYPE().equalsIgnoreCase("10")) {
            return SubjectiveType_10_View(container, position);
        }
        // A type other than the eight handled above gets no page view, and null is returned as the
        // key.
        return null;
    }

    /**
     * Multiple choice page (type "7"). It shows up to eight options, optionally shuffled, and at
     * most one can be selected. Each visible option row is tagged with its option's original
     * letter number, so the selection survives shuffling.
     */
    public View multipleChoice_7_View(ViewGroup container, int position) {
        LayoutInflater layoutInflater =
                (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View view = layoutInflater.inflate(R.layout.viewpager_items_qt7, container, false);

        // Watermark settings come from preferences. When publish is "1", the stored Base64 image
        // becomes the background of the page's root layout.
        InstituteUrlResponse.waterMrkObject waterObj = AppPreferenceManager.getInstance(context).getWaterMarkObject("watermark_key");
        String temp = waterObj.getPublish();
        if (temp.trim().equalsIgnoreCase("1")) {

            LinearLayout qt7_main_ll = view.findViewById(R.id.qt7_main_ll);

            // Base64.decode with DEFAULT flags accepts line-wrapped text. The decoded bytes must
            // form an image that BitmapFactory can read for a watermark to appear.
            String imageBase64 = AppPreferenceManager.getInstance(context).getString("watermarkBase64Image", "");
            byte[] decodedString = Base64.decode(imageBase64, Base64.DEFAULT);
            Bitmap ic_launcher = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);

            Drawable drawable = new BitmapDrawable(Resources.getSystem(), ic_launcher);

            // A repeat value of "0" tiles the bitmap in both directions. Any other value keeps
            // BitmapDrawable's default fill gravity, which stretches a single copy over the
            // layout's bounds.
            String repeat = waterObj.getRepeat();
            if (repeat.trim().equalsIgnoreCase("0")) {
                ((BitmapDrawable) drawable).setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
            }
            qt7_main_ll.setBackground(drawable);
        }


        // These are filled inside the try block below. JSONException stops parsing at the first
        // missing key, so the values read after that key stay null.
        String showMarks = null;
        String settingConfigarationValue = null;
        String template = null;
        View questionmarksline = view.findViewById(R.id.questionmarksline);
        LinearLayout questionmarksll = view.findViewById(R.id.questionmarksll);
        try {
            JSONObject instructionResponceObject = new JSONObject(instructionResponse);
            // The path is testSetting, then data, then showMarks. The instruction template comes
            // from the separate instruction.data object.
            showMarks = instructionResponceObject.getJSONObject("testSetting").getJSONObject("data").getString("showMarks");
            template = instructionResponceObject.getJSONObject("instruction").getJSONObject("data").getString("template");
            settingConfigarationValue = instructionResponceObject.getJSONObject("testSetting").getJSONObject("data").getString("settingConfig");
            String[] splits = settingConfigarationValue.split("#");
            // settingConfig is split on "#", and the trimmed second field is the shuffle switch.
            // For example, "0#1" gives "1", which turns shuffling on further down.
            settingConfigarationValue = splits[1].trim();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // A showMarks value of "0" hides both the marks row and its divider line. Any other value
        // shows them.
        if (showMarks.trim().equalsIgnoreCase("0")) {
            questionmarksline.setVisibility(View.GONE);
            questionmarksll.setVisibility(View.GONE);
        } else {
            questionmarksline.setVisibility(View.VISIBLE);
            questionmarksll.setVisibility(View.VISIBLE);
        }
        TextView qnnotxt = view.findViewById(R.id.qnnotxt);
        // The counter is the one-based question number over the total. For example, position 4 in
        // a list of 20 questions shows "5/20".
        qnnotxt.setText((position + 1) + "/" + questionObjectArrayList.size());
        TextView txt_ques_no = view.findViewById(R.id.txt_ques_no);
        TextView txt_ques_marks = view.findViewById(R.id.txt_ques_marks);
        Utils.setRobotoRegularFont(context, txt_ques_no);
        Utils.setRobotoRegularFont(context, txt_ques_marks);

        TextView right_marks = view.findViewById(R.id.right_marks);
        right_marks.setText(questionObjectArrayList.get(position).getRIGHT_MARKS());
        Utils.setRobotoBoldFont(context, right_marks);

        TextView wrong_marks = view.findViewById(R.id.wrong_marks);
        wrong_marks.setText(questionObjectArrayList.get(position).getWRONG_MARKS());
        Utils.setRobotoBoldFont(context, wrong_marks);

        View calculatorline = view.findViewById(R.id.calculatorline);
        ImageView calculatorimg = view.findViewById(R.id.calculatorimg);
        // Template "2" shows the calculator icon and its divider. The icon's click listener is
        // attached further down whatever its visibility.
        if (template.trim().equalsIgnoreCase("2")) {
            calculatorline.setVisibility(View.VISIBLE);
            calculatorimg.setVisibility(View.VISIBLE);
        } else {
            calculatorline.setVisibility(View.GONE);
            calculatorimg.setVisibility(View.GONE);
        }

        // Essay container. It is shown only when the question carries an essay id other than "0".
        LinearLayout crdview_essay = view.findViewById(R.id.crdview_essay);

        ClickableWebView essaywebview = view.findViewById(R.id.essaywebview);
        essaywebview.getSettings().setJavaScriptEnabled(true);
        // ClickableWebView reports taps with a source string, which Utils.getImageSource handles
        // with the context. The question WebView below gets the same handler.
        essaywebview.setOnWebViewClickListener(src -> {
            Utils.getImageSource(src, context);
        });

        ClickableWebView questionwebview = view.findViewById(R.id.questionwebview);
        questionwebview.getSettings().setJavaScriptEnabled(true);
        questionwebview.setOnWebViewClickListener(src -> {
            Utils.getImageSource(src, context);
        });

        // All eight option rows start hidden, and all of them route taps to this adapter's
        // onClick. A row becomes visible and gets its tag only once it is given option content
        // below.
        LinearLayout ll_option1 = view.findViewById(R.id.ll_option1);
        ll_option1.setVisibility(View.GONE);
        ll_option1.setOnClickListener(this);

        LinearLayout ll_option2 = view.findViewById(R.id.ll_option2);
        ll_option2.setVisibility(View.GONE);
        ll_option2.setOnClickListener(this);

        LinearLayout ll_option3 = view.findViewById(R.id.ll_option3);
        ll_option3.setVisibility(View.GONE);
        ll_option3.setOnClickListener(this);

        LinearLayout ll_option4 = view.findViewById(R.id.ll_option4);
        ll_option4.setVisibility(View.GONE);
        ll_option4.setOnClickListener(this);

        LinearLayout ll_option5 = view.findViewById(R.id.ll_option5);
        ll_option5.setVisibility(View.GONE);
        ll_option5.setOnClickListener(this);

        LinearLayout ll_option6 = view.findViewById(R.id.ll_option6);
        ll_option6.setVisibility(View.GONE);
        ll_option6.setOnClickListener(this);

        LinearLayout ll_option7 = view.findViewById(R.id.ll_option7);
        ll_option7.setVisibility(View.GONE);
        ll_option7.setOnClickListener(this);

        LinearLayout ll_option8 = view.findViewById(R.id.ll_option8);
        ll_option8.setVisibility(View.GONE);
        ll_option8.setOnClickListener(this);

        WebView option1_webview = view.findViewById(R.id.option1_webview);
        option1_webview.getSettings().setJavaScriptEnabled(true);
        // Each option WebView gets its own bridge under the JavaScript name "Android", bound to
        // its own row. A tap inside the rendered HTML calls Android.showToast through the wrapper
        // from setHtmlinWebView, which clicks that row. JavaScript is enabled before any HTML
        // loads, so the bridge call can run.
        option1_webview.addJavascriptInterface(new WebAppInterface(context, option1_webview, ll_option1), "Android");

        WebView option2_webview = view.findViewById(R.id.option2_webview);
        option2_webview.getSettings().setJavaScriptEnabled(true);
        option2_webview.addJavascriptInterface(new WebAppInterface(context, option2_webview, ll_option2), "Android");

        WebView option3_webview = view.findViewById(R.id.option3_webview);
        option3_webview.getSettings().setJavaScriptEnabled(true);
        option3_webview.addJavascriptInterface(new WebAppInterface(context, option3_webview, ll_option3), "Android");

        WebView option4_webview = view.findViewById(R.id.option4_webview);
        option4_webview.getSettings().setJavaScriptEnabled(true);
        option4_webview.addJavascriptInterface(new WebAppInterface(context, option4_webview, ll_option4), "Android");

        WebView option5_webview = view.findViewById(R.id.option5_webview);
        option5_webview.getSettings().setJavaScriptEnabled(true);
        option5_webview.addJavascriptInterface(new WebAppInterface(context, option5_webview, ll_option5), "Android");

        WebView option6_webview = view.findViewById(R.id.option6_webview);
        option6_webview.getSettings().setJavaScriptEnabled(true);
        option6_webview.addJavascriptInterface(new WebAppInterface(context, option6_webview, ll_option6), "Android");

        WebView option7_webview = view.findViewById(R.id.option7_webview);
        option7_webview.getSettings().setJavaScriptEnabled(true);
        option7_webview.addJavascriptInterface(new WebAppInterface(context, option7_webview, ll_option7), "Android");

        WebView option8_webview = view.findViewById(R.id.option8_webview);
        option8_webview.getSettings().setJavaScriptEnabled(true);
        option8_webview.addJavascriptInterface(new WebAppInterface(context, option8_webview, ll_option8), "Android");


        // An ESSAY_ID of "0" hides the essay card and never loads the essay WebView. Any other id
        // shows the card with EASSY_DETAILS.
        if (questionObjectArrayList.get(position).getESSAY_ID().equalsIgnoreCase("0")) {
            crdview_essay.setVisibility(View.GONE);
        } else {
            crdview_essay.setVisibility(View.VISIBLE);
            setHtmlinWebView(essaywebview, questionObjectArrayList.get(position).getEASSY_DETAILS());
        }

        setHtmlinWebView(questionwebview, questionObjectArrayList.get(position).getQUESTION_TEXT());

        /************** shuffle options if setting is set ********/

        List<OptionObject> listOfOptions = new ArrayList<>();

        // Non-empty options are collected in order together with their original letter. Empty ones
        // are skipped, so the list can be shorter than eight and gaps close up. For example, OPT1,
        // OPT2 and OPT4 set gives letters a, b and d in three slots.
        if (!questionObjectArrayList.get(position).getOPT1().isEmpty()) {
            OptionObject optionObject1 = new OptionObject();
            optionObject1.setOptionText(questionObjectArrayList.get(position).getOPT1());
            optionObject1.setOptionAlphabet("a");
            listOfOptions.add(optionObject1);
        }

        if (!questionObjectArrayList.get(position).getOPT2().isEmpty()) {
            OptionObject optionObject2 = new OptionObject();
            optionObject2.setOptionText(questionObjectArrayList.get(position).getOPT2());
            optionObject2.setOptionAlphabet("b");
            listOfOptions.add(optionObject2);
        }

        if (!questionObjectArrayList.get(position).getOPT3().isEmpty()) {
            OptionObject optionObject3 = new OptionObject();
            optionObject3.setOptionText(questionObjectArrayList.get(position).getOPT3());
            optionObject3.setOptionAlphabet("c");
            listOfOptions.add(optionObject3);
        }

        if (!questionObjectArrayList.get(position).getOPT4().isEmpty()) {
            OptionObject optionObject4 = new OptionObject();
            optionObject4.setOptionText(questionObjectArrayList.get(position).getOPT4());
            optionObject4.setOptionAlphabet("d");
            listOfOptions.add(optionObject4);
        }

        if (!questionObjectArrayList.get(position).getOPT5().isEmpty()) {
            OptionObject optionObject5 = new OptionObject();
            optionObject5.setOptionText(questionObjectArrayList.get(position).getOPT5());
            optionObject5.setOptionAlphabet("e");
            listOfOptions.add(optionObject5);
        }

        if (!questionObjectArrayList.get(position).getOPT6().isEmpty()) {
            OptionObject optionObject6 = new OptionObject();
            optionObject6.setOptionText(questionObjectArrayList.get(position).getOPT6());
            optionObject6.setOptionAlphabet("f");
            listOfOptions.add(optionObject6);
        }

        if (!questionObjectArrayList.get(position).getOPT7().isEmpty()) {
            OptionObject optionObject7 = new OptionObject();
            optionObject7.setOptionText(questionObjectArrayList.get(position).getOPT7());
            optionObject7.setOptionAlphabet("g");
            listOfOptions.add(optionObject7);
        }

        if (!questionObjectArrayList.get(position).getOPT8().isEmpty()) {
            OptionObject optionObject8 = new OptionObject();
            optionObject8.setOptionText(questionObjectArrayList.get(position).getOPT8());
            optionObject8.setOptionAlphabet("h");
            listOfOptions.add(optionObject8);
        }

        // Shuffling happens only when the second settingConfig field is "1". The seed is the
        // current nano time, so the order can change each time ViewPager rebuilds this page. The
        // saved answer stays tied to the letter, not to the slot.
        if (settingConfigarationValue.equalsIgnoreCase("1")) {
            long seed = System.nanoTime();
            Collections.shuffle(listOfOptions, new Random(seed));
        }


        // Slot n is shown only when listOfOptions has at least n entries, and its content is read
        // from listOfOptions.get(n - 1). For example, OPT1..OPT3 set and OPT4 empty gives list
        // size 3 and slots 1 to 3.
        if (listOfOptions.size() > 0) {
            setHtmlinWebView(option1_webview, listOfOptions.get(0).getOptionText());

            // The tag is the one-based question number, then "9108", then the option's original
            // letter number. For example, question 2 with option c shown in slot 1 gets "291083".
            // onClick and multipleChoice_7_clicked parse it back, so the tag and the letter must
            // stay in step.
            ll_option1.setTag((position + 1) + "9108" + gettagnumberfromalphabet(listOfOptions.get(0).getOptionAlphabet()));
            ll_option1.setVisibility(View.VISIBLE);
        }

        if (listOfOptions.size() > 1) {
            setHtmlinWebView(option2_webview, listOfOptions.get(1).getOptionText());

            ll_option2.setTag((position + 1) + "9108" + gettagnumberfromalphabet(listOfOptions.get(1).getOptionAlphabet()));
            ll_option2.setVisibility(View.VISIBLE);
        }

        if (listOfOptions.size() > 2) {
            setHtmlinWebView(option3_webview, listOfOptions.get(2).getOptionText());

            ll_option3.setTag((position + 1) + "9108" + gettagnumberfromalphabet(listOfOptions.get(2).getOptionAlphabet()));
            ll_option3.setVisibility(View.VISIBLE);
        }

        if (listOfOptions.size() > 3) {
            setHtmlinWebView(option4_webview, listOfOptions.get(3).getOptionText());

            ll_option4.setTag((position + 1) + "9108" + gettagnumberfromalphabet(listOfOptions.get(3).getOptionAlphabet()));
            ll_option4.setVisibility(View.VISIBLE);
        }

        if (listOfOptions.size() > 4) {
            setHtmlinWebView(option5_webview, listOfOptions.get(4).getOptionText());

            ll_option5.setTag((position + 1) + "9108" + gettagnumberfromalphabet(listOfOptions.get(4).getOptionAlphabet()));
            ll_option5.setVisibility(View.VISIBLE);
        }

        if (listOfOptions.size() > 5) {
            setHtmlinWebView(option6_webview, listOfOptions.get(5).getOptionText());

            ll_option6.setTag((position + 1) + "9108" + gettagnumberfromalphabet(listOfOptions.get(5).getOptionAlphabet()));
            ll_option6.setVisibility(View.VISIBLE);
        }

        if (listOfOptions.size() > 6) {
            setHtmlinWebView(option7_webview, listOfOptions.get(6).getOptionText());

            ll_option7.setTag((position + 1) + "9108" + gettagnumberfromalphabet(listOfOptions.get(6).getOptionAlphabet()));
            ll_option7.setVisibility(View.VISIBLE);
        }

        if (listOfOptions.size() > 7) {
            setHtmlinWebView(option8_webview, listOfOptions.get(7).getOptionText());

            ll_option8.setTag((position + 1) + "9108" + gettagnumberfromalphabet(listOfOptions.get(7).getOptionAlphabet()));
            ll_option8.setVisibility(View.VISIBLE);
        }

        // multipleChoice_7_clicked stores a single letter here, or an empty string when the
        // student clears the choice.
        String selectedAnswer = mydb.getSingleTestData(questionObjectArrayList.get(position).getID_PRIMARY()).getSTUDENT_ANSWER_RESPONSE().trim();

        LinearLayout tagTypeLayout = null;

        if (!selectedAnswer.trim().isEmpty()) {
            // The row is found by the same tag formula instead of by slot, so the highlight lands
            // on the right row after shuffling. When no row carries that tag, tagTypeLayout stays
            // null and nothing is highlighted.
            tagTypeLayout = (LinearLayout) view.findViewWithTag((position + 1) + "9108" + gettagnumberfromalphabet(selectedAnswer.trim()));
        }

        if (tagTypeLayout != null) {
            tagTypeLayout.setBackground(context.getResources().getDrawable(R.drawable.question_border_selected));
        }

        // Context is checked against both host activities, and each one opens its own calculator.
        // In any other host the tap does nothing.
        calculatorimg.setOnClickListener(view1 -> {
            if (context instanceof TestPager) {
                ((TestPager) context).showCalculator();
            }
            if (context instanceof TestPagerForSampleTypeTest) {
                ((TestPagerForSampleTypeTest) context).showCalculator();
            }
        });

        // PagerAdapter expects instantiateItem to add the page to the container itself.
        // destroyItem removes it again when ViewPager drops the page.
        container.addView(view);
        return view;
    }


    /**
     * JavaScript bridge exposed to an option WebView. Its only job is to turn a tap inside the
     * rendered HTML into a click on the option row it was built with.
     */
    public class WebAppInterface {
        Context mContext;
        WebView web;
        LinearLayout clickTarget;

        /**
         * Instantiate the interface and set the context
         */
        WebAppInterface(Context c, WebView web, LinearLayout clickTarget) {
            mContext = c;
            this.web = web;
            this.clickTarget = clickTarget;
        }

        @JavascriptInterface
        public void showToast(String toast) {
            ((AppCompatActivity) context).runOnUiThread(() -> {
                clickTarget.performClick();
            });

        }

    }

    /**
     * Maps option letters a to h, trimmed and case-insensitive, to 1 to 8 for use in tags. Any
     * other input returns 0. For example, " C " gives 3 and "z" gives 0.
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
     * Multiple response page (type "5"). It follows the same pipeline as the multiple choice page,
     * but each row also has a checkbox image, and several rows can be selected at once.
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
        if (waterMrkObject.getPublish().trim().equalsIgnoreCase("1")) {
            LinearLayout mainLayout = itemView.findViewById(R.id.qt5_main_ll);
            byte[] encodeByte = Base64.decode(AppPreferenceManager.getInstance(context).getString("watermarkBase64Image", ""), Base64.DEFAULT);
            Bitmap bitmap = BitmapFactory.decodeByteArray(encodeByte, 0, encodeByte.length);
            BitmapDrawable drawable = new BitmapDrawable(Resources.getSystem(), bitmap);

            if (waterMrkObject.getRepeat().trim().equalsIgnoreCase("0")) {
                drawable.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
            }
            mainLayout.setBackground(drawable);
        }

        View questionmarksline = itemView.findViewById(R.id.questionmarksline);
        LinearLayout questionmarksll = itemView.findViewById(R.id.questionmarksll);

        // code to read the marks, template and option shuffle settings
        try {
            JSONObject jsnobject = new JSONObject(instructionResponse);

            JSONObject jsonObject2 = jsnobject.getJSONObject("testSetting");
            JSONObject jsonObject3 = jsonObject2.getJSONObject("data");
            showmarks = jsonObject3.getString("showMarks");

            JSONObject jsonObject5 = jsnobject.getJSONObject("instruction");
            JSONObject jsonObject6 = jsonObject5.getJSONObject("data");
            template = jsonObject6.getString("template");

            // The second "#" field of settingConfig. A value of "1" turns on shuffling further
            // down.
            String[] strmode = jsonObject3.getString("settingConfig").split("#");
            showoption = strmode[1].trim();
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        if (showmarks.trim().equalsIgnoreCase("0")) {
            questionmarksline.setVisibility(View.GONE);
            questionmarksll.setVisibility(View.GONE);
        } else {
            questionmarksline.setVisibility(View.VISIBLE);
            questionmarksll.setVisibility(View.VISIBLE);
        }

        TextView txt_ques_no = itemView.findViewById(R.id.qnnotxt);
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
        essaywebview.setOnWebViewClickListener(src -> Utils.getImageSource(src, context));

        ClickableWebView questionwebview = itemView.findViewById(R.id.questionwebview);
        questionwebview.getSettings().setJavaScriptEnabled(true);
        questionwebview.setOnWebViewClickListener(src -> Utils.getImageSource(src, context));

        // options layout
        LinearLayout ll_option1 = itemView.findViewById(R.id.ll_option1);
        ll_option1.setVisibility(View.GONE);
        ll_option1.setOnClickListener(this);
        ImageView option1_checkbox = itemView.findViewById(R.id.option1_checkbox);
        // Checkbox images carry the Integer tag 100, so setselectedoptionView_5 and
        // multipleResponse_5_clicked can find them inside a row with findViewWithTag(100). An
        // Integer never equals an option row's String tag, so the two lookups cannot collide.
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

        if (questionObjectArrayList.get(position).getESSAY_ID().equalsIgnoreCase("0")) {
            crdview_essay.setVisibility(View.GONE);
        } else {
            crdview_essay.setVisibility(View.VISIBLE);
            setHtmlinWebView(essaywebview, questionObjectArrayList.get(position).getEASSY_DETAILS());
        }

        // code to set the html in webviews
        setHtmlinWebView(questionwebview, questionObjectArrayList.get(position).getQUESTION_TEXT());

        ArrayList<OptionObject> arrayList = new ArrayList<>();

        // Options are collected in order with their original letters, and empty ones are skipped,
        // exactly as on the multiple choice page.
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

        // Same shuffle rule as the multiple choice page. A new nano-time seed is taken on every
        // build, and the stored letters stay correct because rows are found by letter tags.
        if (showoption.equalsIgnoreCase("1")) {
            long seed = System.nanoTime();
            Collections.shuffle(arrayList, new Random(seed));
        }

        // Slot N is filled only when arrayList has at least N entries, and it then reads
        // arrayList.get(N - 1). Slot count equals list size, so every index stays in range.
        if (arrayList.size() > 0) {
            setHtmlinWebView(option1webview, arrayList.get(0).getOptionText());
            // The tag pairs the question number with the original letter number. For example,
            // question 7 with option e gives "791085", so saved letters are found again after
            // shuffling.
            ll_option1.setTag((position + 1) + "9108" + gettagnumberfromalphabet(arrayList.get(0).getOptionAlphabet()));
            ll_option1.setVisibility(View.VISIBLE);
        }
        if (arrayList.size() > 1) {
            setHtmlinWebView(option2webview, arrayList.get(1).getOptionText());
            ll_option2.setTag((position + 1) + "9108" + gettagnumberfromalphabet(arrayList.get(1).getOptionAlphabet()));
            ll_option2.setVisibility(View.VISIBLE);
        }
        if (arrayList.size() > 2) {
            setHtmlinWebView(option3webview, arrayList.get(2).getOptionText());
            ll_option3.setTag((position + 1) + "9108" + gettagnumberfromalphabet(arrayList.get(2).getOptionAlphabet()));
            ll_option3.setVisibility(View.VISIBLE);
        }
        if (arrayList.size() > 3) {
            setHtmlinWebView(option4webview, arrayList.get(3).getOptionText());
            ll_option4.setTag((position + 1) + "9108" + gettagnumberfromalphabet(arrayList.get(3).getOptionAlphabet()));
            ll_option4.setVisibility(View.VISIBLE);
        }
        if (arrayList.size() > 4) {
            setHtmlinWebView(option5webview, arrayList.get(4).getOptionText());
            ll_option5.setTag((position + 1) + "9108" + gettagnumberfromalphabet(arrayList.get(4).getOptionAlphabet()));
            ll_option5.setVisibility(View.VISIBLE);
        }
        if (arrayList.size() > 5) {
            setHtmlinWebView(option6webview, arrayList.get(5).getOptionText());
            ll_option6.setTag((position + 1) + "9108" + gettagnumberfromalphabet(arrayList.get(5).getOptionAlphabet()));
            ll_option6.setVisibility(View.VISIBLE);
        }
        if (arrayList.size() > 6) {
            setHtmlinWebView(option7webview, arrayList.get(6).getOptionText());
            ll_option7.setTag((position + 1) + "9108" + gettagnumberfromalphabet(arrayList.get(6).getOptionAlphabet()));
            ll_option7.setVisibility(View.VISIBLE);
        }
        if (arrayList.size() > 7) {
            setHtmlinWebView(option8webview, arrayList.get(7).getOptionText());
            ll_option8.setTag((position + 1) + "9108" + gettagnumberfromalphabet(arrayList.get(7).getOptionAlphabet()));
            ll_option8.setVisibility(View.VISIBLE);
        }

        // code to check which option is selected
        String selectedAnswer_Response = mydb.getSingleTestData(questionObjectArrayList.get(position).getID_PRIMARY()).getSTUDENT_ANSWER_RESPONSE();
        // The answer is stored as letters joined by commas in tap order, for example "c,a". Each
        // letter is checked with contains, and its row is then located by its letter tag rather
        // than by its slot.
        selectedAnswer_Response = selectedAnswer_Response.trim();
        if ((selectedAnswer_Response.contains("a"))) {
            // The local ll_option variables are reused to hold the looked-up row. After shuffling,
            // that can be a different slot from the one the variable first held.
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

        // Same calculator dispatch as on the other pages. Only TestPager and
        // TestPagerForSampleTypeTest respond.
        calculatorimg.setOnClickListener(v -> {
            if (context instanceof TestPager) {
                ((TestPager) context).showCalculator();
            }
            if (context instanceof TestPagerForSampleTypeTest) {
                ((TestPagerForSampleTypeTest) context).showCalculator();
            }
        });
        container.addView(itemView);
        return itemView;
    }

    /**
     * Marks a multiple response row as chosen: selected border, plus the checked icon on the row's
     * image tagged with Integer 100.
     */
    private void setselectedoptionView_5(LinearLayout linearLayout)
    {
        linearLayout.setBackground(context.getResources().getDrawable(R.drawable.question_border_selected));
        ImageView imageView = linearLayout.findViewWithTag(100);
        imageView.setImageResource(R.mipmap.check_box);
    }


    /**
     * Applies the selected border to every grid cell collected from the saved match answer. An
     * empty list changes nothing.
     */
    private void setselectedoptionText_4AND3(ArrayList<TextView> textViewArrayList)
    {
        for(int i=0;i<textViewArrayList.size();i++)
        {
            textViewArrayList.get(i).setBackground(context.getResources().getDrawable(R.drawable.question_border_selected));
        }
    }

    /**
     * Marks a true/false row as chosen with the selected border and the filled radio icon.
     */
    private void setselectedoptionView_8(LinearLayout linearLayout,ImageView rdbt)
    {
        linearLayout.setBackground(context.getResources().getDrawable(R.drawable.question_border_selected));
        rdbt.setImageResource(R.mipmap.radio_button);
    }

    /**
     * True/false page (type "8"). Two fixed rows labelled True and False are shown when OPT1 and
     * OPT2 are non-empty, and the page saves "true" or "false" rather than a letter.
     */
    public View TrueFalse_8_View(ViewGroup container, final int position)
    {
        LinearLayout linearLayout_qt8;
        View qt8view;
        qt8view = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.viewpager_items_qt8, container, false);

        InstituteUrlResponse.waterMrkObject waterMrkObject = AppPreferenceManager.getInstance(context).getWaterMarkObject("watermark_key");
        if(waterMrkObject.getPublish().trim().equalsIgnoreCase("1")){
            linearLayout_qt8=(LinearLayout)qt8view.findViewById(R.id.qt8_main_ll);

            String base64Image_withdecodeStr = AppPreferenceManager.getInstance(context).getString("watermarkBase64Image","");
            byte[] decodedString = Base64.decode(base64Image_withdecodeStr, Base64.DEFAULT);
            Bitmap bitmap = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
            BitmapDrawable backgroundDrawable = new BitmapDrawable(Resources.getSystem(), bitmap);

            if(waterMrkObject.getRepeat().trim().equalsIgnoreCase("0")){
                backgroundDrawable.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
            }

            linearLayout_qt8.setBackground(backgroundDrawable);
        }

        String template = null;
        String showMarks = null;
        View marksline = qt8view.findViewById(R.id.questionmarksline);
        LinearLayout marksLayout = qt8view.findViewById(R.id.questionmarksll);

        try {
            JSONObject jsonObject=new JSONObject(instructionResponse);
            JSONObject innerObj=jsonObject.getJSONObject("testSetting");
            JSONObject innerData=innerObj.getJSONObject("data");
            showMarks=innerData.getString("showMarks");

            innerObj = jsonObject.getJSONObject("instruction");
            innerData = innerObj.getJSONObject("data");
            template = innerData.getString("template");

        } catch (JSONException e) {
            e.printStackTrace();
        }

        if(showMarks.trim().equalsIgnoreCase("0")){
            marksline.setVisibility(View.GONE);
            marksLayout.setVisibility(View.GONE);
        }else {
            marksline.setVisibility(View.VISIBLE);
            marksLayout.setVisibility(View.VISIBLE);
        }

        TextView qno_Text= qt8view.findViewById(R.id.qnnotxt);
        qno_Text.setText((position+1)+"/"+questionObjectArrayList.size());

        //************************** marks *********************************//
        TextView tv_right_marks = qt8view.findViewById(R.id.right_marks);
        tv_right_marks.setText(questionObjectArrayList.get(position).getRIGHT_MARKS());
        Utils.setRobotoBoldFont(context,tv_right_marks);
        TextView tv_wrong_marks = qt8view.findViewById(R.id.wrong_marks);
        tv_wrong_marks.setText(questionObjectArrayList.get(position).getWRONG_MARKS());
        Utils.setRobotoBoldFont(context,tv_wrong_marks);
        TextView txtqno = qt8view.findViewById(R.id.txt_ques_no);
        TextView txtqmarks = qt8view.findViewById(R.id.txt_ques_marks);
        Utils.setRobotoRegularFont(context,txtqno);
        Utils.setRobotoRegularFont(context,txtqmarks);

//********** hide/view calculator ************//
        View calline=qt8view.findViewById(R.id.calculatorline);
        ImageView calimg=qt8view.findViewById(R.id.calculatorimg);
        if(template.trim().equalsIgnoreCase("2")){
            calline.setVisibility(View.VISIBLE);
            calimg.setVisibility(View.VISIBLE);
        }else {
            calline.setVisibility(View.GONE);
            calimg.setVisibility(View.GONE);
        }


        LinearLayout cardView_essay;
        ClickableWebView essayWebView;
        cardView_essay = (LinearLayout) qt8view.findViewById(R.id.crdview_essay);
        essayWebView = (ClickableWebView) qt8view.findViewById(R.id.essaywebview);
        essayWebView.getSettings().setJavaScriptEnabled(true);
        essayWebView.setOnWebViewClickListener(source -> {
            Utils.getImageSource(source,context);
        });

        ClickableWebView questionWebView;
        questionWebView = (ClickableWebView) qt8view.findViewById(R.id.questionwebview);
        questionWebView.getSettings().setJavaScriptEnabled(true);
        questionWebView.setOnWebViewClickListener(source -> {
            Utils.getImageSource(source,context);
        });

        LinearLayout linear_Layout_option_1 = (LinearLayout) qt8view.findViewById(R.id.ll_option1);
        // position + 1 is computed as an int before the string is appended, so position 2 gives
        // "391081". The second row gets the same prefix ending in 2.
        linear_Layout_option_1.setTag(position+1+"91081");
        linear_Layout_option_1.setVisibility(View.GONE);
        linear_Layout_option_1.setOnClickListener(this);
        ImageView imgview1 = (ImageView) qt8view.findViewById(R.id.option1_checkbox);
        // The radio icons share tag 100, so TrueFalse_8_clicked can find the icon inside either
        // row.
        imgview1.setTag(100);

        LinearLayout linear_Layout_option_2 = (LinearLayout) qt8view.findViewById(R.id.ll_option2);
        linear_Layout_option_2.setTag(position+1+"91082");
        linear_Layout_option_2.setVisibility(View.GONE);
        linear_Layout_option_2.setOnClickListener(this);
        ImageView imgview2 = (ImageView) qt8view.findViewById(R.id.option2_checkbox);
        imgview2.setTag(100);

        TextView oneText=(TextView)qt8view.findViewById(R.id.option1_textView);
        TextView twoText=(TextView)qt8view.findViewById(R.id.option2_textView);


        if(questionObjectArrayList.get(position).getESSAY_ID().equalsIgnoreCase("0"))
        {
            cardView_essay.setVisibility(View.GONE);
        }
       else
       {
           cardView_essay.setVisibility(View.VISIBLE);
           setHtmlinWebView(essayWebView,questionObjectArrayList.get(position).getEASSY_DETAILS());
       }

        setHtmlinWebView(questionWebView,questionObjectArrayList.get(position).getQUESTION_TEXT());


        // Only whether OPT1 and OPT2 are empty matters here. The rows always read True and False,
        // whatever the option text holds.
        if(!questionObjectArrayList.get(position).getOPT1().isEmpty())
        {
           oneText.setText("True");
            linear_Layout_option_1.setVisibility(View.VISIBLE);
        }

        if(!questionObjectArrayList.get(position).getOPT2().isEmpty())
        {
            twoText.setText("False");
            linear_Layout_option_2.setVisibility(View.VISIBLE);
        }

           // set answer
        String studentanswer = mydb.getSingleTestData(questionObjectArrayList.get(position).getID_PRIMARY()).getSTUDENT_ANSWER_RESPONSE().trim();
        // The comparison is case-insensitive, so a stored "TRUE" also selects the first row. Any
        // other value leaves both rows unselected.
        if(studentanswer.equalsIgnoreCase("true"))
        {
            setselectedoptionView_8(linear_Layout_option_1,imgview1);
        }
        else if(studentanswer.equalsIgnoreCase("false"))
        {
            setselectedoptionView_8(linear_Layout_option_2,imgview2);
        }

        calimg.setOnClickListener(view -> {
            if (context instanceof TestPager) {
                ((TestPager) context).showCalculator();
            }
            if (context instanceof TestPagerForSampleTypeTest) {
                ((TestPagerForSampleTypeTest) context).showCalculator();
            }
        });

        ((ViewPager) container).addView(qt8view);
        return qt8view;
    }

    /**
     * Fill in the blanks page (type "2"). One text field's trimmed text is written to the database
     * on every change. The page registers no views with onClick.
     */
    public View FillInTheBlanks_2_View(ViewGroup container, final int position)
    {

            // A one-element array, so the anonymous TextWatcher can change it. When true, it marks
            // the next onTextChanged as coming from restoring the saved text.
            boolean []istrue={false};
        LinearLayout linearLayout_qt2;
        View qt2view;
        qt2view = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.viewpager_items_qt2, container, false);

        InstituteUrlResponse.waterMrkObject waterMrkObject = AppPreferenceManager.getInstance(context).getWaterMarkObject("watermark_key");
        if(waterMrkObject.getPublish().trim().equalsIgnoreCase("1")){
            linearLayout_qt2=(LinearLayout)qt2view.findViewById(R.id.qt2_main_ll);

            String base64Image_withdecodeStr = AppPreferenceManager.getInstance(context).getString("watermarkBase64Image","");

            byte[] decodedString = Base64.decode(base64Image_withdecodeStr, Base64.DEFAULT);
            Bitmap bitmap = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
            BitmapDrawable backgroundDrawable = new BitmapDrawable(Resources.getSystem(), bitmap);

            if(waterMrkObject.getRepeat().trim().equalsIgnoreCase("0")){
                backgroundDrawable.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
            }

            linearLayout_qt2.setBackground(backgroundDrawable);
        }

        String template = null;
        String showMarks = null;
        View marksline = qt2view.findViewById(R.id.questionmarksline);
        LinearLayout marksLayout = qt2view.findViewById(R.id.questionmarksll);

        try {
            JSONObject jsonObject=new JSONObject(instructionResponse);
            JSONObject innerObj=jsonObject.getJSONObject("testSetting");
            JSONObject innerData=innerObj.getJSONObject("data");
            showMarks=innerData.getString("showMarks");

            innerObj = jsonObject.getJSONObject("instruction");
            innerData = innerObj.getJSONObject("data");
            template = innerData.getString("template");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if(showMarks.trim().equalsIgnoreCase("0")){
            marksline.setVisibility(View.GONE);
            marksLayout.setVisibility(View.GONE);
        }else {
            marksline.setVisibility(View.VISIBLE);
            marksLayout.setVisibility(View.VISIBLE);
        }

        TextView qno_Text= qt2view.findViewById(R.id.qnnotxt);
        qno_Text.setText((position+1)+"/"+questionObjectArrayList.size());

        //************************** marks *********************************//
        TextView tv_right_marks = qt2view.findViewById(R.id.right_marks);
        tv_right_marks.setText(questionObjectArrayList.get(position).getRIGHT_MARKS());
        Utils.setRobotoBoldFont(context,tv_right_marks);
        TextView tv_wrong_marks = qt2view.findViewById(R.id.wrong_marks);
        tv_wrong_marks.setText(questionObjectArrayList.get(position).getWRONG_MARKS());
        Utils.setRobotoBoldFont(context,tv_wrong_marks);
        TextView txtqno = qt2view.findViewById(R.id.txt_ques_no);
        TextView txtqmarks = qt2view.findViewById(R.id.txt_ques_marks);
        Utils.setRobotoRegularFont(context,txtqno);
        Utils.setRobotoRegularFont(context,txtqmarks);

     //********** hide/view calculator ************//
        View calline=qt2view.findViewById(R.id.calculatorline);
        ImageView calimg=qt2view.findViewById(R.id.calculatorimg);
        if(template.trim().equalsIgnoreCase("2")){
            calline.setVisibility(View.VISIBLE);
            calimg.setVisibility(View.VISIBLE);
        }else {
            calline.setVisibility(View.GONE);
            calimg.setVisibility(View.GONE);
        }

        LinearLayout cardView_essay;
        ClickableWebView essayWebView;
        cardView_essay = (LinearLayout) qt2view.findViewById(R.id.crdview_essay);
        essayWebView = (ClickableWebView) qt2view.findViewById(R.id.essaywebview);
        essayWebView.getSettings().setJavaScriptEnabled(true);
        essayWebView.setOnWebViewClickListener(source -> {
            Utils.getImageSource(source,context);
        });

        ClickableWebView questionWebView;
        questionWebView = qt2view.findViewById(R.id.questionwebview);
        questionWebView.getSettings().setJavaScriptEnabled(true);
        questionWebView.setOnWebViewClickListener(source -> {
            Utils.getImageSource(source,context);
        });


        if(questionObjectArrayList.get(position).getESSAY_ID().equalsIgnoreCase("0"))
        {
            cardView_essay.setVisibility(View.GONE);
        }
        else
        {
            cardView_essay.setVisibility(View.VISIBLE);
            setHtmlinWebView(essayWebView,questionObjectArrayList.get(position).getEASSY_DETAILS());
        }

        setHtmlinWebView(questionWebView,questionObjectArrayList.get(position).getQUESTION_TEXT());


        EditText edittext=(EditText)qt2view.findViewById(R.id.fillintheblanks_edittext);

        // With template "2" the field takes numbers only. The listener left in place is
        // DigitsKeyListener.getInstance(true, true), which allows a leading sign and a decimal
        // point.
        if(template.trim().equalsIgnoreCase("2")){
            edittext.setKeyListener(DigitsKeyListener.getInstance("0123456789.-"));
            edittext.setKeyListener(DigitsKeyListener.getInstance(true,true));
        }

        edittext.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // skip the change caused by restoring the saved answer
                if(istrue[0])
                {

                   // The flag is cleared after skipping one change, so every later edit by the
                   // student is saved.
                   istrue[0]=false;
                }
                else
                {
                    QuestionObject object=questionObjectArrayList.get(position);
                    // Every edit is saved immediately, so clearing the field stores an empty
                    // string. Text is trimmed first; for example, " 42 " is saved as "42".
                    mydb.updateTestData(object.getID_PRIMARY(),s.toString().trim());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // set answer

            String studentanswer = mydb.getSingleTestData(questionObjectArrayList.get(position).getID_PRIMARY()).getSTUDENT_ANSWER_RESPONSE().trim();
            // When an answer is stored, the flag is raised before setText. The onTextChanged that
            // setText fires is then skipped, and the same value is not written back.
            if(studentanswer.length()!=0)
            {
                istrue[0]=true;
                edittext.setText(studentanswer);
            }

        calimg.setOnClickListener(view -> {
            if (context instanceof TestPager) {
                ((TestPager) context).showCalculator();
            }
            if (context instanceof TestPagerForSampleTypeTest) {
                ((TestPagerForSampleTypeTest) context).showCalculator();
            }
        });

        container.addView(qt2view);
        return qt2view;
    }

    /**
     * Subjective page (type "10"). It holds either a file attachment (IS_IMAGE_TYPE "1") or free
     * text. Answers are stored locally Base64-encoded, and files are also uploaded. Clearing
     * either kind sends a delete request to the server.
     */
    public View SubjectiveType_10_View(final ViewGroup container, final int position) {
        // A one-element flag, so the TextWatcher can skip the onTextChanged raised when the saved
        // text is restored.
        final boolean[] setTextFlag = {false};
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.viewpager_items_qt10, container, false);


        InstituteUrlResponse.waterMrkObject waterMrkObject = AppPreferenceManager.getInstance(context).getWaterMarkObject("watermark_key");
        if(waterMrkObject.getPublish().trim().equalsIgnoreCase("1")){
            LinearLayout message_ll = (LinearLayout) view.findViewById(R.id.qt2_main_ll);
            String encodedImage = AppPreferenceManager.getInstance(context).getString("watermarkBase64Image", "");
            byte[] decodedString = Base64.decode(encodedImage, Base64.DEFAULT);
            Bitmap bmp = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
            BitmapDrawable d = new BitmapDrawable(Resources.getSystem(), bmp);
            if(waterMrkObject.getRepeat().trim().equalsIgnoreCase("0")){
                d.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
            }
            message_ll.setBackground(d);
        }
        View marksLine = (View) view.findViewById(R.id.questionmarksline);
        LinearLayout marksll = (LinearLayout) view.findViewById(R.id.questionmarksll);

        String showMarks = null;
        String calculatorUse;
        try {
            JSONObject complete_jobj = new JSONObject(instructionResponse);

            JSONObject testSetting_jobj = complete_jobj.getJSONObject("testSetting");
            JSONObject data1_jobj = testSetting_jobj.getJSONObject("data");
            showMarks = data1_jobj.getString("showMarks");

            JSONObject instruction_jobj = complete_jobj.getJSONObject("instruction");
            JSONObject data_jobj = instruction_jobj.getJSONObject("data");
            calculatorUse = data_jobj.getString("template");


        } catch (JSONException e) {
            e.printStackTrace();
            calculatorUse = null;
        }

        if(showMarks.trim().equalsIgnoreCase("0")){
            marksLine.setVisibility(View.GONE);
            marksll.setVisibility(View.GONE);
        }else  {
            marksLine.setVisibility(View.VISIBLE);
            marksll.setVisibility(View.VISIBLE);
        }


        TextView textView_no = (TextView) view.findViewById(R.id.qnnotxt);
        textView_no.setText((position + 1) + "/" + questionObjectArrayList.size());

        TextView right_marks = (TextView) view.findViewById(R.id.right_marks);
        right_marks.setText(questionObjectArrayList.get(position).getRIGHT_MARKS());
        Utils.setRobotoBoldFont(context, right_marks);

        TextView wrong_marks = (TextView) view.findViewById(R.id.wrong_marks);
        wrong_marks.setText(questionObjectArrayList.get(position).getWRONG_MARKS());
        Utils.setRobotoBoldFont(context, wrong_marks);

        TextView marks = (TextView) view.findViewById(R.id.txt_ques_no);
        TextView wry = (TextView) view.findViewById(R.id.txt_ques_marks);

        Utils.setRobotoRegularFont(context, marks);
        Utils.setRobotoRegularFont(context, wry);


        View calLine=(View)view.findViewById(R.id.calculatorline);
        ImageView calImage =(ImageView) view.findViewById(R.id.calculatorimg);
        if(calculatorUse.trim().equalsIgnoreCase("2")){
            calLine.setVisibility(View.VISIBLE);
            calImage.setVisibility(View.VISIBLE);
        }else{
            calLine.setVisibility(View.GONE);
            calImage.setVisibility(View.GONE);
        }

        LinearLayout essayCard = (LinearLayout) view.findViewById(R.id.crdview_essay);

        ClickableWebView clickableWebViewForEssay = (ClickableWebView) view.findViewById(R.id.essaywebview);
        clickableWebViewForEssay.getSettings().setJavaScriptEnabled(true);
        clickableWebViewForEssay.setOnWebViewClickListener(url -> Utils.getImageSource(url, context));

        ClickableWebView clickableWebView = (ClickableWebView) view.findViewById(R.id.questionwebview);


        clickableWebView.getSettings().setJavaScriptEnabled(true);

        // handle on image click
        clickableWebView.setOnWebViewClickListener(url -> Utils.getImageSource(url, context));


        // check if the question has essay or not
        if (questionObjectArrayList.get(position).getESSAY_ID().equalsIgnoreCase("0")) {

            essayCard.setVisibility(View.GONE);

        } else {

            essayCard.setVisibility(View.VISIBLE);
            setHtmlinWebView(clickableWebViewForEssay, questionObjectArrayList.get(position).getEASSY_DETAILS());
        }


        setHtmlinWebView(clickableWebView, questionObjectArrayList.get(position).getQUESTION_TEXT());

        // The text input and the attachment row share the page, and IS_IMAGE_TYPE decides which
        // one is visible.
        TextInputLayout textInputLayout = (TextInputLayout) view.findViewById(R.id.textInput_subjective);
        EditText editText = (EditText) view.findViewById(R.id.edit_subjective_ans);

        LinearLayout imageLayout = (LinearLayout) view.findViewById(R.id.layout_imagetype);
        TextView txtViewName = (TextView) view.findViewById(R.id.txt_fileName);
        final TextView txtViewReset = (TextView) view.findViewById(R.id.btn_remove);
        final TextView txtViewPhotoBrowse = (TextView) view.findViewById(R.id.photo_browse);
        final ImageView imageView = (ImageView) view.findViewById(R.id.img_attach);

        // Any build of a subjective page drops the shared view references, including neighbour
        // pages created while swiping. Only the browse and reset taps set them again, which is why
        // each of those taps assigns all four.
        txtView_qt10=null;
        imageView_qt10=null;
        txtViewReset_qt10=null;
        txtphoto_browse_qt10=null;
        GlobalPosition=0;

        // IS_IMAGE_TYPE "1" hides the text input and shows the attachment row with its browse and
        // reset controls.
        if (questionObjectArrayList.get(position).getIS_IMAGE_TYPE().equalsIgnoreCase("1")) {

            textInputLayout.setVisibility(View.GONE);
            imageLayout.setVisibility(View.VISIBLE);


            txtViewPhotoBrowse.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {

                    try {

                        // Before the picker opens, the tapped page's question, index and views are
                        // copied into the shared fields. When the result comes back,
                        // onActivityResult can then update this page.
                        isComeFromImageBrowse=true;
                        ques1 = questionObjectArrayList.get(position);
                        GlobalPosition=position;
                        txtView_qt10=txtViewName;
                        imageView_qt10=imageView;
                        txtViewReset_qt10=txtViewReset;
                        txtphoto_browse_qt10=txtViewPhotoBrowse;

                        // ACTION_OPEN_DOCUMENT with CATEGORY_OPENABLE asks for content that can be
                        // opened as a stream. EXTRA_MIME_TYPES lists PNG, JPEG and PDF as the
                        // accepted types.
                        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
                        intent.addCategory(Intent.CATEGORY_OPENABLE);
                        intent.setType("image/jpg,image/png,image/jpeg,application/pdf");
                        String[] mimeTypes = {"image/png", "image/jpeg", "image/jpg","application/pdf"};
                        // The chooser is started on the host activity with request code 2, so the
                        // host must be an AppCompatActivity. The result reaches this adapter only
                        // if the host passes it to onActivityResult below.
                        intent.putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes);
                        // Always show the chooser (if there are multiple options available)
                        ((AppCompatActivity) context).startActivityForResult(
                                Intent.createChooser(intent,
                                        "Choose File to Upload.."), 2);
                    } catch (
                            Exception e) {
                        // Any exception while starting the picker is turned into a short toast,
                        // and the page stays as it was.
                        Toast.makeText(context, "Some Error Occured With your Mobile!! Please Enable Gallery First!!", Toast.LENGTH_SHORT).show();
                    }
                }
            });


            txtViewReset.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The shared fields are pointed at this page's views and question before the
                    // delete request. The callback clears the file name, the image and the buttons
                    // through copies of them.
                    txtViewReset_qt10=null;
                    txtphoto_browse_qt10=null;
                    txtView_qt10=null;
                    imageView_qt10=null;

                    txtViewReset_qt10=txtViewReset;
                    txtphoto_browse_qt10=txtViewPhotoBrowse;
                    txtView_qt10=txtViewName;
                    imageView_qt10=imageView;

                    ques1=null;
                    ques1 = questionObjectArrayList.get(position);
                    int questionNo = position + 1;

                    String serialNoString = String.valueOf(questionNo);
                    // The body names the test, the one-based serial number and the attempt. For
                    // example, question index 3 gives serialNo "4". Utils.getRequestDataString
                    // then builds the final request string from it.
                    String body = "{\"testId\":\"" + ques1.getTEST_ID() + "\",\"serialNo\":\"" + serialNoString + "\",\"currentAttemptCount\":\"" + attemptNumber + "\"}";
                    String newBodyString = Utils.getRequestDataString(context, "TEMbl", "deleteSubjectiveResponse", body);
                    calldeleteSubjectiveResponse(newBodyString, "Image");


                }
            });

            // An existing attachment is shown from the locally stored record. An empty file name
            // skips this block, so the browse button stays visible.
            QuestionObject responseObject = mydb.getSingleTestData(questionObjectArrayList.get(position).getID_PRIMARY());

            String imageFileName = responseObject.getImgFileName().trim();

            if (imageFileName.length() != 0) {
                setTextFlag[0] = true;
                txtViewName.setText(imageFileName);

                // Decode from a base64 String
                byte[] encodeArr = Base64.decode(responseObject.getSUBJECTIVE_ANS_BASE64(), Base64.NO_WRAP);
                // The stored answer is Base64 of either raw file bytes or a link string. After
                // decoding, the check for "http" tells the two apart.
                String newStringFromDatabase = new String(encodeArr);

                if (newStringFromDatabase.contains("http")) {

                    // The file name is the text after the last "/", and the extension is the text
                    // after its last ".". For example, a link ending in "/sheet.PDF" gives "PDF",
                    // which shows the PDF icon instead of loading the link with Glide.
                    String filename = newStringFromDatabase.substring(newStringFromDatabase
                            .lastIndexOf("/") + 1);

                    String ext = filename.substring(filename.lastIndexOf(".") + 1);

                    if(ext.equalsIgnoreCase("PDF")){
                        imageView.setImageResource(R.mipmap.pdf);
                    }else {
                        // Glide loads the remote image asynchronously into the ImageView, so the
                        // preview can appear after the page is already shown.
                        Glide.with(context)
                                .load(newStringFromDatabase)
                                .into(imageView);
                    }

                } else {
                    if(imageFileName.equalsIgnoreCase("PDF")){
                        imageView.setImageResource(R.mipmap.pdf);
                    }else {
                        // Local bytes are decoded directly. decodeByteArray returns null for bytes
                        // that are not an image, and setting a null bitmap leaves the ImageView
                        // empty.
                        Bitmap bitmap = BitmapFactory.decodeByteArray(encodeArr, 0, encodeArr.length);
                        imageView.setImageBitmap(bitmap);
                    }
                }

                // With an attachment present, reset is offered and browse is hidden. A successful
                // delete callback swaps them back.
                txtViewReset.setVisibility(View.VISIBLE);
                txtViewPhotoBrowse.setVisibility(View.GONE);
            }


        } else {
            textInputLayout.setVisibility(View.VISIBLE);
            imageLayout.setVisibility(View.GONE);


            // Text answers are saved on every change, unless the change came from restoring the
            // stored text.
            editText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // This skips exactly one change, the one raised by restoring, and then re-arms
                    // normal saving.
                    if (setTextFlag[0]) {
                        setTextFlag[0] = false;
                    } else {
                        String answerString = s.toString().trim();
                        // Non-empty trimmed text is saved locally. An empty field sends a delete
                        // request instead, and the local record keeps its value until the server
                        // reports success.
                        if (!TextUtils.isEmpty(answerString)) {
                            // save to DB

                            QuestionObject q1 = questionObjectArrayList.get(position);
                            // The trimmed text is Base64-encoded with NO_WRAP, matching the
                            // NO_WRAP decode used when the text is restored. For example, "hi" is
                            // stored as "aGk=".
                            String baseAnswer = new String(Base64.encode(s.toString().trim().getBytes(), Base64.NO_WRAP));
                            mydb.updateTestDataSubjectiveAns(q1.getID_PRIMARY(), baseAnswer, "");
                            String status = "s";
                            // The response column is set to "s" for a text answer. File answers
                            // set "i" in onActivityResult instead.
                            mydb.updateTestData(q1.getID_PRIMARY(), status);

                        } else {
                            // Sets ques1 for the delete callback. The shared view fields are not
                            // set here, because the callback's "Text" path never touches views.
                            ques1=null;
                            ques1 = questionObjectArrayList.get(position);
                            int questionNo = position + 1;

                            String serialNoString = String.valueOf(questionNo);
                            String body = "{\"testId\":\"" + ques1.getTEST_ID() + "\",\"serialNo\":\"" + serialNoString + "\",\"currentAttemptCount\":\"" + attemptNumber + "\"}";
                            String newBodyString = Utils.getRequestDataString(context, "TEMbl", "deleteSubjectiveResponse", body);
                            calldeleteSubjectiveResponse(newBodyString,"Text");
                        }
                    }

                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });

            // shows existing answer in edittext if already given
            String getAnswerFromDataBase = mydb.getSingleTestData(questionObjectArrayList.get(position).getID_PRIMARY()).getSUBJECTIVE_ANS_BASE64().trim();


            // Restoring decodes the Base64 answer back to text. The flag is raised first, so the
            // resulting onTextChanged neither saves nor deletes.
            if (getAnswerFromDataBase.length() != 0) {
                setTextFlag[0] = true;
                editText.setText(new String(Base64.decode(getAnswerFromDataBase, Base64.NO_WRAP)));

            }

        }

        // This is the same calculator view as calImage above, looked up again so its listener can
        // be attached.
        ImageView input_calculator = (ImageView) view.findViewById(R.id.calculatorimg);
        input_calculator.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                if (context instanceof TestPager) {
                    ((TestPager) context).showCalculator();
                }

                if (context instanceof TestPagerForSampleTypeTest) {
                    ((TestPagerForSampleTypeTest) context).showCalculator();
                }
            }
        });

        container.addView(view);
        return view;
    }




    /**
     * Deletes the server copy of a subjective answer. On a success reply it stores the new access
     * token and clears the local response and attachment. A comefrom value of "Image" also resets
     * the attachment views.
     */
    private void calldeleteSubjectiveResponse(String newBodyString, final String comefrom) {
        // Without a network connection nothing is sent, and neither the views nor the database
        // change.
        if (Utils.networkAvailable(context)) {
            ThinkSaasServices service = ThinkSaasServices.getInstance();
            Call<String> call = service.getServiceInstanceWithOutHeader(context).deleteSubjectiveResponse(newBodyString);
            // The shared fields are copied into finals before the asynchronous call. A page build
            // or another tap before the reply then cannot change which views and question the
            // callback updates.
            final TextView nameView = txtView_qt10;
            final ImageView attachView = imageView_qt10;
            final TextView browseView = txtphoto_browse_qt10;
            final TextView resetView = txtViewReset_qt10;
            final QuestionObject question = ques1;
            call.enqueue(new Callback<String>() {
                @Override
                public void onResponse(Call<String> call, Response<String> response) {
                    // Retrofit gives a null body for unsuccessful HTTP codes, so those replies are
                    // ignored in the same way as a non-success result.
                    String myResponseString = response.body();
                    if (myResponseString != null) {

                        try {
                            JSONObject jobj = new JSONObject(myResponseString);
                            String result = jobj.getString("result");
                            if (result.trim().equalsIgnoreCase("success")) {
                                // Each success reply carries a fresh ACCESS_TOKEN, which replaces
                                // the stored one for later requests.
                                String newAppToken = jobj.getString("ACCESS_TOKEN");
                                AppPreferenceManager.getInstance(context).saveString("ACCESS_TOKEN", newAppToken);

                                // Only the image path resets views: name cleared, preview emptied,
                                // browse shown again and reset hidden.
                                if(comefrom.equalsIgnoreCase("Image")){
                                    nameView.setText("");
                                    attachView.setImageResource(0);
                                    browseView.setVisibility(View.VISIBLE);
                                    resetView.setVisibility(View.GONE);
                                }
                                // The local response, the Base64 answer and its file name are
                                // cleared only after the server confirms the delete.
                                mydb.updateTestData(question.getID_PRIMARY(), "");
                                mydb.updateTestDataSubjectiveAns(question.getID_PRIMARY(),"", "");


                            }


                        } catch (JSONException e) {
                            e.printStackTrace();
                        }


                    }
                }

                @Override
                public void onFailure(Call<String> call, Throwable t) {
                    // A network failure is only logged, and the local answer is left as it was.
                    t.printStackTrace();
                }
            });
        }
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The cast assumes every page root is a ScrollView. A page built from a layout with
        // another root type would throw here.
        container.removeView((ScrollView) object);
    }

    @Override
    public void onClick(View v) {

        // Every tappable cell is tagged "<question number>9108<index>". Splitting on "9108" puts
        // the question number first; for example, "391083" gives ["3", "3"].
        String tag_string = v.getTag().toString().trim();
        String[] parts = tag_string.split("9108");
        // The one-based number is turned back into the list index so the question's type can be
        // read.
        QuestionObject qObject = questionObjectArrayList.get(Integer.parseInt(parts[0]) - 1);
        // Dispatch by type. Types "2" and "10" never reach this method, because their pages
        // register no views with this listener.
        if (qObject.getQUESTION_TYPE().trim().equalsIgnoreCase("7")) {
            multipleChoice_7_clicked(v);
        }
        if (qObject.getQUESTION_TYPE().trim().equalsIgnoreCase("5")) {
            multipleResponse_5_clicked(v);
        }
        if (qObject.getQUESTION_TYPE().trim().equalsIgnoreCase("8")) {
            TrueFalse_8_clicked(v);
        }
        if (qObject.getQUESTION_TYPE().trim().equalsIgnoreCase("4")) {
            MatchFollowing_4_clicked(v);
        }
        if (qObject.getQUESTION_TYPE().trim().equalsIgnoreCase("3")) {
            MatchMatrix_3_clicked(v);
        }
        if (qObject.getQUESTION_TYPE().trim().equalsIgnoreCase("9")) {
            singledigit_9_clicked(v);
        }

    }

    /**
     * Selects or deselects one multiple choice option and resets every other option row on the
     * same page. It then stores the chosen letter, or an empty string.
     */
    private void multipleChoice_7_clicked(View myV) {
        int j = 0;
        String tag_string = myV.getTag().toString().trim();

        String[] parts = tag_string.split("9108");

        QuestionObject ques2 = questionObjectArrayList.get(Integer.parseInt(parts[0]) - 1);

        // Walks indices 1 to 8. The clicked index is toggled and the others get the plain border,
        // so at most one row stays highlighted.
        for (int i = 1; i <= 8; i++) {
            j = i;

            final String tagv = parts[0] + "9108" + j;
            if (tagv.equalsIgnoreCase(tag_string)) {

                // The currently stored letter, compared below to decide between selecting and
                // deselecting.
                String serialize_string = mydb.getSingleTestData(ques2.getID_PRIMARY()).getSTUDENT_ANSWER_RESPONSE().trim();

                String serialized_ans = null;

                // transform the selected option to a letter from a to h
                // for a multiple choice question the selected option will be "1" to "8"
                if (parts[1].equalsIgnoreCase("1")) {
                    serialized_ans = "a";
                } else if (parts[1].equalsIgnoreCase("2")) {
                    serialized_ans = "b";
                } else if (parts[1].equalsIgnoreCase("3")) {
                    serialized_ans = "c";
                } else if (parts[1].equalsIgnoreCase("4")) {
                    serialized_ans = "d";
                } else if (parts[1].equalsIgnoreCase("5")) {
                    serialized_ans = "e";
                } else if (parts[1].equalsIgnoreCase("6")) {
                    serialized_ans = "f";
                } else if (parts[1].equalsIgnoreCase("7")) {
                    serialized_ans = "g";
                } else if (parts[1].equalsIgnoreCase("8")) {
                    serialized_ans = "h";
                }


                // findViewWithTag also checks the view itself, so this returns the clicked row.
                LinearLayout l1 = (LinearLayout) myV.findViewWithTag(tag_string);



                // Tapping the letter that is already stored deselects it and saves "". For
                // example, stored "c" and a tap on the c row clears the answer. Any other tap
                // saves the new letter.
                if (serialized_ans.equalsIgnoreCase(serialize_string)) {

                    l1.setBackground(context.getResources().getDrawable(R.drawable.question_border));
                    serialized_ans = "";
                } else {

                    l1.setBackground(context.getResources().getDrawable(R.drawable.question_border_selected));
                }


                mydb.updateTestData(ques2.getID_PRIMARY(), serialized_ans);


            } else {

                final String tagn = parts[0] + "9108" + j;

                // Sibling rows are looked up through the clicked row's parent, which must be a
                // LinearLayout holding all option rows. A letter with no option has no row
                // carrying its tag, hence the null check.
                LinearLayout linearLayout2 = (LinearLayout) myV.getParent();
                LinearLayout linearLayout1 = (LinearLayout) linearLayout2.findViewWithTag(tagn);
                if (linearLayout1 != null) {

                    linearLayout1.setBackground(context.getResources().getDrawable(R.drawable.question_border));
                }

            }
        }
    }

    /**
     * Toggles one letter in a multiple response answer stored as a comma-separated list, and
     * updates that row's border and checkbox to match.
     */
    private void multipleResponse_5_clicked(View view){
        String str = view.getTag().toString().trim();
        String[] arr = str.split("9108");
        QuestionObject questionObject = questionObjectArrayList.get(Integer.parseInt(arr[0])-1);
            ArrayList<String> studentAnswerList = new ArrayList<>();
            String studentAnswer = mydb.getSingleTestData(questionObject.getID_PRIMARY()).getSTUDENT_ANSWER_RESPONSE().trim();

            // The stored text is split on commas into a list; for example, "a,d" becomes [a, d].
            // An empty string gives an empty list.
            if (studentAnswer.length() > 0){
                if (studentAnswer.contains(",")){
                    Collections.addAll(studentAnswerList,studentAnswer.split(","));
                }else {
                    studentAnswerList.add(studentAnswer);
                }
            }
        // Only the loop pass whose tag equals the clicked tag does any work. The other rows keep
        // their state, since several can be selected.
        for (int i=1;i<=8;i++) {
            String checkingStatus = arr[0] + "9108" + i;

            if (checkingStatus.equalsIgnoreCase(str)) {
                String answer = null;
                if (arr[1].equalsIgnoreCase("1")) {
                    answer = "a";
                } else if (arr[1].equalsIgnoreCase("2")){
                    answer = "b";
                } else if (arr[1].equalsIgnoreCase("3")){
                    answer = "c";
                } else if (arr[1].equalsIgnoreCase("4")){
                    answer = "d";
                } else if (arr[1].equalsIgnoreCase("5")){
                    answer = "e";
                } else if (arr[1].equalsIgnoreCase("6")){
                    answer = "f";
                } else if (arr[1].equalsIgnoreCase("7")){
                    answer = "g";
                } else if (arr[1].equalsIgnoreCase("8")){
                    answer = "h";
                }


                    // A letter not yet in the list is added and its row checked. A letter already
                    // present is removed and its row unchecked.
                    if (!studentAnswerList.contains(answer)) {
                        LinearLayout linearLayout = view.findViewWithTag(str);
                        ImageView checkbox = linearLayout.findViewWithTag(100);

                        linearLayout.setBackground(context.getResources().getDrawable(R.drawable.question_border_selected));
                        checkbox.setImageResource(R.mipmap.check_box);
                        studentAnswerList.add(answer);

                    }else {
                        LinearLayout linearLayout = view.findViewWithTag(str);
                        ImageView checkbox = linearLayout.findViewWithTag(100);

                        linearLayout.setBackground(context.getResources().getDrawable(R.drawable.question_border));
                        checkbox.setImageResource(R.mipmap.check_box_gray);

                        studentAnswerList.remove(answer);

                    }
                // The list is joined back in its current order, so tapping b with [a, d] stores
                // "a,d,b". Removing the last letter stores an empty string.
                String result = TextUtils.join(",", studentAnswerList);
                mydb.updateTestData(questionObject.getID_PRIMARY(),result);
            }

        }

    }

    /**
     * Match-the-following cell tap. Each row, a to h, may hold at most one match column, p to w.
     * The answer is stored as "row-column" pairs joined by commas.
     */
    private void MatchFollowing_4_clicked(View view) {

        String viewTag = view.getTag().toString().trim();
        String[] arr = viewTag.split("9108");
        // The part after "9108" is the row digit, "0", then the column digit, and splitting it on
        // "0" gives both. For example, tag "39108204" gives arr[1] "204" and arr2 ["2", "4"],
        // which is row b, column s.
        String arr2[] = arr[1].split("0");
        // Row tag of the clicked cell, for example "391082". The loop below matches it once
        // against the row indices 1 to 8.
        String viewTag_1 = arr[0] + "9108" + arr2[0];

        QuestionObject questionObject = questionObjectArrayList.get(Integer.parseInt(arr[0])-1);

        ArrayList<String> studentAnswerList = new ArrayList<>();
        String studentAnswer = mydb.getSingleTestData(questionObject.getID_PRIMARY()).getSTUDENT_ANSWER_RESPONSE().trim();

        if (studentAnswer.length() > 0){
            if (studentAnswer.contains(",")){
                Collections.addAll(studentAnswerList,studentAnswer.split(","));
            }else {
                studentAnswerList.add(studentAnswer);
            }
        }

        for (int i=1;i<=8;i++) {
            String checkingStatus = arr[0] + "9108" + i;

            if (checkingStatus.equalsIgnoreCase(viewTag_1)) {
                String statementIdentity = null;
                String answer = null;
                // The row digit picks the row letter, and the column digit picks p to w.
                // statementIdentity keeps the row letter so the row's previous match can be
                // cleared.
                if (arr2[0].equalsIgnoreCase("1")) {


                    if (arr2[1].equalsIgnoreCase("1")) {
                        answer = "a-p";
                    } else if (arr2[1].equalsIgnoreCase("2")){
                        answer = "a-q";
                    } else if (arr2[1].equalsIgnoreCase("3")){
                        answer = "a-r";
                    } else if (arr2[1].equalsIgnoreCase("4")){
                        answer = "a-s";
                    } else if (arr2[1].equalsIgnoreCase("5")){
                        answer = "a-t";
                    } else if (arr2[1].equalsIgnoreCase("6")){
                        answer = "a-u";
                    } else if (arr2[1].equalsIgnoreCase("7")){
                        answer = "a-v";
                    } else if (arr2[1].equalsIgnoreCase("8")){
                        answer = "a-w";
                    }

                    statementIdentity = "a";

                } else if (arr2[0].equalsIgnoreCase("2")){

                    if (arr2[1].equalsIgnoreCase("1")) {
                        answer = "b-p";
                    } else if (arr2[1].equalsIgnoreCase("2")){
                        answer = "b-q";
                    } else if (arr2[1].equalsIgnoreCase("3")){
                        answer = "b-r";
                    } else if (arr2[1].equalsIgnoreCase("4")){
                        answer = "b-s";
                    } else if (arr2[1].equalsIgnoreCase("5")){
                        answer = "b-t";
                    } else if (arr2[1].equalsIgnoreCase("6")){
                        answer = "b-u";
                    } else if (arr2[1].equalsIgnoreCase("7")){
                        answer = "b-v";
                    } else if (arr2[1].equalsIgnoreCase("8")){
                        answer = "b-w";
                    }

                    statementIdentity = "b";

                } else if (arr2[0].equalsIgnoreCase("3")){

                    if (arr2[1].equalsIgnoreCase("1")) {
                        answer = "c-p";
                    } else if (arr2[1].equalsIgnoreCase("2")){
                        answer = "c-q";
                    } else if (arr2[1].equalsIgnoreCase("3")){
                        answer = "c-r";
                    } else if (arr2[1].equalsIgnoreCase("4")){
                        answer = "c-s";
                    } else if (arr2[1].equalsIgnoreCase("5")){
                        answer = "c-t";
                    } else if (arr2[1].equalsIgnoreCase("6")){
                        answer = "c-u";
                    } else if (arr2[1].equalsIgnoreCase("7")){
                        answer = "c-v";
                    } else if (arr2[1].equalsIgnoreCase("8")){
                        answer = "c-w";
                    }

                    statementIdentity = "c";

                } else if (arr2[0].equalsIgnoreCase("4")){

                    if (arr2[1].equalsIgnoreCase("1")) {
                        answer = "d-p";
                    } else if (arr2[1].equalsIgnoreCase("2")){
                        answer = "d-q";
                    } else if (arr2[1].equalsIgnoreCase("3")){
                        answer = "d-r";
                    } else if (arr2[1].equalsIgnoreCase("4")){
                        answer = "d-s";
                    } else if (arr2[1].equalsIgnoreCase("5")){
                        answer = "d-t";
                    } else if (arr2[1].equalsIgnoreCase("6")){
                        answer = "d-u";
                    } else if (arr2[1].equalsIgnoreCase("7")){
                        answer = "d-v";
                    } else if (arr2[1].equalsIgnoreCase("8")){
                        answer = "d-w";
                    }

                    statementIdentity = "d";

                } else if (arr2[0].equalsIgnoreCase("5")){
                    if (arr2[1].equalsIgnoreCase("1")) {
                        answer = "e-p";
                    } else if (arr2[1].equalsIgnoreCase("2")){
                        answer = "e-q";
                    } else if (arr2[1].equalsIgnoreCase("3")){
                        answer = "e-r";
                    } else if (arr2[1].equalsIgnoreCase("4")){
                        answer = "e-s";
                    } else if (arr2[1].equalsIgnoreCase("5")){
                        answer = "e-t";
                    } else if (arr2[1].equalsIgnoreCase("6")){
                        answer = "e-u";
                    } else if (arr2[1].equalsIgnoreCase("7")){
                        answer = "e-v";
                    } else if (arr2[1].equalsIgnoreCase("8")){
                        answer = "e-w";
                    }

                    statementIdentity = "e";
                } else if (arr2[0].equalsIgnoreCase("6")) {

                    if (arr2[1].equalsIgnoreCase("1")) {
                        answer = "f-p";
                    } else if (arr2[1].equalsIgnoreCase("2")){
                        answer = "f-q";
                    } else if (arr2[1].equalsIgnoreCase("3")){
                        answer = "f-r";
                    } else if (arr2[1].equalsIgnoreCase("4")){
                        answer = "f-s";
                    } else if (arr2[1].equalsIgnoreCase("5")){
                        answer = "f-t";
                    } else if (arr2[1].equalsIgnoreCase("6")){
                        answer = "f-u";
                    } else if (arr2[1].equalsIgnoreCase("7")){
                        answer = "f-v";
                    } else if (arr2[1].equalsIgnoreCase("8")){
                        answer = "f-w";
                    }

                    statementIdentity = "f";

                } else if (arr2[0].equalsIgnoreCase("7")){

                    if (arr2[1].equalsIgnoreCase("1")) {
                        answer = "g-p";
                    } else if (arr2[1].equalsIgnoreCase("2")){
                        answer = "g-q";
                    } else if (arr2[1].equalsIgnoreCase("3")){
                        answer = "g-r";
                    } else if (arr2[1].equalsIgnoreCase("4")){
                        answer = "g-s";
                    } else if (arr2[1].equalsIgnoreCase("5")){
                        answer = "g-t";
                    } else if (arr2[1].equalsIgnoreCase("6")){
                        answer = "g-u";
                    } else if (arr2[1].equalsIgnoreCase("7")){
                        answer = "g-v";
                    } else if (arr2[1].equalsIgnoreCase("8")){
                        answer = "g-w";
                    }

                    statementIdentity = "g";

                } else if (arr2[0].equalsIgnoreCase("8")){

                    if (arr2[1].equalsIgnoreCase("1")) {
                        answer = "h-p";
                    } else if (arr2[1].equalsIgnoreCase("2")){
                        answer = "h-q";
                    } else if (arr2[1].equalsIgnoreCase("3")){
                        answer = "h-r";
                    } else if (arr2[1].equalsIgnoreCase("4")){
                        answer = "h-s";
                    } else if (arr2[1].equalsIgnoreCase("5")){
                        answer = "h-t";
                    } else if (arr2[1].equalsIgnoreCase("6")){
                        answer = "h-u";
                    } else if (arr2[1].equalsIgnoreCase("7")){
                        answer = "h-v";
                    } else if (arr2[1].equalsIgnoreCase("8")){
                        answer = "h-w";
                    }

                    statementIdentity = "h";

                }

                // Choosing a new pair first clears the border of every cell in the row. It then
                // removes stored pairs containing the row letter, so the row ends with only the
                // new pair.
                if (!studentAnswerList.contains(answer)) {
                    for (int k=1;k<=8;k++) {
                        String viewTag2 = arr[0] + "9108" + arr2[0] + "0" + k;
                        // The row's cells are looked up through the clicked cell's parent, which
                        // must be a RelativeLayout containing all eight cells of that row. GONE
                        // cells are still in the view tree, so they are found too.
                        TextView textView = ((RelativeLayout)view.getParent()).findViewWithTag(viewTag2);
                        textView.setBackground(context.getResources().getDrawable(R.drawable.question_border));

                    }
                    for (int j =0; j<studentAnswerList.size(); j++){
                        String element = studentAnswerList.get(j);
                        if (element.contains(statementIdentity)){
                            studentAnswerList.remove(j);
                        }
                    }
                    // findViewWithTag matches the clicked cell itself, which then gets the
                    // selected border.
                    TextView textView = view.findViewWithTag(viewTag);
                    textView.setBackground(context.getResources().getDrawable(R.drawable.question_border_selected));

                    studentAnswerList.add(answer);

                }else {
                    // Tapping the pair that is already stored clears it, leaving the row with no
                    // match.
                    TextView textView = view.findViewWithTag(viewTag);
                    textView.setBackground(context.getResources().getDrawable(R.drawable.question_border));

                    studentAnswerList.remove(answer);

                }
                // Example: with "a-p,c-r" stored, a tap on row a, column q clears row a's cells,
                // removes "a-p" and adds "a-q", saving "c-r,a-q".
                String result = TextUtils.join(",", studentAnswerList);
                mydb.updateTestData(questionObject.getID_PRIMARY(),result);
            }

        }

    }

    /**
     * Toggles the True or False row and resets the other. The stored value is "true", "false" or
     * empty.
     */
    private void TrueFalse_8_clicked(View view){

        String str = view.getTag().toString().trim();
        String[] arr = str.split("9108");
        QuestionObject questionObject = questionObjectArrayList.get(Integer.parseInt(arr[0])-1);

        // Only indices 1 and 2 exist on this page, matching the two row tags built in
        // TrueFalse_8_View.
        for (int i=1;i<=2;i++) {

            String checkingStatus = arr[0] + "9108" + i;

            if (checkingStatus.equalsIgnoreCase(str)) {

                String studentAnswer = mydb.getSingleTestData(questionObject.getID_PRIMARY()).getSTUDENT_ANSWER_RESPONSE().trim();

                String answer = null;
                if (arr[1].equalsIgnoreCase("1")) {
                    answer = "true";
                } else if (arr[1].equalsIgnoreCase("2")){
                    answer = "false";
                }
                LinearLayout linearLayout = view.findViewWithTag(str);
                ImageView imageView = linearLayout.findViewWithTag(100);
                // A tap on the row that matches the stored value clears the answer. Otherwise this
                // row is selected and its value saved, replacing the other row's value.
                if (answer.equalsIgnoreCase(studentAnswer)) {
                    linearLayout.setBackground(context.getResources().getDrawable(R.drawable.question_border));
                    imageView.setImageResource(R.mipmap.radio_button_gray);


                    answer = "";
                    mydb.updateTestData(questionObject.getID_PRIMARY(),answer);
                }
                else {
                    linearLayout.setBackground(context.getResources().getDrawable(R.drawable.question_border_selected));
                    imageView.setImageResource(R.mipmap.radio_button);


                    mydb.updateTestData(questionObject.getID_PRIMARY(),answer);
                }
            } else {
                // The other row is found through the clicked row's parent LinearLayout. Both rows
                // were tagged when the page was built, whether hidden or not.
                LinearLayout linearLayout_1 = ((LinearLayout)view.getParent()).findViewWithTag(checkingStatus);
                ImageView imageView_1 = linearLayout_1.findViewWithTag(100);
                linearLayout_1.setBackground(context.getResources().getDrawable(R.drawable.question_border));
                imageView_1.setImageResource(R.mipmap.radio_button_gray);

            }
        }
    }

    // Builds the page for a match-the-following question: watermark, essay, question,
    // both option columns and the grid of match labels with the saved answer highlighted.
    public View MatchFollowing_4_View(ViewGroup container, int position) {

        // Uses the qt4 layout. Left-column rows ll_optionA to ll_optionH hold OPT1 to OPT8, and
        // right-column rows ll_option1 to ll_option8 hold OPTB1 to OPTB8. An 8 by 8 grid of cells
        // records the pairing.
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.viewpager_items_qt4, container, false);


        // watermark code


        InstituteUrlResponse.waterMrkObject obWatrmark=AppPreferenceManager.getInstance(context).getWaterMarkObject("watermark_key");

        if (obWatrmark.getPublish().trim().equalsIgnoreCase("1"))
        {

            LinearLayout main_layuout= (LinearLayout) view.findViewById(R.id.qt4_main_ll);
            LinearLayout inner_layuout= (LinearLayout) view.findViewById(R.id.layout_matrix);

            String base64=AppPreferenceManager.getInstance(context).getString("watermarkBase64Image","");
            byte[] data = Base64.decode(base64, Base64.DEFAULT);
            Bitmap bmp = BitmapFactory.decodeByteArray(data, 0,data.length);

            BitmapDrawable bm = new BitmapDrawable(Resources.getSystem(), bmp);
            if (obWatrmark.getRepeat().trim().equalsIgnoreCase("0"))
            {
                bm.setTileModeXY(Shader.TileMode.REPEAT,Shader.TileMode.REPEAT);
            }

            main_layuout.setBackground(bm);
            // The one watermark drawable is set on both the root and the matrix layout, so a
            // single drawable object backs two views.
            inner_layuout.setBackground(bm);
        }


        View headerline = (View) view.findViewById(R.id.questionmarksline);
        LinearLayout header_marksll = (LinearLayout) view.findViewById(R.id.questionmarksll);
        String show_marks = null;

        String type = null;
        try {
            JSONObject jsonObject = new JSONObject(instructionResponse);
            show_marks = jsonObject.getJSONObject("testSetting").getJSONObject("data").getString("showMarks");
            type = jsonObject.getJSONObject("instruction").getJSONObject("data").getString("template");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (show_marks.trim().equalsIgnoreCase("0")) {
            headerline.setVisibility(View.GONE);
            header_marksll.setVisibility(View.GONE);
        } else {
            headerline.setVisibility(View.VISIBLE);
            header_marksll.setVisibility(View.VISIBLE);
        }


        TextView txt_qno = (TextView) view.findViewById(R.id.qnnotxt);
        txt_qno.setText(String.valueOf(position + 1) + "/" + questionObjectArrayList.size());

        TextView txt_question_no = (TextView) view.findViewById(R.id.txt_ques_no);
        TextView txt_ques_marks = (TextView) view.findViewById(R.id.txt_ques_marks);

        Utils.setRobotoRegularFont(context, txt_question_no);
        Utils.setRobotoRegularFont(context, txt_ques_marks);


        TextView txt_right_marks = (TextView) view.findViewById(R.id.right_marks);
        txt_right_marks.setText(questionObjectArrayList.get(position).getRIGHT_MARKS());
        Utils.setRobotoBoldFont(context, txt_right_marks);

        TextView txt_wrong_marks = (TextView) view.findViewById(R.id.wrong_marks);
        txt_wrong_marks.setText(questionObjectArrayList.get(position).getWRONG_MARKS());
        Utils.setRobotoBoldFont(context, txt_wrong_marks);


        View va_calculatorline = (View) view.findViewById(R.id.calculatorline);
        ImageView calculatorimg = (ImageView) view.findViewById(R.id.calculatorimg);


        if (type.trim().equalsIgnoreCase("2")) {
            va_calculatorline.setVisibility(View.VISIBLE);
            calculatorimg.setVisibility(View.VISIBLE);
        } else {
            va_calculatorline.setVisibility(View.GONE);
            calculatorimg.setVisibility(View.GONE);
        }

        // Calculator dispatch, the same as on the other pages.
        calculatorimg.setOnClickListener((View v) -> {

            if (context instanceof TestPager) {
                TestPager testPager = (TestPager) context;
                testPager.showCalculator();
            }
            if (context instanceof TestPagerForSampleTypeTest) {
                TestPagerForSampleTypeTest testPager = (TestPagerForSampleTypeTest) context;
                testPager.showCalculator();
            }
        });



        LinearLayout Essay_cardView = (LinearLayout) view.findViewById(R.id.crdview_essay);
        ClickableWebView essay_webView = view.findViewById(R.id.essaywebview);
        essay_webView.getSettings().setJavaScriptEnabled(true);
        essay_webView.setOnWebViewClickListener((src) -> Utils.getImageSource(src, context));

        ClickableWebView ques_webView = view.findViewById(R.id.questionwebview);
        ques_webView.getSettings().setJavaScriptEnabled(true);
        ques_webView.setOnWebViewClickListener((src) -> Utils.getImageSource(src, context));


        // Right-column rows start hidden and gain content only if the matching OPTB field is
        // non-empty. They have no click listener on this page.
        LinearLayout ll_option1 = (LinearLayout) view.findViewById(R.id.ll_option1);
        ll_option1.setVisibility(View.GONE);


        LinearLayout ll_option2 = (LinearLayout) view.findViewById(R.id.ll_option2);
        ll_option2.setVisibility(View.GONE);


        LinearLayout ll_option3 = (LinearLayout) view.findViewById(R.id.ll_option3);
        ll_option3.setVisibility(View.GONE);


        LinearLayout ll_option4 = (LinearLayout) view.findViewById(R.id.ll_option4);
        ll_option4.setVisibility(View.GONE);


        LinearLayout ll_option5 = (LinearLayout) view.findViewById(R.id.ll_option5);
        ll_option5.setVisibility(View.GONE);


        LinearLayout ll_option6 = (LinearLayout) view.findViewById(R.id.ll_option6);
        ll_option6.setVisibility(View.GONE);


        LinearLayout ll_option7 = (LinearLayout) view.findViewById(R.id.ll_option7);
        ll_option7.setVisibility(View.GONE);


        LinearLayout ll_option8 = (LinearLayout) view.findViewById(R.id.ll_option8);
        ll_option8.setVisibility(View.GONE);

        WebView optionwebView1 = view.findViewById(R.id.option1_webview);
        optionwebView1.getSettings().setJavaScriptEnabled(true);

        WebView optionwebView2 = view.findViewById(R.id.option2_webview);
        optionwebView2.getSettings().setJavaScriptEnabled(true);

        WebView optionwebView3 = view.findViewById(R.id.option3_webview);
        optionwebView3.getSettings().setJavaScriptEnabled(true);


        WebView optionwebView4 = view.findViewById(R.id.option4_webview);
        optionwebView4.getSettings().setJavaScriptEnabled(true);

        WebView optionwebView5 = view.findViewById(R.id.option5_webview);
        optionwebView5.getSettings().setJavaScriptEnabled(true);

        WebView optionwebView6 = view.findViewById(R.id.option6_webview);
        optionwebView6.getSettings().setJavaScriptEnabled(true);

        WebView optionwebView7 = view.findViewById(R.id.option7_webview);
        optionwebView7.getSettings().setJavaScriptEnabled(true);

        WebView optionwebView8 = view.findViewById(R.id.option8_webview);
        optionwebView8.getSettings().setJavaScriptEnabled(true);





        if (questionObjectArrayList.get(position).getESSAY_ID().equalsIgnoreCase("0")) {
            Essay_cardView.setVisibility(View.GONE);
        } else {
            Essay_cardView.setVisibility(View.VISIBLE);
            setHtmlinWebView(essay_webView, questionObjectArrayList.get(position).getEASSY_DETAILS());
        }
        setHtmlinWebView(ques_webView, questionObjectArrayList.get(position).getQUESTION_TEXT());


        // OPTB1 to OPTB8 fill the right column in place, with no compaction. An empty OPTB3, for
        // example, leaves row 3 hidden between rows 2 and 4.
        if (!questionObjectArrayList.get(position).getOPTB1().isEmpty()) {
            setHtmlinWebView(optionwebView1, questionObjectArrayList.get(position).getOPTB1());
            ll_option1.setVisibility(View.VISIBLE);
        }

        if (!questionObjectArrayList.get(position).getOPTB2().isEmpty()) {
            setHtmlinWebView(optionwebView2, questionObjectArrayList.get(position).getOPTB2());
            ll_option2.setVisibility(View.VISIBLE);
        }

        if (!questionObjectArrayList.get(position).getOPTB3().isEmpty()) {
            setHtmlinWebView(optionwebView3, questionObjectArrayList.get(position).getOPTB3());
            ll_option3.setVisibility(View.VISIBLE);

        }

        if (!questionObjectArrayList.get(position).getOPTB4().isEmpty()) {

            setHtmlinWebView(optionwebView4, questionObjectArrayList.get(position).getOPTB4());
            ll_option4.setVisibility(View.VISIBLE);

        }

        if (!questionObjectArrayList.get(position).getOPTB5().isEmpty()) {

            setHtmlinWebView(optionwebView5, questionObjectArrayList.get(position).getOPTB5());
            ll_option5.setVisibility(View.VISIBLE);

        }

        if (!questionObjectArrayList.get(position).getOPTB6().isEmpty()) {
            setHtmlinWebView(optionwebView6, questionObjectArrayList.get(position).getOPTB6());
            ll_option6.setVisibility(View.VISIBLE);
        }

        if (!questionObjectArrayList.get(position).getOPTB7().isEmpty()) {

            setHtmlinWebView(optionwebView7, questionObjectArrayList.get(position).getOPTB7());
            ll_option7.setVisibility(View.VISIBLE);
        }

        if (!questionObjectArrayList.get(position).getOPTB8().isEmpty()) {

            setHtmlinWebView(optionwebView8, questionObjectArrayList.get(position).getOPTB8());
            ll_option8.setVisibility(View.VISIBLE);
        }


        // Left-column rows get question-number tags ending in 1 to 8. Only the grid cells below
        // register the click listener.
        RelativeLayout ll_optionA = (RelativeLayout) view.findViewById(R.id.ll_optionA);
        ll_optionA.setTag(String.valueOf(position + 1) + "91081");
        ll_optionA.setVisibility(View.GONE);

        RelativeLayout ll_optionB = (RelativeLayout) view.findViewById(R.id.ll_optionB);
        ll_optionB.setTag(String.valueOf(position + 1) + "91082");
        ll_optionB.setVisibility(View.GONE);


        RelativeLayout ll_optionC = (RelativeLayout) view.findViewById(R.id.ll_optionC);
        ll_optionC.setTag(String.valueOf(position + 1) + "91083");
        ll_optionC.setVisibility(View.GONE);


        RelativeLayout ll_optionD = (RelativeLayout) view.findViewById(R.id.ll_optionD);
        ll_optionD.setTag(String.valueOf(position + 1) + "91084");
        ll_optionD.setVisibility(View.GONE);


        RelativeLayout ll_optionE = (RelativeLayout) view.findViewById(R.id.ll_optionE);
        ll_optionE.setTag(String.valueOf(position + 1) + "91085");
        ll_optionE.setVisibility(View.GONE);


        RelativeLayout ll_optionF = (RelativeLayout) view.findViewById(R.id.ll_optionF);
        ll_optionF.setTag(String.valueOf(position + 1) + "91086");
        ll_optionF.setVisibility(View.GONE);


        RelativeLayout ll_optionG = (RelativeLayout) view.findViewById(R.id.ll_optionG);
        ll_optionG.setTag(String.valueOf(position + 1) + "91087");
        ll_optionG.setVisibility(View.GONE);


        RelativeLayout ll_optionH = (RelativeLayout) view.findViewById(R.id.ll_optionH);
        ll_optionH.setTag(String.valueOf(position + 1) + "91088");
        ll_optionH.setVisibility(View.GONE);


        WebView optionwebView1A = view.findViewById(R.id.wv_optionA);
        optionwebView1A.getSettings().setJavaScriptEnabled(true);

        WebView optionwebView1B = view.findViewById(R.id.wv_optionB);
        optionwebView1B.getSettings().setJavaScriptEnabled(true);

        WebView optionwebView1C = view.findViewById(R.id.wv_optionC);
        optionwebView1C.getSettings().setJavaScriptEnabled(true);


        WebView optionwebView1D = view.findViewById(R.id.wv_optionD);
        optionwebView1D.getSettings().setJavaScriptEnabled(true);


        WebView optionwebView1E = view.findViewById(R.id.wv_optionE);
        optionwebView1E.getSettings().setJavaScriptEnabled(true);

        WebView optionwebView1F = view.findViewById(R.id.wv_optionF);
        optionwebView1F.getSettings().setJavaScriptEnabled(true);

        WebView optionwebView1G = view.findViewById(R.id.wv_optionG);
        optionwebView1G.getSettings().setJavaScriptEnabled(true);

        WebView optionwebView1H= view.findViewById(R.id.wv_optionH);
        optionwebView1H.getSettings().setJavaScriptEnabled(true);


        // OPT1 to OPT8 fill left rows A to H in place. Unlike on the choice pages, nothing here is
        // shuffled.
        if (!questionObjectArrayList.get(position).getOPT1().isEmpty()) {
            setHtmlinWebView(optionwebView1A, questionObjectArrayList.get(position).getOPT1());
            ll_optionA.setVisibility(View.VISIBLE);
        }

        if (!questionObjectArrayList.get(position).getOPT2().isEmpty()) {
            setHtmlinWebView(optionwebView1B, questionObjectArrayList.get(position).getOPT2());
            ll_optionB.setVisibility(View.VISIBLE);
        }

        if (!questionObjectArrayList.get(position).getOPT3().isEmpty()) {
            setHtmlinWebView(optionwebView1C, questionObjectArrayList.get(position).getOPT3());
            ll_optionC.setVisibility(View.VISIBLE);

        }

        if (!questionObjectArrayList.get(position).getOPT4().isEmpty()) {

            setHtmlinWebView(optionwebView1D, questionObjectArrayList.get(position).getOPT4());
            ll_optionD.setVisibility(View.VISIBLE);

        }

        if (!questionObjectArrayList.get(position).getOPT5().isEmpty()) {

            setHtmlinWebView(optionwebView1E, questionObjectArrayList.get(position).getOPT5());
            ll_optionE.setVisibility(View.VISIBLE);

        }

        if (!questionObjectArrayList.get(position).getOPT6().isEmpty()) {
            setHtmlinWebView(optionwebView1F, questionObjectArrayList.get(position).getOPT6());
            ll_optionF.setVisibility(View.VISIBLE);
        }

        if (!questionObjectArrayList.get(position).getOPT7().isEmpty()) {

            setHtmlinWebView(optionwebView1G, questionObjectArrayList.get(position).getOPT7());
            ll_optionG.setVisibility(View.VISIBLE);
        }

        if (!questionObjectArrayList.get(position).getOPT8().isEmpty()) {

            setHtmlinWebView(optionwebView1H, questionObjectArrayList.get(position).getOPT8());
            ll_optionH.setVisibility(View.VISIBLE);
        }

        // Grid cells are named by row letter, A to H, and column letter, P to W. The row letter
        // matches the left column and the column letter matches the right column.
        TextView optionA_P_textview = view.findViewById(R.id.optionA_P_textview);
        TextView optionB_P_textview = view.findViewById(R.id.optionB_P_textview);
        TextView optionC_P_textview = view.findViewById(R.id.optionC_P_textview);
        TextView optionD_P_textview = view.findViewById(R.id.optionD_P_textview);
        TextView optionE_P_textview = view.findViewById(R.id.optionE_P_textview);
        TextView optionF_P_textview = view.findViewById(R.id.optionF_P_textview);
        TextView optionG_P_textview = view.findViewById(R.id.optionG_P_textview);
        TextView optionH_P_textview = view.findViewById(R.id.optionH_P_textview);


        TextView optionA_Q_textview = view.findViewById(R.id.optionA_Q_textview);
        TextView optionB_Q_textview = view.findViewById(R.id.optionB_Q_textview);
        TextView optionC_Q_textview = view.findViewById(R.id.optionC_Q_textview);
        TextView optionD_Q_textview = view.findViewById(R.id.optionD_Q_textview);
        TextView optionE_Q_textview = view.findViewById(R.id.optionE_Q_textview);
        TextView optionF_Q_textview = view.findViewById(R.id.optionF_Q_textview);
        TextView optionG_Q_textview = view.findViewById(R.id.optionG_Q_textview);
        TextView optionH_Q_textview = view.findViewById(R.id.optionH_Q_textview);


        TextView optionA_R_textview = view.findViewById(R.id.optionA_R_textview);
        TextView optionB_R_textview = view.findViewById(R.id.optionB_R_textview);
        TextView optionC_R_textview = view.findViewById(R.id.optionC_R_textview);
        TextView optionD_R_textview = view.findViewById(R.id.optionD_R_textview);
        TextView optionE_R_textview = view.findViewById(R.id.optionE_R_textview);
        TextView optionF_R_textview = view.findViewById(R.id.optionF_R_textview);
        TextView optionG_R_textview = view.findViewById(R.id.optionG_R_textview);
        TextView optionH_R_textview = view.findViewById(R.id.optionH_R_textview);


        TextView optionA_S_textview = view.findViewById(R.id.optionA_S_textview);
        TextView optionB_S_textview = view.findViewById(R.id.optionB_S_textview);
        TextView optionC_S_textview = view.findViewById(R.id.optionC_S_textview);
        TextView optionD_S_textview = view.findViewById(R.id.optionD_S_textview);
        TextView optionE_S_textview = view.findViewById(R.id.optionE_S_textview);
        TextView optionF_S_textview = view.findViewById(R.id.optionF_S_textview);
        TextView optionG_S_textview = view.findViewById(R.id.optionG_S_textview);
        TextView optionH_S_textview = view.findViewById(R.id.optionH_S_textview);


        TextView optionA_T_textview = view.findViewById(R.id.optionA_T_textview);
        TextView optionB_T_textview = view.findViewById(R.id.optionB_T_textview);
        TextView optionC_T_textview = view.findViewById(R.id.optionC_T_textview);
        TextView optionD_T_textview = view.findViewById(R.id.optionD_T_textview);
        TextView optionE_T_textview = view.findViewById(R.id.optionE_T_textview);
        TextView optionF_T_textview = view.findViewById(R.id.optionF_T_textview);
        TextView optionG_T_textview = view.findViewById(R.id.optionG_T_textview);
        TextView optionH_T_textview = view.findViewById(R.id.optionH_T_textview);


        TextView optionA_U_textview = view.findViewById(R.id.optionA_U_textview);
        TextView optionB_U_textview = view.findViewById(R.id.optionB_U_textview);
        TextView optionC_U_textview = view.findViewById(R.id.optionC_U_textview);
        TextView optionD_U_textview = view.findViewById(R.id.optionD_U_textview);
        TextView optionE_U_textview = view.findViewById(R.id.optionE_U_textview);
        TextView optionF_U_textview = view.findViewById(R.id.optionF_U_textview);
        TextView optionG_U_textview = view.findViewById(R.id.optionG_U_textview);
        TextView optionH_U_textview = view.findViewById(R.id.optionH_U_textview);


        TextView optionA_V_textview = view.findViewById(R.id.optionA_V_textview);
        TextView optionB_V_textview = view.findViewById(R.id.optionB_V_textview);
        TextView optionC_V_textview = view.findViewById(R.id.optionC_V_textview);
        TextView optionD_V_textview = view.findViewById(R.id.optionD_V_textview);
        TextView optionE_V_textview = view.findViewById(R.id.optionE_V_textview);
        TextView optionF_V_textview = view.findViewById(R.id.optionF_V_textview);
        TextView optionG_V_textview = view.findViewById(R.id.optionG_V_textview);
        TextView optionH_V_textview = view.findViewById(R.id.optionH_V_textview);


        TextView optionA_W_textview = view.findViewById(R.id.optionA_W_textview);
        TextView optionB_W_textview = view.findViewById(R.id.optionB_W_textview);
        TextView optionC_W_textview = view.findViewById(R.id.optionC_W_textview);
        TextView optionD_W_textview = view.findViewById(R.id.optionD_W_textview);
        TextView optionE_W_textview = view.findViewById(R.id.optionE_W_textview);
        TextView optionF_W_textview = view.findViewById(R.id.optionF_W_textview);
        TextView optionG_W_textview = view.findViewById(R.id.optionG_W_textview);
        TextView optionH_W_textview = view.findViewById(R.id.optionH_W_textview);


        // Every cell starts hidden and is tagged with the question number, "9108", the row digit,
        // "0" and the column digit. For example, question 5, row A, column P gives "59108101".
        optionA_P_textview.setVisibility(View.GONE);


        optionA_P_textview.setTag(String.valueOf(position + 1) + "9108101");


        optionA_P_textview.setOnClickListener(this);


        optionA_Q_textview.setVisibility(View.GONE);


        optionA_Q_textview.setTag(String.valueOf(position + 1) + "9108102");


        optionA_Q_textview.setOnClickListener(this);


        optionA_R_textview.setVisibility(View.GONE);


        optionA_R_textview.setTag(String.valueOf(position + 1) + "9108103");


        optionA_R_textview.setOnClickListener(this);


        optionA_S_textview.setVisibility(View.GONE);


        optionA_S_textview.setTag(String.valueOf(position + 1) + "9108104");


        optionA_S_textview.setOnClickListener(this);


        optionA_T_textview.setVisibility(View.GONE);


        optionA_T_textview.setTag(String.valueOf(position + 1) + "9108105");


        optionA_T_textview.setOnClickListener(this);


        optionA_U_textview.setVisibility(View.GONE);


        optionA_U_textview.setTag(String.valueOf(position + 1) + "9108106");


        optionA_U_textview.setOnClickListener(this);


        optionA_V_textview.setVisibility(View.GONE);


        optionA_V_textview.setTag(String.valueOf(position + 1) + "9108107");


        optionA_V_textview.setOnClickListener(this);


        optionA_W_textview.setVisibility(View.GONE);


        optionA_W_textview.setTag(String.valueOf(position + 1) + "9108108");


        optionA_W_textview.setOnClickListener(this);

        /////option 2


        optionB_P_textview.setVisibility(View.GONE);


        // Row B cells use row digit 2, giving tag endings 201 to 208.
        optionB_P_textview.setTag(String.valueOf(position + 1) + "9108201");


        optionB_P_textview.setOnClickListener(this);


        optionB_Q_textview.setVisibility(View.GONE);


        optionB_Q_textview.setTag(String.valueOf(position + 1) + "9108202");


        optionB_Q_textview.setOnClickListener(this);


        optionB_R_textview.setVisibility(View.GONE);


        optionB_R_textview.setTag(String.valueOf(position + 1) + "9108203");


        optionB_R_textview.setOnClickListener(this);


        optionB_S_textview.setVisibility(View.GONE);


        optionB_S_textview.setTag(String.valueOf(position + 1) + "9108204");


        optionB_S_textview.setOnClickListener(this);


        optionB_T_textview.setVisibility(View.GONE);


        optionB_T_textview.setTag(String.valueOf(position + 1) + "9108205");


        optionB_T_textview.setOnClickListener(this);


        optionB_U_textview.setVisibility(View.GONE);


        optionB_U_textview.setTag(String.valueOf(position + 1) + "9108206");


        optionB_U_textview.setOnClickListener(this);


        optionB_V_textview.setVisibility(View.GONE);


        optionB_V_textview.setTag(String.valueOf(position + 1) + "9108207");


        optionB_V_textview.setOnClickListener(this);


        optionB_W_textview.setVisibility(View.GONE);


        optionB_W_textview.setTag(String.valueOf(position + 1) + "9108208");


        optionB_W_textview.setOnClickListener(this);

        /////option 3


        optionC_P_textview.setVisibility(View.GONE);


        optionC_P_textview.setTag(String.valueOf(position + 1) + "9108301");


        optionC_P_textview.setOnClickListener(this);


        optionC_Q_textview.setVisibility(View.GONE);


        optionC_Q_textview.setTag(String.valueOf(position + 1) + "9108302");


        optionC_Q_textview.setOnClickListener(this);


        optionC_R_textview.setVisibility(View.GONE);


        optionC_R_textview.setTag(String.valueOf(position + 1) + "9108303");


        optionC_R_textview.setOnClickListener(this);


        optionC_S_textview.setVisibility(View.GONE);


        optionC_S_textview.setTag(String.valueOf(position + 1) + "9108304");


        optionC_S_textview.setOnClickListener(this);


        optionC_T_textview.setVisibility(View.GONE);


        optionC_T_textview.setTag(String.valueOf(position + 1) + "9108305");


        optionC_T_textview.setOnClickListener(this);


        optionC_U_textview.setVisibility(View.GONE);


        optionC_U_textview.setTag(String.valueOf(position + 1) + "9108306");


        optionC_U_textview.setOnClickListener(this);


        optionC_V_textview.setVisibility(View.GONE);


        optionC_V_textview.setTag(String.valueOf(position + 1) + "9108307");


        optionC_V_textview.setOnClickListener(this);


        optionC_W_textview.setVisibility(View.GONE);


        optionC_W_textview.setTag(String.valueOf(position + 1) + "9108308");


        optionC_W_textview.setOnClickListener(this);

        /////option 4

        optionD_P_textview.setVisibility(View.GONE);


        // Row D cells use row digit 4, giving tag endings 401 to 408. The parsing in
        // MatchFollowing_4_clicked depends on this pattern.
        optionD_P_textview.setTag(String.valueOf(position + 1) + "9108401");


        optionD_P_textview.setOnClickListener(this);


        optionD_Q_textview.setVisibility(View.GONE);


        optionD_Q_textview.setTag(String.valueOf(position + 1) + "9108402");


        optionD_Q_textview.setOnClickListener(this);


        optionD_R_textview.setVisibility(View.GONE);


        optionD_R_textview.setTag(String.valueOf(position + 1) + "9108403");


        optionD_R_textview.setOnClickListener(this);


        optionD_S_textview.setVisibility(View.GONE);


        optionD_S_textview.setTag(String.valueOf(position + 1) + "9108404");


        optionD_S_textview.setOnClickListener(this);


        optionD_T_textview.setVisibility(View.GONE);


        optionD_T_textview.setTag(String.valueOf(position + 1) + "9108405");


        optionD_T_textview.setOnClickListener(this);


        optionD_U_textview.setVisibility(View.GONE);


        optionD_U_textview.setTag(String.valueOf(position + 1) + "9108406");


        optionD_U_textview.setOnClickListener(this);


        optionD_V_textview.setVisibility(View.GONE);


        optionD_V_textview.setTag(String.valueOf(position + 1) + "9108407");


        optionD_V_textview.setOnClickListener(this);


        optionD_W_textview.setVisibility(View.GONE);


        optionD_W_textview.setTag(String.valueOf(position + 1) + "9108408");


        optionD_W_textview.setOnClickListener(this);

        //////option 5

        optionE_P_textview.setVisibility(View.GONE);


        optionE_P_textview.setTag(String.valueOf(position + 1) + "9108501");


        optionE_P_textview.setOnClickListener(this);


        optionE_Q_textview.setVisibility(View.GONE);


        optionE_Q_textview.setTag(String.valueOf(position + 1) + "9108502");


        optionE_Q_textview.setOnClickListener(this);


        optionE_R_textview.setVisibility(View.GONE);


        optionE_R_textview.setTag(String.valueOf(position + 1) + "9108503");


        optionE_R_textview.setOnClickListener(this);


        optionE_S_textview.setVisibility(View.GONE);


        optionE_S_textview.setTag(String.valueOf(position + 1) + "9108504");


        optionE_S_textview.setOnClickListener(this);


        optionE_T_textview.setVisibility(View.GONE);


        optionE_T_textview.setTag(String.valueOf(position + 1) + "9108505");


        optionE_T_textview.setOnClickListener(this);


        optionE_U_textview.setVisibility(View.GONE);


        optionE_U_textview.setTag(String.valueOf(position + 1) + "9108506");


        optionE_U_textview.setOnClickListener(this);


        optionE_V_textview.setVisibility(View.GONE);


        optionE_V_textview.setTag(String.valueOf(position + 1) + "9108507");


        optionE_V_textview.setOnClickListener(this);


        optionE_W_textview.setVisibility(View.GONE);


        optionE_W_textview.setTag(String.valueOf(position + 1) + "9108508");


        optionE_W_textview.setOnClickListener(this);

        //6

        optionF_P_textview.setVisibility(View.GONE);


        optionF_P_textview.setTag(String.valueOf(position + 1) + "9108601");


        optionF_P_textview.setOnClickListener(this);


        optionF_Q_textview.setVisibility(View.GONE);


        optionF_Q_textview.setTag(String.valueOf(position + 1) + "9108602");


        optionF_Q_textview.setOnClickListener(this);


        optionF_R_textview.setVisibility(View.GONE);


        optionF_R_textview.setTag(String.valueOf(position + 1) + "9108603");


        optionF_R_textview.setOnClickListener(this);


        optionF_S_textview.setVisibility(View.GONE);


        optionF_S_textview.setTag(String.valueOf(position + 1) + "9108604");


        optionF_S_textview.setOnClickListener(this);


        optionF_T_textview.setVisibility(View.GONE);


        optionF_T_textview.setTag(String.valueOf(position + 1) + "9108605");


        optionF_T_textview.setOnClickListener(this);


        optionF_U_textview.setVisibility(View.GONE);


        optionF_U_textview.setTag(String.valueOf(position + 1) + "9108606");


        optionF_U_textview.setOnClickListener(this);


        optionF_V_textview.setVisibility(View.GONE);


        optionF_V_textview.setTag(String.valueOf(position + 1) + "9108607");


        optionF_V_textview.setOnClickListener(this);


        optionF_W_textview.setVisibility(View.GONE);


        optionF_W_textview.setTag(String.valueOf(position + 1) + "9108608");


        optionF_W_textview.setOnClickListener(this);

        ///7


        optionG_P_textview.setVisibility(View.GONE);


        optionG_P_textview.setTag(String.valueOf(position + 1) + "9108701");


        optionG_P_textview.setOnClickListener(this);


        optionG_Q_textview.setVisibility(View.GONE);


        optionG_Q_textview.setTag(String.valueOf(position + 1) + "9108702");


        optionG_Q_textview.setOnClickListener(this);


        optionG_R_textview.setVisibility(View.GONE);


        optionG_R_textview.setTag(String.valueOf(position + 1) + "9108703");


        optionG_R_textview.setOnClickListener(this);


        optionG_S_textview.setVisibility(View.GONE);


        optionG_S_textview.setTag(String.valueOf(position + 1) + "9108704");


        optionG_S_textview.setOnClickListener(this);


        optionG_T_textview.setVisibility(View.GONE);


        optionG_T_textview.setTag(String.valueOf(position + 1) + "9108705");


        optionG_T_textview.setOnClickListener(this);


        optionG_U_textview.setVisibility(View.GONE);


        optionG_U_textview.setTag(String.valueOf(position + 1) + "9108706");


        optionG_U_textview.setOnClickListener(this);


        optionG_V_textview.setVisibility(View.GONE);


        optionG_V_textview.setTag(String.valueOf(position + 1) + "9108707");


        optionG_V_textview.setOnClickListener(this);


        optionG_W_textview.setVisibility(View.GONE);


        optionG_W_textview.setTag(String.valueOf(position + 1) + "9108708");


        optionG_W_textview.setOnClickListener(this);

        ///8

        optionH_P_textview.setVisibility(View.GONE);


        // Row H cells use row digit 8, giving tag endings 801 to 808.
        optionH_P_textview.setTag(String.valueOf(position + 1) + "9108801");


        optionH_P_textview.setOnClickListener(this);


        optionH_Q_textview.setVisibility(View.GONE);


        optionH_Q_textview.setTag(String.valueOf(position + 1) + "9108802");


        optionH_Q_textview.setOnClickListener(this);


        optionH_R_textview.setVisibility(View.GONE);


        optionH_R_textview.setTag(String.valueOf(position + 1) + "9108803");


        optionH_R_textview.setOnClickListener(this);


        optionH_S_textview.setVisibility(View.GONE);


        optionH_S_textview.setTag(String.valueOf(position + 1) + "9108804");


        optionH_S_textview.setOnClickListener(this);


        optionH_T_textview.setVisibility(View.GONE);


        optionH_T_textview.setTag(String.valueOf(position + 1) + "9108805");


        optionH_T_textview.setOnClickListener(this);


        optionH_U_textview.setVisibility(View.GONE);


        optionH_U_textview.setTag(String.valueOf(position + 1) + "9108806");


        optionH_U_textview.setOnClickListener(this);


        optionH_V_textview.setVisibility(View.GONE);


        optionH_V_textview.setTag(String.valueOf(position + 1) + "9108807");


        optionH_V_textview.setOnClickListener(this);


        optionH_W_textview.setVisibility(View.GONE);


        optionH_W_textview.setTag(String.valueOf(position + 1) + "9108808");


        optionH_W_textview.setOnClickListener(this);


        ArrayList<TextView> selectedOPtionTextViewArray = new ArrayList<>();

        // Stored pairs such as "a-p,c-r" are read once, then matched with contains for each
        // visible cell.
        String Sel_Opt_matchCol = mydb.getSingleTestData(questionObjectArrayList.get(position).getID_PRIMARY())
                .getSTUDENT_ANSWER_RESPONSE().trim();


        // A column shows its cells in all eight rows when its OPTB field is non-empty, even in
        // rows whose OPT is empty. Saved pairs are highlighted only in columns that are shown.
        if (!questionObjectArrayList.get(position).getOPTB1().isEmpty()) {


            optionA_P_textview.setVisibility(View.VISIBLE);


            optionB_P_textview.setVisibility(View.VISIBLE);


            optionC_P_textview.setVisibility(View.VISIBLE);


            optionD_P_textview.setVisibility(View.VISIBLE);


            optionE_P_textview.setVisibility(View.VISIBLE);


            optionF_P_textview.setVisibility(View.VISIBLE);


            optionG_P_textview.setVisibility(View.VISIBLE);


            optionH_P_textview.setVisibility(View.VISIBLE);

            // An empty stored answer skips every check for this column.
            if (Sel_Opt_matchCol.length() > 0) {
                if (!Sel_Opt_matchCol.contains("a-p")) {

                } else {
                    selectedOPtionTextViewArray.add(optionA_P_textview);
                }


                if (!Sel_Opt_matchCol.contains("b-p")) {

                } else {
                    selectedOPtionTextViewArray.add(optionB_P_textview);
                }


                if (!Sel_Opt_matchCol.contains("c-p")) {

                } else {
                    selectedOPtionTextViewArray.add(optionC_P_textview);
                }


                if (!Sel_Opt_matchCol.contains("d-p")) {

                } else {
                    selectedOPtionTextViewArray.add(optionD_P_textview);
                }


                if (!Sel_Opt_matchCol.contains("e-p")) {

                } else {
                    selectedOPtionTextViewArray.add(optionE_P_textview);
                }


                if (!Sel_Opt_matchCol.contains("f-p")) {

                } else {
                    selectedOPtionTextViewArray.add(optionF_P_textview);
                }


                if (!Sel_Opt_matchCol.contains("g-p")) {

                } else {
                    selectedOPtionTextViewArray.add(optionG_P_textview);
                }


                if (!Sel_Opt_matchCol.contains("h-p")) {

                } else {
                    selectedOPtionTextViewArray.add(optionH_P_textview);
                }
            }


        }
        // Column Q follows the same rule, using OPTB2 and pairs ending in "-q".
        if (!questionObjectArrayList.get(position).getOPTB2().isEmpty()) {


            optionA_Q_textview.setVisibility(View.VISIBLE);


            optionB_Q_textview.setVisibility(View.VISIBLE);


            optionC_Q_textview.setVisibility(View.VISIBLE);


            optionD_Q_textview.setVisibility(View.VISIBLE);


            optionE_Q_textview.setVisibility(View.VISIBLE);


            optionF_Q_textview.setVisibility(View.VISIBLE);


            optionG_Q_textview.setVisibility(View.VISIBLE);


            optionH_Q_textview.setVisibility(View.VISIBLE);

            if (Sel_Opt_matchCol.length() > 0) {
                if (!Sel_Opt_matchCol.contains("a-q")) {

                } else {
                    selectedOPtionTextViewArray.add(optionA_Q_textview);
                }


                if (!Sel_Opt_matchCol.contains("b-q")) {

                } else {
                    selectedOPtionTextViewArray.add(optionB_Q_textview);
                }


                if (!Sel_Opt_matchCol.contains("c-q")) {

                } else {
                    selectedOPtionTextViewArray.add(optionC_Q_textview);
                }


                if (!Sel_Opt_matchCol.contains("d-q")) {

                } else {
                    selectedOPtionTextViewArray.add(optionD_Q_textview);
                }


                if (!Sel_Opt_matchCol.contains("e-q")) {

                } else {
                    selectedOPtionTextViewArray.add(optionE_Q_textview);
                }


                if (!Sel_Opt_matchCol.contains("f-q")) {

                } else {
                    selectedOPtionTextViewArray.add(optionF_Q_textview);
                }


                if (!Sel_Opt_matchCol.contains("g-q")) {

                } else {
                    selectedOPtionTextViewArray.add(optionG_Q_textview);
                }


                if (!Sel_Opt_matchCol.contains("h-q")) {

                } else {
                    selectedOPtionTextViewArray.add(optionH_Q_textview);
                }
            }


        }
        if (!questionObjectArrayList.get(position).getOPTB3().isEmpty()) {


            optionA_R_textview.setVisibility(View.VISIBLE);


            optionB_R_textview.setVisibility(View.VISIBLE);


            optionC_R_textview.setVisibility(View.VISIBLE);


            optionD_R_textview.setVisibility(View.VISIBLE);


            optionE_R_textview.setVisibility(View.VISIBLE);


            optionF_R_textview.setVisibility(View.VISIBLE);


            optionG_R_textview.setVisibility(View.VISIBLE);


            optionH_R_textview.setVisibility(View.VISIBLE);

            if (Sel_Opt_matchCol.length() > 0) {
                if (!Sel_Opt_matchCol.contains("a-r")) {

                } else {
                    selectedOPtionTextViewArray.add(optionA_R_textview);
                }


                if (!Sel_Opt_matchCol.contains("b-r")) {

                } else {
                    selectedOPtionTextViewArray.add(optionB_R_textview);
                }


                if (!Sel_Opt_matchCol.contains("c-r")) {

                } else {
                    selectedOPtionTextViewArray.add(optionC_R_textview);
                }


                if (!Sel_Opt_matchCol.contains("d-r")) {

                } else {
                    selectedOPtionTextViewArray.add(optionD_R_textview);
                }


                if (!Sel_Opt_matchCol.contains("e-r")) {

                } else {
                    selectedOPtionTextViewArray.add(optionE_R_textview);
                }


                if (!Sel_Opt_matchCol.contains("f-r")) {

                } else {
                    selectedOPtionTextViewArray.add(optionF_R_textview);
                }


                if (!Sel_Opt_matchCol.contains("g-r")) {

                } else {
                    selectedOPtionTextViewArray.add(optionG_R_textview);
                }


                if (!Sel_Opt_matchCol.contains("h-r")) {

                } else {
                    selectedOPtionTextViewArray.add(optionH_R_textview);
                }
            }


        }
        if (!questionObjectArrayList.get(position).getOPTB4().isEmpty()) {


            optionA_S_textview.setVisibility(View.VISIBLE);


            optionB_S_textview.setVisibility(View.VISIBLE);


            optionC_S_textview.setVisibility(View.VISIBLE);


            optionD_S_textview.setVisibility(View.VISIBLE);


            optionE_S_textview.setVisibility(View.VISIBLE);


            optionF_S_textview.setVisibility(View.VISIBLE);


            optionG_S_textview.setVisibility(View.VISIBLE);


            optionH_S_textview.setVisibility(View.VISIBLE);

            if (Sel_Opt_matchCol.length() > 0) {
                if (!Sel_Opt_matchCol.contains("a-s")) {

                } else {
                    selectedOPtionTextViewArray.add(optionA_S_textview);
                }


                if (!Sel_Opt_matchCol.contains("b-s")) {

                } else {
                    selectedOPtionTextViewArray.add(optionB_S_textview);
                }


                if (!Sel_Opt_matchCol.contains("c-s")) {

                } else {
                    selectedOPtionTextViewArray.add(optionC_S_textview);
                }


                if (!Sel_Opt_matchCol.contains("d-s")) {

                } else {
                    selectedOPtionTextViewArray.add(optionD_S_textview);
                }


                if (!Sel_Opt_matchCol.contains("e-s")) {

                } else {
                    selectedOPtionTextViewArray.add(optionE_S_textview);
                }


                if (!Sel_Opt_matchCol.contains("f-s")) {

                } else {
                    selectedOPtionTextViewArray.add(optionF_S_textview);
                }


                if (!Sel_Opt_matchCol.contains("g-s")) {

                } else {
                    selectedOPtionTextViewArray.add(optionG_S_textview);
                }


                if (!Sel_Opt_matchCol.contains("h-s")) {

                } else {
                    selectedOPtionTextViewArray.add(optionH_S_textview);
                }
            }


        }
        if (!questionObjectArrayList.get(position).getOPTB5().isEmpty()) {


            optionA_T_textview.setVisibility(View.VISIBLE);


            optionB_T_textview.setVisibility(View.VISIBLE);


            optionC_T_textview.setVisibility(View.VISIBLE);


            optionD_T_textview.setVisibility(View.VISIBLE);


            optionE_T_textview.setVisibility(View.VISIBLE);


            optionF_T_textview.setVisibility(View.VISIBLE);


            optionG_T_textview.setVisibility(View.VISIBLE);


            optionH_T_textview.setVisibility(View.VISIBLE);

            if (Sel_Opt_matchCol.length() > 0) {
                if (!Sel_Opt_matchCol.contains("a-t")) {

                } else {
                    selectedOPtionTextViewArray.add(optionA_T_textview);
                }


                if (!Sel_Opt_matchCol.contains("b-t")) {

                } else {
                    selectedOPtionTextViewArray.add(optionB_T_textview);
                }


                if (!Sel_Opt_matchCol.contains("c-t")) {

                } else {
                    selectedOPtionTextViewArray.add(optionC_T_textview);
                }


                if (!Sel_Opt_matchCol.contains("d-t")) {

                } else {
                    selectedOPtionTextViewArray.add(optionD_T_textview);
                }


                if (!Sel_Opt_matchCol.contains("e-t")) {

                } else {
                    selectedOPtionTextViewArray.add(optionE_T_textview);
                }


                if (!Sel_Opt_matchCol.contains("f-t")) {

                } else {
                    selectedOPtionTextViewArray.add(optionF_T_textview);
                }


                if (!Sel_Opt_matchCol.contains("g-t")) {

                } else {
                    selectedOPtionTextViewArray.add(optionG_T_textview);
                }


                if (!Sel_Opt_matchCol.contains("h-t")) {

                } else {
                    selectedOPtionTextViewArray.add(optionH_T_textview);
                }
            }


        }
        if (!questionObjectArrayList.get(position).getOPTB6().isEmpty()) {


            optionA_U_textview.setVisibility(View.VISIBLE);


            optionB_U_textview.setVisibility(View.VISIBLE);


            optionC_U_textview.setVisibility(View.VISIBLE);


            optionD_U_textview.setVisibility(View.VISIBLE);


            optionE_U_textview.setVisibility(View.VISIBLE);


            optionF_U_textview.setVisibility(View.VISIBLE);


            optionG_U_textview.setVisibility(View.VISIBLE);


            optionH_U_textview.setVisibility(View.VISIBLE);

            if (Sel_Opt_matchCol.length() > 0) {
                if (!Sel_Opt_matchCol.contains("a-u")) {

                } else {
                    selectedOPtionTextViewArray.add(optionA_U_textview);
                }


                if (!Sel_Opt_matchCol.contains("b-u")) {

                } else {
                    selectedOPtionTextViewArray.add(optionB_U_textview);
                }


                if (!Sel_Opt_matchCol.contains("c-u")) {

                } else {
                    selectedOPtionTextViewArray.add(optionC_U_textview);
                }


                if (!Sel_Opt_matchCol.contains("d-u")) {

                } else {
                    selectedOPtionTextViewArray.add(optionD_U_textview);
                }


                if (!Sel_Opt_matchCol.contains("e-u")) {

                } else {
                    selectedOPtionTextViewArray.add(optionE_U_textview);
                }


                if (!Sel_Opt_matchCol.contains("f-u")) {

                } else {
                    selectedOPtionTextViewArray.add(optionF_U_textview);
                }


                if (!Sel_Opt_matchCol.contains("g-u")) {

                } else {
                    selectedOPtionTextViewArray.add(optionG_U_textview);
                }


                if (!Sel_Opt_matchCol.contains("h-u")) {

                } else {
                    selectedOPtionTextViewArray.add(optionH_U_textview);
                }
            }


        }
        if (!questionObjectArrayList.get(position).getOPTB7().isEmpty()) {


            optionA_V_textview.setVisibility(View.VISIBLE);


            optionB_V_textview.setVisibility(View.VISIBLE);


            optionC_V_textview.setVisibility(View.VISIBLE);


            optionD_V_textview.setVisibility(View.VISIBLE);


            optionE_V_textview.setVisibility(View.VISIBLE);


            optionF_V_textview.setVisibility(View.VISIBLE);


            optionG_V_textview.setVisibility(View.VISIBLE);


            optionH_V_textview.setVisibility(View.VISIBLE);

            if (Sel_Opt_matchCol.length() > 0) {
                if (!Sel_Opt_matchCol.contains("a-v")) {

                } else {
                    selectedOPtionTextViewArray.add(optionA_V_textview);
                }


                if (!Sel_Opt_matchCol.contains("b-v")) {

                } else {
                    selectedOPtionTextViewArray.add(optionB_V_textview);
                }


                if (!Sel_Opt_matchCol.contains("c-v")) {

                } else {
                    selectedOPtionTextViewArray.add(optionC_V_textview);
                }


                if (!Sel_Opt_matchCol.contains("d-v")) {

                } else {
                    selectedOPtionTextViewArray.add(optionD_V_textview);
                }


                if (!Sel_Opt_matchCol.contains("e-v")) {

                } else {
                    selectedOPtionTextViewArray.add(optionE_V_textview);
                }


                if (!Sel_Opt_matchCol.contains("f-v")) {

                } else {
                    selectedOPtionTextViewArray.add(optionF_V_textview);
                }


                if (!Sel_Opt_matchCol.contains("g-v")) {

                } else {
                    selectedOPtionTextViewArray.add(optionG_V_textview);
                }


                if (!Sel_Opt_matchCol.contains("h-v")) {

                } else {
                    selectedOPtionTextViewArray.add(optionH_V_textview);
                }
            }


        }
        if (!questionObjectArrayList.get(position).getOPTB8().isEmpty()) {


            optionA_W_textview.setVisibility(View.VISIBLE);


            optionB_W_textview.setVisibility(View.VISIBLE);


            optionC_W_textview.setVisibility(View.VISIBLE);


            optionD_W_textview.setVisibility(View.VISIBLE);


            optionE_W_textview.setVisibility(View.VISIBLE);


            optionF_W_textview.setVisibility(View.VISIBLE);


            optionG_W_textview.setVisibility(View.VISIBLE);


            optionH_W_textview.setVisibility(View.VISIBLE);

            if (Sel_Opt_matchCol.length() > 0) {
                if (!Sel_Opt_matchCol.contains("a-w")) {

                } else {
                    selectedOPtionTextViewArray.add(optionA_W_textview);
                }


                if (!Sel_Opt_matchCol.contains("b-w")) {

                } else {
                    selectedOPtionTextViewArray.add(optionB_W_textview);
                }


                if (!Sel_Opt_matchCol.contains("c-w")) {

                } else {
                    selectedOPtionTextViewArray.add(optionC_W_textview);
                }


                if (!Sel_Opt_matchCol.contains("d-w")) {

                } else {
                    selectedOPtionTextViewArray.add(optionD_W_textview);
                }


                if (!Sel_Opt_matchCol.contains("e-w")) {

                } else {
                    selectedOPtionTextViewArray.add(optionE_W_textview);
                }


                if (!Sel_Opt_matchCol.contains("f-w")) {

                } else {
                    selectedOPtionTextViewArray.add(optionF_W_textview);
                }


                if (!Sel_Opt_matchCol.contains("g-w")) {

                } else {
                    selectedOPtionTextViewArray.add(optionG_W_textview);
                }


                if (!Sel_Opt_matchCol.contains("h-w")) {

                } else {
                    selectedOPtionTextViewArray.add(optionH_W_textview);
                }
            }


        }

        // Highlights all collected cells in one pass.
        setselectedoptionText_4AND3(selectedOPtionTextViewArray);


        // Adds the page to the container, as the PagerAdapter contract requires.
        container.addView(view);
        return view;
    }

    /**
     * Matrix match page (type "3"). It is built like the match-the-following page from the same
     * layout, but its tap handler lets a row keep several columns at once.
     */
    public View MatchMatrix_3_View(ViewGroup container, int position) {
        LayoutInflater mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Reuses the qt4 layout, so both grid types share view ids and tag formats.
        View view = mLayoutInflater.inflate(R.layout.viewpager_items_qt4, container, false);
        final InstituteUrlResponse.waterMrkObject obj = AppPreferenceManager.getInstance(context).getWaterMarkObject("watermark_key");
        if (obj.getPublish().trim().equalsIgnoreCase("1")) {
            LinearLayout layout = view.findViewById(R.id.qt4_main_ll);
            LinearLayout matrixLayout = view.findViewById(R.id.layout_matrix);

            String encodedImage = AppPreferenceManager.getInstance(context).getString("watermarkBase64Image", "");
            byte[] decodedString = Base64.decode(encodedImage, Base64.DEFAULT);
            Bitmap bitMap = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
            BitmapDrawable b = new BitmapDrawable(Resources.getSystem(), bitMap);
            if (obj.getRepeat().trim().equalsIgnoreCase("0")) {
                b.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
            }
            layout.setBackground(b);
            // As on the match-the-following page, the watermark covers both the root and the
            // matrix area.
            matrixLayout.setBackground(b);
        }

        View questionmarks_line = view.findViewById(R.id.questionmarksline);
        LinearLayout questionmarks_ll = view.findViewById(R.id.questionmarksll);

        String showmarks = null;
        String template = null;
        // parse json
        try {
            JSONObject tempobject = new JSONObject(instructionResponse);
            showmarks = tempobject.getJSONObject("testSetting").getJSONObject("data")
                    .getString("showMarks");
            template = tempobject.getJSONObject("instruction").getJSONObject("data")
                    .getString("template");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (showmarks.trim().equalsIgnoreCase("0")) {
            questionmarks_line.setVisibility(View.GONE);
            questionmarks_ll.setVisibility(View.GONE);
        } else {
            questionmarks_line.setVisibility(View.VISIBLE);
            questionmarks_ll.setVisibility(View.VISIBLE);
        }

        TextView qsn_pos_tv = view.findViewById(R.id.qnnotxt);
        int question_number = position + 1;
        qsn_pos_tv.setText(question_number + "/" + questionObjectArrayList.size());

        TextView question_txt = view.findViewById(R.id.txt_ques_no);
        TextView marks_txt = view.findViewById(R.id.txt_ques_marks);

        Utils.setRobotoRegularFont(context, question_txt);
        Utils.setRobotoRegularFont(context, marks_txt);

        TextView rightmarks_tv = view.findViewById(R.id.right_marks);
        rightmarks_tv.setText(questionObjectArrayList.get(position).getRIGHT_MARKS());
        Utils.setRobotoBoldFont(context, rightmarks_tv);

        TextView wrongmarks_tv = view.findViewById(R.id.wrong_marks);
        wrongmarks_tv.setText(questionObjectArrayList.get(position).getWRONG_MARKS());
        Utils.setRobotoBoldFont(context, wrongmarks_tv);

        View calculator_line = view.findViewById(R.id.calculatorline);
        ImageView calculator_img = view.findViewById(R.id.calculatorimg);
        if (template.trim().equalsIgnoreCase("2")) {
            calculator_line.setVisibility(View.VISIBLE);
            calculator_img.setVisibility(View.VISIBLE);
        } else {
            calculator_line.setVisibility(View.GONE);
            calculator_img.setVisibility(View.GONE);
        }

        calculator_img.setOnClickListener(v -> {
            if(context instanceof TestPager){
                ((TestPager)context).showCalculator();
            }

            if(context instanceof TestPagerForSampleTypeTest){
                ((TestPagerForSampleTypeTest)context).showCalculator();
            }
        });

        LinearLayout essay_cardview = view.findViewById(R.id.crdview_essay);

        ClickableWebView essay_wv = view.findViewById(R.id.essaywebview);
        essay_wv.getSettings().setJavaScriptEnabled(true); // enable javascript
        essay_wv.setOnWebViewClickListener(imageUrl -> {
            Utils.getImageSource(imageUrl,context);
        });

        ClickableWebView question_wv = view.findViewById(R.id.questionwebview);
        question_wv.getSettings().setJavaScriptEnabled(true);
        question_wv.setOnWebViewClickListener(imageUrl -> {
            Utils.getImageSource(imageUrl,context);
        });

        // Right-column rows stay hidden until OPTB content fills them.
        LinearLayout options1_and2_and3_and4_ll = view.findViewById(R.id.ll_option1);
        options1_and2_and3_and4_ll.setVisibility(View.GONE);

        LinearLayout options2_and2_and3_and4_ll = view.findViewById(R.id.ll_option2);
        options2_and2_and3_and4_ll.setVisibility(View.GONE);

        LinearLayout options3_and2_and3_and4_ll = view.findViewById(R.id.ll_option3);
        options3_and2_and3_and4_ll.setVisibility(View.GONE);

        LinearLayout options4_and2_and3_and4_ll = view.findViewById(R.id.ll_option4);
        options4_and2_and3_and4_ll.setVisibility(View.GONE);

        LinearLayout options5_and2_and3_and4_ll = view.findViewById(R.id.ll_option5);
        options5_and2_and3_and4_ll.setVisibility(View.GONE);

        LinearLayout options6_and2_and3_and4_ll = view.findViewById(R.id.ll_option6);
        options6_and2_and3_and4_ll.setVisibility(View.GONE);

        LinearLayout options7_and2_and3_and4_ll = view.findViewById(R.id.ll_option7);
        options7_and2_and3_and4_ll.setVisibility(View.GONE);

        LinearLayout options8_and2_and3_and4_ll = view.findViewById(R.id.ll_option8);
        options8_and2_and3_and4_ll.setVisibility(View.GONE);


        WebView option1_wv = view.findViewById(R.id.option1_webview);
        option1_wv.getSettings().setJavaScriptEnabled(true);

        WebView option2_wv = view.findViewById(R.id.option2_webview);
        option2_wv.getSettings().setJavaScriptEnabled(true);

        WebView option3_wv = view.findViewById(R.id.option3_webview);
        option3_wv.getSettings().setJavaScriptEnabled(true);

        WebView option4_wv = view.findViewById(R.id.option4_webview);
        option4_wv.getSettings().setJavaScriptEnabled(true);

        WebView option5_wv = view.findViewById(R.id.option5_webview);
        option5_wv.getSettings().setJavaScriptEnabled(true);

        WebView option6_wv = view.findViewById(R.id.option6_webview);
        option6_wv.getSettings().setJavaScriptEnabled(true);

        WebView option7_wv = view.findViewById(R.id.option7_webview);
        option7_wv.getSettings().setJavaScriptEnabled(true);

        WebView option8_wv = view.findViewById(R.id.option8_webview);
        option8_wv.getSettings().setJavaScriptEnabled(true);

        if (questionObjectArrayList.get(position).getESSAY_ID().equalsIgnoreCase("0")) {
            essay_cardview.setVisibility(View.GONE);
        } else {
            essay_cardview.setVisibility(View.VISIBLE);
            setHtmlinWebView(essay_wv, questionObjectArrayList.get(position).getEASSY_DETAILS());
        }

        setHtmlinWebView(question_wv, questionObjectArrayList.get(position).getQUESTION_TEXT());

        if (!questionObjectArrayList.get(position).getOPTB1().isEmpty()) {
            setHtmlinWebView(option1_wv, questionObjectArrayList.get(position).getOPTB1());
            options1_and2_and3_and4_ll.setVisibility(View.VISIBLE);
        }

        if (!questionObjectArrayList.get(position).getOPTB2().isEmpty()) {
            setHtmlinWebView(option2_wv, questionObjectArrayList.get(position).getOPTB2());
            options2_and2_and3_and4_ll.setVisibility(View.VISIBLE);
        }

        if (!questionObjectArrayList.get(position).getOPTB3().isEmpty()) {
            setHtmlinWebView(option3_wv, questionObjectArrayList.get(position).getOPTB3());
            options3_and2_and3_and4_ll.setVisibility(View.VISIBLE);
        }

        if (!questionObjectArrayList.get(position).getOPTB4().isEmpty()) {
            setHtmlinWebView(option4_wv, questionObjectArrayList.get(position).getOPTB4());
            options4_and2_and3_and4_ll.setVisibility(View.VISIBLE);
        }

        if (!questionObjectArrayList.get(position).getOPTB5().isEmpty()) {
            setHtmlinWebView(option5_wv, questionObjectArrayList.get(position).getOPTB5());
            options5_and2_and3_and4_ll.setVisibility(View.VISIBLE);
        }

        if (!questionObjectArrayList.get(position).getOPTB6().isEmpty()) {
            setHtmlinWebView(option6_wv, questionObjectArrayList.get(position).getOPTB6());
            options6_and2_and3_and4_ll.setVisibility(View.VISIBLE);
        }

        if (!questionObjectArrayList.get(position).getOPTB7().isEmpty()) {
            setHtmlinWebView(option7_wv, questionObjectArrayList.get(position).getOPTB7());
            options7_and2_and3_and4_ll.setVisibility(View.VISIBLE);
        }

        if (!questionObjectArrayList.get(position).getOPTB8().isEmpty()) {
            setHtmlinWebView(option8_wv, questionObjectArrayList.get(position).getOPTB8());
            options8_and2_and3_and4_ll.setVisibility(View.VISIBLE);
        }


        RelativeLayout optionA_rl = view.findViewById(R.id.ll_optionA);
        // question_number is position + 1, so these left-row tags equal those
        // MatchFollowing_4_View builds for the same position.
        optionA_rl.setTag(question_number + "91081");
        optionA_rl.setVisibility(View.GONE);

        RelativeLayout optionB_rl = view.findViewById(R.id.ll_optionB);
        optionB_rl.setTag(question_number + "91082");
        optionB_rl.setVisibility(View.GONE);

        RelativeLayout optionC_rl = view.findViewById(R.id.ll_optionC);
        optionC_rl.setTag(question_number + "91083");
        optionC_rl.setVisibility(View.GONE);

        RelativeLayout optionD_rl = view.findViewById(R.id.ll_optionD);
        optionD_rl.setTag(question_number + "91084");
        optionD_rl.setVisibility(View.GONE);

        RelativeLayout optionE_rl = view.findViewById(R.id.ll_optionE);
        optionE_rl.setTag(question_number + "91085");
        optionE_rl.setVisibility(View.GONE);

        RelativeLayout optionF_rl = view.findViewById(R.id.ll_optionF);
        optionF_rl.setTag(question_number + "91086");
        optionF_rl.setVisibility(View.GONE);

        RelativeLayout optionG_rl = view.findViewById(R.id.ll_optionG);
        optionG_rl.setTag(question_number + "91087");
        optionG_rl.setVisibility(View.GONE);

        RelativeLayout optionH_rl = view.findViewById(R.id.ll_optionH);
        optionH_rl.setTag(question_number + "91088");
        optionH_rl.setVisibility(View.GONE);

        WebView optionA_wv = view.findViewById(R.id.wv_optionA);
        optionA_wv.getSettings().setJavaScriptEnabled(true);

        WebView optionB_wv = view.findViewById(R.id.wv_optionB);
        optionB_wv.getSettings().setJavaScriptEnabled(true);

        WebView optionC_wv = view.findViewById(R.id.wv_optionC);
        optionC_wv.getSettings().setJavaScriptEnabled(true);

        WebView optionD_wv = view.findViewById(R.id.wv_optionD);
        optionD_wv.getSettings().setJavaScriptEnabled(true);

        WebView optionE_wv = view.findViewById(R.id.wv_optionE);
        optionE_wv.getSettings().setJavaScriptEnabled(true);

        WebView optionF_wv = view.findViewById(R.id.wv_optionF);
        optionF_wv.getSettings().setJavaScriptEnabled(true);

        WebView optionG_wv = view.findViewById(R.id.wv_optionG);
        optionG_wv.getSettings().setJavaScriptEnabled(true);

        WebView optionH_wv = view.findViewById(R.id.wv_optionH);
        optionH_wv.getSettings().setJavaScriptEnabled(true);

        // Left rows A to H take OPT1 to OPT8 in place.
        if (!questionObjectArrayList.get(position).getOPT1().isEmpty()) {
            setHtmlinWebView(optionA_wv, questionObjectArrayList.get(position).getOPT1());
            optionA_rl.setVisibility(View.VISIBLE);
        }

        if (!questionObjectArrayList.get(position).getOPT2().isEmpty()) {
            setHtmlinWebView(optionB_wv, questionObjectArrayList.get(position).getOPT2());
            optionB_rl.setVisibility(View.VISIBLE);
        }

        if (!questionObjectArrayList.get(position).getOPT3().isEmpty()) {
            setHtmlinWebView(optionC_wv, questionObjectArrayList.get(position).getOPT3());
            optionC_rl.setVisibility(View.VISIBLE);
        }

        if (!questionObjectArrayList.get(position).getOPT4().isEmpty()) {
            setHtmlinWebView(optionD_wv, questionObjectArrayList.get(position).getOPT4());
            optionD_rl.setVisibility(View.VISIBLE);
        }

        if (!questionObjectArrayList.get(position).getOPT5().isEmpty()) {
            setHtmlinWebView(optionE_wv, questionObjectArrayList.get(position).getOPT5());
            optionE_rl.setVisibility(View.VISIBLE);
        }

        if (!questionObjectArrayList.get(position).getOPT6().isEmpty()) {
            setHtmlinWebView(optionF_wv, questionObjectArrayList.get(position).getOPT6());
            optionF_rl.setVisibility(View.VISIBLE);
        }

        if (!questionObjectArrayList.get(position).getOPT7().isEmpty()) {
            setHtmlinWebView(optionG_wv, questionObjectArrayList.get(position).getOPT7());
            optionG_rl.setVisibility(View.VISIBLE);
        }

        if (!questionObjectArrayList.get(position).getOPT8().isEmpty()) {
            setHtmlinWebView(optionH_wv, questionObjectArrayList.get(position).getOPT8());
            optionH_rl.setVisibility(View.VISIBLE);
        }


        TextView optionA_p_tv = view.findViewById(R.id.optionA_P_textview);
        TextView optionA_q_tv = view.findViewById(R.id.optionA_Q_textview);
        TextView optionA_r_tv = view.findViewById(R.id.optionA_R_textview);
        TextView optionA_s_tv = view.findViewById(R.id.optionA_S_textview);
        TextView optionA_t_tv = view.findViewById(R.id.optionA_T_textview);
        TextView optionA_u_tv = view.findViewById(R.id.optionA_U_textview);
        TextView optionA_v_tv = view.findViewById(R.id.optionA_V_textview);
        TextView optionA_w_tv = view.findViewById(R.id.optionA_W_textview);

        TextView optionB_p_tv = view.findViewById(R.id.optionB_P_textview);
        TextView optionB_q_tv = view.findViewById(R.id.optionB_Q_textview);
        TextView optionB_r_tv = view.findViewById(R.id.optionB_R_textview);
        TextView optionB_s_tv = view.findViewById(R.id.optionB_S_textview);
        TextView optionB_t_tv = view.findViewById(R.id.optionB_T_textview);
        TextView optionB_u_tv = view.findViewById(R.id.optionB_U_textview);
        TextView optionB_v_tv = view.findViewById(R.id.optionB_V_textview);
        TextView optionB_w_tv = view.findViewById(R.id.optionB_W_textview);

        TextView optionC_p_tv = view.findViewById(R.id.optionC_P_textview);
        TextView optionC_q_tv = view.findViewById(R.id.optionC_Q_textview);
        TextView optionC_r_tv = view.findViewById(R.id.optionC_R_textview);
        TextView optionC_s_tv = view.findViewById(R.id.optionC_S_textview);
        TextView optionC_t_tv = view.findViewById(R.id.optionC_T_textview);
        TextView optionC_u_tv = view.findViewById(R.id.optionC_U_textview);
        TextView optionC_v_tv = view.findViewById(R.id.optionC_V_textview);
        TextView optionC_w_tv = view.findViewById(R.id.optionC_W_textview);

        TextView optionD_p_tv = view.findViewById(R.id.optionD_P_textview);
        TextView optionD_q_tv = view.findViewById(R.id.optionD_Q_textview);
        TextView optionD_r_tv = view.findViewById(R.id.optionD_R_textview);
        TextView optionD_s_tv = view.findViewById(R.id.optionD_S_textview);
        TextView optionD_t_tv = view.findViewById(R.id.optionD_T_textview);
        TextView optionD_u_tv = view.findViewById(R.id.optionD_U_textview);
        TextView optionD_v_tv = view.findViewById(R.id.optionD_V_textview);
        TextView optionD_w_tv = view.findViewById(R.id.optionD_W_textview);

        TextView optionE_p_tv = view.findViewById(R.id.optionE_P_textview);
        TextView optionE_q_tv = view.findViewById(R.id.optionE_Q_textview);
        TextView optionE_r_tv = view.findViewById(R.id.optionE_R_textview);
        TextView optionE_s_tv = view.findViewById(R.id.optionE_S_textview);
        TextView optionE_t_tv = view.findViewById(R.id.optionE_T_textview);
        TextView optionE_u_tv = view.findViewById(R.id.optionE_U_textview);
        TextView optionE_v_tv = view.findViewById(R.id.optionE_V_textview);
        TextView optionE_w_tv = view.findViewById(R.id.optionE_W_textview);

        TextView optionF_p_tv = view.findViewById(R.id.optionF_P_textview);
        TextView optionF_q_tv = view.findViewById(R.id.optionF_Q_textview);
        TextView optionF_r_tv = view.findViewById(R.id.optionF_R_textview);
        TextView optionF_s_tv = view.findViewById(R.id.optionF_S_textview);
        TextView optionF_t_tv = view.findViewById(R.id.optionF_T_textview);
        TextView optionF_u_tv = view.findViewById(R.id.optionF_U_textview);
        TextView optionF_v_tv = view.findViewById(R.id.optionF_V_textview);
        TextView optionF_w_tv = view.findViewById(R.id.optionF_W_textview);

        TextView optionG_p_tv = view.findViewById(R.id.optionG_P_textview);
        TextView optionG_q_tv = view.findViewById(R.id.optionG_Q_textview);
        TextView optionG_r_tv = view.findViewById(R.id.optionG_R_textview);
        TextView optionG_s_tv = view.findViewById(R.id.optionG_S_textview);
        TextView optionG_t_tv = view.findViewById(R.id.optionG_T_textview);
        TextView optionG_u_tv = view.findViewById(R.id.optionG_U_textview);
        TextView optionG_v_tv = view.findViewById(R.id.optionG_V_textview);
        TextView optionG_w_tv = view.findViewById(R.id.optionG_W_textview);

        TextView optionH_p_tv = view.findViewById(R.id.optionH_P_textview);
        TextView optionH_q_tv = view.findViewById(R.id.optionH_Q_textview);
        TextView optionH_r_tv = view.findViewById(R.id.optionH_R_textview);
        TextView optionH_s_tv = view.findViewById(R.id.optionH_S_textview);
        TextView optionH_t_tv = view.findViewById(R.id.optionH_T_textview);
        TextView optionH_u_tv = view.findViewById(R.id.optionH_U_textview);
        TextView optionH_v_tv = view.findViewById(R.id.optionH_V_textview);
        TextView optionH_w_tv = view.findViewById(R.id.optionH_W_textview);

        // Cell tags encode the row digit, "0" and the column digit after "9108". For example,
        // question 2, row A, column R gives "29108103".
        optionA_p_tv.setVisibility(View.GONE);
        optionA_p_tv.setTag(question_number + "9108101");
        optionA_p_tv.setOnClickListener(this);
        optionA_q_tv.setVisibility(View.GONE);
        optionA_q_tv.setTag(question_number + "9108102");
        optionA_q_tv.setOnClickListener(this);
        optionA_r_tv.setVisibility(View.GONE);
        optionA_r_tv.setTag(question_number + "9108103");
        optionA_r_tv.setOnClickListener(this);
        optionA_s_tv.setVisibility(View.GONE);
        optionA_s_tv.setTag(question_number + "9108104");
        optionA_s_tv.setOnClickListener(this);
        optionA_t_tv.setVisibility(View.GONE);
        optionA_t_tv.setTag(question_number + "9108105");
        optionA_t_tv.setOnClickListener(this);
        optionA_u_tv.setVisibility(View.GONE);
        optionA_u_tv.setTag(question_number + "9108106");
        optionA_u_tv.setOnClickListener(this);
        optionA_v_tv.setVisibility(View.GONE);
        optionA_v_tv.setTag(question_number + "9108107");
        optionA_v_tv.setOnClickListener(this);
        optionA_w_tv.setVisibility(View.GONE);
        optionA_w_tv.setTag(question_number + "9108108");
        optionA_w_tv.setOnClickListener(this);

        optionB_p_tv.setVisibility(View.GONE);
        optionB_p_tv.setTag(question_number + "9108201");
        optionB_p_tv.setOnClickListener(this);
        optionB_q_tv.setVisibility(View.GONE);
        optionB_q_tv.setTag(question_number + "9108202");
        optionB_q_tv.setOnClickListener(this);
        optionB_r_tv.setVisibility(View.GONE);
        optionB_r_tv.setTag(question_number + "9108203");
        optionB_r_tv.setOnClickListener(this);
        optionB_s_tv.setVisibility(View.GONE);
        optionB_s_tv.setTag(question_number + "9108204");
        optionB_s_tv.setOnClickListener(this);
        optionB_t_tv.setVisibility(View.GONE);
        optionB_t_tv.setTag(question_number + "9108205");
        optionB_t_tv.setOnClickListener(this);
        optionB_u_tv.setVisibility(View.GONE);
        optionB_u_tv.setTag(question_number + "9108206");
        optionB_u_tv.setOnClickListener(this);
        optionB_v_tv.setVisibility(View.GONE);
        optionB_v_tv.setTag(question_number + "9108207");
        optionB_v_tv.setOnClickListener(this);
        optionB_w_tv.setVisibility(View.GONE);
        optionB_w_tv.setTag(question_number + "9108208");
        optionB_w_tv.setOnClickListener(this);

        optionC_p_tv.setVisibility(View.GONE);
        optionC_p_tv.setTag(question_number + "9108301");
        optionC_p_tv.setOnClickListener(this);
        optionC_q_tv.setVisibility(View.GONE);
        optionC_q_tv.setTag(question_number + "9108302");
        optionC_q_tv.setOnClickListener(this);
        optionC_r_tv.setVisibility(View.GONE);
        optionC_r_tv.setTag(question_number + "9108303");
        optionC_r_tv.setOnClickListener(this);
        optionC_s_tv.setVisibility(View.GONE);
        optionC_s_tv.setTag(question_number + "9108304");
        optionC_s_tv.setOnClickListener(this);
        optionC_t_tv.setVisibility(View.GONE);
        optionC_t_tv.setTag(question_number + "9108305");
        optionC_t_tv.setOnClickListener(this);
        optionC_u_tv.setVisibility(View.GONE);
        optionC_u_tv.setTag(question_number + "9108306");
        optionC_u_tv.setOnClickListener(this);
        optionC_v_tv.setVisibility(View.GONE);
        optionC_v_tv.setTag(question_number + "9108307");
        optionC_v_tv.setOnClickListener(this);
        optionC_w_tv.setVisibility(View.GONE);
        optionC_w_tv.setTag(question_number + "9108308");
        optionC_w_tv.setOnClickListener(this);

        optionD_p_tv.setVisibility(View.GONE);
        optionD_p_tv.setTag(question_number + "9108401");
        optionD_p_tv.setOnClickListener(this);
        optionD_q_tv.setVisibility(View.GONE);
        optionD_q_tv.setTag(question_number + "9108402");
        optionD_q_tv.setOnClickListener(this);
        optionD_r_tv.setVisibility(View.GONE);
        optionD_r_tv.setTag(question_number + "9108403");
        optionD_r_tv.setOnClickListener(this);
        optionD_s_tv.setVisibility(View.GONE);
        optionD_s_tv.setTag(question_number + "9108404");
        optionD_s_tv.setOnClickListener(this);
        optionD_t_tv.setVisibility(View.GONE);
        optionD_t_tv.setTag(question_number + "9108405");
        optionD_t_tv.setOnClickListener(this);
        optionD_u_tv.setVisibility(View.GONE);
        optionD_u_tv.setTag(question_number + "9108406");
        optionD_u_tv.setOnClickListener(this);
        optionD_v_tv.setVisibility(View.GONE);
        optionD_v_tv.setTag(question_number + "9108407");
        optionD_v_tv.setOnClickListener(this);
        optionD_w_tv.setVisibility(View.GONE);
        optionD_w_tv.setTag(question_number + "9108408");
        optionD_w_tv.setOnClickListener(this);

        optionE_p_tv.setVisibility(View.GONE);
        optionE_p_tv.setTag(question_number + "9108501");
        optionE_p_tv.setOnClickListener(this);
        optionE_q_tv.setVisibility(View.GONE);
        optionE_q_tv.setTag(question_number + "9108502");
        optionE_q_tv.setOnClickListener(this);
        optionE_r_tv.setVisibility(View.GONE);
        optionE_r_tv.setTag(question_number + "9108503");
        optionE_r_tv.setOnClickListener(this);
        optionE_s_tv.setVisibility(View.GONE);
        optionE_s_tv.setTag(question_number + "9108504");
        optionE_s_tv.setOnClickListener(this);
        optionE_t_tv.setVisibility(View.GONE);
        optionE_t_tv.setTag(question_number + "9108505");
        optionE_t_tv.setOnClickListener(this);
        optionE_u_tv.setVisibility(View.GONE);
        optionE_u_tv.setTag(question_number + "9108506");
        optionE_u_tv.setOnClickListener(this);
        optionE_v_tv.setVisibility(View.GONE);
        optionE_v_tv.setTag(question_number + "9108507");
        optionE_v_tv.setOnClickListener(this);
        optionE_w_tv.setVisibility(View.GONE);
        optionE_w_tv.setTag(question_number + "9108508");
        optionE_w_tv.setOnClickListener(this);

        optionF_p_tv.setVisibility(View.GONE);
        optionF_p_tv.setTag(question_number + "9108601");
        optionF_p_tv.setOnClickListener(this);
        optionF_q_tv.setVisibility(View.GONE);
        optionF_q_tv.setTag(question_number + "9108602");
        optionF_q_tv.setOnClickListener(this);
        optionF_r_tv.setVisibility(View.GONE);
        optionF_r_tv.setTag(question_number + "9108603");
        optionF_r_tv.setOnClickListener(this);
        optionF_s_tv.setVisibility(View.GONE);
        optionF_s_tv.setTag(question_number + "9108604");
        optionF_s_tv.setOnClickListener(this);
        optionF_t_tv.setVisibility(View.GONE);
        optionF_t_tv.setTag(question_number + "9108605");
        optionF_t_tv.setOnClickListener(this);
        optionF_u_tv.setVisibility(View.GONE);
        optionF_u_tv.setTag(question_number + "9108606");
        optionF_u_tv.setOnClickListener(this);
        optionF_v_tv.setVisibility(View.GONE);
        optionF_v_tv.setTag(question_number + "9108607");
        optionF_v_tv.setOnClickListener(this);
        optionF_w_tv.setVisibility(View.GONE);
        optionF_w_tv.setTag(question_number + "9108608");
        optionF_w_tv.setOnClickListener(this);

        optionG_p_tv.setVisibility(View.GONE);
        optionG_p_tv.setTag(question_number + "9108701");
        optionG_p_tv.setOnClickListener(this);
        optionG_q_tv.setVisibility(View.GONE);
        optionG_q_tv.setTag(question_number + "9108702");
        optionG_q_tv.setOnClickListener(this);
        optionG_r_tv.setVisibility(View.GONE);
        optionG_r_tv.setTag(question_number + "9108703");
        optionG_r_tv.setOnClickListener(this);
        optionG_s_tv.setVisibility(View.GONE);
        optionG_s_tv.setTag(question_number + "9108704");
        optionG_s_tv.setOnClickListener(this);
        optionG_t_tv.setVisibility(View.GONE);
        optionG_t_tv.setTag(question_number + "9108705");
        optionG_t_tv.setOnClickListener(this);
        optionG_u_tv.setVisibility(View.GONE);
        optionG_u_tv.setTag(question_number + "9108706");
        optionG_u_tv.setOnClickListener(this);
        optionG_v_tv.setVisibility(View.GONE);
        optionG_v_tv.setTag(question_number + "9108707");
        optionG_v_tv.setOnClickListener(this);
        optionG_w_tv.setVisibility(View.GONE);
        optionG_w_tv.setTag(question_number + "9108708");
        optionG_w_tv.setOnClickListener(this);

        optionH_p_tv.setVisibility(View.GONE);
        optionH_p_tv.setTag(question_number + "9108801");
        optionH_p_tv.setOnClickListener(this);
        optionH_q_tv.setVisibility(View.GONE);
        optionH_q_tv.setTag(question_number + "9108802");
        optionH_q_tv.setOnClickListener(this);
        optionH_r_tv.setVisibility(View.GONE);
        optionH_r_tv.setTag(question_number + "9108803");
        optionH_r_tv.setOnClickListener(this);
        optionH_s_tv.setVisibility(View.GONE);
        optionH_s_tv.setTag(question_number + "9108804");
        optionH_s_tv.setOnClickListener(this);
        optionH_t_tv.setVisibility(View.GONE);
        optionH_t_tv.setTag(question_number + "9108805");
        optionH_t_tv.setOnClickListener(this);
        optionH_u_tv.setVisibility(View.GONE);
        optionH_u_tv.setTag(question_number + "9108806");
        optionH_u_tv.setOnClickListener(this);
        optionH_v_tv.setVisibility(View.GONE);
        optionH_v_tv.setTag(question_number + "9108807");
        optionH_v_tv.setOnClickListener(this);
        optionH_w_tv.setVisibility(View.GONE);
        optionH_w_tv.setTag(question_number + "9108808");
        optionH_w_tv.setOnClickListener(this);

        ArrayList<TextView> selected_option_textview_ = new ArrayList<>();


        // Stored pairs may share a row here, for example "a-p,a-q", and each one is highlighted.
        String mystudentResponse_ = mydb.getSingleTestData(questionObjectArrayList.get(position).getID_PRIMARY())
                .getSTUDENT_ANSWER_RESPONSE().trim();

        // Column P is shown in all eight rows when OPTB1 is non-empty.
        if (!questionObjectArrayList.get(position).getOPTB1().isEmpty()) {
            optionA_p_tv.setVisibility(View.VISIBLE);
            optionB_p_tv.setVisibility(View.VISIBLE);
            optionC_p_tv.setVisibility(View.VISIBLE);
            optionD_p_tv.setVisibility(View.VISIBLE);
            optionE_p_tv.setVisibility(View.VISIBLE);
            optionF_p_tv.setVisibility(View.VISIBLE);
            optionG_p_tv.setVisibility(View.VISIBLE);
            optionH_p_tv.setVisibility(View.VISIBLE);

            if (mystudentResponse_.length() > 0) {
                if (mystudentResponse_.contains("a-p")) {
                    selected_option_textview_.add(optionA_p_tv);
                }

                if (mystudentResponse_.contains("b-p")) {
                    selected_option_textview_.add(optionB_p_tv);
                }

                if (mystudentResponse_.contains("c-p")) {
                    selected_option_textview_.add(optionC_p_tv);
                }

                if (mystudentResponse_.contains("d-p")) {
                    selected_option_textview_.add(optionD_p_tv);
                }

                if (mystudentResponse_.contains("e-p")) {
                    selected_option_textview_.add(optionE_p_tv);
                }

                if (mystudentResponse_.contains("f-p")) {
                    selected_option_textview_.add(optionF_p_tv);
                }

                if (mystudentResponse_.contains("g-p")) {
                    selected_option_textview_.add(optionG_p_tv);
                }

                if (mystudentResponse_.contains("h-p")) {
                    selected_option_textview_.add(optionH_p_tv);
                }
            }

        }

        if (!questionObjectArrayList.get(position).getOPTB2().isEmpty()) {
            optionA_q_tv.setVisibility(View.VISIBLE);
            optionB_q_tv.setVisibility(View.VISIBLE);
            optionC_q_tv.setVisibility(View.VISIBLE);
            optionD_q_tv.setVisibility(View.VISIBLE);
            optionE_q_tv.setVisibility(View.VISIBLE);
            optionF_q_tv.setVisibility(View.VISIBLE);
            optionG_q_tv.setVisibility(View.VISIBLE);
            optionH_q_tv.setVisibility(View.VISIBLE);
            if (mystudentResponse_.length() > 0) {
                if (mystudentResponse_.contains("a-q")) {
                    selected_option_textview_.add(optionA_q_tv);
                }

                if (mystudentResponse_.contains("b-q")) {
                    selected_option_textview_.add(optionB_q_tv);
                }

                if (mystudentResponse_.contains("c-q")) {
                    selected_option_textview_.add(optionC_q_tv);
                }

                if (mystudentResponse_.contains("d-q")) {
                    selected_option_textview_.add(optionD_q_tv);
                }

                if (mystudentResponse_.contains("e-q")) {
                    selected_option_textview_.add(optionE_q_tv);
                }

                if (mystudentResponse_.contains("f-q")) {
                    selected_option_textview_.add(optionF_q_tv);
                }

                if (mystudentResponse_.contains("g-q")) {
                    selected_option_textview_.add(optionG_q_tv);
                }

                if (mystudentResponse_.contains("h-q")) {
                    selected_option_textview_.add(optionH_q_tv);
                }
            }

        }

        if (!questionObjectArrayList.get(position).getOPTB3().isEmpty()) {
            optionA_r_tv.setVisibility(View.VISIBLE);
            optionB_r_tv.setVisibility(View.VISIBLE);
            optionC_r_tv.setVisibility(View.VISIBLE);
            optionD_r_tv.setVisibility(View.VISIBLE);
            optionE_r_tv.setVisibility(View.VISIBLE);
            optionF_r_tv.setVisibility(View.VISIBLE);
            optionG_r_tv.setVisibility(View.VISIBLE);
            optionH_r_tv.setVisibility(View.VISIBLE);
            if (mystudentResponse_.length() > 0) {
                if (mystudentResponse_.contains("a-r")) {
                    selected_option_textview_.add(optionA_r_tv);
                }

                if (mystudentResponse_.contains("b-r")) {
                    selected_option_textview_.add(optionB_r_tv);
                }

                if (mystudentResponse_.contains("c-r")) {
                    selected_option_textview_.add(optionC_r_tv);
                }

                if (mystudentResponse_.contains("d-r")) {
                    selected_option_textview_.add(optionD_r_tv);
                }

                if (mystudentResponse_.contains("e-r")) {
                    selected_option_textview_.add(optionE_r_tv);
                }

                if (mystudentResponse_.contains("f-r")) {
                    selected_option_textview_.add(optionF_r_tv);
                }

                if (mystudentResponse_.contains("g-r")) {
                    selected_option_textview_.add(optionG_r_tv);
                }

                if (mystudentResponse_.contains("h-r")) {
                    selected_option_textview_.add(optionH_r_tv);
                }
            }

        }

        if (!questionObjectArrayList.get(position).getOPTB4().isEmpty()) {
            optionA_s_tv.setVisibility(View.VISIBLE);
            optionB_s_tv.setVisibility(View.VISIBLE);
            optionC_s_tv.setVisibility(View.VISIBLE);
            optionD_s_tv.setVisibility(View.VISIBLE);
            optionE_s_tv.setVisibility(View.VISIBLE);
            optionF_s_tv.setVisibility(View.VISIBLE);
            optionG_s_tv.setVisibility(View.VISIBLE);
            optionH_s_tv.setVisibility(View.VISIBLE);
            if (mystudentResponse_.length() > 0) {
                if (mystudentResponse_.contains("a-s")) {
                    selected_option_textview_.add(optionA_s_tv);
                }

                if (mystudentResponse_.contains("b-s")) {
                    selected_option_textview_.add(optionB_s_tv);
                }

                if (mystudentResponse_.contains("c-s")) {
                    selected_option_textview_.add(optionC_s_tv);
                }

                if (mystudentResponse_.contains("d-s")) {
                    selected_option_textview_.add(optionD_s_tv);
                }

                if (mystudentResponse_.contains("e-s")) {
                    selected_option_textview_.add(optionE_s_tv);
                }

                if (mystudentResponse_.contains("f-s")) {
                    selected_option_textview_.add(optionF_s_tv);
                }

                if (mystudentResponse_.contains("g-s")) {
                    selected_option_textview_.add(optionG_s_tv);
                }

                if (mystudentResponse_.contains("h-s")) {
                    selected_option_textview_.add(optionH_s_tv);
                }
            }

        }

        if (!questionObjectArrayList.get(position).getOPTB5().isEmpty()) {
            optionA_t_tv.setVisibility(View.VISIBLE);
            optionB_t_tv.setVisibility(View.VISIBLE);
            optionC_t_tv.setVisibility(View.VISIBLE);
            optionD_t_tv.setVisibility(View.VISIBLE);
            optionE_t_tv.setVisibility(View.VISIBLE);
            optionF_t_tv.setVisibility(View.VISIBLE);
            optionG_t_tv.setVisibility(View.VISIBLE);
            optionH_t_tv.setVisibility(View.VISIBLE);
            if (mystudentResponse_.length() > 0) {
                if (mystudentResponse_.contains("a-t")) {
                    selected_option_textview_.add(optionA_t_tv);
                }

                if (mystudentResponse_.contains("b-t")) {
                    selected_option_textview_.add(optionB_t_tv);
                }

                if (mystudentResponse_.contains("c-t")) {
                    selected_option_textview_.add(optionC_t_tv);
                }

                if (mystudentResponse_.contains("d-t")) {
                    selected_option_textview_.add(optionD_t_tv);
                }

                if (mystudentResponse_.contains("e-t")) {
                    selected_option_textview_.add(optionE_t_tv);
                }

                if (mystudentResponse_.contains("f-t")) {
                    selected_option_textview_.add(optionF_t_tv);
                }

                if (mystudentResponse_.contains("g-t")) {
                    selected_option_textview_.add(optionG_t_tv);
                }

                if (mystudentResponse_.contains("h-t")) {
                    selected_option_textview_.add(optionH_t_tv);
                }
            }

        }

        if (!questionObjectArrayList.get(position).getOPTB6().isEmpty()) {
            optionA_u_tv.setVisibility(View.VISIBLE);
            optionB_u_tv.setVisibility(View.VISIBLE);
            optionC_u_tv.setVisibility(View.VISIBLE);
            optionD_u_tv.setVisibility(View.VISIBLE);
            optionE_u_tv.setVisibility(View.VISIBLE);
            optionF_u_tv.setVisibility(View.VISIBLE);
            optionG_u_tv.setVisibility(View.VISIBLE);
            optionH_u_tv.setVisibility(View.VISIBLE);
            if (mystudentResponse_.length() > 0) {
                if (mystudentResponse_.contains("a-u")) {
                    selected_option_textview_.add(optionA_u_tv);
                }

                if (mystudentResponse_.contains("b-u")) {
                    selected_option_textview_.add(optionB_u_tv);
                }

                if (mystudentResponse_.contains("c-u")) {
                    selected_option_textview_.add(optionC_u_tv);
                }

                if (mystudentResponse_.contains("d-u")) {
                    selected_option_textview_.add(optionD_u_tv);
                }

                if (mystudentResponse_.contains("e-u")) {
                    selected_option_textview_.add(optionE_u_tv);
                }

                if (mystudentResponse_.contains("f-u")) {
                    selected_option_textview_.add(optionF_u_tv);
                }

                if (mystudentResponse_.contains("g-u")) {
                    selected_option_textview_.add(optionG_u_tv);
                }

                if (mystudentResponse_.contains("h-u")) {
                    selected_option_textview_.add(optionH_u_tv);
                }
            }

        }

        if (!questionObjectArrayList.get(position).getOPTB7().isEmpty()) {
            optionA_v_tv.setVisibility(View.VISIBLE);
            optionB_v_tv.setVisibility(View.VISIBLE);
            optionC_v_tv.setVisibility(View.VISIBLE);
            optionD_v_tv.setVisibility(View.VISIBLE);
            optionE_v_tv.setVisibility(View.VISIBLE);
            optionF_v_tv.setVisibility(View.VISIBLE);
            optionG_v_tv.setVisibility(View.VISIBLE);
            optionH_v_tv.setVisibility(View.VISIBLE);
            if (mystudentResponse_.length() > 0) {
                if (mystudentResponse_.contains("a-v")) {
                    selected_option_textview_.add(optionA_v_tv);
                }

                if (mystudentResponse_.contains("b-v")) {
                    selected_option_textview_.add(optionB_v_tv);
                }

                if (mystudentResponse_.contains("c-v")) {
                    selected_option_textview_.add(optionC_v_tv);
                }

                if (mystudentResponse_.contains("d-v")) {
                    selected_option_textview_.add(optionD_v_tv);
                }

                if (mystudentResponse_.contains("e-v")) {
                    selected_option_textview_.add(optionE_v_tv);
                }

                if (mystudentResponse_.contains("f-v")) {
                    selected_option_textview_.add(optionF_v_tv);
                }

                if (mystudentResponse_.contains("g-v")) {
                    selected_option_textview_.add(optionG_v_tv);
                }

                if (mystudentResponse_.contains("h-v")) {
                    selected_option_textview_.add(optionH_v_tv);
                }
            }

        }

        if (!questionObjectArrayList.get(position).getOPTB8().isEmpty()) {
            optionA_w_tv.setVisibility(View.VISIBLE);
            optionB_w_tv.setVisibility(View.VISIBLE);
            optionC_w_tv.setVisibility(View.VISIBLE);
            optionD_w_tv.setVisibility(View.VISIBLE);
            optionE_w_tv.setVisibility(View.VISIBLE);
            optionF_w_tv.setVisibility(View.VISIBLE);
            optionG_w_tv.setVisibility(View.VISIBLE);
            optionH_w_tv.setVisibility(View.VISIBLE);
            if (mystudentResponse_.length() > 0) {
                if (mystudentResponse_.contains("a-w")) {
                    selected_option_textview_.add(optionA_w_tv);
                }

                if (mystudentResponse_.contains("b-w")) {
                    selected_option_textview_.add(optionB_w_tv);
                }

                if (mystudentResponse_.contains("c-w")) {
                    selected_option_textview_.add(optionC_w_tv);
                }

                if (mystudentResponse_.contains("d-w")) {
                    selected_option_textview_.add(optionD_w_tv);
                }

                if (mystudentResponse_.contains("e-w")) {
                    selected_option_textview_.add(optionE_w_tv);
                }

                if (mystudentResponse_.contains("f-w")) {
                    selected_option_textview_.add(optionF_w_tv);
                }

                if (mystudentResponse_.contains("g-w")) {
                    selected_option_textview_.add(optionG_w_tv);
                }

                if (mystudentResponse_.contains("h-w")) {
                    selected_option_textview_.add(optionH_w_tv);
                }
            }

        }

        // Highlights every collected cell.
        setselectedoptionText_4AND3(selected_option_textview_);

        container.addView(view);
        return view;
    }

    /**
     * Pager adapter that builds one page per question and handles taps on answer cells. It implements
     * the click listener itself, so every tappable cell is registered with "this", and the cell's tag
     * identifies both the question and the option.
     */
    // ─── MATRIX MATCH 3 ────────────────────────────────────────────────────────
    private void MatchMatrix_3_clicked(View view) {
        // Matrix cell tap. It toggles one "row-column" pair in the comma-separated answer without
        // clearing the rest of the row, so a row can hold several columns.
        String tag = view.getTag().toString().trim();
        String[] arr = tag.split("9108");
        // For example, tag "49108306" gives arr ["4", "306"] and arr0 ["3", "6"]: row c and column
        // u, stored as "c-u".
        String[] arr0 = arr[1].split("0");
        // Row tag used to select exactly one pass of the loop below.
        String trueOption = arr[0] + "9108" + arr0[0];
        String columnD, columnU;
        Integer qNo;

        qNo = Integer.parseInt(arr[0]);
        QuestionObject questionObject = questionObjectArrayList.get(qNo - 1);

        // The stored answer is split on commas. An empty answer gives an empty list.
        ArrayList<String> selectedCellsList = new ArrayList<>();
        String resp = mydb.getSingleTestData(questionObject.getID_PRIMARY()).getSTUDENT_ANSWER_RESPONSE().trim();
        if (resp.length() > 0) {
            if (resp.contains(",")) {
                Collections.addAll(selectedCellsList, resp.split(","));
            } else {
                selectedCellsList.add(resp);
            }
        }

        // Only the pass whose row tag matches does any work.
        for (int i = 1; i <= 8; i++) {
            String option = arr[0] + "9108" + i;
            if (option.equalsIgnoreCase(trueOption)) {

                // Row digits 1 to 8 map to a to h, and column digits 1 to 8 map to p to w. Any
                // other digit leaves both null.
                if (arr0[0].equalsIgnoreCase("1")) {
                    if (arr0[1].equalsIgnoreCase("1")) { columnD = "a"; columnU = "p"; }
                    else if (arr0[1].equalsIgnoreCase("2")) { columnD = "a"; columnU = "q"; }
                    else if (arr0[1].equalsIgnoreCase("3")) { columnD = "a"; columnU = "r"; }
                    else if (arr0[1].equalsIgnoreCase("4")) { columnD = "a"; columnU = "s"; }
                    else if (arr0[1].equalsIgnoreCase("5")) { columnD = "a"; columnU = "t"; }
                    else if (arr0[1].equalsIgnoreCase("6")) { columnD = "a"; columnU = "u"; }
                    else if (arr0[1].equalsIgnoreCase("7")) { columnD = "a"; columnU = "v"; }
                    else if (arr0[1].equalsIgnoreCase("8")) { columnD = "a"; columnU = "w"; }
                    else { columnD = null; columnU = null; }

                } else if (arr0[0].equalsIgnoreCase("2")) {
                    if (arr0[1].equalsIgnoreCase("1")) { columnD = "b"; columnU = "p"; }
                    else if (arr0[1].equalsIgnoreCase("2")) { columnD = "b"; columnU = "q"; }
                    else if (arr0[1].equalsIgnoreCase("3")) { columnD = "b"; columnU = "r"; }
                    else if (arr0[1].equalsIgnoreCase("4")) { columnD = "b"; columnU = "s"; }
                    else if (arr0[1].equalsIgnoreCase("5")) { columnD = "b"; columnU = "t"; }
                    else if (arr0[1].equalsIgnoreCase("6")) { columnD = "b"; columnU = "u"; }
                    else if (arr0[1].equalsIgnoreCase("7")) { columnD = "b"; columnU = "v"; }
                    else if (arr0[1].equalsIgnoreCase("8")) { columnD = "b"; columnU = "w"; }
                    else { columnD = null; columnU = null; }

                } else if (arr0[0].equalsIgnoreCase("3")) {
                    if (arr0[1].equalsIgnoreCase("1")) { columnD = "c"; columnU = "p"; }
                    else if (arr0[1].equalsIgnoreCase("2")) { columnD = "c"; columnU = "q"; }
                    else if (arr0[1].equalsIgnoreCase("3")) { columnD = "c"; columnU = "r"; }
                    else if (arr0[1].equalsIgnoreCase("4")) { columnD = "c"; columnU = "s"; }
                    else if (arr0[1].equalsIgnoreCase("5")) { columnD = "c"; columnU = "t"; }
                    else if (arr0[1].equalsIgnoreCase("6")) { columnD = "c"; columnU = "u"; }
                    else if (arr0[1].equalsIgnoreCase("7")) { columnD = "c"; columnU = "v"; }
                    else if (arr0[1].equalsIgnoreCase("8")) { columnD = "c"; columnU = "w"; }
                    else { columnD = null; columnU = null; }

                } else if (arr0[0].equalsIgnoreCase("4")) {
                    if (arr0[1].equalsIgnoreCase("1")) { columnD = "d"; columnU = "p"; }
                    else if (arr0[1].equalsIgnoreCase("2")) { columnD = "d"; columnU = "q"; }
                    else if (arr0[1].equalsIgnoreCase("3")) { columnD = "d"; columnU = "r"; }
                    else if (arr0[1].equalsIgnoreCase("4")) { columnD = "d"; columnU = "s"; }
                    else if (arr0[1].equalsIgnoreCase("5")) { columnD = "d"; columnU = "t"; }
                    else if (arr0[1].equalsIgnoreCase("6")) { columnD = "d"; columnU = "u"; }
                    else if (arr0[1].equalsIgnoreCase("7")) { columnD = "d"; columnU = "v"; }
                    else if (arr0[1].equalsIgnoreCase("8")) { columnD = "d"; columnU = "w"; }
                    else { columnD = null; columnU = null; }

                } else if (arr0[0].equalsIgnoreCase("5")) {
                    if (arr0[1].equalsIgnoreCase("1")) { columnD = "e"; columnU = "p"; }
                    else if (arr0[1].equalsIgnoreCase("2")) { columnD = "e"; columnU = "q"; }
                    else if (arr0[1].equalsIgnoreCase("3")) { columnD = "e"; columnU = "r"; }
                    else if (arr0[1].equalsIgnoreCase("4")) { columnD = "e"; columnU = "s"; }
                    else if (arr0[1].equalsIgnoreCase("5")) { columnD = "e"; columnU = "t"; }
                    else if (arr0[1].equalsIgnoreCase("6")) { columnD = "e"; columnU = "u"; }
                    else if (arr0[1].equalsIgnoreCase("7")) { columnD = "e"; columnU = "v"; }
                    else if (arr0[1].equalsIgnoreCase("8")) { columnD = "e"; columnU = "w"; }
                    else { columnD = null; columnU = null; }

                } else if (arr0[0].equalsIgnoreCase("6")) {
                    if (arr0[1].equalsIgnoreCase("1")) { columnD = "f"; columnU = "p"; }
                    else if (arr0[1].equalsIgnoreCase("2")) { columnD = "f"; columnU = "q"; }
                    else if (arr0[1].equalsIgnoreCase("3")) { columnD = "f"; columnU = "r"; }
                    else if (arr0[1].equalsIgnoreCase("4")) { columnD = "f"; columnU = "s"; }
                    else if (arr0[1].equalsIgnoreCase("5")) { columnD = "f"; columnU = "t"; }
                    else if (arr0[1].equalsIgnoreCase("6")) { columnD = "f"; columnU = "u"; }
                    else if (arr0[1].equalsIgnoreCase("7")) { columnD = "f"; columnU = "v"; }
                    else if (arr0[1].equalsIgnoreCase("8")) { columnD = "f"; columnU = "w"; }
                    else { columnD = null; columnU = null; }

                } else if (arr0[0].equalsIgnoreCase("7")) {
                    if (arr0[1].equalsIgnoreCase("1")) { columnD = "g"; columnU = "p"; }
                    else if (arr0[1].equalsIgnoreCase("2")) { columnD = "g"; columnU = "q"; }
                    else if (arr0[1].equalsIgnoreCase("3")) { columnD = "g"; columnU = "r"; }
                    else if (arr0[1].equalsIgnoreCase("4")) { columnD = "g"; columnU = "s"; }
                    else if (arr0[1].equalsIgnoreCase("5")) { columnD = "g"; columnU = "t"; }
                    else if (arr0[1].equalsIgnoreCase("6")) { columnD = "g"; columnU = "u"; }
                    else if (arr0[1].equalsIgnoreCase("7")) { columnD = "g"; columnU = "v"; }
                    else if (arr0[1].equalsIgnoreCase("8")) { columnD = "g"; columnU = "w"; }
                    else { columnD = null; columnU = null; }

                } else if (arr0[0].equalsIgnoreCase("8")) {
                    if (arr0[1].equalsIgnoreCase("1")) { columnD = "h"; columnU = "p"; }
                    else if (arr0[1].equalsIgnoreCase("2")) { columnD = "h"; columnU = "q"; }
                    else if (arr0[1].equalsIgnoreCase("3")) { columnD = "h"; columnU = "r"; }
                    else if (arr0[1].equalsIgnoreCase("4")) { columnD = "h"; columnU = "s"; }
                    else if (arr0[1].equalsIgnoreCase("5")) { columnD = "h"; columnU = "t"; }
                    else if (arr0[1].equalsIgnoreCase("6")) { columnD = "h"; columnU = "u"; }
                    else if (arr0[1].equalsIgnoreCase("7")) { columnD = "h"; columnU = "v"; }
                    else if (arr0[1].equalsIgnoreCase("8")) { columnD = "h"; columnU = "w"; }
                    else { columnD = null; columnU = null; }

                } else {
                    columnD = null; columnU = null;
                }

                // Pair string such as "c-u", or null when either digit was out of range.
                String valToPut = columnD == null ? null : columnD + "-" + columnU;
                // A pair not in the list is added and its cell highlighted. A pair already present
                // is removed and its cell reset.
                if (!selectedCellsList.contains(valToPut)) {
                    TextView tv2 = view.findViewWithTag(tag);
                    tv2.setBackground(context.getResources().getDrawable(R.drawable.question_border_selected));
                    selectedCellsList.add(valToPut);
                } else {
                    TextView tv2 = view.findViewWithTag(tag);
                    tv2.setBackground(context.getResources().getDrawable(R.drawable.question_border));
                    selectedCellsList.remove(valToPut);
                }
                String output;
                // Example: with "a-p" stored, a tap on a-q stores "a-p,a-q". Tapping a-p again
                // then stores "a-q".
                output = TextUtils.join(",", selectedCellsList);
                mydb.updateTestData(questionObject.getID_PRIMARY(), output);
            }
        }
    }

    // ─── SINGLE DIGIT VIEW ────────────────────────────────────────────────────
    public View SingleDigit_9_View(ViewGroup container, int position) {
        // Single digit page (type "9"). It has ten digit cells, 0 to 9, at most one is selected,
        // and the answer is stored as that digit.
        View itemView;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        itemView = inflater.inflate(R.layout.viewpager_items_qt9, container, false);

        // ── Watermark ──────────────────────────────────────────────────────────
        InstituteUrlResponse.waterMrkObject watermarkkey =
                AppPreferenceManager.getInstance(context).getWaterMarkObject("watermark_key");
        // Watermark, the same rule as on the other pages: publish "1" enables it, and repeat "0"
        // tiles it.
        if (watermarkkey.getPublish().trim().equalsIgnoreCase("1")) {
            LinearLayout linearLayout = itemView.findViewById(R.id.qt9_main_ll);
            String base64Image = AppPreferenceManager.getInstance(context).getString("watermarkBase64Image", "");
            byte[] decodedString = Base64.decode(base64Image, Base64.DEFAULT);
            Bitmap decodedByte = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
            BitmapDrawable bitmapDrawable = new BitmapDrawable(Resources.getSystem(), decodedByte);
            if (watermarkkey.getRepeat().trim().equalsIgnoreCase("0")) {
                bitmapDrawable.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
            }
            linearLayout.setBackground(bitmapDrawable);
        }

        // ── Instruction / test setting ─────────────────────────────────────────
        View divider   = itemView.findViewById(R.id.questionmarksline);
        LinearLayout linearLayout = itemView.findViewById(R.id.questionmarksll);
        String showResult = null;
        String template   = null;
        try {
            JSONObject obj        = new JSONObject(instructionResponse);
            JSONObject testSetting = obj.getJSONObject("testSetting");
            JSONObject settingData = testSetting.getJSONObject("data");
            showResult            = settingData.getString("showMarks");

            JSONObject instruction      = obj.getJSONObject("instruction");
            JSONObject instructionData  = instruction.getJSONObject("data");
            template                    = instructionData.getString("template");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // A showMarks value of "0" hides the marks row and its divider.
        if (showResult.trim().equalsIgnoreCase("0")) {
            divider.setVisibility(View.GONE);
            linearLayout.setVisibility(View.GONE);
        } else {
            divider.setVisibility(View.VISIBLE);
            linearLayout.setVisibility(View.VISIBLE);
        }

        // ── Text views ─────────────────────────────────────────────────────────
        TextView tv        = itemView.findViewById(R.id.qnnotxt);
        TextView textquesno = itemView.findViewById(R.id.txt_ques_no);
        TextView txtquesmarks = itemView.findViewById(R.id.txt_ques_marks);

        Utils.setRobotoRegularFont(context, textquesno);
        Utils.setRobotoRegularFont(context, txtquesmarks);

        // Counter text; for example, position 0 in 30 questions shows "1/30".
        String size = questionObjectArrayList.size() + "";
        int q_number = position + 1;
        String number = q_number + "/" + size;
        tv.setText(number);

        // ── Right / wrong marks ────────────────────────────────────────────────
        String rightMarks = questionObjectArrayList.get(position).getRIGHT_MARKS();
        TextView txtRightmarks = itemView.findViewById(R.id.right_marks);
        txtRightmarks.setText(rightMarks);
        Utils.setRobotoBoldFont(context, txtRightmarks);

        String wrongMarks = questionObjectArrayList.get(position).getWRONG_MARKS();
        TextView txtWrongmarks = itemView.findViewById(R.id.wrong_marks);
        txtWrongmarks.setText(wrongMarks);
        Utils.setRobotoBoldFont(context, txtWrongmarks);

        // ── Calculator ─────────────────────────────────────────────────────────
        View calculatorLine = itemView.findViewById(R.id.calculatorline);
        ImageView calculatorImg = itemView.findViewById(R.id.calculatorimg);
        if (template.trim().equalsIgnoreCase("2")) {
            calculatorLine.setVisibility(View.VISIBLE);
            calculatorImg.setVisibility(View.VISIBLE);
        } else {
            calculatorLine.setVisibility(View.GONE);
            calculatorImg.setVisibility(View.GONE);
        }

        // ── WebViews ───────────────────────────────────────────────────────────
        LinearLayout cardView    = itemView.findViewById(R.id.crdview_essay);
        ClickableWebView essay   = itemView.findViewById(R.id.essaywebview);
        essay.getSettings().setJavaScriptEnabled(true);
        essay.setOnWebViewClickListener(s -> Utils.getImageSource(s, context));

        ClickableWebView question = itemView.findViewById(R.id.questionwebview);
        question.getSettings().setJavaScriptEnabled(true);
        question.setOnWebViewClickListener(s -> Utils.getImageSource(s, context));

        // ── Single-digit grid tap targets ──────────────────────────────────────
        TextView digit0 = itemView.findViewById(R.id.txt_singledigit_0);
        // The tag is the question number string followed by the int 91080 to 91089, so question 3
        // gives "391080" to "391089". After splitting on "9108", the second part is the digit
        // itself.
        digit0.setTag(String.valueOf(q_number) + 91080);
        digit0.setOnClickListener(this);

        TextView digit1 = itemView.findViewById(R.id.txt_singledigit_1);
        digit1.setTag(String.valueOf(q_number) + 91081);
        digit1.setOnClickListener(this);

        TextView digit2 = itemView.findViewById(R.id.txt_singledigit_2);
        digit2.setTag(String.valueOf(q_number) + 91082);
        digit2.setOnClickListener(this);

        TextView digit3 = itemView.findViewById(R.id.txt_singledigit_3);
        digit3.setTag(String.valueOf(q_number) + 91083);
        digit3.setOnClickListener(this);

        TextView digit4 = itemView.findViewById(R.id.txt_singledigit_4);
        digit4.setTag(String.valueOf(q_number) + 91084);
        digit4.setOnClickListener(this);

        TextView digit5 = itemView.findViewById(R.id.txt_singledigit_5);
        digit5.setTag(String.valueOf(q_number) + 91085);
        digit5.setOnClickListener(this);

        TextView digit6 = itemView.findViewById(R.id.txt_singledigit_6);
        digit6.setTag(String.valueOf(q_number) + 91086);
        digit6.setOnClickListener(this);

        TextView digit7 = itemView.findViewById(R.id.txt_singledigit_7);
        digit7.setTag(String.valueOf(q_number) + 91087);
        digit7.setOnClickListener(this);

        TextView digit8 = itemView.findViewById(R.id.txt_singledigit_8);
        digit8.setTag(String.valueOf(q_number) + 91088);
        digit8.setOnClickListener(this);

        TextView digit9 = itemView.findViewById(R.id.txt_singledigit_9);
        digit9.setTag(String.valueOf(q_number) + 91089);
        digit9.setOnClickListener(this);

        // ── Essay visibility ───────────────────────────────────────────────────
        if (questionObjectArrayList.get(position).getESSAY_ID().equalsIgnoreCase("0")) {
            cardView.setVisibility(View.GONE);
        } else {
            cardView.setVisibility(View.VISIBLE);
            setHtmlinWebView(essay, questionObjectArrayList.get(position).getEASSY_DETAILS());
        }

        // ── Question HTML ──────────────────────────────────────────────────────
        setHtmlinWebView(question, questionObjectArrayList.get(position).getQUESTION_TEXT());

        // ── Restore prior selection ────────────────────────────────────────────
        String previous_answer =
                mydb.getSingleTestData(questionObjectArrayList.get(position).getID_PRIMARY())
                        .getSTUDENT_ANSWER_RESPONSE().trim();
        TextView textView = null;
        // The stored digit is joined to the same prefix to find its cell; for example, "7" on
        // question 3 looks up "391087". With no match, textView stays null.
        if (!previous_answer.trim().isEmpty()) {
            String answer = previous_answer.trim();
            int qno = q_number;
            String tagStr = String.valueOf(qno) + "9108" + answer;
            textView = itemView.findViewWithTag(tagStr);
        }
        if (textView != null) {
            textView.setBackground(context.getResources()
                    .getDrawable(R.drawable.singledigit_options_circular_selected_bg));
            // Selected style: the selected circle background with white text.
            // singledigit_9_clicked reverses it with the unselected background and blue text.
            textView.setTextColor(Color.parseColor("#FFFFFF"));
        }

        // Calculator dispatch, the same as on the other pages.
        calculatorImg.setOnClickListener(v -> {
            if (context instanceof TestPager) {
                TestPager testPager = (TestPager) context;
                testPager.showCalculator();
            }
            if (context instanceof TestPagerForSampleTypeTest) {
                TestPagerForSampleTypeTest testPagerForSampleTypeTest = (TestPagerForSampleTypeTest) context;
                testPagerForSampleTypeTest.showCalculator();
            }
        });

        // Adds the page to the container for ViewPager.
        container.addView(itemView);
        return itemView;
    }

    // Option tags have the form "<question number>9108<digit>"
    private void singledigit_9_clicked(View v) {
        // Single digit tap. The tapped digit is selected, or cleared if it is already stored, and
        // the other nine cells are reset.
        String str = v.getTag().toString().trim();
        String[] tags = str.split("9108");
        QuestionObject question_obj = questionObjectArrayList.get(Integer.parseInt(tags[0]) - 1);
        // Loops 0 to 9 to visit every digit tag of the question.
        for (int x = 0; x <= 9; x++) {
            String tagg = tags[0] + "9108" + x;
            if (tagg.equalsIgnoreCase(str)) {
                String previous_selected_id = mydb.getSingleTestData(question_obj.getID_PRIMARY()).getSTUDENT_ANSWER_RESPONSE().trim();
                String current_selected_id = tags[1];
                TextView option = v.findViewWithTag(str);
                String selected_ans = tags[1];
                // The digit after "9108" is compared with the stored one. If they are equal, the
                // cell is deselected and "" is saved; for example, stored "7" and a tap on 7.
                // Otherwise the new digit is saved.
                if (current_selected_id.equalsIgnoreCase(previous_selected_id)) {
                    option.setBackground(context.getResources().getDrawable(R.drawable.singledigit_options_circular_unselected_bg));
                    option.setTextColor(Color.parseColor("#0163C6"));
                    selected_ans = "";
                } else {
                    option.setBackground(context.getResources().getDrawable(R.drawable.singledigit_options_circular_selected_bg));
                    option.setTextColor(Color.parseColor("#FFFFFF"));
                }
                mydb.updateTestData(question_obj.getID_PRIMARY(), selected_ans);
            } else {
                // Other cells are found through the grandparent of the tapped cell, a LinearLayout
                // that must contain all ten digit cells. A null result is skipped.
                LinearLayout par = (LinearLayout) ((LinearLayout) v.getParent()).getParent();
                TextView optionelse = par.findViewWithTag(tagg);
                if (optionelse
                        != null) {
                    optionelse.setBackground(context.getResources().getDrawable(R.drawable.singledigit_options_circular_unselected_bg));
                    optionelse.setTextColor(Color.parseColor("#0163C6"));
                }
            }
        }
    }


    /**
     * Not an Activity override: the host must forward its results here. Handles the picker started
     * by a subjective page with request code 2 and RESULT_OK, which is -1.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (resultCode == -1 && requestCode == 2) {

            // A result with no data leaves the page unchanged.
            if (data == null) {
                return;
            }

            try {
                // A result without a URI shows the attach error and stops.
                Uri uri = data.getData();
                if (uri == null) {
                    Toast.makeText(context, context.getString(R.string.fileAttach_error), Toast.LENGTH_LONG).show();
                    return;
                }
                // FilePath.getPath turns the content URI into a file path. A null or empty path
                // shows the attach error and stops.
                String filePath1 = FilePath.getPath(context, uri);
                if (filePath1 == null || filePath1.equals("")) {
                    Toast.makeText(context, context.getString(R.string.fileAttach_error), Toast.LENGTH_LONG).show();
                    return;
                }

                File file = new File(filePath1);
                // Files must be smaller than 1024 × 1024 = 1,048,576 bytes. Larger files only show
                // the size error.
                if (file.length() < ((1024 * 1024))) {


                    // The name is the text after the last "/", and the type is the text after the
                    // last ".". For example, "/x/y/scan.JPG" gives "scan.JPG" and "JPG".
                    String fileNameTimeStamp = filePath1.substring(filePath1.lastIndexOf("/") + 1);
                    String filetype = fileNameTimeStamp.substring(fileNameTimeStamp.lastIndexOf(".") + 1);
                    String encoded = "";
                    // A PDF is Base64-encoded as a whole by Utils, and the preview shows the PDF
                    // icon.
                    if (filetype.equalsIgnoreCase("pdf")) {
                        encoded = Utils.getBase64FromPath(filePath1);
                        imageView_qt10.setImageResource(R.mipmap.pdf);

                    } else if (filetype.equalsIgnoreCase("png") || filetype.equalsIgnoreCase("jpg") || filetype.equalsIgnoreCase("jpeg")) {
                        // Images are decoded, recompressed as JPEG at quality 50 and
                        // Base64-encoded with NO_WRAP, so a PNG is stored as JPEG bytes. Other
                        // types leave encoded empty.
                        InputStream is = new FileInputStream(file);
                        Bitmap bm1 = BitmapFactory.decodeStream(is);
                        ByteArrayOutputStream baos = new ByteArrayOutputStream();
                        bm1.compress(Bitmap.CompressFormat.JPEG, 50, baos);
                        byte[] byteArrayImage = baos.toByteArray();

                        encoded = new String(Base64.encode(byteArrayImage, Base64.NO_WRAP));

                        // The preview shows the decoded bitmap, not the recompressed JPEG.
                        imageView_qt10.setImageBitmap(bm1);
                    }

                    // Writes go to the question and views captured by the browse tap. The file
                    // name is shown, the response set to "i", and the Base64 data and file name
                    // saved.
                    txtView_qt10.setText(fileNameTimeStamp);
                    mydb.updateTestData(ques1.getID_PRIMARY(), "i");
                    mydb.updateTestDataSubjectiveAns(ques1.getID_PRIMARY(), encoded, fileNameTimeStamp);

                    // Only questions with IS_IMAGE_TYPE "1" upload the file.
                    if (ques1.getIS_IMAGE_TYPE().equalsIgnoreCase("1")) {

                        String testID = "";
                        String slno = "";
                        String typ = "";
                        String imageFile = "";
                        String fileusername = "";

                        // serialNo is the one-based number of the page whose browse button was
                        // tapped.
                        slno = String.valueOf(GlobalPosition + 1);
                        testID = ques1.getTEST_ID();
                        typ = ques1.getIS_IMAGE_TYPE();
                        imageFile = encoded;
                        fileusername = fileNameTimeStamp;

                        // The request body is a JSON string holding the test id, serial number,
                        // image type, Base64 file, file name and attempt.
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

                        // Utils.getRequestDataString builds the final request string from the body
                        // before it is sent.
                        json = Utils.getRequestDataString(context, "TEMbl", "saveSubjectiveResponse", json);
                        callSubjectiveResponse(json);

                    }

                    // After a successful attach, browse is hidden and reset shown, matching a page
                    // that already has an attachment.
                    isComeFromImageBrowse = false;
                    txtphoto_browse_qt10.setVisibility(View.GONE);
                    txtViewReset_qt10.setVisibility(View.VISIBLE);
                } else {
                    Toast.makeText(context, context.getString(R.string.fileSize_error), Toast.LENGTH_SHORT).show();
                    return;

                }

            } catch (Exception e) {
                // Any I/O or decode failure is logged. The page keeps whatever changes were made
                // before the exception.
                e.printStackTrace();
            }
        }

    }

    /**
     * Uploads a subjective file answer. A success reply only refreshes the stored access token,
     * since the local record already holds the answer.
     */
    private void callSubjectiveResponse(String json) {
        if (Utils.networkAvailable(context)) {
            ThinkSaasServices service = ThinkSaasServices.getInstance();
            Call<String> call = service.getServiceInstanceWithOutHeader(context).saveSubjectiveResponse(json);
            call.enqueue(new Callback<String>() {
                @Override
                public void onResponse(Call<String> call, Response<String> response) {
                    // A null body, as Retrofit gives for unsuccessful HTTP codes, is ignored.
                    String fullResponse = response.body();
                    if (fullResponse != null) {
                        try {
                            JSONObject resObj = new JSONObject(fullResponse);
                            String result = resObj.getString("result");
                            if (result.trim().equalsIgnoreCase("success")) {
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
                    // A failure is only logged, and the local copy of the answer stays.
                    t.printStackTrace();

                }
            });

        }

    }


    /**
     * Renders an HTML fragment in a WebView with MathJax and a click bridge, and turns off long
     * press.
     */
    public void setHtmlinWebView(WebView webView, String description) {
        try {
            // Wraps the content in a div whose click calls showAndroidToast, which calls
            // Android.showToast. In this class only the option WebViews register a bridge named
            // Android, so only their taps reach WebAppInterface.
            description = "<div onClick=\"showAndroidToast('Hello Android!')\" >" + description + "</div>\n" +
                    "\n" +
                    "<script type=\"text/javascript\">\n" +
                    "    function showAndroidToast(toast) {\n" +
                    "        Android.showToast(toast);\n" +
                    "    }\n" +
                    "</script>";
            // The MathJax config enables the tex2jax extension with $…$ and \(…\) as inline
            // delimiters and hides status messages. The MathJax script itself loads from a remote
            // source asynchronously.
            String str = "<script type=\"text/x-mathjax-config\">  MathJax.Hub.Config({extensions: [\"tex2jax.js\"],messageStyle:\"none\",jax: [\"input/TeX\",\"output/HTML-CSS\"],tex2jax: {inlineMath: [['$','$'],['\\\\(','\\\\)']]}});</script><script type=\"text/javascript\" async src=\"https://cdnjs.cloudflare.com/ajax/libs/mathjax/2.7.1/MathJax.js?config=TeX-AMS-MML_HTMLorMML-full\"></script></head><body>";
            // The content is loaded with an empty base URL, as UTF-8 HTML, with an empty history
            // URL.
            webView.loadDataWithBaseURL("", str + description + "</body></html>",
                    "text/html; charset=UTF-8", null, "");
            // A transparent background lets the page layout show through, including any watermark
            // set on it.
            webView.setBackgroundColor(Color.TRANSPARENT);
            webView.setLayerType(WebView.LAYER_TYPE_HARDWARE, null);
            // A long-click listener returning true consumes long presses. Together with
            // setLongClickable(false) and haptics off, it keeps the WebView's text selection from
            // starting.
            webView.setOnLongClickListener(v -> true);
            webView.setLongClickable(false);
            webView.setHapticFeedbackEnabled(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself as the key, so identity comparison is
        // enough.
        return view == object;
    }
}
