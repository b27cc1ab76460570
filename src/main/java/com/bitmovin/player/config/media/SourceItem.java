/*
 * Describes one playable media item: its media type with the matching stream source (HLS, DASH,
 * Smooth Streaming or a list of progressive files), plus poster, title, description, subtitle and
 * thumbnail tracks, DRM configurations, VR and labeling settings and codec priority lists. Each
 * public constructor sets the type and its source field, either by matching the URL's file
 * extension or from a given source object, and starts the subtitle and DRM lists empty. Callers
 * then fill in tracks and DRM entries through the add and set methods. writeToParcel and the
 * Parcel constructor must process fields in the same order, and JSON handling goes through the
 * attached adapter.
 */
package com.bitmovin.player.config.media;

import android.os.Parcel;
import android.os.Parcelable;

import com.bitmovin.player.config.URLResource;
import com.bitmovin.player.config.drm.DRMConfiguration;
import com.bitmovin.player.config.labeling.LabelingConfiguration;
import com.bitmovin.player.config.track.SubtitleTrack;
import com.bitmovin.player.config.track.ThumbnailTrack;
import com.bitmovin.player.config.track.Track;
import com.bitmovin.player.config.vr.VRConfiguration;
import com.bitmovin.player.json.SourceItemAdapter;
import com.google.android.exoplayer2.drm.UnsupportedDrmException;
import com.google.gson.annotations.JsonAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.regex.Pattern;

import org.apache.commons.lang3.Validate;

/**
 * Gson uses SourceItemAdapter for this type instead of reflecting over the fields.
 */
@JsonAdapter(SourceItemAdapter.class)
public class SourceItem implements Parcelable {

    private MediaSourceType type;
    private boolean persistentPoster;
    private URLResource poster;
    private String title;
    private String description;
    private ArrayList<SubtitleTrack> subtitleTracks;
    /**
     * Kept in insertion order; getDrmConfiguration returns the first entry whose UUID matches.
     */
    private ArrayList<DRMConfiguration> drmConfigurations;
    private LabelingConfiguration labelingConfiguration;
    private VRConfiguration vrConfiguration;
    private String[] videoCodecPriority;
    private String[] audioCodecPriority;

    /**
     * Set by the progressive constructors and by the URL constructor for .mp4 or .webm URLs; the
     * Parcel constructor always creates it, possibly empty.
     */
    private List<ProgressiveSource> progressiveSources;
    private DASHSource dashSource;
    private HLSSource hlsSource;
    private SmoothSource smoothSource;
    private ThumbnailTrack thumbnailTrack;

    /**
     * Auto detects source type HLS, MPEG-DASH, Progressive or Smooth Streaming and creates a {@link SourceItem} for
     * it.
     *
     * @param url the source URL
     */
    public SourceItem(String url) {
        // Each constructor starts from the same defaults: no persistent poster, empty subtitle and
        // DRM lists, default labeling and VR settings, and no codec priorities.
        persistentPoster = false;
        subtitleTracks = new ArrayList<>();
        drmConfigurations = new ArrayList<>();
        labelingConfiguration = new LabelingConfiguration();
        vrConfiguration = new VRConfiguration();
        videoCodecPriority = null;
        audioCodecPriority = null;

        Pattern URL_HLS_PATTERN = Pattern.compile("\\.m3u8($|\\?.*$)", Pattern.CASE_INSENSITIVE);
        Pattern URL_DASH_PATTERN = Pattern.compile("\\.mpd($|\\?.*$)", Pattern.CASE_INSENSITIVE);
        Pattern URL_PROGRESSIVE_PATTERN = Pattern.compile("\\.(mp4|webm)($|\\?.*$)", Pattern.CASE_INSENSITIVE);
        Pattern URL_SMOOTH_PATTERN = Pattern.compile("\\.(ism|ismc)($|(/Manifest($|\\?.*$)|\\?.*$))", Pattern.CASE_INSENSITIVE);

        //Detect HLS source
        if (URL_HLS_PATTERN.matcher(url).find()) {
            type = MediaSourceType.HLS;
            hlsSource = new HLSSource(url);
        //Detect MPEG-DASH source
        } else if (URL_DASH_PATTERN.matcher(url).find()) {
            type = MediaSourceType.DASH;
            dashSource = new DASHSource(url);
        //Detect Progressive source
        } else if (URL_PROGRESSIVE_PATTERN.matcher(url).find()) {
            type = MediaSourceType.PROGRESSIVE;
            progressiveSources = new ArrayList<>();
            progressiveSources.add(new ProgressiveSource(url));
        //Detect MS Smooth Streaming source
        } else if (URL_SMOOTH_PATTERN.matcher(url).find()) {
            type = MediaSourceType.SMOOTH;
            smoothSource = new SmoothSource(url);
        } else {
            // A URL without a recognized extension has to go through a constructor that takes a
            // source object.
            throw new IllegalArgumentException("Could not detect source type of provided URL: " + url);
        }
    }

    /**
     * Appended without a duplicate check; a second entry with the same UUID is stored, but
     * getDrmConfiguration returns the earlier one.
     */
    public void addDRMConfiguration(DRMConfiguration configuration) {
        this.drmConfigurations.add(configuration);
    }

    public SubtitleTrack addSubtitleTrack(String url) {
        return addSubtitleTrack(new SubtitleTrack(url));
    }

    /**
     * @deprecated Use {@link #setThumbnailTrack(ThumbnailTrack)} or {@link #setThumbnailTrack(String)} instead.
     */
    @Deprecated
    public Track addThumbnailTrack(String url) {
        // Delegates to setThumbnailTrack, so it replaces rather than adds, and only one thumbnail
        // track is held.
        return setThumbnailTrack(url);
    }

    /**
     * @deprecated Use {@link #addSubtitleTrack(SubtitleTrack)} instead.
     */
    @Deprecated
    public void addTrack(Track track) {
        // Only subtitle tracks are stored; any other Track is ignored.
        if (track instanceof SubtitleTrack) {
            addSubtitleTrack((SubtitleTrack) track);
        }
    }

    public String[] getAudioCodecPriority() {
        return audioCodecPriority;
    }

    public DASHSource getDashSource() {
        return dashSource;
    }

    public String getDescription() {
        return description;
    }

    /**
     * Linear search by UUID equality; returns null when no entry matches.
     */
    public DRMConfiguration getDrmConfiguration(UUID uuid) {
        for (DRMConfiguration drmConfiguration : drmConfigurations) {
            if (drmConfiguration.getUuid().equals(uuid)) {
                return drmConfiguration;
            }
        }
        return null;
    }

    public ArrayList<DRMConfiguration> getDrmConfigurations() {
        return drmConfigurations;
    }

    public HLSSource getHlsSource() {
        return hlsSource;
    }

    public LabelingConfiguration getLabelingConfiguration() {
        return labelingConfiguration;
    }

    public URLResource getPosterSource() {
        return poster;
    }

    public List<ProgressiveSource> getProgressiveSources() {
        return progressiveSources;
    }

    public SmoothSource getSmoothSource() {
        return smoothSource;
    }

    public List<SubtitleTrack> getSubtitleTracks() {
        // Returns a copy, so adding to or removing from the result leaves this item's list
        // unchanged, though the track objects are shared.
        return new ArrayList<>(subtitleTracks);
    }

    public ThumbnailTrack getThumbnailTrack() {
        return thumbnailTrack;
    }

    public String getTitle() {
        return title;
    }

    /**
     * @deprecated Use {@link #getSubtitleTracks()} instead.
     */
    @Deprecated
    public List<Track> getTracks() {
        // Also a copy, typed as Track.
        return new ArrayList<Track>(subtitleTracks);
    }

    public MediaSourceType getType() {
        return type;
    }

    public String[] getVideoCodecPriority() {
        return videoCodecPriority;
    }

    public VRConfiguration getVrConfiguration() {
        return vrConfiguration;
    }

    public boolean isPosterPersistent() {
        return persistentPoster;
    }

    @Deprecated
    public void removeTrack(Track track) {
        if (track instanceof SubtitleTrack) {
            // Removes the first entry equal to the track.
            subtitleTracks.remove(track);
        }
    }

    public void setAudioCodecPriority(String[] audioCodecPriority) {
        this.audioCodecPriority = audioCodecPriority;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setLabelingConfiguration(LabelingConfiguration labelingConfiguration) {
        this.labelingConfiguration = labelingConfiguration;
    }

    public void setPersistentPoster(boolean persistent) {
        persistentPoster = persistent;
    }

    /**
     * Replaces the poster and its persistence flag together; setPosterSource leaves the flag as it
     * was.
     */
    public void setPosterImage(String url, boolean persist) {
        poster = new URLResource(url);
        persistentPoster = persist;
    }

    public void setPosterSource(String url) {
        poster = new URLResource(url);
    }

    public ThumbnailTrack setThumbnailTrack(ThumbnailTrack thumbnailTrack) {
        this.thumbnailTrack = thumbnailTrack;
        return thumbnailTrack;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setVideoCodecPriority(String[] videoCodecPriority) {
        this.videoCodecPriority = videoCodecPriority;
    }

    public void setVrConfiguration(VRConfiguration vrConfiguration) {
        // Null is rejected with an exception, so the VR configuration stays non-null after this
        // call.
        Validate.notNull(vrConfiguration);
        this.vrConfiguration = vrConfiguration;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write order fixes the read order in the Parcel constructor, so any new field must
        // be written and read at the same position.
        dest.writeParcelable(poster, flags);
        dest.writeString(title);
        dest.writeString(description);
        dest.writeByte((byte) (persistentPoster ? 1 : 0));
        dest.writeParcelable(type, flags);
        dest.writeTypedList(progressiveSources);
        dest.writeParcelable(dashSource, flags);
        dest.writeParcelable(hlsSource, flags);
        dest.writeParcelable(smoothSource, flags);
        dest.writeTypedList(subtitleTracks);
        dest.writeParcelable(thumbnailTrack, flags);

        if (drmConfigurations != null) {
            dest.writeInt(drmConfigurations.size());
            for (DRMConfiguration configuration : drmConfigurations) {
                // writeParcelable records each entry's concrete class, so the reader can find that
                // subclass's CREATOR even though the list is typed with the abstract base.
                dest.writeParcelable(configuration, flags);
            }
        } else {
            dest.writeInt(0);
        }

        dest.writeParcelable(vrConfiguration, flags);
        dest.writeStringArray(videoCodecPriority);
        dest.writeStringArray(audioCodecPriority);
    }

    /**
     * @deprecated Use {@link #setThumbnailTrack(ThumbnailTrack)} or {@link #setThumbnailTrack(String)} instead.
     */
    @Deprecated
    public Track addThumbnailTrack(String url, String label, String language, boolean isDefault, String format) {
        // Only the URL is used; the other arguments are ignored.
        return setThumbnailTrack(url);
    }

    public ThumbnailTrack setThumbnailTrack(String url) {
        return setThumbnailTrack(new ThumbnailTrack(url));
    }

    public SubtitleTrack addSubtitleTrack(SubtitleTrack subtitleTrack) {
        // A null track is neither added nor an error; null is returned.
        if (subtitleTrack == null) {
            return null;
        }
        subtitleTracks.add(subtitleTrack);
        return subtitleTrack;
    }

    public SubtitleTrack addSubtitleTrack(String url, String label, String language, boolean isDefault, String format) {
        // Passes a null id to the full overload.
        return addSubtitleTrack(url, null, label, language, isDefault, format);
    }

    public SubtitleTrack addSubtitleTrack(String url, String id, String label, String language, boolean isDefault, String format) {
        return addSubtitleTrack(new SubtitleTrack(url, format, label, id, isDefault, language));
    }

    /**
     * uuid must be non-null, since build() calls toString() on it. For any scheme other than
     * Widevine the exception is only printed, nothing is added and null is returned.
     */
    public DRMConfiguration addDRMConfiguration(UUID uuid, String licenseURL) {
        DRMConfiguration drmConfiguration = null;

        try {
            drmConfiguration = new DRMConfiguration.Builder()
                    .licenseUrl(licenseURL)
                    .uuid(uuid)
                    .build();

            // Reached only when build() succeeded, so this method never adds null to the list.
            drmConfigurations.add(drmConfiguration);
        } catch (UnsupportedDrmException e) {
            e.printStackTrace();
        }

        return drmConfiguration;
    }

    public SourceItem(AdaptiveSource adaptiveSource) {
        persistentPoster = false;
        subtitleTracks = new ArrayList<>();
        drmConfigurations = new ArrayList<>();
        labelingConfiguration = new LabelingConfiguration();
        vrConfiguration = new VRConfiguration();
        videoCodecPriority = null;
        audioCodecPriority = null;

        type = adaptiveSource.getType();
        // Only HLS, DASH and SMOOTH set a source field, and each cast assumes the object's class
        // matches the type it reports.
        switch (type) {
            case HLS:
                hlsSource = (HLSSource) adaptiveSource;
                break;
            case DASH:
                dashSource = (DASHSource) adaptiveSource;
                break;
            case SMOOTH:
                smoothSource = (SmoothSource) adaptiveSource;
                break;
        }
    }

    public SourceItem(ProgressiveSource progressiveSource) {
        persistentPoster = false;
        subtitleTracks = new ArrayList<>();
        drmConfigurations = new ArrayList<>();
        labelingConfiguration = new LabelingConfiguration();
        vrConfiguration = new VRConfiguration();
        videoCodecPriority = null;
        audioCodecPriority = null;

        type = MediaSourceType.PROGRESSIVE;
        progressiveSources = new ArrayList<>();
        progressiveSources.add(progressiveSource);
    }

    public SourceItem(List<ProgressiveSource> progressiveSources) {
        persistentPoster = false;
        subtitleTracks = new ArrayList<>();
        drmConfigurations = new ArrayList<>();
        labelingConfiguration = new LabelingConfiguration();
        vrConfiguration = new VRConfiguration();
        videoCodecPriority = null;
        audioCodecPriority = null;

        type = MediaSourceType.PROGRESSIVE;
        // Stores the caller's list itself, so later changes to that list show up in this item.
        this.progressiveSources = progressiveSources;
    }

    protected SourceItem(Parcel in) {
        // Same defaults as the other constructors; most are then overwritten by the parceled
        // values below.
        persistentPoster = false;
        subtitleTracks = new ArrayList<>();
        drmConfigurations = new ArrayList<>();
        labelingConfiguration = new LabelingConfiguration();
        vrConfiguration = new VRConfiguration();
        videoCodecPriority = null;
        audioCodecPriority = null;

        poster = in.readParcelable(URLResource.class.getClassLoader());
        title = in.readString();
        description = in.readString();
        persistentPoster = (in.readByte() != 0);

        MediaSourceType tempAsType = in.readParcelable(MediaSourceType.class.getClassLoader());
        // A null type in the parcel leaves type null.
        if (tempAsType != null) {
            type = tempAsType;
        }

        // Always a list here, empty when nothing was written, whereas the adaptive constructors
        // leave it null.
        progressiveSources = new ArrayList<>();
        in.readTypedList(progressiveSources, ProgressiveSource.CREATOR);
        dashSource = in.readParcelable(DASHSource.class.getClassLoader());
        hlsSource = in.readParcelable(HLSSource.class.getClassLoader());
        smoothSource = in.readParcelable(SmoothSource.class.getClassLoader());
        subtitleTracks = new ArrayList<>();
        in.readTypedList(subtitleTracks, SubtitleTrack.CREATOR);
        thumbnailTrack = in.readParcelable(ThumbnailTrack.class.getClassLoader());

        int size = in.readInt();
        // A count of 0 keeps the empty list set above; otherwise each entry is rebuilt through the
        // CREATOR of the class recorded when writing.
        if (size > 0) {
            drmConfigurations = new ArrayList<>(size);
            for (int i = 0; i < size; i++) {
                drmConfigurations.add((DRMConfiguration)in.readParcelable(DRMConfiguration.class.getClassLoader()));
            }
        }

        // Labeling settings are not part of the parcel, so a fresh default is used.
        labelingConfiguration = new LabelingConfiguration();
        vrConfiguration = in.readParcelable(VRConfiguration.class.getClassLoader());
        // createStringArray gives null when a null array was written, matching the default.
        videoCodecPriority = in.createStringArray();
        audioCodecPriority = in.createStringArray();
    }

    public static final Creator<SourceItem> CREATOR = new Creator<SourceItem>() {
        @Override
        public SourceItem createFromParcel(Parcel in) {
            return new SourceItem(in);
        }

        @Override
        public SourceItem[] newArray(int size) {
            return new SourceItem[size];
        }
    };
}
