package renvolia.mobile.framework.composite;

import renvolia.mobile.framework.ui.CustomView;

/**
 * Defines the UI operations of a custom view composite
 *
 */
public interface IDevCustomView extends IDevComposite {

	/**
	 * Shows the device view that the composite's component id (its data source) names
	 * @param view
	 */
	void showView(CustomView view);
}
