package com.bitmovin.player.ads;

import android.os.Handler;
import android.os.Looper;

import com.bitmovin.player.api.event.data.PlayEvent;
import com.bitmovin.player.api.event.data.PlaybackFinishedEvent;
import com.bitmovin.player.api.event.listener.OnPlayListener;
import com.bitmovin.player.api.event.listener.OnPlaybackFinishedListener;
import com.bitmovin.player.config.advertising.AdItem;
import com.bitmovin.player.config.media.SourceItem;
import com.bitmovin.player.model.advertising.Ad;
import com.bitmovin.player.model.advertising.AdBreak;
import com.bitmovin.player.model.advertising.AdConfiguration;
import com.bitmovin.player.model.advertising.AdQuartile;
import com.bitmovin.player.services.ServiceLocator;
import com.bitmovin.player.castplayer.CastPlaybackApi;
import com.bitmovin.player.events.EventEmitter;
import com.bitmovin.player.lowlatency.LowLatencyController;
import com.bitmovin.player.util.helpers.PlayerUtils;
import com.google.ads.interactivemedia.v3.api.AdError;
import com.google.ads.interactivemedia.v3.api.AdErrorEvent;
import com.google.ads.interactivemedia.v3.api.AdEvent;
import com.google.ads.interactivemedia.v3.api.AdsManager;

import java.util.List;
import java.util.Queue;
import java.util.concurrent.LinkedBlockingQueue;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Plays schedule items one at a time. currentAd is the item in progress and the rest wait in
 * adQueue. Content is paused while an ad is pending and resumed only once isAd() turns false.
 */
class ImaAdSourceHandler implements AdPlayer {
    private static final Logger logger = LoggerFactory.getLogger(ImaAdSourceHandler.class);

    private ServiceLocator player;
    private Queue<AdScheduleItem> adQueue;
    private AdScheduleItem currentAd;
    private AdPlayedListener listener;
    /**
     * Decides whether a tap pauses or resumes. It is kept in step with the STARTED, RESUMED and
     * PAUSED events.
     */
    private boolean attemptingPlayback;
    /**
     * Bound to the main looper; content play and pause and manager start are run through it.
     */
    private Handler handler;
    private ImaAdsLoaderWrapper adEventSink;
    /**
     * Set on content end so pauseContent and resumeContent leave finished content alone; cleared
     * again on play.
     */
    private boolean playbackFinished = false;
    /**
     * Set on CONTENT_PAUSE_REQUESTED or by setContentPaused. A break-finished event is sent only
     * while it is set.
     */
    private boolean contentPauseRequested = false;

    /**
     * Flag set to true when the cue point of an ad break has been reached.
     * The flag is cleared after an AD_BREAK_READY event is received.
     */
    private boolean adBreakPending = false;

    /**
     * Waits for an item that was taken from the queue while still loading.
     */
    private AdItemStateListener loadedListener = new AdItemStateListener() {
        @Override
        public void onStateChanged(AdScheduleItem ad, AdItemState state) {
            if (state == AdItemState.LOADED) {
                // Removed first, so each item reaches this listener once.
                ad.removeStateListener(this);
                // Listeners are attached only after loading, because they go through the manager
                // the loader sets.
                attachAdListeners(ad);
                checkCuePoints();
                // Unpause content if needed
                if (!isAd()) resumeContent();
            } else if (state == AdItemState.ERROR) {
                ad.removeStateListener(this);
                // Drops the failed item and moves on to the next queued one.
                currentAd = null;
                playNextAd();
                // Unpause content if needed
                if (!isAd()) resumeContent();
            }
        }
    };
    /**
     * Attaches ad listeners to an item that finishes loading while it waits in the queue.
     */
    private AdItemStateListener attachListener = new AdItemStateListener() {
        @Override
        public void onStateChanged(AdScheduleItem ad, AdItemState state) {
            if (state == AdItemState.LOADED) {
                ad.removeStateListener(this);
                attachAdListeners(ad);
            } else if (state == AdItemState.ERROR) {
                ad.removeStateListener(this);
            }
        }
    };
    private OnPlayListener playListener = new OnPlayListener() {
        public void onPlay(PlayEvent event) {
            playbackFinished = false;
            // Content starting gives queued ads, such as prerolls, a chance to run.
            playNextAd();
        }
    };
    private OnPlaybackFinishedListener playbackFinishedListener = new OnPlaybackFinishedListener() {
        public void onPlaybackFinished(PlaybackFinishedEvent event) {
            playbackFinished = true;
            // Ads queued before content ended play now; resumeContent stays disabled.
            playNextAd();
        }
    };

    /**
     * Constructs a new ImaAdSourceHandler
     *
     * @param player The player instance that should be used
     * @param sink   The receiver of ad events.
     */
    public ImaAdSourceHandler(ServiceLocator player, ImaAdsLoaderWrapper sink) {
        this.player = player;
        handler = new Handler(Looper.getMainLooper());
        adEventSink = sink;
        // Polling an empty queue returns null instead of blocking.
        adQueue = new LinkedBlockingQueue<>();

        currentAd = null;
        addListeners();
    }

    private EventEmitter getEventBus() {
        return player.getService(EventEmitter.class);
    }

    private CastPlaybackApi getMediaPlayer() {
        return player.getService(CastPlaybackApi.class);
    }

    private LowLatencyController getPlayback() {
        return player.getService(LowLatencyController.class);
    }

    private void pauseContent() {
        // Posted to the main thread; the checks run on the calling thread. Finished content is not
        // paused (a post-roll), as pausing it would report it finished again.
        if (getMediaPlayer() != null && !playbackFinished) handler.post(new Runnable() {
            @Override
            public void run() {
                ImaAdSourceHandler.this.getMediaPlayer().pause();
            }
        });
    }

    private void resumeContent() {
        // Finished content is never resumed.
        if (getMediaPlayer() != null && !playbackFinished) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    ImaAdSourceHandler.this.getMediaPlayer().play();
                }
            });
        }
    }

    /**
     * Takes the next queued item only when none is current, so at most one item is current at a
     * time.
     */
    private void playNextAd() {
        //Cancel flow if ad is played currently
        if (currentAd != null) {
            return;
        }

        //No more ads in queue
        if (adQueue.peek() == null) {
            return;
        }

        currentAd = adQueue.poll();

        switch (currentAd.getState()) {
            case LOADED:
                // Ad has already been requested and loaded, ready to play
                // Pause video for preroll and vmap
                if (currentAd.hasNoAdCuePoints() || currentAd.isAdBreakReady()) {
                    pauseContent();
                }
                checkCuePoints();
                break;
            case LOADING:
            case NOT_LOADED:
                // Add listener and wait for loading to finish
                currentAd.removeStateListener(attachListener);
                currentAd.addStateListener(loadedListener);
                // Pause video for preroll and vmap
                pauseContent();
                break;
            case ERROR:
                // Dismiss current ad and continue playback
                currentAd = null;
                // Recurses through consecutive failed items until a usable one is found or the
                // queue is empty.
                playNextAd();
                break;
            default:
                logger.error("playNextAd: The ads current status is not explicitly handled: "
                        + (currentAd.getState() != null ? currentAd.getState().toString() : "null"));
        }
    }

    /**
     * Removes the listeners registered on this individual instance from the
     * player and ad source.
     */
    private void removeListeners() {
        getEventBus().removeEventListener(playListener);
        getEventBus().removeEventListener(playbackFinishedListener);
    }

    private void clearCurrentAd() {
        if (currentAd != null) {
            // Only the played ad model is cleared; the item and its manager stay current until the
            // break finishes.
            currentAd.setAd(null);
        }
    }

    /**
     * Starts the ad corresponding to the next applicable cuepoint, if any
     */
    private void checkCuePoints() {
        // Requires currentAd to be non-null.
        if (currentAd.hasNoAdCuePoints()) {
            // When playback has finished, timeOffset will be player.getDuration() (0.0 when no content has loaded)
            startAd(currentAd);
        } else {
            if (currentAd.isAdBreakReady()) {
                // Reset before starting, so one AD_BREAK_READY starts a break once.
                currentAd.resetAdBreakReady();
                startAd(currentAd);
            } else {
                // Remove this ad from the queue as it has already been loaded. Otherwise
                // This will lead to an endless loop since it will be added back to the queue.
                List<Float> cuePoints = currentAd.getAdsManager().getAdCuePoints();
                // Without a playback service, time and duration both count as 0.
                double currentTime = getPlayback() != null ? getPlayback().getCurrentTime() : 0.0;
                double duration = getPlayback() != null ? getPlayback().getDuration() : 0.0;
                for (Float adPosition : cuePoints) {
                    // A negative cue point marks a postroll and is compared at the content
                    // duration. Example: with duration 60 and time 60 it is due.
                    if (adPosition < 0.0) {
                        adPosition = (float)duration;
                    }
                    // A due cue point means IMA will send AD_BREAK_READY. The item is dropped
                    // until then, and that event queues it again.
                    if (adPosition <= currentTime) {
                        // Postpone the remaining ads to playNextAd() after the AD_BREAK_READY event.
                        adBreakPending = true;
                        currentAd = null;
                        return;
                    }
                }
                // No cue point is due yet, so the slot is freed and the next queued item is tried.
                currentAd = null;
                playNextAd();
            }
        }
    }

    /**
     * Finishes the current ad break. If no ad is present, this does nothing.
     */
    public void processNext() {
        finishAdBreak();
    }

    public void setContentPaused() {
        contentPauseRequested = true;
    }

    /**
     * Returns whether or not an ad is playing or in queue
     *
     * @return True if an ad is present.
     */
    @Override
    public boolean isAd() {
        // Also counts a pending break, so content stays paused between reaching a cue point and
        // AD_BREAK_READY.
        return adBreakPending || currentAd != null || adQueue.size() > 0;
    }

    @Override
    public void pause() {
        if (currentAd != null && currentAd.getAdsManager() != null)
            currentAd.getAdsManager().pause();
    }

    @Override
    public void play() {
        if (currentAd != null && currentAd.getAdsManager() != null)
            currentAd.getAdsManager().resume();
    }

    @Override
    public void release() {
        removeListeners();
        if (currentAd != null) {
            currentAd.removeStateListener(loadedListener);
        }
        if (currentAd != null && currentAd.getAdsManager() != null) {
            currentAd.getAdsManager().destroy();
            currentAd.setAdsManager(null);
        }
        currentAd = null;

        AdScheduleItem loadedAd;
        // Managers of queued items are destroyed as well; the queue ends empty.
        while ((loadedAd = adQueue.poll()) != null) {
            if (loadedAd.getAdsManager() != null) {
                loadedAd.getAdsManager().destroy();
                loadedAd.setAdsManager(null);
            }
        }
    }

    private void notifyAdBreakStart() {
        AdBreak currentAdBreak = currentAd != null ? currentAd.getAdBreak() : null;
        // A null break is passed when no item is current.
        adEventSink.onAdBreakStarted(currentAdBreak);
    }

    /**
     * Adds all listeners to the player and ad source.
     */
    private void addListeners() {
        getEventBus().addEventListener(playListener);
        getEventBus().addEventListener(playbackFinishedListener);
    }

    /**
     * Starts the given ad
     *
     * @param ad IMA Ad to be started
     */
    private void startAd(AdScheduleItem ad) {
        AdsManager adsManager = ad.getAdsManager();

        if (listener != null)
            listener.onAdPlayed(ad);

        // The listener is told on the calling thread; the manager start then runs on the main
        // thread.
        PlayerUtils.runOnMainThread(handler, adsManager::start);
    }

    /**
     * Finishes the active ad-break, notifying the ad event sink and resuming
     * content playback if no other ads are present.
     */
    private void finishAdBreak() {
        //Check if there is actually an ad playing currently
        if (!isAd()) {
            return;
        }
        if (currentAd != null) {
            // Runs before the break is cleared, while currentAd still holds it.
            AdHelperKt.handleReplaceContentDuration(currentAd, getPlayback(), getMediaPlayer());
        }
        // Break-finished is sent only when a content pause was requested, pairing it with a
        // started break.
        if (contentPauseRequested) {
            contentPauseRequested = false;
            // Notify the listener that this ad-break is finished
            AdBreak adBreak = currentAd != null ? currentAd.getAdBreak() : null;
            adEventSink.onAdBreakFinished(adBreak);
        }
        // Clear the ad break after listeners were notified.
        if (currentAd != null) {
            currentAd.setAdBreak(null);
        }

        // Notify completion of add-break-group
        currentAd = null;

        // Unlock next ad in queue if present and set current ad
        playNextAd();

        // Resume content playback if no other ads are present
        if (!isAd()) {
            // Checked after playNextAd, so content stays paused if another ad was taken.
            resumeContent();
        }
    }

    /**
     * Toggles the provided ad, if possible.
     *
     * @param ad IMA Ad whos playback state should be toggled
     */
    private void togglePause(AdScheduleItem ad) {
        // Flips on each tap: a playing ad pauses, a paused ad resumes.
        if (attemptingPlayback) {
            ad.getAdsManager().pause();
        } else {
            ad.getAdsManager().resume();
        }
        attemptingPlayback = !attemptingPlayback;
    }

    /**
     * Attaches error and event listeners to each ad
     *
     * @param ad IMA Ad to add listeners to
     */
    private void attachAdListeners(AdScheduleItem ad) {
        ad.addAdErrorListener(new AdErrorEvent.AdErrorListener() {
            @Override
            public void onAdError(AdErrorEvent adErrorEvent) {
                // The item is captured, so events from its manager are routed to the item that
                // owns it.
                handleAdError(ad, adErrorEvent);
            }
        });
        ad.addAdEventListener(new AdEvent.AdEventListener() {
            @Override
            public void onAdEvent(AdEvent event) {
                handleAdEvent(ad, event);
            }
        });
    }

    @Override
    public void addAd(AdScheduleItem ad) {
        // Failed items are never queued.
        if (ad.getState() == AdItemState.ERROR) return;
        // Loaded items get listeners now; items still loading get them once loading finishes.
        if (ad.getState() == AdItemState.LOADED) {
            attachAdListeners(ad);
        } else {
            ad.addStateListener(attachListener);
        }

        enqueue(ad);
        playNextAd();
    }

    @Override
    public void skip() {
        if (currentAd != null && currentAd.getAdsManager() != null) {
            currentAd.getAdsManager().skip();
            // Only linear ads are cleared here.
            if (currentAd.getAd() != null && currentAd.getAd().isLinear()) {
                clearCurrentAd();
            }
        }
    }

    private void handleAdError(AdScheduleItem ad, AdErrorEvent event) {
        adEventSink.onAdError(toAdErrorEvent(ad.getAdItem(), event.getError(), ad.getAdBreak()));
    }

    private void handleAdEvent(AdScheduleItem ad, AdEvent event) {
        AdsManager manager = ad.getAdsManager();

        switch (event.getType()) {
            case CONTENT_PAUSE_REQUESTED:
                // Break start is reported from whichever item is current when IMA asks for the
                // pause.
                notifyAdBreakStart();
                contentPauseRequested = true;
                break;
            case CONTENT_RESUME_REQUESTED:
                finishAdBreak();
                break;
            case AD_BREAK_READY: {
                // Clears the pending flag and queues the same item again; playNextAd then starts
                // it through checkCuePoints.
                adBreakPending = false;
                enqueue(ad);
                playNextAd();
                break;
            }
            case STARTED: {
                attemptingPlayback = true;
                com.google.ads.interactivemedia.v3.api.Ad imaAd = event.getAd();
                // Builds the ad model first, so the sink sees it on currentAd when start is
                // resolved.
                updateCurrentAd(event);

                // Notify ImaAdsLoaderWrapper that ad playback has started
                adEventSink.resolveAdStart(imaAd.getDuration(), imaAd.getSkipTimeOffset(), currentAd);
                break;
            }
            case COMPLETED: {
                adEventSink.onAdFinished(currentAd);
                clearCurrentAd();
                break;
            }
            case SKIPPED: {
                adEventSink.onAdSkipped(currentAd);
                clearCurrentAd();
                break;
            }
            case CLICKED: {
                String clickThroughUrl = currentAd != null && currentAd.getAd() != null ? currentAd.getAd().getClickThroughUrl() : null;
                adEventSink.onAdClicked(clickThroughUrl);
                break;
            }
            case TAPPED: {
                togglePause(ad);
                break;
            }
            case RESUMED:
                attemptingPlayback = true;
                break;
            case PAUSED:
                attemptingPlayback = false;
                break;
            case ALL_ADS_COMPLETED:
                // Destroyed once IMA reports every ad in the tag done; the item then has no
                // manager.
                if (manager != null) {
                    manager.destroy();
                    ad.setAdsManager(null);
                }
                break;
            case MIDPOINT: {
                adEventSink.onAdQuartile(AdQuartile.MIDPOINT);
                break;
            }
            case FIRST_QUARTILE: {
                adEventSink.onAdQuartile(AdQuartile.FIRST_QUARTILE);
                break;
            }
            case THIRD_QUARTILE: {
                adEventSink.onAdQuartile(AdQuartile.THIRD_QUARTILE);
                break;
            }
            // Other IMA event types are ignored.
            default:
                break;
        }
    }

    /**
     * Enqueues the provided ad
     *
     * @param ad The ad that should be queued
     */
    private void enqueue(AdScheduleItem ad) {
        // Duplicates are allowed; the same item is queued again after AD_BREAK_READY.
        adQueue.add(ad);
    }

    /**
     * Updates the current ad using the data from the provided event.
     *
     * @param adEvent The ad event containing a reference to the new ad
     */
    private void updateCurrentAd(AdEvent adEvent) {
        SourceItem sourceItem = currentAd != null ? currentAd.getSource() : null;
        // A null event ad leaves currentAd with its ad cleared.
        Ad ad = adEvent.getAd() != null ? ImaAdBuilder.build(adEvent.getAd(), sourceItem) : null;
        if (currentAd != null) {
            currentAd.setAd(ad);
        }
    }

    public void setListener(AdPlayedListener listener) {
        this.listener = listener;
    }

    private com.bitmovin.player.api.event.data.AdErrorEvent toAdErrorEvent(AdItem adItem, AdError adError, AdConfiguration adBreak) {
        return new com.bitmovin.player.api.event.data.AdErrorEvent(adItem, adError.getErrorCodeNumber(),
                adError.getMessage(), adBreak);
    }
}
