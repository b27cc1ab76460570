/*
 * Holds one live DASH representation's segment index state for the chunk source and computes which
 * segment numbers are currently available. copyWithNewRepresentation carries the segment number
 * shift across manifest refreshes by matching the old index's end time to the new index's start,
 * and the availability methods turn wall-clock time into period time, adding the representation's
 * time shift when it implements TimeShiftProvider and the value is set. Copies are made through
 * the private constructor, which keeps the existing extractor wrapper.
 */
package com.bitmovin.player.datasource.dash;

import com.bitmovin.player.dash.segments.offset.TimeShiftProvider;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.extractor.TrackOutput;
import com.google.android.exoplayer2.source.BehindLiveWindowException;
import com.google.android.exoplayer2.source.chunk.ChunkExtractorWrapper;
import com.google.android.exoplayer2.source.dash.DashSegmentIndex;
import com.google.android.exoplayer2.source.dash.manifest.DashManifest;
import com.google.android.exoplayer2.source.dash.manifest.Representation;

import java.util.List;

class LiveRepresentationHolder extends BitmovinDashChunkSource.BitmovinRepresentationHolder {

    protected LiveRepresentationHolder(long periodDurationUs, int trackType, Representation representation, boolean enableEventMessageTrack, List<Format> closedCaptionFormats, TrackOutput playerEmsgTrackOutput) {
        super(periodDurationUs, trackType, representation, enableEventMessageTrack, closedCaptionFormats, playerEmsgTrackOutput);
    }

    @Override
    protected LiveRepresentationHolder copyWithNewRepresentation(long updatedPeriodDurationUs, Representation newRepresentation) throws BehindLiveWindowException {
        DashSegmentIndex oldIndex = representation.getIndex();
        DashSegmentIndex newIndex = newRepresentation.getIndex();
        if (oldIndex == null) {
            return new LiveRepresentationHolder(updatedPeriodDurationUs, newRepresentation,
                    extractorWrapper, segmentNumShift, oldIndex);
        } else if (!oldIndex.isExplicit()) {
            // Segment numbers cannot shift if the index isn't transferrable.
            return new LiveRepresentationHolder(updatedPeriodDurationUs, newRepresentation,
                    extractorWrapper, segmentNumShift, newIndex);
        } else {
            int oldIndexSegmentCount = oldIndex.getSegmentCount(updatedPeriodDurationUs);
            if (oldIndexSegmentCount == 0) {
                // Segment numbers cannot shift if the old index was empty.
                return new LiveRepresentationHolder(updatedPeriodDurationUs, newRepresentation,
                        extractorWrapper, segmentNumShift, newIndex);
            } else {
                // Example: old first segment 10 with 5 segments gives last number 14, and its end
                // time is that segment's start plus its duration. A new index starting at that
                // same time with first number 1 gives shift + (15 - 1) = shift + 14, so new
                // segment 1 continues as 15.
                long oldIndexLastSegmentNum = oldIndex.getFirstSegmentNum() + oldIndexSegmentCount - 1;
                long oldIndexEndTimeUs = oldIndex.getTimeUs(oldIndexLastSegmentNum)
                        + oldIndex.getDurationUs(oldIndexLastSegmentNum, updatedPeriodDurationUs);
                long newIndexFirstSegmentNum = newIndex.getFirstSegmentNum();
                long newIndexStartTimeUs = newIndex.getTimeUs(newIndexFirstSegmentNum);
                long newSegmentNumShift;
                if (oldIndexEndTimeUs == newIndexStartTimeUs) {
                    // The new index continues where the old one ended, with no overlap.
                    newSegmentNumShift = segmentNumShift + (oldIndexLastSegmentNum + 1
                            - newIndexFirstSegmentNum);
                } else if (oldIndexEndTimeUs < newIndexStartTimeUs) {
                    // There's a gap between the old index and the new one which means we've slipped
                    // behind the live window and can't proceed.
                    throw new BehindLiveWindowException();
                } else {
                    // The new index overlaps with the old one.
                    newSegmentNumShift = segmentNumShift
                            + (oldIndex.getSegmentNum(newIndexStartTimeUs, updatedPeriodDurationUs)
                            - newIndexFirstSegmentNum);
                }
                // If the new index instead starts at the time of old segment 12 with first number
                // 1, the overlap branch adds 12 - 1 = 11. A gap throws before this point, so no
                // new holder is made.
                return new LiveRepresentationHolder(updatedPeriodDurationUs, newRepresentation,
                        extractorWrapper, newSegmentNumShift, newIndex);
            }
        }
    }

    @Override
    public long getFirstAvailableSegmentNum(DashManifest manifest, int periodIndex, long nowUs) {
        // Bounded indexes, or manifests without a timeShiftBufferDepth, report their first segment
        // directly; otherwise the window start is derived from the current time.
        if (getSegmentCount() != DashSegmentIndex.INDEX_UNBOUNDED || manifest.timeShiftBufferDepthMs == C.TIME_UNSET) {
            // Segments can be assumed available from their start.
            return getFirstSegmentNum();
        } else {
            // The index is itself unbounded. We need to use the current time to calculate the range of
            // available segments.
            long nowPeriodTimeUs = nowUs - C.msToUs(manifest.availabilityStartTimeMs);
            // The time shift is added only when the representation provides one and it is set.
            // Example: now 100 s after availabilityStartTime, a 2 s shift, period start 0 and a 30
            // s buffer depth give a window start of 72 s, whose segment number is then raised to
            // the first segment if lower.
            long timeShiftUs = representation instanceof TimeShiftProvider && ((TimeShiftProvider)representation).getTimeShiftUs() != C.TIME_UNSET ?
                    nowPeriodTimeUs + ((TimeShiftProvider)representation).getTimeShiftUs() : nowPeriodTimeUs;
            long periodTimeUs = timeShiftUs - C.msToUs(manifest.getPeriod(periodIndex).startMs);
            long timeShiftBufferStartUs = periodTimeUs - C.msToUs(manifest.timeShiftBufferDepthMs);
            long firstAvailableSegmentNum = getSegmentNum(timeShiftBufferStartUs);
            return Math.max(getFirstSegmentNum(), firstAvailableSegmentNum);
        }
    }

    @Override
    public long getLastAvailableSegmentNum(DashManifest manifest, int periodIndex, long nowUs) {
        int availableSegmentCount = getSegmentCount();
        long
                lastAvailableSegmentNum;
        if (availableSegmentCount == DashSegmentIndex.INDEX_UNBOUNDED) {
            // The index is itself unbounded. We need to use the current time to calculate the range of
            // available segments.
            long nowPeriodTimeUs = nowUs - C.msToUs(manifest.availabilityStartTimeMs);
            // Same shifted period time as in getFirstAvailableSegmentNum, but without subtracting
            // the buffer depth.
            long timeShiftUs = representation instanceof TimeShiftProvider && ((TimeShiftProvider)representation).getTimeShiftUs() != C.TIME_UNSET ?
                    nowPeriodTimeUs + ((TimeShiftProvider)representation).getTimeShiftUs() : nowPeriodTimeUs;
            long periodTimeUs =
                    timeShiftUs - C.msToUs(manifest.getPeriod(periodIndex).startMs);
            lastAvailableSegmentNum = getSegmentNum(periodTimeUs);
        } else {
            // Simple case where segments start at the beginning of the period.
            lastAvailableSegmentNum = getFirstSegmentNum() + availableSegmentCount;

        }

        // Both branches produce one past the last usable segment: a bounded index with first
        // number 5 and 10 segments returns 14, and in the unbounded case the segment containing
        // the current shifted time is excluded.
        return lastAvailableSegmentNum - 1;
    }

    /**
     * Used by the copy methods to carry over the extractor wrapper and segment number shift.
     */
    private LiveRepresentationHolder(
            long periodDurationUs,
            Representation representation,
            ChunkExtractorWrapper extractorWrapper,
            long segmentNumShift,
            DashSegmentIndex segmentIndex) {
        super(periodDurationUs, representation, extractorWrapper, segmentNumShift, segmentIndex);
    }

    @Override
    protected LiveRepresentationHolder copyWithNewSegmentIndex(DashSegmentIndex segmentIndex) {
        return new LiveRepresentationHolder(periodDurationUs, representation, extractorWrapper, segmentNumShift, segmentIndex);
    }
}
