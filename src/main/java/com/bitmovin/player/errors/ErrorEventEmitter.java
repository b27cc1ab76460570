/*
 * Resolves each code to a localized message through ErrorMessages and emits the result to error or
 * warning listeners. The emit methods build the event and hand it to the matching dispatch method,
 * which drops it silently when the module is disabled or no event emitter is available.
 */
package com.bitmovin.player.errors;

import android.content.Context;

import com.bitmovin.player.api.event.data.ErrorEvent;
import com.bitmovin.player.api.event.data.WarningEvent;
import com.bitmovin.player.api.event.listener.OnErrorListener;
import com.bitmovin.player.api.event.listener.OnWarningListener;
import com.bitmovin.player.services.LocatedService;
import com.bitmovin.player.services.ServiceLocator;

public class ErrorEventEmitter extends LocatedService implements DeficiencyService {

    /**
     * Used only to load the message strings from resources.
     */
    private Context context;

    public ErrorEventEmitter(ServiceLocator serviceLocator, Context context) {
        super(DeficiencyService.class, serviceLocator);
        this.context = context;
    }

    private boolean hasActiveListener() {
        return isEnabled() && getEventEmitter() != null;
    }

    @Override
    public void emitError(int code, Object data, String... extraDetails) {
        // The message is looked up even when dispatchError then discards the event.
        ErrorEvent errorEvent = new ErrorEvent(code, getErrorMessage(code, extraDetails), data);
        dispatchError(errorEvent);
    }

    @Override
    public String getErrorMessage(int code, String... extraDetails) {
        return ErrorMessages.getMessage(context, code, extraDetails);
    }

    @Override
    public void dispatchError(ErrorEvent event) {
        if (!hasActiveListener()) {
            return;
        }

        getEventEmitter().emit(OnErrorListener.class, event);
    }

    @Override
    public void emitWarning(int code, String... extraDetails) {
        // Warnings carry no data payload, unlike errors.
        WarningEvent warningEvent = new WarningEvent(code, getErrorMessage(code, extraDetails));
        dispatchWarning(warningEvent);
    }

    @Override
    public void dispatchWarning(WarningEvent event) {
        if (!hasActiveListener()) {
            return;
        }

        getEventEmitter().emit(OnWarningListener.class, event);
    }
}
