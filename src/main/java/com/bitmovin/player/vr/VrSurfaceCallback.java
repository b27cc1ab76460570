/*
 * Declares a single-method hook for the surface the VR video is drawn on.
 */
package com.bitmovin.player.vr;

import android.view.Surface;

/**
 * Told of the surface the video is to be drawn on (null when it is gone).
 */
public interface VrSurfaceCallback {
    void onSurfaceAvailable(Surface surface);
}
