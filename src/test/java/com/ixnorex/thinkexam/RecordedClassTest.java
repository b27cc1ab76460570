/*
 * Opens LiveStreamRecordedActivity directly with a "streamLink" extra, as the product page does,
 * after starting the licence server, preparing the backend and signing in. The web UI inside the
 * player view runs no script here. The tests therefore call PlayerUIJavaScriptInterface's bridge
 * methods by hand and record, through a shadow WebView, every script the player sends back.
 * Helpers find the WebView nested in the player view and prove that asset URLs point at files that
 * exist. Other tests check the licence refusal, the layout after fullscreen, and that an empty
 * link does nothing.
 */
package com.ixnorex.thinkexam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.bitmovin.player.BitmovinPlayer;
import com.bitmovin.player.BitmovinPlayerView;
import com.bitmovin.player.ui.internal.PlayerUIJavaScriptInterface;
import com.ixnorex.thinkexam.activities.LiveStreamRecordedActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import stubs.LicenceServer;

/**
 * The recorded class screen, opened as the product page opens it for a recorded stream.
 */
@RunWith(RobolectricTestRunner.class)
public class RecordedClassTest {

    @Before
    public void signIn() throws Exception {
        // Runs before every test, so each screen meets a running licence server and a signed-in
        // user.
        LicenceServer.start();
        Host.backend();
        Host.signIn("asha@student.example", "secret1");
    }

    /**
     * The screen creates the player and plays the link; with no licence key the player is
     * refused at once (error 1016, shown in the app's toast) and destroys itself.
     */
    @Test
    public void theRecordedClassPlaysItsStreamUntilTheLicenceIsRefused() throws Exception {
        // A clip served under the backend's bucket path; the idle that follows lets the player's
        // refusal and toast happen.
        LiveStreamRecordedActivity screen = open(Host.backend().url() + "/bucket/media/clip.mp4");
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("Error Code: 1016, Error Message: The player licence was refused: Invalid license key", toast());
        BitmovinPlayer player = ((BitmovinPlayerView) screen.findViewById(R.id.bitmovinPlayerView)).getPlayer();
        // A null config is how a destroyed player shows.
        assertNull(player.getConfig());
        assertFalse(player.isPlaying());
    }

    /**
     * The player view's web UI, followed through the calls that its page makes (Robolectric's
     * WebView runs no script): the page loads the default UI, whose uiReady() brings the recorded
     * class's own script and stylesheet on top; that script's uiReady() lets the queued player
     * events through (the fullscreen handler that the screen set), and the UI is asked for its
     * sizes.
     */
    @Test
    @Config(shadows = RecordingWebView.class)
    public void theRecordedClassShowsTheDefaultWebUiWithItsOwnOnTop() throws Exception {
        LiveStreamRecordedActivity screen = open(Host.backend().url() + "/bucket/media/clip.mp4");
        shadowOf(Looper.getMainLooper()).idle();
        // Shadow.extract returns a RecordingWebView because this test's @Config installs it as
        // WebView's shadow.
        RecordingWebView page = Shadow.extract(webView(screen.findViewById(R.id.bitmovinPlayerView)));
        Uri url = Uri.parse(page.getLastLoadedUrl());
        // The query is stripped so that only the page location is compared; the query carries the
        // uijs and uicss parameters.
        assertEquals("file:///android_asset/player-ui.html", url.buildUpon().clearQuery().build().toString());
        assertAssets(url.getQueryParameter("uijs"), url.getQueryParameter("uicss"));
        // No script is evaluated before the page reports uiReady.
        assertEquals(List.of(), page.scripts);

        PlayerUIJavaScriptInterface android = (PlayerUIJavaScriptInterface) page.getJavascriptInterface("Android");
        android.uiReady();
        // One script sets the custom stylesheet and script, and a size request follows it, in that
        // order.
        assertEquals(List.of("setUiCss('" + CUSTOM + ".css', '');setUiJs('" + CUSTOM + ".js');", "requestUiSizes();"), page.scripts);
        assertAssets(CUSTOM + ".js", CUSTOM + ".css");
        // Cleared so that only the scripts caused by the second uiReady are checked.
        page.scripts.clear();
        android.uiReady();
        // The assertion message carries the whole script list, so a failure shows what was
        // evaluated.
        assertTrue(page.scripts.toString(), page.scripts.get(0).startsWith("fireEvent('onFullscreenEnabled', "));
        assertEquals("requestUiSizes();", page.scripts.get(page.scripts.size() - 1));
    }

    /** Robolectric's WebView, keeping every script that it is given to evaluate. */
    @Implements(WebView.class)
    public static class RecordingWebView extends ShadowWebView {
        /**
         * Scripts in evaluation order; a test may clear this list between steps.
         */
        final List<String> scripts = new ArrayList<>();

        @Implementation
        @Override
        protected void evaluateJavascript(String script, ValueCallback<String> callback) {
            // Recorded first, then passed to Robolectric's own handling.
            scripts.add(script);
            super.evaluateJavascript(script, callback);
        }
    }

    /**
     * The shared prefix of the custom UI assets; ".js" and ".css" are appended to it.
     */
    private static final String CUSTOM = "file:///android_asset/custom-bitmovinplayer-ui.min";

    private static void assertAssets(String... urls) throws Exception {
        for (String asset : urls) {
            RuntimeEnvironment.getApplication().getAssets().open(asset.replace("file:///android_asset/", "")).close();
        }
    }

    /**
     * Depth-first search returning the first WebView found, or null when there is none; views that
     * are not ViewGroups skip the loop because the condition is checked on every pass.
     */
    private static WebView webView(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            WebView found = webView(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The UI's fullscreen button, pressed twice (the page's bridge calls): the player view gets its layout back. */
    @Test
    public void leavingFullscreenRestoresThePlayerViewsLayout() throws Exception {
        LiveStreamRecordedActivity screen = open(Host.backend().url() + "/bucket/media/clip.mp4");
        View view = screen.findViewById(R.id.bitmovinPlayerView);
        // Kept to compare by identity, so the same params object must come back and not just an
        // equal one.
        ViewGroup.LayoutParams before = view.getLayoutParams();
        // The interface the page would call, taken from the WebView's shadow.
        PlayerUIJavaScriptInterface android = (PlayerUIJavaScriptInterface) shadowOf(webView(view)).getJavascriptInterface("Android");
        android.enterFullscreen();
        android.exitFullscreen();
        // Runs the posted layout changes before the params are read.
        shadowOf(Looper.getMainLooper()).idle();
        // its own params again: a height of 0dp, held by its constraints to the top and bottom
        assertSame(before, view.getLayoutParams());
        assertEquals(ConstraintLayout.LayoutParams.PARENT_ID, ((ConstraintLayout.LayoutParams) view.getLayoutParams()).bottomToBottom);
    }

    /** The source can't be made from an empty link: nothing is set up or reported, and the screen stays. */
    @Test
    public void anEmptyStreamLinkLeavesTheScreenOpen() {
        LiveStreamRecordedActivity screen = open("");
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(screen.isFinishing());
        // Zero toasts: not even an error is reported.
        assertEquals(0, ShadowToast.shownToastCount());
    }

    /**
     * setup() takes the activity through create, start and resume with the streamLink extra
     * already in its intent.
     */
    private static LiveStreamRecordedActivity open(String link) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LiveStreamRecordedActivity.class)
                .putExtra("streamLink", link);
        return Robolectric.buildActivity(LiveStreamRecordedActivity.class, intent).setup().get();
    }

    /**
     * Reads the toast's custom error view; this throws NullPointerException when no toast was
     * shown.
     */
    private static String toast() {
        Toast toast = ShadowToast.getLatestToast();
        return ((TextView) toast.getView().findViewById(R.id.txt_errormsg)).getText().toString();
    }
}
