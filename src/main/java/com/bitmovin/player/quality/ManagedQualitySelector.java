package com.bitmovin.player.quality;

import com.bitmovin.player.api.event.data.CastStoppedEvent;
import com.bitmovin.player.api.event.data.ReadyEvent;
import com.bitmovin.player.api.event.data.SourceLoadedEvent;
import com.bitmovin.player.api.event.data.SourceUnloadedEvent;
import com.bitmovin.player.api.event.listener.OnCastStoppedListener;
import com.bitmovin.player.api.event.listener.OnReadyListener;
import com.bitmovin.player.api.event.listener.OnSourceLoadedListener;
import com.bitmovin.player.api.event.listener.OnSourceUnloadedListener;
import com.bitmovin.player.cast.PlayerState;
import com.bitmovin.player.config.quality.Quality;
import com.bitmovin.player.services.LocatedService;
import com.bitmovin.player.services.PlayerModule;
import com.bitmovin.player.services.ServiceLocator;
import com.bitmovin.player.services.cast.event.data.PlayerStateEvent;
import com.bitmovin.player.services.cast.event.listener.OnPlayerStateListener;
import com.bitmovin.player.util.helpers.PlayerUtils;
import com.bitmovin.player.util.helpers.TrackLabelHelper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.lang3.Validate;

/**
 * Common functionality of quality-selectors whose qualities are fetched from and selected on the cast-device.
 *
 * @param <E> type of quality this {@link ManagedQualitySelector} should manage.
 */
public abstract class ManagedQualitySelector<E extends Quality> extends LocatedService implements PlayerModule {
    /**
     * Stays non-null: reset() sets it to the default quality, and the remote listeners only
     * replace it with a quality found by id.
     */
    protected E selectedQuality;
    /**
     * Created once in the constructor and only cleared or edited in place afterwards, so
     * subclasses may hold on to the reference.
     */
    protected List<E> qualities;
    protected PlayerState playerState;
    /**
     * Guards the first fetch triggered by player state, so a stream of ready states calls the
     * remote method only once until reset() runs.
     */
    protected boolean ready = false;

    private final E defaultQuality;
    private final String availableQualitiesMethod;
    /**
     * A source loaded on the cast-device asks for its qualities again; the answer comes back
     * through a subclass listener that calls updateQualities.
     */
    private OnSourceLoadedListener sourceLoadedListener = new OnSourceLoadedListener() {
        @Override
        public void onSourceLoaded(SourceLoadedEvent event) {
            // fetch available qualities from cast-device
            getNetworkService().callRemoteMethod(availableQualitiesMethod);
        }
    };
    private OnCastStoppedListener castStoppedListener = new OnCastStoppedListener() {
        @Override
        public void onCastStopped(CastStoppedEvent event) {
            reset();
        }
    };

    private OnPlayerStateListener playerStateListener = new OnPlayerStateListener() {
        @Override
        public void onPlayerState(PlayerStateEvent event) {
            // Events without a state are ignored, so the last known state is kept rather than
            // cleared.
            PlayerState playerState = event.getPlayerState();
            if (playerState == null) {
                return;
            }
            // Stored before the ready check so playback data getters see every non-null state, not
            // only the first ready one.
            ManagedQualitySelector.this.playerState = playerState;
            // first fetch once the remote player is ready
            if (!ready && playerState.isReady()) {
                // fetch available qualities from cast-device
                ready = true;
                getNetworkService().callRemoteMethod(availableQualitiesMethod);
            }
        }
    };

    private OnSourceUnloadedListener sourceUnloadedListener = new OnSourceUnloadedListener() {
        @Override
        public void onSourceUnloaded(SourceUnloadedEvent event) {
            reset();
        }
    };

    /**
     * The type parameter only serves the call to super; it does not constrain the other arguments.
     */
    public <T extends PlayerModule> ManagedQualitySelector(Class<T> type, String availableQualitiesMethod, E defaultQuality,
                                  ServiceLocator serviceLocator) {
        super(type, serviceLocator);
        Validate.notNull(serviceLocator);
        Validate.notNull(availableQualitiesMethod);
        Validate.notNull(defaultQuality);
        this.availableQualitiesMethod = availableQualitiesMethod;
        this.defaultQuality = defaultQuality;
        qualities = new ArrayList<>();
        // Runs after qualities is assigned, because reset() clears the list and would fail on
        // null.
        reset();
    }

    /**
     * Also used when cast stops or the source unloads, so the next ready state triggers a fresh
     * fetch.
     */
    protected void reset() {
        qualities.clear();
        selectedQuality = defaultQuality;
        ready = false;
        playerState = null;
    }

    @Override
    public void start() {
        super.start();
        // The player state and source loaded listeners go on the network service, while the cast
        // stopped and unload listeners go on the event emitter.
        getNetworkService().addEventListener(playerStateListener);
        getNetworkService().addEventListener(sourceLoadedListener);
        getEventEmitter().addEventListener(castStoppedListener);
        getEventEmitter().addEventListener(sourceUnloadedListener);
    }

    @Override
    public void stop() {
        getNetworkService().removeEventListener(playerStateListener);
        getNetworkService().removeEventListener(sourceLoadedListener);
        getEventEmitter().removeEventListener(castStoppedListener);
        getEventEmitter().removeEventListener(sourceUnloadedListener);
        // Listeners are removed before super.stop() so no callback runs on a stopped module.
        super.stop();
    }

    /**
     * Updates quality-list with the given qualities, relabeling them with the track label of the configured
     * source item, and emits a {@link ReadyEvent} if the list changed.
     *
     * @param newQualities newly received qualities.
     */
    protected void updateQualities(E[] newQualities) {
        // Working copy: each incoming quality with a known id is struck from it, so whatever
        // remains afterwards is what disappeared.
        List<E> qualitiesBeforeFiltered = new ArrayList<>(qualities);
        List<E> qualitiesAfterFiltered = new ArrayList<>();

        for (int i = 0; i < newQualities.length; ++i) {
            // A quality whose id is already known is skipped entirely, so its label is not
            // refreshed. Null entries are dropped.
            if (newQualities[i] == null || removeMatchingQuality(qualitiesBeforeFiltered, newQualities[i])) {
                continue;
            }
            String customQualityName = TrackLabelHelper.getTrackLabel(getConfigService().getConfiguration().getSourceItem(), newQualities[i]);
            // Only qualities whose label differs from the track label are replaced, which keeps
            // the original instance when nothing changes.
            if (!customQualityName.equals(newQualities[i].getLabel())) {
                // Writes back into the caller's array as well as using the copy locally.
                newQualities[i] = createLabeledQuality(newQualities[i], customQualityName);
            }
            qualitiesAfterFiltered.add(newQualities[i]);
        }

        // need to return if there is no change
        if (qualitiesAfterFiltered.size() == 0 && qualitiesBeforeFiltered.size() == 0) {
            // When nothing was added and nothing was removed, no ReadyEvent is emitted. Duplicate
            // ids in one batch are all added, because matching only runs against the old list.
            return;
        }

        // we got removed qualities -> remove them
        for (Quality quality : qualitiesBeforeFiltered) {
            // Removal relies on the equality of Quality, while matching above compared ids only.
            qualities.remove(quality);
        }
        // add those which have not been present before
        for (Quality quality : qualitiesAfterFiltered) {
            qualities.add((E) quality);
        }

        // Emitted once per changed batch, whether qualities were added, removed or both.
        getEventEmitter().emit(OnReadyListener.class, new ReadyEvent());
    }

    /**
     * Creates quality with given label from existing quality
     *
     * @param quality existing quality
     * @param label   quality specific label
     * @return quality with new label
     */
    protected abstract E createLabeledQuality(E quality, String label);

    /**
     * Finds quality of given id in {@link #qualities}
     *
     * @param id of quality to be found.
     * @return quality if found, {@code null} otherwise.
     */
    protected E findQualityById(String id) {
        // The id "auto" maps to the default quality, which is never in the list itself.
        if (PlayerUtils.equalsNullSafe(id, "auto")) {
            return defaultQuality;
        }
        for (E quality : qualities) {
            if (PlayerUtils.equalsNullSafe(quality.getId(), id)) {
                return quality;
            }
        }
        // The null result is what callers check before they change the selection.
        return null;
    }

    /**
     * Removes quality matching given quality, if matching quality found in the given quality-list.
     *
     * @param qualities quality-list to remove matching quality from.
     * @param remove    quality that defines which quality should be removed.
     * @param <T>       type of quality.
     * @return {@code true}, if matching quality has been found and removed, {@code false} otherwise.
     */
    protected static <T extends Quality> boolean removeMatchingQuality(List<T> qualities, T remove) {
        Iterator<T> iterator = qualities.iterator();
        while (iterator.hasNext()) {
            T quality = iterator.next();
            // Compares ids only, and a null id matches a null id.
            if (PlayerUtils.equalsNullSafe(remove.getId(), quality.getId())) {
                iterator.remove();
                // Only the first match is removed, so a duplicate id left in the list stays.
                return true;
            }
        }
        return false;
    }
}
