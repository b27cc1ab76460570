/*
 * STAND-IN for the OtpView library's listener (com.mukesh, served by no registry here; named in
 * the README): told once the whole one-time password has been typed.
 */
package com.mukesh;

public interface OtpListener {

    void onOtpEntered(String otp);
}
