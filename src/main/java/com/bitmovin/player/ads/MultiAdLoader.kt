/*
 * Sends each ad request to the loader registered for the item's current source type and waterfalls
 * on failure: every child loader reports to one shared handler, which advances the item to its
 * next source and requests again, marking ERROR and forwarding to the outer listener only once
 * nextSource() returns false.
 */
package com.bitmovin.player.ads

import com.bitmovin.player.config.advertising.AdSourceType
import com.bitmovin.player.model.advertising.AdConfiguration

internal class MultiAdLoader(private val loaders: Map<AdSourceType, AdLoader>) : AdLoader {
    private var listener: AdErrorHandler? = null

    private val waterfallListener = object : AdErrorHandler {
        override fun onError(
            scheduleItem: AdScheduleItem?,
            errorCode: Int?,
            errorMessage: String?,
            adConfiguration: AdConfiguration?
        ) {
            if (scheduleItem != null && scheduleItem.nextSource()) {
                AdLoaderUtils.logger.debug(
                    "failed to load ad, try waterfalling: ${scheduleItem.adItem.sources[scheduleItem.sourceIndex].tag}"
                )
                scheduleItem.setState(AdItemState.NOT_LOADED)
                // Goes through requestAd again so the next source may pick a different loader.
                this@MultiAdLoader.requestAd(scheduleItem)
            } else {
                scheduleItem?.setState(AdItemState.ERROR)
                listener?.onError(scheduleItem, errorCode, errorMessage, adConfiguration)
            }
        }
    }

    /**
     * Runs at construction, so child loaders report to the waterfall handler, not to the listener
     * set later.
     */
    init {
        loaders.values.forEach { loader ->
            loader.setListener(waterfallListener)
        }
    }

    override fun setListener(listener: AdErrorHandler?) {
        this.listener = listener
    }

    override fun requestAd(scheduleItem: AdScheduleItem?) {
        scheduleItem ?: return

        // With no loader for the type, only a log line is written; no error reaches the listener.
        loaders[AdLoaderUtils.getAdSourceType(scheduleItem)]?.requestAd(scheduleItem)
            ?: AdLoaderUtils.logger.error(
                "no ad loader registered for ad type ${AdLoaderUtils.getAdSourceType(scheduleItem)}"
            )
    }

    override fun release() {
        loaders.values.forEach { loader ->
            loader.release()
        }

        listener = null
    }
}
