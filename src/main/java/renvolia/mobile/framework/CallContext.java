package renvolia.mobile.framework;

/**
 * Context passed with an ICallBack call.
 */
public class CallContext {
}
