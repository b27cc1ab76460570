/*
 * Wraps ExoPlayer's HttpMediaDrmCallback to send licence requests over HTTP. Provisioning always
 * goes straight through. A key request also goes straight through when no interceptor is set;
 * otherwise its body is rewritten before sending and its response is rewritten before returning.
 * Replacing the interceptor affects the next key request.
 */
package com.bitmovin.player.core.drm;

import com.google.android.exoplayer2.drm.ExoMediaDrm;
import com.google.android.exoplayer2.drm.HttpMediaDrmCallback;
import com.google.android.exoplayer2.drm.MediaDrmCallback;
import com.google.android.exoplayer2.drm.MediaDrmCallbackException;
import com.google.android.exoplayer2.upstream.HttpDataSource;

import java.util.UUID;

/**
 * Requests DRM licences over HTTP, letting an interceptor change each key request before it is
 * sent and each licence before the player uses it.
 */
public class InterceptingDrmCallback implements MediaDrmCallback {
    /**
     * Changes the bytes of a key request and of the licence that answers it.
     */
    public interface RequestInterceptor {
        byte[] processRequest(byte[] request);

        byte[] processResponse(byte[] response);
    }

    private final HttpMediaDrmCallback httpCallback;
    private RequestInterceptor interceptor;

    public InterceptingDrmCallback(String licenseUrl, HttpDataSource.Factory dataSourceFactory) {
        this.httpCallback = new HttpMediaDrmCallback(licenseUrl, dataSourceFactory);
    }

    public void setKeyRequestProperty(String name, String value) {
        // The wrapped callback keeps these headers, so they apply to intercepted and plain key
        // requests alike.
        httpCallback.setKeyRequestProperty(name, value);
    }

    public void setInterceptor(RequestInterceptor interceptor) {
        this.interceptor = interceptor;
    }

    @Override
    public byte[] executeProvisionRequest(UUID uuid, ExoMediaDrm.ProvisionRequest request) throws MediaDrmCallbackException {
        return httpCallback.executeProvisionRequest(uuid, request);
    }

    @Override
    public byte[] executeKeyRequest(UUID uuid, ExoMediaDrm.KeyRequest request) throws MediaDrmCallbackException {
        if (interceptor == null) {
            return httpCallback.executeKeyRequest(uuid, request);
        }
        // The new request carries the processed bytes but keeps the original licence server URL
        // and request type.
        ExoMediaDrm.KeyRequest intercepted = new ExoMediaDrm.KeyRequest(
                interceptor.processRequest(request.getData()), request.getLicenseServerUrl(), request.getRequestType());
        // The HTTP reply passes through processResponse before the caller gets it. Exceptions from
        // either hook or from the request propagate to the caller.
        return interceptor.processResponse(httpCallback.executeKeyRequest(uuid, intercepted));
    }
}
