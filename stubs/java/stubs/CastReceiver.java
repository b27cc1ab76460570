/*
 * Loading lazily builds one ExoPlayer for the receiver and keeps a pending result in loading until
 * the player first reports ready (success) or fails (media error), or until another load or
 * stopMedia replaces it (canceled). stopMedia releases the player and drops the media, and
 * stopApplication goes through it. Every message to the sender is posted to the main looper and
 * goes to every channel of the session set at send time; nothing is sent while no session is set.
 * The status loop reposts itself every 250 ms and stops once the player is gone.
 */
package stubs;

import android.os.Handler;
import android.os.Looper;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.gms.cast.Cast;
import com.google.android.gms.cast.CastDevice;
import com.google.android.gms.cast.CastStatusCodes;
import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaLoadOptions;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.internal.BasePendingResult;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

/**
 * Stand-in for a cast receiver device on this machine's network (there is none here), reached
 * through {@link CastModule}. It runs the receiver application a session launches and plays what
 * the sender loads on its own playback clock: an ExoPlayer that fetches the source item's stream
 * (the content id is the source item as JSON). The remote media calls (load, play, pause, seek,
 * stop, the media's status) go to that player. On the player's message namespace it takes the
 * receiver configuration and the method calls (speed, subtitles), answers the calls that ask for
 * tracks (its subtitles; no audio tracks or qualities of its own), forwards the events the load
 * asked for (source loaded, subtitle added and removed), and sends its player state four times a
 * second while it has media.
 */
public final class CastReceiver {
    final String name;
    final CastDevice device;
    private final Handler main = new Handler(Looper.getMainLooper());
    private String application;
    CastModule.ReceiverSession session;
    private SimpleExoPlayer player;
    private Result loading;
    MediaInfo media;
    double volume = 1.0;
    boolean muted;
    private final JSONArray subtitles = new JSONArray();
    private final Set<String> forwarded = new HashSet<>();
    private final Runnable status = this::sendStatus;

    private CastReceiver(String name) {
        this.name = name;
        this.device = device(name);
    }

    /** Switches a receiver on: it comes on the network under its name. */
    public static CastReceiver start(String name) {
        CastReceiver receiver = new CastReceiver(name);
        CastModule.network.add(receiver);
        CastModule.networkChanged();
        return receiver;
    }

    /** Switches the receiver off: it leaves the network, ending its session. */
    public void switchOff() {
        if (session != null) {
            endSession();
        }
        CastModule.network.remove(this);
        CastModule.networkChanged();
    }

    /** The receiver's application stops by itself (its user left it), which ends the session. */
    public void endSession() {
        stopApplication();
        CastModule.endSession(false, CastStatusCodes.APPLICATION_NOT_RUNNING);
    }

    /** The receiver application the session launched, null when it runs none. */
    public String application() {
        return application;
    }

    void launch(String application, CastModule.ReceiverSession session) {
        this.application = application;
        this.session = session;
    }

    void stopApplication() {
        stopMedia();
        application = null;
    }

    PendingResult<RemoteMediaClient.MediaChannelResult> load(MediaInfo media, MediaLoadOptions options) {
        if (player == null) {
            player = new SimpleExoPlayer.Builder(RuntimeEnvironment.getApplication()).build();
            player.addListener(new Player.Listener() {
                @Override
                public void onPlaybackStateChanged(int state) {
                    if (state == Player.STATE_READY && loading != null) {
                        loaded(Status.RESULT_SUCCESS);
                        JSONObject item = sourceItem(CastReceiver.this.media);
                        item.remove("options");
                        emit("sourceLoaded", item);
                    }
                }

                @Override
                public void onPlayerError(ExoPlaybackException error) {
                    loaded(new Status(CastStatusCodes.MEDIA_ERROR));
                }
            });
        }
        loaded(Status.RESULT_CANCELED);
        loading = new Result();
        this.media = media;
        // the events the sender asks the receiver to forward
        forwarded.clear();
        JSONArray events = options.getCustomData() == null ? null : options.getCustomData().optJSONArray("eventForwarding");
        for (int i = 0; events != null && i < events.length(); i++) {
            forwarded.add(events.optString(i));
        }
        player.setMediaItem(MediaItem.fromUri(streamOf(media)), options.getPlayPosition());
        player.setPlaybackParameters(new PlaybackParameters((float) options.getPlaybackRate()));
        player.setPlayWhenReady(options.getAutoplay());
        player.prepare();
        main.removeCallbacks(status);
        main.post(status);
        return loading;
    }

    private void loaded(Status status) {
        if (loading != null) {
            loading.setResult(Result.of(status));
            loading = null;
        }
    }

    PendingResult<RemoteMediaClient.MediaChannelResult> play(boolean play) {
        if (player != null) {
            player.setPlayWhenReady(play);
        }
        return Result.done(player != null);
    }

    PendingResult<RemoteMediaClient.MediaChannelResult> seek(long position) {
        if (player != null) {
            player.seekTo(position);
        }
        return Result.done(player != null);
    }

    PendingResult<RemoteMediaClient.MediaChannelResult> stopMedia() {
        boolean had = player != null;
        if (had) {
            loaded(Status.RESULT_CANCELED);
            main.removeCallbacks(status);
            player.release();
            player = null;
            media = null;
        }
        return Result.done(had);
    }

    void setVolume(double volume, boolean muted) {
        this.volume = volume;
        this.muted = muted;
        CastModule.ReceiverSession listening = session;
        main.post(() -> {
            for (Cast.Listener listener : new ArrayList<>(listening.listeners)) {
                listener.onVolumeChanged();
            }
        });
    }

    /** A message from the sender on the player's namespace: a method call (1) or custom data (2). */
    void onMessage(String message) {
        try {
            JSONObject json = new JSONObject(message);
            JSONObject data = json.getJSONObject("data");
            if (json.getInt("type") == 2) {
                return; // the receiver configuration: the styling of a screen this stand-in does not have
            }
            String method = data.getString("method");
            JSONArray args = data.optJSONArray("args");
            switch (method) {
                case "setPlaybackSpeed":
                    if (player != null) {
                        player.setPlaybackParameters(new PlaybackParameters((float) args.getDouble(0)));
                    }
                    break;
                case "addSubtitle":
                    subtitles.put(args.getJSONObject(0));
                    emit("subtitleAdded", args.getJSONObject(0));
                    break;
                case "removeSubtitle":
                    for (int i = subtitles.length() - 1; i >= 0; i--) {
                        if (subtitles.getJSONObject(i).optString("id").equals(args.getString(0))) {
                            emit("subtitleRemoved", subtitles.remove(i));
                        }
                    }
                    break;
                case "getAvailableSubtitles":
                    answer(method, subtitles);
                    break;
                case "getAvailableAudio":
                case "getAvailableAudioQualities":
                case "getAvailableVideoQualities":
                    answer(method, new JSONArray());
                    break;
                default:
                    break;
            }
        } catch (JSONException e) {
            throw new IllegalArgumentException("not a message of the player's namespace: " + message, e);
        }
    }

    private void answer(String method, JSONArray result) throws JSONException {
        send(new JSONObject().put("type", 1)
                .put("payload", new JSONObject().put("methodName", method).put("args", new JSONArray().put(result))));
    }

    /** Sends one of the receiver's player events, when the sender asked for it. */
    private void emit(String event, Object argument) {
        if (forwarded.contains(event)) {
            try {
                send(new JSONObject().put("type", 2)
                        .put("payload", new JSONObject().put("eventKey", event).put("eventArgs", new JSONArray().put(argument))));
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    private void sendStatus() {
        if (player == null) {
            return;
        }
        int state = player.getPlaybackState();
        long duration = player.getDuration();
        try {
            send(new JSONObject().put("type", 0).put("payload", new JSONObject()
                    .put("isReady", state == Player.STATE_READY || state == Player.STATE_ENDED)
                    .put("isLive", player.isCurrentWindowLive())
                    .put("isPlaying", player.getPlayWhenReady() && state != Player.STATE_ENDED)
                    .put("isStalled", state == Player.STATE_BUFFERING)
                    .put("hasEnded", state == Player.STATE_ENDED)
                    .put("currentTime", player.getCurrentPosition() / 1000.0)
                    .put("duration", duration == C.TIME_UNSET ? 0 : duration / 1000.0)));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        main.postDelayed(status, 250);
    }

    /** Sends a message to the sender on each namespace it listens on. */
    private void send(JSONObject message) {
        CastModule.ReceiverSession listening = session;
        if (listening == null) {
            return;
        }
        main.post(() -> {
            for (Map.Entry<String, Cast.MessageReceivedCallback> channel : listening.channels.entrySet()) {
                channel.getValue().onMessageReceived(device, channel.getKey(), message.toString());
            }
        });
    }

    /** The source item the sender loaded: the content id, with the start options under "options". */
    private static JSONObject sourceItem(MediaInfo media) {
        try {
            return new JSONObject(media.getContentId());
        } catch (JSONException e) {
            throw new IllegalArgumentException("not a source item: " + media.getContentId(), e);
        }
    }

    /** The stream of a source item: its DASH, HLS or Smooth manifest, else its first progressive file. */
    private static String streamOf(MediaInfo media) {
        JSONObject item = sourceItem(media);
        try {
            for (String adaptive : new String[] {"dashSource", "hlsSource", "smoothSource"}) {
                if (item.has(adaptive)) {
                    return item.getJSONObject(adaptive).getString("url");
                }
            }
            return item.getJSONArray("progressiveSources").getJSONObject(0).getString("url");
        } catch (JSONException e) {
            throw new IllegalArgumentException("a source item without a stream: " + item, e);
        }
    }

    /** The device as the Cast module describes it: its id, address, name and model. */
    private static CastDevice device(String name) {
        try {
            Constructor<?> constructor = CastDevice.class.getDeclaredConstructors()[0];
            constructor.setAccessible(true);
            return (CastDevice) constructor.newInstance(name, "127.0.0.1", name, "Cast receiver stand-in", "1", 8009,
                    new ArrayList<>(), 5, 0, name, null, 0, null, null, null, false);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The answer to a remote media call, set when the receiver has carried the call out. */
    private static final class Result extends BasePendingResult<RemoteMediaClient.MediaChannelResult> {
        Result() {
            super(Looper.getMainLooper());
        }

        static Result done(boolean succeeded) {
            Result result = new Result();
            result.setResult(of(succeeded ? Status.RESULT_SUCCESS : new Status(CastStatusCodes.INVALID_REQUEST)));
            return result;
        }

        static RemoteMediaClient.MediaChannelResult of(Status status) {
            return new RemoteMediaClient.MediaChannelResult() {
                @Override
                public Status getStatus() {
                    return status;
                }

                @Override
                public com.google.android.gms.cast.MediaError getMediaError() {
                    return null;
                }

                @Override
                public JSONObject getCustomData() {
                    return null;
                }
            };
        }

        @Override
        protected RemoteMediaClient.MediaChannelResult createFailedResult(Status status) {
            return of(status);
        }
    }
}
