/*
 * Builds the strings that identify the player.
 */
package com.bitmovin.player.util;

import android.content.Context;
import android.os.Build;

/**
 * The player's name and version, as it reports them to servers.
 */
public final class PlayerInfo {
    private static final String VERSION = "2.47.0";

    private PlayerInfo() {
    }

    public static String getInfo() {
        return "player-android/" + VERSION;
    }

    public static String getUserAgent(Context context) {
        // The result is the package name, a space, getInfo(), and then the Android release in
        // parentheses after "Linux;Android ".
        return context.getPackageName() + " " + getInfo() + " (Linux;Android " + Build.VERSION.RELEASE + ")";
    }
}
