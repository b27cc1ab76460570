/*
 * Thin pass-through to Toast.makeText; the caller must still call show() on the returned Toast.
 */
package com.ixnorex.thinkexam.helper;

import android.content.Context;
import android.widget.Toast;

/**
 * Shows the backend's messages to the user.
 */
public class JToast {

    public static Toast makeText(Context context, String message, int duration) {
        return Toast.makeText(context, message, duration);
    }
}
