/*
 * Keeps one process-wide manager for Cast sessions. Static initialize methods create the singleton
 * with an application id, a message namespace and a controller activity class, and getInstance
 * falls back to defaults if none exists yet. updateContext must then be called with a Context
 * before messages can be sent, the route dialog shown or the session ended. It binds the shared
 * CastContext, registers session and cast-state listeners and builds the route helper. Incoming
 * messages on the namespace reach one callback per session and are fanned out to every registered
 * callback, while outgoing ones go through the current connected session.
 */
package com.bitmovin.player.cast;

import android.content.Context;

import com.bitmovin.player.cast.session.CastSessionListener;
import com.bitmovin.player.util.helpers.PlayerUtils;
import com.google.android.gms.cast.Cast;
import com.google.android.gms.cast.CastDevice;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.CastState;
import com.google.android.gms.cast.framework.CastStateListener;
import com.google.android.gms.cast.framework.SessionManager;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class BitmovinCastManager {

    /**
     * Created at most once by the synchronized initialize; later initialize calls with other
     * values are ignored.
     */
    private static BitmovinCastManager instance = null;

    private String applicationId;
    private String messageNamespace;
    private Class castControllerActivityClass;
    /**
     * A copy-on-write list lets callbacks be added or removed while dispatchMessage is looping
     * over them, without a ConcurrentModificationException.
     */
    private List<Cast.MessageReceivedCallback> messageCallbacks;
    /**
     * The single callback registered with each session; it forwards to every entry of
     * messageCallbacks, so callers never register with a session themselves.
     */
    private Cast.MessageReceivedCallback messageReceivedCallback = (castDevice, namespace, message) -> BitmovinCastManager.this.dispatchMessage(castDevice, namespace, message);
    /**
     * Whenever a new session starts, the forwarding callback is attached to it, so registered
     * callbacks keep receiving messages across reconnects.
     */
    private CastSessionListener sessionManagerListener = new CastSessionListener() {
        @Override
        public void onSessionStarted(CastSession session, String sessionId) {
            BitmovinCastManager.this.attachMessageCallbacks(session);
        }

    };

    private CastStateListener castStateListener = state -> setCastState(state);

    private CastContext castContext;
    private CastRouteManager castDialogHelper;

    /**
     * Updated by castStateListener; until updateContext runs it stays NO_DEVICES_AVAILABLE, so
     * isCastAvailable reports false.
     */
    private int castState = CastState.NO_DEVICES_AVAILABLE;

    private BitmovinCastManager(String applicationId, String messageNamespace, Class castControllerActivityClass) {
        this.applicationId = applicationId;
        this.messageNamespace = messageNamespace;
        this.castControllerActivityClass = castControllerActivityClass;
        this.messageCallbacks = new CopyOnWriteArrayList<>();
    }

    /**
     * The unsynchronized check may race, but initialize is synchronized and re-checks, so the
     * first instance created is kept.
     */
    public static BitmovinCastManager getInstance() {
        if (instance == null) {
            initialize();
        }
        return instance;
    }

    public static void initialize() {
        initialize(ExpandedControllerActivity.class);
    }

    public static boolean isInitialized() {
        return instance != null;
    }

    public void addMessageReceivedCallback(Cast.MessageReceivedCallback callback) {
        this.messageCallbacks.add(callback);
    }

    /**
     * Needs updateContext first, since castContext is set there; passing true also stops casting
     * on the receiver.
     */
    public void disconnect() {
        SessionManager manager = castContext.getSessionManager();
        manager.endCurrentSession(true);
    }

    public String getApplicationId() {
        return applicationId;
    }

    public Class getCastControllerActivityClass() {
        return castControllerActivityClass;
    }

    public String getMessageNamespace() {
        return messageNamespace;
    }

    public boolean isCastAvailable() {
        return this.castState != CastState.NO_DEVICES_AVAILABLE;
    }

    public boolean isConnected() {
        return this.castState == CastState.CONNECTED;
    }

    public boolean isConnecting() {
        return this.castState == CastState.CONNECTING;
    }

    public void removeMessageReceivedCallback(Cast.MessageReceivedCallback callback) {
        this.messageCallbacks.remove(callback);
    }

    public boolean sendMessage(String message) {
        return sendMessage(message, getMessageNamespace());
    }

    /**
     * Needs updateContext first, because the route helper is built there.
     */
    public boolean showDialog() {
        return castDialogHelper.showRouteDialog();
    }

    public void updateContext(Context context) {
        setupCastContext(context);

        castDialogHelper = new CastRouteManager(context);
        castDialogHelper.setSelector(castContext.getMergedSelector());

        // A session already connected before this call would not fire onSessionStarted, so
        // callbacks are attached here directly.
        CastSession castSession = castContext.getSessionManager().getCurrentCastSession();
        if (PlayerUtils.isCastConnected(castSession)) {
            attachMessageCallbacks(castSession);
        }
    }

    private void setupCastContext(Context context) {
        castContext = CastContext.getSharedInstance(context);

        // Removing before adding keeps repeated updateContext calls from registering the same
        // listener twice.
        castContext.getSessionManager().removeSessionManagerListener(sessionManagerListener, CastSession.class);
        castContext.getSessionManager().addSessionManagerListener(sessionManagerListener, CastSession.class);

        castContext.removeCastStateListener(castStateListener);
        castContext.addCastStateListener(castStateListener);

        // Reads the present state once, since the listener only reports later changes.
        this.castState = castContext.getCastState();
    }

    public static void initialize(Class castControllerActivityClass) {
        initialize(null, null, castControllerActivityClass);
    }

    public static void initialize(String appId, String namespace) {
        initialize(appId, namespace, ExpandedControllerActivity.class);
    }

    public static synchronized void initialize(String applicationId, String namespace, Class castControllerActivityClass) {
        if (BitmovinCastManager.isInitialized()) {
            return;
        }

        // Without an application id, both the id and the namespace are replaced by built-in
        // defaults, discarding any namespace passed in.
        if (applicationId == null) {
            applicationId = "YOUR_CAST_APPLICATION_ID";
            namespace = "urn:x-cast:com.bitmovin.player.cast2";
        }

        BitmovinCastManager.instance = new BitmovinCastManager(applicationId, namespace, castControllerActivityClass);
    }

    private void attachMessageCallbacks(CastSession castSession) {
        try {
            // Any exception is printed and swallowed, so a failed attach leaves incoming messages
            // undelivered without failing the caller.
            castSession.setMessageReceivedCallbacks(messageNamespace, messageReceivedCallback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void dispatchMessage(CastDevice castDevice, String namespace, String message) {
        for (Cast.MessageReceivedCallback callback : messageCallbacks) {
            callback.onMessageReceived(castDevice, namespace, message);
        }
    }

    private void setCastState(int castState) {
        this.castState = castState;
    }

    /**
     * Throws IllegalStateException before updateContext and IllegalArgumentException for a null
     * message. A null namespace falls back to the configured one; returns false if that is also
     * null or no session is connected. True only means the message was handed to the session, not
     * that it arrived.
     */
    public boolean sendMessage(String message, String namespace) {
        if (castContext == null) {
            throw new IllegalStateException("updateContext must be called before messages can be send");
        }
        if (message == null) {
            throw new IllegalArgumentException("message might not be null");
        }

        if (namespace == null ) {
            namespace = getMessageNamespace();
        }

        if (namespace == null) {
            return false;
        }

        SessionManager sessionManager = castContext.getSessionManager();
        CastSession castSession = sessionManager.getCurrentCastSession();
        if (!PlayerUtils.isCastConnected(castSession)) {
            return false;
        }
        castSession.sendMessage(namespace, message);
        return true;
    }
}
