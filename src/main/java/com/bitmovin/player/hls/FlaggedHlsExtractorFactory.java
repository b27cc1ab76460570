/*
 * Lets the library's default factory pick the HLS extractor. When that choice is a newly created
 * fragmented MP4 extractor, it is rebuilt with extra flag bits ORed into its own. Every other
 * extractor, and a reused previous one, is returned unchanged.
 */
package com.bitmovin.player.hls;

import android.net.Uri;

import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.drm.DrmInitData;
import com.google.android.exoplayer2.extractor.Extractor;
import com.google.android.exoplayer2.extractor.ExtractorInput;
import com.google.android.exoplayer2.extractor.mp4.FragmentedMp4Extractor;
import com.google.android.exoplayer2.source.hls.DefaultHlsExtractorFactory;
import com.google.android.exoplayer2.util.TimestampAdjuster;

import java.io.IOException;
import java.util.List;
import java.util.Map;

public class FlaggedHlsExtractorFactory extends DefaultHlsExtractorFactory {
	/**
	 * Bit flags added to each newly created fragmented MP4 extractor; zero leaves the flags as
	 * they were.
	 */
	protected final int extraFlags;

	public FlaggedHlsExtractorFactory(int extraFlags) {
		this.extraFlags = extraFlags;
	}

	/**
	 * Copies the source extractor's settings into a new instance. OR keeps the existing bits, so
	 * flags 0b10 with existing 0b01 give 0b11.
	 */
	private FragmentedMp4Extractor withFlags(int flags, FragmentedMp4Extractor sourceExtractor) {
		return new FragmentedMp4Extractor(
				flags | sourceExtractor.flags,
				sourceExtractor.timestampAdjuster,
				sourceExtractor.sideloadedTrack,
				sourceExtractor.sideloadedDrmInitData,
				sourceExtractor.closedCaptionFormats,
				sourceExtractor.additionalEmsgTrackOutput);
	}

	@Override
	public Result createExtractor(Extractor previousExtractor, Uri uri, Format format,
								  List<Format> muxedCaptionFormats, DrmInitData drmInitData, TimestampAdjuster timestampAdjuster,
								  Map<String, List<String>> responseHeaders, ExtractorInput sniffingExtractorInput)
			throws InterruptedException, IOException {
		Result orig = super.createExtractor(previousExtractor, uri, format, muxedCaptionFormats,
				drmInitData, timestampAdjuster, responseHeaders, sniffingExtractorInput);

		Extractor extractor = orig.extractor;
		// The identity check skips the case where the default factory hands back previousExtractor
		// for reuse, so that instance is kept rather than replaced.
		if (extractor instanceof FragmentedMp4Extractor && extractor != previousExtractor) {
			extractor = withFlags(this.extraFlags, (FragmentedMp4Extractor) extractor);
			// The packed-audio and reusable values of the default result are carried over
			// unchanged; only the extractor differs.
			return new Result(extractor, orig.isPackedAudioExtractor, orig.isReusable);
		}

		return orig;
	}
}
