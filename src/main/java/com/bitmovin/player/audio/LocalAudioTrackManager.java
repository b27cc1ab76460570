/*
 * Builds audio tracks from ExoPlayer's audio track groups during local playback and switches
 * between them through DefaultTrackSelector overrides. Each tracks-changed callback from the
 * player wrapper first reconciles the registered groups with the audio renderer's current groups,
 * emitting removed and added events, then maps the selected audio group back to a track to update
 * the current selection. Tracks get generated ids, and two maps share those ids as keys: one to
 * the public track, one to its ExoPlayer group. setAudio only applies a selection override; the
 * new current track is picked up from the following callback. All state is cleared on start, stop
 * and source unload, and the first selection after a reset is not announced as a change.
 */
package com.bitmovin.player.audio;

import com.bitmovin.player.api.event.data.AudioAddedEvent;
import com.bitmovin.player.api.event.data.AudioChangedEvent;
import com.bitmovin.player.api.event.data.AudioRemovedEvent;
import com.bitmovin.player.api.event.data.SourceUnloadedEvent;
import com.bitmovin.player.api.event.listener.OnAudioAddedListener;
import com.bitmovin.player.api.event.listener.OnAudioChangedListener;
import com.bitmovin.player.api.event.listener.OnAudioRemovedListener;
import com.bitmovin.player.api.event.listener.OnSourceUnloadedListener;
import com.bitmovin.player.config.labeling.LabelingConfiguration;
import com.bitmovin.player.config.media.MediaSourceType;
import com.bitmovin.player.config.media.SourceItem;
import com.bitmovin.player.config.track.AudioTrack;
import com.bitmovin.player.config.track.MediaTrackRole;
import com.bitmovin.player.services.LocatedService;
import com.bitmovin.player.services.ServiceLocator;
import com.bitmovin.player.lowlatency.LowLatencyController;
import com.bitmovin.player.quality.audio.AudioQualityControl;
import com.bitmovin.player.playback.ExoPlayerWrapper;
import com.bitmovin.player.playback.TrackSelectionListener;
import com.bitmovin.player.tracks.TrackRolesKt;
import com.bitmovin.player.util.helpers.PlayerUtils;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.source.TrackGroup;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.MappingTrackSelector;
import com.google.android.exoplayer2.trackselection.ExoTrackSelection;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LocalAudioTrackManager extends LocatedService implements AudioTrackApi {

    /**
     * Supplies renderer count and types and delivers track selection callbacks.
     */
    private ExoPlayerWrapper rendererManager;
    private DefaultTrackSelector trackSelector;
    /**
     * Source of the generated ids "0", "1", ...; reset to 0 so each source starts numbering again.
     */
    private int trackCounter = 0;
    /**
     * True until notifyAudioChanged first runs; while true, the first change event is suppressed
     * and updateTracks marks the selected group as default.
     */
    private boolean initialSelection = true;
    // The list of Tracks that are or where available (currently), keyed by their id
    private Map<String, AudioTrack> tracksById;
    // Maps the id of the keys of #tracksById to the TrackGroup that exist in ExoPlayer
    private Map<String, TrackGroup> groupsById;
    private AudioTrack currentAudioTrack;

    public LocalAudioTrackManager(ServiceLocator serviceLocator,
                                  ExoPlayerWrapper rendererManager,
                                  DefaultTrackSelector trackSelector,
                                  ExoTrackSelection.Factory trackSelectionFactory) {
        super(AudioTrackApi.class, serviceLocator);

        this.rendererManager = rendererManager;
        this.trackSelector = trackSelector;
        this.tracksById = new HashMap<>();
        this.groupsById = new HashMap<>();
    }

    /**
     * May return null; setAudio checks before saving quality.
     */
    private AudioQualityControl getPlaybackAdapter() {
        return getServiceLocator().getService(AudioQualityControl.class);
    }

    private MediaSourceType getSourceType() {
        return getConfigService().getSource().getSourceItem().getType();
    }

    private void reset() {
        currentAudioTrack = null;
        tracksById.clear();
        groupsById.clear();
        trackCounter = 0;
        initialSelection = true;
    }

    private OnSourceUnloadedListener sourceUnloadedListener = new OnSourceUnloadedListener() {
        @Override
        public void onSourceUnloaded(SourceUnloadedEvent event) {
            // Ignored while stopped, since stop already resets.
            if (!isStarted()) {
                return;
            }

            reset();
        }
    };

    private TrackSelectionListener tracksChangedListener = new TrackSelectionListener() {
        @Override
        public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelectionArray) {
            if (!isStarted()) {
                return;
            }

            // Tracks are registered before the current one is resolved, so the selected group can
            // already be found in groupsById.
            updateTracks(trackSelectionArray);
            updateCurrentTrack(trackSelectionArray);
        }
    };

    private void updateCurrentTrack(TrackSelectionArray selectionArray) {
        TrackGroup currentTrackGroup = getSelectedGroup(selectionArray);

        // No audio group is selected: the current track is cleared, and a change to null is
        // reported only if one was set.
        if (currentTrackGroup == null) {
            if (currentAudioTrack != null) {
                AudioTrack currentTrack = currentAudioTrack;
                this.currentAudioTrack = null;
                this.notifyAudioChanged(currentTrack, null);
            }
            return;
        }

        // Tracks are compared by reference; targetTrack is null when the selected group was never
        // registered.
        AudioTrack targetTrack = getTrackForGroup(currentTrackGroup);
        AudioTrack sourceTrack = currentAudioTrack;
        if (sourceTrack != targetTrack) {
            this.currentAudioTrack = targetTrack;
            notifyAudioChanged(sourceTrack, targetTrack);
        }
    }

    private List<MediaTrackRole> getTrackRoles(TrackGroup trackGroup) {
        if (trackGroup == null)
            return Collections.unmodifiableList(new ArrayList<>());

        // Roles come from the first format with a non-null id; groups without one get an empty
        // unmodifiable list.
        for (int i = 0; i < trackGroup.length; i++) {
            Format trackFormat = trackGroup.getFormat(i);
            if (trackFormat.id != null)
                return TrackRolesKt.toMediaTrackRoles(trackFormat);
        }

        return Collections.unmodifiableList(new ArrayList<>());
    }

    private double getCurrentTime() {
        LowLatencyController timeService = getTimeService();
        // Negative infinity marks a missing time service in emitted events.
        return timeService == null ? Double.NEGATIVE_INFINITY : timeService.getCurrentTime();
    }

    @Override
    public AudioTrack getAudio() {
        return this.currentAudioTrack;
    }

    @Override
    public AudioTrack[] getAvailableAudio() {
        // The map is created in the constructor; the order of returned tracks follows HashMap
        // iteration.
        if (tracksById != null)
            return tracksById.values().toArray(new AudioTrack[tracksById.size()]);

        return new AudioTrack[]{};
    }

    @Override
    public void start() {
        super.start();
        rendererManager.addTrackSelectionListener(tracksChangedListener);
        getEventEmitter().addEventListener(sourceUnloadedListener);
        reset();
    }

    @Override
    public void setAudio(String trackId) {
        AudioTrack track = tracksById.get(trackId);
        TrackGroup trackGroup = groupsById.get(trackId);

        // Both maps must know the id; otherwise the call does nothing.
        if (track == null || trackGroup == null) {
            return;
        }

        AudioTrack oldTrack = currentAudioTrack;
        // Selecting the current id again is a no-op.
        if (oldTrack != null && track.getId().equals(oldTrack.getId())) {
            return;
        }

        int rendererIndex = getRendererIndex(C.TRACK_TYPE_AUDIO);
        MappingTrackSelector.MappedTrackInfo currentTrackInfo = trackSelector.getCurrentMappedTrackInfo();
        // Without mapped track info no override can be built.
        if (currentTrackInfo == null)
            return;

        TrackGroupArray trackGroupArray = currentTrackInfo.getTrackGroups(rendererIndex);

        // The group must be present among the audio renderer's current groups, compared with
        // equals.
        int groupIndex = indexOfGroup(trackGroup, trackGroupArray);
        if (groupIndex < 0) {
            return;
        }

        // The override covers an index array sized to the whole group.
        int[] groupTracks = PlayerUtils.identityIndices(trackGroup.length);
        DefaultTrackSelector.ParametersBuilder parameters = trackSelector.buildUponParameters();
        parameters.setSelectionOverride(rendererIndex, trackGroupArray, new DefaultTrackSelector.SelectionOverride(groupIndex, groupTracks));

        AudioQualityControl control = getPlaybackAdapter();
        // Quality state is saved before the new parameters are applied.
        if (control != null)
            control.saveQuality();
        // currentAudioTrack is not set here; the next tracks-changed callback reports the switch
        // and emits the change event.
        trackSelector.setParameters(parameters);
    }

    @Override
    public void stop() {
        super.stop();
        rendererManager.removeTrackSelectionListener(tracksChangedListener);
        getEventEmitter().removeEventListener(sourceUnloadedListener);
        reset();
    }

    /**
     * Removes registered groups that vanished, then registers each new non-empty group in array
     * order with an added event. While the initial selection is pending, each new group is
     * compared with the selected one, and the first match becomes the default track. Example:
     * first callback with groups [G0, G1, G2] and G1 selected gives ids "0", "1", "2", with only
     * "1" marked default.
     */
    private void updateTracks(TrackSelectionArray trackSelectionArray) {
        int rendererIndex = getRendererIndex(C.TRACK_TYPE_AUDIO);
        MappingTrackSelector.MappedTrackInfo currentTrackInfo = trackSelector.getCurrentMappedTrackInfo();
        if (currentTrackInfo == null)
            return;

        TrackGroupArray trackGroupArray = currentTrackInfo.getTrackGroups(rendererIndex);
        if (trackGroupArray == null)
            return;

        List<String> unmatchedIds = getUnmatchedIds(trackGroupArray);
        removeTracks(unmatchedIds);

        // Local copy, so the field itself stays true until notifyAudioChanged clears it.
        boolean initialSearchIsPending = initialSelection;

        for (int i = 0; i < trackGroupArray.length; i++) {
            TrackGroup group = trackGroupArray.get(i);
            // Already registered groups are skipped, so a repeated callback with unchanged groups
            // emits no events.
            if (group.length == 0 || groupsById.containsValue(group)) {
                continue;
            }

            boolean currentGroup = false;
            if (initialSearchIsPending) {
                TrackGroup selectedGroup = getSelectedGroup(trackSelectionArray);
                currentGroup = group.equals(selectedGroup);
                initialSearchIsPending = !currentGroup;
            }

            AudioTrack audio = createTrack(group, currentGroup);
            registerTrack(audio, group);

            getEventEmitter().emit(OnAudioAddedListener.class, new AudioAddedEvent(audio, getCurrentTime()));
        }
    }

    /**
     * Returns -1 when the group is not in the array.
     */
    private int indexOfGroup(TrackGroup trackGroup, TrackGroupArray trackGroupArray) {
        for (int i = 0; i < trackGroupArray.length; i++) {
            if (trackGroupArray.get(i).equals(trackGroup)) {
                return i;
            }
        }

        return -1;
    }

    /**
     * Emits the {@link OnAudioChangedListener#onAudioChanged(AudioChangedEvent)} event to publicly notify about the changed audio track,
     * unless this is the initial selection.
     *
     * @param from The previous audio track, or {@code null}
     * @param to   The new audio track that is now used, or {@code null}
     */
    private void notifyAudioChanged(AudioTrack from, AudioTrack to) {
        // The flag clears even when the event is suppressed, so every later change is emitted.
        if (!initialSelection) {
            getEventEmitter().emit(OnAudioChangedListener.class, new AudioChangedEvent(from, to));
        }
        initialSelection = false;
    }

    private void removeTracks(List<String> ids) {
        // Both maps are cleared for each id, and an event is emitted only if a track was actually
        // stored.
        for (String trackId : ids) {
            AudioTrack removedTrack = tracksById.remove(trackId);
            groupsById.remove(trackId);

            if (removedTrack != null) {
                getEventEmitter().emit(OnAudioRemovedListener.class, new AudioRemovedEvent(removedTrack, getCurrentTime()));
            }
        }
    }

    private String getLanguage(TrackGroup trackGroup) {
        if (trackGroup == null)
            return null;

        // The language comes from the first format that has both an id and a language.
        for (int i = 0; i < trackGroup.length; i++) {
            Format trackFormat = trackGroup.getFormat(i);
            if (trackFormat.id != null && trackFormat.language != null) {
                return trackFormat.language;
            }
        }

        return null;
    }

    /**
     * Ids are collected first and removed afterwards, so groupsById is not changed while being
     * iterated.
     */
    private List<String> getUnmatchedIds(TrackGroupArray trackGroupArray) {
        List<String> unmatchedIds = new ArrayList<>();

        for (Map.Entry<String, TrackGroup> tracks : groupsById.entrySet()) {
            if (!containsGroup(tracks.getValue(), trackGroupArray) ) {
                unmatchedIds.add(tracks.getKey());
            }
        }

        return unmatchedIds;
    }

    /**
     * Looks up the audio {@link TrackGroup} that is currently selected in
     * the selection array.
     *
     * @param trackSelectionArray The selection array from {@link TrackSelectionListener#onTracksChanged(TrackGroupArray, TrackSelectionArray)}
     * @return {@code TrackGroup} or null, if no suitable group exists
     */
    private TrackGroup getSelectedGroup(TrackSelectionArray trackSelectionArray) {
        // Null selection slots are skipped, and the first selection whose format's MIME type
        // contains "audio" wins.
        for (int i = 0; i < trackSelectionArray.length; i++) {
            ExoTrackSelection trackSelection = (ExoTrackSelection) trackSelectionArray.get(i);
            if (trackSelection == null) {
                continue;
            }

            Format selectedFormat = trackSelection.getSelectedFormat();
            if (selectedFormat != null && isAudioMimeType(selectedFormat.sampleMimeType)) {
                return trackSelection.getTrackGroup();
            }
        }

        return null;
    }

    /**
     * Both maps use the same id key, which setAudio and getTrackForGroup rely on.
     */
    private void registerTrack(AudioTrack audio, TrackGroup group) {
        tracksById.put(audio.getId(), audio);
        groupsById.put(audio.getId(), group);
    }

    private AudioTrack createTrack(TrackGroup group, boolean isDefault) {
        // Groups without a language get "unknown" as language.
        String language = getLanguage(group);
        if (language == null) {
            language = "unknown";
        }

        String label;
        // HLS tracks are labeled with their group id, which may be null; other source types are
        // labeled with the language.
        switch (getSourceType()) {
            case HLS:
                label = getGroupId(group);
                break;

            default:
                label = language;
                break;

        }

        // The URL is empty, and the id is taken from trackCounter, then incremented.
        AudioTrack audio = new AudioTrack("", label, String.valueOf(trackCounter++), isDefault, language, getTrackRoles(group));

        String desiredLabel = resolveLabel(audio);
        // A configured labeler result replaces the default label; for example, a DASH group with
        // language "en" keeps label "en" unless the labeler returns another.
        if (desiredLabel != null && !desiredLabel.equals(label)) {
            audio = new AudioTrack(audio.getUrl(), desiredLabel, audio.getId(), audio.isDefault(), audio.getLanguage(), audio.getRoles());
        }

        return audio;
    }

    private boolean containsGroup(TrackGroup group, TrackGroupArray groups) {
        for (int i = 0; i < groups.length; i++) {
            TrackGroup subject = groups.get(i);
            if (subject.equals(group)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Returns the first non-null format id, or null when no format has one.
     */
    private String getGroupId(TrackGroup trackGroup) {
        String id = null;
        for (int i = 0; i < trackGroup.length; i++) {
            id = trackGroup.getFormat(i).id;
            if (id != null) {
                break;
            }
        }

        return id;
    }

    /**
     * Falls back to the track's own label when the source item, labeling config or audio labeler
     * is missing, or when the labeler returns null.
     */
    private String resolveLabel(AudioTrack track) {
        SourceItem item = getConfigService().getSource().getSourceItem();
        if (item == null)
            return track.getLabel();

        LabelingConfiguration labeling = item.getLabelingConfiguration();
        if (labeling == null)
            return track.getLabel();

        if (labeling.getAudioLabeler() == null)
            return track.getLabel();

        String label = labeling.getAudioLabeler().getAudioLabel(track);
        if (label == null)
            return track.getLabel();

        return label;
    }

    private AudioTrack getTrackForGroup(TrackGroup trackGroup) {
        // Reverse lookup by linear scan; returns null for unregistered groups.
        for (Map.Entry<String, TrackGroup> entry : groupsById.entrySet()) {
            if (entry.getValue().equals(trackGroup))
                return tracksById.get(entry.getKey());
        }

        return null;
    }

    private boolean isAudioMimeType(String mimeType) {
        // Substring match, so "audio/mp4a-latm" counts as audio and a null type never does.
        return mimeType != null && mimeType.contains("audio");
    }

    private int getRendererIndex(int rendererType) {
        // Returns the first renderer of the given type, or -1 when there is none.
        for (int i = 0; i < rendererManager.getRendererCount(); i++) {
            if (rendererManager.getRendererType(i) == rendererType) {
                return i;
            }
        }

        return -1;
    }
}
