/*
 * Single-segment representation that also stores the resolved availability offset in microseconds
 * and returns it as the time shift; live segment availability adds it to the current time unless
 * it equals C.TIME_UNSET, and the remaining arguments go unchanged to the library constructor.
 */
package com.bitmovin.player.dash.segments.offset;

import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.source.dash.manifest.Descriptor;
import com.google.android.exoplayer2.source.dash.manifest.Representation;
import com.google.android.exoplayer2.source.dash.manifest.SegmentBase;

import java.util.List;

public class SingleSegmentRepresentationWithOffset extends Representation.SingleSegmentRepresentation implements TimeShiftProvider {
    private final long offsetUs;

    public SingleSegmentRepresentationWithOffset(long revisionId, Format format, String baseUrl, SegmentBase.SingleSegmentBase segmentBase, List<Descriptor> inbandEventStreams, String cacheKey, long contentLength, long offsetUs) {
        super(revisionId, format, baseUrl, segmentBase, inbandEventStreams, cacheKey, contentLength);
        this.offsetUs = offsetUs;
    }

    @Override
    public long getTimeShiftUs() {
        return offsetUs;
    }
}
