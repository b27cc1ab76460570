/*
 * Wraps Gson's next adapter for the requested type. Writing goes through a JSON tree so that one
 * key can be dropped before output; reading parses a tree, lets the delegate fill an object from
 * it, and then rebuilds a SubtitleTrack from that object's getters.
 */
package com.bitmovin.player.json;

import com.bitmovin.player.config.track.SubtitleTrack;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

/**
 * Writes and reads a SubtitleTrack as the web UI and the cast receiver see it: its fields, with the
 * names and adapters their annotations give, less its controller, which each track has its own of.
 */
public class SubtitleTrackAdapter implements TypeAdapterFactory {
    @Override
    public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type) {
        // Taken once per create call and shared by write and read.
        TypeAdapter<T> fields = gson.getDelegateAdapter(this, type);
        return new TypeAdapter<T>() {
            @Override
            public void write(JsonWriter out, T track) throws IOException {
                JsonElement json = fields.toJsonTree(track);
                // Only objects have keys; a null track becomes JsonNull and is written as it is.
                if (json.isJsonObject()) {
                    json.getAsJsonObject().remove("controller");
                }
                gson.toJson(json, out);
            }

            @Override
            @SuppressWarnings("unchecked")
            public T read(JsonReader in) {
                JsonElement json = JsonParser.parseReader(in);
                // JSON null, arrays and primitives all read as null; malformed input throws Gson's
                // unchecked parse exceptions.
                if (!json.isJsonObject()) {
                    return null;
                }
                SubtitleTrack read = (SubtitleTrack) fields.fromJsonTree(json);
                // made again through its constructor, which gives it a controller
                return (T) new SubtitleTrack(read.getUrl(), read.getMimeType(), read.getLabel(), read.getId(),
                        read.isDefault(), read.getLanguage(), read.isForced(), read.getRoles());
            }
        };
    }
}
