/*
 * Holds one static SLF4J logger, named for MultiAdPlayer, returned by getLogger.
 */
package com.bitmovin.player.ads;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class AdLoggerHolder {
    private static final Logger logger = LoggerFactory.getLogger(MultiAdPlayer.class);

    public static final Logger getLogger() {
        return logger;
    }
}
