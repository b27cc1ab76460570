/*
 * A one-method listener bound to AdErrorEvent by its type argument.
 */
package com.bitmovin.player.api.event.listener;

import com.bitmovin.player.api.event.data.AdErrorEvent;

public interface OnAdErrorListener extends EventListener<AdErrorEvent> {
    void onAdError(AdErrorEvent event);
}
