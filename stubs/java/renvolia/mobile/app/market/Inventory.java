/*
 * Stand-in for the inventory of Google Play's in-app billing (IAB v3 sample code): what the user
 * owns.
 */
package renvolia.mobile.app.market;

import java.util.ArrayList;
import java.util.List;

public class Inventory {
	private final List<Purchase> mPurchases;

	Inventory(List<Purchase> purchases) {
		mPurchases = new ArrayList<Purchase>(purchases);
	}

	public List<Purchase> getAllPurchases() {
		return mPurchases;
	}
}
