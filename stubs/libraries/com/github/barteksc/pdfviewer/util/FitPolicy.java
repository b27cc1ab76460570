/* STAND-IN for AndroidPdfViewer (com.github.barteksc), see PDFView. */
package com.github.barteksc.pdfviewer.util;

public enum FitPolicy {
    WIDTH, HEIGHT, BOTH
}
