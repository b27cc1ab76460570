/*
 * Wraps one or more ClearKey entries as a DRM configuration by passing null and
 * DRMSystems.CLEARKEY_UUID to DRMConfiguration, and moves those entries through a Parcel.
 * writeToParcel writes an entry count and then each entry in order. Creator reads the count and
 * rebuilds that many entries in the same order, so both sides must keep this layout.
 */
package com.bitmovin.player.config.drm

import android.os.Parcel
import android.os.Parcelable

/**
 * Clearkey configuration
 *
 * @param entries the clearkey configuration entries
 */
class ClearKeyConfiguration(vararg val entries: ClearKeyConfigurationEntry) :
    DRMConfiguration(null, DRMSystems.CLEARKEY_UUID) {

    /**
     * Shortcut for a single key, whose kid defaults to null.
     */
    constructor(key: String, kid: String? = null) : this(
        ClearKeyConfigurationEntry(key, kid),
    )

    class Creator : Parcelable.Creator<ClearKeyConfiguration> {
        override fun createFromParcel(input: Parcel): ClearKeyConfiguration {
            // The leading count says how many entries follow back to back; a value of 2 means two
            // entries are read in turn.
            val entriesSize = input.readInt()
            val entries = arrayOfNulls<ClearKeyConfigurationEntry>(entriesSize)
            for (i in 0 until entriesSize) {
                entries[i] = ClearKeyConfigurationEntry.CREATOR.createFromParcel(input) as ClearKeyConfigurationEntry
            }
            // The loop fills every slot, so the nullable array can be cast to non-null entries
            // before it is spread into the vararg constructor.
            @Suppress("UNCHECKED_CAST")
            return ClearKeyConfiguration(*(entries as Array<out ClearKeyConfigurationEntry>))
        }

        override fun newArray(size: Int): Array<ClearKeyConfiguration?> = arrayOfNulls(size)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ClearKeyConfiguration> = Creator()
    }

    /**
     * Layout is the entry count followed by each entry's own fields, and it must mirror
     * Creator.createFromParcel.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(entries.count())
        for (i in entries.indices) {
            entries[i].writeToParcel(parcel, 0)
        }
    }
}
