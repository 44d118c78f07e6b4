/*
 * Exercises ADDStore inside a Robolectric application. setUp injects the app, its class factory
 * and a LayoutManager into static fields by reflection, and only then fetches the store from the
 * device factory. The tests cover the named key/value stores, local filter SQL with condition
 * parameters, the @ctx value and paging, replacing and deleting synced Camera rows, and ADDConfig
 * values. Helpers build row data as DAOInstanceData records of DAOPropertyData, and they read back
 * the first column of each row as a space-separated id string.
 */
package renvolia.mobile.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.Vector;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import renvolia.mobile.framework.Application;
import renvolia.mobile.framework.serialization.DAOADTGroup;
import renvolia.mobile.framework.serialization.DAOADTGroupProperty;
import renvolia.mobile.framework.serialization.DAOFilterConditionValue;
import renvolia.mobile.framework.serialization.DAOFilterPageInfo;
import renvolia.mobile.framework.serialization.DAOFilterRunInfo;
import renvolia.mobile.framework.serialization.DAOInstanceData;
import renvolia.mobile.framework.serialization.DAOPropertyData;
import renvolia.mobile.framework.ui.LayoutManager;

/**
 * The device store over the packaged RenvoliaStore.sqlite: key/value tables, local filter SQL,
 * synced tables and config values. Only the pieces the store reads are wired up (no start-up).
 */
@RunWith(RobolectricTestRunner.class)
public class ADDStoreTest {
	/**
	 * The five placeholders bind the five column values of each record in order. Because of OR
	 * REPLACE, a row whose Id already exists replaces the old one, which updateAndDeleteSyncedRows
	 * relies on.
	 */
	static final String INSERT_CAMERA = "INSERT OR REPLACE INTO Camera (Id, Name, PasswordLength, ImageName, WebServer) VALUES (?, ?, ?, ?, ?)";
	ADDStore store;

	/**
	 * Sets a field declared directly on c, private or not. Pass null as the target for a static
	 * field.
	 */
	static void set(Class<?> c, Object target, String name, Object value) throws Exception {
		Field f = c.getDeclaredField(name);
		f.setAccessible(true);
		f.set(target, value);
	}

	@Before
	public void setUp() throws Exception {
		ADDApp app = (ADDApp) RuntimeEnvironment.getApplication();
		set(Application.class, null, "devApp", app);
		set(ADDApp.class, app, "classFactory", new ADDFactory());
		LayoutManager lm = new LayoutManager();
		// The tests later change this value to "78" to check that @ctx follows it.
		lm.setData(3104, "77"); // the user id that @ctx stands for
		set(Application.class, null, "lm", lm);
		// The store is fetched last, after the static fields it reads are in place.
		store = (ADDStore) app.GetDeviceFactory().GetStore();
	}

	/**
	 * Each inner array becomes one record whose DataList holds one DAOPropertyData per value, with
	 * id -1 and no path. The values stay text and keep their order, so they must line up with the
	 * SQL placeholders they feed.
	 */
	static DAOInstanceData rows(String[][] values) {
		DAOInstanceData data = new DAOInstanceData();
		data.RecordList = new Vector();
		for (String[] v : values) {
			DAOInstanceData row = new DAOInstanceData();
			row.DataList = new Vector();
			for (String s : v)
				row.DataList.add(new DAOPropertyData(-1, "", s));
			data.RecordList.add(row);
		}
		return data;
	}

	/** The Ids of the rows, in order, read from the first column. */
	static String ids(DAOInstanceData data) {
		StringBuilder sb = new StringBuilder();
		for (Object o : data.RecordList)
			sb.append(((DAOPropertyData) ((DAOInstanceData) o).DataList.elementAt(0)).Value).append(' ');
		// Trimming drops the trailing space; an empty RecordList gives "".
		return sb.toString().trim();
	}

	void addCameras() {
		// Five cameras: ids 1 to 4 are on web server 7 and id 5 on server 8.
		store.updateData(10040, rows(new String[][] {
				{ "1", "Yard", "4", "a.jpg", "7" }, { "2", "Gate", "4", "b.jpg", "7" }, { "3", "Hall", "4", "c.jpg", "7" },
				{ "4", "Pool", "4", "d.jpg", "7" }, { "5", "Barn", "4", "e.jpg", "8" } }), null, INSERT_CAMERA, null);
	}

	@Test
	public void keyValueStore() {
		// Resetting first means the sizes checked below count only what this test sets.
		store.Reset();
		ADDStore.ADDInnerStore s = (ADDStore.ADDInnerStore) store.Get("layoutstore");
		s.Set("12000810", "layout one");
		s.Set("12000622", "settings");
		assertEquals("layout one", s.Get("12000810"));
		// Update changes an existing key's value without adding a key, so the size stays 2.
		s.Update("12000810", "layout two");
		assertEquals("layout two", s.Get("12000810"));
		assertEquals(2, s.GetStoreSize());
		assertTrue(s.hasKey("12000622"));

		s.Drop("12000622");
		assertNull(s.Get("12000622"));
		assertFalse(s.hasKey("12000622"));
		assertEquals(1, s.GetStoreSize());

		((ADDStore.ADDInnerStore) store.Get("imagestore")).Set("img", "bytes");
		// Two named stores now hold one key each. After Reset the total is 0, and even the inner
		// store fetched earlier has lost its keys.
		assertEquals(2, store.GetStoreSize());
		store.Reset();
		assertEquals(0, store.GetStoreSize());
		assertNull(s.Get("12000810"));
		// An unknown store name gives null rather than a new store.
		assertNull(store.Get("nosuchstore"));
	}

	/** The group of a camera list: Id (the instance id), Name. */
	static DAOADTGroup cameraGroup() {
		DAOADTGroup group = new DAOADTGroup();
		group.ObjectType = 10040;
		DAOADTGroupProperty id = new DAOADTGroupProperty();
		id.Id = 1004001;
		id.Type = 10;
		id.ObjectType = 10040;
		DAOADTGroupProperty name = new DAOADTGroupProperty();
		name.Id = 1004002;
		name.Type = 4;
		// The fields line up with the Id, Name columns that the test SQL selects.
		group.Fields = new DAOADTGroupProperty[] { id, name };
		return group;
	}

	static DAOFilterRunInfo conditions(String... values) {
		DAOFilterRunInfo ri = new DAOFilterRunInfo();
		ri.ConditionValues = new Vector();
		for (int i = 0; i < values.length; i++) {
			DAOFilterConditionValue cv = new DAOFilterConditionValue();
			// Ordinals start at 1, so values[0] fills @Pm1 and values[1] fills @Pm2.
			cv.Ordinal = i + 1;
			cv.Value = values[i];
			ri.ConditionValues.add(cv);
		}
		return ri;
	}

	@Test
	public void localSqlWithParametersContextAndPaging() {
		addCameras();
		DAOADTGroup group = cameraGroup();
		DAOFilterRunInfo ri = conditions("7");
		// Local filter SQL starts at the column list, with no leading select keyword.
		String sql = "Id, Name from Camera where WebServer = @Pm1 and @ctx = '77' order by Id";

		// all rows of server 7: 1..4
		DAOInstanceData all = store.getRowsForLocalSQL(sql, ri, group);
		assertEquals("1 2 3 4", ids(all));
		DAOInstanceData first = (DAOInstanceData) all.RecordList.elementAt(0);
		// The first row's instance id comes back as its Id value, 1.
		assertEquals(1, first.InstanceId);
		assertEquals("Yard", ((DAOPropertyData) first.DataList.elementAt(1)).Value);

		// page 1 of size 2 reads one row more, to tell whether a next page exists
		ri.PageInfo = new DAOFilterPageInfo();
		ri.PageInfo.PageSize = 2;
		ri.PageInfo.PageNumber = 1;
		assertEquals("1 2 3", ids(store.getRowsForLocalSQL(sql, ri, group)));
		ri.PageInfo.PageNumber = 2;
		// Page 2 of size 2 starts at the third match and returns 3 and 4. No fifth match exists,
		// so no extra row is added.
		assertEquals("3 4", ids(store.getRowsForLocalSQL(sql, ri, group)));

		// another user id in @ctx matches nothing
		Application.getTheLM().setData(3104, "78");
		// Paging is cleared so that an empty result can only come from @ctx.
		ri.PageInfo = null;
		assertEquals(0, store.getRowsForLocalSQL(sql, ri, group).RecordList.size());
	}

	@Test
	public void localSqlBindsEachParameterWhereItStands() {
		addCameras();
		// @ctx comes first, @Pm2 before @Pm1, and @Pm1 twice
		String sql = "Id, Name from Camera where @ctx = '77' and WebServer = @Pm2 and (@Pm1 = '' or Name like @Pm1) order by Id";
		// Condition 1 is "%a%" and condition 2 is "7". The server 7 cameras whose names contain an
		// a are Yard, Gate and Hall (1 to 3); Pool is left out.
		assertEquals("1 2 3", ids(store.getRowsForLocalSQL(sql, conditions("%a%", "7"), cameraGroup())));
		// An empty condition 1 makes @Pm1 = '' true, so every server 7 row returns.
		assertEquals("1 2 3 4", ids(store.getRowsForLocalSQL(sql, conditions("", "7"), cameraGroup())));
		// Only camera 5 is on server 8.
		assertEquals("5", ids(store.getRowsForLocalSQL(sql, conditions("", "8"), cameraGroup())));
	}

	@Test
	public void updateAndDeleteSyncedRows() {
		addCameras();
		// Replacing camera 2 keeps five rows and changes its name to "Front gate".
		store.updateData(10040, rows(new String[][] { { "2", "Front gate", "6", "b2.jpg", "7" } }), null, INSERT_CAMERA, null);
		// Raw SQL is a full statement including select, and it takes no run info.
		DAOInstanceData cams = store.getRowsForRawSQL("select Id, Name from Camera order by Id", null);
		assertEquals("1 2 3 4 5", ids(cams));
		assertEquals("Front gate", ((DAOPropertyData) ((DAOInstanceData) cams.RecordList.elementAt(1)).DataList.elementAt(1)).Value);

		// deleted rows carry [object type, instance id]; other object types are skipped
		store.deleteData(10040, rows(new String[][] { { "10040", "2" }, { "10052", "3" }, { "10040", "5" } }),
				"DELETE FROM Camera WHERE Id = ?");
		// Cameras 2 and 5 are gone. Camera 3 stays because its delete row names object type 10052.
		assertEquals("1 3 4", ids(store.getRowsForRawSQL("select Id from Camera order by Id", null)));
	}

	@Test
	public void configValues() {
		ADDConfig config = new ADDConfig();
		assertNull(config.getValue(9001));
		config.setValue(9001, "first");
		assertEquals("first", config.getValue(9001));
		config.setValue(9001, "second");
		assertEquals("second", config.getValue(9001));
		// Keys 7 and 2 are never set in this test, yet they read as 1 and 0.
		assertEquals(1, config.getIntValue(7));
		assertEquals(0, config.getIntValue(2));
	}
}
