/*
 * Implements the advertising-ID calls over a binder by sending numbered transactions to a remote
 * service. Each method builds a request carrying the interface token, lets the base class run the
 * transaction, reads one value from the reply and recycles the reply before returning.
 */
package app.ads.identifier;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

public final class AdvertisingIdProxy extends BaseBinderProxy implements AdvertisingIdInterface {

    private static final String DESCRIPTOR = "com.google.android.gms.ads.identifier.internal.IAdvertisingIdService";

    /**
     * Package-private, so these proxies can only be constructed from inside this package.
     */
    AdvertisingIdProxy(IBinder remote) {
        super(remote, DESCRIPTOR);
    }

    @Override
    public boolean isAdTrackingLimited() throws RemoteException {
        Parcel data = obtainRequestParcel();

        Parcel reply = transactForParcel(6, data);
        boolean result = ParcelUtils.readBoolean(reply);
        reply.recycle();

        return result;
    }

    @Override
    public String getAdvertisingId() throws RemoteException {
        Parcel data = obtainRequestParcel();

        Parcel reply = transactForParcel(1, data);
        String result  = reply.readString();
        reply.recycle();

        return result;
    }

    @Override
    public boolean setAdTrackingEnabled(boolean enable) throws RemoteException {
        Parcel data = obtainRequestParcel();
        // The flag is the only argument and follows the interface token in the request.
        ParcelUtils.writeBoolean(data, enable);

        Parcel reply = transactForParcel(2, data);
        boolean result = ParcelUtils.readBoolean(reply);
        reply.recycle();

        return result;
    }
}
