/*
 * Declares the calls a remote advertising-ID service answers; each may throw RemoteException when
 * the binder transaction fails.
 */
package app.ads.identifier;

import android.os.IInterface;
import android.os.RemoteException;

public interface AdvertisingIdInterface extends IInterface {

    boolean isAdTrackingLimited() throws RemoteException;

    String getAdvertisingId() throws RemoteException;

    boolean setAdTrackingEnabled(boolean enable) throws RemoteException;
}
