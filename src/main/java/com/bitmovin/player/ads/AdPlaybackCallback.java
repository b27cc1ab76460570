/*
 * Lets subclasses override only the events they care about, since every method here is an empty
 * default. The IMA play, resume, ended and error callbacks drop their AdMediaInfo and forward to
 * the argument-free hooks. The pause, volume, progress, loaded, content-complete and buffering
 * callbacks are swallowed.
 */
package com.bitmovin.player.ads;

import com.bitmovin.player.config.media.SourceItem;
import com.bitmovin.player.model.advertising.AdQuartile;
import com.google.ads.interactivemedia.v3.api.player.AdMediaInfo;
import com.google.ads.interactivemedia.v3.api.player.VideoAdPlayer;
import com.google.ads.interactivemedia.v3.api.player.VideoProgressUpdate;

/**
 * A callback of the player that ads play in. IMA's callbacks name the ad's media; the ads code
 * takes them without it, and the ad player also tells it when playback is under way, each
 * quartile of the ad it passes and the source it loads.
 */
public abstract class AdPlaybackCallback implements VideoAdPlayer.VideoAdPlayerCallback {
    public void onPlay() {
    }

    /**
     * No IMA callback forwards here, so only a direct call from the ad player code reaches it.
     */
    public void onPlaying() {
    }

    public void onResume() {
    }

    public void onEnded() {
    }

    public void onError() {
    }

    public void onAdQuartile(AdQuartile adQuartile) {
    }

    public void onSourceItem(SourceItem sourceItem) {
    }

    /**
     * Overriding this instead of onPlay() skips the forward, so the argument-free hook would no
     * longer be called.
     */
    @Override
    public void onPlay(AdMediaInfo adMediaInfo) {
        onPlay();
    }

    @Override
    public void onResume(AdMediaInfo adMediaInfo) {
        onResume();
    }

    @Override
    public void onEnded(AdMediaInfo adMediaInfo) {
        onEnded();
    }

    @Override
    public void onError(AdMediaInfo adMediaInfo) {
        onError();
    }

    /**
     * There is no argument-free pause hook, so a subclass must override this IMA method itself to
     * see pauses.
     */
    @Override
    public void onPause(AdMediaInfo adMediaInfo) {
    }

    @Override
    public void onVolumeChanged(AdMediaInfo adMediaInfo, int volume) {
    }

    @Override
    public void onAdProgress(AdMediaInfo adMediaInfo, VideoProgressUpdate progress) {
    }

    @Override
    public void onLoaded(AdMediaInfo adMediaInfo) {
    }

    @Override
    public void onContentComplete() {
    }

    @Override
    public void onBuffering(AdMediaInfo adMediaInfo) {
    }
}
