/*
 * Connects the player and its container view to a web-based control UI shown in a WebView layered
 * over the video. Setup creates the WebView, builds one listener per event type, attaches them to
 * the player and the view, and loads a bundled HTML page whose CSS and script URLs are passed as
 * query parameters. Every event goes through dispatchEvent, which queues it until the page reports
 * readiness through uiReady and then replays the queue in order as fireEvent calls. Style changes
 * are either pushed to the page as JavaScript or held until the page is ready. Ad breaks hide the
 * UI.
 */
package com.bitmovin.player.ui.internal;

import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.webkit.URLUtil;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.bitmovin.player.BitmovinPlayer;
import com.bitmovin.player.BitmovinPlayerView;
import com.bitmovin.player.R;
import com.bitmovin.player.api.event.data.AdBreakFinishedEvent;
import com.bitmovin.player.api.event.data.AdBreakStartedEvent;
import com.bitmovin.player.api.event.data.BitmovinPlayerEvent;
import com.bitmovin.player.api.event.data.CastStartedEvent;
import com.bitmovin.player.api.event.data.CastStoppedEvent;
import com.bitmovin.player.api.event.data.CastWaitingForDeviceEvent;
import com.bitmovin.player.api.event.data.ConfigurationUpdatedEvent;
import com.bitmovin.player.api.event.data.ReadyEvent;
import com.bitmovin.player.api.event.listener.EventListener;
import com.bitmovin.player.api.event.listener.OnAdBreakFinishedListener;
import com.bitmovin.player.api.event.listener.OnAdBreakStartedListener;
import com.bitmovin.player.api.event.listener.OnAdClickedListener;
import com.bitmovin.player.api.event.listener.OnAdErrorListener;
import com.bitmovin.player.api.event.listener.OnAdFinishedListener;
import com.bitmovin.player.api.event.listener.OnAdScheduledListener;
import com.bitmovin.player.api.event.listener.OnAdSkippedListener;
import com.bitmovin.player.api.event.listener.OnAdStartedListener;
import com.bitmovin.player.api.event.listener.OnAudioAddedListener;
import com.bitmovin.player.api.event.listener.OnAudioChangedListener;
import com.bitmovin.player.api.event.listener.OnAudioDownloadQualityChangedListener;
import com.bitmovin.player.api.event.listener.OnAudioPlaybackQualityChangedListener;
import com.bitmovin.player.api.event.listener.OnAudioQualityChangedListener;
import com.bitmovin.player.api.event.listener.OnAudioRemovedListener;
import com.bitmovin.player.api.event.listener.OnCastAvailableListener;
import com.bitmovin.player.api.event.listener.OnCastPausedListener;
import com.bitmovin.player.api.event.listener.OnCastPlaybackFinishedListener;
import com.bitmovin.player.api.event.listener.OnCastPlayingListener;
import com.bitmovin.player.api.event.listener.OnCastStartListener;
import com.bitmovin.player.api.event.listener.OnCastStartedListener;
import com.bitmovin.player.api.event.listener.OnCastStoppedListener;
import com.bitmovin.player.api.event.listener.OnCastTimeUpdatedListener;
import com.bitmovin.player.api.event.listener.OnCastWaitingForDeviceListener;
import com.bitmovin.player.api.event.listener.OnConfigurationUpdatedListener;
import com.bitmovin.player.api.event.listener.OnCueEnterListener;
import com.bitmovin.player.api.event.listener.OnCueExitListener;
import com.bitmovin.player.api.event.listener.OnDvrWindowExceededListener;
import com.bitmovin.player.api.event.listener.OnErrorListener;
import com.bitmovin.player.api.event.listener.OnFullscreenEnterListener;
import com.bitmovin.player.api.event.listener.OnFullscreenExitListener;
import com.bitmovin.player.api.event.listener.OnMutedListener;
import com.bitmovin.player.api.event.listener.OnPausedListener;
import com.bitmovin.player.api.event.listener.OnPictureInPictureAvailabilityChangedListener;
import com.bitmovin.player.api.event.listener.OnPlayListener;
import com.bitmovin.player.api.event.listener.OnPlaybackFinishedListener;
import com.bitmovin.player.api.event.listener.OnPlayingListener;
import com.bitmovin.player.api.event.listener.OnReadyListener;
import com.bitmovin.player.api.event.listener.OnSeekListener;
import com.bitmovin.player.api.event.listener.OnSeekedListener;
import com.bitmovin.player.api.event.listener.OnSourceLoadedListener;
import com.bitmovin.player.api.event.listener.OnSourceUnloadedListener;
import com.bitmovin.player.api.event.listener.OnStallEndedListener;
import com.bitmovin.player.api.event.listener.OnStallStartedListener;
import com.bitmovin.player.api.event.listener.OnSubtitleAddedListener;
import com.bitmovin.player.api.event.listener.OnSubtitleChangedListener;
import com.bitmovin.player.api.event.listener.OnSubtitleRemovedListener;
import com.bitmovin.player.api.event.listener.OnTimeChangedListener;
import com.bitmovin.player.api.event.listener.OnTimeShiftListener;
import com.bitmovin.player.api.event.listener.OnTimeShiftedListener;
import com.bitmovin.player.api.event.listener.OnUnmutedListener;
import com.bitmovin.player.api.event.listener.OnVRStereoChangedListener;
import com.bitmovin.player.api.event.listener.OnVRViewingDirectionChangeListener;
import com.bitmovin.player.api.event.listener.OnVRViewingDirectionChangedListener;
import com.bitmovin.player.api.event.listener.OnVideoDownloadQualityChangedListener;
import com.bitmovin.player.api.event.listener.OnVideoPlaybackQualityChangedListener;
import com.bitmovin.player.api.event.listener.OnVideoQualityChangedListener;
import com.bitmovin.player.config.PlayerConfiguration;
import com.bitmovin.player.config.StyleConfiguration;
import com.bitmovin.player.json.JsonConverter;
import com.bitmovin.player.ui.CustomMessageHandler;
import com.bitmovin.player.ui.PlayerUIListener;
import com.bitmovin.player.ui.event.listener.OnFullscreenDisabledListener;
import com.bitmovin.player.ui.event.listener.OnFullscreenEnabledListener;
import com.bitmovin.player.util.helpers.PlayerUtils;
import com.google.android.exoplayer2.util.Util;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.SessionManager;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PlayerUI implements PlayerUIListener
{
    private static final Logger LOG = LoggerFactory.getLogger(PlayerUI.class);
    /**
     * Interfaces proxied and attached to the container view. A proxy forwards an event only if the
     * interface's method name equals the interface name with a lowercased first letter and
     * "Listener" removed, e.g. OnFullscreenEnterListener gives onFullscreenEnter.
     */
    private static final Class[] viewListenerClasses = new Class[]
    {
        OnFullscreenEnabledListener.class,
        OnFullscreenDisabledListener.class,
        OnPictureInPictureAvailabilityChangedListener.class,
        OnFullscreenEnterListener.class,
        OnFullscreenExitListener.class,
    };
    /**
     * Interfaces proxied and attached to the player under the same naming rule. Cast started,
     * stopped and waiting, configuration updated, and ad break started and finished are left out
     * because createListeners handles them with hand-written listeners.
     */
    private static final Class[] playerListenerClasses = new Class[]
    {
        OnPlayListener.class,
        OnPausedListener.class,
        OnStallStartedListener.class,
        OnStallEndedListener.class,
        OnPlaybackFinishedListener.class,
        OnSeekListener.class,
        OnSeekedListener.class,
        OnTimeChangedListener.class,
        OnCastStartListener.class,
        OnCastTimeUpdatedListener.class,
        OnCastAvailableListener.class,
        OnCastPausedListener.class,
        OnCastPlayingListener.class,
        OnCastPlaybackFinishedListener.class,
        OnErrorListener.class,
        OnCueEnterListener.class,
        OnCueExitListener.class,
        OnSourceLoadedListener.class,
        OnSourceUnloadedListener.class,
        OnTimeShiftedListener.class,
        OnTimeShiftListener.class,
        OnDvrWindowExceededListener.class,
        OnMutedListener.class,
        OnUnmutedListener.class,
        OnSubtitleAddedListener.class,
        OnSubtitleChangedListener.class,
        OnSubtitleRemovedListener.class,
        OnAdStartedListener.class,
        OnAudioAddedListener.class,
        OnAdSkippedListener.class,
        OnAdErrorListener.class,
        OnAdFinishedListener.class,
        OnAdClickedListener.class,
        OnAdScheduledListener.class,
        OnVideoDownloadQualityChangedListener.class,
        OnVideoPlaybackQualityChangedListener.class,
        OnVideoQualityChangedListener.class,
        OnAudioQualityChangedListener.class,
        OnAudioDownloadQualityChangedListener.class,
        OnAudioPlaybackQualityChangedListener.class,
        OnAudioChangedListener.class,
        OnAudioRemovedListener.class,
        OnVRStereoChangedListener.class,
        OnVRViewingDirectionChangedListener.class,
        OnVRViewingDirectionChangeListener.class,
        OnReadyListener.class,
        OnPlayingListener.class,
    };

    /**
     * Static, so every instance shares it and each constructor overwrites it with the localized
     * string. Used as the device name when the Cast side gives none.
     */
    private static String remoteDeviceName = "remote device";

    /**
     * Set by the page through uiReady; false while the page loads or after a new UI script is
     * injected. While false, events are queued and style changes are deferred.
     */
    private boolean uiReady;
    /**
     * The three URL fields hold the values last sent to the page, or empty when none was valid;
     * new values are compared against them so unchanged URLs are not resent.
     */
    private String playerUiCss = "";
    private String supplementalPlayerUiCss = "";
    private String playerUiJs = "";
    private BitmovinPlayer player;
    private WebView webView;
    private BitmovinPlayerView containerView;
    /**
     * Holds only the latest style received before the page was ready; an earlier one is
     * overwritten, not merged.
     */
    private StyleConfiguration pendingStyleConfiguration;
    /**
     * Wrapped with Collections.synchronizedList so each individual add, size and remove call is
     * synchronized.
     */
    private List<BitmovinPlayerEvent> pendingEvents;
    private List<EventListener> playerListeners;
    private List<EventListener> viewListeners;
    /**
     * Sizes reported back by the page through setUiSizes; both start at zero until the page
     * answers.
     */
    private double uiHeadSize;
    private double uiBottomSize;

    /**
     * The lists must exist before setup runs, because setup builds the listeners and setPlayer may
     * dispatch a CastStartedEvent straight away.
     */
    public PlayerUI(BitmovinPlayerView containerView)
    {
        this.containerView = containerView;

        pendingEvents = Collections.synchronizedList(new ArrayList<BitmovinPlayerEvent>());
        playerListeners = new ArrayList<>();
        viewListeners = new ArrayList<>();

        remoteDeviceName = containerView.getContext().getString(R.string.remote_device);

        setup();
    }

    /**
     * Removes events from the front so they reach the page in the order they were dispatched. Does
     * nothing until the page is ready.
     */
    private void sendPendingEvents()
    {
        if (!uiReady)
        {
            return;
        }

        while (pendingEvents.size() > 0)
        {
            emitEventToGui(pendingEvents.remove(0));
        }
    }

    /**
     * Called only from setPlayer after its null check, so the player is non-null here.
     */
    private void attachPlayerListeners()
    {
        for (EventListener listener : playerListeners)
        {
            player.addEventListener(listener);
        }
    }

    /**
     * Clearing first means a repeated setup replaces the listeners instead of adding duplicates.
     * Generic proxies are created first, followed by the hand-written listeners that change the
     * event or the view before forwarding.
     */
    private void createListeners()
    {
        playerListeners.clear();

        createListenerProxies(playerListeners, playerListenerClasses);

        playerListeners.add(new OnCastStartedListener()
        {
            @Override
            public void onCastStarted(CastStartedEvent event)
            {
                // With no device name from the Cast side, the event is rebuilt with the localized
                // fallback name, and the original timestamp is copied over so the page sees when
                // the cast actually began.
                if (event.getDeviceName() == null)
                {
                    long timestamp = event.getTimestamp();
                    event = new CastStartedEvent(remoteDeviceName);
                    event.setTimestamp(timestamp);
                }

                dispatchEvent(event);
                // Each cast start is followed by a ReadyEvent. It is queued behind the cast event,
                // so the page always receives the two in this order.
                dispatchEvent(new ReadyEvent());
            }
        });

        playerListeners.add(new OnCastStoppedListener()
        {
            @Override
            public void onCastStopped(CastStoppedEvent event)
            {
                dispatchEvent(event);
                dispatchEvent(new ReadyEvent());
            }
        });

        playerListeners.add(new OnCastWaitingForDeviceListener()
        {
            @Override
            public void onCastWaitingForDevice(CastWaitingForDeviceEvent event)
            {
                // Same fallback as for cast start; the rebuilt event keeps the payload's current
                // time as well as the original timestamp.
                if (event.getCastPayload().getDeviceName() == null)
                {
                    long timestamp = event.getTimestamp();
                    event = new CastWaitingForDeviceEvent(remoteDeviceName, event.getCastPayload().getCurrentTime());
                    event.setTimestamp(timestamp);
                }

                dispatchEvent(event);
            }
        });

        playerListeners.add(new OnConfigurationUpdatedListener()
        {
            @Override
            public void onConfigurationUpdated(ConfigurationUpdatedEvent event)
            {
                // The update may carry a full PlayerConfiguration or a StyleConfiguration alone.
                // Any other type, or a player configuration with no style, leaves
                // styleConfiguration null and is ignored.
                StyleConfiguration styleConfiguration = null;

                if (event.getConfiguration() instanceof PlayerConfiguration)
                {
                    styleConfiguration = ((PlayerConfiguration)event.getConfiguration()).getStyleConfiguration();
                }

                if (event.getConfiguration() instanceof StyleConfiguration)
                {
                    styleConfiguration = (StyleConfiguration)event.getConfiguration();
                }

                if (styleConfiguration == null)
                {
                    return;
                }

                applyStyleConfiguration(styleConfiguration);
            }
        });

        playerListeners.add(new OnAdBreakStartedListener()
        {
            @Override
            public void onAdBreakStarted(AdBreakStartedEvent event)
            {
                // INVISIBLE hides the UI but keeps its layout space, unlike the GONE used by
                // setUiVisible. The event is still sent so the page can track the ad break.
                webView.setVisibility(View.INVISIBLE);
                dispatchEvent(event);
            }
        });

        playerListeners.add(new OnAdBreakFinishedListener()
        {
            @Override
            public void onAdBreakFinished(AdBreakFinishedEvent event)
            {
                // Sets VISIBLE regardless of any earlier setUiVisible(false) call.
                webView.setVisibility(View.VISIBLE);
                dispatchEvent(event);
            }
        });

        viewListeners.clear();

        createListenerProxies(viewListeners, viewListenerClasses);
    }

    private void attachViewListeners()
    {
        for (EventListener listener : viewListeners)
        {
            containerView.addEventListener(listener);
        }
    }

    /**
     * A style URL replaces the stored value only if URLUtil accepts it; otherwise the previous
     * value, empty after destroy, is kept. Example: with only a valid CSS URL set, uijs and
     * supplementaluicss are sent as encoded empty strings.
     */
    private void loadUi()
    {
        StyleConfiguration styleConfiguration = player.getConfig().getStyleConfiguration();

        if (URLUtil.isValidUrl(styleConfiguration.getPlayerUiCss()))
        {
            playerUiCss = styleConfiguration.getPlayerUiCss();
        }

        if (URLUtil.isValidUrl(styleConfiguration.getSupplementalPlayerUiCss()))
        {
            supplementalPlayerUiCss = styleConfiguration.getSupplementalPlayerUiCss();
        }

        if (URLUtil.isValidUrl(styleConfiguration.getPlayerUiJs()))
        {
            playerUiJs = styleConfiguration.getPlayerUiJs();
        }

        // On API level 17 and below the WebView is switched to a software layer.
        if (Util.SDK_INT <= 17)
        {
            webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }

        final String url = "file:///android_asset/player-ui.html" +
                "?uicss=" + PlayerUtils.encodeUri(playerUiCss) +
                "&uijs=" + PlayerUtils.encodeUri(playerUiJs) +
                "&supplementaluicss=" + PlayerUtils.encodeUri(supplementalPlayerUiCss);

        // Removing the old bridge before adding one bound to the current player means a reload
        // from setPlayer does not leave the page talking to the previous player.
        webView.removeJavascriptInterface("Android");

        PlayerUIJavaScriptInterface puijsi = new PlayerUIJavaScriptInterface(player, containerView, this, player);
        webView.addJavascriptInterface(puijsi, "Android");

        // The load is posted to the main thread; the null check covers a destroy that runs before
        // the posted task does.
        PlayerUtils.runOnMainThread(webView.getHandler(), new Runnable()
        {
            @Override
            public void run()
            {
                if (webView == null)
                {
                    LOG.debug("loadUrl: webView is null, so the url can not be loaded");
                    return;
                }
                webView.loadUrl(url);
            }
        });
    }

    /**
     * Does nothing when no player is bound.
     */
    private void detachPlayerListeners()
    {
        if (player == null)
        {
            return;
        }

        for (EventListener listener : playerListeners)
        {
            player.removeEventListener(listener);
        }
    }

    private void detachViewListeners()
    {
        if (containerView == null)
        {
            return;
        }

        for (EventListener listener : viewListeners)
        {
            containerView.removeEventListener(listener);
        }
    }

    /**
     * Listeners are detached before the player reference is cleared, because detachPlayerListeners
     * needs that reference. The URL fields are reset so a later load starts from empty values.
     */
    public void destroy()
    {
        detachPlayerListeners();
        detachViewListeners();
        player = null;

        if (webView != null)
        {
            if (containerView != null)
            {
                containerView.removeView(webView);
            }
            webView.destroy();
            webView = null;
        }

        playerUiJs = "";
        playerUiCss = "";
        supplementalPlayerUiCss = "";
    }

    /**
     * Example: with a top of 0, a height of 720 and a reported bottom size of 80, the bottom UI
     * starts at 640. It reads the WebView, so it must only be called while one exists.
     */
    public double getUiBottomStartPosition()
    {
        return webView.getTop() + webView.getHeight() - uiBottomSize;
    }

    /**
     * Example: with a top of 0 and a head size of 60, the head UI ends at 60.
     */
    public double getUiHeadEndPosition()
    {
        return webView.getTop() + uiHeadSize;
    }

    public boolean isUiVisible()
    {
        if (webView == null)
        {
            return false;
        }

        return webView.getVisibility() == View.VISIBLE;
    }

    /**
     * Asks the page for its head and bottom sizes; the stored values change through setUiSizes, so
     * until then the getters use the previous sizes.
     */
    public void requestUiSizes()
    {
        evaluateJavascript("requestUiSizes();");
    }

    /**
     * Any previous handler bridge is removed first. A null handler, or one without a JavaScript
     * interface, leaves no bridge under that name. Does nothing when no WebView exists.
     */
    public void setCustomMessageHandler(CustomMessageHandler customMessageHandler)
    {
        if (webView == null)
        {
            return;
        }

        webView.removeJavascriptInterface("BMPCustomMessageHandler");

        if (customMessageHandler != null && customMessageHandler.getJavascriptInterface() != null)
        {
            webView.addJavascriptInterface(customMessageHandler.getJavascriptInterface(), "BMPCustomMessageHandler");
            customMessageHandler.setWebView(webView);
        }
    }

    /**
     * Passing the instance already bound returns early, with no detach and no reload. Otherwise
     * the old player's listeners are removed before switching, and null just unbinds. A player
     * that is already casting triggers a CastStartedEvent, using the Cast session device's
     * friendly name when one is available, before the UI is reloaded for the new player.
     */
    public void setPlayer(BitmovinPlayer player)
    {
        if (this.player == player)
        {
            return;
        }

        detachPlayerListeners();

        this.player = player;

        if (this.player == null)
        {
            return;
        }

        attachPlayerListeners();

        if (this.player.isCasting())
        {
            CastContext context = CastContext.getSharedInstance(containerView.getContext());
            SessionManager sessionManager = context.getSessionManager();
            CastSession castSession = sessionManager.getCurrentCastSession();

            String deviceName = PlayerUI.remoteDeviceName;

            if (castSession != null && castSession.getCastDevice() != null)
            {
                deviceName = castSession.getCastDevice().getFriendlyName();
            }

            dispatchEvent(new CastStartedEvent(deviceName));
        }
        loadUi();
    }

    /**
     * Stores the sizes the page reports.
     */
    @Override
    public void setUiSizes(double headSize, double bottomSize)
    {
        this.uiHeadSize = headSize;
        this.uiBottomSize = bottomSize;
    }

    /**
     * Visibility is changed on the main looper. GONE also removes the WebView from layout.
     */
    public void setUiVisible(final boolean visible)
    {
        if (webView == null)
        {
            return;
        }

        PlayerUtils.runOnMainThread(new Handler(Looper.getMainLooper()), new Runnable()
        {
            @Override
            public void run()
            {
                webView.setVisibility(visible ? View.VISIBLE : View.GONE);
            }
        });
    }

    /**
     * Resets readiness and adds a fresh transparent WebView that fills the container, with
     * JavaScript and DOM storage enabled. Then it builds the listeners, attaches them to the view,
     * and binds whatever player the container holds.
     */
    public void setup()
    {
        uiReady = false;

        webView = new WebView(containerView.getContext());
        webView.setBackground(null);
        webView.setBackgroundColor(Color.TRANSPARENT);
        webView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        containerView.addView(webView);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);

        createListeners();
        attachViewListeners();

        setPlayer(this.containerView.getPlayer());
    }

    /**
     * The deferred style is applied before the queue is flushed. If that style brings a new UI
     * script, applyStyleConfiguration clears uiReady again, sendPendingEvents then returns at
     * once, and the events stay queued until the reloaded script reports ready.
     */
    @Override
    public void uiReady()
    {
        uiReady = true;

        if (this.pendingStyleConfiguration != null)
        {
            applyStyleConfiguration(this.pendingStyleConfiguration);
            this.pendingStyleConfiguration = null;
        }

        sendPendingEvents();
        requestUiSizes();
    }

    /**
     * The event JSON is URI-encoded so it fits inside a single-quoted JavaScript string. Example:
     * a PlayEvent becomes "fireEvent('onPlay', '<encoded json>');".
     */
    private void emitEventToGui(BitmovinPlayerEvent event)
    {
        String json = PlayerUtils.encodeUri(JsonConverter.getInstance().toJson(event));

        String jsHandler = "fireEvent('" + getEventHandlerName(event.getClass()) +
                "', '" + json + "');";

        evaluateJavascript(jsHandler);

        LOG.debug("emitEventToGui. calling: " + jsHandler + " with: " + JsonConverter.getInstance().toJson(event));
    }

    /**
     * Before the page is ready, only the latest style is kept for later. The main CSS is sent only
     * if it is a valid URL that differs from the stored one. The supplemental CSS may also be
     * empty, which clears it, and null counts as empty. Example: a new valid CSS URL X with a null
     * supplemental value while the stored one is "" gives "setUiCss('X', '');". A new valid script
     * URL clears uiReady, so events queue until the reloaded script reports ready.
     */
    private void applyStyleConfiguration(StyleConfiguration styleConfiguration)
    {
        if (!uiReady)
        {
            pendingStyleConfiguration = styleConfiguration;
            return;
        }

        String newPlayerUiCss = styleConfiguration.getPlayerUiCss();
        String newSupplementalPlayerUiCss = styleConfiguration.getSupplementalPlayerUiCss();
        String newPlayerUiJs = styleConfiguration.getPlayerUiJs();
        if (newSupplementalPlayerUiCss == null)
        {
            newSupplementalPlayerUiCss = "";
        }

        StringBuilder sb = new StringBuilder();

        boolean setUiCss = URLUtil.isValidUrl(newPlayerUiCss) &&
                !PlayerUtils.equalsNullSafe(newPlayerUiCss, playerUiCss);
        boolean setSupplementalUiCss = ((newSupplementalPlayerUiCss.isEmpty() ||
                URLUtil.isValidUrl(newSupplementalPlayerUiCss))) &&
                !PlayerUtils.equalsNullSafe(newSupplementalPlayerUiCss, supplementalPlayerUiCss);

        if (setUiCss || setSupplementalUiCss)
        {
            playerUiCss = setUiCss ? newPlayerUiCss : playerUiCss;
            supplementalPlayerUiCss = setSupplementalUiCss ? newSupplementalPlayerUiCss : supplementalPlayerUiCss;
            sb.append("setUiCss('").append(playerUiCss).append("', '").append(supplementalPlayerUiCss).append("');");
        }

        if (URLUtil.isValidUrl(newPlayerUiJs) && !newPlayerUiJs.equals(playerUiJs))
        {
            playerUiJs = newPlayerUiJs;
            uiReady = false;
            sb.append("setUiJs('").append(playerUiJs).append("');");
        }

        // if there is nothing to change => return
        if (sb.length() < 1) return;

        evaluateJavascript(sb.toString());
    }

    /**
     * Queuing also while the queue is non-empty keeps a new event from overtaking older ones that
     * are still waiting to be flushed.
     */
    private void dispatchEvent(BitmovinPlayerEvent event)
    {
        if (!uiReady || pendingEvents.size() > 0)
        {
            pendingEvents.add(event);

            return;
        }

        emitEventToGui(event);
    }

    /**
     * The handler is read from the WebView at call time, so a WebView must exist when this is
     * called. KitKat and later use evaluateJavascript; older versions run the script through a
     * javascript: URL.
     */
    private void evaluateJavascript(final String script)
    {
        PlayerUtils.runOnMainThread(webView.getHandler(), new Runnable()
        {
            @Override
            public void run()
            {
                if (webView == null)
                {
                    LOG.debug("sendJsToWebView. webView is null, so the js can not be send");
                    return;
                }
                if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
                {
                    webView.evaluateJavascript(script, /*resultCallback=*/null);
                }
                else
                {
                    webView.loadUrl("javascript:" + script);
                }
            }
        });
    }

    /**
     * Example: CastStartedEvent gives onCastStarted. String.replace removes every occurrence of
     * "Event" in the simple name, not just the suffix.
     */
    private <T extends BitmovinPlayerEvent> String getEventHandlerName(Class<T> eventClass)
    {
        return "on" + eventClass.getSimpleName().replace("Event", "");
    }

    // builds a proxy per listener interface that forwards its event to the UI
    @SuppressWarnings("Duplicates")
    private void createListenerProxies(List<EventListener> list, Class... classes){
        ClassLoader loader = containerView.getContext().getClassLoader();

        for (Class clazz: classes) {
            String simpleName = clazz.getSimpleName();
            // Example: OnPlayListener becomes onPlayListener and then onPlay, which must match the
            // interface's method name for the call to be forwarded.
            String name = Character.toLowerCase(simpleName.charAt(0)) + simpleName.substring(1);
            final String eventName = name.replace("Listener", "");

            list.add((EventListener)Proxy.newProxyInstance(loader, new Class[] { clazz },
                    new InvocationHandler() {

                        // Gives each proxy a fixed hash code. Paired with identity equals below,
                        // collections holding listeners match only the exact proxy instance.
                        private final int instanceId = UUID.randomUUID().hashCode();

                        @Override
                        public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                            String name = method.getName();

                            if (name.equals(eventName)) {
                                // The interface's single argument is taken as the event to
                                // forward.
                                dispatchEvent((BitmovinPlayerEvent) args[0]);
                            } else if (name.equals("hashCode")) {
                                return instanceId;
                            } else if (name.equals("equals")) {
                                return proxy == args[0];
                            } else if (name.equals("toString")) {
                                return eventName;
                            }

                            // Null is the return value for the forwarded void event method and for
                            // any other method not matched above.
                            return null;
                        }
                    }));
        }
    }
}
