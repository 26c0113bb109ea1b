/*
 * Built from one catalog JSON object with optString, so a missing key gives an empty string, not
 * an error. Title, description, category, PDF name and product id are fixed. Price, purchased and
 * downloaded may change later, and ManagerMagazines sets downloaded from the files folder.
 */
package com.pelriro;

import org.json.JSONObject;

/**
 * A magazine of the catalog, from one object of its JSON. An empty product identifier means free.
 */
public class Magazine {
    private final String title, numberDescription, categorie, namePDF, productIdentifier;
    private String price;
    private boolean purchased, downloaded;

    /**
     * A null json throws NullPointerException here; purchased and downloaded start false.
     */
    public Magazine(JSONObject json) {
        title = json.optString("title");
        numberDescription = json.optString("numberDescription");
        categorie = json.optString("categorie");
        namePDF = json.optString("namePDF");
        productIdentifier = json.optString("productIdentifier");
        // The catalog's price is only the first value; setPrice may replace it.
        price = json.optString("price");
    }

    @Override
    public String toString() {
        // ArrayAdapter shows toString in each row's title view.
        return title;
    }

    public String getTitle() {
        return title;
    }

    public String getNumberDescription() {
        return numberDescription;
    }

    public String getCategorie() {
        return categorie;
    }

    public String getNamePDF() {
        return namePDF;
    }

    public String getProductIdentifier() {
        return productIdentifier;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public boolean isPurchased() {
        return purchased;
    }

    public void setPurchased(boolean purchased) {
        this.purchased = purchased;
    }

    public boolean isDownloaded() {
        return downloaded;
    }

    public void setDownloaded(boolean downloaded) {
        this.downloaded = downloaded;
    }
}
