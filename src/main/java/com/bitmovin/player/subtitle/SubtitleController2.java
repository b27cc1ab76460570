/*
 * Keeps a local mirror of the cast receiver's subtitle tracks and current selection. The mirror
 * starts with the off track selected. Caller requests to add, remove or select a subtitle are sent
 * to the receiver as method calls, and the local list changes only when the receiver's replies and
 * events come back through the network service listeners. A source load, or the first ready player
 * state, asks the receiver for its track list, and updateSubtitles merges the reply by id. Later
 * player states drive selection. Every local change is announced on the player's event emitter as
 * an added, removed or changed event. Cast stop resets the mirror to its starting state.
 */
package com.bitmovin.player.subtitle;

import com.bitmovin.player.api.event.data.CastStoppedEvent;
import com.bitmovin.player.api.event.data.SourceLoadedEvent;
import com.bitmovin.player.api.event.data.SubtitleAddedEvent;
import com.bitmovin.player.api.event.data.SubtitleChangedEvent;
import com.bitmovin.player.api.event.data.SubtitleRemovedEvent;
import com.bitmovin.player.api.event.listener.OnCastStoppedListener;
import com.bitmovin.player.api.event.listener.OnSourceLoadedListener;
import com.bitmovin.player.api.event.listener.OnSubtitleAddedListener;
import com.bitmovin.player.api.event.listener.OnSubtitleChangedListener;
import com.bitmovin.player.api.event.listener.OnSubtitleRemovedListener;
import com.bitmovin.player.cast.PlayerState;
import com.bitmovin.player.config.track.SubtitleTrack;
import com.bitmovin.player.config.track.Track;
import com.bitmovin.player.services.LocatedService;
import com.bitmovin.player.services.ServiceLocator;
import com.bitmovin.player.services.cast.event.data.GetAvailableSubtitlesEvent;
import com.bitmovin.player.services.cast.event.data.PlayerStateEvent;
import com.bitmovin.player.services.cast.event.listener.OnGetAvailableSubtitlesListener;
import com.bitmovin.player.services.cast.event.listener.OnPlayerStateListener;
import com.bitmovin.player.util.helpers.PlayerUtils;
import com.bitmovin.player.util.helpers.TrackLabelHelper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * {@link SubtitleController} that mirrors the subtitle state of the cast receiver.
 */
public class SubtitleController2 extends LocatedService implements SubtitleController {
    /**
     * False until the receiver first reports a ready state. It decides whether an incoming player
     * state triggers a track fetch or a subtitle selection, and cast stop clears it.
     */
    private boolean playerReady = false;
    private SubtitleTrack currentSubtitle;
    /**
     * Insertion-ordered mirror of the receiver's tracks, matched by id in every lookup.
     */
    private List<SubtitleTrack> subtitleTracks = new ArrayList<>();
    private static final Logger LOG = LoggerFactory.getLogger(SubtitleController2.class);

    public SubtitleController2(ServiceLocator controllers) {
        super(SubtitleController.class, controllers);
        // Adds the off track and selects it, so a fresh controller reports one available track and
        // no active subtitle.
        subtitleTracks.add(currentSubtitle = OFF_SUBTITLE_TRACK);
    }

    /**
     * Restores the constructor state and clears playerReady, so the next ready state fetches the
     * list again. No removed or changed events are posted for the dropped tracks.
     */
    private void resetSubtitles() {
        subtitleTracks.clear();
        subtitleTracks.add(OFF_SUBTITLE_TRACK);
        currentSubtitle = SubtitleController.OFF_SUBTITLE_TRACK;
        playerReady = false;
    }

    /**
     * Adds a subtitle to chromecast
     *
     * @param t {@link SubtitleTrack} to be added
     */
    @Override
    public void addSubtitle(SubtitleTrack t) {
        // Only sends the request; the track shows up locally once the receiver reports it through
        // subtitleAddedListener.
        getNetworkService().callMethod("addSubtitle", t);
    }

    /**
     * @return Available subtitles
     */
    @Override
    public SubtitleTrack[] getAvailableSubtitles() {

        // Returns a new array, so changes to it do not touch the mirror.
        return subtitleTracks.toArray(new SubtitleTrack[subtitleTracks.size()]);
    }

    /**
     * @return Currently active subtitle
     */
    @Override
    public SubtitleTrack getSubtitle() {
        return currentSubtitle;
    }

    /**
     * Removes subtitle track from chromecast
     *
     * @param id ID of the {@link SubtitleTrack} being removed.
     */
    @Override
    public void removeSubtitle(String id) {
        // Like addSubtitle, the local list changes only when the receiver reports the removal.
        getNetworkService().callMethod("removeSubtitle", id);
    }

    /**
     * Sets current subtitle from given id and forwards the selection to chromecast.
     *
     * @param id ID of {@link SubtitleTrack} to be set to active.
     */
    @Override
    public void setSubtitle(String id) {
        // The local selection is updated first. The request goes to the receiver only if the
        // selection actually changed, so the current id or an unknown id sends nothing.
        if (selectSubtitle(id)) {
            getNetworkService().callMethod("setSubtitle", id);
        }
    }

    @Override
    public void stop() {
        getNetworkService().removeEventListener(getAvailableSubtitlesListener);
        getNetworkService().removeEventListener(subtitleAddedListener);
        getNetworkService().removeEventListener(subtitleRemovedListener);
        getNetworkService().removeEventListener(playerStateListener);
        getNetworkService().removeEventListener(sourceLoadedListener);
        // The cast-stopped listener sits on the player's own emitter, unlike the others, which
        // were registered on the network service in start.
        getEventEmitter().removeEventListener(castStoppedListener);
        super.stop();
    }

    @Override
    public void start() {
        super.start();
        getNetworkService().addEventListener(getAvailableSubtitlesListener);
        getNetworkService().addEventListener(subtitleAddedListener);
        getNetworkService().addEventListener(subtitleRemovedListener);
        getNetworkService().addEventListener(playerStateListener);
        getNetworkService().addEventListener(sourceLoadedListener);
        getEventEmitter().addEventListener(castStoppedListener);
    }

    /**
     * Selects subtitle from a given id, updates {@link #currentSubtitle} and emits a {@link SubtitleChangedEvent}
     *
     * @param subtitleId id of the subtitle to be set to active
     * @return whether the active subtitle was changed
     */
    private boolean selectSubtitle(String subtitleId) {
        // Example: with "en" current, selecting "en" returns false with no event. Selecting a
        // known "de" makes it current, posts SubtitleChangedEvent(en, de) and returns true.
        // Selecting an unknown "fr" returns false.
        if (currentSubtitle != null && PlayerUtils.equalsNullSafe(subtitleId, currentSubtitle.getId())) {
            return false;
        }

        SubtitleTrack newTrack = findSubtitle(subtitleId);
        if (newTrack == null) {
            return false;
        }

        Track oldTrack = currentSubtitle;
        currentSubtitle = newTrack;
        getEventEmitter().postEventToJavaClass(OnSubtitleChangedListener.class,
                new SubtitleChangedEvent(oldTrack, currentSubtitle));
        return true;
    }

    /**
     * Syncs the known subtitle tracks with the list reported by the receiver, removing tracks that are gone
     * and adding new ones.
     */
    @SuppressWarnings("SuspiciousMethodCalls")
    private void updateSubtitles(SubtitleTrack[] newTracks) {
        // An empty report is ignored, so the mirror is never emptied this way.
        if (newTracks.length == 0) {
            return;
        }

        // Starts as a copy of every known track; each incoming track strikes its id match, and
        // whatever is left is no longer on the receiver.
        List<SubtitleTrack> removing = new ArrayList<>(subtitleTracks);
        List<SubtitleTrack> adding = new ArrayList<>();
        for (int i = 0; i < newTracks.length; ++i) {
            // Null entries in the receiver's array are skipped.
            if (newTracks[i] == null) {
                continue;
            }

            boolean exist = removeMatchingTrack(removing, newTracks[i]);
            if (exist) {
                continue;
            }

            // This is a new subtitle track.
            String computedLabel = TrackLabelHelper.getTrackLabel(getConfigService().getConfig().getSourceItem(), newTracks[i]);
            if (!computedLabel.equals(newTracks[i].getLabel())) {
                newTracks[i] = new SubtitleTrack(newTracks[i].getUrl(), computedLabel, newTracks[i].getId(),
                        newTracks[i].isDefault(), newTracks[i].getLanguage());
            }

            adding.add(newTracks[i]);
        }

        // When nothing was added or removed, no events are posted.
        if (adding.size() == 0 && removing.size() == 0) {
            return;
        }

        // Removals are applied and announced before additions. Example: known [off, en] and
        // incoming [en, de] post removal of off, then addition of de.
        for (SubtitleTrack t : removing) {
            subtitleTracks.remove(t);
            getEventEmitter().postEventToJavaClass(OnSubtitleRemovedListener.class, new SubtitleRemovedEvent(t));
        }

        for (SubtitleTrack t : adding) {
            subtitleTracks.add(t);
            getEventEmitter().postEventToJavaClass(OnSubtitleAddedListener.class, new SubtitleAddedEvent(t));
        }
    }

    /**
     * Linear search by id that returns the first match, or null if there is none.
     */
    private SubtitleTrack findSubtitle(String id) {
        for (int i = 0; i < subtitleTracks.size(); ++i) {
            if (PlayerUtils.equalsNullSafe(id, subtitleTracks.get(i).getId())) {
                return subtitleTracks.get(i);
            }
        }
        return null;
    }

    //region Listeners
    private OnSourceLoadedListener sourceLoadedListener = new OnSourceLoadedListener() {
        @Override
        public void onSourceLoaded(SourceLoadedEvent event) {
            // Each source load asks the receiver for its track list; the reply arrives as a
            // GetAvailableSubtitlesEvent.
            getNetworkService().callMethod("getAvailableSubtitles");
        }
    };

    private OnGetAvailableSubtitlesListener getAvailableSubtitlesListener = new OnGetAvailableSubtitlesListener() {

        @Override
        public void onGetAvailableSubtitles(GetAvailableSubtitlesEvent event) {
            updateSubtitles(event.getSubtitleTracks());
        }
    };

    private OnSubtitleAddedListener subtitleAddedListener = new OnSubtitleAddedListener() {
        @Override
        public void onSubtitleAdded(SubtitleAddedEvent event) {
            if (event.getSubtitleTrack() == null) {
                return;
            }
            SubtitleTrack t = event.getSubtitleTrack();
            // Tracks without an id are ignored, because every lookup is by id; an id already in
            // the mirror is also ignored below.
            if (t.getId() == null) {
                return;
            }

            SubtitleTrack existing = findSubtitle(t.getId());
            if (existing != null) {
                return;
            }

            // Same label recomputation as in updateSubtitles, so tracks added singly and in bulk
            // get matching labels.
            String computedLabel = TrackLabelHelper.getTrackLabel(getConfigService().getConfig().getSourceItem(), t);
            if (!computedLabel.equals(t.getLabel())) {
                t = new SubtitleTrack(t.getUrl(), computedLabel, t.getId(),
                        t.isDefault(), t.getLanguage());
            }
            subtitleTracks.add(t);
            getEventEmitter().postEventToJavaClass(OnSubtitleAddedListener.class, new SubtitleAddedEvent(t));
        }
    };

    private OnSubtitleRemovedListener subtitleRemovedListener = new OnSubtitleRemovedListener() {
        @Override
        public void onSubtitleRemoved(SubtitleRemovedEvent event) {
            if (event.getSubtitleTrack() == null) {
                return;
            }
            SubtitleTrack t = event.getSubtitleTrack();
            // Only tracks whose id is already in the mirror are removed and announced.
            SubtitleTrack existing = findSubtitle(t.getId());
            if (existing == null) {
                return;
            }

            subtitleTracks.remove(t);
            getEventEmitter().postEventToJavaClass(OnSubtitleRemovedListener.class, new SubtitleRemovedEvent(t));
        }
    };

    private OnPlayerStateListener playerStateListener = new OnPlayerStateListener() {
        @Override
        public void onPlayerState(PlayerStateEvent event) {
            PlayerState playerState = event.getPlayerState();
            if (playerState == null) {
                return;
            }

            // The first ready state only triggers a track fetch and returns, so any subtitle it
            // reports is not applied.
            if (!playerReady) {
                if (playerState.isReady()) {
                    playerReady = true;
                    getNetworkService().callMethod("getAvailableSubtitles");
                }
                return;
            }

            Track recvState = playerState.getSubtitle();
            if (recvState == null) {
                return;
            }

            // Applies the receiver's selection locally, posting a change event only if it differs.
            // Nothing is sent back to the receiver, unlike setSubtitle.
            selectSubtitle(recvState.getId());
        }
    };

    private OnCastStoppedListener castStoppedListener = new OnCastStoppedListener() {
        @Override
        public void onCastStopped(CastStoppedEvent event) {
            resetSubtitles();
        }
    };
    //endregion

    private static <T extends Track> boolean removeMatchingTrack(List<T> list, T trackToRemove) {
        // Removes only the first entry whose id matches and reports whether one was found, so each
        // incoming track strikes at most one known track.
        Iterator<T> it = list.iterator();
        while (it.hasNext()) {
            if (PlayerUtils.equalsNullSafe(trackToRemove.getId(), it.next().getId())) {
                it.remove();
                return true;
            }
        }
        return false;
    }
}
