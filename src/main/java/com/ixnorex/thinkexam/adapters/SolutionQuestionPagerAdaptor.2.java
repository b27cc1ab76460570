package com.ixnorex.thinkexam.adapters;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Base64;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.hardware.display.DisplayManagerCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.ahmadnemati.clickablewebview.ClickableWebView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.ixnorex.thinkexam.R;
import com.ixnorex.thinkexam.activities.Remote_PDF_Activity;
import com.ixnorex.thinkexam.helper.AppPreferenceManager;
import com.ixnorex.thinkexam.helper.Utils;
import com.ixnorex.thinkexam.pojos.InstituteUrlResponse;
import com.ixnorex.thinkexam.pojos.QuestionObject;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONObject;

/**
 * Pager adapter for the solution review screen; each page shows one question with its marks, the
 * student's flag state, the stored response and the solution. The lists questionObjectArrayList,
 * solutionDetailArray, responsearray and the video list (when it is non-empty) are indexed by the
 * same page position, so they must be kept the same length and order.
 */
public class SolutionQuestionPagerAdaptor extends PagerAdapter {

    Context context;
    ArrayList<QuestionObject> questionObjectArrayList;
    private ArrayList<String> solutionDetailArray;
    private ArrayList<String> solutionDetailVideoArray;
    private List<String> responsearray = new ArrayList<>();


    private InstituteUrlResponse.StudentModule studentModule;
    private ImageView img_flag;
    /**
     * Parallel to flagMsgArray: the entry at index i of this list is a question number as a
     * string, and flagMsgArray holds that question's comment at the same index, so both lists must
     * be added to and removed from together.
     */
    private ArrayList<String> flagStatusarray = new ArrayList<>();
    private ArrayList<String> flagMsgArray = new ArrayList<>();
    private String testFlag = "";

    private JSONObject subjectiveResponse;

    /**
     * Builds the page for a subjective question. Everything is inside a try block, so a missing
     * JSON key, a bad index or an unparsable serial number stops filling the page but still
     * returns the inflated view; in that case the view is never added to the container.
     */
    public View SubjectiveType_10_View(ViewGroup container, final int position) {
        View view;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        view = inflater.inflate(R.layout.solution_viewpager_items_qt10, container, false);

        try {
            // Apply the stored watermark image as the page background
            InstituteUrlResponse.waterMrkObject waterMrkObject = AppPreferenceManager.getInstance(context).getWaterMarkObject("watermark_key");
            // A publish value of "1" turns the watermark on. A repeat value of "0" tiles the image
            // across the page; any other value leaves the drawable in its default untiled mode.
            if (waterMrkObject.getPublish().trim().equalsIgnoreCase("1")) {
                LinearLayout qt2_main_ll = (LinearLayout) view.findViewById(R.id.qt2_main_ll);
                String waterMarkImage = AppPreferenceManager.getInstance(context).getString("watermarkBase64Image", "");
                byte[] decodedString = Base64.decode(waterMarkImage, Base64.DEFAULT);
                Bitmap decodedByte = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
                BitmapDrawable bd = new BitmapDrawable(decodedByte);
                // Note the inversion: a repeat value of "0" is the one that tiles.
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
            // When testFlag is "2", flags are keyed by the question's own serial number instead of
            // its page position, so a serial of "12" on page 3 looks up "12". An empty or null
            // serial becomes 0, which never matches a 1-based position; a non-numeric serial
            // throws and ends the page setup.
            if (testFlag.equalsIgnoreCase("2")) {
                String tempIndexCheck = questionObjectArrayList.get(position).getSR_NO();
                if (tempIndexCheck == null || tempIndexCheck.equalsIgnoreCase("")) {
                    tempIndexCheck = "0";
                }
                idx = Integer.valueOf(tempIndexCheck);
            } else {
                // Otherwise the key is 1-based: page position 0 looks up "1".
                idx = position + 1;
            }
            if (flagStatusarray.contains(String.valueOf(idx))) {
                cardYourComment.setVisibility(View.VISIBLE);
                // Flag status is looked up by value, and the matching comment is read from the
                // same index of flagMsgArray.
                tv_yourComment.setText(flagMsgArray.get(Utils.findIndex(flagStatusarray, String.valueOf(idx))));
                img_flag.setImageResource(R.mipmap.img_flaged);
                // Already-flagged questions cannot be reported again, so the click handler is
                // removed and the icon is made non-clickable.
                img_flag.setOnClickListener(null);
                img_flag.setClickable(false);
            } else {
                cardYourComment.setVisibility(View.GONE);

                img_flag.setImageResource(R.mipmap.flag_icon);
                img_flag.setOnClickListener(v -> {
                    // Stored in the field so that later code can update the icon of the page that
                    // opened the dialog; each page has its own local img_flag, so the field always
                    // points at the most recently tapped one.
                    this.img_flag = img_flag;
                    openReportDialog(questionObjectArrayList.get(position).getTEST_ID(), idx, cardYourComment, tv_yourComment);
                });
            }

            TextView qnnotxt = (TextView) view.findViewById(R.id.qnnotxt);
            int q = position+1;
            // Shows position over total, for example "3/20" on page index 2.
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

            // An essay id of "0" means the question has no shared passage, so the essay card is
            // hidden.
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


            // Responses are read only when the server status is "1". The responsearray entry for
            // this page selects the kind: "i" means an uploaded file and "s" means typed text. The
            // data object is keyed "s" plus the 1-based position, for example "s3" for page index
            // 2.
            if (subjectiveResponse.getString("status").equalsIgnoreCase("1")) {
                if (responsearray.get(position).equalsIgnoreCase("i")) {
                    String uri = subjectiveResponse.getJSONObject("data").getJSONObject("s" + (position + 1)).getString("response");
                    // An empty upload leaves both the attachment layout and the text card in their
                    // layout defaults.
                    if (uri.length() != 0) {
                        // For an "i" response, the payload is Base64 text that decodes to the
                        // file's location; it is then used as a URL for loading and for the
                        // viewer.
                        byte[] data = Base64.decode(uri, Base64.NO_WRAP);
                        String text = new String(data);
                        String type = subjectiveResponse.getJSONObject("data").getJSONObject("s" + (position + 1)).getString("file_type");
                        if (type.equalsIgnoreCase("pdf")) {
                            img_attach.setImageResource(R.mipmap.pdf);
                            img_attach.setOnClickListener(v -> {
                                DisplayManagerCompat Manager = DisplayManagerCompat.getInstance(context);
                                Display[] Displays = Manager.getDisplays();
                                // The PDF opens only when there is a single display. If more than
                                // one display is found, it is treated as screen mirroring and an
                                // alert is shown instead.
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
                            Glide.with(context).load(text).addListener(new RequestListener<Drawable>() {
                                @Override
                                public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                    // If the image fails to load, the attachment view is hidden.
                                    // Returning false lets Glide continue its normal handling.
                                    img_attach.setVisibility(View.GONE);
                                    return false;
                                }

                                @Override
                                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target,
                                                               DataSource dataSource, boolean isFirstResource) {
                                    return false;
                                }
                            })
                                    .into(img_attach);
                            img_attach.setOnClickListener(v -> {
                                if (text != null && !TextUtils.isEmpty(text))
                                    Utils.getImageSource(text, context);
                            });
                        }
                        layout_img.setVisibility(View.VISIBLE);
                        card_fillintheblank.setVisibility(View.GONE);
                    }
                } else if (responsearray.get(position).equalsIgnoreCase("s")) {
                    // For an "s" response, the typed answer is stored as Base64 and decoded with
                    // the platform default charset before it is shown.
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
            // An empty solution shows "-NA-". trim() runs first, so a null entry throws here
            // rather than reaching the null check.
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
            // When the video list is empty or null, every page hides the video button. Otherwise
            // the list must have an entry for each position.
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
            e.printStackTrace();
        }

        return view;
    }

    /**
     * Builds the page for a single-digit answer question. Unlike the subjective page, it has no
     * try block, so any failure propagates to the caller.
     */
    public View SingleDigit_9_View(ViewGroup container, int position) {
        View view;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        view = inflater.inflate(R.layout.solution_viewpager_items_qt9, container, false);

        // Apply the stored watermark image as the page background
        InstituteUrlResponse.waterMrkObject waterMrkObject = AppPreferenceManager.getInstance(context).getWaterMarkObject("watermark_key");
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
            img_flag.setOnClickListener(v -> {
                this.img_flag = img_flag;
                openReportDialog(questionObjectArrayList.get(position).getTEST_ID(), idx, cardYourComment, tv_yourComment);
            });
        }

        TextView qnnotxt = (TextView) view.findViewById(R.id.qnnotxt);
        int q = position+1;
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
        // Each digit view is tagged with the 1-based position followed by "9108" and the digit,
        // for example "391085" for digit 5 on page index 2. A lookup by this tag must build the
        // same string.
        txt_singledigit_0.setTag((position + 1) + "" + "91080");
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

        if (questionObjectArrayList.get(position).getESSAY_ID().equalsIgnoreCase("0")) {
            crdview_essay.setVisibility(View.GONE);
        } else {
            crdview_essay.setVisibility(View.VISIBLE);
            setHtmlinWebView(essaywebview, questionObjectArrayList.get(position).getEASSY_DETAILS());
        }
        setHtmlinWebView(questionwebview, questionObjectArrayList.get(position).getQUESTION_TEXT());

        TextView tv_solution = (TextView) view.findViewById(R.id.tv_solution);
        Utils.setRobotoMediumFont(context, tv_solution);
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
        // The view is added here directly. The subjective page instead casts the container to
        // ViewPager before adding.
        container.addView(view);
        return view;
    }


}
