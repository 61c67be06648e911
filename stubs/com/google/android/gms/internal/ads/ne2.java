// Stand-in for part of the ads SDK, which is not rebuilt here: it only keeps what it is handed.
package com.google.android.gms.internal.ads;

import com.google.android.gms.ads.l;

/**
 * Carries a video controller's lifecycle callbacks.
 */
public final class ne2 {
    public final l.a callbacks;

    public ne2(l.a callbacks) {
        this.callbacks = callbacks;
    }
}
