/*
 * STAND-IN for AndroidPdfViewer's page listener (the library is served by no registry here; see
 * the README). Only what the app calls.
 */
package com.github.barteksc.pdfviewer.listener;

public interface OnPageChangeListener {
    void onPageChanged(int page, int pageCount);
}
