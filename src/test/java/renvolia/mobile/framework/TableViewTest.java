/*
 * Builds a TableView whose composite has PageSize 2 and FreeSearch on. The device answers each
 * post with the text in answer and hands out Proxy fakes for the table control and the
 * confirmation. The fakes record every call as {name, arguments} in calls. Each test scripts the
 * rows with rows(), triggers a search, a page change, a sort or a refresh, and then reads the
 * posted runInfo and the recorded show, resetData and setPageInfo calls. The search test also
 * swaps in a fake store to follow the local-SQL path.
 */
package renvolia.mobile.framework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

import org.json.me.JSONObject;
import org.junit.Before;
import org.junit.Test;

import renvolia.mobile.framework.common.FieldValue;
import renvolia.mobile.framework.composite.IDevComposite;
import renvolia.mobile.framework.composite.IDevConfirmation;
import renvolia.mobile.framework.composite.IDevTableView;
import renvolia.mobile.framework.serialization.DAOADTComposite;
import renvolia.mobile.framework.serialization.DAOADTGroup;
import renvolia.mobile.framework.serialization.DAOADTGroupProperty;
import renvolia.mobile.framework.serialization.DAOComposite;
import renvolia.mobile.framework.serialization.DAOCompositeData;
import renvolia.mobile.framework.serialization.DAOFilterConditionValue;
import renvolia.mobile.framework.serialization.DAOFilterRunInfo;
import renvolia.mobile.framework.ui.IDevContainer;
import renvolia.mobile.framework.ui.LayoutContext;
import renvolia.mobile.framework.ui.TableView;

/** TableView's paging (PageSize + 1 rows mean a next page) and its search phrases. */
public class TableViewTest {
	/** Calls made on the fake device parts: {method name, arguments}. */
	List<Object[]> calls = new ArrayList<Object[]>();
	/**
	 * The reply body for the next post; rows() sets it.
	 */
	String answer;
	TestDevice device = new TestDevice() {
		public CommResponse getCommunicationStream(String url, String text) {
			// The body is kept so runInfo() can read the filter run that was posted.
			postedText = text;
			CommResponse r = new CommResponse();
			r.contentType = "application/json";
			r.content = answer;
			return r;
		}

		public String[] stringToWords(String s) {
			// Splitting on single spaces turns a leading space into an empty first word; the
			// searchPhrases results show such empty words are dropped.
			return s.split(" ");
		}

		public IDevComposite GetComposite(IDevContainer c, int type) {
			// Each call returns a new proxy, but every proxy records into the same calls list.
			return (IDevComposite) fake(IDevTableView.class);
		}

		public IDevConfirmation GetConfirmation() {
			return (IDevConfirmation) fake(IDevConfirmation.class);
		}
	};
	TableView table;

	Object fake(Class<?> type) {
		// Get returns the proxy itself so chained calls stay on the fake, boolean methods answer
		// false, and everything else answers null.
		return Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] { type }, (p, m, a) -> {
			calls.add(new Object[] { m.getName(), a });
			return m.getName().equals("Get") ? p : m.getReturnType() == boolean.class ? (Object) false : null;
		});
	}

	@Before
	public void setUp() {
		TestDevice.install(device);
		Application.offlinehelper = new OfflineHelper();
		DAOADTComposite c = new DAOADTComposite();
		c.Composite = new DAOComposite();
		// DataSource 55 is the filter id that searchPhrases later gives a local SQL.
		c.Composite.CompositeType = 1;
		c.Composite.DataSource = 55;
		c.Composite.CompositeData = new DAOCompositeData[] { data("PageSize", "2"), data("FreeSearch", "true") };
		DAOADTGroupProperty name = new DAOADTGroupProperty();
		// Property 7 is the only column; the reply's "P":[7] and the sort on "7" refer to it.
		name.Id = 7;
		c.Meta = new DAOADTGroup();
		((DAOADTGroup) c.Meta).Fields = new DAOADTGroupProperty[] { name };
		table = new TableView(null, null, c);
		table.createDevComposite(null);
		table.Render(null);
		// The calls made while creating and rendering are dropped, so tests see only their own
		// calls.
		calls.clear();
	}

	static DAOCompositeData data(String n, String v) {
		DAOCompositeData d = new DAOCompositeData();
		d.Name = n;
		d.Value = v;
		return d;
	}

	/** Answers the next filter run with rows named by the letters of names. */
	void rows(String names) {
		StringBuilder r = new StringBuilder();
		// Each letter becomes one row whose instance id is the letter's char code and whose single
		// value is the letter; "ab" gives {"I":97,"V":["a"]},{"I":98,"V":["b"]}.
		for (char ch : names.toCharArray())
			r.append(r.length() > 0 ? "," : "").append("{\"I\":").append((int) ch).append(",\"V\":[\"").append(ch).append("\"]}");
		// P lists the property ids, PT their types, and R the rows.
		answer = "{\"Ret\":0,\"Msg\":\"\",\"Obj\":{\"P\":[7],\"PT\":[null],\"R\":[" + r + "]}}";
	}

	/** The arguments of the calls of the methods on the fakes, in order, as text; forgets all calls. */
	String args(String... methods) {
		StringBuilder sb = new StringBuilder();
		for (String method : methods)
			for (Object[] c : calls)
				if (c[0].equals(method))
					sb.append(c[1] != null && ((Object[]) c[1])[0] instanceof Vector ? shown((Vector) ((Object[]) c[1])[0])
							: Arrays.toString((Object[]) c[1])).append(';');
		calls.clear();
		return sb.toString();
	}

	/** Rows as their value and instance id. */
	static String shown(Vector rows) {
		StringBuilder sb = new StringBuilder();
		for (Object row : rows)
			sb.append(((FieldValue[]) row)[0].Value).append(((FieldValue[]) row)[1].Value).append(' ');
		return sb.toString().trim();
	}

	JSONObject runInfo() throws Exception {
		return new JSONObject(device.postedText).getJSONObject("runInfo");
	}

	void search(String text) {
		Vector ctx = new Vector();
		// The layout context's text is the search phrase that TableView reads.
		ctx.add(new LayoutContext(0, -1, text, 0, null, 1));
		table.Invoke(ctx, 0, 8);
	}

	@Test
	public void pagesGrowByPageSizeAndStepBack() throws Exception {
		rows("abc"); // PageSize + 1 rows: two shown, and there is a next page
		search("");
		assertEquals("{\"PageSize\":2,\"PageNumber\":1}", runInfo().getJSONObject("PageInfo").toString());
		// Only a and b are shown; the third row only signals that a next page exists.
		assertEquals("a97 b98;", args("show"));
		rows("c");
		// "N" asks for the next page, so PageNumber 2 is posted.
		table.onPage("N");
		assertEquals(2, runInfo().getJSONObject("PageInfo").getInt("PageNumber"));
		// the next page is appended, and there is a page before it
		assertEquals("c99;[true, false];", args("resetData", "show", "setPageInfo"));
		rows("abc");
		// "P" goes back to page 1.
		table.onPage("P");
		assertEquals(1, runInfo().getJSONObject("PageInfo").getInt("PageNumber"));
		device.postedText = null;
		table.onPage("P"); // there is no page 0
		assertNull(device.postedText);
		rows("a");
		table.onPage("N");
		calls.clear();
		table.Refresh(); // back to page 1, afresh
		assertEquals(1, runInfo().getJSONObject("PageInfo").getInt("PageNumber"));
		// Refresh calls resetData with no arguments, shows page 1 again, and reports no previous
		// page and, with a single row, no next page.
		assertEquals("null;a97;[false, false];", args("resetData", "show", "setPageInfo"));
	}

	@Test
	public void sortsByTheChosenColumnAndAReplyWithoutMetadataShowsNothing() throws Exception {
		rows("ba");
		// Sorting posts property 7 with direction 1 as the first SortColumns entry.
		table.onSort("7", 1);
		JSONObject sort = (JSONObject) runInfo().optJSONArray("SortColumns").get(0);
		assertEquals(7, sort.getInt("PropertyId"));
		assertEquals(1, sort.getInt("Direction"));
		// Without Meta the re-rendered table shows neither a status nor rows on the next search.
		table.getDAOADTComposite().Meta = null;
		table.Render(null);
		calls.clear();
		search("");
		assertEquals("", args("showStatus", "show"));
	}

	@Test
	public void searchPhrases() throws Exception {
		rows("");
		search(" spring fever ");
		// Each word becomes a quoted prefix match with a trailing *, and the words are joined with
		// OR.
		assertEquals("\"spring*\" OR \"fever*\"", condition());
		search("\"spring\" ");
		// A word the user already quoted is kept as written, without *.
		assertEquals("\"spring\"", condition());
		search("  ");
		// Text of spaces only gives an empty condition.
		assertEquals("", condition());
		// a filter that runs on the device's tables takes a LIKE pattern
		Application.offlinehelper.setLocalSQL(55, "Id from Camera");
		// The fake store records getRowsForLocalSQL instead of anything being posted.
		StoreMgr._devStore = (IDevStore) fake(IDevStore.class);
		calls.clear();
		search(" yard ");
		for (Object[] c : calls)
			if (c[0].equals("getRowsForLocalSQL"))
				assertEquals("%yard%", ((DAOFilterConditionValue) ((DAOFilterRunInfo) ((Object[]) c[1])[1]).ConditionValues.get(0)).Value);
		// The first argument is the SQL set for filter 55.
		assertTrue(args("getRowsForLocalSQL").startsWith("[Id from Camera, "));
	}

	String condition() throws Exception {
		// Reads the Value of the first posted ConditionValues entry.
		return ((JSONObject) runInfo().optJSONArray("ConditionValues").get(0)).getString("Value");
	}
}
