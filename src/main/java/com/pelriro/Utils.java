package com.pelriro;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;

/**
 * Screen size checks, and opening a link in the installed app of its site.
 */
public class Utils {
    private final Context context;

    public Utils(Context context) {
        this.context = context;
    }

    private int screenSize() {
        return context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
    }

    public boolean isTablet() {
        return screenSize() >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public boolean isBig() {
        return screenSize() >= Configuration.SCREENLAYOUT_SIZE_XLARGE;
    }

    /** Opens the URL in the installed Facebook or Twitter app; false where there is none for it. */
    public static boolean openApp(Context context, String url) {
        String app = url.contains("facebook.com") ? "com.facebook.katana"
                : url.contains("twitter.com") ? "com.twitter.android" : "";
        try {
            context.getPackageManager().getPackageInfo(app, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)).setPackage(app)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        return true;
    }
}
