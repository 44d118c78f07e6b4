/*
 * Stand-in for IabHelper, the in-app billing helper of Google Play's IAB v3 sample code, which
 * talks to the Play Store's billing service. No billing service is reached here: setup succeeds,
 * subscriptions count as supported, every purchase flow ends unpaid (a failed result and no
 * Purchase) and the inventory owns nothing. Answers arrive on the main thread after the call
 * returns, as the service's would.
 */
package renvolia.mobile.app.market;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class IabHelper {
	/**
	 * For tests in this package only (no main code sets it): when true, purchase flows end paid and
	 * the inventory owns what was bought.
	 */
	static boolean sTestPaid = false;

	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private final List<Purchase> mOwned = new ArrayList<Purchase>();

	public interface OnIabSetupFinishedListener {
		void onIabSetupFinished(IabResult result);
	}

	public interface OnIabPurchaseFinishedListener {
		void onIabPurchaseFinished(IabResult result, Purchase info);
	}

	public interface QueryInventoryFinishedListener {
		void onQueryInventoryFinished(IabResult result, Inventory inv);
	}

	public interface OnConsumeFinishedListener {
		void onConsumeFinished(Purchase purchase, IabResult result);
	}

	public IabHelper(Context context, String base64PublicKey) {
	}

	public void startSetup(final OnIabSetupFinishedListener listener) {
		mHandler.post(new Runnable() {
			public void run() {
				listener.onIabSetupFinished(new IabResult(0, "Setup successful."));
			}
		});
	}

	public boolean subscriptionsSupported() {
		return true;
	}

	public void launchPurchaseFlow(Activity act, final String sku, String itemType, int requestCode,
			final OnIabPurchaseFinishedListener listener, final String extraData) {
		mHandler.post(new Runnable() {
			public void run() {
				if (!sTestPaid) {
					// 3: billing unavailable
					listener.onIabPurchaseFinished(new IabResult(3, "No billing service: nothing was paid."), null);
					return;
				}
				Purchase p = new Purchase(sku, extraData);
				mOwned.add(p);
				listener.onIabPurchaseFinished(new IabResult(0, "Success"), p);
			}
		});
	}

	/**
	 * No purchase flow starts an activity here, so no result is ever this helper's.
	 */
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		return false;
	}

	public void queryInventoryAsync(final QueryInventoryFinishedListener listener) {
		mHandler.post(new Runnable() {
			public void run() {
				listener.onQueryInventoryFinished(new IabResult(0, "Inventory refresh successful."), new Inventory(mOwned));
			}
		});
	}

	public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener) {
		mHandler.post(new Runnable() {
			public void run() {
				mOwned.remove(purchase);
				if (listener != null)
					listener.onConsumeFinished(purchase, new IabResult(0, "Successful consume of sku " + purchase.getSku()));
			}
		});
	}

	public void dispose() {
		mOwned.clear();
	}
}
