/*
 * IntentService runs each intent on its worker thread, one at a time. Each one records the PDF
 * name, broadcasts "progreso" and fetches the S3 object of that name into the files folder. It
 * then clears the name and broadcasts the result through LocalBroadcastManager, which
 * PDFBroadcastReceiver passes on.
 */
package com.pelriro;

import android.app.IntentService;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.amazonaws.services.s3.model.GetObjectRequest;

import java.io.File;

/**
 * Downloads a magazine's PDF into the files folder, named meanwhile by the preference PREF_DESCARGANDO.
 */
public class MyIntentService extends IntentService {
    static final String ACTION = ActivityMain.ACTION_PASA_DATOS;
    static final String MESSAGE = "mensaje";

    public MyIntentService() {
        super("MyIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        String namePDF = intent.getStringExtra(ActivityMain.DIFUSION_NOMBRE_ZIP);
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        // commit writes before the download starts, so BroadcastService can find the name if the
        // process dies midway.
        preferences.edit().putString(ActivityMain.PREF_DESCARGANDO, namePDF).commit();
        broadcast("progreso");

        String msg = "progreso";
        try {
            DownloadMagazines.s3Client(this).getObject(new GetObjectRequest(Constants.BUCKET_NAME, namePDF),
                    new File(getFilesDir(), namePDF));
            // Name appended directly, e.g. "magazine_downloadn1.pdf"; on failure msg stays
            // "progreso".
            msg = "magazine_download" + namePDF;
        } catch (Exception e) {
            Log.e("MyIntentService", "Download of " + namePDF + " failed", e);
        }
        // Cleared on success and failure alike, so a failed download is not restarted.
        preferences.edit().remove(ActivityMain.PREF_DESCARGANDO).commit();
        broadcast(msg);
    }

    private void broadcast(String msg) {
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent(ACTION).putExtra(MESSAGE, msg));
    }
}
