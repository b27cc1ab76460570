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
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.viewpager.widget.PagerAdapter;

import com.ahmadnemati.clickablewebview.ClickableWebView;
import com.ixnorex.thinkexam.R;
import com.ixnorex.thinkexam.activities.TestPager;
import com.ixnorex.thinkexam.activities.TestPagerForSampleTypeTest;
import com.ixnorex.thinkexam.helper.AppPreferenceManager;
import com.ixnorex.thinkexam.helper.DBHelper;
import com.ixnorex.thinkexam.helper.Utils;
import com.ixnorex.thinkexam.pojos.InstituteUrlResponse;
import com.ixnorex.thinkexam.pojos.QuestionObject;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Pager adapter whose pages render exam questions from questionObjectArrayList. It also acts as
 * the click listener for every P-W matrix cell tagged in MatchMatrix_3_View.
 */
public class QuestionPagerAdaptor extends PagerAdapter implements View.OnClickListener {
    private ArrayList<QuestionObject> questionObjectArrayList;
    private Context context;
    private DBHelper mydb;
    private String instructionResponse;

    /**
     * Builds one page for a matrix-match question at the given position. The page has up to eight
     * left-column rows (A-H, from OPT1-OPT8) and up to eight right-column entries (P-W, from
     * OPTB1-OPTB8), plus an 8x8 grid of cells for pairing them. The inflated view is added to the
     * container before it is returned, as PagerAdapter.instantiateItem expects.
     */
    public View MatchMatrix_3_View(ViewGroup container, int position) {
        LayoutInflater mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with attachToRoot false so the view can be configured fully before
        // container.addView at the end of this method.
        View view = mLayoutInflater.inflate(R.layout.viewpager_items_qt4, container, false);
        // Watermark settings are read from the stored preferences on every page build, so a change
        // there shows on pages created later.
        final InstituteUrlResponse.waterMrkObject obj = AppPreferenceManager.getInstance(context).getWaterMarkObject("watermark_key");
        // The watermark is drawn only when publish is exactly "1" after trimming, ignoring case.
        // Any other value leaves the layout's own backgrounds in place.
        if (obj.getPublish().trim().equalsIgnoreCase("1")) {
            LinearLayout layout = view.findViewById(R.id.qt4_main_ll);
            LinearLayout matrixLayout = view.findViewById(R.id.layout_matrix);

            // The image is stored as Base64 text under "watermarkBase64Image". If nothing is
            // stored, the default "" is decoded to an empty byte array.
            String encodedImage = AppPreferenceManager.getInstance(context).getString("watermarkBase64Image", "");
            byte[] decodedString = Base64.decode(encodedImage, Base64.DEFAULT);
            Bitmap bitMap = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
            // The same drawable instance is set as the background of both the main layout and the
            // matrix layout, so both share one bitmap.
            BitmapDrawable b = new BitmapDrawable(Resources.getSystem(), bitMap);
            // Tiling in both directions is switched on only when repeat is "0". Any other value
            // keeps BitmapDrawable's default, which draws the bitmap once, stretched to the view
            // bounds.
            if (obj.getRepeat().trim().equalsIgnoreCase("0")) {
                b.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
            }
            layout.setBackground(b);
            matrixLayout.setBackground(b);
        }

        View questionmarks_line = view.findViewById(R.id.questionmarksline);
        LinearLayout questionmarks_ll = view.findViewById(R.id.questionmarksll);

        // Both settings start as null. They stay null if instructionResponse fails to parse or
        // lacks either nested key, because the JSONException is only logged.
        String showmarks = null;
        String template = null;
        // parse json
        try {
            // instructionResponse must hold a JSON object with testSetting.data.showMarks and
            // instruction.data.template. The first missing key skips the rest of the try block, so
            // template is read only after showMarks succeeds.
            JSONObject tempobject = new JSONObject(instructionResponse);
            showmarks = tempobject.getJSONObject("testSetting").getJSONObject("data")
                    .getString("showMarks");
            template = tempobject.getJSONObject("instruction").getJSONObject("data")
                    .getString("template");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // A showMarks of "0" hides both the marks row and its divider line. Every other value
        // shows them.
        if (showmarks.trim().equalsIgnoreCase("0")) {
            questionmarks_line.setVisibility(View.GONE);
            questionmarks_ll.setVisibility(View.GONE);
        } else {
            questionmarks_line.setVisibility(View.VISIBLE);
            questionmarks_ll.setVisibility(View.VISIBLE);
        }

        TextView qsn_pos_tv = view.findViewById(R.id.qnnotxt);
        // Positions are zero-based and the label is one-based. For example, position 0 of a
        // 25-question list shows "1/25".
        int question_number = position + 1;
        qsn_pos_tv.setText(question_number + "/" + questionObjectArrayList.size());

        TextView question_txt = view.findViewById(R.id.txt_ques_no);
        TextView marks_txt = view.findViewById(R.id.txt_ques_marks);

        Utils.setRobotoRegularFont(context, question_txt);
        Utils.setRobotoRegularFont(context, marks_txt);

        TextView rightmarks_tv = view.findViewById(R.id.right_marks);
        // RIGHT_MARKS and WRONG_MARKS go into the views as text, so the value is shown as stored,
        // with no number formatting.
        rightmarks_tv.setText(questionObjectArrayList.get(position).getRIGHT_MARKS());
        Utils.setRobotoBoldFont(context, rightmarks_tv);

        TextView wrongmarks_tv = view.findViewById(R.id.wrong_marks);
        wrongmarks_tv.setText(questionObjectArrayList.get(position).getWRONG_MARKS());
        Utils.setRobotoBoldFont(context, wrongmarks_tv);

        View calculator_line = view.findViewById(R.id.calculatorline);
        ImageView calculator_img = view.findViewById(R.id.calculatorimg);
        // The calculator icon and its divider appear only when template is "2" after trimming.
        if (template.trim().equalsIgnoreCase("2")) {
            calculator_line.setVisibility(View.VISIBLE);
            calculator_img.setVisibility(View.VISIBLE);
        } else {
            calculator_line.setVisibility(View.GONE);
            calculator_img.setVisibility(View.GONE);
        }

        // The click is routed to whichever of the two test activities hosts this adapter. If
        // context is neither activity, the tap does nothing.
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
        // JavaScript is turned on for each content web view so the HTML from the question data can
        // run its scripts, for example to render formatted content.
        essay_wv.getSettings().setJavaScriptEnabled(true); // enable javascript
        // Taps on images inside the essay or question HTML pass the image URL to
        // Utils.getImageSource together with the context.
        essay_wv.setOnWebViewClickListener(imageUrl -> {
            Utils.getImageSource(imageUrl,context);
        });

        ClickableWebView question_wv = view.findViewById(R.id.questionwebview);
        question_wv.getSettings().setJavaScriptEnabled(true);
        question_wv.setOnWebViewClickListener(imageUrl -> {
            Utils.getImageSource(imageUrl,context);
        });

        // All eight right-column rows start hidden. Below, each row is shown only when its OPTB
        // text is non-empty, so a question with five entries shows P-T only.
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

        // An ESSAY_ID of "0" means this question has no essay passage. Any other id shows the
        // essay card and loads EASSY_DETAILS into it.
        if (questionObjectArrayList.get(position).getESSAY_ID().equalsIgnoreCase("0")) {
            essay_cardview.setVisibility(View.GONE);
        } else {
            essay_cardview.setVisibility(View.VISIBLE);
            setHtmlinWebView(essay_wv, questionObjectArrayList.get(position).getEASSY_DETAILS());
        }

        // The question text is always loaded, whether or not an essay is shown.
        setHtmlinWebView(question_wv, questionObjectArrayList.get(position).getQUESTION_TEXT());

        // Right-column entry 1 (OPTB1) feeds option1_wv and row ll_option1. The same pattern holds
        // up to entry 8. The OPTB getters must not return null, because isEmpty is called on them
        // directly.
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


        // Each left-column row is tagged with the one-based question number followed by a fixed
        // suffix ending in the row index 1-8. This is string concatenation, not addition: question
        // 3, row A gives "391081".
        RelativeLayout optionA_rl = view.findViewById(R.id.ll_optionA);
        optionA_rl.setTag(question_number + "91081");
        // Left rows start hidden and become visible only when their OPT text is non-empty. This
        // mirrors the right-column handling above.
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

        // Left-column entry 1 (OPT1) maps to row A, and so on up to OPT8 for row H.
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


        // Grid cells are named option<row>_<column>_textview. The row is A-H and the column is
        // P-W, giving 64 cells in all.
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

        // Every cell starts hidden and gets a tag made of the question number and a suffix. In the
        // suffix, the fifth character is the row (1-8 for A-H) and the last two are the column
        // (01-08 for P-W). For question 3, cell A-P is "39108101" and cell H-W is "39108808". All
        // cells share this adapter as their click listener, so onClick must read the tag to tell
        // cells and questions apart.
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

        // Collects the cells that the saved answer marks as chosen. They are added column by
        // column (P first, then Q and so on), and within each column in row order A-H.
        ArrayList<TextView> selected_option_textview_ = new ArrayList<>();


        // The saved answer is reloaded from the database on every page build using the question's
        // primary id. This way, revisiting a page restores earlier picks. The stored record must
        // exist and have a non-null response.
        String mystudentResponse_ = mydb.getSingleTestData(questionObjectArrayList.get(position).getID_PRIMARY())
                .getSTUDENT_ANSWER_RESPONSE().trim();

        // A whole grid column is shown only when its right-column entry exists. A cell in a
        // missing column therefore stays hidden, even if the saved answer names it.
        if (!questionObjectArrayList.get(position).getOPTB1().isEmpty()) {
            optionA_p_tv.setVisibility(View.VISIBLE);
            optionB_p_tv.setVisibility(View.VISIBLE);
            optionC_p_tv.setVisibility(View.VISIBLE);
            optionD_p_tv.setVisibility(View.VISIBLE);
            optionE_p_tv.setVisibility(View.VISIBLE);
            optionF_p_tv.setVisibility(View.VISIBLE);
            optionG_p_tv.setVisibility(View.VISIBLE);
            optionH_p_tv.setVisibility(View.VISIBLE);

            // An empty saved answer adds no cells, so the page shows nothing as selected.
            if (mystudentResponse_.length() > 0) {
                // Pairs are matched by substring, in the form "<row letter>-<column letter>" in
                // lower case, such as "a-p". The answer's separators are not parsed, so a pair
                // counts wherever its three characters appear. For example, "a-p,b-q" selects A-P
                // and B-Q. Matching is case-sensitive, so "A-P" would not be found.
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

        // Column Q follows the same rule as P: it is shown when OPTB2 is non-empty, and each
        // "<row>-q" found in the answer adds that row's cell.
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

        // Column R depends on OPTB3 and matches "<row>-r".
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

        // Column S depends on OPTB4 and matches "<row>-s".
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

        // Column T depends on OPTB5 and matches "<row>-t".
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

        // Column U depends on OPTB6 and matches "<row>-u".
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

        // Column V depends on OPTB7 and matches "<row>-v".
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

        // Column W depends on OPTB8 and matches "<row>-w".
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

        // Runs after all cells have been tagged and made visible, so the selection is applied to
        // the final state of the grid. The list may be empty.
        setselectedoptionText_4AND3(selected_option_textview_);

        // The page must be added to the container here, because the pager displays only views that
        // instantiateItem has attached.
        container.addView(view);
        return view;
    }

}
