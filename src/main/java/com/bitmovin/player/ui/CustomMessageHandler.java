/*
 * Holds the app object that the player UI's web page may call, together with the WebView it
 * belongs to; the object is kept by reference, so the page reaches the app's own instance.
 */
package com.bitmovin.player.ui;

import android.webkit.WebView;

/**
 * Gives the player UI's page an object of the app (its methods marked @JavascriptInterface) to
 * call, as window.BMPCustomMessageHandler.
 */
public class CustomMessageHandler {
    private final Object javascriptInterface;
    private WebView webView;

    public CustomMessageHandler(Object javascriptInterface) {
        this.javascriptInterface = javascriptInterface;
    }

    public Object getJavascriptInterface() {
        return javascriptInterface;
    }

    public void setWebView(WebView webView) {
        this.webView = webView;
    }
}
