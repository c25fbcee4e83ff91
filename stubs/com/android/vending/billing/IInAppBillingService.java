// Stand-in for the Play Store's in-app billing service interface, version 3. No store ships with
// it: only a binder that is a Stub (as a test registers) is taken as the service.
package com.android.vending.billing;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IInAppBillingService extends IInterface
{
	Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) throws RemoteException;

	Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) throws RemoteException;

	int consumePurchase(int apiVersion, String packageName, String purchaseToken) throws RemoteException;

	abstract class Stub extends Binder implements IInAppBillingService
	{
		public static IInAppBillingService asInterface(IBinder obj)
		{
			return obj instanceof IInAppBillingService ? (IInAppBillingService) obj : null;
		}

		@Override
		public IBinder asBinder()
		{
			return this;
		}
	}
}
