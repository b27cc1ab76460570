/*
 * Immutable snapshot of one subtitle cue, which holds either text or a bitmap. Three public
 * constructors all funnel into one private constructor. The text and bitmap constructors fill the
 * unused half with null or zero. Only the full constructor sets start, end and HTML, which
 * otherwise stay 0 and null. Two nested enums carry the integer codes for anchor and line type and
 * map codes back to constants.
 */
package com.bitmovin.player.config.track;

import android.graphics.Bitmap;
import android.text.Layout;

/**
 * A subtitle cue: a text, or an image, with where and how it shows on the video.
 */
public class Cue {
    /**
     * Which point of a cue its position refers to; the values are ExoPlayer's.
     */
    public enum AnchorType {
        ANCHOR_TYPE_START(0),
        ANCHOR_TYPE_MIDDLE(1),
        ANCHOR_TYPE_END(2);

        private final int value;

        AnchorType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        /** The type of an ExoPlayer cue's value; ANCHOR_TYPE_START (as ExoPlayer paints it) when the cue leaves it unset. */
        public static AnchorType fromValue(int value) {
            // Scans the three constants linearly. For example, 1 returns ANCHOR_TYPE_MIDDLE, while
            // 7 or any negative code matches nothing and falls through.
            for (AnchorType type : values()) {
                if (type.value == value) {
                    return type;
                }
            }
            return ANCHOR_TYPE_START;
        }
    }

    /**
     * How a cue's line is given: as a fraction of the viewport or as a line number.
     */
    public enum LineType {
        LINE_TYPE_FRACTION(0),
        LINE_TYPE_NUMBER(1);

        private final int value;

        LineType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        /** The type of an ExoPlayer cue's value; LINE_TYPE_FRACTION (as ExoPlayer paints it) when the cue leaves it unset. */
        public static LineType fromValue(int value) {
            // Same scan over two constants: 1 yields LINE_TYPE_NUMBER, and anything other than 0
            // or 1 falls through.
            for (LineType type : values()) {
                if (type.value == value) {
                    return type;
                }
            }
            return LINE_TYPE_FRACTION;
        }
    }

    // sent to the web UI in the JSON of the cue events
    private double start;
    /**
     * end, start and html are the only non-final fields, because the full constructor assigns them
     * after chaining to the private constructor.
     */
    private double end;
    private String html;
    private final CharSequence text;
    private final Layout.Alignment textAlignment;
    private final Bitmap image;
    /**
     * Read according to lineType. Image cues always use LINE_TYPE_FRACTION, so for them this value
     * is a fraction.
     */
    private final float line;
    private final LineType lineType;
    private final AnchorType lineAnchor;
    private final float fractionalPosition;
    private final AnchorType positionAnchor;
    private final float size;
    /**
     * Always 0 for cues built through the text constructor.
     */
    private final float bitmapHeight;
    /**
     * Needed beside windowColor because an int cannot be null. 0 is both a possible colour and the
     * default, so this flag says whether windowColor was actually given.
     */
    private final boolean windowColorSet;
    private final int windowColor;

    public Cue(CharSequence text, Layout.Alignment textAlignment, float line, LineType lineType, AnchorType lineAnchor,
               float fractionalPosition, AnchorType positionAnchor, float size, boolean windowColorSet, int windowColor) {
        // Text cue: no image and a bitmapHeight of 0. The private constructor takes image third,
        // between alignment and line.
        this(text, textAlignment, null, line, lineType, lineAnchor, fractionalPosition, positionAnchor, size, 0,
                windowColorSet, windowColor);
    }

    public Cue(Bitmap image, float fractionalPosition, AnchorType positionAnchor, float line, AnchorType lineAnchor,
               float size, float bitmapHeight) {
        // Image cue: no text or alignment, a line type that is always fraction, and no window
        // colour. Its parameters put fractionalPosition before line, unlike the text constructor,
        // so these same-typed floats are easy to swap by mistake.
        this(null, null, image, line, LineType.LINE_TYPE_FRACTION, lineAnchor, fractionalPosition, positionAnchor, size,
                bitmapHeight, false, 0);
    }

    /**
     * A cue shown from start to end (seconds; 0 while it is not known), with its text as plain
     * text and as HTML.
     */
    public Cue(double start, double end, String text, String html, Bitmap image, Layout.Alignment textAlignment,
               float line, LineType lineType, AnchorType lineAnchor, float fractionalPosition, AnchorType positionAnchor,
               float size, float bitmapHeight, boolean windowColorSet, int windowColor) {
        // Chains first so the final fields are set, then fills the three mutable ones. A String
        // text is stored in the CharSequence field.
        this(text, textAlignment, image, line, lineType, lineAnchor, fractionalPosition, positionAnchor, size,
                bitmapHeight, windowColorSet, windowColor);
        this.start = start;
        this.end = end;
        this.html = html;
    }

    private Cue(CharSequence text, Layout.Alignment textAlignment, Bitmap image, float line, LineType lineType,
                AnchorType lineAnchor, float fractionalPosition, AnchorType positionAnchor, float size,
                float bitmapHeight, boolean windowColorSet, int windowColor) {
        this.text = text;
        this.textAlignment = textAlignment;
        this.image = image;
        this.line = line;
        this.lineType = lineType;
        this.lineAnchor = lineAnchor;
        this.fractionalPosition = fractionalPosition;
        this.positionAnchor = positionAnchor;
        this.size = size;
        this.bitmapHeight = bitmapHeight;
        this.windowColorSet = windowColorSet;
        this.windowColor = windowColor;
    }

    public CharSequence getText() {
        return text;
    }

    public Layout.Alignment getTextAlignment() {
        return textAlignment;
    }

    public Bitmap getImage() {
        return image;
    }

    public float getLine() {
        return line;
    }

    public LineType getLineType() {
        return lineType;
    }

    public AnchorType getLineAnchor() {
        return lineAnchor;
    }

    public float getFractionalPosition() {
        return fractionalPosition;
    }

    public AnchorType getPositionAnchor() {
        return positionAnchor;
    }

    public float getSize() {
        return size;
    }

    public float getBitmapHeight() {
        return bitmapHeight;
    }

    public boolean isWindowColorSet() {
        return windowColorSet;
    }

    public int getWindowColor() {
        return windowColor;
    }
}
