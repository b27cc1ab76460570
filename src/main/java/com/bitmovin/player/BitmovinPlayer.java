/*
 * Wraps a local NativePlayer and an optional CastPlayer behind one player API and routes each call
 * to one or both of them based on cast state. The constructor registers event, configuration and
 * error services in a global namespace and gives each player its own namespace from the same
 * registry. Public calls check a shared destroyed flag first. Three routing tests are used:
 * isCastPlaybackActive (casting or connecting) for transport and volume calls, isCasting for most
 * getters and track or quality setters, and isCastReady for settings sent to both players.
 * Internal listeners keep playback flags that drive the handoff between the two players.
 */
package com.bitmovin.player;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.ViewGroup;

import com.bitmovin.player.api.BufferApi;
import com.bitmovin.player.api.PlayerAPI;
import com.bitmovin.player.api.RemoteControlAPI;
import com.bitmovin.player.api.event.EventHandler;
import com.bitmovin.player.api.event.data.CastStartedEvent;
import com.bitmovin.player.api.event.data.CastStoppedEvent;
import com.bitmovin.player.api.event.data.CastWaitingForDeviceEvent;
import com.bitmovin.player.api.event.data.DestroyEvent;
import com.bitmovin.player.api.event.data.ErrorEvent;
import com.bitmovin.player.api.event.data.PlayingEvent;
import com.bitmovin.player.api.event.data.SourceLoadedEvent;
import com.bitmovin.player.api.event.listener.EventListener;
import com.bitmovin.player.api.event.listener.OnCastStartedListener;
import com.bitmovin.player.api.event.listener.OnCastStoppedListener;
import com.bitmovin.player.api.event.listener.OnCastWaitingForDeviceListener;
import com.bitmovin.player.api.event.listener.OnDestroyListener;
import com.bitmovin.player.api.event.listener.OnErrorListener;
import com.bitmovin.player.api.event.listener.OnPlayingListener;
import com.bitmovin.player.api.event.listener.OnSourceLoadedListener;
import com.bitmovin.player.cast.BitmovinCastManager;
import com.bitmovin.player.casting.CastPlayer;
import com.bitmovin.player.config.PlayerConfiguration;
import com.bitmovin.player.config.RemoteControlConfiguration;
import com.bitmovin.player.config.Thumbnail;
import com.bitmovin.player.config.advertising.AdItem;
import com.bitmovin.player.config.live.LowLatencySynchronizationConfiguration;
import com.bitmovin.player.config.media.SourceConfiguration;
import com.bitmovin.player.config.media.TimelineReferencePoint;
import com.bitmovin.player.config.quality.AudioQuality;
import com.bitmovin.player.config.quality.VideoQuality;
import com.bitmovin.player.config.track.AudioTrack;
import com.bitmovin.player.config.track.SubtitleTrack;
import com.bitmovin.player.config.track.SubtitleTrackController;
import com.bitmovin.player.config.vr.Vector3;
import com.bitmovin.player.config.vr.ViewingDirection;
import com.bitmovin.player.model.MediaType;
import com.bitmovin.player.model.buffer.BufferLevel;
import com.bitmovin.player.model.buffer.BufferType;
import com.bitmovin.player.services.Namespace;
import com.bitmovin.player.services.ServiceLocator;
import com.bitmovin.player.services.ServiceRegistry;
import com.bitmovin.player.errors.DeficiencyService;
import com.bitmovin.player.errors.ErrorEventEmitter;
import com.bitmovin.player.events.EventDispatcher;
import com.bitmovin.player.events.EventEmitter;
import com.bitmovin.player.setup.PlayerConfigHolder;
import com.bitmovin.player.setup.PlayerSettingsProvider;
import com.bitmovin.player.vr.VrRenderer;
import com.bitmovin.player.vr.orientation.OrientationProvider;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastSession;

import org.apache.commons.lang3.Validate;

public class BitmovinPlayer implements PlayerAPI, EventHandler, RemoteControlAPI {
    /**
     * Used to reach the main looper for the event dispatcher and to obtain the shared CastContext.
     */
    private Context context;
    private NativePlayer nativePlayer;
    /**
     * Registry that creates the global, native and cast namespaced locators.
     */
    private ServiceRegistry serviceLocator;
    /**
     * Global-namespace locator holding the event, configuration and error services; every service
     * getter goes through it.
     */
    private ServiceLocator services;
    /**
     * Null unless casting is enabled and the cast manager is initialized; created lazily by
     * getOrCreateCastPlayer and set back to null by releaseCastPlayer.
     */
    private CastPlayer castPlayer;
    /**
     * Set once, in dispose, and never cleared. Once true, public calls return a sentinel (null,
     * false, empty array, NEGATIVE_INFINITY, Integer.MIN_VALUE or 0) or do nothing.
     */
    private boolean destroyed = false;
    /**
     * Set by onStop and cleared by onStart and onResume; onCastStopped reads it so native playback
     * is not restarted while the host is stopped.
     */
    private boolean stopped = false;
    /**
     * Captured just before native playback is paused for a cast connection; passed to the cast
     * player so it continues in the same play or pause state.
     */
    private boolean wasPlayingBeforeCast = false;
    /**
     * True after a PlayingEvent and reset on SourceLoadedEvent; decides whether a cast session
     * starts at the source's configured offset or at the current position.
     */
    private boolean hasPlayed = false;
    /**
     * Created once in the constructor and returned by getBuffer even after destroy.
     */
    private final BufferApi buffer;
    private boolean castAllowed;

    /**
     * Creates a new BitmovinPlayer instance with a specific configuration object.
     * <p>
     * If <code>null</code> is passed in for the <code>configuration</code> parameter,
     * a default {@link PlayerConfiguration} object will be created.
     * </p>
     *
     * @param context       application context
     * @param configuration the player's configuration
     * @see PlayerConfiguration
     */
    public BitmovinPlayer(Context context, PlayerConfiguration configuration) {
        // Public constructor: casting is allowed whenever the configuration enables it.
        this(context, configuration, true);
    }

    /**
     * Creates a new BitmovinPlayer instance with a specific configuration object and a flag
     * that determines whether casting may be used.
     * <p>
     * If <code>null</code> is passed in for the <code>configuration</code> parameter,
     * a default {@link PlayerConfiguration} object will be created.
     * </p>
     *
     * @param context       application context
     * @param configuration the player's configuration
     * @param castAllowed   whether casting may be used when it is enabled in the configuration
     * @see PlayerConfiguration
     */
    protected BitmovinPlayer(Context context, PlayerConfiguration configuration, boolean castAllowed) {
     // Keeps the default of auto-scaling the view on size changes.
     this(context, configuration, castAllowed, true);
    }

    /**
     * Order matters here. Services must be registered before the dispatcher or configuration
     * service is looked up. The configuration must be stored before NativePlayer is created and
     * before isCastEnabled reads it. Instance field initializers run before this body, so the
     * listener fields at the bottom of the class are already set when they are added.
     */
    BitmovinPlayer(Context context, PlayerConfiguration configuration, boolean castAllowed, boolean autoScaleViewOnSizeChange) {
        this.context = context;
        this.serviceLocator = new ServiceRegistry();
        this.services = serviceLocator.createLocator(Namespace.GLOBAL);
        this.castAllowed = castAllowed;
        this.buffer = new PlayerBuffer2(this);

        this.registerServices();

        this.getEventDispatcher().addEventListener(errorListener);
        this.getEventDispatcher().addEventListener(playingListener);
        this.getEventDispatcher().addEventListener(sourceLoadedListener);

        // A null configuration is replaced by a default one, so isCastEnabled and later getConfig
        // calls always have a stored value.
        PlayerConfiguration config = (configuration != null) ? configuration : new PlayerConfiguration();
        this.getConfigurationService().setPlayerConfiguration(config);

        // The native player gets its own NATIVE namespace locator from the same registry as the
        // global services.
        this.nativePlayer = new NativePlayer(context, serviceLocator.createLocator(Namespace.NATIVE), autoScaleViewOnSizeChange);

        // Only create a CastPlayer when casting is enabled and Google Cast is initialized.
        if (this.isCastEnabled() && BitmovinCastManager.isInitialized()) {
            this.getOrCreateCastPlayer();
        }
    }

    /**
     * Creates a new BitmovinPlayer instance without a configuration object.
     * <p>
     * List of relative lifecycle methods:
     * </p>
     * <ul>
     * <li>{@link BitmovinPlayer#onStart()}</li>
     * <li>{@link BitmovinPlayer#onResume()}</li>
     * <li>{@link BitmovinPlayer#onPause()}</li>
     * <li>{@link BitmovinPlayer#onStop()}</li>
     * </ul>
     *
     * @param context application context
     * @see PlayerConfiguration
     */
    public BitmovinPlayer(Context context) {
        // Unlike the other public constructor, this always passes a fresh default configuration.
        this(context, new PlayerConfiguration(), true);
    }

    /**
     * Set the target buffer levels for the specified buffer types. See also {@link BufferApi#setTargetLevel(BufferType, double)}.
     */
    void setBufferTargetLevel(BufferType bufferType, double targetLevel) {
        // Package-private buffer operation; it is a silent no-op after destroy.
        if (destroyed) {
            return;
        }

        // Validate.notNull throws a NullPointerException for a null buffer type before any player
        // is touched.
        Validate.notNull(bufferType);

        // Uses isCastPlaybackActive, so the target is already sent to the cast player while a
        // session is still connecting.
        if (isCastPlaybackActive()) {
            castPlayer.getBuffer().setTargetLevel(bufferType, targetLevel);
        } else {
            nativePlayer.getBuffer().setTargetLevel(bufferType, targetLevel);
        }
    }

    /**
     * Returns the current buffer level for the specified buffer type including the state. See
     * also {@link BufferApi#getLevel(BufferType, MediaType)}.
     *
     * @param bufferType the type of the requested buffer
     * @param mediaType  the media type of the requested buffer
     * @return buffer level of the requested buffer containing a level and a state
     */
    BufferLevel getBufferLevel(BufferType bufferType, MediaType mediaType) {
        // There is no destroyed check here, but isCasting is false after destroy, so the call
        // falls through to the native player's buffer.
        Validate.notNull(bufferType);
        Validate.notNull(mediaType);

        if (isCasting()) {
            return castPlayer.getBuffer().getLevel(bufferType, mediaType);
        }
        return nativePlayer.getBuffer().getLevel(bufferType, mediaType);
    }

    /**
     * Registers the specified {@link EventListener} for receiving notifications on certain occurrences
     * inside the player, e.g. start of playback or an error.
     * <p>
     * See the individual interfaces for details on the available notifications and their payloads.
     *
     * @param listener the listener to register.
     * @see EventListener
     */
    @Override
    public void addEventListener(EventListener listener) {
        // Listeners added after destroy are ignored.
        if (destroyed) {
            return;
        }
        if (getEventDispatcher() != null) {
            // Public registrations use the external listener list; this class's own handlers go
            // through addEventListener on the same dispatcher.
            getEventDispatcher().addExternalListener(listener);
        }
    }

    /**
     * Unregisters the specified {@link EventListener}, removing its registration for receiving
     * notifications on certain occurrences inside the player, e.g. start of playback or an error.
     *
     * @param listener the listener to remove registration of.
     * @see EventListener
     */
    @Override
    public void removeEventListener(EventListener listener) {
        if (destroyed) {
            return;
        }
        if (getEventDispatcher() != null) {
            getEventDispatcher().removeExternalListener(listener);
        }
    }

    @Override
    public SubtitleTrackController addSubtitle(SubtitleTrack subtitleTrack) {
        if (destroyed) {
            return null;
        }
        // The subtitle is added to only one player, the one currently casting or the local one.
        return (isCasting()) ? castPlayer.addSubtitle(subtitleTrack) : nativePlayer.addSubtitle(subtitleTrack);
    }

    @Override
    public void castStop() {
        if (destroyed) {
            return;
        }
        // When no cast player exists or casting is disabled, the request is silently dropped.
        if (isCastReady()) {
            castPlayer.castStop();
        }
    }

    @Override
    public void castVideo() {
        if (destroyed) {
            return;
        }
        if (isCastReady()) {
            castPlayer.castVideo();
        }
    }

    @Override
    public void destroy() {
        this.dispose();
    }

    @Override
    public void disableGyroscope() {
        if (destroyed) {
            return;
        }
        // VR control changes are applied to the cast player when one is ready and always to the
        // native player, so both stay in step across a handoff.
        if (isCastReady()) {
            castPlayer.disableGyroscope();
        }
        nativePlayer.disableGyroscope();
    }

    @Override
    public void disableTouchControl() {
        if (destroyed) {
            return;
        }
        if (isCastReady()) {
            castPlayer.disableTouchControl();
        }
        nativePlayer.disableTouchControl();
    }

    @Override
    public void enableGyroscope() {
        if (destroyed) {
            return;
        }
        if (isCastReady()) {
            castPlayer.enableGyroscope();
        }
        nativePlayer.enableGyroscope();
    }

    @Override
    public void enableTouchControl() {
        if (destroyed) {
            return;
        }
        if (isCastReady()) {
            castPlayer.enableTouchControl();
        }
        nativePlayer.enableTouchControl();
    }

    @Override
    public AudioTrack getAudio() {
        if (destroyed) {
            return null;
        }
        // The getters below read from the cast player only while a session is fully casting.
        // During connection they still report native values.
        return (isCasting()) ? castPlayer.getAudio() : nativePlayer.getAudio();
    }

    @Override
    public double getAudioBufferLength() {
        if (destroyed) {
            // NEGATIVE_INFINITY is the destroyed sentinel for numeric getters.
            return Double.NEGATIVE_INFINITY;
        }
        return (isCasting()) ? castPlayer.getAudioBufferLength() : nativePlayer.getAudioBufferLength();
    }

    @Override
    public AudioQuality getAudioQuality() {
        if (destroyed) {
            return null;
        }
        return (isCasting()) ? castPlayer.getAudioQuality() : nativePlayer.getAudioQuality();
    }

    @Override
    public AudioTrack[] getAvailableAudio() {
        if (destroyed) {
            return new AudioTrack[0];
        }
        return (isCasting()) ? castPlayer.getAvailableAudio() : nativePlayer.getAvailableAudio();
    }

    @Override
    public AudioQuality[] getAvailableAudioQualities() {
        if (destroyed) {
            return new AudioQuality[0];
        }
        return (isCasting()) ? castPlayer.getAvailableAudioQualities() : nativePlayer.getAvailableAudioQualities();
    }

    @Override
    public SubtitleTrack[] getAvailableSubtitles() {
        if (destroyed) {
            return new SubtitleTrack[0];
        }
        return (isCasting()) ? castPlayer.getAvailableSubtitles() : nativePlayer.getAvailableSubtitles();
    }

    @Override
    public VideoQuality[] getAvailableVideoQualities() {
        if (destroyed) {
            return new VideoQuality[0];
        }
        return (isCasting()) ? castPlayer.getAvailableVideoQualities() : nativePlayer.getAvailableVideoQualities();
    }

    @Override
    public BufferApi getBuffer() {
        // Returns the same object in every state, including after destroy.
        return buffer;
    }

    @Override
    public LowLatencySynchronizationConfiguration getCatchupConfiguration() {
        if (destroyed) {
            return null;
        }
        return (isCasting()) ? castPlayer.getCatchupConfiguration() : nativePlayer.getCatchupConfiguration();
    }

    @Override
    public PlayerConfiguration getConfig() {
        if (destroyed) {
            return null;
        }
        // Reads the configuration last stored by the constructor or setup, not a copy held by
        // either player.
        return getConfigurationService().getPlayerConfiguration();
    }

    @Override
    public double getCurrentTime() {
        if (destroyed) {
            return Double.NEGATIVE_INFINITY;
        }
        return (isCasting()) ? castPlayer.getCurrentTime() : nativePlayer.getCurrentTime();
    }

    @Override
    public int getDroppedVideoFrames() {
        if (destroyed) {
            return 0;
        }
        return (isCasting()) ? castPlayer.getDroppedVideoFrames() : nativePlayer.getDroppedVideoFrames();
    }

    @Override
    public double getDuration() {
        if (destroyed) {
            return Double.NEGATIVE_INFINITY;
        }
        return (isCasting()) ? castPlayer.getDuration() : nativePlayer.getDuration();
    }

    @Override
    public LowLatencySynchronizationConfiguration getFallbackConfiguration() {
        if (destroyed) {
            return null;
        }
        return (isCasting()) ? castPlayer.getFallbackConfiguration() : nativePlayer.getFallbackConfiguration();
    }

    @Override
    public OrientationProvider getGyroscopicOrientationProvider() {
        if (destroyed) {
            return null;
        }
        return (isCasting()) ? castPlayer.getGyroscopicOrientationProvider() : nativePlayer.getGyroscopicOrientationProvider();
    }

    @Override
    public double getLatency() {
        if (destroyed) {
            return Double.NEGATIVE_INFINITY;
        }
        return (isCasting()) ? castPlayer.getLatency() : nativePlayer.getLatency();
    }

    @Override
    public double getMaxTimeShift() {
        if (destroyed) {
            return Double.NEGATIVE_INFINITY;
        }
        return (isCasting()) ? castPlayer.getMaxTimeShift() : nativePlayer.getMaxTimeShift();
    }

    @Override
    public AudioQuality getPlaybackAudioData() {
        if (destroyed) {
            return null;
        }
        return (isCasting()) ? castPlayer.getPlaybackAudioData() : nativePlayer.getPlaybackAudioData();
    }

    @Override
    public float getPlaybackSpeed() {
        if (destroyed) {
            return Float.NEGATIVE_INFINITY;
        }
        return (isCasting()) ? castPlayer.getPlaybackSpeed() : nativePlayer.getPlaybackSpeed();
    }

    @Override
    public VideoQuality getPlaybackVideoData() {
        if (destroyed) {
            return null;
        }
        return (isCasting()) ? castPlayer.getPlaybackVideoData() : nativePlayer.getPlaybackVideoData();
    }

    @Override
    public SubtitleTrack getSubtitle() {
        if (destroyed) {
            return null;
        }
        return (isCasting()) ? castPlayer.getSubtitle() : nativePlayer.getSubtitle();
    }

    @Override
    public double getTargetLatency() {
        if (destroyed) {
            return Double.NEGATIVE_INFINITY;
        }
        return (isCasting()) ? castPlayer.getTargetLatency() : nativePlayer.getTargetLatency();
    }

    @Override
    public Thumbnail getThumbnail(double time) {
        if (destroyed) {
            return null;
        }
        // Thumbnails always come from the native player, even while casting.
        return nativePlayer.getThumbnail(time);
    }

    @Override
    public double getTimeShift() {
        if (destroyed) {
            return Double.NEGATIVE_INFINITY;
        }
        return (isCasting()) ? castPlayer.getTimeShift() : nativePlayer.getTimeShift();
    }

    @Override
    public OrientationProvider getTouchOrientationProvider() {
        if (destroyed) {
            return null;
        }
        return (isCasting()) ? castPlayer.getTouchOrientationProvider() : nativePlayer.getTouchOrientationProvider();
    }

    @Override
    public double getVideoBufferLength() {
        if (destroyed) {
            return Double.NEGATIVE_INFINITY;
        }
        return (isCasting()) ? castPlayer.getVideoBufferLength() : nativePlayer.getVideoBufferLength();
    }

    @Override
    public VideoQuality getVideoQuality() {
        if (destroyed) {
            return null;
        }
        return (isCasting()) ? castPlayer.getVideoQuality() : nativePlayer.getVideoQuality();
    }

    @Override
    public ViewingDirection getViewingDirection() {
        if (destroyed) {
            return null;
        }
        return (isCasting()) ? castPlayer.getViewingDirection() : nativePlayer.getViewingDirection();
    }

    @Override
    public double getViewingDirectionChangeEventInterval() {
        if (destroyed) {
            return Double.NEGATIVE_INFINITY;
        }
        return (isCasting()) ? castPlayer.getViewingDirectionChangeEventInterval() : nativePlayer.getViewingDirectionChangeEventInterval();
    }

    @Override
    public double getViewingDirectionChangeThreshold() {
        if (destroyed) {
            return Double.NEGATIVE_INFINITY;
        }
        return (isCasting()) ? castPlayer.getViewingDirectionChangeThreshold() : nativePlayer.getViewingDirectionChangeThreshold();
    }

    @Override
    public int getVolume() {
        if (destroyed) {
            // Integer.MIN_VALUE marks a destroyed player, since any real volume is a regular
            // value.
            return Integer.MIN_VALUE;
        }

        // Volume, mute, pause, play and seek use isCastPlaybackActive, so they follow the cast
        // player as soon as a connection begins. Example: while connecting, isCasting is false but
        // isCastConnecting is true, so getVolume reads the cast player while getCurrentTime still
        // reads the native one.
        if (isCastPlaybackActive()) {
            return castPlayer.getVolume();
        } else {
            return nativePlayer.getVolume();
        }
    }

    @Override
    public boolean isAd() {
        if (destroyed) {
            return false;
        }
        return (isCasting()) ? castPlayer.isAd() : nativePlayer.isAd();
    }

    @Override
    public boolean isCastAvailable() {
        // The short-circuit order ensures castPlayer is non-null before it is dereferenced.
        return !destroyed && isCastReady() && castPlayer.isCastAvailable();
    }

    @Override
    public boolean isCasting() {
        return !destroyed && isCastReady() && castPlayer != null && castPlayer.isCasting();
    }

    @Override
    public boolean isGyroscopeEnabled() {
        if (destroyed) {
            return false;
        }
        return (isCasting()) ? castPlayer.isGyroscopeEnabled() : nativePlayer.isGyroscopeEnabled();
    }

    @Override
    public boolean isLive() {
        if (destroyed) {
            return false;
        }
        // Liveness is always taken from the native player, whatever the cast state.
        return nativePlayer.isLive();
    }

    @Override
    public boolean isMuted() {
        if (destroyed) {
            return false;
        }

        if (isCastPlaybackActive()) {
            return castPlayer.isMuted();
        } else {
            return nativePlayer.isMuted();
        }
    }

    @Override
    public boolean isPaused() {
        if (destroyed) {
            return false;
        }

        if (isCastPlaybackActive()) {
            return castPlayer.isPaused();
        } else {
            return nativePlayer.isPaused();
        }
    }

    @Override
    public boolean isPlaying() {
        if (destroyed) {
            return false;
        }

        if (isCastPlaybackActive()) {
            return castPlayer.isPlaying();
        } else {
            return nativePlayer.isPlaying();
        }
    }

    @Override
    public boolean isStalled() {
        if (destroyed) {
            return false;
        }
        return (isCasting()) ? castPlayer.isStalled() : nativePlayer.isStalled();
    }

    @Override
    public boolean isStereo() {
        if (destroyed) {
            return false;
        }
        return (isCasting()) ? castPlayer.isStereo() : nativePlayer.isStereo();
    }

    @Override
    public boolean isTouchControlEnabled() {
        if (destroyed) {
            return false;
        }
        return (isCasting()) ? castPlayer.isTouchControlEnabled() : nativePlayer.isTouchControlEnabled();
    }

    @Override
    public void load(SourceConfiguration sourceConfiguration) {
        if (destroyed) {
            return;
        }

        // A destroyed player returns before this check, so null is only rejected on a live
        // instance.
        if (sourceConfiguration == null) {
            throw new IllegalArgumentException("SourceConfiguration must not be null");
        }

        try {
            // The source is stored first so onCastStarted can later read its start offset.
            getConfigurationService().setSourceConfiguration(sourceConfiguration);
            nativePlayer.load(sourceConfiguration);
            // The source is loaded on the cast player as well
            if (isCastReady()) {
                // The cast player is loaded whenever it exists and is enabled, not only while
                // casting, so a later session already knows the source.
                this.castPlayer.load(sourceConfiguration);
            }
        } catch (PlayerException error) {
            // Load failures are not rethrown; they are reported through the error service as an
            // error event.
            getErrorService().dispatchError(error.getError());
        }
    }

    @Override
    public void moveViewingDirection(Vector3 translation) {
        if (destroyed) {
            return;
        }
        // Unlike other VR calls, this only reaches the cast player while actually casting, but
        // always updates the native player.
        if (isCasting()) {
            castPlayer.moveViewingDirection(translation);
        }
        nativePlayer.moveViewingDirection(translation);
    }

    @Override
    public void mute() {
        if (destroyed) {
            return;
        }

        if (isCastPlaybackActive()) {
            castPlayer.mute();
        } else {
            nativePlayer.mute();
        }
    }

    /**
     * Lifecycle hook kept for symmetry; pausing is handled in onStop instead.
     */
    public void onPause() {
        // no functionality
    }

    public void onResume() {
        if (destroyed) {
            return;
        }
        stopped = false;
        // Clearing stopped before resuming lets a later cast stop restart native playback again.
        nativePlayer.resume();
    }

    public void onStart() {
        if (destroyed) {
            return;
        }
        stopped = false;
    }

    public void onStop() {
        if (destroyed) {
            return;
        }
        // Only the native player is paused; an active cast session keeps playing on the receiver.
        stopped = true;
        if (nativePlayer.isPlaying()) {
            nativePlayer.pause();
        }
    }

    @Override
    public void pause() {
        if (destroyed) {
            return;
        }

        if (isCastPlaybackActive()) {
            castPlayer.pause();
        } else {
            nativePlayer.pause();
        }
    }

    @Override
    public void play() {
        if (destroyed) {
            return;
        }

        if (isCastPlaybackActive()) {
            castPlayer.play();
        } else {
            nativePlayer.play();
        }
    }

    @Override
    public void preload() {
        if (destroyed) {
            return;
        }
        nativePlayer.preload();
        // Checks only for a non-null cast player, not whether casting is enabled.
        if (castPlayer != null) {
            castPlayer.preload();
        }
    }

    @Override
    public void removeSubtitle(String id) {
        if (destroyed) {
            return;
        }
        // While casting, the subtitle is removed from both players; otherwise only locally.
        if (isCasting()) {
            castPlayer.removeSubtitle(id);
        }
        nativePlayer.removeSubtitle(id);
    }

    @Override
    public void scheduleAd(AdItem ad) {
        if (destroyed) {
            return;
        }
        // Ads are scheduled on exactly one player.
        if (isCasting()) {
            castPlayer.scheduleAd(ad);
        } else {
            nativePlayer.scheduleAd(ad);
        }
    }

    @Override
    public void seek(double seconds) {
        if (destroyed) {
            return;
        }

        if (isCastPlaybackActive()) {
            castPlayer.seek(seconds);
        } else {
            nativePlayer.seek(seconds);
        }
    }

    @Override
    public void setAdViewGroup(ViewGroup viewGroup) {
        if (destroyed) {
            return;
        }
        // Ad views, surfaces and rendering targets belong to the local player only.
        nativePlayer.setAdViewGroup(viewGroup);
    }

    @Override
    public void setAudio(String id) {
        if (destroyed) {
            return;
        }
        if (isCasting()) {
            castPlayer.setAudio(id);
        } else {
            nativePlayer.setAudio(id);
        }
    }

    @Override
    public void setAudioQuality(String id) {
        if (destroyed) {
            return;
        }
        if (isCasting()) {
            castPlayer.setAudioQuality(id);
        } else {
            nativePlayer.setAudioQuality(id);
        }
    }

    @Override
    public void setCatchupConfiguration(LowLatencySynchronizationConfiguration catchupConfiguration) {
        if (destroyed) {
            return;
        }
        // Catch-up and fallback settings go to both players whenever a cast player is ready, so
        // they survive a switch in either direction.
        if (isCastReady()) {
            castPlayer.setCatchupConfiguration(catchupConfiguration);
        }
        nativePlayer.setCatchupConfiguration(catchupConfiguration);
    }

    @Override
    public void setFallbackConfiguration(LowLatencySynchronizationConfiguration fallbackConfiguration) {
        if (destroyed) {
            return;
        }
        if (isCastReady()) {
            castPlayer.setFallbackConfiguration(fallbackConfiguration);
        }
        nativePlayer.setFallbackConfiguration(fallbackConfiguration);
    }

    @Override
    public void setGyroscopicOrientationProvider(OrientationProvider orientationProvider) {
        if (destroyed) {
            return;
        }
        if (isCastReady()) {
            castPlayer.setGyroscopicOrientationProvider(orientationProvider);
        }
        nativePlayer.setGyroscopicOrientationProvider(orientationProvider);
    }

    @Override
    public void setMaxSelectableVideoBitrate(int maxSelectableVideoBitrate) {
        if (destroyed) {
            return;
        }
        // The bitrate cap reaches the cast player only while casting, but always reaches the
        // native player.
        if (isCasting()) {
            castPlayer.setMaxSelectableVideoBitrate(maxSelectableVideoBitrate);
        }
        nativePlayer.setMaxSelectableVideoBitrate(maxSelectableVideoBitrate);
    }

    @Override
    public void setPlaybackSpeed(float speed) {
        if (destroyed) {
            return;
        }
        // Speed is mirrored to a ready cast player; onCastStarted also passes the native speed
        // when loading media on the receiver.
        if (isCastReady()) {
            castPlayer.setPlaybackSpeed(speed);
        }
        nativePlayer.setPlaybackSpeed(speed);
    }

    @Override
    public void setStereo(boolean stereo) {
        if (destroyed) {
            return;
        }
        if (isCasting()) {
            castPlayer.setStereo(stereo);
        }
        nativePlayer.setStereo(stereo);
    }

    @Override
    public void setSubtitle(String id) {
        if (destroyed) {
            return;
        }
        if (isCasting()) {
            castPlayer.setSubtitle(id);
        } else {
            nativePlayer.setSubtitle(id);
        }
    }

    @Override
    public void setSurface(Surface surface) {
        if (destroyed) {
            return;
        }
        nativePlayer.setSurface(surface);
    }

    @Override
    public void setSurface(SurfaceHolder surfaceHolder) {
        if (destroyed) {
            return;
        }
        nativePlayer.setSurface(surfaceHolder);
    }

    @Override
    public void setTargetLatency(double targetLatency) {
        if (destroyed) {
            return;
        }
        if (isCasting()) {
            castPlayer.setTargetLatency(targetLatency);
        }
        nativePlayer.setTargetLatency(targetLatency);
    }

    @Override
    public void setTouchOrientationProvider(OrientationProvider orientationProvider) {
        if (destroyed) {
            return;
        }
        if (isCastReady()) {
            castPlayer.setTouchOrientationProvider(orientationProvider);
        }
        nativePlayer.setTouchOrientationProvider(orientationProvider);
    }

    @Override
    public void setVideoQuality(String id) {
        if (destroyed) {
            return;
        }
        if (isCasting()) {
            castPlayer.setVideoQuality(id);
        } else {
            nativePlayer.setVideoQuality(id);
        }
    }

    @Override
    public void setViewingDirection(ViewingDirection viewingDirection) {
        if (destroyed) {
            return;
        }
        if (isCasting()) {
            castPlayer.setViewingDirection(viewingDirection);
        }
        nativePlayer.setViewingDirection(viewingDirection);
    }

    @Override
    public void setViewingDirectionChangeEventInterval(double viewingDirectionChangeEventInterval) {
        if (destroyed) {
            return;
        }
        if (isCastReady()) {
            castPlayer.setViewingDirectionChangeEventInterval(viewingDirectionChangeEventInterval);
        }
        nativePlayer.setViewingDirectionChangeEventInterval(viewingDirectionChangeEventInterval);
    }

    @Override
    public void setViewingDirectionChangeThreshold(double viewingDirectionChangeThreshold) {
        if (destroyed) {
            return;
        }
        if (isCastReady()) {
            castPlayer.setViewingDirectionChangeThreshold(viewingDirectionChangeThreshold);
        }
        nativePlayer.setViewingDirectionChangeThreshold(viewingDirectionChangeThreshold);
    }

    @Override
    public void setVolume(int volume) {
        if (destroyed) {
            return;
        }

        if (isCastPlaybackActive()) {
            castPlayer.setVolume(volume);
        } else {
            nativePlayer.setVolume(volume);
        }
    }

    @Override
    public void setVrRenderer(VrRenderer vrRenderer) {
        if (destroyed) {
            return;
        }
        if (isCastReady()) {
            castPlayer.setVrRenderer(vrRenderer);
        }
        nativePlayer.setVrRenderer(vrRenderer);
    }

    @Override
    public void setup(PlayerConfiguration config) {
        if (destroyed) {
            return;
        }

        // A null argument is treated like a default configuration, as in the constructor.
        PlayerConfiguration localConfig = (config == null) ? new PlayerConfiguration() : config;

        try {
            // Storing the configuration first makes the isCastEnabled check below see the new
            // value.
            getConfigurationService().setPlayerConfiguration(localConfig);
            nativePlayer.setup(localConfig);

            // Reconfiguration can add or remove casting. If it is now disabled, any existing cast
            // player is destroyed and its listeners removed, so isCastReady becomes false.
            if (isCastEnabled() && BitmovinCastManager.isInitialized()) {
                this.getOrCreateCastPlayer().setup(localConfig);
            } else {
                this.releaseCastPlayer();
            }
        } catch (PlayerException error) {
            // Setup failures are reported as error events rather than thrown.
            this.getErrorService().dispatchError(error.getError());
        }
    }

    @Override
    public void skipAd() {
        if (destroyed) {
            return;
        }
        if (isCasting()) {
            castPlayer.skipAd();
        } else {
            nativePlayer.skipAd();
        }
    }

    @Override
    public void timeShift(double seconds) {
        if (destroyed) {
            return;
        }

        // Time shifting uses isCasting, not the connecting state used by seek.
        if (isCasting()) {
            castPlayer.timeShift(seconds);
        } else {
            nativePlayer.timeShift(seconds);
        }
    }

    @Override
    public void unload() {
        if (destroyed) {
            return;
        }
        nativePlayer.unload();
        // Unloads the cast player whenever it exists, regardless of the current cast state.
        if (castPlayer != null) {
            castPlayer.unload();
        }
    }

    @Override
    public void unmute() {
        if (destroyed) {
            return;
        }

        if (isCastPlaybackActive()) {
            castPlayer.unmute();
        } else {
            nativePlayer.unmute();
        }
    }


    /**
     * Runs on the main thread through dispatchErrorOnMainThread. If the player was destroyed in
     * the meantime, unload and destroy both return at once.
     */
    private void handleFatalError(ErrorEvent errorEvent) {
        // Every error unloads the source first; only the codes below also tear the player down.
        this.unload();

        // Codes 1016, 1017 and 1018 lead to a full destroy; any other code leaves the player
        // usable after the unload.
        switch (errorEvent.getCode()) {
            case 1016:
            case 1017:
            case 1018:
                this.destroy();
                if (!this.destroyed) {
                    this.dispose();
                }
                break;
        }
    }

    /**
     * Idempotent: a second call returns at the first check.
     */
    private void dispose() {
        if (destroyed) {
            return;
        }
        // Set before anything else so any public call made during teardown returns its destroyed
        // default.
        destroyed = true;

        // Emitted while services are still registered, because the dispatcher is reached through
        // them.
        getEventDispatcher().emit(OnDestroyListener.class, new DestroyEvent());

        nativePlayer.destroy();
        // Must run before unregisterServices, since removing cast listeners looks up the event
        // dispatcher.
        releaseCastPlayer();

        unregisterServices();
    }

    private void unregisterServices() {
        // Only the global services are unregistered; the native and cast namespaces are left to
        // their players' destroy calls.
        services.unregister(EventEmitter.class);
        services.unregister(PlayerConfigHolder.class);
        services.unregister(DeficiencyService.class);
    }

    /**
     * Creates the cast player at most once per release cycle and adds its cast listeners at the
     * same time. releaseCastPlayer removes them again.
     */
    private CastPlayer getOrCreateCastPlayer() {
        if (castPlayer == null) {
            // Uses the shared CastContext for this context and a CAST namespace from the same
            // registry.
            castPlayer = new CastPlayer(CastContext.getSharedInstance(context), serviceLocator.createLocator(Namespace.CAST));
            this.addCastListeners();
        }
        return castPlayer;
    }

    private PlayerConfigHolder getConfigurationService() {
        // services is assigned at the start of the constructor, so this only fails if it is used
        // before that assignment.
        if (services == null) {
            throw new IllegalStateException("Cannot find service");
        }
        return services.getService(PlayerConfigHolder.class);
    }

    private DeficiencyService getErrorService() {
        if (services == null) {
            throw new IllegalStateException("Cannot find service");
        }
        return services.getService(DeficiencyService.class);
    }

    private EventEmitter getEventDispatcher() {
        if (services == null) {
            throw new IllegalStateException("Cannot find service");
        }
        return services.getService(EventEmitter.class);
    }

    private boolean isCastPlaybackActive() {
        // Broader than isCasting: it is also true while a session is connecting. isCastReady
        // guarantees castPlayer is non-null before it is dereferenced.
        return this.isCastReady() && (castPlayer.isCasting() || castPlayer.isCastConnecting());
    }

    private boolean isCastReady() {
        // All three must hold. The enabled check reads the stored configuration on every call, so
        // a later setup changes the answer.
        return this.isCastEnabled() && BitmovinCastManager.isInitialized() && castPlayer != null;
    }

    private void releaseCastPlayer() {
        // Safe to call repeatedly; it does nothing once the cast player is gone.
        if (castPlayer == null) {
            return;
        }
        castPlayer.destroy();
        this.removeCastListeners();
        // Clearing the reference makes isCastReady and isCasting false and lets
        // getOrCreateCastPlayer build a fresh instance later.
        castPlayer = null;
    }

    private boolean isCastEnabled() {
        final RemoteControlConfiguration remoteControlConfiguration = getConfigurationService().getPlayerConfiguration()
                .getRemoteControlConfiguration();
        // Casting needs both the constructor's permission flag and the configuration's
        // remote-control setting; either being false disables it.
        return castAllowed && remoteControlConfiguration.isCastEnabled();
    }

    private void addCastListeners() {
        EventEmitter eventDispatcher = getEventDispatcher();
        // Cast handoff handlers are added only while a cast player exists.
        eventDispatcher.addEventListener(castStoppedListener);
        eventDispatcher.addEventListener(castStartedListener);
        eventDispatcher.addEventListener(castWaitingListener);
    }

    private void removeCastListeners() {
        EventEmitter eventDispatcher = getEventDispatcher();
        eventDispatcher.removeEventListener(castWaitingListener);
        eventDispatcher.removeEventListener(castStartedListener);
        eventDispatcher.removeEventListener(castStoppedListener);
    }

    private void registerServices() {
        // Registers the event, configuration and error services in the global namespace
        EventDispatcher eventDispatcher = new EventDispatcher(new Handler(this.context.getMainLooper()));
        // The dispatcher delivers on the context's main looper and is registered first.
        services.register(eventDispatcher);

        // The configuration and error services both receive the global locator.
        PlayerSettingsProvider configService = new PlayerSettingsProvider(services, context);
        services.register(configService);

        final ErrorEventEmitter errorService = new ErrorEventEmitter(services, context);
        services.register(errorService);
    }

    /**
     * Hands playback back from the receiver: the position, play state and mute state are copied
     * into the native player.
     */
    private void onCastStopped(CastStoppedEvent event) {
        // Update native player with current cast playback info
        if (nativePlayer.isLive()) {
            // Live streams are positioned by time shift rather than absolute time. Example: a cast
            // time shift of -20 becomes nativePlayer.timeShift(-20); for on-demand content at 42.5
            // s it becomes seek(42.5).
            nativePlayer.timeShift(castPlayer.getTimeShift());
        } else {
            nativePlayer.seek(castPlayer.getCurrentTime());
        }

        // Native playback resumes only if the receiver was playing and the host is not stopped.
        if (castPlayer.isPlaying() && !stopped) {
            nativePlayer.play();
        }
        if (castPlayer.isMuted()) {
            nativePlayer.mute();
        } else {
            nativePlayer.unmute();
        }
    }

    private void onCastStarted(CastStartedEvent event) {
        // Only a muted state is carried over; an unmuted native player does not unmute the
        // receiver.
        if (nativePlayer.isMuted()) {
            castPlayer.mute();
        }

        SourceConfiguration sourceConfig = getConfigurationService().getSourceConfiguration();
        // Without a loaded source there is nothing to send to the receiver.
        if (sourceConfig == null) {
            return;
        }

        double startOffset = sourceConfig.getStartOffset();
        TimelineReferencePoint reference = sourceConfig.getStartOffsetTimelineReference();

        // once playback has started, the current position takes precedence over the sourceConfig's start offset
        if(hasPlayed) {
            // For on-demand content the receiver resumes where local playback stood. Example: a
            // current time of 120 gives offset 120 from START.
            startOffset = nativePlayer.getCurrentTime();
            reference = TimelineReferencePoint.START;

            if(nativePlayer.isLive()) {
                // Live positions are measured back from the live edge and clamped to at most 0.
                // Example: a time shift of -30 gives -30 from END, while a value of 5 would become
                // 0.
                startOffset = Math.min(nativePlayer.getTimeShift(), 0.0);
                reference = TimelineReferencePoint.END;
            }
        }

        CastSession castSession = CastContext.getSharedInstance(context).getSessionManager().getCurrentCastSession();
        // Uses the stored playing state rather than the current one, because native playback was
        // paused when the device was being chosen.
        castPlayer.loadMediaOnCast(castSession, wasPlayingBeforeCast, nativePlayer.getPlaybackSpeed(), startOffset, reference);
    }

    private void onCastWaitingForDevice(CastWaitingForDeviceEvent event) {
        // The playing state must be read before pausing, or it would always be recorded as false.
        wasPlayingBeforeCast = nativePlayer.isPlaying();
        nativePlayer.pause();
    }

    private void onPlaying(PlayingEvent playingEvent) {
        hasPlayed = true;
    }

    private void onSourceLoaded(SourceLoadedEvent sourceLoadedEvent) {
        // A newly loaded source starts a cast session at its own configured offset until playback
        // begins again.
        hasPlayed = false;
    }

    /**
     * {@link EventListener} implementation for handling internal error events on the main thread.
     */
    private OnErrorListener errorListener = this::dispatchErrorOnMainThread;

    /**
     * Error handling is posted to the main looper, so handleFatalError runs later rather than
     * inside the emitting call.
     */
    private void dispatchErrorOnMainThread(ErrorEvent errorEvent) {
        new Handler(Looper.getMainLooper()).post(() -> handleFatalError(errorEvent));
    }

    /**
     * Kept as fields so the same listener instances can be removed later by removeCastListeners.
     */
    private OnCastStoppedListener castStoppedListener = this::onCastStopped;
    private OnCastStartedListener castStartedListener = this::onCastStarted;
    private OnCastWaitingForDeviceListener castWaitingListener = this::onCastWaitingForDevice;
    private OnPlayingListener playingListener = this::onPlaying;
    private OnSourceLoadedListener sourceLoadedListener = this::onSourceLoaded;
}
