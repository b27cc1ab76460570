/*
 * Helpers for DrmLicenseTask: a shared logger, null-tolerant accessors for android.util.Pair, and
 * lookups that pull DRM init data or a representation out of DASH, HLS and Smooth Streaming
 * manifests. Each internal lookup hands off to a private finder. The DASH finders index the
 * period, adaptation set and representation directly from a StreamKey, while the HLS and Smooth
 * finders inspect the manifest without a key. createLicenseTask builds a task with the given
 * stream keys and the default track requirement.
 */
package com.bitmovin.player.offline.service.manager

import android.util.Pair
import com.bitmovin.player.offline.OfflineContent
import com.google.android.exoplayer2.Format
import com.google.android.exoplayer2.drm.DrmInitData
import com.google.android.exoplayer2.offline.StreamKey
import com.google.android.exoplayer2.source.dash.manifest.DashManifest
import com.google.android.exoplayer2.source.dash.manifest.Representation
import com.google.android.exoplayer2.source.hls.playlist.HlsMediaPlaylist
import com.google.android.exoplayer2.source.hls.playlist.HlsPlaylist
import com.google.android.exoplayer2.source.smoothstreaming.manifest.SsManifest
import org.slf4j.Logger
import org.slf4j.LoggerFactory

internal val logger: Logger = LoggerFactory.getLogger(DrmLicenseTask::class.java)

/**
 * Returns null both when the pair itself is null and when its first element is null, so callers
 * cannot tell these two cases apart.
 */
internal fun <F, S> Pair<F, S>?.getFirst(): F? {
    return this?.first
}

internal fun <F, S> Pair<F, S>?.getSecond(): S? {
    return this?.second
}

internal fun getDrmInitData(playlist: HlsPlaylist): DrmInitData? {
    return findHlsDrmInitData(playlist)
}

internal fun getAdaptationSetType(manifest: DashManifest, key: StreamKey): Int {
    return readAdaptationSetType(manifest, key)
}

internal fun getRepresentation(
    manifest: DashManifest,
    key: StreamKey
): Representation {
    return findRepresentation(manifest, key)
}

internal fun getSmoothDrmInitData(manifest: SsManifest): DrmInitData? {
    return findSmoothDrmInitData(manifest)
}

internal fun createLicenseTask(offlineContent: OfflineContent, userAgent: String, streamKeys: List<StreamKey>): DrmLicenseTask {
    return DrmLicenseTask(offlineContent, userAgent, streamKeys = streamKeys)
}

private fun findSmoothDrmInitData(manifest: SsManifest): DrmInitData? {
    val streamElements: Array<SsManifest.StreamElement> = manifest.streamElements
    val formats = ArrayList<Format>()

    for (element in streamElements) {
        formats.addAll(element.formats.toList())
    }

    // Formats from all stream elements are flattened in manifest order, so the first format that
    // carries DRM init data wins. If none carries any, the result is null.
    val format = formats.find { it.drmInitData != null }

    return format?.drmInitData
}

private fun findHlsDrmInitData(playlist: HlsPlaylist): DrmInitData? {
    // Only a media playlist yields protection schemes. Any other playlist type fails the safe cast
    // and gives null.
    return (playlist as? HlsMediaPlaylist)?.protectionSchemes
}

/**
 * The indices come straight from the key with no bounds checks, so an out-of-range period, group
 * or track index throws rather than returning null.
 */
private fun findRepresentation(
    manifest: DashManifest,
    key: StreamKey
): Representation = manifest
    .getPeriod(key.periodIndex)
    .adaptationSets[key.groupIndex]
    .representations[key.trackIndex]

private fun readAdaptationSetType(
    manifest: DashManifest,
    key: StreamKey
): Int = manifest
    .getPeriod(key.periodIndex)
    .adaptationSets[key.groupIndex]
    .type
