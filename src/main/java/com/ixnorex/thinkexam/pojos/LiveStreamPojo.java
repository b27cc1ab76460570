/*
 * Holds the stream-status reply as three raw Strings; status is kept as text rather than a number,
 * and message stays null if the reply omits it.
 */
package com.ixnorex.thinkexam.pojos;

/**
 * Reply to liveSteamStartAndExpireDetail: the stream's current status ("2" while it is live) and
 * the message to show otherwise.
 */
public class LiveStreamPojo {

    private String result;
    private String status;
    private String message;

    public String getResult() {
        return result;
    }

    public String getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }
}
