/*
 * Holds the license server URL, DRM scheme UUID, optional HTTP headers and a renewable flag for
 * one DRM scheme, and lets it travel through an Android Parcel. The nested Builder collects the
 * UUID, URL and headers, then build() chooses the concrete subclass from the UUID. Only the
 * Widevine UUID yields an instance; any other UUID throws. Subclasses extend writeToParcel and the
 * Parcel constructor, so their extra fields follow the ones handled here, and both sides must keep
 * the same order.
 */
package com.bitmovin.player.config.drm;

import android.os.Parcel;
import android.os.ParcelUuid;
import android.os.Parcelable;

import com.google.android.exoplayer2.drm.UnsupportedDrmException;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.apache.commons.lang3.StringUtils;

public abstract class DRMConfiguration implements Parcelable {

    private UUID uuid;
    private String licenseUrl;
    private Map<String, String> httpHeaders;
    private boolean licenseRenewable;

    /**
     * Setters return the builder so calls can chain; nothing is checked until build().
     */
    public static class Builder {

        private UUID uuid;
        private String licenseUrl;
        private HashMap<String, String> httpHeaders;

        public Builder() {
        }

        public Builder uuid(UUID uuid) {
            this.uuid = uuid;
            return this;
        }

        public Builder licenseUrl(String licenseUrl) {
            this.licenseUrl = licenseUrl;
            return this;
        }

        public Builder httpHeaders(HashMap<String, String> httpHeaders) {
            this.httpHeaders = httpHeaders;
            return this;
        }

        /**
         * Creates the header map on first use; if a map was passed to httpHeaders(...), entries go
         * into that same map object.
         */
        public Builder putHttpHeader(String key, String value) {
            if (httpHeaders == null) {
                httpHeaders = new HashMap<>();
            }
            httpHeaders.put(key, value);
            return this;
        }

        /**
         * uuid must be set first, since uuid.toString() is called on it. Matching compares string
         * forms, so a UUID equal to WidevineConfiguration.UUID gives a WidevineConfiguration
         * carrying licenseUrl, and the headers, possibly null, are attached afterwards.
         */
        public DRMConfiguration build() throws UnsupportedDrmException {
            DRMConfiguration drmConfiguration;

            // Only Widevine is supported
            if (StringUtils.equals(uuid.toString(), WidevineConfiguration.UUID.toString())) {
                drmConfiguration = new WidevineConfiguration(licenseUrl);
            } else {
                throw new UnsupportedDrmException(UnsupportedDrmException.REASON_UNSUPPORTED_SCHEME);
            }

            drmConfiguration.setHttpHeaders(httpHeaders);
            return drmConfiguration;
        }
    }

    public DRMConfiguration(String licenseUrl, UUID uuid) {
        this.licenseUrl = licenseUrl;
        this.uuid = uuid;
        // A new configuration starts renewable and without headers.
        this.licenseRenewable = true;
        this.httpHeaders = null;
    }

    public Map<String, String> getHttpHeaders() {
        return httpHeaders;
    }

    public String getLicenseUrl() {
        return licenseUrl;
    }

    public UUID getUuid() {
        return uuid;
    }

    public boolean isLicenseRenewable() {
        return licenseRenewable;
    }

    public void setHttpHeaders(Map<String, String> httpHeaders) {
        this.httpHeaders = httpHeaders;
    }

    public void setLicenseRenewable(boolean licenseRenewable) {
        this.licenseRenewable = licenseRenewable;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Written in this order: licenseUrl, the UUID wrapped in ParcelUuid, the header count,
        // then key/value pairs; the Parcel constructor reads exactly this sequence.
        dest.writeString(licenseUrl);
        dest.writeParcelable(new ParcelUuid(uuid), flags);

        if (httpHeaders != null) {
            dest.writeInt(httpHeaders.size());

            for (Map.Entry<String, String> entry : httpHeaders.entrySet()) {
                dest.writeString(entry.getKey());
                dest.writeString(entry.getValue());
            }
        } else {
            // A null map is written as count 0, the same as an empty map.
            dest.writeInt(0);
        }
    }

    protected DRMConfiguration(Parcel in) {
        licenseUrl = in.readString();
        ParcelUuid pUuid = in.readParcelable(ParcelUuid.class.getClassLoader());
        uuid = pUuid.getUuid();

        int size = in.readInt();
        // With a count of 0 the map stays null, so an empty header map comes back as null.
        if (size > 0) {
            httpHeaders = new HashMap<>(size);
            for (int i = 0; i < size; i++) {
                httpHeaders.put(in.readString(), in.readString());
            }
        }
    }
}
