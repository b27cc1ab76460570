/*
 * A layout that holds at most one rendering child: a plain SurfaceView for ordinary video or a
 * VrGlView for VR content. The choice comes from the source's VR content type or from an explicit
 * toggle. Whichever child is active passes its Surface through dispatchSurface to the single
 * registered VrSurfaceCallback, so the listener gets a new Surface after each swap. It gets null
 * when the plain surface is destroyed. The onResume and onPause calls reach only the GL child.
 */
package com.bitmovin.player.vr;

import android.content.Context;
import android.graphics.Color;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.RelativeLayout;

import com.bitmovin.player.api.PlayerAPI;
import com.bitmovin.player.config.vr.VRContentType;

public class VrContainer extends RelativeLayout{
    private Context context;

    private PlayerAPI playerApi;

    private SurfaceView surfaceView;
    private VrGlView vrView;

    /**
     * There is a single listener, and setting it replaces the previous one rather than adding to
     * it.
     */
    private VrSurfaceCallback surfaceListener;

    public VrContainer(Context context, PlayerAPI playerApi) {
        super(context);
        init(context, playerApi);
    }

    public void onAttach() {

    }

    public void onDetach() {

    }

    private void setupSurfaceView() {
        // The old child is removed first, so the layout never holds both kinds of view.
        this.removeAllViews();

        if (vrView != null) {
            // The GL view is paused before it is dropped, which stops its rendering thread.
            vrView.onPause();
            this.vrView = null;
        }

        surfaceView = new SurfaceView(context);
        surfaceView.setBackgroundColor(Color.TRANSPARENT);

        // A created surface is forwarded and a destroyed surface is reported as null so the
        // listener stops drawing to it. Size changes are ignored.
        surfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder surfaceHolder) {
                dispatchSurface(surfaceHolder.getSurface());
            }

            @Override
            public void surfaceChanged(SurfaceHolder surfaceHolder, int i, int i1, int i2) {

            }

            @Override
            public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
                dispatchSurface(null);
            }
        });

        this.addView(surfaceView);
    }

    private void setupGlView() {
        this.removeAllViews();

        if (surfaceView != null) {
            surfaceView = null;
        }

        vrView = new VrGlView(context, playerApi);
        vrView.setBackgroundColor(Color.TRANSPARENT);
        vrView.setSurfaceListener(new VrGlView.SurfaceListener() {
            @Override
            public void onSurfaceAvailable(Surface surface) {
                dispatchSurface(surface);
            }
        });

        this.addView(vrView);
    }

    public void release() {
        // The listener is cleared before the views are torn down, so surface callbacks caused by
        // the teardown no longer reach it.
        setBitmovinSurfaceListener(null);
        this.removeAllViews();

        if (vrView != null) {
            vrView.onPause();
            vrView = null;
        }

        if (surfaceView != null) {
            surfaceView = null;
        }
    }

    public void onResume() {
        if (this.vrView != null) {
            this.vrView.onResume();
        }
    }

    public void onPause() {
        if (this.vrView != null) {
            this.vrView.onPause();
        }
    }

    public VrRenderer getVrController() {
        if (this.isVrActive()) {
            // Returns null in plain-surface mode.
            return this.vrView.getVrController();
        }

        return null;
    }

    public void updateVrMode() {
        // The GL view is chosen only when the player API, the source item and its VR content type
        // are all non-null and the type is not NONE. Any other case falls back to the plain view,
        // and the child is rebuilt on every call even if the mode is unchanged.
        if (this.playerApi != null && this.playerApi.getConfig().getSourceItem() != null &&
                this.playerApi.getConfig().getSourceItem().getVrConfiguration().getVrContentType() != null &&
                this.playerApi.getConfig().getSourceItem().getVrConfiguration().getVrContentType() != VRContentType.NONE) {
            this.setupGlView();
        } else {
            this.setupSurfaceView();
        }
    }

    public void setBitmovinSurfaceListener(VrSurfaceCallback surfaceListener) {
        this.surfaceListener = surfaceListener;
    }

    public void setPlayerApi(PlayerAPI playerApi) {
        this.playerApi = playerApi;
        updateVrMode();
    }

    public void setVrRendering(boolean enabled) {
        // Returns early when already in the requested mode. Unlike updateVrMode, it does not look
        // at the source's VR configuration.
        if (this.isVrActive() == enabled) {
            return;
        }

        if (enabled) {
            this.setupGlView();
        } else {
            this.setupSurfaceView();
        }
    }

    public boolean isVrActive() {
        return this.vrView != null;
    }

    private void init(Context context, PlayerAPI playerApi) {
        this.context = context;

        this.setBackgroundColor(Color.TRANSPARENT);
        // The context must be stored first, because setPlayerApi calls updateVrMode, which builds
        // a child view from it.
        this.setPlayerApi(playerApi);
    }

    private void dispatchSurface(Surface surface) {
        if (this.surfaceListener != null) {
            this.surfaceListener.onSurfaceAvailable(surface);
        }
    }
}
