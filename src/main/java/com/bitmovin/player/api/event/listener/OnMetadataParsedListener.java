/*
 * A single-method callback for MetadataParsedEvent, separate from the MetadataEvent listener.
 */
package com.bitmovin.player.api.event.listener;

import com.bitmovin.player.api.event.data.MetadataParsedEvent;

public interface OnMetadataParsedListener extends EventListener<MetadataParsedEvent> {
    void onMetadataParsed(MetadataParsedEvent event);
}
