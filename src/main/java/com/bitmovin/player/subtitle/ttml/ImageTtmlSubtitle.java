/*
 * Extends ExoPlayer's TTML subtitle with a map of images by id. Cue lookup goes through
 * ImageTtmlNode.collectCues when the root is an image node, adding bitmap cues, and falls back to
 * the base text cues otherwise.
 */
package com.bitmovin.player.subtitle.ttml;

import com.google.android.exoplayer2.text.Cue;
import com.google.android.exoplayer2.text.ttml.TtmlNode;
import com.google.android.exoplayer2.text.ttml.TtmlRegion;
import com.google.android.exoplayer2.text.ttml.TtmlStyle;
import com.google.android.exoplayer2.text.ttml.TtmlSubtitle;

import java.util.Collections;
import java.util.List;
import java.util.Map;

public class ImageTtmlSubtitle extends TtmlSubtitle {

    private final Map<String, TtmlImage> images;

    public ImageTtmlSubtitle(TtmlNode root, Map<String, TtmlStyle> globalStyles, Map<String, TtmlRegion> regionMap, Map<String, String> imageMap, Map<String, TtmlImage> images) {
        super(root, globalStyles, regionMap, imageMap);
        // A null map becomes an empty map, so image lookups during cue collection need no null
        // check; the read-only wrapper blocks changes through this field.
        if (images != null) {
            this.images = Collections.unmodifiableMap(images);
        } else {
            this.images = Collections.emptyMap();
        }
    }

    @Override
    public List<Cue> getCues(long timeUs) {
        // Roots built by this package's TtmlDecoder are always ImageTtmlNodes, because its
        // parseNode creates only that type.
        if (root instanceof ImageTtmlNode) {
            ImageTtmlNode imageRoot = (ImageTtmlNode)root;
            return imageRoot.collectCues(timeUs, globalStyles, regionMap, imageMap, images);
        } else {
            return root.getCues(timeUs, globalStyles, regionMap, imageMap);
        }
    }
}
