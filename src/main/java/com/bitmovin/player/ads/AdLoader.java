package com.bitmovin.player.ads;

interface AdLoader {
    /**
     * Requests a given ad
     *
     * @param ad The ad to request
     */
    void requestAd(AdScheduleItem ad);

    /**
     * In the IMA implementation a later call replaces the previous handler.
     */
    void setListener(AdErrorHandler listener);

    void release();
}
