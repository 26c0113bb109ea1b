/*
 * Takes the PDF name that MyIntentService writes to PREF_DESCARGANDO before a download and removes
 * after it. A name still there means a download never finished, so it goes back to
 * MyIntentService.
 */
package com.pelriro;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.preference.PreferenceManager;

/**
 * Restarts the download that an earlier run left unfinished, then stops itself.
 */
public class BroadcastService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String namePDF = PreferenceManager.getDefaultSharedPreferences(this)
                .getString(ActivityMain.PREF_DESCARGANDO, null);
        if (namePDF != null) {
            startService(new Intent(this, MyIntentService.class).putExtra(ActivityMain.DIFUSION_NOMBRE_ZIP, namePDF));
        }
        stopSelf();
        // Not sticky: the preference, not this service, keeps the pending download.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
