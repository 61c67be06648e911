// Stand-in for part of the ads SDK, which is not rebuilt here: it only keeps what it is handed.
package com.google.android.gms.internal.ads;

import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.ads.b_2;

/**
 * Interstitial ad: keeps its unit id, listeners and request; b() marks it shown.
 */
public final class od2 {
    public final Context context;
    public final Bundle metadata = new Bundle();
    public String adUnitId;
    public b_2 adListener;
    public fa2 extraListener;
    public kd2 request;
    public com.google.android.gms.ads.s.a eventListener;
    public com.google.android.gms.ads.s.d_2 secondEventListener;
    public boolean immersive;
    public boolean tagged;
    public int shown;

    public od2(Context context) {
        this.context = context;
    }

    public Bundle a() {
        return metadata;
    }

    public void a(b_2 listener) {
        adListener = listener;
    }

    public void a(fa2 listener) {
        extraListener = listener;
    }

    public void a(kd2 request) {
        this.request = request;
    }

    public void a(com.google.android.gms.ads.s.a listener) {
        eventListener = listener;
    }

    public void a(com.google.android.gms.ads.s.d_2 listener) {
        secondEventListener = listener;
    }

    public void a(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void a(boolean immersive) {
        this.immersive = immersive;
    }

    public void b() {
        shown++;
    }

    public void b(boolean tag) {
        tagged = tag;
    }
}
