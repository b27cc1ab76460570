/*
 * Parses DASH manifests with the library's parser while tracking availabilityTimeOffset values
 * through the element nesting, and attaches the resolved value to each segment base it builds and
 * to single- and multi-segment representations. Each Period, AdaptationSet, Representation and
 * segment element override pushes a level on offsetStack, lets the base parser run, then pops;
 * BaseURL and segment elements write their attribute into the current level, and inner levels
 * start from their parent's value. The build overrides capture the level's value when objects are
 * created, and buildRepresentation picks the most specific one. Content protection parsing also
 * turns a default_KID attribute into a common PSSH box, and role parsing adds forced-subtitle
 * values.
 */
package com.bitmovin.player.dash.segments.offset;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Pair;

import androidx.annotation.Nullable;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.drm.DrmInitData;
import com.google.android.exoplayer2.extractor.mp4.PsshAtomUtil;
import com.google.android.exoplayer2.source.dash.manifest.AdaptationSet;
import com.google.android.exoplayer2.source.dash.manifest.DashManifest;
import com.google.android.exoplayer2.source.dash.manifest.DashManifestParser;
import com.google.android.exoplayer2.source.dash.manifest.Descriptor;
import com.google.android.exoplayer2.source.dash.manifest.Period;
import com.google.android.exoplayer2.source.dash.manifest.RangedUri;
import com.google.android.exoplayer2.source.dash.manifest.Representation;
import com.google.android.exoplayer2.source.dash.manifest.SegmentBase;
import com.google.android.exoplayer2.source.dash.manifest.UrlTemplate;
import com.google.android.exoplayer2.util.Log;
import com.google.android.exoplayer2.util.Util;
import com.google.android.exoplayer2.util.XmlPullParserUtil;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class BitmovinDashManifestParser extends DashManifestParser {
    private static Logger log = LoggerFactory.getLogger(BitmovinDashManifestParser.class);
    /**
     * Character counts of the five hyphen-separated groups in the textual UUID form; formatUuid
     * inserts a hyphen after each group but the last.
     */
    private static int[] uuidGroupSizes = new int[]{8, 4, 4, 4, 12};
    /**
     * Nesting-aware record of the current availability offset in microseconds, shared by all parse
     * callbacks; parse() replaces it so no level survives from an earlier manifest.
     */
    private AvailabilityOffsetStack offsetStack = new AvailabilityOffsetStack();

    /**
     * Turns a 32-character undashed hex string into the 8-4-4-4-12 dashed form that
     * UUID.fromString accepts; null returns null, and any string already containing a hyphen is
     * returned as is.
     */
    private String formatUuid(String uuidString) {
        if (uuidString == null) {
            return null;
        }

        if (uuidString.contains("-")) {
            return uuidString;
        }

        StringBuilder builder = new StringBuilder(uuidString);

        int currentLength = uuidGroupSizes[0];
        // Each insertion lengthens the string by one, so the next position adds the group size
        // plus one: for "aaaaaaaabbbbccccddddeeeeeeeeeeee" hyphens go at 8, 13, 18 and 23, giving
        // "aaaaaaaa-bbbb-cccc-dddd-eeeeeeeeeeee".
        for (int i = 1; i < uuidGroupSizes.length; i++) {
            builder.insert(currentLength, '-');
            currentLength += uuidGroupSizes[i] + 1;
        }

        return builder.toString();
    }

    @Override
    protected Representation buildRepresentation(
            RepresentationInfo representationInfo,
            String contentId,
            String drmSchemeType,
            ArrayList<DrmInitData.SchemeData> drmSchemeDatas,
            ArrayList<Descriptor> inbandEventStreams) {
        Representation representation = super.buildRepresentation(representationInfo, contentId, drmSchemeType, drmSchemeDatas, inbandEventStreams);

        // An offset stored on the segment base wins; other segment bases fall back to the offset
        // recorded for the Representation, then to the offset at the current nesting level.
        long timeShiftUs = representationInfo.segmentBase instanceof AvailabilityOffsetProvider ?
            ((AvailabilityOffsetProvider) representationInfo.segmentBase).getAvailabilityOffsetUs() : C.TIME_UNSET;
        if (timeShiftUs == C.TIME_UNSET && representationInfo instanceof OffsetRepresentationInfo) {
            timeShiftUs = ((OffsetRepresentationInfo) representationInfo).availabilityOffsetUs;
        }
        if (timeShiftUs == C.TIME_UNSET) {
            timeShiftUs = offsetStack.getOffset();
        }

        // Rebuilds the representation from its own fields plus timeShiftUs so chunk sources can
        // read the offset through TimeShiftProvider; any other representation type is returned
        // unchanged and carries no offset.
        if (representation instanceof Representation.SingleSegmentRepresentation) {
            representation = new SingleSegmentRepresentationWithOffset(representation.revisionId, representation.format, representation.baseUrl,
                    (SegmentBase.SingleSegmentBase) representationInfo.segmentBase, representation.inbandEventStreams,
                    representation.getCacheKey(), ((Representation.SingleSegmentRepresentation) representation).contentLength,
                    timeShiftUs);
        } else if (representation instanceof Representation.MultiSegmentRepresentation) {
            representation = new MultiSegmentRepresentationWithOffset(representation.revisionId, representation.format,
                    representation.baseUrl, (SegmentBase.MultiSegmentBase) representationInfo.segmentBase, representation.inbandEventStreams,
                    timeShiftUs);
        } else {
            log.warn("Unknown Representation type. Some features may not work properly.");
        }

        return representation;
    }

    @Override
    protected SegmentBase.SegmentList buildSegmentList(RangedUri initialization, long timescale, long presentationTimeOffset, long startNumber, long duration, List<SegmentBase.SegmentTimelineElement> timeline, List<RangedUri> segments) {
        // Stores the offset of the current nesting level at construction time; when called during
        // parseSegmentList, that level already holds the SegmentList's own attribute or the
        // inherited value.
        return new SegmentListWithOffset(initialization, timescale, presentationTimeOffset, startNumber, duration, timeline, segments, offsetStack.getOffset());
    }

    @Override
    protected SegmentBase.SegmentTemplate buildSegmentTemplate(RangedUri initialization, long timescale, long presentationTimeOffset, long startNumber, long duration, long periodDurationUs, List<SegmentBase.SegmentTimelineElement> timeline, UrlTemplate mediaTemplate, UrlTemplate initializationTemplate) {
        // As with buildSegmentList, the template keeps the current level's offset for
        // buildRepresentation to read back through AvailabilityOffsetProvider.
        return new SegmentTemplateWithOffset(initialization, timescale, presentationTimeOffset, startNumber, duration, periodDurationUs, timeline, mediaTemplate, initializationTemplate, offsetStack.getOffset());
    }

    @Override
    protected SegmentBase.SingleSegmentBase buildSingleSegmentBase(RangedUri initialization, long timescale, long presentationTimeOffset, long indexStart, long indexLength) {
        // Same capture of the current level's offset as the other build methods.
        return new SingleSegmentBaseWithOffset(initialization, timescale, presentationTimeOffset, indexStart, indexLength, offsetStack.getOffset());
    }

    @Override
    protected AdaptationSet parseAdaptationSet(XmlPullParser xpp, String baseUrl, @Nullable SegmentBase segmentBase, long periodDurationMs) throws XmlPullParserException, IOException {
        // AdaptationSet gets its own level so a BaseURL inside it changes the offset only for its
        // children; the pop restores the Period's value. If parsing throws, the level stays
        // pushed, but the next parse() starts from a fresh stack.
        offsetStack.push();

        AdaptationSet set = super.parseAdaptationSet(xpp, baseUrl, segmentBase, periodDurationMs);

        offsetStack.pop();

        return set;
    }

    @Override
    protected String parseBaseUrl(XmlPullParser xpp, String parentBaseUrl) throws XmlPullParserException, IOException {
        // No push here: the BaseURL's availabilityTimeOffset, or the inherited value when absent,
        // is written into the enclosing element's level and stays in effect for that element's
        // remaining children and for objects built before its pop.
        offsetStack.setOffset(getAvailabilityTimeOffset(xpp, offsetStack.getOffset()));

        return super.parseBaseUrl(xpp, parentBaseUrl);
    }

    @Override
    protected Pair<String, DrmInitData.SchemeData> parseContentProtection(XmlPullParser xpp) throws XmlPullParserException, IOException {
        // The result pairs the scheme type, set only for the mp4protection scheme, with
        // SchemeData, which is null when no system UUID was identified.
        String schemeType = null;
        UUID uuid = null;
        String licenseServerUrl = null;
        byte[] data = null;

        String schemeIdUri = xpp.getAttributeValue(null, "schemeIdUri");
        if (schemeIdUri != null) {
            switch (Util.toLowerInvariant(schemeIdUri)) {
                // For the generic scheme, the default_KID list builds a common-system PSSH box up
                // front, so a later cenc:pssh or mspr:pro child is ignored because data is already
                // set.
                case "urn:mpeg:dash:mp4protection:2011":
                    schemeType = xpp.getAttributeValue(null, "value");
                    String defaultKid = XmlPullParserUtil.getAttributeValueIgnorePrefix(xpp, "default_KID");
                    if (!TextUtils.isEmpty(defaultKid)) {
                        // Key IDs are whitespace-separated; each one is normalized with formatUuid
                        // before UUID.fromString, which throws IllegalArgumentException on
                        // malformed text.
                        String[] kids = defaultKid.split("\\s+");
                        //Kids were received without dashes so they have to be formatted before parsing
                        if (kids.length == 1) {
                            defaultKid = formatUuid(defaultKid);
                        }
                        if (defaultKid != null && !"00000000-0000-0000-0000-000000000000".equals(defaultKid)) {
                            UUID[] uuidKids = new UUID[kids.length];
                            for (int i = 0; i < kids.length; i++) {
                                uuidKids[i] = UUID.fromString(formatUuid(kids[i]));
                            }
                            data = PsshAtomUtil.buildPsshAtom(C.COMMON_PSSH_UUID, uuidKids, null);
                            uuid = C.COMMON_PSSH_UUID;
                        }
                    }
                    break;
                // Known system IDs only set the UUID; their data comes from child elements in the
                // loop below, or stays null.
                case "urn:uuid:9a04f079-9840-4286-ab92-e65be0885f95":
                    uuid = C.PLAYREADY_UUID;
                    break;
                case "urn:uuid:edef8ba9-79d6-4ace-a3c8-27dcd51d21ed":
                    uuid = C.WIDEVINE_UUID;
                    break;
            }
        }

        // The do-while advances before its first test, so it starts at the first event after the
        // ContentProtection start tag and stops at the matching end tag; unrecognized children are
        // passed to maybeSkipTag.
        do {
            xpp.next();
            if (XmlPullParserUtil.isStartTag(xpp, "ms:laurl")) {
                licenseServerUrl = xpp.getAttributeValue(null, "licenseUrl");
            } else if (data == null
                    && XmlPullParserUtil.isStartTagIgnorePrefix(xpp, "pssh")
                    && xpp.next() == XmlPullParser.TEXT) {
                // A pssh child replaces the UUID with the one parsed from the box itself; if none
                // can be read the box is dropped and data returns to null, so a later child can
                // still supply one.
                data = Base64.decode(xpp.getText(), Base64.DEFAULT);
                uuid = PsshAtomUtil.parseUuid(data);
                if (uuid == null) {
                    Log.w("BitmovinDashManifestParser", "Skipping malformed cenc:pssh data");
                    data = null;
                }
            } else if (data == null
                    && C.PLAYREADY_UUID.equals(uuid)
                    && XmlPullParserUtil.isStartTag(xpp, "mspr:pro")
                    && xpp.next() == XmlPullParser.TEXT) {
                // PlayReady object data is wrapped into a PSSH box only when the scheme URI
                // already identified PlayReady.
                data = PsshAtomUtil.buildPsshAtom(C.PLAYREADY_UUID, Base64.decode(xpp.getText(),
                        Base64.DEFAULT));
            } else {
                maybeSkipTag(xpp);
            }
        } while (!XmlPullParserUtil.isEndTag(xpp, "ContentProtection"));

        // The mime type is fixed to video/mp4 whatever the representation's format.
        DrmInitData.SchemeData schemeData = uuid != null ? new DrmInitData.SchemeData(uuid, licenseServerUrl,
                "video/mp4", data) : null;
        return Pair.create(schemeType, schemeData);
    }

    @Override
    protected int parseDashRoleSchemeValue(@Nullable String value) {
        if (value == null) {
            return super.parseDashRoleSchemeValue(value);
        }

        // Both spellings map to the fixed role value 1048576; any other value, and null, use the
        // base class mapping.
        switch (value) {
            case "forced_subtitle":
            case "forced-subtitle":
                return 1048576;

            default:
                return super.parseDashRoleSchemeValue(value);
        }
    }

    @Override
    protected Pair<Period, Long> parsePeriod(XmlPullParser xpp, String baseUrl, long defaultStartMs) throws XmlPullParserException, IOException {
        // Each Period gets a level so offsets set by its BaseURL or segment elements do not leak
        // into the next Period.
        offsetStack.push();

        Pair<Period, Long> periodLongPair = super.parsePeriod(xpp, baseUrl, defaultStartMs);

        offsetStack.pop();

        return periodLongPair;
    }

    @Override
    protected RepresentationInfo parseRepresentation(XmlPullParser xpp, String baseUrl, String adaptationSetMimeType, String adaptationSetCodecs, int adaptationSetWidth, int adaptationSetHeight, float adaptationSetFrameRate, int adaptationSetAudioChannels, int adaptationSetAudioSamplingRate, String adaptationSetLanguage, List<Descriptor> adaptationSetRoleDescriptors, List<Descriptor> adaptationSetAccessibilityDescriptors, List<Descriptor> adaptationSetSupplementalProperties, SegmentBase segmentBase, long periodDurationMs) throws XmlPullParserException, IOException {
        // The Representation level starts from the AdaptationSet's offset and may be changed by a
        // BaseURL inside the Representation.
        offsetStack.push();

        RepresentationInfo representationInfo = super.parseRepresentation(xpp, baseUrl, adaptationSetMimeType, adaptationSetCodecs, adaptationSetWidth, adaptationSetHeight, adaptationSetFrameRate, adaptationSetAudioChannels, adaptationSetAudioSamplingRate, adaptationSetLanguage, adaptationSetRoleDescriptors, adaptationSetAccessibilityDescriptors, adaptationSetSupplementalProperties, segmentBase, periodDurationMs);

        // Captured before the pop, so the value set inside this Representation survives for
        // buildRepresentation even when the outer level holds a different offset.
        OffsetRepresentationInfo offsetRepresentationInfo = new OffsetRepresentationInfo(representationInfo, offsetStack.getOffset());

        offsetStack.pop();

        return offsetRepresentationInfo;
    }

    @Override
    protected SegmentBase.SingleSegmentBase parseSegmentBase(XmlPullParser xpp, @Nullable SegmentBase.SingleSegmentBase parent) throws XmlPullParserException, IOException {
        // A segment element pushes its own level and applies its availabilityTimeOffset there, so
        // the value reaches objects built inside super but not sibling elements; an absent
        // attribute keeps the inherited value.
        offsetStack.push();
        offsetStack.setOffset(getAvailabilityTimeOffset(xpp, offsetStack.getOffset()));

        SegmentBase.SingleSegmentBase singleSegmentBase = super.parseSegmentBase(xpp, parent);

        offsetStack.pop();

        return singleSegmentBase;
    }

    @Override
    protected SegmentBase.SegmentList parseSegmentList(XmlPullParser xpp, @Nullable SegmentBase.SegmentList parent, long periodDurationMs) throws XmlPullParserException, IOException {
        // Same push, apply, parse, pop sequence as parseSegmentBase.
        offsetStack.push();
        offsetStack.setOffset(getAvailabilityTimeOffset(xpp, offsetStack.getOffset()));

        SegmentBase.SegmentList segmentList = super.parseSegmentList(xpp, parent, periodDurationMs);

        offsetStack.pop();

        return segmentList;
    }

    @Override
    protected SegmentBase.SegmentTemplate parseSegmentTemplate(XmlPullParser xpp, @Nullable SegmentBase.SegmentTemplate parent, List<Descriptor> adaptationSetSupplementalProperties, long periodDurationMs) throws XmlPullParserException, IOException {
        // Same push, apply, parse, pop sequence as parseSegmentBase.
        offsetStack.push();
        offsetStack.setOffset(getAvailabilityTimeOffset(xpp, offsetStack.getOffset()));

        SegmentBase.SegmentTemplate segmentTemplate = super.parseSegmentTemplate(xpp, parent, adaptationSetSupplementalProperties, periodDurationMs);

        offsetStack.pop();

        return segmentTemplate;
    }

    @Override
    public DashManifest parse(Uri uri, InputStream inputStream) throws IOException {
        // A fresh stack per call discards levels left by an earlier parse, including ones not
        // popped after an exception; the root level starts unset.
        offsetStack = new AvailabilityOffsetStack();
        offsetStack.setOffset(C.TIME_UNSET);

        return super.parse(uri, inputStream);
    }

    private static long getAvailabilityTimeOffset(XmlPullParser xpp, long oldValue) {
        // An explicit attribute replaces the inherited value rather than adding to it: a parent at
        // 2000000 us and a child attribute "0.5" yield 500000 us.
        long availabilityOffsetUs = parseTimeOffsetAttribute(xpp, "availabilityTimeOffset", C.TIME_UNSET);

        if (availabilityOffsetUs == C.TIME_UNSET) {
            availabilityOffsetUs = oldValue;
        }

        return availabilityOffsetUs;
    }

    /**
     * Reads an attribute given in decimal seconds and returns microseconds, truncated toward zero:
     * "1.5" gives 1500000. A non-numeric value throws NumberFormatException, and "Infinity" and
     * "INF" saturate to Long.MAX_VALUE.
     */
    protected static long parseTimeOffsetAttribute(XmlPullParser xpp, String name, long defaultValue) {
        String value = xpp.getAttributeValue(null, name);
        if (value != null) {
            if ("INF".equals(value)) {
                return Long.MAX_VALUE;
            }
            double durationSeconds = Double.parseDouble(value);
            return (long) (durationSeconds * 1000000.0);
        } else {
            return defaultValue;
        }
    }

    /**
     * Linked chain of levels in which only the deepest node is active: reads and writes walk down
     * next to the last node, push appends a node copying that node's offset, and pop removes the
     * last node. Example: root unset, push, set 2 s, push gives an inherited 2 s, pop returns to
     * the 2 s level, and a second pop returns to unset.
     */
    private static class AvailabilityOffsetStack extends AvailabilityOffset {
        private AvailabilityOffset next = null;

        private AvailabilityOffsetStack() {
            super();
        }

        @Override
        public long getOffset() {
            return next != null ? next.getOffset() : offsetUs;
        }

        @Override
        public void push() {
            if (next != null) {
                next.push();
            } else {
                next = new BitmovinDashManifestParser.AvailabilityOffsetStack();
                next.offsetUs = this.offsetUs;
            }
        }

        @Override
        public boolean pop() {
            // Returns false when this node has no child, which tells the parent to drop its
            // reference; on the root with no levels pushed, pop changes nothing and returns false.
            if (next == null) {
                return false;
            }

            if (!next.pop()) {
                this.next = null;
            }

            return true;
        }

        @Override
        public void setOffset(long newOffsetUs) {
            if (next != null) {
                next.setOffset(newOffsetUs);
            } else {
                offsetUs = newOffsetUs;
            }
        }
    }

    /**
     * offsetUs starts as C.TIME_UNSET, meaning no availabilityTimeOffset has been seen at that
     * level.
     */
    private abstract static class AvailabilityOffset {
        protected long offsetUs = C.TIME_UNSET;

        public abstract long getOffset();
        public abstract void setOffset(long newOffsetUs);
        public abstract void push();
        public abstract boolean pop();
    }

    /**
     * Copies the base RepresentationInfo fields and adds the offset that was active in the
     * Representation's own level.
     */
    private static class OffsetRepresentationInfo extends RepresentationInfo {
        private final long availabilityOffsetUs;

        public OffsetRepresentationInfo(RepresentationInfo representationInfo, long availabilityOffsetUs) {
            this(representationInfo.format, representationInfo.baseUrl, representationInfo.segmentBase, representationInfo.drmSchemeType, representationInfo.drmSchemeDatas,
                    representationInfo.inbandEventStreams, representationInfo.revisionId, availabilityOffsetUs);
        }

        public OffsetRepresentationInfo(Format format, String baseUrl, SegmentBase segmentBase, String drmSchemeType, ArrayList<DrmInitData.SchemeData> drmSchemeDatas, ArrayList<Descriptor> inbandEventStreams, long revisionId, long availabilityOffsetUs) {
            super(format, baseUrl, segmentBase, drmSchemeType, drmSchemeDatas, inbandEventStreams, revisionId);
            this.availabilityOffsetUs = availabilityOffsetUs;
        }
    }
}
