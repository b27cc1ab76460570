/*
 * Turns SCTE tags found in HLS media playlists, plus ID3 and EMSG metadata from the player, into
 * metadata events. When a new media playlist arrives, it emits a parsed event for each tag not
 * emitted before. It then schedules every tag in a timed queue at the window start plus the tag's
 * offset, in microseconds. On HLS sources, each time change posts a sync that dispatches queued
 * tags up to the current absolute playback time, and dispatched tags come back through onEvent as
 * metadata events. Seeks and time shifts pause the queue and, once finished, reposition or resume
 * it, while start registers the listeners that stop removes.
 */
package com.bitmovin.player.scte;

import android.os.Handler;

import com.bitmovin.player.api.event.data.MetadataEvent;
import com.bitmovin.player.api.event.data.MetadataParsedEvent;
import com.bitmovin.player.api.event.data.PlaybackFinishedEvent;
import com.bitmovin.player.api.event.data.SeekEvent;
import com.bitmovin.player.api.event.data.SeekedEvent;
import com.bitmovin.player.api.event.data.SourceLoadedEvent;
import com.bitmovin.player.api.event.data.TimeChangedEvent;
import com.bitmovin.player.api.event.data.TimeShiftEvent;
import com.bitmovin.player.api.event.data.TimeShiftedEvent;
import com.bitmovin.player.api.event.listener.OnMetadataListener;
import com.bitmovin.player.api.event.listener.OnMetadataParsedListener;
import com.bitmovin.player.api.event.listener.OnPlaybackFinishedListener;
import com.bitmovin.player.api.event.listener.OnSeekListener;
import com.bitmovin.player.api.event.listener.OnSeekedListener;
import com.bitmovin.player.api.event.listener.OnSourceLoadedListener;
import com.bitmovin.player.api.event.listener.OnTimeChangedListener;
import com.bitmovin.player.api.event.listener.OnTimeShiftListener;
import com.bitmovin.player.api.event.listener.OnTimeShiftedListener;
import com.bitmovin.player.config.media.MediaSourceType;
import com.bitmovin.player.model.Metadata;
import com.bitmovin.player.playback.ExoPlayerWrapper;
import com.bitmovin.player.playback.TrackSelectionListener;
import com.bitmovin.player.services.LocatedService;
import com.bitmovin.player.services.ServiceLocator;
import com.bitmovin.player.util.helpers.MetadataConverter;
import com.bitmovin.player.util.helpers.PlayerUtils;
import com.bitmovin.player.util.helpers.TimedEventQueue;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.metadata.MetadataOutput;
import com.google.android.exoplayer2.metadata.id3.Id3Frame;
import com.google.android.exoplayer2.source.hls.HlsManifest;
import com.google.android.exoplayer2.source.hls.playlist.HlsMediaPlaylist;
import com.google.android.exoplayer2.source.hls.playlist.ScteTag;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class ScteMetadataController extends LocatedService implements ScteComponent, TimedEventQueue.Listener<ScteTag> {
    private ExoPlayerWrapper player;
    private Handler handler;

    /**
     * Holds every SCTE tag of the current playlist keyed by absolute time in microseconds;
     * scheduleCues refills it from scratch.
     */
    private TimedEventQueue<ScteTag> cueScheduler;
    /**
     * Last HLS media playlist seen; it is compared by reference, so an unchanged playlist does not
     * trigger a reschedule.
     */
    private HlsMediaPlaylist mediaPlaylist;

    /**
     * Tags already emitted as parsed metadata, so a tag present in several playlist refreshes is
     * reported only once.
     */
    private HashSet<ScteTag> processedTags;
    /**
     * Set by onSeek and consumed by applyPendingSeek; null when no seek is waiting.
     */
    private SeekEvent pendingSeekEvent;

    /**
     * Listeners are kept in fields so stop can remove the same instances that were added.
     */
    private OnTimeShiftListener timeShiftListener = event -> onTimeShift(event);
    private OnTimeShiftedListener timeShiftedListener = event -> onTimeShifted(event);

    private OnSourceLoadedListener sourceLoadedListener = event -> onSourceLoaded(event);
    private OnPlaybackFinishedListener playbackFinishedListener = event -> onPlaybackFinished(event);
    /**
     * Not added by start; onSourceLoaded adds it only for HLS sources.
     */
    private OnTimeChangedListener timeChangedListener = event -> onTimeChanged(event);

    private TrackSelectionListener timelineListener = new TrackSelectionListener() {
        @Override
        public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {

            if (!isEnabled()) return;

            if (manifest instanceof HlsManifest) {
                // The same playlist instance means there is nothing new to schedule, so the queue
                // is left as it is.
                if (mediaPlaylist == ((HlsManifest) manifest).mediaPlaylist)
                    return;
                mediaPlaylist = ((HlsManifest) manifest).mediaPlaylist;

                refreshScteCues(timeline);
            }
        }
    };
    private OnSeekListener seekListener = event -> onSeek(event);
    private OnSeekedListener seekedListener = event -> onSeeked(event);
    private MetadataOutputHandler metadataOutput;


    /**
     * Only builds state; nothing is listened to until start.
     */
    public ScteMetadataController(ServiceLocator locator, ExoPlayerWrapper player, Handler handler) {
        super(ScteComponent.class, locator);


        this.handler = handler;
        this.player = player;

        this.cueScheduler = new TimedEventQueue<>();
        this.metadataOutput = new MetadataOutputHandler();

        this.processedTags = new HashSet();
    }

    @Override
    public void start() {
        super.start();

        player.addMetadataOutput(metadataOutput);
        player.addPlayerListener(timelineListener);
        getEventEmitter().addEventListener(timeShiftedListener);
        getEventEmitter().addEventListener(timeShiftListener);
        getEventEmitter().addEventListener(seekedListener);
        getEventEmitter().addEventListener(seekListener);
        getEventEmitter().addEventListener(sourceLoadedListener);
        getEventEmitter().addEventListener(playbackFinishedListener);

        // Set after the listeners are added; stop clears it before removing any of them.
        cueScheduler.setListener(this);
    }

    @Override
    public void stop() {
        super.stop();

        cueScheduler.setListener(null);

        getEventEmitter().removeEventListener(sourceLoadedListener);
        getEventEmitter().removeEventListener(seekListener);
        getEventEmitter().removeEventListener(seekedListener);
        getEventEmitter().removeEventListener(timeShiftListener);
        getEventEmitter().removeEventListener(timeShiftedListener);
        // Removed here as well because onSourceLoaded may have added it for an HLS source.
        getEventEmitter().removeEventListener(timeChangedListener);
        getEventEmitter().removeEventListener(playbackFinishedListener);
        player.removePlayerListener(timelineListener);
        player.removeMetadataOutput(metadataOutput);
    }

    private void refreshScteCues(Timeline timeline) {
        // Nothing can be scheduled until a playlist has been seen.
        if (mediaPlaylist == null) return;

        // Emit parsed SCTE metadata for tags not seen before
        emitParsedScteMetadata();

        // Schedule new SCTE metadata
        Timeline.Window timelineWindow = new Timeline.Window();
        // Tag offsets are relative to the current window's start, so that start, converted from ms
        // to us, is the base for every cue time.
        timeline.getWindow(player.getCurrentWindowIndex(), timelineWindow);
        scheduleCues(timelineWindow.windowStartTimeMs * 1000);
    }

    private void emitParsedScteMetadata() {
        // Copies the tags into a list; a playlist without tags emits nothing.
        List<ScteTag> scteTags = new ArrayList<>(ScteTag.of(mediaPlaylist));
        if (scteTags.isEmpty()) return;

        for (Metadata metadata : convertNewTags(scteTags))
            getEventEmitter().emit(OnMetadataParsedListener.class,
                    new MetadataParsedEvent(metadata, "SCTE"));
    }

    // Keeps track of already processed scteTags and converts new ones to Metadata
    private List<Metadata> convertNewTags(List<ScteTag> scteTags) {
        List<Metadata> newMetadata = new ArrayList();

        for (ScteTag scteTag : scteTags) {
            // Converted and marked in one step, so a repeat within the same list or in a later
            // refresh is skipped.
            if (!processedTags.contains(scteTag)) {
                Metadata metadata = MetadataConverter.convertScteTag(scteTag);
                newMetadata.add(metadata);
                processedTags.add(scteTag);
            }
        }

        return newMetadata;
    }

    private void scheduleCues(long timelineStartUs) {
        // Clearing first drops cues from a previous playlist, and all tags are scheduled again,
        // including ones already emitted as parsed; for example, a window start of 4,000 ms and an
        // offset of 6,000,000 us give a cue at 10,000,000 us.
        cueScheduler.clear();

        for (ScteTag scteTag : ScteTag.of(mediaPlaylist))
            cueScheduler.add(timelineStartUs + scteTag.startOffsetUs, scteTag);
    }


    private void onSourceLoaded(SourceLoadedEvent event) {
        if (!isEnabled()) return;

        // Make sure we're only hooking up on an HLS stream
        if (event.getSourceItem().getType() == MediaSourceType.HLS) {
            getEventEmitter().addEventListener(timeChangedListener);
        } else {
            // Switching to a non-HLS source unhooks time updates, so no SCTE sync runs for it.
            getEventEmitter().removeEventListener(timeChangedListener);
        }
    }

    private void onPlaybackFinished(PlaybackFinishedEvent event) {
        if (!isEnabled()) return;

        // Unlike scheduleCues, this does not clear the queued tags; only resetPosition is called.
        cueScheduler.resetPosition();
    }

    private void onTimeChanged(TimeChangedEvent event) {
        if (!isEnabled()) return;

        // The sync is posted to the given handler and runs after this callback returns, reading
        // the player's window and position at that point.
        handler.post(() -> syncToCurrentWindow());
    }

    private void syncToCurrentWindow() {
        int windowIndex = player.getCurrentWindowIndex();
        // An empty timeline has zero windows, so the range check below skips the sync.
        Timeline timeline = player.getCurrentTimeline();

        // Sync only if the current window index is valid
        if (windowIndex >= 0 && windowIndex < timeline.getWindowCount()) {
            Timeline.Window timelineWindow = new Timeline.Window();
            timeline.getWindow(windowIndex, timelineWindow);

            // Retrieve absolute playback time in microseconds
            long windowStartTimeUs = timelineWindow.windowStartTimeMs * 1000;
            long positionInWindowUs = player.getCurrentPosition() * 1000L;
            // For example, a window start of 10,000 ms and a position of 2,500 ms give 10,000,000
            // + 2,500,000 = 12,500,000 us.
            long playbackTimeUs = windowStartTimeUs + positionInWindowUs;

            // The queue hands due tags back through onEvent, the listener set in start.
            cueScheduler.dispatchUntil(playbackTimeUs);
        }

    }

    @Override
    public void onEvent(long timeUs, ScteTag scteTag) {
        if (!isEnabled()) return;

        // Converts at dispatch time, separately from the parsed event emitted when the tag was
        // first seen.
        Metadata metadata = MetadataConverter.convertScteTag(scteTag);
        getEventEmitter().emit(OnMetadataListener.class, new MetadataEvent(metadata, "SCTE"));
    }

    private void onSeek(SeekEvent event) {
        if (!isEnabled()) return;

        // Dispatch is held while the position jumps. applyPendingSeek repositions it at the seek
        // target.
        pendingSeekEvent = event;
        cueScheduler.pause();
    }

    private void onTimeShift(TimeShiftEvent event) {
        if (!isEnabled()) return;

        // No seek event is stored here, so onTimeShifted resumes rather than seeks unless a seek
        // is still pending.
        cueScheduler.pause();
    }

    private void onSeeked(SeekedEvent event) {
        if (!isEnabled()) return;

        applyPendingSeek();
    }

    private void onTimeShifted(TimeShiftedEvent event) {
        if (!isEnabled()) return;

        // The shift's target is an offset from the live edge: the held queue's position follows
        // playback to where the shift landed, and dispatch resumes from there.
        syncToCurrentWindow();
        applyPendingSeek();
    }

    private void applyPendingSeek() {
        // Check if any seek is pending, if not then resume the cue scheduler
        if (pendingSeekEvent == null) {
            cueScheduler.resume();
            return;
        }

        // Seek cue scheduler, in the cues' time base: the window's start plus the seek target
        Timeline.Window timelineWindow = player.getCurrentTimeline().getWindow(player.getCurrentWindowIndex(), new Timeline.Window());
        // For example, a window start of 5,000 ms and a target converted to 30,000 ms give (5,000
        // + 30,000) * 1000 = 35,000,000 us.
        long positionUs = (timelineWindow.windowStartTimeMs + PlayerUtils.secondsToMs(pendingSeekEvent.getSeekTarget())) * 1000L;
        // Cleared before seeking, so the next seeked or time-shifted event resumes instead of
        // repeating this seek.
        pendingSeekEvent = null;
        cueScheduler.seek(positionUs);
    }


    /**
     * Receives timed metadata from the player and emits it as a metadata event typed ID3 or EMSG.
     */
    private final class MetadataOutputHandler implements MetadataOutput {

        @Override
        public void onMetadata(com.google.android.exoplayer2.metadata.Metadata metadata) {
            if (!isEnabled()) return;

            // Empty metadata emits nothing.
            if (metadata.length() > 0) {
                Metadata parsedMetadata;
                String type;

                // Determine if an ID3 or EMSG tag was received
                boolean isId3Tag = metadata.get(0) instanceof Id3Frame;
                if (isId3Tag) {
                    parsedMetadata = MetadataConverter.convertId3Metadata(metadata);
                    type = "ID3";
                } else {
                    parsedMetadata =  MetadataConverter.convertEmsgMetadata(metadata);
                    type = "EMSG";
                }

                getEventEmitter().emit(OnMetadataListener.class, new MetadataEvent(parsedMetadata, type));
            }
        }
    }
}
