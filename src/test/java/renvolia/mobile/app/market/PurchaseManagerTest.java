package renvolia.mobile.app.market;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import org.junit.Test;

import renvolia.mobile.app.ADDScreenActivity;
import renvolia.mobile.app.AppTest;
import renvolia.mobile.framework.Application;
import renvolia.mobile.framework.ExecutionContext;
import renvolia.mobile.framework.INotify;
import renvolia.mobile.framework.Response;
import renvolia.mobile.framework.serialization.DAOInstanceData;
import renvolia.mobile.framework.serialization.DAOPropertyData;
import stubs.host.Host;

/**
 * The purchase manager's branches with the billing stand-in set paid (by this test only), and the
 * camera viewer closing on a subscription status other than 1 or -1.
 */
public class PurchaseManagerTest extends AppTest {
	static DAOInstanceData item(String product, String provider) {
		DAOInstanceData d = new DAOInstanceData();
		d.DataList = new Vector();
		d.DataList.add(new DAOPropertyData(1005405, null, product));
		if (provider != null)
			d.DataList.add(new DAOPropertyData(1002301, null, provider));
		return d;
	}

	@Test
	public void purchaseAndRestoreBranchesAndTheViewerClosingOnALapsedSubscription() throws Exception {
		Host host = start();
		ADDPurchaseManager pm = (ADDPurchaseManager) Application.getThePurchaseManager();
		pm.timer.cancel();
		host.step("tap Subscription");
		final List<Response> told = new ArrayList<Response>();
		INotify delegate = new INotify() {
			public void Notify(ExecutionContext ctx, Response resp) {
				told.add(resp);
			}
		};
		IabHelper.sTestPaid = true;
		try {
			// no provider: nothing starts; a Buy while one is in progress is ignored
			pm.purchaseProdcut(null, delegate, item("doggy.year", null));
			pm.purchaseProdcut(null, delegate, item("doggy.year", "101"));
			pm.purchaseProdcut(null, delegate, item("doggy.month", "101"));
			host.step("wait 0");
			assertEquals(1, told.size());
			assertTrue(server.getCalls().toString().contains("doggy.year.sub"));
			assertFalse(server.getCalls().toString().contains("doggy.month.sub"));

			// Restore verifies what is owned again and goes home; a test purchase is only consumed
			pm.mHelper.launchPurchaseFlow(null, "android.test.purchased", "subs", 0, (result, p) -> {}, "");
			pm.subscriptionStatus = 0;
			server.clearCalls();
			pm.restorePurchases(null, delegate);
			assertTrue(host.step("wait 0").contains("View the Dogs"));
			assertEquals(1, pm.getSubscriptionStatus());
			String calls = server.getCalls().toString();
			assertTrue(calls, calls.contains("doggy.year.sub") && !calls.contains("android.test.purchased"));
			assertEquals(1, told.size());
		} finally {
			IabHelper.sTestPaid = false;
		}

		pm.subscriptionStatus = 0;
		host.step("tap View the Dogs");
		host.step("tap Play room");
		assertTrue(host.top() instanceof ADDScreenActivity);
	}
}
