/*
 * A single-method callback contract typed to DvrWindowExceededEvent via EventListener.
 */
package com.bitmovin.player.api.event.listener;

import com.bitmovin.player.api.event.data.DvrWindowExceededEvent;

public interface OnDvrWindowExceededListener extends EventListener<DvrWindowExceededEvent> {
    void onDvrWindowExceeded(DvrWindowExceededEvent event);
}
