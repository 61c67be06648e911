/*
 * Wraps one od2 made from the given context and forwards each call to it, unwrapping a d_2 request
 * to its kd2. The listener setter also calls the fa2 overload: with the listener when it
 * implements fa2, with null when the listener is null, and not at all otherwise.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.internal.ads.fa2;
import com.google.android.gms.internal.ads.od2;

public final class h
{
	private final od2 a;

	public h(Context context)
	{
		a = new od2(context);
		com.google.android.gms.common.internal.Preconditions.checkNotNull(context, "Context cannot be null");
	}

	public final Bundle a() {
		return a.a();
	}

	public final void a(b_2 listener) {
		a.a(listener);
		if ((listener != null) && ((listener instanceof fa2))) {
			a.a((fa2)listener);
			return;
		}
		if (listener == null) {
			a.a((fa2) null);
		}
	}

	public final void a(d_2 adRequest) {
		a.a(adRequest.a());
	}

	public final void a(com.google.android.gms.ads.s.a eventListener) {
		a.a(eventListener);
	}

	public final void a(com.google.android.gms.ads.s.d_2 eventListener) {
		a.a(eventListener);
	}

	public final void a(String adUnitId) {
		a.a(adUnitId);
	}

	public final void a(boolean tag) {
		a.a(tag);
	}

	public final void b() {
		a.b();
	}

	public final void b(boolean tag) {
		a.b(tag);
	}
}
