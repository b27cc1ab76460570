package com.bitmovin.player.offline;

import android.content.Context;
import android.content.Intent;

import com.bitmovin.player.DrmLicenseKeyExpiredException;
import com.bitmovin.player.NoConnectionException;
import com.bitmovin.player.OfflineDrmException;
import com.bitmovin.player.UnsupportedDrmException;
import com.bitmovin.player.config.media.SourceItem;
import com.bitmovin.player.offline.options.OfflineContentOptions;
import com.bitmovin.player.offline.service.BitmovinDownloadService;
import com.bitmovin.player.offline.service.manager.OfflineContentManager2;

import java.io.IOException;

import org.apache.commons.lang3.Validate;

/**
 * Manages the offline playback of a {@link SourceItem}.
 * Use {@link OfflineContentManagerListener} to receive updates from the manager.
 */
public class OfflineContentManager {

    /**
     * Download service used to download the offline content. Defaults to
     * {@link BitmovinDownloadService} when no other class has been set.
     */
    protected static Class<? extends BitmovinDownloadService> downloadServiceClass = null;

    /**
     * The offline configuration currently in use.
     */
    private static OfflineConfiguration offlineConfiguration = new OfflineConfiguration();

    /**
     * Offline content manager that handles the requests for this object.
     */
    private OfflineContentManager2 controller;

    /**
     * @param source                  The {@link SourceItem} to be downloaded
     * @param offlineContentDirectory The directory path where the downloaded content will be stored.
     * @param user                    Identifier to associate downloads with a specific user, or null.
     * @param offlineContentListener  The listener which receives events.
     * @param applicationContext      The application context.
     * @param downloadClass           The download service class.
     * @param deleteAll               Passed on to the underlying manager.
     */
    private OfflineContentManager(SourceItem source,
                                  String offlineContentDirectory, String user,
                                  OfflineContentManagerListener offlineContentListener,
                                  Context applicationContext,
                                  Class<? extends BitmovinDownloadService> downloadClass, int deleteAll) {
        // Each instance gets its own controller, but the configuration and download service class
        // are static and shared by every instance.
        controller = new OfflineContentManager2(source, user, offlineContentDirectory, offlineContentListener, applicationContext, downloadClass, deleteAll);
    }

    /**
     * Returns the current offline configuration.
     *
     * @return the current offline configuration
     */
    public static OfflineConfiguration getOfflineConfiguration() {
        // Returns the shared instance itself. Until a setter runs it is a default-constructed
        // OfflineConfiguration.
        return offlineConfiguration;
    }

    /**
     * handles the creation of a new OfflineContentManager
     *
     * @param sourceItem                the sourceItem
     * @param offlineContentDirectory   the directory for offline content
     * @param user                      the user
     * @param offlineContentManagerListener listener for offline content manager
     * @param applicationContext        the applications context
     * @return the OfflineContentManager
     */
    public static OfflineContentManager getOfflineContentManager(
            SourceItem sourceItem,
            String offlineContentDirectory,
            String user,
            OfflineContentManagerListener offlineContentManagerListener,
            Context applicationContext) {
        // Resolving the default here fixes the service class. After this, setDownloadServiceClass
        // accepts only BitmovinDownloadService.class and throws for any other class.
        if (downloadServiceClass == null) {
            downloadServiceClass = BitmovinDownloadService.class;
        }

        // The non-deprecated factory always passes 0 as deleteAll.
        return new OfflineContentManager(sourceItem, offlineContentDirectory, user,
                offlineContentManagerListener, applicationContext,
                downloadServiceClass, 0);
    }

    /**
     * Sets the offline configuration and asks the download service to reload its configuration.
     *
     * @param context  The application context used to start the download service.
     * @param offlineConfiguration the offline configuration used from now on
     */
    public static void setOfflineConfiguration(Context context, OfflineConfiguration offlineConfiguration) {
        // Validate.notNull throws before the field is replaced, so a null argument leaves the
        // previous configuration in place.
        Validate.notNull(offlineConfiguration);
        OfflineContentManager.offlineConfiguration = offlineConfiguration;

        // This also fixes the service class, just as the factories do.
        if (downloadServiceClass == null) {
            downloadServiceClass = BitmovinDownloadService.class;
        }

        // The field is assigned before the service is started, so code that reads
        // getOfflineConfiguration while handling the reload sees the new value.
        Intent intent = new Intent(context, downloadServiceClass)
            .setAction("com.bitmovin.player.downloadService.action.RELOAD_CONFIGURATION");
        context.startService(intent);
    }

    /**
     * Sets the offline configuration without notifying the download service.
     *
     * @param offlineConfiguration the offline configuration used from now on
     */
    @Deprecated
    public static void setOfflineConfiguration(OfflineConfiguration offlineConfiguration) {
        // The download service is not told to reload, so a running service keeps the configuration
        // it already loaded.
        Validate.notNull(offlineConfiguration);
        OfflineContentManager.offlineConfiguration = offlineConfiguration;
    }

    /**
     * Set the download service class for downloading offline content.
     * <p>
     * After first set, can only be called with the same class instance again, not subsequently
     * set to different class instances.
     *
     * @param downloadServiceClass represents the offline download service
     */
    public static void setDownloadServiceClass(Class<? extends BitmovinDownloadService> downloadServiceClass) {
        // This is a reference comparison, so it holds only for the identical Class object.
        // Repeating the same class is a no-op. Passing null while unset leaves it unset, and
        // passing null once set throws.
        if (OfflineContentManager.downloadServiceClass != null &&
                OfflineContentManager.downloadServiceClass != downloadServiceClass) {
            throw new IllegalArgumentException("Using different download services is not allowed. Already set to "
                    + OfflineContentManager.downloadServiceClass.getSimpleName());
        }
        OfflineContentManager.downloadServiceClass = downloadServiceClass;
    }

    /**
     * Handles the creation of the Offline Content Manager.
     *
     * @param sourceItem                the sourceItem
     * @param offlineContentDirectory   the directory for offline content
     * @param user                      the user
     * @param offlineContentManagerListener listener for offline content manager
     * @param applicationContext        the applications context
     * @param deleteAll                 passed on to the underlying manager
     * @return the OfflineContentManager
     */
    @Deprecated
    public static OfflineContentManager getOfflineContentManager(
            SourceItem sourceItem,
            String offlineContentDirectory,
            String user,
            OfflineContentManagerListener offlineContentManagerListener,
            Context applicationContext,
            int deleteAll) {
        // The same default resolution as the other factory, so both paths fix the class the same
        // way.
        if (downloadServiceClass == null) {
            downloadServiceClass = BitmovinDownloadService.class;
        }

        return new OfflineContentManager(sourceItem, offlineContentDirectory, user,
                offlineContentManagerListener, applicationContext,
                downloadServiceClass, deleteAll);
    }

    /**
     * Deletes all downloaded content.
     */
    public void deleteAll() {
        controller.removeAllDownloads();
    }

    /**
     * Downloads a DRM license in offline mode.
     *
     * @throws NoConnectionException  in case of network issues.
     */
    public void downloadLicense() throws NoConnectionException {
        // false requests a fresh download. renewOfflineLicense uses the same call with true.
        controller.downloadDrmLicense(false);
    }

    /**
     * Returns the OfflineSourceItem.
     *
     * @return the OfflineSourceItem
     * @throws DrmLicenseKeyExpiredException Thrown if the DRM license
     *                                  of the source was expired.
     * @throws IOException In case of IO errors.
     */
    public OfflineSourceItem getOfflineSourceItem()
            throws DrmLicenseKeyExpiredException, IOException {
        return controller.getOfflineSourceItem();
    }

    /**
     * Requests the options.
     */
    public void getOptions() {
        controller.requestOptions();
    }

    /**
     * Returns the remaining duration of an already downloaded DRM license in offline mode for
     * a protected source.
     *
     * @return An instance of {@link DrmLicenseInformation} which contains specific information about
     *                      remaining duration time and playability.
     * @throws IOException Thrown in case of IO errors.
     * @throws UnsupportedDrmException Thrown if the required DRM system is not supported by the player.
     * @throws OfflineDrmException Thrown on offline DRM errors.
     */
    public DrmLicenseInformation getRemainingOfflineLicenseDuration()
            throws IOException, UnsupportedDrmException, OfflineDrmException {
        return controller.getDrmLicenseInformation();
    }

    /**
     * Gets the used storage for downloaded streams.
     *
     * @return The used storage in bytes
     */
    public long getUsedStorage() {
        return controller.getDownloadedSize();
    }

    /**
     * Processes the options.
     *
     * @param bitmovinDashDownloadOptions offlineContentOptions
     * @throws NoConnectionException Thrown if no connection is available.
     */
    public void process(OfflineContentOptions bitmovinDashDownloadOptions)
            throws NoConnectionException {
        controller.applyOptions(bitmovinDashDownloadOptions);
    }

    /**
     * Releases any internal resources used by this object.
     */
    public void release() {
        controller.release();
    }

    /**
     * Releases an existing offline DRM license.
     */
    public void releaseLicense() {
        controller.renewDrmLicense();
    }

    /**
     * Renews the offline DRM license.
     *
     * @throws NoConnectionException Thrown if no connection is available.
     */

    public void renewOfflineLicense()
            throws NoConnectionException {
        controller.downloadDrmLicense(true);
    }

    /**
     * Resumes downloading.
     */
    public void resume() {
        controller.resume();
    }

    /**
     * Suspends the execution of downloading.
     */
    public void suspend() {
        // Suspending maps to pausing the controller; resume undoes it.
        controller.pause();
    }
}
