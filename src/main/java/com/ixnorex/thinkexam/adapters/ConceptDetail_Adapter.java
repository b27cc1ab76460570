/*
 * Fills a RecyclerView with one row per content item, shaping each row by the item's type (pdf,
 * test, video or liveStream), by its download record in DBHelper, and by the package status.
 * onCreateViewHolder inflates the row and the ViewHolder constructor binds its views through
 * ButterKnife; onBindViewHolder then sets visibility, icons and text on every bind. Rows are
 * recycled, so each branch sets most of the views it uses again. Row, download, view and remove
 * clicks are passed back as positions to the ContentOnClickListener given to the constructor.
 */
package com.ixnorex.thinkexam.adapters;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.gauravbhola.ripplepulsebackground.RipplePulseLayout;
import com.ixnorex.thinkexam.R;
import com.ixnorex.thinkexam.helper.AppPreferenceManager;
import com.ixnorex.thinkexam.helper.DBHelper;
import com.ixnorex.thinkexam.pojos.BuyPackageDetail_Pojo;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.List;

public class ConceptDetail_Adapter extends RecyclerView.Adapter<ConceptDetail_Adapter.ViewHolder> {

    /**
     * The constructor stores the caller's list reference here, and every bind reads from it by
     * position. A null list is allowed and gives zero rows.
     */
    private List<BuyPackageDetail_Pojo.Content>         contentArrayList;
    private DBHelper                                    dbHelper;
    private Context                                     context;
    /**
     * Compared case-insensitively with "sold" on each bind; any other value puts a lock icon on
     * the count label of non-pdf rows.
     */
    private String                                      str_packageStatus;
    private ConceptDetail_Adapter.ContentOnClickListener onClickListener;

    public ConceptDetail_Adapter(Context context, List<BuyPackageDetail_Pojo.Content> contentArrayList, String str_packageStatus, ConceptDetail_Adapter.ContentOnClickListener onClickListener) {
        this.context = context;
        this.contentArrayList = contentArrayList;
        this.str_packageStatus = str_packageStatus;
        this.onClickListener = onClickListener;
        // One DBHelper per adapter, queried during every bind of a pdf or playable video row to
        // read its download state.
        dbHelper = new DBHelper(context);
    }

    /**
     * Each callback gets the adapter position captured at bind time. onDownLoadClick also receives
     * the row's download views and this listener, so the receiver can show progress inside that
     * row and swap icons when the download finishes.
     */
    public interface ContentOnClickListener {
        void onContentClick(int position);
        void onDownLoadClick(int position, RelativeLayout layout_fileDownload, AppCompatImageView img_playIcon, ProgressBar progress_download, AppCompatTextView txt_progressValue, ConceptDetail_Adapter.ContentOnClickListener onClickListener, AppCompatImageView img_menuIcon);
        void onFileRemoveClick(int position, View view);
    }

    @NonNull
    @Override
    public ConceptDetail_Adapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; the parent is still
        // passed so the layout params from the item XML apply.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.topicdetail_listitem, parent, false);
        return new ConceptDetail_Adapter.ViewHolder(view);
    }

    @Override
    public int getItemCount() {
        // Returns 0 for both a null and an empty list, so the adapter never calls size() on null.
        int i = 0;
        if (contentArrayList != null && !contentArrayList.isEmpty()){
            i = contentArrayList.size();
        }
        return i;
    }

    @Override
    public void onBindViewHolder(@NonNull ConceptDetail_Adapter.ViewHolder holder, int position) {
        // The whole bind is wrapped in this try, so an exception at any step, for example a null
        // type or status string, is only printed. The row then keeps whatever was set before the
        // failing line, plus state from its previous item.
        try{
            holder.txt_contentName.setText(contentArrayList.get(position).getContentName());
            // Stores the position as a string tag on the menu icon, so code that receives only the
            // view can find the row.
            holder.img_menuIcon.setTag(position+"");
            // Reset to visible first because the video branch hides this label and the holder may
            // be reused for another type.
            holder.txt_contentCount.setVisibility(View.VISIBLE);

            // Types are matched case-insensitively. A type that matches none of the four branches
            // gets only the name, tag, count visibility, lock and row-click setup.
            if (contentArrayList.get(position).getType().equalsIgnoreCase("pdf")){
                holder.layout_ripplepulse.setVisibility(View.GONE);
                holder.txt_liveNow.setVisibility(View.GONE);

                holder.layout_video.setVisibility(View.GONE);
                holder.txt_videoTime.setVisibility(View.GONE);

                holder.txt_contentCount.setText(contentArrayList.get(position).getLength());
                holder.txt_contentName.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.pdf_icon, 0, 0, 0);

                holder.layout_playControl.setVisibility(View.VISIBLE);
                // A file counts as downloaded when its DB record has a non-null length and
                // isDownload is anything but "false". For example, a length of "2 MB" with
                // isDownload "true" shows the eye icon and the remove menu. A length of null, or
                // isDownload "false", shows the download button instead.
                if (dbHelper.getSingleFileData(contentArrayList.get(position).getContentId()).getStr_fileLength() != null
                        && !dbHelper.getSingleFileData(contentArrayList.get(position).getContentId()).getIsDownload().equalsIgnoreCase("false")) {
                    holder.img_playIcon.setImageResource(R.mipmap.eye_icon);
                    holder.img_playIcon.setVisibility(View.VISIBLE);
                    holder.layout_fileDownload.setVisibility(View.GONE);

                    holder.img_menuIcon.setVisibility(View.VISIBLE);
                    // The lambda captures this bind's position, so the remove callback reports the
                    // row as it was when it was last bound.
                    holder.img_menuIcon.setOnClickListener(view -> onClickListener.onFileRemoveClick(position, view));

                } else {
                    holder.img_playIcon.setVisibility(View.GONE);
                    holder.layout_fileDownload.setVisibility(View.VISIBLE);

                    holder.img_menuIcon.setVisibility(View.GONE);
                    // Clears progress and the percentage text so a recycled holder does not show
                    // another row's download progress.
                    holder.progress_download.setProgress(0);
                    holder.txt_progressValue.setText("");
                    holder.layout_fileDownload.setOnClickListener(view -> onClickListener.onDownLoadClick(position, holder.layout_fileDownload, holder.img_playIcon, holder.progress_download, holder.txt_progressValue, onClickListener, holder.img_menuIcon));
                }

            } else if (contentArrayList.get(position).getType().equalsIgnoreCase("test")){
                // Test rows show no play, download or menu controls; only the test icon and the
                // length label.
                holder.layout_ripplepulse.setVisibility(View.GONE);
                holder.txt_liveNow.setVisibility(View.GONE);
                holder.layout_playControl.setVisibility(View.GONE);

                holder.layout_video.setVisibility(View.GONE);
                holder.txt_videoTime.setVisibility(View.GONE);
                holder.img_menuIcon.setVisibility(View.GONE);

                holder.txt_contentCount.setText(contentArrayList.get(position).getLength());

                holder.txt_contentName.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.test_icon, 0, 0, 0);
            } else if (contentArrayList.get(position).getType().equalsIgnoreCase("video")){
                // For a non-empty path that is not "0", the URL is bucketURL + clientId + "/" +
                // trimmed path + "/" + content, with both prefixes read from preferences. For
                // example, "B" + "7" + "/" + "v1" + "/" + "a.mp4" gives "B7/v1/a.mp4". Otherwise
                // the content value alone is the URL.
                String contentPath = "";
                if (!TextUtils.isEmpty(contentArrayList.get(position).getPath()) && !contentArrayList.get(position).getPath().equalsIgnoreCase("0")) {

                    contentPath = AppPreferenceManager.getInstance(context).getString("bucketURL", "")
                            + AppPreferenceManager.getInstance(context).getString("clientId", "") + "/"
                            + contentArrayList.get(position).getPath().trim() + "/" + contentArrayList.get(position).getContent();

                } else {
                    contentPath = contentArrayList.get(position).getContent();
                }


                // Any path containing "vimeo" shows the thumbnail block and drops the name's left
                // icon; other videos get the video icon and a play button.
                if (contentPath.contains("vimeo")){
                    holder.txt_contentName.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    holder.layout_video.setVisibility(View.VISIBLE);
                    holder.layout_playControl.setVisibility(View.GONE);


                    // Loads the item's thumbnail URL into the rounded image, using the
                    // package_description drawable on error.
                    Glide.with(context)
                            .load(contentArrayList.get(position).getVIDEO_THUMBNAIL())
                            .error(R.drawable.package_description)
                            .addListener(new RequestListener<Drawable>() {
                                @Override
                                public boolean onLoadFailed(@Nullable GlideException exception, Object model, Target<Drawable> target, boolean isFirstResource) {
                                    // A failed thumbnail load hides the whole video block, so the
                                    // row falls back to text only.
                                    holder.layout_video.setVisibility(View.GONE);
                                    // Returning false in both callbacks lets Glide carry on with
                                    // its normal handling, such as setting the error drawable or
                                    // the loaded image.
                                    return false;
                                }

                                @Override
                                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                    return false;
                                }
                            })
                            .into(holder.img_videoIcon);


                } else {

                    holder.txt_contentName.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.videopackage_icon, 0, 0, 0);
                    holder.layout_video.setVisibility(View.GONE);
                    holder.layout_playControl.setVisibility(View.VISIBLE);
                    holder.img_playIcon.setVisibility(View.VISIBLE);
                    holder.img_playIcon.setImageResource(R.mipmap.play_icon);
                    holder.layout_fileDownload.setVisibility(View.GONE);

                    holder.img_menuIcon.setVisibility(View.GONE);
                }

                // Runs after the branch above and overrides it: vimeo and mp4 paths get the play
                // control back, and their download state picks play plus remove or the download
                // button. Other paths keep the plain play icon.
                if (contentPath.contains("vimeo") || contentPath.contains("mp4")){
                    holder.layout_playControl.setVisibility(View.VISIBLE);

                    if (dbHelper.getSingleFileData(contentArrayList.get(position).getContentId()).getStr_fileLength() != null
                            && !dbHelper.getSingleFileData(contentArrayList.get(position).getContentId()).getIsDownload().equalsIgnoreCase("false")) {
                        holder.img_playIcon.setImageResource(R.mipmap.play_icon);
                        holder.img_playIcon.setVisibility(View.VISIBLE);
                        holder.layout_fileDownload.setVisibility(View.GONE);

                        holder.img_menuIcon.setVisibility(View.VISIBLE);
                        holder.img_menuIcon.setOnClickListener(view -> onClickListener.onFileRemoveClick(position, view));
                    } else {
                        holder.img_playIcon.setVisibility(View.GONE);
                        holder.layout_fileDownload.setVisibility(View.VISIBLE);
                        holder.img_menuIcon.setVisibility(View.GONE);
                        holder.progress_download.setProgress( 0);
                        holder.txt_progressValue.setText("");

                        holder.layout_fileDownload.setOnClickListener(view -> onClickListener.onDownLoadClick(position, holder.layout_fileDownload, holder.img_playIcon, holder.progress_download, holder.txt_progressValue, onClickListener, holder.img_menuIcon));
                    }
                }


                // Video rows show their length in the time label and hide the count label, so the
                // length appears once.
                holder.layout_ripplepulse.setVisibility(View.GONE);
                holder.txt_liveNow.setVisibility(View.GONE);
                holder.txt_videoTime.setVisibility(View.VISIBLE);
                holder.txt_videoTime.setText(contentArrayList.get(position).getLength());

                holder.txt_contentCount.setVisibility(View.GONE);

            } else if (contentArrayList.get(position).getType().equalsIgnoreCase("liveStream")){
                holder.layout_video.setVisibility(View.GONE);
                holder.txt_videoTime.setVisibility(View.GONE);
                holder.img_menuIcon.setVisibility(View.GONE);

                // Status "2" marks a stream as live: the ripple animation starts and "live now"
                // shows instead of a play button. Any other status shows the play icon.
                if (contentArrayList.get(position).getStatus().equalsIgnoreCase("2")){
                    holder.layout_ripplepulse.setVisibility(View.VISIBLE);
                    holder.layout_ripplepulse.startRippleAnimation();
                    holder.txt_liveNow.setVisibility(View.VISIBLE);
                    holder.layout_playControl.setVisibility(View.GONE);
                    holder.img_playIcon.setVisibility(View.GONE);
                } else {
                    holder.layout_ripplepulse.setVisibility(View.GONE);
                    holder.txt_liveNow.setVisibility(View.GONE);
                    holder.layout_playControl.setVisibility(View.VISIBLE);
                    holder.img_playIcon.setVisibility(View.VISIBLE);
                    holder.img_playIcon.setImageResource(R.mipmap.play_icon);

                    // The download button stays hidden for streams in the non-live case; streams
                    // have no download or remove path.
                    holder.layout_fileDownload.setVisibility(View.GONE);
                }
                holder.txt_contentCount.setText(contentArrayList.get(position).getLength());
                holder.txt_contentName.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.live_video, 0, 0, 0);
            }
            // The lock is added only when the package is not "sold". Pdf rows have their count
            // icon and padding cleared instead, so they never show the lock.
            if (!str_packageStatus.equalsIgnoreCase("sold")){
                if (!contentArrayList.get(position).getType().equalsIgnoreCase("pdf")){
                    holder.txt_contentCount.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.lock_icon, 0, 0, 0);
                    // Padding is in pixels, set between the lock icon and the count text.
                    holder.txt_contentCount.setCompoundDrawablePadding(10);
                } else {
                    holder.txt_contentCount.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    holder.txt_contentCount.setCompoundDrawablePadding(0);
                }
            }
            // Set on every bind, whatever the type, so any row that binds without an exception
            // reports its position on a tap.
            holder.layout_content.setOnClickListener(view -> onClickListener.onContentClick(position));
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Fields are package-private, with no initializers, so the binding class can assign them; each
     * one is filled by id from the inflated row.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.txt_contentName)
        AppCompatTextView txt_contentName;
        @BindView(R.id.txt_contentCount)
        AppCompatTextView txt_contentCount;
        @BindView(R.id.layout_content)
        RelativeLayout    layout_content;
        @BindView(R.id.layout_ripplepulse)
        RipplePulseLayout layout_ripplepulse;
        @BindView(R.id.txt_liveNow)
        AppCompatTextView txt_liveNow;
        @BindView(R.id.img_playIcon)
        AppCompatImageView img_playIcon;
        @BindView(R.id.img_videoIcon)
        RoundedImageView img_videoIcon;
        @BindView(R.id.txt_videoTime)
        AppCompatTextView txt_videoTime;
        @BindView(R.id.layout_video)
        RelativeLayout    layout_video;
        @BindView(R.id.progress_download)
        ProgressBar progress_download;
        @BindView(R.id.txt_progressValue)
        AppCompatTextView txt_progressValue;
        @BindView(R.id.layout_playControl)
        RelativeLayout layout_playControl;
        @BindView(R.id.layout_fileDownload)
        RelativeLayout layout_fileDownload;
        @BindView(R.id.img_menuIcon)
        AppCompatImageView img_menuIcon;


        /**
         * Private, yet reachable from onCreateViewHolder because this is an inner class.
         * ButterKnife.bind runs the matching binding class for this holder before any bind uses
         * the fields.
         */
        private ViewHolder(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
