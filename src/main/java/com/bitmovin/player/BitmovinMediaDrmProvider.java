/*
 * Gives ExoPlayer the platform MediaDrm for a DRM scheme UUID. If the framework instance can't be
 * made, ExoPlayer's default provider takes over. Otherwise, for a Widevine configuration that
 * names a preferred level, the securityLevel property is set on the instance. A refusal of that
 * level becomes warning 4008, sent through a deficiency service that is looked up at call time.
 */
package com.bitmovin.player;

import com.bitmovin.player.config.drm.DRMConfiguration;
import com.bitmovin.player.config.drm.WidevineConfiguration;
import com.bitmovin.player.errors.DeficiencyService;
import com.bitmovin.player.services.ServiceLocator;
import com.google.android.exoplayer2.drm.ExoMediaDrm;
import com.google.android.exoplayer2.drm.FrameworkMediaDrm;
import com.google.android.exoplayer2.drm.UnsupportedDrmException;

import java.util.UUID;

/**
 * Creates the device's media DRM for a DRM scheme, at the Widevine security level the
 * configuration prefers; a level the device refuses is reported as warning 4008.
 */
public class BitmovinMediaDrmProvider implements ExoMediaDrm.Provider {
    private final ServiceLocator serviceLocator;
    private final DRMConfiguration drmConfiguration;

    public BitmovinMediaDrmProvider(ServiceLocator serviceLocator, DRMConfiguration drmConfiguration) {
        this.serviceLocator = serviceLocator;
        this.drmConfiguration = drmConfiguration;
    }

    @Override
    public ExoMediaDrm acquireExoMediaDrm(UUID uuid) {
        FrameworkMediaDrm mediaDrm;
        try {
            mediaDrm = FrameworkMediaDrm.newInstance(uuid);
        } catch (UnsupportedDrmException e) {
            // A scheme the device can't create goes to ExoPlayer's default provider, so this path
            // never sets a security level.
            return FrameworkMediaDrm.DEFAULT_PROVIDER.acquireExoMediaDrm(uuid);
        }
        // Only a WidevineConfiguration carries a preferred level; any other configuration, or a
        // null one, leaves the DRM at the device default.
        String securityLevel = drmConfiguration instanceof WidevineConfiguration
                ? ((WidevineConfiguration) drmConfiguration).getPreferredSecurityLevel() : null;
        if (securityLevel != null) {
            try {
                mediaDrm.setPropertyString("securityLevel", securityLevel);
            } catch (RuntimeException e) {
                DeficiencyService deficiencyService = serviceLocator.getService(DeficiencyService.class);
                // With no deficiency service registered, the refusal passes without a warning.
                if (deficiencyService != null) {
                    deficiencyService.emitWarning(4008, securityLevel);
                }
            }
        }
        return mediaDrm;
    }
}
