/*
 * Holds the login reply: the result string tells which of error, no_record or userDetail applies,
 * and the parts the reply leaves out stay null. error and no_record share the ServerMessage shape,
 * so both give a code and a message.
 */
package com.ixnorex.thinkexam.pojos;

/**
 * Reply to checkLogin: a result of success, error or no_record, the session token and the
 * student's details.
 */
public class LoginResponse {

    private String result;
    private String ACCESS_TOKEN;
    private ServerMessage error;
    /**
     * Kept separate from error so a missing record can be told apart from other failures while
     * reading the same code and msg fields.
     */
    private ServerMessage no_record;
    private UserDetail userDetail;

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

    public UserDetail getUserDetail() {
        return userDetail;
    }
}
