package renvolia.mobile.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import stubs.host.Host;

/**
 * Job 8: a list whose composite carries local SQL runs on the device's synced tables, with its
 * search text and paging, also without a network; server calls then say they cannot connect.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OfflineFilterTest extends AppTest {
	@Test
	public void localSqlListRunsOnTheDeviceTables() throws Exception {
		Host host = start();
		host.step("tap Providers");
		host.step("menu Offline cameras");
		host.step("back");
		host.step("back");
		host.step("offline");
		server.clearCalls();
		String list = host.step("tap Providers");
		assertTrue(list, list.contains("Unable to connect to the server."));
		host.step("ok");
		list = host.step("menu Offline cameras");
		assertTrue(list, list.contains("Nap room\nDaycare cameras\nPlay room\nDaycare cameras\nYard\nKennel cameras"));
		host.step("type 0 kennel");
		list = host.step("tap Search");
		assertTrue(list, list.contains("Yard") && !list.contains("Nap room"));
		assertEquals(0, server.getCalls().size());
	}
}
