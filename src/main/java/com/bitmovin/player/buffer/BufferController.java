package com.bitmovin.player.buffer;

import com.bitmovin.player.api.BufferApi;
import com.bitmovin.player.services.PlayerModule;

public interface BufferController extends PlayerModule, BufferApi {

    double getAudioBufferLength();

    double getVideoBufferLength();

    void preload();
}
