/*
 * Base for platform purchase handlers; init is an empty hook, while purchase and restore take an
 * INotify callback.
 */
package renvolia.mobile.framework;

import renvolia.mobile.framework.serialization.DAOInstanceData;

public abstract class PurchaseManager {

	public void init() {}
	public abstract void purchaseProdcut(Object context, INotify callback, DAOInstanceData product);
	public abstract void restorePurchases(Object context, INotify callback);
	public abstract int getSubscriptionStatus();
}
