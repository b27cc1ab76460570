package com.bitmovin.player.ui

import android.view.View
import com.bitmovin.player.BitmovinPlayer
import com.bitmovin.player.api.event.data.RenderFirstFrameEvent
import com.bitmovin.player.api.event.data.SourceLoadedEvent
import com.bitmovin.player.api.event.data.TimeChangedEvent
import com.bitmovin.player.api.event.listener.OnRenderFirstFrameListener
import com.bitmovin.player.api.event.listener.OnSourceLoadedListener
import com.bitmovin.player.api.event.listener.OnTimeChangedListener

/**
 * This class controls the visibility of a shutter view: it is shown when a source is loaded and hidden once
 * the player renders video.
 */
class ShutterViewController(player: BitmovinPlayer?, private val shutterView: View?) {

    /**
     * The `OnSourceLoadedListener` listens to show the shutter whenever the player emits the SourceLoaded event.
     */
    private val sourceLoadedListener = object: OnSourceLoadedListener {
        override fun onSourceLoaded(event: SourceLoadedEvent) {
            run { shutterView?.let { showShutter(it) } }
        }
    }

    /**
     * The `OnRenderFirstFrameListener` listens to RenderFirstFrame events and hides the shutter unless the
     * style configuration asks to hide the first frame.
     */
    private val renderFirstFrameListener = object: OnRenderFirstFrameListener {
        override fun onRenderFirstFrame(event: RenderFirstFrameEvent) {
            // The check passes only when isHideFirstFrame is exactly false; a null player, config,
            // style configuration or flag keeps the shutter shown until a TimeChanged event hides
            // it.
            if (this@ShutterViewController.player?.config?.styleConfiguration?.isHideFirstFrame != false) {
                return
            }
            shutterView?.let { hideShutter(it) }
        }
    }

    /**
     * The `OnTimeChangedListener` listens for TimeChanged events and hides the shutter.
     */
    private val timeChangedListener = object: OnTimeChangedListener {
        override fun onTimeChanged(event: TimeChangedEvent) {
            // This fires on every time update; hiding an already hidden shutter changes nothing.
            shutterView?.let { hideShutter(it) }
        }
    }

    /**
     * Setting a new player detaches the listeners from the previous one and attaches them to the new one.
     */
    var player: BitmovinPlayer? = null
        set(value) {
            // Listeners come off the old player before going on the new one, so assigning the same
            // player again leaves each listener registered once.
            field?.let { removeEventListeners(it) }
            value?.let { addEventListeners(it) }
            field = value
        }

    init {
        // The shutter starts shown, before any player is attached, so nothing shows through until
        // video is rendered.
        shutterView?.let { showShutter(it) }
        // Assigning through the property runs the setter, so the constructor's player gets the
        // listeners; initializing the property directly would skip that.
        this.player = player
    }

    private fun addEventListeners(player: BitmovinPlayer) {
        player.addEventListener(sourceLoadedListener)
        player.addEventListener(renderFirstFrameListener)
        player.addEventListener(timeChangedListener)
    }

    private fun removeEventListeners(player: BitmovinPlayer) {
        player.removeEventListener(sourceLoadedListener)
        player.removeEventListener(renderFirstFrameListener)
        player.removeEventListener(timeChangedListener)
    }
}
