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
    ArrayList<QuestionObject> questionObjectArrayList;
    private List<String> responsearray = new ArrayList<>();
    private InstituteUrlResponse.StudentModule studentModule;
    private ImageView img_flag;
    private ArrayList<String> flagStatusarray = new ArrayList<>();
    private ArrayList<String> flagMsgArray = new ArrayList<>();
    private String testFlag = "";
    private ArrayList<String> solutionDetailVideoArray;
    private ArrayList<String> solutionDetailArray;



    /**
     * Colours one single-digit option badge by comparing optionNo with the student's response and
     * the correct answer at the same position. The order of the branches matters: a correct pick
     * must be tested before "is correct answer", or it would show as a missed answer.
     * responsearray and questionObjectArrayList must both hold an entry at position, or get()
     * throws.
     */
    public void SingleDigitSelectedOptions(String optionNo, TextView answerStatus, int position)
    {
        // A white-on-coloured badge means the student picked this option and it matches the key.
        // The checks compare case-insensitively, so "A" and "a" count as the same option. The
        // lowercasing before equalsIgnoreCase changes nothing.
        if (optionNo.toLowerCase().equalsIgnoreCase(responsearray.get(position).toLowerCase()) && optionNo.toLowerCase().equalsIgnoreCase(questionObjectArrayList.get(position).getCORRECT_ANSWER().toLowerCase())) {
            // Below API 16 only setBackgroundDrawable exists, so the call is chosen by SDK level.
            if (Build.VERSION.SDK_INT < 16) {
                answerStatus.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.singledigit_options_circular_selected_bg));
            } else {
                answerStatus.setBackground(context.getResources().getDrawable(R.drawable.singledigit_options_circular_selected_bg));
            }
            answerStatus.setTextColor(Color.parseColor("#FFFFFF"));

        }
        else if (optionNo.toLowerCase().equalsIgnoreCase(questionObjectArrayList.get(position).getCORRECT_ANSWER().toLowerCase())) {
            if (Build.VERSION.SDK_INT < 16) {
                answerStatus.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.singledigit_options_circular_correctans_bg));
            } else {
                answerStatus.setBackground(context.getResources().getDrawable(R.drawable.singledigit_options_circular_correctans_bg));
            }
            answerStatus.setTextColor(Color.parseColor("#FFFFFF"));

        } else if (!responsearray.get(position).toLowerCase().equalsIgnoreCase(questionObjectArrayList.get(position).getCORRECT_ANSWER().toLowerCase()) && responsearray.get(position).toLowerCase().equalsIgnoreCase(optionNo.toLowerCase())) {
            if (Build.VERSION.SDK_INT < 16) {
                answerStatus.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.singledigit_options_circular_wrongans_bg));
            } else {
                answerStatus.setBackground(context.getResources().getDrawable(R.drawable.singledigit_options_circular_wrongans_bg));
            }
            answerStatus.setTextColor(Color.parseColor("#FFFFFF"));

        } else {

            if (Build.VERSION.SDK_INT < 16) {
                answerStatus.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.singledigit_options_circular_unselected_bg));
            } else {
                answerStatus.setBackground(context.getResources().getDrawable(R.drawable.singledigit_options_circular_unselected_bg));
            }
            answerStatus.setTextColor(Color.parseColor("#0163C6"));
        }
    }


    /**
     * Builds and attaches the solution page for a multiple-response question with up to eight
     * options (a–h). The view is added to the ViewPager container here, so the caller must not add
     * it again.
     */
    public View multipleResponse_5_View(ViewGroup container, int position) {
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View itemView = layoutInflater.inflate(R.layout.solution_viewpager_items_qt5, container, false);
        // The watermark is drawn only when the stored watermark object has publish set to "1". The
        // image comes from a Base64 string kept in preferences under "watermarkBase64Image".
        InstituteUrlResponse.waterMrkObject waterMarkobj = AppPreferenceManager.getInstance(context).getWaterMarkObject("watermark_key");
        if (waterMarkobj.getPublish().trim().equalsIgnoreCase("1")) {
            LinearLayout mainll = (LinearLayout) itemView.findViewById(R.id.qt5_main_ll);
            String encodeString = AppPreferenceManager.getInstance(context).getString("watermarkBase64Image", "");
            // If the stored string is empty, decoding gives zero bytes, decodeByteArray returns
            // null, and the drawable has no bitmap.
            byte[] decodedBytes = Base64.decode(encodeString, 0);
            Bitmap decodebmp = BitmapFactory.decodeByteArray(decodedBytes, 0, decodedBytes.length);

            BitmapDrawable ob = new BitmapDrawable(decodebmp);
            // A repeat value of "0" makes the bitmap tile in both directions. Any other value
            // leaves the drawable's default, untiled drawing.
            if (waterMarkobj.getRepeat().trim().equalsIgnoreCase("0")) {
                ob.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
            }
            mainll.setBackground(ob);  //set background
        }

        View qt5mrksline = itemView.findViewById(R.id.questionmarksline);
        LinearLayout qt5mrksll = itemView.findViewById(R.id.questionmarksll);

        qt5mrksline.setVisibility(View.VISIBLE);
        qt5mrksll.setVisibility(View.VISIBLE);

        TextView yourcomment = itemView.findViewById(R.id.txt_yourComment);
        CardView cardYourComment = itemView.findViewById(R.id.cardYourComment);

        ImageView imageView = itemView.findViewById(R.id.img_QuesFlag);

        if(studentModule.getQuestionFlag()!=null)
        {
            if(studentModule.getQuestionFlag().equalsIgnoreCase("1"))
            {
                imageView.setVisibility(View.VISIBLE);
            }
        }

        // SrNo is the key used to match flagged questions. When testFlag is "2" it comes from the
        // question's own serial number, with an empty or null value read as 0. Otherwise it is the
        // 1-based page index, so position 0 gives SrNo 1.
        int SrNo;
        if (testFlag.equalsIgnoreCase("2"))
        {
            String sr_no = questionObjectArrayList.get(position).getSR_NO();
            if((sr_no != null) && !(sr_no.equalsIgnoreCase("")))
            {
                // Integer.valueOf throws NumberFormatException if SR_NO is not a plain integer.
                SrNo = Integer.valueOf(sr_no);
            }else
            {
                SrNo = Integer.valueOf("0");
            }
        }else
        {
            SrNo = position + 1;
        }

        // flagStatusarray and flagMsgArray are parallel lists: the comment shown comes from the
        // same index where the serial number was found. A flagged question shows its comment and a
        // flag that cannot be tapped again.
        if (flagStatusarray.contains(String.valueOf(SrNo))) {
            cardYourComment.setVisibility(View.VISIBLE);
            int position2 = Utils.findIndex(flagStatusarray, String.valueOf(SrNo));
            yourcomment.setText(flagMsgArray.get(position2));
            imageView.setImageResource(R.mipmap.img_flaged);
            imageView.setOnClickListener(null);
            imageView.setClickable(false);
        } else {
            cardYourComment.setVisibility(View.GONE);
            imageView.setImageResource(R.mipmap.flag_icon);
            // Unflagged questions keep a tap listener. img_flag records which icon was tapped, so
            // that icon can be updated after the report dialog.
            imageView.setOnClickListener(v -> {
                img_flag = imageView;
                openReportDialog(questionObjectArrayList.get(position).getTEST_ID() , SrNo , cardYourComment , yourcomment);
            });
        }

        TextView txt_qno = itemView.findViewById(R.id.qnnotxt);
        // The counter is 1-based, so position 0 of 20 items shows "1/20".
        txt_qno.setText(position + 1 + "/" + questionObjectArrayList.size());

        TextView txt_ques_no = itemView.findViewById(R.id.txt_ques_no);
        TextView txt_ques_marks = itemView.findViewById(R.id.txt_ques_marks);
        Utils.setRobotoRegularFont(context, txt_ques_no);
        Utils.setRobotoRegularFont(context, txt_ques_marks);

        TextView right_marks = itemView.findViewById(R.id.right_marks);
        right_marks.setText(questionObjectArrayList.get(position).getRIGHT_MARKS());
        Utils.setRobotoBoldFont(context, right_marks);

        TextView wrong_marks = itemView.findViewById(R.id.wrong_marks);
        wrong_marks.setText(questionObjectArrayList.get(position).getWRONG_MARKS());
        Utils.setRobotoBoldFont(context, wrong_marks);

        LinearLayout crdview_essay = itemView.findViewById(R.id.crdview_essay);

        final ClickableWebView essaywebview = itemView.findViewById(R.id.essaywebview);
        essaywebview.getSettings().setJavaScriptEnabled(true);
        essaywebview.setOnWebViewClickListener(htmlContent -> {
            Utils.getImageSource(htmlContent, context);
        });

        final ClickableWebView questionwebview = itemView.findViewById(R.id.questionwebview);
        questionwebview.getSettings().setJavaScriptEnabled(true);
        questionwebview.setOnWebViewClickListener(htmlContent -> {
            Utils.getImageSource(htmlContent, context);
        });


        RelativeLayout layout_option1 = itemView.findViewById(R.id.ll_option1);
        // The tag is the 1-based question number followed by a fixed digit suffix that ends in the
        // option index. For example, position 0 gives "191081" for option 1 and "191088" for
        // option 8.
        layout_option1.setTag((position + 1) + "91081");
        // All eight option rows start hidden. Only options with non-empty text are shown further
        // down.
        layout_option1.setVisibility(View.GONE);
        ImageView option1_checkbox = itemView.findViewById(R.id.option1_checkbox);
        // Every checkbox starts with tag 100 before multipleResponseSelectedOptions looks at it.
        option1_checkbox.setTag(100);

        RelativeLayout layout_option2 = itemView.findViewById(R.id.ll_option2);
        layout_option2.setTag((position + 1) + "91082");
        layout_option2.setVisibility(View.GONE);
        ImageView option2_checkbox =  itemView.findViewById(R.id.option2_checkbox);
        option2_checkbox.setTag(100);

        RelativeLayout layout_option3 = itemView.findViewById(R.id.ll_option3);
        layout_option3.setTag((position + 1) + "91083");
        layout_option3.setVisibility(View.GONE);
        ImageView option3_checkbox =  itemView.findViewById(R.id.option3_checkbox);
        option3_checkbox.setTag(100);

        RelativeLayout layout_option4 = itemView.findViewById(R.id.ll_option4);
        layout_option4.setTag((position + 1) + "91084");
        layout_option4.setVisibility(View.GONE);
        ImageView option4_checkbox =  itemView.findViewById(R.id.option4_checkbox);
        option4_checkbox.setTag(100);

        RelativeLayout layout_option5 = itemView.findViewById(R.id.ll_option5);
        layout_option5.setTag((position + 1) + "91085");
        layout_option5.setVisibility(View.GONE);
        ImageView option5_checkbox =  itemView.findViewById(R.id.option5_checkbox);
        option5_checkbox.setTag(100);

        RelativeLayout layout_option6 = itemView.findViewById(R.id.ll_option6);
        layout_option6.setTag((position + 1) + "91086");
        layout_option6.setVisibility(View.GONE);
        ImageView option6_checkbox =  itemView.findViewById(R.id.option6_checkbox);
        option6_checkbox.setTag(100);

        RelativeLayout layout_option7 = itemView.findViewById(R.id.ll_option7);
        layout_option7.setTag((position + 1) + "91087");
        layout_option7.setVisibility(View.GONE);
        ImageView option7_checkbox =  itemView.findViewById(R.id.option7_checkbox);
        option7_checkbox.setTag(100);

        RelativeLayout layout_option8 = itemView.findViewById(R.id.ll_option8);
        layout_option8.setTag((position + 1) + "91088");
        layout_option8.setVisibility(View.GONE);
        ImageView option8_checkbox =  itemView.findViewById(R.id.option8_checkbox);
        option8_checkbox.setTag(100);

        TextView answerstatusoption1 = itemView.findViewById(R.id.answerstatus_option1);
        TextView answerstatusoption2 = itemView.findViewById(R.id.answerstatus_option2);
        TextView answerstatusoption3 = itemView.findViewById(R.id.answerstatus_option3);
        TextView answerstatusoption4 = itemView.findViewById(R.id.answerstatus_option4);
        TextView answerstatusoption5 = itemView.findViewById(R.id.answerstatus_option5);
        TextView answerstatusoption6 = itemView.findViewById(R.id.answerstatus_option6);
        TextView answerstatusoption7 = itemView.findViewById(R.id.answerstatus_option7);
        TextView answerstatusoption8 = itemView.findViewById(R.id.answerstatus_option8);

        final ClickableWebView option1_des = itemView.findViewById(R.id.option1_webview);
        option1_des.getSettings().setJavaScriptEnabled(true);
        option1_des.setOnWebViewClickListener(htmlContent -> {
            Utils.getImageSource(htmlContent, context);
        });

        final ClickableWebView option2_des =  itemView.findViewById(R.id.option2_webview);
        option2_des.getSettings().setJavaScriptEnabled(true);
        option2_des.setOnWebViewClickListener(htmlContent -> {
            Utils.getImageSource(htmlContent, context);
        });

        final ClickableWebView option3_des =  itemView.findViewById(R.id.option3_webview);
        option3_des.getSettings().setJavaScriptEnabled(true);
        option3_des.setOnWebViewClickListener(htmlContent -> {
            Utils.getImageSource(htmlContent, context);
        });

        final ClickableWebView option4_des =  itemView.findViewById(R.id.option4_webview);
        option4_des.getSettings().setJavaScriptEnabled(true);
        option4_des.setOnWebViewClickListener(htmlContent -> {
            Utils.getImageSource(htmlContent, context);
        });

        final ClickableWebView option5_des = itemView.findViewById(R.id.option5_webview);
        option5_des.getSettings().setJavaScriptEnabled(true);
        option5_des.setOnWebViewClickListener(htmlContent -> {
            Utils.getImageSource(htmlContent, context);
        });

        final ClickableWebView option6_des =  itemView.findViewById(R.id.option6_webview);
        option6_des.getSettings().setJavaScriptEnabled(true);
        option6_des.setOnWebViewClickListener(htmlContent -> {
            Utils.getImageSource(htmlContent, context);
        });

        final ClickableWebView option7_des =  itemView.findViewById(R.id.option7_webview);
        option7_des.getSettings().setJavaScriptEnabled(true);
        option7_des.setOnWebViewClickListener(htmlContent -> {
            Utils.getImageSource(htmlContent, context);
        });

        final ClickableWebView option8_des =  itemView.findViewById(R.id.option8_webview);
        option8_des.getSettings().setJavaScriptEnabled(true);
        option8_des.setOnWebViewClickListener(htmlContent -> {
            Utils.getImageSource(htmlContent, context);
        });

        // An ESSAY_ID of "0" means the question has no passage, so the essay card is hidden. Any
        // other value shows it with the passage HTML.
        if (questionObjectArrayList.get(position).getESSAY_ID().equalsIgnoreCase("0")) {
            crdview_essay.setVisibility(View.GONE);

        } else {
            crdview_essay.setVisibility(View.VISIBLE);
            setHtmlinWebView(essaywebview, questionObjectArrayList.get(position).getEASSY_DETAILS());
        }

        setHtmlinWebView(questionwebview, questionObjectArrayList.get(position).getQUESTION_TEXT());

        // Each option is shown and coloured only when its text is non-empty. The letters a–h
        // passed on must stay in step with option rows 1–8, because they are matched against the
        // stored response and answer key.
        if (!questionObjectArrayList.get(position).getOPT1().isEmpty()) {
            setHtmlinWebView(option1_des, questionObjectArrayList.get(position).getOPT1());
            layout_option1.setVisibility(View.VISIBLE);
            multipleResponseSelectedOptions("a", layout_option1, position, option1_checkbox, answerstatusoption1);
        }
        if (!questionObjectArrayList.get(position).getOPT2().isEmpty()) {

            setHtmlinWebView(option2_des, questionObjectArrayList.get(position).getOPT2());
            layout_option2.setVisibility(View.VISIBLE);
            multipleResponseSelectedOptions("b", layout_option2, position, option2_checkbox, answerstatusoption2);
        }
        if (!questionObjectArrayList.get(position).getOPT3().isEmpty()) {

            setHtmlinWebView(option3_des, questionObjectArrayList.get(position).getOPT3());
            layout_option3.setVisibility(View.VISIBLE);
            multipleResponseSelectedOptions("c", layout_option3, position, option3_checkbox, answerstatusoption3);
        }
        if (!questionObjectArrayList.get(position).getOPT4().isEmpty()) {

            setHtmlinWebView(option4_des, questionObjectArrayList.get(position).getOPT4());
            layout_option4.setVisibility(View.VISIBLE);
            multipleResponseSelectedOptions("d", layout_option4, position, option4_checkbox, answerstatusoption4);
        }
        if (!questionObjectArrayList.get(position).getOPT5().isEmpty()) {

            setHtmlinWebView(option5_des, questionObjectArrayList.get(position).getOPT5());
            layout_option5.setVisibility(View.VISIBLE);
            multipleResponseSelectedOptions("e", layout_option5, position, option5_checkbox, answerstatusoption5);
        }
        if (!questionObjectArrayList.get(position).getOPT6().isEmpty()) {

            setHtmlinWebView(option6_des, questionObjectArrayList.get(position).getOPT6());
            layout_option6.setVisibility(View.VISIBLE);
            multipleResponseSelectedOptions("f", layout_option6, position, option6_checkbox, answerstatusoption6);
        }
        if (!questionObjectArrayList.get(position).getOPT7().isEmpty()) {

            setHtmlinWebView(option7_des, questionObjectArrayList.get(position).getOPT7());
            layout_option7.setVisibility(View.VISIBLE);
            multipleResponseSelectedOptions("g", layout_option7, position, option7_checkbox, answerstatusoption7);
        }
        if (!questionObjectArrayList.get(position).getOPT8().isEmpty()) {

            setHtmlinWebView(option8_des, questionObjectArrayList.get(position).getOPT8());
            layout_option8.setVisibility(View.VISIBLE);
            multipleResponseSelectedOptions("h", layout_option8, position, option8_checkbox, answerstatusoption8);
        }


        TextView tv_solution = itemView.findViewById(R.id.tv_solution);

        Utils.setRobotoMediumFont(context,tv_solution);
        // solutionDetailArray must hold one entry per question position, or get() throws.
        String solution_detailsvalue = solutionDetailArray.get(position);

        // An empty solution is shown as "-NA-" so the solution panel never renders blank.
        if (solution_detailsvalue.isEmpty() || solution_detailsvalue.length() == 0 || solution_detailsvalue.equalsIgnoreCase("") || solution_detailsvalue == null) {
            solution_detailsvalue = "-NA-";
        }
        final ClickableWebView wv_solution = itemView.findViewById(R.id.wv_solution);
        wv_solution.getSettings().setJavaScriptEnabled(true);
        // A transparent background lets the page background, including any watermark, show through
        // the solution.
        wv_solution.setBackgroundColor(Color.TRANSPARENT);
        wv_solution.setOnWebViewClickListener(htmlContent -> {
            Utils.getImageSource(htmlContent, context);
        });
        setHtmlinWebView(wv_solution, solution_detailsvalue);
        ImageView ques_viedo = itemView.findViewById(R.id.videoimg);

        // The video icon appears only when the video list exists, is non-empty, and holds a
        // non-blank id for this position after trimming. In every other case the icon is hidden.
        if (solutionDetailVideoArray != null && !solutionDetailVideoArray.isEmpty()) {
            // When the list is non-empty, it must be at least as long as the question list, or
            // get(position) throws.
            String video_id = solutionDetailVideoArray.get(position).trim();
            if (!video_id.isEmpty() && video_id.length() != 0 && !video_id.equalsIgnoreCase("") && video_id != null) {
                ques_viedo.setVisibility(View.VISIBLE);
                ques_viedo.setOnClickListener(v -> {
                    playVideo(video_id);
                });
            }else{
                ques_viedo.setVisibility(View.GONE);
            }
        }else{
            ques_viedo.setVisibility(View.GONE);
        }

        // The container is cast to ViewPager. This adapter only works when it is attached to a
        // ViewPager.
        ViewPager vp = (ViewPager) container;
        vp.addView(itemView);
        return itemView;
    }

}
