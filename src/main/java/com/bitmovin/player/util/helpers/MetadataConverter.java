/*
 * Turns ExoPlayer metadata into the player's own Metadata model, with one public entry point each
 * for HLS SCTE tags, ID3 frames and emsg event messages; each fills a list and wraps it in a
 * Metadata. SCTE tags arrive as text, which splitScteAttributes cuts on commas outside quoted
 * values and parseScteMessage turns into key/value messages. ID3 frames are mapped class by class
 * in convertId3Frame, which recurses into chapter and table-of-contents sub-frames. All methods
 * are static and share only the compiled pattern and the logger.
 */
package com.bitmovin.player.util.helpers;

import com.bitmovin.player.model.Metadata;
import com.bitmovin.player.model.id3.Id3Frame;
import com.bitmovin.player.model.scte.ScteMessage;
import com.google.android.exoplayer2.metadata.emsg.EventMessage;
import com.google.android.exoplayer2.metadata.id3.ApicFrame;
import com.google.android.exoplayer2.metadata.id3.BinaryFrame;
import com.google.android.exoplayer2.metadata.id3.ChapterFrame;
import com.google.android.exoplayer2.metadata.id3.ChapterTocFrame;
import com.google.android.exoplayer2.metadata.id3.CommentFrame;
import com.google.android.exoplayer2.metadata.id3.GeobFrame;
import com.google.android.exoplayer2.metadata.id3.PrivFrame;
import com.google.android.exoplayer2.metadata.id3.TextInformationFrame;
import com.google.android.exoplayer2.metadata.id3.UrlLinkFrame;
import com.google.android.exoplayer2.source.hls.playlist.ScteTag;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MetadataConverter {
    /**
     * At each position the quoted branch, key="value" followed by a comma, is tried first so
     * commas inside quotes don't split an attribute; only then does any run of non-comma text up
     * to a comma match. Text after the final comma is never matched here and is added separately.
     */
    private static final Pattern scteAttributePattern = Pattern.compile("([^,]*=\"[^\"]*\"),|([^,]*),");
    private static final Logger logger = LoggerFactory.getLogger(MetadataConverter.class);

    public static Metadata convertScteTag(ScteTag scteTag) {
        List messages = new ArrayList<>();
        // Messages keep the order in which the attributes appear in scteTag.message; an empty
        // message yields a Metadata with no entries.
        for (String messageString : splitScteAttributes(scteTag.message)) {
            ScteMessage scteMessage = parseScteMessage(messageString);
            if (scteMessage == null) {
                continue;
            }
            messages.add(scteMessage);
        }

        return new Metadata(messages);
    }

    public static Metadata convertId3Metadata(com.google.android.exoplayer2.metadata.Metadata exoPlayerMetadata) {
        List frameList = new ArrayList<>();

        // Every entry must be an ExoPlayer ID3 frame, or the cast throws ClassCastException;
        // frames that convertId3Frame cannot map are still added as null, so the list length
        // always equals exoPlayerMetadata.length().
        for (int i = 0; i < exoPlayerMetadata.length(); i++) {
            Id3Frame frame = convertId3Frame((com.google.android.exoplayer2.metadata.id3.Id3Frame) exoPlayerMetadata.get(i));
            frameList.add(frame);
        }

        return new Metadata(frameList);
    }

    public static Metadata convertEmsgMetadata(com.google.android.exoplayer2.metadata.Metadata exoPlayerMetadata) {
        List eventMessageList = new ArrayList<>();

        // Every entry is assumed to be an EventMessage; its fields are passed one to one to the
        // player's EventMessage, with the duration kept in milliseconds.
        for (int i = 0; i < exoPlayerMetadata.length(); i++) {
            EventMessage exoPlayerEventMessage = (EventMessage) exoPlayerMetadata.get(i);
            com.bitmovin.player.model.emsg.EventMessage eventMessage = new com.bitmovin.player.model.emsg.EventMessage(
                    exoPlayerEventMessage.schemeIdUri,
                    exoPlayerEventMessage.value,
                    exoPlayerEventMessage.durationMs,
                    exoPlayerEventMessage.id,
                    exoPlayerEventMessage.messageData);
            eventMessageList.add(eventMessage);
        }

        return new Metadata(eventMessageList);
    }

    /**
     * Worked example: for A=1,B="x,y",C the first find takes A=1 through the plain branch, the
     * second takes B="x,y" through the quoted branch, and lastMatchEnd becomes 12; the tail C is
     * then added, giving [A=1, B="x,y", C]. Input ending in a comma yields an empty final item,
     * and two adjacent commas yield an empty item between them.
     */
    private static List<String> splitScteAttributes(String input) {
        Matcher matcher = scteAttributePattern.matcher(input);
        List<String> attributes = new ArrayList<>();
        int lastMatchEnd = -1;
        while (matcher.find()) {
            lastMatchEnd = matcher.end();
            String value = matcher.group(1);
            // group(1) is set only when the quoted branch matched; otherwise group(2) holds the
            // plain text.
            if (value == null) {
                value = matcher.group(2);
            }
            attributes.add(value);
        }
        // With no comma at all nothing matched, so the whole input, if any, is taken as the only
        // item.
        if (lastMatchEnd < 0) {
            if (input.isEmpty()) {
                return attributes;
            }
            lastMatchEnd = 0;
        }
        String lastItem = input.substring(lastMatchEnd);
        attributes.add(lastItem);
        return attributes;
    }

    /**
     * A frame type not handled by any branch is logged at debug level and returned as null.
     */
    private static Id3Frame convertId3Frame(com.google.android.exoplayer2.metadata.id3.Id3Frame exoPlayerFrame) {
        Id3Frame frame = null;

        // Each branch passes the ExoPlayer frame's public fields to the player model class with
        // the same simple name.
        if (exoPlayerFrame instanceof ApicFrame) {
            ApicFrame apicFrame = (ApicFrame) exoPlayerFrame;
            frame = new com.bitmovin.player.model.id3.ApicFrame(apicFrame.mimeType, apicFrame.description, apicFrame.pictureType, apicFrame.pictureData);
        }
        else if (exoPlayerFrame instanceof BinaryFrame) {
            BinaryFrame binaryFrame = (BinaryFrame) exoPlayerFrame;
            frame = new com.bitmovin.player.model.id3.BinaryFrame(binaryFrame.id, binaryFrame.data);
        }
        else if (exoPlayerFrame instanceof ChapterFrame) {
            ChapterFrame chapterFrame = (ChapterFrame) exoPlayerFrame;
            // Sub-frames are converted through this same method, so nested chapters map
            // recursively and an unsupported sub-frame leaves a null slot in the array.
            Id3Frame[] subFrames = new Id3Frame[chapterFrame.getSubFrameCount()];
            for (int i = 0; i < chapterFrame.getSubFrameCount(); i++) {
                subFrames[i] = convertId3Frame(chapterFrame.getSubFrame(i));
            }
            frame = new com.bitmovin.player.model.id3.ChapterFrame(
                    chapterFrame.chapterId,
                    chapterFrame.startTimeMs,
                    chapterFrame.endTimeMs,
                    chapterFrame.startOffset,
                    chapterFrame.endOffset,
                    subFrames);
        }
        else if (exoPlayerFrame instanceof ChapterTocFrame) {
            ChapterTocFrame chapterTocFrame = (ChapterTocFrame) exoPlayerFrame;
            // Table-of-contents frames keep their child element ids as given, alongside the
            // converted sub-frames.
            Id3Frame[] subFrames = new Id3Frame[chapterTocFrame.getSubFrameCount()];
            for (int i = 0; i < chapterTocFrame.getSubFrameCount(); i++) {
                subFrames[i] = convertId3Frame(chapterTocFrame.getSubFrame(i));
            }
            frame = new com.bitmovin.player.model.id3.ChapterTocFrame(
                    chapterTocFrame.elementId,
                    chapterTocFrame.isRoot,
                    chapterTocFrame.isOrdered,
                    chapterTocFrame.children,
                    subFrames);
        }
        else if (exoPlayerFrame instanceof CommentFrame) {
            CommentFrame commentFrame = (CommentFrame) exoPlayerFrame;
            frame = new com.bitmovin.player.model.id3.CommentFrame(commentFrame.language, commentFrame.description, commentFrame.text);
        }
        else if (exoPlayerFrame instanceof GeobFrame) {
            GeobFrame geobFrame = (GeobFrame) exoPlayerFrame;
            frame = new com.bitmovin.player.model.id3.GeobFrame(geobFrame.mimeType, geobFrame.filename, geobFrame.description, geobFrame.data);
        }
        else if (exoPlayerFrame instanceof PrivFrame) {
            PrivFrame privFrame = (PrivFrame) exoPlayerFrame;
            frame = new com.bitmovin.player.model.id3.PrivFrame(privFrame.owner, privFrame.privateData);
        }
        else if (exoPlayerFrame instanceof TextInformationFrame) {
            TextInformationFrame textInformationFrame = (TextInformationFrame) exoPlayerFrame;
            frame = new com.bitmovin.player.model.id3.TextInformationFrame(textInformationFrame.id, textInformationFrame.description, textInformationFrame.value);
        }
        else if (exoPlayerFrame instanceof UrlLinkFrame) {
            UrlLinkFrame urlLinkFrame = (UrlLinkFrame) exoPlayerFrame;
            frame = new com.bitmovin.player.model.id3.UrlLinkFrame(urlLinkFrame.id, urlLinkFrame.description, urlLinkFrame.url);
        }
        else {
            logger.debug("exoPlayerFrame could not be converted to a bitmovinFrame");
        }

        return frame;
    }

    private static ScteMessage parseScteMessage(String text) {
        // Null input gives null, which convertScteTag skips; any other string, even an empty one,
        // produces a message.
        if (text == null) {
            return null;
        }

        // Splits on the first '=' only, so a value that itself contains '=' is kept whole.
        String[] parts = text.split("=", 2);
        String key = parts[0];
        // B="x,y" gives key B, and its rest, "x,y", is passed to trimChar with the quote
        // character; text with no '=', such as FLAG, gives key FLAG and a null value.
        String value = null;
        if (parts.length > 1) {
            value = PlayerUtils.trimChar(parts[1], '\"');
        }

        return new ScteMessage(key, value);
    }
}
