/* STAND-IN for AndroidPdfViewer (com.github.barteksc), see PDFView. */
package com.github.barteksc.pdfviewer.listener;

public interface OnPageErrorListener {
    void onPageError(int page, Throwable t);
}
