/*
 * An immutable event holding the SourceItem given to its constructor, stored as given with no null
 * check.
 */
package com.bitmovin.player.api.event.data;

import com.bitmovin.player.config.media.SourceItem;

public class SourceLoadedEvent extends BitmovinPlayerEvent {
    private final SourceItem sourceItem;

    public SourceLoadedEvent(SourceItem sourceItem) {
        this.sourceItem = sourceItem;
    }

    /**
     * Returns the same reference that was passed in, so changes made to that SourceItem elsewhere
     * are visible here.
     */
    public SourceItem getSourceItem() {
        return sourceItem;
    }
}
