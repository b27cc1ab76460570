/*
 * Declares the hook VrGlRenderer calls once its video texture exists.
 */
package com.bitmovin.player.vr;

import android.graphics.SurfaceTexture;

/**
 * Told of the texture the VR renderer draws the video from.
 */
public interface SurfaceTextureCallback {
    void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture);
}
