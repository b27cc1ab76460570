/*
 * Keeps a server clock estimate for live playback by polling the NTP servers listed in the live
 * configuration on a background Timer. start reads the current configuration, schedules polling
 * and subscribes to configuration updates, and stop unsubscribes and cancels the timer. The
 * NtpClient is shared: the poll task writes its sync results and getTimeOffset reads them.
 */
package com.bitmovin.player.timesync;

import android.os.SystemClock;

import com.bitmovin.player.api.event.data.ConfigurationUpdatedEvent;
import com.bitmovin.player.api.event.listener.OnConfigurationUpdatedListener;
import com.bitmovin.player.config.Configuration;
import com.bitmovin.player.config.PlayerConfiguration;
import com.bitmovin.player.config.live.LiveConfiguration;
import com.bitmovin.player.config.live.SynchronizationConfigurationEntry;
import com.bitmovin.player.services.LocatedService;
import com.bitmovin.player.services.ServiceLocator;
import com.bitmovin.player.events.EventEmitter;
import com.bitmovin.player.setup.PlayerConfigHolder;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class LiveSyncManager extends LocatedService implements ServerTimeInfo {

    private Timer syncTimer;
    private TimerTask syncTask;
    private NtpClient ntpClient;
    private List<SynchronizationConfigurationEntry> syncEntries;

    private OnConfigurationUpdatedListener configurationListener = new OnConfigurationUpdatedListener() {
        @Override
        public void onConfigurationUpdated(ConfigurationUpdatedEvent event) {
            if (!isEnabled()) {
                return;
            }
            List<SynchronizationConfigurationEntry> previousEntries = syncEntries;
            applyConfiguration(event.getConfiguration());
            // This is a reference comparison. applyConfiguration installs a fresh copy whenever an
            // update carries entries, so even identical entries restart polling, while updates
            // without them keep the current timer.
            if (syncEntries != previousEntries) {
                scheduleSyncPolling();
            }
        }
    };

    public LiveSyncManager(ServiceLocator serviceLocator) {
        super(ServerTimeInfo.class, serviceLocator);

        ntpClient = new NtpClient();
    }

    private void scheduleSyncPolling() {
        if (syncTimer != null) {
            syncTimer.cancel();
        }
        syncTimer = new Timer();
        if (syncEntries != null && !syncEntries.isEmpty()) {
            syncTask = new SyncPollTask(ntpClient, syncEntries);
            // Runs immediately, then every 10 seconds at fixed rate.
            syncTimer.scheduleAtFixedRate(syncTask, 0, 10000);
        }
    }

    private void applyConfiguration(Configuration configuration) {
        List<SynchronizationConfigurationEntry> entries = extractSyncEntries(configuration);
        // Without live synchronization settings, the previous entries stay in place.
        if (entries == null) {
            return;
        }
        syncEntries = new ArrayList<>(entries);
    }

    @Override
    public void start() {
        PlayerConfigHolder configHolder =
                getServiceLocator().getService(PlayerConfigHolder.class);
        applyConfiguration(configHolder.getPlayerConfiguration());
        scheduleSyncPolling();

        getServiceLocator().getService(EventEmitter.class)
                .addEventListener(configurationListener);

        super.start();
    }

    @Override
    public void stop() {
        getServiceLocator().getService(EventEmitter.class)
                .removeEventListener(configurationListener);

        if (syncTimer != null) {
            syncTimer.cancel();
        }

        super.stop();
    }

    @Override
    public long getTimeOffset() {
        // A zero server value means no sync has succeeded yet, so the local wall clock and
        // elapsedRealtime are used instead.
        long currentTime = ntpClient.getServerTimeOffset() == 0 ? System.currentTimeMillis() : ntpClient.getServerTimeOffset();
        long steadyTime = ntpClient.getServerTimeOffset() == 0 ? SystemClock.elapsedRealtime() : ntpClient.getLastSyncRealtime();

        // Adding elapsedRealtime to this result estimates the current server time. For example, a
        // sync reading 1,000,000 ms at realtime 5,000 returns 995,000, which gives 1,003,000 at
        // realtime 8,000.
        return currentTime - steadyTime;
    }

    private static List<SynchronizationConfigurationEntry> extractSyncEntries(Configuration configuration) {
        // A full player configuration is unwrapped to its live part. An update that is already a
        // LiveConfiguration is read directly.
        if (configuration instanceof PlayerConfiguration) {
            configuration = ((PlayerConfiguration) configuration).getLiveConfiguration();
        }

        if (configuration instanceof LiveConfiguration) {
            return ((LiveConfiguration) configuration).getSynchronization();
        }

        return null;
    }

    private static class SyncPollTask extends TimerTask {

        private NtpClient ntpClient;
        private List<SynchronizationConfigurationEntry> entries;
        private int index = 0;
        private int successCount = 0;

        SyncPollTask(NtpClient ntpClient, List<SynchronizationConfigurationEntry> entries) {
            this.ntpClient = ntpClient;
            this.entries = entries;
        }

        @Override
        public void run() {
            SynchronizationConfigurationEntry entry = entries.get(index);
            // This blocks the timer thread for up to 2000 ms per socket read. Exceptions are
            // caught in NtpClient and come back as false.
            boolean result = ntpClient.syncWithServer(entry.getSource(), 2000);
            if (result) {
                successCount++;
            } else {
                // A success keeps the same server, while a failure moves to the next and wraps at
                // the end. With two entries that fail from the start, the second run wraps index
                // to 0 and, because successCount is 0, cancels the task. successCount is never
                // reset, so after one success the cycle keeps running.
                index++;
                if (index >= entries.size()) {
                    index = 0;
                    if (successCount == 0) {
                        cancel();
                    }
                }
            }
        }
    }
}
