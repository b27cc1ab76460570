/*
 * Both values are Strings, so a session-expiry check compares code as text, for example "3041",
 * rather than as a number.
 */
package com.ixnorex.thinkexam.pojos;

/**
 * The "error" or "no_record" part of a backend reply: the message to show and, for errors,
 * the code (3041 and 3013 mean the session has expired).
 */
public class ServerMessage {

    private String code;
    private String msg;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
