/*
 * Shows or hides the view that covers the video.
 */
package com.bitmovin.player.ui

import android.view.View

/**
 * Covers the video with the shutter view.
 */
internal fun showShutter(shutterView: View) {
    shutterView.visibility = View.VISIBLE
}

/**
 * Uncovers the video.
 */
internal fun hideShutter(shutterView: View) {
    // INVISIBLE rather than GONE keeps the shutter's place in the layout, so hiding it does not
    // reflow the player view.
    shutterView.visibility = View.INVISIBLE
}
