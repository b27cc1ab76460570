/*
 * Declares what a subtitle view must offer: it is bound to a player, then takes caption style,
 * embedded-style flags, bottom padding and text size settings, all left abstract for a subclass to
 * apply to its own rendering.
 */
package com.bitmovin.player;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.google.android.exoplayer2.ui.CaptionStyleCompat;

/**
 * A view that shows the subtitle cues of a player over its video, with the caption style and
 * text size settings of ExoPlayer's subtitle view.
 */
public abstract class SubtitleRendererView extends FrameLayout {
    /**
     * The two-argument constructor is the one Android uses when inflating the view from layout
     * XML.
     */
    public SubtitleRendererView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public abstract void setPlayer(BitmovinPlayer player);

    public abstract void setApplyEmbeddedFontSizes(boolean applyEmbeddedFontSizes);

    public abstract void setApplyEmbeddedStyles(boolean applyEmbeddedStyles);

    public abstract void setBottomPaddingFraction(float bottomPaddingFraction);

    public abstract void setFixedTextSize(int unit, float size);

    public abstract void setFractionalTextSize(float fractionOfHeight);

    public abstract void setFractionalTextSize(float fractionOfHeight, boolean ignorePadding);

    public abstract void setStyle(CaptionStyleCompat style);

    public abstract void setUserDefaultStyle();

    public abstract void setUserDefaultTextSize();
}
