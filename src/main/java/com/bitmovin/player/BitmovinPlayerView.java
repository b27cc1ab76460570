package com.bitmovin.player;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bitmovin.player.api.UserInterfaceAPI;
import com.bitmovin.player.api.event.EventHandler;
import com.bitmovin.player.api.event.data.AdStartedEvent;
import com.bitmovin.player.api.event.data.ConfigurationUpdatedEvent;
import com.bitmovin.player.api.event.data.FullscreenEnterEvent;
import com.bitmovin.player.api.event.data.FullscreenExitEvent;
import com.bitmovin.player.api.event.data.PictureInPictureAvailabilityChangedEvent;
import com.bitmovin.player.api.event.data.PictureInPictureEnterEvent;
import com.bitmovin.player.api.event.data.PictureInPictureExitEvent;
import com.bitmovin.player.api.event.data.SourceLoadedEvent;
import com.bitmovin.player.api.event.data.TimeChangedEvent;
import com.bitmovin.player.api.event.data.VideoSizeChangedEvent;
import com.bitmovin.player.api.event.listener.EventListener;
import com.bitmovin.player.api.event.listener.OnAdStartedListener;
import com.bitmovin.player.api.event.listener.OnConfigurationUpdatedListener;
import com.bitmovin.player.api.event.listener.OnFullscreenEnterListener;
import com.bitmovin.player.api.event.listener.OnFullscreenExitListener;
import com.bitmovin.player.api.event.listener.OnPictureInPictureAvailabilityChangedListener;
import com.bitmovin.player.api.event.listener.OnPictureInPictureEnterListener;
import com.bitmovin.player.api.event.listener.OnPictureInPictureExitListener;
import com.bitmovin.player.api.event.listener.OnSourceLoadedListener;
import com.bitmovin.player.api.event.listener.OnTimeChangedListener;
import com.bitmovin.player.api.event.listener.OnVideoSizeChangedListener;
import com.bitmovin.player.config.Configuration;
import com.bitmovin.player.config.PlayerConfiguration;
import com.bitmovin.player.config.StyleConfiguration;
import com.bitmovin.player.config.media.SourceConfiguration;
import com.bitmovin.player.config.media.SourceItem;
import com.bitmovin.player.config.vr.VRConfiguration;
import com.bitmovin.player.ui.CustomMessageHandler;
import com.bitmovin.player.ui.FullscreenHandler;
import com.bitmovin.player.ui.PictureInPictureHandler;
import com.bitmovin.player.ui.ShutterViewController;
import com.bitmovin.player.ui.event.data.FullscreenDisabledEvent;
import com.bitmovin.player.ui.event.data.FullscreenEnabledEvent;
import com.bitmovin.player.ui.event.listener.OnFullscreenDisabledListener;
import com.bitmovin.player.ui.event.listener.OnFullscreenEnabledListener;
import com.bitmovin.player.ui.internal.PlayerUI;
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;

import java.lang.ref.WeakReference;

public class BitmovinPlayerView extends FrameLayout implements UserInterfaceAPI<BitmovinPlayer>, EventHandler {
    private BitmovinPlayer player;
    private AspectRatioFrameLayout contentFrame;
    private com.bitmovin.player.vr.VrContainer vrContainer;
    private com.bitmovin.player.vr.orientation.TouchOrientationProvider touchOrientationProvider;
    private ImageView posterImage;
    private AsyncTask posterTask;
    private ViewGroup adContainer;
    private PlayerUI playerUi;
    private ShutterViewController shutterViewController;
    private com.bitmovin.player.events.EventEmitter eventEmitter;
    private FullscreenHandler fullscreenHandler;
    private PictureInPictureHandler pipHandler;
    private boolean posterPersistent;

    private void initView() {
        setBackgroundColor(Color.BLACK);
        LayoutInflater.from(getContext()).inflate(R.layout.view_bitmovin_player, this);
        shutterViewController = new ShutterViewController(player, findViewById(R.id.bmp_shutter));
        posterImage = findViewById(R.id.poster_image);
        if (posterImage != null) {
            posterImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
            posterImage.setVisibility(VISIBLE);
        }
        contentFrame = findViewById(R.id.bmp_content_frame);
        if (contentFrame != null) {
            // FIT keeps the whole frame visible. The aspect ratio comes later from video size
            // events.
            contentFrame.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FIT);
        }
        adContainer = findViewById(R.id.ad_container);
        // Transparent, so the video underneath stays visible wherever no ad view draws.
        adContainer.setBackgroundColor(Color.TRANSPARENT);
        eventEmitter = new com.bitmovin.player.events.EventDispatcher(new Handler(Looper.getMainLooper()));
    }

    private void applyPlayerConfig() {
        PlayerConfiguration config = this.getPlayer().getConfig();

        if (config.getSourceItem() != null) {
            updateVrSurfaceListener();
        }

        applyStyleConfiguration(config.getStyleConfiguration());
    }

    private void setupVrContainer() {
        if (vrContainer == null) {
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            vrContainer = new com.bitmovin.player.vr.VrContainer(getContext(), player);
            vrContainer.setLayoutParams(layoutParams);
            // Index 0 puts the VR view behind any other children of the content frame.
            contentFrame.addView(vrContainer, 0);
        }
        if (player == null) {
            vrContainer.setBitmovinSurfaceListener(null);
        } else {
            vrContainer.setBitmovinSurfaceListener(surfaceCallback);
        }
    }

    private void setupPlayerUi() {
        // The first enable builds the UI around this view. Later enables rebind the existing UI to
        // the current player.
        if (playerUi == null) {
            playerUi = new PlayerUI(this);
        } else {
            playerUi.setPlayer(player);
        }
    }

    private void removePlayerListeners() {
        player.removeEventListener(videoSizeChangedListener);
        player.removeEventListener(sourceLoadedListener);
        player.removeEventListener(timeChangedListener);
        player.removeEventListener(adStartedListener);
        player.removeEventListener(configurationUpdatedListener);
    }

    private void hidePosterImage() {
        // Cancel any pending load; a cancelled task ignores its result, so it cannot bring the
        // poster back after hiding.
        if (posterTask != null) {
            posterTask.cancel(true);
            posterTask = null;
        }
        // INVISIBLE keeps the image's layout space, unlike GONE.
        posterImage.setVisibility(INVISIBLE);
    }

    /**
     * Fires when the VR container provides a surface. Video is routed to it, and a touch
     * orientation provider exists only while a VR controller does.
     */
    private com.bitmovin.player.vr.VrSurfaceCallback surfaceCallback = new com.bitmovin.player.vr.VrSurfaceCallback() {
        @Override
        public void onSurfaceAvailable(Surface surface) {
            player.setSurface(surface);
            player.setVrRenderer(vrContainer.getVrController());
            if (vrContainer.getVrController() != null) {
                touchOrientationProvider = new com.bitmovin.player.vr.orientation.TouchOrientationProvider();
                touchOrientationProvider.enable();
            } else {
                // Clearing the provider makes onTouchEvent and onInterceptTouchEvent fall back to
                // default handling.
                touchOrientationProvider = null;
            }
            player.setTouchOrientationProvider(touchOrientationProvider);
        }
    };

    private OnVideoSizeChangedListener videoSizeChangedListener = new OnVideoSizeChangedListener() {
        @Override
        public void onVideoSizeChanged(VideoSizeChangedEvent event) {
            if (contentFrame != null) {
                // Follows each video size change so the frame keeps the video's aspect ratio.
                contentFrame.setAspectRatio(event.getAspectRatio());
            }
        }
    };

    private OnSourceLoadedListener sourceLoadedListener = new OnSourceLoadedListener() {
        @Override
        public void onSourceLoaded(SourceLoadedEvent event) {
            SourceItem sourceItem = player.getConfig().getSourceItem();
            if (sourceItem != null && sourceItem.getPosterSource() != null) {
                BitmovinPlayerView.this.setPosterImage(sourceItem.getPosterSource().getUrl(), sourceItem.isPosterPersistent());
            } else {
                if (posterImage != null) {
                    posterImage.setVisibility(INVISIBLE);
                }
            }
        }
    };

    private OnTimeChangedListener timeChangedListener = new OnTimeChangedListener() {
        @Override
        public void onTimeChanged(TimeChangedEvent event) {
            // Handled through the view's own handler rather than on the thread the event arrived
            // on.
            com.bitmovin.player.util.helpers.PlayerUtils.runOnMainThread(getHandler(), () -> hidePosterOnPlayback(event));
        }

        private void hidePosterOnPlayback(TimeChangedEvent event) {
            if (posterImage == null) {
                return;
            }
            // The poster stays up while an ad plays and until playback time is past zero. A
            // persistent poster is never hidden here.
            if (!posterPersistent && player != null && !player.isAd() && event.getTime() > 0) {
                hidePosterImage();
            }
        }
    };

    private OnAdStartedListener adStartedListener = new OnAdStartedListener() {
        @Override
        public void onAdStarted(AdStartedEvent event) {
            if (posterImage == null) {
                return;
            }
            if (!posterPersistent) {
                hidePosterImage();
            }
        }
    };

    private OnConfigurationUpdatedListener configurationUpdatedListener = new OnConfigurationUpdatedListener() {
        @Override
        public void onConfigurationUpdated(ConfigurationUpdatedEvent event) {
            SourceItem sourceItem = null;
            VRConfiguration vrConfig = null;

            StyleConfiguration styleConfiguration = null;

            Configuration configuration = event.getConfiguration();
            if (configuration instanceof PlayerConfiguration) {
                PlayerConfiguration playerConfiguration = (PlayerConfiguration) configuration;
                sourceItem = playerConfiguration.getSourceItem();
                styleConfiguration = playerConfiguration.getStyleConfiguration();
            }
            else if (configuration instanceof StyleConfiguration)
            {
                styleConfiguration = (StyleConfiguration) configuration;
            }
            else if (configuration instanceof SourceConfiguration)
            {
                sourceItem = ((SourceConfiguration) configuration).getFirstSourceItem();
            } else if (configuration instanceof VRConfiguration) {
                vrConfig = (VRConfiguration) configuration;
            }

            // A source item's VR configuration replaces any VR config found above, even when it is
            // null.
            if (sourceItem != null) {
                vrConfig = sourceItem.getVrConfiguration();
            }
            if (styleConfiguration != null) {
                applyStyleConfiguration(styleConfiguration);
            }
            // The VR surface listener is only refreshed when the source or VR setup changed. A
            // style-only update just toggles the UI.
            if (vrConfig != null || sourceItem != null) {
                updateVrSurfaceListener();
            }
        }
    };

    private void updateVrSurfaceListener() {
        // The first call only creates the container. It is built with the current player and gets
        // its surface listener in setupVrContainer, so setPlayerApi is skipped.
        if (vrContainer == null) {
            setupVrContainer();
            return;
        }
        if (player == null) {
            vrContainer.setBitmovinSurfaceListener(null);
        } else {
            vrContainer.setBitmovinSurfaceListener(surfaceCallback);
        }
        vrContainer.setPlayerApi(player);
    }

    @Override
    public BitmovinPlayer getPlayer() {
        return player;
    }

    @Override
    public void setPlayer(BitmovinPlayer player) {
        // Detach the previous player first. Its listeners, ad view group and surface are released
        // so it stops reporting to and drawing into this view.
        if (this.player != null) {
            removePlayerListeners();
            this.player.setAdViewGroup(null);
            this.player.setSurface((Surface) null);
        }

        // The shutter is pointed at the new player, which may be null, before the field changes.
        shutterViewController.setPlayer(player);

        this.player = player;
        // A null player turns the UI off and clears the VR surface listener instead of registering
        // listeners.
        if (player == null) {
            setUiEnabled(false);
            updateVrSurfaceListener();
        } else {
            addPlayerListeners();
            this.player.setAdViewGroup(adContainer);
            // Config is applied after the listeners are added, so the UI and VR state match the
            // new player's current configuration.
            applyPlayerConfig();
        }
    }

    private void addPlayerListeners() {
        player.addEventListener(videoSizeChangedListener);
        player.addEventListener(sourceLoadedListener);
        player.addEventListener(timeChangedListener);
        player.addEventListener(adStartedListener);
        player.addEventListener(configurationUpdatedListener);
    }

    private void applyStyleConfiguration(StyleConfiguration styleConfiguration) {
        // A missing style configuration disables the UI.
        setUiEnabled(styleConfiguration != null && styleConfiguration.isUiEnabled());
    }

    private void setUiEnabled(final boolean uiEnabled) {
        com.bitmovin.player.util.helpers.PlayerUtils.runOnMainThread(getHandler(), new Runnable() {
            @Override
            public void run() {
                if (uiEnabled) {
                    setupPlayerUi();
                } else {
                    if (playerUi != null) {
                        playerUi.destroy();
                        playerUi = null;
                    }
                }
            }
        });
    }

    public BitmovinPlayerView(Context context) {
        // Builds its own player from a default configuration.
        this(context, new PlayerConfiguration());
    }

    public BitmovinPlayerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BitmovinPlayerView(Context context, PlayerConfiguration playerConfiguration) {
        this(context, new BitmovinPlayer(context, playerConfiguration));
    }

    public BitmovinPlayerView(Context context, BitmovinPlayer player) {
        super(context);
        // In the layout editor nothing is inflated and no player is attached, so the fields stay
        // null.
        if (isInEditMode()) {
            return;
        }
        initView();
        setPlayer(player);
    }

    public BitmovinPlayerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (isInEditMode()) {
            return;
        }
        initView();
        // A player is created only when this check on the XML attributes passes. Otherwise the
        // view starts without one until setPlayer is called.
        if (com.bitmovin.player.util.ViewAttributes.shouldInitializePlayer(getContext(), attrs, defStyleAttr)) {
            PlayerConfiguration playerConfiguration = new PlayerConfiguration();
            com.bitmovin.player.util.ViewAttributes.applyTo(getContext(), attrs, defStyleAttr, playerConfiguration);

            setPlayer(new BitmovinPlayer(context, playerConfiguration));
        }
    }

    public void onStart() {
        if (player != null) {
            player.onStart();
        }
        if (vrContainer != null) {
            vrContainer.onAttach();
        }
    }

    public void onResume() {
        if (fullscreenHandler != null) {
            fullscreenHandler.onResume();
        }
        if (player != null) {
            player.onResume();
        }
        if (vrContainer != null) {
            vrContainer.onResume();
        }
    }

    public void onPause() {
        if (fullscreenHandler != null) {
            fullscreenHandler.onPause();
        }
        if (player != null) {
            player.onPause();
        }
        if (vrContainer != null) {
            vrContainer.onPause();
        }
    }

    public void onStop() {
        if (player != null) {
            player.onStop();
        }
        if (vrContainer != null) {
            vrContainer.onDetach();
        }
    }

    /**
     * The view destroys the player it holds and releases the UI, ad views, poster load and VR
     * container. Each field is nulled so a repeated call does nothing.
     */
    public void onDestroy() {
        if (fullscreenHandler != null) {
            fullscreenHandler.onDestroy();
            fullscreenHandler = null;
        }
        if (playerUi != null) {
            playerUi.destroy();
            playerUi = null;
        }
        if (adContainer != null) {
            adContainer.removeAllViews();
            adContainer = null;
        }
        if (player != null) {
            player.destroy();
            player = null;
        }
        if (posterTask != null) {
            posterTask.cancel(true);
            posterTask = null;
        }
        if (vrContainer != null) {
            vrContainer.release();
            vrContainer = null;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The touch orientation provider sees every event first. It only exists while a VR
        // controller is present, so touches otherwise go to the normal FrameLayout handling.
        if (touchOrientationProvider != null && touchOrientationProvider.onTouchEvent(event)) {
            return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Without a player UI or a touch orientation provider there is nothing to compete with the
        // children, so touches are never intercepted.
        if (playerUi == null || touchOrientationProvider == null) {
            return false;
        }
        // On a down press in the top or bottom band occupied by the player UI, never intercept, so
        // the UI controls receive the whole gesture.
        if ((ev.getAction() == MotionEvent.ACTION_DOWN) && (ev.getY() < playerUi.getUiHeadEndPosition() || ev.getY() > playerUi.getUiBottomStartPosition())) {
            return false;
        }
        if (touchOrientationProvider.onTouchEvent(ev)) {
            // Once the touch orientation provider accepts the event, the gesture is taken from the
            // children, except for the final up event, which still passes through.
            return ev.getAction() != MotionEvent.ACTION_UP;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public void setPosterImage(String posterUrl, boolean persist) {
        // The persistence flag is stored even when no load starts because the URL or the image
        // view is null.
        posterPersistent = persist;
        if (posterImage == null || posterUrl == null) {
            return;
        }
        // Replace an in-flight load so an older poster cannot finish last and overwrite the new
        // one.
        if (posterTask != null) {
            posterTask.cancel(true);
        }
        posterTask = new PosterImageTask(getResources().getAssets(), posterImage).execute(posterUrl);
    }

    @Override
    public void addEventListener(EventListener listener) {
        eventEmitter.addEventListener(listener);
    }

    @Override
    public void removeEventListener(EventListener listener) {
        eventEmitter.removeEventListener(listener);
    }

    @Override
    public void setUiVisible(boolean visible) {
        if (playerUi == null) {
            return;
        }
        playerUi.setUiVisible(visible);
    }

    @Override
    public boolean isUiVisible() {
        if (playerUi == null) {
            return false;
        }
        return playerUi.isUiVisible();
    }

    @Override
    public void enterFullscreen() {
        if (fullscreenHandler == null) {
            return;
        }
        fullscreenHandler.onFullscreenRequested();
        // The enter event is emitted right after the request, whatever the handler did with it.
        eventEmitter.emit(OnFullscreenEnterListener.class, new FullscreenEnterEvent());
    }

    @Override
    public void exitFullscreen() {
        if (fullscreenHandler == null) {
            return;
        }
        fullscreenHandler.onFullscreenExitRequested();
        eventEmitter.emit(OnFullscreenExitListener.class, new FullscreenExitEvent());
    }

    @Override
    public boolean isFullscreen() {
        if (fullscreenHandler != null) {
            return fullscreenHandler.isFullScreen();
        }
        return false;
    }

    @Override
    public void enterPictureInPicture() {
        if (!isPictureInPictureAvailable()) {
            return;
        }
        if (isPictureInPicture()) {
            return;
        }

        // The enter event is emitted before the handler switches mode. The exit event below is
        // emitted only after the handler has switched back.
        eventEmitter.emit(OnPictureInPictureEnterListener.class, new PictureInPictureEnterEvent());

        pipHandler.enterPictureInPicture();
    }

    @Override
    public void exitPictureInPicture() {
        if (!isPictureInPictureAvailable()) {
            return;
        }
        if (!isPictureInPicture()) {
            return;
        }

        pipHandler.exitPictureInPicture();

        eventEmitter.emit(OnPictureInPictureExitListener.class, new PictureInPictureExitEvent());
    }

    @Override
    public boolean isPictureInPicture() {
        if (pipHandler != null) {
            return pipHandler.isPictureInPicture();
        }
        return false;
    }

    @Override
    public boolean isPictureInPictureAvailable() {
        if (pipHandler != null) {
            return pipHandler.isPictureInPictureAvailable();
        }
        return false;
    }

    @Override
    public void setCustomMessageHandler(CustomMessageHandler customMessageHandler) {
        if (playerUi == null) {
            return;
        }

        playerUi.setCustomMessageHandler(customMessageHandler);
    }

    public void onPictureInPictureModeChanged(boolean isInPictureInPictureMode, android.content.res.Configuration newConfig) {
        // Hide the player UI while in picture-in-picture mode
        setUiVisible(!isInPictureInPictureMode);
    }

    public void setFullscreenHandler(FullscreenHandler fullscreenHandler) {
        boolean wasDisabled = this.fullscreenHandler == null;
        this.fullscreenHandler = fullscreenHandler;
        boolean isNowEnabled = (fullscreenHandler != null);

        // Events fire only on a null-to-handler or handler-to-null transition. Swapping one
        // handler for another emits nothing.
        if (wasDisabled && isNowEnabled)
            eventEmitter.emit(OnFullscreenEnabledListener.class, new FullscreenEnabledEvent());
        else if (!wasDisabled && this.fullscreenHandler == null)
            eventEmitter.emit(OnFullscreenDisabledListener.class, new FullscreenDisabledEvent());
    }


    public void setPictureInPictureHandler(PictureInPictureHandler pipHandler) {
        // Availability is sampled only when the handler is set. An event fires only when
        // availability actually flips, and later changes inside a handler are not reported here.
        boolean wasAvailable = this.pipHandler != null && this.pipHandler.isPictureInPictureAvailable();
        this.pipHandler = pipHandler;
        boolean isNowAvailable = (pipHandler != null && pipHandler.isPictureInPictureAvailable());


        if (wasAvailable != isNowAvailable) {
            eventEmitter.emit(OnPictureInPictureAvailabilityChangedListener.class, new PictureInPictureAvailabilityChangedEvent(isNowAvailable));
        }
    }


    private static class PosterImageTask extends ImageLoadTask {
        /**
         * Weak reference, so a pending load does not keep the image view alive.
         */
        WeakReference<ImageView> imageRef;

        public PosterImageTask(AssetManager assetManager, ImageView imageView) {
            super(assetManager);
            imageRef = new WeakReference<>(imageView);
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            ImageView imageView = imageRef.get();
            // Results from cancelled tasks, or for a view that has been collected, are dropped.
            if (isCancelled() || imageView == null) {
                return;
            }
            // A failed load hides the view and clears any previous image. A bitmap shows it.
            if (bitmap == null) {
                imageView.setVisibility(INVISIBLE);
            }
            imageView.setImageBitmap(bitmap);
            if (bitmap != null) {
                imageView.setVisibility(VISIBLE);
            }
        }
    }
}
