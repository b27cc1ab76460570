/*
 * A payload-free event, unlike TimeShiftEvent, which carries positions.
 */
package com.bitmovin.player.api.event.data;

public class TimeShiftedEvent extends BitmovinPlayerEvent {
    public TimeShiftedEvent() {
    }
}
