/*
 * Imitates the Cast framework under Robolectric. The shared CastContext and SessionManager read
 * their state from this class's static fields. Selecting or unselecting a MediaRouter route for a
 * receiver in network starts or ends the single ReceiverSession. Calls on that session and on its
 * RemoteMediaClient go straight to its CastReceiver.
 */
package stubs;

import android.content.Context;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import androidx.mediarouter.media.MediaRouteDescriptor;
import androidx.mediarouter.media.MediaRouteProvider;
import androidx.mediarouter.media.MediaRouteProviderDescriptor;
import androidx.mediarouter.media.MediaRouteSelector;
import androidx.mediarouter.media.MediaRouter;

import com.google.android.gms.cast.Cast;
import com.google.android.gms.cast.CastDevice;
import com.google.android.gms.cast.CastMediaControlIntent;
import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaLoadOptions;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastOptions;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.CastState;
import com.google.android.gms.cast.framework.CastStateListener;
import com.google.android.gms.cast.framework.OptionsProvider;
import com.google.android.gms.cast.framework.Session;
import com.google.android.gms.cast.framework.SessionManager;
import com.google.android.gms.cast.framework.SessionManagerListener;
import com.google.android.gms.cast.framework.SessionProvider;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.PendingResults;
import com.google.android.gms.common.api.Status;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.robolectric.annotation.ClassName;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;

/**
 * Stand-in for Google Play services' Cast module, which these machines lack: the Cast framework
 * classes that the player library calls, with only those members. Robolectric shadows of the
 * shared CastContext (built, as the framework builds it, from the OptionsProvider that the
 * manifest names) with its cast state, of its SessionManager, and of RemoteMediaClient, whose calls
 * go to the session's {@link CastReceiver}; a CastSession subclass with the device and the message
 * channel. The receivers on the network are MediaRouter routes of the options' receiver
 * application: selecting one (the route chooser) starts a session on it, unselecting it (the route
 * controller's "Stop casting") ends it. A test hands the three shadows to Robolectric with
 * {@code @Config(shadows = {...})} and calls {@link #reset()} when it ends.
 */
public final class CastModule {

    private static final Handler main = new Handler(Looper.getMainLooper());
    static final List<CastReceiver> network = new ArrayList<>();
    private static CastContext castContext;
    private static SessionManager sessionManager;
    private static CastOptions options;
    private static MediaRouter router;
    private static Routes routes;
    private static ReceiverSession session;
    private static Context context;
    private static final List<CastStateListener> stateListeners = new ArrayList<>();
    private static final List<SessionManagerListener<CastSession>> sessionListeners = new ArrayList<>();
    private static int castState = CastState.NO_DEVICES_AVAILABLE;

    private CastModule() {
    }

    /**
     * Ends the module as the app's process ends (a test's end: Robolectric starts each test with a
     * new application): its CastContext and MediaRouter's global router go, the network empties.
     */
    public static void reset() {
        if (castContext != null) {
            MediaRouter.resetGlobalRouter();
        }
        castContext = null;
        session = null;
        network.clear();
        stateListeners.clear();
        sessionListeners.clear();
        castState = CastState.NO_DEVICES_AVAILABLE;
    }

    /** The CastContext, once the app has asked for it: the options of its provider, and the routes. */
    private static CastContext castContext(Context context) {
        if (castContext == null) {
            String provider;
            try {
                provider = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA)
                        .metaData.getString(CastContext.OPTIONS_PROVIDER_CLASS_NAME_KEY);
                options = ((OptionsProvider) Class.forName(provider).getConstructor().newInstance()).getCastOptions(context);
            } catch (Exception e) {
                throw new IllegalStateException("Failed to initialize CastContext.", e);
            }
            castContext = create(CastContext.class);
            CastModule.context = context.getApplicationContext();
            sessionManager = create(SessionManager.class);
            router = MediaRouter.getInstance(context);
            routes = new Routes(context);
            router.addProvider(routes);
            router.addCallback(selector(), new MediaRouter.Callback() {
                @Override
                public void onRouteSelected(MediaRouter router, MediaRouter.RouteInfo route, int reason) {
                    for (CastReceiver receiver : network) {
                        if (receiver.name.equals(route.getName()) && session == null) {
                            startSession(receiver);
                        }
                    }
                }

                @Override
                public void onRouteUnselected(MediaRouter router, MediaRouter.RouteInfo route, int reason) {
                    if (session != null) {
                        endSession(reason == MediaRouter.UNSELECT_REASON_STOPPED, 0);
                    }
                }
            }, MediaRouter.CALLBACK_FLAG_REQUEST_DISCOVERY);
            routes.publish();
        }
        return castContext;
    }

    private static MediaRouteSelector selector() {
        return new MediaRouteSelector.Builder()
                .addControlCategory(CastMediaControlIntent.categoryForCast(options.getReceiverApplicationId())).build();
    }

    /** A shadowed framework object, made with no arguments: its shadow leaves the constructor's body out. */
    private static <T> T create(Class<T> type) {
        try {
            java.lang.reflect.Constructor<?> constructor = type.getDeclaredConstructors()[0];
            constructor.setAccessible(true);
            return type.cast(constructor.newInstance(new Object[constructor.getParameterCount()]));
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A receiver came on or went off the network. */
    static void networkChanged() {
        if (routes != null) {
            routes.publish();
        }
        updateCastState();
    }

    private static void updateCastState() {
        int state = network.isEmpty() ? CastState.NO_DEVICES_AVAILABLE
                : session == null ? CastState.NOT_CONNECTED
                : session.isConnected() ? CastState.CONNECTED : CastState.CONNECTING;
        if (state != castState) {
            castState = state;
            for (CastStateListener listener : new ArrayList<>(stateListeners)) {
                listener.onCastStateChanged(state);
            }
        }
    }

    private static void startSession(CastReceiver receiver) {
        ReceiverSession starting = new ReceiverSession(context, receiver);
        session = starting;
        updateCastState();
        for (SessionManagerListener<CastSession> listener : new ArrayList<>(sessionListeners)) {
            listener.onSessionStarting(starting);
        }
        // the receiver launches the options' application, then the session is connected
        main.post(() -> {
            if (session != starting) {
                return;
            }
            receiver.launch(options.getReceiverApplicationId(), starting);
            starting.connected = true;
            updateCastState();
            for (SessionManagerListener<CastSession> listener : new ArrayList<>(sessionListeners)) {
                listener.onSessionStarted(starting, receiver.name);
            }
        });
    }

    /**
     * Ends the current session: asked by the sender (stopping the receiver's application or
     * leaving it running) or by the receiver (its application stopped, with that error).
     */
    static void endSession(boolean stopCasting, int error) {
        ReceiverSession ending = session;
        for (SessionManagerListener<CastSession> listener : new ArrayList<>(sessionListeners)) {
            listener.onSessionEnding(ending);
        }
        if (stopCasting) {
            ending.receiver.stopApplication();
        }
        ending.receiver.session = null;
        ending.connected = false;
        session = null;
        updateCastState();
        for (SessionManagerListener<CastSession> listener : new ArrayList<>(sessionListeners)) {
            listener.onSessionEnded(ending, error);
        }
        if (router.getSelectedRoute().getName().equals(ending.receiver.name)) {
            router.getDefaultRoute().select();
        }
    }

    /** Publishes the receivers on the network as routes of the cast category. */
    private static final class Routes extends MediaRouteProvider {
        Routes(Context context) {
            super(context);
        }

        void publish() {
            IntentFilter filter = new IntentFilter();
            filter.addCategory(CastMediaControlIntent.categoryForCast(options.getReceiverApplicationId()));
            MediaRouteProviderDescriptor.Builder descriptor = new MediaRouteProviderDescriptor.Builder();
            for (CastReceiver receiver : network) {
                descriptor.addRoute(new MediaRouteDescriptor.Builder(receiver.name, receiver.name)
                        .addControlFilter(filter)
                        .setPlaybackType(MediaRouter.RouteInfo.PLAYBACK_TYPE_REMOTE)
                        .setDeviceType(MediaRouter.RouteInfo.DEVICE_TYPE_TV)
                        .build());
            }
            setDescriptor(descriptor.build());
        }

        @Override
        public RouteController onCreateRouteController(String routeId) {
            return new RouteController() {
            };
        }
    }

    @Implements(value = CastContext.class)
    public static class CastContextShadow {
        @Implementation
        protected void __constructor__(Context context, CastOptions options, List<SessionProvider> providers,
                @ClassName("com.google.android.gms.internal.cast.zzaj") Object module) {
        }

        /**
         * There is no main-thread check here, unlike the framework, whose getSharedInstance throws
         * IllegalStateException when it is called off the main thread.
         */
        @Implementation
        protected static CastContext getSharedInstance(Context context) {
            return castContext(context);
        }

        @Implementation
        protected SessionManager getSessionManager() {
            return sessionManager;
        }

        @Implementation
        protected int getCastState() {
            return castState;
        }

        @Implementation
        protected void addCastStateListener(CastStateListener listener) {
            stateListeners.add(listener);
        }

        @Implementation
        protected void removeCastStateListener(CastStateListener listener) {
            stateListeners.remove(listener);
        }

        @Implementation
        protected MediaRouteSelector getMergedSelector() {
            return selector();
        }
    }

    @Implements(value = SessionManager.class)
    public static class SessionManagerShadow {
        @Implementation
        protected CastSession getCurrentCastSession() {
            return session;
        }

        /**
         * The type argument is ignored and every listener is cast to the CastSession kind, so each
         * listener hears every session. The framework instead notifies a listener only of sessions
         * of the class it registered with.
         */
        @Implementation
        @SuppressWarnings("unchecked")
        protected <T extends Session> void addSessionManagerListener(SessionManagerListener<T> listener, Class<T> type) {
            sessionListeners.add((SessionManagerListener<CastSession>) listener);
        }

        /**
         * The type argument is ignored here too; the listener is removed by equality alone.
         */
        @Implementation
        protected <T extends Session> void removeSessionManagerListener(SessionManagerListener<T> listener, Class type) {
            sessionListeners.remove(listener);
        }

        @Implementation
        protected void endCurrentSession(boolean stopCasting) {
            if (session != null) {
                endSession(stopCasting, 0);
            }
        }
    }

    /**
     * A session on a receiver (a subclass: Robolectric can't instrument CastSession's constructor;
     * the framework's own constructor runs, and finds no module to call).
     */
    static final class ReceiverSession extends CastSession {
        final CastReceiver receiver;
        boolean connected;
        final Map<String, Cast.MessageReceivedCallback> channels = new HashMap<>();
        final List<Cast.Listener> listeners = new ArrayList<>();
        private RemoteMediaClient mediaClient;

        ReceiverSession(Context context, CastReceiver receiver) {
            super(context, CastMediaControlIntent.categoryForCast(options.getReceiverApplicationId()), receiver.name, options, null);
            this.receiver = receiver;
        }

        @Override
        public boolean isConnected() {
            return connected;
        }

        @Override
        public CastDevice getCastDevice() {
            return receiver.device;
        }

        /**
         * The client is made on the first call whether or not the session is connected, unlike the
         * framework, which gives null while there is no connection.
         */
        @Override
        public RemoteMediaClient getRemoteMediaClient() {
            if (mediaClient == null) {
                mediaClient = create(RemoteMediaClient.class);
                ((RemoteMediaClientShadow) Shadow.extract(mediaClient)).receiver = receiver;
            }
            return mediaClient;
        }

        /**
         * The namespace is ignored: the message always goes to the receiver, and the result is
         * always an immediate success. The framework sends on the given namespace's channel and
         * completes the result only once the send is done.
         */
        @Override
        public PendingResult<Status> sendMessage(String namespace, String message) {
            receiver.onMessage(message);
            return PendingResults.immediatePendingResult(Status.RESULT_SUCCESS);
        }

        @Override
        public void setMessageReceivedCallbacks(String namespace, Cast.MessageReceivedCallback callback) {
            channels.put(namespace, callback);
        }

        @Override
        public void addCastListener(Cast.Listener listener) {
            listeners.add(listener);
        }

        @Override
        public void removeCastListener(Cast.Listener listener) {
            listeners.remove(listener);
        }

        @Override
        public double getVolume() {
            return receiver.volume;
        }

        @Override
        public boolean isMute() {
            return receiver.muted;
        }

        @Override
        public void setVolume(double volume) {
            receiver.setVolume(volume, receiver.muted);
        }

        @Override
        public void setMute(boolean mute) {
            receiver.setVolume(receiver.volume, mute);
        }
    }

    @Implements(value = RemoteMediaClient.class)
    public static class RemoteMediaClientShadow {
        CastReceiver receiver;

        @Implementation
        protected void __constructor__(@ClassName("com.google.android.gms.cast.internal.zzap") Object channel) {
        }

        @Implementation
        protected PendingResult<RemoteMediaClient.MediaChannelResult> load(MediaInfo media, MediaLoadOptions options) {
            return receiver.load(media, options);
        }

        @Implementation
        protected MediaInfo getMediaInfo() {
            return receiver.media;
        }

        @Implementation
        protected PendingResult<RemoteMediaClient.MediaChannelResult> play() {
            return receiver.play(true);
        }

        @Implementation
        protected PendingResult<RemoteMediaClient.MediaChannelResult> pause() {
            return receiver.play(false);
        }

        @Implementation
        protected PendingResult<RemoteMediaClient.MediaChannelResult> seek(long position) {
            return receiver.seek(position);
        }

        @Implementation
        protected PendingResult<RemoteMediaClient.MediaChannelResult> stop() {
            return receiver.stopMedia();
        }
    }
}
