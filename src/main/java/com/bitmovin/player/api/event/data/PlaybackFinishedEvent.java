/*
 * An empty event with no fields, identified by its type only.
 */
package com.bitmovin.player.api.event.data;

public class PlaybackFinishedEvent extends BitmovinPlayerEvent {
    public PlaybackFinishedEvent() {
    }
}
