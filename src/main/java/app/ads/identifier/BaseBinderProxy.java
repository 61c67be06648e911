/*
 * Base for binder proxies: holds the remote IBinder and its descriptor, builds requests headed by
 * that descriptor and runs blocking transactions. Callers get a request from obtainRequestParcel
 * and pass it to transactForParcel, which always recycles the request; the caller must recycle the
 * returned reply.
 */
package app.ads.identifier;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public class BaseBinderProxy implements IInterface {

    private final IBinder remote;
    private final String descriptor;

    protected BaseBinderProxy(IBinder remote, String descriptor) {
        this.remote = remote;
        this.descriptor = descriptor;
    }

    @Override
    public IBinder asBinder() {
        return remote;
    }

    protected final Parcel obtainRequestParcel() {
        Parcel parcel = Parcel.obtain();
        parcel.writeInterfaceToken(descriptor);
        return parcel;
    }

    protected final Parcel transactForParcel(
        int code, Parcel data) throws RemoteException {
        Parcel parcel = Parcel.obtain();

        try {
            remote.transact(code, data, parcel, 0);
            // Rethrows any exception the remote side wrote into the reply, so callers only read
            // values from a reply that reported success.
            parcel.readException();
        } catch (RuntimeException e) {
            // Recycle the parcel before throwing the exception.
            parcel.recycle();
            throw e;
        } finally {
            data.recycle();
        }

        return parcel;
    }
}
