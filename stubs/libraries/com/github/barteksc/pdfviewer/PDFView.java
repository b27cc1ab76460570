/*
 * STAND-IN for AndroidPdfViewer (com.github.barteksc:android-pdf-viewer), which no registry this
 * project reaches serves (named in the README). Renders the pages of a PDF file or of PDF bytes
 * one under the other, at the view's width, with Android's PdfRenderer; the configurator's
 * display options that it does not need are accepted and left at their defaults.
 */
package com.github.barteksc.pdfviewer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.pdf.PdfRenderer;
import android.os.ParcelFileDescriptor;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.github.barteksc.pdfviewer.listener.OnPageChangeListener;
import com.github.barteksc.pdfviewer.listener.OnPageErrorListener;
import com.github.barteksc.pdfviewer.util.FitPolicy;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class PDFView extends ScrollView {

    private final LinearLayout pages;

    public PDFView(Context context, AttributeSet attrs) {
        super(context, attrs);
        pages = new LinearLayout(context);
        pages.setOrientation(LinearLayout.VERTICAL);
        addView(pages);
    }

    public Configurator fromFile(File file) {
        return new Configurator(file);
    }

    public Configurator fromBytes(byte[] bytes) {
        try {
            File file = File.createTempFile("document", ".pdf", getContext().getCacheDir());
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write(bytes);
            }
            return new Configurator(file);
        } catch (IOException e) {
            return new Configurator(null);
        }
    }

    public class Configurator {
        private final File file;
        private int defaultPage;
        private OnPageChangeListener onPageChangeListener;
        private OnPageErrorListener onPageErrorListener;

        Configurator(File file) {
            this.file = file;
        }

        public Configurator defaultPage(int page) { defaultPage = page; return this; }
        public Configurator onPageChange(OnPageChangeListener listener) { onPageChangeListener = listener; return this; }
        public Configurator onPageError(OnPageErrorListener listener) { onPageErrorListener = listener; return this; }
        public Configurator enableSwipe(boolean enable) { return this; }
        public Configurator swipeHorizontal(boolean horizontal) { return this; }
        public Configurator enableDoubletap(boolean enable) { return this; }
        public Configurator enableAnnotationRendering(boolean enable) { return this; }
        public Configurator enableAntialiasing(boolean enable) { return this; }
        public Configurator spacing(int spacing) { return this; }
        public Configurator autoSpacing(boolean autoSpacing) { return this; }
        public Configurator pageFitPolicy(FitPolicy policy) { return this; }
        public Configurator fitEachPage(boolean fitEachPage) { return this; }
        public Configurator pageSnap(boolean pageSnap) { return this; }
        public Configurator pageFling(boolean pageFling) { return this; }
        public Configurator nightMode(boolean nightMode) { return this; }

        public void load() {
            pages.removeAllViews();
            int width = Math.max(getWidth(), getResources().getDisplayMetrics().widthPixels);
            int page = defaultPage;
            try (PdfRenderer renderer = new PdfRenderer(ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY))) {
                for (page = 0; page < renderer.getPageCount(); page++) {
                    try (PdfRenderer.Page pdfPage = renderer.openPage(page)) {
                        Bitmap bitmap = Bitmap.createBitmap(width, width * pdfPage.getHeight() / pdfPage.getWidth(), Bitmap.Config.ARGB_8888);
                        bitmap.eraseColor(Color.WHITE);
                        pdfPage.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
                        ImageView image = new ImageView(getContext());
                        image.setImageBitmap(bitmap);
                        pages.addView(image);
                    }
                }
                if (onPageChangeListener != null) {
                    onPageChangeListener.onPageChanged(Math.min(defaultPage, renderer.getPageCount() - 1), renderer.getPageCount());
                }
            } catch (Exception e) {
                if (onPageErrorListener != null) {
                    onPageErrorListener.onPageError(page, e);
                }
            }
        }
    }
}
