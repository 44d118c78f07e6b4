/*
 * Stand-in for the result object of Google Play's in-app billing helper (IAB v3 sample code): a
 * response code (0 is success) and a message.
 */
package renvolia.mobile.app.market;

public class IabResult {
	private final int mResponse;
	private final String mMessage;

	public IabResult(int response, String message) {
		mResponse = response;
		mMessage = message;
	}

	public boolean isSuccess() {
		return mResponse == 0;
	}

	public boolean isFailure() {
		return !isSuccess();
	}

	public String toString() {
		return "IabResult: " + mMessage + " (response " + mResponse + ")";
	}
}
