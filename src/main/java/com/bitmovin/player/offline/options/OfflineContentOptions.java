/*
 * Groups a source's downloadable tracks by kind and keeps the thumbnail as a single entry rather
 * than a list. The constructor is package-private, so only code in this package builds options.
 * The getters return the stored lists themselves, so changes made through them show up in the
 * options handed back.
 */
package com.bitmovin.player.offline.options;

import java.util.List;

/**
 * The tracks of a source that can be downloaded, each with its state; the caller sets an action on
 * the entries it wants downloaded or deleted and hands the options back to the manager.
 */
public class OfflineContentOptions {
    private final List<VideoOfflineOptionEntry> videoOptions;
    private final List<AudioOfflineOptionEntry> audioOptions;
    private final List<TextOfflineOptionEntry> textOptions;
    /**
     * A single entry, unlike the three track lists; OfflineOptionEntries leaves it out when it
     * flattens the entries.
     */
    private final ThumbnailOfflineOptionEntry thumbnailOption;

    /* package */ OfflineContentOptions(List<VideoOfflineOptionEntry> videoOptions,
                                        List<AudioOfflineOptionEntry> audioOptions,
                                        List<TextOfflineOptionEntry> textOptions,
                                        ThumbnailOfflineOptionEntry thumbnailOption) {
        this.videoOptions = videoOptions;
        this.audioOptions = audioOptions;
        this.textOptions = textOptions;
        this.thumbnailOption = thumbnailOption;
    }

    public List<VideoOfflineOptionEntry> getVideoOptions() {
        return videoOptions;
    }

    public List<AudioOfflineOptionEntry> getAudioOptions() {
        return audioOptions;
    }

    public List<TextOfflineOptionEntry> getTextOptions() {
        return textOptions;
    }

    public ThumbnailOfflineOptionEntry getThumbnailOption() {
        return thumbnailOption;
    }
}
