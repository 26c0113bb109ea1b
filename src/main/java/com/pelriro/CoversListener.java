package com.pelriro;

/**
 * Receives the catalog and magazine download messages.
 */
public interface CoversListener {
    void callback(String msg);
}
