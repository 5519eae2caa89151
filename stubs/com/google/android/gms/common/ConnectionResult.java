// Stand-in for Google Play services' ConnectionResult, which these machines cannot have: what a
// failed connection hands to GoogleApiClient.OnConnectionFailedListener.onConnectionFailed.
package com.google.android.gms.common;

public class ConnectionResult {
}
