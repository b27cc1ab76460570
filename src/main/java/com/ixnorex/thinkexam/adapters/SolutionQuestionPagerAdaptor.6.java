package com.ixnorex.thinkexam.adapters;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.ahmadnemati.clickablewebview.ClickableWebView;
import com.ixnorex.thinkexam.R;
import com.ixnorex.thinkexam.helper.AppPreferenceManager;
import com.ixnorex.thinkexam.helper.Utils;
import com.ixnorex.thinkexam.pojos.InstituteUrlResponse;
import com.ixnorex.thinkexam.pojos.QuestionObject;
import java.util.ArrayList;
import java.util.List;

public class SolutionQuestionPagerAdaptor extends PagerAdapter {

    Context context;
    private List<String> responsearray = new ArrayList<>();
    private ArrayList<String> flagStatusarray = new ArrayList<>();
    private ArrayList<String> flagMsgArray = new ArrayList<>();
    private ImageView img_flag;
    ArrayList<QuestionObject> questionObjectArrayList;
    private String testFlag = "";
    private InstituteUrlResponse.StudentModule studentModule;
    private ArrayList<String> solutionDetailArray, solutionDetailVideoArray;

    /**
     * Builds one solution page for a match-the-following question with up to eight left-hand items
     * (rows a to h) and eight right-hand items (columns p to w). For each row and column pair it
     * colours a cell by comparing the student's response with the correct answer. The page is
     * inflated without attaching and then added to the pager container at the end, so the
     * adapter's instantiate path must not add it a second time.
     */
    public View MatchFollowing_4_View(ViewGroup container, int position) {

        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = layoutInflater.inflate(R.layout.solution_viewpager_items_qt4, container, false);

        //***************water mark*******************
        InstituteUrlResponse.waterMrkObject watermark = AppPreferenceManager.getInstance(context).getWaterMarkObject("watermark_key");

        //watermark publish
        if (watermark.getPublish().trim().equalsIgnoreCase("1"))
        {
            LinearLayout qt4MainLayout = view.findViewById(R.id.qt4_main_ll);
            LinearLayout qt4Layout = view.findViewById(R.id.layout_matrix);

            byte[] decodedString = Base64.decode(AppPreferenceManager.getInstance(context).getString("watermarkBase64Image", ""), Base64.DEFAULT);
            Bitmap decodedByte = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);

            BitmapDrawable background = new BitmapDrawable(decodedByte);

            // Only "0" turns on tiling in both directions. Any other value leaves the bitmap
            // untiled at the drawable's default drawing.
            if (watermark.getRepeat().trim().equalsIgnoreCase("0")) // 0 means repeat
            {
                background.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
            }
            // Both layouts are given the same drawable object, so the tile mode set above applies
            // to both.
            qt4MainLayout.setBackground(background);
            qt4Layout.setBackground(background);
        }

        View questionmarksline = view.findViewById(R.id.questionmarksline);
        LinearLayout questionmarksll = view.findViewById(R.id.questionmarksll);
        // The marks line and row are always forced visible on this page type.
        questionmarksline.setVisibility(View.VISIBLE);
        questionmarksll.setVisibility(View.VISIBLE);

        TextView txt_yourComment = view.findViewById(R.id.txt_yourComment);
        CardView cardYourComment = view.findViewById(R.id.cardYourComment);
        ImageView img_flag=view.findViewById(R.id.img_QuesFlag);
        // The flag icon is shown only when the student module enables question flags with "1".
        // Otherwise it keeps its layout visibility.
        if(studentModule.getQuestionFlag()!=null && studentModule.getQuestionFlag().equalsIgnoreCase("1"))
        {
            img_flag.setVisibility(View.VISIBLE);
        }
        int srno;
        if (testFlag.equalsIgnoreCase("2")) {
            String s = questionObjectArrayList.get(position).getSR_NO();
            if (s == null || s.equalsIgnoreCase("")) {
                s = "0";
            }
            // With testFlag "2" the serial number comes from the question's SR_NO, and a null or
            // empty SR_NO becomes 0. Any non-numeric text makes Integer.valueOf throw
            // NumberFormatException. In every other mode the serial is the 1-based page index,
            // e.g. position 4 gives srno 5.
            srno =Integer.valueOf(s);
        } else {
            srno = position + 1;
        }
        // flagStatusarray and flagMsgArray are parallel lists. The index of srno in the first list
        // is used to read the comment from the second, so both must be added to in the same order
        // and kept the same length.
        if(flagStatusarray.contains(String.valueOf(srno))){
            cardYourComment.setVisibility(View.VISIBLE);
            // srno is compared as a string, so the flag list must hold "5", not "05" or " 5", or
            // an already flagged question shows as unflagged.
            String comment = flagMsgArray.get(Utils.findIndex(flagStatusarray,String.valueOf(srno)));
            txt_yourComment.setText(comment);
            img_flag.setImageResource(R.mipmap.img_flaged);
            // An already flagged question shows its comment and flagged icon, and its flag is made
            // unclickable so it cannot be reported twice.
            img_flag.setOnClickListener(null);
            img_flag.setClickable(false);

        }
        else{
            cardYourComment.setVisibility(View.GONE);
            img_flag.setImageResource(R.mipmap.flag_icon);
            // The lambda captures this page's srno, position and comment views. It also stores
            // this page's flag icon in the field, so the report dialog updates the icon of the
            // page that was clicked rather than whichever page was inflated last.
            img_flag.setOnClickListener(v -> {
                this.img_flag=img_flag;
                openReportDialog(questionObjectArrayList.get(position).getTEST_ID(), srno, cardYourComment, txt_yourComment);

            });
        }
        TextView qnnotxt = (TextView) view.findViewById(R.id.qnnotxt);
        int j = position + 1;
        // Shows the page counter as 1-based over the list size, e.g. position 2 of 10 questions
        // shows "3/10".
        qnnotxt.setText(j + "/" + questionObjectArrayList.size());

        TextView txt_ques_no = (TextView) view.findViewById(R.id.txt_ques_no);
        TextView txt_ques_marks = (TextView) view.findViewById(R.id.txt_ques_marks);
        Utils.setRobotoRegularFont(context, txt_ques_no);
        Utils.setRobotoRegularFont(context, txt_ques_marks);

        TextView right_marks = (TextView) view.findViewById(R.id.right_marks);
        right_marks.setText(questionObjectArrayList.get(position).getRIGHT_MARKS());
        Utils.setRobotoBoldFont(context,right_marks);
        TextView wrong_marks = (TextView) view.findViewById(R.id.wrong_marks);
        wrong_marks.setText(questionObjectArrayList.get(position).getWRONG_MARKS());
        Utils.setRobotoBoldFont(context, wrong_marks);

        LinearLayout cardview_essay = (LinearLayout) view.findViewById(R.id.crdview_essay);
        ClickableWebView wv_essay = (ClickableWebView) view.findViewById(R.id.essaywebview);

        // Every web view on the page runs JavaScript, and a tap on content is passed to
        // Utils.getImageSource with the tapped item.
        wv_essay.getSettings().setJavaScriptEnabled(true);
        wv_essay.setOnWebViewClickListener(item -> Utils.getImageSource(item, context));

        ClickableWebView wv_question = (ClickableWebView) view.findViewById(R.id.questionwebview);
        wv_question.getSettings().setJavaScriptEnabled(true);
        wv_question.setOnWebViewClickListener(item -> Utils.getImageSource(item, context));

        // Every right-hand item row starts hidden and is shown further down only when its OPTB
        // text is non-empty, so unused slots take no space.
        LinearLayout ll_option1 = view.findViewById(R.id.ll_option1);
        ll_option1.setVisibility(View.GONE);
        LinearLayout ll_option2 = view.findViewById(R.id.ll_option2);
        ll_option2.setVisibility(View.GONE);
        LinearLayout ll_option3 = view.findViewById(R.id.ll_option3);
        ll_option3.setVisibility(View.GONE);
        LinearLayout ll_option4 = view.findViewById(R.id.ll_option4);
        ll_option4.setVisibility(View.GONE);
        LinearLayout ll_option5 = view.findViewById(R.id.ll_option5);
        ll_option5.setVisibility(View.GONE);
        LinearLayout ll_option6 = view.findViewById(R.id.ll_option6);
        ll_option6.setVisibility(View.GONE);
        LinearLayout ll_option7 = view.findViewById(R.id.ll_option7);
        ll_option7.setVisibility(View.GONE);
        LinearLayout ll_option8 = view.findViewById(R.id.ll_option8);
        ll_option8.setVisibility(View.GONE);

        ClickableWebView wv_option1 = (ClickableWebView) view.findViewById(R.id.option1_webview);
        wv_option1.getSettings().setJavaScriptEnabled(true);
        wv_option1.setOnWebViewClickListener(item -> Utils.getImageSource(item, context));
        ClickableWebView wv_option2 = (ClickableWebView) view.findViewById(R.id.option2_webview);
        wv_option2.getSettings().setJavaScriptEnabled(true);
        wv_option2.setOnWebViewClickListener(item -> Utils.getImageSource(item, context));
        ClickableWebView wv_option3 = (ClickableWebView) view.findViewById(R.id.option3_webview);
        wv_option3.getSettings().setJavaScriptEnabled(true);
        wv_option3.setOnWebViewClickListener(item -> Utils.getImageSource(item, context));
        ClickableWebView wv_option4 = (ClickableWebView) view.findViewById(R.id.option4_webview);
        wv_option4.getSettings().setJavaScriptEnabled(true);
        wv_option4.setOnWebViewClickListener(item -> Utils.getImageSource(item, context));
        ClickableWebView wv_option5 = (ClickableWebView) view.findViewById(R.id.option5_webview);
        wv_option5.getSettings().setJavaScriptEnabled(true);
        wv_option5.setOnWebViewClickListener(item -> Utils.getImageSource(item, context));
        ClickableWebView wv_option6 = (ClickableWebView) view.findViewById(R.id.option6_webview);
        wv_option6.getSettings().setJavaScriptEnabled(true);
        wv_option6.setOnWebViewClickListener(item -> Utils.getImageSource(item, context));
        ClickableWebView wv_option7 = (ClickableWebView) view.findViewById(R.id.option7_webview);
        wv_option7.getSettings().setJavaScriptEnabled(true);
        wv_option7.setOnWebViewClickListener(item -> Utils.getImageSource(item, context));
        ClickableWebView wv_option8 = (ClickableWebView) view.findViewById(R.id.option8_webview);
        wv_option8.getSettings().setJavaScriptEnabled(true);
        wv_option8.setOnWebViewClickListener(item -> Utils.getImageSource(item, context));

        // An ESSAY_ID of "0" means the question has no essay passage, so the passage card is
        // hidden. ESSAY_ID must not be null, or equalsIgnoreCase throws.
        if ((questionObjectArrayList.get(position).getESSAY_ID()).equalsIgnoreCase("0")) {
            cardview_essay.setVisibility(View.GONE);
        } else {
            cardview_essay.setVisibility(View.VISIBLE);
            setHtmlinWebView(wv_essay, questionObjectArrayList.get(position).getEASSY_DETAILS());
        }

        setHtmlinWebView(wv_question, questionObjectArrayList.get(position).getQUESTION_TEXT());

        // OPTB1 to OPTB8 fill the right-hand column. Each getter must return a non-null string, as
        // isEmpty is called directly on it.
        if (!questionObjectArrayList.get(position).getOPTB1().isEmpty()) {
            setHtmlinWebView(wv_option1, questionObjectArrayList.get(position).getOPTB1());
            ll_option1.setVisibility(View.VISIBLE);
        }
        if (!questionObjectArrayList.get(position).getOPTB2().isEmpty()) {
            setHtmlinWebView(wv_option2, questionObjectArrayList.get(position).getOPTB2());
            ll_option2.setVisibility(View.VISIBLE);
        }
        if (!questionObjectArrayList.get(position).getOPTB3().isEmpty()) {
            setHtmlinWebView(wv_option3, questionObjectArrayList.get(position).getOPTB3());
            ll_option3.setVisibility(View.VISIBLE);
        }
        if (!questionObjectArrayList.get(position).getOPTB4().isEmpty()) {
            setHtmlinWebView(wv_option4, questionObjectArrayList.get(position).getOPTB4());
            ll_option4.setVisibility(View.VISIBLE);
        }
        if (!questionObjectArrayList.get(position).getOPTB5().isEmpty()) {
            setHtmlinWebView(wv_option5, questionObjectArrayList.get(position).getOPTB5());
            ll_option5.setVisibility(View.VISIBLE);
        }
        if (!questionObjectArrayList.get(position).getOPTB6().isEmpty()) {
            setHtmlinWebView(wv_option6, questionObjectArrayList.get(position).getOPTB6());
            ll_option6.setVisibility(View.VISIBLE);
        }
        if (!questionObjectArrayList.get(position).getOPTB7().isEmpty()) {
            setHtmlinWebView(wv_option7, questionObjectArrayList.get(position).getOPTB7());
            ll_option7.setVisibility(View.VISIBLE);
        }
        if (!questionObjectArrayList.get(position).getOPTB8().isEmpty()) {
            setHtmlinWebView(wv_option8, questionObjectArrayList.get(position).getOPTB8());
            ll_option8.setVisibility(View.VISIBLE);
        }

        // Left-hand rows A to H start hidden and are shown only when the matching OPT1 to OPT8
        // text is non-empty.
        RelativeLayout llA = (RelativeLayout) view.findViewById(R.id.ll_optionA);
        // Tag is the page number followed by "910", "8" and the row number, e.g. page 3 row A
        // gives "391081". Including the page number keeps tags distinct between pager pages.
        llA.setTag(j + "910" + "8" + "1");
        llA.setVisibility(View.GONE);
        RelativeLayout llB = (RelativeLayout) view.findViewById(R.id.ll_optionB);
        llB.setTag(j + "910" + "8" + "2");
        llB.setVisibility(View.GONE);
        RelativeLayout llC = (RelativeLayout) view.findViewById(R.id.ll_optionC);
        llC.setTag(j + "910" + "8" + "3");
        llC.setVisibility(View.GONE);
        RelativeLayout llD = (RelativeLayout) view.findViewById(R.id.ll_optionD);
        llD.setTag(j + "910" + "8" + "4");
        llD.setVisibility(View.GONE);
        RelativeLayout llE = (RelativeLayout) view.findViewById(R.id.ll_optionE);
        llE.setTag(j + "910" + "8" + "5");
        llE.setVisibility(View.GONE);
        RelativeLayout llF = (RelativeLayout) view.findViewById(R.id.ll_optionF);
        llF.setTag(j + "910" + "8" + "6");
        llF.setVisibility(View.GONE);
        RelativeLayout llG = (RelativeLayout) view.findViewById(R.id.ll_optionG);
        llG.setTag(j + "910" + "8" + "7");
        llG.setVisibility(View.GONE);
        RelativeLayout llH = (RelativeLayout) view.findViewById(R.id.ll_optionH);
        llH.setTag(j + "910" + "8" + "8");
        llH.setVisibility(View.GONE);

        ClickableWebView wvA = (ClickableWebView) view.findViewById(R.id.wv_optionA);
        wvA.getSettings().setJavaScriptEnabled(true);
        wvA.setOnWebViewClickListener(item -> Utils.getImageSource(item, context));
        ClickableWebView wvB = (ClickableWebView) view.findViewById(R.id.wv_optionB);
        wvB.getSettings().setJavaScriptEnabled(true);
        wvB.setOnWebViewClickListener(item -> Utils.getImageSource(item, context));
        ClickableWebView wvC = (ClickableWebView) view.findViewById(R.id.wv_optionC);
        wvC.getSettings().setJavaScriptEnabled(true);
        wvC.setOnWebViewClickListener(item -> Utils.getImageSource(item, context));
        ClickableWebView wvD = (ClickableWebView) view.findViewById(R.id.wv_optionD);
        wvD.getSettings().setJavaScriptEnabled(true);
        wvD.setOnWebViewClickListener(item -> Utils.getImageSource(item, context));
        ClickableWebView wvE = (ClickableWebView) view.findViewById(R.id.wv_optionE);
        wvE.getSettings().setJavaScriptEnabled(true);
        wvE.setOnWebViewClickListener(item -> Utils.getImageSource(item, context));
        ClickableWebView wvF = (ClickableWebView) view.findViewById(R.id.wv_optionF);
        wvF.getSettings().setJavaScriptEnabled(true);
        wvF.setOnWebViewClickListener(item -> Utils.getImageSource(item, context));
        ClickableWebView wvG = (ClickableWebView) view.findViewById(R.id.wv_optionG);
        wvG.getSettings().setJavaScriptEnabled(true);
        wvG.setOnWebViewClickListener(item -> Utils.getImageSource(item, context));
        ClickableWebView wvH = (ClickableWebView) view.findViewById(R.id.wv_optionH);
        wvH.getSettings().setJavaScriptEnabled(true);
        wvH.setOnWebViewClickListener(item -> Utils.getImageSource(item, context));

        if (!questionObjectArrayList.get(position).getOPT1().isEmpty()) {
            setHtmlinWebView(wvA, questionObjectArrayList.get(position).getOPT1());
            llA.setVisibility(View.VISIBLE);
        }
        if (!questionObjectArrayList.get(position).getOPT2().isEmpty()) {
            setHtmlinWebView(wvB, questionObjectArrayList.get(position).getOPT2());
            llB.setVisibility(View.VISIBLE);
        }
        if (!questionObjectArrayList.get(position).getOPT3().isEmpty()) {
            setHtmlinWebView(wvC, questionObjectArrayList.get(position).getOPT3());
            llC.setVisibility(View.VISIBLE);
        }
        if (!questionObjectArrayList.get(position).getOPT4().isEmpty()) {
            setHtmlinWebView(wvD, questionObjectArrayList.get(position).getOPT4());
            llD.setVisibility(View.VISIBLE);
        }
        if (!questionObjectArrayList.get(position).getOPT5().isEmpty()) {
            setHtmlinWebView(wvE, questionObjectArrayList.get(position).getOPT5());
            llE.setVisibility(View.VISIBLE);
        }
        if (!questionObjectArrayList.get(position).getOPT6().isEmpty()) {
            setHtmlinWebView(wvF, questionObjectArrayList.get(position).getOPT6());
            llF.setVisibility(View.VISIBLE);
        }
        if (!questionObjectArrayList.get(position).getOPT7().isEmpty()) {
            setHtmlinWebView(wvG, questionObjectArrayList.get(position).getOPT7());
            llG.setVisibility(View.VISIBLE);
        }
        if (!questionObjectArrayList.get(position).getOPT8().isEmpty()) {
            setHtmlinWebView(wvH, questionObjectArrayList.get(position).getOPT8());
            llH.setVisibility(View.VISIBLE);
        }

        TextView optionA_P_textview = (TextView) view.findViewById(R.id.optionA_P_textview);
        TextView optionA_Q_textview = (TextView) view.findViewById(R.id.optionA_Q_textview);
        TextView optionA_R_textview = (TextView) view.findViewById(R.id.optionA_R_textview);
        TextView optionA_S_textview = (TextView) view.findViewById(R.id.optionA_S_textview);
        TextView optionA_T_textview = (TextView) view.findViewById(R.id.optionA_T_textview);
        TextView optionA_U_textview = (TextView) view.findViewById(R.id.optionA_U_textview);
        TextView optionA_V_textview = (TextView) view.findViewById(R.id.optionA_V_textview);
        TextView optionA_W_textview = (TextView) view.findViewById(R.id.optionA_W_textview);
        TextView optionB_P_textview = (TextView) view.findViewById(R.id.optionB_P_textview);
        TextView optionB_Q_textview = (TextView) view.findViewById(R.id.optionB_Q_textview);
        TextView optionB_R_textview = (TextView) view.findViewById(R.id.optionB_R_textview);
        TextView optionB_S_textview = (TextView) view.findViewById(R.id.optionB_S_textview);
        TextView optionB_T_textview = (TextView) view.findViewById(R.id.optionB_T_textview);
        TextView optionB_U_textview = (TextView) view.findViewById(R.id.optionB_U_textview);
        TextView optionB_V_textview = (TextView) view.findViewById(R.id.optionB_V_textview);
        TextView optionB_W_textview = (TextView) view.findViewById(R.id.optionB_W_textview);
        TextView optionC_P_textview = (TextView) view.findViewById(R.id.optionC_P_textview);
        TextView optionC_Q_textview = (TextView) view.findViewById(R.id.optionC_Q_textview);
        TextView optionC_R_textview = (TextView) view.findViewById(R.id.optionC_R_textview);
        TextView optionC_S_textview = (TextView) view.findViewById(R.id.optionC_S_textview);
        TextView optionC_T_textview = (TextView) view.findViewById(R.id.optionC_T_textview);
        TextView optionC_U_textview = (TextView) view.findViewById(R.id.optionC_U_textview);
        TextView optionC_V_textview = (TextView) view.findViewById(R.id.optionC_V_textview);
        TextView optionC_W_textview = (TextView) view.findViewById(R.id.optionC_W_textview);
        TextView optionD_P_textview = (TextView) view.findViewById(R.id.optionD_P_textview);
        TextView optionD_Q_textview = (TextView) view.findViewById(R.id.optionD_Q_textview);
        TextView optionD_R_textview = (TextView) view.findViewById(R.id.optionD_R_textview);
        TextView optionD_S_textview = (TextView) view.findViewById(R.id.optionD_S_textview);
        TextView optionD_T_textview = (TextView) view.findViewById(R.id.optionD_T_textview);
        TextView optionD_U_textview = (TextView) view.findViewById(R.id.optionD_U_textview);
        TextView optionD_V_textview = (TextView) view.findViewById(R.id.optionD_V_textview);
        TextView optionD_W_textview = (TextView) view.findViewById(R.id.optionD_W_textview);
        TextView optionE_P_textview = (TextView) view.findViewById(R.id.optionE_P_textview);
        TextView optionE_Q_textview = (TextView) view.findViewById(R.id.optionE_Q_textview);
        TextView optionE_R_textview = (TextView) view.findViewById(R.id.optionE_R_textview);
        TextView optionE_S_textview = (TextView) view.findViewById(R.id.optionE_S_textview);
        TextView optionE_T_textview = (TextView) view.findViewById(R.id.optionE_T_textview);
        TextView optionE_U_textview = (TextView) view.findViewById(R.id.optionE_U_textview);
        TextView optionE_V_textview = (TextView) view.findViewById(R.id.optionE_V_textview);
        TextView optionE_W_textview = (TextView) view.findViewById(R.id.optionE_W_textview);
        TextView optionF_P_textview = (TextView) view.findViewById(R.id.optionF_P_textview);
        TextView optionF_Q_textview = (TextView) view.findViewById(R.id.optionF_Q_textview);
        TextView optionF_R_textview = (TextView) view.findViewById(R.id.optionF_R_textview);
        TextView optionF_S_textview = (TextView) view.findViewById(R.id.optionF_S_textview);
        TextView optionF_T_textview = (TextView) view.findViewById(R.id.optionF_T_textview);
        TextView optionF_U_textview = (TextView) view.findViewById(R.id.optionF_U_textview);
        TextView optionF_V_textview = (TextView) view.findViewById(R.id.optionF_V_textview);
        TextView optionF_W_textview = (TextView) view.findViewById(R.id.optionF_W_textview);
        TextView optionG_P_textview = (TextView) view.findViewById(R.id.optionG_P_textview);
        TextView optionG_Q_textview = (TextView) view.findViewById(R.id.optionG_Q_textview);
        TextView optionG_R_textview = (TextView) view.findViewById(R.id.optionG_R_textview);
        TextView optionG_S_textview = (TextView) view.findViewById(R.id.optionG_S_textview);
        TextView optionG_T_textview = (TextView) view.findViewById(R.id.optionG_T_textview);
        TextView optionG_U_textview = (TextView) view.findViewById(R.id.optionG_U_textview);
        TextView optionG_V_textview = (TextView) view.findViewById(R.id.optionG_V_textview);
        TextView optionG_W_textview = (TextView) view.findViewById(R.id.optionG_W_textview);
        TextView optionH_P_textview = (TextView) view.findViewById(R.id.optionH_P_textview);
        TextView optionH_Q_textview = (TextView) view.findViewById(R.id.optionH_Q_textview);
        TextView optionH_R_textview = (TextView) view.findViewById(R.id.optionH_R_textview);
        TextView optionH_S_textview = (TextView) view.findViewById(R.id.optionH_S_textview);
        TextView optionH_T_textview = (TextView) view.findViewById(R.id.optionH_T_textview);
        TextView optionH_U_textview = (TextView) view.findViewById(R.id.optionH_U_textview);
        TextView optionH_V_textview = (TextView) view.findViewById(R.id.optionH_V_textview);
        TextView optionH_W_textview = (TextView) view.findViewById(R.id.optionH_W_textview);

        optionA_P_textview.setVisibility(View.GONE);
        // Cell tags add the row times ten and then the column, e.g. page 3 row A column P gives
        // "3" + "910" + "8" + "10" + "1" = "39108101".
        optionA_P_textview.setTag(j + "910" + "8" + "10" + "1");
        optionA_Q_textview.setVisibility(View.GONE);
        optionA_Q_textview.setTag(j + "910" + "8" + "10" + "2");
        optionA_R_textview.setVisibility(View.GONE);
        optionA_R_textview.setTag(j + "910" + "8" + "10" + "3");
        optionA_S_textview.setVisibility(View.GONE);
        optionA_S_textview.setTag(j + "910" + "8" + "10" + "4");
        optionA_T_textview.setVisibility(View.GONE);
        optionA_T_textview.setTag(j + "910" + "8" + "10" + "5");
        optionA_U_textview.setVisibility(View.GONE);
        optionA_U_textview.setTag(j + "910" + "8" + "10" + "6");
        optionA_V_textview.setVisibility(View.GONE);
        optionA_V_textview.setTag(j + "910" + "8" + "10" + "7");
        optionA_W_textview.setVisibility(View.GONE);
        optionA_W_textview.setTag(j + "910" + "8" + "10" + "8");
        optionB_P_textview.setVisibility(View.GONE);
        optionB_P_textview.setTag(j + "910" + "8" + "20" + "1");
        optionB_Q_textview.setVisibility(View.GONE);
        optionB_Q_textview.setTag(j + "910" + "8" + "20" + "2");
        optionB_R_textview.setVisibility(View.GONE);
        optionB_R_textview.setTag(j + "910" + "8" + "20" + "3");
        optionB_S_textview.setVisibility(View.GONE);
        optionB_S_textview.setTag(j + "910" + "8" + "20" + "4");
        optionB_T_textview.setVisibility(View.GONE);
        optionB_T_textview.setTag(j + "910" + "8" + "20" + "5");
        optionB_U_textview.setVisibility(View.GONE);
        optionB_U_textview.setTag(j + "910" + "8" + "20" + "6");
        optionB_V_textview.setVisibility(View.GONE);
        optionB_V_textview.setTag(j + "910" + "8" + "20" + "7");
        optionB_W_textview.setVisibility(View.GONE);
        optionB_W_textview.setTag(j + "910" + "8" + "20" + "8");
        optionC_P_textview.setVisibility(View.GONE);
        optionC_P_textview.setTag(j + "910" + "8" + "30" + "1");
        optionC_Q_textview.setVisibility(View.GONE);
        optionC_Q_textview.setTag(j + "910" + "8" + "30" + "2");
        optionC_R_textview.setVisibility(View.GONE);
        optionC_R_textview.setTag(j + "910" + "8" + "30" + "3");
        optionC_S_textview.setVisibility(View.GONE);
        optionC_S_textview.setTag(j + "910" + "8" + "30" + "4");
        optionC_T_textview.setVisibility(View.GONE);
        optionC_T_textview.setTag(j + "910" + "8" + "30" + "5");
        optionC_U_textview.setVisibility(View.GONE);
        optionC_U_textview.setTag(j + "910" + "8" + "30" + "6");
        optionC_V_textview.setVisibility(View.GONE);
        optionC_V_textview.setTag(j + "910" + "8" + "30" + "7");
        optionC_W_textview.setVisibility(View.GONE);
        optionC_W_textview.setTag(j + "910" + "8" + "30" + "8");
        optionD_P_textview.setVisibility(View.GONE);
        optionD_P_textview.setTag(j + "910" + "8" + "40" + "1");
        optionD_Q_textview.setVisibility(View.GONE);
        optionD_Q_textview.setTag(j + "910" + "8" + "40" + "2");
        optionD_R_textview.setVisibility(View.GONE);
        optionD_R_textview.setTag(j + "910" + "8" + "40" + "3");
        optionD_S_textview.setVisibility(View.GONE);
        optionD_S_textview.setTag(j + "910" + "8" + "40" + "4");
        optionD_T_textview.setVisibility(View.GONE);
        optionD_T_textview.setTag(j + "910" + "8" + "40" + "5");
        optionD_U_textview.setVisibility(View.GONE);
        optionD_U_textview.setTag(j + "910" + "8" + "40" + "6");
        optionD_V_textview.setVisibility(View.GONE);
        optionD_V_textview.setTag(j + "910" + "8" + "40" + "7");
        optionD_W_textview.setVisibility(View.GONE);
        optionD_W_textview.setTag(j + "910" + "8" + "40" + "8");
        optionE_P_textview.setVisibility(View.GONE);
        optionE_P_textview.setTag(j + "910" + "8" + "50" + "1");
        optionE_Q_textview.setVisibility(View.GONE);
        optionE_Q_textview.setTag(j + "910" + "8" + "50" + "2");
        optionE_R_textview.setVisibility(View.GONE);
        optionE_R_textview.setTag(j + "910" + "8" + "50" + "3");
        optionE_S_textview.setVisibility(View.GONE);
        optionE_S_textview.setTag(j + "910" + "8" + "50" + "4");
        optionE_T_textview.setVisibility(View.GONE);
        optionE_T_textview.setTag(j + "910" + "8" + "50" + "5");
        optionE_U_textview.setVisibility(View.GONE);
        optionE_U_textview.setTag(j + "910" + "8" + "50" + "6");
        optionE_V_textview.setVisibility(View.GONE);
        optionE_V_textview.setTag(j + "910" + "8" + "50" + "7");
        optionE_W_textview.setVisibility(View.GONE);
        optionE_W_textview.setTag(j + "910" + "8" + "50" + "8");
        optionF_P_textview.setVisibility(View.GONE);
        optionF_P_textview.setTag(j + "910" + "8" + "60" + "1");
        optionF_Q_textview.setVisibility(View.GONE);
        optionF_Q_textview.setTag(j + "910" + "8" + "60" + "2");
        optionF_R_textview.setVisibility(View.GONE);
        optionF_R_textview.setTag(j + "910" + "8" + "60" + "3");
        optionF_S_textview.setVisibility(View.GONE);
        optionF_S_textview.setTag(j + "910" + "8" + "60" + "4");
        optionF_T_textview.setVisibility(View.GONE);
        optionF_T_textview.setTag(j + "910" + "8" + "60" + "5");
        optionF_U_textview.setVisibility(View.GONE);
        optionF_U_textview.setTag(j + "910" + "8" + "60" + "6");
        optionF_V_textview.setVisibility(View.GONE);
        optionF_V_textview.setTag(j + "910" + "8" + "60" + "7");
        optionF_W_textview.setVisibility(View.GONE);
        optionF_W_textview.setTag(j + "910" + "8" + "60" + "8");
        optionG_P_textview.setVisibility(View.GONE);
        optionG_P_textview.setTag(j + "910" + "8" + "70" + "1");
        optionG_Q_textview.setVisibility(View.GONE);
        optionG_Q_textview.setTag(j + "910" + "8" + "70" + "2");
        optionG_R_textview.setVisibility(View.GONE);
        optionG_R_textview.setTag(j + "910" + "8" + "70" + "3");
        optionG_S_textview.setVisibility(View.GONE);
        optionG_S_textview.setTag(j + "910" + "8" + "70" + "4");
        optionG_T_textview.setVisibility(View.GONE);
        optionG_T_textview.setTag(j + "910" + "8" + "70" + "5");
        optionG_U_textview.setVisibility(View.GONE);
        optionG_U_textview.setTag(j + "910" + "8" + "70" + "6");
        optionG_V_textview.setVisibility(View.GONE);
        optionG_V_textview.setTag(j + "910" + "8" + "70" + "7");
        optionG_W_textview.setVisibility(View.GONE);
        optionG_W_textview.setTag(j + "910" + "8" + "70" + "8");
        optionH_P_textview.setVisibility(View.GONE);
        optionH_P_textview.setTag(j + "910" + "8" + "80" + "1");
        optionH_Q_textview.setVisibility(View.GONE);
        optionH_Q_textview.setTag(j + "910" + "8" + "80" + "2");
        optionH_R_textview.setVisibility(View.GONE);
        optionH_R_textview.setTag(j + "910" + "8" + "80" + "3");
        optionH_S_textview.setVisibility(View.GONE);
        optionH_S_textview.setTag(j + "910" + "8" + "80" + "4");
        optionH_T_textview.setVisibility(View.GONE);
        optionH_T_textview.setTag(j + "910" + "8" + "80" + "5");
        optionH_U_textview.setVisibility(View.GONE);
        optionH_U_textview.setTag(j + "910" + "8" + "80" + "6");
        optionH_V_textview.setVisibility(View.GONE);
        optionH_V_textview.setTag(j + "910" + "8" + "80" + "7");
        optionH_W_textview.setVisibility(View.GONE);
        optionH_W_textview.setTag(j + "910" + "8" + "80" + "8");

        //.....................................Option 1....................................
        if (!questionObjectArrayList.get(position).getOPTB1().isEmpty()) {
            optionA_P_textview.setVisibility(View.VISIBLE);
            optionB_P_textview.setVisibility(View.VISIBLE);
            optionC_P_textview.setVisibility(View.VISIBLE);
            optionD_P_textview.setVisibility(View.VISIBLE);
            optionE_P_textview.setVisibility(View.VISIBLE);
            optionF_P_textview.setVisibility(View.VISIBLE);
            optionG_P_textview.setVisibility(View.VISIBLE);
            optionH_P_textview.setVisibility(View.VISIBLE);

            String optionString = "";
            TextView mTextView = null;
            for (int i = 1; i <= 8; i++) {

                if (i == 1) {
                    mTextView = optionA_P_textview;
                    optionString = "a";
                } else if (i == 2) {
                    mTextView = optionB_P_textview;
                    optionString = "b";
                } else if (i == 3) {
                    mTextView = optionC_P_textview;
                    optionString = "c";
                } else if (i == 4) {
                    mTextView = optionD_P_textview;
                    optionString = "d";
                } else if (i == 5) {
                    mTextView = optionE_P_textview;
                    optionString = "e";
                } else if (i == 6) {
                    mTextView = optionF_P_textview;
                    optionString = "f";
                } else if (i == 7) {
                    mTextView = optionG_P_textview;
                    optionString = "g";
                } else if (i == 8) {
                    mTextView = optionH_P_textview;
                    optionString = "h";
                }
                // Each cell key is row letter, hyphen, column letter, e.g. row 2 and column "p"
                // give "b-p". A response or answer such as "a-p,b-q" marks those cells.
                optionString = optionString + "-" + "p";

                // The response is matched as a substring after lowercasing. responsearray needs an
                // entry at every page position, and an entry there that is null throws when
                // lowercased.
                if (responsearray.get(position).toLowerCase().contains(optionString))
                {
                    // The correct answer is only trimmed, not lowercased, so only lowercase keys
                    // in CORRECT_ANSWER match here.
                    if (questionObjectArrayList.get(position).getCORRECT_ANSWER().trim().contains(optionString)) {
                        //selected as well as correct
                        if (Build.VERSION.SDK_INT < 16) {
                            mTextView.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.solution_border_green_selected));
                        } else {
                            mTextView.setBackground(context.getResources().getDrawable(R.drawable.solution_border_green_selected));
                        }
                    } else {
                        //selected but incorrect
                        if (Build.VERSION.SDK_INT < 16) {
                            mTextView.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.solution_border_red_selected));
                        } else {
                            mTextView.setBackground(context.getResources().getDrawable(R.drawable.solution_border_red_selected));
                        }
                    }
                } else {
                    if (questionObjectArrayList.get(position).getCORRECT_ANSWER().trim().contains(optionString)) {
                        //not selected but correct
                        if (Build.VERSION.SDK_INT < 16) {
                            mTextView.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.solution_border_green_selected));
                        } else {
                            mTextView.setBackground(context.getResources().getDrawable(R.drawable.solution_border_green_selected));
                        }
                    } else {
                        //not selected and incorrect
                        if (Build.VERSION.SDK_INT < 16) {
                            mTextView.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.question_border));
                        } else {
                            mTextView.setBackground(context.getResources().getDrawable(R.drawable.question_border));
                        }
                    }
                }
            }
        }

        //....................................Option 2...........................................
        if (!questionObjectArrayList.get(position).getOPTB2().isEmpty()) {
            optionA_Q_textview.setVisibility(View.VISIBLE);
            optionB_Q_textview.setVisibility(View.VISIBLE);
            optionC_Q_textview.setVisibility(View.VISIBLE);
            optionD_Q_textview.setVisibility(View.VISIBLE);
            optionE_Q_textview.setVisibility(View.VISIBLE);
            optionF_Q_textview.setVisibility(View.VISIBLE);
            optionG_Q_textview.setVisibility(View.VISIBLE);
            optionH_Q_textview.setVisibility(View.VISIBLE);

            String optionString = "";
            TextView mTextView = null;
            for (int i = 1; i <= 8; i++) {

                if (i == 1) {
                    mTextView = optionA_Q_textview;
                    optionString = "a";
                } else if (i == 2) {
                    mTextView = optionB_Q_textview;
                    optionString = "b";
                } else if (i == 3) {
                    mTextView = optionC_Q_textview;
                    optionString = "c";
                } else if (i == 4) {
                    mTextView = optionD_Q_textview;
                    optionString = "d";
                } else if (i == 5) {
                    mTextView = optionE_Q_textview;
                    optionString = "e";
                } else if (i == 6) {
                    mTextView = optionF_Q_textview;
                    optionString = "f";
                } else if (i == 7) {
                    mTextView = optionG_Q_textview;
                    optionString = "g";
                } else if (i == 8) {
                    mTextView = optionH_Q_textview;
                    optionString = "h";
                }
                optionString = optionString + "-" + "q";

                if (responsearray.get(position).toLowerCase().contains(optionString)) {
                    if (questionObjectArrayList.get(position).getCORRECT_ANSWER().trim().contains(optionString)) {
                        //selected as well as correct
                        if (Build.VERSION.SDK_INT < 16) {
                            mTextView.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.solution_border_green_selected));
                        } else {
                            mTextView.setBackground(context.getResources().getDrawable(R.drawable.solution_border_green_selected));
                        }
                    } else {
                        //selected but incorrect
                        if (Build.VERSION.SDK_INT < 16) {
                            mTextView.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.solution_border_red_selected));
                        } else {
                            mTextView.setBackground(context.getResources().getDrawable(R.drawable.solution_border_red_selected));
                        }
                    }
                } else {
                    if (questionObjectArrayList.get(position).getCORRECT_ANSWER().trim().contains(optionString)) {
                        //not selected but correct
                        if (Build.VERSION.SDK_INT < 16) {
                            mTextView.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.solution_border_green_selected));
                        } else {
                            mTextView.setBackground(context.getResources().getDrawable(R.drawable.solution_border_green_selected));
                        }
                    } else {
                        //not selected and incorrect
                        if (Build.VERSION.SDK_INT < 16) {
                            mTextView.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.question_border));
                        } else {
                            mTextView.setBackground(context.getResources().getDrawable(R.drawable.question_border));
                        }
                    }
                }
            }
        }

        //...................................Option 3.................................................
        if (!questionObjectArrayList.get(position).getOPTB3().isEmpty()) {
            optionA_R_textview.setVisibility(View.VISIBLE);
            optionB_R_textview.setVisibility(View.VISIBLE);
            optionC_R_textview.setVisibility(View.VISIBLE);
            optionD_R_textview.setVisibility(View.VISIBLE);
            optionE_R_textview.setVisibility(View.VISIBLE);
            optionF_R_textview.setVisibility(View.VISIBLE);
            optionG_R_textview.setVisibility(View.VISIBLE);
            optionH_R_textview.setVisibility(View.VISIBLE);

            String optionString = "";
            TextView mTextView = null;
            for (int i = 1; i <= 8; i++) {

                if (i == 1) {
                    mTextView = optionA_R_textview;
                    optionString = "a";
                } else if (i == 2) {
                    mTextView = optionB_R_textview;
                    optionString = "b";
                } else if (i == 3) {
                    mTextView = optionC_R_textview;
                    optionString = "c";
                } else if (i == 4) {
                    mTextView = optionD_R_textview;
                    optionString = "d";
                } else if (i == 5) {
                    mTextView = optionE_R_textview;
                    optionString = "e";
                } else if (i == 6) {
                    mTextView = optionF_R_textview;
                    optionString = "f";
                } else if (i == 7) {
                    mTextView = optionG_R_textview;
                    optionString = "g";
                } else if (i == 8) {
                    mTextView = optionH_R_textview;
                    optionString = "h";
                }
                optionString = optionString + "-" + "r";

                if (responsearray.get(position).toLowerCase().contains(optionString)) {
                    if (questionObjectArrayList.get(position).getCORRECT_ANSWER().trim().contains(optionString)) {
                        //selected as well as correct
                        if (Build.VERSION.SDK_INT < 16) {
                            mTextView.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.solution_border_green_selected));
                        } else {
                            mTextView.setBackground(context.getResources().getDrawable(R.drawable.solution_border_green_selected));
                        }
                    } else {
                        //selected but incorrect
                        if (Build.VERSION.SDK_INT < 16) {
                            mTextView.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.solution_border_red_selected));
                        } else {
                            mTextView.setBackground(context.getResources().getDrawable(R.drawable.solution_border_red_selected));
                        }
                    }
                } else {
                    if (questionObjectArrayList.get(position).getCORRECT_ANSWER().trim().contains(optionString)) {
                        //not selected but correct
                        if (Build.VERSION.SDK_INT < 16) {
                            mTextView.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.solution_border_green_selected));
                        } else {
                            mTextView.setBackground(context.getResources().getDrawable(R.drawable.solution_border_green_selected));
                        }
                    } else {
                        //not selected and incorrect
                        if (Build.VERSION.SDK_INT < 16) {
                            mTextView.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.question_border));
                        } else {
                            mTextView.setBackground(context.getResources().getDrawable(R.drawable.question_border));
                        }
                    }
                }
            }
        }

        //....................................Option 4...........................................
        if (!questionObjectArrayList.get(position).getOPTB4().isEmpty()) {
            optionA_S_textview.setVisibility(View.VISIBLE);
            optionB_S_textview.setVisibility(View.VISIBLE);
            optionC_S_textview.setVisibility(View.VISIBLE);
            optionD_S_textview.setVisibility(View.VISIBLE);
            optionE_S_textview.setVisibility(View.VISIBLE);
            optionF_S_textview.setVisibility(View.VISIBLE);
            optionG_S_textview.setVisibility(View.VISIBLE);
            optionH_S_textview.setVisibility(View.VISIBLE);

            String optionString = "";
            TextView mTextView = null;
            for (int i = 1; i <= 8; i++) {

                if (i == 1) {
                    mTextView = optionA_S_textview;
                    optionString = "a";
                } else if (i == 2) {
                    mTextView = optionB_S_textview;
                    optionString = "b";
                } else if (i == 3) {
                    mTextView = optionC_S_textview;
                    optionString = "c";
                } else if (i == 4) {
                    mTextView = optionD_S_textview;
                    optionString = "d";
                } else if (i == 5) {
                    mTextView = optionE_S_textview;
                    optionString = "e";
                } else if (i == 6) {
                    mTextView = optionF_S_textview;
                    optionString = "f";
                } else if (i == 7) {
                    mTextView = optionG_S_textview;
                    optionString = "g";
                } else if (i == 8) {
                    mTextView = optionH_S_textview;
                    optionString = "h";
                }
                optionString = optionString + "-" + "s";

                if (responsearray.get(position).toLowerCase().contains(optionString)) {
                    if (questionObjectArrayList.get(position).getCORRECT_ANSWER().trim().contains(optionString)) {
                        //selected as well as correct
                        if (Build.VERSION.SDK_INT < 16) {
                            mTextView.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.solution_border_green_selected));
                        } else {
                            mTextView.setBackground(context.getResources().getDrawable(R.drawable.solution_border_green_selected));
                        }
                    } else {
                        //selected but incorrect
                        if (Build.VERSION.SDK_INT < 16) {
                            mTextView.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.solution_border_red_selected));
                        } else {
                            mTextView.setBackground(context.getResources().getDrawable(R.drawable.solution_border_red_selected));
                        }
                    }
                } else {
                    if (questionObjectArrayList.get(position).getCORRECT_ANSWER().trim().contains(optionString)) {
                        //not selected but correct
                        if (Build.VERSION.SDK_INT < 16) {
                            mTextView.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.solution_border_green_selected));
                        } else {
                            mTextView.setBackground(context.getResources().getDrawable(R.drawable.solution_border_green_selected));
                        }
                    } else {
                        //not selected and incorrect
                        if (Build.VERSION.SDK_INT < 16) {
                            mTextView.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.question_border));
                        } else {
                            mTextView.setBackground(context.getResources().getDrawable(R.drawable.question_border));
                        }
                    }
                }
            }
        }

        //....................................Option 5...................................................
        if (!questionObjectArrayList.get(position).getOPTB5().isEmpty()) {
            optionA_T_textview.setVisibility(View.VISIBLE);
            optionB_T_textview.setVisibility(View.VISIBLE);
            optionC_T_textview.setVisibility(View.VISIBLE);
            optionD_T_textview.setVisibility(View.VISIBLE);
            optionE_T_textview.setVisibility(View.VISIBLE);
            optionF_T_textview.setVisibility(View.VISIBLE);
            optionG_T_textview.setVisibility(View.VISIBLE);
            optionH_T_textview.setVisibility(View.VISIBLE);

            String optionString = "";
            TextView mTextView = null;
            for (int i = 1; i <= 8; i++) {

                if (i == 1) {
                    mTextView = optionA_T_textview;
                    optionString = "a";
                } else if (i == 2) {
                    mTextView = optionB_T_textview;
                    optionString = "b";
                } else if (i == 3) {
                    mTextView = optionC_T_textview;
                    optionString = "c";
                } else if (i == 4) {
                    mTextView = optionD_T_textview;
                    optionString = "d";
                } else if (i == 5) {
                    mTextView = optionE_T_textview;
                    optionString = "e";
                } else if (i == 6) {
                    mTextView = optionF_T_textview;
                    optionString = "f";
                } else if (i == 7) {
                    mTextView = optionG_T_textview;
                    optionString = "g";
                } else if (i == 8) {
                    mTextView = optionH_T_textview;
                    optionString = "h";
                }
                optionString = optionString + "-" + "t";

                if (responsearray.get(position).toLowerCase().contains(optionString)) {
                    if (questionObjectArrayList.get(position).getCORRECT_ANSWER().trim().contains(optionString)) {
                        //selected as well as correct
                        if (Build.VERSION.SDK_INT < 16) {
                            mTextView.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.solution_border_green_selected));
                        } else {
                            mTextView.setBackground(context.getResources().getDrawable(R.drawable.solution_border_green_selected));
                        }
                    } else {
                        //selected but incorrect
                        if (Build.VERSION.SDK_INT < 16) {
                            mTextView.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.solution_border_red_selected));
                        } else {
                            mTextView.setBackground(context.getResources().getDrawable(R.drawable.solution_border_red_selected));
                        }
                    }
                } else {
                    if (questionObjectArrayList.get(position).getCORRECT_ANSWER().trim().contains(optionString)) {
                        //not selected but correct
                        if (Build.VERSION.SDK_INT < 16) {
                            mTextView.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.solution_border_green_selected));
                        } else {
                            mTextView.setBackground(context.getResources().getDrawable(R.drawable.solution_border_green_selected));
                        }
                    } else {
                        //not selected and incorrect
                        if (Build.VERSION.SDK_INT < 16) {
                            mTextView.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.question_border));
                        } else {
                            mTextView.setBackground(context.getResources().getDrawable(R.drawable.question_border));
                        }
                    }
                }
            }
        }

        //....................................Option 6..................................................
        if (!questionObjectArrayList.get(position).getOPTB6().isEmpty()) {
            optionA_U_textview.setVisibility(View.VISIBLE);
            optionB_U_textview.setVisibility(View.VISIBLE);
            optionC_U_textview.setVisibility(View.VISIBLE);
            optionD_U_textview.setVisibility(View.VISIBLE);
            optionE_U_textview.setVisibility(View.VISIBLE);
            optionF_U_textview.setVisibility(View.VISIBLE);
            optionG_U_textview.setVisibility(View.VISIBLE);
            optionH_U_textview.setVisibility(View.VISIBLE);

            String optionString = "";
            TextView mTextView = null;
            for (int i = 1; i <= 8; i++) {

                if (i == 1) {
                    mTextView = optionA_U_textview;
                    optionString = "a";
                } else if (i == 2) {
                    mTextView = optionB_U_textview;
                    optionString = "b";
                } else if (i == 3) {
                    mTextView = optionC_U_textview;
                    optionString = "c";
                } else if (i == 4) {
                    mTextView = optionD_U_textview;
                    optionString = "d";
                } else if (i == 5) {
                    mTextView = optionE_U_textview;
                    optionString = "e";
                } else if (i == 6) {
                    mTextView = optionF_U_textview;
                    optionString = "f";
                } else if (i == 7) {
                    mTextView = optionG_U_textview;
                    optionString = "g";
                } else if (i == 8) {
                    mTextView = optionH_U_textview;
                    optionString = "h";
                }
                optionString = optionString + "-" + "u";

                if (responsearray.get(position).toLowerCase().contains(optionString)) {
                    if (questionObjectArrayList.get(position).getCORRECT_ANSWER().trim().contains(optionString)) {
                        //selected as well as correct
                        if (Build.VERSION.SDK_INT < 16) {
                            mTextView.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.solution_border_green_selected));
                        } else {
                            mTextView.setBackground(context.getResources().getDrawable(R.drawable.solution_border_green_selected));
                        }
                    } else {
                        //selected but incorrect
                        if (Build.VERSION.SDK_INT < 16) {
                            mTextView.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.solution_border_red_selected));
                        } else {
                            mTextView.setBackground(context.getResources().getDrawable(R.drawable.solution_border_red_selected));
                        }
                    }
                } else {
                    if (questionObjectArrayList.get(position).getCORRECT_ANSWER().trim().contains(optionString)) {
                        //not selected but correct
                        if (Build.VERSION.SDK_INT < 16) {
                            mTextView.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.solution_border_green_selected));
                        } else {
                            mTextView.setBackground(context.getResources().getDrawable(R.drawable.solution_border_green_selected));
                        }
                    } else {
                        //not selected and incorrect
                        if (Build.VERSION.SDK_INT < 16) {
                            mTextView.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.question_border));
                        } else {
                            mTextView.setBackground(context.getResources().getDrawable(R.drawable.question_border));
                        }
                    }
                }
            }
        }

        //.............................Option 7........................................................
        if (!questionObjectArrayList.get(position).getOPTB7().isEmpty()) {
            optionA_V_textview.setVisibility(View.VISIBLE);
            optionB_V_textview.setVisibility(View.VISIBLE);
            optionC_V_textview.setVisibility(View.VISIBLE);
            optionD_V_textview.setVisibility(View.VISIBLE);
            optionE_V_textview.setVisibility(View.VISIBLE);
            optionF_V_textview.setVisibility(View.VISIBLE);
            optionG_V_textview.setVisibility(View.VISIBLE);
            optionH_V_textview.setVisibility(View.VISIBLE);

            String optionString = "";
            TextView mTextView = null;
            for (int i = 1; i <= 8; i++) {

                if (i == 1) {
                    mTextView = optionA_V_textview;
                    optionString = "a";
                } else if (i == 2) {
                    mTextView = optionB_V_textview;
                    optionString = "b";
                } else if (i == 3) {
                    mTextView = optionC_V_textview;
                    optionString = "c";
                } else if (i == 4) {
                    mTextView = optionD_V_textview;
                    optionString = "d";
                } else if (i == 5) {
                    mTextView = optionE_V_textview;
                    optionString = "e";
                } else if (i == 6) {
                    mTextView = optionF_V_textview;
                    optionString = "f";
                } else if (i == 7) {
                    mTextView = optionG_V_textview;
                    optionString = "g";
                } else if (i == 8) {
                    mTextView = optionH_V_textview;
                    optionString = "h";
                }
                optionString = optionString + "-" + "v";

                if (responsearray.get(position).toLowerCase().contains(optionString)) {
                    if (questionObjectArrayList.get(position).getCORRECT_ANSWER().trim().contains(optionString)) {
                        //selected as well as correct
                        if (Build.VERSION.SDK_INT < 16) {
                            mTextView.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.solution_border_green_selected));
                        } else {
                            mTextView.setBackground(context.getResources().getDrawable(R.drawable.solution_border_green_selected));
                        }
                    } else {
                        //selected but incorrect
                        if (Build.VERSION.SDK_INT < 16) {
                            mTextView.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.solution_border_red_selected));
                        } else {
                            mTextView.setBackground(context.getResources().getDrawable(R.drawable.solution_border_red_selected));
                        }
                    }
                } else {
                    if (questionObjectArrayList.get(position).getCORRECT_ANSWER().trim().contains(optionString)) {
                        //not selected but correct
                        if (Build.VERSION.SDK_INT < 16) {
                            mTextView.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.solution_border_green_selected));
                        } else {
                            mTextView.setBackground(context.getResources().getDrawable(R.drawable.solution_border_green_selected));
                        }
                    } else {
                        //not selected and incorrect
                        if (Build.VERSION.SDK_INT < 16) {
                            mTextView.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.question_border));
                        } else {
                            mTextView.setBackground(context.getResources().getDrawable(R.drawable.question_border));
                        }
                    }
                }
            }
        }

        //.............................Option 8............................................................
        if (!questionObjectArrayList.get(position).getOPTB8().isEmpty()) {
            optionA_W_textview.setVisibility(View.VISIBLE);
            optionB_W_textview.setVisibility(View.VISIBLE);
            optionC_W_textview.setVisibility(View.VISIBLE);
            optionD_W_textview.setVisibility(View.VISIBLE);
            optionE_W_textview.setVisibility(View.VISIBLE);
            optionF_W_textview.setVisibility(View.VISIBLE);
            optionG_W_textview.setVisibility(View.VISIBLE);
            optionH_W_textview.setVisibility(View.VISIBLE);

            String optionString = "";
            TextView mTextView = null;
            for (int i = 1; i <= 8; i++) {

                if (i == 1) {
                    mTextView = optionA_W_textview;
                    optionString = "a";
                } else if (i == 2) {
                    mTextView = optionB_W_textview;
                    optionString = "b";
                } else if (i == 3) {
                    mTextView = optionC_W_textview;
                    optionString = "c";
                } else if (i == 4) {
                    mTextView = optionD_W_textview;
                    optionString = "d";
                } else if (i == 5) {
                    mTextView = optionE_W_textview;
                    optionString = "e";
                } else if (i == 6) {
                    mTextView = optionF_W_textview;
                    optionString = "f";
                } else if (i == 7) {
                    mTextView = optionG_W_textview;
                    optionString = "g";
                } else if (i == 8) {
                    mTextView = optionH_W_textview;
                    optionString = "h";
                }
                optionString = optionString + "-" + "w";

                if (responsearray.get(position).toLowerCase().contains(optionString)) {
                    if (questionObjectArrayList.get(position).getCORRECT_ANSWER().trim().contains(optionString)) {
                        //selected as well as correct
                        if (Build.VERSION.SDK_INT < 16) {
                            mTextView.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.solution_border_green_selected));
                        } else {
                            mTextView.setBackground(context.getResources().getDrawable(R.drawable.solution_border_green_selected));
                        }
                    } else {
                        //selected but incorrect
                        if (Build.VERSION.SDK_INT < 16) {
                            mTextView.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.solution_border_red_selected));
                        } else {
                            mTextView.setBackground(context.getResources().getDrawable(R.drawable.solution_border_red_selected));
                        }
                    }
                } else {
                    if (questionObjectArrayList.get(position).getCORRECT_ANSWER().trim().contains(optionString)) {
                        //not selected but correct
                        if (Build.VERSION.SDK_INT < 16) {
                            mTextView.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.solution_border_green_selected));
                        } else {
                            mTextView.setBackground(context.getResources().getDrawable(R.drawable.solution_border_green_selected));
                        }
                    } else {
                        //not selected and incorrect
                        if (Build.VERSION.SDK_INT < 16) {
                            mTextView.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.question_border));
                        } else {
                            mTextView.setBackground(context.getResources().getDrawable(R.drawable.question_border));
                        }
                    }
                }
            }
        }

        TextView tv_solution = (TextView) view.findViewById(R.id.tv_solution);
        Utils.setRobotoMediumFont(context, tv_solution);
        // solutionDetailArray needs an entry for every page position. A blank solution is shown as
        // "-NA-" so the web view is never empty.
        String solution = solutionDetailArray.get(position).trim();
        if (solution.isEmpty() || solution.length() == 0 || solution.equalsIgnoreCase("") || solution == null) {
            solution = "-NA-";
        }
        ClickableWebView wv_solution = (ClickableWebView) view.findViewById(R.id.wv_solution);
        wv_solution.getSettings().setJavaScriptEnabled(true);
        // The web view is transparent so that the card behind it shows through.
        wv_solution.setBackgroundColor(Color.TRANSPARENT);
        wv_solution.setOnWebViewClickListener(item -> Utils.getImageSource(item, context));
        setHtmlinWebView(wv_solution, solution);

        ImageView videoImg = (ImageView) view.findViewById(R.id.videoimg);
        // A missing or empty video list hides the video icon on every page. A non-empty list must
        // have an entry for every position, and only a non-blank entry shows the icon.
        if (solutionDetailVideoArray != null && !solutionDetailVideoArray.isEmpty()) {
            String vidUrl = solutionDetailVideoArray.get(position).trim();
            if (vidUrl.isEmpty() || vidUrl.length() == 0 || vidUrl.equalsIgnoreCase("") || vidUrl == null) {
                videoImg.setVisibility(View.GONE);
            } else {
                videoImg.setVisibility(View.VISIBLE);
                // vidUrl is effectively final, so the click handler plays this page's own link.
                videoImg.setOnClickListener(v -> playVideo(vidUrl));
            }
        } else {
            videoImg.setVisibility(View.GONE);
        }
        ((ViewPager) container).addView(view);
        return view;
    }

}
