/*
 * Immutable error report with a numeric code, a message and an optional payload of any type.
 */
package com.bitmovin.player.api.event.data;

public class ErrorEvent extends BitmovinPlayerEvent {
    private final int code;
    private final String message;
    private final Object data;

    public ErrorEvent(int code, String message, Object data) {
        this.code = code;
        this.message = message;
        this.data = data;
    }

    /**
     * Leaves data null, so callers of getData must expect null.
     */
    public ErrorEvent(int code, String message) {
        this(code, message, null);
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public Object getData() {
        return data;
    }
}
