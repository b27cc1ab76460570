/*
 * Answers ClearKey key requests locally. The JSON licence for the configured keys is built once,
 * with a placeholder for entries that lack a key ID.
 */
package com.bitmovin.player.playback.drm

import com.bitmovin.player.config.drm.ClearKeyConfiguration
import com.google.android.exoplayer2.drm.ExoMediaDrm
import com.google.android.exoplayer2.drm.MediaDrmCallback

import java.util.UUID

internal class ClearKeyDrmCallback(
    clearKeyConfiguration: ClearKeyConfiguration
) : MediaDrmCallback {

    private val requestTemplate: String = buildLicense(clearKeyConfiguration, "{{BIT-PLACEHOLDER}}").toString()

    override fun executeProvisionRequest(uuid: UUID, request: ExoMediaDrm.ProvisionRequest): ByteArray {
        throw UnsupportedOperationException() // provisioning is not supported
    }

    override fun executeKeyRequest(uuid: UUID, request: ExoMediaDrm.KeyRequest): ByteArray {
        val kids = extractKids(request)
        // Every placeholder gets the request's first key ID, or an empty string when the request
        // lists none.
        return requestTemplate.replace("{{BIT-PLACEHOLDER}}", kids).toByteArray()
    }
}
