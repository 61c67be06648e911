// Stand-in for part of the ads SDK, which is not rebuilt here: it only keeps what it is handed.
package com.google.android.gms.internal.ads;

import android.os.RemoteException;

/**
 * Video controller; a(ne2) takes the lifecycle callbacks.
 */
public class dd2 {
    public ne2 callbacks;

    public void a(ne2 callbacks) throws RemoteException {
        this.callbacks = callbacks;
    }
}
