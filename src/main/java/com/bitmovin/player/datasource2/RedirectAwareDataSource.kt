/*
 * Implemented by DownloadDataSource, which compares the asked URI with the one its load ended at.
 */
package com.bitmovin.player.datasource2

import android.net.Uri

/**
 * A data source that can tell where a URL it loaded was redirected to (null: not redirected).
 */
interface RedirectAwareDataSource {
    fun resolveRedirect(uri: Uri): Uri?
}
