/*
 * Stand-in for a purchase record of Google Play's in-app billing (IAB v3 sample code). This
 * stand-in only creates one when a test has switched IabHelper to paid.
 */
package renvolia.mobile.app.market;

import org.json.JSONObject;

public class Purchase {
	private final String mSku;
	private final String mDeveloperPayload;

	Purchase(String sku, String developerPayload) {
		mSku = sku;
		mDeveloperPayload = developerPayload;
	}

	public String getSku() {
		return mSku;
	}

	public String getDeveloperPayload() {
		return mDeveloperPayload;
	}

	/**
	 * 0 is purchased.
	 */
	public int getPurchaseState() {
		return 0;
	}

	/**
	 * The purchase as the store's signed JSON text.
	 */
	public String getOriginalJson() {
		return "{\"productId\":" + JSONObject.quote(mSku) + ",\"purchaseState\":0,\"developerPayload\":"
				+ JSONObject.quote(mDeveloperPayload) + "}";
	}

	/**
	 * No store signs anything here.
	 */
	public String getSignature() {
		return "";
	}
}
