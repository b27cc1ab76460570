/*
 * A single-method callback bound to DownloadFinishedEvent through its type argument.
 */
package com.bitmovin.player.api.event.listener;

import com.bitmovin.player.api.event.data.DownloadFinishedEvent;

public interface OnDownloadFinishedListener extends EventListener<DownloadFinishedEvent> {
    void onDownloadFinished(DownloadFinishedEvent event);
}
