package com.bitmovin.player.vr.orientation;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.view.Surface;
import android.view.WindowManager;

import com.bitmovin.player.config.vr.ViewingDirection;

/**
 * An orientation provider implementation that uses the rotation vector sensor
 * to determine device orientation.
 */
class SensorOrientationProvider implements OrientationProvider {

    private SensorManager sensorManager;
    private android.hardware.Sensor sensor;

    private MutableViewingDirection viewingDirection;
    private boolean enabled;
    private boolean initialized;
    private double initialYaw;
    private WindowManager windowManager;

    /**
     * Throws UnsupportedOperationException when the device has no rotation vector sensor.
     * OrientationController catches this and runs without a primary provider.
     */
    public SensorOrientationProvider(Context context) {
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        windowManager = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
        sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR);
        if (sensor == null) {
            throw new UnsupportedOperationException();
        }

        // Create the viewing direction
        viewingDirection = new MutableViewingDirection(0, 0, 0);
    }

    /**
     * Disable the provider and stop updating the viewing direction.
     */
    @Override
    public void disable() {
        // Repeated calls are no-ops, so the listener is never unregistered twice.
        if (!isEnabled()) {
            return;
        }

        // Stop listening for sensor changes
        sensorManager.unregisterListener(sensorListener);
        enabled = false;

        // Reset the viewing direction
        viewingDirection.set(0, 0, 0);
    }

    /**
     * Enable the provider and start updating the viewing direction based on the rotation sensor.
     */
    @Override
    public void enable() {
        // Guards against registering the same listener twice.
        if (isEnabled()) {
            return;
        }

        // Reset the "initialized" flag
        initialized = false;

        // Start listening for sensor changes
        sensorManager.registerListener(sensorListener, sensor, SensorManager.SENSOR_DELAY_GAME);
        enabled = true;
    }

    @Override
    public ViewingDirection getViewingDirection() {
        return viewingDirection;
    }

    @Override
    public boolean isEnabled() {
        return enabled;
    }


    /**
     * Converts the Surface rotation constant to degrees, giving 0 for unknown values.
     */
    private double getDisplayRotationOffset() {
        int displayRotation = windowManager.getDefaultDisplay().getRotation();

        switch (displayRotation)
        {
            case Surface.ROTATION_0:
                return 0;

            case Surface.ROTATION_90:
                return 90;

            case Surface.ROTATION_180:
                return 180;

            case Surface.ROTATION_270:
                return 270;
        }

        return 0;
    }

    /**
     * The listener to handle orientation sensor value changes.
     */
    private SensorEventListener sensorListener = new SensorEventListener() {
        private float[] rotationMatrix = new float[16];
        private float[] remappedMatrix = new float[16];

        float[] orientationAngles = new float[3];

        @Override
        public void onSensorChanged(SensorEvent event) {
            android.hardware.SensorManager.getRotationMatrixFromVector(rotationMatrix, event.values);
            // Remaps axes to -X and Z before getOrientation, so the azimuth, pitch and roll below
            // are taken relative to the remapped frame.
            android.hardware.SensorManager.remapCoordinateSystem(rotationMatrix, android.hardware.SensorManager.AXIS_MINUS_X, android.hardware.SensorManager.AXIS_Z, remappedMatrix);
            android.hardware.SensorManager.getOrientation(remappedMatrix, orientationAngles);

            double pitch = Math.toDegrees(orientationAngles[1]);
            // The azimuth sign is inverted for yaw.
            double yaw = -Math.toDegrees(orientationAngles[0]);
            // Subtracts the display rotation from roll, so a 90-degree roll reads as 0 when the
            // display is rotated 90 degrees.
            double roll = Math.toDegrees(orientationAngles[2]) - getDisplayRotationOffset();

            // The first event after enable fixes the reference, so the view starts at yaw 0
            // wherever the device points.
            if (!initialized) {
                initialized = true;
                initialYaw = yaw;
            }

            // Kept in -180..180 when the turn crosses the azimuth's ±180 seam
            yaw = Math.IEEEremainder(yaw - initialYaw, 360);

            // Update viewing direction with sensor values
            viewingDirection.set(pitch, roll, yaw);
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }
    };

}
