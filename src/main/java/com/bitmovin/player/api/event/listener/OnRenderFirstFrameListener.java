/*
 * A single-method callback typed to RenderFirstFrameEvent by its EventListener parent.
 */
package com.bitmovin.player.api.event.listener;

import com.bitmovin.player.api.event.data.RenderFirstFrameEvent;

public interface OnRenderFirstFrameListener extends EventListener<RenderFirstFrameEvent> {
    void onRenderFirstFrame(RenderFirstFrameEvent event);
}
