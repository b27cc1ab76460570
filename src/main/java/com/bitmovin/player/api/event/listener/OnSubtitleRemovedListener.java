/*
 * A one-method listener bound to SubtitleRemovedEvent by its type argument.
 */
package com.bitmovin.player.api.event.listener;

import com.bitmovin.player.api.event.data.SubtitleRemovedEvent;

public interface OnSubtitleRemovedListener extends EventListener<SubtitleRemovedEvent> {
    void onSubtitleRemoved(SubtitleRemovedEvent event);
}
