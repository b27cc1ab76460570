/*
 * A one-method listener that takes WarningEvent.
 */
package com.bitmovin.player.api.event.listener;

import com.bitmovin.player.api.event.data.WarningEvent;

public interface OnWarningListener extends EventListener<WarningEvent> {
    void onWarning(WarningEvent event);
}
