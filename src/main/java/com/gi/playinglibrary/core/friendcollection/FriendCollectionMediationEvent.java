package com.gi.playinglibrary.core.friendcollection;

import android.app.Activity;

import com.gi.adslibrary.mediation.BasicMediationEvent;
import com.gi.playinglibrary.PlayingBaseActivity;
import com.google.ads.mediation.MediationAdRequest;
import com.google.ads.mediation.customevent.CustomEventInterstitial;
import com.google.ads.mediation.customevent.CustomEventInterstitialListener;

/**
 * An interstitial mediation event that shows the friend collection in place of an ad.
 */
public class FriendCollectionMediationEvent extends BasicMediationEvent implements CustomEventInterstitial {

    private static final String logTag = FriendCollectionMediationEvent.class.getSimpleName();
    private PlayingBaseActivity activity;

    @Override
    public void requestInterstitialAd(CustomEventInterstitialListener listener, Activity acti, String label, String serverParameter, MediationAdRequest mediationAdRequest, Object customEventExtra) {

        // An ad is reported only while the friend collection is enabled, and only if the activity is
        // a PlayingBaseActivity. Otherwise the request fails.
        if(FriendCollectionManager.getInstance().isEnabled()) {
            try {
                this.activity = (PlayingBaseActivity) acti;
                listener.onReceivedAd();
            } catch (Exception e) {
                listener.onFailedToReceiveAd();
            }
        } else {
            listener.onFailedToReceiveAd();
        }

    }

    @Override
    public void showInterstitial() {

        try {

            // The flag is checked again because it may have changed since the request. Exceptions
            // are printed rather than passed on.
            if(FriendCollectionManager.getInstance().isEnabled()) {
                FriendCollectionManager.getInstance().show(activity, activity.getPlayingView(), activity.isShowTalkingToysTab(), activity.isShowTapTapKidsTab(), activity.getWebTabUrl());
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void destroy() {

    }

    @Override
    public boolean cleanAds() {

        boolean toReturn = false;

        try {

            // Reports true only if dismiss returns without throwing.
            FriendCollectionManager.getInstance().dismiss();
            toReturn = true;

        } catch (Exception e) {
            e.printStackTrace();
        }

        return toReturn;

    }

    /**
     * Identifies this event by the publisher name "friend_collection".
     */
    @Override
    public String getPublisher() { return "friend_collection"; }

}
