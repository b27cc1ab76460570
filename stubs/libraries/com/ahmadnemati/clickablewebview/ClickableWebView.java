// Stand-in for the ClickableWebView library (no registry here serves it): a WebView that tells
// its listener the source of an image the user taps, with only the members the app calls.
package com.ahmadnemati.clickablewebview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.webkit.WebView;

public class ClickableWebView extends WebView {

    public interface OnWebViewClickListener {
        void onImageClickListener(String imageSource);
    }

    private OnWebViewClickListener listener;
    private final GestureDetector tapDetector;

    public ClickableWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        tapDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                HitTestResult hit = getHitTestResult();
                if (listener != null && hit != null && (hit.getType() == HitTestResult.IMAGE_TYPE
                        || hit.getType() == HitTestResult.SRC_IMAGE_ANCHOR_TYPE)) {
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
        tapDetector.onTouchEvent(event);
        return super.onTouchEvent(event);
    }
}
