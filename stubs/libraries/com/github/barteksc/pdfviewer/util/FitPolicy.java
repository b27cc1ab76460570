/*
 * STAND-IN for AndroidPdfViewer's fit policy (the library is served by no registry here; see the
 * README). The stand-in's PDFView fits each page to the view's width.
 */
package com.github.barteksc.pdfviewer.util;

public enum FitPolicy {
    WIDTH, HEIGHT, BOTH
}
