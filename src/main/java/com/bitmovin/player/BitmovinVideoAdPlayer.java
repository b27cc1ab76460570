/*
 * Plays ad media in a separate player instance and turns its events into IMA VideoAdPlayer
 * callbacks. loadAd stores the ad's AdMediaInfo and loads its URL. The listeners set up in the
 * constructor then map play, pause, time, finish and error events onto the callbacks. Callbacks
 * that are also AdPlaybackCallbacks additionally get source, playing and quartile notices. The
 * stored AdMediaInfo decides who hears playback, and stopAd clears it; the quartile count and
 * paused flag reset each time a source loads.
 */
package com.bitmovin.player;

import android.content.Context;

import com.bitmovin.player.ads.AdPlaybackCallback;
import com.bitmovin.player.ads.ImaAdsEventListener;
import com.bitmovin.player.api.event.listener.OnErrorListener;
import com.bitmovin.player.api.event.listener.OnPausedListener;
import com.bitmovin.player.api.event.listener.OnPlayListener;
import com.bitmovin.player.api.event.listener.OnPlaybackFinishedListener;
import com.bitmovin.player.api.event.listener.OnPlayingListener;
import com.bitmovin.player.api.event.listener.OnSourceLoadedListener;
import com.bitmovin.player.api.event.listener.OnTimeChangedListener;
import com.bitmovin.player.config.PlayerConfiguration;
import com.bitmovin.player.config.media.SourceConfiguration;
import com.bitmovin.player.model.advertising.AdQuartile;
import com.google.ads.interactivemedia.v3.api.AdPodInfo;
import com.google.ads.interactivemedia.v3.api.player.AdMediaInfo;
import com.google.ads.interactivemedia.v3.api.player.VideoAdPlayer;
import com.google.ads.interactivemedia.v3.api.player.VideoProgressUpdate;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

/**
 * The player that ads play in, beside the content's: a player of its own (with its own licence
 * check) that plays an ad's media file, for the IMA SDK as its video ad player and for the
 * progressive ads directly, and tells its callbacks how the ad goes: played, paused, resumed, its
 * progress and quartiles, ended or failed.
 */
public class BitmovinVideoAdPlayer extends BitmovinPlayer implements VideoAdPlayer {
    /**
     * Copy-on-write, so a callback may add or remove callbacks while a notification loop over this
     * list is running.
     */
    private final List<VideoAdPlayerCallback> callbacks = new CopyOnWriteArrayList<>();
    /**
     * Non-null only between loadAd and the next stopAd; it selects which callbacks
     * playbackCallbacks returns.
     */
    private AdMediaInfo adMediaInfo;
    /**
     * Number of the first three quartiles already reported, from 0 to 3; reset on every source
     * load.
     */
    private int quartilesPassed;
    /**
     * Set by a pause event so that the next play event is reported as a resume rather than a play.
     */
    private boolean paused;

    /**
     * The ad player of a content player: it asks for its licence with the content's key, after the
     * content's licensing delay.
     */
    public BitmovinVideoAdPlayer(Context context, PlayerConfiguration contentConfiguration) {
        super(context, licensingOf(contentConfiguration), false);
        addEventListener((OnSourceLoadedListener) event -> {
            quartilesPassed = 0;
            paused = false;
            forAdPlaybackCallbacks(callback -> callback.onSourceItem(event.getSourceItem()));
        });
        addEventListener((OnPlayListener) event -> {
            for (VideoAdPlayerCallback callback : playbackCallbacks()) {
                // The flag is cleared only after the loop, so every callback gets the same kind of
                // call: all get onResume, or all get onPlay.
                if (paused) {
                    callback.onResume(adMediaInfo);
                } else {
                    callback.onPlay(adMediaInfo);
                }
            }
            paused = false;
        });
        addEventListener((OnPlayingListener) event -> forAdPlaybackCallbacks(AdPlaybackCallback::onPlaying));
        addEventListener((OnPausedListener) event -> {
            paused = true;
            for (VideoAdPlayerCallback callback : playbackCallbacks()) {
                callback.onPause(adMediaInfo);
            }
        });
        addEventListener((OnTimeChangedListener) event -> onProgress(event.getTime()));
        addEventListener((OnPlaybackFinishedListener) event -> {
            // the ad reached its end, past every quartile
            onProgress(getDuration());
            for (VideoAdPlayerCallback callback : playbackCallbacks()) {
                callback.onEnded(adMediaInfo);
            }
        });
        addEventListener((OnErrorListener) event -> {
            for (VideoAdPlayerCallback callback : playbackCallbacks()) {
                callback.onError(adMediaInfo);
            }
        });
    }

    /**
     * Builds a fresh configuration and copies only the key and the licensing delay; everything
     * else keeps PlayerConfiguration's defaults.
     */
    private static PlayerConfiguration licensingOf(PlayerConfiguration contentConfiguration) {
        PlayerConfiguration configuration = new PlayerConfiguration();
        configuration.setKey(contentConfiguration.getKey());
        configuration.getLicensingConfiguration().setDelay(contentConfiguration.getLicensingConfiguration().getDelay());
        return configuration;
    }

    /**
     * Reports the position in milliseconds and fires every quartile crossed since the previous
     * call.
     */
    private void onProgress(double time) {
        double duration = getDuration();
        // Until the duration is known (zero or negative), neither progress nor quartiles are
        // reported.
        if (duration <= 0) {
            return;
        }
        VideoProgressUpdate progress = new VideoProgressUpdate((long) (time * 1000), (long) (duration * 1000));
        for (VideoAdPlayerCallback callback : playbackCallbacks()) {
            callback.onAdProgress(adMediaInfo, progress);
        }
        // Several quartiles can fire in one call when time jumps. With a duration of 20 and a time
        // of 16, the thresholds 5, 10 and 15 all pass, so indices 0, 1 and 2 fire in order. No
        // more than three ever fire per source.
        while (quartilesPassed < 3 && time >= duration * (quartilesPassed + 1) / 4) {
            // The count is read as the index before it is incremented, so index 0 goes with the
            // first threshold at a quarter of the duration.
            AdQuartile quartile = AdQuartile.values()[quartilesPassed++];
            forAdPlaybackCallbacks(callback -> callback.onAdQuartile(quartile));
        }
    }

    /**
     * The callbacks that hear of the ad player's playback: IMA's (its SDK's and the ads code's IMA
     * listener) only while an IMA ad is loaded in it.
     */
    private List<VideoAdPlayerCallback> playbackCallbacks() {
        // Filters a copy, so the shared callback list itself is never changed here.
        List<VideoAdPlayerCallback> told = new ArrayList<>(callbacks);
        if (adMediaInfo == null) {
            // With no IMA ad loaded, only ad-playback callbacks remain, and of those the IMA
            // listener is dropped as well.
            told.removeIf(callback -> !(callback instanceof AdPlaybackCallback) || callback instanceof ImaAdsEventListener);
        }
        return told;
    }

    /** The callbacks of the ads code, which the ad player also tells what IMA's callbacks don't take. */
    private void forAdPlaybackCallbacks(Consumer<AdPlaybackCallback> call) {
        // Reads the full list instead of playbackCallbacks, so these notices go out whether or not
        // an IMA ad is loaded.
        for (VideoAdPlayerCallback callback : callbacks) {
            if (callback instanceof AdPlaybackCallback) {
                call.accept((AdPlaybackCallback) callback);
            }
        }
    }

    @Override
    public void loadAd(AdMediaInfo adMediaInfo, AdPodInfo adPodInfo) {
        // Set before load, so any playback event fired during loading is reported with this ad and
        // reaches IMA's callbacks.
        this.adMediaInfo = adMediaInfo;
        SourceConfiguration source = new SourceConfiguration();
        source.addSourceItem(adMediaInfo.getUrl());
        load(source);
        // Uses the full list; with adMediaInfo just set, this is the same set playbackCallbacks
        // would return.
        for (VideoAdPlayerCallback callback : callbacks) {
            callback.onLoaded(adMediaInfo);
        }
    }

    @Override
    public void playAd(AdMediaInfo adMediaInfo) {
        // The AdMediaInfo argument is ignored: the player plays whatever ad was loaded last, and
        // the same holds for pauseAd.
        play();
    }

    @Override
    public void pauseAd(AdMediaInfo adMediaInfo) {
        pause();
    }

    @Override
    public void stopAd(AdMediaInfo adMediaInfo) {
        stopAd();
    }

    /**
     * Stops the ad that plays and unloads it.
     */
    public void stopAd() {
        // Cleared before unload, so any playback event the unload raises reaches only the non-IMA
        // ad-playback callbacks.
        adMediaInfo = null;
        unload();
    }

    @Override
    public void release() {
        // Release does no more than stopAd; registered callbacks stay registered.
        stopAd();
    }

    @Override
    public void addCallback(VideoAdPlayerCallback callback) {
        callbacks.add(callback);
    }

    @Override
    public void removeCallback(VideoAdPlayerCallback callback) {
        callbacks.remove(callback);
    }

    @Override
    public VideoProgressUpdate getAdProgress() {
        double duration = getDuration();
        // Returns IMA's not-ready marker while no ad is loaded or the duration is unknown.
        // Otherwise seconds become milliseconds: 12.5 of 30 gives 12500 of 30000.
        if (adMediaInfo == null || duration <= 0) {
            return VideoProgressUpdate.VIDEO_TIME_NOT_READY;
        }
        return new VideoProgressUpdate((long) (getCurrentTime() * 1000), (long) (duration * 1000));
    }
}
