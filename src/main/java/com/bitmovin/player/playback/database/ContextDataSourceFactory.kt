/*
 * Opens one SQLite file at schema version 1 through SQLiteOpenHelper and hands it to ExoPlayer as
 * its DatabaseProvider. Creation and upgrade do nothing, so the tables come from the components
 * that use the provider. A downgrade drops every entry listed in sqlite_master except
 * sqlite_sequence.
 */
package com.bitmovin.player.playback.database

import android.content.Context
import android.database.SQLException
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper

import com.google.android.exoplayer2.database.DatabaseProvider
import com.google.android.exoplayer2.util.Log

/**
 * The helper keeps the application context, not the context passed in.
 */
internal class ContextDataSourceFactory(context: Context) : SQLiteOpenHelper(context.applicationContext,
    "bitmovin_internal.db", null, 1), DatabaseProvider {
    override fun onCreate(db: SQLiteDatabase) {
    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
    }

    override fun onDowngrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        dropAllTables(db)
    }

    private fun dropAllTables(database: SQLiteDatabase) {
        database.query("sqlite_master", arrayOf("type", "name"), null, null, null, null, null)
            .use { cursor ->
                while (cursor.moveToNext()) {
                    val type = cursor.getString(0)
                    val name = cursor.getString(1)

                    // SQLite's internal sqlite_sequence table cannot be dropped, so it is skipped.
                    if ("sqlite_sequence" != name) {
                        // The type column gives the statement, for example "DROP index IF EXISTS
                        // x" for an index named x.
                        val query = String.format("DROP %s IF EXISTS %s", type, name)
                        try {
                            database.execSQL(query)
                        } catch (e: SQLException) {
                            Log.e("BitmovinDatabaseProvider", "Error executing $query", e)
                        }
                    }
                }
            }
    }
}
