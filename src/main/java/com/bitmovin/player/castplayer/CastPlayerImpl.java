/*
 * Drives playback on a Google Cast receiver and mirrors its state for the local player API. Play,
 * pause, seek, volume and mute look up the current CastSession and act only while
 * PlayerUtils.isCastConnected reports it connected, handing the session work to
 * PlayerUtils.runOnMainThread. Playback speed and time shift go out instead as named messages
 * through the network service. Incoming state arrives two ways: a PlayerStateEvent replaces
 * playerState and emits playing, paused or finished events, while Cast volume callbacks copy
 * volume and mute from the session. start registers the listeners, and stop removes them and
 * clears the cached state.
 */
package com.bitmovin.player.castplayer;

import android.os.Handler;
import android.os.Looper;

import com.bitmovin.player.api.event.data.CastAvailableEvent;
import com.bitmovin.player.api.event.data.CastPausedEvent;
import com.bitmovin.player.api.event.data.CastPlaybackFinishedEvent;
import com.bitmovin.player.api.event.data.CastPlayingEvent;
import com.bitmovin.player.api.event.data.CastStartedEvent;
import com.bitmovin.player.api.event.data.MutedEvent;
import com.bitmovin.player.api.event.data.UnmutedEvent;
import com.bitmovin.player.api.event.listener.OnCastAvailableListener;
import com.bitmovin.player.api.event.listener.OnCastPausedListener;
import com.bitmovin.player.api.event.listener.OnCastPlaybackFinishedListener;
import com.bitmovin.player.api.event.listener.OnCastPlayingListener;
import com.bitmovin.player.api.event.listener.OnCastStartedListener;
import com.bitmovin.player.api.event.listener.OnMutedListener;
import com.bitmovin.player.api.event.listener.OnUnmutedListener;
import com.bitmovin.player.cast.PlayerState;
import com.bitmovin.player.config.SeekMode;
import com.bitmovin.player.services.LocatedService;
import com.bitmovin.player.services.ServiceLocator;
import com.bitmovin.player.services.cast.event.data.PlayerStateEvent;
import com.bitmovin.player.services.cast.event.listener.OnPlayerStateListener;
import com.bitmovin.player.util.helpers.PlayerUtils;
import com.google.android.gms.cast.Cast;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.CastState;
import com.google.android.gms.cast.framework.CastStateListener;

import java.io.IOException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CastPlayerImpl extends LocatedService implements CastPlaybackApi {
	private static final Logger LOG = LoggerFactory.getLogger(CastPlayerImpl.class);

	/**
	 * Remembers the previous Cast state so repeated reports of the same state emit nothing; it
	 * starts at NO_DEVICES_AVAILABLE, so the first report of any other state emits
	 * CastAvailableEvent.
	 */
	private CastStateListener castStateListener = new CastStateListener() {
		private int lastCastState = CastState.NO_DEVICES_AVAILABLE;

		@Override
		public void onCastStateChanged(int state) {
			if (state == lastCastState) {
				return;
			}

			if (lastCastState == CastState.NO_DEVICES_AVAILABLE) {
				//there is at least one device now
				getEventEmitter().emit(OnCastAvailableListener.class, new CastAvailableEvent());
			} else if (state == CastState.NO_DEVICES_AVAILABLE){
				getEventEmitter().emit(OnCastAvailableListener.class, new CastAvailableEvent());
			}
			lastCastState = state;
		}
	};

	/**
	 * On each cast start the cached flags go back to their defaults before the new session is
	 * read, so values from an earlier session do not carry over; syncCastState then reads the
	 * current volume and mute right away rather than waiting for the first callback.
	 */
	private OnCastStartedListener castStartedListener = new OnCastStartedListener() {

		@Override
		public void onCastStarted(CastStartedEvent cse) {
			resetState();

			CastSession session = castContext.getSessionManager().getCurrentCastSession();
			if(!PlayerUtils.isCastConnected(session)) {
				return;
			}

			session.addCastListener(castListener);
			syncCastState();
		}
	};

	/**
	 * Each volume callback from the receiver re-reads both volume and mute through syncCastState.
	 */
	private Cast.Listener castListener = new Cast.Listener() {
		public void onVolumeChanged() {
			syncCastState();
		}
	};


	private OnPlayerStateListener playerStateListener = new OnPlayerStateListener() {
		@Override
		public void onPlayerState(PlayerStateEvent event) {
			onPlayerStateChanged(event.getPlayerState());
		}
	};


	private CastContext castContext;
	private Handler mainHandler;
	/**
	 * A successful mute() or unmute() does not set this flag; it changes when syncCastState reads
	 * the session, or on the failure paths of those two methods.
	 */
	private boolean muted;
	private int volume = 100;
	/**
	 * Local play flag read by isPlaying and isPaused only until the first receiver PlayerState
	 * arrives; after that the receiver state decides.
	 */
	private boolean playing;
	/**
	 * Last speed accepted by setPlaybackSpeed; it is not read back from the receiver.
	 */
	private float playbackSpeed;
	/**
	 * Latest state reported by the receiver; null until the first PlayerStateEvent and again after
	 * stop.
	 */
	private PlayerState playerState;

	public CastPlayerImpl(ServiceLocator locator, CastContext castContext) {
		super(CastPlaybackApi.class, locator);

		this.castContext = castContext;
		// Handler bound to the main looper, passed to every runOnMainThread call.
		mainHandler = new Handler(Looper.getMainLooper());
		resetState();
	}

	private void resetState() {
		playing = false;
		muted = false;
		volume = 100;
		playbackSpeed = 1.0f;
	}

	private void syncCastState() {
		CastSession castSession = castContext.getSessionManager().getCurrentCastSession();
		if(!PlayerUtils.isCastConnected(castSession)) {
			return;
		}

		// Saved before the session is read so a change in mute state can be detected and announced
		// once.
		final boolean currentMuteStatus = muted;
		// Cast reports volume as a fraction; 0.5 becomes 50, and the int cast truncates, so 0.999
		// becomes 99.
		volume = (int)(castSession.getVolume() * 100.0);
		muted = castSession.isMute();

		//send event if necessary
		if(muted != currentMuteStatus) {
			if (muted) {
				getEventEmitter().emit(OnMutedListener.class, new MutedEvent());
			} else {
				getEventEmitter().emit(OnUnmutedListener.class, new UnmutedEvent());
			}
		}
	}

	@Override
	public float getPlaybackSpeed() {
		return playbackSpeed;
	}

	@Override
	public int getVolume() {
		return volume;
	}

	@Override
	public void start() {
		super.start();
		// Playing, mute and speed are reset here, but volume keeps its last value until a sync or
		// resetState.
		playing = false;
		muted = false;
		playbackSpeed = 1.0f;
		getEventEmitter().addEventListener(castStartedListener);
		getNetworkService().addEventListener(playerStateListener);
		castContext.addCastStateListener(castStateListener);
	}

	@Override
	public boolean isLive() {
		// Without receiver state the stream counts as not live, so seek goes through.
		return (playerState != null) ? playerState.isLive() : false;
	}

	@Override
	public boolean isMuted() {
		return muted;
	}

	@Override
	public boolean isPaused() {
		// Always the negation of isPlaying, including the fallback to the local flag before any
		// receiver state exists.
		return !((playerState != null) ? playerState.isPlaying() : playing);
	}

	@Override
	public boolean isPlaying() {
		return (playerState != null) ? playerState.isPlaying() : playing;
	}

	@Override
	public boolean isStalled() {
		return (playerState != null) ? playerState.isStalled() : false;
	}

	@Override
	public int getDroppedFrames() {
		return (playerState != null) ? playerState.getDroppedFrames() : 0;
	}

	@Override
	public void mute() {
		PlayerUtils.runOnMainThread(mainHandler, new Runnable() {
			@Override
			public void run() {
				CastSession session = castContext.getSessionManager().getCurrentCastSession();
				if(!PlayerUtils.isCastConnected(session)) {
					return;
				}

				try {
					session.setMute(true);
				} catch(IOException exception) {
					LOG.debug("Could not mute cast", exception);
					// On failure the cached flag is set to unmuted, because the receiver did not
					// take the change.
					muted = false;
				}
			}
		});
	}

	@Override
	public void onSpeedChanged(float speed) {

	}

	@Override
	public void onSeekModeChanged(SeekMode seekMode) {

	}

	@Override
	public void pause() {
		// The local flag changes at once, even when no session is connected and the remote call is
		// skipped.
		playing = false;
		PlayerUtils.runOnMainThread(mainHandler, new Runnable() {
			@Override
			public void run() {
				CastSession session = castContext.getSessionManager().getCurrentCastSession();
				if(!PlayerUtils.isCastConnected(session)) {
					return;
				}
				session.getRemoteMediaClient().pause();
			}
		});
	}

	@Override
	public void play() {
		playing = true;
		PlayerUtils.runOnMainThread(mainHandler, new Runnable() {
			@Override
			public void run() {
				CastSession session = castContext.getSessionManager().getCurrentCastSession();
				if(!PlayerUtils.isCastConnected(session)) {
					return;
				}

				session.getRemoteMediaClient().play();
			}
		});
	}

	@Override
	public void seek(final double seconds) {
		// Seeks on live streams are dropped entirely.
		if (isLive()) {
			return;
		}

		//android seeks with milliseconds, and can't seek to a negative timestamp. So, make sure we won't send something negative.
		final double seekSeconds = (Math.max(0, seconds));

		PlayerUtils.runOnMainThread(mainHandler, new Runnable() {
			@Override
			public void run() {
				CastSession session = castContext.getSessionManager().getCurrentCastSession();
				if(!PlayerUtils.isCastConnected(session)) {
					return;
				}

				// Seconds become milliseconds with truncation: 12.3456 s is sent as 12345 ms.
				session.getRemoteMediaClient().seek((long)(seekSeconds * 1000.0));
			}
		});
	}


	@Override
	public void setPlaybackSpeed(float speed) {
		// Zero or negative speeds are ignored and leave the stored speed unchanged.
		if(speed <= 0) {
			return;
		}

		playbackSpeed = speed;
		// Speed goes out as a network message, not through the RemoteMediaClient.
		getNetworkService().sendMessage("setPlaybackSpeed", speed);
	}

	@Override
	public void setVolume(int volume) {
		// Clamped to 0..100 and later scaled to 0.0..1.0 for Cast: 150 becomes 100 and then 1.0,
		// and -5 becomes 0 and then 0.0.
		volume = Math.min(Math.max(volume, 0), 100);
		this.volume = volume;
		final int finalVolume = volume;
		PlayerUtils.runOnMainThread(mainHandler, new Runnable() {
			@Override
			public void run() {
				CastSession session = castContext.getSessionManager().getCurrentCastSession();
				if(!PlayerUtils.isCastConnected(session)) {
					return;
				}

				try {
					session.setVolume(finalVolume / 100.0);
				} catch(IOException exception) {
					LOG.debug("Could not set cast volume.", exception);
				}

				//if we're muted, unmute
				if(isMuted() && CastPlayerImpl.this.volume > 0) {
					unmute();
				}
			}
		});
	}

	@Override
	public void stop() {
		super.stop();
		getEventEmitter().removeEventListener(castStartedListener);
		castContext.removeCastStateListener(castStateListener);
		getNetworkService().removeEventListener(playerStateListener);
		// castListener can only be detached from a session that is still connected.
		CastSession session = castContext.getSessionManager().getCurrentCastSession();
		if(PlayerUtils.isCastConnected(session)) {
			session.removeCastListener(castListener);
		}
		// Clearing the state makes the next PlayerStateEvent after a restart take the first-state
		// path in onPlayerStateChanged and emit one initial event.
		playerState = null;
		resetState();
	}

	@Override
	public void timeShift(double deltaSeconds) {
		// Nothing is sent when no network service is available.
		if (getNetworkService() != null) {
			getNetworkService().sendMessage("timeShift", deltaSeconds);
		}
	}

	@Override
	public void unmute() {
		PlayerUtils.runOnMainThread(mainHandler, new Runnable() {
			@Override
			public void run() {
				CastSession session = castContext.getSessionManager().getCurrentCastSession();
				if(!PlayerUtils.isCastConnected(session)) {
					return;
				}

				try {
					session.setMute(false);
				} catch(IOException exception) {
					LOG.debug("Could not unmute cast.",exception);
					muted = true;
				}
			}
		});
	}

	@Override
	public void onSeek(double time, boolean b) {
		seek(time);
	}

	@Override
	public void onTimeShift(double time, boolean b) {
		timeShift(time);
	}

	/**
	 * The first state after start or stop emits exactly one event: finished if ended, otherwise
	 * playing or paused. Later states emit finished only on the transition into ended, and
	 * otherwise playing or paused only when the playing flag flips. A state that both ends and
	 * stops playing therefore emits only finished.
	 */
	private void onPlayerStateChanged(PlayerState newState) {
		PlayerState lastPlayerState = playerState;
		playerState = newState;

		if (lastPlayerState == null) {
			if (newState.hasEnded()) {
				getEventEmitter().emit(OnCastPlaybackFinishedListener.class, new CastPlaybackFinishedEvent());
			} else if (newState.isPlaying()) {
				getEventEmitter().emit(OnCastPlayingListener.class, new CastPlayingEvent());
			} else {
				getEventEmitter().emit(OnCastPausedListener.class, new CastPausedEvent());
			}
			return;
		}

		if (newState.hasEnded() != lastPlayerState.hasEnded() && newState.hasEnded()) {
			getEventEmitter().emit(OnCastPlaybackFinishedListener.class, new CastPlaybackFinishedEvent());
		} else if (newState.isPlaying() != lastPlayerState.isPlaying()) {
			if (newState.isPlaying()) {
				getEventEmitter().emit(OnCastPlayingListener.class, new CastPlayingEvent());
			} else {
				getEventEmitter().emit(OnCastPausedListener.class, new CastPausedEvent());
			}
		}
	}
}
