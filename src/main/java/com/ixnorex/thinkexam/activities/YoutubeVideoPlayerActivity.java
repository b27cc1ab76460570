/*
 * Shows a full-screen WebView that loads YouTube's embed page for the videoId extra, with autoplay
 * asked for in the URL.
 */
package com.ixnorex.thinkexam.activities;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * Plays a YouTube video (extra videoId) in YouTube's own embedded player, in a WebView.
 */
public class YoutubeVideoPlayerActivity extends BaseActivity {

    WebView webView;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        webView = new WebView(this);
        setContentView(webView);
        // The embedded player runs on JavaScript, and lifting the user-gesture rule lets autoplay
        // start without a tap.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setMediaPlaybackRequiresUserGesture(false);
        webView.setWebChromeClient(new WebChromeClient());
        webView.loadUrl("https://www.youtube.com/embed/" + getIntent().getStringExtra("videoId") + "?autoplay=1");
    }

    @Override
    protected void onDestroy() {
        // destroy() releases the WebView, and with it the playing video, when the screen closes.
        webView.destroy();
        super.onDestroy();
    }
}
