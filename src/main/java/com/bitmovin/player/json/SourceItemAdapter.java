/*
 * For each type Gson asks about, returns the delegate adapter found by skipping this factory, so
 * the JSON shape comes entirely from that delegate.
 */
package com.bitmovin.player.json;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;

/**
 * Writes and reads a SourceItem as the web UI and the cast receiver see it: its fields, with the
 * names and adapters their annotations give.
 */
public class SourceItemAdapter implements TypeAdapterFactory {
    @Override
    public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type) {
        return gson.getDelegateAdapter(this, type);
    }
}
