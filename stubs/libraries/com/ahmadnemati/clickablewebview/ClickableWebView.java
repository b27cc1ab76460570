/*
 * STAND-IN for the ClickableWebView library (com.ahmadnemati, served by no registry here; named in
 * the README): a WebView that tells its listener the source of an image the user taps (a URL or
 * inline Base64 data).
 */
package com.ahmadnemati.clickablewebview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.webkit.WebView;

public class ClickableWebView extends WebView {

    public interface OnWebViewClickListener {
        void onImageClickListener(String imageBase64Data);
    }

    private OnWebViewClickListener listener;
    private final GestureDetector taps;

    public ClickableWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        taps = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                HitTestResult hit = getHitTestResult();
                if (listener != null && hit != null && hit.getExtra() != null
                        && (hit.getType() == HitTestResult.IMAGE_TYPE || hit.getType() == HitTestResult.SRC_IMAGE_ANCHOR_TYPE)) {
                    listener.onImageClickListener(hit.getExtra());
                }
                return false;
            }
        });
    }

    public void setOnWebViewClickListener(OnWebViewClickListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        taps.onTouchEvent(event);
        return super.onTouchEvent(event);
    }
}
