/*
 * Immutable event carrying the updated configuration object. It stores the reference it is given,
 * so later changes to that object show through.
 */
package com.bitmovin.player.api.event.data;

import com.bitmovin.player.config.Configuration;

public class ConfigurationUpdatedEvent extends BitmovinPlayerEvent {
    private final Configuration configuration;

    public ConfigurationUpdatedEvent(Configuration configuration) {
        this.configuration = configuration;
    }

    public Configuration getConfiguration() {
        return configuration;
    }
}
