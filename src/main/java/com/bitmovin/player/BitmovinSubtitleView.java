/*
 * Renders a player's subtitle cues by handing them to an ExoPlayer SubtitleView that fills this
 * layout. Once setPlayer attaches a player, its cue-enter and cue-exit events add and remove
 * entries in a map from player cues to converted ExoPlayer cues. After each change the whole
 * current set is pushed to the view. Source load and unload events empty the map and the display,
 * and an error event detaches the player entirely. The style and text-size setters pass straight
 * through to the inner view.
 */
package com.bitmovin.player;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.bitmovin.player.api.event.data.CueEnterEvent;
import com.bitmovin.player.api.event.data.CueExitEvent;
import com.bitmovin.player.api.event.data.ErrorEvent;
import com.bitmovin.player.api.event.data.SourceLoadedEvent;
import com.bitmovin.player.api.event.data.SourceUnloadedEvent;
import com.bitmovin.player.api.event.listener.OnCueEnterListener;
import com.bitmovin.player.api.event.listener.OnCueExitListener;
import com.bitmovin.player.api.event.listener.OnErrorListener;
import com.bitmovin.player.api.event.listener.OnSourceLoadedListener;
import com.bitmovin.player.api.event.listener.OnSourceUnloadedListener;
import com.bitmovin.player.config.track.Cue;
import com.bitmovin.player.util.helpers.PlayerUtils;
import com.google.android.exoplayer2.ui.CaptionStyleCompat;
import com.google.android.exoplayer2.ui.SubtitleView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class BitmovinSubtitleView extends SubtitleRendererView {

    private SubtitleView subtitleView;
    private BitmovinPlayer player;

    /**
     * Each entering cue is converted and shown alongside any cues already on screen, so
     * overlapping cues appear together.
     */
    private OnCueEnterListener cueEnterListener = new OnCueEnterListener() {
        @Override
        public void onCueEnter(CueEnterEvent cueEnterEvent) {
            addCue(cueEnterEvent.getCue());
        }
    };

    private OnCueExitListener cueExitListener = new OnCueExitListener() {
        @Override
        public void onCueExit(CueExitEvent cueExitEvent) {
            removeCue(cueExitEvent.getCue());
        }
    };

    /**
     * An error detaches from the player, which removes all five listeners and blanks the display;
     * subtitles stay off until setPlayer is called again with a player.
     */
    private OnErrorListener errorListener = new OnErrorListener() {
        @Override
        public void onError(ErrorEvent errorEvent) {
            setPlayer(null);
        }
    };

    /**
     * Both unloading and loading a source drop every shown cue, so cues from the previous source
     * do not stay on screen.
     */
    private OnSourceUnloadedListener sourceUnloadedListener = new OnSourceUnloadedListener() {
        @Override
        public void onSourceUnloaded(SourceUnloadedEvent sourceUnloadedEvent) {
            clearCues();
        }
    };

    private OnSourceLoadedListener sourceLoadedListener = new OnSourceLoadedListener() {
        @Override
        public void onSourceLoaded(SourceLoadedEvent sourceLoadedEvent) {
            clearCues();
        }
    };

    /**
     * Keyed by the player's cue so that an exit event can find and remove the converted cue made
     * on enter. A cue that enters twice replaces its earlier entry instead of showing twice.
     * HashMap order means the view gets the cues in no fixed order.
     */
    private Map<Cue, com.google.android.exoplayer2.text.Cue> cueMap = new HashMap<>();

    public BitmovinSubtitleView(Context context) {
        this(context, null);
    }

    /**
     * The inner view gets the same attributes and match-parent size on both axes, so it covers
     * this whole frame.
     */
    public BitmovinSubtitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        subtitleView = new SubtitleView(context, attrs);
        subtitleView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        addView(subtitleView);
    }

    @Override
    public void setApplyEmbeddedFontSizes(boolean b) {
        subtitleView.setApplyEmbeddedFontSizes(b);
    }

    @Override
    public void setApplyEmbeddedStyles(boolean b) {
        subtitleView.setApplyEmbeddedStyles(b);
    }

    @Override
    public void setBottomPaddingFraction(float v) {
        subtitleView.setBottomPaddingFraction(v);
    }

    @Override
    public void setFixedTextSize(int i, float v) {
        subtitleView.setFixedTextSize(i, v);
    }

    @Override
    public void setFractionalTextSize(float v) {
        subtitleView.setFractionalTextSize(v);
    }

    @Override
    public void setPlayer(BitmovinPlayer player) {
        // Listeners on the previous player are removed first, so after a switch the old player can
        // no longer add or remove cues here.
        if (this.player != null) {
            this.player.removeEventListener(cueExitListener);
            this.player.removeEventListener(cueEnterListener);
            this.player.removeEventListener(sourceLoadedListener);
            this.player.removeEventListener(sourceUnloadedListener);
            this.player.removeEventListener(errorListener);
        }

        // Runs for every call, including null, so stale cues vanish even when only detaching.
        cueMap.clear();
        subtitleView.setCues(new ArrayList<com.google.android.exoplayer2.text.Cue>(cueMap.values()));
        this.player = player;

        // A null player just detaches; nothing is registered.
        if (player == null) {
            return;
        }
        this.player.addEventListener(cueExitListener);
        this.player.addEventListener(cueEnterListener);
        this.player.addEventListener(sourceLoadedListener);
        this.player.addEventListener(sourceUnloadedListener);
        this.player.addEventListener(errorListener);
    }

    @Override
    public void setStyle(CaptionStyleCompat captionStyleCompat) {
        subtitleView.setStyle(captionStyleCompat);
    }

    @Override
    public void setUserDefaultStyle() {
        subtitleView.setUserDefaultStyle();
    }

    @Override
    public void setUserDefaultTextSize() {
        subtitleView.setUserDefaultTextSize();
    }

    private void addCue(Cue cue) {
        com.google.android.exoplayer2.text.Cue cue2 = PlayerUtils.toExoCue(cue);
        cueMap.put(cue, cue2);
        // Each change sends a new list copied from the map's values, so the view never holds the
        // live map and later map edits cannot reach it until the next push.
        subtitleView.setCues(new ArrayList<com.google.android.exoplayer2.text.Cue>(cueMap.values()));
    }

    private void removeCue(Cue cue) {
        cueMap.remove(cue);
        subtitleView.setCues(new ArrayList<com.google.android.exoplayer2.text.Cue>(cueMap.values()));
    }

    private void clearCues() {
        cueMap.clear();
        subtitleView.setCues(null);
    }

    @Override
    public void setFractionalTextSize(float fractionalTextSize, boolean ignorePadding) {
        subtitleView.setFractionalTextSize(fractionalTextSize, ignorePadding);
    }
}
