/*
 * Aggregates one object per configuration area, each created with its defaults when the
 * configuration is built. The getters therefore return usable objects until a setter stores null.
 * Only some areas have setters; the others are changed through the object their getter returns.
 * getSourceItem reaches into the source part, and writeToParcel writes the key and four parts in a
 * fixed order.
 */
package com.bitmovin.player.config;

import android.os.Parcel;

import com.bitmovin.player.config.advertising.AdvertisingConfiguration;
import com.bitmovin.player.config.buffer.BufferConfiguration;
import com.bitmovin.player.config.live.LiveConfiguration;
import com.bitmovin.player.config.media.SourceConfiguration;
import com.bitmovin.player.config.media.SourceItem;
import com.bitmovin.player.config.network.NetworkConfiguration;

/**
 * The player's whole configuration: the source, its key, and one part per area.
 */
public class PlayerConfiguration extends Configuration {
    /**
     * Null until setKey is called; it is the first value written to the Parcel.
     */
    private String key;
    /**
     * Every area starts as a fresh default instance, so code can call getX().setY() straight after
     * construction without null checks.
     */
    private SourceConfiguration sourceConfiguration = new SourceConfiguration();
    private StyleConfiguration styleConfiguration = new StyleConfiguration();
    private PlaybackConfiguration playbackConfiguration = new PlaybackConfiguration();
    private RemoteControlConfiguration remoteControlConfiguration = new RemoteControlConfiguration();
    private CastConfiguration castConfiguration = new CastConfiguration();
    private LiveConfiguration liveConfiguration = new LiveConfiguration();
    private TweaksConfiguration tweaksConfiguration = new TweaksConfiguration();
    private AdaptationConfiguration adaptationConfiguration = new AdaptationConfiguration();
    private BufferConfiguration bufferConfiguration = new BufferConfiguration();
    private NetworkConfiguration networkConfiguration = new NetworkConfiguration();
    private LicensingConfiguration licensingConfiguration = new LicensingConfiguration();
    private AdvertisingConfiguration advertisingConfiguration = new AdvertisingConfiguration();

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public SourceConfiguration getSourceConfiguration() {
        return sourceConfiguration;
    }

    /**
     * Accepts null, in which case getSourceItem returns null instead of throwing.
     */
    public void setSourceConfiguration(SourceConfiguration sourceConfiguration) {
        this.sourceConfiguration = sourceConfiguration;
    }

    /**
     * The first source item of the source configuration, or null when it has none.
     */
    public SourceItem getSourceItem() {
        return sourceConfiguration != null ? sourceConfiguration.getFirstSourceItem() : null;
    }

    public StyleConfiguration getStyleConfiguration() {
        return styleConfiguration;
    }

    public void setStyleConfiguration(StyleConfiguration styleConfiguration) {
        this.styleConfiguration = styleConfiguration;
    }

    public PlaybackConfiguration getPlaybackConfiguration() {
        return playbackConfiguration;
    }

    public void setPlaybackConfiguration(PlaybackConfiguration playbackConfiguration) {
        this.playbackConfiguration = playbackConfiguration;
    }

    public RemoteControlConfiguration getRemoteControlConfiguration() {
        return remoteControlConfiguration;
    }

    public void setRemoteControlConfiguration(RemoteControlConfiguration remoteControlConfiguration) {
        this.remoteControlConfiguration = remoteControlConfiguration;
    }

    /**
     * Has no setter, like the live, tweaks, buffer, network and licensing parts, so the instance
     * created here is always the one returned and is changed in place.
     */
    public CastConfiguration getCastConfiguration() {
        return castConfiguration;
    }

    public LiveConfiguration getLiveConfiguration() {
        return liveConfiguration;
    }

    public TweaksConfiguration getTweaksConfiguration() {
        return tweaksConfiguration;
    }

    public AdaptationConfiguration getAdaptationConfiguration() {
        return adaptationConfiguration;
    }

    public void setAdaptationConfiguration(AdaptationConfiguration adaptationConfiguration) {
        this.adaptationConfiguration = adaptationConfiguration;
    }

    public BufferConfiguration getBufferConfiguration() {
        return bufferConfiguration;
    }

    public NetworkConfiguration getNetworkConfiguration() {
        return networkConfiguration;
    }

    public LicensingConfiguration getLicensingConfiguration() {
        return licensingConfiguration;
    }

    public AdvertisingConfiguration getAdvertisingConfiguration() {
        return advertisingConfiguration;
    }

    public void setAdvertisingConfiguration(AdvertisingConfiguration advertisingConfiguration) {
        this.advertisingConfiguration = advertisingConfiguration;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the key as a string, then the source, style, playback and adaptation parts as
        // nested Parcelables. writeParcelable records each part's class name so that it can be
        // recreated on reading. A reader must follow this order.
        dest.writeString(key);
        dest.writeParcelable(sourceConfiguration, flags);
        dest.writeParcelable(styleConfiguration, flags);
        dest.writeParcelable(playbackConfiguration, flags);
        dest.writeParcelable(adaptationConfiguration, flags);
    }
}
