/*
 * STAND-IN for the ClickableWebView library (com.ahmadnemati:clickablewebview), which no registry
 * this project reaches serves (named in the README). A WebView that reports a tap on an image of
 * its page, with the image's source (a URL or a data: URI), to its listener.
 */
package com.ahmadnemati.clickablewebview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.webkit.WebView;

public class ClickableWebView extends WebView {

    public interface OnWebViewClickListener {
        void onImageClickListener(String imageSource);
    }

    private OnWebViewClickListener listener;

    public ClickableWebView(Context context) {
        super(context);
    }

    public ClickableWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ClickableWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnWebViewClickListener(OnWebViewClickListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean handled = super.onTouchEvent(event);
        if (event.getAction() == MotionEvent.ACTION_UP && listener != null) {
            HitTestResult hit = getHitTestResult();
            if (hit != null && hit.getType() == HitTestResult.IMAGE_TYPE && hit.getExtra() != null) {
                listener.onImageClickListener(hit.getExtra());
            }
        }
        return handled;
    }
}
