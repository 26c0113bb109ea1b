/* Stand-in for the billing helper's failure. */
package com.pelriro.util;

public class IabException extends Exception {
}
