/*
 * Each test starts the app, uses Host steps, and then reads the framework's singletons (layout
 * manager, config, credential store, ad manager) to check results. Helpers reach into the active
 * layout's container for the ad strip and the footer, or into its first cell for the Login
 * composite. The ad tests feed AdMgr responses directly through HandleAdsFromServer and sum the
 * ids GetAd returns. The default ad counts as 1000, so mixed results can be told apart.
 */
package renvolia.mobile.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.Vector;

import org.junit.Test;

import renvolia.mobile.app.ui.ADDContainer;
import renvolia.mobile.app.ui.ADDPanel;
import renvolia.mobile.framework.AdMgr;
import renvolia.mobile.framework.Application;
import renvolia.mobile.framework.ErrorObject;
import renvolia.mobile.framework.Response;
import renvolia.mobile.framework.StoreMgr;
import renvolia.mobile.framework.serialization.DAOAdData;
import renvolia.mobile.framework.serialization.DAOAdResponse;
import renvolia.mobile.framework.serialization.DAOADTGroup;
import renvolia.mobile.framework.serialization.DAOInstanceData;
import renvolia.mobile.framework.serialization.DAOPropertyData;
import renvolia.mobile.framework.ui.LayoutCell;
import renvolia.mobile.framework.ui.Login;
import stubs.host.Host;

/** Jobs 11 (sign-in), 12 (ads) and 13 (notifications), run from the start like a user. */
public class SignInAdsNotificationsTest extends AppTest {
	/**
	 * Opens the form, types "demo" into field 0 and the password into field 1, and returns the
	 * screen shown after submitting.
	 */
	static String signIn(Host host, String password) throws Exception {
		host.step("tap Sign in");
		host.step("type 0 demo");
		host.step("type 1 " + password);
		return host.step("tap Sign In");
	}

	/**
	 * The flag picks the main panel's footer (true) or its ad strip (false).
	 */
	static ViewGroup panel(boolean footer) {
		ADDContainer c = (ADDContainer) Application.getTheLM().getActiveLayout().getContainer();
		return (ViewGroup) (footer ? c.getmainpanel().getfooter() : c.getmainpanel().getAdsFieldManger());
	}

	/** The ad the ad composite shows: the strip holds a separator, then the ad's view. */
	static Bitmap ad() {
		// Child 1 skips the separator at index 0; the ad view's first child is the ImageView.
		ImageView iv = (ImageView) ((ViewGroup) panel(false).getChildAt(1)).getChildAt(0);
		return ((BitmapDrawable) iv.getDrawable()).getBitmap();
	}

	@Test
	public void signsInAfterAWrongPasswordAndByItselfOnTheNextStart() throws Exception {
		Host host = start();
		assertTrue(signIn(host, "wrong").contains("[toast] Invalid user name or password"));
		// A rejected sign-in is recorded in the credential store.
		assertEquals("Failed", StoreMgr.CredentialStore.LastLoginStatus());
		// Only the password is retyped; the user name typed before stays on the form.
		host.step("type 1 doggy");
		assertTrue(host.step("tap Sign In").contains("View the Dogs"));
		assertEquals(1001, Application.getUserId());
		assertEquals("12000810", Application.getTheConfigMgr().getValue(6));
		assertTrue(Application.getTheConfigMgr().getValue(3).length() > 10);

		// the next start: the stored credentials sign in without the form
		server.clearCalls();
		((ADDApp) ADDApp.getTheApp()).setActivity2(host.top());
		host.settle(15000);
		assertTrue(host.step("tap Sign in").contains("View the Dogs"));
		// A single Login call after the restart shows the stored credentials were sent without the
		// form.
		assertEquals(1, count("Reader.asmx/Login"));
	}

	@Test
	public void theFormShowsWhenAStoredSignInCannotReachTheServerOrTheSchemeNamesNoUser() throws Exception {
		Host host = start();
		signIn(host, "doggy");
		((ADDApp) ADDApp.getTheApp()).setActivity2(host.top());
		host.settle(15000);
		// Nothing is expected to listen on port 1, so the stored sign-in fails and the form
		// appears.
		Application.getTheConfig().setUrl("http://127.0.0.1:1/web");
		String screen = host.step("tap Sign in");
		assertTrue(screen, screen.contains("[toast] Login failed") && screen.contains("Sign In"));
		// the first field the scheme maps is neither user name nor password, so it has no value
		((DAOADTGroup) login().getDAOADTComposite().Meta).LoginSchemeMapping[0].PropUsageType = 3;
		host.step("back");
		assertTrue(host.step("tap Sign in").contains("Sign In"));
	}

	@Test
	public void showsTheDefaultAdThenTheFetchedAdsInTurnAndTheSponsorInTheFooter() throws Exception {
		Host host = start();
		// Before sign-in, the default ad (24 pixels high) is in the strip.
		assertEquals(24, ad().getHeight());
		assertTrue(panel(true).getChildAt(0) instanceof ImageView);
		signIn(host, "doggy");
		assertEquals(1, count("CommunityUser.asmx/GetAdConfig"));
		host.step("tap NOTIFY");
		Bitmap first = ad();
		host.step("back");
		host.step("tap NOTIFY");
		// Both fetched ads are 48 pixels high, and sameAs being false shows the second visit
		// showed a different ad.
		assertEquals(48 + 48, first.getHeight() + ad().getHeight());
		assertFalse(first.sameAs(ad()));
		assertEquals(2, count("CommunityUser.asmx/GetAds"));
	}

	@Test
	public void theHeaderButtonOpensTheNotifications() throws Exception {
		String screen = start().step("tap NOTIFY");
		assertTrue(screen, screen.contains("Rex had a great day at Happy Paws\n2024-01-02 17:30"));
		assertEquals(12000610, Application.getTheLM().getActiveLayout().getId());
		// a header without an image gets the button too
		ADDPanel p = new ADDPanel((ADDContainer) Application.getTheLM().getActiveLayout().getContainer());
		p.setTitle("Notifications", null);
		p.showNotification(true, null);
		assertEquals("NOTIFY", ((ViewGroup) p.getRootFieldManager().getChildAt(0)).getChildAt(0).getTag());
	}

	/**
	 * An ad with only its id and image set, enough for GetAd's rotation.
	 */
	static DAOAdData stored(int id, byte[] image) {
		DAOAdData ad = new DAOAdData();
		ad._AdvertismentID = id;
		ad._imgdata = image;
		return ad;
	}

	/**
	 * Sums the ids of the ads returned over the given number of calls, counting the default as
	 * 1000. Four calls over ads 7 and 8 give 2 * (7 + 8) = 30.
	 */
	static int show(AdMgr am, int times, DAOAdData none) {
		int shown = 0;
		for (int i = 0; i < times; i++) {
			DAOAdData ad = am.GetAd(0, "", 0);
			shown += ad == none ? 1000 : ad._AdvertismentID;
		}
		return shown;
	}

	/**
	 * Wraps the ads in a Response with error code 0 and hands it to AdMgr as if the server had
	 * answered.
	 */
	static void fetched(AdMgr am, DAOAdData... ads) {
		DAOAdResponse resp = new DAOAdResponse();
		resp.Ads = new Vector();
		for (DAOAdData ad : ads)
			resp.Ads.addElement(ad);
		am.HandleAdsFromServer(null, new Response(new ErrorObject(0, ""), resp));
	}

	@Test
	public void adsRotateWithARefreshAfterEachRoundAndTheDefaultForOneWithoutImage() throws Exception {
		start();
		AdMgr am = Application.getTheAM();
		// With no ads fetched, GetAd returns the same default object each time, which show later
		// compares by identity.
		DAOAdData none = am.GetAd(0, "", 0);
		assertSame(none, am.GetAd(0, "", 0));
		server.clearCalls();
		fetched(am, stored(7, new byte[] { 1 }), stored(8, new byte[] { 2 }));
		// Four calls show each of the two ads twice, so the rotation wraps after a round of two.
		assertEquals(2 * (7 + 8), show(am, 4, none));
		// The refresh after a round is requested in the background, so the test polls for up to 50
		// × 100 ms for the second GetAds call.
		for (int i = 0; i < 50 && count("CommunityUser.asmx/GetAds") < 2; i++)
			Thread.sleep(100);
		assertEquals(2, count("CommunityUser.asmx/GetAds"));
		fetched(am, stored(9, null));
		// Ad 9 has no image and shows as the default, while 7 and 8 keep their turns: 7 + 8 + 1000
		// = 1015 over three calls.
		assertEquals(7 + 8 + 1000, show(am, 3, none));
	}

	@Test
	public void loginTakesStoredCredentialsElseTypedValuesAndTheDeviceId() throws Exception {
		start().step("tap Sign in");
		Login login = login();
		Application.getTheLM().setData(2300301, "typed");
		// With nothing stored, the credential holds the typed value, an empty password and the
		// device id.
		assertValues(login.GetLoginCredential(), "typed", "", "0123456789abcdef");
		StoreMgr.CredentialStore.StoreUser("demo");
		StoreMgr.CredentialStore.StorePassword("doggy");
		assertValues(login.GetLoginCredential(), "demo", "doggy", "0123456789abcdef");
		StoreMgr.CredentialStore.StoreLoginStatus("Failed");
		// A stored Failed status makes GetLoginCredential return null, even with a user name and
		// password stored.
		assertNull(login.GetLoginCredential());
	}

	/**
	 * Only valid while the sign-in layout is active, since it casts the first cell's composite to
	 * Login.
	 */
	static Login login() {
		return (Login) ((LayoutCell) Application.getTheLM().getActiveLayout().getLayoutCells().elementAt(0)).getComposite();
	}

	/**
	 * Checks the instance id, the number of values and each value in order.
	 */
	static void assertValues(DAOInstanceData data, String... values) {
		assertEquals(12000585, data.InstanceId);
		assertEquals(values.length, data.DataList.size());
		for (int i = 0; i < values.length; i++)
			assertEquals(values[i], ((DAOPropertyData) data.DataList.elementAt(i)).Value);
	}
}
