/*
 * Each test builds a player through startPlayer with an ad schedule and lets Host.playUntil
 * advance playback. It then compares the ordered event names the listeners appended to events with
 * a full expected list, so both missing and extra events fail. ad() points every source under the
 * backend's media/ads folder, and the licence server is started before each test. events is a
 * CopyOnWriteArrayList because listeners append to it while the polling lambdas iterate it.
 */
package com.ixnorex.thinkexam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.bitmovin.player.BitmovinPlayer;
import com.bitmovin.player.api.event.listener.OnAdBreakFinishedListener;
import com.bitmovin.player.api.event.listener.OnAdBreakStartedListener;
import com.bitmovin.player.api.event.listener.OnAdErrorListener;
import com.bitmovin.player.api.event.listener.OnAdFinishedListener;
import com.bitmovin.player.api.event.listener.OnAdQuartileListener;
import com.bitmovin.player.api.event.listener.OnAdSkippedListener;
import com.bitmovin.player.api.event.listener.OnAdStartedListener;
import com.bitmovin.player.api.event.listener.OnPlaybackFinishedListener;
import com.bitmovin.player.config.PlayerConfiguration;
import com.bitmovin.player.config.advertising.AdItem;
import com.bitmovin.player.config.advertising.AdSource;
import com.bitmovin.player.config.advertising.AdSourceType;
import com.bitmovin.player.config.advertising.AdvertisingConfiguration;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Stream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stubs.ImaAds;
import stubs.LicenceServer;

/**
 * The player's ads through its public player: progressive ads that the player plays itself, and
 * IMA ad tags from the bucket, read by the IMA stand-in (the SDK's loader, handed in through its
 * factory).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ImaAds.Factory.class, instrumentedPackages = "com.google.ads.interactivemedia.v3.api.ImaSdkFactory")
public class PlayerAdsTest {
    /**
     * A fresh list per test instance; tests that run two phases clear it between them.
     */
    private final List<String> events = new CopyOnWriteArrayList<>();
    private BitmovinPlayer player;

    @Before
    public void licenceServer() throws Exception {
        LicenceServer.start();
    }

    @Test
    public void progressiveAdsPlayBeforeTheContentAndAtTheirScheduledTime() throws Exception {
        startPlayer(new AdItem("pre", ad(AdSourceType.PROGRESSIVE, "ad.mp4")));
        Host.playUntil(() -> events.contains("ad started"));
        assertTrue(player.isAd());
        // During the pre-roll the reported time is the content time, and it must not move by the
        // end of the break (within 0.1 s).
        double contentTime = player.getCurrentTime();
        Host.playUntil(() -> events.contains("break finished"));
        assertEquals(contentTime, player.getCurrentTime(), 0.1);
        assertEquals(List.of("break started", "ad started", "FIRST_QUARTILE", "MIDPOINT", "THIRD_QUARTILE",
                "ad finished", "break finished"), events);

        events.clear();
        // Adds an ad at content second 1 to the running player; the ad must start within 0.3 s of
        // that second.
        player.scheduleAd(new AdItem("1", ad(AdSourceType.PROGRESSIVE, "ad.mp4")));
        Host.playUntil(() -> events.contains("ad started"));
        assertEquals(1, player.getCurrentTime(), 0.3);
        player.skipAd();
        Host.playUntil(() -> player.getCurrentTime() > 1.5);
        // Skipping this progressive ad is expected to give "ad finished", not "ad skipped", and no
        // quartiles.
        assertEquals(List.of("break started", "ad started", "ad finished", "break finished"), events);
        assertFalse(player.isAd());
    }

    @Test
    public void anImaVmapBreakPlaysWhenTheContentGetsThereAndIsSkipped() throws Exception {
        startPlayer(new AdItem("pre", ad(AdSourceType.IMA, "vmap.xml")));
        Host.playUntil(() -> events.contains("MIDPOINT"));
        assertTrue(player.isAd());
        // Although scheduled "pre", the VMAP's break is expected to be playing around content
        // second 1.
        assertEquals(1, player.getCurrentTime(), 0.3);
        player.skipAd();
        Host.playUntil(() -> player.getCurrentTime() > 1.5);
        assertEquals(List.of("break started", "ad started", "FIRST_QUARTILE", "MIDPOINT", "ad skipped",
                "break finished"), events);
    }

    @Test
    public void anAdTagThatCannotBeLoadedGivesAnAdErrorAndTheContentPlays() throws Exception {
        startPlayer(new AdItem("pre", ad(AdSourceType.IMA, "missing.xml")));
        // The wait also needs content past 0.5 s, so the list must hold only the error and no
        // break events.
        Host.playUntil(() -> events.contains("ad error") && player.getCurrentTime() > 0.5);
        assertEquals(List.of("ad error"), events);
    }

    @Test
    public void aSecondImaAdPlaysAfterTheFirst() throws Exception {
        startPlayer(new AdItem("0.5", ad(AdSourceType.IMA, "vast.xml")), new AdItem("1", ad(AdSourceType.IMA, "vast.xml")));
        Host.playUntil(() -> player.getCurrentTime() > 1.5);
        List<String> ad = List.of("break started", "ad started", "FIRST_QUARTILE", "MIDPOINT", "THIRD_QUARTILE",
                "ad finished", "break finished");
        // Breaks at 0.5 s and 1 s must both play in full by 1.5 s, giving the single-ad sequence
        // twice in order.
        assertEquals(Stream.concat(ad.stream(), ad.stream()).toList(), events);
    }

    @Test
    public void aSecondImaPreRollThatLoadedWhileWaitingIsSkippedAndTheContentPlays() throws Exception {
        // both are taken while their tags load; the second loads while it waits behind the first
        startPlayer(new AdItem("pre", ad(AdSourceType.IMA, "vast.xml")), new AdItem("pre", ad(AdSourceType.IMA, "vast.xml")));
        // Waits for the second ad's midpoint, so the skip lands on the second pre-roll after the
        // first has finished.
        Host.playUntil(() -> events.stream().filter("MIDPOINT"::equals).count() == 2);
        player.skipAd();
        Host.playUntil(() -> player.getCurrentTime() > 0.5);
        assertEquals(List.of("break started", "ad started", "FIRST_QUARTILE", "MIDPOINT", "THIRD_QUARTILE", "ad finished",
                "break finished", "break started", "ad started", "FIRST_QUARTILE", "MIDPOINT", "ad skipped",
                "break finished"), events);
    }

    @Test
    public void aPostRollLeavesTheContentEnded() throws Exception {
        startPlayer(new AdItem("post", ad(AdSourceType.PROGRESSIVE, "ad.mp4")));
        // Added after play is called. "content finished" is expected before the post-roll's break
        // events, and the time stays at 4 s afterwards.
        player.addEventListener((OnPlaybackFinishedListener) event -> events.add("content finished"));
        Host.playUntil(() -> events.contains("break finished"));
        Host.play(500);
        assertEquals(List.of("content finished", "break started", "ad started", "FIRST_QUARTILE", "MIDPOINT",
                "THIRD_QUARTILE", "ad finished", "break finished"), events);
        assertEquals(4, player.getCurrentTime(), 0.1);
    }

    @Test
    public void anImaPostRollLeavesTheContentEndedOnce() throws Exception {
        startPlayer(new AdItem("post", ad(AdSourceType.IMA, "vast.xml")));
        player.addEventListener((OnPlaybackFinishedListener) event -> events.add("content finished"));
        Host.playUntil(() -> events.contains("break finished"));
        // The extra 500 ms would catch a second "content finished"; the list must hold exactly
        // one.
        Host.play(500);
        assertEquals(List.of("content finished", "break started", "ad started", "FIRST_QUARTILE", "MIDPOINT",
                "THIRD_QUARTILE", "ad finished", "break finished"), events);
    }

    private static AdSource ad(AdSourceType type, String file) throws IOException {
        // Throws IOException because Host.backend() can.
        return new AdSource(type, Host.backend().url() + "/bucket/media/ads/" + file);
    }

    /**
     * A player with the given ad schedule, playing the clip; its licence request goes out after an
     * hour, which the settings cap at 10 s (as in PlayerTest).
     */
    private void startPlayer(AdItem... schedule) throws IOException {
        PlayerConfiguration configuration = new PlayerConfiguration();
        configuration.getLicensingConfiguration().setDelay(3_600_000);
        configuration.setAdvertisingConfiguration(new AdvertisingConfiguration(schedule));
        player = new BitmovinPlayer(RuntimeEnvironment.getApplication(), configuration);
        player.addEventListener((OnAdBreakStartedListener) event -> events.add("break started"));
        player.addEventListener((OnAdStartedListener) event -> events.add("ad started"));
        player.addEventListener((OnAdQuartileListener) event -> events.add(event.getQuartile().name()));
        player.addEventListener((OnAdFinishedListener) event -> events.add("ad finished"));
        player.addEventListener((OnAdSkippedListener) event -> events.add("ad skipped"));
        player.addEventListener((OnAdBreakFinishedListener) event -> events.add("break finished"));
        player.addEventListener((OnAdErrorListener) event -> events.add("ad error"));
        // Listeners are attached before load and play, so the first break's events are all
        // recorded.
        player.load(Host.source("/bucket/media/clip.mp4"));
        player.play();
    }
}
