// Stand-in for the Play Games sample helpers, which these machines cannot have. No sign-in screen
// here can resolve a failure, so both helpers only tell the player in an AlertDialog.
package com.google.example.games.basegameutils;

import android.app.Activity;
import android.app.AlertDialog;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;

public class BaseGameUtils {

    public static boolean resolveConnectionFailure(Activity activity, GoogleApiClient client,
            ConnectionResult result, int requestCode, String message) {
        new AlertDialog.Builder(activity).setMessage(message).setNeutralButton(android.R.string.ok, null).show();
        return false;
    }

    public static void showActivityResultError(Activity activity, int requestCode, int resultCode, int messageId) {
        new AlertDialog.Builder(activity).setMessage(activity.getString(messageId))
                .setNeutralButton(android.R.string.ok, null).show();
    }
}
