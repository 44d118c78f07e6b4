package renvolia.mobile.framework.composite;

import renvolia.mobile.framework.serialization.DAOAdData;

/**
 * Defines the UI operations of an ad composite
 *
 */
public interface IDevAdView extends IDevComposite {

	/**
	 * Shows the ad's image, taken from its bitmap or else decoded from its image data
	 * @param data
	 */
	void showAd(DAOAdData data);
}
