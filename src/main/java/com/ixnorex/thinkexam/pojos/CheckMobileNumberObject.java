/*
 * Carries the mobile-check outcome as a raw result string plus a ServerMessage that stays null
 * unless the reply includes an error part.
 */
package com.ixnorex.thinkexam.pojos;

/**
 * Reply to checkMobileNo: success when the mobile number may be used, otherwise an error with
 * the message to show.
 */
public class CheckMobileNumberObject {

    private String result;
    private ServerMessage error;

    public String getResult() {
        return result;
    }

    public ServerMessage getError() {
        return error;
    }
}
