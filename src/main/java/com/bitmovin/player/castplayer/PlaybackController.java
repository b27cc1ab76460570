/*
 * Tracks the playback state of an ExoPlayerWrapper and turns its callbacks into player API events
 * such as PLAY, PAUSED, PLAYING, READY, stall start and end, PLAYBACK_FINISHED, seek and
 * time-shift events, mute, dropped frames, first frame and video size. start registers emitter
 * listeners; a SOURCE_LOADED event then attaches the track selection and analytics listeners to
 * the player and replays its current state, and SOURCE_UNLOADED detaches them and resets the
 * per-source flags. The public controls do nothing until a source is loaded. Seeks apply only to
 * non-live streams and time shifts only to live ones, judged from the manifest last seen in
 * onTimelineChanged. seekPending links a requested seek or time shift to the onSeekProcessed
 * callback that emits the matching completion event.
 */
package com.bitmovin.player.castplayer;

import android.media.MediaCodec;
import android.view.Surface;

import com.bitmovin.player.api.event.data.ConfigurationUpdatedEvent;
import com.bitmovin.player.api.event.data.DroppedVideoFramesEvent;
import com.bitmovin.player.api.event.data.DvrWindowExceededEvent;
import com.bitmovin.player.api.event.data.MutedEvent;
import com.bitmovin.player.api.event.data.PausedEvent;
import com.bitmovin.player.api.event.data.PlayEvent;
import com.bitmovin.player.api.event.data.PlaybackFinishedEvent;
import com.bitmovin.player.api.event.data.PlayingEvent;
import com.bitmovin.player.api.event.data.ReadyEvent;
import com.bitmovin.player.api.event.data.RenderFirstFrameEvent;
import com.bitmovin.player.api.event.data.SeekEvent;
import com.bitmovin.player.api.event.data.SeekedEvent;
import com.bitmovin.player.api.event.data.SourceLoadedEvent;
import com.bitmovin.player.api.event.data.SourceUnloadedEvent;
import com.bitmovin.player.api.event.data.StallEndedEvent;
import com.bitmovin.player.api.event.data.StallStartedEvent;
import com.bitmovin.player.api.event.data.TimeShiftEvent;
import com.bitmovin.player.api.event.data.TimeShiftedEvent;
import com.bitmovin.player.api.event.data.UnmutedEvent;
import com.bitmovin.player.api.event.data.VideoSizeChangedEvent;
import com.bitmovin.player.api.event.listener.OnConfigurationUpdatedListener;
import com.bitmovin.player.api.event.listener.OnDroppedVideoFramesListener;
import com.bitmovin.player.api.event.listener.OnDvrWindowExceededListener;
import com.bitmovin.player.api.event.listener.OnMutedListener;
import com.bitmovin.player.api.event.listener.OnPausedListener;
import com.bitmovin.player.api.event.listener.OnPlayListener;
import com.bitmovin.player.api.event.listener.OnPlaybackFinishedListener;
import com.bitmovin.player.api.event.listener.OnPlayingListener;
import com.bitmovin.player.api.event.listener.OnReadyListener;
import com.bitmovin.player.api.event.listener.OnRenderFirstFrameListener;
import com.bitmovin.player.api.event.listener.OnSeekListener;
import com.bitmovin.player.api.event.listener.OnSeekedListener;
import com.bitmovin.player.api.event.listener.OnSourceLoadedListener;
import com.bitmovin.player.api.event.listener.OnSourceUnloadedListener;
import com.bitmovin.player.api.event.listener.OnStallEndedListener;
import com.bitmovin.player.api.event.listener.OnStallStartedListener;
import com.bitmovin.player.api.event.listener.OnTimeShiftListener;
import com.bitmovin.player.api.event.listener.OnTimeShiftedListener;
import com.bitmovin.player.api.event.listener.OnUnmutedListener;
import com.bitmovin.player.api.event.listener.OnVideoSizeChangedListener;
import com.bitmovin.player.config.PlaybackConfiguration;
import com.bitmovin.player.config.PlayerConfiguration;
import com.bitmovin.player.config.SeekMode;
import com.bitmovin.player.config.media.SourceConfiguration;
import com.bitmovin.player.config.media.TimelineReferencePoint;
import com.bitmovin.player.playback.ExoPlayerWrapper;
import com.bitmovin.player.playback.TrackSelectionListener;
import com.bitmovin.player.exoplayer.analytics.EmptyAnalyticsListener;
import com.bitmovin.player.services.LocatedService;
import com.bitmovin.player.services.ServiceLocator;
import com.bitmovin.player.services.TimeUtils;
import com.bitmovin.player.errors.DeficiencyService;
import com.bitmovin.player.errors.ThrowableUtils;
import com.bitmovin.player.events.EventQueue;
import com.bitmovin.player.lowlatency.LowLatencyController;
import com.bitmovin.player.setup.PlayerConfigHolder;
import com.bitmovin.player.util.helpers.PlayerUtils;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SeekParameters;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.analytics.AnalyticsListener;
import com.google.android.exoplayer2.source.dash.manifest.DashManifest;
import com.google.android.exoplayer2.source.hls.HlsManifest;
import com.google.android.exoplayer2.source.hls.playlist.HlsMediaPlaylist;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This class provides playback features and additionally holds the playback state.
 * It also manages playback related events.
 *
 * The events are dispatched in this ORDER for each state transition:
 * PLAY, PLAYING, PLAYBACK_FINISHED OR PAUSED
 */
public class PlaybackController extends LocatedService implements CastPlaybackApi {

    private static final Logger LOG = LoggerFactory.getLogger(PlaybackController.class);

    /**
     * Holds the manifest from the latest onTimelineChanged. Setting one clears the other, so at
     * most one is non-null, and isLive reads whichever is set.
     */
    private DashManifest dashManifest;
    private HlsManifest hlsManifest;
    /**
     * Running total from onDroppedVideoFrames. resetState clears it, so it counts frames for the
     * current source only.
     */
    private int droppedFrameCount;
    /**
     * Set when the player buffers while playing. dispatchStallEnded emits STALL_ENDED only while
     * it is set, so an end event always follows a matching start.
     */
    private boolean stalled = false;
    /**
     * playing and paused mirror playWhenReady from the last state change. Both are false after a
     * reset and after playback ends.
     */
    private boolean playing = false;
    private boolean paused = false;
    /**
     * Set when the player reaches STATE_ENDED. The next play seeks back to 0 without seek events
     * and clears it; seek also suppresses events while it is set.
     */
    private boolean restartOnPlay = false;
    /** Whether a requested seek or time shift is still awaiting completion. */
    private boolean seekPending = false;
    /** State of the previously inspected player event */
    private int playbackState = 0;
    /**
     * Set by the DVR window listener. While it stays set, play jumps to the live edge.
     * seekToLiveEdge and any time shift that reaches the seek clear it.
     */
    private boolean dvrWindowExceeded = false;
    private boolean muted = false;
    /**
     * Level in the range 0 to 100. It is kept while muted so that unmute can restore it as a gain
     * of volume / 100.
     */
    private int volume = 100;
    /** Current playback rate factor */
    private float playbackSpeed = 1.0f;
    /**
     * A non-zero value from onSpeedChanged overrides playbackSpeed; zero means playbackSpeed is
     * applied.
     */
    private float trickPlaySpeed = 0.0f;
    /**
     * Gates mute, unmute, play, pause, volume, speed, seek and time shift. It is true only between
     * SOURCE_LOADED and SOURCE_UNLOADED.
     */
    private boolean sourceLoaded = false;
    /**
     * Ensures READY is emitted once per loaded source.
     */
    private boolean readyNotified = false;
    /**
     * Prevents a second PLAYING while the player stays in STATE_READY. It is cleared each time the
     * reported state is not READY.
     */
    private boolean playingNotified = false;
    /**
     * Set once the stream duration is known and the start offset has been handled, so the offset
     * is considered at most once per source.
     */
    private boolean startOffsetApplied = false;

    private ExoPlayerWrapper player;

    /**
     * Registers the service under CastPlaybackApi. No listener is attached until start is called.
     */
    public PlaybackController(ServiceLocator locator, ExoPlayerWrapper player) {
        super(CastPlaybackApi.class, locator);
        this.player = player;
    }

    /**
     * Runs after a source loads and on player or playback configuration updates. It only mutes and
     * starts playback when configured. It never unmutes or pauses, so switching these flags off
     * has no effect here.
     */
    private void applyPlaybackConfiguration() {
        PlaybackConfiguration config = getConfigService().getPlayerConfiguration().getPlaybackConfiguration();

        if (config.isMuted()) {
            mute();
        }
        if (config.isAutoplayEnabled()) {
            play();
        }
    }

    /**
     * If configured, applies the source configured start offset.
     */
    private void applyStartOffset() {
        // Without a configuration holder, no offset is applied.
        PlayerConfigHolder configHolder = getConfigService();
        if (configHolder == null) {
            return;
        }
        SourceConfiguration sourceConfig = configHolder.getSourceConfiguration();
        TimelineReferencePoint startOffsetTimelineReference = sourceConfig.getStartOffsetTimelineReference();
        double startOffset = sourceConfig.getStartOffset();
        boolean isLive = isLive();

        // Example: a live stream with no reference point counts the offset from the END, and a VOD
        // stream counts it from the START.
        if (startOffsetTimelineReference == null) {
            // set a default reference point depending on the isLive state
            startOffsetTimelineReference = isLive ? TimelineReferencePoint.END : TimelineReferencePoint.START;
        }
        LowLatencyController timeService = getTimeService();
        if (timeService == null) {
            LOG.debug("Unexpected null service");
            return;
        }

        // Seeks and time shifts here pass emitEvents false, so no SEEK or TIME_SHIFT event is
        // emitted and seekPending stays unchanged.
        switch (startOffsetTimelineReference) {
            case START:
                // Example for live: startOffset 10 and maxTimeShift -60 give min(10 - 60, 0) =
                // -50, a shift of 50 s behind the live edge; startOffset 100 gives min(40, 0) = 0,
                // the live edge.
                double seekTime = Math.max(startOffset, 0);
                if (isLive) {
                    double time = Math.min(seekTime + timeService.getMaxTimeShift(), 0); // live edge relative
                    onTimeShift(time, false);
                } else if (seekTime == 0) {
                    // A VOD offset of 0 or less needs no seek.
                    return;
                } else {
                    onSeek(Math.min(seekTime, timeService.getDuration()), false);
                }
                break;

            case END:
                // Example: startOffset 5 becomes 0 and -30 stays -30. For VOD with a duration of
                // 120 s, -30 seeks to 90 s; for live it becomes a time shift of -30.
                double timelineOffset = Math.min(startOffset, 0); // only allow negative (relative to end) offsets
                if (isLive) {
                    onTimeShift(timelineOffset, false); // TSB relative
                } else {
                    onSeek(timelineOffset + timeService.getDuration(), false); // timeline relative
                }
                break;
        }
    }

    /**
     * Clears the per-source flags. muted, volume, both speeds, sourceLoaded and the manifests are
     * left as they are.
     */
    private void resetState() {
        stalled = false;
        playing = false;
        paused = false;
        restartOnPlay = false;
        playbackState = 0;
        droppedFrameCount = 0;
        dvrWindowExceeded = false;
        readyNotified = false;
        seekPending = false;
        startOffsetApplied = false;
    }

    private void seekToLiveEdge() {
        // The flag is cleared here even if timeShift does nothing, for example when the timeline
        // has no window yet.
        dvrWindowExceeded = false;
        timeShift(0);
    }

    /**
     * Returns the configured playback speed, ignoring any trick play speed.
     */
    @Override
    public float getPlaybackSpeed() {
        return playbackSpeed;
    }

    @Override
    public int getVolume() {
        return volume;
    }

    /**
     * DASH uses the dynamic flag. HLS counts as live for EVENT playlists, or for playlists of
     * unknown type without an end tag. Before any manifest is seen this returns false, so seeks
     * are handled as VOD.
     */
    @Override
    public boolean isLive() {
        if (dashManifest != null) {
            return dashManifest.dynamic;
        } else if (hlsManifest != null) {
            return
                hlsManifest.mediaPlaylist.playlistType == HlsMediaPlaylist.PLAYLIST_TYPE_EVENT
                || hlsManifest.mediaPlaylist.playlistType == HlsMediaPlaylist.PLAYLIST_TYPE_UNKNOWN && !hlsManifest.mediaPlaylist.hasEndTag;
        }
        return false;
    }

    @Override
    public boolean isMuted() {
        return muted;
    }

    @Override
    public boolean isPaused() {
        return paused;
    }

    @Override
    public boolean isPlaying() {
        return playing;
    }

    @Override
    public boolean isStalled() {
        return stalled;
    }

    @Override
    public void mute() {
        if (!sourceLoaded){
            return;
        }
        // The stored volume is untouched, so unmute can restore it. MUTED is emitted only on an
        // actual change.
        if (!isMuted()) {
            muted = true;
            player.setVolume(0);
            getEventEmitter().emit(OnMutedListener.class, new MutedEvent());
        }
    }

    @Override
    public void pause() {
        if (!sourceLoaded) {
            return;
        }
        // Only clears playWhenReady. The paused flag and the PAUSED event come back through
        // onPlayerStateChanged.
        player.setPlayWhenReady(false);
    }

    @Override
    public void play() {
        if (!sourceLoaded) {
            return;
        }
        if (restartOnPlay) {
            // Restarting after the end seeks to 0 without SEEK or SEEKED events.
            onSeek(0, false);
            restartOnPlay = false;
        }

        if (isLive()) {
            // Passes false so that live streams are not excluded. The start offset is applied on
            // the first play once the duration is known.
            maybeApplyStartOffset(false);
        }

        // PLAY and PLAYING are emitted later from the state-change callback, not here.
        player.setPlayWhenReady(true);

        // seek to live edge if the DVR window was exceeded
        if (dvrWindowExceeded) {
            seekToLiveEdge();
        }
    }

    /**
     * Delegates to onSeek, which ignores live streams and clamps negative times to 0.
     */
    @Override
    public void seek(double time) {
        // when playback is restarted, do not trigger a seek event
        // time is relative to main content timeline start
        onSeek(time, !restartOnPlay);
    }

    @Override
    public void setPlaybackSpeed(float speedFactor) {
        if (!sourceLoaded) {
            return;
        }
        // Zero and negative factors are rejected. Speed 0 is reserved to end trick play in
        // onSpeedChanged.
        if (speedFactor <= 0) {
            return;
        }
        playbackSpeed = speedFactor;
        // The factor is stored during trick play but applied only when onSpeedChanged(0) ends it.
        // The current pitch is kept either way.
        if (trickPlaySpeed != 0) {
            return;
        }
        final PlaybackParameters playbackParameters = player.getPlaybackParameters();
        player.setPlaybackParameters(new PlaybackParameters(speedFactor, playbackParameters.pitch));
    }

    @Override
    public void setVolume(int level) {
        if (!sourceLoaded) {
            return;
        }
        // Clamps the level. Example: 150 becomes 100 and -5 becomes 0.
        int updatedVolume = Math.min(Math.max(level, 0), 100);
        // A positive level while muted unmutes the player. A level of 0 while muted is stored but
        // the player stays muted.
        if (isMuted() && updatedVolume > 0) {
            volume = updatedVolume;
            unmute(); // volume is applied here
        } else if (updatedVolume != getVolume()) {
            volume = updatedVolume;
            player.setVolume(volume / 100.0f);
        }
    }

    @Override
    public void stop() {
        // Detaches the emitter listeners and the player listeners attached on source load.
        super.stop();
        getEventEmitter().removeEventListener(dvrWindowListener);
        getEventEmitter().removeEventListener(configurationListener);
        getEventEmitter().removeEventListener(sourceUnloadedListener);
        player.removeTrackSelectionListener(playerListener);
        player.removeAnalyticsListener(analyticsListener);
    }

    @Override
    public void timeShift(double time) {
        // The public path emits TIME_SHIFT and, once the seek completes, TIME_SHIFTED.
        onTimeShift(time, true);
    }

    @Override
    public void unmute() {
        if (!sourceLoaded) {
            return;
        }
        // Restores the stored volume, so a volume changed to a positive level while muted takes
        // effect here.
        if (isMuted()) {
            muted = false;
            player.setVolume(volume / 100.0f);
            getEventEmitter().emit(OnUnmutedListener.class, new UnmutedEvent());
        }
    }

    @Override
    public void start() {
        // Registers the listeners and then resets the state. sourceLoaded is not changed here.
        super.start();
        getEventEmitter().addEventListener(dvrWindowListener);
        getEventEmitter().addEventListener(configurationListener);
        getEventEmitter().addEventListener(sourceUnloadedListener);
        getEventEmitter().addEventListener(sourceLoadedListener);
        resetState();
    }

    /**
     * Returns the accumulated number of dropped video frames.
     *
     * @return Number of total dropped video frames.
     */
    @Override
    public int getDroppedFrames() {
        return droppedFrameCount;
    }

    @Override
    public void onSeek(double time, boolean emitEvents) {
        // Ignored without a source and for live streams, which use onTimeShift instead.
        if (!sourceLoaded) {
            return;
        }
        if (isLive()) {
            return;
        }
        // ensure that seek time is ALWAYS >= 0
        double seekTime = Math.max(0, time);
        // With events, SEEK carries the current and target times, and seekPending makes
        // onSeekProcessed emit SEEKED.
        if (emitEvents) {
            double currentTime = getTimeService().getCurrentTime();
            getEventEmitter().emit(OnSeekListener.class, new SeekEvent(currentTime, seekTime));
            seekPending = true;
        }
        // Converts seconds to rounded milliseconds. Example: 12.3456 s becomes 12346 ms.
        player.seekTo(Math.round(seekTime * 1000));
    }

    /**
     * Called from onTimelineChanged with isPaused, and from play for live streams with false. A
     * paused live stream therefore waits for play. The flag is set before the seekPending check,
     * so a seek requested before the duration is known replaces the start offset for good.
     */
    private void maybeApplyStartOffset(boolean avoidOnPause) {
        if (avoidOnPause && isLive()) {
            return; // exclude live onPause operation
        }
        if (!startOffsetApplied) {
            if (player.getDuration() <= 0) {
                return; // wait until the stream duration is known
            }
            startOffsetApplied = true;
            if (seekPending) {
                return; // seek pending
            }
            applyStartOffset();
        }
    }

    private OnConfigurationUpdatedListener configurationListener = new OnConfigurationUpdatedListener() {
        @Override
        public void onConfigurationUpdated(ConfigurationUpdatedEvent event) {
            // Only configurations of these two types can change mute or autoplay.
            if (!isStarted()) {
                return;
            }
            if (event.getConfiguration() instanceof PlayerConfiguration
                || event.getConfiguration() instanceof PlaybackConfiguration) {
                applyPlaybackConfiguration();
            }
        }
    };

    private OnDvrWindowExceededListener dvrWindowListener = new OnDvrWindowExceededListener() {
        @Override
        public void onDvrWindowExceeded(DvrWindowExceededEvent event) {
            if (!isStarted()){
                return;
            }
            // While paused, the flag waits for the next play to jump to the live edge.
            dvrWindowExceeded = true;
            // while playing, jump back to the live edge right away
            if (playing) {
                seekToLiveEdge();
            }
        }
    };

    private OnSourceUnloadedListener sourceUnloadedListener = new OnSourceUnloadedListener() {
        @Override
        public void onSourceUnloaded(SourceUnloadedEvent event) {
            if (!isStarted()) {
                return;
            }
            // Detaching the player listeners stops callbacks from the unloaded source from
            // updating this state.
            sourceLoaded = false;
            player.removeTrackSelectionListener(playerListener);
            player.removeAnalyticsListener(analyticsListener);
            resetState();
        }
    };

    private OnSourceLoadedListener sourceLoadedListener = new OnSourceLoadedListener() {
        @Override
        public void onSourceLoaded(SourceLoadedEvent event) {
            if (!isStarted()) {
                return;
            }
            // sourceLoaded must be true before the replay and before applyPlaybackConfiguration,
            // because mute and play ignore calls without a source.
            sourceLoaded = true;
            resetState();
            player.addTrackSelectionListener(playerListener);
            player.addAnalyticsListener(analyticsListener);
            // invoke onPlaybackStateChanged handler after the fact to capture state and dispatch events
            onPlaybackStateChanged(player.getPlayWhenReady(), player.getPlaybackState());
            applyPlaybackConfiguration();
        }
    };

    private TrackSelectionListener playerListener = new TrackSelectionListener() {

        @Override
        public void onPlayerError(ExoPlaybackException error) {
            // Only source errors and renderer errors whose root cause is a
            // MediaCodec.CryptoException are reported. Other error types are ignored.
            PlaybackController owner = PlaybackController.this;
            if (!owner.isStarted()) {
                return;
            }
            DeficiencyService deficiencyService = owner.getDeficiencyService();
            if (deficiencyService == null) {
                return;
            }
            deficiencyService = owner.getDeficiencyService();
            if (deficiencyService == null) {
                return;
            }
            if (error.type == ExoPlaybackException.TYPE_SOURCE) {
                deficiencyService.reportError(1020, error.getSourceException());
            }
            if (error.type == ExoPlaybackException.TYPE_RENDERER) {
                Throwable cause = ThrowableUtils.getRootCause(error.getRendererException());
                if (!(cause instanceof MediaCodec.CryptoException)) {
                    return;
                }
                MediaCodec.CryptoException drmException = (MediaCodec.CryptoException) cause;
                // Expired keys are reported as 4004; other crypto errors as 4000, each with the
                // cause's message.
                if (drmException.getErrorCode() == MediaCodec.CryptoException.ERROR_KEY_EXPIRED) {
                    deficiencyService.reportError(4004, cause, cause.getMessage());
                } else {
                    deficiencyService.reportError(4000, cause, cause.getMessage());
                }
            }
        }

        @Override
        public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
            if (!isStarted()) {
                return;
            }
            PlaybackController.this.onPlaybackStateChanged(playWhenReady, playbackState);
        }

        // Seeks started with emitEvents false leave seekPending false, so no completion event
        // follows. Whether to emit TIME_SHIFTED or SEEKED is decided from isLive at completion.
        @Override
        public void onSeekProcessed() {
            if (!isStarted()) {
                return;
            }
            // Only dispatch seeked once the requested seek operation has completed
            if (seekPending) {
                seekPending = false;
                if (isLive()) {
                    getEventEmitter().emit(OnTimeShiftedListener.class, new TimeShiftedEvent());
                } else {
                    getEventEmitter().emit(OnSeekedListener.class, new SeekedEvent());
                }
            }
        }

        @Override
        public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {
            PlaybackController owner = PlaybackController.this;
            if (!owner.isStarted()) {
                return;
            }
            // Manifests of other types leave the stored ones unchanged.
            if (manifest instanceof DashManifest) {
                hlsManifest = null;
                dashManifest = (DashManifest) manifest;
            } else if (manifest instanceof HlsManifest) {
                dashManifest = null;
                hlsManifest = (HlsManifest) manifest;
            }

            // Each timeline change retries the start offset until the duration is known.
            owner.maybeApplyStartOffset(owner.isPaused());
        }
    };

    private EmptyAnalyticsListener analyticsListener = new EmptyAnalyticsListener() {
        @Override
        public void onDroppedVideoFrames(AnalyticsListener.EventTime eventTime, int droppedFrames, long elapsedMs) {
            if (!isStarted()) {
                return;
            }
            // The total accumulates, and the event carries only this batch and its elapsed time in
            // seconds.
            droppedFrameCount += droppedFrames;
            getEventEmitter().emit(OnDroppedVideoFramesListener.class, new DroppedVideoFramesEvent(droppedFrames, PlayerUtils.msToSeconds(elapsedMs)));
        }

        @Override
        public void onRenderedFirstFrame(AnalyticsListener.EventTime eventTime, Object output, long renderTimeMs) {
            if (!isStarted()) {
                return;
            }
            getEventEmitter().emit(OnRenderFirstFrameListener.class, new RenderFirstFrameEvent());
        }

        @Override
        public void onVideoSizeChanged(AnalyticsListener.EventTime eventTime, int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {
            if (!isStarted()) {
                return;
            }

            // Example: 1280x720 with a pixel ratio of 1.0 gives 1.777. A height of 0 yields 1
            // instead of dividing by zero.
            final float aspectRatio = height == 0 ?
                    1 : width * pixelWidthHeightRatio / height;

            getEventEmitter().emit(OnVideoSizeChangedListener.class, new VideoSizeChangedEvent(width, height, aspectRatio));
        }
    };

    /**
     * Collects events in an EventQueue and dispatches them at the end. Events are added in this
     * order: stall end, play or pause, READY, PLAYING, stall start, finished. The previous state
     * stays in this.playbackState until the final assignment, because dispatchStallEnded and the
     * READY check compare against it.
     */
    private void onPlaybackStateChanged(boolean playWhenReady, int playbackState) {
        EventQueue eventQueue = new EventQueue(getEventEmitter());
        dispatchStallEnded(playWhenReady, playbackState, eventQueue);
        if (playbackState != Player.STATE_READY) {
            // Leaving READY re-arms PLAYING, so it fires again after buffering.
            playingNotified = false;
        }
        boolean wasPlaying = playing;
        boolean wasPaused = paused;

        playing = playWhenReady;
        paused = !playWhenReady;
        // In STATE_ENDED no PLAY or PAUSED is emitted; the ENDED branch clears both flags instead.
        if (playbackState != Player.STATE_ENDED) {
            dispatchPlayPauseEvents(wasPlaying, wasPaused, playbackState, eventQueue);
        }
        switch (playbackState) {
            case Player.STATE_READY:
                if (!readyNotified) {
                    readyNotified = true;
                    eventQueue.enqueueFirst(OnReadyListener.class, new ReadyEvent());
                }
                // dispatch playing event only once the player dispatches the first ready event OR after a buffering
                if (this.playbackState != playbackState
                        && playing
                        && wasPlaying
                        && !playingNotified) {
                    // Example: READY after BUFFERING, with playWhenReady true before and now,
                    // emits PLAYING. Pressing play while already READY is handled by
                    // dispatchPlayPauseEvents instead.
                    eventQueue.enqueue(OnPlayingListener.class, new PlayingEvent(getTimeService().getCurrentTime()));
                    playingNotified = true;
                }
                break;
            case Player.STATE_BUFFERING:
                // Buffering while paused is not reported as a stall.
                if (playing) {
                    stalled = true;
                    eventQueue.enqueue(OnStallStartedListener.class, new StallStartedEvent());
                }
                break;
            case Player.STATE_ENDED:
                playing = false;
                paused = false;
                restartOnPlay = true;
                eventQueue.enqueue(OnPlaybackFinishedListener.class, new PlaybackFinishedEvent());
                break;
        }

        // Stored only after the switch, because the READY branch compares the new state against
        // this old value.
        this.playbackState = playbackState;
        eventQueue.dispatchPending();
    }

    /**
     * PLAY fires when playing turns true, and PLAYING is added at once if the player is already
     * READY. PAUSED fires only when paused turns true after playing. Example: replaying a paused
     * player on source load emits nothing, since wasPlaying is false after the reset.
     */
    private void dispatchPlayPauseEvents(boolean wasPlaying, boolean wasPaused, int playbackState, EventQueue eventQueue) {
        if (playing != wasPlaying && playing) {
            // PLAY event is fired when the player's playWhenReady field is set to true.
            eventQueue.enqueue(OnPlayListener.class, new PlayEvent(getTimeService().getCurrentTime()));
            if (playbackState == Player.STATE_READY) {
                // PLAYING is fired when the player is really playing, upon PLAY event
                // or upon first/subsequent play after STATE_ENDED event
                eventQueue.enqueue(OnPlayingListener.class, new PlayingEvent(getTimeService().getCurrentTime()));
                playingNotified = true;
            }
        } else if (paused != wasPaused && paused) {
            if (wasPlaying) {
                eventQueue.enqueue(OnPausedListener.class, new PausedEvent(getTimeService().getCurrentTime()));
            }
        }
    }

    /**
     * A pause during a stall ends it at once. While playing, the stall ends only on a change away
     * from BUFFERING. Example: BUFFERING to READY with playWhenReady ends it, and BUFFERING
     * reported again keeps it.
     */
    private void dispatchStallEnded(boolean playWhenReady, int playbackState, EventQueue eventQueue) {
        if (!stalled) {
            return;
        }
        if (playWhenReady) {
            if (!playWhenReady) {
                return;
            }
            // while playing, the stall only ends when leaving the buffering state
            if (this.playbackState != Player.STATE_BUFFERING || playbackState == this.playbackState) {
                return;
            }
        }
        stalled = false;
        eventQueue.enqueue(OnStallEndedListener.class, new StallEndedEvent());
    }

    @Override
    public void onTimeShift(double relativeTime, boolean emitEvents) {
        if (!sourceLoaded){
            return;
        }
        if (!isLive()) {
            return;
        }
        double position = relativeTime > 0 ? TimeUtils.snapToPlayableTime(relativeTime) : relativeTime;
        LowLatencyController timeService = getTimeService();
        // Without a time service the limit is 0, so every negative position is clamped to the live
        // edge.
        double maxTimeshift = timeService != null ? timeService.getMaxTimeShift() : 0;
        // Clamps to the maximum time shift. Example: -90 with a limit of -60 becomes -60.
        double seekOffset = Math.max(position, maxTimeshift);

        Timeline currentTimeline = player.getCurrentTimeline();
        // With no window yet, nothing happens: no event, no seek, and the DVR flag stays set.
        if (currentTimeline.getWindowCount() > 0) {
            Timeline.Window window = new Timeline.Window();
            currentTimeline.getWindow(/* windowIndex= */ 0, window);
            double defaultSeekTime = window.getDefaultPositionMs() / 1000.0;
            // Example: a default position of 300 000 ms gives 300 s, and an offset of -20 seeks to
            // 280 s, which is truncated to 280000 ms.
            double seekTime = seekOffset + defaultSeekTime; // time-shift relative = seek time!
            if (emitEvents) {
                double currentTime = getTimeService().getCurrentTime();
                getEventEmitter().emit(OnTimeShiftListener.class, new TimeShiftEvent(currentTime, seekOffset));
                seekPending = true;
            }
            player.seekTo((long) (seekTime * 1000));
            dvrWindowExceeded = false;
        }
    }

    @Override
    public void onSpeedChanged (float speedFactor) {
        // Negative factors are ignored. This method is not gated by sourceLoaded.
        if (speedFactor < 0) {
            return;
        }
        trickPlaySpeed = speedFactor;
        PlaybackParameters playbackParameters = player.getPlaybackParameters();
        // 0 ends trick play and restores the configured playbackSpeed; any other value overrides
        // it. The pitch is kept in both cases.
        if (trickPlaySpeed == 0) {
            player.setPlaybackParameters(new PlaybackParameters(playbackSpeed, playbackParameters.pitch));
        } else {
            player.setPlaybackParameters(new PlaybackParameters(trickPlaySpeed, playbackParameters.pitch));
        }
    }

    @Override
    public void onSeekModeChanged(SeekMode mode) {
        // A null mode falls back to EXACT. Each SeekMode maps to the SeekParameters constant of
        // the same name.
        if (mode == null) {
            mode = SeekMode.EXACT;
        }
        SeekParameters seekParameters = SeekParameters.EXACT;
        switch (mode) {
            case CLOSEST_SYNC:
                seekParameters = SeekParameters.CLOSEST_SYNC;
                break;
            case PREVIOUS_SYNC:
                seekParameters = SeekParameters.PREVIOUS_SYNC;
                break;
            case NEXT_SYNC:
                seekParameters = SeekParameters.NEXT_SYNC;
                break;
            case EXACT:
                seekParameters = SeekParameters.EXACT;
                break;
        }
        player.setSeekParameters(seekParameters);
    }
}
