/*
 * Tracks and selects the qualities of one renderer type on top of an ExoPlayer
 * DefaultTrackSelector, while subclasses turn formats into qualities and publish events. While
 * started, track changes from the PlaybackEngine rebuild the quality list from the first selected
 * group with a supported MIME type. Downstream format changes update selectedFormat and call
 * notifyQualityChanged, and decoder input format changes update lastSelectedFormat and the pending
 * quality. selectQualityById writes a selection override, or takes the "auto" path, and records
 * the requested quality. A state reset happens on start, stop and source unload.
 */
package com.bitmovin.player.quality;

import android.util.Pair;

import com.bitmovin.player.api.event.data.ConfigurationUpdatedEvent;
import com.bitmovin.player.api.event.data.SourceUnloadedEvent;
import com.bitmovin.player.api.event.listener.OnConfigurationUpdatedListener;
import com.bitmovin.player.api.event.listener.OnSourceUnloadedListener;
import com.bitmovin.player.config.quality.Quality;
import com.bitmovin.player.engine.OnTracksChangedListener;
import com.bitmovin.player.engine.PlaybackEngine;
import com.bitmovin.player.engine.trackselection.TrackOverrides;
import com.bitmovin.player.exoplayer.analytics.EmptyAnalyticsListener;
import com.bitmovin.player.services.LocatedService;
import com.bitmovin.player.services.PlayerModule;
import com.bitmovin.player.services.ServiceLocator;
import com.bitmovin.player.util.helpers.PlayerUtils;
import com.bitmovin.player.util.helpers.TrackLabelHelper;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.analytics.AnalyticsListener;
import com.google.android.exoplayer2.source.LoadEventInfo;
import com.google.android.exoplayer2.source.MediaLoadData;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.MediaSourceEventListener;
import com.google.android.exoplayer2.source.TrackGroup;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.MappingTrackSelector;
import com.google.android.exoplayer2.trackselection.ExoTrackSelection;
import com.google.android.exoplayer2.trackselection.TrackSelection;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.apache.commons.lang3.Validate;

/**
 * The TrackQualitySelector is a {@link PlayerModule} which provides functionality to manage setting the Auto Selected Quality and reading the Current Quality of Fixed Quality
 * track selection.
 */
public abstract class TrackQualitySelector<E extends Quality> extends LocatedService implements PlayerModule {
	/**
	 * Quality reported while nothing fixed is chosen; reset and the auto path of selectQualityById
	 * restore it.
	 */
	private final E defaultQuality;
	protected TrackGroup trackGroup;
	/**
	 * Compared with ExoPlayer track types in the media and analytics callbacks, and with renderer
	 * types in indexOfRenderer.
	 */
	private final int rendererType;
	/**
	 * The quality requested through selectQualityById, not necessarily the one playing;
	 * selectedFormat and lastSelectedFormat hold what ExoPlayer reports.
	 */
	protected E selectedQuality;
	protected Format selectedFormat;
	protected Format lastSelectedFormat;
	protected E pendingQuality;
	protected DefaultTrackSelector trackSelector;
	protected List<E> qualities;
	protected PlaybackEngine rendererInfo;
	/**
	 * Returns -1 when stopped, when selection is disabled, when the track's id is not in the
	 * current quality list, or when mapTrackId gives null or the same id. Otherwise it returns the
	 * index of the mapped id in the same group: if id a maps to b and b sits at index 2, the
	 * result is 2, and -1 if b is not in the group.
	 */
	protected TrackOverrides.IndexOverrideProvider selectionOverrideListener = new TrackOverrides.IndexOverrideProvider() {
		@Override
		public int getOverrideIndex(TrackGroup trackGroup, int renderer, int originalIndex) {
			if (!isStarted()) {
				return -1;
			}

			if (!isSelectionEnabled()) {
				return -1;
			}

			Format format = trackGroup.getFormat(originalIndex);
			Quality q = findQualityById(format.id);
			if (q == null) {
				return -1;
			}
			String mappedId = mapTrackId(format.id);
			if (mappedId == null || mappedId.equals(format.id)) {
				return -1;
			}

			int index = indexOfTrack(trackGroup, mappedId);
			return index;
		}
	};

	/**
	 * Only downstream format changes are used; the other load callbacks do nothing.
	 */
	private MediaSourceEventListener mediaSourceListener = new MediaSourceEventListener() {
		@Override
		public void onLoadStarted(int windowIndex, MediaSource.MediaPeriodId mediaPeriodId, LoadEventInfo loadEventInfo, MediaLoadData mediaLoadData) {
		}

		@Override
		public void onLoadCompleted(int windowIndex, MediaSource.MediaPeriodId mediaPeriodId, LoadEventInfo loadEventInfo, MediaLoadData mediaLoadData) {
		}

		@Override
		public void onLoadCanceled(int windowIndex, MediaSource.MediaPeriodId mediaPeriodId, LoadEventInfo loadEventInfo, MediaLoadData mediaLoadData) {
		}

		@Override
		public void onLoadError(int windowIndex, MediaSource.MediaPeriodId mediaPeriodId, LoadEventInfo loadEventInfo, MediaLoadData mediaLoadData, IOException e, boolean wasCanceled) {
		}

		@Override
		public void onUpstreamDiscarded(int windowIndex, MediaSource.MediaPeriodId mediaPeriodId, MediaLoadData mediaLoadData) {
		}

		@Override
		public void onDownstreamFormatChanged(int windowIndex, MediaSource.MediaPeriodId mediaPeriodId, MediaLoadData mediaLoadData) {
			// Events for a different track type than this selector's are ignored.
			if (!isStarted() || mediaLoadData.trackType != rendererType) {
				return;
			}
			onTrackFormatChanged(mediaLoadData.trackFormat);
		}
	};
	/**
	 * The quality list is rebuilt only when the selected group differs, so repeated callbacks with
	 * the same group keep the existing quality objects. When no selection has a supported MIME
	 * type, the group becomes null and the list empties.
	 */
	private OnTracksChangedListener tracksChangedListener = new OnTracksChangedListener() {
		@Override
		public void onTracksChanged(TrackGroupArray trackGroupArray, TrackSelectionArray trackSelectionArray) {
			if (!isStarted()) {
				return;
			}

			TrackGroup newTrackGroup = null;
			TrackSelection trackSelection = findSelection(trackSelectionArray);
			if (trackSelection != null) {
				newTrackGroup = trackSelection.getTrackGroup();
			}

			if (!PlayerUtils.equalsNullSafe(trackGroup, newTrackGroup)) {
				trackGroup = newTrackGroup;
				updateQualities(trackGroup);
			}
		}
	};
	/**
	 * Decoder input format changes drive the pending quality, separate from the downstream format
	 * that drives notifyQualityChanged.
	 */
	private EmptyAnalyticsListener analyticsListener = new EmptyAnalyticsListener() {

		@Override
		public void onDecoderInputFormatChanged(AnalyticsListener.EventTime eventTime, int trackType, Format format) {
			if (trackType != rendererType) {
				return;
			}

			if (!isStarted()) {
				return;
			}

			onDecoderFormatChanged(format);
		}
	};
	private OnConfigurationUpdatedListener configurationListener = new OnConfigurationUpdatedListener() {
		@Override
		public void onConfigurationUpdated(ConfigurationUpdatedEvent configurationUpdatedEvent) {
			if (!isStarted()) {
				return;
			}

			onConfigurationChanged();
		}
	};

	/**
	 * Unloading a source clears formats, the track group and the quality list, and returns
	 * selection to the default quality.
	 */
	private OnSourceUnloadedListener sourceUnloadedListener = new OnSourceUnloadedListener() {
		@Override
		public void onSourceUnloaded(SourceUnloadedEvent e) {
			if (!isStarted()) {
				return;
			}

			reset();
		}
	};

	public <T extends PlayerModule> TrackQualitySelector(Class<T> moduleType, int rendererType, E defaultQuality, ServiceLocator locator, PlaybackEngine info, DefaultTrackSelector trackSelector,
														 ExoTrackSelection.Factory adaptiveVideoTrackSelectorFactory) {
		super(moduleType, locator);

		// Every collaborator is checked up front; the adaptive factory is only validated, not
		// stored.
		Validate.notNull(defaultQuality);
		Validate.notNull(locator);
		Validate.notNull(info);
		Validate.notNull(trackSelector);
		Validate.notNull(adaptiveVideoTrackSelectorFactory);

		this.rendererType = rendererType;
		this.defaultQuality = defaultQuality;
		this.rendererInfo = info;
		this.trackSelector = trackSelector;
		// The list must exist before reset, which clears it in place.
		this.qualities = new ArrayList<>();
		this.reset();

		//update the configuration
		onConfigurationChanged();
	}

	protected static String generateId() {
		// UUID is understood to be unique and random enough to be used as an identifier such as this.
		return UUID.randomUUID().toString();
	}

	@Override
	public void start() {
		super.start();
		rendererInfo.addTracksChangedListener(tracksChangedListener);
		rendererInfo.addMediaSourceEventListener(mediaSourceListener);
		rendererInfo.addAnalyticsListener(analyticsListener);
		getEventEmitter().addEventListener(sourceUnloadedListener);
		getEventEmitter().addEventListener(configurationListener);
		// Listeners are registered first, then state is cleared; each callback also checks
		// isStarted before doing work.
		reset();
	}

	@Override
	public void stop() {
		rendererInfo.removeTracksChangedListener(tracksChangedListener);
		rendererInfo.removeMediaSourceEventListener(mediaSourceListener);
		rendererInfo.removeAnalyticsListener(analyticsListener);
		getEventEmitter().removeEventListener(sourceUnloadedListener);
		getEventEmitter().removeEventListener(configurationListener);
		// Cleared before super.stop, so no formats or qualities from the last source remain.
		reset();
		super.stop();
	}

	private void updatePendingQuality(E lastPendingQuality, E pendingQuality) {
		this.pendingQuality = pendingQuality;
		notifyPendingQualityChanged(lastPendingQuality, pendingQuality);
	}

	/**
	 * An equal format returns early and emits nothing. Both qualities are looked up by format id
	 * in the current list, so a format not in it, or a cleared list, yields null on that side.
	 */
	private void onTrackFormatChanged(Format newFormat) {
		if (PlayerUtils.equalsNullSafe(newFormat, this.selectedFormat)) {
			return;
		}

		E newQuality = newFormat == null ? null : findQualityById(newFormat.id);
		E lastQuality = this.selectedFormat == null ? null : findQualityById(this.selectedFormat.id);
		this.selectedFormat = newFormat;

		notifyQualityChanged(lastQuality, newQuality);
	}

	/**
	 * Same lookup as onTrackFormatChanged, but it stores lastSelectedFormat and reports through
	 * the pending quality.
	 */
	protected void onDecoderFormatChanged(Format newFormat) {
		if (PlayerUtils.equalsNullSafe(newFormat, this.lastSelectedFormat)) {
			return;
		}

		E newQuality = newFormat == null ? null : findQualityById(newFormat.id);
		E lastQuality = this.lastSelectedFormat == null ? null : findQualityById(this.lastSelectedFormat.id);
		this.lastSelectedFormat = newFormat;

		updatePendingQuality(lastQuality, newQuality);
	}

	/**
	 * A fresh list replaces the old one, with one quality per format in group order; a null group
	 * yields an empty list.
	 */
	protected void updateQualities(TrackGroup newTrackGroup) {
		ArrayList<E> newQualities = new ArrayList<>();
		if (newTrackGroup == null) {
			qualities = newQualities;
			return;
		}

		for (int i = 0; i < newTrackGroup.length; i++) {
			newQualities.add(createQuality(newTrackGroup.getFormat(i)));
		}

		qualities = newQualities;
	}

	/**
	 * A relabeled copy is made only when the label from the source configuration differs from the
	 * one toQuality gave, compared null-safely.
	 */
	protected E createQuality(Format format) {
		E quality = toQuality(format);

		//get the label
		String label = TrackLabelHelper.getTrackLabel(getConfigService().getConfiguration().getSourceItem(), quality);

		//if there's a difference, relabel
		E newQuality = quality;
		if (!PlayerUtils.equalsNullSafe(label, quality.getLabel())) {
			newQuality = createLabeledQuality(quality, label);
		}

		return newQuality;
	}

	protected void reset() {
		selectedFormat = null;
		lastSelectedFormat = null;
		trackGroup = null;
		// Selection returns to the default and the pending quality is cleared.
		selectedQuality = defaultQuality;
		pendingQuality = null;
		qualities.clear();
	}

	/**
	 * Linear search by exact id where the first match wins; null when absent.
	 */
	protected E findQualityById(String id) {
		for (E quality : qualities) {
			if (quality.getId().equals(id)) {
				return quality;
			}
		}

		return null;
	}

	protected void selectQualityById(String qualityId) {
		if (qualityId == null) {
			return;
		}

		int rendererIndex = indexOfRenderer(rendererInfo, rendererType);
		MappingTrackSelector.MappedTrackInfo rendererTrackGroups = trackSelector.getCurrentMappedTrackInfo();
		if (rendererTrackGroups == null) {
			return;
		}

		TrackGroupArray trackGroups = rendererTrackGroups.getTrackGroups(rendererIndex);
		// "auto" in any letter case takes a separate path. The current override for this renderer
		// is passed through PlayerUtils.validateOverride and applied with applySelectionOverride
		// only if it comes back non-null, and then the default quality becomes current.
		if (qualityId.equalsIgnoreCase("auto")) {
			DefaultTrackSelector.Parameters currentParams = trackSelector.getParameters();
			DefaultTrackSelector.ParametersBuilder parametersBuilder = currentParams.buildUpon();
			DefaultTrackSelector.SelectionOverride override = PlayerUtils.validateOverride(currentParams.getSelectionOverride(rendererIndex, trackGroups), trackGroups);

			if (override != null) {
				parametersBuilder = PlayerUtils.applySelectionOverride(parametersBuilder, trackGroups, rendererIndex, override);
			}

			trackSelector.setParameters(parametersBuilder);

			// switch back to the default quality
			setQuality(defaultQuality);
			return;
		}

		E selectedQuality = findQualityById(qualityId);
		if (selectedQuality == null) {
			return;
		}

		// Requesting the quality already selected, compared by id, changes nothing and sends no
		// override.
		if (this.selectedQuality != null && selectedQuality.getId().equals(this.selectedQuality.getId())) {
			return;
		}

		// Group and track index of the id within this renderer's groups; if it is in group 1 at
		// track 3, the override becomes SelectionOverride(1, 3).
		Pair<Integer, Integer> indices = findOverrideIndices(trackGroups, qualityId);
		// Ids missing from the mapped groups are ignored, and selectedQuality stays as it was.
		if (indices == null) {
			return;
		}

		DefaultTrackSelector.ParametersBuilder parametersBuilder = trackSelector.buildUponParameters();
		parametersBuilder.setSelectionOverride(rendererIndex, trackGroups, new DefaultTrackSelector.SelectionOverride(indices.first, indices.second));
		trackSelector.setParameters(parametersBuilder);

		// remember the quality requested by the user
		setQuality(selectedQuality);
	}

	/**
	 * Returns the first non-null selection whose selected format has a MIME type the subclass
	 * supports; each entry is cast to ExoTrackSelection.
	 */
	private TrackSelection findSelection(TrackSelectionArray trackSelections) {
		for (int i = 0; i < trackSelections.length; i++) {
			ExoTrackSelection s = (ExoTrackSelection) trackSelections.get(i);
			if (s == null) {
				continue;
			}

			Format selectedFormat = s.getSelectedFormat();
			if (selectedFormat == null) {
				continue;
			}

			if (isSupportedMimeType(selectedFormat.sampleMimeType)) {
				return s;
			}
		}

		return null;
	}

	/**
	 * Listeners hear only real changes, compared null-safely.
	 */
	private void setQuality(E quality) {
		if (PlayerUtils.equalsNullSafe(selectedQuality, quality)) {
			return;
		}

		E lastQuality = selectedQuality;
		selectedQuality = quality;
		notifyCurrentQualityChanged(lastQuality, quality);
	}

	protected abstract void notifyCurrentQualityChanged(E lastQuality, E quality);

	/**
	 * The first group containing the id wins; null when no group has it.
	 */
	protected static Pair<Integer, Integer> findOverrideIndices(TrackGroupArray trackGroups, String trackId) {
		for (int i = 0; i < trackGroups.length; i++) {
			TrackGroup group = trackGroups.get(i);
			int index = indexOfTrack(group, trackId);
			if (index < 0) {
				continue;
			}

			return new Pair<>(i, index);
		}

		return null;
	}

	/**
	 * Formats without an id are skipped; -1 means not found.
	 */
	protected static int indexOfTrack(TrackGroup info, String trackId) {
		for (int i = 0; i < info.length; i++) {
			String id = info.getFormat(i).id;
			if (id == null) {
				continue;
			}

			if (id.equals(trackId)) {
				return i;
			}
		}

		return -1;
	}

	/**
	 * The first renderer whose type matches wins; -1 when the engine has none.
	 */
	protected static int indexOfRenderer(PlaybackEngine rendererInfo, int rendererType) {
		for (int i = 0; i < rendererInfo.getRendererCount(); i++) {
			if (rendererInfo.getRendererType(i) == rendererType) {
				return i;
			}
		}

		return -1;
	}

	/**
	 * When false, the override provider returns -1 for every track.
	 */
	protected abstract boolean isSelectionEnabled();

	/**
	 * Returning null or the same id leaves the track's index unmapped.
	 */
	protected abstract String mapTrackId(String originalTrackId);

	/**
	 * This is not invoked for every quality change, only for changes that are reported from ExoPlayer through the DownstreamFormatChanged event.
	 *
	 * @param qualityBefore the previous quality
	 * @param qualityAfter  the new quality
	 */
	protected abstract void notifyQualityChanged(E qualityBefore, E qualityAfter);


	/**
	 * Decides which selection findSelection takes as this module's group.
	 */
	protected abstract boolean isSupportedMimeType(String mimetype);

	/**
	 * @param format The Format of the Quality.
	 * @return A new Quality Object
	 */
	protected abstract E toQuality(Format format);

	/**
	 * Applies a new label to the quality
	 *
	 * @param q        The original quality
	 * @param newLabel The label to apply to the new quality
	 * @return A copy of the Quality with the new label.
	 */
	protected abstract E createLabeledQuality(E q, String newLabel);

	/**
	 * Receives qualities looked up from decoder input formats; either side may be null.
	 */
	protected abstract void notifyPendingQualityChanged(E lastPendingQuality, E pendingQuality);

	/**
	 * Hook with no default work; it runs from the constructor and on configuration updates while
	 * started.
	 */
	protected void onConfigurationChanged() {
	}
}
