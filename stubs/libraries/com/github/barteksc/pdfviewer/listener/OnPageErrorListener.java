/*
 * STAND-IN for AndroidPdfViewer's page-error listener (the library is served by no registry here;
 * see the README). Only what the app calls.
 */
package com.github.barteksc.pdfviewer.listener;

public interface OnPageErrorListener {
    void onPageError(int page, Throwable t);
}
