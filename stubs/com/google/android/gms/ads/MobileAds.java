package com.google.android.gms.ads;

import android.content.Context;

/**
 * Stand-in for the ad service's MobileAds (no ad service here): initializing contacts nothing.
 */
public class MobileAds {

    /**
     * The real MobileAds.initialize sets up the ads SDK with the given application ID.
     */
    public static void initialize(Context context, String applicationId) {
    }
}
