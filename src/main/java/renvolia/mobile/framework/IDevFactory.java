/*
 * Platform factory contract that supplies the framework with its composites and containers plus
 * storage, config, confirmation, utility, encryption, purchasing and thread services, each
 * obtained through one getter.
 */
package renvolia.mobile.framework;

import renvolia.mobile.framework.composite.IDevComposite;
import renvolia.mobile.framework.composite.IDevConfirmation;
import renvolia.mobile.framework.ui.IDevContainer;
import renvolia.mobile.framework.ui.Layout;

public interface IDevFactory {
	IDevComposite GetComposite(IDevContainer container, int compositeType);
	IDevContainer GetContainer(int layoutid, int id, String name, String text, int x, String title, String message, ICallBack callback, Layout layout);
	IDevStore GetStore();
	IDevConfig GetConfig();
	IDevConfirmation GetConfirmation();
	IDevUtil GetUtil();
	IDevEncryption GetEncryption();
	PurchaseManager GetPurchaseManager();
	IDevThread GetThread();
}
