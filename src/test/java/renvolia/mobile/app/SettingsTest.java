/*
 * Uses a second server loaded from the same data directory. After the URL is set, layouts are
 * requested from it and not from the first. Per-server fetch counts show where requests went. A
 * re-initialisation through setActivity2 followed by settle shows that the reset cache forces the
 * home layout to be fetched again.
 */
package renvolia.mobile.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import stubs.host.Host;
import stubs.server.StubServer;

/** Job 14: the settings view resets the cache, sets the server URL and ends the app. */
public class SettingsTest extends AppTest {
	/**
	 * Second server with the same data, started once for the class and stopped after it, alongside
	 * the inherited one.
	 */
	static StubServer other;

	@BeforeClass
	public static void startOther() throws Exception {
		other = StubServer.start(new File("stubs/data"), 0);
	}

	@AfterClass
	public static void stopOther() {
		other.stop();
	}

	/**
	 * Same count as NavigationTest's fetches, but for a chosen server, since calls now go to two
	 * servers.
	 */
	static int fetches(StubServer s, String layoutId) {
		int n = 0;
		for (String call : s.getCalls())
			if (call.startsWith("MetaManager.asmx/GetLayoutAndComposites2") && call.contains("\"" + layoutId + "\""))
				n++;
		return n;
	}

	@Test
	public void resetsTheCacheSetsTheUrlAndEnds() throws Exception {
		Host host = start();
		host.step("tap Settings");
		assertTrue(host.step("tap Reset cache").contains("[toast] Reset Successful"));

		// the next start finds no layout in the store
		server.clearCalls();
		((ADDApp) ADDApp.getTheApp()).setActivity2(host.top());
		// The count is read only after settle, so it includes the re-initialisation's requests.
		host.settle(15000);
		assertEquals(1, fetches(server, "12000810"));

		host.step("tap Settings");
		host.step("type 0 " + other.getBaseUrl());
		assertTrue(host.step("tap Set").contains("[toast] Now your URL is :" + other.getBaseUrl()));
		host.step("back");
		assertTrue(host.step("tap Explore").startsWith("Explore"));
		// Zero calls on the first server and one on the other show the new URL took effect.
		assertEquals(0, fetches(server, "12000850"));
		assertEquals(1, fetches(other, "12000850"));

		host.step("back");
		host.step("tap Settings");
		host.step("tap End Application");
		assertTrue(Host.ended());
	}
}
