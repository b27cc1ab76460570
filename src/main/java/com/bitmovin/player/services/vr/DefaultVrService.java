/*
 * Runs a frame loop on the main looper that advances the orientation controller by the elapsed
 * time while a VR source is loaded. It forwards the gyroscope, touch, direction and event settings
 * to that controller. Source events start and stop the loop, while start and stop add and remove
 * those listeners. stop also halts the loop and the sensor provider. Stereo is the only state the
 * service keeps itself.
 */
package com.bitmovin.player.services.vr;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.bitmovin.player.api.event.data.SourceLoadedEvent;
import com.bitmovin.player.api.event.data.SourceUnloadedEvent;
import com.bitmovin.player.api.event.data.VRStereoChangedEvent;
import com.bitmovin.player.api.event.listener.OnSourceLoadedListener;
import com.bitmovin.player.api.event.listener.OnSourceUnloadedListener;
import com.bitmovin.player.api.event.listener.OnVRStereoChangedListener;
import com.bitmovin.player.config.vr.VRContentType;
import com.bitmovin.player.config.vr.Vector3;
import com.bitmovin.player.config.vr.ViewingDirection;
import com.bitmovin.player.services.LocatedService;
import com.bitmovin.player.services.ServiceLocator;
import com.bitmovin.player.vr.orientation.OrientationController;
import com.bitmovin.player.vr.orientation.OrientationProvider;

/**
 * The VR service of the player on this device. Its OrientationController combines the calls'
 * direction with the gyroscope's (the rotation sensor) and the touch provider's; while a 360°
 * source is loaded the service moves it on at each frame, which also paces the viewing
 * direction events. It keeps the stereo flag.
 */
public class DefaultVrService extends LocatedService implements VrService {
    /**
     * This spacing gives about 60 frames per second; the real step is measured, so a late frame
     * rotates further instead of losing motion.
     */
    private static final long FRAME_MILLIS = 16;

    private final OrientationController orientationController;
    /**
     * The handler is bound to the main looper, so frames run on the main thread whichever thread
     * starts the loop.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean stereo;
    /**
     * Holds the uptime of the previous frame in milliseconds; it is set just before the loop
     * starts, so the first step is close to zero.
     */
    private long lastFrame;

    private final Runnable frame = new Runnable() {
        @Override
        public void run() {
            // uptimeMillis is monotonic, so a change of the wall clock cannot make the step
            // negative.
            long now = SystemClock.uptimeMillis();
            // The elapsed milliseconds become seconds: a frame 17 ms after the last one advances
            // the controller by 0.017 s.
            orientationController.rotate((now - lastFrame) / 1000.0);
            lastFrame = now;
            // Posting again only after the work keeps one frame pending at a time, and
            // removeCallbacks anywhere ends the loop.
            handler.postDelayed(this, FRAME_MILLIS);
        }
    };

    private final OnSourceLoadedListener sourceLoadedListener = new OnSourceLoadedListener() {
        @Override
        public void onSourceLoaded(SourceLoadedEvent event) {
            // The new source's start position, window, interval and threshold; the sensor
            // provider that the reset replaces is let go, and its successor keeps its state.
            boolean gyroscope = orientationController.isPrimaryEnabled();
            // The gyroscope state is read before the reset and restored after it, so loading a
            // source keeps the user's gyroscope choice.
            orientationController.disablePrimaryProvider();
            orientationController.reset();
            if (gyroscope) {
                orientationController.enablePrimaryProvider();
            }
            // A loop still running for the previous source is cancelled first, so two loops never
            // run at once.
            handler.removeCallbacks(frame);
            VRContentType contentType = event.getSourceItem().getVrConfiguration().getVrContentType();
            // Only a VR content type other than NONE starts the loop; a null type is treated as no
            // VR.
            if (contentType != null && contentType != VRContentType.NONE) {
                // The clock is reset before the first post, so the first step measures only the
                // delay until that frame runs.
                lastFrame = SystemClock.uptimeMillis();
                handler.post(frame);
            }
        }
    };

    private final OnSourceUnloadedListener sourceUnloadedListener = new OnSourceUnloadedListener() {
        @Override
        public void onSourceUnloaded(SourceUnloadedEvent event) {
            // Unloading only stops the loop; the controller's direction and providers stay as they
            // are until the next load resets them.
            handler.removeCallbacks(frame);
        }
    };

    public DefaultVrService(Context context, ServiceLocator serviceLocator) {
        super(VrService.class, serviceLocator);
        orientationController = new OrientationController(context, serviceLocator);
    }

    @Override
    public void start() {
        getEventEmitter().addEventListener(sourceLoadedListener);
        getEventEmitter().addEventListener(sourceUnloadedListener);
        super.start();
    }

    @Override
    public void stop() {
        getEventEmitter().removeEventListener(sourceLoadedListener);
        getEventEmitter().removeEventListener(sourceUnloadedListener);
        // stop also cancels the loop and turns the sensor provider off, because once the listeners
        // are removed no source event would stop them.
        handler.removeCallbacks(frame);
        orientationController.disablePrimaryProvider();
        super.stop();
    }

    @Override
    public void enableGyroscope() {
        // The gyroscope maps to the controller's primary provider and touch maps to its secondary
        // one; the provider getters and setters below keep the same mapping.
        orientationController.enablePrimaryProvider();
    }

    @Override
    public void disableGyroscope() {
        orientationController.disablePrimaryProvider();
    }

    @Override
    public boolean isGyroscopeEnabled() {
        return orientationController.isPrimaryEnabled();
    }

    @Override
    public void enableTouchControl() {
        orientationController.enableSecondaryProvider();
    }

    @Override
    public void disableTouchControl() {
        orientationController.disableSecondaryProvider();
    }

    @Override
    public boolean isTouchControlEnabled() {
        return orientationController.isSecondaryEnabled();
    }

    @Override
    public boolean isStereo() {
        return stereo;
    }

    @Override
    public void setStereo(boolean stereo) {
        // Setting the value it already has does nothing, so a stereo event is emitted only on a
        // real change.
        if (this.stereo == stereo) {
            return;
        }
        this.stereo = stereo;
        getEventEmitter().emit(OnVRStereoChangedListener.class, new VRStereoChangedEvent(stereo));
    }

    @Override
    public ViewingDirection getViewingDirection() {
        return orientationController.getViewingDirection();
    }

    /**
     * The direction is taken at once, within the viewing window.
     */
    @Override
    public void setViewingDirection(ViewingDirection viewingDirection) {
        orientationController.setDirection(viewingDirection);
        // Rotating by zero seconds applies the set direction without advancing any motion.
        orientationController.rotate(0);
    }

    /**
     * The direction turns by the translation, in degrees per second, until the next call.
     */
    @Override
    public void moveViewingDirection(Vector3 translation) {
        // The translation stays set, and each frame's rotate applies it over the elapsed time: 90
        // degrees per second over a 16 ms frame turns about 1.44 degrees.
        orientationController.setPosition(translation);
    }

    @Override
    public double getViewingDirectionChangeEventInterval() {
        return orientationController.getEventInterval();
    }

    @Override
    public void setViewingDirectionChangeEventInterval(double interval) {
        orientationController.setEventInterval(interval);
    }

    @Override
    public double getViewingDirectionChangeThreshold() {
        return orientationController.getChangeThreshold();
    }

    @Override
    public void setViewingDirectionChangeThreshold(double threshold) {
        orientationController.setChangeThreshold(threshold);
    }

    @Override
    public OrientationProvider getGyroscopicOrientationProvider() {
        return orientationController.getPrimaryProvider();
    }

    @Override
    public void setGyroscopicOrientationProvider(OrientationProvider orientationProvider) {
        orientationController.setPrimaryProvider(orientationProvider);
    }

    @Override
    public OrientationProvider getTouchOrientationProvider() {
        return orientationController.getSecondaryProvider();
    }

    @Override
    public void setTouchOrientationProvider(OrientationProvider orientationProvider) {
        orientationController.setSecondaryProvider(orientationProvider);
    }
}
