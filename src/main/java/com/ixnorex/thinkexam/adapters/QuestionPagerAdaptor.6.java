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

public class QuestionPagerAdaptor extends PagerAdapter implements View.OnClickListener {

    private Context context;
    private ArrayList<QuestionObject> questionObjectArrayList;
    private String instructionResponse;
    private DBHelper mydb;

    // Builds the page for a match-the-following question: watermark, essay, question,
    // both option columns and the grid of match labels with the saved answer highlighted.
    public View MatchFollowing_4_View(ViewGroup container, int position) {

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.viewpager_items_qt4, container, false);


        // watermark code


        InstituteUrlResponse.waterMrkObject obWatrmark=AppPreferenceManager.getInstance(context).getWaterMarkObject("watermark_key");

        // The watermark is drawn only when the stored watermark object has a publish value of "1",
        // ignoring case and surrounding spaces.
        if (obWatrmark.getPublish().trim().equalsIgnoreCase("1"))
        {

            LinearLayout main_layuout= (LinearLayout) view.findViewById(R.id.qt4_main_ll);
            LinearLayout inner_layuout= (LinearLayout) view.findViewById(R.id.layout_matrix);

            // The watermark image is stored as a Base64 string in preferences. It is decoded into
            // a bitmap here for each page built.
            String base64=AppPreferenceManager.getInstance(context).getString("watermarkBase64Image","");
            byte[] data = Base64.decode(base64, Base64.DEFAULT);
            Bitmap bmp = BitmapFactory.decodeByteArray(data, 0,data.length);

            // The system Resources are used, so the bitmap density comes from the system rather
            // than the app context.
            BitmapDrawable bm = new BitmapDrawable(Resources.getSystem(), bmp);
            // A repeat value of "0" tiles the watermark in both directions. Any other value leaves
            // the single bitmap stretched to the default drawable bounds.
            if (obWatrmark.getRepeat().trim().equalsIgnoreCase("0"))
            {
                bm.setTileModeXY(Shader.TileMode.REPEAT,Shader.TileMode.REPEAT);
            }

            // The same drawable is set on both the outer layout and the matrix layout, so the
            // watermark also shows behind the match grid.
            main_layuout.setBackground(bm);
            inner_layuout.setBackground(bm);
        }


        View headerline = (View) view.findViewById(R.id.questionmarksline);
        LinearLayout header_marksll = (LinearLayout) view.findViewById(R.id.questionmarksll);
        String show_marks = null;

        String type = null;
        try {
            // Both the marks setting and the template type are parsed from the same instruction
            // JSON. If parsing fails, the exception is only printed and both values stay null.
            JSONObject jsonObject = new JSONObject(instructionResponse);
            show_marks = jsonObject.getJSONObject("testSetting").getJSONObject("data").getString("showMarks");
            type = jsonObject.getJSONObject("instruction").getJSONObject("data").getString("template");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // A showMarks value of "0" hides the marks header line and the marks row. Any other value
        // shows them.
        if (show_marks.trim().equalsIgnoreCase("0")) {
            headerline.setVisibility(View.GONE);
            header_marksll.setVisibility(View.GONE);
        } else {
            headerline.setVisibility(View.VISIBLE);
            header_marksll.setVisibility(View.VISIBLE);
        }


        TextView txt_qno = (TextView) view.findViewById(R.id.qnnotxt);
        // The counter is 1-based. For example, position 0 in a list of 25 questions shows "1/25".
        txt_qno.setText(String.valueOf(position + 1) + "/" + questionObjectArrayList.size());

        TextView txt_question_no = (TextView) view.findViewById(R.id.txt_ques_no);
        TextView txt_ques_marks = (TextView) view.findViewById(R.id.txt_ques_marks);

        Utils.setRobotoRegularFont(context, txt_question_no);
        Utils.setRobotoRegularFont(context, txt_ques_marks);


        TextView txt_right_marks = (TextView) view.findViewById(R.id.right_marks);
        // The right and wrong marks are shown exactly as stored on the question object.
        txt_right_marks.setText(questionObjectArrayList.get(position).getRIGHT_MARKS());
        Utils.setRobotoBoldFont(context, txt_right_marks);

        TextView txt_wrong_marks = (TextView) view.findViewById(R.id.wrong_marks);
        txt_wrong_marks.setText(questionObjectArrayList.get(position).getWRONG_MARKS());
        Utils.setRobotoBoldFont(context, txt_wrong_marks);


        View va_calculatorline = (View) view.findViewById(R.id.calculatorline);
        ImageView calculatorimg = (ImageView) view.findViewById(R.id.calculatorimg);


        // The calculator icon and its divider appear only when the instruction template is "2".
        if (type.trim().equalsIgnoreCase("2")) {
            va_calculatorline.setVisibility(View.VISIBLE);
            calculatorimg.setVisibility(View.VISIBLE);
        } else {
            va_calculatorline.setVisibility(View.GONE);
            calculatorimg.setVisibility(View.GONE);
        }

        // The click is routed to whichever of the two test activities hosts this adapter. Any
        // other context makes the click do nothing.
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
        // JavaScript is enabled so that the HTML loaded into the essay and question views can run
        // its scripts.
        essay_webView.getSettings().setJavaScriptEnabled(true);
        // Tapping an image inside the web view passes its source to Utils for display.
        essay_webView.setOnWebViewClickListener((src) -> Utils.getImageSource(src, context));

        ClickableWebView ques_webView = view.findViewById(R.id.questionwebview);
        ques_webView.getSettings().setJavaScriptEnabled(true);
        ques_webView.setOnWebViewClickListener((src) -> Utils.getImageSource(src, context));


        LinearLayout ll_option1 = (LinearLayout) view.findViewById(R.id.ll_option1);
        // Right-hand option rows start hidden. Each one is revealed below only if its OPTB text is
        // non-empty, so questions with fewer than eight options show no blank rows.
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





        // An ESSAY_ID of "0" means the question has no essay passage, so the essay card is hidden
        // and its web view is never filled.
        if (questionObjectArrayList.get(position).getESSAY_ID().equalsIgnoreCase("0")) {
            Essay_cardView.setVisibility(View.GONE);
        } else {
            Essay_cardView.setVisibility(View.VISIBLE);
            setHtmlinWebView(essay_webView, questionObjectArrayList.get(position).getEASSY_DETAILS());
        }
        setHtmlinWebView(ques_webView, questionObjectArrayList.get(position).getQUESTION_TEXT());


        // Right-hand rows 1 to 8 map to OPTB1 to OPTB8. The same emptiness check later decides
        // which grid columns appear.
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


        RelativeLayout ll_optionA = (RelativeLayout) view.findViewById(R.id.ll_optionA);
        // Row containers are tagged the same way, with the page number followed by a suffix ending
        // in the row digit. For example, position 2 with row A gives "3" + "91081" = "391081".
        ll_optionA.setTag(String.valueOf(position + 1) + "91081");
        // Left-hand rows start hidden and are shown only when the matching OPT field is non-empty.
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


        // Left-hand rows A to H map to OPT1 to OPT8. Each row is shown only when its text is
        // non-empty.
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


        // Every cell starts hidden. Only the columns whose option text exists are made visible
        // further down, so a recycled layout never shows stale cells.
        optionA_P_textview.setVisibility(View.GONE);


        // Each grid cell's tag is the 1-based page number followed by a fixed suffix. The suffix's
        // last three digits encode the row (1 to 8 for A to H) and the column (01 to 08 for P to
        // W). For example, position 0, row A, column P gives "1" + "9108101" = "19108101". The
        // click handler on this adapter receives these tags, so they must stay unique per page and
        // per cell.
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


        // This list collects every grid cell that matches the saved answer, so all of them can be
        // highlighted in one pass at the end.
        ArrayList<TextView> selectedOPtionTextViewArray = new ArrayList<>();

        // The saved answer is read fresh from the database, not from the question object, so a
        // page rebuilt after the user answers shows the latest stored match pairs. It is trimmed,
        // so an answer of only whitespace counts as empty and nothing is highlighted.
        String Sel_Opt_matchCol = mydb.getSingleTestData(questionObjectArrayList.get(position).getID_PRIMARY())
                .getSTUDENT_ANSWER_RESPONSE().trim();


        // Each column of match cells (P for OPTB1, Q for OPTB2, and so on to W for OPTB8) is shown
        // only when its right-hand option has text. All eight rows A to H of that column are
        // revealed together, even if the left-hand option for a row is empty.
        if (!questionObjectArrayList.get(position).getOPTB1().isEmpty()) {


            optionA_P_textview.setVisibility(View.VISIBLE);


            optionB_P_textview.setVisibility(View.VISIBLE);


            optionC_P_textview.setVisibility(View.VISIBLE);


            optionD_P_textview.setVisibility(View.VISIBLE);


            optionE_P_textview.setVisibility(View.VISIBLE);


            optionF_P_textview.setVisibility(View.VISIBLE);


            optionG_P_textview.setVisibility(View.VISIBLE);


            optionH_P_textview.setVisibility(View.VISIBLE);

            // With an empty saved answer the column is still shown, but none of its cells are
            // added to the highlight list.
            if (Sel_Opt_matchCol.length() > 0) {
                // Matching is by substring, so the saved answer's order and separators do not
                // matter. Any answer text containing "a-p" selects the A/P cell. For example,
                // "a-p,b-q" highlights the A/P and B/Q cells.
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

        // Highlighting runs after every column has been processed, so it receives every selected
        // cell at once. An empty list is passed when nothing was saved or no visible column
        // matched.
        setselectedoptionText_4AND3(selectedOPtionTextViewArray);


        // The page attaches itself to the container before returning, as PagerAdapter expects from
        // an instantiateItem-style builder. The view was inflated with attachToRoot false so it is
        // added exactly once here.
        container.addView(view);
        return view;
    }

}
