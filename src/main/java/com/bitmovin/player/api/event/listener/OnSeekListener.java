/*
 * A one-method listener that takes SeekEvent.
 */
package com.bitmovin.player.api.event.listener;

import com.bitmovin.player.api.event.data.SeekEvent;

public interface OnSeekListener extends EventListener<SeekEvent> {
    void onSeek(SeekEvent event);
}
