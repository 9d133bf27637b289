/*
 * Stand-in for the AppLovin SDK's load listener (see AppLovinIncentivizedInterstitial): only a
 * parameter type here.
 */
package com.applovin.sdk;

public interface AppLovinAdLoadListener {
}
