/*
 * Builds the platform-specific objects that the framework asks for through IDevFactory. Thread,
 * encryption, config, container and confirmation objects are created fresh on every call. The util
 * object is created with the factory and shared by all callers. The store and purchase manager are
 * created on first request and then reused by the same factory instance. GetComposite turns a
 * numeric composite type code into the matching concrete UI composite.
 */
package renvolia.mobile.app;

import renvolia.mobile.app.market.ADDPurchaseManager;
import renvolia.mobile.app.ui.ADDAdView;
import renvolia.mobile.app.ui.ADDComposite;
import renvolia.mobile.app.ui.ADDConfirmation;
import renvolia.mobile.app.ui.ADDContainer;
import renvolia.mobile.app.ui.ADDCustomView;
import renvolia.mobile.app.ui.ADDForm;
import renvolia.mobile.app.ui.ADDMenu;
import renvolia.mobile.app.ui.ADDSearch;
import renvolia.mobile.app.ui.ADDTable;
import renvolia.mobile.framework.Constants;
import renvolia.mobile.framework.ICallBack;
import renvolia.mobile.framework.IDevConfig;
import renvolia.mobile.framework.IDevEncryption;
import renvolia.mobile.framework.IDevFactory;
import renvolia.mobile.framework.IDevStore;
import renvolia.mobile.framework.IDevThread;
import renvolia.mobile.framework.IDevUtil;
import renvolia.mobile.framework.PurchaseManager;
import renvolia.mobile.framework.composite.IDevComposite;
import renvolia.mobile.framework.composite.IDevConfirmation;
import renvolia.mobile.framework.ui.IDevContainer;
import renvolia.mobile.framework.ui.Layout;

public class ADDFactory implements IDevFactory {
	/**
	 * Stays null until the first GetStore call creates it.
	 */
	private ADDStore addStore = null;
	private ADDUtil addUtil = new ADDUtil();
	private PurchaseManager purchaseManager = null;

	public IDevThread GetThread() {
		return new ADDThread();
	}

	public IDevEncryption GetEncryption() {
		return new ADDEncryption();
	}

	public IDevUtil GetUtil() {
		return addUtil;
	}

	public IDevConfig GetConfig() {
		return new ADDConfig();
	}

	/**
	 * Creates one store, sized by the Layout, Image and Advt limits from Constants.StoreLimit;
	 * later calls return that same store, so the limits are fixed at first use.
	 */
	public IDevStore GetStore() {
		if (addStore == null)
			addStore = new ADDStore(Constants.StoreLimit.Layout, Constants.StoreLimit.Image, Constants.StoreLimit.Advt);
		return addStore;
	}

	public IDevContainer GetContainer(int bodycolor, int fontcolor,
			String title, String titleimage, int footercolor, String footer,
			String footerimage, ICallBack callback, Layout orientation) {

		
		return new ADDContainer(bodycolor, fontcolor, title, titleimage,
				footercolor, footer, footerimage, callback, orientation);
	}

	/**
	 * Never returns null: FORMVIEW, LOGIN and any unrecognised code all get an ADDForm, which is
	 * passed the type code. CUSTOM also passes the code along, while the other cases do not.
	 */
	public IDevComposite GetComposite(IDevContainer container, int type) {
		ADDComposite composite;
		// composite type codes
		switch (type) {
		case Constants.CompositeType.TABLEVIEW:
			composite = new ADDTable(container);
			break;
		case Constants.CompositeType.MENU:
			composite = new ADDMenu(container);
			break;
		case Constants.CompositeType.FORMVIEW:
			composite = new ADDForm(container,type);
			break;
		case Constants.CompositeType.LOGIN:
			composite = new ADDForm(container,type);
			break;
		case Constants.CompositeType.AD:
			composite = new ADDAdView(container);
			break;
		case Constants.CompositeType.GOTOVIEW:
			composite = new ADDSearch(container);
			break;
		case Constants.CompositeType.CUSTOM:
			composite = new ADDCustomView(container,type);
			break;
		
		default:
			composite = new ADDForm(container, type);
			break;
		}
		return composite;
	}

	public IDevConfirmation GetConfirmation() {
		return new ADDConfirmation();
	}

	/**
	 * Same lazy pattern as GetStore: one purchase manager per factory instance, made on first
	 * call.
	 */
	public PurchaseManager GetPurchaseManager() {

		if (purchaseManager == null)
			purchaseManager = new ADDPurchaseManager();

		return purchaseManager;
	}

}
