package renvolia.mobile.framework;

/**
 * Receives the Response of work run through ThreadMgr, with the context it was started with.
 */
public interface INotify {
	void Notify(ExecutionContext ctx, Response resp);
}
