/*
 * A one-method listener typed to AudioAddedEvent through EventListener.
 */
package com.bitmovin.player.api.event.listener;

import com.bitmovin.player.api.event.data.AudioAddedEvent;

public interface OnAudioAddedListener extends EventListener<AudioAddedEvent> {
    void onAudioAdded(AudioAddedEvent event);
}
