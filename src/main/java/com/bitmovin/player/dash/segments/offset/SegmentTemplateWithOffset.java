/*
 * Segment template that keeps the availability offset in microseconds active at construction, read
 * back through AvailabilityOffsetProvider when the parser builds the representation; the other
 * arguments go unchanged to the library's template constructor, and the offset may be C.TIME_UNSET
 * when none was declared.
 */
package com.bitmovin.player.dash.segments.offset;

import com.google.android.exoplayer2.source.dash.manifest.RangedUri;
import com.google.android.exoplayer2.source.dash.manifest.SegmentBase;
import com.google.android.exoplayer2.source.dash.manifest.UrlTemplate;

import java.util.List;

public class SegmentTemplateWithOffset extends SegmentBase.SegmentTemplate implements AvailabilityOffsetProvider {
    private final long offsetUs;

    public SegmentTemplateWithOffset(RangedUri initialization, long timescale, long presentationTimeOffset, long startNumber, long duration, long periodDurationUs, List<SegmentBase.SegmentTimelineElement> segmentTimeline, UrlTemplate mediaTemplate, UrlTemplate initializationTemplate, long offsetUs) {
        super(initialization, timescale, presentationTimeOffset, startNumber, duration, periodDurationUs, segmentTimeline, mediaTemplate, initializationTemplate);
        this.offsetUs = offsetUs;
    }

    @Override
    public long getAvailabilityOffsetUs() {
        return offsetUs;
    }
}
