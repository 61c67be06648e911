// Stand-in for part of the ads SDK, which is not rebuilt here: it only keeps what it is handed.
package com.google.android.gms.internal.ads;

import android.content.Context;

/**
 * The SDK's one entry point; a(...) initialises it.
 */
public final class rd2 {
    private static final rd2 instance = new rd2();

    public Context context;
    public String applicationCode;
    public boolean initialized;

    public static rd2 b() {
        return instance;
    }

    public void a(Context context, String applicationCode, wd2 options, Object listener) {
        this.context = context;
        this.applicationCode = applicationCode;
        this.initialized = true;
    }
}
