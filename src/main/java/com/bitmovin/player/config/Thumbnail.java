/*
 * Holds one thumbnail: a time span from start to end, a rectangle given by x, y, width and height,
 * an image URI and a text value. There are no setters, so values stay as built. JSON conversion
 * goes through ThumbnailAdapter, and the URI field maps to a "url" key with its own adapter.
 */
package com.bitmovin.player.config;

import android.net.Uri;

import com.bitmovin.player.json.ThumbnailAdapter;
import com.bitmovin.player.json.ThumbnailUriAdapter;
import com.google.gson.annotations.JsonAdapter;
import com.google.gson.annotations.SerializedName;

import org.apache.commons.lang3.Validate;

@JsonAdapter(ThumbnailAdapter.class)
public class Thumbnail {

    private double start;
    private double end;
    private int x;
    private int y;
    private int width;
    private int height;
    @SerializedName("url")
    @JsonAdapter(ThumbnailUriAdapter.class)
    private Uri uri;
    private String text;

    public Thumbnail(double start, double end, int x, int y, int width, int height, Uri uri, String text) {
        // Only uri and text are checked, and a null for either throws NullPointerException; the
        // numbers are stored unchecked, so an end before start is accepted.
        Validate.notNull(uri);
        Validate.notNull(text);

        this.start = start;
        this.end = end;
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.uri = uri;
        this.text = text;
    }


    public double getEnd() {
        return end;
    }

    public int getHeight() {
        return height;
    }

    public double getStart() {
        return start;
    }

    public String getText() {
        return text;
    }

    public Uri getUri() {
        return uri;
    }

    public int getWidth() {
        return width;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }
}
