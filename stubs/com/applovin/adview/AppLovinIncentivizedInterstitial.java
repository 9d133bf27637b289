/*
 * Stand-in for the AppLovin SDK's rewarded ad, an ad service that is not rebuilt and no registry
 * here serves: never ready, shows nothing.
 */
package com.applovin.adview;

import android.content.Context;

import com.applovin.sdk.AppLovinAdLoadListener;

public class AppLovinIncentivizedInterstitial {

    public static AppLovinIncentivizedInterstitial create(Context context) {
        return new AppLovinIncentivizedInterstitial();
    }

    public void preload(AppLovinAdLoadListener listener) {
    }

    public boolean isAdReadyToDisplay() {
        return false;
    }

    public void show(Context context) {
    }
}
