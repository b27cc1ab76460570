/*
 * A one-method listener whose callback receives DestroyEvent.
 */
package com.bitmovin.player.api.event.listener;

import com.bitmovin.player.api.event.data.DestroyEvent;

public interface OnDestroyListener extends EventListener<DestroyEvent> {
    void onDestroy(DestroyEvent event);
}
