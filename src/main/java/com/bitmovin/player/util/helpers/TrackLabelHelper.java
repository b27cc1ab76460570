/*
 * Picks the label to show for a track or quality: the object's own label is used unless the source
 * item's labeling configuration has a labeler for that exact kind and it returns a non-null
 * result. withLabel builds a SubtitleTrack that repeats another track's fields with only the label
 * replaced.
 */
package com.bitmovin.player.util.helpers;

import com.bitmovin.player.config.labeling.LabelingConfiguration;
import com.bitmovin.player.config.media.SourceItem;
import com.bitmovin.player.config.quality.AudioQuality;
import com.bitmovin.player.config.quality.Quality;
import com.bitmovin.player.config.quality.VideoQuality;
import com.bitmovin.player.config.track.AudioTrack;
import com.bitmovin.player.config.track.SubtitleTrack;
import com.bitmovin.player.config.track.Track;

public class TrackLabelHelper {
  /**
   * Only Quality and Track objects are accepted; anything else, including null, throws
   * IllegalArgumentException before the source item is read.
   */
  public static String getTrackLabel(SourceItem sourceItem, Object track) {
    String label;

    if (track instanceof Quality) {
      label = ((Quality) track).getLabel();
    } else if (track instanceof Track) {
      label = ((Track) track).getLabel();
    } else {
      throw new IllegalArgumentException("The argument is not of the right type");
    }

    if (sourceItem == null) {
      return label;
    }

    LabelingConfiguration labelingConfig = sourceItem.getLabelingConfiguration();
    if (labelingConfig == null) {
      return label;
    }

    // A labeler returning null falls back to the built-in label, as does a kind with no labeler
    // set.
    String customTrackLabel = getCustomLabel(track, labelingConfig);
    if (customTrackLabel == null) {
      return label;
    }

    return customTrackLabel;
  }

  private static String getCustomLabel(Object track, LabelingConfiguration labelingConfig) {
    // The checks run in order and the first matching kind with a labeler set decides; any other
    // Track or Quality subclass gets null.
    if (track instanceof AudioTrack && labelingConfig.getAudioLabeler() != null) {
      return labelingConfig.getAudioLabeler().getAudioLabel((AudioTrack) track);
    }

    if (track instanceof SubtitleTrack && labelingConfig.getSubtitleLabeler() != null) {
      return labelingConfig.getSubtitleLabeler().getSubtitleLabel((SubtitleTrack) track);
    }

    if (track instanceof VideoQuality && labelingConfig.getVideoQualityLabeler() != null) {
      return labelingConfig.getVideoQualityLabeler().getVideoQualityLabel((VideoQuality) track);
    }

    if (track instanceof AudioQuality && labelingConfig.getAudioQualityLabeler() != null) {
      return labelingConfig.getAudioQualityLabeler().getAudioQualityLabel((AudioQuality) track);
    }

    return null;
  }

  public static SubtitleTrack withLabel(SubtitleTrack subtitleTrack, String label) {
    return new SubtitleTrack(subtitleTrack.getUrl(), subtitleTrack.getMimeType(), label,
        subtitleTrack.getId(), subtitleTrack.isDefault(), subtitleTrack.getLanguage());
  }
}
