/*
 * Keeps a local view of the video quality chosen on a cast device. Lists requested by the base
 * class through the remote method getAvailableVideoQualities come back via qualitiesListener into
 * the inherited updateQualities, which relabels and merges them and emits a ReadyEvent on change.
 * Selection requests are sent to the device, and selectedQuality only moves when
 * remoteQualityListener hears of a switch.
 */
package com.bitmovin.player.quality.video;

import com.bitmovin.player.api.event.data.VideoQualityChangedEvent;
import com.bitmovin.player.api.event.listener.OnVideoQualityChangedListener;
import com.bitmovin.player.config.quality.VideoQuality;
import com.bitmovin.player.services.PlayerModule;
import com.bitmovin.player.services.ServiceLocator;
import com.bitmovin.player.quality.ManagedQualitySelector;
import com.bitmovin.player.services.cast.event.data.GetAvailableVideoQualitiesEvent;
import com.bitmovin.player.services.cast.event.data.RemoteVideoQualityChangedEvent;
import com.bitmovin.player.services.cast.event.listener.OnGetAvailableVideoQualitiesListener;
import com.bitmovin.player.services.cast.event.listener.OnRemoteVideoQualityChangedListener;

/**
 * Implementation of {@link VideoQualityControl}, that forwards the requests to cast-device.
 */
public class RemoteVideoQualitySelector extends ManagedQualitySelector<VideoQuality> implements VideoQualityControl {
    private OnGetAvailableVideoQualitiesListener qualitiesListener = new OnGetAvailableVideoQualitiesListener() {
        @Override
        public void onGetAvailableVideoQualities(GetAvailableVideoQualitiesEvent event) {
            updateQualities(event.getVideoQualities());
        }
    };

    private OnRemoteVideoQualityChangedListener remoteQualityListener = new OnRemoteVideoQualityChangedListener() {
        @Override
        public void onRemoteVideoQualityChanged(RemoteVideoQualityChangedEvent event) {
            if (event.getTargetQualityId() == null) {
                return;
            }
            // Both ids go through findQualityById: auto yields AUTO, and ids not in the list yield
            // null.
            VideoQuality newQuality = findQualityById(event.getTargetQualityId());
            VideoQuality oldQuality = findQualityById(event.getSourceQualityId());
            // Identity check: if both ids name the same listed quality nothing is emitted, and an
            // unknown target is never stored.
            if (newQuality != null && newQuality != oldQuality) {
                selectedQuality = newQuality;
                getEventEmitter().emit(OnVideoQualityChangedListener.class,
                        new VideoQualityChangedEvent(oldQuality, newQuality));
            }
        }
    };

    public <T extends PlayerModule> RemoteVideoQualitySelector(ServiceLocator serviceLocator) {
        // Starts with AUTO selected, since the base reset assigns the default passed here.
        super(VideoQualityControl.class, "getAvailableVideoQualities", VideoQualityControl.AUTO, serviceLocator);
    }

    @Override
    public VideoQuality[] getAvailableVideoQualities() {
        // Returns a new array on each call, in the order the base list holds the qualities.
        return qualities.toArray(new VideoQuality[qualities.size()]);
    }

    @Override
    public VideoQuality getPlaybackVideoData() {
        // Null before the device has sent a player state and after the base reset clears it.
        return playerState != null ? playerState.getPlaybackVideoData() : null;
    }

    @Override
    public VideoQuality getVideoQuality() {
        return selectedQuality;
    }

    @Override
    public void start() {
        super.start();
        getNetworkService().addEventListener(qualitiesListener);
        getNetworkService().addEventListener(remoteQualityListener);
    }

    @Override
    public void setVideoQuality(String newVideoQualityId) {
        // Only forwards the id; getVideoQuality keeps its old value until the device confirms
        // through a change event.
        getNetworkService().callRemoteMethodWithArgument("setVideoQuality", newVideoQualityId);
    }

    @Override
    public void stop() {
        getNetworkService().removeEventListener(qualitiesListener);
        getNetworkService().removeEventListener(remoteQualityListener);
        super.stop();
    }

    @Override
    protected VideoQuality createLabeledQuality(VideoQuality quality, String label) {
        return new VideoQuality(quality.getId(), label, quality.getBitrate(), quality.getCodec(),
                quality.getFrameRate(), quality.getWidth(), quality.getHeight());
    }
}
