/*
 * Plays scheduled ads on a separate video surface layered into the app's ad view group. After
 * start() it listens for source events. When a source loads, it builds the ad video player, its
 * view layer, the IMA display container, the per-source-type loaders and handlers, and the
 * scheduler, then hands every configured ad item to the scheduler. When the source unloads or the
 * service stops, releasePlayer tears all of that down, and the next source load rebuilds it.
 * Playback, volume and state calls forward to the ad player or handlers and do nothing or return
 * defaults while these are null.
 */
package com.bitmovin.player.ads;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.bitmovin.player.BitmovinVideoAdPlayer;
import com.bitmovin.player.api.event.data.AdBreakFinishedEvent;
import com.bitmovin.player.api.event.data.AdErrorEvent;
import com.bitmovin.player.api.event.data.RenderFirstFrameEvent;
import com.bitmovin.player.api.event.data.SourceLoadedEvent;
import com.bitmovin.player.api.event.data.SourceUnloadedEvent;
import com.bitmovin.player.api.event.data.VideoSizeChangedEvent;
import com.bitmovin.player.api.event.listener.OnAdBreakFinishedListener;
import com.bitmovin.player.api.event.listener.OnAdErrorListener;
import com.bitmovin.player.api.event.listener.OnRenderFirstFrameListener;
import com.bitmovin.player.api.event.listener.OnSourceLoadedListener;
import com.bitmovin.player.api.event.listener.OnSourceUnloadedListener;
import com.bitmovin.player.api.event.listener.OnVideoSizeChangedListener;
import com.bitmovin.player.config.advertising.AdItem;
import com.bitmovin.player.config.advertising.AdSourceType;
import com.bitmovin.player.model.advertising.AdConfiguration;
import com.bitmovin.player.services.LocatedService;
import com.bitmovin.player.services.ServiceLocator;
import com.bitmovin.player.castplayer.CastPlaybackApi;
import com.bitmovin.player.lowlatency.LowLatencyController;
import com.google.ads.interactivemedia.v3.api.AdDisplayContainer;
import com.google.ads.interactivemedia.v3.api.ImaSdkFactory;
import com.google.ads.interactivemedia.v3.api.player.VideoAdPlayer;
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;

import java.util.HashMap;

/**
 * BitmovinPlayer implementation of the AdsPlayer interface
 */
public class BitmovinAdsPlayer extends LocatedService implements AdsPlayer {
    /**
     * Set and cleared only by the source loaded and unloaded listeners. scheduleAd drops items
     * while it is false.
     */
    private boolean sourceLoaded = false;
    private Context context;
    private ViewGroup adViewGroup;
    private AspectRatioFrameLayout aspectRatioLayout;
    private SurfaceView surfaceView;
    private BitmovinVideoAdPlayer player;
    /**
     * These four objects and the player are created together in createPlayer and nulled together
     * in releasePlayer. isPlayerCreated treats a non-null player and scheduler as the built state.
     */
    private AdLoader adSourceRenderers;
    private AdDisplayContainer adDisplayContainer;
    private AdScheduler adsController;
    private AdPlayer adSourceHandlers;
    /**
     * Installed on the MultiAdLoader so that loading failures reach onAdError and are re-emitted
     * on the event emitter.
     */
    private AdErrorHandler adErrorHandler = (adItem, eventType, message, config) -> {
        onAdError(adItem, eventType, message, config);
    };
    private OnSourceLoadedListener sourceLoadedListener = new OnSourceLoadedListener() {
        @Override
        public void onSourceLoaded(SourceLoadedEvent event) {
            // Each listener and callback returns early when the service is not started, so events
            // arriving outside start/stop have no effect.
            if(!isStarted()) {
                return;
            }
            sourceLoaded = true;
            // Builds the player on first use and schedules the items from the advertising
            // configuration.
            scheduleAdItems();
        }
    };
    private OnSourceUnloadedListener sourceUnloadedListener = new OnSourceUnloadedListener() {
        @Override
        public void onSourceUnloaded(SourceUnloadedEvent event) {
            if(!isStarted()) {
                return;
            }
            sourceLoaded = false;
            // Destroys every ad component, so ads scheduled for this source go away with it.
            releasePlayer();
        }
    };
    private OnAdBreakFinishedListener adBreakFinishedListener = new OnAdBreakFinishedListener() {
        @Override
        public void onAdBreakFinished(AdBreakFinishedEvent event) {
            if(!isStarted()) {
                return;
            }
            // Ends ad playback on the ad video player once the break is reported finished.
            player.stopAd();
        }
    };
    private OnRenderFirstFrameListener renderFirstFrameListener = new OnRenderFirstFrameListener() {
        @Override
        public void onRenderFirstFrame(RenderFirstFrameEvent event) {
            if(!isStarted()) {
                return;
            }
            // The ad layer is revealed only once a frame has been rendered, so no empty black
            // frame is shown before the ad draws.
            showVideoSurface();
        }
    };
    /**
     * Keeps surface visibility in step with ad playback: hidden on end or error, shown on playing
     * or resume.
     */
    private VideoAdPlayer.VideoAdPlayerCallback playerCallback = new AdPlaybackCallback() {
        @Override
        public void onEnded() {
            if(!isStarted()) {
                return;
            }
            hideVideoSurface();
        }

        @Override
        public void onError() {
            if(!isStarted()) {
                return;
            }
            hideVideoSurface();
        }

        @Override
        public void onPlaying() {
            if(!isStarted()) {
                return;
            }
            showVideoSurface();
        }

        @Override
        public void onResume() {
            if(!isStarted()) {
                return;
            }
            showVideoSurface();
        }
    };

    private OnVideoSizeChangedListener videoSizeChangedListener = new OnVideoSizeChangedListener() {
        @Override
        public void onVideoSizeChanged(VideoSizeChangedEvent event) {
            if(!isStarted()) {
                return;
            }
            // The layout is null before createPlayer and after releasePlayer, so size changes in
            // those windows are ignored.
            if(aspectRatioLayout != null) {
                aspectRatioLayout.setAspectRatio(event.getAspectRatio());
            }
        }
    };

    /**
     * Returns whether the IMA SDK is available
     */
    public static boolean isImaAvailable() {
        try {
            // Class.forName throws ClassNotFoundException when the IMA SDK is not on the
            // classpath, and otherwise returns a Class, so this yields true exactly when the SDK
            // class can be loaded.
            return Class.forName("com.google.ads.interactivemedia.v3.api.AdsLoader") != null;
        } catch (ClassNotFoundException exception) {
            return false;
        }
    }

    /**
     * BitmovinAdsPlayer constructor
     * @param serviceLocator of type ServiceLocator
     * @param context of type Context
     */
    public BitmovinAdsPlayer(ServiceLocator serviceLocator, Context context) {
        // AdsPlayer.class is passed to the base class as the service type this instance is
        // registered under.
        super(AdsPlayer.class, serviceLocator);
        this.context = context;
        Handler handler = new Handler(Looper.getMainLooper());
    }

    /**
     * Uses adDisplayContainer, so it must run after createPlayer has created the container.
     * Otherwise the IMA renderer would receive null.
     */
    private HashMap<AdSourceType, AdLoader> createAdSourceRenderers() {
        HashMap<AdSourceType, AdLoader> renders = new HashMap<>();
        ImaAdSourceRenderer imaRenderer = new ImaAdSourceRenderer(getServiceLocator(), adDisplayContainer, context);
        ProgressiveAdSourceRenderer progressiveRenderer = new ProgressiveAdSourceRenderer();
        renders.put(AdSourceType.PROGRESSIVE, progressiveRenderer);
        renders.put(AdSourceType.IMA, imaRenderer);
        return renders;
    }

    /**
     * Both handler factories use the player field and register callbacks on it, so they must run
     * after the player is constructed.
     */
    private HashMap<AdSourceType, AdPlayer> createAdSourceHandlers() {
        HashMap<AdSourceType, AdPlayer> handlers = new HashMap<>();
        handlers.put(AdSourceType.IMA, createImaHandler());
        handlers.put(AdSourceType.PROGRESSIVE, createProgressiveHandler());
        return handlers;
    }

    private ImaAdSourceHandler createImaHandler() {
        ImaAdsLoaderWrapper imaAdsLoaderWrapper = new ImaAdsLoaderWrapper(getServiceLocator());
        ImaAdSourceHandler imaHandler = new ImaAdSourceHandler(getServiceLocator(), imaAdsLoaderWrapper);
        // The event listener is wired both ways: the IMA handler reports to it, and the ad video
        // player delivers its playback callbacks to it.
        ImaAdsEventListener playerEventListener = new ImaAdsEventListener(imaHandler, player, imaAdsLoaderWrapper);
        imaHandler.setListener(playerEventListener);
        player.addCallback(playerEventListener);

        return imaHandler;
    }

    private ProgressiveAdSourceHandler createProgressiveHandler() {
        ProgressiveAdsHandler progressiveAdsHandler = new ProgressiveAdsHandler(
            player,
            getEventEmitter(),
            getTimeService()
        );

        // The progressive handler receives the ad player's playback callbacks directly. Its
        // wrapper also gets a main-looper Handler and the low-latency and cast services from the
        // locator.
        player.addCallback(progressiveAdsHandler);

        return new ProgressiveAdSourceHandler(player, new Handler(context.getMainLooper()),
            getServiceLocator().getService(LowLatencyController.class),
            getServiceLocator().getService(CastPlaybackApi.class), progressiveAdsHandler);
    }

    /**
     * Runs via View.post on the layout's UI thread. The fields are checked again inside the
     * runnable because releasePlayer may null them before it runs.
     */
    private void hideVideoSurface() {
        if (aspectRatioLayout == null) {
            return;
        }
        aspectRatioLayout.post(new Runnable() {
            @Override
            public void run() {
                if (aspectRatioLayout == null || surfaceView == null) {
                    return;
                }
                aspectRatioLayout.setVisibility(View.INVISIBLE);
                // switching the surface format forces the surface to be cleared
                surfaceView.getHolder().setFormat(PixelFormat.TRANSPARENT);
                surfaceView.getHolder().setFormat(PixelFormat.OPAQUE);
            }
        });
    }

    private void createPlayer() {
        // The ad layer fills its parent and is centred, and the aspect-ratio layout letterboxes
        // the video within it.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER);

        aspectRatioLayout = new AspectRatioFrameLayout(context);
        aspectRatioLayout.setBackgroundColor(Color.BLACK);
        aspectRatioLayout.setLayoutParams(layoutParams);
        surfaceView = new SurfaceView(context);
        // Places the ad surface above other media surfaces in the window, so it is not hidden
        // behind the content video surface.
        surfaceView.setZOrderMediaOverlay(true);
        // Starts hidden and becomes visible only through showVideoSurface on first frame, playing
        // or resume.
        aspectRatioLayout.setVisibility(View.INVISIBLE);
        aspectRatioLayout.addView(surfaceView);

        player = new BitmovinVideoAdPlayer(context, getConfigService().getPlayerConfiguration());
        player.setSurface(surfaceView.getHolder());
        player.addCallback(playerCallback);
        player.addEventListener(videoSizeChangedListener);
        player.addEventListener(renderFirstFrameListener);

        if (adViewGroup != null ) {
            // Index 0 puts the ad layer beneath the group's other children, so overlay views added
            // later, such as the IMA UI, draw on top of the video.
            adViewGroup.addView(aspectRatioLayout, 0);
        }

        // The container must exist before createAdSourceRenderers runs below, because the IMA
        // renderer is built with it.
        adDisplayContainer = ImaSdkFactory.getInstance().createAdDisplayContainer();

        if (adViewGroup != null ) {
            adDisplayContainer.setAdContainer(adViewGroup);
        }
        // IMA drives ad playback through this player.
        adDisplayContainer.setPlayer(player);

        // Loaders are chosen per AdSourceType (IMA or progressive), and their errors go to
        // adErrorHandler.
        MultiAdLoader multiAdLoader = new MultiAdLoader(createAdSourceRenderers());
        multiAdLoader.setListener(adErrorHandler);
        adSourceRenderers = multiAdLoader;

        adSourceHandlers = new MultiAdPlayer(createAdSourceHandlers());
        // The scheduler receives both the loaders and the players. handleAd on it is the single
        // entry point for new ad items.
        adsController = new AdsSourceController(getServiceLocator(), adSourceRenderers, adSourceHandlers);

    }

    /**
     * Both the player and the scheduler must exist. releasePlayer nulls them, so the next
     * scheduling call rebuilds everything.
     */
    private boolean isPlayerCreated() {
        if (player == null) {
            return false;
        }
        return adsController != null;
    }

    /**
     * Releases loaders, scheduler and handlers before destroying the container and the player they
     * use, then detaches the views. Every field is nulled after release, so a repeated call skips
     * parts already released.
     */
    private void releasePlayer() {
        if (adSourceRenderers != null) {
            adSourceRenderers.release();
        }
        adSourceRenderers = null;

        if (adsController != null) {
            adsController.release();
        }
        adsController = null;

        if (adSourceHandlers != null) {
            adSourceHandlers.release();
        }
        adSourceHandlers = null;

        if (adDisplayContainer != null) {
            adDisplayContainer.destroy();
        }
        adDisplayContainer = null;

        if (player != null) {
            player.destroy();
        }
        player = null;

        if (adViewGroup != null) {
            adViewGroup.removeView(aspectRatioLayout);
        }
        aspectRatioLayout = null;
        surfaceView = null;
    }

    private void scheduleAdItems() {
        // Items come from the player configuration's advertising schedule. An empty schedule
        // returns before any player or view is created.
        AdItem[] items = getConfigService().getPlayerConfiguration().getAdvertisingConfiguration().getSchedule();
        if (items.length == 0) {
            return;
        }

        if (!isPlayerCreated()) {
            createPlayer();
        }

        for (AdItem item : items) {
            // A new schedule item is made for every configured item on each source load, with no
            // check for items already scheduled.
            AdScheduleItem scheduleItem = new AdScheduleItem(item);
            adsController.handleAd(scheduleItem);
        }
    }

    private void showVideoSurface() {
        if (aspectRatioLayout == null) {
            return;
        }
        // Posted to the UI thread, with the same null recheck as hideVideoSurface for the case
        // where release happens before it runs.
        aspectRatioLayout.post(new Runnable() {
            @Override
            public void run() {
                if (aspectRatioLayout == null || surfaceView == null) {
                    return;
                }
                aspectRatioLayout.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * The AudioBufferLength
     */
    @Override
    public double getAudioBufferLength() {
        // The three getters return 0 when no ad player exists, before the first source load and
        // after release.
        return player != null ? player.getAudioBufferLength() : 0;
    }

    /**
     * The VideoBufferLength
     */
    @Override
    public double getVideoBufferLength() {
        return player != null ? player.getVideoBufferLength() : 0;
    }

    /**
     * The Volume
     */
    @Override
    public int getVolume() {
        return player != null ? player.getVolume() : 0;
    }

    /**
     * Starts the service and registers the source and ad break listeners
     */
    @Override
    public void start() {
        // The base start runs first, and source and ad-break listeners are added to the emitter
        // only afterwards.
        super.start();
        getEventEmitter().addEventListener(sourceLoadedListener);
        getEventEmitter().addEventListener(sourceUnloadedListener);
        getEventEmitter().addEventListener(adBreakFinishedListener);

    }

    @Override
    public boolean isAd() {
        // Reports false until the handlers are created.
        return adSourceHandlers != null ? adSourceHandlers.isAd() : false;
    }

    /**
     * true if the mute of the player is on
     */
    @Override
    public boolean isMuted() {
        return player != null ? player.isMuted() : false;
    }

    /**
     * true if the player is paused as long as it has been loaded
     */
    @Override
    public boolean isPaused() {
        return player != null ? player.isPaused() : false;
    }

    /**
     * true if the player is currently playing
     */
    @Override
    public boolean isPlaying() {
        return player != null ? player.isPlaying() : false;
    }

    /**
     * Mutes the player
     */
    @Override
    public void mute() {
        if(player != null) {
            player.mute();
        }
    }

    /**
     * Pauses the ad playback if the ad players exist
     */
    @Override
    public void pause() {
        if(adSourceHandlers != null) {
            adSourceHandlers.pause();
        }
    }

    /**
     * Resumes the ad playback if the ad players exist
     */
    @Override
    public void play() {
        if(adSourceHandlers != null) {
            adSourceHandlers.play();
        }
    }

    /**
     * Schedules an Ad Item
     * @param adItem
     */
    @Override
    public void scheduleAd(AdItem adItem) {
        // An ad scheduled before a source has loaded is dropped, not queued for later.
        if (!sourceLoaded) {
            return;
        }
        if (!isPlayerCreated()) {
            createPlayer();
        }
        // Unlike scheduleAdItems, this path creates the player even when the configured schedule
        // is empty.
        AdScheduleItem scheduleItem = new AdScheduleItem(adItem);
        adsController.handleAd(scheduleItem);

    }

    /**
     * Set the view group that holds the ad views
     * @param viewGroup of type ViewGroup
     */
    @Override
    public void setAdViewGroup(ViewGroup viewGroup) {
        // Moves the ad layer from the old group to the new one and repoints the IMA container. If
        // the player is not built yet, createPlayer attaches to this group later.
        if (adViewGroup != null && aspectRatioLayout != null) {
            adViewGroup.removeView(aspectRatioLayout);
        }

        adViewGroup = viewGroup;

        if (adDisplayContainer != null) {
            adDisplayContainer.setAdContainer(viewGroup);
        }

        if (adViewGroup != null && aspectRatioLayout != null) {
            adViewGroup.addView(aspectRatioLayout, 0);
        }
    }

    /**
     * Sets volume for the player
     * @param volume as a number
     */
    @Override
    public void setVolume(int volume) {
        if(player != null) {
            player.setVolume(volume);
        }
    }

    /**
     * Skips an Ad
     */
    @Override
    public void skipAd() {
        if(adSourceHandlers != null) {
           adSourceHandlers.skip();
        }
    }

    /**
     * Stops the player and removes all the listeners associated
     */
    @Override
    public void stop() {
        // Listeners are removed first so no event can rebuild the player between release and the
        // base stop.
        getEventEmitter().removeEventListener(sourceLoadedListener);
        getEventEmitter().removeEventListener(sourceUnloadedListener);
        getEventEmitter().removeEventListener(adBreakFinishedListener);
        releasePlayer();
        super.stop();
    }

    /**
     * Unmutes the player
     */
    @Override
    public void unmute() {
        if(player != null) {
            player.unmute();
        }
    }

    private void onAdError(AdScheduleItem adItem, Integer eventType, String message, AdConfiguration config) {
        // A null schedule item still produces an error event, with a null ad item.
        AdItem eventItem = adItem != null ? adItem.getAdItem() : null;
        getEventEmitter().emit(OnAdErrorListener.class, new AdErrorEvent(eventItem, eventType, message, config));
    }
}
