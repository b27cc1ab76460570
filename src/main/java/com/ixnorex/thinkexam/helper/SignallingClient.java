package com.ixnorex.thinkexam.helper;

import android.util.Log;

import io.socket.client.IO;
import io.socket.client.Socket;

import org.json.JSONObject;

/**
 * One shared socket connection for chat; the callbacks go to whichever listener last called init.
 */
public class SignallingClient {

    private static SignallingClient instance;
    private SignalingInterface callback;
    private Socket mainSocket;
    public boolean isInitiator = false;
    public boolean isStarted = false;
    /**
     * Lazily created singleton with no locking, so the first call should come from one thread.
     */
    public static SignallingClient getInstance() {
        if (instance == null) {
            instance = new SignallingClient();
        }
        return instance;
    }

    /**
     * Each call opens a new socket and replaces the callback; commonEvent is called right after
     * connect is requested, before listeners are attached.
     * The last socket is closed first, so that its events don't reach the new callback too. The
     * chat host is the "chat.socket.url" system property, which runs point at the stand-in.
     */
    public void init(SignalingInterface signalingInterface) {
        this.callback = signalingInterface;
        try {
            isInitiator = true;
            if (mainSocket != null) mainSocket.disconnect();
            mainSocket = IO.socket(System.getProperty("chat.socket.url", "https://chat.service.example:6779"));
            mainSocket.connect();
            callback.commonEvent();
            ChatListeners();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    private void ChatListeners(){
        mainSocket.on("newMessage", args->{
            // isStarted becomes true only once the first chat message arrives.
            isStarted = true;
            callback.updateListChat(args[0].toString());
        });
        mainSocket.on("image-chunk", args->{
            callback.updateImageInListChat(args[0].toString());
        });
    }

    /**
     * Throws if init has not run, since mainSocket is still null.
     */
    public void emitCommonEvent(JSONObject callObject, String event){
        Log.d("Socket Hit", event + " >>>>>>>> " +callObject);
        mainSocket.emit(event, callObject);
    }



    public interface SignalingInterface {


        void commonEvent();
        void updateListChat(String status);
        void updateImageInListChat(String status);

    }

}
