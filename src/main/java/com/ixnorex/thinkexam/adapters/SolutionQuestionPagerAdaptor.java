package com.ixnorex.thinkexam.adapters;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.text.TextUtils;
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

import com.ahmadnemati.clickablewebview.ClickableWebView;
import com.ixnorex.thinkexam.R;
import com.ixnorex.thinkexam.helper.AppPreferenceManager;
import com.ixnorex.thinkexam.helper.Utils;
import com.ixnorex.thinkexam.pojos.InstituteUrlResponse;
import com.ixnorex.thinkexam.pojos.QuestionObject;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Pager adapter that displays questions together with their solutions.
 */
public class SolutionQuestionPagerAdaptor extends PagerAdapter {

    /**
     * The context is used for inflating views, reading preferences and resolving resources, so it
     * must outlive every page this adapter creates.
     */
    Context context;
    /**
     * One entry per question position, taken from the "#"-separated response string; position N of
     * the pager reads entry N.
     */
    private List<String> responsearray = new ArrayList<String>();
    /**
     * Per-question status list from the "#"-separated quesStatus string, in the same position
     * order as responsearray.
     */
    private List<String> quesStatusarray = new ArrayList<String>();
    private String attemptCount = "";

    private ImageView img_flag;

    ArrayList<QuestionObject> questionObjectArrayList;
    private ArrayList<String> solutionDetailArray;
    private ArrayList<String> solutionDetailVideoArray;
    private JSONObject subjectiveResponse;

    private InstituteUrlResponse.StudentModule studentModule;
    private String testFlag = "";

    /**
     * Question numbers already flagged, as strings; the entry at index i pairs with the message at
     * index i of flagMsgArray.
     */
    private ArrayList<String> flagStatusarray = new ArrayList<String>();
    private ArrayList<String> flagMsgArray = new ArrayList<String>();


    //constructor
    public SolutionQuestionPagerAdaptor(Context context, String result, ArrayList<QuestionObject> questionObjectArrayList,
                                        ArrayList<String> solutionDetailArray, ArrayList<String> solutionDetailVideoArray,String attemptCount) {
        // Position lookups index solutionDetailArray and the answer lists by pager position, so
        // each needs at least as many entries as questionObjectArrayList.
        this.context = context;
        this.questionObjectArrayList = questionObjectArrayList;
        this.solutionDetailArray = solutionDetailArray;
        this.solutionDetailVideoArray = solutionDetailVideoArray;
        this.attemptCount = attemptCount;
        // Any missing key throws JSONException, which is only logged; lists not yet filled stay
        // empty and testFlag stays "", so question numbers then fall back to position + 1.
        try {
            JSONObject jsonObject1 = new JSONObject(result);
            String response = jsonObject1.getJSONObject("studentResponse").getJSONObject("data").getString("response");
            String quesStatus = jsonObject1.getJSONObject("studentResponse").getJSONObject("data").getString("quesStatus");
            String flag = jsonObject1.getJSONObject("questionFlagData").getString("questionFlag");
            String flagMsgs = null;
            // flagMsgsForMbl is optional; without it parts3 stays an empty array, and flagMsgArray
            // stays empty.
            if (jsonObject1.getJSONObject("questionFlagData").has("flagMsgsForMbl")) {
                flagMsgs = jsonObject1.getJSONObject("questionFlagData").getString("flagMsgsForMbl");
            }
            testFlag = jsonObject1.getJSONObject("testInformation").getJSONObject("data").getString("testFlag");
            subjectiveResponse = jsonObject1.getJSONObject("subjectiveResponse");

            //Studentmodule
            studentModule = AppPreferenceManager.getInstance(this.context).getStudentModuleObject("studentModule");

            responsearray.clear();
            quesStatusarray.clear();
            flagStatusarray.clear();
            flagMsgArray.clear();
            // For example, a response of "a#c#b" gives ["a", "c", "b"], so question 2 (position 1)
            // has the answer "c".
            String parts[] = response.split("#");
            String parts1[] = quesStatus.split("#");
            String parts2[] = flag.split(",");
            String parts3[] = new String[0];
            if (flagMsgs != null) {
                // The messages are separated by the literal three characters "$#$"; the pattern
                // escapes "$" because it is a regex metacharacter.
                parts3 = flagMsgs.split("\\$#\\$");
            }
            // Arrays.asList returns a fixed-size view of the array, so elements of these two lists
            // can be replaced but none can be added or removed.
            responsearray = Arrays.asList(parts);
            quesStatusarray = Arrays.asList(parts1);
            // The flag lists are filled with addAll rather than replaced, so they keep the
            // resizable ArrayList type they were declared with.
            flagStatusarray.addAll(Arrays.asList(parts2));
            flagMsgArray.addAll(Arrays.asList(parts3));


        } catch (JSONException e) {
            e.printStackTrace();
        }

    }



    @Override
    public int getCount() {
        // The page count follows the question list, not the parsed answer lists, so those lists
        // can be shorter than the number of pages.
        return questionObjectArrayList.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The question type is compared as a string code; any code not listed here makes this
        // method return null instead of a page view.
        if (questionObjectArrayList.get(position).getQUESTION_TYPE().equalsIgnoreCase("7")) {
            return multipleChoice_7_View(container, position);
        } else if (questionObjectArrayList.get(position).getQUESTION_TYPE().equalsIgnoreCase("5")) {
            return multipleResponse_5_View(container, position);
        } else if (questionObjectArrayList.get(position).getQUESTION_TYPE().equalsIgnoreCase("8")) {
            return TrueFalse_8_View(container, position);
        } else if (questionObjectArrayList.get(position).getQUESTION_TYPE().equalsIgnoreCase("2")) {
            return FillInTheBlanks_2_View(container, position);
        } else if (questionObjectArrayList.get(position).getQUESTION_TYPE().equalsIgnoreCase("4")) {
            return MatchFollowing_4_View(container, position);
        } else if (questionObjectArrayList.get(position).getQUESTION_TYPE().equalsIgnoreCase("3")) {
            return MatchMatrix_3_View(container, position);
        } else if (questionObjectArrayList.get(position).getQUESTION_TYPE().equalsIgnoreCase("9")) {
            return SingleDigit_9_View(container, position);
        } else if (questionObjectArrayList.get(position).getQUESTION_TYPE().equalsIgnoreCase("10")) {
            return SubjectiveType_10_View(container, position);
        }
        return null;
    }

    //QT7
    public View multipleChoice_7_View(ViewGroup container, int position) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.solution_viewpager_items_qt7, container, false);
        //watermark
        InstituteUrlResponse.waterMrkObject waterMrkObject = AppPreferenceManager.getInstance(context).getWaterMarkObject("watermark_key");
        // The watermark is drawn only when publish is "1"; the image is read from preferences as
        // Base64 text, and flag 0 is Base64.DEFAULT.
        if (waterMrkObject.getPublish().trim().equalsIgnoreCase("1")) {
            LinearLayout qt7MainLl = (LinearLayout) view.findViewById(R.id.qt7_main_ll);
            String encoded = AppPreferenceManager.getInstance(context).getString("watermarkBase64Image", "");
            byte[] bytes = Base64.decode(encoded, 0);
            Bitmap bmp = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
            BitmapDrawable drawableBackground = new BitmapDrawable(bmp);
            // A repeat value of "0" tiles the bitmap across the whole layout; any other value
            // leaves a single bitmap as the background.
            if (waterMrkObject.getRepeat().trim().equalsIgnoreCase("0")) {
                drawableBackground.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
            }
            qt7MainLl.setBackground(drawableBackground);
        }
        View marksline = (View) view.findViewById(R.id.questionmarksline);
        LinearLayout questionmarksll = (LinearLayout) view.findViewById(R.id.questionmarksll);
        marksline.setVisibility(View.VISIBLE);
        questionmarksll.setVisibility(View.VISIBLE);
        //for Question Flag
        CardView cardYourComment = (CardView) view.findViewById(R.id.cardYourComment);
        TextView txtYourComment = (TextView) view.findViewById(R.id.txt_yourComment);

        ImageView imgQuesFlag = (ImageView) view.findViewById(R.id.img_QuesFlag);
        // The flag icon is shown only when the student module enables it with "1"; a null setting
        // keeps the layout's default visibility.
        if (studentModule.getQuestionFlag() != null) {
            if (studentModule.getQuestionFlag().equalsIgnoreCase("1")) {
                imgQuesFlag.setVisibility(View.VISIBLE);
            }
        }

        int questionNo;
        // With testFlag "2" the question number comes from SR_NO, with null or empty mapped to 0;
        // otherwise it is the 1-based position, so position 0 becomes question 1.
        if (testFlag.equalsIgnoreCase("2")) {
            String srNo = questionObjectArrayList.get(position).getSR_NO();
            questionNo = Integer.valueOf(srNo == null || srNo.equalsIgnoreCase("") ? "0" : srNo);
        }else{
            questionNo = position + 1;
        }

       // The match is an exact string match, so "3" in the flag list marks question 3 but " 3"
       // does not.
       if (flagStatusarray.contains(String.valueOf(questionNo))) {
            cardYourComment.setVisibility(View.VISIBLE);
            // The message shown is the one at the same index as the question number in the flag
            // list.
            txtYourComment.setText(flagMsgArray.get(Utils.findIndex(flagStatusarray, String.valueOf(questionNo))));
            imgQuesFlag.setImageResource(R.mipmap.img_flaged);
            // An already flagged question cannot be flagged again, so the click handler is
            // removed.
            imgQuesFlag.setOnClickListener(null);
            imgQuesFlag.setClickable(false);
        } else {
            cardYourComment.setVisibility(View.GONE);
            imgQuesFlag.setImageResource(R.mipmap.flag_icon);
            imgQuesFlag.setOnClickListener((view1 -> {
                // The clicked icon is kept in a field so the report dialog can update this page's
                // flag image afterwards.
                img_flag = imgQuesFlag;
                openReportDialog(questionObjectArrayList.get(position).getTEST_ID(),questionNo,cardYourComment,txtYourComment);
            }));
        }

        TextView tv_questionCount = (TextView) view.findViewById(R.id.qnnotxt);
        // The counter always uses the 1-based position, even when the question number comes from
        // SR_NO.
        tv_questionCount.setText((position + 1) + "/" + questionObjectArrayList.size());
        TextView txt_ques_no = (TextView) view.findViewById(R.id.txt_ques_no);
        TextView txt_ques_marks = (TextView) view.findViewById(R.id.txt_ques_marks);
        Utils.setRobotoRegularFont(context, txt_ques_no);
        Utils.setRobotoRegularFont(context, txt_ques_marks);
        TextView right_marks = (TextView) view.findViewById(R.id.right_marks);
        right_marks.setText(questionObjectArrayList.get(position).getRIGHT_MARKS());
        Utils.setRobotoBoldFont(context, right_marks);
        TextView wrong_marks = (TextView) view.findViewById(R.id.wrong_marks);
        wrong_marks.setText(questionObjectArrayList.get(position).getWRONG_MARKS());
        Utils.setRobotoBoldFont(context, wrong_marks);
        //Essay details
        LinearLayout crdview_essay = (LinearLayout) view.findViewById(R.id.crdview_essay);
        ClickableWebView essayvebview = (ClickableWebView) view.findViewById(R.id.essaywebview);
        essayvebview.getSettings().setJavaScriptEnabled(true);
        essayvebview.setOnWebViewClickListener(url -> Utils.getImageSource(url, context));
        ClickableWebView questionTextWebView = (ClickableWebView) view.findViewById(R.id.questionwebview);
        questionTextWebView.getSettings().setJavaScriptEnabled(true);
        questionTextWebView.setOnWebViewClickListener(url -> Utils.getImageSource(url, context));
        String tag = "";
        RelativeLayout ll_option1 = (RelativeLayout) view.findViewById(R.id.ll_option1);
        // The tag is the 1-based position followed by "9108" and the option index; for example,
        // position 0 and option 1 give "191081", and position 11 and option 3 give "1291083".
        tag = String.valueOf(position + 1) + "91081";
        ll_option1.setTag(tag);
        // Every option starts hidden and is shown further down only when its text is non-empty, so
        // questions with fewer than eight options show no blank rows.
        ll_option1.setVisibility(View.GONE);
        RelativeLayout ll_option2 = (RelativeLayout) view.findViewById(R.id.ll_option2);
        tag = String.valueOf(position + 1) + "91082";
        ll_option2.setTag(tag);
        ll_option2.setVisibility(View.GONE);
        RelativeLayout ll_option3 = (RelativeLayout) view.findViewById(R.id.ll_option3);
        tag = String.valueOf(position + 1) + "91083";
        ll_option3.setTag(tag);
        ll_option3.setVisibility(View.GONE);
        RelativeLayout ll_option4 = (RelativeLayout) view.findViewById(R.id.ll_option4);
        tag = String.valueOf(position + 1) + "91084";
        ll_option4.setTag(tag);
        ll_option4.setVisibility(View.GONE);
        RelativeLayout ll_option5 = (RelativeLayout) view.findViewById(R.id.ll_option5);
        tag = String.valueOf(position + 1) + "91085";
        ll_option5.setTag(tag);
        ll_option5.setVisibility(View.GONE);
        RelativeLayout ll_option6 = (RelativeLayout) view.findViewById(R.id.ll_option6);
        tag = String.valueOf(position + 1) + "91086";
        ll_option6.setTag(tag);
        ll_option6.setVisibility(View.GONE);
        RelativeLayout ll_option7 = (RelativeLayout) view.findViewById(R.id.ll_option7);
        tag = String.valueOf(position + 1) + "91087";
        ll_option7.setTag(tag);
        ll_option7.setVisibility(View.GONE);
        RelativeLayout ll_option8 = (RelativeLayout) view.findViewById(R.id.ll_option8);
        tag = String.valueOf(position + 1) + "91088";
        ll_option8.setTag(tag);
        ll_option8.setVisibility(View.GONE);

        //answer status labels of the options
        TextView txt_answerStatusA = (TextView) view.findViewById(R.id.answerstatus_option1);
        TextView txt_answerStatusB = (TextView) view.findViewById(R.id.answerstatus_option2);
        TextView txt_answerStatusC = (TextView) view.findViewById(R.id.answerstatus_option3);
        TextView txt_answerStatusD = (TextView) view.findViewById(R.id.answerstatus_option4);
        TextView txt_answerStatusE = (TextView) view.findViewById(R.id.answerstatus_option5);
        TextView txt_answerStatusF = (TextView) view.findViewById(R.id.answerstatus_option6);
        TextView txt_answerStatusG = (TextView) view.findViewById(R.id.answerstatus_option7);
        TextView txt_answerStatusH = (TextView) view.findViewById(R.id.answerstatus_option8);

        ClickableWebView option1Webview = (ClickableWebView) view.findViewById(R.id.option1_webview);
        option1Webview.getSettings().setJavaScriptEnabled(true);
        option1Webview.setOnWebViewClickListener(url -> Utils.getImageSource(url, context));


        ClickableWebView option2Webview = (ClickableWebView) view.findViewById(R.id.option2_webview);
        option2Webview.getSettings().setJavaScriptEnabled(true);
        option2Webview.setOnWebViewClickListener(url -> Utils.getImageSource(url, context));
        ClickableWebView option3Webview = (ClickableWebView) view.findViewById(R.id.option3_webview);
        option3Webview.getSettings().setJavaScriptEnabled(true);
        option3Webview.setOnWebViewClickListener(url -> Utils.getImageSource(url, context));
        ClickableWebView option4Webview = (ClickableWebView) view.findViewById(R.id.option4_webview);
        option4Webview.getSettings().setJavaScriptEnabled(true);
        option4Webview.setOnWebViewClickListener(url -> Utils.getImageSource(url, context));
        ClickableWebView option5Webview = (ClickableWebView) view.findViewById(R.id.option5_webview);
        option5Webview.getSettings().setJavaScriptEnabled(true);
        option5Webview.setOnWebViewClickListener(url -> Utils.getImageSource(url, context));
        ClickableWebView option6Webview = (ClickableWebView) view.findViewById(R.id.option6_webview);
        option6Webview.getSettings().setJavaScriptEnabled(true);
        option6Webview.setOnWebViewClickListener(url -> Utils.getImageSource(url, context));
        ClickableWebView option7Webview = (ClickableWebView) view.findViewById(R.id.option7_webview);
        option7Webview.getSettings().setJavaScriptEnabled(true);
        option7Webview.setOnWebViewClickListener(url -> Utils.getImageSource(url, context));
        ClickableWebView option8Webview = (ClickableWebView) view.findViewById(R.id.option8_webview);
        option8Webview.getSettings().setJavaScriptEnabled(true);
        option8Webview.setOnWebViewClickListener(url -> Utils.getImageSource(url, context));

        //for essay details
        if (questionObjectArrayList.get(position).getESSAY_ID().equalsIgnoreCase("0")) {
            crdview_essay.setVisibility(View.GONE);
        } else {
            crdview_essay.setVisibility(View.VISIBLE);
            setHtmlinWebView(essayvebview, questionObjectArrayList.get(position).getEASSY_DETAILS());
        }

        setHtmlinWebView(questionTextWebView, questionObjectArrayList.get(position).getQUESTION_TEXT());
        // An option is styled only after its row is made visible, and only for non-empty options,
        // so hidden rows never get an answer label.
        if (!questionObjectArrayList.get(position).getOPT1().isEmpty()) {
            setHtmlinWebView(option1Webview, questionObjectArrayList.get(position).getOPT1());
            ll_option1.setVisibility(View.VISIBLE);
            multipleChoiceSelectedOptions("a", ll_option1, position, txt_answerStatusA);
        }
        if (!questionObjectArrayList.get(position).getOPT2().isEmpty()) {
            setHtmlinWebView(option2Webview, questionObjectArrayList.get(position).getOPT2());
            ll_option2.setVisibility(View.VISIBLE);
            multipleChoiceSelectedOptions("b", ll_option2, position, txt_answerStatusB);
        }
        if (!questionObjectArrayList.get(position).getOPT3().isEmpty()) {
            setHtmlinWebView(option3Webview, questionObjectArrayList.get(position).getOPT3());
            ll_option3.setVisibility(View.VISIBLE);
            multipleChoiceSelectedOptions("c", ll_option3, position, txt_answerStatusC);
        }
        if (!questionObjectArrayList.get(position).getOPT4().isEmpty()) {
            setHtmlinWebView(option4Webview, questionObjectArrayList.get(position).getOPT4());
            ll_option4.setVisibility(View.VISIBLE);
            multipleChoiceSelectedOptions("d", ll_option4, position, txt_answerStatusD);
        }
        if (!questionObjectArrayList.get(position).getOPT5().isEmpty()) {
            setHtmlinWebView(option5Webview, questionObjectArrayList.get(position).getOPT5());
            ll_option5.setVisibility(View.VISIBLE);
            multipleChoiceSelectedOptions("e", ll_option5, position, txt_answerStatusE);
        }
        if (!questionObjectArrayList.get(position).getOPT6().isEmpty()) {
            setHtmlinWebView(option6Webview, questionObjectArrayList.get(position).getOPT6());
            ll_option6.setVisibility(View.VISIBLE);
            multipleChoiceSelectedOptions("f", ll_option6, position, txt_answerStatusF);
        }
        if (!questionObjectArrayList.get(position).getOPT7().isEmpty()) {
            setHtmlinWebView(option7Webview, questionObjectArrayList.get(position).getOPT7());
            ll_option7.setVisibility(View.VISIBLE);
            multipleChoiceSelectedOptions("g", ll_option7, position, txt_answerStatusG);
        }
        if (!questionObjectArrayList.get(position).getOPT8().isEmpty()) {
            setHtmlinWebView(option8Webview, questionObjectArrayList.get(position).getOPT8());
            ll_option8.setVisibility(View.VISIBLE);
            multipleChoiceSelectedOptions("h", ll_option8, position, txt_answerStatusH);
        }
        //for solution
        TextView tv_solution = (TextView) view.findViewById(R.id.tv_solution);
        Utils.setRobotoMediumFont(context, tv_solution);
        // The solution text is trimmed first, so text that is only whitespace also falls back to
        // "-NA-".
        String solutionText = solutionDetailArray.get(position).trim();
        //if no solution
        if (solutionText == null || TextUtils.isEmpty(solutionText)) {
            solutionText = "-NA-";
        }
        ClickableWebView solutionWebView = (ClickableWebView) view.findViewById(R.id.wv_solution);
        solutionWebView.getSettings().setJavaScriptEnabled(true);
        solutionWebView.setOnWebViewClickListener(url -> Utils.getImageSource(url, context));
        // A transparent web view lets the page background, including any watermark, show through
        // behind the solution.
        solutionWebView.setBackgroundColor(Color.TRANSPARENT);
        setHtmlinWebView(solutionWebView, solutionText);

        //for video solution
        ImageView videoImg = (ImageView) view.findViewById(R.id.videoimg);
        // The video list may be null or empty for the whole test; in that case no page shows the
        // video icon.
        if (solutionDetailVideoArray != null && !solutionDetailVideoArray.isEmpty()) {
            // The URL is final so the click lambda can capture it.
            final String videoUrl = solutionDetailVideoArray.get(position).trim();
            //if no video solution
            if (videoUrl == null || TextUtils.isEmpty(videoUrl)) {
                videoImg.setVisibility(View.GONE);
            } else {
                videoImg.setVisibility(View.VISIBLE);
                videoImg.setOnClickListener(v -> playVideo(videoUrl));
            }
        }else{
            videoImg.setVisibility(View.GONE);
        }
        // The view is added to the container and returned, which the pager needs in order to match
        // it to its page later.
        container.addView(view);
        return view;
    }


    /**
     * This styles one option row from the student's response and the correct answer, compared
     * without regard to case. The branches run in order, so an option that is both chosen and
     * correct is labelled "My Answer" in green rather than "Correct Answer". Any exception, such
     * as a position missing from responsearray, is only logged and leaves the row with its layout
     * defaults.
     */
    private void multipleChoiceSelectedOptions(String option, RelativeLayout layout, int position, TextView answerStatus) {
        try {
            //selected option is the correct answer
            if (option.toLowerCase().equalsIgnoreCase(responsearray.get(position).toLowerCase()) &&
                    option.toLowerCase().equalsIgnoreCase(questionObjectArrayList.get(position).getCORRECT_ANSWER().toLowerCase())) {

                // setBackground exists only from API 16, so older devices use
                // setBackgroundDrawable instead.
                if (Build.VERSION.SDK_INT < 16) {
                    layout.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.solution_border_green_selected));
                } else {
                    layout.setBackground(context.getResources().getDrawable(R.drawable.solution_border_green_selected));
                }
                answerStatus.setText("My Answer");
                answerStatus.setBackgroundColor(context.getResources().getColor(R.color.colorSignInbtn));

            } else if (option.toLowerCase().equalsIgnoreCase(questionObjectArrayList.get(position).getCORRECT_ANSWER().toLowerCase())) {
                if (Build.VERSION.SDK_INT < 16) {
                    layout.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.solution_border_green_selected));
                } else {
                    layout.setBackground(context.getResources().getDrawable(R.drawable.solution_border_green_selected));
                }
                answerStatus.setText("Correct Answer");
                answerStatus.setBackgroundColor(context.getResources().getColor(R.color.colorSignInbtn));
            }
            //selected option is a wrong answer
            else if (!responsearray.get(position).toLowerCase().equalsIgnoreCase(questionObjectArrayList.get(position).getCORRECT_ANSWER().toLowerCase())
                    && responsearray.get(position).toLowerCase().equalsIgnoreCase(option.toLowerCase())) {
                if (Build.VERSION.SDK_INT < 16) {
                    layout.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.solution_border_red_selected));
                } else {
                    layout.setBackground(context.getResources().getDrawable(R.drawable.solution_border_red_selected));
                }
                answerStatus.setText("My Answer");
                answerStatus.setBackgroundColor(context.getResources().getColor(R.color.red));
            } else {
                if (Build.VERSION.SDK_INT < 16) {
                    layout.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.question_border));
                } else {
                    layout.setBackground(context.getResources().getDrawable(R.drawable.question_border));
                }
                // Options that are neither chosen nor correct show the plain border and no status
                // label.
                answerStatus.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
