/*
 * Stand-in for Google Play's market billing service (in-app billing v2), under the name and with
 * the one method the project calls (sendBundle). Stub is the local market: it answers every request
 * with RESPONSE_CODE 3 (billing unavailable), so billing is unsupported and no purchase goes
 * through, unless a test's own call to setResponseCode sets another answer.
 */
package com.android.vending.billing;

import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;

public interface IMarketBillingService {

	Bundle sendBundle(Bundle request) throws RemoteException;

	public static class Stub implements IMarketBillingService {

		private static int responseCode = 3;

		/** The local market, whatever binder the binding handed over. */
		public static IMarketBillingService asInterface(IBinder binder) {
			return new Stub();
		}

		/** For tests only. */
		public static void setResponseCode(int code) {
			responseCode = code;
		}

		@Override
		public Bundle sendBundle(Bundle request) {
			Bundle response = new Bundle();
			response.putInt("RESPONSE_CODE", responseCode);
			return response;
		}
	}
}
