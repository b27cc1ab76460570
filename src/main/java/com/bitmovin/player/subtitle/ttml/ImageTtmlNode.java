/*
 * Extends the TTML tree node with an optional image reference and produces bitmap cues alongside
 * the base text cues. collectCues first walks this node and its active ImageTtmlNode descendants,
 * recording for each region the image its node references. It then takes the text cues from the
 * base class and appends one bitmap cue per recorded region, positioned by that region. Images
 * whose bitmap fails to decode add no cue.
 */
package com.bitmovin.player.subtitle.ttml;

import android.graphics.Bitmap;

import com.google.android.exoplayer2.text.Cue;
import com.google.android.exoplayer2.text.ttml.TtmlNode;
import com.google.android.exoplayer2.text.ttml.TtmlRegion;
import com.google.android.exoplayer2.text.ttml.TtmlStyle;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ImageTtmlNode extends TtmlNode {
    public final String imageRef;

    /**
     * Image nodes carry no text, so null is passed as the text argument.
     */
    public static ImageTtmlNode create(String tag, long startTimeUs, long endTimeUs, TtmlStyle style, String[] styleIds, String regionId, String imageId, String imageRef) {
        return new ImageTtmlNode(tag, null, startTimeUs, endTimeUs, style, styleIds, regionId, imageId, imageRef);
    }

    private ImageTtmlNode(String tag, String text, long startTimeUs, long endTimeUs, TtmlStyle style, String[] styleIds, String regionId, String imageId, String imageRef) {
        super(tag, text, startTimeUs, endTimeUs, style, styleIds, regionId, imageId);

        this.imageRef = imageRef;
    }

    public List<Cue> collectCues(long timeUs, Map<String, TtmlStyle> globalStyles, Map<String, TtmlRegion> regionMap, Map<String, String> imageMap, Map<String, TtmlImage> images) {
        Map<String, TtmlImage> regionImages = new HashMap<>();
        // This must run before cues are built, so that the region-to-image map is complete when
        // bitmap cues are added.
        collectImages(timeUs, regionImages, images);

        List<Cue> cues = super.getCues(timeUs, globalStyles, regionMap, imageMap);

        for (Map.Entry<String, TtmlImage> ttmlImageEntry : regionImages.entrySet()) {
            Bitmap bitmap = ttmlImageEntry.getValue().decodeBitmap();
            if (bitmap == null) {
                continue;
            }

            TtmlRegion region = regionMap.get(ttmlImageEntry.getKey());

            // Horizontal position, line, line anchor and width come from the region; the cue is
            // centred on the position and its height is left unset.
            Cue imageCue = new Cue(bitmap,
                    region.position,
                    Cue.ANCHOR_TYPE_MIDDLE,
                    region.line,
                    region.lineAnchor,
                    region.width,
                    Cue.DIMEN_UNSET);
            cues.add(imageCue);
        }

        return cues;
    }

    // Maps the region of each node that references a known image to that image.
    private void collectImages(long timeUs, Map<String, TtmlImage> regionImages, Map<String, TtmlImage> images) {
        // The node's own image is recorded only when the node is active at timeUs; the
        // descent into children checks activity as well.
        if (this.imageRef != null && isActive(timeUs)) {
            TtmlImage image = images.get(this.imageRef);

            if (image != null) {
                // The key is the node's region id; when several active nodes share a region, the
                // one visited last wins.
                regionImages.put(regionId, image);
            }
        }

        if (!isActive(timeUs)) {
            return;
        }

        for (int i=0; i < getChildCount(); i++) {
            TtmlNode node = getChild(i);
            // Plain nodes, such as text nodes, are not descended into, so images below them are
            // never found.
            if (!(node instanceof ImageTtmlNode)) {
                continue;
            }
            ImageTtmlNode imgNode = (ImageTtmlNode)node;
            imgNode.collectImages(timeUs, regionImages, images);
        }
    }
}
