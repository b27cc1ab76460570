/*
 * Stands in for ExoPlayer's bandwidth meter by forwarding every call to an inner
 * DefaultBandwidthMeter built from the two settings below. Data sources report their transfers to
 * this object, which passes them to whichever meter is current, and the adaptation reads the
 * estimate through it.
 */
package com.bitmovin.player.datasource2

import android.content.Context
import android.os.Handler
import com.google.android.exoplayer2.upstream.BandwidthMeter
import com.google.android.exoplayer2.upstream.DataSource
import com.google.android.exoplayer2.upstream.DataSpec
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter
import com.google.android.exoplayer2.upstream.TransferListener

/**
 * The player's bandwidth estimate, which the adaptation uses: it starts at [startupBitrate] and
 * weighs at most [bandwidthEstimateWeightLimit] samples. Changing either starts a new estimate.
 */
class AdaptationSettings(private val context: Context) : BandwidthMeter, TransferListener {
    /**
     * Initial estimate in bits per second, returned until the meter has measured enough; the
     * default is 1,000,000.
     */
    var startupBitrate: Long = 1000000L
        set(value) {
            // The field is stored before the rebuild because createMeter reads it.
            field = value
            meter = createMeter()
        }
    var bandwidthEstimateWeightLimit: Int = 2000
        set(value) {
            field = value
            meter = createMeter()
        }
    /**
     * Must stay after both settings: Kotlin initializes properties in order, so createMeter here
     * sees their defaults and not zeros.
     */
    private var meter: DefaultBandwidthMeter = createMeter()

    private fun createMeter() = DefaultBandwidthMeter.Builder(context)
        .setInitialBitrateEstimate(startupBitrate)
        .setSlidingWindowMaxWeight(bandwidthEstimateWeightLimit)
        .build()

    override fun getBitrateEstimate() = meter.bitrateEstimate

    /**
     * Returns this wrapper and not the meter's own listener, so transfers keep reaching the meter
     * that is current after a setting changes.
     */
    override fun getTransferListener(): TransferListener = this

    override fun addEventListener(eventHandler: Handler, eventListener: BandwidthMeter.EventListener) =
        meter.addEventListener(eventHandler, eventListener)

    override fun removeEventListener(eventListener: BandwidthMeter.EventListener) =
        meter.removeEventListener(eventListener)

    override fun onTransferInitializing(source: DataSource, dataSpec: DataSpec, isNetwork: Boolean) =
        meter.onTransferInitializing(source, dataSpec, isNetwork)

    override fun onTransferStart(source: DataSource, dataSpec: DataSpec, isNetwork: Boolean) =
        meter.onTransferStart(source, dataSpec, isNetwork)

    override fun onBytesTransferred(source: DataSource, dataSpec: DataSpec, isNetwork: Boolean, bytesTransferred: Int) =
        meter.onBytesTransferred(source, dataSpec, isNetwork, bytesTransferred)

    override fun onTransferEnd(source: DataSource, dataSpec: DataSpec, isNetwork: Boolean) =
        meter.onTransferEnd(source, dataSpec, isNetwork)
}
