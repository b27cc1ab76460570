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

    private ImageView img_flag;
    ArrayList<QuestionObject> questionObjectArrayList;
    Context context;
    private List<String> responsearray = new ArrayList<>();
    private ArrayList<String> solutionDetailArray, solutionDetailVideoArray;
    private InstituteUrlResponse.StudentModule studentModule;
    private ArrayList<String> flagStatusarray = new ArrayList<>();
    private ArrayList<String> flagMsgArray = new ArrayList<>();
    private String testFlag = "";


    /**
     * Styles one option row of a multiple-response question for the solution view. values is that
     * option's key. Green with the selected icon means the user chose it and it is correct. Green
     * with the gray icon means it is correct but was not chosen. Red means it was chosen in a
     * response that is not wholly contained in the correct answer. Anything else gets the plain
     * border and no label.
     */
    public void multipleResponseSelectedOptions(String values, RelativeLayout rl_ans_status, int position, ImageView imageView, TextView txt_status) {

        // Matching is by case-insensitive substring, not exact equality, so a response like "a,c"
        // counts as choosing "a" and "c". responsearray and questionObjectArrayList must both hold
        // an entry at position.
        if (responsearray.get(position).toLowerCase().contains(values.toLowerCase())&&
                questionObjectArrayList.get(position).getCORRECT_ANSWER().toLowerCase().contains(values.toLowerCase())) {


            // setBackground exists only from API 16, so older devices use the deprecated
            // setBackgroundDrawable. The same split repeats for every background change below.
            if (Build.VERSION.SDK_INT<16)
                rl_ans_status.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.solution_border_green_selected));
            else
                rl_ans_status.setBackground(context.getResources().getDrawable(R.drawable.solution_border_green_selected));

            imageView.setImageResource(R.mipmap.checkbox_green_selected);
            txt_status.setText("My Answer");
            txt_status.setBackgroundColor(context.getResources().getColor(R.color.colorSignInbtn));
        } else if (questionObjectArrayList.get(position).getCORRECT_ANSWER().toLowerCase().contains(values.toLowerCase())) {

            if (Build.VERSION.SDK_INT<16)
                rl_ans_status.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.solution_border_green_selected));
            else
                rl_ans_status.setBackground(context.getResources().getDrawable(R.drawable.solution_border_green_selected));

            imageView.setImageResource(R.mipmap.check_box_gray);
            txt_status.setText("Correct Answer");
            txt_status.setBackgroundColor(context.getResources().getColor(R.color.colorSignInbtn));
        } else if (!questionObjectArrayList.get(position).getCORRECT_ANSWER().toLowerCase().contains(responsearray.get(position).toLowerCase()) &&
                responsearray.get(position).toLowerCase().contains(values.toLowerCase())) {


            if (Build.VERSION.SDK_INT<16)
                rl_ans_status.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.solution_border_red_selected));
            else
                rl_ans_status.setBackground(context.getResources().getDrawable(R.drawable.solution_border_red_selected));

            imageView.setImageResource(R.mipmap.checkbox_red_selected);
            txt_status.setText("My Answer");
            txt_status.setBackgroundColor(context.getResources().getColor(R.color.red));

        } else {
            if (Build.VERSION.SDK_INT<16)
                rl_ans_status.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.question_border));
            else
                rl_ans_status.setBackground(context.getResources().getDrawable(R.drawable.question_border));

            imageView.setImageResource(R.mipmap.check_box_gray);
            txt_status.setVisibility(View.GONE);
        }
    }


    /**
     * Builds one page for a true/false question in the solution review. The page includes the
     * watermark, the flag and comment state, marks, the essay, the question, both options coloured
     * against the user's response, the solution text and the optional video button. The view is
     * added to container here, and it is also returned.
     */
    public View TrueFalse_8_View(final ViewGroup container, final int position) {

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View view = inflater.inflate(R.layout.solution_viewpager_items_qt8, container, false);

        //Dynamic Watermark Implementation
        InstituteUrlResponse.waterMrkObject waterMrkObject = AppPreferenceManager.getInstance(context).getWaterMarkObject("watermark_key");
        LinearLayout qt8_main_ll = view.findViewById(R.id.qt8_main_ll);
        // The watermark is applied only when publish is "1", after trimming and ignoring case. The
        // image comes from the Base64 string saved in preferences under "watermarkBase64Image".
        if (waterMrkObject.getPublish().trim().equalsIgnoreCase("1")) {
            String encodedImage  = AppPreferenceManager.getInstance(context).getString("watermarkBase64Image","") ;
            byte[] decodedString = Base64.decode(encodedImage, Base64.DEFAULT);
            Bitmap bitmap = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
            BitmapDrawable bitmapDrawable = new BitmapDrawable(bitmap);
            // The watermark is tiled across the layout only when repeat is "0". Any other value
            // leaves the bitmap drawn once with the drawable's default, non-tiled mode.
            if (waterMrkObject.getRepeat().trim().equalsIgnoreCase("0")) {
                bitmapDrawable.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
            }
            qt8_main_ll.setBackground(bitmapDrawable);
        }
        //Dynamic Watermark implementation end **************

        View questionnumbarline = view.findViewById(R.id.questionmarksline);
        LinearLayout questionnumbmarkstop = view.findViewById(R.id.questionmarksll);

        questionnumbarline.setVisibility(View.VISIBLE);
        questionnumbmarkstop.setVisibility(View.VISIBLE);


        CardView yourComment = (CardView) view.findViewById(R.id.cardYourComment);
        TextView txtYourComment = (TextView) view.findViewById(R.id.txt_yourComment);

        final ImageView img_flag = view.findViewById(R.id.img_QuesFlag);
        if (studentModule.getQuestionFlag() != null &&
                studentModule.getQuestionFlag().equalsIgnoreCase("1")) {
            img_flag.setVisibility(View.VISIBLE);
        }

        int sirNo;
        // When testFlag is "2", flags are keyed by the server's SR_NO. Otherwise they use the
        // 1-based page number. Whichever is chosen here must match the keys stored in
        // flagStatusarray, or an existing flag will not be found.
        if (testFlag.equalsIgnoreCase("2")) {
            String questionNumber = questionObjectArrayList.get(position).getSR_NO();
            if (questionNumber == null || questionNumber.equalsIgnoreCase("")) {
                questionNumber = "0";
            }
            // Integer.valueOf throws NumberFormatException for any non-numeric SR_NO. Only null
            // and empty are mapped to 0 first.
            sirNo = Integer.valueOf(questionNumber);
        } else {
            sirNo = position + 1;
        }

        if (flagStatusarray.contains(String.valueOf(sirNo))) {
            yourComment.setVisibility(View.VISIBLE);
            // flagMsgArray is read at the same index as flagStatusarray, so the two lists must
            // stay parallel, with one message per flagged number, in the same order.
            txtYourComment.setText(flagMsgArray.get(Utils.findIndex(flagStatusarray, String.valueOf(sirNo))));
            img_flag.setImageResource(R.mipmap.img_flaged);
            // An already flagged question cannot be reported again. The listener is removed and
            // clicks are disabled because a recycled view could otherwise keep an old listener.
            img_flag.setOnClickListener(null);
            img_flag.setClickable(false);
        } else {
            yourComment.setVisibility(View.GONE);
            img_flag.setImageResource(R.mipmap.flag_icon);
            final int questionPosition = sirNo;
            img_flag.setOnClickListener(v -> {
                // This keeps the tapped icon in the field so the dialog's result can update that
                // exact view. Only the last tapped page is remembered.
                this.img_flag = img_flag;
                // questionPosition carries sirNo, not the pager position. The pager position is
                // only used to look up TEST_ID.
                openReportDialog(questionObjectArrayList.get(position).getTEST_ID(), questionPosition, yourComment, txtYourComment);
            });
        }

        TextView qnnotxt = (TextView) view.findViewById(R.id.qnnotxt);
        // The counter is 1-based. For example, position 2 of 10 questions shows "3/10".
        qnnotxt.setText((position + 1) + "/" + questionObjectArrayList.size());

        TextView txt_right_marks = (TextView) view.findViewById(R.id.right_marks);
        txt_right_marks.setText(questionObjectArrayList.get(position).getRIGHT_MARKS());
        Utils.setRobotoBoldFont(context, txt_right_marks);

        TextView txt_wrong_marks = (TextView) view.findViewById(R.id.wrong_marks);
        txt_wrong_marks.setText(questionObjectArrayList.get(position).getWRONG_MARKS());
        Utils.setRobotoBoldFont(context, txt_wrong_marks);

        TextView txt_ques_no = (TextView) view.findViewById(R.id.txt_ques_no);
        TextView txt_ques_marks = (TextView) view.findViewById(R.id.txt_ques_marks);
        Utils.setRobotoRegularFont(context, txt_ques_no);
        Utils.setRobotoRegularFont(context, txt_ques_marks);


        LinearLayout crdview_essay = (LinearLayout) view.findViewById(R.id.crdview_essay);

        ClickableWebView essayWebView = (ClickableWebView) view.findViewById(R.id.essaywebview);
        essayWebView.getSettings().setJavaScriptEnabled(true);
        essayWebView.setOnWebViewClickListener(src -> Utils.getImageSource(src, context));

        ClickableWebView questionwebview = (ClickableWebView) view.findViewById(R.id.questionwebview);
        questionwebview.getSettings().setJavaScriptEnabled(true);
        questionwebview.setOnWebViewClickListener(src -> Utils.getImageSource(src, context));

        RelativeLayout ll_option1 = (RelativeLayout) view.findViewById(R.id.ll_option1);
        // The tag is the 1-based page number followed by a fixed suffix. For example, position 2
        // gives "3" + "91081" = "391081". This keeps the tag distinct per page and per option.
        ll_option1.setTag((position + 1) + "" + "91081");
        ll_option1.setVisibility(View.GONE);
        ImageView option1_checkbox = (ImageView) view.findViewById(R.id.option1_checkbox);
        // The checkbox tag starts at 100 for every page.
        option1_checkbox.setTag(100);

        RelativeLayout ll_option2 = (RelativeLayout) view.findViewById(R.id.ll_option2);
        ll_option2.setTag((position + 1) + "" + "91082");
        ll_option2.setVisibility(View.GONE);
        ImageView option2_checkbox = (ImageView) view.findViewById(R.id.option2_checkbox);
        option2_checkbox.setTag(100);

        TextView txt_option1_status = (TextView) view.findViewById(R.id.answerstatus_option1);
        TextView txt_option2_status = (TextView) view.findViewById(R.id.answerstatus_option2);

        ClickableWebView option1_webview = (ClickableWebView) view.findViewById(R.id.option1_webview);
        option1_webview.getSettings().setJavaScriptEnabled(true);
        option1_webview.setOnWebViewClickListener(src -> Utils.getImageSource(src, context));

        ClickableWebView option2_webview = (ClickableWebView) view.findViewById(R.id.option2_webview);
        option2_webview.getSettings().setJavaScriptEnabled(true);
        option2_webview.setOnWebViewClickListener(src -> Utils.getImageSource(src, context));

        // An ESSAY_ID of "0" means there is no linked passage, so the essay card is hidden.
        if (questionObjectArrayList.get(position).getESSAY_ID().equalsIgnoreCase("0")) {
            crdview_essay.setVisibility(View.GONE);
        } else {
            crdview_essay.setVisibility(View.VISIBLE);
            setHtmlinWebView(essayWebView, questionObjectArrayList.get(position).getEASSY_DETAILS());
        }

        setHtmlinWebView(questionwebview, questionObjectArrayList.get(position).getQUESTION_TEXT());


        // Each option row starts as GONE and is shown only when its text is non-empty. An empty
        // OPT1 or OPT2 leaves that row hidden with no result styling.
        if (!questionObjectArrayList.get(position).getOPT1().isEmpty()) {
            setHtmlinWebView(option1_webview, questionObjectArrayList.get(position).getOPT1());
            ll_option1.setVisibility(View.VISIBLE);
            // Option 1 stands for "true" and option 2 for "false". Both CORRECT_ANSWER and the
            // stored response are compared to those words without regard to case.
            if (questionObjectArrayList.get(position).getCORRECT_ANSWER().toLowerCase().equalsIgnoreCase("true") &&
                    responsearray.get(position).toLowerCase().equalsIgnoreCase("true")) {

                if (Build.VERSION.SDK_INT<16)
                    ll_option1.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.solution_border_green_selected));
                else
                    ll_option1.setBackground(context.getResources().getDrawable(R.drawable.solution_border_green_selected));

                option1_checkbox.setImageResource(R.mipmap.radio_button_green_selected);
                txt_option1_status.setText("My Answer");
                txt_option1_status.setBackgroundColor(context.getResources().getColor(R.color.colorSignInbtn));
            } else if (questionObjectArrayList.get(position).getCORRECT_ANSWER().toLowerCase().equalsIgnoreCase("true")) {


                if (Build.VERSION.SDK_INT<16)
                    ll_option1.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.solution_border_green_selected));
                else
                    ll_option1.setBackground(context.getResources().getDrawable(R.drawable.solution_border_green_selected));


                option1_checkbox.setImageResource(R.mipmap.radio_button_gray);
                txt_option1_status.setText("Correct Answer");
                txt_option1_status.setBackgroundColor(context.getResources().getColor(R.color.colorSignInbtn));
            } else if (responsearray.get(position).toLowerCase().equalsIgnoreCase("true")) {


                if (Build.VERSION.SDK_INT<16)
                    ll_option1.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.solution_border_red_selected));
                else
                    ll_option1.setBackground(context.getResources().getDrawable(R.drawable.solution_border_red_selected));

                option1_checkbox.setImageResource(R.mipmap.radio_button_red_selected);
                txt_option1_status.setText("My Answer");
                txt_option1_status.setBackgroundColor(context.getResources().getColor(R.color.red));

            } else {

                if (Build.VERSION.SDK_INT<16)
                    ll_option1.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.question_border));
                else
                    ll_option1.setBackground(context.getResources().getDrawable(R.drawable.question_border));

                option1_checkbox.setImageResource(R.mipmap.radio_button_gray);
                // Only the label is hidden here. The row stays visible with a neutral border.
                txt_option1_status.setVisibility(View.GONE);
            }

        }

        if (!questionObjectArrayList.get(position).getOPT2().isEmpty()) {
            setHtmlinWebView(option2_webview, questionObjectArrayList.get(position).getOPT2());
            ll_option2.setVisibility(View.VISIBLE);
            // This mirrors the option 1 logic with "false" as the option's value.
            if (questionObjectArrayList.get(position).getCORRECT_ANSWER().toLowerCase().equalsIgnoreCase("false") &&
                    responsearray.get(position).toLowerCase().equalsIgnoreCase("false")) {

                if (Build.VERSION.SDK_INT<16)
                    ll_option2.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.solution_border_green_selected));
                else
                    ll_option2.setBackground(context.getResources().getDrawable(R.drawable.solution_border_green_selected));
                option2_checkbox.setImageResource(R.mipmap.radio_button_green_selected);
                txt_option2_status.setText("My Answer");
                txt_option2_status.setBackgroundColor(context.getResources().getColor(R.color.colorSignInbtn));
            } else if (questionObjectArrayList.get(position).getCORRECT_ANSWER().toLowerCase().equalsIgnoreCase("false")) {

                if (Build.VERSION.SDK_INT<16)
                    ll_option2.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.solution_border_green_selected));
                else
                    ll_option2.setBackground(context.getResources().getDrawable(R.drawable.solution_border_green_selected));


                option2_checkbox.setImageResource(R.mipmap.radio_button_gray);
                txt_option2_status.setText("Correct Answer");
                txt_option2_status.setBackgroundColor(context.getResources().getColor(R.color.colorSignInbtn));
            } else if (responsearray.get(position).toLowerCase().equalsIgnoreCase("false")) {


                if (Build.VERSION.SDK_INT<16)
                    ll_option2.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.solution_border_red_selected));
                else
                    ll_option2.setBackground(context.getResources().getDrawable(R.drawable.solution_border_red_selected));


                option2_checkbox.setImageResource(R.mipmap.radio_button_red_selected);
                txt_option2_status.setText("My Answer");
                txt_option2_status.setBackgroundColor(context.getResources().getColor(R.color.red));
            } else {

                if (Build.VERSION.SDK_INT<16)
                    ll_option2.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.question_border));
                else
                    ll_option2.setBackground(context.getResources().getDrawable(R.drawable.question_border));

                option2_checkbox.setImageResource(R.mipmap.radio_button_gray);
                txt_option2_status.setVisibility(View.GONE);
            }

        }

        TextView tv_solution = view.findViewById(R.id.tv_solution);
        Utils.setRobotoMediumFont(context, tv_solution);


        // The text is trimmed before checking, so a blank or whitespace-only solution displays
        // "-NA-". solutionDetailArray must have an entry at position.
        String solution = solutionDetailArray.get(position).trim();
        if (solution == null || solution.length() == 0 || solution.equalsIgnoreCase("") || solution.isEmpty()) {
            solution = "-NA-";
        }

        ClickableWebView wv_solution = view.findViewById(R.id.wv_solution);
        wv_solution.getSettings().setJavaScriptEnabled(true);
        // A transparent background lets the page background, including any watermark, show through
        // the solution.
        wv_solution.setBackgroundColor(Color.TRANSPARENT);
        wv_solution.setOnWebViewClickListener(src -> Utils.getImageSource(src, context));
        setHtmlinWebView(wv_solution, solution);

        ImageView videoImg = view.findViewById(R.id.videoimg);
        // A null or empty video list hides the button on every page. A non-empty list must have an
        // entry at every position.
        if (solutionDetailVideoArray != null && !solutionDetailVideoArray.isEmpty()) {
            String solution_video = solutionDetailVideoArray.get(position).trim();
            if (!solution_video.isEmpty() && solution_video.length() != 0 && !solution_video.equalsIgnoreCase("") && solution_video != null) {
                videoImg.setVisibility(View.VISIBLE);
                // The button is shown only for a non-blank URL after trimming.
                videoImg.setOnClickListener(v -> playVideo(solution_video));
            } else {
                videoImg.setVisibility(View.GONE);
            }
        } else {
            videoImg.setVisibility(View.GONE);
        }

        ((ViewPager) container).addView(view);
        return view;

    }

}
