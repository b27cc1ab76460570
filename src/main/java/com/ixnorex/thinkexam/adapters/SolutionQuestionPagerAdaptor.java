/*
 * Builds one read-only solution page per question for a ViewPager, choosing a layout and a filling
 * routine from each question's QUESTION_TYPE. The constructor parses one JSON result into
 * per-position lists of the student's responses and statuses, plus parallel lists of already
 * flagged question numbers and their messages, and every page builder reads these lists by page
 * position. Each page shows an optional watermark, the marks, the question and its options in web
 * views coloured by comparing the response with CORRECT_ANSWER, then the HTML solution and an
 * optional video button. Tapping an unflagged flag icon records that icon in a shared field and
 * opens a report dialog. A successful insertFlag call then updates the icon and appends to the
 * flag lists, so pages built later show the flag.
 */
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
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.Display;
import android.widget.EditText;
import androidx.core.hardware.display.DisplayManagerCompat;
import androidx.viewpager.widget.ViewPager;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.ixnorex.thinkexam.activities.Remote_PDF_Activity;
import android.widget.ScrollView;
import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Window;
import android.widget.Button;
import androidx.annotation.NonNull;
import com.ixnorex.thinkexam.activities.NoInternetActivity;
import com.ixnorex.thinkexam.activities.SolutionReportPager;
import com.ixnorex.thinkexam.activities.VideoPlayerActivity;
import com.ixnorex.thinkexam.helper.ThinkSaasServices;
import com.ixnorex.thinkexam.pojos.InsertFlagPojo;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Pager adapter that displays questions together with their solutions.
 */
public class SolutionQuestionPagerAdaptor extends PagerAdapter {

    /**
     * Used to inflate layouts, read resources and preferences, and start activities.
     * callInsertFlag casts it to SolutionReportPager, so flag reporting works only when the
     * adapter is created from that activity.
     */
    Context context;
    /**
     * The student's responses, one entry per page position, cut from the '#'-separated response
     * string. The constructor replaces this list with a fixed-size list view of the split array,
     * and the builders only read it.
     */
    private List<String> responsearray = new ArrayList<String>();
    /**
     * Per-position status letters cut from quesStatus in the same way as the responses. Only the
     * fill-in-the-blanks builder reads them, comparing them with "r" and "w".
     */
    private List<String> quesStatusarray = new ArrayList<String>();
    /**
     * Passed through unchanged as the attemptNumber field of each flag report built in
     * openReportDialog.
     */
    private String attemptCount = "";

    /**
     * The flag icon of the page whose flag was tapped last. Each click listener sets it just
     * before calling openReportDialog, so that callInsertFlag, which receives no icon, can mark
     * the right icon once the server accepts the report. Several builders declare a local variable
     * with the same name, which is why their listeners write this.img_flag.
     */
    private ImageView img_flag;

    /**
     * Questions in page order. Its size is the page count, and the response, status, solution and
     * video lists are all indexed by the same position.
     */
    ArrayList<QuestionObject> questionObjectArrayList;
    /**
     * HTML solution text for each position. The builders show -NA- in the solution web view when
     * the entry is empty.
     */
    private ArrayList<String> solutionDetailArray;
    /**
     * Video link for each position. It may be null or empty as a whole, or blank for a single
     * position, and in each of these cases the page hides its video button.
     */
    private ArrayList<String> solutionDetailVideoArray;
    /**
     * The subjectiveResponse object of the result. Only the subjective page reads it, through its
     * status field and its data entries keyed s1, s2 and so on by page number.
     */
    private JSONObject subjectiveResponse;

    /**
     * Loaded from saved preferences in the constructor. A questionFlag value of "1" makes the flag
     * icon visible on each page.
     */
    private InstituteUrlResponse.StudentModule studentModule;
    /**
     * Read from testInformation.data. The value "2" makes the builders number questions by SR_NO
     * for flag lookup and reporting; any other value numbers them by position + 1.
     */
    private String testFlag = "";

    /**
     * Numbers of the questions already flagged, kept as strings. It stays a growable ArrayList
     * because callInsertFlag appends to it after a successful report.
     */
    private ArrayList<String> flagStatusarray = new ArrayList<String>();
    /**
     * The flag message for each entry of flagStatusarray at the same index. The constructor pads
     * it with empty strings so that both lists have equal length.
     */
    private ArrayList<String> flagMsgArray = new ArrayList<String>();


    //constructor
    public SolutionQuestionPagerAdaptor(Context context, String result, ArrayList<QuestionObject> questionObjectArrayList,
                                        ArrayList<String> solutionDetailArray, ArrayList<String> solutionDetailVideoArray,String attemptCount) {
        // Keeps references to the lists it is given, then parses result. The expected keys are
        // studentResponse.data.response and .quesStatus, questionFlagData.questionFlag with an
        // optional flagMsgsForMbl, testInformation.data.testFlag, and subjectiveResponse. A
        // JSONException at any key is printed and ends parsing at that point, so every field
        // assigned after the failing key keeps its initial value.
        this.context = context;
        this.questionObjectArrayList = questionObjectArrayList;
        this.solutionDetailArray = solutionDetailArray;
        this.solutionDetailVideoArray = solutionDetailVideoArray;
        this.attemptCount = attemptCount;
        try {
            JSONObject jsonObject1 = new JSONObject(result);
            // Each '#'-separated segment belongs to the question at the same position. For
            // example, "b#ac#x" gives "b" at position 0, "ac" at position 1 and "x" at position 2.
            String response = jsonObject1.getJSONObject("studentResponse").getJSONObject("data").getString("response");
            String quesStatus = jsonObject1.getJSONObject("studentResponse").getJSONObject("data").getString("quesStatus");
            // questionFlag is a comma-separated list of the question numbers already flagged, such
            // as "3,7". The builders compare these with the number computed from SR_NO or from
            // position + 1.
            String flag = jsonObject1.getJSONObject("questionFlagData").getString("questionFlag");
            String flagMsgs = null;
            // flagMsgsForMbl is optional; without it parts3 stays an empty array, and flagMsgArray
            // gets an empty message for each flag.
            if (jsonObject1.getJSONObject("questionFlagData").has("flagMsgsForMbl")) {
                flagMsgs = jsonObject1.getJSONObject("questionFlagData").getString("flagMsgsForMbl");
            }
            // Read after the flag data, so a missing flag key leaves testFlag as an empty string.
            // In that case the pages number their questions by position.
            testFlag = jsonObject1.getJSONObject("testInformation").getJSONObject("data").getString("testFlag");
            subjectiveResponse = jsonObject1.getJSONObject("subjectiveResponse");

            //Studentmodule
            studentModule = AppPreferenceManager.getInstance(this.context).getStudentModuleObject("studentModule");

            // Clearing comes before the refill. The two status lists are then replaced outright,
            // while the two flag lists are refilled in place.
            responsearray.clear();
            quesStatusarray.clear();
            flagStatusarray.clear();
            flagMsgArray.clear();
            // A limit of -1 keeps trailing empty segments, so "a#b#" yields three entries and the
            // last question keeps its own slot. Without the limit the entries for trailing
            // unanswered questions would disappear and the list would be shorter than the page
            // count.
            String parts[] = response.split("#", -1);
            String parts1[] = quesStatus.split("#", -1);
            // Without a limit, split drops trailing empty strings, so "3,7," gives ["3","7"]. An
            // empty questionFlag gives a single empty string, and no String.valueOf of an int can
            // equal it, so no page matches it.
            String parts2[] = flag.split(",");
            String parts3[] = new String[0];
            if (flagMsgs != null) {
                // The regex matches the literal three-character separator $#$. For example,
                // "blurred image$#$typo" gives two messages, which are paired by index with the
                // flagged numbers.
                parts3 = flagMsgs.split("\\$#\\$");
            }
            // Arrays.asList wraps each array as a fixed-size list. That is enough here because
            // these two lists are only read afterwards.
            responsearray = Arrays.asList(parts);
            quesStatusarray = Arrays.asList(parts1);
            // addAll copies into the existing ArrayLists instead of wrapping the arrays. This
            // keeps both lists growable for the appends that callInsertFlag makes.
            flagStatusarray.addAll(Arrays.asList(parts2));
            flagMsgArray.addAll(Arrays.asList(parts3));
            // Flags without a message get an empty one, so that the two lists stay parallel.
            while (flagMsgArray.size() < flagStatusarray.size()) {
                flagMsgArray.add("");
            }


        } catch (JSONException e) {
            // A parsing failure is only printed. The adapter is still built with whatever lists
            // were filled before the failing key.
            e.printStackTrace();
        }

    }



    @Override
    public int getCount() {
        // One page per question. The response and solution lists must have at least this many
        // entries, because the builders index them with the same position. The video list may also
        // be empty, since the builders check for that.
        return questionObjectArrayList.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Chooses the builder by QUESTION_TYPE compared ignoring case: "7", "5", "8", "2", "4",
        // "3", "9" and "10" each go to the builder named with that number. Each builder inflates
        // its page, adds it to container and returns it, and the returned view then serves as the
        // page key.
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
        // Any other type value returns null and adds no view to the container.
        return null;
    }

    //QT7
    public View multipleChoice_7_View(ViewGroup container, int position) {
        // Builds a single-answer page. It shows up to eight options a to h, each coloured and
        // labelled by multipleChoiceSelectedOptions, along with the marks header, the flag
        // controls, an optional essay, the question, the solution and an optional video button.
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.solution_viewpager_items_qt7, container, false);
        //watermark
        InstituteUrlResponse.waterMrkObject waterMrkObject = AppPreferenceManager.getInstance(context).getWaterMarkObject("watermark_key");
        // The watermark is applied only when publish is "1". The saved Base64 image is decoded to
        // a bitmap and set as the background of the page root. A repeat value of "0" tiles it on
        // both axes, and any other value leaves the drawable untiled.
        if (waterMrkObject.getPublish().trim().equalsIgnoreCase("1")) {
            LinearLayout qt7MainLl = (LinearLayout) view.findViewById(R.id.qt7_main_ll);
            String encoded = AppPreferenceManager.getInstance(context).getString("watermarkBase64Image", "");
            // Flag 0 has the same value as Base64.DEFAULT, which the other builders pass by name.
            byte[] bytes = Base64.decode(encoded, 0);
            Bitmap bmp = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
            BitmapDrawable drawableBackground = new BitmapDrawable(bmp);
            if (waterMrkObject.getRepeat().trim().equalsIgnoreCase("0")) {
                drawableBackground.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
            }
            qt7MainLl.setBackground(drawableBackground);
        }
        View marksline = (View) view.findViewById(R.id.questionmarksline);
        LinearLayout questionmarksll = (LinearLayout) view.findViewById(R.id.questionmarksll);
        // The marks line and row are made visible on every solution page, whatever the layout
        // defaults are.
        marksline.setVisibility(View.VISIBLE);
        questionmarksll.setVisibility(View.VISIBLE);
        //for Question Flag
        CardView cardYourComment = (CardView) view.findViewById(R.id.cardYourComment);
        TextView txtYourComment = (TextView) view.findViewById(R.id.txt_yourComment);

        ImageView imgQuesFlag = (ImageView) view.findViewById(R.id.img_QuesFlag);
        // The icon is made visible only when questionFlag is "1". Otherwise it keeps the
        // visibility set in the layout, while its image and click behaviour are still set below.
        if (studentModule.getQuestionFlag() != null) {
            if (studentModule.getQuestionFlag().equalsIgnoreCase("1")) {
                imgQuesFlag.setVisibility(View.VISIBLE);
            }
        }

        int questionNo;
        // The number used for flag lookup and reporting. With testFlag "2" it is SR_NO, where null
        // or empty counts as 0; otherwise it is position + 1. For example, position 4 gives 5, or
        // 12 when testFlag is "2" and SR_NO is "12". SR_NO must be null, empty or a decimal
        // integer, because Integer.valueOf throws on any other text.
        if (testFlag.equalsIgnoreCase("2")) {
            String srNo = questionObjectArrayList.get(position).getSR_NO();
            questionNo = Integer.valueOf(srNo == null || srNo.equalsIgnoreCase("") ? "0" : srNo);
        }else{
            questionNo = position + 1;
        }

       // Already flagged: the page shows the saved comment card and the flagged icon, and removes
       // the listener and clickability. The same question therefore cannot be reported again from
       // this page.
       if (flagStatusarray.contains(String.valueOf(questionNo))) {
            cardYourComment.setVisibility(View.VISIBLE);
            // Utils.findIndex locates the number in flagStatusarray, and the message is read at
            // that same index in the parallel flagMsgArray.
            txtYourComment.setText(flagMsgArray.get(Utils.findIndex(flagStatusarray, String.valueOf(questionNo))));
            imgQuesFlag.setImageResource(R.mipmap.img_flaged);
            imgQuesFlag.setOnClickListener(null);
            imgQuesFlag.setClickable(false);
        } else {
            cardYourComment.setVisibility(View.GONE);
            imgQuesFlag.setImageResource(R.mipmap.flag_icon);
            // Not flagged yet: the comment card is hidden, and the listener records this icon in
            // the shared img_flag field before it opens the dialog. This way a later successful
            // report updates this page's icon and comment views.
            imgQuesFlag.setOnClickListener((view1 -> {
                img_flag = imgQuesFlag;
                openReportDialog(questionObjectArrayList.get(position).getTEST_ID(),questionNo,cardYourComment,txtYourComment);
            }));
        }

        TextView tv_questionCount = (TextView) view.findViewById(R.id.qnnotxt);
        // The counter is always based on position, for example "3/20" for the third of twenty
        // pages, even when the flag number comes from SR_NO.
        tv_questionCount.setText((position + 1) + "/" + questionObjectArrayList.size());
        TextView txt_ques_no = (TextView) view.findViewById(R.id.txt_ques_no);
        TextView txt_ques_marks = (TextView) view.findViewById(R.id.txt_ques_marks);
        Utils.setRobotoRegularFont(context, txt_ques_no);
        Utils.setRobotoRegularFont(context, txt_ques_marks);
        TextView right_marks = (TextView) view.findViewById(R.id.right_marks);
        // Marks are shown exactly as the question's strings, with no formatting or parsing.
        right_marks.setText(questionObjectArrayList.get(position).getRIGHT_MARKS());
        Utils.setRobotoBoldFont(context, right_marks);
        TextView wrong_marks = (TextView) view.findViewById(R.id.wrong_marks);
        wrong_marks.setText(questionObjectArrayList.get(position).getWRONG_MARKS());
        Utils.setRobotoBoldFont(context, wrong_marks);
        //Essay details
        LinearLayout crdview_essay = (LinearLayout) view.findViewById(R.id.crdview_essay);
        ClickableWebView essayvebview = (ClickableWebView) view.findViewById(R.id.essaywebview);
        // JavaScript is enabled on each web view of the page. The MathJax script that
        // setHtmlinWebView adds for equation content needs it to run.
        essayvebview.getSettings().setJavaScriptEnabled(true);
        // A tap inside the rendered content hands the reported value and the context to
        // Utils.getImageSource. All web views on these pages do the same.
        essayvebview.setOnWebViewClickListener(url -> Utils.getImageSource(url, context));
        ClickableWebView questionTextWebView = (ClickableWebView) view.findViewById(R.id.questionwebview);
        questionTextWebView.getSettings().setJavaScriptEnabled(true);
        questionTextWebView.setOnWebViewClickListener(url -> Utils.getImageSource(url, context));
        String tag = "";
        RelativeLayout ll_option1 = (RelativeLayout) view.findViewById(R.id.ll_option1);
        // Each option row gets a tag made of the page number followed by a fixed suffix that ends
        // in the option digit. For example, position 0 gives "191081" for row 1 and "191088" for
        // row 8.
        tag = String.valueOf(position + 1) + "91081";
        ll_option1.setTag(tag);
        // All eight rows start hidden. Only options with non-empty text are shown and coloured
        // further down.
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
        // An empty OPT1 leaves row 1 hidden and skips its colouring. The same rule holds for
        // options 2 to 8, which use the letters b to h.
        if (!questionObjectArrayList.get(position).getOPT1().isEmpty()) {
            setHtmlinWebView(option1Webview, questionObjectArrayList.get(position).getOPT1());
            ll_option1.setVisibility(View.VISIBLE);
            // This letter is what multipleChoiceSelectedOptions compares, ignoring case, with the
            // stored response and with CORRECT_ANSWER for this position.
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
        // trim() runs before the emptiness test, so a solution made only of spaces also shows
        // -NA-.
        String solutionText = solutionDetailArray.get(position).trim();
        //if no solution
        if (solutionText == null || TextUtils.isEmpty(solutionText)) {
            solutionText = "-NA-";
        }
        ClickableWebView solutionWebView = (ClickableWebView) view.findViewById(R.id.wv_solution);
        solutionWebView.getSettings().setJavaScriptEnabled(true);
        solutionWebView.setOnWebViewClickListener(url -> Utils.getImageSource(url, context));
        solutionWebView.setBackgroundColor(Color.TRANSPARENT);
        setHtmlinWebView(solutionWebView, solutionText);

        //for video solution
        ImageView videoImg = (ImageView) view.findViewById(R.id.videoimg);
        // A null or empty video list hides the button. Otherwise a blank entry for this position
        // hides it, and a non-blank entry shows it and opens the trimmed link through playVideo
        // when tapped.
        if (solutionDetailVideoArray != null && !solutionDetailVideoArray.isEmpty()) {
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
        // instantiateItem returns this view, and it must already be in the container. destroyItem
        // later removes the same object.
        container.addView(view);
        return view;
    }


    /**
     * Colours one single-answer option row and sets its status label, with every comparison
     * ignoring case. An option equal to both the response and CORRECT_ANSWER gets green and "My
     * Answer". One equal only to CORRECT_ANSWER gets green and "Correct Answer". One equal to a
     * response that is not correct gets red and "My Answer". Any other option gets the plain
     * border and the label is hidden. For example, with response "b" and answer "d", row b is red,
     * row d is green and the rest are plain.
     */
    private void multipleChoiceSelectedOptions(String option, RelativeLayout layout, int position, TextView answerStatus) {
        try {
            //selected option is the correct answer
            if (option.toLowerCase().equalsIgnoreCase(responsearray.get(position).toLowerCase()) &&
                    option.toLowerCase().equalsIgnoreCase(questionObjectArrayList.get(position).getCORRECT_ANSWER().toLowerCase())) {

                // setBackground is not available below API 16, so setBackgroundDrawable is used
                // there instead. Both branches set the same drawable, and the same split appears
                // wherever a background is set in this class.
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
                // Reached by options that are neither the answer nor the chosen response, which
                // includes every option when the response is empty.
                if (Build.VERSION.SDK_INT < 16) {
                    layout.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.question_border));
                } else {
                    layout.setBackground(context.getResources().getDrawable(R.drawable.question_border));
                }
                answerStatus.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            // Any exception, such as a position past the end of the response list, is only
            // printed. The row then keeps the look of its layout.
            e.printStackTrace();
        }
    }

    /**
     * Builds a subjective-answer page. Besides the shared header, flag, essay, question, solution
     * and video parts, it shows the student's submission from subjectiveResponse: an attachment
     * when the response is "i", or text when it is "s". The whole body runs inside one try block,
     * so any exception is printed rather than thrown.
     */
    public View SubjectiveType_10_View(ViewGroup container, final int position) {
        View view;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        view = inflater.inflate(R.layout.solution_viewpager_items_qt10, container, false);

        try {
            // Apply the stored watermark image as the page background
            InstituteUrlResponse.waterMrkObject waterMrkObject = AppPreferenceManager.getInstance(context).getWaterMarkObject("watermark_key");
            // Only a publish value of "1" applies the watermark. A repeat value of "0" then tiles
            // the bitmap on both axes of the page root.
            if (waterMrkObject.getPublish().trim().equalsIgnoreCase("1")) {
                LinearLayout qt2_main_ll = (LinearLayout) view.findViewById(R.id.qt2_main_ll);
                String waterMarkImage = AppPreferenceManager.getInstance(context).getString("watermarkBase64Image", "");
                byte[] decodedString = Base64.decode(waterMarkImage, Base64.DEFAULT);
                Bitmap decodedByte = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
                BitmapDrawable bd = new BitmapDrawable(decodedByte);
                if (waterMrkObject.getRepeat().trim().equalsIgnoreCase("0")) {
                    bd.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
                }
                qt2_main_ll.setBackground(bd);
            }

            View qnLine = (View) view.findViewById(R.id.questionmarksline);
            LinearLayout qn = (LinearLayout) view.findViewById(R.id.questionmarksll);
            qnLine.setVisibility(View.VISIBLE);
            qn.setVisibility(View.VISIBLE);

            CardView cardYourComment = (CardView) view.findViewById(R.id.cardYourComment);
            final TextView tv_yourComment = (TextView) view.findViewById(R.id.txt_yourComment);
            final ImageView img_flag = (ImageView) view.findViewById(R.id.img_QuesFlag);

            if (studentModule.getQuestionFlag() != null && studentModule.getQuestionFlag().equalsIgnoreCase("1")) {
                img_flag.setVisibility(View.VISIBLE);
            }
            // Question number used to look up flag status
            int idx;
            // With testFlag "2" the number comes from SR_NO, where null or empty becomes "0".
            // Otherwise it is position + 1. The value is used both for the flag lookup and for the
            // report.
            if (testFlag.equalsIgnoreCase("2")) {
                String tempIndexCheck = questionObjectArrayList.get(position).getSR_NO();
                if (tempIndexCheck == null || tempIndexCheck.equalsIgnoreCase("")) {
                    tempIndexCheck = "0";
                }
                idx = Integer.valueOf(tempIndexCheck);
            } else {
                idx = position + 1;
            }
            if (flagStatusarray.contains(String.valueOf(idx))) {
                cardYourComment.setVisibility(View.VISIBLE);
                tv_yourComment.setText(flagMsgArray.get(Utils.findIndex(flagStatusarray, String.valueOf(idx))));
                img_flag.setImageResource(R.mipmap.img_flaged);
                img_flag.setOnClickListener(null);
                img_flag.setClickable(false);
            } else {
                cardYourComment.setVisibility(View.GONE);

                img_flag.setImageResource(R.mipmap.flag_icon);
                // The local img_flag shadows the field, so this.img_flag is needed to store the
                // tapped icon where callInsertFlag can find it.
                img_flag.setOnClickListener(v -> {
                    this.img_flag = img_flag;
                    openReportDialog(questionObjectArrayList.get(position).getTEST_ID(), idx, cardYourComment, tv_yourComment);
                });
            }

            TextView qnnotxt = (TextView) view.findViewById(R.id.qnnotxt);
            int q = position+1;
            qnnotxt.setText(q+ "/" + questionObjectArrayList.size());


            TextView txt_rightMarks = (TextView) view.findViewById(R.id.right_marks);
            txt_rightMarks.setText(questionObjectArrayList.get(position).getRIGHT_MARKS());
            Utils.setRobotoBoldFont(context, txt_rightMarks);

            TextView txt_wrongMarks = (TextView) view.findViewById(R.id.wrong_marks);
            txt_wrongMarks.setText(questionObjectArrayList.get(position).getWRONG_MARKS());
            Utils.setRobotoBoldFont(context, txt_wrongMarks);

            TextView txt_ques_no = (TextView) view.findViewById(R.id.txt_ques_no);
            TextView txt_ques_marks = (TextView) view.findViewById(R.id.txt_ques_marks);
            Utils.setRobotoRegularFont(context, txt_ques_no);
            Utils.setRobotoRegularFont(context, txt_ques_marks);

            LinearLayout crdview_essay = (LinearLayout) view.findViewById(R.id.crdview_essay);

            ClickableWebView essaywebview = (ClickableWebView) view.findViewById(R.id.essaywebview);
            essaywebview.getSettings().setJavaScriptEnabled(true);

            essaywebview.setOnWebViewClickListener(s -> {
                Utils.getImageSource(s, context);
            });

            ClickableWebView questionwebview = (ClickableWebView) view.findViewById(R.id.questionwebview);
            questionwebview.getSettings().setJavaScriptEnabled(true);

            questionwebview.setOnWebViewClickListener(s -> {
                Utils.getImageSource(s, context);
            });

            if (questionObjectArrayList.get(position).getESSAY_ID().equalsIgnoreCase("0")) {
                crdview_essay.setVisibility(View.GONE);
            } else {
                crdview_essay.setVisibility(View.VISIBLE);
                setHtmlinWebView(essaywebview, questionObjectArrayList.get(position).getEASSY_DETAILS());
            }

            setHtmlinWebView(questionwebview, questionObjectArrayList.get(position).getQUESTION_TEXT());

            RelativeLayout card_fillintheblank = (RelativeLayout) view.findViewById(R.id.card_fillintheblank);
            RelativeLayout layout_img = (RelativeLayout) view.findViewById(R.id.layout_img);
            EditText fillintheblanks_edittext = (EditText) view.findViewById(R.id.fillintheblanks_edittext);
            ImageView img_attach = (ImageView) view.findViewById(R.id.img_attach);


            // The submission is shown only when subjectiveResponse.status is "1". With any other
            // status, neither the attachment area nor the text card is changed from the layout.
            if (subjectiveResponse.getString("status").equalsIgnoreCase("1")) {
                // A response of "i" (in any case) reads the attachment entry. The entry key is "s"
                // plus the page number, so position 2 reads data.s3.
                if (responsearray.get(position).equalsIgnoreCase("i")) {
                    String uri = subjectiveResponse.getJSONObject("data").getJSONObject("s" + (position + 1)).getString("response");
                    // An empty response string skips the attachment and leaves both areas as they
                    // were inflated.
                    if (uri.length() != 0) {
                        // The stored value is Base64 without line wraps. The decoded bytes, turned
                        // into a string with the platform default charset, are the attachment
                        // address that the viewers below receive.
                        byte[] data = Base64.decode(uri, Base64.NO_WRAP);
                        String text = new String(data);
                        String type = subjectiveResponse.getJSONObject("data").getJSONObject("s" + (position + 1)).getString("file_type");
                        // A file_type of "pdf" (any case) shows a PDF icon. Tapping it opens
                        // Remote_PDF_Activity with the address and a file name taken from
                        // Utils.getFileNameFromURL.
                        if (type.equalsIgnoreCase("pdf")) {
                            img_attach.setImageResource(R.mipmap.pdf);
                            img_attach.setOnClickListener(v -> {
                                DisplayManagerCompat Manager = DisplayManagerCompat.getInstance(context);
                                Display[] Displays = Manager.getDisplays();
                                // More than one display is treated as screen mirroring, and only
                                // an alert is shown instead of the PDF.
                                if (Displays.length <= 1) {
                                    Intent pdf = new Intent(context, Remote_PDF_Activity.class);
                                    pdf.putExtra("imgUrl", text);
                                    pdf.putExtra("fileName", Utils.getFileNameFromURL(text));
                                    context.startActivity(pdf);
                                } else {
                                    Utils.showAlertDialog(context, "Screen Mirroring is detected! Please disable first to see the video.");
                                }
                            });
                        } else if (type.equalsIgnoreCase("png") || type.equalsIgnoreCase("jpg") || type.equalsIgnoreCase("jpeg")) {
                            // png, jpg and jpeg (any case) are loaded by Glide from the decoded
                            // address straight into img_attach. Other types leave the icon as it
                            // is but still switch the layout below.
                            Glide.with(context).load(text).addListener(new RequestListener<Drawable>() {
                                @Override
                                public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                    // A failed load hides the thumbnail. Returning false lets
                                    // Glide continue with its own failure handling.
                                    img_attach.setVisibility(View.GONE);
                                    return false;
                                }

                                @Override
                                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target,
                                                               DataSource dataSource, boolean isFirstResource) {
                                    // Returning false lets Glide set the loaded drawable on the
                                    // target itself.
                                    return false;
                                }
                            })
                                    .into(img_attach);
                            img_attach.setOnClickListener(v -> {
                                // A tap on a non-empty address passes it to Utils.getImageSource,
                                // the same handler the web views use.
                                if (text != null && !TextUtils.isEmpty(text))
                                    Utils.getImageSource(text, context);
                            });
                        }
                        // For any non-empty attachment, the image area replaces the text card,
                        // whatever the file type is.
                        layout_img.setVisibility(View.VISIBLE);
                        card_fillintheblank.setVisibility(View.GONE);
                    }
                } else if (responsearray.get(position).equalsIgnoreCase("s")) {
                    // A response of "s" decodes the same s-entry as text, using the same Base64
                    // flag, into the edit box, and shows the text card instead of the image area.
                    String response = subjectiveResponse.getJSONObject("data").getJSONObject("s" + (position + 1)).getString("response");
                    byte[] data = Base64.decode(response, Base64.NO_WRAP);
                    String text = new String(data);
                    fillintheblanks_edittext.setText(text);
                    layout_img.setVisibility(View.GONE);
                    card_fillintheblank.setVisibility(View.VISIBLE);
                }
            }

            TextView tv_solution = (TextView) view.findViewById(R.id.tv_solution);
            Utils.setRobotoMediumFont(context, tv_solution);
            // trim() comes before the test, so a whitespace-only solution shows -NA-.
            String SolutionDetail = solutionDetailArray.get(position).trim();
            if (SolutionDetail == null || TextUtils.isEmpty(SolutionDetail)) {
                SolutionDetail = "-NA-";
            }
            ClickableWebView wv_solution = (ClickableWebView) view.findViewById(R.id.wv_solution);
            wv_solution.getSettings().setJavaScriptEnabled(true);
            wv_solution.setOnWebViewClickListener(s -> {
                Utils.getImageSource(s, context);
            });
            wv_solution.setBackgroundColor(Color.TRANSPARENT);
            setHtmlinWebView(wv_solution, SolutionDetail);

            ImageView videoimg = (ImageView) view.findViewById(R.id.videoimg);
            // A null or empty list hides the button. Otherwise a blank entry for this position
            // hides it, and a non-blank entry opens it through playVideo.
            if (solutionDetailVideoArray != null && !solutionDetailVideoArray.isEmpty()) {
                String SolutionVideoDetail = solutionDetailVideoArray.get(position).trim();
                if (SolutionVideoDetail == null || TextUtils.isEmpty(SolutionVideoDetail)) {
                    videoimg.setVisibility(View.GONE);
                } else {
                    videoimg.setVisibility(View.VISIBLE);
                    videoimg.setOnClickListener(v -> {
                        playVideo(SolutionVideoDetail);
                    });
                }
            } else {
                videoimg.setVisibility(View.GONE);
            }

            ((ViewPager) container).addView(view);

        } catch (Exception e) {
            // Exceptions are printed here, including a JSONException from a missing s-entry or
            // file_type.
            e.printStackTrace();
        }

        return view;
    }

    /**
     * Builds a single-digit page with ten digit cells, 0 to 9, each styled by
     * SingleDigitSelectedOptions against the response and CORRECT_ANSWER. It also builds the
     * shared header, flag, essay, question, solution and video parts. Unlike the subjective
     * builder, none of this runs inside a try block.
     */
    public View SingleDigit_9_View(ViewGroup container, int position) {
        View view;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        view = inflater.inflate(R.layout.solution_viewpager_items_qt9, container, false);

        // Apply the stored watermark image as the page background
        InstituteUrlResponse.waterMrkObject waterMrkObject = AppPreferenceManager.getInstance(context).getWaterMarkObject("watermark_key");
        // Applied only when publish is "1". A repeat value of "0" tiles the decoded bitmap across
        // the page root.
        if (waterMrkObject.getPublish().trim().equalsIgnoreCase("1")) {
            LinearLayout qt9_main_ll = (LinearLayout) view.findViewById(R.id.qt9_main_ll);
            String waterMarkImage = AppPreferenceManager.getInstance(context).getString("watermarkBase64Image", "");
            byte[] decodedString = Base64.decode(waterMarkImage, Base64.DEFAULT);
            Bitmap decodedByte = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
            BitmapDrawable bd = new BitmapDrawable(decodedByte);
            if (waterMrkObject.getRepeat().trim().equalsIgnoreCase("0")) {
                bd.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
            }
            qt9_main_ll.setBackground(bd);
        }

        View qnLine = (View) view.findViewById(R.id.questionmarksline);
        LinearLayout qn = (LinearLayout) view.findViewById(R.id.questionmarksll);
        qnLine.setVisibility(View.VISIBLE);
        qn.setVisibility(View.VISIBLE);

        CardView cardYourComment = (CardView) view.findViewById(R.id.cardYourComment);
        final TextView tv_yourComment = (TextView) view.findViewById(R.id.txt_yourComment);
        final ImageView img_flag = (ImageView) view.findViewById(R.id.img_QuesFlag);

        if (studentModule.getQuestionFlag() != null && studentModule.getQuestionFlag().equalsIgnoreCase("1")) {
            img_flag.setVisibility(View.VISIBLE);
        }

        // Question number used to look up flag status
        int idx;
        // With testFlag "2" the number is SR_NO, where null or empty becomes "0". Otherwise it is
        // position + 1. For example, position 0 gives 1.
        if (testFlag.equalsIgnoreCase("2")) {
            String tempIndexCheck = questionObjectArrayList.get(position).getSR_NO();
            if (tempIndexCheck == null || tempIndexCheck.equalsIgnoreCase("")) {
                tempIndexCheck = "0";
            }
            idx = Integer.valueOf(tempIndexCheck);
        } else {
            idx = position + 1;
        }
        if (flagStatusarray.contains(String.valueOf(idx))) {
            cardYourComment.setVisibility(View.VISIBLE);
            tv_yourComment.setText(flagMsgArray.get(Utils.findIndex(flagStatusarray, String.valueOf(idx))));
            img_flag.setImageResource(R.mipmap.img_flaged);
            img_flag.setOnClickListener(null);
            img_flag.setClickable(false);
        } else {
            cardYourComment.setVisibility(View.GONE);
            img_flag.setImageResource(R.mipmap.flag_icon);
            // Stores the tapped icon in the field through this, because a local with the same name
            // shadows it, and then opens the report dialog with this page's number and comment
            // views.
            img_flag.setOnClickListener(v -> {
                this.img_flag = img_flag;
                openReportDialog(questionObjectArrayList.get(position).getTEST_ID(), idx, cardYourComment, tv_yourComment);
            });
        }

        TextView qnnotxt = (TextView) view.findViewById(R.id.qnnotxt);
        int q = position+1;
        // The counter shows the page number over the page count, for example "1/10" for the first
        // page.
        qnnotxt.setText(q + "/" + questionObjectArrayList.size());


        TextView txt_ques_no = (TextView) view.findViewById(R.id.txt_ques_no);
        TextView txt_ques_marks = (TextView) view.findViewById(R.id.txt_ques_marks);
        Utils.setRobotoRegularFont(context, txt_ques_no);
        Utils.setRobotoRegularFont(context, txt_ques_marks);

        TextView txt_rightMarks = (TextView) view.findViewById(R.id.right_marks);
        txt_rightMarks.setText(questionObjectArrayList.get(position).getRIGHT_MARKS());
        Utils.setRobotoBoldFont(context, txt_rightMarks);

        TextView txt_wrongMarks = (TextView) view.findViewById(R.id.wrong_marks);
        txt_wrongMarks.setText(questionObjectArrayList.get(position).getWRONG_MARKS());
        Utils.setRobotoBoldFont(context, txt_wrongMarks);

        LinearLayout crdview_essay = (LinearLayout) view.findViewById(R.id.crdview_essay);
        ClickableWebView essaywebview = (ClickableWebView) view.findViewById(R.id.essaywebview);
        essaywebview.getSettings().setJavaScriptEnabled(true);

        essaywebview.setOnWebViewClickListener(s -> {
            Utils.getImageSource(s, context);
        });

        ClickableWebView questionwebview = (ClickableWebView) view.findViewById(R.id.questionwebview);
        questionwebview.getSettings().setJavaScriptEnabled(true);

        questionwebview.setOnWebViewClickListener(s -> {
            Utils.getImageSource(s, context);
        });

        TextView txt_singledigit_0 = (TextView) view.findViewById(R.id.txt_singledigit_0);
        // Each digit cell is tagged with the page number followed by a fixed suffix that ends in
        // the digit, and is then styled. For example, position 1 gives "291080" for digit 0.
        txt_singledigit_0.setTag((position + 1) + "" + "91080");
        // The digit is compared as a string, so a CORRECT_ANSWER of "7" highlights only cell 7,
        // and an answer such as "07" matches no cell.
        SingleDigitSelectedOptions("0", txt_singledigit_0, position);

        TextView txt_singledigit_1 = (TextView) view.findViewById(R.id.txt_singledigit_1);
        txt_singledigit_1.setTag((position + 1) + "" + "91081");
        SingleDigitSelectedOptions("1", txt_singledigit_1, position);

        TextView txt_singledigit_2 = (TextView) view.findViewById(R.id.txt_singledigit_2);
        txt_singledigit_2.setTag((position + 1) + "" + "91082");
        SingleDigitSelectedOptions("2", txt_singledigit_2, position);

        TextView txt_singledigit_3 = (TextView) view.findViewById(R.id.txt_singledigit_3);
        txt_singledigit_3.setTag((position + 1) + "" + "91083");
        SingleDigitSelectedOptions("3", txt_singledigit_3, position);

        TextView txt_singledigit_4 = (TextView) view.findViewById(R.id.txt_singledigit_4);
        txt_singledigit_4.setTag((position + 1) + "" + "91084");
        SingleDigitSelectedOptions("4", txt_singledigit_4, position);

        TextView txt_singledigit_5 = (TextView) view.findViewById(R.id.txt_singledigit_5);
        txt_singledigit_5.setTag((position + 1) + "" + "91085");
        SingleDigitSelectedOptions("5", txt_singledigit_5, position);

        TextView txt_singledigit_6 = (TextView) view.findViewById(R.id.txt_singledigit_6);
        txt_singledigit_6.setTag((position + 1) + "" + "91086");
        SingleDigitSelectedOptions("6", txt_singledigit_6, position);

        TextView txt_singledigit_7 = (TextView) view.findViewById(R.id.txt_singledigit_7);
        txt_singledigit_7.setTag((position + 1) + "" + "91087");
        SingleDigitSelectedOptions("7", txt_singledigit_7, position);

        TextView txt_singledigit_8 = (TextView) view.findViewById(R.id.txt_singledigit_8);
        txt_singledigit_8.setTag((position + 1) + "" + "91088");
        SingleDigitSelectedOptions("8", txt_singledigit_8, position);

        TextView txt_singledigit_9 = (TextView) view.findViewById(R.id.txt_singledigit_9);
        txt_singledigit_9.setTag((position + 1) + "" + "91089");
        SingleDigitSelectedOptions("9", txt_singledigit_9, position);

        // An ESSAY_ID of "0" hides the essay card. Any other value renders EASSY_DETAILS inside
        // it.
        if (questionObjectArrayList.get(position).getESSAY_ID().equalsIgnoreCase("0")) {
            crdview_essay.setVisibility(View.GONE);
        } else {
            crdview_essay.setVisibility(View.VISIBLE);
            setHtmlinWebView(essaywebview, questionObjectArrayList.get(position).getEASSY_DETAILS());
        }
        setHtmlinWebView(questionwebview, questionObjectArrayList.get(position).getQUESTION_TEXT());

        TextView tv_solution = (TextView) view.findViewById(R.id.tv_solution);
        Utils.setRobotoMediumFont(context, tv_solution);
        // trim() comes before the emptiness test, so a whitespace-only solution shows -NA-.
        String SolutionDetail = solutionDetailArray.get(position).trim();
        if (SolutionDetail == null || TextUtils.isEmpty(SolutionDetail)) {
            SolutionDetail = "-NA-";
        }
        ClickableWebView wv_solution = (ClickableWebView) view.findViewById(R.id.wv_solution);
        wv_solution.getSettings().setJavaScriptEnabled(true);
        wv_solution.setBackgroundColor(Color.TRANSPARENT);
        wv_solution.setOnWebViewClickListener(s -> {
            Utils.getImageSource(s, context);
        });
        setHtmlinWebView(wv_solution, SolutionDetail);

        ImageView videoimg = (ImageView) view.findViewById(R.id.videoimg);
        // A null or empty list hides the button. Otherwise the trimmed entry decides: blank hides
        // the button, and non-blank shows it and plays the link when tapped.
        if (solutionDetailVideoArray != null && !solutionDetailVideoArray.isEmpty()) {
            String SolutionVideoDetail = solutionDetailVideoArray.get(position).trim();
            if (SolutionVideoDetail == null || TextUtils.isEmpty(SolutionVideoDetail)) {
                videoimg.setVisibility(View.GONE);
            } else {
                videoimg.setVisibility(View.VISIBLE);
                videoimg.setOnClickListener(v -> {
                    playVideo(SolutionVideoDetail);
                });
            }
        } else {
            videoimg.setVisibility(View.GONE);
        }
        // The page is added here, before it is returned, as instantiateItem requires.
        container.addView(view);
        return view;
    }

    /**
     * Styles one digit cell, comparing ignoring case. A digit equal to both the response and the
     * answer gets the selected background. One equal only to the answer gets the correct-answer
     * background. One equal to a wrong response gets the wrong-answer background. These three use
     * white text. Any other digit gets the unselected background and a different fixed text
     * colour. For example, response "3" and answer "5" mark cell 3 wrong and cell 5 correct. There
     * is no try here, so a position past the end of the response list throws.
     */
    public void SingleDigitSelectedOptions(String optionNo, TextView answerStatus, int position)
    {
        if (optionNo.toLowerCase().equalsIgnoreCase(responsearray.get(position).toLowerCase()) && optionNo.toLowerCase().equalsIgnoreCase(questionObjectArrayList.get(position).getCORRECT_ANSWER().toLowerCase())) {
            // setBackgroundDrawable is used below API 16 and setBackground otherwise, with the
            // same drawable in both branches.
            if (Build.VERSION.SDK_INT < 16) {
                answerStatus.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.singledigit_options_circular_selected_bg));
            } else {
                answerStatus.setBackground(context.getResources().getDrawable(R.drawable.singledigit_options_circular_selected_bg));
            }
            // parseColor takes a full #RRGGBB string. The three highlighted cases all set the same
            // white text.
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

            // Reached by digits that are neither the answer nor the chosen response.
            if (Build.VERSION.SDK_INT < 16) {
                answerStatus.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.singledigit_options_circular_unselected_bg));
            } else {
                answerStatus.setBackground(context.getResources().getDrawable(R.drawable.singledigit_options_circular_unselected_bg));
            }
            answerStatus.setTextColor(Color.parseColor("#0163C6"));
        }
    }


    /**
     * Builds a multiple-response page with up to eight options a to h. Each option has a checkbox
     * icon and a status label set by multipleResponseSelectedOptions, which tests whether the
     * letter is contained in the response and answer strings rather than testing for equality.
     */
    public View multipleResponse_5_View(ViewGroup container, int position) {
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View itemView = layoutInflater.inflate(R.layout.solution_viewpager_items_qt5, container, false);
        InstituteUrlResponse.waterMrkObject waterMarkobj = AppPreferenceManager.getInstance(context).getWaterMarkObject("watermark_key");
        // The watermark is applied only when publish is "1". A repeat value of "0" tiles it on
        // both axes of the qt5 page root.
        if (waterMarkobj.getPublish().trim().equalsIgnoreCase("1")) {
            LinearLayout mainll = (LinearLayout) itemView.findViewById(R.id.qt5_main_ll);
            String encodeString = AppPreferenceManager.getInstance(context).getString("watermarkBase64Image", "");
            byte[] decodedBytes = Base64.decode(encodeString, 0);
            Bitmap decodebmp = BitmapFactory.decodeByteArray(decodedBytes, 0, decodedBytes.length);

            BitmapDrawable ob = new BitmapDrawable(decodebmp);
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

        // The icon is made visible only when questionFlag is non-null and equals "1" ignoring
        // case.
        if(studentModule.getQuestionFlag()!=null)
        {
            if(studentModule.getQuestionFlag().equalsIgnoreCase("1"))
            {
                imageView.setVisibility(View.VISIBLE);
            }
        }

        int SrNo;
        // The number used for flags: with testFlag "2" it is SR_NO, or 0 when SR_NO is null or
        // empty; otherwise it is position + 1. SR_NO must be a decimal integer, because
        // Integer.valueOf throws on any other text.
        if (testFlag.equalsIgnoreCase("2"))
        {
            String sr_no = questionObjectArrayList.get(position).getSR_NO();
            if((sr_no != null) && !(sr_no.equalsIgnoreCase("")))
            {
                SrNo = Integer.valueOf(sr_no);
            }else
            {
                SrNo = Integer.valueOf("0");
            }
        }else
        {
            SrNo = position + 1;
        }

        // Already flagged: the page shows the saved comment from the parallel message list, shows
        // the flagged icon and disables further taps.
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
            // Here the local is named imageView, so the field can be assigned without this. The
            // dialog then receives the test id, the number and this page's comment views.
            imageView.setOnClickListener(v -> {
                img_flag = imageView;
                openReportDialog(questionObjectArrayList.get(position).getTEST_ID() , SrNo , cardYourComment , yourcomment);
            });
        }

        TextView txt_qno = itemView.findViewById(R.id.qnnotxt);
        // String concatenation is evaluated left to right, so position + 1 is added as numbers
        // before "/" is appended. Position 2 therefore gives "3/" followed by the page count.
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
        // Row tags are the page number followed by a fixed suffix ending in the row digit. For
        // example, position 0 gives "191081" for row 1.
        layout_option1.setTag((position + 1) + "91081");
        layout_option1.setVisibility(View.GONE);
        ImageView option1_checkbox = itemView.findViewById(R.id.option1_checkbox);
        // Each checkbox is tagged with the Integer 100 before its icon is chosen by
        // multipleResponseSelectedOptions.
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

        // One status label per row. multipleResponseSelectedOptions either fills it in or hides
        // it.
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

        // An ESSAY_ID of "0" hides the essay card. Any other value renders EASSY_DETAILS inside
        // it.
        if (questionObjectArrayList.get(position).getESSAY_ID().equalsIgnoreCase("0")) {
            crdview_essay.setVisibility(View.GONE);

        } else {
            crdview_essay.setVisibility(View.VISIBLE);
            setHtmlinWebView(essaywebview, questionObjectArrayList.get(position).getEASSY_DETAILS());
        }

        setHtmlinWebView(questionwebview, questionObjectArrayList.get(position).getQUESTION_TEXT());

        // A row is shown and judged only when its option text is non-empty. Rows 1 to 8 pass the
        // letters a to h in that order.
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
        // Read without trim(), unlike most other builders, so only an entry with no characters at
        // all becomes -NA-.
        String solution_detailsvalue = solutionDetailArray.get(position);

        if (solution_detailsvalue.isEmpty() || solution_detailsvalue.length() == 0 || solution_detailsvalue.equalsIgnoreCase("") || solution_detailsvalue == null) {
            solution_detailsvalue = "-NA-";
        }
        final ClickableWebView wv_solution = itemView.findViewById(R.id.wv_solution);
        wv_solution.getSettings().setJavaScriptEnabled(true);
        wv_solution.setBackgroundColor(Color.TRANSPARENT);
        wv_solution.setOnWebViewClickListener(htmlContent -> {
            Utils.getImageSource(htmlContent, context);
        });
        setHtmlinWebView(wv_solution, solution_detailsvalue);
        ImageView ques_viedo = itemView.findViewById(R.id.videoimg);

        // A null or empty list hides the button. Otherwise the trimmed entry decides: blank hides
        // the button, and non-blank plays the link when tapped.
        if (solutionDetailVideoArray != null && !solutionDetailVideoArray.isEmpty()) {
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

        // container is cast to ViewPager for addView. The same view is returned as the page key
        // that isViewFromObject matches.
        ViewPager vp = (ViewPager) container;
        vp.addView(itemView);
        return itemView;
    }

    /**
     * Colours one multiple-response option using substring tests on lower-cased strings. A letter
     * in both the response and the answer gets a green border, a green checked box and "My
     * Answer". A letter only in the answer gets a green border, a grey box and "Correct Answer". A
     * letter in the response, when the answer does not contain the whole response string, gets a
     * red border, a red box and "My Answer". Any other letter gets the plain border and a grey
     * box, and its label is hidden. For example, response "ac" with answer "ab" gives a green "My
     * Answer" for a, "Correct Answer" for b and red for c.
     */
    public void multipleResponseSelectedOptions(String values, RelativeLayout rl_ans_status, int position, ImageView imageView, TextView txt_status) {

        if (responsearray.get(position).toLowerCase().contains(values.toLowerCase())&&
                questionObjectArrayList.get(position).getCORRECT_ANSWER().toLowerCase().contains(values.toLowerCase())) {


            // setBackgroundDrawable is used below API 16 and setBackground otherwise. Both set the
            // same green border.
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
            // The label still says "Correct Answer" for a letter the student did not pick, while
            // the grey box shows it was not chosen.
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
            // Only letters found in neither string reach this branch. A response letter missing
            // from the answer cannot be found in the answer, so the answer cannot contain the
            // whole response, and the red branch above always takes that letter.
            if (Build.VERSION.SDK_INT<16)
                rl_ans_status.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.question_border));
            else
                rl_ans_status.setBackground(context.getResources().getDrawable(R.drawable.question_border));

            imageView.setImageResource(R.mipmap.check_box_gray);
            txt_status.setVisibility(View.GONE);
        }
    }


    /**
     * Builds a true/false page with two rows. Row 1 is judged against the word "true" and row 2
     * against "false", each compared ignoring case with CORRECT_ANSWER and the response. Each row
     * uses the same four outcomes as the other option pages: green with "My Answer", green with
     * "Correct Answer", red with "My Answer", or plain with the label hidden. The icons are radio
     * buttons.
     */
    public View TrueFalse_8_View(final ViewGroup container, final int position) {

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View view = inflater.inflate(R.layout.solution_viewpager_items_qt8, container, false);

        //Dynamic Watermark Implementation
        InstituteUrlResponse.waterMrkObject waterMrkObject = AppPreferenceManager.getInstance(context).getWaterMarkObject("watermark_key");
        // The root is looked up before the publish check, but it only gets a background when
        // publish is "1".
        LinearLayout qt8_main_ll = view.findViewById(R.id.qt8_main_ll);
        if (waterMrkObject.getPublish().trim().equalsIgnoreCase("1")) {
            String encodedImage  = AppPreferenceManager.getInstance(context).getString("watermarkBase64Image","") ;
            byte[] decodedString = Base64.decode(encodedImage, Base64.DEFAULT);
            Bitmap bitmap = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
            BitmapDrawable bitmapDrawable = new BitmapDrawable(bitmap);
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
        // With testFlag "2" the number is SR_NO, where null or empty becomes "0". Otherwise it is
        // position + 1. That number is used both to look up an existing flag and to report a new
        // one.
        if (testFlag.equalsIgnoreCase("2")) {
            String questionNumber = questionObjectArrayList.get(position).getSR_NO();
            if (questionNumber == null || questionNumber.equalsIgnoreCase("")) {
                questionNumber = "0";
            }
            sirNo = Integer.valueOf(questionNumber);
        } else {
            sirNo = position + 1;
        }

        if (flagStatusarray.contains(String.valueOf(sirNo))) {
            yourComment.setVisibility(View.VISIBLE);
            txtYourComment.setText(flagMsgArray.get(Utils.findIndex(flagStatusarray, String.valueOf(sirNo))));
            img_flag.setImageResource(R.mipmap.img_flaged);
            img_flag.setOnClickListener(null);
            img_flag.setClickable(false);
        } else {
            yourComment.setVisibility(View.GONE);
            img_flag.setImageResource(R.mipmap.flag_icon);
            // The number passed to the report dialog for this page.
            final int questionPosition = sirNo;
            img_flag.setOnClickListener(v -> {
                this.img_flag = img_flag;
                openReportDialog(questionObjectArrayList.get(position).getTEST_ID(), questionPosition, yourComment, txtYourComment);
            });
        }

        TextView qnnotxt = (TextView) view.findViewById(R.id.qnnotxt);
        // The counter uses position + 1 over the page count, for example "2/15".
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
        // The two rows are tagged with the page number and a fixed suffix ending in 1 or 2. For
        // example, position 0 gives "191081" and "191082".
        ll_option1.setTag((position + 1) + "" + "91081");
        ll_option1.setVisibility(View.GONE);
        ImageView option1_checkbox = (ImageView) view.findViewById(R.id.option1_checkbox);
        // Both radio icons are tagged with the Integer 100, and the branches below choose their
        // images.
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

        if (questionObjectArrayList.get(position).getESSAY_ID().equalsIgnoreCase("0")) {
            crdview_essay.setVisibility(View.GONE);
        } else {
            crdview_essay.setVisibility(View.VISIBLE);
            setHtmlinWebView(essayWebView, questionObjectArrayList.get(position).getEASSY_DETAILS());
        }

        setHtmlinWebView(questionwebview, questionObjectArrayList.get(position).getQUESTION_TEXT());


        if (!questionObjectArrayList.get(position).getOPT1().isEmpty()) {
            setHtmlinWebView(option1_webview, questionObjectArrayList.get(position).getOPT1());
            ll_option1.setVisibility(View.VISIBLE);
            // Row 1 stands for "true". If it is both correct and chosen, it is green with a green
            // radio and "My Answer". If it is correct but not chosen, it is green with a grey
            // radio and "Correct Answer". If it is chosen but not correct, it is red with a red
            // radio. Otherwise it is plain and its label is hidden. For example, answer "true"
            // with response "false" gives row 1 "Correct Answer" and row 2 a red "My Answer".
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
                txt_option1_status.setVisibility(View.GONE);
            }

        }

        if (!questionObjectArrayList.get(position).getOPT2().isEmpty()) {
            setHtmlinWebView(option2_webview, questionObjectArrayList.get(position).getOPT2());
            ll_option2.setVisibility(View.VISIBLE);
            // Row 2 applies the same four cases to the word "false". With an empty or other
            // response, only the row that matches the answer is highlighted.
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


        // trim() comes first, so a blank or whitespace-only solution shows -NA-.
        String solution = solutionDetailArray.get(position).trim();
        if (solution == null || solution.length() == 0 || solution.equalsIgnoreCase("") || solution.isEmpty()) {
            solution = "-NA-";
        }

        ClickableWebView wv_solution = view.findViewById(R.id.wv_solution);
        wv_solution.getSettings().setJavaScriptEnabled(true);
        wv_solution.setBackgroundColor(Color.TRANSPARENT);
        wv_solution.setOnWebViewClickListener(src -> Utils.getImageSource(src, context));
        setHtmlinWebView(wv_solution, solution);

        ImageView videoImg = view.findViewById(R.id.videoimg);
        // A null or empty list hides the button. Otherwise a blank trimmed entry hides it, and a
        // non-blank entry shows it and opens the link through playVideo.
        if (solutionDetailVideoArray != null && !solutionDetailVideoArray.isEmpty()) {
            String solution_video = solutionDetailVideoArray.get(position).trim();
            if (!solution_video.isEmpty() && solution_video.length() != 0 && !solution_video.equalsIgnoreCase("") && solution_video != null) {
                videoImg.setVisibility(View.VISIBLE);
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

    /**
     * Builds a fill-in-the-blank page. It reads the status letter from quesStatusarray instead of
     * comparing texts. Status "r" shows the response as the student's answer, and any other status
     * shows CORRECT_ANSWER. Status "w" with a response other than "x" also shows the response in a
     * second, red card. The shared header, flag, essay, solution and video parts follow the other
     * builders.
     */
    public View FillInTheBlanks_2_View(ViewGroup container,int position){
        View itemView = null;
        final View line;
        final LinearLayout layout;
        final LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        itemView = inflater.inflate(R.layout.solution_viewpager_items_qt2,container, false);

        InstituteUrlResponse.waterMrkObject waterMrkObject = AppPreferenceManager.getInstance(context).getWaterMarkObject("watermark_key");
        // The watermark is applied only when publish is "1", and the saved Base64 image becomes
        // the page background.
        if (waterMrkObject.getPublish().trim().equalsIgnoreCase("1")){
            LinearLayout linearLayout = itemView.findViewById(R.id.qt2_main_ll);
            String savedImgPath = AppPreferenceManager.getInstance(context).getString("watermarkBase64Image","");
            byte[] readableBytes = Base64.decode(savedImgPath, Base64.DEFAULT);
            Bitmap bitmapOrg = BitmapFactory.decodeByteArray(readableBytes, 0, readableBytes.length);
            BitmapDrawable bitmapDrawable = new BitmapDrawable(bitmapOrg);
            // Both branches set the same drawable. Only the tiling differs: a repeat value of "0"
            // tiles it on both axes.
            if (waterMrkObject.getRepeat().trim().equalsIgnoreCase("0"))
            {
                bitmapDrawable.setTileModeXY(Shader.TileMode.REPEAT,Shader.TileMode.REPEAT);
                linearLayout.setBackground(bitmapDrawable);
            }else{
                linearLayout.setBackground(bitmapDrawable);
            }
        }
        line = (View)itemView.findViewById(R.id.questionmarksline);
        layout = (LinearLayout)itemView.findViewById(R.id.questionmarksll);
        line.setVisibility(View.VISIBLE);
        layout.setVisibility(View.VISIBLE);

        final TextView txt_yourComment =(TextView)itemView.findViewById(R.id.txt_yourComment);
        final CardView cardYourComment =(CardView)itemView.findViewById(R.id.cardYourComment);

        final ImageView img_QuesFlag =(ImageView)itemView.findViewById(R.id.img_QuesFlag);
        if (studentModule.getQuestionFlag()!=null){
            if (studentModule.getQuestionFlag().equalsIgnoreCase("1")){
                img_QuesFlag.setVisibility(View.VISIBLE);
            }
        }
        final int qnoFlag;
        // With testFlag "2" the number is SR_NO, or 0 when SR_NO is null or empty. Otherwise it is
        // position + 1. It is declared final so the listener below can capture it.
        if(testFlag.equalsIgnoreCase("2")){
            int sr_NoInt = 0;
            String sr_No = questionObjectArrayList.get(position).getSR_NO();
            if (sr_No == null || sr_No.equalsIgnoreCase("")){
                sr_NoInt = 0;
            }else {
                sr_NoInt = Integer.valueOf(sr_No);
            }
            qnoFlag = sr_NoInt;
        }else {
            qnoFlag = position + 1;
        }
        // Already flagged: the page shows the saved comment found at the matching index of the
        // parallel list, and disables the flag icon.
        if (flagStatusarray.contains(String.valueOf(qnoFlag))) {
            cardYourComment.setVisibility(View.VISIBLE);
            int index_flag = Utils.findIndex(flagStatusarray,String.valueOf(qnoFlag));
            String flagmsg = flagMsgArray.get(index_flag);
            txt_yourComment.setText(flagmsg);
            img_QuesFlag.setImageResource(R.mipmap.img_flaged);
            img_QuesFlag.setOnClickListener(null);
            img_QuesFlag.setClickable(false);
        }else {
            cardYourComment.setVisibility(View.GONE);
            img_QuesFlag.setImageResource(R.mipmap.flag_icon);
            // Stores the tapped icon in the shared field, then opens the report dialog for this
            // page's number.
            img_QuesFlag.setOnClickListener(v -> {
                img_flag = img_QuesFlag;
                openReportDialog(questionObjectArrayList.get(position).getTEST_ID(),qnoFlag,cardYourComment,txt_yourComment);
            });
        }



        TextView qno_txt=(TextView)itemView.findViewById(R.id.qnnotxt);
        // The counter is position-based, for example "4/12" for position 3 of twelve pages.
        qno_txt.setText((position + 1)+"/"+ questionObjectArrayList.size());
        TextView rightmarks=(TextView)itemView.findViewById(R.id.right_marks);
        rightmarks.setText(questionObjectArrayList.get(position).getRIGHT_MARKS());
        Utils.setRobotoBoldFont(context, rightmarks);

        TextView wrongmarks=(TextView)itemView.findViewById(R.id.wrong_marks);
        wrongmarks.setText(questionObjectArrayList.get(position).getWRONG_MARKS());
        Utils.setRobotoBoldFont(context, wrongmarks);

        TextView txt_ques_no=(TextView)itemView.findViewById(R.id.txt_ques_no);
        TextView txt_ques_marks=(TextView)itemView.findViewById(R.id.txt_ques_marks);

        Utils.setRobotoRegularFont(context, txt_ques_no);
        Utils.setRobotoRegularFont(context, txt_ques_marks);

        final LinearLayout essay_ll=(LinearLayout)itemView.findViewById(R.id.crdview_essay);
        ClickableWebView essay=(ClickableWebView)itemView.findViewById(R.id.essaywebview);
        essay.getSettings().setJavaScriptEnabled(true);
        essay.setOnWebViewClickListener(src -> {
            Utils.getImageSource(src,context);
        });
        final ClickableWebView question_webview=(ClickableWebView)itemView.findViewById(R.id.questionwebview);
        question_webview.getSettings().setJavaScriptEnabled(true);
        question_webview.setOnWebViewClickListener(src -> {
            Utils.getImageSource(src,context);
        });
        if(questionObjectArrayList.get(position).getESSAY_ID().equalsIgnoreCase("0")){
            essay_ll.setVisibility(View.GONE);
        }else{
            essay_ll.setVisibility(View.VISIBLE);
            setHtmlinWebView(essay,questionObjectArrayList.get(position).getEASSY_DETAILS());
        }

        setHtmlinWebView(question_webview, questionObjectArrayList.get(position).getQUESTION_TEXT());
        // first card view: the submitted answer if right, otherwise the correct answer
        RelativeLayout fillintheblank_cardlayout =(RelativeLayout) itemView.findViewById(R.id.card_fillintheblank);
        EditText fillintheblanks_edittext =(EditText) itemView.findViewById(R.id.fillintheblanks_edittext);
        TextView answerstatus_option=(TextView)itemView.findViewById(R.id.answerstatus_option);

        // The status letter is compared ignoring case. For example, status "R" with response "42"
        // shows "42" in the first card, labelled "My Answer".
        if(quesStatusarray.get(position).toLowerCase().equalsIgnoreCase("r")){
            fillintheblanks_edittext.setText(responsearray.get(position));
            if (Build.VERSION.SDK_INT < 16) {
                fillintheblank_cardlayout.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.solution_border_green_selected));
            }else {
                fillintheblank_cardlayout.setBackground(context.getResources().getDrawable(R.drawable.solution_border_green_selected));
            }
            answerstatus_option.setText("My Answer");
            answerstatus_option.setBackgroundColor(context.getResources().getColor(R.color.colorSignInbtn));
        }else{
            // Any status other than "r", including "w" and unexpected letters, shows
            // CORRECT_ANSWER labelled "Correct Answer". Both cases use the green border.
            fillintheblanks_edittext.setText(questionObjectArrayList.get(position).getCORRECT_ANSWER());
            if (Build.VERSION.SDK_INT < 16) {
                fillintheblank_cardlayout.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.solution_border_green_selected));
            }else {
                fillintheblank_cardlayout.setBackground(context.getResources().getDrawable(R.drawable.solution_border_green_selected));
            }
            answerstatus_option.setText("Correct Answer");
            answerstatus_option.setBackgroundColor(context.getResources().getColor(R.color.colorSignInbtn));
        }
        // second card view shows a wrong answer that was given
        if (quesStatusarray.get(position).toLowerCase().equalsIgnoreCase("w")) {
            // Status "w" with a response of "x" (any case) shows no second card, so only the
            // correct answer is visible. For example, status "w", response "41" and answer "42"
            // give a first card "42" labelled "Correct Answer" and a second card "41" in red.
            if(!responsearray.get(position).toLowerCase().equalsIgnoreCase("x")){
                // The second card is looked up only in this branch and made visible only here. On
                // every other page it keeps the visibility set in the layout.
                RelativeLayout fillintheblank_cardlayout_new =(RelativeLayout) itemView.findViewById(R.id.card_fillintheblank_new);
                EditText fillintheblank_cardlayout_edittext_new =(EditText) itemView.findViewById(R.id.fillintheblanks_edittext_new);
                fillintheblank_cardlayout_new.setVisibility(View.VISIBLE);

                fillintheblank_cardlayout_edittext_new.setText(responsearray.get(position));
                if (Build.VERSION.SDK_INT < 16) {
                    fillintheblank_cardlayout_new.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.solution_border_red_selected));
                }else {
                    fillintheblank_cardlayout_new.setBackground(context.getResources().getDrawable(R.drawable.solution_border_red_selected));
                }
            }
        }

        TextView tv_solution =(TextView) itemView.findViewById(R.id.tv_solution);
        Utils.setRobotoMediumFont(context, tv_solution);
        // trim() comes before the test, so a whitespace-only solution shows -NA-.
        String solution_Content_Manager = solutionDetailArray.get(position).trim();

        if(solution_Content_Manager.isEmpty() || solution_Content_Manager.length() == 0 || solution_Content_Manager.equalsIgnoreCase("") || solution_Content_Manager == null){
            solution_Content_Manager = "-NA-";
        }

        ClickableWebView wv_solution =(ClickableWebView) itemView.findViewById(R.id.wv_solution);
        wv_solution.getSettings().setJavaScriptEnabled(true);
        wv_solution.setBackgroundColor(Color.TRANSPARENT);
        wv_solution.setOnWebViewClickListener(src -> {
            Utils.getImageSource(src,context);
        });
        setHtmlinWebView(wv_solution, solution_Content_Manager);

        final ImageView videoimg =(ImageView) itemView.findViewById(R.id.videoimg);
        //video viewer code
        if ((solutionDetailVideoArray == null || solutionDetailVideoArray.isEmpty())){
            videoimg.setVisibility(View.GONE);
        }else {
            // The trimmed link decides: blank hides the button, and non-blank shows it and plays
            // the link when tapped.
            String videoURl = solutionDetailVideoArray.get(position).trim();
            if (!videoURl.isEmpty() &&
                    videoURl.length() != 0 && !videoURl.equalsIgnoreCase("") && videoURl != null) {
                videoimg.setVisibility(View.VISIBLE);
                videoimg.setOnClickListener(v -> {
                    playVideo(videoURl);
                });
            } else {
                videoimg.setVisibility(View.GONE);
            }
        }

        ((ViewGroup) container).addView(itemView);
        return itemView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the page by casting the key to ScrollView. The key is the view returned by
        // instantiateItem, so the root of each page layout must be a ScrollView, or this cast
        // throws.
        container.removeView((ScrollView) object);
    }

    /**
     * Builds a match-the-following page on the qt4 layout. Rows 1 to 8 show OPTB1 to OPTB8, and
     * rows A to H show OPT1 to OPT8. A grid of cells, one for each pairing of a letter a to h with
     * a column letter p to w, is coloured by looking for pairs such as "a-p" in the response and
     * in CORRECT_ANSWER. A grid column is shown for all eight letters whenever its OPTB text is
     * non-empty.
     */
    public View MatchFollowing_4_View(ViewGroup container, int position) {

        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = layoutInflater.inflate(R.layout.solution_viewpager_items_qt4, container, false);

        //***************water mark*******************
        InstituteUrlResponse.waterMrkObject watermark = AppPreferenceManager.getInstance(context).getWaterMarkObject("watermark_key");

        //watermark publish
        if (watermark.getPublish().trim().equalsIgnoreCase("1"))
        {
            // When publish is "1", both the page root and the matrix layout get the same drawable
            // instance.
            LinearLayout qt4MainLayout = view.findViewById(R.id.qt4_main_ll);
            LinearLayout qt4Layout = view.findViewById(R.id.layout_matrix);

            byte[] decodedString = Base64.decode(AppPreferenceManager.getInstance(context).getString("watermarkBase64Image", ""), Base64.DEFAULT);
            Bitmap decodedByte = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);

            BitmapDrawable background = new BitmapDrawable(decodedByte);

            if (watermark.getRepeat().trim().equalsIgnoreCase("0")) // 0 means repeat
            {
                background.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
            }
            qt4MainLayout.setBackground(background);
            qt4Layout.setBackground(background);
        }

        View questionmarksline = view.findViewById(R.id.questionmarksline);
        LinearLayout questionmarksll = view.findViewById(R.id.questionmarksll);
        questionmarksline.setVisibility(View.VISIBLE);
        questionmarksll.setVisibility(View.VISIBLE);

        TextView txt_yourComment = view.findViewById(R.id.txt_yourComment);
        CardView cardYourComment = view.findViewById(R.id.cardYourComment);
        ImageView img_flag=view.findViewById(R.id.img_QuesFlag);
        if(studentModule.getQuestionFlag()!=null && studentModule.getQuestionFlag().equalsIgnoreCase("1"))
        {
            img_flag.setVisibility(View.VISIBLE);
        }
        int srno;
        // With testFlag "2" the number is SR_NO, where null or empty becomes "0". Otherwise it is
        // position + 1.
        if (testFlag.equalsIgnoreCase("2")) {
            String s = questionObjectArrayList.get(position).getSR_NO();
            if (s == null || s.equalsIgnoreCase("")) {
                s = "0";
            }
            srno =Integer.valueOf(s);
        } else {
            srno = position + 1;
        }
        if(flagStatusarray.contains(String.valueOf(srno))){
            cardYourComment.setVisibility(View.VISIBLE);
            String comment = flagMsgArray.get(Utils.findIndex(flagStatusarray,String.valueOf(srno)));
            txt_yourComment.setText(comment);
            img_flag.setImageResource(R.mipmap.img_flaged);
            img_flag.setOnClickListener(null);
            img_flag.setClickable(false);

        }
        else{
            cardYourComment.setVisibility(View.GONE);
            img_flag.setImageResource(R.mipmap.flag_icon);
            // Stores the tapped icon through this, because the local img_flag shadows the field,
            // and then opens the report dialog.
            img_flag.setOnClickListener(v -> {
                this.img_flag=img_flag;
                openReportDialog(questionObjectArrayList.get(position).getTEST_ID(), srno, cardYourComment, txt_yourComment);

            });
        }
        TextView qnnotxt = (TextView) view.findViewById(R.id.qnnotxt);
        // j is the page number counted from 1. It is reused below in every row and cell tag.
        int j = position + 1;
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

        wv_essay.getSettings().setJavaScriptEnabled(true);
        wv_essay.setOnWebViewClickListener(item -> Utils.getImageSource(item, context));

        ClickableWebView wv_question = (ClickableWebView) view.findViewById(R.id.questionwebview);
        wv_question.getSettings().setJavaScriptEnabled(true);
        wv_question.setOnWebViewClickListener(item -> Utils.getImageSource(item, context));

        // Rows 1 to 8 hold the OPTB texts and start hidden.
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

        if ((questionObjectArrayList.get(position).getESSAY_ID()).equalsIgnoreCase("0")) {
            cardview_essay.setVisibility(View.GONE);
        } else {
            cardview_essay.setVisibility(View.VISIBLE);
            setHtmlinWebView(wv_essay, questionObjectArrayList.get(position).getEASSY_DETAILS());
        }

        setHtmlinWebView(wv_question, questionObjectArrayList.get(position).getQUESTION_TEXT());

        // Each numbered row appears only when its OPTB text is non-empty. An empty OPTB also keeps
        // the matching grid column hidden further down.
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

        RelativeLayout llA = (RelativeLayout) view.findViewById(R.id.ll_optionA);
        // Tags are built by string concatenation, so page 2 gives "2" + "910" + "8" + "1", which
        // is "291081". This is the same form the other builders use for option rows.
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

        // Rows A to H take OPT1 to OPT8 and appear only when the text is non-empty. Their
        // visibility does not affect the grid cells.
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

        // Cell optionX_Y is later checked against the pair made from X and Y in lower case. For
        // example, optionC_R is checked against "c-r".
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

        // Every cell starts hidden and gets a tag made of the page number, a fixed middle part, a
        // two-digit row group and the column digit. For example, page 1, row A and column P give
        // "1" + "910" + "8" + "10" + "1", which is "19108101".
        optionA_P_textview.setVisibility(View.GONE);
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
            // Column P appears only when OPTB1 has text. All eight of its cells, A to H, are then
            // shown and coloured.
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
            // The loop picks the cell and its row letter by index, from i = 1 (cell A, "a") up to
            // i = 8 (cell H, "h"). The letter then becomes a pair such as "c-p".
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
                optionString = optionString + "-" + "p";

                // The response is lower-cased before the search, but CORRECT_ANSWER is only
                // trimmed, so pairs in the answer match only when written in lower case. A pair in
                // both strings is green, in the response only red, in the answer only green, and
                // in neither plain. For example, response "a-p,b-q" with answer "b-p" makes A-P
                // red and B-P green.
                if (responsearray.get(position).toLowerCase().contains(optionString))
                {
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
            // Column Q follows the same rules as column P. It is shown only when OPTB2 is
            // non-empty and checks pairs ending in "-q".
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
                // For example, i = 4 gives "d-q". A response such as "d-q" with answer "d-q" turns
                // cell D-Q green.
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
            // Column R is shown only when OPTB3 is non-empty, and all eight of its cells are
            // coloured.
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
                // For example, with response "b-r" and answer "c-r", cell B-R is red and cell C-R
                // is green.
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
            // Column S is shown only when OPTB4 is non-empty, and it is coloured by pairs ending
            // in "-s".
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
                // For example, i = 8 gives "h-s", which is searched in the lower-cased response
                // and in the trimmed answer.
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
            // Column T is shown only when OPTB5 is non-empty. The same four colour cases apply.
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
                // For example, an answer containing "e-t" that the response lacks gives cell E-T
                // the green border, just as a correct pick would.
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
            // Column U is shown only when OPTB6 is non-empty, and its eight cells are coloured as
            // in the other columns.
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
                // For example, i = 1 gives "a-u". When it is in neither string, cell A-U keeps the
                // plain border.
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
            // Column V is shown only when OPTB7 is non-empty. The cells are judged by pairs ending
            // in "-v".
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
                // For example, with response "g-v" and an answer without it, cell G-V is red.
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
            // Column W is shown only when OPTB8 is non-empty. It is the last of the eight grid
            // columns.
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
                // For example, i = 6 gives "f-w", and the answer must hold that pair in lower case
                // for it to count as correct.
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
        // trim() comes first, so a whitespace-only solution shows -NA-.
        String solution = solutionDetailArray.get(position).trim();
        if (solution.isEmpty() || solution.length() == 0 || solution.equalsIgnoreCase("") || solution == null) {
            solution = "-NA-";
        }
        ClickableWebView wv_solution = (ClickableWebView) view.findViewById(R.id.wv_solution);
        wv_solution.getSettings().setJavaScriptEnabled(true);
        wv_solution.setBackgroundColor(Color.TRANSPARENT);
        wv_solution.setOnWebViewClickListener(item -> Utils.getImageSource(item, context));
        setHtmlinWebView(wv_solution, solution);

        ImageView videoImg = (ImageView) view.findViewById(R.id.videoimg);
        // A null or empty list hides the button. Otherwise a blank trimmed entry hides it, and a
        // non-blank entry plays the link when tapped.
        if (solutionDetailVideoArray != null && !solutionDetailVideoArray.isEmpty()) {
            String vidUrl = solutionDetailVideoArray.get(position).trim();
            if (vidUrl.isEmpty() || vidUrl.length() == 0 || vidUrl.equalsIgnoreCase("") || vidUrl == null) {
                videoImg.setVisibility(View.GONE);
            } else {
                videoImg.setVisibility(View.VISIBLE);
                videoImg.setOnClickListener(v -> playVideo(vidUrl));
            }
        } else {
            videoImg.setVisibility(View.GONE);
        }
        ((ViewPager) container).addView(view);
        return view;
    }

    /**
     * Builds a match-matrix page on the same qt4 layout, with the same grid rules as
     * MatchFollowing_4_View. Rows 1 to 8 come from OPTB1 to OPTB8 and rows A to H from OPT1 to
     * OPT8. Each letter-pair cell is coloured by searching the lower-cased response and the
     * trimmed CORRECT_ANSWER for strings such as "b-s".
     */
    public View MatchMatrix_3_View(ViewGroup container, final int position) {
        // Holds the parsed SR_NO, but only when testFlag is "2". Otherwise it stays 0 and is not
        // used.
        int sr_no_desc = 0;
        View itemView;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        itemView = inflater.inflate(R.layout.solution_viewpager_items_qt4, container, false);

        InstituteUrlResponse.waterMrkObject waterMrkObject = AppPreferenceManager.getInstance(context).getWaterMarkObject("watermark_key");
        // When publish is "1", both the page root and the matrix layout get the same drawable. A
        // repeat value of "0" tiles it.
        if (waterMrkObject.getPublish().trim().equalsIgnoreCase("1")) {
            LinearLayout qt4_main_ll = (LinearLayout) itemView.findViewById(R.id.qt4_main_ll);
            LinearLayout layout_matrix = (LinearLayout) itemView.findViewById(R.id.layout_matrix);
            byte[] decodedString = Base64.decode(AppPreferenceManager.getInstance(context).getString("watermarkBase64Image", ""), Base64.DEFAULT);
            Bitmap decodedByte = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
            BitmapDrawable myDrawable = new BitmapDrawable(decodedByte);

            if (waterMrkObject.getRepeat().trim().equalsIgnoreCase("0")) {
                myDrawable.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
            }
            qt4_main_ll.setBackground(myDrawable);
            layout_matrix.setBackground(myDrawable);
        }

        View questionmarksline = itemView.findViewById(R.id.questionmarksline);
        LinearLayout questionmarksll = (LinearLayout) itemView.findViewById(R.id.questionmarksll);
        questionmarksline.setVisibility(View.VISIBLE);
        questionmarksll.setVisibility(View.VISIBLE);

        TextView txt_yourComment = itemView.findViewById(R.id.txt_yourComment);
        CardView cardYourComment = itemView.findViewById(R.id.cardYourComment);
        ImageView img_QuesFlag = itemView.findViewById(R.id.img_QuesFlag);

        if (studentModule.getQuestionFlag() != null && studentModule.getQuestionFlag().equalsIgnoreCase("1")) {
            img_QuesFlag.setVisibility(View.VISIBLE);
        }
        int currentPosition;
        if (testFlag.equalsIgnoreCase("2")) {
            // A null or empty SR_NO becomes "0". Any other text must be a decimal integer, because
            // Integer.valueOf throws otherwise.
            sr_no_desc = Integer.valueOf(questionObjectArrayList.get(position).getSR_NO() == null ||
                    questionObjectArrayList.get(position).getSR_NO().equalsIgnoreCase("") ? "0" : questionObjectArrayList.get(position).getSR_NO());
            currentPosition=sr_no_desc;
        } else {
            currentPosition=position+1;
        }

        if (flagStatusarray.contains(String.valueOf(currentPosition))) {
            cardYourComment.setVisibility(View.VISIBLE);
            txt_yourComment.setText(flagMsgArray.get(Utils.findIndex(flagStatusarray, String.valueOf(currentPosition))));
            img_QuesFlag.setImageResource(R.mipmap.img_flaged);
            img_QuesFlag.setOnClickListener(null);
            img_QuesFlag.setClickable(false);
        } else {
            cardYourComment.setVisibility(View.GONE);
            img_QuesFlag.setImageResource(R.mipmap.flag_icon);
            // The lambda parameter is the clicked view. The icon stored in the field is the
            // enclosing local, so callInsertFlag updates this page's icon.
            img_QuesFlag.setOnClickListener(view -> {
                img_flag = img_QuesFlag;
                openReportDialog(questionObjectArrayList.get(position).getTEST_ID(), currentPosition, cardYourComment, txt_yourComment);
            });
        }

        TextView QnNotxt = itemView.findViewById(R.id.qnnotxt);
        // The counter is always position + 1 over the page count, even when flags use SR_NO.
        QnNotxt.setText((position + 1) + "/" + questionObjectArrayList.size());
        TextView txt_ques_no = itemView.findViewById(R.id.txt_ques_no);
        TextView txt_ques_marks = itemView.findViewById(R.id.txt_ques_marks);
        Utils.setRobotoRegularFont(context, txt_ques_no);
        Utils.setRobotoRegularFont(context, txt_ques_marks);

        TextView right_marksTxt = itemView.findViewById(R.id.right_marks);
        right_marksTxt.setText(questionObjectArrayList.get(position).getRIGHT_MARKS());
        Utils.setRobotoBoldFont(context, right_marksTxt);

        TextView wrong_marksTxt = itemView.findViewById(R.id.wrong_marks);
        wrong_marksTxt.setText(questionObjectArrayList.get(position).getWRONG_MARKS());
        Utils.setRobotoBoldFont(context, wrong_marksTxt);

        LinearLayout eassay_layout = (LinearLayout) itemView.findViewById(R.id.crdview_essay);
        ClickableWebView eassaywebView = itemView.findViewById(R.id.essaywebview);
        eassaywebView.getSettings().setJavaScriptEnabled(true);
        eassaywebView.setOnWebViewClickListener(url -> {
            Utils.getImageSource(url, context);
        });

        ClickableWebView questionwebview = itemView.findViewById(R.id.questionwebview);
        questionwebview.getSettings().setJavaScriptEnabled(true);
        questionwebview.setOnWebViewClickListener(url -> {
            Utils.getImageSource(url, context);
        });

        // Rows 1 to 8 start hidden and appear only for non-empty OPTB texts.
        LinearLayout ll_option1 = (LinearLayout) itemView.findViewById(R.id.ll_option1);
        ll_option1.setVisibility(View.GONE);
        LinearLayout ll_option2 = (LinearLayout) itemView.findViewById(R.id.ll_option2);
        ll_option2.setVisibility(View.GONE);
        LinearLayout ll_option3 = (LinearLayout) itemView.findViewById(R.id.ll_option3);
        ll_option3.setVisibility(View.GONE);
        LinearLayout ll_option4 = (LinearLayout) itemView.findViewById(R.id.ll_option4);
        ll_option4.setVisibility(View.GONE);
        LinearLayout ll_option5 = (LinearLayout) itemView.findViewById(R.id.ll_option5);
        ll_option5.setVisibility(View.GONE);
        LinearLayout ll_option6 = (LinearLayout) itemView.findViewById(R.id.ll_option6);
        ll_option6.setVisibility(View.GONE);
        LinearLayout ll_option7 = (LinearLayout) itemView.findViewById(R.id.ll_option7);
        ll_option7.setVisibility(View.GONE);
        LinearLayout ll_option8 = (LinearLayout) itemView.findViewById(R.id.ll_option8);
        ll_option8.setVisibility(View.GONE);

        ClickableWebView option1webview = itemView.findViewById(R.id.option1_webview);
        option1webview.getSettings().setJavaScriptEnabled(true);
        option1webview.setOnWebViewClickListener(url -> {
            Utils.getImageSource(url, context);
        });
        ClickableWebView option2webview = itemView.findViewById(R.id.option2_webview);
        option2webview.getSettings().setJavaScriptEnabled(true);
        option2webview.setOnWebViewClickListener(url -> {
            Utils.getImageSource(url, context);
        });
        ClickableWebView option3webview = itemView.findViewById(R.id.option3_webview);
        option3webview.getSettings().setJavaScriptEnabled(true);
        option3webview.setOnWebViewClickListener(url -> {
            Utils.getImageSource(url, context);
        });
        ClickableWebView option4webview = itemView.findViewById(R.id.option4_webview);
        option4webview.getSettings().setJavaScriptEnabled(true);
        option4webview.setOnWebViewClickListener(url -> {
            Utils.getImageSource(url, context);
        });
        ClickableWebView option5webview = itemView.findViewById(R.id.option5_webview);
        option5webview.getSettings().setJavaScriptEnabled(true);
        option5webview.setOnWebViewClickListener(url -> {
            Utils.getImageSource(url, context);
        });
        ClickableWebView option6webview = itemView.findViewById(R.id.option6_webview);
        option6webview.getSettings().setJavaScriptEnabled(true);
        option6webview.setOnWebViewClickListener(url -> {
            Utils.getImageSource(url, context);
        });
        ClickableWebView option7webview = itemView.findViewById(R.id.option7_webview);
        option7webview.getSettings().setJavaScriptEnabled(true);
        option7webview.setOnWebViewClickListener(url -> {
            Utils.getImageSource(url, context);
        });
        ClickableWebView option8webview = itemView.findViewById(R.id.option8_webview);
        option8webview.getSettings().setJavaScriptEnabled(true);
        option8webview.setOnWebViewClickListener(url -> {
            Utils.getImageSource(url, context);
        });

        if (questionObjectArrayList.get(position).getESSAY_ID().equalsIgnoreCase("0")) {
            eassay_layout.setVisibility(View.GONE);
        } else {
            eassay_layout.setVisibility(View.VISIBLE);
            setHtmlinWebView(eassaywebView, questionObjectArrayList.get(position).getEASSY_DETAILS());
        }
        setHtmlinWebView(questionwebview, questionObjectArrayList.get(position).getQUESTION_TEXT());
        // For example, an empty OPTB1 keeps row 1 hidden and, further down, the whole P column of
        // the grid.
        if (!questionObjectArrayList.get(position).getOPTB1().isEmpty()) {
            setHtmlinWebView(option1webview, questionObjectArrayList.get(position).getOPTB1());
            ll_option1.setVisibility(View.VISIBLE);
        }

        if (!questionObjectArrayList.get(position).getOPTB2().isEmpty()) {
            setHtmlinWebView(option2webview, questionObjectArrayList.get(position).getOPTB2());
            ll_option2.setVisibility(View.VISIBLE);
        }

        if (!questionObjectArrayList.get(position).getOPTB3().isEmpty()) {
            setHtmlinWebView(option3webview, questionObjectArrayList.get(position).getOPTB3());
            ll_option3.setVisibility(View.VISIBLE);
        }

        if (!questionObjectArrayList.get(position).getOPTB4().isEmpty()) {
            setHtmlinWebView(option4webview, questionObjectArrayList.get(position).getOPTB4());
            ll_option4.setVisibility(View.VISIBLE);
        }

        if (!questionObjectArrayList.get(position).getOPTB5().isEmpty()) {
            setHtmlinWebView(option5webview, questionObjectArrayList.get(position).getOPTB5());
            ll_option5.setVisibility(View.VISIBLE);
        }

        if (!questionObjectArrayList.get(position).getOPTB6().isEmpty()) {
            setHtmlinWebView(option6webview, questionObjectArrayList.get(position).getOPTB6());
            ll_option6.setVisibility(View.VISIBLE);
        }

        if (!questionObjectArrayList.get(position).getOPTB7().isEmpty()) {
            setHtmlinWebView(option7webview, questionObjectArrayList.get(position).getOPTB7());
            ll_option7.setVisibility(View.VISIBLE);
        }

        if (!questionObjectArrayList.get(position).getOPTB8().isEmpty()) {
            setHtmlinWebView(option8webview, questionObjectArrayList.get(position).getOPTB8());
            ll_option8.setVisibility(View.VISIBLE);
        }

        // First Row
        RelativeLayout ll_optionA = itemView.findViewById(R.id.ll_optionA);
        // Row tags are the page number plus a fixed suffix ending in the row digit, for example
        // "391084" for row D on page 3.
        ll_optionA.setTag((position + 1) + "91081");
        ll_optionA.setVisibility(View.GONE);
        RelativeLayout ll_optionB = itemView.findViewById(R.id.ll_optionB);
        ll_optionB.setTag((position + 1) + "91082");
        ll_optionB.setVisibility(View.GONE);
        RelativeLayout ll_optionC = itemView.findViewById(R.id.ll_optionC);
        ll_optionC.setTag((position + 1) + "91083");
        ll_optionC.setVisibility(View.GONE);
        RelativeLayout ll_optionD = itemView.findViewById(R.id.ll_optionD);
        ll_optionD.setTag((position + 1) + "91084");
        ll_optionD.setVisibility(View.GONE);
        RelativeLayout ll_optionE = itemView.findViewById(R.id.ll_optionE);
        ll_optionE.setTag((position + 1) + "91085");
        ll_optionE.setVisibility(View.GONE);
        RelativeLayout ll_optionF = itemView.findViewById(R.id.ll_optionF);
        ll_optionF.setTag((position + 1) + "91086");
        ll_optionF.setVisibility(View.GONE);
        RelativeLayout ll_optionG = itemView.findViewById(R.id.ll_optionG);
        ll_optionG.setTag((position + 1) + "91087");
        ll_optionG.setVisibility(View.GONE);
        RelativeLayout ll_optionH = itemView.findViewById(R.id.ll_optionH);
        ll_optionH.setTag((position + 1) + "91088");
        ll_optionH.setVisibility(View.GONE);

        ClickableWebView wv_optionA = itemView.findViewById(R.id.wv_optionA);
        wv_optionA.getSettings().setJavaScriptEnabled(true);
        wv_optionA.setOnWebViewClickListener(url -> {
            Utils.getImageSource(url, context);
        });
        ClickableWebView wv_optionB = itemView.findViewById(R.id.wv_optionB);
        wv_optionB.getSettings().setJavaScriptEnabled(true);
        wv_optionB.setOnWebViewClickListener(url -> {
            Utils.getImageSource(url, context);
        });
        ClickableWebView wv_optionC = itemView.findViewById(R.id.wv_optionC);
        wv_optionC.getSettings().setJavaScriptEnabled(true);
        wv_optionC.setOnWebViewClickListener(url -> {
            Utils.getImageSource(url, context);
        });
        ClickableWebView wv_optionD = itemView.findViewById(R.id.wv_optionD);
        wv_optionD.getSettings().setJavaScriptEnabled(true);
        wv_optionD.setOnWebViewClickListener(url -> {
            Utils.getImageSource(url, context);
        });
        ClickableWebView wv_optionE = itemView.findViewById(R.id.wv_optionE);
        wv_optionE.getSettings().setJavaScriptEnabled(true);
        wv_optionE.setOnWebViewClickListener(url -> {
            Utils.getImageSource(url, context);
        });
        ClickableWebView wv_optionF = itemView.findViewById(R.id.wv_optionF);
        wv_optionF.getSettings().setJavaScriptEnabled(true);
        wv_optionF.setOnWebViewClickListener(url -> {
            Utils.getImageSource(url, context);
        });
        ClickableWebView wv_optionG = itemView.findViewById(R.id.wv_optionG);
        wv_optionG.getSettings().setJavaScriptEnabled(true);
        wv_optionG.setOnWebViewClickListener(url -> {
            Utils.getImageSource(url, context);
        });
        ClickableWebView wv_optionH = itemView.findViewById(R.id.wv_optionH);
        wv_optionH.getSettings().setJavaScriptEnabled(true);
        wv_optionH.setOnWebViewClickListener(url -> {
            Utils.getImageSource(url, context);
        });
        // Rows A to H appear only when OPT1 to OPT8 have text. The grid cells are gated by the
        // OPTB texts instead.
        if (!questionObjectArrayList.get(position).getOPT1().isEmpty()) {
            setHtmlinWebView(wv_optionA, questionObjectArrayList.get(position).getOPT1());
            ll_optionA.setVisibility(View.VISIBLE);
        }
        if (!questionObjectArrayList.get(position).getOPT2().isEmpty()) {
            setHtmlinWebView(wv_optionB, questionObjectArrayList.get(position).getOPT2());
            ll_optionB.setVisibility(View.VISIBLE);
        }
        if (!questionObjectArrayList.get(position).getOPT3().isEmpty()) {
            setHtmlinWebView(wv_optionC, questionObjectArrayList.get(position).getOPT3());
            ll_optionC.setVisibility(View.VISIBLE);
        }
        if (!questionObjectArrayList.get(position).getOPT4().isEmpty()) {
            setHtmlinWebView(wv_optionD, questionObjectArrayList.get(position).getOPT4());
            ll_optionD.setVisibility(View.VISIBLE);
        }
        if (!questionObjectArrayList.get(position).getOPT5().isEmpty()) {
            setHtmlinWebView(wv_optionE, questionObjectArrayList.get(position).getOPT5());
            ll_optionE.setVisibility(View.VISIBLE);
        }
        if (!questionObjectArrayList.get(position).getOPT6().isEmpty()) {
            setHtmlinWebView(wv_optionF, questionObjectArrayList.get(position).getOPT6());
            ll_optionF.setVisibility(View.VISIBLE);
        }
        if (!questionObjectArrayList.get(position).getOPT7().isEmpty()) {
            setHtmlinWebView(wv_optionG, questionObjectArrayList.get(position).getOPT7());
            ll_optionG.setVisibility(View.VISIBLE);
        }
        if (!questionObjectArrayList.get(position).getOPT8().isEmpty()) {
            setHtmlinWebView(wv_optionH, questionObjectArrayList.get(position).getOPT8());
            ll_optionH.setVisibility(View.VISIBLE);
        }
        // Match the column
        // Firstcolumn
        TextView optionA_P_textview = itemView.findViewById(R.id.optionA_P_textview);
        // Each cell is later tested against the lower-case pair of its row and column letters, for
        // example optionA_Q against "a-q".
        TextView optionA_Q_textview = itemView.findViewById(R.id.optionA_Q_textview);
        TextView optionA_R_textview = itemView.findViewById(R.id.optionA_R_textview);
        TextView optionA_S_textview = itemView.findViewById(R.id.optionA_S_textview);
        TextView optionA_T_textview = itemView.findViewById(R.id.optionA_T_textview);
        TextView optionA_U_textview = itemView.findViewById(R.id.optionA_U_textview);
        TextView optionA_V_textview = itemView.findViewById(R.id.optionA_V_textview);
        TextView optionA_W_textview = itemView.findViewById(R.id.optionA_W_textview);
        // SecondColumn
        TextView optionB_P_textview = itemView.findViewById(R.id.optionB_P_textview);
        TextView optionB_Q_textview = itemView.findViewById(R.id.optionB_Q_textview);
        TextView optionB_R_textview = itemView.findViewById(R.id.optionB_R_textview);
        TextView optionB_S_textview = itemView.findViewById(R.id.optionB_S_textview);
        TextView optionB_T_textview = itemView.findViewById(R.id.optionB_T_textview);
        TextView optionB_U_textview = itemView.findViewById(R.id.optionB_U_textview);
        TextView optionB_V_textview = itemView.findViewById(R.id.optionB_V_textview);
        TextView optionB_W_textview = itemView.findViewById(R.id.optionB_W_textview);
        // ThirdColumn
        TextView optionC_P_textview = itemView.findViewById(R.id.optionC_P_textview);
        TextView optionC_Q_textview = itemView.findViewById(R.id.optionC_Q_textview);
        TextView optionC_R_textview = itemView.findViewById(R.id.optionC_R_textview);
        TextView optionC_S_textview = itemView.findViewById(R.id.optionC_S_textview);
        TextView optionC_T_textview = itemView.findViewById(R.id.optionC_T_textview);
        TextView optionC_U_textview = itemView.findViewById(R.id.optionC_U_textview);
        TextView optionC_V_textview = itemView.findViewById(R.id.optionC_V_textview);
        TextView optionC_W_textview = itemView.findViewById(R.id.optionC_W_textview);
        // FourthColumn
        TextView optionD_P_textview = itemView.findViewById(R.id.optionD_P_textview);
        TextView optionD_Q_textview = itemView.findViewById(R.id.optionD_Q_textview);
        TextView optionD_R_textview = itemView.findViewById(R.id.optionD_R_textview);
        TextView optionD_S_textview = itemView.findViewById(R.id.optionD_S_textview);
        TextView optionD_T_textview = itemView.findViewById(R.id.optionD_T_textview);
        TextView optionD_U_textview = itemView.findViewById(R.id.optionD_U_textview);
        TextView optionD_V_textview = itemView.findViewById(R.id.optionD_V_textview);
        TextView optionD_W_textview = itemView.findViewById(R.id.optionD_W_textview);
        // FifthColumn
        TextView optionE_P_textview = itemView.findViewById(R.id.optionE_P_textview);
        TextView optionE_Q_textview = itemView.findViewById(R.id.optionE_Q_textview);
        TextView optionE_R_textview = itemView.findViewById(R.id.optionE_R_textview);
        TextView optionE_S_textview = itemView.findViewById(R.id.optionE_S_textview);
        TextView optionE_T_textview = itemView.findViewById(R.id.optionE_T_textview);
        TextView optionE_U_textview = itemView.findViewById(R.id.optionE_U_textview);
        TextView optionE_V_textview = itemView.findViewById(R.id.optionE_V_textview);
        TextView optionE_W_textview = itemView.findViewById(R.id.optionE_W_textview);
        // SixthColumn
        TextView optionF_P_textview = itemView.findViewById(R.id.optionF_P_textview);
        TextView optionF_Q_textview = itemView.findViewById(R.id.optionF_Q_textview);
        TextView optionF_R_textview = itemView.findViewById(R.id.optionF_R_textview);
        TextView optionF_S_textview = itemView.findViewById(R.id.optionF_S_textview);
        TextView optionF_T_textview = itemView.findViewById(R.id.optionF_T_textview);
        TextView optionF_U_textview = itemView.findViewById(R.id.optionF_U_textview);
        TextView optionF_V_textview = itemView.findViewById(R.id.optionF_V_textview);
        TextView optionF_W_textview = itemView.findViewById(R.id.optionF_W_textview);
        // SeventhColumn
        TextView optionG_P_textview = itemView.findViewById(R.id.optionG_P_textview);
        TextView optionG_Q_textview = itemView.findViewById(R.id.optionG_Q_textview);
        TextView optionG_R_textview = itemView.findViewById(R.id.optionG_R_textview);
        TextView optionG_S_textview = itemView.findViewById(R.id.optionG_S_textview);
        TextView optionG_T_textview = itemView.findViewById(R.id.optionG_T_textview);
        TextView optionG_U_textview = itemView.findViewById(R.id.optionG_U_textview);
        TextView optionG_V_textview = itemView.findViewById(R.id.optionG_V_textview);
        TextView optionG_W_textview = itemView.findViewById(R.id.optionG_W_textview);
        // EighthColumn
        TextView optionH_P_textview = itemView.findViewById(R.id.optionH_P_textview);
        TextView optionH_Q_textview = itemView.findViewById(R.id.optionH_Q_textview);
        TextView optionH_R_textview = itemView.findViewById(R.id.optionH_R_textview);
        TextView optionH_S_textview = itemView.findViewById(R.id.optionH_S_textview);
        TextView optionH_T_textview = itemView.findViewById(R.id.optionH_T_textview);
        TextView optionH_U_textview = itemView.findViewById(R.id.optionH_U_textview);
        TextView optionH_V_textview = itemView.findViewById(R.id.optionH_V_textview);
        TextView optionH_W_textview = itemView.findViewById(R.id.optionH_W_textview);

        optionA_P_textview.setVisibility(View.GONE);
        // The tags are written with one literal suffix. For example, page 3, row B and column Q
        // give "3" + "9108202", which is "39108202".
        optionA_P_textview.setTag((position + 1) + "9108101");
        optionA_Q_textview.setVisibility(View.GONE);
        optionA_Q_textview.setTag((position + 1) + "9108102");
        optionA_R_textview.setVisibility(View.GONE);
        optionA_R_textview.setTag((position + 1) + "9108103");
        optionA_S_textview.setVisibility(View.GONE);
        optionA_S_textview.setTag((position + 1) + "9108104");
        optionA_T_textview.setVisibility(View.GONE);
        optionA_T_textview.setTag((position + 1) + "9108105");
        optionA_U_textview.setVisibility(View.GONE);
        optionA_U_textview.setTag((position + 1) + "9108106");
        optionA_V_textview.setVisibility(View.GONE);
        optionA_V_textview.setTag((position + 1) + "9108107");
        optionA_W_textview.setVisibility(View.GONE);
        optionA_W_textview.setTag((position + 1) + "9108108");

        optionB_P_textview.setVisibility(View.GONE);
        optionB_P_textview.setTag((position + 1) + "9108201");
        optionB_Q_textview.setVisibility(View.GONE);
        optionB_Q_textview.setTag((position + 1) + "9108202");
        optionB_R_textview.setVisibility(View.GONE);
        optionB_R_textview.setTag((position + 1) + "9108203");
        optionB_S_textview.setVisibility(View.GONE);
        optionB_S_textview.setTag((position + 1) + "9108204");
        optionB_T_textview.setVisibility(View.GONE);
        optionB_T_textview.setTag((position + 1) + "9108205");
        optionB_U_textview.setVisibility(View.GONE);
        optionB_U_textview.setTag((position + 1) + "9108206");
        optionB_V_textview.setVisibility(View.GONE);
        optionB_V_textview.setTag((position + 1) + "9108207");
        optionB_W_textview.setVisibility(View.GONE);
        optionB_W_textview.setTag((position + 1) + "9108208");

        optionC_P_textview.setVisibility(View.GONE);
        optionC_P_textview.setTag((position + 1) + "9108301");
        optionC_Q_textview.setVisibility(View.GONE);
        optionC_Q_textview.setTag((position + 1) + "9108302");
        optionC_R_textview.setVisibility(View.GONE);
        optionC_R_textview.setTag((position + 1) + "9108303");
        optionC_S_textview.setVisibility(View.GONE);
        optionC_S_textview.setTag((position + 1) + "9108304");
        optionC_T_textview.setVisibility(View.GONE);
        optionC_T_textview.setTag((position + 1) + "9108305");
        optionC_U_textview.setVisibility(View.GONE);
        optionC_U_textview.setTag((position + 1) + "9108306");
        optionC_V_textview.setVisibility(View.GONE);
        optionC_V_textview.setTag((position + 1) + "9108307");
        optionC_W_textview.setVisibility(View.GONE);
        optionC_W_textview.setTag((position + 1) + "9108308");

        optionD_P_textview.setVisibility(View.GONE);
        optionD_P_textview.setTag((position + 1) + "9108401");
        optionD_Q_textview.setVisibility(View.GONE);
        optionD_Q_textview.setTag((position + 1) + "9108402");
        optionD_R_textview.setVisibility(View.GONE);
        optionD_R_textview.setTag((position + 1) + "9108403");
        optionD_S_textview.setVisibility(View.GONE);
        optionD_S_textview.setTag((position + 1) + "9108404");
        optionD_T_textview.setVisibility(View.GONE);
        optionD_T_textview.setTag((position + 1) + "9108405");
        optionD_U_textview.setVisibility(View.GONE);
        optionD_U_textview.setTag((position + 1) + "9108406");
        optionD_V_textview.setVisibility(View.GONE);
        optionD_V_textview.setTag((position + 1) + "9108407");
        optionD_W_textview.setVisibility(View.GONE);
        optionD_W_textview.setTag((position + 1) + "9108408");

        optionE_P_textview.setVisibility(View.GONE);
        optionE_P_textview.setTag((position + 1) + "9108501");
        optionE_Q_textview.setVisibility(View.GONE);
        optionE_Q_textview.setTag((position + 1) + "9108502");
        optionE_R_textview.setVisibility(View.GONE);
        optionE_R_textview.setTag((position + 1) + "9108503");
        optionE_S_textview.setVisibility(View.GONE);
        optionE_S_textview.setTag((position + 1) + "9108504");
        optionE_T_textview.setVisibility(View.GONE);
        optionE_T_textview.setTag((position + 1) + "9108505");
        optionE_U_textview.setVisibility(View.GONE);
        optionE_U_textview.setTag((position + 1) + "9108506");
        optionE_V_textview.setVisibility(View.GONE);
        optionE_V_textview.setTag((position + 1) + "9108507");
        optionE_W_textview.setVisibility(View.GONE);
        optionE_W_textview.setTag((position + 1) + "9108508");

        optionF_P_textview.setVisibility(View.GONE);
        optionF_P_textview.setTag((position + 1) + "9108601");
        optionF_Q_textview.setVisibility(View.GONE);
        optionF_Q_textview.setTag((position + 1) + "9108602");
        optionF_R_textview.setVisibility(View.GONE);
        optionF_R_textview.setTag((position + 1) + "9108603");
        optionF_S_textview.setVisibility(View.GONE);
        optionF_S_textview.setTag((position + 1) + "9108604");
        optionF_T_textview.setVisibility(View.GONE);
        optionF_T_textview.setTag((position + 1) + "9108605");
        optionF_U_textview.setVisibility(View.GONE);
        optionF_U_textview.setTag((position + 1) + "9108606");
        optionF_V_textview.setVisibility(View.GONE);
        optionF_V_textview.setTag((position + 1) + "9108607");
        optionF_W_textview.setVisibility(View.GONE);
        optionF_W_textview.setTag((position + 1) + "9108608");

        optionG_P_textview.setVisibility(View.GONE);
        optionG_P_textview.setTag((position + 1) + "9108701");
        optionG_Q_textview.setVisibility(View.GONE);
        optionG_Q_textview.setTag((position + 1) + "9108702");
        optionG_R_textview.setVisibility(View.GONE);
        optionG_R_textview.setTag((position + 1) + "9108703");
        optionG_S_textview.setVisibility(View.GONE);
        optionG_S_textview.setTag((position + 1) + "9108704");
        optionG_T_textview.setVisibility(View.GONE);
        optionG_T_textview.setTag((position + 1) + "9108705");
        optionG_U_textview.setVisibility(View.GONE);
        optionG_U_textview.setTag((position + 1) + "9108706");
        optionG_V_textview.setVisibility(View.GONE);
        optionG_V_textview.setTag((position + 1) + "9108707");
        optionG_W_textview.setVisibility(View.GONE);
        optionG_W_textview.setTag((position + 1) + "9108708");

        optionH_P_textview.setVisibility(View.GONE);
        optionH_P_textview.setTag((position + 1) + "9108801");
        optionH_Q_textview.setVisibility(View.GONE);
        optionH_Q_textview.setTag((position + 1) + "9108802");
        optionH_R_textview.setVisibility(View.GONE);
        optionH_R_textview.setTag((position + 1) + "9108803");
        optionH_S_textview.setVisibility(View.GONE);
        optionH_S_textview.setTag((position + 1) + "9108804");
        optionH_T_textview.setVisibility(View.GONE);
        optionH_T_textview.setTag((position + 1) + "9108805");
        optionH_U_textview.setVisibility(View.GONE);
        optionH_U_textview.setTag((position + 1) + "9108806");
        optionH_V_textview.setVisibility(View.GONE);
        optionH_V_textview.setTag((position + 1) + "9108807");
        optionH_W_textview.setVisibility(View.GONE);
        optionH_W_textview.setTag((position + 1) + "9108808");

        // Column P is shown for all eight rows only when OPTB1 has text, and only then is it
        // coloured.
        if (!questionObjectArrayList.get(position).getOPTB1().isEmpty()) {
            optionA_P_textview.setVisibility(View.VISIBLE);
            optionB_P_textview.setVisibility(View.VISIBLE);
            optionC_P_textview.setVisibility(View.VISIBLE);
            optionD_P_textview.setVisibility(View.VISIBLE);
            optionE_P_textview.setVisibility(View.VISIBLE);
            optionF_P_textview.setVisibility(View.VISIBLE);
            optionG_P_textview.setVisibility(View.VISIBLE);
            optionH_P_textview.setVisibility(View.VISIBLE);

            String tag = "";
            TextView btn = null;
            // Index 1 to 8 selects cell A to H and the letter a to h, which then get "-p"
            // appended.
            for (int i = 1; i <= 8; i++) {
                if (i == 1) {
                    btn = optionA_P_textview;
                    tag = "a";
                } else if (i == 2) {
                    btn = optionB_P_textview;
                    tag = "b";
                } else if (i == 3) {
                    btn = optionC_P_textview;
                    tag = "c";
                } else if (i == 4) {
                    btn = optionD_P_textview;
                    tag = "d";
                } else if (i == 5) {
                    btn = optionE_P_textview;
                    tag = "e";
                } else if (i == 6) {
                    btn = optionF_P_textview;
                    tag = "f";
                } else if (i == 7) {
                    btn = optionG_P_textview;
                    tag = "g";
                } else if (i == 8) {
                    btn = optionH_P_textview;
                    tag = "h";
                }
                tag = tag + "-p";
                // A pair in both strings is green, in the response only red, in the answer only
                // green, and in neither plain. For example, response "b-p" with answer "a-p" makes
                // A-P green and B-P red.
                if (responsearray.get(position).toLowerCase().contains(tag)) {
                    if (questionObjectArrayList.get(position).getCORRECT_ANSWER().trim().contains(tag)) {
                        if (Build.VERSION.SDK_INT < 16) {
                            btn.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.solution_border_green_selected));
                        } else {
                            btn.setBackground(context.getResources().getDrawable(R.drawable.solution_border_green_selected));
                        }
                    } else {
                        if (Build.VERSION.SDK_INT < 16) {
                            btn.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.solution_border_red_selected));
                        } else {
                            btn.setBackground(context.getResources().getDrawable(R.drawable.solution_border_red_selected));
                        }
                    }
                } else {
                    if (questionObjectArrayList.get(position).getCORRECT_ANSWER().trim().contains(tag)) {
                        if (Build.VERSION.SDK_INT < 16) {
                            btn.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.solution_border_green_selected));
                        } else {
                            btn.setBackground(context.getResources().getDrawable(R.drawable.solution_border_green_selected));
                        }
                    } else {
                        if (Build.VERSION.SDK_INT < 16) {
                            btn.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.question_border));
                        } else {
                            btn.setBackground(context.getResources().getDrawable(R.drawable.question_border));
                        }
                    }
                }
            }
        }
        // Column Q is shown only when OPTB2 has text, and it checks pairs ending in "-q".
        if (!questionObjectArrayList.get(position).getOPTB2().isEmpty()) {
            optionA_Q_textview.setVisibility(View.VISIBLE);
            optionB_Q_textview.setVisibility(View.VISIBLE);
            optionC_Q_textview.setVisibility(View.VISIBLE);
            optionD_Q_textview.setVisibility(View.VISIBLE);
            optionE_Q_textview.setVisibility(View.VISIBLE);
            optionF_Q_textview.setVisibility(View.VISIBLE);
            optionG_Q_textview.setVisibility(View.VISIBLE);
            optionH_Q_textview.setVisibility(View.VISIBLE);
            String tag = "";
            TextView btn = null;

            for (int i = 1; i <= 8; i++) {
                if (i == 1) {
                    btn = optionA_Q_textview;
                    tag = "a";
                } else if (i == 2) {
                    btn = optionB_Q_textview;
                    tag = "b";
                } else if (i == 3) {
                    btn = optionC_Q_textview;
                    tag = "c";
                } else if (i == 4) {
                    btn = optionD_Q_textview;
                    tag = "d";
                } else if (i == 5) {
                    btn = optionE_Q_textview;
                    tag = "e";
                } else if (i == 6) {
                    btn = optionF_Q_textview;
                    tag = "f";
                } else if (i == 7) {
                    btn = optionG_Q_textview;
                    tag = "g";
                } else if (i == 8) {
                    btn = optionH_Q_textview;
                    tag = "h";
                }
                // For example, i = 3 gives "c-q". A response without it and an answer with it make
                // cell C-Q green.
                tag = tag + "-q";
                if (responsearray.get(position).toLowerCase().contains(tag)) {
                    if (questionObjectArrayList.get(position).getCORRECT_ANSWER().trim().contains(tag)) {
                        if (Build.VERSION.SDK_INT < 16) {
                            btn.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.solution_border_green_selected));
                        } else {
                            btn.setBackground(context.getResources().getDrawable(R.drawable.solution_border_green_selected));
                        }
                    } else {
                        if (Build.VERSION.SDK_INT < 16) {
                            btn.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.solution_border_red_selected));
                        } else {
                            btn.setBackground(context.getResources().getDrawable(R.drawable.solution_border_red_selected));
                        }
                    }
                } else {
                    if (questionObjectArrayList.get(position).getCORRECT_ANSWER().trim().contains(tag)) {
                        if (Build.VERSION.SDK_INT < 16) {
                            btn.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.solution_border_green_selected));
                        } else {
                            btn.setBackground(context.getResources().getDrawable(R.drawable.solution_border_green_selected));
                        }
                    } else {
                        if (Build.VERSION.SDK_INT < 16) {
                            btn.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.question_border));
                        } else {
                            btn.setBackground(context.getResources().getDrawable(R.drawable.question_border));
                        }
                    }
                }
            }
        }
        // Column R is shown only when OPTB3 has text, and it is coloured by the same four cases.
        if (!questionObjectArrayList.get(position).getOPTB3().isEmpty()) {
            optionA_R_textview.setVisibility(View.VISIBLE);
            optionB_R_textview.setVisibility(View.VISIBLE);
            optionC_R_textview.setVisibility(View.VISIBLE);
            optionD_R_textview.setVisibility(View.VISIBLE);
            optionE_R_textview.setVisibility(View.VISIBLE);
            optionF_R_textview.setVisibility(View.VISIBLE);
            optionG_R_textview.setVisibility(View.VISIBLE);
            optionH_R_textview.setVisibility(View.VISIBLE);
            String tag = "";
            TextView btn = null;
            for (int i = 1; i <= 8; i++) {
                if (i == 1) {
                    btn = optionA_R_textview;
                    tag = "a";
                } else if (i == 2) {
                    btn = optionB_R_textview;
                    tag = "b";
                } else if (i == 3) {
                    btn = optionC_R_textview;
                    tag = "c";
                } else if (i == 4) {
                    btn = optionD_R_textview;
                    tag = "d";
                } else if (i == 5) {
                    btn = optionE_R_textview;
                    tag = "e";
                } else if (i == 6) {
                    btn = optionF_R_textview;
                    tag = "f";
                } else if (i == 7) {
                    btn = optionG_R_textview;
                    tag = "g";
                } else if (i == 8) {
                    btn = optionH_R_textview;
                    tag = "h";
                }
                // For example, with response "d-r" and answer "d-r", cell D-R is green.
                tag = tag + "-r";
                if (responsearray.get(position).toLowerCase().contains(tag)) {
                    if (questionObjectArrayList.get(position).getCORRECT_ANSWER().trim().contains(tag)) {
                        if (Build.VERSION.SDK_INT < 16) {
                            btn.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.solution_border_green_selected));
                        } else {
                            btn.setBackground(context.getResources().getDrawable(R.drawable.solution_border_green_selected));
                        }
                    } else {
                        if (Build.VERSION.SDK_INT < 16) {
                            btn.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.solution_border_red_selected));
                        } else {
                            btn.setBackground(context.getResources().getDrawable(R.drawable.solution_border_red_selected));
                        }
                    }
                } else {
                    if (questionObjectArrayList.get(position).getCORRECT_ANSWER().trim().contains(tag)) {
                        if (Build.VERSION.SDK_INT < 16) {
                            btn.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.solution_border_green_selected));
                        } else {
                            btn.setBackground(context.getResources().getDrawable(R.drawable.solution_border_green_selected));
                        }
                    } else {
                        if (Build.VERSION.SDK_INT < 16) {
                            btn.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.question_border));
                        } else {
                            btn.setBackground(context.getResources().getDrawable(R.drawable.question_border));
                        }
                    }
                }
            }
        }
        // Column S is shown only when OPTB4 has text.
        if (!questionObjectArrayList.get(position).getOPTB4().isEmpty()) {
            optionA_S_textview.setVisibility(View.VISIBLE);
            optionB_S_textview.setVisibility(View.VISIBLE);
            optionC_S_textview.setVisibility(View.VISIBLE);
            optionD_S_textview.setVisibility(View.VISIBLE);
            optionE_S_textview.setVisibility(View.VISIBLE);
            optionF_S_textview.setVisibility(View.VISIBLE);
            optionG_S_textview.setVisibility(View.VISIBLE);
            optionH_S_textview.setVisibility(View.VISIBLE);

            String tag = "";
            TextView btn = null;
            for (int i = 1; i <= 8; i++) {
                if (i == 1) {
                    btn = optionA_S_textview;
                    tag = "a";
                } else if (i == 2) {
                    btn = optionB_S_textview;
                    tag = "b";
                } else if (i == 3) {
                    btn = optionC_S_textview;
                    tag = "c";
                } else if (i == 4) {
                    btn = optionD_S_textview;
                    tag = "d";
                } else if (i == 5) {
                    btn = optionE_S_textview;
                    tag = "e";
                } else if (i == 6) {
                    btn = optionF_S_textview;
                    tag = "f";
                } else if (i == 7) {
                    btn = optionG_S_textview;
                    tag = "g";
                } else if (i == 8) {
                    btn = optionH_S_textview;
                    tag = "h";
                }
                // For example, with response "c-s" and answer "c-t", cell C-S turns red here,
                // while C-T turns green in the next column.
                tag = tag + "-s";
                if (responsearray.get(position).toLowerCase().contains(tag)) {
                    if (questionObjectArrayList.get(position).getCORRECT_ANSWER().trim().contains(tag)) {
                        if (Build.VERSION.SDK_INT < 16) {
                            btn.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.solution_border_green_selected));
                        } else {
                            btn.setBackground(context.getResources().getDrawable(R.drawable.solution_border_green_selected));
                        }
                    } else {
                        if (Build.VERSION.SDK_INT < 16) {
                            btn.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.solution_border_red_selected));
                        } else {
                            btn.setBackground(context.getResources().getDrawable(R.drawable.solution_border_red_selected));
                        }
                    }
                } else {
                    if (questionObjectArrayList.get(position).getCORRECT_ANSWER().trim().contains(tag)) {
                        if (Build.VERSION.SDK_INT < 16) {
                            btn.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.solution_border_green_selected));
                        } else {
                            btn.setBackground(context.getResources().getDrawable(R.drawable.solution_border_green_selected));
                        }
                    } else {
                        if (Build.VERSION.SDK_INT < 16) {
                            btn.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.question_border));
                        } else {
                            btn.setBackground(context.getResources().getDrawable(R.drawable.question_border));
                        }
                    }
                }
            }
        }
        // Column T is shown only when OPTB5 has text, and its cells are tested against pairs
        // ending in "-t".
        if (!questionObjectArrayList.get(position).getOPTB5().isEmpty()) {
            optionA_T_textview.setVisibility(View.VISIBLE);
            optionB_T_textview.setVisibility(View.VISIBLE);
            optionC_T_textview.setVisibility(View.VISIBLE);
            optionD_T_textview.setVisibility(View.VISIBLE);
            optionE_T_textview.setVisibility(View.VISIBLE);
            optionF_T_textview.setVisibility(View.VISIBLE);
            optionG_T_textview.setVisibility(View.VISIBLE);
            optionH_T_textview.setVisibility(View.VISIBLE);

            String tag = "";
            TextView btn = null;
            for (int i = 1; i <= 8; i++) {
                if (i == 1) {
                    btn = optionA_T_textview;
                    tag = "a";
                } else if (i == 2) {
                    btn = optionB_T_textview;
                    tag = "b";
                } else if (i == 3) {
                    btn = optionC_T_textview;
                    tag = "c";
                } else if (i == 4) {
                    btn = optionD_T_textview;
                    tag = "d";
                } else if (i == 5) {
                    btn = optionE_T_textview;
                    tag = "e";
                } else if (i == 6) {
                    btn = optionF_T_textview;
                    tag = "f";
                } else if (i == 7) {
                    btn = optionG_T_textview;
                    tag = "g";
                } else if (i == 8) {
                    btn = optionH_T_textview;
                    tag = "h";
                }
                // The answer is trimmed but not lower-cased, so an answer pair written as "E-T"
                // leaves cell E-T plain unless the response also holds it, in which case the cell
                // is red.
                tag = tag + "-t";
                if (responsearray.get(position).toLowerCase().contains(tag)) {
                    if (questionObjectArrayList.get(position).getCORRECT_ANSWER().trim().contains(tag)) {
                        if (Build.VERSION.SDK_INT < 16) {
                            btn.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.solution_border_green_selected));
                        } else {
                            btn.setBackground(context.getResources().getDrawable(R.drawable.solution_border_green_selected));
                        }
                    } else {
                        if (Build.VERSION.SDK_INT < 16) {
                            btn.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.solution_border_red_selected));
                        } else {
                            btn.setBackground(context.getResources().getDrawable(R.drawable.solution_border_red_selected));
                        }
                    }
                } else {
                    if (questionObjectArrayList.get(position).getCORRECT_ANSWER().trim().contains(tag)) {
                        if (Build.VERSION.SDK_INT < 16) {
                            btn.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.solution_border_green_selected));
                        } else {
                            btn.setBackground(context.getResources().getDrawable(R.drawable.solution_border_green_selected));
                        }
                    } else {
                        if (Build.VERSION.SDK_INT < 16) {
                            btn.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.question_border));
                        } else {
                            btn.setBackground(context.getResources().getDrawable(R.drawable.question_border));
                        }
                    }
                }
            }
        }

        // Column U is shown only when OPTB6 has text.
        if (!questionObjectArrayList.get(position).getOPTB6().isEmpty()) {
            optionA_U_textview.setVisibility(View.VISIBLE);
            optionB_U_textview.setVisibility(View.VISIBLE);
            optionC_U_textview.setVisibility(View.VISIBLE);
            optionD_U_textview.setVisibility(View.VISIBLE);
            optionE_U_textview.setVisibility(View.VISIBLE);
            optionF_U_textview.setVisibility(View.VISIBLE);
            optionG_U_textview.setVisibility(View.VISIBLE);
            optionH_U_textview.setVisibility(View.VISIBLE);
            String tag = "";
            TextView btn = null;

            for (int i = 1; i <= 8; i++) {
                if (i == 1) {
                    btn = optionA_U_textview;
                    tag = "a";
                } else if (i == 2) {
                    btn = optionB_U_textview;
                    tag = "b";
                } else if (i == 3) {
                    btn = optionC_U_textview;
                    tag = "c";
                } else if (i == 4) {
                    btn = optionD_U_textview;
                    tag = "d";
                } else if (i == 5) {
                    btn = optionE_U_textview;
                    tag = "e";
                } else if (i == 6) {
                    btn = optionF_U_textview;
                    tag = "f";
                } else if (i == 7) {
                    btn = optionG_U_textview;
                    tag = "g";
                } else if (i == 8) {
                    btn = optionH_U_textview;
                    tag = "h";
                }
                // For example, i = 7 gives "g-u". When it is in neither string, the cell keeps the
                // plain question border.
                tag = tag + "-u";
                if (responsearray.get(position).toLowerCase().contains(tag)) {
                    if (questionObjectArrayList.get(position).getCORRECT_ANSWER().trim().contains(tag)) {
                        if (Build.VERSION.SDK_INT < 16) {
                            btn.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.solution_border_green_selected));
                        } else {
                            btn.setBackground(context.getResources().getDrawable(R.drawable.solution_border_green_selected));
                        }
                    } else {
                        if (Build.VERSION.SDK_INT < 16) {
                            btn.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.solution_border_red_selected));
                        } else {
                            btn.setBackground(context.getResources().getDrawable(R.drawable.solution_border_red_selected));
                        }
                    }
                } else {
                    if (questionObjectArrayList.get(position).getCORRECT_ANSWER().trim().contains(tag)) {
                        if (Build.VERSION.SDK_INT < 16) {
                            btn.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.solution_border_green_selected));
                        } else {
                            btn.setBackground(context.getResources().getDrawable(R.drawable.solution_border_green_selected));
                        }
                    } else {
                        if (Build.VERSION.SDK_INT < 16) {
                            btn.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.question_border));
                        } else {
                            btn.setBackground(context.getResources().getDrawable(R.drawable.question_border));
                        }
                    }
                }
            }
        }

        // Column V is shown only when OPTB7 has text, and all eight of its cells are judged.
        if (!questionObjectArrayList.get(position).getOPTB7().isEmpty()) {
            optionA_V_textview.setVisibility(View.VISIBLE);
            optionB_V_textview.setVisibility(View.VISIBLE);
            optionC_V_textview.setVisibility(View.VISIBLE);
            optionD_V_textview.setVisibility(View.VISIBLE);
            optionE_V_textview.setVisibility(View.VISIBLE);
            optionF_V_textview.setVisibility(View.VISIBLE);
            optionG_V_textview.setVisibility(View.VISIBLE);
            optionH_V_textview.setVisibility(View.VISIBLE);

            String tag = "";
            TextView btn = null;
            for (int i = 1; i <= 8; i++) {
                if (i == 1) {
                    btn = optionA_V_textview;
                    tag = "a";
                } else if (i == 2) {
                    btn = optionB_V_textview;
                    tag = "b";
                } else if (i == 3) {
                    btn = optionC_V_textview;
                    tag = "c";
                } else if (i == 4) {
                    btn = optionD_V_textview;
                    tag = "d";
                } else if (i == 5) {
                    btn = optionE_V_textview;
                    tag = "e";
                } else if (i == 6) {
                    btn = optionF_V_textview;
                    tag = "f";
                } else if (i == 7) {
                    btn = optionG_V_textview;
                    tag = "g";
                } else if (i == 8) {
                    btn = optionH_V_textview;
                    tag = "h";
                }
                // For example, with response "h-v" and an answer without it, cell H-V is red.
                tag = tag + "-v";
                if (responsearray.get(position).toLowerCase().contains(tag)) {
                    if (questionObjectArrayList.get(position).getCORRECT_ANSWER().trim().contains(tag)) {
                        if (Build.VERSION.SDK_INT < 16) {
                            btn.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.solution_border_green_selected));
                        } else {
                            btn.setBackground(context.getResources().getDrawable(R.drawable.solution_border_green_selected));
                        }
                    } else {
                        if (Build.VERSION.SDK_INT < 16) {
                            btn.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.solution_border_red_selected));
                        } else {
                            btn.setBackground(context.getResources().getDrawable(R.drawable.solution_border_red_selected));
                        }
                    }
                } else {
                    if (questionObjectArrayList.get(position).getCORRECT_ANSWER().trim().contains(tag)) {
                        if (Build.VERSION.SDK_INT < 16) {
                            btn.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.solution_border_green_selected));
                        } else {
                            btn.setBackground(context.getResources().getDrawable(R.drawable.solution_border_green_selected));
                        }
                    } else {
                        if (Build.VERSION.SDK_INT < 16) {
                            btn.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.question_border));
                        } else {
                            btn.setBackground(context.getResources().getDrawable(R.drawable.question_border));
                        }
                    }
                }
            }
        }

        // Column W is shown only when OPTB8 has text. It is the last grid column.
        if (!questionObjectArrayList.get(position).getOPTB8().isEmpty()) {
            optionA_W_textview.setVisibility(View.VISIBLE);
            optionB_W_textview.setVisibility(View.VISIBLE);
            optionC_W_textview.setVisibility(View.VISIBLE);
            optionD_W_textview.setVisibility(View.VISIBLE);
            optionE_W_textview.setVisibility(View.VISIBLE);
            optionF_W_textview.setVisibility(View.VISIBLE);
            optionG_W_textview.setVisibility(View.VISIBLE);
            optionH_W_textview.setVisibility(View.VISIBLE);
            String tag = "";
            TextView btn = null;

            for (int i = 1; i <= 8; i++) {
                if (i == 1) {
                    btn = optionA_W_textview;
                    tag = "a";
                } else if (i == 2) {
                    btn = optionB_W_textview;
                    tag = "b";
                } else if (i == 3) {
                    btn = optionC_W_textview;
                    tag = "c";
                } else if (i == 4) {
                    btn = optionD_W_textview;
                    tag = "d";
                } else if (i == 5) {
                    btn = optionE_W_textview;
                    tag = "e";
                } else if (i == 6) {
                    btn = optionF_W_textview;
                    tag = "f";
                } else if (i == 7) {
                    btn = optionG_W_textview;
                    tag = "g";
                } else if (i == 8) {
                    btn = optionH_W_textview;
                    tag = "h";
                }
                // For example, i = 2 gives "b-w", which is searched for anywhere in both strings.
                tag = tag + "-w";
                if (responsearray.get(position).toLowerCase().contains(tag)) {
                    if (questionObjectArrayList.get(position).getCORRECT_ANSWER().trim().contains(tag)) {
                        if (Build.VERSION.SDK_INT < 16) {
                            btn.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.solution_border_green_selected));
                        } else {
                            btn.setBackground(context.getResources().getDrawable(R.drawable.solution_border_green_selected));
                        }
                    } else {
                        if (Build.VERSION.SDK_INT < 16) {
                            btn.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.solution_border_red_selected));
                        } else {
                            btn.setBackground(context.getResources().getDrawable(R.drawable.solution_border_red_selected));
                        }
                    }
                } else {
                    if (questionObjectArrayList.get(position).getCORRECT_ANSWER().trim().contains(tag)) {
                        if (Build.VERSION.SDK_INT < 16) {
                            btn.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.solution_border_green_selected));
                        } else {
                            btn.setBackground(context.getResources().getDrawable(R.drawable.solution_border_green_selected));
                        }
                    } else {
                        if (Build.VERSION.SDK_INT < 16) {
                            btn.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.question_border));
                        } else {
                            btn.setBackground(context.getResources().getDrawable(R.drawable.question_border));
                        }
                    }
                }
            }
        }

        TextView tv_solution = (TextView) itemView.findViewById(R.id.tv_solution);
        Utils.setRobotoMediumFont(context, tv_solution);
        // Solution
        String solution = solutionDetailArray.get(position).trim();
        // An empty trimmed solution shows -NA- in the solution web view.
        if (solution.isEmpty() || solution.length() == 0 || solution.equalsIgnoreCase("") || solution == null) {
            solution = "-NA-";
        }
        ClickableWebView wv_solution = itemView.findViewById(R.id.wv_solution);
        wv_solution.getSettings().setJavaScriptEnabled(true);
        // 0x00000000 is a fully transparent ARGB colour, the same value as the Color.TRANSPARENT
        // used by the other builders.
        wv_solution.setBackgroundColor(0x00000000);
        wv_solution.setOnWebViewClickListener(url -> {
            Utils.getImageSource(url, context);
        });
        setHtmlinWebView(wv_solution, solution);

        //View Video
        ImageView videoimg = itemView.findViewById(R.id.videoimg);
        // A null or empty list hides the button. Otherwise a blank trimmed entry hides it, and a
        // non-blank entry plays the link when tapped.
        if (solutionDetailVideoArray != null && !solutionDetailVideoArray.isEmpty()) {
            String videoUri = solutionDetailVideoArray.get(position).trim();
            if (videoUri.isEmpty() || videoUri.length() == 0 || videoUri.equalsIgnoreCase("") || videoUri == null) {
                videoimg.setVisibility(View.GONE);
            } else {
                videoimg.setVisibility(View.VISIBLE);

                videoimg.setOnClickListener(view -> {
                    playVideo(videoUri);
                });
            }
        } else {
            videoimg.setVisibility(View.GONE);
        }
        ((ViewPager) container).addView(itemView);
        return itemView;
    }

    /**
     * Loads an HTML fragment into a web view with a transparent background and UTF-8 text. Content
     * that contains class="equation" is wrapped with a MathJax configuration and script, so that
     * TeX written between $ signs or between \( and \) is typeset. Any other content is loaded as
     * given. Long presses are then consumed, and long clicks and haptic feedback are turned off.
     * data must not be null, because contains is called on it.
     */
    public void setHtmlinWebView(ClickableWebView webView, String data){

        webView.setBackgroundColor(Color.TRANSPARENT);
        webView.getSettings().setDefaultTextEncodingName("UTF-8");
        // A plain substring test on the markup, with the attribute value written in double quotes.
        // Single-quoted or differently spaced attributes do not trigger MathJax.
        if (data.contains("class=\"equation\"")){
            // The configuration loads tex2jax with TeX input and HTML-CSS output and hides MathJax
            // status messages. The script is fetched asynchronously from a public CDN, so
            // equations render only when the network is available.
            String mathJax = "<script type=\"text/x-mathjax-config\">  MathJax.Hub.Config({extensions: [\"tex2jax.js\"],messageStyle:\"none\",jax: [\"input/TeX\",\"output/HTML-CSS\"],tex2jax: {inlineMath: [['$','$'],['\\\\(','\\\\)']]}});</script><script type=\"text/javascript\" async src=\"https://cdnjs.cloudflare.com/ajax/libs/mathjax/2.7.1/MathJax.js?config=TeX-AMS-MML_HTMLorMML-full\"></script></head><body>";
            // An empty base URL and an empty history URL are passed, and the fragment is closed
            // with body and html end tags after the prefix.
            webView.loadDataWithBaseURL("", mathJax + data + "</body></html>", "text/html; charset=utf-8", "utf-8", "");

        }else{
            webView.loadDataWithBaseURL("", data, "text/html; charset=utf-8", "utf-8", "");
        }
        // A hardware layer is set after the content is loaded.
        webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        // Returning true consumes the long press, so no text selection or context menu starts from
        // it.
        webView.setOnLongClickListener(new View.OnLongClickListener() {
            public boolean onLongClick(View v) {
                return true;
            }
        });

        // Long clicks and haptic feedback are also turned off on the view itself.
        webView.setLongClickable(false);
        webView.setHapticFeedbackEnabled(false);

    }

    /* ---------- OPEN REPORT DIALOG ----------- */
    private void openReportDialog(String testId, int quesId, CardView cardYourComment, TextView txt_yourComment) {
        // Shows a report dialog with no title that cannot be cancelled by back or by an outside
        // touch, so it closes only through its cancel text or a successful submit. Submitting
        // empty text shows the quesReportError string. Any other text builds the insertFlag JSON
        // and hands it to callInsertFlag together with the page's comment views.
        try {
            final Dialog dialogReport = new Dialog(context);
            dialogReport.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialogReport.setContentView(R.layout.dialog_flag_report);
            dialogReport.setCancelable(false);
            dialogReport.setCanceledOnTouchOutside(false);
            // A transparent window background lets the dialog layout's own shape show.
            dialogReport.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            final EditText edit_reportNote = (EditText) dialogReport.findViewById(R.id.edit_reportNote);
            Button btn_submit = (Button) dialogReport.findViewById(R.id.btn_submit);
            TextView txt_reportCancel = (TextView) dialogReport.findViewById(R.id.txt_cancel);
            final TextView txt_errorReport = (TextView) dialogReport.findViewById(R.id.txt_errorReport);

            edit_reportNote.addTextChangedListener(new TextWatcher() {

                @Override
                public void onTextChanged(CharSequence s, int start,
                                          int before, int count) {

                }

                @Override
                public void beforeTextChanged(CharSequence s, int start,
                                              int count, int after) {

                }

                @Override
                public void afterTextChanged(Editable s) {

                    // Only afterTextChanged acts: the error label is hidden and cleared as soon as
                    // the note has any text.
                    if (edit_reportNote.getText().toString().length() > 0) {
                        txt_errorReport.setVisibility(View.GONE);
                        txt_errorReport.setText("");
                    }
                }
            });
            btn_submit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // TextUtils.isEmpty treats only a note with no characters as missing, so a
                    // note of spaces is sent.
                    if (TextUtils.isEmpty(edit_reportNote.getText().toString())) {
                        txt_errorReport.setVisibility(View.VISIBLE);
                        txt_errorReport.setText(context.getResources().getString(R.string.quesReportError));
                    } else {
                        //logic to add flag
                        String insertFlag = "{" +
                                "\"testId\":\"" + testId + "\"," +
                                "\"flagMsg\":\"" + Base64.encodeToString(edit_reportNote.getText().toString().getBytes(), Base64.NO_WRAP) + "\"," +
                                "\"attemptNumber\":\"" + attemptCount + "\"," +
                                "\"quesId\":\"" + quesId + "\"}";

                        // The JSON is built by concatenation, with the note Base64-encoded without
                        // wraps. For example, testId "T1", note "typo", attempt "2" and quesId 5
                        // give
                        // {"testId":"T1","flagMsg":"dHlwbw==","attemptNumber":"2","quesId":"5"}.
                        // It is then passed to Utils.getRequestDataString with the fixed names
                        // TEMbl and insertFlag.
                        String insertFlag_requestString = Utils.getRequestDataString(context, "TEMbl", "insertFlag", insertFlag);
                        // The raw note is passed along as well, so the page can show it as the
                        // comment without decoding anything from the server reply.
                        callInsertFlag(insertFlag_requestString, dialogReport, cardYourComment, txt_yourComment, edit_reportNote.getText().toString(), quesId);
                    }
                }
            });

            txt_reportCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Both calls close the dialog, and nothing is sent.
                    dialogReport.cancel();
                    dialogReport.dismiss();
                }
            });

            // The dialog is shown once all listeners are attached. Any exception while building it
            // is only printed.
            dialogReport.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Sends the flag report through Retrofit and, on an accepted reply, updates the page and the
     * shared state. Without network nothing is sent and the dialog stays open. context is cast to
     * SolutionReportPager for the progress dialog and navigation, so this works only when the
     * adapter lives in that activity.
     */
    private void callInsertFlag(String csvString, Dialog dialogReport, CardView cardYourComment, TextView txt_yourComment, String comment, int quesId) {
        try {
            if (Utils.networkAvailable(context)) {
                ((SolutionReportPager) context).showProgressDialog();

                // enqueue runs the request asynchronously and delivers the result to the callbacks
                // below, while the progress dialog stays shown.
                Call<InsertFlagPojo> call = ThinkSaasServices.getInstance().getServiceInstanceWithOutHeader(context).insertFlag(csvString);
                call.enqueue(new Callback<InsertFlagPojo>() {
                    @Override
                    public void onResponse(@NonNull Call<InsertFlagPojo> call, @NonNull Response<InsertFlagPojo> response) {
                        try {
                            ((SolutionReportPager) context).dismissProgressDialog();
                            InsertFlagPojo responseModel = response.body();
                            // Success requires a body whose result equals "Successfully Submit",
                            // ignoring case. Any other body, or no body, only hides the progress
                            // dialog and leaves the report dialog open for another try.
                            if (responseModel != null && responseModel.getResult().equalsIgnoreCase("Successfully Submit")) {
                                // The token from the reply replaces the one saved under
                                // ACCESS_TOKEN.
                                AppPreferenceManager.getInstance(context).saveString("ACCESS_TOKEN", responseModel.getACCESS_TOKEN());
                                cardYourComment.setVisibility(View.VISIBLE);
                                txt_yourComment.setText(comment);
                                dialogReport.dismiss();
                                dialogReport.cancel();
                                // img_flag is the icon that the listener which opened this dialog
                                // stored. It now shows the flagged image and stops taking taps.
                                img_flag.setImageResource(R.mipmap.img_flaged);
                                img_flag.setClickable(false);
                                img_flag.setOnClickListener(null);
                                // Appending to both lists keeps them parallel, so a page rebuilt
                                // later for this number shows it as flagged with this comment.
                                flagStatusarray.add(String.valueOf(quesId));
                                flagMsgArray.add(comment);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(@NonNull Call<InsertFlagPojo> call, @NonNull Throwable t) {
                        t.printStackTrace();
                        ((SolutionReportPager) context).dismissProgressDialog();
                        // Only timeouts and unknown hosts send the user to NoInternetActivity with
                        // request code 1501. Other failures just hide the progress dialog.
                        if ((t instanceof SocketTimeoutException) || (t instanceof UnknownHostException)) {
                            ((SolutionReportPager) context).gotoActivity(NoInternetActivity.class, 1501);
                        }

                    }
                });
            }
        } catch (Exception e) {
            // Exceptions raised before the call is enqueued, including a failed cast of context,
            // are only printed.
            e.printStackTrace();
        }
    }

    /* ---------- PLAY VIDEO ------------*/
    private void playVideo(String videoLink) {
        try {
            // More than one display means the screen is being mirrored
            if (DisplayManagerCompat.getInstance(context).getDisplays().length <= 1) {
                // The link is handed to VideoPlayerActivity as the videoLink extra, unchanged.
                Intent i = new Intent(context, VideoPlayerActivity.class);
                i.putExtra("videoLink", videoLink);
                context.startActivity(i);
            } else {
                Utils.showAlertDialog(context, "Screen Mirroring is detected! Please disable first to see the video.");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // Pages are keyed by their own root view, so a page matches exactly the view that
        // instantiateItem added and returned.
        return view == object;
    }
}
