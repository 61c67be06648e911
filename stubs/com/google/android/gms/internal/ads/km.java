// Stand-in for part of the ads SDK, which is not rebuilt here: it only keeps what it is handed.
package com.google.android.gms.internal.ads;

import android.util.Log;

/**
 * The SDK's logger.
 */
public final class km {
    public static void b(String message, Throwable error) {
        Log.e("Ads", message, error);
    }
}
