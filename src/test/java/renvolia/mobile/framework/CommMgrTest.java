/*
 * Checks the URL and JSON body that CommMgr builds for a named web method, against a TestDevice
 * that records each post instead of sending it. Each test installs a fresh device, calls CommMgr
 * synchronously or with a notify, and then reads back device.postedUrl and the parsed
 * device.postedText. The tests cover the context block, named parameters, how null and Object[]
 * arguments are written, a wrong parameter count, and the cookie passed through an async call.
 */
package renvolia.mobile.framework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.json.me.JSONArray;
import org.json.me.JSONException;
import org.json.me.JSONObject;
import org.junit.Before;
import org.junit.Test;

/** The request body CommMgr posts for a named web method. */
public class CommMgrTest {
	private TestDevice device;

	@Before
	public void setUp() {
		// install resets Application's static managers and sets the token to "token-1", so every
		// test starts from the same global state; the SessionGUID asserted below comes from this.
		device = TestDevice.install();
	}

	private JSONObject posted() throws JSONException {
		return new JSONObject(device.postedText);
	}

	@Test
	public void postsContextAndNamedParametersToTheMethodUrl() throws Exception {
		// Whatever toJSON returns is posted as the body's "instanceData" value, as the assert on
		// "a" shows.
		IWebRequestParam param = new IWebRequestParam() {
			public JSONObject toJSON() throws JSONException {
				return new JSONObject().put("a", 1);
			}
		};
		// The method name selects both the URL path and the parameter names; the two arguments are
		// placed in order under "instanceData" and "appKey".
		CommMgr.executeSynchronous(false, null, "EZREADER_LOGIN", new Object[] { param, "app" });

		assertEquals(ConstantString.STR_URL + "/Reader.asmx/Login", device.postedUrl);
		JSONObject body = posted();
		JSONObject context = body.getJSONObject("context");
		assertEquals("token-1", context.getString("SessionGUID"));
		assertEquals("0", context.getString("ProfileGUID"));
		// DeviceId comes from TestDevice.getDeviceIMEIId.
		assertEquals("imei-1", context.getString("DeviceId"));
		assertEquals(1, body.getJSONObject("instanceData").getInt("a"));
		assertEquals("app", body.getString("appKey"));
	}

	@Test
	public void sendsNullAsJsonNullAndObjectArrayAsJsonArray() throws Exception {
		// Names are matched by position: the Object[] becomes "objectType" and the null becomes
		// "instanceId".
		CommMgr.executeSynchronous(false, null, "EZSERVICE_DELETE_INSTANCE",
				new Object[] { new Object[] { Integer.valueOf(1), "a" }, null });

		JSONObject body = posted();
		assertTrue(body.has("instanceId"));
		// A null argument is written as the JSON null sentinel, so the key stays present rather
		// than being dropped.
		assertSame(JSONObject.NULL, body.get("instanceId"));
		JSONArray array = body.optJSONArray("objectType");
		assertEquals(2, array.length());
		// The element is read as a Number so the check does not depend on which boxed type the
		// parser returns.
		assertEquals(1, ((Number) array.get(0)).intValue());
		assertEquals("a", array.get(1));
	}

	@Test
	public void rejectsAWrongParameterCountWithoutPosting() {
		try {
			// EZREADER_LOGIN takes two parameters, so one argument fails before anything is
			// posted; the null postedText below confirms that.
			CommMgr.execute(false, null, "EZREADER_LOGIN", null, new Object[] { "only one" });
			fail();
		} catch (Exception e) {
			assertEquals("Incorrect number of WebParams", e.getMessage());
		}
		assertNull(device.postedText);
	}

	@Test
	public void asyncExecuteHandsTheCookieAndResponseToTheNotify() throws Exception {
		final Object[] got = new Object[2];
		INotify notify = new INotify() {
			public void Notify(ExecutionContext ctx, Response resp) {
				got[0] = ctx.getCookie();
				got[1] = resp;
			}
		};
		Cookie cookie = new Cookie("X");
		// TestDevice.Execute runs the work and the notify on the calling thread, so got is already
		// filled when execute returns.
		CommMgr.execute(false, cookie, "META_GET_LAYOUT_COMPOSITES", notify,
				new Object[] { new Object[] { "12000810" } });

		assertSame(cookie, got[0]);
		// The device's empty CommResponse still yields a response with error code 0.
		assertEquals(0, ((Response) got[1]).getError().getErrorCode());
		assertEquals("12000810", posted().optJSONArray("LayoutIds").get(0));
	}
}
