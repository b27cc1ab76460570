/*
 * Builds its whole screen in code: a VideoView with a MediaController anchored to it plays the
 * videoLink extra and closes the screen when playback ends.
 */
package com.ixnorex.thinkexam.activities;

import android.net.Uri;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.MediaController;
import android.widget.VideoView;

/**
 * Plays a package video (extra videoLink: a bucket or server link, or the path of a downloaded
 * file) with Android's own VideoView and its media controls.
 */
public class VideoPlayerActivity extends BaseActivity {

    VideoView videoView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FLAG_SECURE keeps the video out of screenshots and screen recordings and blanks it in
        // the recent-apps view.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        videoView = new VideoView(this);
        setContentView(videoView);
        String videoLink = getIntent().getStringExtra("videoLink");
        MediaController controller = new MediaController(this);
        controller.setAnchorView(videoView);
        videoView.setMediaController(controller);
        // A link starting with "/" is taken as a local path and wrapped as a file URI; anything
        // else is parsed as given.
        videoView.setVideoURI(videoLink.startsWith("/") ? Uri.fromFile(new java.io.File(videoLink)) : Uri.parse(videoLink));
        // Playback starts only once the media is prepared.
        videoView.setOnPreparedListener(player -> videoView.start());
        videoView.setOnCompletionListener(player -> finish());
    }
}
