/*
 * Player module contract for selecting an audio track by id and reading current and available
 * tracks.
 */
package com.bitmovin.player.audio;

import com.bitmovin.player.config.track.AudioTrack;
import com.bitmovin.player.services.PlayerModule;

public interface AudioTrackApi extends PlayerModule {

    void setAudio(String trackId);
    AudioTrack getAudio();
    AudioTrack[] getAvailableAudio();
}
