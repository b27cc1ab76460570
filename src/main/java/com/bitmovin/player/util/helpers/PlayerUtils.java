/*
 * Static helpers used across the player for display size, subtitle MIME detection, HTML escaping,
 * WebVTT timestamps, main-thread dispatch, cue conversion, offline stream keys, track-selection
 * overrides and time-unit conversion. Every method works only on its arguments, except for the
 * display size, which is cached in a static field on the first call and reused after that. The
 * WebVTT time formatter and the seconds-to-milliseconds conversion are also used by ThumbnailUtils
 * to write thumbnail cues.
 */
package com.bitmovin.player.util.helpers;

import android.content.Context;
import android.graphics.Point;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Pair;

import com.bitmovin.player.config.media.SourceItem;
import com.bitmovin.player.offline.DownloaderFactory;
import com.bitmovin.player.offline.OfflineDataSourceFactory;
import com.bitmovin.player.offline.OfflineSourceItem;
import com.bitmovin.player.offline.persistence.AdaptiveStreamKey;
import com.bitmovin.player.offline.persistence.TrackEntry;
import com.bitmovin.player.offline.persistence.TrackStateFile;
import com.google.android.exoplayer2.offline.StreamKey;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.text.Cue;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.util.Util;
import com.google.android.gms.cast.framework.CastSession;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

public class PlayerUtils {
    /**
     * Stays null until the first getDisplaySize call and is shared by all callers for the life of
     * the process.
     */
    private static Point displaySize = null;

    public static Point getDisplaySize(Context context) {
        // The first caller's context decides the size, and later calls return it even if the
        // display mode changes or a different context is passed.
        if (displaySize == null) {
            displaySize = Util.getCurrentDisplayModeSize(context);
        }
        return displaySize;
    }

    public static String getMimeType(final String url) {
        if (url == null) {
            return null;
        }

        // Each pattern matches the extension at the very end of the URL or just before a query
        // string, ignoring case, so "a.VTT?x=1" gives text/vtt but "a.vtt#t" gives null.
        final Pattern vttPattern = Pattern.compile("\\.vtt($|\\?.*$)", Pattern.CASE_INSENSITIVE);
        final Pattern ssaPattern = Pattern.compile("\\.ssa($|\\?.*$)", Pattern.CASE_INSENSITIVE);
        final Pattern ttmlPattern = Pattern.compile("\\.(ttml|xml)($|\\?.*$)", Pattern.CASE_INSENSITIVE);

        if (vttPattern.matcher(url).find()) {
            return "text/vtt";
        }

        if (ssaPattern.matcher(url).find()) {
            return "text/x-ssa";
        }

        // Checked after VTT and SSA, and a ".xml" suffix is also treated as TTML.
        if (ttmlPattern.matcher(url).find()) {
            return "application/ttml+xml";
        }

        return null;
    }

    public static String encodeUri(String value) {
        // Uri.encode leaves '.' unescaped, so it is replaced afterwards: "a.b c" becomes
        // "a%2Eb%20c".
        return Uri.encode(value).replace(".", "%2E");
    }

    public static void runOnMainThread(Handler handler, Runnable task) {
        if (task == null) {
            return;
        }

        // On the main thread the task runs at once on the caller's stack. Otherwise it is posted
        // to the handler, and with a null handler it is silently dropped.
        if (isMainThread()) {
            task.run();
        } else if (handler != null) {
            handler.post(task);
        }
    }

    public static boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    /**
     * Escapes for HTML display. In a run of spaces, every second one becomes &nbsp; so the run
     * survives collapsing: three spaces give " &nbsp; ". Non-ASCII chars become numeric entities
     * per UTF-16 unit, so a surrogate pair gives two entities.
     */
    public static String escapeHtml(String value) {
        if (value == null) {
            return null;
        }

        StringBuilder out = new StringBuilder();
        char[] chars = value.toCharArray();
        boolean lastWasSpace = false;
        for (char c : chars) {
            if (c == ' ') {
                if (lastWasSpace) {
                    out.append("&nbsp;");
                    lastWasSpace = false;
                    continue;
                }
                lastWasSpace = true;
            } else {
                lastWasSpace = false;
            }

            switch (c) {
                case '<':
                    out.append("&lt;");
                    break;
                case '>':
                    out.append("&gt;");
                    break;
                case '&':
                    out.append("&amp;");
                    break;
                case '"':
                    out.append("&quot;");
                    break;
                case '\t':
                    // A tab becomes five positions that alternate &nbsp; and plain spaces, so none
                    // of them collapse.
                    out.append("&nbsp; &nbsp; &nbsp;");
                    break;
                case '\n':
                    out.append("<br>");
                    break;
                default:
                    // ASCII is copied as is, including control characters other than tab and
                    // newline.
                    if (c < 0x80) {
                        out.append(c);
                    } else {
                        out.append("&#");
                        out.append((int) c);
                        out.append(";");
                    }
                    break;
            }
        }
        return out.toString();
    }

    public static String formatVttTime(long millis) {
        StringBuilder result = new StringBuilder();

        // Example: 3723500 ms gives s=3723 and ms=500, then m=62 and s=3, then h=1 and m=2, which
        // formats as "1:02:03.500" and is trimmed to "1:02:03.5". 5000 ms gives "00:05.000", which
        // becomes "00:05." and then "00:05.0".
        long s = millis / 1000;

        long ms = millis - (1000 * s);

        long m = s / 60;

        s = s - m * 60;
        long h = m / 60;

        // The hour field appears only when it is nonzero and is not zero-padded. Minutes are
        // reduced modulo 60 only in that case, because with no hours they are already below 60.
        if (h > 0) {
            m -= h * 60;
            result.append(h);
            result.append(":");
        }
        result.append(String.format("%02d:%02d.%03d", m, s, ms));

        // strip trailing zeros of the fraction, keeping at least one digit
        for (int i = result.length() - 1; i > 0; i--) {
            if (result.charAt(i) == '0') {
                result.deleteCharAt(i);
            } else {
                if (result.charAt(i) == '.') {
                    result.append(0);
                }
                break;
            }
        }

        return result.toString();
    }

    public static boolean isCastConnected(CastSession castSession) {
        return castSession != null && castSession.isConnected();
    }

    public static boolean equalsNullSafe(Object expected, Object actual) {
        // When expected is non-null, its equals method alone decides the result.
        return (expected == null)? (actual == null) : expected.equals(actual);
    }

    public static Cue toExoCue(com.bitmovin.player.config.track.Cue cue) {
        // A text cue keeps its line type and window colour. An image cue always uses
        // LINE_TYPE_FRACTION and drops the text, alignment and window colour. The cue argument
        // must be non-null.
        if (cue.getImage() == null) {
            return new Cue(
                cue.getText(),
                cue.getTextAlignment(),
                cue.getLine(),
                cue.getLineType().getValue(),
                cue.getLineAnchor().getValue(),
                cue.getFractionalPosition(),
                cue.getPositionAnchor().getValue(),
                cue.getSize(),
                cue.isWindowColorSet(),
                cue.getWindowColor()
            );
        } else {
            return new Cue.Builder()
                .setBitmap(cue.getImage())
                .setPosition(cue.getFractionalPosition())
                .setPositionAnchor(cue.getPositionAnchor().getValue())
                .setLine(cue.getLine(), Cue.LINE_TYPE_FRACTION)
                .setLineAnchor(cue.getLineAnchor().getValue())
                .setSize(cue.getSize())
                .setBitmapHeight(cue.getBitmapHeight())
                .build();
        }
    }

    public static int parseIntOrDefault(String value, int defaultValue) {
        try {
            // Any failure, including null, non-numeric or out-of-range input, returns
            // defaultValue.
            return Integer.parseInt(value);
        } catch(Exception e) {
            return defaultValue;
        }
    }

    public static <T, E> List<Pair<T, E>> toPairList(Map<T, E> map) {
        List<Pair<T, E>> result = new ArrayList<>();

        // The list follows the map's entry-set iteration order, and a null map throws.
        for (Map.Entry<T, E> entry: map.entrySet()) {
            result.add(Pair.create(entry.getKey(), entry.getValue()));
        }

        return result;
    }

    /**
     * Returns null, not an empty list, when the item is not an OfflineSourceItem or is not
     * restricted to offline. An empty list means the state file held no adaptive keys. Read errors
     * propagate as IOException.
     */
    public static List<StreamKey> getOfflineStreamKeys(SourceItem sourceItem) throws IOException {
        List<StreamKey> streamKeys = new ArrayList<>();

        if (!(sourceItem instanceof OfflineSourceItem)) {
            return null;
        }

        OfflineSourceItem offlineSourceItem = (OfflineSourceItem) sourceItem;

        if (!offlineSourceItem.isRestrictToOffline()) {
            return null;
        }

        // The track state is read through a data source built for this offline item and
        // deserialized with the downloader factory's key deserializers. Entries whose key is not
        // an AdaptiveStreamKey are skipped.
        TrackStateFile trackStateFile = new TrackStateFile(OfflineDataSourceFactory.createFor(offlineSourceItem));
        for (TrackEntry entry : trackStateFile.read(DownloaderFactory.keyDeserializers)) {
            Object streamKey = entry.getStreamKey();
            if (streamKey instanceof AdaptiveStreamKey) {
                streamKeys.add(((AdaptiveStreamKey) streamKey).getStreamKey());
            }
        }

        return streamKeys;
    }

    public static DefaultTrackSelector.ParametersBuilder applySelectionOverride(DefaultTrackSelector.ParametersBuilder builder, TrackGroupArray trackGroupArray, int renderer, DefaultTrackSelector.SelectionOverride override) {
        // An out-of-range group index clears any override for this renderer and group array
        // instead of setting one. The same builder is returned so calls can be chained.
        if (override.groupIndex < 0 || override.groupIndex >= trackGroupArray.length) {
            builder.clearSelectionOverride(renderer, trackGroupArray);
        } else {
            builder.setSelectionOverride(renderer, trackGroupArray, override);
        }
        return builder;
    }

    public static DefaultTrackSelector.SelectionOverride validateOverride(DefaultTrackSelector.SelectionOverride override, TrackGroupArray groups)
    {
        if(override == null) {
            return null;
        }

        // Returns null for a null override or an out-of-range group. Otherwise it returns a new
        // override that selects every track of the group and discards the original track list: a
        // group of 3 tracks yields {0,1,2}.
        if (override.groupIndex < 0 || override.groupIndex >= groups.length) return null;

        int[] tracks = identityIndices(groups.get(override.groupIndex).length);
        return new DefaultTrackSelector.SelectionOverride(override.groupIndex, tracks);
    }

    /**
     * identityIndices(3) gives [0,1,2] and identityIndices(0) gives an empty array, while a
     * negative count throws NegativeArraySizeException.
     */
    public static int[] identityIndices(int count) {
        int[] result = new int[count];
        for (int i = 0; i < count; i++) result[i] = i;
        return result;
    }

    public static String trimChar(String input, char c) {
        // Removes at most one c from each end, so trimChar("//a//", '/') gives "/a/". The input
        // must be non-empty.
        int offsetStart = input.charAt(0) == c ? 1 : 0;
        if (input.charAt(input.length() - 1) == c) {
            return input.substring(offsetStart, input.length() - 1);
        } else {
            return input.substring(offsetStart);
        }
    }

    public static double msToSeconds(long ms) {
        return ms / 1000.0;
    }

    public static long secondsToMs(double s) {
        // The narrowing casts here and below truncate toward zero, so 1.0009 s gives 1000 ms.
        return (long) (s * 1000);
    }

    public static long secondsToMicros(double seconds) {
        return (long) (seconds * 1_000_000);
    }

    public static double microsToSeconds(long micros) {
        return micros / 1_000_000.0;
    }
}
