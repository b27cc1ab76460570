/*
 * Sets up the chat list and then, if the network is up, loads chat history and starts the stream.
 * Without a network it opens NoInternetActivity with request code 1501, starts again on RESULT_OK
 * and closes on any other result. The history callback, whether it succeeds or fails, passes this
 * activity to SignallingClient.init, and commonEvent then marks the socket started, joins, and
 * sends what was queued. Until then sendMessage queues messages in pendingMessages. Incoming text
 * and image rows both go through addChatRow.
 */
package com.ixnorex.thinkexam.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bitmovin.player.BitmovinPlayer;
import com.bitmovin.player.BitmovinPlayerView;
import com.bitmovin.player.api.event.data.ErrorEvent;
import com.bitmovin.player.api.event.listener.OnErrorListener;
import com.bitmovin.player.config.PlayerConfiguration;
import com.bitmovin.player.config.media.SourceConfiguration;
import com.google.gson.Gson;
import com.ixnorex.thinkexam.R;
import com.ixnorex.thinkexam.adapters.LiveStreamChatAdapter;
import com.ixnorex.thinkexam.helper.AppPreferenceManager;
import com.ixnorex.thinkexam.helper.SignallingClient;
import com.ixnorex.thinkexam.helper.ThinkSaasServices;
import com.ixnorex.thinkexam.helper.Utils;
import com.ixnorex.thinkexam.pojos.StreamChatListModal;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * A live class: the stream from streamLink and the class's chat for streamCode. The chat so far
 * comes from the chat server's history call; then the socket connects, the student joins the
 * stream's chat, and new messages and images arrive through SignallingClient.
 * The stream plays in the player the recorded classes use; its errors show as a toast.
 */
public class LiveStreamActivity extends BaseActivity implements SignallingClient.SignalingInterface {

    /** The chat server's event names: a student joins a stream's chat, and sends a message. */
    private static final String EVENT_JOIN = "joinStream";
    private static final String EVENT_MESSAGE = "sendMessage";

    @BindView(R.id.bitmovinPlayerView)
    BitmovinPlayerView bitmovinPlayerView;

    @BindView(R.id.recycler_chat)
    RecyclerView recycler_chat;

    @BindView(R.id.et_message)
    EditText et_message;

    /**
     * Replaced by the intent extras, which are null when absent; playStream treats a null or empty
     * link as nothing to play.
     */
    String str_StreamLink = "";
    String str_StreamCode = "";

    /**
     * The adapter's backing list, changed only on the main thread: in the history callback and in
     * addChatRow's runnable.
     */
    private final ArrayList<StreamChatListModal.ChatListData> chatListDataArrayList = new ArrayList<>();
    private LiveStreamChatAdapter liveStreamChatAdapter;
    /** Messages sent before the socket was set up; they go out once it is. */
    private final ArrayList<JSONObject> pendingMessages = new ArrayList<>();
    /**
     * Set once commonEvent runs, and it decides whether sendMessage emits at once or queues.
     */
    private boolean isSocketStarted = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // block screenshots and screen recording, as on the recorded stream's screen
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
            // Keeps the display on while the class plays.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

            setContentView(R.layout.activity_livestream);
            ButterKnife.bind(this);

            Intent data = getIntent();
            str_StreamLink = data.getStringExtra("streamLink");
            str_StreamCode = data.getStringExtra("streamCode");

            LinearLayoutManager layoutManager = new LinearLayoutManager(context);
            // The list is laid out from the bottom, so a short chat sits next to the input and new
            // rows show at the bottom.
            layoutManager.setStackFromEnd(true);
            recycler_chat.setLayoutManager(layoutManager);
            liveStreamChatAdapter = new LiveStreamChatAdapter(context, chatListDataArrayList);
            recycler_chat.setAdapter(liveStreamChatAdapter);

            if (Utils.networkAvailable(context)) {
                // the chat first: a stream the player can't take leaves the chat working
                getChatHistory();
                playStream();
            } else {
                gotoActivity(NoInternetActivity.class, 1501);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the no-internet request code is handled: RESULT_OK repeats the chat-then-stream
        // start, and any other result closes this screen.
        if (requestCode == 1501) {
            if (resultCode == RESULT_OK) {
                getChatHistory();
                playStream();
            } else {
                finish();
            }
        }
    }

    private void playStream() {
        BitmovinPlayer player = bitmovinPlayerView.getPlayer();
        // With no player or no link nothing plays, while the chat started before this call keeps
        // working.
        if (player == null || TextUtils.isEmpty(str_StreamLink)) {
            return;
        }
        SourceConfiguration sourceConfiguration = new SourceConfiguration();
        sourceConfiguration.addSourceItem(str_StreamLink);
        PlayerConfiguration playerConfiguration = new PlayerConfiguration();
        playerConfiguration.setSourceConfiguration(sourceConfiguration);
        player.setup(playerConfiguration);
        // Errors reported after this point show as a long toast with the player's code and
        // message.
        player.addEventListener(new OnErrorListener() {
            @Override
            public void onError(ErrorEvent event) {
                Utils.show_Toast(context, "Error Code: " + event.getCode() + ", Error Message: " + event.getMessage(), Toast.LENGTH_LONG);
            }
        });
        player.play();
    }

    @Override
    protected void onStart() {
        // Each lifecycle call is passed on to the player view, so playback follows the activity
        // through start, pause, stop and destroy.
        bitmovinPlayerView.onStart();
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        bitmovinPlayerView.onResume();
    }

    @Override
    public void onPause() {
        bitmovinPlayerView.onPause();
        super.onPause();
    }

    @Override
    protected void onStop() {
        bitmovinPlayerView.onStop();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        bitmovinPlayerView.onDestroy();
        super.onDestroy();
    }

    /** Loads the chat so far, then connects the socket (whether or not the history came). */
    private void getChatHistory() {
        ThinkSaasServices.getInstance().getServiceInstanceWithOutHeaderForChatAPI().getStreamChatList(str_StreamCode).enqueue(new Callback<StreamChatListModal>() {
            @Override
            public void onResponse(Call<StreamChatListModal> call, Response<StreamChatListModal> response) {
                StreamChatListModal streamChatListModal = response.body();
                if (streamChatListModal != null && streamChatListModal.getData() != null) {
                    // History goes at the front so it stays ahead of any rows already in the list,
                    // and the view then scrolls to the newest row.
                    chatListDataArrayList.addAll(0, streamChatListModal.getData());
                    liveStreamChatAdapter.notifyDataSetChanged();
                    recycler_chat.scrollToPosition(chatListDataArrayList.size() - 1);
                }
                // The socket is set up only after the history is in, so live rows land after it;
                // the failure branch connects too, so chat works without history.
                SignallingClient.getInstance().init(LiveStreamActivity.this);
            }

            @Override
            public void onFailure(Call<StreamChatListModal> call, Throwable t) {
                t.printStackTrace();
                SignallingClient.getInstance().init(LiveStreamActivity.this);
            }
        });
    }

    @OnClick(R.id.btn_send)
    public void sendMessage() {
        // Blank or whitespace-only input sends nothing and leaves the field as it is.
        String message = et_message.getText().toString().trim();
        if (TextUtils.isEmpty(message)) {
            return;
        }
        try {
            JSONObject messageObject = getChatUserObject();
            // Messages this screen sends always carry type "1" with the text under detail, added
            // to the stream and student fields.
            messageObject.put("type", "1");
            messageObject.put("detail", message);
            if (isSocketStarted) {
                SignallingClient.getInstance().emitCommonEvent(messageObject, EVENT_MESSAGE);
            } else {
                // Held in the order typed until commonEvent sends them.
                pendingMessages.add(messageObject);
            }
            // The field is cleared whether the message was emitted or queued.
            et_message.setText("");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /** The stream and the student, as every chat event names them. */
    private JSONObject getChatUserObject() throws JSONException {
        JSONObject userObject = new JSONObject();
        userObject.put("streamCode", str_StreamCode);
        // studentId and userName come from preferences, and missing values are sent as empty
        // strings.
        userObject.put("studentId", AppPreferenceManager.getInstance(context).getString("studentId", ""));
        userObject.put("user_name", AppPreferenceManager.getInstance(context).getString("userName", ""));
        userObject.put("user_type", "2");
        return userObject;
    }

    /** Called by SignallingClient.init once the socket is set up: join, then send what waited. */
    @Override
    public void commonEvent() {
        try {
            // Set before the emits, so a message sent from now on goes straight out instead of
            // into the queue.
            isSocketStarted = true;
            SignallingClient.getInstance().emitCommonEvent(getChatUserObject(), EVENT_JOIN);
            // Queued messages go out after the join, in the order they were typed, and the queue
            // is then emptied.
            for (JSONObject messageObject : pendingMessages) {
                SignallingClient.getInstance().emitCommonEvent(messageObject, EVENT_MESSAGE);
            }
            pendingMessages.clear();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void updateListChat(String status) {
        // Text and image rows share one model and one path into the list.
        addChatRow(status);
    }

    @Override
    public void updateImageInListChat(String status) {
        addChatRow(status);
    }

    /** A row from the socket (its thread), added on the main thread. */
    private void addChatRow(String chatRow) {
        // Parsing runs on the calling thread; only the list change, the adapter notice and the
        // scroll run on the main thread, where the history callback also changes the list.
        StreamChatListModal.ChatListData chatListData = new Gson().fromJson(chatRow, StreamChatListModal.ChatListData.class);
        runOnUiThread(() -> {
            chatListDataArrayList.add(chatListData);
            liveStreamChatAdapter.notifyItemInserted(chatListDataArrayList.size() - 1);
            recycler_chat.scrollToPosition(chatListDataArrayList.size() - 1);
        });
    }
}
