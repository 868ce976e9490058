// Stand-in for the Google Play store app's in-app billing v2 AIDL interface
// (com.android.vending.billing.IMarketBillingService), in the shape the billing library binds it.
package com.android.vending.billing;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;

public interface IMarketBillingService {

    Bundle sendBillingRequest(Bundle bundle) throws RemoteException;

    abstract class Stub extends Binder implements IMarketBillingService {

        /** Only an in-process binder can be used here; a null or foreign binder gives null (no store). */
        public static IMarketBillingService asInterface(IBinder obj) {
            return obj instanceof IMarketBillingService ? (IMarketBillingService) obj : null;
        }
    }
}
