/*
 * setListener must be called before any message arrives; onReceive passes the MESSAGE extra, even
 * null, straight on.
 */
package com.pelriro;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Hands MyIntentService's messages to the listener.
 */
public class PDFBroadcastReceiver extends BroadcastReceiver {
    private CoversListener listener;

    public void setListener(CoversListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        listener.callback(intent.getStringExtra(MyIntentService.MESSAGE));
    }
}
