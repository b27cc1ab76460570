package com.bitmovin.player.castplayer;

import com.bitmovin.player.config.SeekMode;
import com.bitmovin.player.services.PlayerModule;

/**
 * Playback controls and state queries for a Cast session; the on* methods are callbacks that
 * forward player commands.
 */
public interface CastPlaybackApi extends PlayerModule {
	boolean isLive();

	/**
	 * time is a delta in seconds, handed on to timeShift.
	 */
	void onTimeShift(double time, boolean seekFlag);

	void onSpeedChanged(float speed);

	void onSeekModeChanged(SeekMode seekMode);

	void onSeek(double time, boolean seekFlag);

	float getPlaybackSpeed();

	int getVolume();

	boolean isMuted();

	boolean isPaused();

	boolean isPlaying();

	boolean isStalled();

	int getDroppedFrames();

	void mute();

	void pause();

	void play();

	void seek(double time);

	void setPlaybackSpeed(float speed);

	void setVolume(int vol);

	void timeShift(double deltaSeconds);

	void unmute();

	/**
	 * Plays at the given rate for a while, as trick play does, keeping the speed the user set.
	 */
	default void applyPlaybackRate(float rate) {
		onSpeedChanged(rate);
	}
}
