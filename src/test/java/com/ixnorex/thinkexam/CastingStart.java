/*
 * Runs the same casting sequence as CastTest's first test, but as one straight script that prints
 * each event instead of asserting it. It sets up the screen and player in the same way
 * CastTest.startPlayer does and registers a listener per local and cast event that calls print. It
 * then goes through local play, a receiver appearing and being picked, pause, seek and play on the
 * receiver, and stopping, with a Host.playUntil condition between the steps. It reuses CastTest's
 * constants and its pickDevice and stopCasting helpers, and cleans up at the end of the method
 * itself.
 */
package com.ixnorex.thinkexam;

import androidx.fragment.app.FragmentActivity;

import com.bitmovin.player.BitmovinPlayer;
import com.bitmovin.player.api.event.listener.OnCastAvailableListener;
import com.bitmovin.player.api.event.listener.OnCastPausedListener;
import com.bitmovin.player.api.event.listener.OnCastPlayingListener;
import com.bitmovin.player.api.event.listener.OnCastStartListener;
import com.bitmovin.player.api.event.listener.OnCastStartedListener;
import com.bitmovin.player.api.event.listener.OnCastStoppedListener;
import com.bitmovin.player.api.event.listener.OnCastTimeUpdatedListener;
import com.bitmovin.player.api.event.listener.OnCastWaitingForDeviceListener;
import com.bitmovin.player.api.event.listener.OnPausedListener;
import com.bitmovin.player.api.event.listener.OnPlayingListener;
import com.bitmovin.player.api.event.listener.OnSeekedListener;
import com.bitmovin.player.cast.BitmovinCastManager;
import com.bitmovin.player.config.PlayerConfiguration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubs.CastModule;
import stubs.CastReceiver;
import stubs.LicenceServer;

/**
 * The player library's casting example: an app's screen initialises casting, plays the test clip
 * from the backend stand-in, casts it to the receiver stand-in (the user picks it in the route
 * chooser), pauses, seeks and plays it there, and stops casting (the route controller's "Stop
 * casting"), after which the clip goes on locally. It prints the player's events. Not a test
 * (Surefire runs it only when asked for by name).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {CastModule.CastContextShadow.class, CastModule.SessionManagerShadow.class,
        CastModule.RemoteMediaClientShadow.class})
public class CastingStart {
    private BitmovinPlayer player;

    @Test
    public void start() throws Exception {
        // Same order as CastTest.startPlayer: licence server, cast manager initialised with
        // CastTest's ids, then the activity handed to the cast manager before the player exists.
        LicenceServer.start();
        BitmovinCastManager.initialize(CastTest.APPLICATION, CastTest.NAMESPACE);
        FragmentActivity screen = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        BitmovinCastManager.getInstance().updateContext(screen);
        PlayerConfiguration configuration = new PlayerConfiguration();
        configuration.getLicensingConfiguration().setDelay(3_600_000);
        player = new BitmovinPlayer(screen, configuration);
        // Listeners come before load so the first local playing event is printed too; each printed
        // line carries the player's position at the moment of the event.
        player.addEventListener((OnPlayingListener) event -> print("playing"));
        player.addEventListener((OnPausedListener) event -> print("paused"));
        player.addEventListener((OnSeekedListener) event -> print("seeked"));
        player.addEventListener((OnCastAvailableListener) event -> print("CastAvailable"));
        player.addEventListener((OnCastStartListener) event -> print("CastStart"));
        player.addEventListener((OnCastWaitingForDeviceListener) event -> print("CastWaitingForDevice " + event.getDeviceName()));
        player.addEventListener((OnCastStartedListener) event -> print("CastStarted " + event.getDeviceName()));
        player.addEventListener((OnCastPlayingListener) event -> print("CastPlaying"));
        player.addEventListener((OnCastPausedListener) event -> print("CastPaused"));
        player.addEventListener((OnCastTimeUpdatedListener) event -> print("CastTimeUpdated"));
        player.addEventListener((OnCastStoppedListener) event -> print("CastStopped"));

        System.out.println("== playing " + Host.backend().url() + "/bucket/media/clip.mp4 locally");
        player.load(Host.source("/bucket/media/clip.mp4"));
        player.play();
        // Local playback is past 0.5 s before the receiver appears, so casting starts from a clip
        // that is already running.
        Host.playUntil(() -> player.getCurrentTime() > 0.5);

        System.out.println("== a receiver comes on the network");
        CastReceiver receiver = CastReceiver.start("Living Room TV");
        Host.playUntil(() -> player.isCastAvailable());
        System.out.println("== castVideo(), the user picks Living Room TV");
        player.castVideo();
        CastTest.pickDevice(screen, "Living Room TV");
        // Both conditions must hold: casting has begun and the position is past 1.5 s.
        Host.playUntil(() -> player.isCasting() && player.getCurrentTime() > 1.5);
        print("casting: " + player.isCasting() + ", the receiver runs application " + receiver.application());

        System.out.println("== pause(), seek(1.0), play() on the receiver");
        player.pause();
        Host.playUntil(() -> !player.isPlaying());
        player.seek(1.0);
        // The seek goes back from beyond 1.5 s to 1.0, so a time under 1.1 shows that the receiver
        // took it.
        Host.playUntil(() -> player.getCurrentTime() < 1.1);
        player.play();
        Host.playUntil(() -> player.getCurrentTime() > 2.0);

        System.out.println("== castStop(), the user taps Stop casting");
        player.castStop();
        CastTest.stopCasting(screen);
        // After the Stop casting tap, casting must end; Host.play(1_000) then runs before the
        // script prints whether the clip goes on locally.
        Host.playUntil(() -> !player.isCasting());
        Host.play(1_000);
        print("casting: " + player.isCasting() + ", playing locally: " + player.isPlaying());
        // Teardown of the player, the receiver and the cast module state, the same three steps
        // CastTest.switchOff takes after each test.
        player.destroy();
        receiver.switchOff();
        CastModule.reset();
    }

    private void print(String event) {
        // Prints the position with two decimals in a five-character field, then the event; at 1.5
        // the CastPlaying line reads " 1.50 s  CastPlaying".
        System.out.printf("%5.2f s  %s%n", player.getCurrentTime(), event);
    }
}
