/*
 * Builds a DefaultDataSource over the given network source and forwards every DataSource call to
 * it by delegation.
 */
package com.bitmovin.player.datasource2

import android.content.Context
import com.google.android.exoplayer2.upstream.DataSource
import com.google.android.exoplayer2.upstream.DefaultDataSource
import com.google.android.exoplayer2.upstream.TransferListener

/**
 * Reads local URIs (files, assets, content) itself and hands network URIs to the given data
 * source.
 */
internal class ContextDataSource private constructor(
    private val dataSource: DefaultDataSource,
) : DataSource by dataSource {
    /**
     * Goes through the private constructor so that the delegate and the field are one object; a
     * null listener adds nothing.
     */
    constructor(context: Context, transferListener: TransferListener?, baseDataSource: DataSource) :
        this(DefaultDataSource(context, baseDataSource)) {
        transferListener?.let { dataSource.addTransferListener(it) }
    }
}
