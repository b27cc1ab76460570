package com.ixnorex.thinkexam.adapters;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.PagerAdapter;

import com.ahmadnemati.clickablewebview.ClickableWebView;
import com.bumptech.glide.Glide;
import com.ixnorex.thinkexam.R;
import com.ixnorex.thinkexam.activities.TestPager;
import com.ixnorex.thinkexam.activities.TestPagerForSampleTypeTest;
import com.ixnorex.thinkexam.helper.AppPreferenceManager;
import com.ixnorex.thinkexam.helper.DBHelper;
import com.ixnorex.thinkexam.helper.ThinkSaasServices;
import com.ixnorex.thinkexam.helper.Utils;
import com.ixnorex.thinkexam.pojos.InstituteUrlResponse;
import com.ixnorex.thinkexam.pojos.QuestionObject;
import com.google.android.material.textfield.TextInputLayout;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class QuestionPagerAdaptor extends PagerAdapter implements View.OnClickListener {
    public static boolean isComeFromImageBrowse = false;
    private int GlobalPosition=0;
    private Context context;
    private ArrayList<QuestionObject> questionObjectArrayList;
    private DBHelper mydb;
    private String attemptNumber, instructionResponse;


    public View SubjectiveType_10_View(final ViewGroup container, final int position) {
        // Takes a one-element array so the TextWatcher below can change the flag. It is set true
        // just before the stored answer is written back into the field, so that the first
        // onTextChanged is skipped instead of saving or deleting the answer again.
        final boolean[] setTextFlag = {false};
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.viewpager_items_qt10, container, false);


        // The watermark is drawn only when publish is "1". It is tiled only when repeat is "0";
        // any other value leaves a single untiled bitmap.
        InstituteUrlResponse.waterMrkObject waterMrkObject = AppPreferenceManager.getInstance(context).getWaterMarkObject("watermark_key");
        if(waterMrkObject.getPublish().trim().equalsIgnoreCase("1")){
            LinearLayout message_ll = (LinearLayout) view.findViewById(R.id.qt2_main_ll);
            String encodedImage = AppPreferenceManager.getInstance(context).getString("watermarkBase64Image", "");
            byte[] decodedString = Base64.decode(encodedImage, Base64.DEFAULT);
            Bitmap bmp = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
            BitmapDrawable d = new BitmapDrawable(Resources.getSystem(), bmp);
            if(waterMrkObject.getRepeat().trim().equalsIgnoreCase("0")){
                d.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
            }
            message_ll.setBackground(d);
        }
        View marksLine = (View) view.findViewById(R.id.questionmarksline);
        LinearLayout marksll = (LinearLayout) view.findViewById(R.id.questionmarksll);

        String showMarks = null;
        String calculatorUse;
        try {
            // instructionResponse must hold both testSetting.data.showMarks and
            // instruction.data.template.
            JSONObject complete_jobj = new JSONObject(instructionResponse);

            JSONObject testSetting_jobj = complete_jobj.getJSONObject("testSetting");
            JSONObject data1_jobj = testSetting_jobj.getJSONObject("data");
            showMarks = data1_jobj.getString("showMarks");

            JSONObject instruction_jobj = complete_jobj.getJSONObject("instruction");
            JSONObject data_jobj = instruction_jobj.getJSONObject("data");
            calculatorUse = data_jobj.getString("template");


        } catch (JSONException e) {
            e.printStackTrace();
            calculatorUse = null;
        }

        if(showMarks.trim().equalsIgnoreCase("0")){
            marksLine.setVisibility(View.GONE);
            marksll.setVisibility(View.GONE);
        }else  {
            marksLine.setVisibility(View.VISIBLE);
            marksll.setVisibility(View.VISIBLE);
        }


        TextView textView_no = (TextView) view.findViewById(R.id.qnnotxt);
        // Shows the 1-based position against the total, e.g. position 2 of 10 shows "3/10".
        textView_no.setText((position + 1) + "/" + questionObjectArrayList.size());

        TextView right_marks = (TextView) view.findViewById(R.id.right_marks);
        right_marks.setText(questionObjectArrayList.get(position).getRIGHT_MARKS());
        Utils.setRobotoBoldFont(context, right_marks);

        TextView wrong_marks = (TextView) view.findViewById(R.id.wrong_marks);
        wrong_marks.setText(questionObjectArrayList.get(position).getWRONG_MARKS());
        Utils.setRobotoBoldFont(context, wrong_marks);

        TextView marks = (TextView) view.findViewById(R.id.txt_ques_no);
        TextView wry = (TextView) view.findViewById(R.id.txt_ques_marks);

        Utils.setRobotoRegularFont(context, marks);
        Utils.setRobotoRegularFont(context, wry);


        View calLine=(View)view.findViewById(R.id.calculatorline);
        ImageView calImage =(ImageView) view.findViewById(R.id.calculatorimg);
        // The calculator line and icon are shown only when the instruction template is "2".
        if(calculatorUse.trim().equalsIgnoreCase("2")){
            calLine.setVisibility(View.VISIBLE);
            calImage.setVisibility(View.VISIBLE);
        }else{
            calLine.setVisibility(View.GONE);
            calImage.setVisibility(View.GONE);
        }

        LinearLayout essayCard = (LinearLayout) view.findViewById(R.id.crdview_essay);

        ClickableWebView clickableWebViewForEssay = (ClickableWebView) view.findViewById(R.id.essaywebview);
        clickableWebViewForEssay.getSettings().setJavaScriptEnabled(true);
        clickableWebViewForEssay.setOnWebViewClickListener(url -> Utils.getImageSource(url, context));

        ClickableWebView clickableWebView = (ClickableWebView) view.findViewById(R.id.questionwebview);


        clickableWebView.getSettings().setJavaScriptEnabled(true);

        // handle on image click
        clickableWebView.setOnWebViewClickListener(url -> Utils.getImageSource(url, context));


        // check if the question has essay or not
        if (questionObjectArrayList.get(position).getESSAY_ID().equalsIgnoreCase("0")) {

            essayCard.setVisibility(View.GONE);

        } else {

            essayCard.setVisibility(View.VISIBLE);
            setHtmlinWebView(clickableWebViewForEssay, questionObjectArrayList.get(position).getEASSY_DETAILS());
        }


        setHtmlinWebView(clickableWebView, questionObjectArrayList.get(position).getQUESTION_TEXT());

        TextInputLayout textInputLayout = (TextInputLayout) view.findViewById(R.id.textInput_subjective);
        EditText editText = (EditText) view.findViewById(R.id.edit_subjective_ans);

        LinearLayout imageLayout = (LinearLayout) view.findViewById(R.id.layout_imagetype);
        TextView txtViewName = (TextView) view.findViewById(R.id.txt_fileName);
        final TextView txtViewReset = (TextView) view.findViewById(R.id.btn_remove);
        final TextView txtViewPhotoBrowse = (TextView) view.findViewById(R.id.photo_browse);
        final ImageView imageView = (ImageView) view.findViewById(R.id.img_attach);

        // These fields are shared by every page. They are cleared on each inflate and filled only
        // when "browse" is tapped, so the chosen file lands on the page that was tapped last.
        txtView_qt10=null;
        imageView_qt10=null;
        txtViewReset_qt10=null;
        txtphoto_browse_qt10=null;
        GlobalPosition=0;

        // An IS_IMAGE_TYPE of "1" answers with an attached file. Any other value answers with
        // typed text.
        if (questionObjectArrayList.get(position).getIS_IMAGE_TYPE().equalsIgnoreCase("1")) {

            textInputLayout.setVisibility(View.GONE);
            imageLayout.setVisibility(View.VISIBLE);


            txtViewPhotoBrowse.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {

                    try {

                        // The static flag and the stored views and question are what the activity
                        // reads when request code 2 comes back with the chosen file.
                        isComeFromImageBrowse=true;
                        ques1 = questionObjectArrayList.get(position);
                        GlobalPosition=position;
                        txtView_qt10=txtViewName;
                        imageView_qt10=imageView;
                        txtViewReset_qt10=txtViewReset;
                        txtphoto_browse_qt10=txtViewPhotoBrowse;

                        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
                        intent.addCategory(Intent.CATEGORY_OPENABLE);
                        // The type string and EXTRA_MIME_TYPES together limit the picker to PNG,
                        // JPEG and PDF.
                        intent.setType("image/jpg,image/png,image/jpeg,application/pdf");
                        String[] mimeTypes = {"image/png", "image/jpeg", "image/jpg","application/pdf"};
                        intent.putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes);
                        // Always show the chooser (if there are multiple options available)
                        ((AppCompatActivity) context).startActivityForResult(
                                Intent.createChooser(intent,
                                        "Choose File to Upload.."), 2);
                    } catch (
                            Exception e) {
                        Toast.makeText(context, "Some Error Occured With your Mobile!! Please Enable Gallery First!!", Toast.LENGTH_SHORT).show();
                    }
                }
            });


            txtViewReset.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Points the shared fields at this page's views, so the success callback
                    // clears the right page after the server delete.
                    txtViewReset_qt10=null;
                    txtphoto_browse_qt10=null;
                    txtView_qt10=null;
                    imageView_qt10=null;

                    txtViewReset_qt10=txtViewReset;
                    txtphoto_browse_qt10=txtViewPhotoBrowse;
                    txtView_qt10=txtViewName;
                    imageView_qt10=imageView;

                    ques1=null;
                    ques1 = questionObjectArrayList.get(position);
                    int questionNo = position + 1;

                    // The server's serialNo is 1-based, e.g. position 0 is sent as "1".
                    String serialNoString = String.valueOf(questionNo);
                    String body = "{\"testId\":\"" + ques1.getTEST_ID() + "\",\"serialNo\":\"" + serialNoString + "\",\"currentAttemptCount\":\"" + attemptNumber + "\"}";
                    // The raw JSON body is wrapped for the "TEMbl" / "deleteSubjectiveResponse"
                    // call before sending.
                    String newBodyString = Utils.getRequestDataString(context, "TEMbl", "deleteSubjectiveResponse", body);
                    calldeleteSubjectiveResponse(newBodyString, "Image");


                }
            });

            // An empty stored file name means nothing is attached, so the browse button stays
            // visible and reset stays hidden.
            QuestionObject responseObject = mydb.getSingleTestData(questionObjectArrayList.get(position).getID_PRIMARY());

            String imageFileName = responseObject.getImgFileName().trim();

            if (imageFileName.length() != 0) {
                // Keeps the next onTextChanged from treating restored content as a new answer.
                setTextFlag[0] = true;
                txtViewName.setText(imageFileName);

                // Decode from a base64 String
                byte[] encodeArr = Base64.decode(responseObject.getSUBJECTIVE_ANS_BASE64(), Base64.NO_WRAP);
                // The stored base64 decodes either to a URL (it contains "http") or to the raw
                // image bytes.
                String newStringFromDatabase = new String(encodeArr);

                if (newStringFromDatabase.contains("http")) {

                    // Takes the last path segment as the file name and the text after its last dot
                    // as the extension, e.g. ".../files/ans.pdf" gives "ans.pdf" and then "pdf".
                    String filename = newStringFromDatabase.substring(newStringFromDatabase
                            .lastIndexOf("/") + 1);

                    String ext = filename.substring(filename.lastIndexOf(".") + 1);

                    if(ext.equalsIgnoreCase("PDF")){
                        imageView.setImageResource(R.mipmap.pdf);
                    }else {
                        Glide.with(context)
                                .load(newStringFromDatabase)
                                .into(imageView);
                    }

                } else {
                    // For bytes stored locally, the file name itself is compared with "PDF" to
                    // pick the PDF icon.
                    if(imageFileName.equalsIgnoreCase("PDF")){
                        imageView.setImageResource(R.mipmap.pdf);
                    }else {
                        Bitmap bitmap = BitmapFactory.decodeByteArray(encodeArr, 0, encodeArr.length);
                        imageView.setImageBitmap(bitmap);
                    }
                }

                // Once a file is shown, only reset is offered until the answer is deleted.
                txtViewReset.setVisibility(View.VISIBLE);
                txtViewPhotoBrowse.setVisibility(View.GONE);
            }


        } else {
            textInputLayout.setVisibility(View.VISIBLE);
            imageLayout.setVisibility(View.GONE);


            editText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Skips the change caused by restoring the saved answer.
                    if (setTextFlag[0]) {
                        setTextFlag[0] = false;
                    } else {
                        String answerString = s.toString().trim();
                        // Non-blank text is saved locally as base64 with NO_WRAP and the question
                        // is marked "s", e.g. "hi" is stored as "aGk=". Clearing the field instead
                        // asks the server to delete the answer.
                        if (!TextUtils.isEmpty(answerString)) {
                            // save to DB

                            QuestionObject q1 = questionObjectArrayList.get(position);
                            String baseAnswer = new String(Base64.encode(s.toString().trim().getBytes(), Base64.NO_WRAP));
                            mydb.updateTestDataSubjectiveAns(q1.getID_PRIMARY(), baseAnswer, "");
                            String status = "s";
                            mydb.updateTestData(q1.getID_PRIMARY(), status);

                        } else {
                            ques1=null;
                            ques1 = questionObjectArrayList.get(position);
                            int questionNo = position + 1;

                            String serialNoString = String.valueOf(questionNo);
                            String body = "{\"testId\":\"" + ques1.getTEST_ID() + "\",\"serialNo\":\"" + serialNoString + "\",\"currentAttemptCount\":\"" + attemptNumber + "\"}";
                            String newBodyString = Utils.getRequestDataString(context, "TEMbl", "deleteSubjectiveResponse", body);
                            calldeleteSubjectiveResponse(newBodyString,"Text");
                        }
                    }

                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });

            // shows existing answer in edittext if already given
            String getAnswerFromDataBase = mydb.getSingleTestData(questionObjectArrayList.get(position).getID_PRIMARY()).getSUBJECTIVE_ANS_BASE64().trim();


            if (getAnswerFromDataBase.length() != 0) {
                setTextFlag[0] = true;
                // Sets the flag first so that restoring the answer does not save it again.
                editText.setText(new String(Base64.decode(getAnswerFromDataBase, Base64.NO_WRAP)));

            }

        }

        ImageView input_calculator = (ImageView) view.findViewById(R.id.calculatorimg);
        input_calculator.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // Both test activities offer showCalculator(). Another host context makes the tap
                // do nothing.
                if (context instanceof TestPager) {
                    ((TestPager) context).showCalculator();
                }

                if (context instanceof TestPagerForSampleTypeTest) {
                    ((TestPagerForSampleTypeTest) context).showCalculator();
                }
            }
        });

        // destroyItem casts this view to ScrollView, so the root of the qt10 layout must be a
        // ScrollView.
        container.addView(view);
        return view;
    }

    private QuestionObject ques1;

    private TextView txtView_qt10;
    private ImageView imageView_qt10;
    private TextView txtViewReset_qt10;
    private TextView txtphoto_browse_qt10;


    /**
     * Does nothing when offline. Local state is cleared only after the server answers with result
     * "success".
     */
    private void calldeleteSubjectiveResponse(String newBodyString, final String comefrom) {
        if (Utils.networkAvailable(context)) {
            ThinkSaasServices service = ThinkSaasServices.getInstance();
            Call<String> call = service.getServiceInstanceWithOutHeader(context).deleteSubjectiveResponse(newBodyString);
            call.enqueue(new Callback<String>() {
                @Override
                public void onResponse(Call<String> call, Response<String> response) {
                    String myResponseString = response.body();
                    if (myResponseString != null) {

                        try {
                            JSONObject jobj = new JSONObject(myResponseString);
                            String result = jobj.getString("result");
                            if (result.trim().equalsIgnoreCase("success")) {
                                // Each successful reply carries a new ACCESS_TOKEN, which replaces
                                // the saved one for later requests.
                                String newAppToken = jobj.getString("ACCESS_TOKEN");
                                AppPreferenceManager.getInstance(context).saveString("ACCESS_TOKEN", newAppToken);

                                // Only image answers have widgets to reset. For text answers the
                                // field is already empty.
                                if(comefrom.equalsIgnoreCase("Image")){
                                    txtView_qt10.setText("");
                                    imageView_qt10.setImageResource(0);
                                    txtphoto_browse_qt10.setVisibility(View.VISIBLE);
                                    txtViewReset_qt10.setVisibility(View.GONE);
                                }
                                // Clears both the answer status and the stored subjective answer
                                // for the question recorded in ques1 when the request was made.
                                mydb.updateTestData(ques1.getID_PRIMARY(), "");
                                mydb.updateTestDataSubjectiveAns(ques1.getID_PRIMARY(),"", "");


                            }


                        } catch (JSONException e) {
                            e.printStackTrace();
                        }


                    }
                }

                @Override
                public void onFailure(Call<String> call, Throwable t) {
                    t.printStackTrace();
                }
            });
        }
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Pages are removed by cast, so every page root must be a ScrollView.
        container.removeView((ScrollView) object);
    }

    @Override
    public void onClick(View v) {

        // Option tags have the form "<question number>9108<option>", so splitting on "9108" gives
        // the 1-based question number and the option. For example, "391082" gives question 3,
        // option 2.
        String tag_string = v.getTag().toString().trim();
        String[] parts = tag_string.split("9108");
        // The question number in the tag is 1-based, so 1 is subtracted to index the list.
        QuestionObject qObject = questionObjectArrayList.get(Integer.parseInt(parts[0]) - 1);
        // Dispatches by QUESTION_TYPE. A type with no matching branch leaves the tap unhandled.
        if (qObject.getQUESTION_TYPE().trim().equalsIgnoreCase("7")) {
            multipleChoice_7_clicked(v);
        }
        if (qObject.getQUESTION_TYPE().trim().equalsIgnoreCase("5")) {
            multipleResponse_5_clicked(v);
        }
        if (qObject.getQUESTION_TYPE().trim().equalsIgnoreCase("8")) {
            TrueFalse_8_clicked(v);
        }
        if (qObject.getQUESTION_TYPE().trim().equalsIgnoreCase("4")) {
            MatchFollowing_4_clicked(v);
        }
        if (qObject.getQUESTION_TYPE().trim().equalsIgnoreCase("3")) {
            MatchMatrix_3_clicked(v);
        }
        if (qObject.getQUESTION_TYPE().trim().equalsIgnoreCase("9")) {
            singledigit_9_clicked(v);
        }

    }

    /**
     * Acts as a single-choice toggle. The tapped option is selected, or cleared if it was already
     * stored, and the other options of the question get the plain border.
     */
    private void multipleChoice_7_clicked(View myV) {
        int j = 0;
        String tag_string = myV.getTag().toString().trim();

        String[] parts = tag_string.split("9108");

        QuestionObject ques2 = questionObjectArrayList.get(Integer.parseInt(parts[0]) - 1);

        // Options 1 to 8 are checked. Every tag except the tapped one is looked up in the parent
        // layout and reset.
        for (int i = 1; i <= 8; i++) {
            j = i;

            final String tagv = parts[0] + "9108" + j;
            if (tagv.equalsIgnoreCase(tag_string)) {

                String serialize_string = mydb.getSingleTestData(ques2.getID_PRIMARY()).getSTUDENT_ANSWER_RESPONSE().trim();

                String serialized_ans = null;

                // transform the selected option to a letter from a to h
                // for a multiple choice question the selected option will be "1" to "8"
                if (parts[1].equalsIgnoreCase("1")) {
                    serialized_ans = "a";
                } else if (parts[1].equalsIgnoreCase("2")) {
                    serialized_ans = "b";
                } else if (parts[1].equalsIgnoreCase("3")) {
                    serialized_ans = "c";
                } else if (parts[1].equalsIgnoreCase("4")) {
                    serialized_ans = "d";
                } else if (parts[1].equalsIgnoreCase("5")) {
                    serialized_ans = "e";
                } else if (parts[1].equalsIgnoreCase("6")) {
                    serialized_ans = "f";
                } else if (parts[1].equalsIgnoreCase("7")) {
                    serialized_ans = "g";
                } else if (parts[1].equalsIgnoreCase("8")) {
                    serialized_ans = "h";
                }


                LinearLayout l1 = (LinearLayout) myV.findViewWithTag(tag_string);



                // Tapping the option already stored deselects it, and "" is saved as the answer.
                if (serialized_ans.equalsIgnoreCase(serialize_string)) {

                    l1.setBackground(context.getResources().getDrawable(R.drawable.question_border));
                    serialized_ans = "";
                } else {

                    l1.setBackground(context.getResources().getDrawable(R.drawable.question_border_selected));
                }


                // Stores the letter, or "" after a deselect, as the student's response for this
                // question.
                mydb.updateTestData(ques2.getID_PRIMARY(), serialized_ans);


            } else {

                final String tagn = parts[0] + "9108" + j;

                LinearLayout linearLayout2 = (LinearLayout) myV.getParent();
                LinearLayout linearLayout1 = (LinearLayout) linearLayout2.findViewWithTag(tagn);
                // Tags with no view, e.g. options beyond the question's last one, are skipped.
                if (linearLayout1 != null) {

                    linearLayout1.setBackground(context.getResources().getDrawable(R.drawable.question_border));
                }

            }
        }
    }

}
