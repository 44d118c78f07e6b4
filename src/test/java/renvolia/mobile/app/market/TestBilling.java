package renvolia.mobile.app.market;

/** Lets a test outside this package make the billing stand-in answer paid. */
public class TestBilling {
	public static void setPaid(boolean paid) {
		IabHelper.sTestPaid = paid;
	}
}
