/* Stand-in for OneSignal's push notifications (only an AAR is served, and its service can't be had). */
package com.onesignal;

import android.content.Context;

public final class OneSignal {
    public static Builder startInit(Context context) {
        return new Builder();
    }

    public static final class Builder {
        public void init() {
        }
    }
}
