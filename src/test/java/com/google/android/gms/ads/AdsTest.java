/*
 * Checks that the app-facing ads calls pass what they are given into the SDK objects and reads
 * back their public fields. Initialisation lands in the single rd2 instance, request building in a
 * kd2, interstitial calls in an od2 and video callbacks in a dd2 controller.
 */
package com.google.android.gms.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Bundle;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.internal.ads.dd2;
import com.google.android.gms.internal.ads.fa2;
import com.google.android.gms.internal.ads.kd2;
import com.google.android.gms.internal.ads.od2;
import com.google.android.gms.internal.ads.rd2;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {

    final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void initialisingGoesThroughTheSdkEntryPoint() {
        i.a(context);
        // rd2.b() returns its one static instance, so this reads the same object that
        // initialisation wrote.
        assertTrue(rd2.b().initialized);
        assertSame(context, rd2.b().context);
    }

    @Test
    public void requestCarriesTheTestDeviceAndTheEmulatorOneOnlyForLiveAdMobExtras() {
        // A request built with no extras must carry exactly one test device and no emulator
        // devices.
        kd2 plain = new d_2.a().a().a();
        assertEquals(1, plain.testDevices.size());
        assertTrue(plain.emulatorDevices.isEmpty());

        Bundle live = new Bundle();
        live.putBoolean("_emulatorLiveAds", true);
        // An emulator device is added only when the extras class is AdMobAdapter and the bundle
        // sets _emulatorLiveAds true. A live bundle under Object.class fails the check, and so
        // does an empty AdMobAdapter bundle.
        assertTrue(new d_2.a().a(Object.class, live).a().a().emulatorDevices.isEmpty());
        assertTrue(new d_2.a().a(AdMobAdapter.class, new Bundle()).a().a().emulatorDevices.isEmpty());
        kd2 liveAds = new d_2.a().a(AdMobAdapter.class, live).a().a();
        assertEquals(plain.testDevices, liveAds.emulatorDevices);
        // kd2 copies the extras map with new HashMap, which keeps the same Bundle objects, so
        // identity holds.
        assertSame(live, liveAds.networkExtras.get(AdMobAdapter.class));
    }

    /**
     * Extending b_2 and implementing fa2 lets one object fill both adListener and extraListener on
     * od2.
     */
    static class BothListener extends b_2 implements fa2 {
    }

    @Test
    public void interstitialHandsOnUnitListenersRequestTagsAndShow() throws Exception {
        h ad = new h(context);
        // The od2 is read by reflection from h's field "a", so the test can inspect what was
        // forwarded.
        Field field = h.class.getDeclaredField("a");
        field.setAccessible(true);
        od2 sdk = (od2) field.get(ad);

        ad.a("unit-1");
        BothListener both = new BothListener();
        ad.a(both);
        assertSame(both, sdk.adListener);
        assertSame(both, sdk.extraListener);
        b_2 plain = new b_2();
        // A plain b_2 replaces only adListener, and extraListener keeps the earlier BothListener.
        // Null then clears both fields.
        ad.a(plain);
        assertSame(plain, sdk.adListener);
        assertSame(both, sdk.extraListener);
        ad.a((b_2) null);
        assertNull(sdk.adListener);
        assertNull(sdk.extraListener);

        d_2 request = new d_2.a().a();
        ad.a(request);
        com.google.android.gms.ads.s.a events = new com.google.android.gms.ads.s.a() { };
        com.google.android.gms.ads.s.d_2 moreEvents = new com.google.android.gms.ads.s.d_2() { };
        ad.a(events);
        ad.a(moreEvents);
        ad.b(true);
        assertTrue(sdk.tagged);
        ad.b(false);
        ad.b();
        assertEquals("unit-1", sdk.adUnitId);
        // assertSame demands that request.a() returns the very kd2 that was handed on, not a fresh
        // build.
        assertSame(request.a(), sdk.request);
        assertSame(events, sdk.eventListener);
        assertSame(moreEvents, sdk.secondEventListener);
        assertEquals(false, sdk.tagged);
        // od2.b() increments shown, so 1 means exactly one show call reached it. tagged is false
        // because the later b(false) overwrote the earlier true.
        assertEquals(1, sdk.shown);
    }

    @Test
    public void videoCallbacksReachTheControllerWhicheverIsSetFirstAndNullIsRejected() {
        l.a callbacks = new l.a();
        l callbacksFirst = new l();
        callbacksFirst.a(callbacks);
        dd2 controller = new dd2();
        callbacksFirst.a(controller);
        assertSame(controller, callbacksFirst.a());
        // The controller must end up with an ne2 wrapping the same callbacks, whether the
        // callbacks or the controller were set first.
        assertSame(callbacks, controller.callbacks.callbacks);

        l controllerFirst = new l();
        dd2 other = new dd2();
        controllerFirst.a(other);
        controllerFirst.a(callbacks);
        assertSame(callbacks, other.callbacks.callbacks);
        assertThrows(NullPointerException.class, () -> controllerFirst.a((l.a) null));
    }
}
