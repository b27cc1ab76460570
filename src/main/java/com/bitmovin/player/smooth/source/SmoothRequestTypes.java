/*
 * Looks up the stream element type at an index of a SmoothStreaming manifest and converts it to an
 * HTTP request type with DashChunkTypeMapper.
 */
package com.bitmovin.player.smooth.source;

import com.bitmovin.player.config.network.HttpRequestType;
import com.bitmovin.player.datasource.DashChunkTypeMapper;
import com.google.android.exoplayer2.source.smoothstreaming.manifest.SsManifest;

public final class SmoothRequestTypes {

	public static final HttpRequestType getRequestType(SsManifest ssManifest, int streamIndex) {
		return resolveRequestType(ssManifest, streamIndex);
	}

	private static final HttpRequestType resolveRequestType(SsManifest ssManifest, int streamIndex) {
		return DashChunkTypeMapper.toHttpRequestType(getStreamType(ssManifest, streamIndex));
	}

	private static final int getStreamType(SsManifest manifest, int streamIndex) {
		// There is no bounds check, so an index outside streamElements throws
		// ArrayIndexOutOfBoundsException.
		return manifest.streamElements[streamIndex].type;
	}
}
