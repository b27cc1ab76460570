/*
 * An immutable event carrying a numeric warning code and a message, both set once by the
 * constructor.
 */
package com.bitmovin.player.api.event.data;

public class WarningEvent extends BitmovinPlayerEvent {
    private final int code;
    private final String message;

    public WarningEvent(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    /**
     * Returns the message reference as given, so it may be null if the creator passed null.
     */
    public String getMessage() {
        return message;
    }
}
