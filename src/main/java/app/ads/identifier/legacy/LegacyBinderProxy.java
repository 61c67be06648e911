/*
 * Holds a remote IBinder with its interface descriptor and lets subclasses make blocking calls on
 * it. A request from obtainRequestParcel starts with the descriptor. transactForParcel sends the
 * request, recycles it in every case and returns the reply, which the caller must recycle after
 * reading.
 */
package app.ads.identifier.legacy;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public class LegacyBinderProxy implements IInterface {
    private final IBinder remote;
    private final String descriptor;

    protected LegacyBinderProxy(IBinder remote, String descriptor) {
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
            // Turns an exception recorded in the reply by the remote side into an exception thrown
            // here, before the reply is handed back.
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
