package com.ixnorex.thinkexam.adapters;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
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
import java.util.List;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Pager adapter that builds one exam page per QuestionObject and picks the layout from the
 * question type code. It also acts as the click listener for every option row it creates.
 */
public class QuestionPagerAdaptor extends PagerAdapter implements View.OnClickListener {

    private static final int PICK_FILE_REQUEST = 2;
    public static boolean isComeFromImageBrowse = false;
    private int GlobalPosition = 0;
    private Context context;
    private ArrayList<QuestionObject> questionObjectArrayList;
    private String instructionResponse;
    private String attemptNumber;
    private DBHelper mydb;

    private QuestionObject ques1;
    private TextView txtView_qt10, txtViewReset_qt10, txtphoto_browse_qt10;
    private ImageView imageView_qt10;

    /**
     * A DBHelper is opened once per adapter and reused to read each question's saved answer when
     * its page is built.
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
        return questionObjectArrayList.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        final QuestionObject object = questionObjectArrayList.get(position);
        // Type codes are compared as strings, ignoring case. An unmatched code returns null
        // instead of a page, so every type that can appear in the list needs a branch here.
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
        return null;
    }

    /**
     * Builds a single-answer page with up to eight options. It restores the previously saved
     * choice by matching view tags.
     */
    public View multipleChoice_7_View(ViewGroup container, int position) {
        LayoutInflater layoutInflater =
                (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View view = layoutInflater.inflate(R.layout.viewpager_items_qt7, container, false);

        InstituteUrlResponse.waterMrkObject waterObj = AppPreferenceManager.getInstance(context).getWaterMarkObject("watermark_key");
        String temp = waterObj.getPublish();
        // The watermark background is drawn only when publish is "1". The image comes from a
        // Base64 string stored in preferences.
        if (temp.trim().equalsIgnoreCase("1")) {

            LinearLayout qt7_main_ll = view.findViewById(R.id.qt7_main_ll);

            String imageBase64 = AppPreferenceManager.getInstance(context).getString("watermarkBase64Image", "");
            byte[] decodedString = Base64.decode(imageBase64, Base64.DEFAULT);
            Bitmap ic_launcher = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);

            // The drawable is built with system resources, so the bitmap is scaled by the system
            // density, not the app's.
            Drawable drawable = new BitmapDrawable(Resources.getSystem(), ic_launcher);

            String repeat = waterObj.getRepeat();
            // Tiling is applied only when repeat is "0". Any other value leaves the bitmap as a
            // single, non-tiled background.
            if (repeat.trim().equalsIgnoreCase("0")) {
                ((BitmapDrawable) drawable).setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
            }
            qt7_main_ll.setBackground(drawable);
        }


        String showMarks = null;
        String settingConfigarationValue = null;
        String template = null;
        View questionmarksline = view.findViewById(R.id.questionmarksline);
        LinearLayout questionmarksll = view.findViewById(R.id.questionmarksll);
        try {
            JSONObject instructionResponceObject = new JSONObject(instructionResponse);
            showMarks = instructionResponceObject.getJSONObject("testSetting").getJSONObject("data").getString("showMarks");
            template = instructionResponceObject.getJSONObject("instruction").getJSONObject("data").getString("template");
            settingConfigarationValue = instructionResponceObject.getJSONObject("testSetting").getJSONObject("data").getString("settingConfig");
            // settingConfig is expected to hold at least one '#', and only the part after the
            // first '#' is kept. Input without '#' throws ArrayIndexOutOfBoundsException, which
            // the JSONException handler does not catch.
            String[] splits = settingConfigarationValue.split("#");
            settingConfigarationValue = splits[1].trim();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // showMarks, template and settingConfigarationValue stay null if parsing above failed, so
        // these checks depend on the instruction JSON containing all three keys.
        if (showMarks.trim().equalsIgnoreCase("0")) {
            questionmarksline.setVisibility(View.GONE);
            questionmarksll.setVisibility(View.GONE);
        } else {
            questionmarksline.setVisibility(View.VISIBLE);
            questionmarksll.setVisibility(View.VISIBLE);
        }
        TextView qnnotxt = view.findViewById(R.id.qnnotxt);
        // Shows the one-based position over the total, for example "3/10" for position 2 of 10
        // questions.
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
        // The calculator button is offered only for template "2".
        if (template.trim().equalsIgnoreCase("2")) {
            calculatorline.setVisibility(View.VISIBLE);
            calculatorimg.setVisibility(View.VISIBLE);
        } else {
            calculatorline.setVisibility(View.GONE);
            calculatorimg.setVisibility(View.GONE);
        }

        LinearLayout crdview_essay = view.findViewById(R.id.crdview_essay);

        ClickableWebView essaywebview = view.findViewById(R.id.essaywebview);
        essaywebview.getSettings().setJavaScriptEnabled(true);
        // Image clicks inside the passage or question HTML are passed to Utils.getImageSource with
        // the source of the tapped image.
        essaywebview.setOnWebViewClickListener(src -> {
            Utils.getImageSource(src, context);
        });

        ClickableWebView questionwebview = view.findViewById(R.id.questionwebview);
        questionwebview.getSettings().setJavaScriptEnabled(true);
        questionwebview.setOnWebViewClickListener(src -> {
            Utils.getImageSource(src, context);
        });

        LinearLayout ll_option1 = view.findViewById(R.id.ll_option1);
        // All eight rows start hidden. Only the rows that get an option below are made visible
        // again, so unused slots never show stale content.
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
        // Each option WebView gets its own bridge tied to its own row. Script in the option HTML
        // can then call Android.showToast to trigger that row's click and reach onClick with the
        // row's tag.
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


        // An ESSAY_ID of "0" means the question has no linked passage, so the essay card is
        // hidden. Otherwise the passage HTML is loaded above the question.
        if (questionObjectArrayList.get(position).getESSAY_ID().equalsIgnoreCase("0")) {
            crdview_essay.setVisibility(View.GONE);
        } else {
            crdview_essay.setVisibility(View.VISIBLE);
            setHtmlinWebView(essaywebview, questionObjectArrayList.get(position).getEASSY_DETAILS());
        }

        setHtmlinWebView(questionwebview, questionObjectArrayList.get(position).getQUESTION_TEXT());

        /************** shuffle options if setting is set ********/

        List<OptionObject> listOfOptions = new ArrayList<>();

        // Options are collected in letter order a to h, skipping empty ones. Each option keeps its
        // letter so that shuffling does not lose which answer it is.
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

        // Shuffling happens only when the second '#'-separated part of settingConfig is "1". The
        // seed is taken fresh on every call. A page that is destroyed and instantiated again can
        // therefore show its options in a new order, and only the tags keep answers consistent.
        if (settingConfigarationValue.equalsIgnoreCase("1")) {
            long seed = System.nanoTime();
            Collections.shuffle(listOfOptions, new Random(seed));
        }


        // Slot n is shown only when OPTn is non-empty, but its content is read from
        // listOfOptions.get(n - 1). That lines up only when the filled options run from OPT1
        // without gaps. For example, OPT1..OPT3 set and OPT4 empty gives list size 3 and slots 1
        // to 3.
        if (!questionObjectArrayList.get(position).getOPT1().isEmpty()) {
            setHtmlinWebView(option1_webview, listOfOptions.get(0).getOptionText());

            // The tag is built from the shuffled option's own letter, not from the slot number. So
            // the row keeps the identity of the option it shows after shuffling. For example,
            // position 2 with option "c" in slot 1 gives "3" + "9108" +
            // gettagnumberfromalphabet("c").
            ll_option1.setTag((position + 1) + "9108" + gettagnumberfromalphabet(listOfOptions.get(0).getOptionAlphabet()));
            ll_option1.setVisibility(View.VISIBLE);
        }

        if (!questionObjectArrayList.get(position).getOPT2().isEmpty()) {
            setHtmlinWebView(option2_webview, listOfOptions.get(1).getOptionText());

            ll_option2.setTag((position + 1) + "9108" + gettagnumberfromalphabet(listOfOptions.get(1).getOptionAlphabet()));
            ll_option2.setVisibility(View.VISIBLE);
        }

        if (!questionObjectArrayList.get(position).getOPT3().isEmpty()) {
            setHtmlinWebView(option3_webview, listOfOptions.get(2).getOptionText());

            ll_option3.setTag((position + 1) + "9108" + gettagnumberfromalphabet(listOfOptions.get(2).getOptionAlphabet()));
            ll_option3.setVisibility(View.VISIBLE);
        }

        if (!questionObjectArrayList.get(position).getOPT4().isEmpty()) {
            setHtmlinWebView(option4_webview, listOfOptions.get(3).getOptionText());

            ll_option4.setTag((position + 1) + "9108" + gettagnumberfromalphabet(listOfOptions.get(3).getOptionAlphabet()));
            ll_option4.setVisibility(View.VISIBLE);
        }

        if (!questionObjectArrayList.get(position).getOPT5().isEmpty()) {
            setHtmlinWebView(option5_webview, listOfOptions.get(4).getOptionText());

            ll_option5.setTag((position + 1) + "9108" + gettagnumberfromalphabet(listOfOptions.get(4).getOptionAlphabet()));
            ll_option5.setVisibility(View.VISIBLE);
        }

        if (!questionObjectArrayList.get(position).getOPT6().isEmpty()) {
            setHtmlinWebView(option6_webview, listOfOptions.get(5).getOptionText());

            ll_option6.setTag((position + 1) + "9108" + gettagnumberfromalphabet(listOfOptions.get(5).getOptionAlphabet()));
            ll_option6.setVisibility(View.VISIBLE);
        }

        if (!questionObjectArrayList.get(position).getOPT7().isEmpty()) {
            setHtmlinWebView(option7_webview, listOfOptions.get(6).getOptionText());

            ll_option7.setTag((position + 1) + "9108" + gettagnumberfromalphabet(listOfOptions.get(6).getOptionAlphabet()));
            ll_option7.setVisibility(View.VISIBLE);
        }

        if (!questionObjectArrayList.get(position).getOPT8().isEmpty()) {
            setHtmlinWebView(option8_webview, listOfOptions.get(7).getOptionText());

            ll_option8.setTag((position + 1) + "9108" + gettagnumberfromalphabet(listOfOptions.get(7).getOptionAlphabet()));
            ll_option8.setVisibility(View.VISIBLE);
        }

        // A trimmed empty answer means the question has not been answered yet. In that case no row
        // is looked up.
        String selectedAnswer = mydb.getSingleTestData(questionObjectArrayList.get(position).getID_PRIMARY()).getSTUDENT_ANSWER_RESPONSE().trim();

        LinearLayout tagTypeLayout = null;

        if (!selectedAnswer.trim().isEmpty()) {
            // The lookup uses the same tag pattern as the setTag calls above, so the saved answer
            // letter finds the row showing that option wherever the shuffle placed it. If no row
            // carries the tag, the result is null and nothing is highlighted.
            tagTypeLayout = (LinearLayout) view.findViewWithTag((position + 1) + "9108" + gettagnumberfromalphabet(selectedAnswer.trim()));
        }

        if (tagTypeLayout != null) {
            tagTypeLayout.setBackground(context.getResources().getDrawable(R.drawable.question_border_selected));
        }

        // The calculator is opened on whichever of the two hosting activity types owns the
        // context. Any other host ignores the tap.
        calculatorimg.setOnClickListener(view1 -> {
            if (context instanceof TestPager) {
                ((TestPager) context).showCalculator();
            }
            if (context instanceof TestPagerForSampleTypeTest) {
                ((TestPagerForSampleTypeTest) context).showCalculator();
            }
        });

        // PagerAdapter requires the page to be added to the container and returned as its key.
        // destroyItem and isViewFromObject have to treat this same View as the key.
        container.addView(view);
        return view;
    }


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

        /**
         * The argument is ignored. The call only forwards a click to clickTarget. JavaScript
         * bridge methods run off the main thread, so the click is posted to the UI thread. This
         * cast requires the adapter's context to be an AppCompatActivity.
         */
        @JavascriptInterface
        public void showToast(String toast) {
            ((AppCompatActivity) context).runOnUiThread(() -> {
                clickTarget.performClick();
            });

        }

    }
}
