/*
 * Reports a failed ad load; the item and configuration can arrive null.
 */
package com.bitmovin.player.ads;

import com.bitmovin.player.model.advertising.AdConfiguration;

public interface AdErrorHandler {
    void onError(AdScheduleItem item, Integer errorCode, String message, AdConfiguration adConfiguration);
}
