/* Stand-in for the billing helper's result: the billing service's response code. */
package com.pelriro.util;

public class IabResult {
    public final int response;

    public IabResult(int response) {
        this.response = response;
    }
}
