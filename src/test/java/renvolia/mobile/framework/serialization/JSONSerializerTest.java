/*
 * Checks the JSON reading and writing of the serialization package. Web answers wrapped in a
 * Ret/Msg/Obj envelope are turned into typed objects chosen by a type name. A composite picks its
 * metadata kind from its composite type. Request objects write themselves back as JSON. LAYOUT and
 * IDM are sample server bodies shared by several tests, and each test asserts a chain of fields,
 * so a failing assertion points at the key whose mapping broke.
 */
package renvolia.mobile.framework.serialization;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import renvolia.mobile.framework.Application;
import renvolia.mobile.framework.TestDevice;

import java.util.Vector;

import org.json.me.JSONArray;
import org.json.me.JSONObject;
import org.junit.Before;
import org.junit.Test;

public class JSONSerializerTest {

	/**
	 * One layout with two composites: one of type 1, whose metadata reads as a group of fields and
	 * constraints, and one of type 4, whose metadata reads as a menu. The short keys are the
	 * server's names, and the assertions below show where each lands, e.g. "I" 12000810 as Id and
	 * "DS" 300 as DataSource. The first composite's "S" is itself JSON text, so its quotes are
	 * escaped twice here.
	 */
	static final String LAYOUT = "{\"L\":{\"I\":12000810,\"C\":1,\"S\":0,\"N\":\"Home\",\"O\":\"P\","
			+ "\"R\":2,\"SL\":0,\"T\":0,\"M\":\"634244371362394966\",\"V\":0,\"TP\":1,"
			+ "\"SC\":[{\"O\":1,\"CT\":1},{\"O\":2,\"CT\":4}],"
			+ "\"PS\":[{\"E\":1,\"P\":\"2\",\"S\":\"-1\",\"TE\":0,\"CS\":0,\"CP\":0,\"TP\":0,\"CD\":\"12000610\"}]},"
			+ "\"C\":[{\"C\":{\"I\":7,\"N\":\"Cameras\",\"CT\":1,\"T\":10040,\"DS\":300,\"S\":8,"
			+ "\"CA\":[{\"A\":9,\"S\":0,\"P\":1,\"V\":0,\"C\":3}],\"CD\":[{\"N\":\"UseCtxTZ\",\"V\":\"true\"}]},"
			+ "\"A\":[{\"I\":9,\"N\":\"Delete\",\"T\":0,\"E\":0,\"C\":1,\"M\":2,\"MN\":\"DeleteInstance\",\"SU\":\"Service.asmx\"}],"
			+ "\"M\":{\"O\":10040,\"F\":[{\"D\":1,\"DP\":true,\"E\":1,\"GP\":0,\"I\":1004001,\"II\":0,\"M\":false,"
			+ "\"N\":\"Name\",\"NP\":0,\"O\":10040,\"OR\":1,\"R\":0,\"S\":0,\"SL\":0,\"ST\":0,\"SS\":50,\"T\":3,"
			+ "\"VG\":0,\"VL\":0,\"VF\":0,\"V\":1,\"C\":[5]}],"
			+ "\"C\":[{\"I\":5,\"T\":3,\"E\":[{\"V\":1,\"N\":\"On\"},{\"V\":0,\"N\":\"Off\"}]}]},"
			+ "\"S\":\"{\\\"bg\\\":\\\"#ffffff\\\"}\"},"
			+ "{\"C\":{\"I\":8,\"CT\":4,\"T\":0,\"DS\":0,\"S\":0},"
			+ "\"M\":{\"I\":[{\"I\":31,\"N\":\"Cameras\",\"T\":0}],"
			+ "\"M\":{\"S\":3,\"MC\":[{\"M\":30,\"MI\":31,\"O\":1,\"L\":0,\"V\":1}]}}}]}";

	/**
	 * Instance data in column form: P lists property ids, PT the matching path prefixes, and each
	 * R row an instance id with one value per property. Property 11 with path "a" yields the uid
	 * "a.11"; the null entries cover null paths and values, and the number 3 covers a non-string
	 * value.
	 */
	static final String IDM = "{\"P\":[11,12],\"PT\":[\"a\",null],"
			+ "\"R\":[{\"I\":5,\"V\":[\"x\",null]},{\"I\":6,\"V\":[3,\"y\"]}]}";

	@Before
	public void setUp() {
		TestDevice.install();
	}

	@Test
	public void layoutResponseBuildsLayoutsWithComposites() throws Exception {
		// The second argument names the type expected in Obj; since Obj here is an array, the
		// result is an array of that type, holding one DAOADTLayout.
		DAOOpResponse resp = (DAOOpResponse) JSONSerializer.constructObjectFromWebResponse(
				"{\"Ret\":0,\"Msg\":\"\",\"Obj\":[" + LAYOUT + "]}", "DAOADTLayout");
		assertEquals(0, resp.Ret);
		DAOADTLayout[] layouts = (DAOADTLayout[]) resp.Obj;
		assertEquals(1, layouts.length);
		DAOLayout layout = layouts[0].Layout;
		assertEquals(12000810, layout.Id);
		assertEquals(1, layout.LayoutType);
		// The cell JSON carries only "O" and "CT", yet LayoutId equals the layout's own id, so
		// cells take it from their layout.
		assertEquals(12000810, layout.StaticCells[1].LayoutId);
		assertEquals(4, layout.StaticCells[1].CompositeType);
		// The text has no dynamic-cell key, yet the array is empty rather than null.
		assertEquals(0, layout.DynamicCells.length);
		// The subscriber "-1" and the context data "12000610" stay strings rather than numbers.
		assertEquals("-1", layout.PubSub[0].Subscriber);
		assertEquals("12000610", layout.PubSub[0].ContextData);

		DAOADTComposite table = layouts[0].Composites[0];
		assertEquals(300, table.Composite.DataSource);
		// The composite action has no key for ConditionKey, so it reads as the empty string, not
		// null.
		assertEquals("", table.Composite.CompositeActions[0].ConditionKey);
		assertEquals("Service.asmx", table.Actions[0].ServiceUrl);
		// StyleJson is parsed from the string in "S", so it is a JSONObject and not the raw text.
		assertEquals("#ffffff", table.StyleJson.getString("bg"));
		DAOADTGroup group = (DAOADTGroup) table.Meta;
		assertEquals(1004001, group.Fields[0].Id);
		// The field's "C":[5] lists constraint ids that point at constraint 5 in the group's own
		// "C" array.
		assertEquals(5, group.Fields[0].ConstraintIds[0]);
		assertEquals("Off", group.Constraints[0].Enums[1].Name);
		// Dimensions, absent from the text, comes out null, while LoginSchemeMapping, also absent,
		// comes out as an empty array; both cases are pinned.
		assertNull(group.Constraints[0].Dimensions);
		assertEquals(0, group.LoginSchemeMapping.length);

		DAOADTMenu menu = (DAOADTMenu) layouts[0].Composites[1].Meta;
		// The menu's inner "M" gives Style from "S" 3, and its "MC" cells give MenuItemId 31 from
		// "MI".
		assertEquals(3, menu.Menu.Style);
		assertEquals(31, menu.Menu.MenuCells[0].MenuItemId);
		assertEquals("Cameras", menu.Items[0].Name);

		// the kept text rebuilds the same layout, as the layout store does
		DAOADTLayout stored = new DAOADTLayout();
		// webResponse keeps the JSON text of this one layout entry, and fromString must rebuild
		// the layout and both composites from that text alone.
		stored.fromString(layouts[0].webResponse);
		assertEquals(12000810, stored.Layout.Id);
		assertEquals(2, stored.Composites.length);
	}

	@Test
	public void menuWithLocalSqlAndStyleWithoutMetadata() throws Exception {
		DAOADTComposite c = new DAOADTComposite();
		// A menu composite's "L" is stored as local SQL under its data source 77 and read back
		// through the offline helper.
		c.fromJSON(new JSONObject("{\"C\":{\"I\":8,\"CT\":4,\"T\":0,\"DS\":77,\"S\":0},\"L\":\"Name from Camera\","
				+ "\"M\":{\"I\":[],\"M\":{\"S\":3}}}"));
		assertTrue(c.Meta instanceof DAOADTMenu);
		assertEquals("Name from Camera", Application.getTheOfflineHelper().getLocalSQL(77));
		// The same object is filled again from a composite with no "M" key; its style is still
		// read from "S".
		c.fromJSON(new JSONObject("{\"C\":{\"I\":7,\"CT\":1,\"T\":0,\"DS\":0,\"S\":0},\"S\":\"{\\\"bg\\\":\\\"#000000\\\"}\"}"));
		assertEquals("#000000", c.StyleJson.getString("bg"));
	}

	@Test
	public void filterResponseGivesInnerInstanceData() throws Exception {
		// With a single object in Obj, DAOIDM yields one DAOInstanceData whose RecordList holds
		// one DAOInstanceData per R row.
		DAOOpResponse resp = (DAOOpResponse) JSONSerializer.constructObjectFromWebResponse(
				"{\"Ret\":0,\"Msg\":\"\",\"Obj\":" + IDM + "}", "DAOIDM");
		DAOInstanceData data = (DAOInstanceData) resp.Obj;
		assertEquals(2, data.RecordList.size());
		DAOInstanceData row = (DAOInstanceData) data.RecordList.elementAt(0);
		assertEquals(5, row.InstanceId);
		DAOPropertyData first = (DAOPropertyData) row.DataList.elementAt(0);
		assertEquals("a.11", first.getUId());
		assertEquals("x", first.Value);
		DAOPropertyData second = (DAOPropertyData) row.DataList.elementAt(1);
		// The null path in PT leaves Path null, and the null value stays null rather than becoming
		// text.
		assertNull(second.Path);
		assertNull(second.Value);
		row = (DAOInstanceData) data.RecordList.elementAt(1);
		// The number 3 in the second row is read as the string "3".
		assertEquals("3", ((DAOPropertyData) row.DataList.elementAt(0)).Value);

		// a sync answers an array of DAOIDM, and type counts answer Integer arrays
		resp = (DAOOpResponse) JSONSerializer.constructObjectFromWebResponse(
				"{\"Ret\":0,\"Msg\":null,\"Obj\":[" + IDM + "," + IDM + "]}", "DAOIDM");
		// A null Msg is accepted, and an array of DAOIDM gives a DAOInstanceData array with one
		// entry per element.
		assertEquals(2, ((DAOInstanceData[]) resp.Obj).length);
		resp = (DAOOpResponse) JSONSerializer.constructObjectFromWebResponse(
				"{\"Ret\":0,\"Obj\":[10024,10052]}", "Integer");
		// The same type name gives an Integer array for an array and a single Integer for a plain
		// number.
		assertEquals(10052, ((Integer[]) resp.Obj)[1].intValue());
		resp = (DAOOpResponse) JSONSerializer.constructObjectFromWebResponse(
				"{\"Ret\":0,\"Obj\":42}", "Integer");
		assertEquals(Integer.valueOf(42), resp.Obj);
	}

	@Test
	public void errorEnvelopeAndBadTextAndStoredAd() throws Exception {
		// A failure envelope still yields a response: Ret and Msg are kept and the null Obj stays
		// null.
		DAOOpResponse resp = (DAOOpResponse) JSONSerializer.constructObjectFromWebResponse(
				"{\"Ret\":-101,\"Msg\":\"Invalid token\",\"Obj\":null}", "DAOIDM");
		assertEquals(-101, resp.Ret);
		assertEquals("Invalid token", resp.Msg);
		assertNull(resp.Obj);
		// Text that is not JSON gives null instead of throwing.
		assertNull(JSONSerializer.constructObjectFromWebResponse("<html>", "DAOIDM"));
		// a required key missing in Obj fails the whole response
		assertNull(JSONSerializer.constructObjectFromWebResponse(
				"{\"Ret\":0,\"Obj\":{\"Error\":0}}", "DAOOpResult"));

		DAOAdData ad = new DAOAdData();
		ad._AdvertismentID = 77;
		ad._ImageURL = "http://localhost/ad.png";
		// This text has no envelope: toJSONString output is read straight back into a DAOAdData.
		DAOAdData stored = (DAOAdData) JSONSerializer.constructObjectFromWebResponse(
				ad.toJSONString(), "DAOAdData");
		assertEquals(77, stored._AdvertismentID);
		assertEquals("http://localhost/ad.png", stored._ImageURL);
	}

	@Test
	public void requestObjectsWriteNestedVectors() throws Exception {
		DAOFilterRunInfo runInfo = new DAOFilterRunInfo();
		runInfo.FilterId = 300;
		runInfo.ConditionValues = new Vector();
		DAOFilterConditionValue cv = new DAOFilterConditionValue();
		cv.Ordinal = 1;
		cv.Value = "5";
		runInfo.ConditionValues.addElement(cv);
		// toJSONString writes full field names, unlike the short keys of server answers, and
		// leaves out PageInfo, which is never set here.
		JSONObject json = new JSONObject(runInfo.toJSONString());
		assertEquals(300, json.getInt("FilterId"));
		assertTrue(!json.has("PageInfo"));
		JSONArray conditions = (JSONArray) json.get("ConditionValues");
		assertEquals("5", ((JSONObject) conditions.get(0)).getStringOrNull("Value"));

		DAOInstanceData data = new DAOInstanceData();
		data.DataList = new Vector();
		// The arguments become Id 11, a null Path and the value "x"; the null Path must read back
		// as null.
		data.DataList.addElement(new DAOPropertyData(11, null, "x"));
		json = new JSONObject(data.toJSONString());
		JSONObject prop = (JSONObject) ((JSONArray) json.get("DataList")).get(0);
		assertEquals(11, prop.getInt("Id"));
		assertNull(prop.optStringOrNull("Path"));
	}
}
