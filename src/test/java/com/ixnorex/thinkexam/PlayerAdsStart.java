/*
 * Plays a clip in a BitmovinPlayer configured with a pre-roll and a mid-roll at content second 2,
 * printing each ad and playback event with the current content time. The listeners share two
 * locals with the main flow: quartiles, which the first wait counts, and finished, which the last
 * wait polls. Host.playUntil advances playback until each condition holds. Five quartiles means
 * the pre-roll's three plus two of the mid-roll's, and that is when skipAd is called.
 */
package com.ixnorex.thinkexam;

import com.bitmovin.player.BitmovinPlayer;
import com.bitmovin.player.api.event.listener.OnAdBreakFinishedListener;
import com.bitmovin.player.api.event.listener.OnAdBreakStartedListener;
import com.bitmovin.player.api.event.listener.OnAdErrorListener;
import com.bitmovin.player.api.event.listener.OnAdFinishedListener;
import com.bitmovin.player.api.event.listener.OnAdQuartileListener;
import com.bitmovin.player.api.event.listener.OnAdSkippedListener;
import com.bitmovin.player.api.event.listener.OnAdStartedListener;
import com.bitmovin.player.api.event.listener.OnErrorListener;
import com.bitmovin.player.api.event.listener.OnPlaybackFinishedListener;
import com.bitmovin.player.config.PlayerConfiguration;
import com.bitmovin.player.config.advertising.AdItem;
import com.bitmovin.player.config.advertising.AdSource;
import com.bitmovin.player.config.advertising.AdSourceType;
import com.bitmovin.player.config.advertising.AdvertisingConfiguration;
import com.bitmovin.player.model.advertising.LinearAd;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stubs.ImaAds;
import stubs.LicenceServer;

/**
 * The player library's ads example: starts the backend, licence and IMA stand-ins and plays the
 * bucket's clip in the public player with an ad schedule, a progressive pre-roll and a VAST
 * mid-roll two seconds in, which it skips once the ad allows it. It prints each ad event and the
 * content going on after to its end. Not a test (Surefire runs it only when asked for by name).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ImaAds.Factory.class, instrumentedPackages = "com.google.ads.interactivemedia.v3.api.ImaSdkFactory")
public class PlayerAdsStart {
    /**
     * A field rather than a local because print reads it for every line; print must not run before
     * the player is constructed.
     */
    private BitmovinPlayer player;

    @Test
    public void start() throws Exception {
        LicenceServer.start();
        String bucket = Host.backend().url() + "/bucket/media/";
        System.out.println("Backend stand-in at " + Host.backend().url());

        PlayerConfiguration configuration = new PlayerConfiguration();
        // the licence request goes out as late as the settings allow (10 s), after the example's playback
        configuration.getLicensingConfiguration().setDelay(3_600_000);
        // "pre" plays before the content and "2" at content second 2. The first source is a
        // progressive file the player plays itself; the second is a VAST tag handled on the IMA
        // path that @Config sets up.
        configuration.setAdvertisingConfiguration(new AdvertisingConfiguration(
                new AdItem("pre", new AdSource(AdSourceType.PROGRESSIVE, bucket + "ads/ad.mp4")),
                new AdItem("2", new AdSource(AdSourceType.IMA, bucket + "ads/vast.xml"))));
        player = new BitmovinPlayer(RuntimeEnvironment.getApplication(), configuration);
        List<String> quartiles = new ArrayList<>();
        // A one-element array because a lambda can only capture effectively final locals but still
        // needs to set the flag.
        boolean[] finished = {false};
        player.addEventListener((OnAdBreakStartedListener) event -> print("ad break started"));
        // When getAd is null only the client type is printed; otherwise the ad is cast to LinearAd
        // to read its duration and skip offset.
        player.addEventListener((OnAdStartedListener) event -> print("ad started: " + event.getClientType()
                + (event.getAd() == null ? "" : ", " + ((LinearAd) event.getAd()).getDuration() + " s of "
                + event.getAd().getMediaFileUrl() + ", skippable after " + ((LinearAd) event.getAd()).getSkippableAfter() + " s")));
        player.addEventListener((OnAdQuartileListener) event -> {
            quartiles.add(event.getQuartile().name());
            print("ad quartile " + event.getQuartile());
        });
        player.addEventListener((OnAdFinishedListener) event -> print("ad finished"));
        player.addEventListener((OnAdSkippedListener) event -> print("ad skipped"));
        player.addEventListener((OnAdBreakFinishedListener) event -> print("ad break finished"));
        player.addEventListener((OnAdErrorListener) event -> print("ad error " + event.getCode() + ": " + event.getMessage()));
        player.addEventListener((OnPlaybackFinishedListener) event -> {
            finished[0] = true;
            print("content finished");
        });
        player.addEventListener((OnErrorListener) event -> print("error " + event.getCode()));

        player.load(Host.source("/bucket/media/clip.mp4"));
        player.play();
        print("playing the clip");
        // Three quartiles come from the fully played pre-roll and two from the mid-roll, so the
        // skip happens during the mid-roll, after its midpoint.
        Host.playUntil(() -> quartiles.size() == 5);
        print("skipAd()");
        player.skipAd();
        // Waits until the ad is over and content is past 3 s, beyond the mid-roll point at 2 s.
        Host.playUntil(() -> !player.isAd() && player.getCurrentTime() > 3);
        print("the content goes on, ad: " + player.isAd());
        Host.playUntil(() -> finished[0]);
    }

    private void print(String line) {
        // Two decimals, so a time of 2.0 prints as "2.00".
        System.out.printf("[content %.2f s] %s%n", player.getCurrentTime(), line);
    }
}
