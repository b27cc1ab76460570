/*
 * STAND-IN for AndroidPdfViewer's PDFView (the library is served by no registry here; see the
 * README). It hands the document on to PdfBox-Android (a served package) and shows one page at a time,
 * fitted to the view's width; a tap on the lower half of the view turns to the next page, on the
 * upper half to the previous one. Only the members the app calls.
 */
package com.github.barteksc.pdfviewer;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.github.barteksc.pdfviewer.listener.OnPageChangeListener;
import com.github.barteksc.pdfviewer.listener.OnPageErrorListener;
import com.github.barteksc.pdfviewer.util.FitPolicy;
import com.tom_roush.pdfbox.android.PDFBoxResourceLoader;
import com.tom_roush.pdfbox.pdmodel.PDDocument;
import com.tom_roush.pdfbox.rendering.PDFRenderer;

import java.io.File;
import java.io.IOException;

public class PDFView extends ImageView {

    private PDDocument document;
    private PDFRenderer renderer;
    private int page;
    private Configurator shown;

    public PDFView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.FIT_START);
        setAdjustViewBounds(true);
    }

    public Configurator fromFile(File file) {
        return new Configurator(file, null);
    }

    public Configurator fromBytes(byte[] bytes) {
        return new Configurator(null, bytes);
    }

    public int getPageCount() {
        return document == null ? 0 : document.getNumberOfPages();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && renderer != null && shown.swipe) {
            jumpTo(event.getY() > getHeight() / 2f ? page + 1 : page - 1);
        }
        return true;
    }

    public void jumpTo(int target) {
        // Here a page out of range is ignored and nothing changes. The library's jumpTo clamps the
        // page to the first or last page instead.
        if (renderer == null || target < 0 || target >= getPageCount()) {
            return;
        }
        page = target;
        try {
            int width = getWidth() > 0 ? getWidth() : getResources().getDisplayMetrics().widthPixels;
            float scale = width / document.getPage(target).getMediaBox().getWidth();
            Bitmap bitmap = renderer.renderImage(target, scale);
            setImageBitmap(bitmap);
            if (shown.pageChange != null) {
                shown.pageChange.onPageChanged(target, getPageCount());
            }
        } catch (IOException | RuntimeException e) {
            if (shown.pageError != null) {
                shown.pageError.onPageError(target, e);
            }
        }
    }

    public class Configurator {
        private final File file;
        private final byte[] bytes;
        private int defaultPage;
        private boolean swipe = true;
        private OnPageChangeListener pageChange;
        private OnPageErrorListener pageError;

        private Configurator(File file, byte[] bytes) {
            this.file = file;
            this.bytes = bytes;
        }

        public Configurator defaultPage(int page) {
            defaultPage = page;
            return this;
        }

        public Configurator enableSwipe(boolean enable) {
            swipe = enable;
            return this;
        }

        /**
         * This setter and the others below that only return this ignore their argument. The
         * library applies each one to paging direction, zoom, spacing, fit, annotations or
         * colours.
         */
        public Configurator swipeHorizontal(boolean horizontal) {
            return this;
        }

        public Configurator enableDoubletap(boolean enable) {
            return this;
        }

        public Configurator enableAnnotationRendering(boolean enable) {
            return this;
        }

        public Configurator onPageChange(OnPageChangeListener listener) {
            pageChange = listener;
            return this;
        }

        public Configurator onPageError(OnPageErrorListener listener) {
            pageError = listener;
            return this;
        }

        public Configurator enableAntialiasing(boolean enable) {
            return this;
        }

        public Configurator spacing(int spacing) {
            return this;
        }

        public Configurator autoSpacing(boolean autoSpacing) {
            return this;
        }

        public Configurator pageFitPolicy(FitPolicy policy) {
            return this;
        }

        public Configurator fitEachPage(boolean fitEachPage) {
            return this;
        }

        public Configurator pageSnap(boolean snap) {
            return this;
        }

        public Configurator pageFling(boolean fling) {
            return this;
        }

        public Configurator nightMode(boolean night) {
            return this;
        }

        /** Opens the document and then shows the default page. */
        public void load() {
            try {
                PDFBoxResourceLoader.init(getContext().getApplicationContext());
                if (document != null) {
                    document.close();
                }
                // The document is opened and parsed here on the calling thread, while the library
                // decodes it on a background task.
                document = file != null ? PDDocument.load(file) : PDDocument.load(bytes);
                renderer = new PDFRenderer(document);
                shown = this;
                // shown once the view is laid out, as the library reports its first page after load()
                post(() -> jumpTo(defaultPage));
            } catch (IOException | RuntimeException e) {
                if (pageError != null) {
                    pageError.onPageError(defaultPage, e);
                }
            }
        }
    }
}
