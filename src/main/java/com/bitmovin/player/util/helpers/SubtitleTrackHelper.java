package com.bitmovin.player.util.helpers;

import com.bitmovin.player.config.media.SourceItem;
import com.bitmovin.player.config.track.SubtitleTrack;
import com.bitmovin.player.config.track.Track;

import java.util.ArrayList;
import java.util.List;

/**
 * Helper class to extract subtitle tracks from a source item.
 */
public class SubtitleTrackHelper {

  /**
   * Extract the subtitle tracks from the current sourceItem when url is not set.
   *
   * @param sourceItem Subtitle tracks will be extracted from this
   * @return List of all subtitle tracks without url
   */
  public static List<SubtitleTrack> getSubtitleTracksWithoutUrl(SourceItem sourceItem) {
    // A null source yields an empty list, never null.
    List<SubtitleTrack> subtitleTracks = new ArrayList<>();

    if (sourceItem == null) {
      return subtitleTracks;
    }

    List<SubtitleTrack> subtitleTracksTemp = sourceItem.getSubtitleTracks();
    for (Track track : subtitleTracksTemp) {
      // Both a null and an empty URL count as missing.
      if (track.getUrl() == null || track.getUrl().isEmpty()) {
        subtitleTracks.add((SubtitleTrack) track);
      }
    }
    return subtitleTracks;
  }

  /**
   * Find subtitle track from an id in the current source item.
   *
   * @param sourceItem Subtitle tracks will be searched for matching id
   * @param id         Id which should get searched in subtitle tracks
   * @return SubtitleTrack with matching id
   */
  public static SubtitleTrack findSubtitleTrackById(SourceItem sourceItem, String id) {
    // Returns the first track whose id equals the given one, with two null ids counting as equal;
    // null if none matches or there is no source.
    if (sourceItem == null) {
      return null;
    }

    List<SubtitleTrack> subtitleTracks = sourceItem.getSubtitleTracks();
    for (SubtitleTrack subtitleTrack : subtitleTracks) {
      if (PlayerUtils.equalsNullSafe(subtitleTrack.getId(), id)) {
        return subtitleTrack;
      }
    }
    return null;
  }
}
