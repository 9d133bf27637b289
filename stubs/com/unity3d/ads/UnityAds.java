/*
 * Stand-in for the Unity Ads SDK, an ad service that is not rebuilt and no registry here serves.
 * No ad network is reached, so no ad is ever ready unless a test's own call makes one ready.
 */
package com.unity3d.ads;

import android.app.Activity;

public final class UnityAds {

    public enum FinishState { ERROR, SKIPPED, COMPLETED }

    public enum UnityAdsError { NOT_INITIALIZED, SHOW_ERROR }

    private static IUnityAdsListener listener;
    private static String placementId;
    private static boolean ready;

    private UnityAds() {
    }

    public static void initialize(Activity activity, String gameId, IUnityAdsListener adsListener) {
        listener = adsListener;
    }

    public static void load(String placement) {
        placementId = placement;
    }

    public static boolean isReady() {
        return ready;
    }

    /** A ready ad is watched to its end at once and is then used up. */
    public static void show(Activity activity) {
        if (ready) {
            ready = false;
            listener.onUnityAdsStart(placementId);
            listener.onUnityAdsFinish(placementId, FinishState.COMPLETED);
        }
    }

    /** Not in the real SDK: for tests only. */
    public static void setReadyForTest(boolean adReady) {
        ready = adReady;
    }
}
