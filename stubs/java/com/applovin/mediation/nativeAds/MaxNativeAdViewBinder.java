/*
 * Stand-in for AppLovin MAX (com.applovin.mediation.nativeAds): which layout a native ad view
 * inflates and which of its views the ad's assets go into.
 */
package com.applovin.mediation.nativeAds;

public class MaxNativeAdViewBinder {
    public final int layoutResourceId;
    public final int titleTextViewId;
    public final int bodyTextViewId;
    public final int advertiserTextViewId;
    public final int iconImageViewId;
    public final int mediaContentViewGroupId;
    public final int optionsContentViewGroupId;
    public final int starRatingContentViewGroupId;
    public final int callToActionButtonId;

    private MaxNativeAdViewBinder(Builder b) {
        layoutResourceId = b.layout;
        titleTextViewId = b.title;
        bodyTextViewId = b.body;
        advertiserTextViewId = b.advertiser;
        iconImageViewId = b.icon;
        mediaContentViewGroupId = b.media;
        optionsContentViewGroupId = b.options;
        starRatingContentViewGroupId = b.starRating;
        callToActionButtonId = b.callToAction;
    }

    public static class Builder {
        private final int layout;
        private int title, body, advertiser, icon, media, options, starRating, callToAction;

        public Builder(int layoutResourceId) {
            layout = layoutResourceId;
        }

        public Builder setTitleTextViewId(int id) {
            title = id;
            return this;
        }

        public Builder setBodyTextViewId(int id) {
            body = id;
            return this;
        }

        public Builder setAdvertiserTextViewId(int id) {
            advertiser = id;
            return this;
        }

        public Builder setIconImageViewId(int id) {
            icon = id;
            return this;
        }

        public Builder setMediaContentViewGroupId(int id) {
            media = id;
            return this;
        }

        public Builder setOptionsContentViewGroupId(int id) {
            options = id;
            return this;
        }

        public Builder setStarRatingContentViewGroupId(int id) {
            starRating = id;
            return this;
        }

        public Builder setCallToActionButtonId(int id) {
            callToAction = id;
            return this;
        }

        public MaxNativeAdViewBinder build() {
            return new MaxNativeAdViewBinder(this);
        }
    }
}
