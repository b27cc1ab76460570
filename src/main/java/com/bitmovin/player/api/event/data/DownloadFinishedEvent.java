/*
 * Immutable record of one finished HTTP download. It holds the request type, the requested URL and
 * the last redirect location, the time taken, the HTTP status, the size and whether the response
 * came from a cache.
 */
package com.bitmovin.player.api.event.data;

import com.bitmovin.player.config.network.HttpRequestType;

public class DownloadFinishedEvent extends BitmovinPlayerEvent {
    private final HttpRequestType downloadType;
    private final String url;
    private final String lastRedirectLocation;
    /**
     * downloadTime and size are longs stored as given; no unit is fixed in this class.
     */
    private final long downloadTime;
    /**
     * Stored as given, with no range check.
     */
    private final int httpStatus;
    private final long size;
    private final boolean isCached;

    public DownloadFinishedEvent(HttpRequestType downloadType, String url, String lastRedirectLocation, long downloadTime, int httpStatus, long size, boolean isCached) {
        this.downloadType = downloadType;
        this.url = url;
        this.lastRedirectLocation = lastRedirectLocation;
        this.downloadTime = downloadTime;
        this.httpStatus = httpStatus;
        this.size = size;
        this.isCached = isCached;
    }

    public HttpRequestType getDownloadType() {
        return downloadType;
    }

    public String getUrl() {
        return url;
    }

    public String getLastRedirectLocation() {
        return lastRedirectLocation;
    }

    public long getDownloadTime() {
        return downloadTime;
    }

    public int getHttpStatus() {
        return httpStatus;
    }

    public long getSize() {
        return size;
    }

    public boolean isCached() {
        return isCached;
    }
}
