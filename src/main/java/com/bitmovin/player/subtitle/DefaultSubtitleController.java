package com.bitmovin.player.subtitle;

import com.bitmovin.player.api.event.data.AudioChangedEvent;
import com.bitmovin.player.api.event.data.CueEnterEvent;
import com.bitmovin.player.api.event.data.CueExitEvent;
import com.bitmovin.player.api.event.data.ReadyEvent;
import com.bitmovin.player.api.event.data.SourceLoadedEvent;
import com.bitmovin.player.api.event.data.SourceUnloadedEvent;
import com.bitmovin.player.api.event.data.SubtitleAddedEvent;
import com.bitmovin.player.api.event.data.SubtitleChangedEvent;
import com.bitmovin.player.api.event.data.SubtitleRemovedEvent;
import com.bitmovin.player.api.event.listener.OnAudioChangedListener;
import com.bitmovin.player.api.event.listener.OnCueEnterListener;
import com.bitmovin.player.api.event.listener.OnCueExitListener;
import com.bitmovin.player.api.event.listener.OnReadyListener;
import com.bitmovin.player.api.event.listener.OnSourceLoadedListener;
import com.bitmovin.player.api.event.listener.OnSourceUnloadedListener;
import com.bitmovin.player.api.event.listener.OnSubtitleAddedListener;
import com.bitmovin.player.api.event.listener.OnSubtitleChangedListener;
import com.bitmovin.player.api.event.listener.OnSubtitleRemovedListener;
import com.bitmovin.player.config.media.SourceItem;
import com.bitmovin.player.config.track.AudioTrack;
import com.bitmovin.player.config.track.Cue;
import com.bitmovin.player.config.track.ForcedSubtitleCallback;
import com.bitmovin.player.config.track.SubtitleTrack;
import com.bitmovin.player.config.track.SubtitleTrackController;
import com.bitmovin.player.playback.ExoPlayerWrapper;
import com.bitmovin.player.playback.TrackSelectionListener;
import com.bitmovin.player.tracks.TrackRolesKt;
import com.bitmovin.player.services.LocatedService;
import com.bitmovin.player.services.ServiceLocator;
import com.bitmovin.player.audio.AudioTrackApi;
import com.bitmovin.player.events.EventEmitter;
import com.bitmovin.player.events.EventQueue;
import com.bitmovin.player.setup.PlayerConfigHolder;
import com.bitmovin.player.util.helpers.PlayerUtils;
import com.bitmovin.player.util.helpers.SubtitleTrackHelper;
import com.bitmovin.player.util.helpers.TrackLabelHelper;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.source.TrackGroup;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.text.TextOutput;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.MappingTrackSelector;
import com.google.android.exoplayer2.trackselection.ExoTrackSelection;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class DefaultSubtitleController extends LocatedService implements SubtitleController, SubtitleTrackController, TextOutput {
    private static String captionLabelFormat = "Captions (CC%d)";

    // Subtitle tracks and their states
    private List<SubtitleTrack> availableTracks;
    private List<SubtitleTrack> removedTracks;
    private SubtitleTrack currentSubtitle;
    private List<Cue> activeCues;

    private int captionIndex;

    // Player components
    private DefaultTrackSelector trackSelector;
    private ExoPlayerWrapper trackSource;

    // Listeners
    private OnSourceUnloadedListener sourceUnloadedListener = new OnSourceUnloadedListener() {
        @Override
        public void onSourceUnloaded(SourceUnloadedEvent event) {
            if (!isStarted()) {
                return;
            }

            disableSubtitles();
        }
    };
    
    private OnSourceLoadedListener sourceLoadedListener = new OnSourceLoadedListener() {
        @Override
        public void onSourceLoaded(SourceLoadedEvent event) {
            if (!isStarted()) {
                return;
            }
            
            loadSourceSubtitles(event.getSourceItem());
        }
    };
    
    // Listeners
    private OnReadyListener readyListener = (OnReadyListener) event -> onReady(event);

    private OnAudioChangedListener audioChangedListener = (OnAudioChangedListener) event -> onAudioChanged(event);

    private TrackSelectionListener tracksListener = new TrackSelectionListener() {
        @Override
        public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
            if (!isStarted()) {
                return;
            }

            refreshTracks();
            applyTrackSelection(trackSelections);
        }
    };

    public DefaultSubtitleController(
            ServiceLocator serviceLocator,
            ExoPlayerWrapper trackSource,
            DefaultTrackSelector trackSelector) {
        super(SubtitleController.class, serviceLocator);

        this.trackSource = trackSource;
        this.trackSelector = trackSelector;
        availableTracks = new ArrayList<>();
        removedTracks = new ArrayList<>();
        activeCues = new ArrayList<>();
    }

    // --- Private methods ---

    /// De-activates all active cues.
    private void clearActiveCues() {
        // cueExit removes the cue from the list, so this loop ends; a null entry would never be
        // removed and would loop forever.
        while (activeCues.size() > 0) {
            cueExit(activeCues.get(0));
        }
    }

    /**
     * Finds the best forced subtitle track based on criteria.
     *
     * @return the best forced subtitle track based on criteria.
     */
    private SubtitleTrack findForcedSubtitle() {
        // A non-forced user choice is never overridden; only no selection or an existing forced
        // one may be replaced.
        if (currentSubtitle != null && !currentSubtitle.isForced()) {
            return null;
        }

        AudioTrackApi audioTrackApi = getServiceLocator().getService(AudioTrackApi.class);
        if (audioTrackApi == null || !audioTrackApi.isStarted()) {
            return null;
        }

        AudioTrack audioTrack = audioTrackApi.getAudio();
        if (audioTrack == null) {
            return null;
        }

        String audioLanguage = audioTrack.getLanguage();

        // No forced track is needed when the current subtitle already matches the audio language.
        if (currentSubtitle != null && currentSubtitle.getLanguage().equals(audioLanguage)) {
            return null;
        }

        for (SubtitleTrack sub: availableTracks) {
            if (sub.isForced() && sub.getLanguage().equals(audioLanguage)) {
                return sub;
            }
        }

        return null;
    }

    /**
     * Gets the playback time of the current playback position.
     * @return Playback time from the playback service.
     */
    private double getPlaybackTime() {
        double currentPlaybackTime = 0;

        if (getTimeService() != null) {
            currentPlaybackTime = getTimeService().getCurrentTime();
        }

        return currentPlaybackTime;
    }

    /**
     * Gets the track groups that are selected.
     *
     * @return the track groups that are selected.
     */
    private TrackGroupArray getSelectedTrackGroups() {
        int trackType = C.TRACK_TYPE_TEXT;
        int rendererIndex = findRendererIndex(trackType);
        MappingTrackSelector.MappedTrackInfo mappingTrackInfo = trackSelector.getCurrentMappedTrackInfo();

        if (mappingTrackInfo == null) {
            return null;
        }

        return mappingTrackInfo.getTrackGroups(rendererIndex);
    }

    /**
     * Selects the best forced subtitle track based on criteria.
     */
    private void selectForcedSubtitle() {
        SubtitleTrack forcedTrack = findForcedSubtitle();
        if (forcedTrack != null) {
            setSubtitle(forcedTrack.getId());
        }
    }

    /**
     * Disables text track rendering on the player and updates the state to reflect this.
     */
    private void disableSubtitles() {
        DefaultTrackSelector.ParametersBuilder params = trackSelector.buildUponParameters();
        params.setRendererDisabled(findRendererIndex(C.TRACK_TYPE_TEXT), true);

        trackSelector.setParameters(params);
        // The current track is cleared before the lists so its delegate is detached while the
        // track is still known.
        setCurrentTrack(null);
        availableTracks.clear();
        removedTracks.clear();
        // Caption numbering restarts at CC1 for the next source.
        captionIndex = 1;
    }


    /**
     * Refreshes the list of available text tracks.
     */
    private void refreshTracks() {
        int rendererIx = findRendererIndex(C.TRACK_TYPE_TEXT);

        // If there is no available subtitle tracks, do nothing.
        MappingTrackSelector.MappedTrackInfo mappedTrackInfo = trackSelector.getCurrentMappedTrackInfo();
        if (mappedTrackInfo == null) {
            return;
        }

        TrackGroupArray textTrackGroups = mappedTrackInfo.getTrackGroups(rendererIx);
        if (textTrackGroups == null) {
            return;
        }

        // Get external text tracks from the source for merging with internal.
        PlayerConfigHolder configHolder = getConfigService();
        SourceItem sourceItem = configHolder.getConfig().getSourceItem();
        // This list is appended to below, so it must be a mutable list.
        List<SubtitleTrack> sourceTracks = SubtitleTrackHelper.getSubtitleTracksWithoutUrl(sourceItem);

        // Get internal tracks.
        List<SubtitleTrack> deviceTracks = toSubtitleTracks(textTrackGroups);

        // Source tracks merged with internal tracks to create all available tracks for processing.
        sourceTracks.addAll(deviceTracks);

        // Clean possible duplicates in new tracks list, in case both player and source has same track.
        List<SubtitleTrack> allNewTracks = deduplicateTracks(sourceTracks);

        // Find tracks that were available before, but not now.
        List<SubtitleTrack> tracksToRemove = subtractTracks(availableTracks, allNewTracks);
        for (SubtitleTrack newSub : tracksToRemove) {
           availableTracks.remove(newSub);
            notifySubtitleRemoved(newSub);
        }

        // Drop tracks that were explicitly removed, so they are not added again.
        List<SubtitleTrack> mergedNewTracks = mergeTracks(removedTracks, allNewTracks);

        // Keep only the tracks that are not available yet.
        List<SubtitleTrack> mergedTracks = mergeTracks(availableTracks, mergedNewTracks);

        // Add new tracks to available tracks.
        for (SubtitleTrack subtitleTrack : mergedTracks) {
            // The forced callback may flip isForced, but a matching source track found next
            // replaces the copy, so the callback result only survives for tracks that are not in
            // the source item.
            subtitleTrack = applyForcedCallback(subtitleTrack, getConfigService());

            SubtitleTrack externalSubtitle = SubtitleTrackHelper.findSubtitleTrackById(
                    sourceItem,
                    subtitleTrack.getId()
            );

            subtitleTrack = externalSubtitle != null ? externalSubtitle : subtitleTrack;

            // Unlabelled tracks get their language, or a numbered caption label when the format
            // has none.
            if (subtitleTrack.getLabel() == null) {
                Format format = findFormatById(textTrackGroups, subtitleTrack.getId());
                if (format != null) {
                    String label = languageOrLabel(format);
                    subtitleTrack = TrackLabelHelper.withLabel(subtitleTrack, label);
                }
            }

            String trackLabel = TrackLabelHelper.getTrackLabel(sourceItem, subtitleTrack);
            if (!PlayerUtils.equalsNullSafe(trackLabel, subtitleTrack.getLabel())) {
                subtitleTrack = TrackLabelHelper.withLabel(subtitleTrack, trackLabel);
            }

            addTrack(subtitleTrack);
        }
    }

    /**
     * Emits an event that signifies that a subtitle has been added.
     *
     * @param subtitleTrack The {@link SubtitleTrack} that was added.
     */
    private void notifySubtitleAdded(SubtitleTrack subtitleTrack) {
        if (subtitleTrack.isForced()) {
            return;
        }

        if (getEventEmitter() == null) {
            return;
        }

        getEventEmitter().emit(OnSubtitleAddedListener.class, new SubtitleAddedEvent(subtitleTrack));
    }

    /**
     * Emits an event that signifies that a subtitle has been removed.
     *
     * @param subtitleTrack The {@link SubtitleTrack} that was removed.
     */
    private void notifySubtitleRemoved(SubtitleTrack subtitleTrack) {
        if (subtitleTrack.isForced()) {
            return;
        }

        if (getEventEmitter() == null) {
            return;
        }

        getEventEmitter().emit(OnSubtitleRemovedListener.class, new SubtitleRemovedEvent(subtitleTrack));
    }

    /**
     * Pure function that returns an id of a subtitle track.
     *
     * @param subtitleTrack - a {@link SubtitleTrack} to extract an id from.
     * @return an id of a subtitle track.
     */
    private static String trackIdOf(SubtitleTrack subtitleTrack) {
        return subtitleTrack != null ? subtitleTrack.getId() : null;
    }

    /**
     * Delegates currently selected subtitle track to the new one. Once the new subtitles are set up, they
     * start to emit cue events. These cues should be interpreted by new subtitles, not the old one.
     *
     * @param subtitleTrack new currently selected {@link SubtitleTrack}
     */
    private void setCurrentTrack(SubtitleTrack subtitleTrack) {
        SubtitleTrack oldSubtitle = this.currentSubtitle;

        if (oldSubtitle != null) {
            SubtitleTrackControllerDelegate oldSubtitleTrackDelegate =
                    (SubtitleTrackControllerDelegate) oldSubtitle.getController();
            oldSubtitleTrackDelegate.setController(null);
        }

        this.currentSubtitle = subtitleTrack;

        if (subtitleTrack != null) {
            SubtitleTrackControllerDelegate subtitleTrackDelegate =
                    (SubtitleTrackControllerDelegate) subtitleTrack.getController();
            subtitleTrackDelegate.setController(this);
        }
    }
    // --- SubtitleController Implementation ---

    /**
     * Adds the given subtitle to the available subtitles, replacing a track with the same id.
     *
     * @param subtitleTrack {@link SubtitleTrack} to be added.
     */
    @Override
    public void addSubtitle(SubtitleTrack subtitleTrack) {
        if (subtitleTrack == null) {
            return;
        }

        // Remove existing track (if necessary).
        removeSubtitle(subtitleTrack.getId());

        addTrack(subtitleTrack);
    }

    @Override
    public void cueEnter(Cue cue) {
        if (cue == null) {
            return;
        }

        CueEnterEvent event = new CueEnterEvent(cue);
        activeCues.add(cue);

        getEventEmitter().emit(OnCueEnterListener.class, event);
    }

    @Override
    public void cueExit(Cue cue) {
        if (cue == null) {
            return;
        }

        activeCues.remove(cue);

        CueExitEvent event = new CueExitEvent(cue);

        getEventEmitter().emit(OnCueExitListener.class, event);
    }

    /**
     * Gets available subtitles from the source and text renderer on the player.
     *
     * @return all available subtitles as array.
     */
    @Override
    public SubtitleTrack[] getAvailableSubtitles() {
        List<SubtitleTrack> subtitleTracks = new ArrayList<>();

        // The OFF subtitle track is prepended to the list of tracks.
        subtitleTracks.add(OFF_SUBTITLE_TRACK);

        for (SubtitleTrack track: availableTracks) {
            if (!track.isForced()) {
                subtitleTracks.add(track);
            }
        }

        SubtitleTrack[] audioTracksArray = new SubtitleTrack[subtitleTracks.size()];
        audioTracksArray = subtitleTracks.toArray(audioTracksArray);

        return audioTracksArray;
    }

    /**
     * Gets the currently set subtitle from the player.
     *
     * @return the selected subtitle track, or the OFF track if none or a forced one is selected.
     */
    @Override
    public SubtitleTrack getSubtitle() {
        return currentSubtitle == null || currentSubtitle.isForced() ? OFF_SUBTITLE_TRACK : currentSubtitle;
    }

    /**
     * Enables the subtitle event listeners.
     *
     * @see PlayerModule#start()
     */
    @Override
    public void start() {
        super.start();

        // Listen to text events.
        trackSource.addTextOutput(this);
        trackSource.addTrackSelectionListener(tracksListener);

        getEventEmitter().addEventListener(readyListener);
        getEventEmitter().addEventListener(sourceUnloadedListener);
        getEventEmitter().addEventListener(sourceLoadedListener);
        getEventEmitter().addEventListener(audioChangedListener);

        // Start with subtitles disabled.
        disableSubtitles();
    }

    /**
     * {@inheritDoc}
     *
     * Cue Callback
     */
    @Override
    public void onCues(List<com.google.android.exoplayer2.text.Cue> cues) {
        if (!isStarted()) {
            return;
        }

        if (trackSource == null) {
            return;
        }

        // Every callback carries the full set of visible cues, so all previously active cues exit
        // before the new set enters.
        clearActiveCues();

        if (cues == null) {
            return;
        }

        // ExoPlayer cues carry no timing here, so each cue starts at the current playback time and
        // has an end time of 0.
        double currentTime = getPlaybackTime();

        for (int i = 0, c = cues.size(); i < c; i++) {
            com.google.android.exoplayer2.text.Cue exoPlayerCue = cues.get(i);

            float line = exoPlayerCue.line;
            Cue.AnchorType lineAnchor = Cue.AnchorType.fromValue(exoPlayerCue.lineAnchor);

            float position = exoPlayerCue.position;
            Cue.AnchorType positionAnchor = Cue.AnchorType.fromValue((exoPlayerCue.positionAnchor));

            // If no line is set, use the default line.
            if (line == com.google.android.exoplayer2.text.Cue.DIMEN_UNSET) {
                lineAnchor = DEFAULT_LINE_ANCHOR;
                // Unset lines fall back to 85% of the height with a middle anchor, i.e. near the
                // bottom.
                line = 0.85F;
            }

            // If no position is set, use the default position.
            if (position == com.google.android.exoplayer2.text.Cue.DIMEN_UNSET) {
                positionAnchor = DEFAULT_POSITION_ANCHOR;
                position = 0.5F;
            }

            float size = exoPlayerCue.size == com.google.android.exoplayer2.text.Cue.DIMEN_UNSET ?
                    1f : exoPlayerCue.size;

            CharSequence cueText = exoPlayerCue.text;
            String htmlText = null;
            String plainText = exoPlayerCue.text != null ? exoPlayerCue.text.toString() : null;
            if (cueText != null) {
                htmlText = PlayerUtils.escapeHtml(cueText.toString());
            }

            Cue cue = new Cue(
                    currentTime,
                    0,
                    plainText,
                    htmlText,
                    exoPlayerCue.bitmap,
                    exoPlayerCue.textAlignment,
                    line,
                    Cue.LineType.fromValue(exoPlayerCue.lineType),
                    lineAnchor,
                    position,
                    positionAnchor,
                    size,
                    exoPlayerCue.bitmapHeight,
                    exoPlayerCue.windowColorSet,
                    exoPlayerCue.windowColor);

            cueEnter(cue);
        }
    }

    @Override
    public void removeSubtitle(String subtitleTrackId) {
        SubtitleTrack removeTrack = findTrackById(availableTracks, subtitleTrackId);

        // If the subtitle track to be removed does not exist, do nothing
        if (removeTrack == null) {
            return;
        }

        // Clean up current subtitle
        if (currentSubtitle == removeTrack) {
            setSubtitle(null);
        }

        // If subtitle track is not present in removed tracks, add it.
        if (findTrackById(removedTracks, removeTrack.getId()) == null) {
            removedTracks.add(removeTrack);
        }

        availableTracks.remove(removeTrack);

        notifySubtitleRemoved(removeTrack);
    }

    @Override
    public void setSubtitle(String subtitleId) {
        SubtitleTrack oldSubtitle = this.currentSubtitle;

        // Set subtitle logic
        if (subtitleId != null) {
            // If the requested subtitle is already selected, do nothing.
            if (oldSubtitle != null && subtitleId.equals(oldSubtitle.getId())) {
                return;
            }

            int rendererIx = findRendererIndex(C.TRACK_TYPE_TEXT);

            MappingTrackSelector.MappedTrackInfo mappedTrackInfo = trackSelector.getCurrentMappedTrackInfo();
            if (mappedTrackInfo == null) {
                return;
            }

            TrackGroupArray textTrackGroup = mappedTrackInfo.getTrackGroups(rendererIx);
            int[] trackIndices = findTrackIndices(textTrackGroup, subtitleId);

            SubtitleTrack newSubtitle = findTrackById(availableTracks, subtitleId);
            if (newSubtitle != null) {
                // Queues events until dispatchPending() is called.
                EventQueue eventQueue = new EventQueue(getEventEmitter());

                DefaultTrackSelector.ParametersBuilder params = trackSelector.buildUponParameters();
                // Both indices are -1 when the id is not in the renderer's groups, which is the
                // case for source-provided tracks that the player renders itself rather than the
                // text renderer.
                if (trackIndices[0] != -1 && trackIndices[1] != -1) { // Subtitle is in the track groups
                    params.setRendererDisabled(rendererIx, false);
                    params.setSelectionOverride(rendererIx, textTrackGroup, new DefaultTrackSelector.SelectionOverride(trackIndices[0], trackIndices[1]));
                } else { // Subtitle is not in the track groups
                    // First update the current track, then disable the renderer.
                    setCurrentTrack(newSubtitle);

                    params.setRendererDisabled(rendererIx, true);

                    // Queue subtitle changed event
                    eventQueue.enqueue(OnSubtitleChangedListener.class, new SubtitleChangedEvent(oldSubtitle, currentSubtitle));
                }

                trackSelector.setParameters(params);

                // deactivate previous cues
                clearActiveCues();

                if (!newSubtitle.isForced()) {
                    eventQueue.dispatchPending();
                }
                // Events of forced subtitles are not dispatched
                return;
            }
        }

        // Unset subtitle logic, also for unknown subtitle ids
        // If old subtitle track is also null, do not continue.
        if (oldSubtitle == null) {
            return;
        }

        DefaultTrackSelector.ParametersBuilder params = trackSelector.buildUponParameters();
        params.setRendererDisabled(findRendererIndex(C.TRACK_TYPE_TEXT), true);

        trackSelector.setParameters(params);
        setCurrentTrack(null);
        clearActiveCues();
        // Trigger subtitle changed event
        notifyTrackChanged(oldSubtitle, null);
    }

    /**
     * Disables subtitle event listeners.
     *
     * @see PlayerModule#stop()
     */
    @Override
    public void stop() {
        super.stop();

        trackSource.removeTrackSelectionListener(tracksListener);
        trackSource.removeTextOutput(this);

        getEventEmitter().removeEventListener(readyListener);
        getEventEmitter().removeEventListener(sourceUnloadedListener);
        getEventEmitter().removeEventListener(sourceLoadedListener);
        getEventEmitter().removeEventListener(audioChangedListener);

        // Disable subtitles and clear the tracks.
        disableSubtitles();
    }

    /**
     * Subtracts tracks from base tracks.
     *
     * Pure function that result in a new list where values of the reducer are subtracted, by their track ids,
     * from the values of the base set. Base tracks that do not have a track id in the reducer set are preserved.
     *
     * @return a new list of tracks where base tracks are subtracted by tracks of the reducer list.
     */
    private List<SubtitleTrack> subtractTracks(List<SubtitleTrack> baseTracks, List<SubtitleTrack> reducerTracks) {
        List<SubtitleTrack> filteredTracks = new ArrayList<>();

        if (reducerTracks.size() == 0) {
            filteredTracks.addAll(baseTracks);
            return filteredTracks;
        } else if (baseTracks.size() == 0) {
            return filteredTracks;
        }

        for (SubtitleTrack track : baseTracks) {
            SubtitleTrack removedTrack = findTrackById(reducerTracks, track.getId());
            if (removedTrack == null) {
                filteredTracks.add(track);
            }
        }

        return filteredTracks;
    }

    private static Format findFormatById(TrackGroupArray trackGroupArray, String formatId) {
        for (int i = 0; i < trackGroupArray.length; i++) {
            TrackGroup trackGroup = trackGroupArray.get(i);

            for (int j = 0; j < trackGroup.length; j++) {
                Format prospect = trackGroup.getFormat(j);

                if (PlayerUtils.equalsNullSafe(prospect.id, formatId)) {
                    return prospect;
                }
            }
        }

        return null;
    }

    /**
     * Applies track selector results to tracks.
     *
     * @param trackSelections - track selections that results from the track selector.
     */
    private void applyTrackSelection(TrackSelectionArray trackSelections) {
        TrackGroupArray selectedTrackGroups = getSelectedTrackGroups();
        if (selectedTrackGroups == null) {
            return;
        }

        for (int i = 0; i < trackSelections.length; i++) {
            ExoTrackSelection selection = (ExoTrackSelection) trackSelections.get(i);

            if (selection == null) {
                continue;
            }

            if (!containsGroup(selectedTrackGroups, selection.getTrackGroup())) {
                continue;
            }

            Format format = selection.getSelectedFormat();

            SubtitleTrack subtitleTrack = findTrackById(availableTracks, format.id);

            // If selected track is null, then do not continue.
            if (subtitleTrack == null) {
                return;
            }

            SubtitleTrack oldSubtitle = currentSubtitle;

            // Update current subtitle track
            setCurrentTrack(subtitleTrack);
            notifyTrackChanged(oldSubtitle, subtitleTrack);
        }

        // If current subtitle is still null, perhaps we could find a forced subtitle.
        if (currentSubtitle == null) {
            selectForcedSubtitle();
        }
    }

    /**
     *
     * Pure function that if subtitle argument is a forced subtitle, returns null. Otherwise returns the subtitle track
     * without modifications.
     *
     * @param subtitle - subject.
     * @return if subtitle argument is a forced subtitle, returns null. Otherwise returns the subtitle track
     * without modifications.
     */
    private static SubtitleTrack withoutForced(SubtitleTrack subtitle) {
        return subtitle != null && subtitle.isForced() ? null : subtitle;
    }

    /**
     * Finds track indices in exoplayer's track set.
     *
     * @param trackGroups - exoplayer's track set.
     * @param trackId - id of a track to find.
     * @return an array of two integers that should represent track and format indices at that order. If track id is
     * not found, an array of two -1 will be returned.
     */
    private int[] findTrackIndices(TrackGroupArray trackGroups, String trackId) {
        int[] indices = new int[2];

        for (int i = 0; i < trackGroups.length; i++) {
            for (int j = 0; j < trackGroups.get(i).length; j++) {
                String id = trackGroups.get(i).getFormat(j).id;
                if (id != null && id.equals(trackId)) {
                    indices[0] = i;
                    indices[1] = j;
                    return indices;
                }
            }
        }

        indices[0] = -1;
        indices[1] = -1;
        return indices;
    }

    private static boolean containsGroup(TrackGroupArray trackGroupArray, TrackGroup trackGroup) {
        for (int i = 0; i < trackGroupArray.length; i++) {
            if (PlayerUtils.equalsNullSafe(trackGroupArray.get(i), trackGroup)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Later entries win on equal ids, so a device track replaces a source track with the same id;
     * the output keeps the order in which the ids first appear.
     */
    private List<SubtitleTrack> deduplicateTracks(List<SubtitleTrack> tracks) {
        Map<String, SubtitleTrack> uniqueMap = new LinkedHashMap<>();

        for (SubtitleTrack sub : tracks) {
            uniqueMap.put(sub.getId(), sub);
        }

        return new ArrayList<>(uniqueMap.values());
    }

    /**
     * Returns reducer tracks whose ids do not appear in base, e.g. base [a], reducer [a, b] gives
     * [b]; an empty base returns all of reducer.
     */
    private List<SubtitleTrack> mergeTracks(List<SubtitleTrack> baseTracks, List<SubtitleTrack> reducerTracks) {
        List<SubtitleTrack> mergedTracks = new ArrayList<>();

        if (baseTracks.size() == 0) {
            mergedTracks.addAll(reducerTracks);
            return mergedTracks;
        } else if (reducerTracks.size() == 0) {
            return mergedTracks;
        }

        for (SubtitleTrack baseTrack : baseTracks) {
            for (int i = 0; i < reducerTracks.size(); i++) {
                SubtitleTrack reducerTrack = reducerTracks.get(i);
                if (reducerTrack.getId().equals(baseTrack.getId())) {
                    // The reducer list is mutated in place, so callers must pass a list they own;
                    // both call sites pass lists built fresh in refreshTracks.
                    reducerTracks.remove(i);
                    break;
                }
            }
        }

        mergedTracks.addAll(reducerTracks);
        return mergedTracks;
    }

    private static SubtitleTrack applyForcedCallback(SubtitleTrack subtitleTrack, PlayerConfigHolder configHolder) {
        if (configHolder == null) {
            return subtitleTrack;
        }

        ForcedSubtitleCallback callback = configHolder.getConfig().getPlaybackConfiguration().getForcedSubtitleCallback();
        if (callback == null) {
            return subtitleTrack;
        }

        boolean forced = callback.isForcedSubtitle(subtitleTrack);
        subtitleTrack = copyWithForced(subtitleTrack, forced);

        return subtitleTrack;
    }

    private static SubtitleTrack copyWithForced(SubtitleTrack subtitleTrack, boolean forced) {
        return new SubtitleTrack(
                subtitleTrack.getUrl(),
                subtitleTrack.getMimeType(),
                subtitleTrack.getLabel(),
                subtitleTrack.getId(),
                subtitleTrack.isDefault(),
                subtitleTrack.getLanguage(),
                forced,
                subtitleTrack.getRoles()
        );
    }

    private void addTrack(SubtitleTrack subtitleTrack) {
        availableTracks.add(subtitleTrack);
        notifySubtitleAdded(subtitleTrack);
    }

    private void notifyTrackChanged(SubtitleTrack oldTrack, SubtitleTrack newTrack) {
        EventEmitter emitter = getEventEmitter();
        if (emitter == null) {
            return;
        }

        // Define old and new tracks without forced.
        SubtitleTrack oldSub = withoutForced(oldTrack);
        SubtitleTrack etSub = withoutForced(newTrack);

        // If the track is the same as before, do not notify the event.
        if (PlayerUtils.equalsNullSafe(trackIdOf(oldSub), trackIdOf(etSub))) {
            return;
        }

        emitter.emit(OnSubtitleChangedListener.class, new SubtitleChangedEvent(oldSub, etSub));
    }

    private SubtitleTrack findTrackById(List<SubtitleTrack> tracks, String id) {
        for (SubtitleTrack subtitleTrack : tracks) {
            if (subtitleTrack.getId().equals(id)) {

                return subtitleTrack;
            }
        }

        return null;
    }

    private int findRendererIndex(int trackType) {
        for (int i = 0; i < trackSource.getRendererCount(); i++) {
            if (trackSource.getRendererType(i) == trackType) {
                return i;
            }
        }

        // -1 means no text renderer exists; callers pass it on to the track selector unchecked.
        return -1;
    }

    private static List<SubtitleTrack> toSubtitleTracks(TrackGroupArray trackGroups) {
        List<SubtitleTrack> subtitles = new ArrayList<>();

        for (int i = 0; i < trackGroups.length; i++) {
            TrackGroup trackGroup = trackGroups.get(i);
            for (int j = 0; j < trackGroup.length; j++) {
                Format format = trackGroup.getFormat(j);
                if (format.id != null) {
                    SubtitleTrack subtitleTrack = new SubtitleTrack(
                            "",
                            format.sampleMimeType,
                            format.language,
                            format.id,
                            false,
                            format.language,
                            TrackRolesKt.isForced(format),
                            TrackRolesKt.toMediaTrackRoles(format)
                    );

                    subtitles.add(subtitleTrack);
                }
            }
        }

        return subtitles;
    }

    /**
     * Each call without a language consumes one number: with captionIndex at 1 the first call
     * returns "Captions (CC1)" and leaves 2; disableSubtitles resets it to 1.
     */
    private String languageOrLabel(Format format) {
        if (format.language != null) {
            return format.language;
        }

        captionIndex++;
        // The index was already incremented, so the label uses the value before the increment.
        return String.format(captionLabelFormat, captionIndex - 1);
    }

    private void loadSourceSubtitles(SourceItem sourceItem) {
        if (sourceItem == null) {
            return;
        }

        List<SubtitleTrack> externalSubtitles = SubtitleTrackHelper.getSubtitleTracksWithoutUrl(sourceItem);
        // Every default track becomes current in turn, so with several defaults the last one stays
        // selected.
        for (SubtitleTrack externalSubtitle : externalSubtitles) {
            addSubtitle(externalSubtitle);
            if (!externalSubtitle.isDefault()) {
                continue;
            }

            SubtitleTrack oldTrack = currentSubtitle;
            setCurrentTrack(externalSubtitle);
            notifyTrackChanged(oldTrack, externalSubtitle);
        }
    }

    private void onReady(ReadyEvent readyEvent) {
        if (!isStarted()) {
            return;
        }

        if (currentSubtitle != null) {
            return;
        }

        selectForcedSubtitle();
    }

    private void onAudioChanged(AudioChangedEvent audioChangedEvent) {
        if (!isStarted()) {
            return;
        }

        selectForcedSubtitle();
    }
}
