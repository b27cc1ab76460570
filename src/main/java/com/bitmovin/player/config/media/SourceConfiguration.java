package com.bitmovin.player.config.media;

import android.os.Parcel;

import com.bitmovin.player.config.Configuration;

import java.util.ArrayList;
import java.util.List;

/**
 * The source items a player loads, and where playback of the first starts.
 */
public class SourceConfiguration extends Configuration {
    private final List<SourceItem> sourceItems = new ArrayList<>();
    private double startOffset;
    private TimelineReferencePoint startOffsetTimelineReference;

    public void addSourceItem(String url) {
        addSourceItem(new SourceItem(url));
    }

    public void addSourceItem(SourceItem sourceItem) {
        sourceItems.add(sourceItem);
    }

    public SourceItem getFirstSourceItem() {
        return sourceItems.isEmpty() ? null : sourceItems.get(0);
    }

    public SourceItem getSourceItem() {
        return getFirstSourceItem();
    }

    public List<SourceItem> getSourceItems() {
        return sourceItems;
    }

    public double getStartOffset() {
        return startOffset;
    }

    public void setStartOffset(double startOffset) {
        this.startOffset = startOffset;
    }

    public TimelineReferencePoint getStartOffsetTimelineReference() {
        return startOffsetTimelineReference;
    }

    public void setStartOffsetTimelineReference(TimelineReferencePoint startOffsetTimelineReference) {
        this.startOffsetTimelineReference = startOffsetTimelineReference;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(sourceItems);
        dest.writeDouble(startOffset);
        dest.writeInt(startOffsetTimelineReference == null ? -1 : startOffsetTimelineReference.ordinal());
    }
}
