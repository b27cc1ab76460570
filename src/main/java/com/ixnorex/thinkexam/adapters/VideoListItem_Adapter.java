/*
 * Lists a video's download options in a RecyclerView, one video_list_item row per entry, showing
 * the quality and, when known, the size. The adapter holds the originating content row's download
 * views, menu icon, position and content listener unchanged from construction. On a tap it passes
 * all of them, together with the chosen row's position, to MyVideoOnClickListener. The handler can
 * then start the download and report progress into that content row rather than into this list.
 */
package com.ixnorex.thinkexam.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.ixnorex.thinkexam.R;
import com.ixnorex.thinkexam.pojos.VimeoVideo_Pojo;

import java.util.List;

/**
 * The quality list of a video's download links. A tap hands the chosen link's position to the
 * listener, with the content row's download views and position that the download reports to.
 */
public class VideoListItem_Adapter extends RecyclerView.Adapter<VideoListItem_Adapter.ViewHolder> {

    private final Context context;
    private final List<VimeoVideo_Pojo.VideoListData> videos;
    private final MyVideoOnClickListener listener;
    /**
     * These views belong to the content row that opened this list, not to the rows here, and every
     * row here shares them.
     */
    private final RelativeLayout layout_fileDownload;
    private final AppCompatImageView img_playIcon, img_menuIcon;
    private final ProgressBar progress_download;
    private final AppCompatTextView txt_progressValue;
    /**
     * Position of the content row in its own list, passed through untouched. It is unrelated to
     * positions in videos.
     */
    private final int itemPosition;
    private final ConceptDetail_Adapter.ContentOnClickListener contentOnClickListener;

    public interface MyVideoOnClickListener {
        /**
         * pos is the tapped row's position in videos. The remaining arguments are the values given
         * to the constructor, in the same order.
         */
        void onVideoListClick(int pos, RelativeLayout layout_fileDownload, AppCompatImageView img_playIcon, ProgressBar progress_download,
                              AppCompatTextView txt_progressValue, int itemPosition, ConceptDetail_Adapter.ContentOnClickListener contentOnClickListener,
                              AppCompatImageView img_menuIcon);
    }

    public VideoListItem_Adapter(Context context, List<VimeoVideo_Pojo.VideoListData> videos, MyVideoOnClickListener listener,
                                 RelativeLayout layout_fileDownload, AppCompatImageView img_playIcon, ProgressBar progress_download,
                                 AppCompatTextView txt_progressValue, int itemPosition, ConceptDetail_Adapter.ContentOnClickListener contentOnClickListener,
                                 AppCompatImageView img_menuIcon) {
        this.context = context;
        this.videos = videos;
        this.listener = listener;
        this.layout_fileDownload = layout_fileDownload;
        this.img_playIcon = img_playIcon;
        this.progress_download = progress_download;
        this.txt_progressValue = txt_progressValue;
        this.itemPosition = itemPosition;
        this.contentOnClickListener = contentOnClickListener;
        this.img_menuIcon = img_menuIcon;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.video_list_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        VimeoVideo_Pojo.VideoListData video = videos.get(position);
        // A null size leaves just the quality. Otherwise two spaces and the size in parentheses
        // follow, so quality "720p" with size "45 MB" shows "720p  (45 MB)".
        holder.txt_quality.setText(video.getQuality() + (video.getSize() == null ? "" : "  (" + video.getSize() + ")"));
        // The position is read at tap time with getAdapterPosition, so it matches the list even
        // after rows shift. It is -1 (NO_POSITION) if the row has already gone.
        holder.itemView.setOnClickListener(v -> listener.onVideoListClick(holder.getAdapterPosition(), layout_fileDownload, img_playIcon,
                progress_download, txt_progressValue, itemPosition, contentOnClickListener, img_menuIcon));
    }

    @Override
    public int getItemCount() {
        return videos.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView txt_quality;

        ViewHolder(View itemView) {
            super(itemView);
            txt_quality = itemView.findViewById(R.id.txt_quality);
        }
    }
}
