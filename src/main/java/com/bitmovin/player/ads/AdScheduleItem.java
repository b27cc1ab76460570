package com.bitmovin.player.ads;

import com.bitmovin.player.api.event.data.ErrorEvent;
import com.bitmovin.player.api.event.listener.OnErrorListener;
import com.bitmovin.player.config.advertising.AdItem;
import com.bitmovin.player.config.media.SourceItem;
import com.bitmovin.player.model.advertising.Ad;
import com.bitmovin.player.model.advertising.AdBreak;
import com.bitmovin.player.model.advertising.AdConfiguration;
import com.bitmovin.player.model.advertising.AdTag;
import com.bitmovin.player.model.advertising.AdTagType;
import com.google.ads.interactivemedia.v3.api.AdErrorEvent;
import com.google.ads.interactivemedia.v3.api.AdEvent;
import com.google.ads.interactivemedia.v3.api.AdsManager;

import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Holds one scheduled AdItem together with its chosen source, its AdsManager and the ad break and
 * ad built from it. It forwards events from the AdsManager to its own listener sets and notifies
 * state listeners when the state changes.
 */
class AdScheduleItem {
    private static Logger LOG = LoggerFactory.getLogger(AdScheduleItem.class);
    private AdBreak adBreak;
    private AdConfiguration adConfiguration;
    private Ad ad;
    private AdItem adItem;
    private SourceItem source;
    private int sourceIndex;
    //state
    private double lastPosition;
    private AdItemState state;
    // Listeners
    private Set<AdItemStateListener> stateListeners;
    private Set<AdEvent.AdEventListener> adEventListeners;
    private Set<AdErrorEvent.AdErrorListener> adErrorListeners;
    private Set<OnErrorListener> errorListeners;
    private double position;
    private ReplaceContentDuration replaceContentDuration;

    private boolean adBreakReady;
    private AdsManager adsManager;
    /**
     * Registered once but forwards to every listener currently in errorListeners. Listeners added
     * or cleared later take effect without re-registering.
     */
    private OnErrorListener errorDispatcher = new OnErrorListener() {
        @Override
        public void onError(ErrorEvent event) {
            for (OnErrorListener listener : errorListeners) {
                listener.onError(event);
            }
        }
    };

    private AdEvent.AdEventListener adEventDispatcher = new AdEvent.AdEventListener() {
        @Override
        public void onAdEvent(AdEvent adEvent) {
            switch (adEvent.getType()) {
                // The ad break is built before listeners are called, so a listener handling
                // AD_BREAK_READY can already read getAdBreak() and isAdBreakReady().
                case AD_BREAK_READY:
                    createAdBreak(adEvent.getAdData());
                    adBreakReady = true;
                    break;
            }
            for(AdEvent.AdEventListener listener : adEventListeners) {
                listener.onAdEvent(adEvent);
            }
        }
    };
    private AdErrorEvent.AdErrorListener adErrorDispatcher = new AdErrorEvent.AdErrorListener() {
        @Override
        public void onAdError(AdErrorEvent adErrorEvent) {

            for(AdErrorEvent.AdErrorListener listener : adErrorListeners) {
                listener.onAdError(adErrorEvent);
            }
        }
    };


    /**
     * AdScheduleItem constructor
     * @param item
     */
    public AdScheduleItem(AdItem item) {
        adItem = item;
        sourceIndex = 0;
        // Sentinel value, so the first getTimeAt call with a normal playback time parses the
        // position instead of returning the cached default of 0.
        lastPosition = Double.MIN_VALUE;
        state = AdItemState.NOT_LOADED;
        stateListeners = new HashSet<AdItemStateListener>();
        adEventListeners = new HashSet<AdEvent.AdEventListener>();
        adErrorListeners = new HashSet<AdErrorEvent.AdErrorListener>();
        errorListeners = new HashSet<OnErrorListener>();
        adBreak = null;
        adConfiguration = null;
        ad = null;
    }

    private void notifyStateChanged() {
        for(AdItemStateListener listener : stateListeners) {
            listener.onStateChanged(this, state);
        }
    }

    /**
     * Returns the AdConfiguration associated with the ad item
     */
    public AdConfiguration getAdConfiguration() {
        return adConfiguration;
    }

    /**
     * Returns the AdItem associated with the schedule item
     * @return AdItem
     */
    public AdItem getAdItem() {
        return adItem;
    }

    /**
     * Returns the AdState associated with the ad item
     * @return AdItemState
     */
    public AdItemState getState() {
        return state;
    }

    /**
     * Returns the AdsManager associated with the ad item
     * @return AdsManager.
     */
    public AdsManager getAdsManager() {
        return adsManager;
    }

    /**
     * Returns the SourceItem associated with the ad item
     * @return SourceItem
     */
    public SourceItem getSource() {
        return source;
    }

    /**
     * Returns the OnErrorListener associated with the ad item
     */
    public OnErrorListener getErrorListener() {
        return errorDispatcher;
    }

    /**
     * Returns the index of the selected source
     * @return integer index
     */
    public int getSourceIndex() {
        return sourceIndex;
    }

    /**
     * Returns the number of sources given to the ad item
     * @return count as an integer
     */
    public int getSourceCount() {
        return adItem.getSources().length;
    }

    /**
     * Sets the ad item to use the next source if any
     * @return a boolean if successful or not
     */
    public boolean nextSource() {
        // The index stays within 0..count-1. With one source, or once the last source is reached,
        // this returns false and the index does not change.
        if(getSourceIndex() < getSourceCount() - 1) {
            sourceIndex++;
            return true;
        }
        return false;
    }

    /**
     * Returns true if an AdsManager is set and it has no ad cue points
     */
    public boolean hasNoAdCuePoints() {
        // With no AdsManager yet, this answers false, so "no cue points" is only reported once a
        // manager exists.
        if (getAdsManager() == null) {
            return false;
        } else {
            return getAdsManager().getAdCuePoints().size() == 0;
        }
    }

    /**
     * Returns whether the ad break is ready or not
     */
    public boolean isAdBreakReady() {
        return adBreakReady;
    }

    /**
     * Clears the ad break ready flag
     */
    public void resetAdBreakReady() {
        adBreakReady = false;
    }

    /**
     * Remove an AdItemStateListener from the list of ad item listeners
     * @param listener of type AdItemStateListener
     */
    public void removeStateListener(AdItemStateListener listener) {
        stateListeners.remove(listener);
    }

    /**
     * Returns the AdBreak associated with the AdScheduleItem
     */
    public AdBreak getAdBreak() {
        return adBreak;
    }

    /**
     * Returns the Ad associated with the AdScheduleItem
     */
    public Ad getAd() {
        return ad;
    }

    /**
     * Add an AdItemStateListener to the list of ad item listeners
     * @param listener of type AdItemStateListener
     */
    public void addStateListener(AdItemStateListener listener) {
        stateListeners.add(listener);
    }

    /**
     * Add an AdEventListener to the list of ad event listeners
     * @param listener of type AdEventListener
     */
    public void addAdEventListener(AdEvent.AdEventListener listener) {
        adEventListeners.add(listener);
    }

    /**
     * Add an AdErrorListener to the list of ad error listeners
     * @param listener of type AdErrorListener
     */
    public void addAdErrorListener(AdErrorEvent.AdErrorListener listener) {
        adErrorListeners.add(listener);
    }

    /**
     * Add an OnErrorListener to the list of error listeners
     * @param listener of type OnErrorListener
     */
    public void addErrorListener(OnErrorListener listener) {
        errorListeners.add(listener);
    }

    /**
     * Empties the list of error listeners
     */
    public void clearErrorListeners() {
        errorListeners.clear();
    }

    /**
     * Set the given parameter as the current ad break
     * @param adBreak
     */
    public void setAdBreak(AdBreak adBreak) {
        this.adBreak = adBreak;
    }

    /**
     * Set the given parameter as the current ad
     * @param ad
     */
    public void setAd(Ad ad) {
        this.ad = ad;
        // The ad is added to the current break only once. With no break set, only the current ad
        // is stored.
        if(ad != null && adBreak != null) {
            List<Ad> ads = adBreak.getAds();
            if(!ads.contains(ad)) {
                ads.add(ad);
            }
        }
    }

    /**
     * Set the given parameter as the current ad configuration
     * @param adConfiguration
     */
    public void setAdConfiguration(AdConfiguration adConfiguration) {
        this.adConfiguration = adConfiguration;
    }

    /**
     * Set the content time that the ad replaces
     * @param replaceContentDuration
     */
    public void setReplaceContentDuration(ReplaceContentDuration replaceContentDuration) {
        this.replaceContentDuration = replaceContentDuration;
    }

    /**
     * Set the given parameter as the current source
     * @param sourceItem
     */
    public void setSource(SourceItem sourceItem) {
        this.source = sourceItem;
    }

    /**
     * Remove the listeners if any and set the given parameter to the adsmanager if not null
     * @param manager of type AdsManager
     */
    public void setAdsManager(AdsManager manager) {
        // The old manager loses its listeners before the new one gets them, so a replaced manager
        // no longer drives this item's events. A new manager also means its break is not ready
        // yet.
        if(adsManager != null) {
            adsManager.removeAdEventListener(adEventDispatcher);
            adsManager.removeAdErrorListener(adErrorDispatcher);
        }
        adsManager = manager;
        adBreakReady = false;
        if(manager != null) {
            adsManager.addAdEventListener(adEventDispatcher);
            adsManager.addAdErrorListener(adErrorDispatcher);
        }
    }

    /**
     * Update the ad time based on the AdTimeParser
     * @param time as a number
     * @return the parsed time as a number
     */
    public double getTimeAt(double time) {
        // The parsed value is cached per input time. Repeated calls with the same time, as in
        // sorting, skip the regex parse.
        if(lastPosition != time) {
            lastPosition = time;
            position = AdTimeParser.parseTimeOffset(adItem.getPosition(), time);
        }
        return position;
    }

    /**
     * Update the current state
     * @param state of type AdItemState
     */
    public void setState(AdItemState state) {
        // Listeners are notified only on a real change. Setting the same state twice fires
        // nothing.
        if(this.state != state) {
            this.state = state;
            notifyStateChanged();
        }
    }

    /**
     * Builds the break from the AD_BREAK_READY data. A missing, null or unparseable "adBreakTime"
     * gives time 0, which means pre-roll. A value of -1 means post-roll.
     */
    private void createAdBreak(Map<String, String> adData) {
        double time = 0;
        if (adData != null && adData.containsKey("adBreakTime")) {
            String adBreakTime = adData.get("adBreakTime");
            if(adBreakTime != null) {
                try {
                    time = Double.parseDouble(adBreakTime);
                } catch(NumberFormatException exception) {
                    LOG.debug("Couldn't convert adBreakTime string to double. Value: {}", adBreakTime);
                }
            }
        }

        String position = "pre";
        if (time == 0) {
            position = "pre";
        } else if (time == -1) {
            position = "post";
            // The post-roll break uses the last time passed to getTimeAt, because -1 is not a
            // usable time.
            time = lastPosition;
        } else {
            // ROOT locale keeps a dot as the decimal separator whatever the device locale is. For
            // example, 12.5 becomes "12.500000".
            Locale aLocal = Locale.ROOT;
            position = String.format(aLocal,"%f", time);
        }
        setAdBreak(new AdBreakDefinition(UUID.randomUUID().toString(), time, position, new AdTag("", AdTagType.VAST)));
    }
}
