package com.bitmovin.player.subtitle;

import com.bitmovin.player.config.track.Cue;
import com.bitmovin.player.config.track.SubtitleTrack;
import com.bitmovin.player.services.PlayerModule;

/**
 * Controls the display and management of subtitles.
 *
 */
public interface SubtitleController extends PlayerModule {

    /**
     * The default line anchor.
     *
     */
    Cue.AnchorType DEFAULT_LINE_ANCHOR = Cue.AnchorType.ANCHOR_TYPE_MIDDLE;

    /**
     * The default position anchor.
     *
     */
    Cue.AnchorType DEFAULT_POSITION_ANCHOR = DEFAULT_LINE_ANCHOR;

    /**
     * The default track that represents that subtitles are turned off.
     *
     */
    SubtitleTrack OFF_SUBTITLE_TRACK = new SubtitleTrack("", "off", null, true, null);

    /**
     * Adds a subtitle track to the player.
     *
     * @param subtitleTrack for added subtitle.
     */
    void addSubtitle(SubtitleTrack subtitleTrack);

    /**
     * Gets all the available subtitles.
     *
     * @return An array of {@link SubtitleTrack} available subtitle tracks.
     */
    SubtitleTrack[] getAvailableSubtitles();

    /**
     * Gets the subtitles currently being rendered.
     * If subtitles are turned off, it returns the "OFF" track which unsets the current subtitle track.
     *
     * @return A {@link SubtitleTrack} currently being rendered or the "OFF" track if subtitles are turned off.
     */
    SubtitleTrack getSubtitle();

    /**
     * Removes a subtitle track from the player.
     *
     * @param subtitleTrackId for subtitle to be removed.
     */
    void removeSubtitle(String subtitleTrackId);

    /**
     * Selects which subtitle track should be rendered.
     * Giving an OFF track identifier unsets the current rendering subtitle track and turns off subtitles.
     *
     * @param subtitleTrackId for requested subtitle.
     */
    void setSubtitle(String subtitleTrackId);
}
