/*
 * A marker event with no fields; subscribers react to its type only.
 */
package com.bitmovin.player.api.event.data;

public class ReadyEvent extends BitmovinPlayerEvent {
    public ReadyEvent() {
    }
}
