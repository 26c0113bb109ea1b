/* Stand-in for Flurry's analytics agent (only an AAR is served, and its service can't be had): does nothing. */
package com.flurry.android;

import android.content.Context;

public final class FlurryAgent {
    public static void setLogEnabled(boolean enabled) {
    }

    public static void init(Context context, String apiKey) {
    }

    public static void onStartSession(Context context, String apiKey) {
    }

    public static void onEndSession(Context context) {
    }
}
