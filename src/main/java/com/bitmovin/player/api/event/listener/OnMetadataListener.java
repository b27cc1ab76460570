/*
 * A one-method listener that takes MetadataEvent.
 */
package com.bitmovin.player.api.event.listener;

import com.bitmovin.player.api.event.data.MetadataEvent;

public interface OnMetadataListener extends EventListener<MetadataEvent> {
    void onMetadata(MetadataEvent event);
}
