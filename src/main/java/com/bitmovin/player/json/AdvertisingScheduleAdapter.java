/*
 * Returns, for any requested type, the adapter Gson would use after this factory, so the JSON is
 * exactly what that adapter writes and reads.
 */
package com.bitmovin.player.json;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;

/**
 * Writes and reads an advertising schedule as its ad items, with the names their fields give.
 */
public class AdvertisingScheduleAdapter implements TypeAdapterFactory {
    @Override
    public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type) {
        return gson.getDelegateAdapter(this, type);
    }
}
