/*
 * Ad composite that, when rendered, asks the application's ad manager for the ad of its layout and
 * composite id and hands it to its device view. Clone copies only the composite definition and
 * attaches the clone to the given layout and cell, so the device view is looked up again on its
 * own Render.
 */
package renvolia.mobile.framework.ui;

import renvolia.mobile.framework.Application;
import renvolia.mobile.framework.composite.IDevAdView;
import renvolia.mobile.framework.serialization.DAOADTComposite;

import java.util.Vector;

/**
 * Ad composite (type 18): shows the ad manager's current ad. It holds no data, so Load, New,
 * Reset and setValue do nothing.
 */
public class AdView extends Composite {

	protected IDevAdView _devAdView;

	public AdView(Layout layout, LayoutCell layCell, DAOADTComposite daoADTComp) {
		super(layout, layCell, daoADTComp);
	}

	public AdView() {
		super();
	}

	public Composite Clone(Layout layout, LayoutCell layoutCell) {
		AdView comp = new AdView();
		comp._daoADTComposite = _daoADTComposite;
		comp._layout = layout;
		comp._layoutCell = layoutCell;

		return comp;
	}

	public void Render(Vector loadContext) {
		super.Render(loadContext);
		// The device composite must implement IDevAdView, or this cast throws.
		_devAdView = (IDevAdView) getDevComposite();
		// The context argument is an empty string, and the ad is picked by this layout's id and
		// this composite's id.
		_devAdView.showAd(Application.getTheAM().GetAd(_layout.getId(), "",
				_daoADTComposite.Composite.Id));
		// The load is marked complete at once because the composite has no data to fetch.
		setLoadCompleted();
	}

	public void Load(int instId) {
	}

	public void New() {
	}

	public void Reset() {
	}

	public String getValue(String key) {
		return null;
	}

	public void setValue(String key, String value) {
	}
}
