/*
 * Ad request built through the nested builder a, whose setters each forward their argument to one
 * nd2 and return the builder for chaining. The builder's a() wraps that nd2 in a new kd2, which
 * the request exposes through its own a() and which h.a(d_2) passes on. Each builder starts by
 * passing a fixed string to nd2.b.
 */
package com.google.android.gms.ads;

import android.location.Location;
import android.os.Bundle;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.internal.ads.kd2;
import com.google.android.gms.internal.ads.nd2;

import java.util.Date;

public final class d_2 {

	public static final class a
	{
		private final nd2 a = new nd2();

		public a() {
			a.b("B3EEABB8EE11C2BE770B684D95219ECB");
		}

		@Deprecated
		public final a a(int repValue)
		{
			a.a(repValue);
			return this;
		}

		public final a a(Location location)
		{
			a.a(location);
			return this;
		}

		public final a a(Class<? extends Object> networkExtrasClass, Bundle networkExtras)
		{
			a.a(networkExtrasClass, networkExtras);
			// c receives the same fixed string only when the extras class is AdMobAdapter and the
			// bundle's _emulatorLiveAds flag is true; a null class throws on equals after the
			// forward.
			if ((networkExtrasClass.equals(AdMobAdapter.class)) && (networkExtras.getBoolean("_emulatorLiveAds"))) {
				a.c("B3EEABB8EE11C2BE770B684D95219ECB");
			}
			return this;
		}

		public final a a(String contentURL)
		{
			a.a(contentURL);
			return this;
		}

		@Deprecated
		public final a a(Date birthday)
		{
			a.a(birthday);
			return this;
		}

		@Deprecated
		public final a a(boolean tag)
		{
			a.a(tag);
			return this;
		}

		public final d_2 a()
		{
			return new d_2(this);
		}

		public final a b(String tag)
		{
			a.b(tag);
			return this;
		}

		@Deprecated
		public final a b(boolean tag)
		{
			a.b(tag);
			return this;
		}
	}

	private final kd2 a;

	/**
	 * The private constructor leaves the builder as the only way to create a request.
	 */
	private d_2(a builder)
	{
		a = new kd2(builder.a);
	}

	public final kd2 a() {
		return a;
	}
}
