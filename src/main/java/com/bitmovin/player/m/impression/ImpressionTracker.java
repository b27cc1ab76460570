/*
 * Sends one impression per playback session and keeps failed ones on disk for later resending.
 * Playing and ad-started events trigger a send, guarded by an AtomicBoolean so that only the first
 * goes out until a source load or a playback finish clears the flag. As the ImpressionListener of
 * its ImpressionService, it stores the timestamp of each failed impression in SharedPreferences
 * and, after any successful send, resends every stored timestamp. start registers the event
 * listeners; stop removes them and detaches from the service.
 */
package com.bitmovin.player.m.impression;

import android.content.SharedPreferences;

import com.bitmovin.player.api.event.data.AdStartedEvent;
import com.bitmovin.player.api.event.data.PlaybackFinishedEvent;
import com.bitmovin.player.api.event.data.PlayingEvent;
import com.bitmovin.player.api.event.data.SourceLoadedEvent;
import com.bitmovin.player.api.event.listener.OnAdStartedListener;
import com.bitmovin.player.api.event.listener.OnPlaybackFinishedListener;
import com.bitmovin.player.api.event.listener.OnPlayingListener;
import com.bitmovin.player.api.event.listener.OnSourceLoadedListener;
import com.bitmovin.player.services.LocatedService;
import com.bitmovin.player.services.ServiceLocator;
import com.bitmovin.player.setup.PlayerConfigHolder;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ImpressionTracker extends LocatedService implements ImpressionComponent, ImpressionListener {

    private static final Logger logger = LoggerFactory.getLogger(ImpressionTracker.class);

    private ImpressionService impressionService;
    private SharedPreferences sharedPreferences;
    /**
     * The per-session guard: false means the next playing or ad-started event may send an
     * impression.
     */
    private AtomicBoolean sending;

    /**
     * Listeners are kept in fields so that stop removes the same instances that start added.
     */
    private OnSourceLoadedListener sourceLoadedListener = e -> onSourceLoaded(e);
    private OnPlaybackFinishedListener playbackFinishedListener = this::onPlaybackFinished;
    private OnPlayingListener playingListener = this::onPlaying;
    private OnAdStartedListener adStartedListener = this::onAdStarted;

    public ImpressionTracker(SharedPreferences sharedPreferences, ServiceLocator serviceLocator) {
        super(ImpressionComponent.class, serviceLocator);
        this.sharedPreferences = sharedPreferences;
        this.sending = new AtomicBoolean();

        try {
            // The player.impressionUrl system property can override the endpoint; a malformed
            // value leaves the service null, which makes start do nothing.
            this.impressionService = new ImpressionService(new URL(System.getProperty("player.impressionUrl", "https://licensing.vendor.example/impression")), this);
        } catch (MalformedURLException ex) {
            this.impressionService = null;

            logger.debug("Could not initialize impression service", ex);
        }
    }

    private void sendImpression() {
        // Allow to send impression only once, may be set again after source load
        if (!sending.compareAndSet(false, true)) {
            return;
        }

        // A null timestamp marks a new impression; only resent ones carry their stored time.
        sendImpressionFor(null, getConfigService());
    }

    private synchronized void sendStoredImpressions() {
        // Entries are epoch milliseconds stored as strings under the "timestamps" key.
        Set<String> timestamps = this.sharedPreferences.getStringSet("timestamps", new HashSet<>());
        // Remove the timestamps first, a failed call is replaced through the impression service
        this.sharedPreferences.edit().remove("timestamps").apply();
        PlayerConfigHolder configHandler = getConfigService();

        for (String timestamp : timestamps) {
            // Every stored entry must be numeric, since Long.valueOf throws on anything else.
            sendImpressionFor(Long.valueOf(timestamp), configHandler);
        }
    }

    private void sendImpressionFor(Long timestamp, PlayerConfigHolder configHandler) {
        Impression impressionRequest = new Impression();

        impressionRequest.setKey(configHandler.getKey());
        impressionRequest.setDomain(configHandler.getDomain());
        impressionRequest.setPlatform(configHandler.getPlatform());

        if (timestamp != null) {
            impressionRequest.setTimestamp(timestamp);
        }

        // Relies on impressionService being non-null, which start checks before it registers any
        // event listener.
        this.impressionService.sendImpression(impressionRequest);
    }

    @Override
    public void onImpressionFailed(Impression impressionRequest) {
        // A new impression has no timestamp, so the failure time is stored instead. For example, a
        // first send that fails at time t stores t, and its later resend carries t.
        Long timestamp = impressionRequest.getTimestamp();

        if (timestamp == null || timestamp <= 0) {
            timestamp = new Date().getTime();
        }

        storeTimestamp(timestamp);
    }

    @Override
    public void start() {
        // Return if not initialized
        if (impressionService == null) {
            return;
        }

        super.start();
        // Clearing the flag on each start lets the first playing event of this run send.
        sending.set(false);
        getEventEmitter().addEventListener(playingListener);
        getEventEmitter().addEventListener(adStartedListener);
        getEventEmitter().addEventListener(playbackFinishedListener);
        getEventEmitter().addEventListener(sourceLoadedListener);
    }

    @Override
    public void stop() {
        super.stop();
        // Results of sends still in flight no longer reach this tracker once the listener is
        // detached.
        impressionService.setListener(null);
        getEventEmitter().removeEventListener(playingListener);
        getEventEmitter().removeEventListener(adStartedListener);
        getEventEmitter().removeEventListener(playbackFinishedListener);
        getEventEmitter().removeEventListener(sourceLoadedListener);
    }

    @Override
    public void onImpressionSent(Impression impressionRequest) {
        // No stored impressions are resent while the module is stopped.
        if (!isStarted()) {
            return;
        }

        sendStoredImpressions();
    }

    private synchronized void storeTimestamp(long timestamp) {
        // Copied into a new set because the set returned by getStringSet must not be modified in
        // place.
        Set<String> timestamps = new HashSet<>(this.sharedPreferences.getStringSet("timestamps", new HashSet<>()));
        timestamps.add(String.valueOf(timestamp));
        // commit writes synchronously, unlike the apply used when the stored timestamps are
        // cleared.
        this.sharedPreferences.edit()
                .putStringSet("timestamps", timestamps)
                .commit();
    }

    private void onSourceLoaded(SourceLoadedEvent sourceLoadedEvent) {
        if (!isStarted()) {
            return;
        }

        // A new source starts a new session, so the next playing event sends again.
        this.sending.set(false);
    }

    private void onPlaybackFinished(PlaybackFinishedEvent playbackFinishedEvent) {
        if (!isStarted()) {
            return;
        }

        // Finishing playback also opens a new session, so replaying sends another impression.
        this.sending.set(false);
    }

    private void onPlaying(PlayingEvent playingEvent) {
        if (!isStarted()) {
            return;
        }

        sendImpression();
    }

    private void onAdStarted(AdStartedEvent adStartedEvent) {
        if (!isStarted()) {
            return;
        }

        sendImpression();
    }
}
