package renvolia.mobile.framework.ui;

import renvolia.mobile.framework.CallContext;
import renvolia.mobile.framework.ICallBack;

import java.util.Vector;

/**
 * Called once the device screen for a layout exists; builds and shows the layout in it.
 */
class LayoutCreateCallBack implements ICallBack {
	LayoutManager _lm;
	Layout _layout;
	Vector _loadContext;

	LayoutCreateCallBack(LayoutManager lm, Layout layout, Vector loadContext) {
		_lm = lm;
		_layout = layout;
		_loadContext = loadContext;
	}

	public void Call(CallContext callContext, Object data) {
		_lm.Show(_layout, _loadContext);
	}
}
