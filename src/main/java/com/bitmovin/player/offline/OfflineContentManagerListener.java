/*
 * Callback interface through which an OfflineContentManager reports on a content's downloads.
 * Every callback names the source item it concerns, so one listener can follow several contents.
 */
package com.bitmovin.player.offline;

import com.bitmovin.player.api.event.data.ErrorEvent;
import com.bitmovin.player.config.media.SourceItem;
import com.bitmovin.player.offline.options.OfflineContentOptions;

/**
 * Receives what an {@link OfflineContentManager} reports, on the main thread.
 */
public interface OfflineContentManagerListener {
    /** The requested downloads and deletions are done; the options carry the new states. */
    void onCompleted(SourceItem sourceItem, OfflineContentOptions options);

    void onError(SourceItem sourceItem, ErrorEvent errorEvent);

    /** The download progress in percent. */
    void onProgress(SourceItem sourceItem, float progress);

    /**
     * Delivers the downloadable tracks with their states, for the caller to set actions on and
     * hand back.
     */
    void onOptionsAvailable(SourceItem sourceItem, OfflineContentOptions options);

    void onDrmLicenseUpdated(SourceItem sourceItem);

    void onSuspended(SourceItem sourceItem);

    void onResumed(SourceItem sourceItem);
}
