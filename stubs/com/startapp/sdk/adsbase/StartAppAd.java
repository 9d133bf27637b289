/*
 * Stand-in for the StartApp SDK, an ad service that is not rebuilt and no registry here serves:
 * shows nothing.
 */
package com.startapp.sdk.adsbase;

import android.content.Context;

public class StartAppAd {

    public static void showAd(Context context) {
    }
}
