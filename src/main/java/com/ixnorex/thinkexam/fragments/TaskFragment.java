/*
 * Downloads one file over HTTP into app-private storage, resuming a partial file with a Range
 * request, and shows progress on row views handed in by the caller. getInstance puts the URL, file
 * name and content id into the arguments and pushes the views in through updateView; onCreate
 * reads the strings back and retains the instance. start launches a FileDownloader on its own
 * thread pool unless one is already running, and cancel stops it. FileDownloader keeps the
 * expected length and completion flag through DBHelper, then onPostExecute updates the row by
 * response code and clears mRunning. numberOfRunningTask is a static counter shared by every
 * instance.
 */
package com.ixnorex.thinkexam.fragments;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.Fragment;

import com.ixnorex.thinkexam.R;
import com.ixnorex.thinkexam.adapters.ConceptDetail_Adapter;
import com.ixnorex.thinkexam.adapters.ConceptDetail_Adapter.ContentOnClickListener;
import com.ixnorex.thinkexam.helper.DBHelper;
import com.ixnorex.thinkexam.helper.Utils;
import com.ixnorex.thinkexam.interfaces.ViewUpdater;
import com.ixnorex.thinkexam.pojos.UpdateLoaderView;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Implements ViewUpdater so the row's views can be handed in as one UpdateLoaderView instead of
 * through the Bundle.
 */
public class TaskFragment extends Fragment implements ViewUpdater {

    private static final String TAG = TaskFragment.class.getSimpleName();
    private static final boolean DEBUG = true;
    /**
     * True from a successful executeOnExecutor until cancel or onPostExecute; it makes start a
     * no-op while a download is in flight.
     */
    private boolean mRunning;
    private String mFilePATh = "";
    /**
     * Shared by all instances and decremented both by cancel and when progress reaches 100, never
     * incremented in this class.
     */
    public static int numberOfRunningTask = 0;
    private ProgressBar mProgressBar;
    private String mFileName = "";
    private RelativeLayout layout_fileDownload;
    private AppCompatImageView img_playIcon, img_menuIcon;
    private AppCompatTextView txt_progressValue;
    private String str_contentId = "";
    /**
     * Null until start launches a task, and set back to null by cancel.
     */
    FileDownloader mFileDownloader;
    private Context context;
    ConceptDetail_Adapter.ContentOnClickListener contentOnClickListener;


    public TaskFragment() {

    }

    /**
     * Only the three strings go into the Bundle; the views and listener are held only in fields
     * set by updateView, which runs before the fragment is attached.
     */
    public static TaskFragment getInstance(ProgressBar progress_download, RelativeLayout layout_fileDownload,
                                           AppCompatImageView img_playIcon, AppCompatTextView txt_progressValue,
                                           String mFilePATh, String mFileName, String str_contentId,
                                           ConceptDetail_Adapter.ContentOnClickListener contentOnContentClickListener,
                                           AppCompatImageView img_menuIcon) {

        Bundle args = new Bundle();
        args.putSerializable("mFilePATh", mFilePATh);
        args.putSerializable("mFileName", mFileName);
        args.putSerializable("str_contentId", str_contentId);
        TaskFragment taskFragment = new TaskFragment();
        taskFragment.setArguments(args);
        taskFragment.updateView(new UpdateLoaderView(progress_download,
                layout_fileDownload,
                img_playIcon,
                txt_progressValue,
                contentOnContentClickListener,
                img_menuIcon));

        return taskFragment;
    }

    @Override
    public void updateView(Object object) {

        // The argument must be an UpdateLoaderView or the cast throws; txt_progressValue must be
        // non-null because the context used for network checks and the downloader comes from it.
        UpdateLoaderView update = (UpdateLoaderView) object;
        mProgressBar = update.getmProgressBar();
        layout_fileDownload = update.getLayout_fileDownload();
        img_playIcon = update.getImg_playIcon();
        txt_progressValue = update.getTxt_progressValue();
        contentOnClickListener = update.getOnContentClickListener();
        img_menuIcon = update.getImg_menuIcon();
        context = txt_progressValue.getContext();

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (DEBUG) Log.i(TAG, "onCreate(Bundle)");
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            Bundle bundle = getArguments();
            mFilePATh = bundle.getString("mFilePATh");
            mFileName = bundle.getString("mFileName");
            str_contentId = bundle.getString("str_contentId");
        }
        // Keeps this same object across configuration changes, so the view fields and the running
        // downloader survive the host's recreation.
        setRetainInstance(true);
    }


    @Override
    public void onDestroy() {
        if (DEBUG) Log.i(TAG, "onDestroy()");
        super.onDestroy();
        // The retained instance is destroyed only for good, so any running download is stopped
        // along with it.
        cancel();
    }


    /**
     * Uses its parameters, not the URL, name and id read in onCreate.
     */
    public void start(String path, String name, String file_id) {

        try {
            // When no network is reported nothing is started and the caller gets no signal.
            if (Utils.networkAvailable(context)) {

                int cores = Runtime.getRuntime().availableProcessors();
                // Core size is cores minus one, kept between 2 and 10; with 8 cores this gives 7
                // core threads and a maximum of 17, with 1 core it gives 2 and 3.
                int poolSize = Math.max(2, Math.min(cores - 1, 10));
                int maxPoolSize = cores * 2 + 1;
                int keepAliveTime = 30;
                int capacity = 128;


                ThreadFactory threadFactory = new ThreadFactory() {
                    private final AtomicInteger mCount = new AtomicInteger(1);

                    public Thread newThread(@NonNull Runnable r) {

                        return new Thread(r, "AsyncTask #" + mCount.getAndIncrement());
                    }
                };


                LinkedBlockingQueue<Runnable> workQueue = new LinkedBlockingQueue<>(capacity);

                ThreadPoolExecutor threadPool = new ThreadPoolExecutor(poolSize, maxPoolSize, keepAliveTime, TimeUnit.SECONDS, workQueue, threadFactory);

                // Lets even core threads exit after 30 idle seconds, so a pool built for one
                // download does not keep threads alive afterwards.
                threadPool.allowCoreThreadTimeOut(true);

                // A pool is still built on each call, but a second task is only created when none
                // is running.
                if (!mRunning) {
                    mFileDownloader = new FileDownloader(context, layout_fileDownload,
                            img_playIcon, mProgressBar,
                            txt_progressValue, path, name,
                            file_id, contentOnClickListener,
                            img_menuIcon);
                    mFileDownloader.executeOnExecutor(threadPool);
                    mRunning = true;
                }

            }
        } catch (Exception e) {
            // Any failure during setup is only logged, and mRunning stays false.
            e.printStackTrace();
        }
    }

    /**
     * cancel(true) asks for the background thread to be interrupted; a cancelled AsyncTask skips
     * onPostExecute, so mRunning is reset here instead.
     */
    public void cancel() {
        if (mRunning) {
            numberOfRunningTask -= 1;
            mFileDownloader.cancel(true);
            mFileDownloader = null;
            mRunning = false;
        }
    }

    public boolean isRunning() {
        return mRunning;
    }


    /**
     * Not static, so onPostExecute can clear the outer fragment's mRunning; the String params are
     * unused because executeOnExecutor passes none.
     */
    @SuppressLint("StaticFieldLeak")
    public class FileDownloader extends AsyncTask<String, Integer, Integer> {

        private final String mFilePATh;
        private String mFileName = "";
        private String str_contentId = "";
        RelativeLayout layout_fileDownload;
        AppCompatImageView img_playIcon, img_menuIcon;
        ProgressBar progress_download;
        AppCompatTextView txt_progressValue;
        Context context;
        ContentOnClickListener contentOnClickListener;
        DBHelper dbHelper;
        File apkStorage = null;
        File outputFile = null;

        FileDownloader(Context context, RelativeLayout layout_fileDownload,
                       AppCompatImageView img_playIcon, ProgressBar progress_download,
                       AppCompatTextView txt_progressValue, String filePATh,
                       String fileName, String content_id,
                       ContentOnClickListener contentOnContentClickListener,
                       AppCompatImageView img_menuIcon) {

            this.mFilePATh = filePATh;
            this.mFileName = fileName;
            this.str_contentId = content_id;
            this.layout_fileDownload = layout_fileDownload;
            this.img_playIcon = img_playIcon;
            this.progress_download = progress_download;
            this.txt_progressValue = txt_progressValue;
            this.context = context;
            this.contentOnClickListener = contentOnContentClickListener;
            this.img_menuIcon = img_menuIcon;
            dbHelper = new DBHelper(context);
        }


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Integer doInBackground(String... params) {
            // Stays -1 when an exception happens before a response code is read.
            Integer responseCode = -1;
            HttpURLConnection connection = null;
            BufferedInputStream mInputStream = null;
            BufferedOutputStream mOutputStream = null;
            long total = 0;

            try {
                // mkdir creates only one level, so each directory is created in turn before the
                // next one below it.
                File storageDir = context.getDir("Ghai Chemistry Classes", Context.MODE_PRIVATE);
                File file = new File(storageDir, "Education");
                if (!file.exists()) {
                    file.mkdir();
                }
                apkStorage = new File(file, "Download");
                if (!apkStorage.exists()) {
                    apkStorage.mkdir();
                }
                outputFile = new File(apkStorage, mFileName);

                connection = (HttpURLConnection) new URL(mFilePATh).openConnection();

                if (outputFile.exists()) {
                    // resume the partial download from where the file ends
                    connection.setRequestProperty("Range", "bytes=" + (outputFile.length()) + "-");
                    // Opened in append mode and total starts at the bytes already on disk, so with
                    // 400 KB saved the percentage resumes from 409600 bytes rather than zero.
                    mOutputStream = new BufferedOutputStream(new FileOutputStream(outputFile, true));
                    total = outputFile.length();


                    Log.w("SaveFileLength", (outputFile.length() / 1024) + "kb");

                } else {

                    // A new file gets a database row before any data is read; that row is what
                    // getSingleFileData reads just below.
                    mOutputStream = new BufferedOutputStream(new FileOutputStream(outputFile));
                    dbHelper.insertFileData(str_contentId, outputFile.getAbsolutePath(),
                            String.valueOf(outputFile.length()), mFileName, mFilePATh);

                    Log.w("SaveFileLength", (outputFile.length() / 1024) + "kb");

                }

                // The length used as the percentage denominator; a stored "1" or -1 means not
                // known yet, so it is taken from this response's Content-Length and saved,
                // otherwise the saved value is reused.
                long fileLength = 1;

                // Reading a header implicitly opens the connection, which is why the Range header
                // above has to be set before this point.
                String str_fileLength = dbHelper.getSingleFileData(str_contentId).getStr_fileLength();
                if (str_fileLength.equalsIgnoreCase("1")) {

                    if (connection.getContentLength() != 0) {
                        fileLength = connection.getContentLength();
                    } else {
                        fileLength = 1;
                    }
                    String file_length = String.valueOf(fileLength);
                    dbHelper.updateFileData(str_contentId, file_length);
                } else {

                    String saved_fileLength = dbHelper.getSingleFileData(str_contentId).getStr_fileLength();
                    long savedFile_length = Long.parseLong(saved_fileLength);
                    if (savedFile_length == -1) {

                        if (connection.getContentLength() != 0) {
                            fileLength = connection.getContentLength();
                        } else {
                            fileLength = 1;
                        }
                        String file_length = String.valueOf(fileLength);
                        dbHelper.updateFileData(str_contentId, file_length);
                    } else {
                        // A resumed request's Content-Length covers only the remaining bytes, so
                        // the full size saved by the first run keeps the percentage against the
                        // whole file.
                        fileLength = savedFile_length;
                    }
                }


                connection.connect();

                responseCode = connection.getResponseCode();

                // Any other status, such as 416 when the Range starts at or past the server's end
                // of file, is returned unread for onPostExecute to handle.
                if (responseCode == HttpURLConnection.HTTP_OK || responseCode == HttpURLConnection.HTTP_PARTIAL) {
                    if (responseCode == HttpURLConnection.HTTP_OK && total > 0) {
                        // A full body is sent, so the file is written again from its start.
                        mOutputStream.close();
                        mOutputStream = new BufferedOutputStream(new FileOutputStream(outputFile));
                        total = 0;
                    }
                    mInputStream = new BufferedInputStream(connection.getInputStream());
                } else {
                    return responseCode;
                }
                // Each 50 KB chunk is flushed at once so the bytes on disk match total if the
                // download stops and later resumes.
                byte buffer[] = new byte[50 * 1024];
                int bytesRead = 0;

                while ((bytesRead = mInputStream.read(buffer)) != -1) {

                    mOutputStream.write(buffer, 0, bytesRead);
                    mOutputStream.flush();
                    total += bytesRead;

                    Log.w("download", " readb " + total + " fileLength " + fileLength);

                    // Counts bytes already on disk from a resume; 512000 of 1024000 gives 50, and
                    // once more bytes than fileLength arrive the loop ends and the code is
                    // returned as success.
                    int percent = (int) (total * 100 / fileLength);
                    if (percent > 100) {
                        break;
                    }

                    // publishProgress hands the value to onProgressUpdate on the main thread
                    // whichever thread calls it; percent is captured as an effectively final copy.
                    new Thread(() -> publishProgress(percent)).start();

                    Log.w("download", percent + " percent in details " + (total / 1024) + "kb of " + (fileLength / 1024) + "kb");
                }
                return responseCode;
            } catch (Exception e) {
                e.printStackTrace();
                if (connection != null) {
                    connection.disconnect();
                }
            } finally {
                // Runs on every exit, including the early return for an unexpected status, so both
                // streams are closed.
                try {
                    if (mOutputStream != null) {
                        mOutputStream.flush();
                        mOutputStream.close();
                    }

                    if (mInputStream != null) {
                        mInputStream.close();
                    }

                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }
            return -1;
        }

        @Override
        protected void onPostExecute(Integer responseCode) {

            // 416 is Range Not Satisfiable; the local file and its database row are both removed
            // so the next attempt starts from an empty file.
            if (responseCode == 416) {
                dbHelper.deleteFileData(str_contentId);
                if (outputFile.exists()) {
                    outputFile.delete();
                }
                Utils.show_Toast(context, outputFile.getName() + " file is corrupted. Please try to download again.", Toast.LENGTH_SHORT);
            } else if (responseCode == HttpURLConnection.HTTP_OK || responseCode == HttpURLConnection.HTTP_PARTIAL) {
                // On 200 or 206 the progress row is hidden and reset, and the play and menu icons
                // replace it.
                layout_fileDownload.setVisibility(View.GONE);
                progress_download.setProgress(0);
                txt_progressValue.setText("");
                img_playIcon.setVisibility(View.VISIBLE);
                img_menuIcon.setVisibility(View.VISIBLE);
                img_menuIcon.setOnClickListener(view -> {
                    // The menu view's tag must be non-null and parse as an int, or the click
                    // throws.
                    contentOnClickListener.onFileRemoveClick(Integer.parseInt(view.getTag().toString()), view);
                });
                // Any name containing "mp4" gets the play icon; every other file gets the view
                // icon.
                if (mFileName.contains("mp4")) {
                    img_playIcon.setImageResource(R.mipmap.play_icon);
                } else {
                    img_playIcon.setImageResource(R.mipmap.eye_icon);
                }
            } else {
                Utils.show_Toast(context, mFileName + " could not be downloaded. Please try again.", Toast.LENGTH_SHORT);
            }
            // Clears the outer fragment's flag on every completed outcome so start can launch a
            // new download.
            mRunning = false;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {

            // The Handler is bound to the main looper, where onProgressUpdate runs, so the view
            // update is queued behind pending main-thread work.
            new Handler().post(() -> {
                if (values[0] > 0) {
                    progress_download.setProgress(values[0]);
                    txt_progressValue.setText(values[0] + "%");
                } else {
                    txt_progressValue.setText("0%");
                }
                // Reaching 100 marks the content as downloaded in the database and lowers the
                // shared counter only while it is not negative.
                if (values[0] == 100) {
                    if (numberOfRunningTask >= 0) {
                        numberOfRunningTask -= 1;
                    }
                    dbHelper.updateFileDownloadStatus(str_contentId, "true");
                }
            });
        }
    }
}
