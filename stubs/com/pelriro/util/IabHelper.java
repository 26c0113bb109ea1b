/*
 * Stand-in for the Play billing helper, whose billing service can't be had here: setup answers
 * billing unavailable (3), and the inventory has no details and no purchases: unpaid.
 */
package com.pelriro.util;

import android.content.Context;
import android.content.Intent;

import java.util.List;

public class IabHelper {

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public IabHelper(Context context, String base64PublicKey) {
    }

    public void enableDebugLogging(boolean enable) {
    }

    public void startSetup(OnIabSetupFinishedListener listener) {
        listener.onIabSetupFinished(new IabResult(3));
    }

    public Inventory queryInventory(boolean querySkuDetails, List<String> moreSkus) throws IabException {
        return new Inventory();
    }

    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }
}
