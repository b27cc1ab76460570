package com.bitmovin.player.config.vr;

import android.os.Parcel;

import com.bitmovin.player.config.Configuration;

/**
 * A source's VR settings.
 */
public class VRConfiguration extends Configuration {
    private VRContentType vrContentType = VRContentType.NONE;

    public VRConfiguration() {
    }

    protected VRConfiguration(Parcel in) {
        vrContentType = VRContentType.values()[in.readInt()];
    }

    public VRContentType getVrContentType() {
        return vrContentType;
    }

    public void setVrContentType(VRContentType vrContentType) {
        this.vrContentType = vrContentType;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(vrContentType.ordinal());
    }

    public static final Creator<VRConfiguration> CREATOR = new Creator<VRConfiguration>() {
        @Override
        public VRConfiguration createFromParcel(Parcel in) {
            return new VRConfiguration(in);
        }

        @Override
        public VRConfiguration[] newArray(int size) {
            return new VRConfiguration[size];
        }
    };
}
