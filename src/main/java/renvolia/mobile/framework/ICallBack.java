package renvolia.mobile.framework;

/**
 * Called back by the device once a dialog or container is done; data carries the answer.
 */
public interface ICallBack {
	void Call(CallContext callContext, Object data);
}
