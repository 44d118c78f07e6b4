/*
 * The device's communication is replaced by an anonymous TestDevice. It records each posted method
 * with the tail of its request, runs onPost once if set, and answers AfterTS calls with answer and
 * every other call with Ret -1. changes builds AfterTS answers: a header object holding the
 * timestamp and type, then optionally the changed rows and the deleted ones. Tests seed the
 * packaged ADDStore through ADDStoreTest helpers, swap StoreMgr and Application statics through
 * ADDStoreTest.set, and read stored timestamps back from VersionStore.
 */
package renvolia.mobile.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import renvolia.mobile.framework.Application;
import renvolia.mobile.framework.Cookie;
import renvolia.mobile.framework.DevThread;
import renvolia.mobile.framework.ErrorObject;
import renvolia.mobile.framework.ExecutionContext;
import renvolia.mobile.framework.INotify;
import renvolia.mobile.framework.Response;
import renvolia.mobile.framework.StoreMgr;
import renvolia.mobile.framework.TestDevice;
import renvolia.mobile.framework.VersionMgr;
import renvolia.mobile.framework.WebMethod;

/**
 * VersionMgr's timestamps: each type is asked for what changed after its stored timestamp (a
 * fixed early one when none is stored), and the answer's timestamp is stored once its rows are
 * applied. The device store is the packaged one; the server answers through a TestDevice.
 */
@RunWith(RobolectricTestRunner.class)
public class VersionMgrTest {
	/**
	 * Expected in requests for every type that has no stored timestamp.
	 */
	static final String EARLY = "634244371362394966";
	List<String> posted = new ArrayList<String>();
	String answer;
	Runnable onPost;
	ADDStore store;
	VersionMgr vm;

	@Before
	public void setUp() throws Exception {
		new ADDStoreTest().setUp();
		store = (ADDStore) ((ADDApp) ADDApp.getTheApp()).GetDeviceFactory().GetStore();
		store.Reset();
		TestDevice device = new TestDevice() {
			public CommResponse getCommunicationStream(String url, String text) {
				// Keeps the method name after the last slash and the request text after the first
				// "},", so assertions see only the call's own parameters.
				posted.add(url.substring(url.lastIndexOf('/') + 1) + " " + text.substring(text.indexOf("},") + 2));
				// onPost is cleared before it runs, so a nested post made from it does not run it
				// again.
				Runnable then = onPost;
				onPost = null;
				if (then != null)
					then.run();
				CommResponse r = new CommResponse();
				r.contentType = "application/json";
				// Any call other than AfterTS gets Ret -1 and a null object.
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
		// Each object has P, PT and R arrays; the header's single row carries the new timestamp
		// and the type id 10040.
		String idm = "{\"P\":[%s],\"PT\":[%s],\"R\":[%s]}";
		return "{\"Ret\":0,\"Msg\":\"\",\"Obj\":[" + String.format(idm, "0,0", "null,null", "{\"I\":0,\"V\":[\"" + ts + "\",\"10040\"]}")
				+ (rows == null ? "" : "," + String.format(idm, "1,2,3,4,5", "null,null,null,null,null", rows)
						+ "," + String.format(idm, "0,1004001", "null,null", deleted)) + "]}";
	}

	@Test
	public void syncAsksFromTheStoredTimestampAndStoresTheNewOne() throws Exception {
		store.updateData(10040, ADDStoreTest.rows(new String[][] { { "301", "Play room", "0", "a.png", "201" },
				{ "303", "Yard", "0", "c.png", "202" } }), null, ADDStoreTest.INSERT_CAMERA, null);
		// The version key is the type id, an underscore and 0.
		StoreMgr.VersionStore.Persist("10040_0", "638396640000000000");

		answer = changes("638396640000000005", "{\"I\":301,\"V\":[\"301\",\"Play yard\",\"0\",\"a.png\",\"201\"]}",
				"{\"I\":303,\"V\":[\"10040\",\"303\"]}");
		vm.syncData(new Integer[] { 10040 }, 3);
		// The request carries the stored timestamp, not EARLY.
		assertEquals("GetModifiedObjectsAfterTS \"ot\":\"10040\",\"ts\":\"638396640000000000\",\"device\":\"imei-1\"}", posted.get(0));
		// Row 303 was listed as deleted and 301 as changed, so one row remains, with its new name.
		assertEquals("301", ADDStoreTest.ids(store.getRowsForRawSQL("select Id from Camera", null)));
		assertEquals("Play yard", ADDStoreTest.ids(store.getRowsForRawSQL("select Name from Camera", null)));
		assertEquals("638396640000000005", StoreMgr.VersionStore.Get("10040_0"));
		assertFalse(vm.isSyncInProgress());

		// an answer without rows leaves the timestamp as it was, and the sync still ends
		answer = changes("638396640000000009", null, null);
		vm.syncData(new Integer[] { 10040 }, 3);
		// The offered timestamp ending in 009 is not stored, because the answer had no rows.
		assertEquals("638396640000000005", StoreMgr.VersionStore.Get("10040_0"));
		assertFalse(vm.isSyncInProgress());

		// the change check sends each type's stored timestamp, in the order of the types
		posted.clear();
		vm.syncCheck();
		// Only 10040 has a stored timestamp; the other four types send EARLY, in the order
		// VersionMgr lists them.
		assertEquals("GetModifiedObjectsInfo \"ot\":[10024,10052,10040,10055,20004],\"ts\":[\"" + EARLY + "\",\"" + EARLY
				+ "\",\"638396640000000005\",\"" + EARLY + "\",\"" + EARLY + "\"]}", posted.get(0));
	}

	@Test
	public void anActionSyncNotifiesItsOwnCallerOnceAfterEveryType() throws Exception {
		answer = changes(EARLY, null, null);
		List<String> notified = new ArrayList<String>();
		INotify delegate = (ctx, r) -> notified.add(((Cookie) ctx.getCookie()).getId() + " after " + posted.size());
		// a second action sync asked for while the first runs is ignored
		onPost = () -> vm.syncDataOnAction(new Integer[] { 10040 }, delegate, new Cookie("sync", "second"));
		vm.syncDataOnAction(new Integer[] { 10040, 10052 }, delegate, new Cookie("sync", "first"));
		// Both types were posted before the single notification, which carries the first cookie;
		// the nested request neither posted nor notified.
		assertEquals("[first after 2]", notified.toString());
		assertFalse(vm.isSyncInProgress());
	}

	@Test
	public void startUpResumesWhenTheDropRequestFailsAndARefusedRegistrationIsIgnored() throws Exception {
		List<String> tried = new ArrayList<String>();
		TestDevice.install(new TestDevice() {
			// Every Execute records its cookie's method and then throws, so each background
			// request fails.
			public void Execute(DevThread t, boolean showProgress) {
				tried.add(((Cookie) t.getExecutionContext().getCookie()).getMethod());
				throw new IllegalStateException("no network");
			}
		});
		ADDStoreTest.set(Application.class, null, "vMgr", vm);
		ADDStoreTest.set(Application.class, null, "userId", 0);
		StoreMgr.VersionStore.Persist("17_42", "638396640000000000");
		vm.getObjectsToDrop();
		// The failed drop request does not stop start-up: registration is still attempted after
		// it.
		assertEquals("[" + WebMethod.CU_GET_MOBJECTS + ", " + WebMethod.CU_REGISTER_DOGGY_DEVICE + "]", tried.toString());

		// A registration answer with error code 5 leaves the user id at 0.
		vm.Notify(new ExecutionContext(new Cookie(WebMethod.CU_REGISTER_DOGGY_DEVICE), vm), new Response(new ErrorObject(5, "refused"), null));
		assertEquals(0, Application.getUserId());
	}
}
