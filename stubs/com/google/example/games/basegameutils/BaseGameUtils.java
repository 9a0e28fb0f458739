/*
 * Stand-in for the Play Games sample helper that goes with Google Play Games services
 * (not served here): it shows the given message and resolves nothing.
 */
package com.google.example.games.basegameutils;

import android.app.Activity;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;

/**
 * Only toasts messages, ignoring results and response codes, where the sample helper starts
 * resolutions or error dialogs.
 */
public class BaseGameUtils {

    /**
     * @return false: no resolution is started
     */
    public static boolean resolveConnectionFailure(Activity activity, GoogleApiClient client,
                                                   ConnectionResult result, int requestCode,
                                                   String fallbackErrorMessage) {
        Toast.makeText(activity, fallbackErrorMessage, Toast.LENGTH_LONG).show();
        return false;
    }

    public static void showActivityResultError(Activity activity, int requestCode,
                                               int actResp, int errorDescription) {
        Toast.makeText(activity, activity.getString(errorDescription), Toast.LENGTH_LONG).show();
    }
}
