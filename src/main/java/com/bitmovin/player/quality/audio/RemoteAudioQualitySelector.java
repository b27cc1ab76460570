/*
 * Mirrors audio quality selection on a cast device. The base class asks the device for its list by
 * calling the remote method getAvailableAudioQualities; the reply arrives through
 * qualitiesListener and is merged by the inherited updateQualities. setAudioQuality only forwards
 * the id, and the local selection changes when the device reports a switch through
 * remoteQualityListener.
 */
package com.bitmovin.player.quality.audio;

import com.bitmovin.player.api.event.data.AudioQualityChangedEvent;
import com.bitmovin.player.api.event.listener.OnAudioQualityChangedListener;
import com.bitmovin.player.config.quality.AudioQuality;
import com.bitmovin.player.services.ServiceLocator;
import com.bitmovin.player.quality.ManagedQualitySelector;
import com.bitmovin.player.services.cast.event.data.GetAvailableAudioQualitiesEvent;
import com.bitmovin.player.services.cast.event.data.RemoteAudioQualityChangedEvent;
import com.bitmovin.player.services.cast.event.listener.OnGetAvailableAudioQualitiesListener;
import com.bitmovin.player.services.cast.event.listener.OnRemoteAudioQualityChangedListener;

/**
 * Implementation of {@link AudioQualityControl}, that forwards the requests to cast-device.
 */
public class RemoteAudioQualitySelector extends ManagedQualitySelector<AudioQuality> implements AudioQualityControl {
    private OnGetAvailableAudioQualitiesListener qualitiesListener = new OnGetAvailableAudioQualitiesListener() {
        @Override
        public void onGetAvailableAudioQualities(GetAvailableAudioQualitiesEvent event) {
            updateQualities(event.getAudioQualities());
        }
    };

    private OnRemoteAudioQualityChangedListener remoteQualityListener = new OnRemoteAudioQualityChangedListener() {
        @Override
        public void onRemoteAudioQualityChanged(RemoteAudioQualityChangedEvent event) {
            if (event.getTargetQualityId() == null) {
                return;
            }
            // findQualityById maps auto to AUTO and an unknown id to null, so an unlisted source
            // still emits with a null old quality, while an unlisted target is dropped.
            AudioQuality newQuality = findQualityById(event.getTargetQualityId());
            AudioQuality oldQuality = findQualityById(event.getSourceQualityId());
            // Reference comparison: auto to auto resolves both ids to the same AUTO instance and
            // emits nothing; a listed a1 to auto stores AUTO and emits.
            if (newQuality != null && newQuality != oldQuality) {
                selectedQuality = newQuality;
                getEventEmitter().emit(OnAudioQualityChangedListener.class,
                        new AudioQualityChangedEvent(oldQuality, newQuality));
            }
        }
    };

    public RemoteAudioQualitySelector(ServiceLocator serviceLocator) {
        // AUTO is the base default, so getAudioQuality returns it until the device reports a
        // switch, and again after a reset.
        super(AudioQualityControl.class, "getAvailableAudioQualities", AudioQualityControl.AUTO, serviceLocator);
    }

    @Override
    public AudioQuality getAudioQuality() {
        return selectedQuality;
    }

    @Override
    public void saveQuality() {
        // no-op for remote playback
    }

    @Override
    public AudioQuality[] getAvailableAudioQualities() {
        return qualities.toArray(new AudioQuality[qualities.size()]);
    }

    @Override
    public AudioQuality getPlaybackAudioData() {
        // playerState stays null until the first non-null state event and again after a cast stop
        // or source unload.
        return (playerState != null) ? playerState.getPlaybackAudioData() : null;
    }

    @Override
    public void start() {
        super.start();
        getNetworkService().addEventListener(qualitiesListener);
        getNetworkService().addEventListener(remoteQualityListener);
    }

    @Override
    public void setAudioQuality(String newAudioQualityId) {
        // selectedQuality is not touched here; it follows the device's confirmation.
        getNetworkService().callRemoteMethodWithArgument("setAudioQuality", newAudioQualityId);
    }

    @Override
    public void stop() {
        // Own listeners are removed before the base stop, mirroring start, which registers them
        // after the base listeners.
        getNetworkService().removeEventListener(qualitiesListener);
        getNetworkService().removeEventListener(remoteQualityListener);
        super.stop();
    }

    @Override
    protected AudioQuality createLabeledQuality(AudioQuality quality, String label) {
        return new AudioQuality(quality.getId(), label, quality.getBitrate(), quality.getCodec());
    }
}
