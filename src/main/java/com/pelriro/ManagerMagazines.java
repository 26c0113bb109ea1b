/*
 * getCatalog hands out the live list, which loadCatalog clears and refills in place, so references
 * to it stay valid.
 */
package com.pelriro;

import android.content.Context;

import org.json.JSONArray;

import java.io.File;
import java.util.ArrayList;

/**
 * Holds the catalog. A magazine whose PDF is already in the files folder counts as downloaded.
 */
public class ManagerMagazines {
    private final Context context;
    private final ArrayList<Magazine> catalog = new ArrayList<Magazine>();

    public ManagerMagazines(Context context) {
        this.context = context;
    }

    public ArrayList<Magazine> getCatalog() {
        return catalog;
    }

    public void loadCatalog(JSONArray magazines) {
        catalog.clear();
        for (int i = 0; i < magazines.length(); i++) {
            // An element that isn't an object gives null, and the constructor then throws, leaving
            // the catalog part filled.
            Magazine magazine = new Magazine(magazines.optJSONObject(i));
            // Downloaded means only that a file of that name exists.
            magazine.setDownloaded(new File(context.getFilesDir(), magazine.getNamePDF()).exists());
            catalog.add(magazine);
        }
    }
}
