/*
 * Stand-in for Google Play Games services (not served here): the result of a failed
 * connection, handed to GoogleApiClient.OnConnectionFailedListener.
 */
package com.google.android.gms.common;

/**
 * Empty here, while the Play services class carries an error code and a resolution.
 */
public class ConnectionResult {
}
