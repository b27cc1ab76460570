/*
 * Downloads, renews and releases offline Widevine licenses and reports how long a stored license
 * stays valid, all through ExoPlayer's OfflineLicenseHelper. Each license operation builds a fresh
 * OfflineLicenseHelper whose MediaDrmCallback comes from createDrmCallback, which layers the
 * player's data-source factories under an InterceptingDrmCallback that adds the configured headers
 * and optional request and response hooks. Apart from the logger, no state is shared between
 * calls. The key set id returned by a download is the value that renew and release take later.
 */
package com.bitmovin.player.util.helpers;

import android.util.Pair;

import com.bitmovin.player.config.drm.DRMConfiguration;
import com.bitmovin.player.config.drm.PrepareLicenseCallback;
import com.bitmovin.player.config.drm.PrepareMessageCallback;
import com.bitmovin.player.config.drm.WidevineConfiguration;
import com.bitmovin.player.config.network.HttpRequestType;
import com.bitmovin.player.config.network.NetworkConfiguration;
import com.bitmovin.player.core.drm.InterceptingDrmCallback;
import com.bitmovin.player.datasource2.DownloadDataSource;
import com.bitmovin.player.datasource2.ConfiguredDataSourceFactory;
import com.bitmovin.player.datasource2.NetworkDataSourceFactory;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.drm.DrmInitData;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.drm.DrmSession;
import com.google.android.exoplayer2.drm.DrmSessionEventListener;
import com.google.android.exoplayer2.drm.MediaDrmCallback;
import com.google.android.exoplayer2.drm.FrameworkMediaDrm;
import com.google.android.exoplayer2.drm.HttpMediaDrmCallback;
import com.google.android.exoplayer2.drm.OfflineLicenseHelper;
import com.google.android.exoplayer2.drm.UnsupportedDrmException;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;

import java.io.IOException;
import java.util.Map;
import java.util.UUID;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Offline Widevine DRM license handling.
 */

public final class DrmLicenseHelper {

  private static Logger logger = LoggerFactory.getLogger(DrmLicenseHelper.class);

  public static String releaseErrorMessage =
      "Releasing the DRM license failed. Please check if the DRM server "
          + "is properly configured to support releasing acquired licenses";

  private DrmLicenseHelper() {

  }

  /**
   * Returns null when no init data is given or when none of its scheme entries matches Widevine;
   * otherwise it wraps the init data in a bare Format, the input
   * OfflineLicenseHelper.downloadLicense takes, and returns the key set id that call yields.
   */
  public static byte[] downloadLicense2(DrmInitData drmInitData, DRMConfiguration drmConfiguration, String userAgent)
      throws UnsupportedDrmException, DrmSession.DrmSessionException, IOException, InterruptedException {
    if (drmInitData == null) {
      return null;
    }


    if (findWidevineSchemeData(drmInitData, C.WIDEVINE_UUID) != null) {
      return createOfflineLicenseHelper(drmConfiguration, userAgent).downloadLicense(new Format.Builder().setDrmInitData(drmInitData).build());
    }
    return null;
  }

  /**
   * Renew and release each open a new helper from the configuration passed in, so the headers and
   * hooks used at download time apply again only if an equivalent configuration is supplied.
   */
  public static void renewLicense2(byte[] offlineDrmLicenseKeySetId, DRMConfiguration drmConfiguration, String userAgent)
      throws DrmSession.DrmSessionException, UnsupportedDrmException {
    createOfflineLicenseHelper(drmConfiguration, userAgent).renewLicense(offlineDrmLicenseKeySetId);
  }

  public static void releaseLicense2(byte[] offlineDrmLicenseKeySetId, DRMConfiguration drmConfiguration,
                                     String userAgent)
      throws UnsupportedDrmException, DrmSession.DrmSessionException {
    createOfflineLicenseHelper(drmConfiguration, userAgent).releaseLicense(offlineDrmLicenseKeySetId);
  }

  // Always matches against the Widevine UUID, regardless of the passed uuid.
  private static DrmInitData.SchemeData findWidevineSchemeData(
      DrmInitData drmInitData, UUID uuid) {
    for (int i = 0; i < drmInitData.schemeDataCount; i++) {
      DrmInitData.SchemeData schemeData = drmInitData.get(i);
      if (schemeData.matches(C.WIDEVINE_UUID)) {
        return schemeData;
      }
    }
    return null;
  }

  private static OfflineLicenseHelper createOfflineLicenseHelper(
      DRMConfiguration drmConfiguration, String userAgent) throws UnsupportedDrmException {
    // createDrmCallback gets null for both the download listener and the network configuration,
    // and the DRM scheme UUID is taken from the configuration rather than fixed to Widevine.
    MediaDrmCallback callback = createDrmCallback(drmConfiguration, userAgent, null, null);
    // Uses the default framework MediaDrm provider, no optional key request parameters, and a new
    // event dispatcher with no listeners attached.
    return new OfflineLicenseHelper(
        drmConfiguration.getUuid(), FrameworkMediaDrm.DEFAULT_PROVIDER, callback, null, new DrmSessionEventListener.EventDispatcher());
  }

  public static MediaDrmCallback createDrmCallback(DRMConfiguration drmConfiguration,
                                                       String userAgent,
                                                       DownloadDataSource.DownloadListener downloadListener,
                                                       NetworkConfiguration networkConfiguration) {
    // The request stack is built from the inside out: an HTTP factory with the user agent, wrapped
    // with the Widevine license request type and optional listener, then wrapped with the network
    // configuration; the InterceptingDrmCallback sends license requests to the configured URL
    // through the outer factory.
    ConfiguredDataSourceFactory downloadDataSourceFactory = new ConfiguredDataSourceFactory(
        HttpRequestType.DRM_LICENSE_WIDEVINE,
        new DefaultHttpDataSourceFactory(userAgent),
        downloadListener);

    NetworkDataSourceFactory dataSourceFactory = new NetworkDataSourceFactory(
        HttpRequestType.DRM_LICENSE_WIDEVINE, downloadDataSourceFactory, networkConfiguration);

    InterceptingDrmCallback drmCallback = new InterceptingDrmCallback(
        drmConfiguration.getLicenseUrl(), dataSourceFactory);

    if (drmConfiguration.getHttpHeaders() != null) {
      for (Map.Entry<String, String> header : drmConfiguration.getHttpHeaders().entrySet()) {
        // A header entry with a null key or value is logged at debug level and skipped, so the
        // remaining complete entries are still applied.
        if (header.getKey() == null || header.getValue() == null) {
          logger.debug("one DRM http header is null and will be skipped.");
          continue;
        }
        drmCallback.setKeyRequestProperty(header.getKey(), header.getValue());
      }
    }

    if (drmConfiguration instanceof WidevineConfiguration) {
      WidevineConfiguration widevineConfiguration = (WidevineConfiguration) drmConfiguration;
      final PrepareLicenseCallback prepareLicenseCallback = widevineConfiguration.getPrepareLicenseCallback();
      final PrepareMessageCallback prepareMessageCallback = widevineConfiguration.getPrepareMessageCallback();
      // The hooks exist only on WidevineConfiguration, and the interceptor is installed only when
      // at least one is set; each direction returns its bytes untouched when its own callback is
      // absent.
      if (prepareLicenseCallback != null || prepareMessageCallback != null) {
        drmCallback.setInterceptor(new InterceptingDrmCallback.RequestInterceptor() {
          @Override
          public byte[] processRequest(byte[] request) {
            return prepareMessageCallback != null ? prepareMessageCallback.prepareMessage(request) : request;
          }

          @Override
          public byte[] processResponse(byte[] response) {
            return prepareLicenseCallback != null ? prepareLicenseCallback.prepareLicense(response) : response;
          }
        });
      }
    }
    return drmCallback;
  }

  public static Pair<Long, Long> getLicenseDurationRemaining(
      byte[] keySetId, String licenseUrl, String userAgent)
      throws DrmSession.DrmSessionException, UnsupportedDrmException {
    // Builds a separate Widevine helper straight from the license URL and user agent, so no
    // configured headers or hooks apply; the pair holds the license and playback seconds remaining
    // as reported by getLicenseDurationRemainingSec.
    return OfflineLicenseHelper.newWidevineInstance(licenseUrl,
        new DefaultHttpDataSourceFactory(userAgent), new DrmSessionEventListener.EventDispatcher()).getLicenseDurationRemainingSec(keySetId);
  }
}
