/*
 * Single-segment base that keeps the availability offset in microseconds active at construction,
 * for the parser to carry onto its representation; C.TIME_UNSET means none.
 */
package com.bitmovin.player.dash.segments.offset;

import com.google.android.exoplayer2.source.dash.manifest.RangedUri;
import com.google.android.exoplayer2.source.dash.manifest.SegmentBase;

public class SingleSegmentBaseWithOffset extends SegmentBase.SingleSegmentBase implements AvailabilityOffsetProvider {
    private final long offsetUs;

    public SingleSegmentBaseWithOffset(RangedUri initialization, long timescale, long presentationTimeOffset, long indexStart, long indexLength, long offsetUs) {
        super(initialization, timescale, presentationTimeOffset, indexStart, indexLength);
        this.offsetUs = offsetUs;
    }

    @Override
    public long getAvailabilityOffsetUs() {
        return offsetUs;
    }
}
