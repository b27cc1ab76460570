/*
 * Holds a source's VR settings with these defaults: plain video, start yaw 0, events every 0.25 s
 * after a 5-degree move, and a window of pitch -90 to 90 and yaw -180 to 180. It parcels itself as
 * one int followed by eight doubles. The Parcel constructor reads them back in the same order, so
 * the write and read lists must change together.
 */
package com.bitmovin.player.config.vr;

import android.os.Parcel;

import com.bitmovin.player.config.Configuration;

/**
 * A source's VR settings.
 */
public class VRConfiguration extends Configuration {
    private VRContentType vrContentType = VRContentType.NONE;
    private double startPosition = 0;
    private double viewingDirectionChangeEventInterval = 0.25;
    private double viewingDirectionChangeThreshold = 5;
    private VRViewingWindowConfiguration viewingWindow = new VRViewingWindowConfiguration(-90, 90, -180, 180);

    public VRConfiguration() {
    }

    protected VRConfiguration(Parcel in) {
        // The content type is read as an ordinal; an int outside VRContentType's range throws
        // ArrayIndexOutOfBoundsException.
        vrContentType = VRContentType.values()[in.readInt()];
        startPosition = in.readDouble();
        viewingDirectionChangeEventInterval = in.readDouble();
        viewingDirectionChangeThreshold = in.readDouble();
        // Java evaluates arguments left to right, so the four reads map to minPitch, maxPitch,
        // minYaw and maxYaw, matching the write order.
        viewingWindow = new VRViewingWindowConfiguration(in.readDouble(), in.readDouble(), in.readDouble(), in.readDouble());
    }

    public VRContentType getVrContentType() {
        return vrContentType;
    }

    public void setVrContentType(VRContentType vrContentType) {
        this.vrContentType = vrContentType;
    }

    /**
     * The yaw, in degrees, that the viewer looks at when the source starts.
     */
    public double getStartPosition() {
        return startPosition;
    }

    public void setStartPosition(double startPosition) {
        this.startPosition = startPosition;
    }

    /**
     * Seconds between two ViewingDirectionChange events while the direction keeps changing.
     */
    public double getViewingDirectionChangeEventInterval() {
        return viewingDirectionChangeEventInterval;
    }

    public void setViewingDirectionChangeEventInterval(double viewingDirectionChangeEventInterval) {
        this.viewingDirectionChangeEventInterval = viewingDirectionChangeEventInterval;
    }

    /**
     * Degrees the direction must move before a ViewingDirectionChange event.
     */
    public double getViewingDirectionChangeThreshold() {
        return viewingDirectionChangeThreshold;
    }

    public void setViewingDirectionChangeThreshold(double viewingDirectionChangeThreshold) {
        this.viewingDirectionChangeThreshold = viewingDirectionChangeThreshold;
    }

    public VRViewingWindowConfiguration getViewingWindow() {
        return viewingWindow;
    }

    /**
     * Stored as given; a null window makes writeToParcel throw NullPointerException at its first
     * getter call.
     */
    public void setViewingWindow(VRViewingWindowConfiguration viewingWindow) {
        this.viewingWindow = viewingWindow;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(vrContentType.ordinal());
        dest.writeDouble(startPosition);
        dest.writeDouble(viewingDirectionChangeEventInterval);
        dest.writeDouble(viewingDirectionChangeThreshold);
        // The window is flattened into four doubles rather than parcelled as an object. The Parcel
        // constructor builds a new VRViewingWindowConfiguration from them.
        dest.writeDouble(viewingWindow.getMinPitch());
        dest.writeDouble(viewingWindow.getMaxPitch());
        dest.writeDouble(viewingWindow.getMinYaw());
        dest.writeDouble(viewingWindow.getMaxYaw());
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
