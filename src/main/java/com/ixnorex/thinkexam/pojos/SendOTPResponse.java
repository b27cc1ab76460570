/*
 * Holds the OTP reply as a result String plus two ServerMessage parts that stay null unless the
 * reply includes them, so only the part that matches result can be read.
 */
package com.ixnorex.thinkexam.pojos;

/**
 * Reply to sendStudentMobileOTP and verifyStudentMobileOTP: a result of success, error or
 * no_record, with the message for the last two.
 */
public class SendOTPResponse {

    private String result;
    private ServerMessage error;
    private ServerMessage no_record;

    public String getResult() {
        return result;
    }

    public ServerMessage getError() {
        return error;
    }

    public ServerMessage getNo_record() {
        return no_record;
    }
}
