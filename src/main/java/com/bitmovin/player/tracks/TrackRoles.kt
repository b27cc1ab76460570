/*
 * Translates the role bit flags of an ExoPlayer Format into MediaTrackRole entries under the DASH
 * role scheme, and tests whether a format counts as forced.
 */
package com.bitmovin.player.tracks

import com.bitmovin.player.config.track.MediaTrackRole
import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.Format

/**
 * Adds one role for each set flag, in the order the checks are written. For example, roleFlags
 * holding MAIN and SUBTITLE give main and then subtitle, and zero gives an empty list.
 */
internal fun Format.toMediaTrackRoles(): List<MediaTrackRole> {
    val roles = mutableListOf<MediaTrackRole>()
    if (roleFlags.hasFlag(C.ROLE_FLAG_MAIN)) roles += MediaTrackRole("urn:mpeg:dash:role:2011", "main")
    if (roleFlags.hasFlag(C.ROLE_FLAG_ALTERNATE)) roles += MediaTrackRole("urn:mpeg:dash:role:2011", "alternate")
    if (roleFlags.hasFlag(C.ROLE_FLAG_SUPPLEMENTARY)) roles += MediaTrackRole("urn:mpeg:dash:role:2011", "supplementary")
    if (roleFlags.hasFlag(C.ROLE_FLAG_COMMENTARY)) roles += MediaTrackRole("urn:mpeg:dash:role:2011", "commentary")
    if (roleFlags.hasFlag(C.ROLE_FLAG_DUB)) roles += MediaTrackRole("urn:mpeg:dash:role:2011", "dub")
    if (roleFlags.hasFlag(C.ROLE_FLAG_EMERGENCY)) roles += MediaTrackRole("urn:mpeg:dash:role:2011", "emergency")
    if (roleFlags.hasFlag(C.ROLE_FLAG_CAPTION)) roles += MediaTrackRole("urn:mpeg:dash:role:2011", "caption")
    if (roleFlags.hasFlag(C.ROLE_FLAG_SUBTITLE)) roles += MediaTrackRole("urn:mpeg:dash:role:2011", "subtitle")
    if (roleFlags.hasFlag(C.ROLE_FLAG_SIGN)) roles += MediaTrackRole("urn:mpeg:dash:role:2011", "sign")
    if (roleFlags.hasFlag(C.ROLE_FLAG_DESCRIBES_VIDEO)) roles += MediaTrackRole("urn:mpeg:dash:role:2011", "description")
    // 0x100000 marks a forced subtitle track
    if (roleFlags.hasFlag(0x100000)) roles += MediaTrackRole("urn:mpeg:dash:role:2011", "forced_subtitle")
    if (roleFlags.hasFlag(0x800)) roles += MediaTrackRole("urn:mpeg:dash:role:2011", "enhanced-audio-intelligibility")

    // Returns a copy, so the mutable builder list is not handed to callers.
    return roles.toList()
}

internal fun Format.isForced(): Boolean {
    // True when either the 0x100000 role bit or ExoPlayer's forced selection flag is set.
    return roleFlags.hasFlag(0x100000) || selectionFlags.hasFlag(C.SELECTION_FLAG_FORCED)
}

/**
 * True when any bit of flag is also set in the receiver.
 */
private fun Int.hasFlag(flag: Int) = (this and flag) != 0
