/*
 * Handles progressive ads without doing any loading: a request moves the item from LOADING to
 * LOADED in one call. Along the way it stores the item's replace-content duration and attaches an
 * error listener that forwards to the current AdErrorHandler.
 */
package com.bitmovin.player.ads

import java.util.Collections
import java.util.IdentityHashMap

internal class ProgressiveAdSourceRenderer : AdLoader {
    private var errorHandler: AdErrorHandler? = null
    /**
     * Identity-based, so a repeated request for the same instance adds no second listener, while
     * distinct but equal items each get one.
     */
    private val itemsWithErrorListener: MutableSet<AdScheduleItem> =
        Collections.newSetFromMap(IdentityHashMap<AdScheduleItem, Boolean>())

    @Synchronized
    override fun requestAd(adScheduleItem: AdScheduleItem?) {
        adScheduleItem ?: return
        adScheduleItem.setState(AdItemState.LOADING)
        val replaceContentDuration = adScheduleItem.adItem.replaceContentDuration
        adScheduleItem.setReplaceContentDuration(ReplaceContentDuration(replaceContentDuration))
        if (itemsWithErrorListener.add(adScheduleItem)) {
            adScheduleItem.addErrorListener {
                // errorHandler is read when the error happens, so a handler set after the request
                // is still used.
                errorHandler?.onError(adScheduleItem, it.code, it.message, adScheduleItem.adConfiguration)
            }
        }
        adScheduleItem.setState(AdItemState.LOADED)
    }

    override fun setListener(errorListener: AdErrorHandler) {
        errorHandler = errorListener
    }

    override fun release() {
        // Nothing to release
    }
}
