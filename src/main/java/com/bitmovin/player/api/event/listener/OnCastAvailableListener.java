/*
 * A one-method listener typed to CastAvailableEvent by its type argument.
 */
package com.bitmovin.player.api.event.listener;

import com.bitmovin.player.api.event.data.CastAvailableEvent;

public interface OnCastAvailableListener extends EventListener<CastAvailableEvent> {
    void onCastAvailable(CastAvailableEvent event);
}
