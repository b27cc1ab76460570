/*
 * Holds one Gson with default settings, made when the class loads; a Gson instance may be shared
 * across threads.
 */
package com.bitmovin.player.json;

import com.google.gson.Gson;

/**
 * The player's one Gson instance, for the JSON it sends to servers and to its web UI.
 */
public final class JsonConverter {
    private static final Gson INSTANCE = new Gson();

    private JsonConverter() {
    }

    public static Gson getInstance() {
        return INSTANCE;
    }
}
