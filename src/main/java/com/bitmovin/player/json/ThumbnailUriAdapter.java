/*
 * Converts between a Uri and a JSON string, mapping null to JSON null in both directions.
 */
package com.bitmovin.player.json;

import android.net.Uri;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

/**
 * A thumbnail's Uri as its URL string.
 */
public class ThumbnailUriAdapter extends TypeAdapter<Uri> {
    @Override
    public void write(JsonWriter out, Uri value) throws IOException {
        out.value(value == null ? null : value.toString());
    }

    @Override
    public Uri read(JsonReader in) throws IOException {
        if (in.peek() == JsonToken.NULL) {
            // The null token must be consumed, or the reader would stay on it.
            in.nextNull();
            return null;
        }
        // Uri.parse does not check the string.
        return Uri.parse(in.nextString());
    }
}
