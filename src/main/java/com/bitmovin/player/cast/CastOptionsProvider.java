/*
 * Builds the Cast framework's options from the BitmovinCastManager instance. It reads the expanded
 * controller activity class, the receiver application id and the message namespace each time the
 * framework calls getCastOptions. The options therefore reflect whatever the manager holds at that
 * moment. The context argument is not used.
 */
package com.bitmovin.player.cast;

import android.content.Context;

import com.google.android.gms.cast.framework.CastOptions;
import com.google.android.gms.cast.framework.OptionsProvider;
import com.google.android.gms.cast.framework.SessionProvider;
import com.google.android.gms.cast.framework.media.CastMediaOptions;

import java.util.Collections;
import java.util.List;

/**
 * The Cast framework's options, named in the manifest: the receiver application, the message
 * namespace and the expanded controller activity that BitmovinCastManager was initialised with.
 */
public class CastOptionsProvider implements OptionsProvider {
    @Override
    public CastOptions getCastOptions(Context context) {
        BitmovinCastManager castManager = BitmovinCastManager.getInstance();
        // The controller activity is passed by class name, taken from the class object the manager
        // returns.
        CastMediaOptions mediaOptions = new CastMediaOptions.Builder()
                .setExpandedControllerActivityClassName(castManager.getCastControllerActivityClass().getName())
                .build();
        // A null namespace becomes an empty list rather than a list holding null, so in that case
        // no custom namespace is declared.
        String namespace = castManager.getMessageNamespace();
        return new CastOptions.Builder()
                .setReceiverApplicationId(castManager.getApplicationId())
                .setSupportedNamespaces(namespace == null ? Collections.emptyList() : Collections.singletonList(namespace))
                .setCastMediaOptions(mediaOptions)
                .build();
    }

    @Override
    public List<SessionProvider> getAdditionalSessionProviders(Context context) {
        // Supplies no additional session providers, returning null rather than a list.
        return null;
    }
}
