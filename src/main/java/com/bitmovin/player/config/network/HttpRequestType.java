/*
 * Tags each player request by purpose, separating manifests, media kinds, licence requests and key
 * requests. UNKNOWN covers everything else.
 */
package com.bitmovin.player.config.network;

/**
 * What a request the player makes is for.
 */
public enum HttpRequestType {
    MANIFEST_DASH,
    MANIFEST_HLS_MASTER,
    MANIFEST_HLS_VARIANT,
    MANIFEST_SMOOTH,
    MEDIA_PROGRESSIVE,
    MEDIA_AUDIO,
    MEDIA_VIDEO,
    MEDIA_SUBTITLES,
    MEDIA_THUMBNAILS,
    DRM_LICENSE_WIDEVINE,
    KEY_HLS_AES,
    UNKNOWN
}
