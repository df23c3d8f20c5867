/*
 * Stand-in for Amazon In-App Purchasing's PurchasingManager (an app store that can't be had here),
 * with only the members the project calls, plus registerObserver. Each request returns its id and
 * its answer reaches the registered observer on the main thread: the SDK is in sandbox mode; the
 * user is the local one (system property amazon.user, else the machine's user.name); item data has
 * one consumable item per SKU asked for, titled with the SKU, with no icon; every purchase FAILS,
 * unpaid, unless a test's own call to setBought has set that SKU as bought.
 */
package com.amazon.inapp.purchasing;

import android.os.Handler;
import android.os.Looper;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public final class PurchasingManager {

	private static BasePurchasingObserver observer;

	/** Purchase tokens by SKU, for the purchases that tests have set. */
	private static final Map<String, String> bought = new HashMap<String, String>();

	private PurchasingManager() {
	}

	public static void registerObserver(BasePurchasingObserver purchasingObserver) {
		observer = purchasingObserver;
		post(new Runnable() {
			@Override
			public void run() {
				observer.onSdkAvailable(true);
			}
		});
	}

	public static String initiateGetUserIdRequest() {
		final String requestId = UUID.randomUUID().toString();
		post(new Runnable() {
			@Override
			public void run() {
				observer.onGetUserIdResponse(new GetUserIdResponse(requestId, GetUserIdResponse.GetUserIdRequestStatus.SUCCESSFUL, userId()));
			}
		});
		return requestId;
	}

	public static String initiateItemDataRequest(Set<String> skus) {
		final String requestId = UUID.randomUUID().toString();
		final Map<String, Item> items = new HashMap<String, Item>();
		for (String sku : skus) {
			items.put(sku, new Item(sku, null));
		}
		post(new Runnable() {
			@Override
			public void run() {
				observer.onItemDataResponse(new ItemDataResponse(requestId, ItemDataResponse.ItemDataRequestStatus.SUCCESSFUL, Collections.<String>emptySet(), items));
			}
		});
		return requestId;
	}

	public static String initiatePurchaseRequest(String sku) {
		final String requestId = UUID.randomUUID().toString();
		String token;
		synchronized (bought) {
			token = bought.remove(sku);
		}
		final PurchaseResponse response = token == null
				? new PurchaseResponse(requestId, PurchaseResponse.PurchaseRequestStatus.FAILED, userId(), null)
				: new PurchaseResponse(requestId, PurchaseResponse.PurchaseRequestStatus.SUCCESSFUL, userId(), new Receipt(sku, Item.ItemType.CONSUMABLE, token));
		post(new Runnable() {
			@Override
			public void run() {
				observer.onPurchaseResponse(response);
			}
		});
		return requestId;
	}

	/**
	 * For tests only: the next purchase of this SKU goes through, with a receipt that holds this
	 * purchase token. Nothing else ever makes a purchase succeed.
	 */
	public static void setBought(String sku, String purchaseToken) {
		synchronized (bought) {
			bought.put(sku, purchaseToken);
		}
	}

	private static String userId() {
		return System.getProperty("amazon.user", System.getProperty("user.name"));
	}

	/** Answers go to the observer registered when they are due; without one they are dropped. */
	private static void post(final Runnable answer) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (observer != null) {
					answer.run();
				}
			}
		});
	}
}
