/*
 * Plays the test clip as a 360° single-picture source and checks its viewing direction: gyroscope
 * and touch input, the start position, the viewing window, and the change events' threshold and
 * interval. Static helpers stand in for the device. addRotationSensor registers a rotation vector
 * sensor, and showOnScreen puts the player's view in an activity. runGlThread makes the renderer's
 * surface calls and draws one frame, while turnDevice and drag send sensor and touch events. The
 * gyroscope test adds the sensor before building the player, and shows the view and loads the
 * source before runGlThread looks up the renderer. Each test builds its own player, and teardown
 * destroys it.
 */
package com.ixnorex.thinkexam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.bitmovin.player.BitmovinPlayer;
import com.bitmovin.player.BitmovinPlayerView;
import com.bitmovin.player.api.event.listener.OnVRViewingDirectionChangeListener;
import com.bitmovin.player.api.event.listener.OnVRViewingDirectionChangedListener;
import com.bitmovin.player.config.PlayerConfiguration;
import com.bitmovin.player.config.media.SourceConfiguration;
import com.bitmovin.player.config.vr.VRConfiguration;
import com.bitmovin.player.config.vr.VRContentType;
import com.bitmovin.player.config.vr.VRViewingWindowConfiguration;
import com.bitmovin.player.config.vr.Vector3;
import com.bitmovin.player.config.vr.ViewingDirection;
import com.bitmovin.player.vr.VrContainer;
import com.bitmovin.player.vr.VrGlRenderer;
import com.bitmovin.player.vr.orientation.TouchOrientationProvider;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

import stubs.LicenceServer;

/**
 * 360° sources, through the public player and its view. The host gives the device's part:
 * a rotation vector sensor in Robolectric's sensor manager, and the renderer's surface callbacks
 * as the GL thread would call them (Robolectric runs no GL thread).
 */
@RunWith(RobolectricTestRunner.class)
public class PlayerVrTest {
    /**
     * Tags are "change" and "changed", in firing order.
     */
    private final List<String> events = new CopyOnWriteArrayList<>();
    private BitmovinPlayer player;

    @Before
    public void licenceServer() throws Exception {
        LicenceServer.start();
    }

    @After
    public void destroy() {
        // Every test assigns player, so teardown always has one to destroy.
        player.destroy();
    }

    @Test
    public void theGyroscopeAndATouchDragTurnTheViewingDirection() throws Exception {
        // The sensor is added before the player exists.
        addRotationSensor();
        player = startPlayer();
        BitmovinPlayerView view = showOnScreen(player);
        player.load(vrSource(new VRConfiguration()));
        // Gives the source time to load, so that the view has switched to the GL view that
        // runGlThread looks for.
        Host.play(100);
        runGlThread(view);

        // held upright, the device starts at the azimuth's seam, which a left turn crosses
        player.enableGyroscope();
        // A turn to 0 first sets the reference. The turn to -10 then crosses the seam, and yaw
        // must read -10, not 350.
        turnDevice(0);
        turnDevice(-10);
        Host.play(100);
        assertEquals(-10, player.getViewingDirection().getYaw(), 0.5);
        turnDevice(30);
        Host.play(100);
        assertEquals(30, player.getViewingDirection().getYaw(), 0.5);
        // The device stays upright, so pitch stays at 0.
        assertEquals(0, player.getViewingDirection().getPitch(), 0.5);

        assertTrue(player.getTouchOrientationProvider() instanceof TouchOrientationProvider);
        // The asserts expect a drag of 20 px across and 10 px down to add 20 yaw and 10 pitch on
        // top of the gyroscope's 30 yaw.
        drag(view, 20, 10);
        Host.play(100);
        assertEquals(50, player.getViewingDirection().getYaw(), 0.5);
        assertEquals(10, player.getViewingDirection().getPitch(), 0.5);

        player.disableGyroscope();
        Host.play(100);
        // Disabling the gyroscope drops its 30, leaving the touch's 20.
        assertEquals(20, player.getViewingDirection().getYaw(), 0.5);
    }

    @Test
    public void theViewingDirectionStartsAtTheStartPositionAndStaysInTheWindow() throws Exception {
        VRConfiguration vr = new VRConfiguration();
        // The starting yaw.
        vr.setStartPosition(20);
        // As the asserts read it, pitch is kept within ±30 and yaw within ±60.
        vr.setViewingWindow(new VRViewingWindowConfiguration(-30, 30, -60, 60));
        player = startPlayer();
        player.load(vrSource(vr));
        Host.play(100);
        assertEquals(20, player.getViewingDirection().getYaw(), 0.01);

        // Arguments are pitch, roll and yaw, as the asserts read them. Pitch -50 and yaw 100 are
        // pulled in to -30 and 60.
        player.setViewingDirection(new ViewingDirection(-50, 0, 100));
        assertDirection(-30, 60);

        // Reset to the centre, so the movement starts from 0, 0.
        player.setViewingDirection(new ViewingDirection(0, 0, 0));
        // A movement over time, not a jump. After 500 ms yaw has passed -40 and pitch 5, and after
        // 1500 ms in all the direction rests at the window's edges: pitch 30, yaw -60.
        player.moveViewingDirection(new Vector3(-100, 20, 0));
        Host.play(500);
        ViewingDirection moved = player.getViewingDirection();
        assertTrue(moved.getYaw() < -40 && moved.getPitch() > 5);
        Host.play(1000);
        assertDirection(30, -60);
    }

    @Test
    public void directionEventsWaitForTheThresholdAndTheInterval() throws Exception {
        VRConfiguration vr = new VRConfiguration();
        // A threshold of 10 and an interval of half a second between events.
        vr.setViewingDirectionChangeThreshold(10);
        vr.setViewingDirectionChangeEventInterval(0.5);
        player = startPlayer();
        player.addEventListener((OnVRViewingDirectionChangeListener) event -> events.add("change"));
        player.addEventListener((OnVRViewingDirectionChangedListener) event -> events.add("changed"));
        player.load(vrSource(vr));
        Host.play(100);

        // yaw 6 and pitch 8 lie 10 from the start: not past the threshold
        player.setViewingDirection(new ViewingDirection(8, 0, 6));
        // Even after more than one interval, nothing has fired.
        Host.play(600);
        assertEquals(List.of(), events);

        // Yaw 20 passes the threshold, and the change event fires at once.
        player.setViewingDirection(new ViewingDirection(0, 0, 20));
        assertEquals(List.of("change"), events);
        player.setViewingDirection(new ViewingDirection(0, 0, 40));
        // The move to 40 comes inside the interval, so its event waits. After 300 ms it has not
        // fired; after 600 ms it has.
        Host.play(300);
        assertEquals(List.of("change"), events);
        Host.play(300);
        assertEquals(List.of("change", "change"), events);
        Host.play(600);
        // With no further moves, a single "changed" follows later.
        assertEquals(List.of("change", "change", "changed"), events);
    }

    private void assertDirection(double pitch, double yaw) {
        // Tolerance of 0.01, so clamped values must match the window edges exactly.
        assertEquals(pitch, player.getViewingDirection().getPitch(), 0.01);
        assertEquals(yaw, player.getViewingDirection().getYaw(), 0.01);
    }

    /** A player whose licence request goes out after the test (the settings cap the delay at 10 s). */
    static BitmovinPlayer startPlayer() {
        PlayerConfiguration configuration = new PlayerConfiguration();
        configuration.getLicensingConfiguration().setDelay(3_600_000);
        // An hour's delay keeps a licence refusal from destroying the player during the test.
        return new BitmovinPlayer(RuntimeEnvironment.getApplication(), configuration);
    }

    /** The test clip as a 360° source (a single equirectangular picture). */
    static SourceConfiguration vrSource(VRConfiguration vr) throws Exception {
        SourceConfiguration source = Host.source("/bucket/media/clip.mp4");
        // Set on the VR configuration before it is attached to the source item.
        vr.setVrContentType(VRContentType.SINGLE);
        source.getFirstSourceItem().setVrConfiguration(vr);
        return source;
    }

    /** The device's rotation vector sensor, which Robolectric's sensor manager lacks. */
    static void addRotationSensor() {
        // Added through Robolectric's shadow of the sensor manager, to which turnDevice then sends
        // events.
        shadowOf(sensorManager()).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ROTATION_VECTOR));
    }

    /** The player's view on a screen. */
    static BitmovinPlayerView showOnScreen(BitmovinPlayer player) {
        // setup() drives the activity through create, start and resume, so the view is attached
        // once it is set as content.
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        BitmovinPlayerView view = new BitmovinPlayerView(screen, player);
        screen.setContentView(view);
        return view;
    }

    /**
     * The GL thread's part, once a 360° source has made the view show its GL view: the renderer's
     * surface is created and sized, and a frame drawn.
     */
    static VrGlRenderer runGlThread(BitmovinPlayerView view) {
        // The content frame's first child must be the VR container. The cast fails if the view has
        // not switched to it.
        VrContainer container = (VrContainer) ((ViewGroup) view.findViewById(R.id.bmp_content_frame)).getChildAt(0);
        VrGlRenderer renderer = (VrGlRenderer) container.getVrController();
        // The GL arguments are null, and the surface is sized 640x360.
        renderer.onSurfaceCreated(null, null);
        renderer.onSurfaceChanged(null, 640, 360);
        renderer.onDrawFrame(null);
        return renderer;
    }

    /** A rotation vector event: the device held upright, turned about the vertical by the given degrees. */
    static void turnDevice(double degrees) {
        // A quaternion in x, y, z, w order: 90° about x for upright, then the turn about the
        // world's vertical. At 0 degrees it is (0.707, 0, 0, 0.707). At 90 degrees the half-angle
        // is 45°, which gives (0.5, 0.5, 0.5, 0.5).
        double half = Math.toRadians(degrees) / 2;
        double upright = Math.sin(Math.PI / 4);
        float[] rotation = {(float) (upright * Math.cos(half)), (float) (upright * Math.sin(half)),
                (float) (upright * Math.sin(half)), (float) (upright * Math.cos(half))};
        // The sensor that addRotationSensor registered. The event is sent to the listeners
        // registered for it.
        Sensor sensor = sensorManager().getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR);
        shadowOf(sensorManager()).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(sensor).setValues(rotation).setTimestamp(SystemClock.elapsedRealtimeNanos()).build());
    }

    /** A finger drawn across the view by the given pixels, in two moves. */
    static void drag(BitmovinPlayerView view, float dx, float dy) {
        // Down at (100, 100), a move halfway, a move to the end, then up, each 10 ms apart.
        long at = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(at, at, MotionEvent.ACTION_DOWN, 100, 100, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(at, at + 10, MotionEvent.ACTION_MOVE, 100 + dx / 2, 100 + dy / 2, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(at, at + 20, MotionEvent.ACTION_MOVE, 100 + dx, 100 + dy, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(at, at + 30, MotionEvent.ACTION_UP, 100 + dx, 100 + dy, 0));
    }

    private static SensorManager sensorManager() {
        // The application's sensor manager, the same one that addRotationSensor and turnDevice
        // use.
        return (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
    }
}
