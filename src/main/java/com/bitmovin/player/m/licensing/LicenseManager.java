/*
 * Checks the player's license once per start and exposes the outcome as a LicenseStatus. The
 * constructor builds a LicenseService from the configured licensing URL. start fills the shared
 * LicenseRequest from the configuration and schedules the request on the main looper after a
 * delay. The callback sets the status to GRANTED or DENIED, posting a license-validated event on a
 * grant and reporting a deficiency on a denial; stop cancels any running request.
 */
package com.bitmovin.player.m.licensing;

import android.os.Handler;
import android.os.Looper;

import com.bitmovin.player.api.event.data.LicenseValidatedEvent;
import com.bitmovin.player.api.event.listener.OnLicenseValidatedListener;
import com.bitmovin.player.model.licensing.AnalyticsLicenseData;
import com.bitmovin.player.model.licensing.LicenseData;
import com.bitmovin.player.services.LocatedService;
import com.bitmovin.player.services.ServiceLocator;
import com.bitmovin.player.setup.PlayerConfigHolder;

import java.net.MalformedURLException;
import java.net.URL;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LicenseManager extends LocatedService implements LicenseProvider {
    private static final Logger logger = LoggerFactory.getLogger(LicenseManager.class);
    /**
     * Starts as PENDING and changes only in the callback, which ignores results that arrive while
     * the module is stopped.
     */
    private LicenseStatus licenseStatus;
    private LicenseService licenseService;
    private LicenseRequest request;
    private LicenseCallback licenseListener = new LicenseCallback() {
        @Override
        public void onLicenseResponse(LicenseResponse response) {
            if (!isStarted()) {
                return;
            }

            if (response.isGranted()) {
                // Set license status to ensure that any listener reacting on this event receives the correct value
                licenseStatus = LicenseStatus.GRANTED;

                // The analytics value from the response is wrapped into the data carried by the
                // validated event.
                AnalyticsLicenseData analyticsLicenseData = new AnalyticsLicenseData(response.getAnalytics());
                LicenseData licenseData = new LicenseData(analyticsLicenseData);

                getEventEmitter().postEventToJavaClass(OnLicenseValidatedListener.class,
                        new LicenseValidatedEvent(licenseData));
            } else {
                licenseStatus = LicenseStatus.DENIED;

                // Without a deficiency service, a denial is recorded only in the status.
                if (getDeficiencyService() == null) {
                    return;
                }

                // Report the denied license with its message
                getDeficiencyService().report(1016, response.getMessage());
            }
        }
    };

    public LicenseManager(ServiceLocator serviceLocator) {
        super(LicenseProvider.class, serviceLocator);

        licenseStatus = LicenseStatus.PENDING;
        // One request object is reused and refilled on every start.
        request = new LicenseRequest();

        // Create license service
        PlayerConfigHolder configHandler = getConfigService();

        try {
            // A malformed URL leaves licenseService null, which makes start return before the
            // module is started.
            licenseService = new LicenseService(new URL(configHandler.getLicensingUrl()),
                    configHandler.getConnectTimeout());
        } catch (MalformedURLException ex) {
            licenseService = null;

            logger.debug("Could not initialize licensing service", ex);
        }
    }

    @Override
    public void start() {
        // Return if not initialized
        if (licenseService == null) {
            return;
        }

        super.start();

        PlayerConfigHolder configHandler = getConfigService();
        // Uses the smaller of the two configured delays; getLicenseDelay is in seconds and is
        // truncated to whole milliseconds. Example: a licensing delay of 5000 ms and a license
        // delay of 2.5 s give 2500 ms.
        int delayInMillis = Math.min(configHandler.getPlayerConfig().getLicensingConfiguration().getDelay(),
                (int) (configHandler.getLicenseDelay() * 1000.0));

        request.setDomain(configHandler.getDomain());
        request.setKey(configHandler.getKey());
        request.setVersion("2.47.0");

        // Send the license request on the main thread after the configured delay
        Handler licenseHandler = new Handler(Looper.getMainLooper());
        licenseHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // A stop during the delay makes the scheduled run do nothing.
                if (!isStarted()) {
                    return;
                }

                licenseService.requestLicense(licenseListener, request);
            }
        }, delayInMillis);
    }

    @Override
    public void stop() {
        if (licenseService != null) {
            // Only a request already handed to the service can be cancelled; one still waiting on
            // the handler is skipped by the isStarted check in its runnable.
            licenseService.cancel();
        }

        super.stop();
    }

    @Override
    public LicenseStatus getLicenseStatus() {
        return licenseStatus;
    }
}
