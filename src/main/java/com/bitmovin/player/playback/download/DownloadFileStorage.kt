/*
 * Wraps ExoPlayer's DefaultDownloadIndex and, after the base constructor has run, replaces its
 * table name with the quoted and escaped form from DatabaseUtils.sqlEscapeString.
 */
package com.bitmovin.player.playback.download

import android.database.DatabaseUtils

import com.google.android.exoplayer2.database.DatabaseProvider
import com.google.android.exoplayer2.offline.DefaultDownloadIndex

/**
 * A [DefaultDownloadIndex] whose table name is SQL-escaped.
 */
internal class DownloadFileStorage(
    databaseProvider: DatabaseProvider,
    tableName: String
) : DefaultDownloadIndex(databaseProvider, tableName) {

    init {
        this.tableName = DatabaseUtils.sqlEscapeString(tableName)
    }
}
