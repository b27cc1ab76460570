/*
 * Models a chat history as a list of ChatListData rows, each holding a List of UserObj, a time
 * stamp, a type and a detail, all as Strings. Because the socket events reuse the row shape, a
 * field added here is read from both the history reply and live events.
 */
package com.ixnorex.thinkexam.pojos;

import java.util.ArrayList;
import java.util.List;

/**
 * Reply to the chat server's history call: a live stream's chat so far, oldest first. Each row
 * is also the payload of the socket's newMessage and image-chunk events.
 */
public class StreamChatListModal {

    private ArrayList<ChatListData> data;

    public ArrayList<ChatListData> getData() {
        return data;
    }

    /**
     * One chat row. The first user's user_type picks the row kind ("1" mentor, "2" student, "3"
     * join notice); type "1" is a text detail, any other an image (a file on the chat server, or
     * base64 data).
     */
    public static class ChatListData {

        /**
         * A List even though only its first entry decides the row kind, so readers must check that
         * it is non-null and non-empty before calling get(0).
         */
        private List<UserObj> userObj;
        /**
         * Kept as raw text; the class never parses or sorts by it, so row order is the reply's.
         */
        private String date_time;
        private String type;
        private String detail;

        public List<UserObj> getUserObj() {
            return userObj;
        }

        public String getDate_time() {
            return date_time;
        }

        public String getType() {
            return type;
        }

        public String getDetail() {
            return detail;
        }
    }

    public static class UserObj {

        private String user_type;
        private String user_name;

        public String getUser_type() {
            return user_type;
        }

        public String getUser_name() {
            return user_name;
        }
    }
}
