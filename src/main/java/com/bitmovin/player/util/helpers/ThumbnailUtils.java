/*
 * Writes thumbnails out as a WebVTT document and copies a thumbnail onto a new image URI. Each
 * cue's start and end go from seconds to milliseconds and are then formatted with the PlayerUtils
 * VTT formatter. The fragment builder encodes a thumbnail's rectangle as a URI suffix and leaves
 * out any component set to -1.
 */
package com.bitmovin.player.util.helpers;

import android.net.Uri;

import com.bitmovin.player.config.Thumbnail;

import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.util.List;

public final class ThumbnailUtils {

    public static void writeVtt(List<Thumbnail> thumbnails, OutputStream outputStream) throws IOException {
        // No charset is given, so the platform default encoding is used.
        OutputStreamWriter writer = new OutputStreamWriter(outputStream);

        writer.write("WEBVTT\n");

        for (Thumbnail thumbnail : thumbnails) {
            writer.write("\n");
            // Example output for one thumbnail from 1 s to 2.5 s: "WEBVTT\n\n00:01.0 -->
            // 00:02.5\ntext\n".
            writer.write(PlayerUtils.formatVttTime(PlayerUtils.secondsToMs(thumbnail.getStart())) + " --> " + PlayerUtils.formatVttTime(PlayerUtils.secondsToMs(thumbnail.getEnd())));
            writer.write("\n");
            writer.write(thumbnail.getText());
            writer.write("\n");
        }

        writer.flush();
        // Closing the writer also closes the caller's stream, so the stream cannot be written to
        // after this call.
        writer.close();
    }

    public static Thumbnail withUri(Thumbnail thumbnail, Uri uri) {
        // Every field is copied except the URI, and the last argument is recomputed from the same
        // rectangle and the new URI.
        return new Thumbnail(thumbnail.getStart(), thumbnail.getEnd(), thumbnail.getX(), thumbnail.getY(), thumbnail.getWidth(), thumbnail.getHeight(), uri, buildFragmentUrl(thumbnail.getX(), thumbnail.getY(), thumbnail.getWidth(), thumbnail.getHeight(), uri));
    }

    /**
     * Key letters and values are appended in the order x, y, w, h. With x=10, y=20, width=-1 and
     * height=30 the result is "uri#xyh=10,20,30". When all four are -1 it is just "uri#".
     */
    public static String buildFragmentUrl(int x, int y, int width, int height, Uri uri) {
        StringBuilder result = new StringBuilder(uri.toString());
        result.append("#");

        StringBuilder parameters = new StringBuilder();

        if (x != -1) {
            result.append("x");
            parameters.append(x);
        }

        if (y != -1) {
            result.append("y");

            if (parameters.length() > 0) {
                parameters.append(",");
            }

            parameters.append(y);
        }

        if (width != -1) {
            result.append("w");

            if (parameters.length() > 0) {
                parameters.append(",");
            }

            parameters.append(width);
        }

        if (height != -1) {
            result.append("h");

            if (parameters.length() > 0) {
                parameters.append(",");
            }

            parameters.append(height);
        }

        if (parameters.length() > 0) {
            result.append("=");
            result.append(parameters);
        }

        return result.toString();
    }
}
