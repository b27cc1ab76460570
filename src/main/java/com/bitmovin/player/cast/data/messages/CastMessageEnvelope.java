/*
 * Turns each JSON message from the cast receiver into an envelope whose payload already has a Java
 * type. Gson reaches the nested deserializer through the class annotation, and the deserializer
 * dispatches on the integer type. Player states are passed straight to Gson. Method answers become
 * an event object built by reflection, and events get an argument array typed from CastMappings.
 * Any other type keeps the raw JsonElement as its payload.
 */
package com.bitmovin.player.cast.data.messages;

import com.bitmovin.player.api.event.data.BitmovinPlayerEvent;
import com.bitmovin.player.cast.PlayerState;
import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.annotations.JsonAdapter;

import java.lang.reflect.Type;

/**
 * A message from the cast receiver: its type (0: player state, 1: answer to a method call,
 * 2: event) and its payload, read as that type says.
 */
@JsonAdapter(CastMessageEnvelope.Deserializer.class)
public class CastMessageEnvelope {
    private final int type;
    private final Object payload;

    public CastMessageEnvelope(int type, Object payload) {
        this.type = type;
        this.payload = payload;
    }

    public int getType() {
        return type;
    }

    public Object getPayload() {
        return payload;
    }

    /**
     * Reads the payload as a player state, a method answer or an event, after the mappings.
     */
    static class Deserializer implements JsonDeserializer<CastMessageEnvelope> {
        @Override
        public CastMessageEnvelope deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
            JsonObject message = json.getAsJsonObject();
            // The message must be an object with a type member: when the member is missing, get
            // returns null and the call on it throws before any dispatch.
            int type = message.get("type").getAsInt();
            JsonElement payload = message.get("payload");
            switch (type) {
                case 0:
                    return new CastMessageEnvelope(type, context.deserialize(payload, PlayerState.class));
                case 1: {
                    JsonObject call = payload.getAsJsonObject();
                    String methodName = call.get("methodName").getAsString();
                    CastMethodMapping mapping = CastMappings.methodMappings.get(methodName);
                    // An unknown method name gives a null result rather than an error, so readers
                    // of CastMethodCallData must allow a null event.
                    BitmovinPlayerEvent result = mapping == null ? null
                            : (BitmovinPlayerEvent) construct(mapping, call.getAsJsonArray("args"), context);
                    return new CastMessageEnvelope(type, new CastMethodCallData(methodName, result));
                }
                case 2: {
                    JsonObject event = payload.getAsJsonObject();
                    String name = event.get("eventKey").getAsString();
                    CastEventMapping mapping = CastMappings.eventMappings.get(name);
                    // An unknown event name gives an empty array but keeps the name in the key, so
                    // callers still see which event arrived.
                    Object[] args = mapping == null ? new Object[0]
                            : arguments(mapping, event.getAsJsonArray("eventArgs"), context);
                    return new CastMessageEnvelope(type, new CastEventData(new CastEventKey(name), args));
                }
                default:
                    // Here the payload is the untouched JsonElement, so callers must check getType
                    // before they cast the payload.
                    return new CastMessageEnvelope(type, payload);
            }
        }

        /**
         * Makes one slot per mapped type and fills it from the JSON value at the same index. A
         * null or short array leaves the trailing slots null, and extra values are ignored. For
         * example, the types (SubtitleTrack, SubtitleTrack) with the values [a] give [a as a
         * track, null].
         */
        private static Object[] arguments(CastEventMapping mapping, JsonArray values, JsonDeserializationContext context) {
            Class<?>[] types = mapping.getParameterTypes();
            Object[] args = new Object[types.length];
            for (int i = 0; i < types.length && values != null && i < values.size(); i++) {
                args[i] = context.deserialize(values.get(i), types[i]);
            }
            return args;
        }

        private static Object construct(CastEventMapping mapping, JsonArray values, JsonDeserializationContext context) {
            try {
                // Asks for the public constructor whose parameter list matches the mapping's types
                // exactly, then calls it with the converted arguments.
                return mapping.getEventClass().getConstructor(mapping.getParameterTypes())
                        .newInstance(arguments(mapping, values, context));
            } catch (ReflectiveOperationException e) {
                // Failures such as no matching constructor, an abstract class or a constructor
                // that throws all surface as a Gson parse error that wraps the cause.
                throw new JsonParseException(e);
            }
        }
    }
}
