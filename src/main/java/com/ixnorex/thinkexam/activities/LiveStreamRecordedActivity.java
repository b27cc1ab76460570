/*
 * Plays one stream, whose address arrives as the "streamLink" intent extra, in a Bitmovin player
 * view that uses a custom UI script and stylesheet. The window blocks capture, hides the status
 * bar and stays awake. onCreate builds the adaptation, source and style configurations and hands
 * them to the player, and the lifecycle callbacks then forward to the player view. A button enters
 * picture-in-picture and is hidden while that mode is active. Network loss, either at start or
 * through a Boolean EventBus event while resumed, opens NoInternetActivity under request code
 * 1501, and a non-OK result from it closes this screen.
 */
package com.ixnorex.thinkexam.activities;

import android.app.PictureInPictureParams;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.util.Rational;
import android.view.View;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bitmovin.player.BitmovinPlayer;
import com.bitmovin.player.BitmovinPlayerView;
import com.bitmovin.player.api.event.data.ErrorEvent;
import com.bitmovin.player.api.event.listener.OnErrorListener;
import com.bitmovin.player.config.AdaptationConfiguration;
import com.bitmovin.player.config.PlayerConfiguration;
import com.bitmovin.player.config.StyleConfiguration;
import com.bitmovin.player.config.adaptation.VideoAdaptation;
import com.bitmovin.player.config.adaptation.data.VideoAdaptationData;
import com.bitmovin.player.config.media.SourceConfiguration;
import com.bitmovin.player.ui.CustomMessageHandler;
import com.ixnorex.thinkexam.R;
import com.ixnorex.thinkexam.helper.CustomFullscreenHandler;
import com.ixnorex.thinkexam.helper.Utils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class LiveStreamRecordedActivity extends BaseActivity {

    @BindView(R.id.bitmovinPlayerView)
    BitmovinPlayerView bitmovinPlayerView;

    @BindView(R.id.img_pip)
    AppCompatImageView img_pip;


    /**
     * Taken from the view in onCreate; it stays null if onCreate fails before that point or the
     * view gives none.
     */
    BitmovinPlayer bitmovinPlayer;
    /**
     * Replaced by the intent extra, which is null when the extra is absent.
     */
    String str_StreamLink = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // All setup sits in one try block, so a failure part-way skips the remaining steps and
        // leaves the screen open without playback; the later null checks on bitmovinPlayerView
        // allow for this.
        try {

            // block screenshots and screen recording

            getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);

            // FLAG_FULLSCREEN hides the status bar, and FLAG_KEEP_SCREEN_ON stops the display from
            // sleeping during playback.
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

            setContentView(R.layout.activity_liveclassrecorded);

            ButterKnife.bind(this);

            Intent data = getIntent();
            if (data != null) {

                str_StreamLink = data.getStringExtra("streamLink");

                // Without a network the player is never configured; the offline screen starts for
                // result under 1501, and onActivityResult decides whether to close.
                if (Utils.networkAvailable(context)) {

                    AdaptationConfiguration adaptationConfig = new AdaptationConfiguration();
                    // Rebuffering is allowed, the selectable video bitrate is capped at 800000 and
                    // startup is set to 1200000; the listener below then picks the rendition on
                    // each adaptation.
                    adaptationConfig.setAllowRebuffering(true);
                    adaptationConfig.setMaxSelectableVideoBitrate(800000);
                    adaptationConfig.setStartupBitrate(1200000);
                    // videoAdaptationListener is a field initialised with the instance, so it
                    // already exists when onCreate runs.
                    adaptationConfig.setVideoAdaptation(videoAdaptationListener);


                    SourceConfiguration sourceConfiguration = new SourceConfiguration();
                    sourceConfiguration.addSourceItem(str_StreamLink);

                    // Customize the player/UI

                    StyleConfiguration styleConfiguration = new StyleConfiguration();
                    // The UI script and stylesheet are loaded from the app's assets folder.
                    styleConfiguration.setPlayerUiJs("file:///android_asset/custom-bitmovinplayer-ui.min.js");
                    styleConfiguration.setPlayerUiCss("file:///android_asset/custom-bitmovinplayer-ui.min.css");

                    PlayerConfiguration playerConfiguration = new PlayerConfiguration();
                    playerConfiguration.setStyleConfiguration(styleConfiguration);
                    playerConfiguration.setAdaptationConfiguration(adaptationConfig);
                    playerConfiguration.setSourceConfiguration(sourceConfiguration);

                    // Custom message handler for UI events
                    Object msgHandler = new Object() {
                        // Exposed to the player UI's JavaScript so it can close this screen; such
                        // calls arrive off the main thread, which is why onBackPressed posts to
                        // the UI thread.
                        @JavascriptInterface
                        public String closePlayer(String arg) {
                            onBackPressed();
                            return null;
                        }

                    };

                    CustomMessageHandler customMessageHandler = new CustomMessageHandler(msgHandler);
                    bitmovinPlayerView.setCustomMessageHandler(customMessageHandler);
                    bitmovinPlayerView.setFullscreenHandler(new CustomFullscreenHandler(this, bitmovinPlayerView));

                    bitmovinPlayer = bitmovinPlayerView.getPlayer();
                    if (bitmovinPlayer != null) {

                        // setup comes before the listener and play so the player has its source
                        // and settings, and play starts the stream at once.
                        bitmovinPlayer.setup(playerConfiguration);

                        bitmovinPlayer.addEventListener(new OnErrorListener() {
                            @Override
                            public void onError(ErrorEvent event) {
                                // Errors are only reported as a long toast of code and message,
                                // and playback is not retried.
                                Utils.show_Toast(context, "Error Code: " + event.getCode() + ", Error Message: " + event.getMessage(), Toast.LENGTH_LONG);
                            }
                        });

                        // Play source
                        bitmovinPlayer.play();

                    }


                } else {
                    gotoActivity(NoInternetActivity.class, 1501);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Below API 24 a toast says picture-in-picture is unavailable, while on 24 and up a device
     * without the feature gets no feedback. API 26 and up pass an aspect ratio from the current
     * window, and older versions use the default.
     */
    @OnClick(R.id.img_pip)
    public void onActivityClick() {

        try {

            // Implicitly check if the device has the operating system (OS) feature. If it has the feature, proceed with entering PiP mode. If not, the OS doesn't allow PiP mode.

            if (Build.VERSION.SDK_INT >= 24) {

                if (getPackageManager().hasSystemFeature(PackageManager.FEATURE_PICTURE_IN_PICTURE)) {

                    if (Build.VERSION.SDK_INT >= 26) {
                        // The platform rejects aspect ratios outside its allowed range with an
                        // exception, which the catch block only logs.
                        enterPictureInPictureMode(new PictureInPictureParams.Builder().setAspectRatio(getPipRatio()).build());

                    } else {
                        enterPictureInPictureMode();
                    }
                }

            } else {
                Utils.show_Toast(context, "Can't enter picture in picture mode", Toast.LENGTH_SHORT);
            }


        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Width over height of the decor view: a 1080 by 2280 window gives 1080/2280, a tall
     * picture-in-picture window, and 2280 by 1080 gives the inverse.
     */
    public Rational getPipRatio() {

        int width = getWindow().getDecorView().getWidth();
        int height = getWindow().getDecorView().getHeight();
        return new Rational(width, height);

    }

    @Override
    public void onPictureInPictureModeChanged(boolean isInPictureInPictureMode, Configuration newConfig) {
        super.onPictureInPictureModeChanged(isInPictureInPictureMode, newConfig);

        // The button is hidden inside the small picture-in-picture window and shown again when the
        // full window returns.
        if (isInPictureInPictureMode) {
            img_pip.setVisibility(View.GONE);
        } else {
            img_pip.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onBackPressed() {

        // closePlayer calls this from the JavaScript bridge thread, so the call is posted to the
        // UI thread; from an ordinary back press it runs straight away.
        runOnUiThread(() -> {
            super.onBackPressed();
        });
    }

    /**
     * Ignores the adaptation data and returns the id of the first quality the player lists, so
     * selection does not follow bandwidth; bitmovinPlayer is read at call time, after setup.
     */
    private VideoAdaptation videoAdaptationListener = new VideoAdaptation() {
        @Override
        public String onVideoAdaptation(VideoAdaptationData videoAdaptationData) {
            return bitmovinPlayer.getAvailableVideoQualities()[0].getId();
        }
    };


    /**
     * Each lifecycle callback forwards to the player view behind a null check, because onCreate
     * swallows exceptions that could leave the view unbound.
     */
    @Override
    protected void onStart() {
        if (bitmovinPlayerView != null) {
            bitmovinPlayerView.onStart();
        }
        super.onStart();
    }


    @Override
    protected void onResume() {

        super.onResume();

        // Registering here and unregistering in onPause keeps the calls paired; EventBus refuses
        // to register the same subscriber twice.
        EventBus.getDefault().register(this);

        if (bitmovinPlayerView != null) {
            bitmovinPlayerView.onResume();
        }

    }

    @Override
    public void onPause() {

        if (bitmovinPlayerView != null) {
            bitmovinPlayerView.onPause();
        }

        EventBus.getDefault().unregister(this);

        super.onPause();

    }

    @Override
    protected void onStop() {

        if (bitmovinPlayerView != null) {
            bitmovinPlayerView.onStop();
        }

        super.onStop();
    }

    /**
     * Receives Boolean events on the default bus only while resumed; only false reacts, by opening
     * the offline screen for result.
     */
    @Subscribe
    public void onEvent(Boolean networkAvailable) {

        if (!networkAvailable) {
            gotoActivity(NoInternetActivity.class, 1501);
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releasing the player view is wrapped separately, so its failure is only logged.
        try {

            if (bitmovinPlayerView != null) {
                bitmovinPlayerView.onDestroy();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        // Any result other than RESULT_OK from the offline screen, such as RESULT_CANCELED, closes
        // this player; an OK result leaves it open without restarting playback.
        if (resultCode != RESULT_OK && requestCode == 1501) {
            finish();
        }

    }
}
