/*
 * Defines the player module that turns numeric error and warning codes into events; the default
 * report methods all funnel into emitError with the supplied details.
 */
package com.bitmovin.player.errors;

import com.bitmovin.player.api.event.data.ErrorEvent;
import com.bitmovin.player.api.event.data.WarningEvent;
import com.bitmovin.player.services.PlayerModule;

public interface DeficiencyService extends PlayerModule {
    void emitError(int code, Object data, String... extraDetails);

    String getErrorMessage(int code, String... extraDetails);

    void dispatchError(ErrorEvent event);

    void emitWarning(int code, String... extraDetails);

    void dispatchWarning(WarningEvent event);

    default void report(int code, String[] extraDetails) {
        emitError(code, null, extraDetails);
    }

    default void report(int code, String message) {
        // A single message becomes the sole extra detail, so in ErrorEventEmitter it fills the
        // {{0}} placeholder; data is passed as null.
        report(code, new String[]{message});
    }

    default void reportDeficiency(int code, String[] extraDetails) {
        report(code, extraDetails);
    }

    default void reportError(int code, Object data, String... extraDetails) {
        emitError(code, data, extraDetails);
    }
}
