/*
 * Loads ad tags through the IMA SDK AdsLoader and hands each loaded AdsManager back to its
 * AdScheduleItem. requestAd marks the item LOADING, announces the manifest load on the event bus
 * and sends a request carrying an AdRequestContext. The loaded and error callbacks read that
 * context back to find the item and measure load time. On success the item gets its manager, an ad
 * configuration and, for tags without cue points, an ad break, and is then set to LOADED. Failures
 * go to the AdErrorHandler given to setListener, and the end of content playback is forwarded to
 * the loader.
 */
package com.bitmovin.player.ads;

import android.content.Context;

import com.bitmovin.player.api.event.data.AdManifestLoadEvent;
import com.bitmovin.player.api.event.data.AdManifestLoadedEvent;
import com.bitmovin.player.api.event.data.PlaybackFinishedEvent;
import com.bitmovin.player.api.event.listener.OnAdManifestLoadListener;
import com.bitmovin.player.api.event.listener.OnAdManifestLoadedListener;
import com.bitmovin.player.api.event.listener.OnPlaybackFinishedListener;
import com.bitmovin.player.model.advertising.AdTagType;
import com.bitmovin.player.services.ServiceLocator;
import com.bitmovin.player.events.EventEmitter;
import com.bitmovin.player.lowlatency.LowLatencyController;
import com.google.ads.interactivemedia.v3.api.AdDisplayContainer;
import com.google.ads.interactivemedia.v3.api.AdErrorEvent;
import com.google.ads.interactivemedia.v3.api.AdsLoader;
import com.google.ads.interactivemedia.v3.api.AdsManager;
import com.google.ads.interactivemedia.v3.api.AdsManagerLoadedEvent;
import com.google.ads.interactivemedia.v3.api.AdsRequest;
import com.google.ads.interactivemedia.v3.api.ImaSdkFactory;
import com.google.ads.interactivemedia.v3.api.ImaSdkSettings;
import com.google.ads.interactivemedia.v3.api.player.ContentProgressProvider;
import com.google.ads.interactivemedia.v3.api.player.VideoProgressUpdate;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

class ImaAdSourceRenderer implements AdLoader {
    private static final Logger logger = LoggerFactory.getLogger(ImaAdSourceRenderer.class);
    /**
     * IMA polls this for the content position and duration in milliseconds, e.g. 12.5 s of 60 s
     * becomes 12500 of 60000.
     */
    private ContentProgressProvider contentProgressProvider = new ContentProgressProvider() {
        @Override
        public VideoProgressUpdate getContentProgress() {
            // A zero duration or a missing playback service gives VIDEO_TIME_NOT_READY instead of
            // a position.
            if (getPlayback() != null && getPlayback().getDuration() != 0) {
                return new VideoProgressUpdate((long) (getPlayback().getCurrentTime() * 1000),
                        (long) (getPlayback().getDuration() * 1000));
            }

            return VideoProgressUpdate.VIDEO_TIME_NOT_READY;
        }
    };
    private ServiceLocator player;
    private AdsLoader adsLoader;
    private AdsLoader.AdsLoadedListener adsLoadedListener = new AdsLoader.AdsLoadedListener() {
        @Override
        public void onAdsManagerLoaded(AdsManagerLoadedEvent managerLoadedEvent) {
            // The cast relies on requestAd always attaching an AdRequestContext to its requests.
            AdRequestContext adRequestContext = (AdRequestContext) managerLoadedEvent.getUserRequestContext();
            AdScheduleItem ad = adRequestContext.getAd();
            // Milliseconds from request creation to this callback, e.g. created at 1000 and loaded
            // at 1350 gives 350.
            long loadTime = System.currentTimeMillis() - adRequestContext.getStartTime();
            AdsManager adsManager = managerLoadedEvent.getAdsManager();
            // The manager is only initialised here; starting it is left to the ad player.
            adsManager.init();
            ad.setAdsManager(adsManager);
            if (ad.hasNoAdCuePoints()) {
                // Single inline VAST tags don't have any cuepoints, handle these as a single postroll.
                double startTime = getPlayback() != null ? getPlayback().getDuration() : 0;
                // The start time is the content duration, or 0 when no playback service is
                // present.
                AdBreakDefinition adBreakDefinition = new AdBreakDefinition(ad, startTime,
                        AdTagType.VAST);
                ad.setAdConfiguration(adBreakDefinition);
                ad.setAdBreak(adBreakDefinition);
            } else {
                // Tags with cue points are treated as VMAP, and no ad break is set here.
                ad.setAdConfiguration(new AdTagConfiguration(ad, AdTagType.VMAP));
            }
            // The ad break passed along is the one just set for VAST tags.
            getEventBus().emit(OnAdManifestLoadedListener.class,
                    new AdManifestLoadedEvent(ad.getAdConfiguration(), ad.getAdBreak(), loadTime));
            logger.debug("loaded ad: " + ad.getAdItem().getSources()[ad.getSourceIndex()].getTag());
            // Setting LOADED last means anything reacting to the state finds the manager and
            // configuration already in place.
            ad.setState(AdItemState.LOADED);
        }
    };

    /**
     * When the error has no request context, the handler receives a null item and a null
     * configuration.
     */
    private AdErrorEvent.AdErrorListener adErrorListener = new AdErrorEvent.AdErrorListener() {
        @Override public void onAdError(AdErrorEvent adErrorEvent) {
            Object requestContext = adErrorEvent.getUserRequestContext();
            AdScheduleItem item = null;
            AdTagConfiguration adConfiguration = null;
            if (requestContext != null) {
                item = ((AdRequestContext) adErrorEvent.getUserRequestContext()).getAd();
                adConfiguration = new AdTagConfiguration(item, AdTagType.UNKNOWN);
            }

            // Without a listener set through setListener, errors are dropped.
            if (listener != null) {
                listener.onError(item,
                        adErrorEvent.getError().getErrorCodeNumber(),
                        adErrorEvent.getError().getMessage(),
                        adConfiguration);
            }
        }
    };
    private OnPlaybackFinishedListener playbackFinishedListener = new OnPlaybackFinishedListener() {
        @Override
        public void onPlaybackFinished(PlaybackFinishedEvent event) {
            if (adsLoader != null) {
                // Tells IMA the content has ended so it can play post-roll breaks.
                adsLoader.contentComplete();
            }
        }
    };


    private AdErrorHandler listener;

    /**
     * The loader is bound to the given display container and context, and both loader callbacks
     * are registered before any request can be made; the event bus listener stays registered until
     * release.
     */
    public ImaAdSourceRenderer(ServiceLocator player, AdDisplayContainer adDisplayContainer, Context context) {
        this.player = player;
        // Create the ads loader.
        ImaSdkSettings imaSdkSettings = ImaSdkFactory.getInstance().createImaSdkSettings();
        imaSdkSettings.setPlayerType("bitmovin-player-android");
        imaSdkSettings.setPlayerVersion("2.47.0");
        // With auto-play off, IMA waits for the ad manager's start call instead of starting breaks
        // itself.
        imaSdkSettings.setAutoPlayAdBreaks(false);
        imaSdkSettings.setDebugMode(false);

        adsLoader = ImaSdkFactory.getInstance().createAdsLoader(context, imaSdkSettings, adDisplayContainer);
        adsLoader.addAdErrorListener(adErrorListener);
        adsLoader.addAdsLoadedListener(adsLoadedListener);
        getEventBus().addEventListener(playbackFinishedListener);
    }

    /**
     * Releases all managed resources of this instance.
     */
    @Override
    public void release() {
        getEventBus().removeEventListener(playbackFinishedListener);
        // contentComplete is sent once more so IMA treats the content as ended before the
        // callbacks are detached.
        adsLoader.contentComplete();
        adsLoader.removeAdErrorListener(adErrorListener);
        adsLoader.removeAdsLoadedListener(adsLoadedListener);
    }

    private EventEmitter getEventBus() {
        return player.getService(EventEmitter.class);
    }

    private LowLatencyController getPlayback() {
        return player.getService(LowLatencyController.class);
    }

    /**
     * Requests the given ad.
     *
     * @param ad The ad which to load
     */
    @Override
    public void requestAd(AdScheduleItem ad) {
        // Marked LOADING before the request, so the state already shows the ad in flight when a
        // callback arrives.
        ad.setState(AdItemState.LOADING);
        AdsRequest adsRequest = ImaSdkFactory.getInstance().createAdsRequest();
        // The source index picks which tag of the AdItem is requested and must lie within its
        // sources array.
        int currentIndex = ad.getSourceIndex();
        adsRequest.setAdTagUrl(ad.getAdItem().getSources()[currentIndex].getTag());

        // The context links the asynchronous loaded and error callbacks back to this item and
        // records the start time for load timing.
        adsRequest.setUserRequestContext(new AdRequestContext(ad));
        adsRequest.setContentProgressProvider(contentProgressProvider);
        // The VAST load timeout is in milliseconds, so eight seconds.
        adsRequest.setVastLoadTimeout(8000.0F);
        // Emitted before the request, so listeners hear of the load before any loaded or error
        // callback.
        notifyAdManifestLoad(ad, getEventBus());
        adsLoader.requestAds(adsRequest);
        logger.debug("Requested an ad: " + adsRequest.getAdTagUrl());
    }

    /**
     * Notifies the {@link EventEmitter} that a new ad manifest is being loaded.
     *
     * @param ad       the ad that is being loaded.
     * @param eventBus the event bus of the player.
     */
    private static void notifyAdManifestLoad(AdScheduleItem ad, EventEmitter eventBus) {
        // Without an event bus, the configuration is not set and no event is emitted.
        if (eventBus == null) {
            return;
        }

        // A null tag type means the type is not yet known; the loaded callback later replaces this
        // configuration with a VAST or VMAP one.
        AdTagConfiguration adConfiguration = new AdTagConfiguration(ad, null);
        ad.setAdConfiguration(adConfiguration);
        eventBus.emit(OnAdManifestLoadListener.class, new AdManifestLoadEvent(ad.getAdConfiguration(), null));
    }

    @Override
    public void setListener(AdErrorHandler listener) {
        this.listener = listener;
    }
}
