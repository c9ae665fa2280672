/*
 * Success carries no data; failure carries only its message.
 */
package app.common;

/**
 * Answer of the licence check.
 */
public interface LicenseCallback {
    void onVerified();

    void onError(String error);
}
