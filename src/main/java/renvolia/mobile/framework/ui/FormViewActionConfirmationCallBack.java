/*
 * Resumes a FormView action that waited on a confirmation: the event code picks Load2, New2 or
 * Cancel2, and the stored instance id is passed only to Load2.
 */
package renvolia.mobile.framework.ui;

import renvolia.mobile.framework.CallContext;
import renvolia.mobile.framework.ICallBack;

class FormViewActionConfirmationCallBack implements ICallBack {
	
	FormView _formview;
	int _event;
	int _instanceid;
	
	public FormViewActionConfirmationCallBack(FormView fv, int event, int instanceid) {
		_formview = fv;
		_event = event;
		_instanceid = instanceid;
	}
	
	public void Call(CallContext callContext, Object data) {
		// The answer must be an Integer; event codes other than 1, 4 and 5 do nothing.
		Integer ret = (Integer)data;
		//an answer of 1 is left alone
		if(1 != ret.intValue()){
			if (_event == 1){
				_formview.Load2(_instanceid);
			}else if (_event == 4){
				_formview.New2();
			}else if (_event == 5) {
				_formview.Cancel2();
			}
		}
	}
}
