/*
 * Wraps a SimpleExoPlayer and keeps its own copy of every registered listener and of the playback
 * settings (surface, volume, playback parameters, play-when-ready, seek parameters), so that
 * initPlayer can build a player and apply all of them to it. Each add or remove call updates both
 * the stored set and the live player, while media source listeners go to the current media source
 * through a main-looper handler. Once destroy sets the released flag, all later add and remove
 * calls are ignored. Getters fall back to fixed defaults or cached values when there is no player,
 * and the buffer-position getters report microseconds.
 */
package com.bitmovin.player.playback;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.bitmovin.player.engine.OnTracksChangedListener;
import com.bitmovin.player.engine.PlaybackEngine;
import com.bitmovin.player.playback.subtitle.SubtitleRenderersFactory;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.LoadControl;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.RenderersFactory;
import com.google.android.exoplayer2.SeekParameters;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.source.CompositeSequenceableLoaderFactory;
import com.google.android.exoplayer2.analytics.AnalyticsListener;
import com.google.android.exoplayer2.metadata.MetadataOutput;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.MediaSourceEventListener;
import com.google.android.exoplayer2.text.TextOutput;
import com.google.android.exoplayer2.trackselection.TrackSelector;
import com.google.android.exoplayer2.upstream.BandwidthMeter;
import com.google.android.exoplayer2.video.VideoListener;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Wrapper class of a {@link SimpleExoPlayer} for handling listeners and destroying the player safely.
 */
public class ExoPlayerWrapper implements PlaybackEngine {
    /**
     * The listener sets are what attachListeners and removeListeners walk. CopyOnWriteArraySet
     * ignores duplicate adds and iterates over a snapshot, so changing a set during a loop does
     * not throw.
     */
    private Set<Player.EventListener> playerListeners;
    private Set<TextOutput> textOutputs;
    private Set<VideoListener> videoListeners;
    private Set<MetadataOutput> metadataOutputs;
    private Set<MediaSourceEventListener> mediaSourceListeners;
    private Set<AnalyticsListener> analyticsListeners;
    
    /**
     * Every use of the player is guarded by a null check, and getters return defaults on that
     * branch.
     */
    private SimpleExoPlayer player;
    private Context context;
    private RenderersFactory renderersFactory;
    private TrackSelector trackSelector;
    private LoadControl loadControl;
    private BandwidthMeter bandwidthMeter;
    private MediaSource mediaSource;
    
    /**
     * The setters keep at most one of surface and surfaceHolder non-null, and initPlayer applies
     * whichever is set.
     */
    private Surface surface;
    private SurfaceHolder surfaceHolder;
    
    /**
     * Cached copies of the settings, applied to the player in initPlayer and returned by
     * getPlaybackParameters when there is no player.
     */
    private PlaybackParameters playbackParameters;
    private float volume;
    private boolean playWhenReady;
    private SeekParameters seekParameters;
    
    /**
     * Bound to the main looper, so media source events are delivered on the main thread whichever
     * thread registers the listener.
     */
    private Handler handler;
    /**
     * Set only by destroy; once true, every add and remove listener method returns without doing
     * anything.
     */
    private boolean released = false;
    /**
     * Only stored by setPositionProvider; the window, live-edge and max-position getters check it
     * for null.
     */
    private CompositeSequenceableLoaderFactory positionProvider;

    /**
     * Creates a new instance of the player wrapper.
     * @param context the application context
     * @param trackSelector the track selector for the player
     * @param loadControl the load control for the player
     * @param bandwidthMeter the bandwidth meter for the player
     */
    public ExoPlayerWrapper(Context context, TrackSelector trackSelector, LoadControl loadControl, BandwidthMeter bandwidthMeter) {
        // The handler and the defaults must be in place before initPlayer, which reads them to
        // configure the new player.
        this.handler = new Handler(Looper.getMainLooper());
        this.trackSelector = trackSelector;
        this.loadControl = loadControl;
        this.context = context;
        this.bandwidthMeter = bandwidthMeter;
        this.playbackParameters = PlaybackParameters.DEFAULT;
        this.volume = 1f;
        this.playWhenReady = false;
        this.seekParameters = SeekParameters.DEFAULT;
        
        // The collections must exist before initPlayer, because attachListeners iterates them.
        initCollections();
        initPlayer();
    }
    
    /**
     * Returns if the player is released.
     * @return if the player was released
     */
    private boolean isReleased() {
        return released;
    }

    /**
     * Attach all listeners to the player.
     */
    private void attachListeners() {
        // Registers every stored listener on the current player, one type after another;
        // removeListeners undoes this in the same order.
        for (AnalyticsListener listener : analyticsListeners) {
            player.addAnalyticsListener(listener);
        }
        for (TextOutput textOutput : textOutputs) {
            player.addTextOutput(textOutput);
        }
        for (VideoListener videoListener : videoListeners) {
            player.addVideoListener(videoListener);
        }
        for (MetadataOutput metadataOutput : metadataOutputs) {
            player.addMetadataOutput(metadataOutput);
        }
        for (Player.EventListener playerListener : playerListeners) {
            player.addListener(playerListener);
        }
    }

    /**
     * Add all media source event listeners to the current media source.
     */
    private void addMediaSourceListeners() {
        for (MediaSourceEventListener listener : mediaSourceListeners) {
            // Passing the main-looper handler makes the source post this listener's callbacks on
            // the main thread.
            mediaSource.addEventListener(handler, listener);
        }
    }

    /**
     * Clear all internal listener collections.
     */
    private void clearListeners() {
        // Each set is checked for null before it is cleared.
        if (analyticsListeners != null) {
            analyticsListeners.clear();
        }
        if (textOutputs != null) {
            textOutputs.clear();
        }
        if (videoListeners != null) {
            videoListeners.clear();
        }
        if (metadataOutputs != null) {
            metadataOutputs.clear();
        }
        if (mediaSourceListeners != null) {
            mediaSourceListeners.clear();
        }
        if (playerListeners != null) {
            playerListeners.clear();
        }
    }

    /**
     * Destroys the wrapper, the player, and the {@link #renderersFactory}.
     */
    private void release() {
        // Listeners are detached from the media source and from the player before the player is
        // released. The sets themselves stay filled here; destroy clears them afterwards.
        if(mediaSource != null) {
            removeMediaSourceListeners();
        }
        if (player != null) {
            removeListeners();
            player.release();
        }
        renderersFactory = null;
    }

    /**
     * Remove all player listeners.
     */
    private void removeListeners() {
        // Mirrors attachListeners, using the same sets, so every listener registered through the
        // wrapper is taken off the player.
        for (AnalyticsListener listener : analyticsListeners) {
            player.removeAnalyticsListener(listener);
        }
        for (TextOutput textOutput : textOutputs) {
            player.removeTextOutput(textOutput);
        }
        for (VideoListener videoListener : videoListeners) {
            player.removeVideoListener(videoListener);
        }
        for (MetadataOutput metadataOutput : metadataOutputs) {
            player.removeMetadataOutput(metadataOutput);
        }
        for (Player.EventListener playerListener : playerListeners) {
            player.removeListener(playerListener);
        }
    }

    /**
     * Remove all media source listeners.
     */
    private void removeMediaSourceListeners() {
        for (MediaSourceEventListener listener : mediaSourceListeners) {
            mediaSource.removeEventListener(listener);
        }
    }
    
    /**
     * Initializes the player with the application context, tracks selector, load control, bandwidth meter and all attached listeners.
     */
    private void initPlayer() {
        // A new SubtitleRenderersFactory is created for each player, and release drops the
        // reference to it.
        renderersFactory = new SubtitleRenderersFactory(context);
        player = new SimpleExoPlayer.Builder(context, renderersFactory)
                .setTrackSelector(trackSelector)
                .setLoadControl(loadControl)
                .setBandwidthMeter(bandwidthMeter)
                .build();
        // the time service reads the player from its timer thread, as ExoPlayer 2.11 allowed
        player.setThrowsWhenUsingWrongThread(false);
        // Listeners are attached before the cached settings are applied, so change events caused
        // by the setters below reach them.
        attachListeners();
        
        // The surface wins if both happen to be set, although setSurface and setSurfaceHolder each
        // null the other.
        if (surface != null) {
            player.setVideoSurface(surface);
        } else if (surfaceHolder != null) {
            player.setVideoSurfaceHolder(surfaceHolder);
        }
        player.setPlaybackParameters(playbackParameters);
        player.setVolume(volume);
        player.setPlayWhenReady(playWhenReady);
        player.setSeekParameters(seekParameters);
    }

    /**
     * Instantiate all collections.
     */
    private void initCollections() {
        // All six sets are thread-safe copy-on-write sets, so listeners can be added from other
        // threads while callbacks iterate them.
        analyticsListeners = new CopyOnWriteArraySet<>();
        textOutputs = new CopyOnWriteArraySet<>();
        videoListeners = new CopyOnWriteArraySet<>();
        metadataOutputs = new CopyOnWriteArraySet<>();
        mediaSourceListeners = new CopyOnWriteArraySet<>();
        playerListeners = new CopyOnWriteArraySet<>();
        // created but not kept
        new CopyOnWriteArraySet<>();
    }

    /**
     * The result is C.TIME_UNSET whether or not a position provider is set.
     */
    public long getWindowStart() {
        if (positionProvider == null) {
            return C.TIME_UNSET;
        }
        // ExoPlayer 2.14.2 keeps the loaders' positions per track type to itself
        return C.TIME_UNSET;
    }

    /**
     * Falls back to the buffered position, which is in microseconds.
     */
    public long getWindowEnd() {
        if (positionProvider == null) {
            return getBufferedPosition();
        }

        // ExoPlayer 2.14.2 keeps the loaders' positions per track type to itself
        return getBufferedPosition();
    }

    /**
     * End of the buffered audio and video in microseconds: ExoPlayer 2.14.2 gives one buffered
     * position for both.
     */
    public long getAudioBufferEnd() {
        return getBufferedPosition();
    }

    /**
     * Same value as getAudioBufferEnd: the single buffered position, in microseconds.
     */
    public long getVideoBufferEnd() {
        return getBufferedPosition();
    }

    /**
     * Start of the buffered audio and video: ExoPlayer 2.14.2 doesn't give it, so it reads as
     * unset.
     */
    public long getAudioBufferStart() {
        // Long.MIN_VALUE + 1 equals ExoPlayer's C.TIME_UNSET, so callers can compare the result
        // against that constant.
        return Long.MIN_VALUE + 1;
    }

    /**
     * Same unset marker as getAudioBufferStart.
     */
    public long getVideoBufferStart() {
        return Long.MIN_VALUE + 1;
    }

    /**
     * Converts the player's milliseconds to microseconds; for example, 2,500 ms becomes 2,500,000.
     * Without a player it uses getCurrentPosition, which also returns 0 then, so the result is 0.
     */
    public long getBufferedPosition() {
        return (player != null
                ? player.getBufferedPosition()
                : this.getCurrentPosition()) * 1000;
    }

    /**
     * Reported as the buffered position in microseconds, on both branches.
     */
    public long getLiveEdge() {
        if (positionProvider == null) {
            return getBufferedPosition();
        }

        // ExoPlayer 2.14.2 keeps the loaders' positions per track type to itself
        return getBufferedPosition();
    }

    /**
     * In milliseconds, unlike the microsecond buffer getters; 0 when there is no player.
     */
    public long getCurrentPosition() {
        if(player != null) {
            return player.getCurrentPosition();
        }
        return 0;
    }
    
    public Timeline getCurrentTimeline() {
        if(player != null) {
            return player.getCurrentTimeline();
        }
        return Timeline.EMPTY;
    }
    
    /**
     * -1 marks "no window" when there is no player.
     */
    public int getCurrentWindowIndex() {
        if(player != null) {
            return player.getCurrentWindowIndex();
        }
        return -1;
    }
    
    /**
     * C.TIME_UNSET without a player, matching what ExoPlayer itself reports for an unknown
     * duration.
     */
    public long getDuration() {
        if(player != null) {
            return player.getDuration();
        }
        return C.TIME_UNSET;
    }
    
    public boolean getPlayWhenReady() {
        if(player != null) {
            return player.getPlayWhenReady();
        }
        return false;
    }
    
    /**
     * Without a player this returns the cached value, so parameters set earlier are still
     * reported.
     */
    public PlaybackParameters getPlaybackParameters() {
        if(player != null) {
            return player.getPlaybackParameters();
        }
        return playbackParameters;
    }
    
    public int getPlaybackState() {
        if(player != null) {
            return player.getPlaybackState();
        }
        // With no player, the wrapper reports the idle state.
        return SimpleExoPlayer.STATE_IDLE;
    }
    
    public int getRendererCount() {
        if(player != null) {
            return player.getRendererCount();
        }
        return 0;
    }

    /**
     * C.TIME_UNSET on both branches.
     */
    public long getMaxPosition() {
        if (positionProvider == null) {
            return C.TIME_UNSET;
        }

        // ExoPlayer 2.14.2 keeps the loaders' positions per track type to itself
        return C.TIME_UNSET;
    }

    /**
     * Destroys the player and all listeners and sets the released flag.
     */
    public void destroy() {
        // The flag is set first, so add and remove calls made during teardown are ignored. release
        // must run before clearListeners, because it walks the sets to detach each listener;
        // clearing the sets first would leave those listeners registered on the player and the
        // media source.
        this.released = true;
        release();
        clearListeners();
    }
    
    /**
     * Stops the player.
     */
    public void stop() {
        // The cached flag is cleared as well, so the stored state matches a stopped player.
        playWhenReady = false;
        if (player != null) {
            player.stop();
        }
    }
    
    public void removePlayerListener(Player.EventListener eventListener) {
        // Ignored after destroy and for null. Otherwise the listener is dropped from the stored
        // set and from the live player.
        if(isReleased() || eventListener == null) {
            return;
        }
        playerListeners.remove(eventListener);
        if (player != null) {
            player.removeListener(eventListener);
        }
    }
    
    public void removeAnalyticsListener(AnalyticsListener analyticsListener) {
        if(isReleased() || analyticsListener == null) {
            return;
        }
        analyticsListeners.remove(analyticsListener);
        if (player != null) {
            player.removeAnalyticsListener(analyticsListener);
        }
    }
    
    public void setMediaSource(MediaSource source) {
        // Without a player the source is not stored at all. Otherwise the stored media source
        // listeners are added before prepare, so events raised while preparing reach them.
        if(player != null) {
            this.mediaSource = source;
            addMediaSourceListeners();
            player.prepare(mediaSource);
        }
    }
    
    public void removeTextOutput(TextOutput textOutput) {
        if (isReleased() || textOutput == null) {
            return;
        }
        textOutputs.remove(textOutput);
        if (player != null) {
            player.removeTextOutput(textOutput);
        }
    }

    /**
     * The position is in milliseconds within the current window; the call does nothing without a
     * player.
     */
    public void seekTo(long windowPositionMs) {
        if (player != null) {
            player.seekTo(windowPositionMs);
        }
    }

    public void setPlayWhenReady(boolean playWhenReady) {
        // The value is cached before the player is updated, so it is kept even when there is no
        // player.
        this.playWhenReady = playWhenReady;
        if (player != null) {
            player.setPlayWhenReady(playWhenReady);
        }
    }
    
    public void removeMetadataOutput(MetadataOutput metadataOutput) {
        if(isReleased() || metadataOutput == null) {
            return;
        }
        metadataOutputs.remove(metadataOutput);
        if (player != null) {
            player.removeMetadataOutput(metadataOutput);
        }
    }
    
    public void setVolume(float volume) {
        // Clamps the volume to the range 0 to 1, so 1.5 becomes 1 and -0.2 becomes 0, and caches
        // the clamped value.
        if(volume > 1) {
            volume = 1;
        } else if (volume < 0) {
            volume = 0;
        }
        this.volume = volume;
        if (player != null) {
            player.setVolume(volume);
        }
    }
    
    /**
     * -1 without a player, in the same way as getCurrentWindowIndex.
     */
    public int getRendererType(int index) {
        if(player != null) {
            return player.getRendererType(index);
        }
        return -1;
    }
    
    public void removeMediaSourceListener(MediaSourceEventListener listener) {
        // Removed from the stored set, and also from the media source if one has been set.
        if(isReleased() || listener == null) {
            return;
        }
        mediaSourceListeners.remove(listener);
        if (mediaSource != null) {
            mediaSource.removeEventListener(listener);
        }
    }
    
    public void setPlaybackParameters(PlaybackParameters param) {
        // Cached first, so getPlaybackParameters reports it even without a player.
        this.playbackParameters = param;
        if (player != null) {
            player.setPlaybackParameters(param);
        }
    }
    
    public void addTrackSelectionListener(TrackSelectionListener listener) {
        // Track selection listeners are stored and registered as ordinary player event listeners.
        addPlayerListener(listener);
    }

    public void removeTrackSelectionListener(TrackSelectionListener listener) {
        removePlayerListener(listener);
    }

    @Override
    public void addTracksChangedListener(OnTracksChangedListener listener) {
        // Tracks-changed listeners also go through the player listener set.
        addPlayerListener(listener);
    }

    @Override
    public void removeTracksChangedListener(OnTracksChangedListener listener) {
        removePlayerListener(listener);
    }

    @Override
    public void addMediaSourceEventListener(MediaSourceEventListener listener) {
        // Delegates to addMediaSourceListener, which applies the released and null checks.
        addMediaSourceListener(listener);
    }

    @Override
    public void removeMediaSourceEventListener(MediaSourceEventListener listener) {
        removeMediaSourceListener(listener);
    }

    public void addPlayerListener(Player.EventListener eventListener) {
        // Ignored after destroy and for null. Otherwise the listener is stored for attachListeners
        // and also added to the live player.
        if(isReleased() || eventListener == null) {
            return;
        }
        playerListeners.add(eventListener);
        if (player != null) {
            player.addListener(eventListener);
        }
    }
    
    public void addAnalyticsListener(AnalyticsListener analyticsListener) {
        if(isReleased() || analyticsListener == null) {
            return;
        }
        analyticsListeners.add(analyticsListener);
        if (player != null) {
            player.addAnalyticsListener(analyticsListener);
        }
    }
    
    public void addTextOutput(TextOutput textOutput) {
        if(isReleased() || textOutput == null) {
            return;
        }
        textOutputs.add(textOutput);
        if (player != null) {
            player.addTextOutput(textOutput);
        }
    }
    
    public void addMetadataOutput(MetadataOutput metadataOutput) {
        if(isReleased() || metadataOutput == null) {
            return;
        }
        metadataOutputs.add(metadataOutput);
        if (player != null) {
            player.addMetadataOutput(metadataOutput);
        }
    }
    
    public void addMediaSourceListener(MediaSourceEventListener listener) {
        // Added to the current source now, if there is one. Sources passed to setMediaSource later
        // receive it through addMediaSourceListeners.
        if(isReleased() || listener == null) {
            return;
        }
        mediaSourceListeners.add(listener);
        if (mediaSource != null) {
            mediaSource.addEventListener(handler, listener);
        }
    }
    
    /**
     * Uses the {@link SurfaceHolder} for the player. Clears a previously set {@link Surface}.
     * @param surfaceHolder the surface holder for the player
     */
    public void setSurfaceHolder(SurfaceHolder surfaceHolder) {
        // Nulling the surface keeps only the holder as the video target, which matters when
        // initPlayer chooses between them.
        this.surfaceHolder = surfaceHolder;
        this.surface = null;
        if (player != null) {
            player.setVideoSurfaceHolder(surfaceHolder);
        }
    }

    /**
     * Uses the {@link Surface} for the player. Clears a previously set {@link SurfaceHolder}.
     * @param surface the surface for the player
     */
    public void setSurface(Surface surface) {
        // Nulling the holder means initPlayer would use this surface.
        this.surface = surface;
        this.surfaceHolder = null;
        if (player != null) {
            player.setVideoSurface(surface);
        }
    }

    /**
     * Sets the position provider which handles interaction with the buffer datastructure.
     * @param positionProvider {@link CompositeSequenceableLoaderFactory}
     */
    public void setPositionProvider(CompositeSequenceableLoaderFactory positionProvider) {
        // Only stored; nothing is pushed to the player.
        this.positionProvider = positionProvider;
    }

    /**
     * Sets the seek parameters of the player.
     * See {@link com.google.android.exoplayer2.SeekParameters} for more information.
     * @param seekParameters {@link SeekParameters}
     */
    public void setSeekParameters(SeekParameters seekParameters) {
        // Cached before the null check, so the value is kept when there is no player.
        this.seekParameters = seekParameters;
        if (player == null)
            return;

        player.setSeekParameters(seekParameters);
    }
}
