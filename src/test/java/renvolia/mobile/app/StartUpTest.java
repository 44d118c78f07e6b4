package renvolia.mobile.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import renvolia.mobile.framework.Application;
import renvolia.mobile.framework.ConstantString;
import stubs.host.Host;

/**
 * Job 1: from ADDActivity to the home screen against the server stand-in, then a restart in the
 * same data directory that takes the home layout from the layout store.
 */
public class StartUpTest extends AppTest {
	@Test
	public void startsToTheHomeScreenAndRestartsFromTheStore() throws Exception {
		ConstantString.STR_URL = server.getBaseUrl();
		Host host = new Host();
		String home = host.start();
		assertTrue(home, home.contains("Online Doggy") && home.contains("View the Dogs"));
		assertTrue(host.top() instanceof ADDHomeScreenActivity);
		assertEquals(1, count("CommunityUser.asmx/RegisterDoggyDevice"));
		assertEquals(1, count("CommunityUser.asmx/GetModifiedObjectsInfo"));
		assertEquals(1, count("MetaManager.asmx/GetLayoutAndComposites2"));
		int userId = Application.getUserId();
		assertTrue(userId > 0);

		// the app's own re-initialisation, as after the process was lost
		server.clearCalls();
		((ADDApp) ADDApp.getTheApp()).setActivity2(host.top());
		host.settle(15000);
		assertEquals(1, count("CommunityUser.asmx/GetModifiedObjects"));
		assertEquals(0, count("MetaManager.asmx/GetLayoutAndComposites2"));
		assertEquals(0, count("CommunityUser.asmx/RegisterDoggyDevice"));
		assertEquals(userId, Application.getUserId());
		assertTrue(host.print("restart").contains("View the Dogs"));
	}
}
