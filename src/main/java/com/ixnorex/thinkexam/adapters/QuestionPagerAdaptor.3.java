package com.ixnorex.thinkexam.adapters;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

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
 * Builds one page per question and handles option taps through onClick. Option rows carry string
 * tags made from the page position, so the handler can tell which page and option was tapped.
 */
public class QuestionPagerAdaptor extends PagerAdapter implements View .OnClickListener{

    private Context context;
    private ArrayList<QuestionObject> questionObjectArrayList;

    private DBHelper mydb;
    private String instructionResponse;


    private void setselectedoptionView_5(LinearLayout linearLayout)
    {
        linearLayout.setBackground(context.getResources().getDrawable(R.drawable.question_border_selected));
        // Finds the option's check image by the integer tag 100 that the page builders assign. The
        // lookup returns null if no child carries that tag.
        ImageView imageView = linearLayout.findViewWithTag(100);
        imageView.setImageResource(R.mipmap.check_box);
    }


    /**
     * Marks every view in the list with the selected border. An empty list changes nothing.
     */
    private void setselectedoptionText_4AND3(ArrayList<TextView> textViewArrayList)
    {
        for(int i=0;i<textViewArrayList.size();i++)
        {
            textViewArrayList.get(i).setBackground(context.getResources().getDrawable(R.drawable.question_border_selected));
        }
    }

    /**
     * Selects a true/false option by giving its row the selected border and switching its image to
     * the radio-button drawable.
     */
    private void setselectedoptionView_8(LinearLayout linearLayout,ImageView rdbt)
    {
        linearLayout.setBackground(context.getResources().getDrawable(R.drawable.question_border_selected));
        rdbt.setImageResource(R.mipmap.radio_button);
    }

    public View TrueFalse_8_View(ViewGroup container, final int position)
    {
        LinearLayout linearLayout_qt8;
        View qt8view;
        qt8view = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.viewpager_items_qt8, container, false);

        InstituteUrlResponse.waterMrkObject waterMrkObject = AppPreferenceManager.getInstance(context).getWaterMarkObject("watermark_key");
        if(waterMrkObject.getPublish().trim().equalsIgnoreCase("1")){
            linearLayout_qt8=(LinearLayout)qt8view.findViewById(R.id.qt8_main_ll);

            String base64Image_withdecodeStr = AppPreferenceManager.getInstance(context).getString("watermarkBase64Image","");
            // An empty stored string decodes to zero bytes. decodeByteArray then returns null and
            // the background draws nothing.
            byte[] decodedString = Base64.decode(base64Image_withdecodeStr, Base64.DEFAULT);
            Bitmap bitmap = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
            // Resources.getSystem() sets the drawable's density from the system resources, not
            // from this context.
            BitmapDrawable backgroundDrawable = new BitmapDrawable(Resources.getSystem(), bitmap);

            // Tiling is switched on when repeat is "0". Any other value leaves the bitmap drawn
            // once, stretched to the layout.
            if(waterMrkObject.getRepeat().trim().equalsIgnoreCase("0")){
                backgroundDrawable.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
            }

            linearLayout_qt8.setBackground(backgroundDrawable);
        }

        String template = null;
        String showMarks = null;
        View marksline = qt8view.findViewById(R.id.questionmarksline);
        LinearLayout marksLayout = qt8view.findViewById(R.id.questionmarksll);

        try {
            // Both showMarks and template come from instructionResponse. If it fails to parse or
            // lacks a key, the exception is only logged, the values stay null, and the trim()
            // calls below fail.
            JSONObject jsonObject=new JSONObject(instructionResponse);
            JSONObject innerObj=jsonObject.getJSONObject("testSetting");
            JSONObject innerData=innerObj.getJSONObject("data");
            showMarks=innerData.getString("showMarks");

            // The earlier testSetting/data values have already been read, so these variables can
            // be reused for instruction/data.
            innerObj = jsonObject.getJSONObject("instruction");
            innerData = innerObj.getJSONObject("data");
            template = innerData.getString("template");

        } catch (JSONException e) {
            e.printStackTrace();
        }

        if(showMarks.trim().equalsIgnoreCase("0")){
            marksline.setVisibility(View.GONE);
            marksLayout.setVisibility(View.GONE);
        }else {
            marksline.setVisibility(View.VISIBLE);
            marksLayout.setVisibility(View.VISIBLE);
        }

        TextView qno_Text= qt8view.findViewById(R.id.qnnotxt);
        // Shows a 1-based counter: the page at position 0 of a 20-question list reads "1/20".
        qno_Text.setText((position+1)+"/"+questionObjectArrayList.size());

        //************************** marks *********************************//
        TextView tv_right_marks = qt8view.findViewById(R.id.right_marks);
        tv_right_marks.setText(questionObjectArrayList.get(position).getRIGHT_MARKS());
        Utils.setRobotoBoldFont(context,tv_right_marks);
        TextView tv_wrong_marks = qt8view.findViewById(R.id.wrong_marks);
        tv_wrong_marks.setText(questionObjectArrayList.get(position).getWRONG_MARKS());
        Utils.setRobotoBoldFont(context,tv_wrong_marks);
        TextView txtqno = qt8view.findViewById(R.id.txt_ques_no);
        TextView txtqmarks = qt8view.findViewById(R.id.txt_ques_marks);
        Utils.setRobotoRegularFont(context,txtqno);
        Utils.setRobotoRegularFont(context,txtqmarks);

//********** hide/view calculator ************//
        View calline=qt8view.findViewById(R.id.calculatorline);
        ImageView calimg=qt8view.findViewById(R.id.calculatorimg);
        if(template.trim().equalsIgnoreCase("2")){
            calline.setVisibility(View.VISIBLE);
            calimg.setVisibility(View.VISIBLE);
        }else {
            calline.setVisibility(View.GONE);
            calimg.setVisibility(View.GONE);
        }


        LinearLayout cardView_essay;
        ClickableWebView essayWebView;
        cardView_essay = (LinearLayout) qt8view.findViewById(R.id.crdview_essay);
        essayWebView = (ClickableWebView) qt8view.findViewById(R.id.essaywebview);
        // JavaScript is enabled so the HTML content can run scripts. Taps go to
        // Utils.getImageSource together with the source the web view reports.
        essayWebView.getSettings().setJavaScriptEnabled(true);
        essayWebView.setOnWebViewClickListener(source -> {
            Utils.getImageSource(source,context);
        });

        ClickableWebView questionWebView;
        questionWebView = (ClickableWebView) qt8view.findViewById(R.id.questionwebview);
        questionWebView.getSettings().setJavaScriptEnabled(true);
        questionWebView.setOnWebViewClickListener(source -> {
            Utils.getImageSource(source,context);
        });

        LinearLayout linear_Layout_option_1 = (LinearLayout) qt8view.findViewById(R.id.ll_option1);
        // The tag is position+1 with the literal string appended, not added numerically. For the
        // page at position 4 it is "591081", and position 0 gives "191081". The click handler
        // receives only this view, so the tag is the only link back to the question.
        linear_Layout_option_1.setTag(position+1+"91081");
        linear_Layout_option_1.setVisibility(View.GONE);
        linear_Layout_option_1.setOnClickListener(this);
        ImageView imgview1 = (ImageView) qt8view.findViewById(R.id.option1_checkbox);
        // Tag 100 is how setselectedoptionView_5 finds the check image inside an option layout
        // with findViewWithTag. Changing it breaks that lookup.
        imgview1.setTag(100);

        LinearLayout linear_Layout_option_2 = (LinearLayout) qt8view.findViewById(R.id.ll_option2);
        // Same scheme for the second option: position 4 gives "591082". The suffixes differ only
        // in the last digit, which separates option 1 from option 2.
        linear_Layout_option_2.setTag(position+1+"91082");
        linear_Layout_option_2.setVisibility(View.GONE);
        linear_Layout_option_2.setOnClickListener(this);
        ImageView imgview2 = (ImageView) qt8view.findViewById(R.id.option2_checkbox);
        imgview2.setTag(100);

        TextView oneText=(TextView)qt8view.findViewById(R.id.option1_textView);
        TextView twoText=(TextView)qt8view.findViewById(R.id.option2_textView);


        // An essay id of "0" means the question has no essay passage, so the essay card is hidden.
        // Any other id shows the card with the essay details.
        if(questionObjectArrayList.get(position).getESSAY_ID().equalsIgnoreCase("0"))
        {
            cardView_essay.setVisibility(View.GONE);
        }
       else
       {
           cardView_essay.setVisibility(View.VISIBLE);
           setHtmlinWebView(essayWebView,questionObjectArrayList.get(position).getEASSY_DETAILS());
       }

        setHtmlinWebView(questionWebView,questionObjectArrayList.get(position).getQUESTION_TEXT());


        // An option row appears only when its source text is non-empty. The label is always the
        // fixed word "True" or "False", never the stored option text.
        if(!questionObjectArrayList.get(position).getOPT1().isEmpty())
        {
           oneText.setText("True");
            linear_Layout_option_1.setVisibility(View.VISIBLE);
        }

        if(!questionObjectArrayList.get(position).getOPT2().isEmpty())
        {
            twoText.setText("False");
            linear_Layout_option_2.setVisibility(View.VISIBLE);
        }

           // set answer
        String studentanswer = mydb.getSingleTestData(questionObjectArrayList.get(position).getID_PRIMARY()).getSTUDENT_ANSWER_RESPONSE().trim();
        // The stored answer is matched without case against "true" and "false". Any other value,
        // including empty, leaves both options unselected.
        if(studentanswer.equalsIgnoreCase("true"))
        {
            setselectedoptionView_8(linear_Layout_option_1,imgview1);
        }
        else if(studentanswer.equalsIgnoreCase("false"))
        {
            setselectedoptionView_8(linear_Layout_option_2,imgview2);
        }

        calimg.setOnClickListener(view -> {
            // The calculator is shown only when the host is one of these two activities. In any
            // other context the tap does nothing.
            if (context instanceof TestPager) {
                ((TestPager) context).showCalculator();
            }
            if (context instanceof TestPagerForSampleTypeTest) {
                ((TestPagerForSampleTypeTest) context).showCalculator();
            }
        });

        ((ViewPager) container).addView(qt8view);
        return qt8view;
    }

    public View FillInTheBlanks_2_View(ViewGroup container, final int position)
    {

            // Single-element array so the anonymous TextWatcher can read and reset the flag. A
            // captured local must be effectively final, so the array reference stays fixed while
            // its element changes.
            boolean []istrue={false};
        LinearLayout linearLayout_qt2;
        View qt2view;
        qt2view = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.viewpager_items_qt2, container, false);

        InstituteUrlResponse.waterMrkObject waterMrkObject = AppPreferenceManager.getInstance(context).getWaterMarkObject("watermark_key");
        if(waterMrkObject.getPublish().trim().equalsIgnoreCase("1")){
            linearLayout_qt2=(LinearLayout)qt2view.findViewById(R.id.qt2_main_ll);

            String base64Image_withdecodeStr = AppPreferenceManager.getInstance(context).getString("watermarkBase64Image","");

            byte[] decodedString = Base64.decode(base64Image_withdecodeStr, Base64.DEFAULT);
            Bitmap bitmap = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
            BitmapDrawable backgroundDrawable = new BitmapDrawable(Resources.getSystem(), bitmap);

            if(waterMrkObject.getRepeat().trim().equalsIgnoreCase("0")){
                backgroundDrawable.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
            }

            linearLayout_qt2.setBackground(backgroundDrawable);
        }

        String template = null;
        String showMarks = null;
        View marksline = qt2view.findViewById(R.id.questionmarksline);
        LinearLayout marksLayout = qt2view.findViewById(R.id.questionmarksll);

        try {
            JSONObject jsonObject=new JSONObject(instructionResponse);
            JSONObject innerObj=jsonObject.getJSONObject("testSetting");
            JSONObject innerData=innerObj.getJSONObject("data");
            showMarks=innerData.getString("showMarks");

            innerObj = jsonObject.getJSONObject("instruction");
            innerData = innerObj.getJSONObject("data");
            template = innerData.getString("template");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if(showMarks.trim().equalsIgnoreCase("0")){
            marksline.setVisibility(View.GONE);
            marksLayout.setVisibility(View.GONE);
        }else {
            marksline.setVisibility(View.VISIBLE);
            marksLayout.setVisibility(View.VISIBLE);
        }

        TextView qno_Text= qt2view.findViewById(R.id.qnnotxt);
        qno_Text.setText((position+1)+"/"+questionObjectArrayList.size());

        //************************** marks *********************************//
        TextView tv_right_marks = qt2view.findViewById(R.id.right_marks);
        tv_right_marks.setText(questionObjectArrayList.get(position).getRIGHT_MARKS());
        Utils.setRobotoBoldFont(context,tv_right_marks);
        TextView tv_wrong_marks = qt2view.findViewById(R.id.wrong_marks);
        tv_wrong_marks.setText(questionObjectArrayList.get(position).getWRONG_MARKS());
        Utils.setRobotoBoldFont(context,tv_wrong_marks);
        TextView txtqno = qt2view.findViewById(R.id.txt_ques_no);
        TextView txtqmarks = qt2view.findViewById(R.id.txt_ques_marks);
        Utils.setRobotoRegularFont(context,txtqno);
        Utils.setRobotoRegularFont(context,txtqmarks);

     //********** hide/view calculator ************//
        View calline=qt2view.findViewById(R.id.calculatorline);
        ImageView calimg=qt2view.findViewById(R.id.calculatorimg);
        if(template.trim().equalsIgnoreCase("2")){
            calline.setVisibility(View.VISIBLE);
            calimg.setVisibility(View.VISIBLE);
        }else {
            calline.setVisibility(View.GONE);
            calimg.setVisibility(View.GONE);
        }

        LinearLayout cardView_essay;
        ClickableWebView essayWebView;
        cardView_essay = (LinearLayout) qt2view.findViewById(R.id.crdview_essay);
        essayWebView = (ClickableWebView) qt2view.findViewById(R.id.essaywebview);
        essayWebView.getSettings().setJavaScriptEnabled(true);
        essayWebView.setOnWebViewClickListener(source -> {
            Utils.getImageSource(source,context);
        });

        ClickableWebView questionWebView;
        questionWebView = qt2view.findViewById(R.id.questionwebview);
        questionWebView.getSettings().setJavaScriptEnabled(true);
        questionWebView.setOnWebViewClickListener(source -> {
            Utils.getImageSource(source,context);
        });


        if(questionObjectArrayList.get(position).getESSAY_ID().equalsIgnoreCase("0"))
        {
            cardView_essay.setVisibility(View.GONE);
        }
        else
        {
            cardView_essay.setVisibility(View.VISIBLE);
            setHtmlinWebView(essayWebView,questionObjectArrayList.get(position).getEASSY_DETAILS());
        }

        setHtmlinWebView(questionWebView,questionObjectArrayList.get(position).getQUESTION_TEXT());


        EditText edittext=(EditText)qt2view.findViewById(R.id.fillintheblanks_edittext);

        // Template "2" is the same setting that shows the calculator, so answers for that template
        // are restricted to numbers.
        if(template.trim().equalsIgnoreCase("2")){
            edittext.setKeyListener(DigitsKeyListener.getInstance("0123456789.-"));
            // This second listener replaces the one set just above. The field takes signed decimal
            // digits, and the earlier character list has no effect.
            edittext.setKeyListener(DigitsKeyListener.getInstance(true,true));
        }

        edittext.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // skip the change caused by restoring the saved answer
                if(istrue[0])
                {

                   istrue[0]=false;
                }
                else
                {
                    QuestionObject object=questionObjectArrayList.get(position);
                    // Every keystroke writes the trimmed text at once. Clearing the field stores
                    // an empty string, which the restore step below treats as no answer.
                    mydb.updateTestData(object.getID_PRIMARY(),s.toString().trim());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // set answer

            String studentanswer = mydb.getSingleTestData(questionObjectArrayList.get(position).getID_PRIMARY()).getSTUDENT_ANSWER_RESPONSE().trim();
            // An empty stored answer leaves the flag false and the field untouched. The next real
            // keystroke is then saved normally and not swallowed as a restore.
            if(studentanswer.length()!=0)
            {
                // The flag must be set before setText. The listener is already attached, so
                // setting it afterwards would let the restore pass through as an edit.
                istrue[0]=true;
                edittext.setText(studentanswer);
            }

        calimg.setOnClickListener(view -> {
            if (context instanceof TestPager) {
                ((TestPager) context).showCalculator();
            }
            if (context instanceof TestPagerForSampleTypeTest) {
                ((TestPagerForSampleTypeTest) context).showCalculator();
            }
        });

        container.addView(qt2view);
        return qt2view;
    }

}
