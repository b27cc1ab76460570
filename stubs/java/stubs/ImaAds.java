/*
 * Ad tags are fetched on a background thread, and every result, event and error is posted to the
 * main looper, so listeners see them only once that looper runs. A Manager moves its breaks one at
 * a time through ready, playing and played, driven by content polling, start() and the video ad
 * player's callbacks.
 */
package stubs;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.ads.interactivemedia.v3.api.Ad;
import com.google.ads.interactivemedia.v3.api.AdDisplayContainer;
import com.google.ads.interactivemedia.v3.api.AdError;
import com.google.ads.interactivemedia.v3.api.AdErrorEvent;
import com.google.ads.interactivemedia.v3.api.AdEvent;
import com.google.ads.interactivemedia.v3.api.AdEvent.AdEventType;
import com.google.ads.interactivemedia.v3.api.AdPodInfo;
import com.google.ads.interactivemedia.v3.api.AdProgressInfo;
import com.google.ads.interactivemedia.v3.api.AdsLoader;
import com.google.ads.interactivemedia.v3.api.AdsManager;
import com.google.ads.interactivemedia.v3.api.AdsManagerLoadedEvent;
import com.google.ads.interactivemedia.v3.api.AdsRenderingSettings;
import com.google.ads.interactivemedia.v3.api.AdsRequest;
import com.google.ads.interactivemedia.v3.api.CompanionAd;
import com.google.ads.interactivemedia.v3.api.ImaSdkFactory;
import com.google.ads.interactivemedia.v3.api.ImaSdkSettings;
import com.google.ads.interactivemedia.v3.api.StreamManager;
import com.google.ads.interactivemedia.v3.api.StreamRequest;
import com.google.ads.interactivemedia.v3.api.UiElement;
import com.google.ads.interactivemedia.v3.api.UniversalAdId;
import com.google.ads.interactivemedia.v3.api.player.AdMediaInfo;
import com.google.ads.interactivemedia.v3.api.player.VideoAdPlayer;
import com.google.ads.interactivemedia.v3.api.player.VideoProgressUpdate;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.xml.parsers.DocumentBuilderFactory;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Stand-in for the IMA SDK's ad loader and the ad server it talks to (not the SDK's own: it runs
 * its ad logic in a WebView's scripts, which Robolectric does not run). A run hands it to the
 * player through the SDK factory's createAdsLoader, shadowed by {@link Factory}:
 * {@code @Config(shadows = ImaAds.Factory.class, instrumentedPackages =
 * "com.google.ads.interactivemedia.v3.api.ImaSdkFactory")} (that class alone: Robolectric's
 * instrumentation breaks others of the SDK's). The loader fetches the ad tag and reads its VAST
 * (an inline linear ad: its media file, duration, skip offset and click-through) or its VMAP
 * (breaks at time offsets, each a VAST tag); the manager plays each break's ads in the display
 * container's video ad player and reports them with IMA's events: a VMAP break is ready when the
 * content gets to it, a VAST ad plays when started. Only the members the player's code calls work.
 */
public final class ImaAds {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private ImaAds() {
    }

    /** The SDK factory's shadow: its ads loader is this stand-in. */
    @Implements(value = ImaSdkFactory.class, isInAndroidSdk = false)
    public static class Factory {
        /**
         * The context and settings are ignored and only the display container's player is used,
         * unlike the SDK, which uses them.
         */
        @Implementation
        protected AdsLoader createAdsLoader(Context context, ImaSdkSettings settings, AdDisplayContainer container) {
            return new Loader(container);
        }
    }

    /**
     * Every member that throws this returns a value or acts in the SDK (the loader's settings, the
     * current ad, its progress, pod info and more); here any call fails at once.
     */
    private static UnsupportedOperationException unused() {
        return new UnsupportedOperationException("not used by the player");
    }

    record Event(AdEventType getType, Ad getAd, Map<String, String> getAdData) implements AdEvent {
    }

    record ErrorEvent(AdError getError, Object getUserRequestContext) implements AdErrorEvent {
    }

    record LoadedEvent(AdsManager getAdsManager, Object getUserRequestContext) implements AdsManagerLoadedEvent {
        @Override
        public StreamManager getStreamManager() {
            return null;
        }
    }

    /** A break at its offset in the content (seconds; -1 after it, NaN for a lone VAST ad). */
    private static final class Break {
        final double offset;
        final List<LinearAd> ads;
        boolean played;

        Break(double offset, List<LinearAd> ads) {
            this.offset = offset;
            this.ads = ads;
        }
    }

    static final class Loader implements AdsLoader {
        private final AdDisplayContainer container;
        private final List<AdsLoadedListener> loadedListeners = new CopyOnWriteArrayList<>();
        private final List<AdErrorEvent.AdErrorListener> errorListeners = new CopyOnWriteArrayList<>();
        private final List<Manager> managers = new CopyOnWriteArrayList<>();

        Loader(AdDisplayContainer container) {
            this.container = container;
        }

        /**
         * Only the tag URL is fetched: a response set on the request with setAdsResponse, which
         * the SDK plays without fetching, is ignored here, as are the request's other settings.
         */
        @Override
        public void requestAds(AdsRequest request) {
            Object context = request.getUserRequestContext();
            new Thread(() -> {
                try {
                    List<Break> breaks = readTag(new URL(request.getAdTagUrl()));
                    MAIN.post(() -> {
                        Manager manager = new Manager(container.getPlayer(), request, breaks);
                        managers.add(manager);
                        for (AdsLoadedListener listener : loadedListeners) {
                            listener.onAdsManagerLoaded(new LoadedEvent(manager, context));
                        }
                    });
                } catch (Exception e) {
                    AdError error = new AdError(AdError.AdErrorType.LOAD, e instanceof IOException
                            ? AdError.AdErrorCode.FAILED_TO_REQUEST_ADS : AdError.AdErrorCode.VAST_MALFORMED_RESPONSE,
                            "ad tag " + request.getAdTagUrl() + ": " + e.getMessage());
                    MAIN.post(() -> {
                        for (AdErrorEvent.AdErrorListener listener : errorListeners) {
                            listener.onAdError(new ErrorEvent(error, context));
                        }
                    });
                }
            }, "ima-stand-in").start();
        }

        @Override
        public void contentComplete() {
            for (Manager manager : managers) {
                manager.contentComplete();
            }
        }

        @Override
        public void addAdsLoadedListener(AdsLoadedListener listener) {
            loadedListeners.add(listener);
        }

        @Override
        public void removeAdsLoadedListener(AdsLoadedListener listener) {
            loadedListeners.remove(listener);
        }

        @Override
        public void addAdErrorListener(AdErrorEvent.AdErrorListener listener) {
            errorListeners.add(listener);
        }

        @Override
        public void removeAdErrorListener(AdErrorEvent.AdErrorListener listener) {
            errorListeners.remove(listener);
        }

        @Override
        public ImaSdkSettings getSettings() {
            throw unused();
        }

        @Override
        public String requestStream(StreamRequest request) {
            throw unused();
        }

        @Override
        public void release() {
            managers.clear();
        }
    }

    private static Document fetch(URL url) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        if (connection.getResponseCode() != 200) {
            throw new IOException("HTTP " + connection.getResponseCode());
        }
        try (InputStream in = connection.getInputStream()) {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setNamespaceAware(true);
            return factory.newDocumentBuilder().parse(in);
        }
    }

    /** A VMAP tag gives its breaks, a VAST tag one break (its offset NaN) of its ads. */
    private static List<Break> readTag(URL url) throws Exception {
        Document document = fetch(url);
        List<Break> breaks = new ArrayList<>();
        if (!"VMAP".equals(document.getDocumentElement().getLocalName())) {
            breaks.add(new Break(Double.NaN, readVast(document, url)));
            return breaks;
        }
        for (Element adBreak : children(document.getDocumentElement(), "AdBreak")) {
            String offset = adBreak.getAttribute("timeOffset");
            URL tag = new URL(url, children(adBreak, "AdTagURI").get(0).getTextContent().trim());
            breaks.add(new Break(offset.equals("start") ? 0 : offset.equals("end") ? -1 : seconds(offset),
                    readVast(fetch(tag), tag)));
        }
        return breaks;
    }

    private static List<LinearAd> readVast(Document vast, URL url) throws Exception {
        List<LinearAd> ads = new ArrayList<>();
        for (Element ad : children(vast.getDocumentElement(), "Ad")) {
            // Only inline ads are read. An Ad holding a Wrapper has no InLine, so get(0) throws
            // and the whole tag fails as VAST_MALFORMED_RESPONSE, whereas the SDK follows the
            // wrapper to its inline ad.
            Element inline = children(ad, "InLine").get(0);
            Element creative = children(inline, "Creative").get(0);
            Element linear = children(creative, "Linear").get(0);
            Element media = children(linear, "MediaFile").get(0);
            List<Element> clickThrough = children(linear, "ClickThrough");
            String skipOffset = linear.getAttribute("skipoffset");
            ads.add(new LinearAd(ad.getAttribute("id"), text(inline, "AdSystem"), text(inline, "AdTitle"),
                    text(inline, "Description"), text(inline, "Advertiser"), creative.getAttribute("id"),
                    creative.getAttribute("adId"), seconds(text(linear, "Duration")),
                    skipOffset.isEmpty() ? -1 : seconds(skipOffset),
                    new URL(url, media.getTextContent().trim()).toString(), media.getAttribute("type"),
                    Integer.parseInt(media.getAttribute("width")), Integer.parseInt(media.getAttribute("height")),
                    Integer.parseInt(media.getAttribute("bitrate")),
                    clickThrough.isEmpty() ? null : clickThrough.get(0).getTextContent().trim()));
        }
        if (ads.isEmpty()) {
            throw new IllegalArgumentException("no ad in the VAST response");
        }
        return ads;
    }

    /** The elements of that local name under the given one, at any depth. */
    private static List<Element> children(Element parent, String name) {
        List<Element> elements = new ArrayList<>();
        NodeList nodes = parent.getElementsByTagNameNS("*", name);
        for (int i = 0; i < nodes.getLength(); i++) {
            elements.add((Element) nodes.item(i));
        }
        return elements;
    }

    private static String text(Element parent, String name) {
        List<Element> elements = children(parent, name);
        return elements.isEmpty() ? null : elements.get(0).getTextContent().trim();
    }

    /** HH:MM:SS(.mmm) in seconds. */
    private static double seconds(String time) {
        String[] parts = time.trim().split(":");
        return Integer.parseInt(parts[0]) * 3600 + Integer.parseInt(parts[1]) * 60 + Double.parseDouble(parts[2]);
    }

    /**
     * Plays the breaks in the video ad player: a VAST ad when started, a VMAP break once the content
     * gets to its offset (the break is then ready, and plays when started), the post-roll once the
     * content is complete.
     */
    static final class Manager implements AdsManager {
        private final VideoAdPlayer player;
        private final AdsRequest request;
        private final List<Break> breaks;
        private final List<AdEvent.AdEventListener> eventListeners = new CopyOnWriteArrayList<>();
        private final List<AdErrorEvent.AdErrorListener> errorListeners = new CopyOnWriteArrayList<>();
        private final Callback callback = new Callback();
        private Break ready;
        private Break playing;
        private int adIndex;
        private AdMediaInfo media;
        private boolean started;
        private int quartiles;
        private boolean destroyed;

        Manager(VideoAdPlayer player, AdsRequest request, List<Break> breaks) {
            this.player = player;
            this.request = request;
            this.breaks = breaks;
            if (Double.isNaN(breaks.get(0).offset)) {
                ready = breaks.get(0);
            }
        }

        @Override
        public void init() {
            player.addCallback(callback);
            if (ready == null) {
                MAIN.postDelayed(this::watchContent, 200);
            }
        }

        /** Polls the content's progress, as the SDK does, for a break that is due. */
        private void watchContent() {
            if (destroyed) {
                return;
            }
            VideoProgressUpdate progress = request.getContentProgressProvider().getContentProgress();
            for (Break adBreak : breaks) {
                if (ready == null && playing == null && !adBreak.played && adBreak.offset >= 0
                        && (adBreak.offset == 0 || (!progress.equals(VideoProgressUpdate.VIDEO_TIME_NOT_READY)
                        && progress.getCurrentTime() >= adBreak.offset))) {
                    makeReady(adBreak);
                }
            }
            MAIN.postDelayed(this::watchContent, 200);
        }

        private void makeReady(Break adBreak) {
            ready = adBreak;
            fire(AdEventType.AD_BREAK_READY, null, Map.of("adBreakTime", String.valueOf(adBreak.offset)));
        }

        void contentComplete() {
            for (Break adBreak : breaks) {
                if (adBreak.offset == -1 && !adBreak.played && ready == null && playing == null) {
                    makeReady(adBreak);
                }
            }
        }

        @Override
        public List<Float> getAdCuePoints() {
            List<Float> cuePoints = new ArrayList<>();
            for (Break adBreak : breaks) {
                if (!Double.isNaN(adBreak.offset)) {
                    cuePoints.add((float) adBreak.offset);
                }
            }
            return cuePoints;
        }

        @Override
        public void start() {
            if (ready == null || playing != null) {
                return;
            }
            playing = ready;
            ready = null;
            adIndex = 0;
            // No LOADED event comes before an ad starts, and no AD_PROGRESS comes while it plays,
            // although the SDK reports both. Listeners get only CONTENT_PAUSE_REQUESTED, STARTED,
            // the quartiles, PAUSED, RESUMED, COMPLETED or SKIPPED, and the break's end.
            fire(AdEventType.CONTENT_PAUSE_REQUESTED, null, null);
            // the content pauses first, then the ad loads
            MAIN.post(this::playAd);
        }

        private void playAd() {
            media = new AdMediaInfo(playing.ads.get(adIndex).mediaUrl);
            started = false;
            quartiles = 0;
            // The SDK hands loadAd the ad's AdPodInfo; this stub passes null.
            player.loadAd(media, null);
            player.playAd(media);
        }

        /** The next ad of the break, or the content again. */
        private void next() {
            media = null;
            if (++adIndex < playing.ads.size()) {
                playAd();
                return;
            }
            playing.played = true;
            playing = null;
            fire(AdEventType.CONTENT_RESUME_REQUESTED, null, null);
            if (breaks.stream().allMatch(adBreak -> adBreak.played)) {
                fire(AdEventType.ALL_ADS_COMPLETED, null, null);
            }
        }

        private LinearAd currentAd() {
            return playing.ads.get(adIndex);
        }

        /** Skips an ad that may be skipped once it has played past its skip offset. */
        @Override
        public void skip() {
            if (media == null || !started || currentAd().skipOffset < 0
                    || player.getAdProgress().getCurrentTime() < currentAd().skipOffset) {
                return;
            }
            LinearAd ad = currentAd();
            player.stopAd(media);
            fire(AdEventType.SKIPPED, ad, null);
            next();
        }

        @Override
        public void pause() {
            if (media != null) {
                player.pauseAd(media);
            }
        }

        @Override
        public void resume() {
            if (media != null) {
                player.playAd(media);
            }
        }

        @Override
        public void destroy() {
            destroyed = true;
            player.removeCallback(callback);
            eventListeners.clear();
            errorListeners.clear();
        }

        /** Events reach the listeners from the main looper, after the call that caused them. */
        private void fire(AdEventType type, Ad ad, Map<String, String> data) {
            MAIN.post(() -> {
                for (AdEvent.AdEventListener listener : eventListeners) {
                    listener.onAdEvent(new Event(type, ad, data));
                }
            });
        }

        /** What the video ad player reports of this manager's ad (not of the player's own ads). */
        private final class Callback implements VideoAdPlayer.VideoAdPlayerCallback {
            private boolean mine(AdMediaInfo info) {
                return info != null && info == media;
            }

            @Override
            public void onPlay(AdMediaInfo info) {
                if (mine(info) && !started) {
                    started = true;
                    fire(AdEventType.STARTED, currentAd(), null);
                }
            }

            @Override
            public void onPause(AdMediaInfo info) {
                if (mine(info)) {
                    fire(AdEventType.PAUSED, currentAd(), null);
                }
            }

            @Override
            public void onResume(AdMediaInfo info) {
                if (mine(info)) {
                    fire(AdEventType.RESUMED, currentAd(), null);
                }
            }

            @Override
            public void onAdProgress(AdMediaInfo info, VideoProgressUpdate progress) {
                AdEventType[] types = {AdEventType.FIRST_QUARTILE, AdEventType.MIDPOINT, AdEventType.THIRD_QUARTILE};
                while (mine(info) && quartiles < 3
                        && progress.getCurrentTime() >= progress.getDuration() * (quartiles + 1) / 4) {
                    fire(types[quartiles++], currentAd(), null);
                }
            }

            @Override
            public void onEnded(AdMediaInfo info) {
                if (mine(info)) {
                    fire(AdEventType.COMPLETED, currentAd(), null);
                    next();
                }
            }

            @Override
            public void onError(AdMediaInfo info) {
                if (mine(info)) {
                    AdErrorEvent event = new ErrorEvent(new AdError(AdError.AdErrorType.PLAY,
                            AdError.AdErrorCode.VIDEO_PLAY_ERROR, "the ad's media file did not play"), null);
                    MAIN.post(() -> errorListeners.forEach(listener -> listener.onAdError(event)));
                    next();
                }
            }

            @Override
            public void onVolumeChanged(AdMediaInfo info, int volume) {
            }

            @Override
            public void onLoaded(AdMediaInfo info) {
            }

            @Override
            public void onContentComplete() {
            }

            @Override
            public void onBuffering(AdMediaInfo info) {
            }
        }

        @Override
        public void addAdEventListener(AdEvent.AdEventListener listener) {
            eventListeners.add(listener);
        }

        @Override
        public void removeAdEventListener(AdEvent.AdEventListener listener) {
            eventListeners.remove(listener);
        }

        @Override
        public void addAdErrorListener(AdErrorEvent.AdErrorListener listener) {
            errorListeners.add(listener);
        }

        @Override
        public void removeAdErrorListener(AdErrorEvent.AdErrorListener listener) {
            errorListeners.remove(listener);
        }

        @Override
        public void init(AdsRenderingSettings settings) {
            throw unused();
        }

        @Override
        public Ad getCurrentAd() {
            throw unused();
        }

        @Override
        public boolean isCustomPlaybackUsed() {
            throw unused();
        }

        @Override
        public AdProgressInfo getAdProgressInfo() {
            throw unused();
        }

        @Override
        public VideoProgressUpdate getAdProgress() {
            throw unused();
        }

        @Override
        public void focus() {
            throw unused();
        }

        @Override
        public void discardAdBreak() {
            throw unused();
        }

        @Override
        public void requestNextAdBreak() {
            throw unused();
        }

        @Override
        public void clicked() {
            throw unused();
        }
    }

    /**
     * An inline linear ad of a VAST response. The player reads its click-through from the field of
     * that name.
     */
    static final class LinearAd implements Ad {
        private final String id;
        private final String system;
        private final String title;
        private final String description;
        private final String advertiser;
        private final String creativeId;
        private final String creativeAdId;
        private final double duration;
        private final double skipOffset;
        private final String mediaUrl;
        private final String mimeType;
        private final int width;
        private final int height;
        private final int bitrate;
        private final String clickThroughUrl;

        LinearAd(String id, String system, String title, String description, String advertiser, String creativeId,
                 String creativeAdId, double duration, double skipOffset, String mediaUrl, String mimeType, int width,
                 int height, int bitrate, String clickThroughUrl) {
            this.id = id;
            this.system = system;
            this.title = title;
            this.description = description;
            this.advertiser = advertiser;
            this.creativeId = creativeId;
            this.creativeAdId = creativeAdId;
            this.duration = duration;
            this.skipOffset = skipOffset;
            this.mediaUrl = mediaUrl;
            this.mimeType = mimeType;
            this.width = width;
            this.height = height;
            this.bitrate = bitrate;
            this.clickThroughUrl = clickThroughUrl;
        }

        @Override
        public String getAdId() {
            return id;
        }

        @Override
        public String getAdSystem() {
            return system;
        }

        @Override
        public String getTitle() {
            return title;
        }

        @Override
        public String getDescription() {
            return description;
        }

        @Override
        public String getAdvertiserName() {
            return advertiser;
        }

        @Override
        public String getCreativeId() {
            return creativeId;
        }

        @Override
        public String getCreativeAdId() {
            return creativeAdId;
        }

        @Override
        public double getDuration() {
            return duration;
        }

        /** -1 for an ad that may not be skipped. */
        @Override
        public double getSkipTimeOffset() {
            return skipOffset;
        }

        @Override
        public String getContentType() {
            return mimeType;
        }

        @Override
        public boolean isLinear() {
            return true;
        }

        @Override
        public int getVastMediaWidth() {
            return width;
        }

        @Override
        public int getVastMediaHeight() {
            return height;
        }

        @Override
        public int getVastMediaBitrate() {
            return bitrate;
        }

        @Override
        public int getWidth() {
            return width;
        }

        @Override
        public int getHeight() {
            return height;
        }

        /** An inline ad comes through no wrapper. */
        @Override
        public String[] getAdWrapperIds() {
            return new String[0];
        }

        // not in these VAST responses
        @Override
        public String getUniversalAdIdValue() {
            return null;
        }

        @Override
        public String getUniversalAdIdRegistry() {
            return null;
        }

        @Override
        public String getSurveyUrl() {
            return null;
        }

        @Override
        public String getDealId() {
            return null;
        }

        @Override
        public String getTraffickingParameters() {
            return null;
        }

        @Override
        public UniversalAdId[] getUniversalAdIds() {
            throw unused();
        }

        @Override
        public String[] getAdWrapperSystems() {
            throw unused();
        }

        @Override
        public String[] getAdWrapperCreativeIds() {
            throw unused();
        }

        @Override
        public boolean isSkippable() {
            throw unused();
        }

        @Override
        public boolean isUiDisabled() {
            throw unused();
        }

        @Override
        public AdPodInfo getAdPodInfo() {
            throw unused();
        }

        @Override
        public Set<UiElement> getUiElements() {
            throw unused();
        }

        @Override
        public List<CompanionAd> getCompanionAds() {
            throw unused();
        }
    }
}
