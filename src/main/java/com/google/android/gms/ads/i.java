/*
 * Starts the ads SDK by passing the context to the instance returned by rd2.b(). The one-argument
 * a(Context), used by NewPuzzleActivity, delegates with a null string and null options, so it
 * reaches instance.a(context, null, null, null).
 */
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.internal.ads.rd2;
import com.google.android.gms.internal.ads.wd2;

public class i {
    public static void a(Context context) {
        a(context, null, null);
    }

    @Deprecated
    public static void a(Context context, String str, a options) {
        rd2 instance = rd2.b();
        if (options != null) {
            options.a();
            throw new NullPointerException();
        } else {
            instance.a(context, str, null, null);
        }
    }

    public static final class a {
        final wd2 a() {
            throw new NullPointerException();
        }
    }

}
