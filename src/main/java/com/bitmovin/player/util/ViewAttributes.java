/*
 * Reads the player view's styled XML attributes; each call obtains a TypedArray, reads one boolean
 * and recycles the array.
 */
package com.bitmovin.player.util;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import com.bitmovin.player.R;
import com.bitmovin.player.config.PlayerConfiguration;

/**
 * Reads the player view's XML attributes: whether it creates its own player (initializePlayer,
 * true by default) and whether that player shows the web UI (uiEnabled, true by default).
 */
public final class ViewAttributes {
    private ViewAttributes() {
    }

    public static boolean shouldInitializePlayer(Context context, AttributeSet attrs, int defStyleAttr) {
        // defStyleAttr lets a theme supply defaults, which attributes set in XML override; the
        // final 0 means no default style resource.
        TypedArray values = context.obtainStyledAttributes(attrs, R.styleable.BitmovinPlayerView, defStyleAttr, 0);
        try {
            return values.getBoolean(R.styleable.BitmovinPlayerView_initializePlayer, true);
        } finally {
            // Recycling happens in finally, so the TypedArray goes back to the pool even when
            // reading throws; a recycled array must not be read again.
            values.recycle();
        }
    }

    public static void applyTo(Context context, AttributeSet attrs, int defStyleAttr, PlayerConfiguration configuration) {
        TypedArray values = context.obtainStyledAttributes(attrs, R.styleable.BitmovinPlayerView, defStyleAttr, 0);
        try {
            // Overwrites uiEnabled on the configuration passed in, so any earlier value is
            // replaced by the XML value, or by true when the attribute is absent.
            configuration.getStyleConfiguration().setUiEnabled(
                    values.getBoolean(R.styleable.BitmovinPlayerView_uiEnabled, true));
        } finally {
            values.recycle();
        }
    }
}
