/*
 * Turns ClearKey settings into the JSON licence format and reads key IDs from key requests. Each
 * configured entry becomes an object with kty "oct", a base64 key and a base64 key ID. Hex strings
 * are padded to an even length before being turned into bytes. An entry without a key ID gets the
 * caller's placeholder string instead.
 */
@file:JvmName("ClearKeyUtils")

package com.bitmovin.player.playback.drm

import android.util.Base64

import com.bitmovin.player.config.drm.ClearKeyConfiguration
import com.bitmovin.player.config.drm.ClearKeyConfigurationEntry
import com.google.android.exoplayer2.drm.ExoMediaDrm

import org.json.JSONArray
import org.json.JSONObject

internal fun extractKids(request: ExoMediaDrm.KeyRequest): String {
    return parseKidsFromRequest(request)
}

internal fun buildLicense(clearKeyConfig: ClearKeyConfiguration, kidToReplace: String): JSONObject {
    return buildKeysJson(clearKeyConfig, kidToReplace)
}

private fun buildKeysJson(clearKeyConfig: ClearKeyConfiguration, kidToReplace: String): JSONObject {
    val keys = JSONArray()

    for (entry in clearKeyConfig.entries) {
        keys.put(
            buildKeyEntry(
                entry,
                kidToReplace
            )
        )
    }

    return JSONObject().apply {
        put("type", "temporary")
        put("keys", keys)
    }
}

private fun buildKeyEntry(entry: ClearKeyConfigurationEntry, kidToReplace: String): JSONObject {
    val kid = encodeKid(entry)

    return JSONObject().apply {
        put("kty", "oct")
        put("k", encodeKey(entry))
        put("kid", kid ?: kidToReplace)
    }
}

private fun hexToBytes(hex: String): ByteArray {
    // Both callers pad first, so through them an odd length never reaches this check.
    if (hex.length % 2 != 0) {
        return ByteArray(0)
    }

    val data = ByteArray(hex.length / 2)
    run {
        var i = 0
        while (i < hex.length) {
            // Each pair of hex digits gives one byte, for example "1f" gives 1 shl 4 plus 15,
            // which is 31.
            data[i / 2] = ((Character.digit(hex[i], 16) shl 4)
                    + Character.digit(hex[i + 1], 16)).toByte()
            i += 2
        }
    }
    return data
}

private fun encodeKid(entry: ClearKeyConfigurationEntry): String? {
    val kid = entry.kid
    return if (kid != null) {
        val key128 = padHex(kid)
        encodeBase64(hexToBytes(key128))
    } else null
}

private fun encodeKey(entry: ClearKeyConfigurationEntry): String {
    val key256 = padHex(entry.key)

    return encodeBase64(hexToBytes(key256))
}

private fun encodeBase64(bytes: ByteArray): String {
    return Base64.encodeToString(bytes, 11)
}

private fun padHex(byte: String): String {
    // For example, "abc" becomes "0abc", so the high nibble of the first byte is zero.
    return if (byte.length % 2 != 0) {
        "0$byte"
    } else byte
}

private fun parseKidsFromRequest(request: ExoMediaDrm.KeyRequest): String {
    val requestString = String(request.data)
    val json = JSONObject(requestString)

    // Only the first key ID is used, and a request without a kids field yields an empty string.
    return if (json.has("kids")) {
        json.getJSONArray("kids").getString(0)
    } else {
        ""
    }
}
