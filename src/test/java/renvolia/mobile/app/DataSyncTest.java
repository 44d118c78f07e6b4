package renvolia.mobile.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;


import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import renvolia.mobile.framework.StoreMgr;
import renvolia.mobile.framework.serialization.DAOInstanceData;
import renvolia.mobile.framework.serialization.DAOPropertyData;
import stubs.host.Host;

/**
 * Job 7: the sync button, after confirmation, brings what changed on the server since the stored
 * timestamps into the device's tables (deleted rows go); a sync action brings its types.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DataSyncTest extends AppTest {
	/** Changes the server's records, as its own users would. */
	static String sent(String type) {
		for (String call : server.getCalls())
			if (call.startsWith("CommunityUser.asmx/GetModifiedObjectsAfterTS") && call.contains("\"ot\":\"" + type + "\""))
				return call.replaceAll(".*\"ts\":\"(\\d+)\".*", "$1");
		return null;
	}

	@Test
	public void syncBringsChangesAndDropsDeletedRows() throws Exception {
		Host host = start(); // a new device syncs every type at start
		String start = StoreMgr.VersionStore.Get("10040_0");
		assertEquals("638396640000000000", start);
		assertEquals(3, StoreMgr.FilterResultStore.GetRowsForRawSQL("select Id from Camera", null).RecordList.size());

		post("UpdateInstance", "{\"instanceData\":{\"InstanceId\":101,\"DataList\":[{\"Id\":1002402,\"Value\":\"Happy Paws Resort\"}]}}");
		post("DeleteInstance", "{\"objectType\":10040,\"instanceId\":303}");
		server.clearCalls();
		assertTrue(host.step("tap SYNC").contains("synchronize your device"));
		String home = host.step("ok");
		assertTrue(home, home.contains("(SYNC)"));
		assertEquals(5, count("CommunityUser.asmx/GetModifiedObjectsAfterTS"));
		assertEquals(start, sent("10040"));
		String ts = StoreMgr.VersionStore.Get("10040_0");
		assertTrue(ts, ts.compareTo(start) > 0);
		assertEquals("638396640000000000", StoreMgr.VersionStore.Get("10055_0"));
		assertEquals("Happy Paws Resort", name("InsightProvider", 101));
		assertEquals(2, StoreMgr.FilterResultStore.GetRowsForRawSQL("select Id from Camera", null).RecordList.size());

		// the list's sync action brings providers, cameras and servers after their stored times
		post("UpdateInstance", "{\"instanceData\":{\"InstanceId\":301,\"DataList\":[{\"Id\":1004002,\"Value\":\"Play yard\"}]}}");
		host.step("tap Providers");
		host.step("longtap Canine Club");
		server.clearCalls();
		host.step("tap Sync cameras");
		assertEquals(3, count("CommunityUser.asmx/GetModifiedObjectsAfterTS"));
		assertEquals(ts, sent("10040"));
		assertEquals("Play yard", name("Camera", 301));
	}

	/** The Name of a row of a device table. */
	static String name(String table, int id) {
		DAOInstanceData d = StoreMgr.FilterResultStore.GetRowsForRawSQL("select Name from " + table + " where Id = ?",
				new String[] { Integer.toString(id) });
		return ((DAOPropertyData) ((DAOInstanceData) d.RecordList.elementAt(0)).DataList.elementAt(0)).Value;
	}
}
