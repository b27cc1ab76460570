/*
 * STAND-IN for the SCTE-35 tag of the patched ExoPlayer that the player library was written
 * against (served by no registry here; named in the README). ExoPlayer 2.14.2 keeps a media
 * playlist's tags as its lines, in order, but not its SCTE-35 cues: of() reads them from there.
 */
package com.google.android.exoplayer2.source.hls.playlist;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public final class ScteTag {
    /** The tag's attribute list, such as DURATION=30,ID="1". */
    public final String message;
    /** Where the cue is, from the start of its playlist. */
    public final long startOffsetUs;
    private final long startTimeUs;

    private ScteTag(String message, long startOffsetUs, long startTimeUs) {
        this.message = message;
        this.startOffsetUs = startOffsetUs;
        this.startTimeUs = startTimeUs;
    }

    /**
     * The SCTE-35 tags of a media playlist (EXT-X-CUE-*, EXT-X-SCTE35 and EXT-X-DATERANGE with
     * SCTE35 attributes), each at the start of the segment that follows it.
     */
    public static List<ScteTag> of(HlsMediaPlaylist playlist) {
        List<ScteTag> tags = new ArrayList<>();
        int segment = 0;
        for (String line : playlist.tags) {
            if (line.startsWith("#EXTINF")) {
                segment++;
            } else if (line.startsWith("#EXT-X-CUE") || line.startsWith("#EXT-X-SCTE35")
                    || line.startsWith("#EXT-X-DATERANGE") && line.contains("SCTE35")) {
                long offsetUs = segment < playlist.segments.size()
                        ? playlist.segments.get(segment).relativeStartTimeUs : playlist.durationUs;
                int colon = line.indexOf(':');
                tags.add(new ScteTag(colon < 0 ? "" : line.substring(colon + 1), offsetUs, playlist.startTimeUs + offsetUs));
            }
        }
        return tags;
    }

    /** The same cue in a later playlist of a live stream is the same tag. */
    @Override
    public boolean equals(Object other) {
        return other instanceof ScteTag && ((ScteTag) other).message.equals(message) && ((ScteTag) other).startTimeUs == startTimeUs;
    }

    @Override
    public int hashCode() {
        return Objects.hash(message, startTimeUs);
    }
}
