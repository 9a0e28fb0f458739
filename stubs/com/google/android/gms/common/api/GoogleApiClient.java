/*
 * Stand-in for Google Play Games services (not served here): a client that signs in
 * at once on connect() and tells its callbacks.
 */
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;

public class GoogleApiClient {

    public interface ConnectionCallbacks {
        void onConnected(Bundle connectionHint);

        void onConnectionSuspended(int cause);
    }

    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }

    public static class Builder {
        private final ConnectionCallbacks mCallbacks;

        public Builder(Context context, ConnectionCallbacks callbacks,
                       OnConnectionFailedListener failedListener) {
            mCallbacks = callbacks;
        }

        public Builder addApi(Object api) {
            return this;
        }

        public GoogleApiClient build() {
            return new GoogleApiClient(mCallbacks);
        }
    }

    private final ConnectionCallbacks mCallbacks;
    private boolean mConnected;

    private GoogleApiClient(ConnectionCallbacks callbacks) {
        mCallbacks = callbacks;
    }

    /**
     * Signs in at once and calls onConnected during connect(), unlike Play services, where the
     * callback comes later.
     */
    public void connect() {
        mConnected = true;
        mCallbacks.onConnected(null);
    }

    public void disconnect() {
        mConnected = false;
    }

    public boolean isConnected() {
        return mConnected;
    }
}
