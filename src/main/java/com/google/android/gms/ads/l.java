/*
 * Joins a dd2 and one callbacks object a, arriving in either order, under a private lock. Setting
 * callbacks stores them and, if a dd2 is already held, registers them on it wrapped in ne2;
 * setting a dd2 stores it and replays stored callbacks through that same method, so whichever
 * arrives second completes registration. A RemoteException during registration is logged through
 * km.b and otherwise ignored.
 */
package com.google.android.gms.ads;

import android.os.RemoteException;

import com.google.android.gms.internal.ads.dd2;
import com.google.android.gms.internal.ads.km;
import com.google.android.gms.internal.ads.ne2;

import javax.annotation.concurrent.GuardedBy;

public final class l {
    @GuardedBy("lock")
    private dd2 controller;
    @GuardedBy("lock")
    private a callbacks;
    private final Object lock = new Object();

    /**
     * Returns null until a dd2 has been set.
     */
    public final dd2 a() {
        synchronized (this.lock) {
            return this.controller;
        }
    }

    public final void a(a callbacks) {
        // Null callbacks throw before the lock is taken, so the stored callbacks are never null.
        com.google.android.gms.common.internal.Preconditions.checkNotNull(callbacks, "VideoLifecycleCallbacks may not be null.");
        synchronized (this.lock) {
            this.callbacks = callbacks;
            if (this.controller != null) {
                try {
                    this.controller.a(new ne2(callbacks));
                } catch (RemoteException e) {
                    km.b("Unable to call setVideoLifecycleCallbacks on video controller.", e);
                }
            }
        }
    }

    public final void a(dd2 controller) {
        synchronized (this.lock) {
            this.controller = controller;
            if (this.callbacks != null) {
                // Java locks are re-entrant, so this nested call on the same lock does not block.
                a(this.callbacks);
            }
        }
    }

    /**
     * Every method does nothing, so a subclass overrides only the ones it needs.
     */
    public static class a {
        public void a() {
        }

        public void a(boolean z) {
        }

        public void b() {
        }

        public void c() {
        }

        public void d() {
        }
    }

}
