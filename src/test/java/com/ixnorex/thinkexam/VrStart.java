package com.ixnorex.thinkexam;

import com.bitmovin.player.BitmovinPlayer;
import com.bitmovin.player.BitmovinPlayerView;
import com.bitmovin.player.api.event.listener.OnErrorListener;
import com.bitmovin.player.api.event.listener.OnPlayingListener;
import com.bitmovin.player.api.event.listener.OnVRStereoChangedListener;
import com.bitmovin.player.api.event.listener.OnVRViewingDirectionChangeListener;
import com.bitmovin.player.api.event.listener.OnVRViewingDirectionChangedListener;
import com.bitmovin.player.config.media.SourceConfiguration;
import com.bitmovin.player.config.vr.VRConfiguration;
import com.bitmovin.player.config.vr.VRViewingWindowConfiguration;
import com.bitmovin.player.config.vr.Vector3;
import com.bitmovin.player.config.vr.ViewingDirection;
import com.bitmovin.player.vr.VrGlRenderer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.LicenceServer;

/**
 * The player library's 360° example: starts the backend and licence stand-ins, shows a player
 * view on a screen and plays the test clip as a 360° source (a single equirectangular picture,
 * looking 90° either side of its start at most). The host gives the device's part: a rotation
 * vector sensor in Robolectric's sensor manager, and the renderer's surface callbacks as the GL
 * thread would call them. It prints the viewing direction as the device turns, under a touch
 * drag, after setViewingDirection and moveViewingDirection, and as stereo toggles. Not a test
 * (Surefire runs it only when asked for by name).
 */
@RunWith(RobolectricTestRunner.class)
public class VrStart {
    private BitmovinPlayer player;

    @Test
    public void start() throws Exception {
        LicenceServer.start();
        System.out.println("Backend stand-in at " + Host.backend().url());
        PlayerVrTest.addRotationSensor();
        player = PlayerVrTest.startPlayer();
        player.addEventListener((OnErrorListener) event -> System.out.println("  error " + event.getCode()));
        player.addEventListener((OnPlayingListener) event -> System.out.println("  playing"));
        player.addEventListener((OnVRViewingDirectionChangeListener) event -> System.out.println("  ViewingDirectionChange"));
        player.addEventListener((OnVRViewingDirectionChangedListener) event -> System.out.println("  ViewingDirectionChanged"));
        player.addEventListener((OnVRStereoChangedListener) event -> System.out.println("  StereoChanged " + event.isStereo()));
        BitmovinPlayerView view = PlayerVrTest.showOnScreen(player);

        VRConfiguration vr = new VRConfiguration();
        vr.setViewingWindow(new VRViewingWindowConfiguration(-45, 45, -90, 90));
        SourceConfiguration source = PlayerVrTest.vrSource(vr);
        System.out.println("== 360° source " + source.getFirstSourceItem().getProgressiveSources().get(0).getUrl()
                + ", " + vr.getVrContentType() + ", window pitch -45..45, yaw -90..90");
        player.load(source);
        player.play();
        Host.playUntil(player::isPlaying);
        VrGlRenderer renderer = PlayerVrTest.runGlThread(view);
        print("start");

        System.out.println("== the gyroscope (device turned about the vertical)");
        player.enableGyroscope();
        for (int degrees = 0; degrees <= 60; degrees += 20) {
            PlayerVrTest.turnDevice(degrees);
            Host.play(300);
            print("device at " + degrees + "°");
        }

        System.out.println("== a touch drag of 40 px right and 20 px down");
        PlayerVrTest.drag(view, 40, 20);
        Host.play(300);
        print("after the drag");

        System.out.println("== setViewingDirection and moveViewingDirection (gyroscope off)");
        player.disableGyroscope();
        player.setViewingDirection(new ViewingDirection(-80, 0, 10));
        print("set to pitch -80, yaw 10 (the drag adds pitch 20, yaw 40)");
        player.moveViewingDirection(new Vector3(-50, 30, 0));
        Host.play(1000);
        print("moving 50°/s left and 30°/s up, after 1 s");
        Host.play(2000);
        print("after 3 s");
        player.moveViewingDirection(new Vector3(0, 0, 0));

        System.out.println("== stereo");
        player.setStereo(true);
        Host.play(100);
        renderer.onDrawFrame(null);
        System.out.println("stereo: " + player.isStereo());
        player.setStereo(false);
        Host.play(100);
        System.out.println("stereo: " + player.isStereo());
        player.destroy();
    }

    private void print(String what) {
        ViewingDirection direction = player.getViewingDirection();
        System.out.printf("%s: pitch %.1f, yaw %.1f, roll %.1f%n", what, direction.getPitch(), direction.getYaw(), direction.getRoll());
    }
}
