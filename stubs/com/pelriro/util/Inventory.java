/* Stand-in for the billing helper's inventory: no product details, no purchases. */
package com.pelriro.util;

public class Inventory {
    public SkuDetails getSkuDetails(String sku) {
        return null;
    }

    public Object getPurchase(String sku) {
        return null;
    }
}
