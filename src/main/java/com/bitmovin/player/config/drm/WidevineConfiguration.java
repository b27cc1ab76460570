/*
 * Specializes the DRM configuration for Widevine by fixing the UUID to the Widevine constant and
 * adding a preferred security level plus two optional callbacks, one for license requests and one
 * for DRM messages. Parceling appends these three values after the base fields, and the private
 * Parcel constructor reads them back in that order after super(in). CREATOR is how Android
 * rebuilds an instance from a Parcel, including when it is an entry of a parceled source item's
 * DRM list.
 */
package com.bitmovin.player.config.drm;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.exoplayer2.C;

import java.util.UUID;

public class WidevineConfiguration extends DRMConfiguration {

    /**
     * Builder.build() compares against this constant to decide whether to create this class.
     */
    public static final UUID UUID = C.WIDEVINE_UUID;
    /**
     * Null means no preference; it is written and read as a plain string.
     */
    private String preferredSecurityLevel = null;
    private PrepareLicenseCallback prepareLicenseCallback;
    private PrepareMessageCallback prepareMessageCallback;

    public String getPreferredSecurityLevel() {
        return preferredSecurityLevel;
    }

    public PrepareLicenseCallback getPrepareLicenseCallback() {
        return prepareLicenseCallback;
    }

    public PrepareMessageCallback getPrepareMessageCallback() {
        return prepareMessageCallback;
    }

    /**
     * Sets the preferred security level of this DRM configuration.
     *
     * @param preferredSecurityLevel the preferred security level
     */
    public void setPreferredSecurityLevel(String preferredSecurityLevel) {
        this.preferredSecurityLevel = preferredSecurityLevel;
    }

    /**
     * Sets the callback for customized treatment of license requests.
     *
     * @see PrepareLicenseCallback
     */
    public void setPrepareLicenseCallback(PrepareLicenseCallback prepareLicenseCallback) {
        this.prepareLicenseCallback = prepareLicenseCallback;
    }

    /**
     * Sets the callback for customized treatment of DRM messages.
     *
     * @see PrepareMessageCallback
     */
    public void setPrepareMessageCallback(PrepareMessageCallback prepareMessageCallback) {
        this.prepareMessageCallback = prepareMessageCallback;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(preferredSecurityLevel);
        // Callbacks are only written when they are parcelable themselves
        final Parcelable pLicenseCallback = (prepareLicenseCallback instanceof Parcelable) ? (Parcelable) prepareLicenseCallback : null;
        final Parcelable pMessageCallback = (prepareMessageCallback instanceof Parcelable) ? (Parcelable) prepareMessageCallback : null;
        dest.writeParcelable(pLicenseCallback, flags);
        dest.writeParcelable(pMessageCallback, flags);
    }

    public WidevineConfiguration(String licenseUrl) {
        super(licenseUrl, UUID);
    }

    private WidevineConfiguration(Parcel in) {
        super(in);
        preferredSecurityLevel = in.readString();
        // The casts assume that whatever was parceled implements the callback interface; a null
        // written above reads back as null.
        prepareLicenseCallback = (PrepareLicenseCallback) in.readParcelable(PrepareLicenseCallback.class.getClassLoader());
        prepareMessageCallback = (PrepareMessageCallback) in.readParcelable(PrepareMessageCallback.class.getClassLoader());
    }

    /**
     * Each Widevine configuration written with writeParcelable is recreated through this creator.
     */
    public static final Creator<WidevineConfiguration> CREATOR = new Creator<WidevineConfiguration>() {
        @Override
        public WidevineConfiguration createFromParcel(Parcel source) {
            return new WidevineConfiguration(source);
        }

        @Override
        public WidevineConfiguration[] newArray(int size) {
            return new WidevineConfiguration[size];
        }
    };
}
