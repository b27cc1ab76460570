/*
 * Multi-segment representation that also carries the resolved availability offset in microseconds,
 * exposed as its time shift so live availability calculations can move the current time by it; the
 * value may be C.TIME_UNSET, which those calculations ignore.
 */
package com.bitmovin.player.dash.segments.offset;

import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.source.dash.manifest.Descriptor;
import com.google.android.exoplayer2.source.dash.manifest.Representation;
import com.google.android.exoplayer2.source.dash.manifest.SegmentBase;

import java.util.List;

public class MultiSegmentRepresentationWithOffset extends Representation.MultiSegmentRepresentation implements TimeShiftProvider {
    private final long offsetUs;

    public MultiSegmentRepresentationWithOffset(long revisionId, Format format, String baseUrl, SegmentBase.MultiSegmentBase segmentBase, List<Descriptor> inbandEventStreams, long offsetUs) {
        super(revisionId, format, baseUrl, segmentBase, inbandEventStreams);
        this.offsetUs = offsetUs;
    }

    public long getTimeShiftUs() {
        return this.offsetUs;
    }
}
