/*
 * Decides whether enough media is buffered: it fetches the BufferController from the service
 * locator on every call and needs both the audio and the video buffer length above
 * minBufferSeconds. If no buffer service is registered, the answer is not enough.
 */
package com.bitmovin.player.lowlatency;

import com.bitmovin.player.services.ServiceLocator;
import com.bitmovin.player.buffer.BufferController;

class BufferLevelChecker {

    private ServiceLocator playerContext;
    private double minBufferSeconds = 0.5;

    public BufferLevelChecker(ServiceLocator playerContext) {
        this.playerContext = playerContext;
    }

    private BufferController getBufferProvider() {
        return playerContext.getService(BufferController.class);
    }

    public boolean isBufferSufficient() {
        BufferController bufferApi = getBufferProvider();

        if (bufferApi == null) {
            return false;
        }
        double audioBufferLength = bufferApi.getAudioBufferLength();
        double videoBufferLength = bufferApi.getVideoBufferLength();
        // The shorter buffer decides, and it must be strictly above the threshold: audio 2.0 s
        // with video 0.5 s gives 0.5, which is not above 0.5, so false.
        return Math.min(audioBufferLength, videoBufferLength) > minBufferSeconds;
    }
}
