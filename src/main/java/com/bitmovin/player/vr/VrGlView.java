/*
 * Drives a VrGlRenderer on an OpenGL ES 2.0 context that is kept across pauses. The renderer
 * reports its SurfaceTexture back through SurfaceTextureCallback. The view then wraps the texture
 * in a new Surface and passes it to the SurfaceListener, which VrContainer forwards to its own
 * callback.
 */
package com.bitmovin.player.vr;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.opengl.GLSurfaceView;
import android.view.Surface;

import com.bitmovin.player.api.PlayerAPI;

public class VrGlView extends GLSurfaceView implements SurfaceTextureCallback {
    private Surface surface;
    private SurfaceTexture surfaceTexture;

    private VrGlRenderer renderer;
    private SurfaceListener surfaceListener;

    public VrGlView(Context context, PlayerAPI playerAPI) {
        super(context);

        setupRenderer(playerAPI);
    }

    private void setupRenderer(PlayerAPI playerAPI) {
        // The client version has to be set before setRenderer, and the context is preserved on
        // pause so GL resources survive onPause and onResume.
        setEGLContextClientVersion(2);
        setPreserveEGLContextOnPause(true);

        this.renderer = new VrGlRenderer(playerAPI);
        // The callback is registered before setRenderer starts the GL thread, so a texture
        // reported early still reaches this view.
        this.renderer.setSurfaceTextureCallback(this);

        setRenderer(this.renderer);
    }

    public VrRenderer getVrController() {
        return renderer;
    }

    public void setPlayerApi(PlayerAPI playerApi) {
        renderer.setPlayerApi(playerApi);
    }

    public void setSurfaceListener(SurfaceListener surfaceListener) {
        this.surfaceListener = surfaceListener;
    }

    @Override
    public void onSurfaceTextureAvailable(final SurfaceTexture surfaceTexture) {
        this.surfaceTexture = surfaceTexture;
        // A new Surface is created on every call. A texture that arrives before setSurfaceListener
        // is not forwarded later.
        this.surface = new Surface(this.surfaceTexture);

        if (surfaceListener != null) {
            surfaceListener.onSurfaceAvailable(this.surface);
        }
    }

    /** Triggered once the surface is available. */
    interface SurfaceListener {
        void onSurfaceAvailable(Surface surface);
    }

}
