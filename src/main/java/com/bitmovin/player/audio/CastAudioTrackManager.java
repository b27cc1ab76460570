/*
 * Mirrors the audio tracks of a remote cast player in a local list and re-emits add, remove and
 * change events on the local event emitter. Track data arrives through network service listeners.
 * A loaded source, or the remote player's first ready state, triggers a "getAvailableAudio"
 * message. The resulting available-audio event is diffed against the local list, while single add
 * and remove events update it one track at a time. Later player states carry the remote's current
 * audio, which selectTrack applies. setAudio changes the local selection first and only messages
 * the receiver when that selection actually changed. Listeners exist only between start and stop,
 * and a cast stop clears all state.
 */
package com.bitmovin.player.audio;

import com.bitmovin.player.api.event.data.AudioAddedEvent;
import com.bitmovin.player.api.event.data.AudioChangedEvent;
import com.bitmovin.player.api.event.data.AudioRemovedEvent;
import com.bitmovin.player.api.event.data.CastStoppedEvent;
import com.bitmovin.player.api.event.data.SourceLoadedEvent;
import com.bitmovin.player.api.event.listener.OnAudioAddedListener;
import com.bitmovin.player.api.event.listener.OnAudioChangedListener;
import com.bitmovin.player.api.event.listener.OnAudioRemovedListener;
import com.bitmovin.player.api.event.listener.OnCastStoppedListener;
import com.bitmovin.player.api.event.listener.OnSourceLoadedListener;
import com.bitmovin.player.cast.PlayerState;
import com.bitmovin.player.config.track.AudioTrack;
import com.bitmovin.player.config.track.Track;
import com.bitmovin.player.services.LocatedService;
import com.bitmovin.player.services.ServiceLocator;
import com.bitmovin.player.services.cast.event.data.GetAvailableAudioEvent;
import com.bitmovin.player.services.cast.event.data.PlayerStateEvent;
import com.bitmovin.player.services.cast.event.listener.OnGetAvailableAudioListener;
import com.bitmovin.player.services.cast.event.listener.OnPlayerStateListener;
import com.bitmovin.player.util.helpers.PlayerUtils;
import com.bitmovin.player.util.helpers.TrackLabelHelper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CastAudioTrackManager extends LocatedService implements AudioTrackApi {

    private static final Logger log = LoggerFactory.getLogger(CastAudioTrackManager.class);

    /**
     * Local copy of the remote tracks; findTrack returns the first entry with a matching id.
     */
    private List<AudioTrack> audioTracks;
    /**
     * Set only by selectTrack, to a track found in audioTracks, and cleared by reset.
     */
    private AudioTrack currentAudioTrack;
    /**
     * False until a ready player state arrives; the first ready state triggers a track request
     * instead of syncing the current audio.
     */
    private boolean playerReady = false;

    public CastAudioTrackManager(ServiceLocator serviceLocator) {
        super(AudioTrackApi.class, serviceLocator);
        audioTracks = new ArrayList<>();
        currentAudioTrack = null;
    }

    /**
     * Runs when casting stops, so a new cast session starts with no tracks, no selection and a
     * fresh ready handshake.
     */
    private void reset() {
        audioTracks.clear();
        currentAudioTrack = null;
        playerReady = false;
    }

    private OnSourceLoadedListener sourceLoadedListener = new OnSourceLoadedListener() {
        @Override
        public void onSourceLoaded(SourceLoadedEvent event) {
            getNetworkService().sendMessage("getAvailableAudio");
        }
    };

    /**
     * Falls back to 0 when no time service is located, so event timestamps never fail on a missing
     * service.
     */
    private double getCurrentTime() {
        return getTimeService() != null ? getTimeService().getCurrentTime() : 0;
    }

    private OnGetAvailableAudioListener availableAudioListener = new OnGetAvailableAudioListener() {
        @Override
        public void onGetAvailableAudio(GetAvailableAudioEvent event) {
            updateAvailableTracks(event.getAudioTracks());
        }
    };

    private OnAudioAddedListener audioAddedListener = new OnAudioAddedListener() {
        @Override
        public void onAudioAdded(AudioAddedEvent event) {
            // Null tracks, tracks without an id, and ids already in the list are ignored, so a
            // repeated add never emits twice.
            if (event.getAudioTrack() == null) {
                return;
            }

            AudioTrack track = event.getAudioTrack();
            if (track.getId() == null || findTrack(track.getId()) != null) {
                return;
            }

            // The label is recomputed from the source config; because only a new AudioTrack can
            // carry a different label, a copy is built when it differs.
            String label = TrackLabelHelper.getTrackLabel(getConfigService().getSource().getSourceItem(), track);
            if (!label.equals(track.getLabel())) {
                track = new AudioTrack(track.getUrl(), label, track.getId(), track.isDefault(), track.getLanguage(), track.getRoles());
            }

            audioTracks.add(track);
            // Re-emitted with the local playback time so local listeners see the same event shape
            // as for local playback.
            getEventEmitter().emit(OnAudioAddedListener.class, new AudioAddedEvent(track, getCurrentTime()));
        }
    };

    private OnAudioRemovedListener audioRemovedListener = new OnAudioRemovedListener() {
        @Override
        public void onAudioRemoved(AudioRemovedEvent event) {
            if (event.getAudioTrack() == null) {
                return;
            }

            AudioTrack track = event.getAudioTrack();
            // Unknown ids are ignored, so no removal event is emitted for a track that was never
            // announced.
            if (findTrack(track.getId()) == null) {
                return;
            }

            audioTracks.remove(track);
            getEventEmitter().emit(OnAudioRemovedListener.class, new AudioRemovedEvent(track, getCurrentTime()));
        }
    };

    private OnPlayerStateListener playerStateListener = new OnPlayerStateListener() {
        @Override
        public void onPlayerState(PlayerStateEvent event) {
            PlayerState state = event.getPlayerState();
            if (state == null) {
                return;
            }

        // Before the receiver is ready its states are not used for selection; the first ready
        // state only requests the track list.
        if (!playerReady) {
                if (!state.isReady()) {
                    return;
                }

                playerReady = true;
                // tracks are available now!
                getNetworkService().sendMessage("getAvailableAudio");
                return;
            }

            // After ready, each state's audio id is applied via selectTrack, which emits a change
            // only when the id is known and differs from the current one.
            Track audio = state.getAudio();
            if (audio == null) {
                return;
            }

            selectTrack(audio.getId());
        }
    };

    private OnCastStoppedListener castStoppedListener = new OnCastStoppedListener() {
        @Override
        public void onCastStopped(CastStoppedEvent event) {
            reset();
        }
    };

    @Override
    public AudioTrack getAudio() {
        return currentAudioTrack;
    }

    @Override
    public AudioTrack[] getAvailableAudio() {
        // Returns a new array, so callers changing it do not alter the managed list.
        return audioTracks.toArray(new AudioTrack[audioTracks.size()]);
    }

    @Override
    public void setAudio(String trackId) {
        // Sends "setAudio" only when selectTrack accepted the id; for example, with current track
        // "2", setAudio("2") sends nothing and emits nothing.
        if (selectTrack(trackId)) {
            getNetworkService().sendMessage("setAudio", trackId);
        }
    }

    @Override
    public void stop() {
        // Unregisters every listener added in start, before the base stop runs.
        getNetworkService().removeEventListener(availableAudioListener);
        getNetworkService().removeEventListener(audioAddedListener);
        getNetworkService().removeEventListener(audioRemovedListener);
        getNetworkService().removeEventListener(playerStateListener);

        getNetworkService().removeEventListener(sourceLoadedListener);
        getEventEmitter().removeEventListener(castStoppedListener);

        super.stop();
    }

    @Override
    public void start() {
        // The base start runs before any listener is registered.
        super.start();
        getNetworkService().addEventListener(availableAudioListener);
        getNetworkService().addEventListener(audioAddedListener);
        getNetworkService().addEventListener(audioRemovedListener);
        getNetworkService().addEventListener(playerStateListener);

        getNetworkService().addEventListener(sourceLoadedListener);
        getEventEmitter().addEventListener(castStoppedListener);
    }

    /**
     * Returns true only when the selection changed; null ids, the already current id and unknown
     * ids all return false without an event.
     */
    private boolean selectTrack(String trackId) {
        if (trackId == null) {
            return false;
        }

        if (currentAudioTrack != null && trackId.equals(currentAudioTrack.getId())) {
            return false;
        }

        AudioTrack track = findTrack(trackId);
        if (track == null) {
            return false;
        }

        AudioTrack from = currentAudioTrack;
        currentAudioTrack = track;
        // The previous track may be null when this is the first selection.
        getEventEmitter().emit(OnAudioChangedListener.class, new AudioChangedEvent(from, currentAudioTrack));
        return true;
    }

    private AudioTrack findTrack(String trackId) {
        // Linear scan; entries with a null id are skipped, and a null trackId never matches
        // because equals(null) is false.
        for (int i = 0; i < audioTracks.size(); i++) {
            if (audioTracks.get(i).getId() != null && audioTracks.get(i).getId().equals(trackId)) {
                return audioTracks.get(i);
            }
        }

        return null;
    }

    /**
     * Diffs the reported tracks against the local list. removedTracks starts as a copy of the
     * list, and each incoming track whose id matches an entry removes that entry from the copy and
     * is skipped, keeping the existing object. Unmatched incoming tracks are relabeled and
     * collected as added, and whatever is left in the copy is gone. Example: local [a, b],
     * incoming [b, c] gives removed [a] and added [c]; a is removed and announced before c is
     * added and announced.
     */
    private void updateAvailableTracks(AudioTrack[] newAudioTracks) {
        ArrayList<AudioTrack> removedTracks = new ArrayList<>(audioTracks);
        ArrayList<AudioTrack> addedTracks = new ArrayList<>();

        for (int i = 0; i < newAudioTracks.length; i++) {
            if (newAudioTracks[i] == null) {
                continue;
            }

            boolean removed = removeMatchingTrack(removedTracks, newAudioTracks[i]);
            if (removed) {
                continue;
            }

            String label = TrackLabelHelper.getTrackLabel(getConfigService().getSource().getSourceItem(), newAudioTracks[i]);
            if (!label.equals(newAudioTracks[i].getLabel())) {
                // Relabeled copies are written back into the incoming array before being
                // collected.
                newAudioTracks[i] = new AudioTrack(newAudioTracks[i].getUrl(), label, newAudioTracks[i].getId(),
                                newAudioTracks[i].isDefault(), newAudioTracks[i].getLanguage(), newAudioTracks[i].getRoles());
            }

            addedTracks.add(newAudioTracks[i]);
        }

        // Nothing changed, so no events are emitted.
        if (addedTracks.size() == 0 && removedTracks.size() == 0) {
            return;
        }

        for (AudioTrack track : removedTracks) {
            audioTracks.remove(track);
            getEventEmitter().emit(OnAudioRemovedListener.class, new AudioRemovedEvent(track, getCurrentTime()));
        }

        for (AudioTrack track : addedTracks) {
            audioTracks.add(track);
            getEventEmitter().emit(OnAudioAddedListener.class, new AudioAddedEvent(track, getCurrentTime()));
        }
    }

    /**
     * Removes only the first element whose id equals the track's id; the null-safe compare lets a
     * null id match a null id.
     */
    private static <T extends Track>  boolean removeMatchingTrack(List<T> tracks, T track) {
        Iterator<T> iterator = tracks.iterator();
        while (iterator.hasNext()) {
            T element = iterator.next();
            if (PlayerUtils.equalsNullSafe(track.getId(), element.getId())) {
                iterator.remove();
                return true;
            }
        }

        return false;
    }
}
