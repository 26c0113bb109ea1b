/*
 * Fetches the catalog object from the S3 bucket on a new thread and parses it as a JSON array. It
 * then posts to the main thread to refill ManagerMagazines and tell the listener
 * "catalog_download". The static s3Client is shared with MyIntentService, which builds a fresh
 * client for each PDF it fetches.
 */
package com.pelriro;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.amazonaws.auth.CognitoCachingCredentialsProvider;
import com.amazonaws.regions.Region;
import com.amazonaws.regions.Regions;
import com.amazonaws.services.s3.AmazonS3Client;
import com.amazonaws.util.IOUtils;

import org.json.JSONArray;

/**
 * Gets catalog.json from the bucket in the background, then fills the manager and calls back on the main thread.
 */
public class DownloadMagazines {
    private final Context context;
    private final ManagerMagazines managerMagazines;
    private final CoversListener listener;

    public DownloadMagazines(Context context, ManagerMagazines managerMagazines, CoversListener listener) {
        this.context = context;
        this.managerMagazines = managerMagazines;
        this.listener = listener;
    }

    /** The bucket's client, with the Cognito pool's credentials. */
    static AmazonS3Client s3Client(Context context) {
        AmazonS3Client s3 = new AmazonS3Client(new CognitoCachingCredentialsProvider(context,
                Constants.COGNITO_POOL_ID, Regions.fromName(Constants.COGNITO_POOL_REGION)));
        // The credentials' region and the bucket's region come from separate constants, so the
        // pool and the bucket may sit in different regions.
        s3.setRegion(Region.getRegion(Regions.fromName(Constants.BUCKET_REGION)));
        return s3;
    }

    public void startCatalogDownload() {
        // Bound to the main looper, so loadCatalog and the callback run on the UI thread although
        // the download runs on a plain thread.
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread() {
            @Override
            public void run() {
                try {
                    // A network failure or JSON that is not an array lands in the catch, which
                    // only logs: the manager keeps its old catalog and the listener is never
                    // called.
                    final JSONArray magazines = new JSONArray(IOUtils.toString(
                            s3Client(context).getObject(Constants.BUCKET_NAME, "catalog.json").getObjectContent()));
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // The catalog is filled before the callback, so the listener already
                            // sees the new magazines.
                            managerMagazines.loadCatalog(magazines);
                            listener.callback("catalog_download");
                        }
                    });
                } catch (Exception e) {
                    Log.e("DownloadMagazines", "Catalog download failed", e);
                }
            }
        }.start();
    }
}
