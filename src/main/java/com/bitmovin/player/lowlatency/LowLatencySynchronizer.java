/*
 * Keeps live playback near a target latency and emits throttled time-changed events, driven by
 * player events and by TimerTasks that post each tick to the main looper. Play starts a 25 ms
 * progress task that emits TimeChangedEvents. On live streams it also drifts any latency override
 * by the playback speed, corrects latency by playback rate or seek, and checks the DVR window.
 * Pausing or stalling a live stream, and every time-shift event, start a 100 ms seek task that
 * pins the override to the current latency while not playing and drops it once the DVR window is
 * exceeded. The target is the override when one is set, else the configured low-latency target;
 * start() must run first because it creates the shared Timer and registers the listeners, and
 * stop() cancels that Timer and unregisters them.
 */
package com.bitmovin.player.lowlatency;

import android.os.Handler;
import android.os.Looper;

import com.bitmovin.player.api.event.data.ConfigurationUpdatedEvent;
import com.bitmovin.player.api.event.data.DvrWindowExceededEvent;
import com.bitmovin.player.api.event.data.PausedEvent;
import com.bitmovin.player.api.event.data.PlayEvent;
import com.bitmovin.player.api.event.data.SourceUnloadedEvent;
import com.bitmovin.player.api.event.data.StallEndedEvent;
import com.bitmovin.player.api.event.data.StallStartedEvent;
import com.bitmovin.player.api.event.data.TimeChangedEvent;
import com.bitmovin.player.api.event.data.TimeShiftEvent;
import com.bitmovin.player.api.event.listener.OnConfigurationUpdatedListener;
import com.bitmovin.player.api.event.listener.OnDvrWindowExceededListener;
import com.bitmovin.player.api.event.listener.OnPausedListener;
import com.bitmovin.player.api.event.listener.OnPlayListener;
import com.bitmovin.player.api.event.listener.OnSourceUnloadedListener;
import com.bitmovin.player.api.event.listener.OnStallEndedListener;
import com.bitmovin.player.api.event.listener.OnStallStartedListener;
import com.bitmovin.player.api.event.listener.OnTimeChangedListener;
import com.bitmovin.player.api.event.listener.OnTimeShiftListener;
import com.bitmovin.player.config.Configuration;
import com.bitmovin.player.config.PlaybackConfiguration;
import com.bitmovin.player.config.PlayerConfiguration;
import com.bitmovin.player.config.TweaksConfiguration;
import com.bitmovin.player.config.live.LiveConfiguration;
import com.bitmovin.player.config.live.LowLatencyConfiguration;
import com.bitmovin.player.config.live.LowLatencySynchronizationConfiguration;
import com.bitmovin.player.playback.ExoPlayerWrapper;
import com.bitmovin.player.services.LocatedService;
import com.bitmovin.player.services.ServiceLocator;
import com.bitmovin.player.castplayer.CastPlaybackApi;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.Timeline;

import java.util.Timer;
import java.util.TimerTask;

public class LowLatencySynchronizer extends LocatedService implements LowLatencyController {
    private ExoPlayerWrapper playerCore;
    private BufferLevelChecker bufferChecker;

    /**
     * Shared by the progress and seek tasks. A cancelled Timer cannot schedule again, so
     * resetTimers replaces it instead of reusing it.
     */
    private Timer timer;
    /**
     * Both tasks post their tick through this handler, so tick work runs on the main looper thread
     * rather than on the Timer thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Current time carried by the last emitted TimeChangedEvent. It is reset to 0 in resetTimers,
     * so after a reset the first event comes once the time is at least one interval away from 0.
     */
    private double lastReportedTime = 0;

    /**
     * The minimum delta in seconds between two consecutive {@link com.bitmovin.player.api.event.data.TimeChangedEvent}s,
     * so that a new one is fired
     */
    private double timeChangedInterval = 0.2;

    /**
     * Each start method cancels the earlier task of its own kind first, so at most one of each is
     * scheduled. Both can run at once, for example while a live stream stalls during play.
     */
    private TimerTask progressTask;
    private TimerTask seekTask;
    /**
     * Set just before the synchronizer's own seek, so the time-shift listener does not turn that
     * seek target into a latency override.
     */
    private boolean ignoreNextTimeShift = false;
    /**
     * Null disables synchronization and makes the getters return null or -1. The setters create it
     * on demand, and resetTimers or a configuration event can replace it, discarding values set
     * through the setters.
     */
    private LowLatencyConfiguration latencyConfig;

    /**
     * In seconds. Default -1 means no override set.
     */
    private double latencyOverride = -1;
    /**
     * Wall-clock time of the previous advanceLatencyOverride call. The initial -1 makes the first
     * gap huge, so that first tick only records the time.
     */
    private long lastTickMillis = -1;

    private OnConfigurationUpdatedListener configurationListener = new OnConfigurationUpdatedListener() {

        // Walks nested configurations: a player configuration applies its tweaks and live parts,
        // and a live configuration applies its low-latency part. A null nested part fails every
        // instanceof check and changes nothing.
        private void applyConfiguration(Configuration configuration) {
            if (configuration instanceof PlayerConfiguration) {
                PlayerConfiguration cfgP = (PlayerConfiguration) configuration;
                applyConfiguration(cfgP.getTweaksConfiguration());
                applyConfiguration(cfgP.getLiveConfiguration());
            }

            if (configuration instanceof TweaksConfiguration) {
                TweaksConfiguration cfgT = (TweaksConfiguration) configuration;
                // Limited from below to 0.025 s, the progress task period.
                timeChangedInterval = clampInterval(cfgT.getTimeChangedInterval());
            }

            if (configuration instanceof LiveConfiguration) {
                LiveConfiguration cfgL = (LiveConfiguration) configuration;
                applyConfiguration(cfgL.getLowLatencyConfiguration());
            }

            if (configuration instanceof LowLatencyConfiguration) {
                latencyConfig = (LowLatencyConfiguration) configuration;
            }
        }

        @Override
        public void onConfigurationUpdated(ConfigurationUpdatedEvent event) {
            // Events that arrive while the service is stopped are ignored. The same guard recurs
            // in every listener.
            if (!isStarted()) {
                return;
            }
            Configuration cfg = event.getConfiguration();
            applyConfiguration(cfg);
        }
    };

    private OnPlayListener playListener = new OnPlayListener() {
        @Override
        public void onPlay(PlayEvent event) {
            if (!isStarted()) {
                return;
            }
            // Resuming stops pinning the override to the paused latency, so the override stays at
            // the latency reached during the pause and is then corrected as usual.
            cancelTask(seekTask);
            startProgressTimer();
        }
    };
    private OnPausedListener pausedListener = new OnPausedListener() {
        @Override
        public void onPaused(PausedEvent event) {
            if (!isStarted()) {
                return;
            }
            // While paused on a live stream, the seek task keeps the override equal to the current
            // latency. After resuming, synchronization therefore aims at the latency reached
            // during the pause rather than jumping back to the configured target.
            cancelTask(progressTask);

            if (isLive()) {
                startSeekTimer();
            }
        }
    };

    private OnStallStartedListener stallStartedListener = new OnStallStartedListener() {
        @Override
        public void onStallStarted(StallStartedEvent event) {
            if (!isStarted()) {
                return;
            }
            if (isLive()) {
                startSeekTimer();
            }
        }
    };
    private OnStallEndedListener stallEndedListener = new OnStallEndedListener() {
        @Override
        public void onStallEnded(StallEndedEvent event) {
            if (!isStarted()) {
                return;
            }
            // The seek task survives a stall that ends while not playing, so it keeps pinning the
            // override.
            if (isLive() && isPlaying()) {
                cancelTask(seekTask);
            }
        }
    };

    private OnTimeShiftListener timeShiftListener = new OnTimeShiftListener() {
        @Override
        public void onTimeShift(TimeShiftEvent event) {
            if (!isStarted()) {
                return;
            }
            // Started before the flag check, so the synchronizer's own seeks also restart the seek
            // task.
            startSeekTimer();

            if (ignoreNextTimeShift) {
                ignoreNextTimeShift = false;
                return;
            }

            // The target is a time shift, so its negation is a latency: a target of -3 s gives an
            // override of 3 s.
            setLatencyOverride(-event.getTarget());
        }
    };
    private OnSourceUnloadedListener sourceUnloadedListener = new OnSourceUnloadedListener() {
        @Override
        public void onSourceUnloaded(SourceUnloadedEvent event) {
            if (!isStarted()) {
                return;
            }
            // Cancels every scheduled task and rereads configuration. Nothing ticks again until a
            // play, pause, stall or time shift starts a task.
            resetTimers();
        }
    };

    /**
     * Registers under LowLatencyController; the buffer checker looks up its service through the
     * same locator.
     */
    public LowLatencySynchronizer(ServiceLocator serviceLocator, ExoPlayerWrapper exoPlayer) {
        super(LowLatencyController.class, serviceLocator);
        playerCore = exoPlayer;
        bufferChecker = new BufferLevelChecker(serviceLocator);
    }

    /**
     * Only changes an existing override when the speed is not 1. A 25 ms tick at speed 1.2 adds
     * 0.025 - 0.030 = -0.005 s, and at speed 0.8 it adds +0.005 s. A result that ends up below
     * zero counts as no override from then on.
     */
    private void advanceLatencyOverride() {
        long thisTickMillis = System.currentTimeMillis();
        long elapsedMillis = thisTickMillis - lastTickMillis;
        lastTickMillis = thisTickMillis;

        // ignore ticks that follow a gap longer than the threshold
        final long thresholdMs = 75;
        // 75 ms is three progress periods, so a tick that follows paused or stopped progress only
        // records the time and adds nothing.
        if (elapsedMillis > thresholdMs) {
            return;
        }

        CastPlaybackApi api = getPlaybackService();
        if (api == null) {
            return;
        }
        float speed = api.getPlaybackSpeed();
        // Exact float comparison: any speed other than 1 causes drift, including the rates set by
        // applyCorrection.
        if (speed == 1) {
            return;
        }
        double advanceElapsed = elapsedMillis / 1000.; // wall-clock time advance
        double elapsed = elapsedMillis * speed / 1000.;  // player time advance at the current speed
        double extraLatency = advanceElapsed - elapsed;
        if (latencyOverride >= 0) {
            setLatencyOverride(latencyOverride + extraLatency);
        }
    }

    private boolean checkDvrWindowExceeded() {
        if (isDvrWindowExceeded()) {
            getEventEmitter().emit(OnDvrWindowExceededListener.class, new DvrWindowExceededEvent());
            return true;
        }
        return false;
    }

    /**
     * difference = target - current, so target 3 s with current 5 s gives -2, which means catching
     * up. When no correction applies, or the buffer is too low to catch up, rate 0f is passed to
     * the playback service.
     */
    private void synchronizeLatency() {
        if (latencyConfig == null) {
            return;
        }
        double currentLatency = getLatency();
        double targetLatency;
        if (latencyOverride >= 0) {
            targetLatency = latencyOverride;
        } else {
            targetLatency = latencyConfig.getTargetLatency();
        }
        double difference = targetLatency - currentLatency;
        boolean correctionActive = applyLatencyCorrection(difference, latencyConfig);
        if (!correctionActive) {
            getPlaybackService().applyPlaybackRate(0f);
        }
    }

    /**
     * Returns null when either the player or the live configuration is missing, which disables
     * synchronization.
     */
    private LowLatencyConfiguration getLowLatencyConfig() {
        PlayerConfiguration cfgT = getConfigService().getPlayerConfiguration();
        if (cfgT == null) {
            return null;
        }
        LiveConfiguration cfgLive = cfgT.getLiveConfiguration();
        if (cfgLive == null) {
            return null;
        }
        return cfgLive.getLowLatencyConfiguration();
    }

    /**
     * 0.2 s when any configuration level is missing, the same as the field's initial value.
     */
    private double getConfiguredTimeChangedInterval() {
        PlayerConfiguration cfgT = getConfigService().getPlayerConfiguration();
        if (cfgT == null) {
            return 0.2;
        }
        TweaksConfiguration cfg = cfgT.getTweaksConfiguration();
        if (cfg == null) {
            return 0.2;
        }
        return clampInterval(cfg.getTimeChangedInterval());
    }

    /**
     * Uses window 0 and gives the position in seconds relative to the window's default position.
     * With a default position of 60 s and a position of 57 s, the result is -3, which is a latency
     * of 3. It is 0 when not live or when the timeline has no window.
     */
    private double getLiveOffset() {
        if (!isLive()) {
            return 0;
        }

        Timeline tl = playerCore.getCurrentTimeline();
        if (tl.getWindowCount() > 0) {
            Timeline.Window w = new Timeline.Window();
            tl.getWindow(0, w);
            double windowOffset = w.getDefaultPositionMs() / 1000.;
            double currentTime = playerCore.getCurrentPosition() / 1000.;
            return currentTime - windowOffset;
        }
        return 0;
    }

    /**
     * Exceeded when position + DVR size falls below window offset + max time shift. With max time
     * shift 0, a position of 20 s, a DVR size of 30 s and a default position of 60 s, 50 < 60, so
     * it is exceeded. An empty timeline also counts as exceeded.
     */
    private boolean isDvrWindowExceeded() {
        Timeline tl = playerCore.getCurrentTimeline();
        if (tl.getWindowCount() > 0) {
            Timeline.Window w = new Timeline.Window();
            tl.getWindow(0, w);
            double windowOffset = w.getDefaultPositionMs() / 1000.;
            double dvrWindowSize = getConfigService().getDvrWindowSize();
            double dvrWindowStart = (playerCore.getCurrentPosition() / 1000.) + dvrWindowSize;
            double maxTimeShiftMs = windowOffset + getMaxTimeShift();
            return !(dvrWindowStart >= maxTimeShiftMs);
        }
        return true;
    }

    /**
     * Must run before either start method, because until then the timer field is null.
     */
    private void resetTimers() {
        if (timer != null) {
            timer.cancel();
        }
        lastReportedTime = 0;
        timer = new Timer();
        latencyConfig = getLowLatencyConfig();
        timeChangedInterval = getConfiguredTimeChangedInterval();
    }

    private void startProgressTimer() {
        cancelTask(progressTask);

        progressTask = new TimerTask() {
            @Override
            public void run() {
                // ExoPlayer takes calls on its application thread only: the tick runs there.
                mainHandler.post(this::tick);
            }

            private void tick() {
                // a tick posted before stop() finds the service stopped and does nothing
                if (!isStarted()) {
                    return;
                }
                double ct = getCurrentTime();
                // The time must move by at least the interval in either direction, so backward
                // seeks also emit. With an interval of 0.2 and a last value of 10.0, 10.15 emits
                // nothing and 10.2 emits.
                if (Math.abs(ct - lastReportedTime) >= timeChangedInterval) {
                    lastReportedTime = ct;
                    getEventEmitter().emit(OnTimeChangedListener.class, new TimeChangedEvent(ct));
                }
                if (isLive()) {
                    // The override drifts before synchronizeLatency reads it, so each correction
                    // uses the already adjusted target. While the DVR window stays exceeded,
                    // checkDvrWindowExceeded emits an event on every 25 ms tick.
                    advanceLatencyOverride();
                    synchronizeLatency();
                    checkDvrWindowExceeded();
                }
            }
        };
        // Runs at once, then every 25 ms.
        timer.scheduleAtFixedRate(progressTask, 0, 25);
    }

    private void startSeekTimer() {
        cancelTask(seekTask);
        seekTask = new TimerTask() {
            @Override
            public void run() {
                mainHandler.post(this::tick);
            }

            private void tick() {
                if (!isStarted()) {
                    return;
                }
                // While not playing, the override follows the current latency: an offset of -4 s
                // sets it to 4 s.
                if (!isPlaying()) {
                    setLatencyOverride(-getLiveOffset());
                }
                // On the first exceeded check the event fires once, the override is cleared and
                // this task cancels itself.
                if (checkDvrWindowExceeded()) {
                    setLatencyOverride(0);
                    cancel();
                }
            }
        };
        // Runs at once, then every 100 ms.
        timer.scheduleAtFixedRate(seekTask, 0, 100);
    }

    private boolean isLive() {
        // A missing playback service counts as not live; isPlaying treats it the same way.
        return getPlaybackService() != null && getPlaybackService().isLive();
    }

    private boolean isPlaying() {
        return getPlaybackService() != null && getPlaybackService().isPlaying();
    }

    @Override
    public LowLatencySynchronizationConfiguration getCatchupConfiguration() {
        if (latencyConfig == null) {
            return null;
        }
        return latencyConfig.getCatchupConfiguration();
    }

    @Override
    public double getCurrentTime() {
        Timeline tl = playerCore.getCurrentTimeline();
        int idx = playerCore.getCurrentWindowIndex();
        if (idx < 0 || idx >= tl.getWindowCount()) {
            return 0;
        }
        Timeline.Window w = new Timeline.Window();
        tl.getWindow(idx, w);
        int periodNb = w.firstPeriodIndex;
        Timeline.Period p = new Timeline.Period();
        if (periodNb < 0 || periodNb >= tl.getPeriodCount()) {
            return 0;
        }
        tl.getPeriod(periodNb, p);
        return (playerCore.getCurrentPosition() - p.getPositionInWindowMs()) / 1000.;
    }

    @Override
    public double getDuration() {
        if (getPlaybackService().isLive()) {
            return Double.POSITIVE_INFINITY;
        }
        if (playerCore.getDuration() == C.TIME_UNSET) {
            return 0;
        }
        return playerCore.getDuration() / 1000.0;
    }

    @Override
    public LowLatencySynchronizationConfiguration getFallbackConfiguration() {
        if (latencyConfig == null) {
            return null;
        }
        return latencyConfig.getFallbackConfiguration();
    }

    @Override
    public double getLatency() {
        return -(getLiveOffset());
    }

    @Override
    public double getMaxTimeShift() {
        PlaybackConfiguration cfgPb = getConfigService().getPlayerConfiguration().getPlaybackConfiguration();
        if (getPlaybackService() != null && getPlaybackService().isLive() && cfgPb.isTimeShiftEnabled()) {
            Timeline tl = playerCore.getCurrentTimeline();
            if (tl.getWindowCount() > 0) {
                Timeline.Window w = new Timeline.Window();
                tl.getWindow(0, w);
                if (w.isSeekable) {
                    double timeshift = -(w.getDefaultPositionMs() / 1000.0);
                    if (timeshift < -getConfigService().getMinTimeShiftWindowSize()) {
                        return timeshift;
                    }
                }
            }
        }
        return 0;
    }

    @Override
    public double getTargetLatency() {
        if (latencyConfig == null) {
            return -1;
        }
        return latencyConfig.getTargetLatency();
    }

    @Override
    public double getTimeShift() {
        return Math.max(getLiveOffset(), getMaxTimeShift());
    }

    @Override
    public void setCatchupConfiguration(LowLatencySynchronizationConfiguration catchupConfiguration) {
        if (latencyConfig == null) {
            latencyConfig = new LowLatencyConfiguration();
        }
        latencyConfig.setCatchupConfiguration(catchupConfiguration);
    }

    @Override
    public void setFallbackConfiguration(LowLatencySynchronizationConfiguration fallbackConfiguration) {
        if (latencyConfig == null) {
            latencyConfig = new LowLatencyConfiguration();
        }
        latencyConfig.setFallbackConfiguration(fallbackConfiguration);
    }

    @Override
    public void setTargetLatency(double targetLatency) {
        if (latencyConfig == null) {
            latencyConfig = new LowLatencyConfiguration(targetLatency);
        } else {
            latencyConfig.setTargetLatency(targetLatency);
        }
    }

    @Override
    public void stop() {
        timer.cancel();
        getEventEmitter().removeEventListener(playListener);
        getEventEmitter().removeEventListener(pausedListener);
        getEventEmitter().removeEventListener(stallStartedListener);
        getEventEmitter().removeEventListener(stallEndedListener);
        getEventEmitter().removeEventListener(timeShiftListener);
        getEventEmitter().removeEventListener(sourceUnloadedListener);
        getEventEmitter().removeEventListener(configurationListener);

        super.stop();
    }

    @Override
    public void start() {
        // The base start runs before listeners are registered, so the first delivered event passes
        // the isStarted() checks.
        super.start();

        resetTimers();
        getEventEmitter().addEventListener(playListener);
        getEventEmitter().addEventListener(pausedListener);
        getEventEmitter().addEventListener(stallStartedListener);
        getEventEmitter().addEventListener(stallEndedListener);
        getEventEmitter().addEventListener(timeShiftListener);
        getEventEmitter().addEventListener(sourceUnloadedListener);
        getEventEmitter().addEventListener(configurationListener);
    }

    /**
     * Only a value equal to 0 under Double.compare clears the override to -1; that comparison
     * tells -0.0 apart from 0. Any other value is stored, and a negative one counts as no
     * override.
     */
    private void setLatencyOverride(double override) {
        if (Double.compare(override, 0) == 0) {
            latencyOverride = -1;
        } else {
            latencyOverride = override;
        }
    }

    /**
     * No upper bound: 0.01 becomes 0.025, while 5.0 stays 5.0.
     */
    private static double clampInterval(double interval) {
        double lowerBound = 0.025;
        return Math.max(lowerBound, interval);
    }

    /**
     * A negative difference means latency is above target, and catch-up is tried only with enough
     * buffer. A positive difference uses the fallback settings. Exactly 0 applies nothing. Returns
     * whether a correction was applied.
     */
    private boolean applyLatencyCorrection(double latencyDifference, LowLatencyConfiguration cfg) {
        if (latencyDifference < 0) { // catchup
            if (!bufferChecker.isBufferSufficient()) {
                return false;
            }
            LowLatencySynchronizationConfiguration rateConfig = cfg.getCatchupConfiguration();
            return applyCorrection(latencyDifference, rateConfig, cfg);

        } else if (latencyDifference > 0) { // fallback
            LowLatencySynchronizationConfiguration rateConfig = cfg.getFallbackConfiguration();
            return applyCorrection(latencyDifference, rateConfig, cfg);
        }
        return false;
    }

    /**
     * Both thresholds are strict, and a seek wins over a rate change. With a rate threshold of 0.5
     * and a seek threshold of 5, a difference of 2 changes the rate, while 6 seeks to the negated
     * target latency.
     */
    private boolean applyCorrection(double difference, LowLatencySynchronizationConfiguration syncConfig, LowLatencyConfiguration cfg) {
        double diff = Math.abs(difference);
        boolean doPlaybackRate = syncConfig.getPlaybackRateThreshold() < diff;
        boolean doSeek = syncConfig.getSeekThreshold() < diff;

        if (doSeek) {
            // Set before the call, so the time-shift listener skips this seek instead of storing
            // it as an override.
            ignoreNextTimeShift = true;
            getPlaybackService().timeShift(-(latencyOverride >= 0 ? latencyOverride : cfg.getTargetLatency()));
            return true;
        } else if (doPlaybackRate) {
            getPlaybackService().applyPlaybackRate(syncConfig.getPlaybackRate());
            return true;
        }
        return false;
    }

    private void cancelTask(TimerTask task) {
        if (task != null) {
            task.cancel();
        }
    }
}
