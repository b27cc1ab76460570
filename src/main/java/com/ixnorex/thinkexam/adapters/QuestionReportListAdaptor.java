/*
 * Feeds a list view with one report row per question detail, pairing each detail with a display
 * label taken from a second list at the same position. getView reuses a recycled row through its
 * tagged holder, restyles the row from the detail's status code, fills the answer, score and time
 * texts, and then sets fonts. For a subjective answer with a non-empty response, it attaches a
 * click handler that opens a dialog. The dialog shows either the response text or an image loaded
 * through Glide from the response string. The adapter stores the caller's list references rather
 * than copies.
 */
package com.ixnorex.thinkexam.adapters;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.ixnorex.thinkexam.R;
import com.ixnorex.thinkexam.helper.Utils;
import com.ixnorex.thinkexam.pojos.QuestionReportObject.SingleQuestionDetail;

import java.util.ArrayList;

public class QuestionReportListAdaptor extends BaseAdapter {

    /**
     * Used to inflate rows, load drawables, build dialogs and apply fonts.
     */
    private Context context;
    /**
     * Source of the rows; its size alone sets the row count.
     */
    private ArrayList<SingleQuestionDetail> singleQuestionDetails;
    /**
     * Labels indexed by the same position as singleQuestionDetails. It needs at least as many
     * entries as the detail list, otherwise getView fails on the label lookup for the extra
     * positions.
     */
    private ArrayList<String> questionnumberarray;

    public QuestionReportListAdaptor(Context context,
                                     ArrayList<SingleQuestionDetail> singleQuestionDetails,
                                     ArrayList<String> questionnumberarray) {
        this.context = context;
        this.singleQuestionDetails = singleQuestionDetails;
        this.questionnumberarray = questionnumberarray;
    }

    @Override
    public int getCount() {
        return singleQuestionDetails.size();
    }

    @Override
    public SingleQuestionDetail getItem(int position) {
        return singleQuestionDetails.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids match items only while the list order stays the
        // same.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;

        // A null convertView means there is no row to recycle. The code inflates one, binds a new
        // holder to it and tags the holder, so later calls with a recycled row can fetch it
        // without looking up the views again.
        if (convertView == null) {

            convertView = LayoutInflater.from(this.context).inflate(R.layout.questionreport_list_row, parent, false);
            holder = new ViewHolder(convertView);

            convertView.setTag(holder);

        } else {

            holder = (ViewHolder) convertView.getTag();
        }

        // setBackground exists only from API level 16, so older devices use setBackgroundDrawable.
        // The number box background is reapplied on every bind.
        if (Build.VERSION.SDK_INT < 16) {
            holder.QR_questionnumberrl.setBackgroundDrawable(this.context.getResources().getDrawable(R.drawable.
                    questionnumber_div_back));
        } else {
            holder.QR_questionnumberrl.setBackground(this.context.getResources().getDrawable(R.drawable.
                    questionnumber_div_back));
        }

        final SingleQuestionDetail singleQuestionDetail = getItem(position);

        // Status codes are matched ignoring case and surrounding spaces, so " R " takes the
        // right-answer branch. r gives a green border with the correct icon, w gives a red border
        // with the incorrect icon, and l gives the skipped border with the icon hidden.
        if (singleQuestionDetail.getStudentStatus().toLowerCase().trim().equalsIgnoreCase("r")) {

            // answered-right
            if (Build.VERSION.SDK_INT < 16) {
                holder.QR_questionnumber_main_rl.setBackgroundDrawable(this.context.getResources().getDrawable(R.drawable.
                        questionreport_border_green_selected));
            } else {
                holder.QR_questionnumber_main_rl.setBackground(this.context.getResources().getDrawable(R.drawable.
                        questionreport_border_green_selected));
            }
            holder.QR_questionstatus.setVisibility(View.VISIBLE);
            holder.QR_questionstatus.setImageResource(R.mipmap.correct);

        } else if (singleQuestionDetail.getStudentStatus().toLowerCase().trim().equalsIgnoreCase("w")) {

            // answered-wrong
            if (Build.VERSION.SDK_INT < 16) {
                holder.QR_questionnumber_main_rl.setBackgroundDrawable(this.context.getResources().getDrawable(R.drawable.
                        questionreport_border_red_selected));
            } else {
                holder.QR_questionnumber_main_rl.setBackground(this.context.getResources().getDrawable(R.drawable.
                        questionreport_border_red_selected));
            }

            holder.QR_questionstatus.setVisibility(View.VISIBLE);
            holder.QR_questionstatus.setImageResource(R.mipmap.incorrect);

        } else if (singleQuestionDetail.getStudentStatus().toLowerCase().trim().equalsIgnoreCase("l")) {

            // skipped
            if (Build.VERSION.SDK_INT < 16) {
                holder.QR_questionnumber_main_rl.setBackgroundDrawable(this.context.getResources().getDrawable(R.drawable.
                        questionreport_border_skipped));
            } else {
                holder.QR_questionnumber_main_rl.setBackground(this.context.getResources().getDrawable(R.drawable.
                        questionreport_border_skipped));
            }
            holder.QR_questionstatus.setVisibility(View.GONE);
        }

        // setting data

        holder.QR_questionnumber.setText(questionnumberarray.get(position));

        // A non-empty correct percentage shows the percent block; for example "45 " is trimmed and
        // shown as "45%". A null or empty value hides the block, which also hides what a recycled
        // row showed before.
        if (singleQuestionDetail.getCorrectPercentCnt() != null && !TextUtils.isEmpty(singleQuestionDetail.getCorrectPercentCnt())) {

            holder.layout_percent.setVisibility(View.VISIBLE);
            holder.QR_question_attemptcount_1.setText(singleQuestionDetail.getCorrectPercentCnt().trim() + "%");
            holder.QR_question_attemptcount_2.setText("user's attempted this question as a correct");

        } else {

            holder.layout_percent.setVisibility(View.GONE);

        }


        // The student response is used as plain text, as the image URL for Glide, or as the dialog
        // text, depending on the flags below.
        final String finalImgLink = singleQuestionDetail.getStudentResponse().trim();

        // Only the value "0" (in any case) counts as not subjective. The listener is removed so
        // that a row recycled from a subjective item stops opening the dialog.
        if (singleQuestionDetail.getIsSubjective().equalsIgnoreCase("0")) {

            //Not subjective

            holder.QR_youranswervalue.setText(finalImgLink);
            holder.QR_youranswervalue.setClickable(false);
            holder.QR_youranswervalue.setOnClickListener(null);


        } else {

            //Subjective

            holder.QR_youranswervalue.setText("Touch to view!");

            // An empty subjective response falls through to the else branch. That branch replaces
            // "Touch to view!" with the empty response and makes the value unclickable.
            if (!TextUtils.isEmpty(finalImgLink)) {

                holder.QR_youranswervalue.setClickable(true);
                holder.QR_youranswervalue.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Each tap builds a new dialog from the dialog layout; the views below are
                        // looked up in that dialog, not in the row.
                        final Dialog dialog = new Dialog(context);

                        dialog.setContentView(R.layout.questionimageview_dialog);

                        final ImageView imageView = (ImageView) dialog.findViewById(R.id.img_attach);
                        final Button btnClose = (Button) dialog.findViewById(R.id.btn_close);
                        final ProgressBar progressBar = (ProgressBar)dialog.findViewById(R.id.progress_bar);
                        final LinearLayout layout_img = (LinearLayout)dialog.findViewById(R.id.layout_img);
                        final TextView subjectiveText = (TextView)dialog.findViewById(R.id.txt_subjective);


                        // With the image flag "1", the progress bar stays visible while Glide
                        // loads the response as a URL. The image container becomes visible only
                        // once the drawable is ready, and a failed load closes the dialog. Both
                        // callbacks return false, so Glide still applies its own handling to the
                        // target.
                        if (singleQuestionDetail.getIsImage().equalsIgnoreCase("1")) {
                            subjectiveText.setVisibility(View.GONE);
                            imageView.setVisibility(View.VISIBLE);

                            Glide.with(context)
                                    .load(finalImgLink)
                                    .addListener(new RequestListener<Drawable>() {
                                        @Override
                                        public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {

                                            progressBar.setVisibility(View.GONE);
                                            dialog.cancel();
                                            dialog.dismiss();
                                            return false;
                                        }

                                        @Override
                                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {



                                            layout_img.setVisibility(View.VISIBLE);
                                            progressBar.setVisibility(View.GONE);



                                            return false;
                                        }
                                    })
                                    .into(imageView);
                        }else {

                            // Any other image flag shows the response as text and hides the image
                            // and the progress bar.
                            layout_img.setVisibility(View.VISIBLE);
                            subjectiveText.setVisibility(View.VISIBLE);
                            imageView.setVisibility(View.GONE);
                            progressBar.setVisibility(View.GONE);
                            subjectiveText.setText(finalImgLink);
                        }



                        // The close button and any cancel, such as a back press, both end in
                        // cancel followed by dismiss on the same dialog.
                        btnClose.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.cancel();
                                dialog.dismiss();
                            }
                        });
                        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog1) {
                                dialog.cancel();
                                dialog.dismiss();
                            }
                        });
                        // Exceptions from show are caught and ignored, so a failure leaves no
                        // dialog on screen and the list as it was.
                        try {
                            dialog.show();
                        } catch (Exception e) {
                        }
                    }
                });
            }else {

                holder.QR_youranswervalue.setText(finalImgLink);
                holder.QR_youranswervalue.setClickable(false);
                holder.QR_youranswervalue.setOnClickListener(null);
            }







        }

        // The correct answer, the marks and the time are shown lowercased and trimmed.
        holder.QR_correctanswervalue.setText(singleQuestionDetail.getTestResponse().toLowerCase().trim());
        holder.QR_yourscore_value.setText(singleQuestionDetail.getStudentMarks().toLowerCase().trim());
        holder.QR_yourtime_value.setText(singleQuestionDetail.getStudentTime().toLowerCase().trim());

        // A topper time of exactly "-" is shown as "-NA-". The check runs before trimming, so "- "
        // does not match and is shown trimmed as "-".
        if (singleQuestionDetail.getTopperTime().toLowerCase().equalsIgnoreCase("-")) {

            holder.QR_toppertime_value.setText("-NA-");

        } else {

            holder.QR_toppertime_value.setText(singleQuestionDetail.getTopperTime().toLowerCase().trim());
        }


        // applying fonts
        Utils.setRobotoMediumFont(context, holder.QR_questionnumber);
        // Fonts are set on every bind, whether the row is new or recycled. The *_text views get
        // the light face, the *_value views and the second count text get the regular face, and
        // the number and the percentage get the medium face.
        Utils.setRobotoMediumFont(context, holder.QR_question_attemptcount_1);
        Utils.setRobotoRegularFont(context, holder.QR_question_attemptcount_2);
        Utils.setRobotoLightFont(context, holder.QR_youranswertext);
        Utils.setRobotoRegularFont(context, holder.QR_youranswervalue);
        Utils.setRobotoLightFont(context, holder.QR_correctanswertext);
        Utils.setRobotoRegularFont(context, holder.QR_correctanswervalue);
        Utils.setRobotoLightFont(context, holder.QR_yourscore_text);
        Utils.setRobotoRegularFont(context, holder.QR_yourscore_value);
        Utils.setRobotoLightFont(context, holder.QR_yourtime_text);
        Utils.setRobotoRegularFont(context, holder.QR_yourtime_value);
        Utils.setRobotoLightFont(context, holder.QR_toppertime_text);
        Utils.setRobotoRegularFont(context, holder.QR_toppertime_value);

        // The same row view is returned, newly inflated or recycled, with the holder still in its
        // tag.
        return convertView;
    }

    /**
     * Holds the row's widgets. ButterKnife fills the annotated fields from the row view, so each
     * id must exist in the row layout with the declared widget type.
     */
    class ViewHolder {

        @BindView(R.id.QR_questionnumber_main_rl)
        RelativeLayout QR_questionnumber_main_rl;

        @BindView(R.id.QR_questionnumberrl)
        RelativeLayout QR_questionnumberrl;

        @BindView(R.id.QR_questionnumber)
        TextView QR_questionnumber;

        @BindView(R.id.QR_question_attemptcount_1)
        TextView QR_question_attemptcount_1;

        @BindView(R.id.QR_question_attemptcount_2)
        TextView QR_question_attemptcount_2;

        @BindView(R.id.QR_questionstatus)
        ImageView QR_questionstatus;

        @BindView(R.id.QR_youranswertext)
        TextView QR_youranswertext;

        @BindView(R.id.QR_youranswervalue)
        TextView QR_youranswervalue;

        @BindView(R.id.QR_correctanswertext)
        TextView QR_correctanswertext;

        @BindView(R.id.QR_correctanswervalue)
        TextView QR_correctanswervalue;

        @BindView(R.id.QR_yourscore_text)
        TextView QR_yourscore_text;

        @BindView(R.id.QR_yourscore_value)
        TextView QR_yourscore_value;

        @BindView(R.id.QR_yourtime_text)
        TextView QR_yourtime_text;

        @BindView(R.id.QR_yourtime_value)
        TextView QR_yourtime_value;

        @BindView(R.id.QR_toppertime_text)
        TextView QR_toppertime_text;

        @BindView(R.id.QR_toppertime_value)
        TextView QR_toppertime_value;

        @BindView(R.id.layout_percent)
        LinearLayout layout_percent;

        /**
         * Binding happens once per inflated row; recycled rows reuse this holder from the view
         * tag.
         */
        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
