/*
 * Contract for a download handler: it turns chosen options into download requests and deletion
 * keys, reports current options and preparation state, takes an observer and is released.
 */
package com.bitmovin.player.offline.download2;

import com.bitmovin.player.offline.options.OfflineContentOptions;
import com.google.android.exoplayer2.offline.DownloadRequest;

import java.util.List;

public interface DownloadController {
    List<DownloadRequest> getDownloadRequests(OfflineContentOptions options);

    List<String> getDeletionKeys(OfflineContentOptions options);

    OfflineContentOptions getCurrentOptions();

    boolean isPrepared();

    boolean isPrepareFailed();

    void setListener(DownloadObserver listener);

    void release();
}
