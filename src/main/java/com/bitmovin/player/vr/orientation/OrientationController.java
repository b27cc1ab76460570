package com.bitmovin.player.vr.orientation;

import android.content.Context;

import com.bitmovin.player.api.event.data.VRViewingDirectionChangeEvent;
import com.bitmovin.player.api.event.data.VRViewingDirectionChangedEvent;
import com.bitmovin.player.api.event.listener.OnVRViewingDirectionChangeListener;
import com.bitmovin.player.api.event.listener.OnVRViewingDirectionChangedListener;
import com.bitmovin.player.config.media.SourceItem;
import com.bitmovin.player.config.vr.VRConfiguration;
import com.bitmovin.player.config.vr.VRViewingWindowConfiguration;
import com.bitmovin.player.config.vr.Vector3;
import com.bitmovin.player.config.vr.ViewingDirection;
import com.bitmovin.player.services.ServiceLocator;
import com.bitmovin.player.setup.PlayerConfigHolder;
import com.bitmovin.player.events.EventEmitter;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class OrientationController {
    private static final Logger LOGGER = LoggerFactory.getLogger(OrientationController.class);

    private Context context;
    private ServiceLocator componentRegistry;

    private MutableViewingDirection viewingDirection;
    private MutableViewingDirection combinedDirection;
    private MutableViewingDirection lastEmittedDirection;

    private OrientationProvider primaryProvider;
    private OrientationProvider secondaryProvider;

    private ViewingDirectionTracker tracker;

    private double eventInterval = 0.25;
    private double changeThreshold = 5;
    private double accumulatedChange = 0;
    private boolean changing = false;

    public OrientationController(Context context, ServiceLocator componentRegistry) {
        this.context = context;
        this.componentRegistry = componentRegistry;

        // Initialize the sensor controller
        initialize();
    }

    /**
     * Emits a Change event once the combined direction moves beyond the threshold from the last
     * emitted direction. While changing, further events wait until accumulatedChange reaches
     * eventInterval. A Changed event follows when the movement since the last emission stays
     * within the threshold.
     */
    private void dispatchChangeEvents() {
        // Yaw and pitch form one Euclidean distance, while roll is checked on its own. Yaw 3 plus
        // pitch 4 gives 5, which does not exceed a threshold of 5.
        boolean exceedsThreshold = hasExceededThreshold(combinedDirection, lastEmittedDirection, changeThreshold);
        // accumulatedChange only grows in rotate, by the raw signed value passed in.
        boolean exceedsInterval = accumulatedChange >= eventInterval;

        if (!exceedsInterval && changing) {
            return;
        }

        if (exceedsThreshold) {
            VRViewingDirectionChangeEvent event = new VRViewingDirectionChangeEvent();
            getEventDispatcher().emit(OnVRViewingDirectionChangeListener.class, event);
            accumulatedChange = 0;
            lastEmittedDirection.copyFrom(combinedDirection);
            changing = true;
        } else if (changing) {
            VRViewingDirectionChangedEvent event = new VRViewingDirectionChangedEvent();
            getEventDispatcher().emit(OnVRViewingDirectionChangedListener.class, event);
            accumulatedChange = 0;
            lastEmittedDirection.copyFrom(combinedDirection);
            changing = false;
        }
    }

    private PlayerConfigHolder getPlaybackStateProvider() {
        return componentRegistry.getService(PlayerConfigHolder.class);
    }

    private EventEmitter getEventDispatcher() {
        return componentRegistry.getService(EventEmitter.class);
    }

    /**
     * (Re-)Initialize the orientation controller and its providers.
     */
    private void initialize() {
        MutableViewingDirection startPosition = new MutableViewingDirection(0, 0, 0);

        // Without a source item, the start position stays zero and the defaults of 0.25 and 5 are
        // kept.
        SourceItem activeSource = getPlaybackStateProvider().getConfiguration().getSourceItem();
        if (activeSource != null) {
            VRConfiguration vrConfiguration = activeSource.getVrConfiguration();
            startPosition.set(0, 0, vrConfiguration.getStartPosition());

            eventInterval = vrConfiguration.getViewingDirectionChangeEventInterval();
            changeThreshold = vrConfiguration.getViewingDirectionChangeThreshold();
        }

        tracker = new ViewingDirectionTracker(startPosition);

        // Keeps the enabled state across a reset, because the primary provider is replaced below.
        boolean enabled = false;
        if (primaryProvider != null) {
            enabled = primaryProvider.isEnabled();
        }

        // Initialize the primary provider with the device's rotation sensor, if available
        try {
            // Replaces any provider set through setPrimaryProvider with a new sensor provider.
            primaryProvider = new SensorOrientationProvider(context);
            if (enabled) {
                primaryProvider.enable();
            }
        } catch (UnsupportedOperationException ex) {
            LOGGER.error("gyroscopic orientation controlling is not supported");
        }

        // Create the exposed and the last emitted viewing directions
        viewingDirection = copyDirection(startPosition);
        // Separate copies, so updating the exposed direction never moves the reference used for
        // threshold checks.
        lastEmittedDirection = copyDirection(startPosition);

        combinedDirection = new MutableViewingDirection(0,0,0);
    }

    /**
     * Update the combined and exposed viewing directions.
     */
    private void updateViewingDirection() {
        // Reset the direction
        combinedDirection.set(0, 0, 0);

        // Add the tracker values
        combinedDirection.add(tracker.getViewingDirection());

        // Add the primary provider values
        if (primaryProvider != null) {
            // Provider values are added component-wise on top of the tracker's values.
            combinedDirection.add(primaryProvider.getViewingDirection());
        }

        // Add the secondary provider values
        if (secondaryProvider != null) {
            combinedDirection.add(secondaryProvider.getViewingDirection());
        }

        // Emit the viewing direction change events
        dispatchChangeEvents();

        // Apply viewing window configuration
        clampToViewingWindow(combinedDirection);

        // Update the "exposed" direction
        viewingDirection.copyFrom(combinedDirection);
    }


    /**
     * Rebuilds the tracker and directions from the current source's VR configuration.
     */
    public void reset() {
        initialize();
    }

    public void disablePrimaryProvider() {
        if (primaryProvider == null) {
            return;
        }

        primaryProvider.disable();
    }

    /**
     * The value feeds both the tracker and the event-interval accumulator, then recomputes the
     * direction.
     */
    public void rotate(double value) {
        tracker.update(value);

        accumulatedChange += value;

        updateViewingDirection();
    }

    public void enablePrimaryProvider() {
        if (primaryProvider == null) {
            return;
        }

        primaryProvider.enable();
    }

    public void disableSecondaryProvider() {
        if (secondaryProvider == null) {
            return;
        }

        secondaryProvider.disable();
    }

    public OrientationProvider getPrimaryProvider() {
        return primaryProvider;
    }

    public OrientationProvider getSecondaryProvider() {
        return secondaryProvider;
    }

    /**
     * Retrieve the aggregated viewing direction that can be used for rendering the scene.
     * @return The viewing direction
     */
    public ViewingDirection getViewingDirection() {
        return viewingDirection;
    }

    public double getEventInterval()
    {
        return eventInterval;
    }

    public double getChangeThreshold() {
        return changeThreshold;
    }

    /**
     * Check whether the primary orientation provider is active or not.
     * @return Whether the primary provider exists and is enabled
     */
    public boolean isPrimaryEnabled() {
        if (primaryProvider != null) {
            return primaryProvider.isEnabled();
        }

        return false;
    }

    public boolean isSecondaryEnabled() {
        if (secondaryProvider != null) {
            return secondaryProvider.isEnabled();
        }

        return false;
    }

    /**
     * Clamp the given direction to the active source item's viewing window configuration.
     * @param direction The direction to update
     */
    private void clampToViewingWindow(MutableViewingDirection direction) {
        SourceItem activeSourceItem = getPlaybackStateProvider().getConfiguration().getSourceItem();
        if (activeSourceItem == null) {
            return;
        }

        VRViewingWindowConfiguration window = activeSourceItem.getVrConfiguration().getViewingWindow();

        final double pitch = direction.getPitch();
        final double yaw = direction.getYaw();
        final double roll = direction.getRoll();

        // Limits yaw and pitch to the window. With a yaw range of -90 to 90, a yaw of 120 becomes
        // 90. Roll is left unchanged.
        double clampedYaw = Math.max(window.getMinYaw(), Math.min(yaw, window.getMaxYaw()));
        double clampedPitch = Math.max(window.getMinPitch(), Math.min(pitch, window.getMaxPitch()));

        direction.set(clampedPitch, roll, clampedYaw);
    }

    public void setChangeThreshold(double changeThreshold) {
        this.changeThreshold = changeThreshold;
    }

    /**
     * Set the orientation provider that is used as the base for the viewing direction.
     * If this is set to 'null', the viewing direction will always initialize to the start
     * position that is given by the {@link com.bitmovin.player.config.vr.VRConfiguration}.
     *
     * Changing the primary provider at runtime might suddenly change the orientation or
     * move the viewing direction to the start position, depending on the active provider.
     *
     * @param primaryProvider The primary provider to use
     */
    public void setPrimaryProvider(OrientationProvider primaryProvider) {
        this.primaryProvider = primaryProvider;
    }

    public void setSecondaryProvider(OrientationProvider secondaryProvider) {
        this.secondaryProvider = secondaryProvider;
    }

    public void enableSecondaryProvider() {
        if (secondaryProvider == null) {
            return;
        }

        secondaryProvider.enable();
    }


    private MutableViewingDirection copyDirection(MutableViewingDirection direction) {
        // Keeps the constructor's pitch, roll, yaw order.
        return new MutableViewingDirection(direction.getPitch(), direction.getRoll(), direction.getYaw());
    }

    /**
     * Compares the yaw and pitch distance, and the roll difference separately, against the same
     * threshold.
     */
    private boolean hasExceededThreshold(ViewingDirection start, ViewingDirection end, double threshold) {
        double yawDiff = Math.abs(start.getYaw() - end.getYaw());
        double pitchDiff = Math.abs(start.getPitch() - end.getPitch());
        double rollDiff = Math.abs(start.getRoll() - end.getRoll());

        double length = Math.sqrt(yawDiff * yawDiff + pitchDiff * pitchDiff);

        return length > threshold || rollDiff > threshold;
    }

    public void setPosition(Vector3 position) {
        tracker.setPosition(position);
    }

    public void setEventInterval(double eventInterval)
    {
        this.eventInterval = eventInterval;
    }

    public void setDirection(ViewingDirection direction)
    {
        tracker.setDirection(direction);
    }
}
