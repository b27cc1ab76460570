package com.bitmovin.player.offline.service.manager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.util.Pair;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.bitmovin.player.DrmLicenseKeyExpiredException;
import com.bitmovin.player.NoConnectionException;
import com.bitmovin.player.OfflineDrmException;
import com.bitmovin.player.UnsupportedDrmException;
import com.bitmovin.player.api.event.data.ErrorEvent;
import com.bitmovin.player.config.drm.DRMConfiguration;
import com.bitmovin.player.config.drm.WidevineConfiguration;
import com.bitmovin.player.config.media.SourceItem;
import com.bitmovin.player.errors.ErrorMessages;
import com.bitmovin.player.offline.DrmLicenseInformation;
import com.bitmovin.player.offline.DownloaderFactory;
import com.bitmovin.player.offline.OfflineContent;
import com.bitmovin.player.offline.OfflineContentHelper;
import com.bitmovin.player.offline.OfflineContentManagerListener;
import com.bitmovin.player.offline.OfflineOptionEntries;
import com.bitmovin.player.offline.OfflineSourceItem;
import com.bitmovin.player.offline.download2.DownloadController;
import com.bitmovin.player.offline.download2.DownloadObserver;
import com.bitmovin.player.offline.drm.DrmStorage;
import com.bitmovin.player.offline.options.OfflineContentOptions;
import com.bitmovin.player.offline.options.OfflineOptionEntry;
import com.bitmovin.player.offline.options.OfflineOptionEntryAction;
import com.bitmovin.player.offline.persistence.ThumbnailStreamKey;
import com.bitmovin.player.offline.persistence.TrackEntry;
import com.bitmovin.player.offline.persistence.TrackStateFile;
import com.bitmovin.player.offline.service.BitmovinDownloadService;
import com.bitmovin.player.offline.service.DownloadServiceHelper;
import com.bitmovin.player.util.PlayerInfo;
import com.bitmovin.player.util.helpers.DrmLicenseHelper;
import com.bitmovin.player.util.helpers.PlayerUtils;
import com.google.android.exoplayer2.drm.DrmSession;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.Validate;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Provides functionality to download a manage content directly from {@link SourceItem} without
 * any additional information needed
 */
public class OfflineContentManager2 {
    /**
     * Manages one content item: downloads and deletions are sent to the download service, while
     * options and DRM licenses are loaded on AsyncTasks.
     */
    private static final Logger logger = LoggerFactory.getLogger(OfflineContentManager2.class);

    private Context context;
    private OfflineContent content;
    private OfflineContentManagerListener listener;
    private DownloadController downloader;
    private AsyncTask optionsTask;
    private AsyncTask prepareTask;
    private AsyncTask licenseTask;
    private String userAgent;
    private ErrorReceiver errorReceiver = new ErrorReceiver();
    /**
     * Set once by release(). Every callback checks it first, so events that arrive after release
     * are dropped and not passed to the cleared listener.
     */
    private boolean released = false;
    private Class<? extends BitmovinDownloadService> downloadServiceClass;

    /**
     * Status events from the downloader are passed to the listener: resumed and suspended as they
     * are, changed options by a new options request, and a finished download as completed with the
     * fresh options.
     */
    private DownloadObserver downloadListener = new DownloadObserver() {

        @Override
        public void onProgress(float progress) {
            if (released) {
                return;
            }

            OfflineContentManager2.this.notifyProgress(progress);
        }

        @Override
        public void onResumed() {
            if (released) {
                return;
            }

            OfflineContentManager2.this.notifyResumed();
        }

        @Override
        public void onOptionsChanged() {
            if (released) {
                return;
            }

            // requestOptions() throws if the manager has been released; the check just above keeps
            // that from happening here.
            requestOptions();
        }

        @Override
        public void onFinished() {
            if (released) {
                return;
            }

            // Only one prepare task may be running: the old one is cancelled before a new one is
            // created. Once loaded, the fresh options go to onCompleted.
            cancelTask(prepareTask);

            prepareTask = new OptionsLoadTask(downloader, new OptionsLoadTask.OptionsCallback() {
                @Override
                public void onOptionsAvailable(OfflineContentOptions options) {
                    notifyCompletedFrom(OfflineContentManager2.this, options);
                }
            }).execute();
        }

        @Override
        public void onSuspended() {
            if (released) {
                return;
            }

            OfflineContentManager2.this.notifySuspended();
        }

        private void notifyCompletedFrom(OfflineContentManager2 offlineContentManager, OfflineContentOptions options) {
            offlineContentManager.notifyCompleted(options);
        }

        @Override
        public void onKeysUpdated(int errorId, String... parameters) {
            if(released) {
                return;
            }

            final String errorMessage = ErrorMessages.getMessage(context, errorId, parameters);
            final ErrorEvent errorEvent = new ErrorEvent(errorId, errorMessage);
            OfflineContentManager2.this.notifyError(errorEvent);
        }
    };

    /**
     * Creates a new {@link OfflineContentManager} for the given parameters.
     *
     * @param source      the {@link SourceItem} to load
     * @param contentID   an arbitrary string to identify the content
     * @param storagePath the path where data should be stored
     * @param listener    the listener which will get notified by this class
     * @param context     the context of the application
     */
    public OfflineContentManager2(SourceItem source, String contentID, String storagePath, OfflineContentManagerListener listener, Context context, Class<? extends BitmovinDownloadService> downloadServiceClass, int minimumLogLevel) {
        Validate.notNull(source);
        Validate.notNull(contentID);
        Validate.notNull(storagePath);
        Validate.notNull(context);

        this.content = new OfflineContent(source, contentID, storagePath);
        this.downloadServiceClass = downloadServiceClass;
        this.listener = listener;
        // Keeps the application context rather than the caller's, so an Activity passed in stays
        // free to be collected.
        this.context = context.getApplicationContext();
        this.userAgent = PlayerInfo.getUserAgent(this.context);
        this.downloader = DownloaderFactory.createDownloader(content, userAgent, this.context, minimumLogLevel);

        // The factory returns null for a source it cannot handle; failing here means the rest of
        // the class can assume a downloader exists.
        if (downloader == null) {
            throw new IllegalArgumentException("The provided SourceItem can not be handled");
        }

        downloader.setListener(downloadListener);

        IntentFilter filter = new IntentFilter("com.bitmovin.player.callback.error");
        // Unregistered in release(); without that call, the local broadcast manager would keep
        // this manager reachable.
        LocalBroadcastManager.getInstance(this.context).registerReceiver(errorReceiver, filter);
    }

    private class ErrorReceiver extends BroadcastReceiver {
        public ErrorReceiver() {
            super();
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if(released) {
                return;
            }

            // Drops broadcasts without a source, those for other content IDs, and those missing a
            // code (-1) or a message, so only complete errors for this content reach the listener.
            if ("com.bitmovin.player.callback.error".equals(intent.getAction())) {
                String source = intent.getStringExtra("callback_source");
                if (source == null) {
                    return;
                } else if (!PlayerUtils.equalsNullSafe(source, OfflineContentManager2.this.content.getContentID())) {
                    return;
                }

                int errorId = intent.getIntExtra("error_code", -1);
                String errorMessage = intent.getStringExtra("error_message");
                if (errorId == -1 || errorMessage == null) {
                    return;
                }
                final ErrorEvent errorEvent = new ErrorEvent(errorId, errorMessage);
                OfflineContentManager2.this.notifyError(errorEvent);
            }
        }
    }

    private void notifyError(final ErrorEvent errorEvent) {
        if (this.listener != null) {
            this.listener.onError(this.content.getSourceItem(), errorEvent);
        }
    }

    /**
     * Notifies the listener that the status of the download has changed.
     *
     * @param progress the current download progress
     */
    private void notifyProgress(final float progress) {
        if (this.listener != null) {
            this.listener.onProgress(content.getSourceItem(), progress);
        }
    }

    private void notifyResumed() {
        if (this.listener != null) {
            this.listener.onResumed(content.getSourceItem());
        }
    }

    /**
     * Resumes the download
     */
    public synchronized void resume() {
        Validate.validState(!released, "You might not use the OfflineContentManager after it has been released.");

        DownloadServiceHelper.sendResumeDownloads(this.context, downloadServiceClass, content, true);
    }

    private void notifySuspended() {
        if (this.listener != null) {
            this.listener.onSuspended(content.getSourceItem());
        }
    }

    /**
     * Suspends the download
     */
    public synchronized void pause() {
        Validate.validState(!released, "You might not use the OfflineContentManager after it has been released.");
        DownloadServiceHelper.sendPauseDownloads(this.context, downloadServiceClass, content, true);
    }

    /**
     * Checks only that there is a connected active network, not that a server can be reached.
     * Callers use it to fail early before starting network work.
     */
    private synchronized boolean isNetworkAvailable() {
        ConnectivityManager conMgr = (ConnectivityManager) this.context.getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo netInfo = conMgr.getActiveNetworkInfo();
        if (netInfo == null || !netInfo.isConnected()) {
            return false;
        }

        return true;
    }

    /**
     * Applies the given {@link OfflineContentOptions}. This includes downloading content and deleting content.
     *
     * @param options the updated options. This may not be null. The {@link OfflineOptionEntry}s in this option must have been loaded by {@link #requestOptions()}
     * @throws NoConnectionException a download action was requested but there is no connection available
     */
    public synchronized void applyOptions(final OfflineContentOptions options) throws NoConnectionException {
        Validate.validState(!released, "You might not use the OfflineContentManager after it has been released.");

        // Offline, the call is refused only if some entry asks for DOWNLOAD. Options with only
        // deletions or no action still go through.
        if(!isNetworkAvailable()) {
            final List<OfflineOptionEntry> x = OfflineOptionEntries.getEntries(options);

            for (OfflineOptionEntry option : x) {
                final OfflineOptionEntryAction action = option.getAction();
                if (action == OfflineOptionEntryAction.DOWNLOAD) {
                    throw new NoConnectionException("No network connection available");
                }
            }
        }

        // Downloads are sent before deletions. An empty list sends nothing to the service.
        final List newRequests = downloader.getDownloadRequests(options);
        if(!newRequests.isEmpty()) {
            DownloadServiceHelper
                    .sendAddDownloads(context, downloadServiceClass, new ArrayList<>(newRequests), content, true);
        }

        final List deletionRequests = downloader.getDeletionKeys(options);
        if(!deletionRequests.isEmpty()) {
            DownloadServiceHelper
                    .sendRemoveDownloads(context, downloadServiceClass, new ArrayList<>(deletionRequests), content, true);
        }
    }

    /**
     * Starts loading the {@link OfflineContentOptions} that are available for downloading. After the options have been loaded the listener will be notified
     * by {@link OfflineContentManagerListener#onOptionsAvailable(SourceItem, OfflineContentOptions)}.
     */
    public synchronized void requestOptions() {
        Validate.validState(!released, "You might not use the OfflineContentManager after it has been released.");

        // Only the newest options request delivers a result: a cancelled task's onPostExecute
        // skips the callback.
        if (optionsTask != null && optionsTask.getStatus() != AsyncTask.Status.FINISHED) {
            optionsTask.cancel(true);
        }

        optionsTask = new OptionsLoadTask(downloader, new OptionsLoadTask.OptionsCallback() {
            @Override
            public void onOptionsAvailable(OfflineContentOptions options) {
                onOptionsLoaded(options);
            }
        }).execute();
    }

    public static class OptionsLoadTask extends AsyncTask<Void, Void, OfflineContentOptions> {
        public interface OptionsCallback {
            void onOptionsAvailable(OfflineContentOptions options);
        }

        private OptionsCallback callback;
        private DownloadController downloader;

        public OptionsLoadTask(DownloadController downloader, OptionsCallback callback) {
            this.downloader = downloader;
            this.callback = callback;
        }

        @Override
        protected OfflineContentOptions doInBackground(Void... params) {
            // Busy-waits with yield until the downloader is prepared or has failed to. If neither
            // ever happens, this background thread never ends.
            while (!downloader.isPrepared() && !downloader.isPrepareFailed()) {
                Thread.yield();
            }

            // A null result means the downloader failed to prepare, so no options are available;
            // onOptionsLoaded reports that as error 4007.
            if (downloader.isPrepareFailed()) {
                return null;
            }

            return downloader.getCurrentOptions();
        }

        @Override
        protected void onPostExecute(OfflineContentOptions availableOptions) {
            if (callback != null && !isCancelled()) {
                callback.onOptionsAvailable(availableOptions);
            }
        }
    }

    private void onOptionsLoaded(OfflineContentOptions options) {
        if(released) {
            return;
        }

        if (options == null) {
            // The looked-up message string is not used; the event built below carries the content
            // ID as its message.
            ErrorMessages.getMessage(context, 4007);
            notifyError(new ErrorEvent(4007, content.getContentID()));
        } else {
            notifyOptionsAvailable(options);
        }
    }

    private void notifyOptionsAvailable(OfflineContentOptions options) {
        if (listener != null) {
            listener.onOptionsAvailable(content.getSourceItem(), options);
        }
    }

    private void notifyCompleted(OfflineContentOptions options) {
        if (listener != null) {
            listener.onCompleted(content.getSourceItem(), options);
        }
    }

    private void notifyDrmLicenseUpdated() {
        if (listener != null) {
            listener.onDrmLicenseUpdated(content.getSourceItem());
        }
    }

    /**
     * Downloads or updates the DRM licenses of the content that is managed by this object
     *
     * @param offline true - the license will be downloaded as an offline license which requires more time but can be used offline. This is necessary when the content should be played offline
     *                false - the license will be downloaded as an online license which doesn't require much time but requires a network connection to be valid. It should be used when the content will only be viewed online
     * @throws NoConnectionException         Thrown when no connection is available at the moment
     */
    public synchronized void downloadDrmLicense(final boolean offline) throws NoConnectionException {
        Validate.validState(!released, "You might not use the OfflineContentManager after it has been released.");

        // Below API 18 this returns silently: no license is fetched, no exception is thrown, and
        // the listener is not called.
        if (android.os.Build.VERSION.SDK_INT < 18) {
            return;
        }

        if (!isNetworkAvailable()) {
            throw new NoConnectionException("No network connection available");
        }

        // Cancelling an old task only stops its callback from firing; any renewal already running
        // in its background thread can still finish.
        if (licenseTask != null && licenseTask.getStatus() != AsyncTask.Status.FINISHED) {
            licenseTask.cancel(true);
        }

        licenseTask = new LicenseDownloadTask(content, this.userAgent, this.context, offline, new LicenseDownloadTask.LicenseCallback() {
            @Override
            public void onCompleted() {
                if(released) {
                    return;
                }

                notifyDrmLicenseUpdated();
            }

            @Override
            public void onError(ErrorEvent errorEvent) {
                if(released) {
                    return;
                }

                notifyError(errorEvent);
            }
        }).execute();
    }

    public static class LicenseDownloadTask extends AsyncTask<Void, Void, ErrorEvent> {
        public interface LicenseCallback {
            void onCompleted();

            void onError(ErrorEvent errorEvent);
        }

        private OfflineContent content;
        private String userAgent;
        /**
         * Held weakly so the task does not keep the context alive. If the context is gone, errors
         * are dropped and null is returned.
         */
        private WeakReference<Context> contextRef;
        private LicenseCallback callback;
        private boolean licenseRenewed = false;
        private boolean restrictToOffline = false;

        public LicenseDownloadTask(OfflineContent content, String userAgent, Context context, boolean restrictToOffline, LicenseCallback callback) {
            this.content = content;
            this.userAgent = userAgent;
            this.contextRef = new WeakReference<>(context);
            this.callback = callback;
            this.restrictToOffline = restrictToOffline;
        }

        @Override
        protected ErrorEvent doInBackground(Void... voids) {
            DrmLicenseTask renewalTask = new DrmLicenseTask(content, this.userAgent, this.restrictToOffline, null);

            try {
                licenseRenewed = renewalTask.acquireLicense();
            } catch (DrmSession.DrmSessionException e) {
                if (contextRef.get() == null) {
                    return null;
                }

                final String message = ErrorMessages.getMessage(contextRef.get(), 4000, e.getMessage());
                final ErrorEvent errorEvent = new ErrorEvent(4000, message, e);
                return errorEvent;
            } catch (IOException e) {
                if (contextRef.get() == null) {
                    return null;
                }

                final String message = ErrorMessages.getMessage(contextRef.get(), 4001, OfflineContentHelper.getTrackStateFile(content).getPath());
                final ErrorEvent errorEvent = new ErrorEvent(4001, message);
                return errorEvent;
            } catch (com.google.android.exoplayer2.drm.UnsupportedDrmException e) {
                if (contextRef.get() == null) {
                    return null;
                }

                final String message = ErrorMessages.getMessage(contextRef.get(), 3021);
                final ErrorEvent errorEvent = new ErrorEvent(3021, message, e);
                return errorEvent;
            } catch (InterruptedException e) {
                // When interrupted, the task reports neither an error nor completion unless
                // renewal had already succeeded.
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(ErrorEvent errorEvent) {

            if(callback == null) {
                return;
            }

            // An error and a completion can both be sent; when neither the error nor the renewal
            // flag is set, the callback receives nothing.
            if (errorEvent != null) {
                callback.onError(errorEvent);
            }

            if (licenseRenewed) {
                callback.onCompleted();
            }
        }
    }

    /**
     * Queries DRM license information. The values can be saved and rechecked later on to check whether the license has expired.
     * In Android versions below 18 this is not supported and 0 is returned for every value.
     *
     * @return the DRM license information, or 0 for every value if no DRM license is stored
     * @throws IOException if the stored DRM data can not be read
     */
    public synchronized DrmLicenseInformation getDrmLicenseInformation() throws IOException, UnsupportedDrmException, OfflineDrmException {
        Validate.validState(!released, "You might not use the OfflineContentManager after it has been released.");
        DrmStorage storage = new DrmStorage(OfflineContentHelper.getDrmStorageLocation(content));
        byte[] keySetId = storage.readKey();
        return readDrmLicenseInformation(keySetId);
    }

    /**
     * Approximates the size of all downloaded components in bytes. This value is not exact and can differ from the actual disk usage.
     * This method should not be called on the UI thread.
     *
     * @return the approximate size of all downloaded components or 0 if nothing has been stored
     */
    public long getDownloadedSize() {
        Validate.validState(!released, "You might not use the OfflineContentManager after it has been released.");
        // Walks the whole content folder on disk, so the cost grows with the number of files.
        File file = new File(OfflineContentHelper.getContentRootPath(content));
        return calculateSize(file);
    }

    /**
     * Releases all internal resources and resets all fields.
     */
    public synchronized void release() {
        // Calling release a second time throws, as do all public methods after release; fields are
        // cleared only after the receiver, the downloader and the tasks are shut down.
        Validate.validState(!released, "You might not use the OfflineContentManager after it has been released.");
        released = true;

        LocalBroadcastManager.getInstance(context).unregisterReceiver(errorReceiver);
        downloader.setListener(null);
        downloader.release();

        cancelTask(prepareTask);
        prepareTask = null;

        cancelTask(optionsTask);
        optionsTask = null;

        cancelTask(licenseTask);
        licenseTask = null;

        content = null;
        context = null;
        listener = null;
    }

    /**
     * Deletes the offline DRM license and tries to renew it.
     */
    public synchronized void renewDrmLicense() {
        Validate.validState(!released, "You might not use the OfflineContentManager after it has been released.");

        if (android.os.Build.VERSION.SDK_INT < 18) {
            return;
        }

        try {
            DrmStorage storage = new DrmStorage(OfflineContentHelper.getDrmStorageLocation(content));
            byte[] keySetId = storage.readKey();
            // With no stored license key there is nothing to renew, so the method returns without
            // telling the listener.
            if (keySetId == null) {
                return;
            }

            // Load configuration
            DRMConfiguration drmConfig = content.getSourceItem().getDrmConfiguration(WidevineConfiguration.UUID);
            // After reporting 3021 the code still goes on and passes a null config to
            // releaseLicense2.
            if (drmConfig == null) {
                final String errorMessage = ErrorMessages.getMessage(context, 3021);
                notifyError(new ErrorEvent(3021, errorMessage));
            }

            // Remove old license
            try {
                DrmLicenseHelper.releaseLicense2(keySetId, drmConfig, userAgent);
            } catch (DrmSession.DrmSessionException e) {
                logger.debug(DrmLicenseHelper.releaseErrorMessage, e);
                e.printStackTrace();
            }

            // The stored key is deleted even when releasing it on the server failed, since that
            // error is only logged.
            storage.delete();

            notifyDrmLicenseUpdated();

        } catch (com.google.android.exoplayer2.drm.UnsupportedDrmException e) {
            final String message = ErrorMessages.getMessage(context, 4000, e.getMessage());
            final ErrorEvent errorEvent = new ErrorEvent(4000, message, e);
            notifyError(errorEvent);
        } catch (IOException e) {
            final String message = ErrorMessages.getMessage(context, 4001, OfflineContentHelper.getTrackStateFile(content).getPath());
            final ErrorEvent errorEvent = new ErrorEvent(4001, message);
            notifyError(errorEvent);
        }

    }

    /**
     * Deletes all downloaded data of this content.
     */
    public synchronized void removeAllDownloads() {
        Validate.validState(!released, "You might not use the OfflineContentManager after it has been released.");
        DownloadServiceHelper.sendRemoveAllDownloads(this.context, downloadServiceClass, content, true);
    }

    /**
     * Recursive size: a file's length plus, for a folder, its own length and that of everything
     * under it. A missing path counts as 0. listFiles can return null, for example on an I/O
     * error, and the loop does not check for that.
     */
    private static long calculateSize(File file) {
        if (!file.exists()) {
            return 0;
        }

        if (!file.isDirectory()) {
            return file.length();
        }

        long size = file.length();
        final File[] children = file.listFiles();
        for (File sub : children) {
            size += calculateSize(sub);
        }
        return size;
    }

    private static void cancelTask(AsyncTask task) {
        if (task != null && task.getStatus() != AsyncTask.Status.FINISHED) {
            task.cancel(true);
        }
    }

    private static boolean hasVideoTrack(TrackEntry[] trackEntries) {
        for (final TrackEntry trackEntry : trackEntries) {
            // A track index of 3 counts as a video track here. buildOfflineSourceItem returns null
            // when no entry has that index.
            if (trackEntry.getIndex() == 3) {
                return true;
            }
        }
        return false;
    }

    private synchronized DrmLicenseInformation readDrmLicenseInformation(final byte[] keySetId) throws UnsupportedDrmException, OfflineDrmException {
        Validate.validState(!released, "You might not use the OfflineContentManager after it has been released.");

        // Below API 18 the result is (0, 0), the same as when no key is stored.
        if (android.os.Build.VERSION.SDK_INT < 18) {
            return new DrmLicenseInformation(0, 0);
        }

        try {
            DRMConfiguration drmConfig = content.getSourceItem().getDrmConfiguration(WidevineConfiguration.UUID);
            if (drmConfig == null) {
                throw new UnsupportedDrmException("Only Widevine DRM protection is supported");
            }

            // Checked after the config lookup, so content without a Widevine config throws even
            // when no key exists.
            if (keySetId == null) {
                return new DrmLicenseInformation(0, 0);
            }

            Pair<Long, Long> license = DrmLicenseHelper.getLicenseDurationRemaining(keySetId, drmConfig.getLicenseUrl(), userAgent);
            return new DrmLicenseInformation(license.first, license.second);
        } catch(DrmSession.DrmSessionException e) {
            throw new OfflineDrmException(e.getCause());
        } catch(com.google.android.exoplayer2.drm.UnsupportedDrmException e) {
            throw new UnsupportedDrmException(e.getCause());
        }
    }

    /**
     * Returns an OfflineSourceItem that can be directly played by the player.
     * The item can only be played if the DRM protection (if any) allows offline playback.
     * @return an OfflineSourceItem instance or null.
     * @throws DrmLicenseKeyExpiredException if DRM content is stored that is not allowed to be used anymore or no DRM license was stored.
     * @throws IOException
     */
    public synchronized OfflineSourceItem getOfflineSourceItem() throws DrmLicenseKeyExpiredException, IOException {
        Validate.validState(!released, "You might not use the OfflineContentManager after it has been released.");
        return buildOfflineSourceItem(true);
    }

    /**
     * Returns an OfflineSourceItem that can be directly played by the player.
     * The item can only be played if the DRM protection (if any) allows offline playback.
     * @return an OfflineSourceItem instance or null.
     * @throws DrmLicenseKeyExpiredException if DRM content is stored that is not allowed to be used anymore or no DRM license was stored.
     * @throws IOException
     */
    public synchronized OfflineSourceItem buildOfflineSourceItem(boolean restrictToOffline) throws DrmLicenseKeyExpiredException, IOException {
        Validate.validState(!released, "You might not use the OfflineContentManager after it has been released.");

        // Configures paths and the offline flag before reading the track file; if the read throws
        // IOException, no item is returned.
        OfflineSourceItem offlineSourceItem = OfflineSourceItem.fromSourceItem(this.content.getSourceItem());
        offlineSourceItem.setCacheDirectory(OfflineContentHelper.getCacheDirectory(content));
        offlineSourceItem.setTrackStateFile(OfflineContentHelper.getTrackStateFile(content));
        offlineSourceItem.setRestrictToOffline(restrictToOffline);

        TrackStateFile trackStateFile = new TrackStateFile(OfflineContentHelper.getTrackStateFile(content));
        DrmStorage drmStorage = new DrmStorage(OfflineContentHelper.getDrmStorageLocation(content));
        com.bitmovin.player.offline.persistence.TrackEntry[] tracks = trackStateFile.read(DownloaderFactory.keyDeserializers);

        if(!hasVideoTrack(tracks)) {
            return null;
        }

        // Get thumbnail track
        if(offlineSourceItem.getThumbnailTrack() != null) {
            for (TrackEntry i : tracks) {
                // Replaces the thumbnail URL with the local file path only when a matching
                // downloaded thumbnail entry exists; otherwise the original track is kept.
                boolean isThumbnailTrackEntry = i.getStreamKey() instanceof ThumbnailStreamKey
                        && i.getIndex() == 3;
                if (isThumbnailTrackEntry) {
                    File thumbnailFile = OfflineContentHelper.getThumbnailFile(content);
                    offlineSourceItem.setThumbnailTrack(thumbnailFile.getAbsolutePath());
                }
            }
        }

        // Get DRM ID
        if(content.getSourceItem().getDrmConfigurations().size() > 0) {
            offlineSourceItem.setDrmId(drmStorage.readKey());

            try {
                byte[] drmId = offlineSourceItem.getDrmId();
                if(drmId == null) {
                    throw new DrmLicenseKeyExpiredException("No offline DRM data are stored. Possible causes are:\n" +
                            "\t-They have been deleted.\n" +
                            "\t-The license is not allowed to be stored offline and thus doesn't exist.");
                }
                DrmLicenseInformation information = readDrmLicenseInformation(drmId);

                // Only return item if DRM data are valid
                if (information.getLicenseDuration() <= 0) {
                    throw new DrmLicenseKeyExpiredException();
                }
            } catch (UnsupportedDrmException e) {
                final String message = ErrorMessages.getMessage(context, 3021);
                final ErrorEvent errorEvent = new ErrorEvent(3021, message, e);
                notifyError(errorEvent);
            } catch (OfflineDrmException e) {
                final String message = ErrorMessages.getMessage(context, 4000, e.getMessage());
                final ErrorEvent errorEvent = new ErrorEvent(4000, message, e);
                notifyError(errorEvent);
            }
        }

        return offlineSourceItem;
    }
}
