package com.bitmovin.player.playback.drm

import com.bitmovin.player.api.event.data.ErrorEvent
import com.bitmovin.player.services.ServiceLocator
import com.bitmovin.player.services.deficiencyService
import com.google.android.exoplayer2.drm.DrmSessionEventListener
import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.drm.KeysExpiredException
import com.google.android.exoplayer2.drm.MediaDrmCallbackException
import com.google.android.exoplayer2.upstream.HttpDataSource

import org.slf4j.LoggerFactory

/**
 * Reports DRM session errors to the deficiency service.
 */
internal class DrmSessionErrorListener(private val serviceLocator: ServiceLocator) : DrmSessionEventListener {

    companion object {

        private val logger = LoggerFactory.getLogger(DrmSessionErrorListener::class.java)
    }

    /**
     * Every error is logged; it is dispatched only when deficiencyService() returns a service.
     */
    override fun onDrmSessionManagerError(windowIndex: Int, mediaPeriodId: MediaSource.MediaPeriodId?, e: Exception) {

        logger.error("DRM Session error: ", e)

        serviceLocator.deficiencyService()?.run {
            // HTTP response failures put the status code in the message, expired keys map to 4004,
            // and any other exception maps to 4000 with its own message. ExoPlayer hands a licence
            // request's HTTP failure on as the cause of a MediaDrmCallbackException.
            val failure = if (e is MediaDrmCallbackException) e.cause ?: e else e
            val dispatch: ErrorEvent = when (failure) {
                is HttpDataSource.InvalidResponseCodeException -> ErrorEvent(3011,
                    getErrorMessage(3011, failure.responseCode.toString()), e)

                is KeysExpiredException -> ErrorEvent(4004,
                    getErrorMessage(4004), e)

                else -> ErrorEvent(4000, getErrorMessage(4000, e.message), e)
            }

            dispatchError(dispatch)
        }
    }

}
