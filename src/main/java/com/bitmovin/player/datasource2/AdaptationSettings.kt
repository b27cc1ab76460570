package com.bitmovin.player.datasource2

import android.content.Context
import android.os.Handler
import com.google.android.exoplayer2.upstream.BandwidthMeter
import com.google.android.exoplayer2.upstream.DataSource
import com.google.android.exoplayer2.upstream.DataSpec
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter
import com.google.android.exoplayer2.upstream.TransferListener
import java.util.concurrent.ConcurrentHashMap

/**
 * The player's bandwidth estimate, which the adaptation uses: it starts at [startupBitrate] and
 * weighs at most [bandwidthEstimateWeightLimit] samples. Changing either starts a new estimate,
 * which keeps the event listeners; a transfer ends on the estimate that it started on.
 */
class AdaptationSettings(private val context: Context) : BandwidthMeter, TransferListener {
    var startupBitrate: Long = 1000000L
        set(value) {
            field = value
            meter = createMeter()
        }
    var bandwidthEstimateWeightLimit: Int = 2000
        set(value) {
            field = value
            meter = createMeter()
        }
    private val eventListeners = ArrayList<Pair<Handler, BandwidthMeter.EventListener>>()
    private val transferMeters = ConcurrentHashMap<DataSource, DefaultBandwidthMeter>()
    @Volatile
    private var meter: DefaultBandwidthMeter = createMeter()

    private fun createMeter() = DefaultBandwidthMeter.Builder(context)
        .setInitialBitrateEstimate(startupBitrate)
        .setSlidingWindowMaxWeight(bandwidthEstimateWeightLimit)
        .build()
        .also { newMeter -> eventListeners.forEach { (handler, listener) -> newMeter.addEventListener(handler, listener) } }

    override fun getBitrateEstimate() = meter.bitrateEstimate

    override fun getTransferListener(): TransferListener = this

    override fun addEventListener(eventHandler: Handler, eventListener: BandwidthMeter.EventListener) {
        eventListeners.add(Pair(eventHandler, eventListener))
        meter.addEventListener(eventHandler, eventListener)
    }

    override fun removeEventListener(eventListener: BandwidthMeter.EventListener) {
        eventListeners.removeAll { it.second == eventListener }
        meter.removeEventListener(eventListener)
    }

    override fun onTransferInitializing(source: DataSource, dataSpec: DataSpec, isNetwork: Boolean) =
        meter.onTransferInitializing(source, dataSpec, isNetwork)

    override fun onTransferStart(source: DataSource, dataSpec: DataSpec, isNetwork: Boolean) =
        meter.also { transferMeters[source] = it }.onTransferStart(source, dataSpec, isNetwork)

    override fun onBytesTransferred(source: DataSource, dataSpec: DataSpec, isNetwork: Boolean, bytesTransferred: Int) =
        (transferMeters[source] ?: meter).onBytesTransferred(source, dataSpec, isNetwork, bytesTransferred)

    override fun onTransferEnd(source: DataSource, dataSpec: DataSpec, isNetwork: Boolean) =
        (transferMeters.remove(source) ?: meter).onTransferEnd(source, dataSpec, isNetwork)
}
