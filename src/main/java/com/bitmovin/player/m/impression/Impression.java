/*
 * Gson-mapped body of an impression request. The caller sets domain, key, platform and an optional
 * timestamp, while type and version are fixed constants serialized with every request.
 */
package com.bitmovin.player.m.impression;

import com.google.gson.annotations.SerializedName;

public class Impression {
    @SerializedName("domain")
    private String domain;

    @SerializedName("key")
    private String key;

    @SerializedName("timestamp")
    private Long timestamp;

    @SerializedName("platform")
    private String platform;

    @SerializedName("type")
    private final String type = "android";

    @SerializedName("version")
    private final String version = "2.47.0";

    public String getDomain() {
        return domain;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public Long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }
}
