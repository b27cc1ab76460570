/*
 * Reimplements ExoPlayer's TTML decode loop to add embedded images. The tt element supplies frame,
 * tick and cell settings. parseHead reads styles, regions and metadata, and parseMetadata and
 * parseImage gather smpte:image elements as TtmlImage objects by id. Body elements become
 * ImageTtmlNodes through parseNode, which records a backgroundImage reference, and are linked into
 * a tree through a stack. The closing tt wraps the tree in an ImageTtmlSubtitle. A node that fails
 * to parse is logged and skipped with its whole subtree, rather than failing the document.
 */
package com.bitmovin.player.subtitle.ttml;

import android.util.Log;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.text.SubtitleDecoderException;
import com.google.android.exoplayer2.text.ttml.TtmlNode;
import com.google.android.exoplayer2.text.ttml.TtmlRegion;
import com.google.android.exoplayer2.text.ttml.TtmlStyle;
import com.google.android.exoplayer2.text.ttml.TtmlSubtitle;
import com.google.android.exoplayer2.util.XmlPullParserUtil;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.Deque;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class TtmlDecoder extends com.google.android.exoplayer2.text.ttml.TtmlDecoder {

    public TtmlDecoder() {
        super();
    }

    /**
     * In "prefix:local" form, the parser's prefix must equal the given prefix, so "smpte:image"
     * matches <smpte:image> but not <foo:image>; a name without a colon matches any prefix.
     */
    private boolean isStartTagNamed(XmlPullParser xmlPullParser, String tagName) throws XmlPullParserException {
        if (!XmlPullParserUtil.isStartTag(xmlPullParser)) {
            return false;
        }
        String[] tagParts = tagName.split(":");
        if (tagParts.length > 1 && !tagParts[0].equals(xmlPullParser.getPrefix())) {
            return false;
        }
        return xmlPullParser.getName().equals(tagParts[tagParts.length - 1]);
    }

    /**
     * Entered on the metadata start tag and advanced first, this runs until an end tag named
     * metadata. Images that parseImage rejects are dropped, and a repeated id replaces the earlier
     * image.
     */
    private void parseMetadata(XmlPullParser xmlPullParser, Map<String, TtmlImage> images) throws IOException, XmlPullParserException {
        do {
            xmlPullParser.next();

            if (isStartTagNamed(xmlPullParser, "smpte:image")) {
                TtmlImage ttmlImage = parseImage(xmlPullParser);
                if (ttmlImage != null) {
                    images.put(ttmlImage.id, ttmlImage);
                }
            }
        } while (!XmlPullParserUtil.isEndTag(xmlPullParser, "metadata"));
    }

    @Override
    public TtmlSubtitle decode(byte[] data, int size, boolean reset) throws SubtitleDecoderException {
        try {
            XmlPullParser xmlParser = xmlParserFactory.newPullParser();
            Map<String, TtmlStyle> globalStyles = new HashMap<>();
            Map<String, TtmlRegion> regionMap = new HashMap<>();
            Map<String, TtmlImage> images = new HashMap<>();
            Map<String, String> imageMap = new HashMap<>();

            // Registered up front so that nodes without a usable region attribute, which parseNode
            // assigns to the anonymous id, still resolve to a region.
            regionMap.put(TtmlNode.ANONYMOUS_REGION_ID, new TtmlRegion(null));
            xmlParser.setInput(new ByteArrayInputStream(data, 0, size), null);
            TtmlSubtitle ttmlSubtitle = null;
            Deque<TtmlNode> nodeStack = new LinkedList<>();
            int unsupportedNodeDepth = 0; // Indicates if we're currently skipping nodes with unsupported tags.
            int eventType = xmlParser.getEventType();
            TtmlDecoder.FrameAndTickRate frameAndTickRate = TtmlDecoder.DEFAULT_FRAME_AND_TICK_RATE;
            TtmlDecoder.CellResolution cellResolution = TtmlDecoder.DEFAULT_CELL_RESOLUTION;
            TtmlDecoder.TtsExtent ttsExtent = null;

            while (eventType != XmlPullParser.END_DOCUMENT) {
                // Top of the stack is the innermost open node, or null before the root is pushed.
                TtmlNode parent = nodeStack.peekLast();

                if (unsupportedNodeDepth == 0) {
                    String name = xmlParser.getName();
                    if (eventType == XmlPullParser.START_TAG) {
                        // The tt attributes are read before head is reached, because region
                        // parsing in parseHead depends on cell resolution and extent, and node
                        // timing depends on the frame and tick rate.
                        if ("tt".equals(name)) {
                            frameAndTickRate = parseFrameAndTickRates(xmlParser);
                            cellResolution = parseCellResolution(xmlParser, TtmlDecoder.DEFAULT_CELL_RESOLUTION);
                            ttsExtent = parseTtsExtent(xmlParser);
                        }

                        if (isSupportedTag(name)) {
                            if ("head".equals(name)) {
                                // parseHead consumes head through its end tag, so head is never
                                // pushed, and the main loop's next() moves past that end tag
                                // without popping.
                                parseHead(xmlParser, globalStyles, regionMap, cellResolution, ttsExtent, imageMap, images);
                            } else {
                                try {
                                    TtmlNode node = parseNode(xmlParser, parent, regionMap, frameAndTickRate);
                                    nodeStack.addLast(node);
                                    if (parent != null) {
                                        parent.addChild(node);
                                    }
                                } catch (SubtitleDecoderException exc) {
                                    // The failed node was never pushed; counting its end tag as
                                    // unsupported keeps the stack balanced.
                                    Log.w("BitmovinTtmlDecoder", "Suppressing parser error", exc);
                                    // Treat the node (and by extension, all of its children) as unsupported.
                                    unsupportedNodeDepth++;
                                }
                            }
                        } else {
                            Log.i("BitmovinTtmlDecoder", "Ignoring unsupported tag: " + xmlParser.getName());
                            unsupportedNodeDepth++;
                        }
                    } else if (eventType == XmlPullParser.TEXT) {
                        parent.addChild(TtmlNode.buildTextNode(xmlParser.getText()));
                    } else if (eventType == XmlPullParser.END_TAG) {
                        // Only the root is left when tt closes, so the last stack entry is the
                        // tree root. Every other end tag just pops the node its start tag pushed.
                        if (xmlParser.getName().equals("tt")) {
                            ttmlSubtitle = new ImageTtmlSubtitle(nodeStack.getLast(), globalStyles, regionMap, imageMap, images);
                        }
                        nodeStack.removeLast();
                    }
                } else {
                    // Inside a skipped element, start tags deepen and end tags shallow the count.
                    // For <x><y/></x>, the depth goes 1, 2, 1, 0, and the skipped element's own
                    // end tag is consumed without a pop.
                    if (eventType == XmlPullParser.START_TAG) {
                        unsupportedNodeDepth++;
                    } else if (eventType == XmlPullParser.END_TAG) {
                        unsupportedNodeDepth--;
                    }
                }

                xmlParser.next();
                eventType = xmlParser.getEventType();
            }

            // Null when the input never reaches a closing tt.
            return ttmlSubtitle;
        } catch (XmlPullParserException xppe) {
            throw new SubtitleDecoderException("Unable to decode source", xppe);
        } catch (IOException e) {
            // Reading from an in-memory byte stream is not expected to fail, so an I/O error is
            // reported as a state error rather than a decode error.
            throw new IllegalStateException("Unexpected error when reading input.", e);
        }
    }

    @Override
    protected TtmlNode parseNode(XmlPullParser parser, TtmlNode parent, Map<String, TtmlRegion> regionMap, TtmlDecoder.FrameAndTickRate frameAndTickRate) throws SubtitleDecoderException {
        long duration = C.TIME_UNSET;
        long startTime = C.TIME_UNSET;
        long endTime = C.TIME_UNSET;
        String regionId = TtmlNode.ANONYMOUS_REGION_ID;
        String[] styleIds = null;
        TtmlStyle style = null;
        String imageId = null;

        int attributeCount = parser.getAttributeCount();
        style = parseStyleAttributes(parser, style);
        for (int i = 0; i < attributeCount; i++) {
            String attr = parser.getAttributeName(i);
            String value = parser.getAttributeValue(i);

            switch (attr) {
                case "begin":
                    startTime = parseTimeExpression(value, frameAndTickRate);
                    break;
                case "end":
                    endTime = parseTimeExpression(value, frameAndTickRate);
                    break;
                case "dur":
                    duration = parseTimeExpression(value, frameAndTickRate);
                    break;
                case "style":
                    // IDREF: This attribute can reference multiple style ids.
                    String[] ids = parseStyleIds(value);
                    if (ids.length > 0) {
                        styleIds = ids;
                    }
                    break;
                case "region":
                    if (regionMap.containsKey(value)) {
                        regionId = value;
                    }
                    break;
                case "backgroundImage":
                    // "#img1" yields image id "img1"; a value without a leading '#' leaves the
                    // node without an image.
                    if (value.charAt(0) == '#') {
                        String imageRef = value.substring(1); // '#' is start of reference
                        imageId = imageRef;
                    }
                default:
                    // ignore
                    break;
            }
        }

        // Begin and end are relative to the parent's start: a parent beginning at 2s with a child
        // at begin 1s and end 3s gives 3s and 5s. Dur is not offset.
        if (parent != null) {
            long parentStartTime = parent.startTimeUs;
            if (parentStartTime != C.TIME_UNSET) {
                if (startTime != C.TIME_UNSET) {
                    startTime += parentStartTime;
                }
                if (endTime != C.TIME_UNSET) {
                    endTime += parent.startTimeUs;
                }
            }
        }

        // Without an end, start plus dur is used (3s + 2s → 5s); otherwise the parent's end is
        // inherited when it is known.
        if (endTime == C.TIME_UNSET) {
            if (duration != C.TIME_UNSET) {
                endTime = startTime + duration;
            } else if (parent != null && parent.endTimeUs != C.TIME_UNSET) {
                endTime = parent.endTimeUs;
            }
        }
        // The image id is passed both as the node's image id and as imageRef, and imageRef is the
        // field collectImages uses for lookup.
        return ImageTtmlNode.create(parser.getName(), startTime, endTime, style, styleIds, regionId, imageId, imageId);
    }

    /**
     * Walks the head until its end tag. Styles are stored only when they have an id, and regions
     * only when parsing yields one. A style's parent ids are looked up in globalStyles as filled
     * so far, so only styles defined earlier in the head can be chained.
     */
    private Map<String, TtmlStyle> parseHead(XmlPullParser xmlParser, Map<String, TtmlStyle> globalStyles, Map<String, TtmlRegion> regionMap, TtmlDecoder.CellResolution cellResolution, TtmlDecoder.TtsExtent ttsExtent, Map<String, String> imageMap, Map<String, TtmlImage> images)
            throws IOException, XmlPullParserException {
        do {
            xmlParser.next();
            if (XmlPullParserUtil.isStartTag(xmlParser, "style")) {
                String parentStyleId = XmlPullParserUtil.getAttributeValue(xmlParser, "style");
                TtmlStyle style = parseStyleAttributes(xmlParser, new TtmlStyle());
                if (parentStyleId != null) {
                    // Chain the parent style (if any) onto the current style.
                    for (String id : parseStyleIds(parentStyleId)) {
                        style.chain(globalStyles.get(id));
                    }
                }
                if (style.getId() != null) {
                    globalStyles.put(style.getId(), style);
                }
            } else if (XmlPullParserUtil.isStartTag(xmlParser, "region")) {
                TtmlRegion ttmlRegion = parseRegionAttributes(xmlParser, cellResolution, ttsExtent);
                if (ttmlRegion != null) {
                    regionMap.put(ttmlRegion.id, ttmlRegion);
                }
            } else if (XmlPullParserUtil.isStartTag(xmlParser, "metadata")) {
                parseMetadata(xmlParser, images);
            }
        } while (!XmlPullParserUtil.isEndTag(xmlParser, "head"));

        return globalStyles;
    }

    /**
     * Same prefix rule as isStartTagNamed, for end tags; parseImage uses it to stop at the image's
     * closing tag.
     */
    private boolean isEndTagNamed(XmlPullParser xmlPullParser, String tagName) throws XmlPullParserException {
        if (!XmlPullParserUtil.isEndTag(xmlPullParser)) {
            return false;
        }
        String[] tagParts = tagName.split(":");
        if (tagParts.length > 1 && !tagParts[0].equals(xmlPullParser.getPrefix())) {
            return false;
        }
        return xmlPullParser.getName().equals(tagParts[tagParts.length - 1]);
    }

    /**
     * Attributes are read while still on the start tag, before the parser advances. If the element
     * has several text events, the last one wins. A missing id, data or encoding yields null.
     */
    private TtmlImage parseImage(XmlPullParser xmlPullParser) throws XmlPullParserException, IOException {
        String id = XmlPullParserUtil.getAttributeValue(xmlPullParser, "id");
        String type = XmlPullParserUtil.getAttributeValue(xmlPullParser, "imagetype");
        String encoding = XmlPullParserUtil.getAttributeValue(xmlPullParser, "encoding");

        String imageData = null;
        do {
            xmlPullParser.next();
            if (xmlPullParser.getEventType() == XmlPullParser.TEXT) {
                imageData = xmlPullParser.getText();
            }
        } while (!isEndTagNamed(xmlPullParser, "smpte:image"));

        if (id == null || imageData == null || encoding == null) {
            return null;
        }

        return new TtmlImage(id, type, encoding, imageData);
    }
}
