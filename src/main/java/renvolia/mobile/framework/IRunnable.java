package renvolia.mobile.framework;

/**
 * Work run on a worker thread; its Response is handed to the caller's INotify.
 */
public interface IRunnable {
	Response Run();
}
