/* Stand-in for the billing helper's product details. */
package com.pelriro.util;

public class SkuDetails {
    private String price;

    public String getPrice() {
        return price;
    }
}
