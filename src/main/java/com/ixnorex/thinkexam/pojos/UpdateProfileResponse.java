/*
 * Holds a result string, a session token and two separate ServerMessage slots, error and
 * no_record; nothing in the class sets them, so each stays null until filled.
 */
package com.ixnorex.thinkexam.pojos;

/**
 * Reply to setPersonalInfo: a result of success, error or no_record and, on success, the new
 * session token.
 */
public class UpdateProfileResponse {

    private String result;
    private String ACCESS_TOKEN;
    private ServerMessage error;
    private ServerMessage no_record;

    public String getResult() {
        return result;
    }

    public String getACCESS_TOKEN() {
        return ACCESS_TOKEN;
    }

    public ServerMessage getError() {
        return error;
    }

    public ServerMessage getNo_record() {
        return no_record;
    }
}
