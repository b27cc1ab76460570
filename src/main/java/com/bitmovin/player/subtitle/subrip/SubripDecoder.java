/*
 * Decodes SubRip bytes with ExoPlayer's SubRip decoder, then rewraps the result as a CueTimeline,
 * so cues whose time ranges overlap are returned together.
 */
package com.bitmovin.player.subtitle.subrip;

import com.google.android.exoplayer2.text.SimpleSubtitleDecoder;
import com.google.android.exoplayer2.text.Subtitle;

public class SubripDecoder extends SimpleSubtitleDecoder {
    private com.google.android.exoplayer2.text.subrip.SubripDecoder subripDecoder;

    public SubripDecoder() {
        super("BitmovinSubripDecoder");
        subripDecoder = new com.google.android.exoplayer2.text.subrip.SubripDecoder();
    }

    @Override
    protected Subtitle decode(byte[] data, int size, boolean reset) {
        return new CueTimeline(subripDecoder.decode(data, size, reset));
    }
}
