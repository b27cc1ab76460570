/*
 * Gson-mapped result of a license request, also built locally for denials, cancellations and
 * fallback grants. Only the status decides the outcome: isGranted compares it with "granted", and
 * StringUtils.equals makes a null status count as not granted.
 */
package com.bitmovin.player.m.licensing;

import com.google.gson.annotations.SerializedName;

import org.apache.commons.lang3.StringUtils;

public class LicenseResponse {
    @SerializedName("status")
    private String status;
    @SerializedName("message")
    private String message;
    @SerializedName("customData")
    private Object customData;
    @SerializedName("analytics")
    private String analytics;

    public String getStatus() {
        return status;
    }

    public boolean isGranted() {
        return StringUtils.equals(getStatus(), "granted");
    }

    public String getAnalytics() {
        return analytics;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
