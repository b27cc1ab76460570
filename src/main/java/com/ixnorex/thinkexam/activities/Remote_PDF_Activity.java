/*
 * Shows a PDF full screen in portrait, with screenshots blocked and the screen kept on. The
 * intent's "imgUrl" extra picks the source: a value containing "http" is downloaded as bytes
 * through the bucket service, and any other non-empty value is opened as a local file path, with
 * the viewer set up the same way in both cases. Page changes update the title and record the page,
 * and page errors are only logged. A lost connection, reported by a Boolean EventBus event while
 * the activity is resumed or by a failed download, opens NoInternetActivity with request code
 * 1501; a successful return retries the download and any other result closes the viewer.
 */
package com.ixnorex.thinkexam.activities;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.WindowManager;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ixnorex.thinkexam.R;
import com.ixnorex.thinkexam.helper.AppPreferenceManager;
import com.ixnorex.thinkexam.helper.ThinkSaasServices;
import com.ixnorex.thinkexam.helper.Utils;
import com.github.barteksc.pdfviewer.PDFView;
import com.github.barteksc.pdfviewer.listener.OnPageChangeListener;
import com.github.barteksc.pdfviewer.listener.OnPageErrorListener;
import com.github.barteksc.pdfviewer.util.FitPolicy;

import java.io.File;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The activity registers itself as the viewer's page-change and page-error listener in both load
 * paths.
 */
public class Remote_PDF_Activity extends BaseActivity implements OnPageChangeListener, OnPageErrorListener {

    @BindView(R.id.pdfView)
    PDFView pdfView;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    Context context;

    String pdfUrl, fileName;
    /**
     * Zero-based page the viewer opens on. It starts at 0 and is updated on every page change, so
     * a reload after returning from NoInternetActivity reopens at the last page shown.
     */
    Integer pageNumber = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            setContentView(R.layout.activity_pdf_view);

            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

            context = this;
            // FLAG_SECURE keeps the document out of screenshots and the recent-apps preview.
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

            ButterKnife.bind(this);

            final Intent intent = getIntent();
            pdfUrl = intent.getStringExtra("imgUrl");
            fileName = intent.getStringExtra("fileName");

            setSupportActionBar(toolbar);
            final ActionBar actionBar = getSupportActionBar();
            Utils.setToolBar_statusBar_backcolor(context, actionBar, getWindow(), "");
            String textColor = AppPreferenceManager.getInstance(context).getString("theme_textColor", "");
            // A stored text colour of "0" gives a white title; any other value, including the
            // empty default, gives black.
            if (textColor.trim().equalsIgnoreCase("0"))
                toolbar.setTitleTextColor(Color.WHITE);
            else
                toolbar.setTitleTextColor(Color.BLACK);

            pdfView.setBackgroundColor(Color.LTGRAY);

            // An empty path skips loading and leaves the title unset. A missing extra makes pdfUrl
            // null, so this call throws and the catch below only logs the error.
            if (!pdfUrl.equalsIgnoreCase("")) {
                if (pdfUrl.contains("http"))
                    showPdfFile();
                else
                    pdfView.fromFile(new File(pdfUrl)).defaultPage(pageNumber)
                            .enableSwipe(true)
                            .swipeHorizontal(false)
                            .enableDoubletap(true)
                            .enableAnnotationRendering(false)
                            .onPageChange(this)
                            .onPageError(this)
                            .enableAntialiasing(true)
                            .spacing(0)
                            .autoSpacing(false)
                            .pageFitPolicy(FitPolicy.WIDTH)
                            .fitEachPage(false)
                            .pageSnap(false)
                            .pageFling(false)
                            .nightMode(false)
                            .load();

                // Runs right after loading starts; onPageChanged later replaces this title with
                // one that carries page numbers.
                getSupportActionBar().setTitle(fileName);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showPdfFile() {
        try {
            // When offline no request is made, and the result from NoInternetActivity decides in
            // onActivityResult whether this method runs again.
            if (!Utils.networkAvailable(context)) {
                gotoActivity(NoInternetActivity.class, 1501);
            } else {
                showProgressDialog();
                String bucketUrl = AppPreferenceManager.getInstance(context).getString("bucketURL", "");
                // The request uses the stored bucket URL as its base and sends no headers;
                // Retrofit on Android delivers the callback on the main thread, so views can be
                // updated directly.
                ThinkSaasServices.getInstance().getServiceInstanceWithOutHeaderForFileDownLoad(bucketUrl).fileDownloadFromServer(pdfUrl).enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        dismissProgressDialog();
                        try {
                            // A null body, which Retrofit returns for non-2xx responses, leaves
                            // the viewer empty with no message shown.
                            if (response.body() != null) {
                                // bytes() reads the whole file into memory before rendering; any
                                // IOException it throws is caught below.
                                pdfView.fromBytes(response.body().bytes()).defaultPage(pageNumber)
                                        .enableSwipe(true)
                                        .swipeHorizontal(false)
                                        .enableDoubletap(true)
                                        .enableAnnotationRendering(false)
                                        .onPageChange(Remote_PDF_Activity.this)
                                        .onPageError(Remote_PDF_Activity.this)
                                        .enableAntialiasing(true)
                                        .spacing(0)
                                        .autoSpacing(false)
                                        .pageFitPolicy(FitPolicy.WIDTH)
                                        .fitEachPage(false)
                                        .pageSnap(false)
                                        .pageFling(false)
                                        .nightMode(false)
                                        .load();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        t.printStackTrace();
                        dismissProgressDialog();

                        // Only timeouts and unknown hosts count as a lost connection; other
                        // failures just close the progress dialog.
                        if (t instanceof SocketTimeoutException || t instanceof UnknownHostException) {
                            gotoActivity(NoInternetActivity.class, 1501);
                        }
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPageChanged(int page, int pageCount) {
        pageNumber = page;
        // page is zero-based, so the first of 12 pages reads as "name 1 / 12".
        getSupportActionBar().setTitle(String.format("%s %s / %s", fileName, page + 1, pageCount));
    }

    @Override
    public void onPageError(int page, Throwable t) {
        Log.e("Remote PDF ", "Cannot load page " + page);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Each register in onResume is matched by this unregister, so network events are delivered
        // only while the activity is resumed.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        EventBus.getDefault().register(this);
    }

    @Subscribe()
    public void onEvent(Boolean isNetworkAvailable) {
        // Only a false value acts; true events are ignored.
        if (!isNetworkAvailable)
            gotoActivity(NoInternetActivity.class, 1501);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request codes other than 1501 are ignored in both branches.
        if (resultCode == RESULT_OK) {
            if (requestCode == 1501)
                showPdfFile();
        } else if (requestCode == 1501) {
            finish();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow behaves like the back button.
        if (item.getItemId() == android.R.id.home)
            onBackPressed();

        return super.onOptionsItemSelected(item);
    }
}
