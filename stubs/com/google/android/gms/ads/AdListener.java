// Stand-in for Google Mobile Ads' AdListener, which these machines cannot have.
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdClosed() {
    }
}
