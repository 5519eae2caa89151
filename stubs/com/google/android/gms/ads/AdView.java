// Stand-in for Google Mobile Ads' banner view, which these machines cannot have: an empty view that
// the layout inflates and that only remembers that an ad was asked for.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {

    private boolean loaded = false;

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadAd(AdRequest request) {
        loaded = true;
    }

    public boolean isLoaded() {
        return loaded;
    }
}
