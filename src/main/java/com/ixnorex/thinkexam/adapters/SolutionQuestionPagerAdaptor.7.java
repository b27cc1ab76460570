package com.ixnorex.thinkexam.adapters;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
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

    private List<String> responsearray = new ArrayList<>();
    private ArrayList<String> flagStatusarray = new ArrayList<>();

    Context context;
    ArrayList<QuestionObject> questionObjectArrayList;
    private ArrayList<String> solutionDetailArray;
    private ArrayList<String> solutionDetailVideoArray;
    private InstituteUrlResponse.StudentModule studentModule;
    private ImageView img_flag;

    private ArrayList<String> flagMsgArray = new ArrayList<>();

    private String testFlag = "";

    /**
     * Builds one page of the solution pager for a matrix-match question: the question, up to eight
     * row options, up to eight column options, an eight-by-eight grid of cells coloured against
     * the student's response, then the solution text and an optional video link. The page is added
     * to the container before it is returned.
     */
    public View MatchMatrix_3_View(ViewGroup container, final int position) {
        int sr_no_desc = 0;
        View itemView;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        itemView = inflater.inflate(R.layout.solution_viewpager_items_qt4, container, false);

        // The watermark is applied only when its publish value, trimmed, equals "1" in any case.
        // Any other value leaves the layout's own backgrounds in place.
        InstituteUrlResponse.waterMrkObject waterMrkObject = AppPreferenceManager.getInstance(context).getWaterMarkObject("watermark_key");
        if (waterMrkObject.getPublish().trim().equalsIgnoreCase("1")) {
            LinearLayout qt4_main_ll = (LinearLayout) itemView.findViewById(R.id.qt4_main_ll);
            LinearLayout layout_matrix = (LinearLayout) itemView.findViewById(R.id.layout_matrix);
            // The image comes from a Base64 string stored in preferences under
            // "watermarkBase64Image". An empty stored string decodes to zero bytes.
            byte[] decodedString = Base64.decode(AppPreferenceManager.getInstance(context).getString("watermarkBase64Image", ""), Base64.DEFAULT);
            Bitmap decodedByte = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
            BitmapDrawable myDrawable = new BitmapDrawable(decodedByte);

            // A repeat value of "0" turns on tiling on both axes. Any other value leaves the
            // bitmap drawn untiled.
            if (waterMrkObject.getRepeat().trim().equalsIgnoreCase("0")) {
                myDrawable.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
            }
            // The same drawable instance is set as the background of both the main layout and the
            // matrix layout.
            qt4_main_ll.setBackground(myDrawable);
            layout_matrix.setBackground(myDrawable);
        }

        View questionmarksline = itemView.findViewById(R.id.questionmarksline);
        LinearLayout questionmarksll = (LinearLayout) itemView.findViewById(R.id.questionmarksll);
        // The marks line and marks row are always shown on this page type, whatever the layout's
        // default visibility is.
        questionmarksline.setVisibility(View.VISIBLE);
        questionmarksll.setVisibility(View.VISIBLE);

        TextView txt_yourComment = itemView.findViewById(R.id.txt_yourComment);
        CardView cardYourComment = itemView.findViewById(R.id.cardYourComment);
        ImageView img_QuesFlag = itemView.findViewById(R.id.img_QuesFlag);

        // The flag icon is shown only when the module's question-flag setting is non-null and
        // equals "1". Otherwise it keeps the layout's visibility, although the flag state below is
        // still applied to it.
        if (studentModule.getQuestionFlag() != null && studentModule.getQuestionFlag().equalsIgnoreCase("1")) {
            img_QuesFlag.setVisibility(View.VISIBLE);
        }
        // currentPosition is the key used to look up this question in the flag lists. It is
        // assigned exactly once in each branch, so the click lambda below can capture it.
        int currentPosition;
        // When testFlag is "2", the question's own serial number is the key instead of its pager
        // index. A null or empty SR_NO becomes 0. Any other non-numeric SR_NO makes
        // Integer.valueOf throw NumberFormatException.
        if (testFlag.equalsIgnoreCase("2")) {
            sr_no_desc = Integer.valueOf(questionObjectArrayList.get(position).getSR_NO() == null ||
                    questionObjectArrayList.get(position).getSR_NO().equalsIgnoreCase("") ? "0" : questionObjectArrayList.get(position).getSR_NO());
            currentPosition=sr_no_desc;
        } else {
            // In all other cases the key is one-based: pager index 0 gives key 1.
            currentPosition=position+1;
        }

        // flagStatusarray holds keys as strings, and flagMsgArray holds the message at the same
        // index. The two lists must stay parallel, or the wrong comment is shown or get throws.
        if (flagStatusarray.contains(String.valueOf(currentPosition))) {
            cardYourComment.setVisibility(View.VISIBLE);
            // The index of the key in flagStatusarray selects the message. If a key appears twice,
            // the result depends on which match Utils.findIndex returns.
            txt_yourComment.setText(flagMsgArray.get(Utils.findIndex(flagStatusarray, String.valueOf(currentPosition))));
            img_QuesFlag.setImageResource(R.mipmap.img_flaged);
            // An already flagged question shows the comment card, and its icon is made inert so
            // the same question cannot be reported again from this page.
            img_QuesFlag.setOnClickListener(null);
            img_QuesFlag.setClickable(false);
        } else {
            cardYourComment.setVisibility(View.GONE);
            img_QuesFlag.setImageResource(R.mipmap.flag_icon);
            // An unflagged question gets a tap handler that opens the report dialog with this
            // question's test id and key. The handler is rebuilt every time the page is
            // instantiated.
            img_QuesFlag.setOnClickListener(view -> {
                // The tapped icon is stored in the field before the dialog opens, so the field
                // refers to the icon on the page the user acted on, not the last page built.
                img_flag = img_QuesFlag;
                openReportDialog(questionObjectArrayList.get(position).getTEST_ID(), currentPosition, cardYourComment, txt_yourComment);
            });
        }

        TextView QnNotxt = itemView.findViewById(R.id.qnnotxt);
        // The counter always uses pager position and list size, e.g. index 4 of 20 shows "5/20".
        // It does not use SR_NO, even when testFlag is "2".
        QnNotxt.setText((position + 1) + "/" + questionObjectArrayList.size());
        TextView txt_ques_no = itemView.findViewById(R.id.txt_ques_no);
        TextView txt_ques_marks = itemView.findViewById(R.id.txt_ques_marks);
        Utils.setRobotoRegularFont(context, txt_ques_no);
        Utils.setRobotoRegularFont(context, txt_ques_marks);

        TextView right_marksTxt = itemView.findViewById(R.id.right_marks);
        // Marks text is passed to setText unparsed, so the page shows whatever string the question
        // object holds.
        right_marksTxt.setText(questionObjectArrayList.get(position).getRIGHT_MARKS());
        Utils.setRobotoBoldFont(context, right_marksTxt);

        TextView wrong_marksTxt = itemView.findViewById(R.id.wrong_marks);
        wrong_marksTxt.setText(questionObjectArrayList.get(position).getWRONG_MARKS());
        Utils.setRobotoBoldFont(context, wrong_marksTxt);

        LinearLayout eassay_layout = (LinearLayout) itemView.findViewById(R.id.crdview_essay);
        ClickableWebView eassaywebView = itemView.findViewById(R.id.essaywebview);
        // JavaScript is enabled on every content web view, and each click listener passes the
        // tapped URL to Utils.getImageSource with this context.
        eassaywebView.getSettings().setJavaScriptEnabled(true);
        eassaywebView.setOnWebViewClickListener(url -> {
            Utils.getImageSource(url, context);
        });

        ClickableWebView questionwebview = itemView.findViewById(R.id.questionwebview);
        questionwebview.getSettings().setJavaScriptEnabled(true);
        questionwebview.setOnWebViewClickListener(url -> {
            Utils.getImageSource(url, context);
        });

        // All eight column-option blocks start hidden. Each one is shown below only if its OPTB
        // field is non-empty, so a recycled layout never shows stale options.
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

        // An ESSAY_ID of "0" means no passage, and the essay block is hidden. Any other value
        // shows it with EASSY_DETAILS. ESSAY_ID must be non-null.
        if (questionObjectArrayList.get(position).getESSAY_ID().equalsIgnoreCase("0")) {
            eassay_layout.setVisibility(View.GONE);
        } else {
            eassay_layout.setVisibility(View.VISIBLE);
            setHtmlinWebView(eassaywebView, questionObjectArrayList.get(position).getEASSY_DETAILS());
        }
        setHtmlinWebView(questionwebview, questionObjectArrayList.get(position).getQUESTION_TEXT());
        // The OPTB1..OPTB8 fields must be non-null, because isEmpty is called on them directly. An
        // empty string hides that column option.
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
        // Row tags are the one-based position followed by a fixed suffix, one per row. For
        // example, index 0 gives "1" + "91081" = "191081" for row A. Any code that finds views by
        // tag depends on this exact concatenation.
        ll_optionA.setTag((position + 1) + "91081");
        // All eight row blocks start hidden, and each is revealed only when its OPT1..OPT8 field
        // is non-empty. OPT fields must also be non-null.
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
        // Row options A..H map to OPT1..OPT8 in order. This mapping must match the row letters
        // used for the grid tags below.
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

        // Every cell starts hidden. A cell becomes visible only through its column's block below.
        optionA_P_textview.setVisibility(View.GONE);
        // Cell tags follow the same pattern as the row tags, with a two-digit column number
        // appended. For example, index 0, row A, column P gives "1" + "9108101" = "19108101". The
        // tag is set on every cell, including hidden ones.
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

        // Column visibility is driven by OPTB, not OPT. When column P's option (OPTB1) exists, all
        // eight cells in that column are shown, even for rows whose OPT field is empty and whose
        // row block stays hidden.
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
            // i runs from 1 to 8 and chooses the row view and its letter. The letter plus "-p"
            // forms the key looked up in the answer strings, e.g. i = 3 gives "c-p".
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
                // responsearray must hold an entry for every position, or get throws. The response
                // is lower-cased before matching, so "C-P" matches too.
                if (responsearray.get(position).toLowerCase().contains(tag)) {
                    // The correct answer is only trimmed, not lower-cased, so only lower-case keys
                    // in it can match. Both checks are substring tests, so any string containing
                    // "c-p" counts, regardless of separators.
                    if (questionObjectArrayList.get(position).getCORRECT_ANSWER().trim().contains(tag)) {
                        // setBackground exists only from API 16, and setBackgroundDrawable is the
                        // earlier call. Both branches must set the same drawable.
                        if (Build.VERSION.SDK_INT < 16) {
                            // Chosen and correct: green.
                            btn.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.solution_border_green_selected));
                        } else {
                            btn.setBackground(context.getResources().getDrawable(R.drawable.solution_border_green_selected));
                        }
                    } else {
                        if (Build.VERSION.SDK_INT < 16) {
                            // Chosen but not in the correct answer: red.
                            btn.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.solution_border_red_selected));
                        } else {
                            btn.setBackground(context.getResources().getDrawable(R.drawable.solution_border_red_selected));
                        }
                    }
                } else {
                    // Not chosen but correct: still green, so the solution view marks every
                    // correct pairing whether or not the student picked it.
                    if (questionObjectArrayList.get(position).getCORRECT_ANSWER().trim().contains(tag)) {
                        if (Build.VERSION.SDK_INT < 16) {
                            btn.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.solution_border_green_selected));
                        } else {
                            btn.setBackground(context.getResources().getDrawable(R.drawable.solution_border_green_selected));
                        }
                    } else {
                        if (Build.VERSION.SDK_INT < 16) {
                            // Neither chosen nor correct: the plain question border, which also
                            // resets any colour left from a previous use of the view.
                            btn.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.question_border));
                        } else {
                            btn.setBackground(context.getResources().getDrawable(R.drawable.question_border));
                        }
                    }
                }
            }
        }
        // Column Q, from OPTB2. This follows the same visibility and colour rules as column P,
        // using keys such as "a-q".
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
        // Column R, from OPTB3. This follows the same rules, using keys ending "-r".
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
        // Column S, from OPTB4. This follows the same rules, using keys ending "-s".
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
        // Column T, from OPTB5. This follows the same rules, using keys ending "-t".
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

        // Column U, from OPTB6. This follows the same rules, using keys ending "-u".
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

        // Column V, from OPTB7. This follows the same rules, using keys ending "-v".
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

        // Column W, from OPTB8. This follows the same rules, using keys ending "-w". A column
        // whose OPTB is empty keeps all its cells hidden and uncoloured.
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
        // solutionDetailArray must have an entry at this position. After trimming, an empty or
        // whitespace-only solution is shown as "-NA-" so the web view is never left blank.
        if (solution.isEmpty() || solution.length() == 0 || solution.equalsIgnoreCase("") || solution == null) {
            solution = "-NA-";
        }
        ClickableWebView wv_solution = itemView.findViewById(R.id.wv_solution);
        wv_solution.getSettings().setJavaScriptEnabled(true);
        // A fully transparent background (alpha 0) lets the parent's background show behind the
        // solution text.
        wv_solution.setBackgroundColor(0x00000000);
        wv_solution.setOnWebViewClickListener(url -> {
            Utils.getImageSource(url, context);
        });
        setHtmlinWebView(wv_solution, solution);

        //View Video
        ImageView videoimg = itemView.findViewById(R.id.videoimg);
        // A null or empty video list hides the video icon for every page. A non-empty list must
        // cover this position, or get throws.
        if (solutionDetailVideoArray != null && !solutionDetailVideoArray.isEmpty()) {
            String videoUri = solutionDetailVideoArray.get(position).trim();
            // A blank entry hides the icon for this question only. Otherwise the trimmed URI is
            // captured for the tap handler.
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
        // The pager requires the view to be added to the container here. The view itself is
        // returned as the key object for this page.
        return itemView;
    }

}
