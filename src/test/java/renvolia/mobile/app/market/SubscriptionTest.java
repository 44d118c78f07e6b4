package renvolia.mobile.app.market;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import renvolia.mobile.app.AppTest;
import renvolia.mobile.framework.Application;
import renvolia.mobile.framework.StoreMgr;
import renvolia.mobile.framework.serialization.DAOInstanceData;
import renvolia.mobile.framework.serialization.DAOPropertyData;
import stubs.host.Host;

/**
 * Job 10: Buy ends in its failure path against the unpaid billing stand-in and Restore finds
 * nothing, the timer keeps the subscription status; with the stand-in set paid (by this test
 * only) the purchase is verified and thanked.
 */
public class SubscriptionTest extends AppTest {
	static String log() {
		StringBuilder b = new StringBuilder();
		for (ShadowLog.LogItem item : ShadowLog.getLogs())
			b.append(item.tag).append(": ").append(item.msg).append('\n');
		return b.toString();
	}

	@Test
	public void buyAndRestoreEndUnpaidTheTimerKeepsTheStatusAndAPaidBuyIsThanked() throws Exception {
		Host host = start();
		ADDPurchaseManager pm = (ADDPurchaseManager) Application.getThePurchaseManager();
		host.step("tap Subscription");
		assertTrue(host.step("tap One month").contains("Buy"));
		ShadowLog.clear();
		int shown = ShadowDialog.getShownDialogs().size();
		host.step("tap Buy");
		// the progress shown for the purchase is hidden again
		assertTrue(ShadowDialog.getShownDialogs().size() > shown && !ShadowDialog.getLatestDialog().isShowing());
		assertTrue(ShadowDialog.getLatestDialog() instanceof android.app.ProgressDialog);
		String log = log();
		assertTrue(log, log.contains("Launching purchase flow for:doggy.month.sub"));
		assertTrue(log, log.contains("Purchase finished: IabResult: No billing service"));
		host.step("tap Restore");
		assertTrue(log(), log().contains("Query inventory was successful."));
		assertFalse(server.getCalls().toString().contains("VerifyPurchaseAndroidV3"));
		host.step("wait 2");
		assertTrue(server.getCalls().toString().contains("\"FilterId\":12001332"));
		// the subscription on the stand-in has lapsed and nothing was bought
		assertEquals(0, pm.getSubscriptionStatus());
		assertEquals(60 * 60, pm.subscriptionCheckInterval);

		IabHelper.sTestPaid = true;
		try {
			host.step("tap Buy");
		} finally {
			IabHelper.sTestPaid = false;
		}
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Thank you for your purchase."));
		String calls = server.getCalls().toString();
		assertTrue(calls, calls.contains("VerifyPurchaseAndroidV3 {") && calls.contains("\"providerId\":101")
				&& calls.contains("doggy.month.sub"));
		assertTrue(calls, calls.contains("\"ot\":\"20004\""));
		assertEquals(1, pm.getSubscriptionStatus());
		// the stand-in extended the subscription, and the sync brought the new end date
		DAOInstanceData sub = StoreMgr.FilterResultStore.GetRowsForRawSQL("select BillEndDate from Subscriber", null);
		String end = ((DAOPropertyData) ((DAOInstanceData) sub.RecordList.elementAt(0)).DataList.elementAt(0)).Value;
		assertFalse(end, end.contains("1706745600000"));
	}
}
