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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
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
import java.util.List;

public class SolutionQuestionPagerAdaptor extends PagerAdapter {

    Context context;
    ArrayList<QuestionObject> questionObjectArrayList;

    private List<String> responsearray = new ArrayList<>();
    private List<String> quesStatusarray = new ArrayList<>();
    private ArrayList<String> flagStatusarray = new ArrayList<>();
    private ArrayList<String> flagMsgArray = new ArrayList<>();
    private ArrayList<String> solutionDetailArray;
    private ArrayList<String> solutionDetailVideoArray;
    private String testFlag= "";
    private InstituteUrlResponse.StudentModule studentModule;
    private ImageView img_flag;

    /**
     * Builds one solution page for a fill-in-the-blank question at the given position and attaches
     * it to the container. The response, status and solution lists are read by the same position,
     * so each must be at least as long as questionObjectArrayList.
     */
    public View FillInTheBlanks_2_View(ViewGroup container,int position){
        View itemView = null;
        final View line;
        final LinearLayout layout;
        final LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        itemView = inflater.inflate(R.layout.solution_viewpager_items_qt2,container, false);

        InstituteUrlResponse.waterMrkObject waterMrkObject = AppPreferenceManager.getInstance(context).getWaterMarkObject("watermark_key");
        // The watermark is drawn only when publish is "1". The image comes from a Base64 string
        // saved in preferences.
        if (waterMrkObject.getPublish().trim().equalsIgnoreCase("1")){
            LinearLayout linearLayout = itemView.findViewById(R.id.qt2_main_ll);
            String savedImgPath = AppPreferenceManager.getInstance(context).getString("watermarkBase64Image","");
            byte[] readableBytes = Base64.decode(savedImgPath, Base64.DEFAULT);
            Bitmap bitmapOrg = BitmapFactory.decodeByteArray(readableBytes, 0, readableBytes.length);
            BitmapDrawable bitmapDrawable = new BitmapDrawable(bitmapOrg);
            // A repeat value of "0" tiles the bitmap in both directions. Any other value sets it
            // as a single background.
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
        // The flag icon is shown only when the module's question flag is "1". A null flag leaves
        // it at the layout's default visibility.
        if (studentModule.getQuestionFlag()!=null){
            if (studentModule.getQuestionFlag().equalsIgnoreCase("1")){
                img_QuesFlag.setVisibility(View.VISIBLE);
            }
        }
        final int qnoFlag;
        // With testFlag "2" the flag key is the question's SR_NO. A null or empty SR_NO maps to 0,
        // and a non-numeric one makes Integer.valueOf throw NumberFormatException. Otherwise the
        // key is the 1-based page number, e.g. position 4 gives 5.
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
        // flagStatusarray and flagMsgArray are parallel lists. The message for a flagged key sits
        // at the same index as the key.
        if (flagStatusarray.contains(String.valueOf(qnoFlag))) {
            cardYourComment.setVisibility(View.VISIBLE);
            int index_flag = Utils.findIndex(flagStatusarray,String.valueOf(qnoFlag));
            String flagmsg = flagMsgArray.get(index_flag);
            txt_yourComment.setText(flagmsg);
            img_QuesFlag.setImageResource(R.mipmap.img_flaged);
            // A question that is already flagged shows its comment and can't be reported again, so
            // the click handler is removed.
            img_QuesFlag.setOnClickListener(null);
            img_QuesFlag.setClickable(false);
        }else {
            cardYourComment.setVisibility(View.GONE);
            img_QuesFlag.setImageResource(R.mipmap.flag_icon);
            img_QuesFlag.setOnClickListener(v -> {
                // The tapped icon is kept in the field so that code running after the report
                // dialog can update this page's icon.
                img_flag = img_QuesFlag;
                openReportDialog(questionObjectArrayList.get(position).getTEST_ID(),qnoFlag,cardYourComment,txt_yourComment);
            });
        }



        TextView qno_txt=(TextView)itemView.findViewById(R.id.qnnotxt);
        // Shows the 1-based page over the total, e.g. position 2 of 10 questions gives "3/10".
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
        // An essay id of "0" means the question has no shared passage, so the essay card is
        // hidden.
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

        // Status "r" shows the student's own response as the answer. Any other status shows the
        // correct answer instead. Both use the green border.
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
            if(!responsearray.get(position).toLowerCase().equalsIgnoreCase("x")){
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
        String solution_Content_Manager = solutionDetailArray.get(position).trim();

        // A blank or whitespace-only solution is shown as "-NA-" rather than as an empty web view.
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
        // The page is cast to ScrollView on removal, so the root of solution_viewpager_items_qt2
        // has to be a ScrollView.
        container.removeView((ScrollView) object);
    }
}
