/*
 * Parses a WebVTT thumbnail track into Thumbnail objects. parse buffers the whole stream, checks
 * the header line, skips the header block and reads cues with ExoPlayer's WebVTT cue parser.
 * extractThumbnails then turns each cue that has text into a Thumbnail through cueToThumbnail and
 * parseThumbnail, resolving relative image names against the track's directory.
 */
package com.bitmovin.player.offline.thumbnail;

import android.net.Uri;
import android.text.TextUtils;

import com.bitmovin.player.config.Thumbnail;
import com.bitmovin.player.util.helpers.PlayerUtils;
import com.google.android.exoplayer2.ParserException;
import com.google.android.exoplayer2.text.SubtitleDecoderException;
import com.google.android.exoplayer2.text.webvtt.WebvttCueInfo;
import com.google.android.exoplayer2.text.webvtt.WebvttCueParser;
import com.google.android.exoplayer2.text.webvtt.WebvttParserUtil;
import com.google.android.exoplayer2.upstream.ParsingLoadable;
import com.google.android.exoplayer2.util.ParsableByteArray;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ThumbnailParser implements ParsingLoadable.Parser<List<Thumbnail>> {

    public ThumbnailParser() {
    }

    @Override
    public List<Thumbnail> parse(Uri uri, InputStream inputStream) throws IOException {
        byte[] data;
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int readLength;
        // The whole stream is read into memory because the cue parser works on a
        // ParsableByteArray.
        while ((readLength = inputStream.read(buffer)) != -1) {
            baos.write(buffer, 0, readLength);
        }
        data = baos.toByteArray();

        // ExoPlayer's WebVTT parser reads the cues (its decoder's decode is not public).
        List<WebvttCueInfo> subtitle = new ArrayList<>();
        ParsableByteArray webvttData = new ParsableByteArray(data, baos.size());
        try {
            WebvttParserUtil.validateWebvttHeaderLine(webvttData);
        } catch (ParserException e) {
            throw new IOException(new SubtitleDecoderException(e));
        }
        // Skips the header block, meaning every line up to the first empty line or the end of
        // data, before the cues begin.
        while (!TextUtils.isEmpty(webvttData.readLine())) {
        }
        // parseCue returns null once no further cue is found, which ends the loop.
        for (WebvttCueInfo cue; (cue = WebvttCueParser.parseCue(webvttData, Collections.emptyList())) != null; ) {
            subtitle.add(cue);
        }

        String uriString = uri.toString();
        int idx = uriString.lastIndexOf("/");
        // The base is the track URI up to its last slash, so "a/b/thumbs.vtt" gives "a/b". When
        // there is no slash, the whole string is kept.
        uriString = uriString.substring(0, idx < 0 ? uriString.length() : idx);

        return extractThumbnails(subtitle, uriString);
    }

    public static List<Thumbnail> extractThumbnails(List<WebvttCueInfo> subtitle, String baseUri) {
        List<Thumbnail> thumbnails = new ArrayList<>();
        List<WebvttCueInfo> cues = subtitle;
        Uri baseUriLocal = Uri.parse(baseUri);
        for (WebvttCueInfo cue : cues) {
            Thumbnail thumbail = cueToThumbnail(cue, baseUriLocal);
            if (thumbail != null) {
                thumbnails.add(thumbail);
            }
        }
        return thumbnails;
    }

    public static Thumbnail cueToThumbnail(WebvttCueInfo cue, Uri baseDir) {
        double startTime = PlayerUtils.microsToSeconds(cue.startTimeUs);
        double endTime = PlayerUtils.microsToSeconds(cue.endTimeUs);

        CharSequence text = cue.cue.text;
        // A cue without text names no image, and extractThumbnails drops it.
        if (text == null || text.length() == 0) {
            return null;
        }

        return parseThumbnail(text.toString(), baseDir, startTime, endTime);
    }

    public static Thumbnail parseThumbnail(String text, Uri baseDir, double startTime, double endTime) {
        int x = -1;
        int y = -1;
        int width = -1;
        int height = -1;

        // part[#xywh=x,y,w,h]

        int queryPos = text.lastIndexOf("#");
        // Cue text has the form name#xywh=x,y,w,h, where the letters between '#' and '=' name the
        // comma-separated values after '=' in order. For example, "s.jpg#xywh=0,90,160,90" gives x
        // 0, y 90, width 160 and height 90. Unknown letters are ignored, and missing or unparsable
        // values stay -1.
        if (queryPos > 0) {
            int eqPos = text.indexOf('=', queryPos);
            String params = text.substring(queryPos + 1, eqPos).toLowerCase();
            String[] vals = text.substring(eqPos + 1).split(",");

            // The bound eqPos - 1 - queryPos is the number of letters in params, so letters
            // without a matching value are skipped.
            for (int i = 0; i < eqPos - 1 - queryPos && i < vals.length; ++i) {
                switch (params.charAt(i)) {
                    case 'x':
                        x = PlayerUtils.parseIntOrDefault(vals[i], -1);
                        break;
                    case 'y':
                        y = PlayerUtils.parseIntOrDefault(vals[i], -1);
                        break;
                    case 'w':
                        width = PlayerUtils.parseIntOrDefault(vals[i], -1);
                        break;
                    case 'h':
                        height = PlayerUtils.parseIntOrDefault(vals[i], -1);
                        break;
                }
            }
        }

        // The image name is the text before '#', or the whole text when there is no '#'.
        String fileName = text.substring(0, queryPos == -1 ? text.length() : queryPos);
        Uri uri = Uri.parse(fileName);
        if (!uri.isAbsolute()) {
            // A relative name is appended as an already-encoded path under the track's directory,
            // while an absolute one is used as it stands.
            uri = baseDir.buildUpon().appendEncodedPath(fileName).build();
        }

        return new Thumbnail(startTime, endTime, x, y, width, height, uri, text);
    }
}
