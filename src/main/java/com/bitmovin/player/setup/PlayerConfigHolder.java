package com.bitmovin.player.setup;

import com.bitmovin.player.config.PlayerConfiguration;
import com.bitmovin.player.config.media.SourceConfiguration;
import com.bitmovin.player.services.PlayerModule;

/**
 * Holds the current player and source configuration. LiveSyncManager reads
 * getPlayerConfiguration() once on start to load its synchronization entries.
 */
public interface PlayerConfigHolder extends PlayerModule {
    String[] getPreferredAudioLanguages();

    String getLicenseKey();

    double getStartOffset();

    double getDefaultVolume();

    String[] getPreferredSubtitleLanguages();

    double getPlaybackRate();

    String getUserAgent();

    boolean isAutoplay();

    String getTitle();

    int getMaxBitrate();

    String getSessionId();

    SourceConfiguration getSourceConfiguration();

    void setSourceConfiguration(SourceConfiguration configuration);

    PlayerConfiguration getPlayerConfiguration();

    void setPlayerConfiguration(PlayerConfiguration playerConfiguration);
}
