/*
 * Maps an ExoPlayer track type constant to the HTTP request type used to label media requests:
 * audio, video and text map to their media counterparts, and every other value, such as metadata
 * or -1, becomes UNKNOWN.
 */
package com.bitmovin.player.datasource;

import com.bitmovin.player.config.network.HttpRequestType;
import com.google.android.exoplayer2.C;

public final class DashChunkTypeMapper {

    public final static HttpRequestType toHttpRequestType(int trackType) {
        switch (trackType) {
            case C.TRACK_TYPE_AUDIO:
                return HttpRequestType.MEDIA_AUDIO;
            case C.TRACK_TYPE_VIDEO:
                return HttpRequestType.MEDIA_VIDEO;
            case C.TRACK_TYPE_TEXT:
                return HttpRequestType.MEDIA_SUBTITLES;
            default:
                return HttpRequestType.UNKNOWN;
        }
    }
}
