/*
 * Calls two methods of the telephony service over binder by hand. asInterface returns the
 * in-process object when the binder has one, else a Proxy. The Proxy writes the interface token,
 * sends a fixed transaction code and reads back a boolean reply. Both methods share one helper, so
 * each sends no arguments and expects an exception header followed by an int.
 */
package unnamed;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * The system telephony service's binder interface, as far as the call check uses it: whether the
 * phone is idle, and hanging up.
 */
public interface PhoneService extends IInterface {

    boolean endCall() throws RemoteException;

    boolean isIdle() throws RemoteException;

    abstract class Stub extends Binder implements PhoneService {
        private static final String DESCRIPTOR = "com.android.internal.telephony.ITelephony";
        /**
         * A transaction code has to match the method's position in the service's own interface; a
         * different code runs a different remote method.
         */
        static final int TRANSACTION_endCall = IBinder.FIRST_CALL_TRANSACTION + 4;
        static final int TRANSACTION_isIdle = IBinder.FIRST_CALL_TRANSACTION + 9;

        public static PhoneService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            if (local instanceof PhoneService) {
                return (PhoneService) local;
            }
            return new Proxy(obj);
        }

        private static class Proxy implements PhoneService {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            private boolean call(int code) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(code, data, reply, 0);
                    // Rethrows an exception the service reported before the result is read; any
                    // nonzero int means true.
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    // Both parcels go back to the pool even when transact or readException throws.
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean endCall() throws RemoteException {
                return call(TRANSACTION_endCall);
            }

            @Override
            public boolean isIdle() throws RemoteException {
                return call(TRANSACTION_isIdle);
            }
        }
    }
}
