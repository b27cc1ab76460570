/*
 * Wraps an HTTP data source, forwards every call to it, and times each load from open to close.
 * open resets the counters, read adds up the bytes delivered, and close builds a DownloadMetric
 * (cached always false) and hands it to the listener after the inner close.
 */
package com.bitmovin.player.datasource2

import android.net.Uri
import android.os.SystemClock
import com.bitmovin.player.config.network.HttpRequestType
import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.upstream.DataSpec
import com.google.android.exoplayer2.upstream.HttpDataSource

/**
 * An HTTP data source that measures each download it makes (time, size, status) and reports it
 * to its listener when the download is closed.
 */
class DownloadDataSource(
    private val requestType: HttpRequestType,
    val dataSource: HttpDataSource,
    private val listener: DownloadListener?,
) : HttpDataSource by dataSource, RedirectAwareDataSource {

    /**
     * Told of each finished download.
     */
    interface DownloadListener {
        fun onDownloadFinished(source: DownloadDataSource, metrics: DownloadMetric)
    }

    private var url: String? = null
    private var startMs = 0L
    private var bytesLoaded = 0L

    /**
     * url is set before the inner open, so a load whose open throws is still reported by the close
     * that follows.
     */
    override fun open(dataSpec: DataSpec): Long {
        url = dataSpec.uri.toString()
        startMs = SystemClock.elapsedRealtime()
        bytesLoaded = 0
        return dataSource.open(dataSpec)
    }

    override fun read(buffer: ByteArray, offset: Int, readLength: Int): Int {
        val read = dataSource.read(buffer, offset, readLength)
        if (read != C.RESULT_END_OF_INPUT) {
            // END_OF_INPUT is negative and is skipped: reads of 4096 and 1000 bytes and then the
            // end give 5096.
            bytesLoaded += read
        }
        return read
    }

    override fun close() {
        // Read before closing, since the inner source may no longer know the code afterwards.
        val responseCode = dataSource.responseCode
        try {
            dataSource.close()
        } finally {
            // Clearing url makes a second close report nothing; 1534 ms elapsed gives 1.534
            // seconds.
            url?.let {
                url = null
                val seconds = (SystemClock.elapsedRealtime() - startMs) / 1000.0
                listener?.onDownloadFinished(this, DownloadMetric(requestType, it, seconds, responseCode, bytesLoaded, false))
            }
        }
    }

    /**
     * Returns the inner source's current uri only when it differs from the one asked about.
     */
    override fun resolveRedirect(uri: Uri): Uri? =
        dataSource.uri?.takeIf { it != uri }
}
