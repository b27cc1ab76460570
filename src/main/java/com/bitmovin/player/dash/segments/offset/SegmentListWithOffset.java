/*
 * Segment list that records the availability offset in microseconds active when it was built, so
 * the manifest parser can later copy it onto the representation using this list; the value is
 * C.TIME_UNSET when no offset applied.
 */
package com.bitmovin.player.dash.segments.offset;

import com.google.android.exoplayer2.source.dash.manifest.RangedUri;
import com.google.android.exoplayer2.source.dash.manifest.SegmentBase;

import java.util.List;

public class SegmentListWithOffset extends SegmentBase.SegmentList implements AvailabilityOffsetProvider {
    private final long offsetUs;

    public SegmentListWithOffset(RangedUri initialization, long timescale, long presentationTimeOffset, long startNumber, long duration, List<SegmentBase.SegmentTimelineElement> segmentTimeline, List<RangedUri> mediaSegments, long offsetUs) {
        super(initialization, timescale, presentationTimeOffset, startNumber, duration, segmentTimeline, mediaSegments);
        this.offsetUs = offsetUs;
    }

    @Override
    public long getAvailabilityOffsetUs() {
        return offsetUs;
    }
}
