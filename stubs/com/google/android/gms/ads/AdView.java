// Stand-in for part of the ads SDK, which is not rebuilt here: it only keeps what it is handed.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * The banner view of the layouts. It shows nothing; loadAd keeps the request it is asked to load.
 */
public class AdView extends View {
    public d_2 request;

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadAd(d_2 request) {
        this.request = request;
    }
}
