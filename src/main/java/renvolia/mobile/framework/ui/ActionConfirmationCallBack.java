package renvolia.mobile.framework.ui;

import renvolia.mobile.framework.CallContext;
import renvolia.mobile.framework.ICallBack;

/**
 * Runs a composite's action once its confirmation is answered; an answer of 1 (Cancel) drops it.
 */
class ActionConfirmationCallBack implements ICallBack {
	Composite _composite;
	int _actionId;
	Object _param;
	int _type;

	ActionConfirmationCallBack(Composite composite, int actionId, Object param, int type) {
		_composite = composite;
		_actionId = actionId;
		_param = param;
		_type = type;
	}

	public void Call(CallContext callContext, Object data) {
		Integer ret = (Integer) data;
		if (1 != ret.intValue()) {
			_composite.notifyAction(_actionId, _param);
		}
	}
}
