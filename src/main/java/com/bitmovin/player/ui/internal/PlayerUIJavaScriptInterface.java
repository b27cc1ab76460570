/*
 * Exposes player, UI and cast controls to JavaScript running in a WebView: every public method
 * carries @JavascriptInterface, so once an instance is registered with the WebView, page scripts
 * can call it by name. Each call is forwarded to one of four delegates handed in at construction:
 * PlayerAPI, UserInterfaceAPI, RemoteControlAPI or a PlayerUIListener. Numbers and booleans cross
 * the bridge as they are, while objects travel as JSON strings through the JsonConverter
 * singleton, serialised on the way out and parsed on the way in. WebView runs these calls on its
 * own background thread rather than the main thread, so every delegate method reached from here is
 * entered on that thread.
 */
package com.bitmovin.player.ui.internal;

import android.net.Uri;
import android.webkit.JavascriptInterface;

import com.bitmovin.player.api.PlayerAPI;
import com.bitmovin.player.api.RemoteControlAPI;
import com.bitmovin.player.api.UserInterfaceAPI;
import com.bitmovin.player.config.PlayerConfiguration;
import com.bitmovin.player.config.Thumbnail;
import com.bitmovin.player.config.vr.Vector3;
import com.bitmovin.player.config.vr.ViewingDirection;
import com.bitmovin.player.json.JsonConverter;
import com.bitmovin.player.ui.PlayerUIListener;
import com.bitmovin.player.util.helpers.PlayerUtils;
import com.bitmovin.player.util.helpers.ThumbnailUtils;

/**
 * Interface that provides methods to call to/from JavaScript.
 */
public class PlayerUIJavaScriptInterface implements PlayerUIListener {

    /**
     * Delegates are set only by the constructor and are never reassigned or null-checked here;
     * each must be non-null before script code calls a method that reaches it, or that call throws
     * NullPointerException.
     */
    private PlayerAPI playerApi;
    private UserInterfaceAPI userInterfaceApi;
    private RemoteControlAPI remoteControlApi;
    private PlayerUIListener uiListener;

    /**
     * Constructor.
     * @param playerApi {@link PlayerAPI} to delegate function calls to.
     * @param userInterfaceApi {@link UserInterfaceAPI} to delegate function calls to.
     * @param uiListener {@link PlayerUIListener} to delegate function calls to.
     * @param remoteControlApi {@link RemoteControlAPI} to delegate function calls to.
     */
    public PlayerUIJavaScriptInterface(PlayerAPI playerApi, UserInterfaceAPI userInterfaceApi,
                                       PlayerUIListener uiListener, RemoteControlAPI remoteControlApi) {

        this.playerApi = playerApi;
        this.userInterfaceApi = userInterfaceApi;
        this.uiListener = uiListener;
        this.remoteControlApi = remoteControlApi;
    }

    /**
     * Void commands from script call the delegate directly and return nothing to the page; cast
     * commands go to the remote-control delegate, and the gyroscope commands that follow go to the
     * player delegate.
     */
    @JavascriptInterface
    public void castStop() {
        remoteControlApi.castStop();
    }

    @JavascriptInterface
    public void castVideo() {
        remoteControlApi.castVideo();
    }

    @JavascriptInterface
    public void disableGyroscope() {
        playerApi.disableGyroscope();
    }

    @JavascriptInterface
    public void enableGyroscope() {
        playerApi.enableGyroscope();
    }

    @JavascriptInterface
    public void enterFullscreen() {
        userInterfaceApi.enterFullscreen();
    }

    @JavascriptInterface
    public void enterPictureInPicture() {
        userInterfaceApi.enterPictureInPicture();
    }

    @JavascriptInterface
    public void exitFullscreen() {
        userInterfaceApi.exitFullscreen();
    }

    @JavascriptInterface
    public void exitPictureInPicture() {
        userInterfaceApi.exitPictureInPicture();
    }

    /**
     * Object results are turned into JSON text because the bridge carries only primitives and
     * strings; a null result is handed to toJson unchanged, so what the script receives for it
     * depends on JsonConverter.
     */
    @JavascriptInterface
    public String getAudio() {
        return JsonConverter.getInstance().toJson(playerApi.getAudio());
    }

    /**
     * Numeric and boolean getters return the delegate value directly, with no conversion or
     * rounding.
     */
    @JavascriptInterface
    public double getAudioBufferLength() {
        return playerApi.getAudioBufferLength();
    }

    @JavascriptInterface
    public String getAudioQuality() {
        return JsonConverter.getInstance().toJson(playerApi.getAudioQuality());
    }

    @JavascriptInterface
    public String getAvailableAudio() {
        return JsonConverter.getInstance().toJson(playerApi.getAvailableAudio());
    }

    @JavascriptInterface
    public String getAvailableAudioQualities() {
        return JsonConverter.getInstance().toJson(playerApi.getAvailableAudioQualities());
    }

    @JavascriptInterface
    public String getAvailableSubtitles() {
        return JsonConverter.getInstance().toJson(playerApi.getAvailableSubtitles());
    }

    @JavascriptInterface
    public String getAvailableVideoQualities() {
        return JsonConverter.getInstance().toJson(playerApi.getAvailableVideoQualities());
    }

    @JavascriptInterface
    public String getConfig() {
        PlayerConfiguration config = playerApi.getConfig();
        // Unlike the other object getters, a missing configuration is answered with "{}", so the
        // script always gets a parseable empty object instead of the converter's output for null.
        if (config == null) {
            return "{}";
        }
        return JsonConverter.getInstance().toJson(config);
    }

    @JavascriptInterface
    public double getCurrentTime() {
        return playerApi.getCurrentTime();
    }

    @JavascriptInterface
    public int getDroppedVideoFrames() {
        return playerApi.getDroppedVideoFrames();
    }

    @JavascriptInterface
    public double getDuration() {
        return playerApi.getDuration();
    }

    @JavascriptInterface
    public double getMaxTimeShift() {
        return playerApi.getMaxTimeShift();
    }

    @JavascriptInterface
    public String getPlaybackAudioData() {
        return JsonConverter.getInstance().toJson(playerApi.getPlaybackAudioData());
    }

    @JavascriptInterface
    public float getPlaybackSpeed() {
        return playerApi.getPlaybackSpeed();
    }

    @JavascriptInterface
    public String getPlaybackVideoData() {
        return JsonConverter.getInstance().toJson(playerApi.getPlaybackVideoData());
    }

    /**
     * Script calls this as getStereo although it reads playerApi.isStereo(); renaming the Java
     * method changes the name the script must use.
     */
    @JavascriptInterface
    public boolean getStereo() {
        return playerApi.isStereo();
    }

    @JavascriptInterface
    public String getSubtitle() {
        return JsonConverter.getInstance().toJson(playerApi.getSubtitle());
    }

    @JavascriptInterface
    public String getThumbnail(double time) {
        Thumbnail thumbnail = playerApi.getThumbnail(time);
        // Only thumbnails whose URI uses the file scheme are rewritten; equalsNullSafe lets a URI
        // with no scheme fall through unchanged, and a null thumbnail skips the block and goes to
        // toJson as is.
        if (thumbnail != null && PlayerUtils.equalsNullSafe(thumbnail.getUri().getScheme(), "file")) {
            thumbnail = ThumbnailUtils
                .withUri(thumbnail, Uri.parse(thumbnail.getUri().toString().replace("\n", "%0A")));

        }
        return JsonConverter.getInstance().toJson(thumbnail);
    }

    @JavascriptInterface
    public double getTimeShift() {
        return playerApi.getTimeShift();
    }

    @JavascriptInterface
    public double getVideoBufferLength() {
        return playerApi.getVideoBufferLength();
    }

    @JavascriptInterface
    public String getVideoQuality() {
        return JsonConverter.getInstance().toJson(playerApi.getVideoQuality());
    }

    @JavascriptInterface
    public String getViewingDirection() {
        return JsonConverter.getInstance().toJson(playerApi.getViewingDirection());
    }

    @JavascriptInterface
    public double getViewingDirectionChangeEventInterval() {
        return playerApi.getViewingDirectionChangeEventInterval();
    }

    @JavascriptInterface
    public double getViewingDirectionChangeThreshold() {
        return playerApi.getViewingDirectionChangeThreshold();
    }

    @JavascriptInterface
    public int getVolume() {
        return playerApi.getVolume();
    }

    /**
     * Cast state queries read the remote-control delegate, while the fullscreen and
     * picture-in-picture queries below read the user-interface delegate.
     */
    @JavascriptInterface
    public boolean isCastAvailable() {
        return remoteControlApi.isCastAvailable();
    }

    @JavascriptInterface
    public boolean isCasting() {
        return remoteControlApi.isCasting();
    }

    @JavascriptInterface
    public boolean isFullscreen() {
        return userInterfaceApi.isFullscreen();
    }

    @JavascriptInterface
    public boolean isGyroscopeEnabled() {
        return playerApi.isGyroscopeEnabled();
    }

    @JavascriptInterface
    public boolean isLive() {
        return playerApi.isLive();
    }

    @JavascriptInterface
    public boolean isMuted() {
        return playerApi.isMuted();
    }

    @JavascriptInterface
    public boolean isPaused() {
        return playerApi.isPaused();
    }

    @JavascriptInterface
    public boolean isPictureInPicture() {
        return userInterfaceApi.isPictureInPicture();
    }

    @JavascriptInterface
    public boolean isPictureInPictureAvailable() {
        return userInterfaceApi.isPictureInPictureAvailable();
    }

    @JavascriptInterface
    public boolean isPlaying() {
        return playerApi.isPlaying();
    }

    @JavascriptInterface
    public boolean isStalled() {
        return playerApi.isStalled();
    }

    @JavascriptInterface
    public void moveViewingDirection(String viewingDirection) {
        // Script passes the vector as JSON text shaped like Vector3; the parsed object goes to the
        // player with no range check here.
        Vector3 vector3 = JsonConverter.getInstance().fromJson(viewingDirection, Vector3.class);
        playerApi.moveViewingDirection(vector3);
    }

    @JavascriptInterface
    public void mute() {
        playerApi.mute();
    }

    @JavascriptInterface
    public void pause() {
        playerApi.pause();
    }

    @JavascriptInterface
    public void play() {
        playerApi.play();
    }

    @JavascriptInterface
    public void seek(double position) {
        playerApi.seek(position);
    }

    /**
     * Track and quality setters forward the script's string unchanged; no lookup or validation
     * happens in this class.
     */
    @JavascriptInterface
    public void setAudio(String audioTrack) {
        playerApi.setAudio(audioTrack);
    }

    @JavascriptInterface
    public void setAudioQuality(String audioQuality) {
        playerApi.setAudioQuality(audioQuality);
    }

    @JavascriptInterface
    public void setPlaybackSpeed(float speed) {
        playerApi.setPlaybackSpeed(speed);
    }

    @JavascriptInterface
    public void setStereo(boolean value) {
        playerApi.setStereo(value);
    }

    @JavascriptInterface
    public void setSubtitle(String subtitleTrack) {
        playerApi.setSubtitle(subtitleTrack);
    }

    /**
     * Both PlayerUIListener callbacks, this one and uiReady, can be called from script and only
     * relay to the wrapped listener, so the UI page reports its size and readiness through this
     * object.
     */
    @Override
    @JavascriptInterface
    public void setUiSizes(double uiWidth, double uiHeight) {
        uiListener.setUiSizes(uiWidth, uiHeight);
    }

    @JavascriptInterface
    public void setVideoQuality(String videoQuality) {
        playerApi.setVideoQuality(videoQuality);
    }

    @JavascriptInterface
    public void setViewingDirection(String viewingDirection) {
        // Same JSON-to-object path as moveViewingDirection, but parsed into a ViewingDirection
        // instead of a Vector3.
        ViewingDirection viewingDirectionObj = JsonConverter.getInstance()
                .fromJson(viewingDirection, ViewingDirection.class);
        playerApi.setViewingDirection(viewingDirectionObj);
    }

    @JavascriptInterface
    public void setViewingDirectionChangeEventInterval(double interval) {
        playerApi.setViewingDirectionChangeEventInterval(interval);
    }

    @JavascriptInterface
    public void setViewingDirectionChangeThreshold(double threshold) {
        playerApi.setViewingDirectionChangeThreshold(threshold);
    }

    /**
     * The volume integer is passed through without clamping here.
     */
    @JavascriptInterface
    public void setVolume(int volume) {
        playerApi.setVolume(volume);
    }

    @JavascriptInterface
    public void timeShift(double offsetFromLivePosition) {
        playerApi.timeShift(offsetFromLivePosition);
    }

    @Override
    @JavascriptInterface
    public void uiReady() {
        // No state is kept, so every call from the page is relayed again, including repeated ones.
        uiListener.uiReady();
    }

    @JavascriptInterface
    public void unmute() {
        playerApi.unmute();
    }
}
