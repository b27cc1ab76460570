/*
 * Turns outgoing method calls and the receiver configuration into numbered JSON messages (type 1
 * for a method call, type 2 for custom data) and sends them through the current cast session under
 * the cast manager's message namespace. Incoming messages take the reverse path: they are parsed
 * into envelopes and routed by type code to player-state, mapped method-call or reflectively built
 * event notifications. All of these are posted through an event dispatcher tied to a main-looper
 * handler. start registers the receive callback and stop removes it, so messages are only handled
 * between those two calls.
 */
package com.bitmovin.player.cast2;

import android.os.Handler;
import android.os.Looper;

import com.bitmovin.player.api.event.data.BitmovinPlayerEvent;
import com.bitmovin.player.api.event.listener.EventListener;
import com.bitmovin.player.cast.BitmovinCastManager;
import com.bitmovin.player.cast.PlayerState;
import com.bitmovin.player.cast.data.RemoteControlCustomData;
import com.bitmovin.player.cast.data.RemoteControlMessage;
import com.bitmovin.player.cast.data.RemoteControlMethodCallMessageData;
import com.bitmovin.player.cast.data.messages.CastEventData;
import com.bitmovin.player.cast.data.messages.CastEventKey;
import com.bitmovin.player.cast.data.messages.CastEventMapping;
import com.bitmovin.player.cast.data.messages.CastMappings;
import com.bitmovin.player.cast.data.messages.CastMessageEnvelope;
import com.bitmovin.player.cast.data.messages.CastMethodCallData;
import com.bitmovin.player.cast.data.messages.CastMethodMapping;
import com.bitmovin.player.config.CastConfiguration;
import com.bitmovin.player.config.RemoteControlConfiguration;
import com.bitmovin.player.events.EventDispatcher;
import com.bitmovin.player.events.EventEmitter;
import com.bitmovin.player.json.JsonConverter;
import com.bitmovin.player.services.ServiceLocator;
import com.bitmovin.player.services.LocatedService;
import com.bitmovin.player.services.cast.event.data.PlayerStateEvent;
import com.bitmovin.player.services.cast.event.listener.OnPlayerStateListener;
import com.bitmovin.player.setup.PlayerConfigHolder;
import com.bitmovin.player.util.helpers.PlayerUtils;
import com.google.android.gms.cast.Cast;
import com.google.android.gms.cast.CastDevice;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastSession;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.lang.reflect.Constructor;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CastRemoteControlImpl extends LocatedService implements CastRemoteControl {
    private static Logger logger = LoggerFactory.getLogger(CastRemoteControlImpl.class);
    /**
     * Posts both method-call and event notifications to registered listeners; it is started and
     * stopped together with this service.
     */
    private EventEmitter eventDispatcher;
    private Handler handler;
    private CastContext castContext;

    public CastRemoteControlImpl(ServiceLocator locator, CastContext castContext) {
        super(CastRemoteControl.class, locator);
        this.castContext = castContext;
        // The main-looper handler drives both the event dispatcher and the session sends in
        // sendToCast.
        handler = new Handler(Looper.getMainLooper());
        eventDispatcher = new EventDispatcher(handler);
    }

    @Override
    public void addEventListener(EventListener eventListener) {
        eventDispatcher.addEventListener(eventListener);
    }

    @Override
    public void start() {
        super.start();
        // The dispatcher is started before the receive callback is registered, so the first
        // incoming message finds it already running.
        eventDispatcher.start();
        BitmovinCastManager.getInstance().addMessageReceivedCallback(castMessageCallback);
    }

    @Override
    public void sendReceiverConfig() {
        // Without a config service nothing is built or sent, and the caller is not told.
        PlayerConfigHolder configHolder = getConfigService();
        if (configHolder == null) {
            return;
        }

        RemoteControlConfiguration remoteControlConfig = configHolder.getConfig().getRemoteControlConfiguration();
        CastConfiguration castConfig = configHolder.getConfig().getCastConfiguration();

        // A missing remote control configuration is replaced by a default instance, so a
        // configuration message is still sent.
        if(remoteControlConfig == null) {
            remoteControlConfig = new RemoteControlConfiguration();
        }
        
        // if remote control pre-styling is not set, fallback to cast pre-styling if available
        if(remoteControlConfig.getReceiverStylesheetUrl() == null && castConfig != null && castConfig.getReceiverStylesheetUrl() != null) {
            remoteControlConfig.setReceiverStylesheetUrl(castConfig.getReceiverStylesheetUrl());
        }

        // The "customReceiverConfig" name tags the payload, so the receiver can tell this custom
        // data from other custom data.
        RemoteControlCustomData customData = new RemoteControlCustomData("customReceiverConfig", remoteControlConfig);
        // message type 2: custom data
        RemoteControlMessage message = new RemoteControlMessage(2, customData);

        String jsonMessage = JsonConverter.getInstance().toJson(message);
        // The send is silent: the message is dropped when no cast session is connected.
        sendToCast(jsonMessage);
    }

    @Override
    public void removeEventListener(EventListener eventListener) {
        eventDispatcher.removeEventListener(eventListener);
    }

    @Override
    public void stop() {
        // The reverse of start: the callback is removed first, so no late message posts into a
        // stopped dispatcher.
        BitmovinCastManager.getInstance().removeMessageReceivedCallback(castMessageCallback);
        eventDispatcher.stop();
        super.stop();
    }

    @Override
    public void callMethod(String methodIdentifier, Object... args) {
        // For example, callMethod("setSubtitle", "en") packs "setSubtitle" and the argument array
        // ["en"] into one type 1 message.
        RemoteControlMethodCallMessageData methodCall = new RemoteControlMethodCallMessageData(methodIdentifier, args);
        // message type 1: method call
        RemoteControlMessage message = new RemoteControlMessage(1, methodCall);

        String jsonMessage = JsonConverter.getInstance().toJson(message);
        sendToCast(jsonMessage);
    }

    /**
     * The message is dropped without error or retry in three cases: no cast context, no connected
     * session, or a null namespace from the cast manager.
     */
    private void sendToCast(final String message) {
        PlayerUtils.runOnMainThread(handler, new Runnable() {
                    @Override
                    public void run() {
                        if (castContext == null) {
                            return;
                        }

                        // The session is looked up at send time and not cached, so sends follow
                        // whichever session is current.
                        CastSession session = castContext.getSessionManager().getCurrentCastSession();
                        if (!PlayerUtils.isCastConnected(session)) {
                            return;
                        }

                        String namespace = BitmovinCastManager.getInstance().getMessageNamespace();
                        if (namespace == null) {
                            return;
                        }

                        session.sendMessage(namespace, message);
                    }
                }
        );
    }


    /**
     * Receives raw JSON from the receiver; malformed JSON is logged at debug level and ignored.
     */
    private Cast.MessageReceivedCallback castMessageCallback = new Cast.MessageReceivedCallback() {
        @Override
        public void onMessageReceived(CastDevice castDevice, String namespace, String message) {
            Gson gson = JsonConverter.getInstance();

            CastMessageEnvelope castMessageEnvelope;
            try {
                castMessageEnvelope = gson.fromJson(message, CastMessageEnvelope.class);
            } catch (JsonSyntaxException e) {
                logger.debug("unexpected custom cast messageReceivedCallback");
                return;
            }

            // Each branch casts the payload to the class that matches its type code, so it relies
            // on the envelope having deserialized the payload into that class.
            switch (castMessageEnvelope.getType()) {
                case 0: // player state
                    // A null state is dropped inside notifyPlayerState.
                    notifyPlayerState((PlayerState) castMessageEnvelope.getPayload());
                    break;
                case 1: // method call
                    CastMethodCallData methodCallData = (CastMethodCallData) castMessageEnvelope.getPayload();
                    String methodName = methodCallData.getMethodName();
                    // Receiver method names are turned into local event keys through the static
                    // mapping table.
                    CastMethodMapping mappedMethod = CastMappings.methodMappings.get(methodName);
                    // A method name missing from the mappings is logged and dropped.
                    if (mappedMethod == null) {
                        logger.debug("Unknown method call received: " + methodName);
                        break;
                    }
                    // The receiver's arguments are posted unchanged under the mapped key.
                    eventDispatcher.postEvent(mappedMethod.getMethodKey(), methodCallData.getArgs());
                    break;
                case 2: // event
                    CastEventData eventData = (CastEventData) castMessageEnvelope.getPayload();
                    CastEventKey eventKey = eventData.getEventKey();
                    CastEventMapping eventMapping = CastMappings.eventMappings.get(eventKey.getName());

                    BitmovinPlayerEvent event;
                    try {
                        // Reflection looks up the event class constructor whose parameter types
                        // match the mapping's list, then calls it with the receiver's arguments.
                        // Any lookup, access or construction failure prints the stack trace and
                        // drops the message.
                        Constructor c = eventMapping.getEventClass().getConstructor(eventMapping.getParameterTypes());
                        event = (BitmovinPlayerEvent) c.newInstance(eventData.getEventArgs());
                    } catch (Exception e) {
                        e.printStackTrace();
                        return;
                    }

                    // The built event is posted under the mapping's own event key, not the
                    // receiver's key name.
                    eventDispatcher.postEvent(eventMapping.getEventKey(), event);
                    break;
                default:
                    // Unknown type codes are logged and otherwise ignored.
                    logger.debug("Could not detect messageReceivedCallback type: " + castMessageEnvelope.getType());
                    break;
            }
        }
    };

    /**
     * Delivers only to OnPlayerStateListener listeners, wrapping the state in a PlayerStateEvent.
     */
    private void notifyPlayerState(PlayerState playerState) {
        if (playerState == null) return;
        eventDispatcher.postEventToJavaClass(OnPlayerStateListener.class, new PlayerStateEvent(playerState));
    }
}
