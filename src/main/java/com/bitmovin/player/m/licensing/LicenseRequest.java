/*
 * Gson-mapped body of a license request. LicenseManager sets domain, key and version, and
 * LicenseService reads the key to reject a missing one and the domain to build the Origin header.
 */
package com.bitmovin.player.m.licensing;

import com.google.gson.annotations.SerializedName;

public class LicenseRequest {
    @SerializedName("domain")
    private String domain;

    @SerializedName("key")
    private String key;

    @SerializedName("version")
    private String version;

    @SerializedName("customData")
    private String customData;

    public String getDomain() {
        return domain;
    }

    public String getKey() {
        return key;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public void setKey(String key) {
        this.key = key;
    }
}
