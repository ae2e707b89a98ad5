// Stand-in for the vendor extended-telephony API (org.codeaurora.internal), which no registry serves.
package org.codeaurora.internal;

import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IExtTelephony extends IInterface {
    Client registerCallback(String packageName, NetworkCallbackBase callback) throws RemoteException;

    Token query5gConfigInfo(int slotId, Client client) throws RemoteException;

    Token queryNrBearerAllocation(int slotId, Client client) throws RemoteException;

    Token queryNrIconType(int slotId, Client client) throws RemoteException;

    Token queryNrDcParam(int slotId, Client client) throws RemoteException;

    Token queryNrSignalStrength(int slotId, Client client) throws RemoteException;

    abstract class Stub {
        /**
         * The vendor service is not on this device, so no binder gives an interface.
         */
        public static IExtTelephony asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface("org.codeaurora.internal.IExtTelephony");
            return local instanceof IExtTelephony ? (IExtTelephony) local : null;
        }
    }
}
