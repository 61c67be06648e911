/*
 * Checks the advertising id proxies against a local Binder that plays the remote service. Service
 * checks each request's interface token, records the transaction code, and writes either an
 * exception or a canned reply, so a test can assert both what was sent and what the caller got
 * back. LegacyProxy drives the legacy base class the same way with its own token.
 */
package app.ads.identifier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import app.ads.identifier.legacy.LegacyBinderProxy;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The test plays the remote advertising id service with a Binder of its own.
 */
@RunWith(RobolectricTestRunner.class)
public class AdvertisingIdProxyTest {

    static final String DESCRIPTOR = "com.google.android.gms.ads.identifier.internal.IAdvertisingIdService";

    /**
     * One instance serves a whole test, so codes and trackingRequests collect every call in
     * arrival order.
     */
    static class Service extends Binder {
        final String descriptor;
        final List<Integer> codes = new ArrayList<>();
        final List<Boolean> trackingRequests = new ArrayList<>();
        /**
         * When set, every transaction answers with this exception instead of a value.
         */
        RuntimeException failure;

        Service(String descriptor) {
            this.descriptor = descriptor;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
            // A request without the matching token makes this throw before the code is recorded,
            // so codes only lists calls that carried the right token.
            data.enforceInterface(descriptor);
            codes.add(code);
            if (failure != null) {
                reply.writeException(failure);
                return true;
            }
            // The no-exception header comes before any value, and the caller reads it first; a
            // value written without it would not be read back.
            reply.writeNoException();
            if (code == 1) {
                reply.writeString("ad-id-1");
            } else if (code == 6) {
                // Writing 1 makes the proxy's boolean read true, which is what isAdTrackingLimited
                // is expected to return.
                reply.writeInt(1);
            } else if (code == 2) {
                boolean enable = data.readInt() != 0;
                trackingRequests.add(enable);
                // Echoes the requested flag, so setAdTrackingEnabled(false) yields false and true
                // yields true.
                reply.writeInt(enable ? 1 : 0);
            }
            return true;
        }
    }

    static class LegacyProxy extends LegacyBinderProxy {
        LegacyProxy(IBinder remote) {
            super(remote, "legacy.IService");
        }

        /**
         * Reads the string straight after the transaction, so transactForParcel must hand back the
         * reply with its exception header already read; this caller recycles the reply.
         */
        String ask() throws RemoteException {
            Parcel reply = transactForParcel(1, obtainRequestParcel());
            String result = reply.readString();
            reply.recycle();
            return result;
        }
    }

    @Test
    public void idLimitAndTrackingRequestsCarryTheTokenAndReadTheReply() throws RemoteException {
        Service service = new Service(DESCRIPTOR);
        AdvertisingIdProxy proxy = new AdvertisingIdProxy(service);
        assertEquals("ad-id-1", proxy.getAdvertisingId());
        assertTrue(proxy.isAdTrackingLimited());
        assertFalse(proxy.setAdTrackingEnabled(false));
        assertTrue(proxy.setAdTrackingEnabled(true));
        // One transaction per call, in call order: 1 for the id, 6 for the limit, 2 for each
        // tracking request.
        assertEquals(Arrays.asList(1, 6, 2, 2), service.codes);
        assertEquals(Arrays.asList(false, true), service.trackingRequests);
    }

    @Test
    public void exceptionWrittenByTheRemoteSideIsThrownToTheCaller() {
        Service service = new Service(DESCRIPTOR);
        service.failure = new IllegalStateException("service unavailable");
        assertThrows(IllegalStateException.class, () -> new AdvertisingIdProxy(service).getAdvertisingId());
    }

    @Test
    public void legacyProxyHandlesRequestAndReplyTheSameWay() throws RemoteException {
        Service service = new Service("legacy.IService");
        assertEquals("ad-id-1", new LegacyProxy(service).ask());
        service.failure = new IllegalArgumentException("bad request");
        // The proxy is rebuilt after failure is set, and the written exception must come out of
        // ask with its type kept.
        assertThrows(IllegalArgumentException.class, () -> new LegacyProxy(service).ask());
    }
}
