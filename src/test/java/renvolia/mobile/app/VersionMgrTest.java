package renvolia.mobile.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import renvolia.mobile.framework.StoreMgr;
import renvolia.mobile.framework.TestDevice;
import renvolia.mobile.framework.VersionMgr;

/**
 * VersionMgr's timestamps: each type is asked for what changed after its stored timestamp (a
 * fixed early one when none is stored), and the answer's timestamp is stored once its rows are
 * applied. The device store is the packaged one; the server answers through a TestDevice.
 */
@RunWith(RobolectricTestRunner.class)
public class VersionMgrTest {
	static final String EARLY = "634244371362394966";
	List<String> posted = new ArrayList<String>();
	String answer;
	ADDStore store;
	VersionMgr vm;

	@Before
	public void setUp() throws Exception {
		new ADDStoreTest().setUp();
		store = (ADDStore) ((ADDApp) ADDApp.getTheApp()).GetDeviceFactory().GetStore();
		store.Reset();
		TestDevice device = new TestDevice() {
			public CommResponse getCommunicationStream(String url, String text) {
				posted.add(url.substring(url.lastIndexOf('/') + 1) + " " + text.substring(text.indexOf("},") + 2));
				CommResponse r = new CommResponse();
				r.contentType = "application/json";
				r.content = url.endsWith("AfterTS") ? answer : "{\"Ret\":-1,\"Msg\":\"\",\"Obj\":null}";
				return r;
			}
		};
		TestDevice.install(device);
		ADDStoreTest.set(StoreMgr.class, null, "_devStore", store);
		vm = new VersionMgr();
	}

	/** A GetModifiedObjectsAfterTS answer: the new timestamp, changed cameras, deleted cameras. */
	static String changes(String ts, String rows, String deleted) {
		String idm = "{\"P\":[%s],\"PT\":[%s],\"R\":[%s]}";
		return "{\"Ret\":0,\"Msg\":\"\",\"Obj\":[" + String.format(idm, "0,0", "null,null", "{\"I\":0,\"V\":[\"" + ts + "\",\"10040\"]}")
				+ (rows == null ? "" : "," + String.format(idm, "1,2,3,4,5", "null,null,null,null,null", rows)
						+ "," + String.format(idm, "0,1004001", "null,null", deleted)) + "]}";
	}

	@Test
	public void syncAsksFromTheStoredTimestampAndStoresTheNewOne() throws Exception {
		store.updateData(10040, ADDStoreTest.rows(new String[][] { { "301", "Play room", "0", "a.png", "201" },
				{ "303", "Yard", "0", "c.png", "202" } }), null, ADDStoreTest.INSERT_CAMERA, null);
		StoreMgr.VersionStore.Persist("10040_0", "638396640000000000");

		answer = changes("638396640000000005", "{\"I\":301,\"V\":[\"301\",\"Play yard\",\"0\",\"a.png\",\"201\"]}",
				"{\"I\":303,\"V\":[\"10040\",\"303\"]}");
		vm.syncData(new Integer[] { 10040 }, 3);
		assertEquals("GetModifiedObjectsAfterTS \"ot\":\"10040\",\"ts\":\"638396640000000000\",\"device\":\"imei-1\"}", posted.get(0));
		assertEquals("301", ADDStoreTest.ids(store.getRowsForRawSQL("select Id from Camera", null)));
		assertEquals("Play yard", ADDStoreTest.ids(store.getRowsForRawSQL("select Name from Camera", null)));
		assertEquals("638396640000000005", StoreMgr.VersionStore.Get("10040_0"));
		assertFalse(vm.isSyncInProgress());

		// an answer without rows leaves the timestamp as it was, and the sync still ends
		answer = changes("638396640000000009", null, null);
		vm.syncData(new Integer[] { 10040 }, 3);
		assertEquals("638396640000000005", StoreMgr.VersionStore.Get("10040_0"));
		assertFalse(vm.isSyncInProgress());

		// the change check sends each type's stored timestamp, in the order of the types
		posted.clear();
		vm.syncCheck();
		assertEquals("GetModifiedObjectsInfo \"ot\":[10024,10052,10040,10055,20004],\"ts\":[\"" + EARLY + "\",\"" + EARLY
				+ "\",\"638396640000000005\",\"" + EARLY + "\",\"" + EARLY + "\"]}", posted.get(0));
	}
}
