/*
 * Builds two fixed lookup tables once, when the class is loaded, keyed by the name string the cast
 * receiver sends. The envelope deserializer looks up event names in one table and method names in
 * the other. A name missing from its table yields no typed arguments or result, not an error. The
 * parameter types of each mapping drive the conversion of the JSON arguments by position. For
 * method answers they are also the exact signature of the event class's public constructor, so
 * their count and order must match it.
 */
package com.bitmovin.player.cast.data.messages;

import com.bitmovin.player.api.event.data.AudioAddedEvent;
import com.bitmovin.player.api.event.data.AudioChangedEvent;
import com.bitmovin.player.api.event.data.AudioRemovedEvent;
import com.bitmovin.player.api.event.data.SourceLoadedEvent;
import com.bitmovin.player.api.event.data.SubtitleAddedEvent;
import com.bitmovin.player.api.event.data.SubtitleChangedEvent;
import com.bitmovin.player.api.event.data.SubtitleRemovedEvent;
import com.bitmovin.player.api.event.listener.OnAudioAddedListener;
import com.bitmovin.player.api.event.listener.OnAudioChangedListener;
import com.bitmovin.player.api.event.listener.OnAudioRemovedListener;
import com.bitmovin.player.api.event.listener.OnSourceLoadedListener;
import com.bitmovin.player.api.event.listener.OnSubtitleAddedListener;
import com.bitmovin.player.api.event.listener.OnSubtitleChangedListener;
import com.bitmovin.player.api.event.listener.OnSubtitleRemovedListener;
import com.bitmovin.player.config.media.SourceItem;
import com.bitmovin.player.config.quality.AudioQuality;
import com.bitmovin.player.config.quality.VideoQuality;
import com.bitmovin.player.config.track.AudioTrack;
import com.bitmovin.player.config.track.SubtitleTrack;
import com.bitmovin.player.services.cast.event.data.GetAvailableAudioEvent;
import com.bitmovin.player.services.cast.event.data.GetAvailableAudioQualitiesEvent;
import com.bitmovin.player.services.cast.event.data.GetAvailableSubtitlesEvent;
import com.bitmovin.player.services.cast.event.data.GetAvailableVideoQualitiesEvent;
import com.bitmovin.player.services.cast.event.data.RemoteAudioQualityChangedEvent;
import com.bitmovin.player.services.cast.event.data.RemoteVideoQualityChangedEvent;
import com.bitmovin.player.services.cast.event.listener.OnGetAvailableAudioListener;
import com.bitmovin.player.services.cast.event.listener.OnGetAvailableAudioQualitiesListener;
import com.bitmovin.player.services.cast.event.listener.OnGetAvailableSubtitlesListener;
import com.bitmovin.player.services.cast.event.listener.OnGetAvailableVideoQualitiesListener;
import com.bitmovin.player.services.cast.event.listener.OnRemoteAudioQualityChangedListener;
import com.bitmovin.player.services.cast.event.listener.OnRemoteVideoQualityChangedListener;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * The events and method answers the cast receiver sends, by name, and the player events they
 * become.
 */
public final class CastMappings {
    /**
     * Read-only once the class is initialised: put on the wrapped map throws
     * UnsupportedOperationException, so new event names must be added in the static block.
     */
    public static final Map<String, CastEventMapping> eventMappings;
    /**
     * Each method mapping carries exactly one parameter type, the array type of the method's
     * result.
     */
    public static final Map<String, CastMethodMapping> methodMappings;

    static {
        Map<String, CastEventMapping> events = new HashMap<>();
        // Values are matched to types by position, so the received array [track, 3.0] gives an
        // AudioTrack first and a double second.
        events.put("audioAdded", new CastEventMapping(OnAudioAddedListener.class, AudioAddedEvent.class, AudioTrack.class, double.class));
        events.put("audioRemoved", new CastEventMapping(OnAudioRemovedListener.class, AudioRemovedEvent.class, AudioTrack.class, double.class));
        // Both slots are the same type, so only their order in the received array decides which
        // value fills which argument.
        events.put("audioChanged", new CastEventMapping(OnAudioChangedListener.class, AudioChangedEvent.class, AudioTrack.class, AudioTrack.class));
        events.put("subtitleAdded", new CastEventMapping(OnSubtitleAddedListener.class, SubtitleAddedEvent.class, SubtitleTrack.class));
        events.put("subtitleRemoved", new CastEventMapping(OnSubtitleRemovedListener.class, SubtitleRemovedEvent.class, SubtitleTrack.class));
        events.put("subtitleChanged", new CastEventMapping(OnSubtitleChangedListener.class, SubtitleChangedEvent.class, SubtitleTrack.class, SubtitleTrack.class));
        // Quality changes arrive as two strings rather than as quality objects, and they reach the
        // listeners of the remote quality events.
        events.put("audioQualityChanged", new CastEventMapping(OnRemoteAudioQualityChangedListener.class, RemoteAudioQualityChangedEvent.class, String.class, String.class));
        events.put("sourceLoaded", new CastEventMapping(OnSourceLoadedListener.class, SourceLoadedEvent.class, SourceItem.class));
        events.put("videoQualityChanged", new CastEventMapping(OnRemoteVideoQualityChangedListener.class, RemoteVideoQualityChangedEvent.class, String.class, String.class));
        // The local HashMap never escapes this block, so the unmodifiable view cannot change
        // later.
        eventMappings = Collections.unmodifiableMap(events);

        Map<String, CastMethodMapping> methods = new HashMap<>();
        // The single type is an array, so the answer's args must be a JSON array whose first
        // element is itself an array of tracks. The event class must have a public constructor
        // that takes AudioTrack[].
        methods.put("getAvailableAudio", new CastMethodMapping(OnGetAvailableAudioListener.class, GetAvailableAudioEvent.class, AudioTrack[].class));
        methods.put("getAvailableAudioQualities", new CastMethodMapping(OnGetAvailableAudioQualitiesListener.class, GetAvailableAudioQualitiesEvent.class, AudioQuality[].class));
        methods.put("getAvailableVideoQualities", new CastMethodMapping(OnGetAvailableVideoQualitiesListener.class, GetAvailableVideoQualitiesEvent.class, VideoQuality[].class));
        methods.put("getAvailableSubtitles", new CastMethodMapping(OnGetAvailableSubtitlesListener.class, GetAvailableSubtitlesEvent.class, SubtitleTrack[].class));
        // Wrapped in the same way as the event table, so method names are fixed as well.
        methodMappings = Collections.unmodifiableMap(methods);
    }

    /**
     * Private so that no instances are made elsewhere; the class serves only its static tables.
     */
    private CastMappings() {
    }
}
