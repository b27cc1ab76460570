/*
 * Holds an embedded TTML image as an id and a text payload. decodeBitmap Base64-decodes the
 * payload and builds a Bitmap from the bytes. It returns null when either step throws, so the
 * caller skips that image.
 */
package com.bitmovin.player.subtitle.ttml;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TtmlImage {
    private static Logger logger = LoggerFactory.getLogger(TtmlImage.class);

    public final String id;
    public final String data;

    public TtmlImage(String id, String imageType, String encoding, String imageData) {
        this.id = id;
        this.data = imageData;
    }

    /**
     * Decodes afresh on every call, which happens each time ImageTtmlNode.collectCues runs for an
     * active image. BitmapFactory returns null for bytes that are not a recognised image.
     */
    public Bitmap decodeBitmap() {
        byte[] bytes;
        try {
            bytes = Base64.decode(data, Base64.DEFAULT);
        } catch (IllegalArgumentException e) {
            // b64 could not be decoded
            logger.debug("Could not decode TTML image with base65: ", e);
            return null;
        }

        try {
            return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        } catch (IllegalArgumentException | IndexOutOfBoundsException e) {
            logger.debug("Could not decode TTML image from byte array: ", e);
            return null;
        }
    }

}
