/*
 * Stand-in for Google Play's in-app billing AIDL interface, which exists only on a device with
 * the Play Store. It has no billing calls: PreferenceDroplet only keeps the interface that
 * Stub.asInterface gives it, and nothing here sells anything.
 */
package com.android.vending.billing;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

public interface IInAppBillingService extends IInterface {

	abstract class Stub extends Binder implements IInAppBillingService {

		private static final String DESCRIPTOR = "com.android.vending.billing.IInAppBillingService";

		public static IInAppBillingService asInterface(IBinder obj) {
			if (obj == null) {
				return null;
			}
			IInterface local = obj.queryLocalInterface(DESCRIPTOR);
			// Null for a remote binder, where generated AIDL code returns a proxy.
			return (local instanceof IInAppBillingService) ? (IInAppBillingService) local : null;
		}
	}
}
