package com.bitmovin.player.datasource.dash;

import com.google.android.exoplayer2.source.dash.manifest.DashManifest;
import com.google.android.exoplayer2.source.dash.manifest.Period;
import com.google.android.exoplayer2.source.dash.manifest.UtcTimingElement;

import java.util.ArrayList;
import java.util.List;

/**
 * Utility class for giving dash manifest to utc timing.
 */
public final class ManifestTimingUtil {

    /**
     * Returns a dash manifest using the passed {@link UtcTimingElement}.
     *
     * @param dashManifest      The manifest which shall be modified.
     * @param updatedTimingElement The updated utc timing element which shall be used in the manifest.
     * @return A new manifest with the new utc timing.
     */
    public static DashManifest withUtcTiming(DashManifest dashManifest, UtcTimingElement updatedTimingElement) {
        // The manifest is rebuilt, not changed in place. Periods are copied in index order into a
        // fresh list. Every field except the UTC timing element is passed through unchanged, so
        // the result differs from the input only in its timing.
        List<Period> periods = new ArrayList<>();
        for (int i = 0; i < dashManifest.getPeriodCount(); i++) {
            periods.add(dashManifest.getPeriod(i));
        }
        return new DashManifest(dashManifest.availabilityStartTimeMs,
                dashManifest.durationMs,
                dashManifest.minBufferTimeMs,
                dashManifest.dynamic,
                dashManifest.minUpdatePeriodMs,
                dashManifest.timeShiftBufferDepthMs,
                dashManifest.suggestedPresentationDelayMs,
                dashManifest.publishTimeMs,
                dashManifest.programInformation,
                updatedTimingElement,
                dashManifest.serviceDescription,
                dashManifest.location,
                periods);
    }
}
