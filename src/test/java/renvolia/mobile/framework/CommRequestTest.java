/*
 * Drives CommMgr against a scripted device that takes each answer from a queue and logs each post
 * as the method name, a space, and the body. The tests check what happens when a call is answered
 * -101: the stored login data (config key 5) is used to sign in, and the call is retried once with
 * the new token. The tests count the posts and read the SessionGUID in each one.
 */
package renvolia.mobile.framework;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.json.me.JSONObject;
import org.junit.Before;
import org.junit.Test;

/** An answer -101 (session token no longer valid): sign in again with the stored login data, retry once. */
public class CommRequestTest {
	/**
	 * Returned for config key 5; its InstanceId is the value the sign-in post must carry as
	 * instanceData.
	 */
	static final String LOGIN_DATA = "{\"InstanceId\":12000585,\"DataList\":[{\"Id\":2300301,\"Value\":\"demo\"}]}";
	final LinkedList<String> answers = new LinkedList<String>();
	final List<String> posted = new ArrayList<String>();
	String loginData = LOGIN_DATA;

	@Before
	public void setUp() {
		// install sets the Config, the managers and "token-1" first; the scripted device then
		// replaces only devApp and configMgr.
		TestDevice.install();
		TestDevice device = new TestDevice() {
			public CommResponse getCommunicationStream(String url, String request) {
				// The text after the last slash is the web method name, so the sign-in is logged
				// as "Login {...}"; that is why substring(6) skips it below.
				posted.add(url.substring(url.lastIndexOf('/') + 1) + " " + request);
				CommResponse cr = new CommResponse();
				cr.contentType = "application/json";
				// removeFirst throws once the queue is empty, so a post beyond the scripted
				// answers fails the test.
				cr.content = answers.removeFirst();
				return cr;
			}

			public String getValue(int key) {
				// Only key 5 answers. Setting loginData to null simulates a device with no stored
				// login.
				return key == 5 ? loginData : null;
			}
		};
		Application.devApp = device;
		Application.configMgr = device;
	}

	/**
	 * Builds a reply envelope; for example, answer(-101, "null") gives
	 * {"Ret":-101,"Msg":"m-101","Obj":null}.
	 */
	static String answer(int ret, String obj) {
		return "{\"Ret\":" + ret + ",\"Msg\":\"m" + ret + "\",\"Obj\":" + obj + "}";
	}

	/**
	 * A Ret 0 envelope around a sign-in result. A nonzero error means the sign-in is refused.
	 */
	static String login(int error, String token) {
		return answer(0, "{\"ErrorCode\":" + error + ",\"ErrorMsg\":\"\",\"IsRegistered\":1,\"KeyFieldID\":0,\"NextLayoutId\":0,"
				+ "\"Token\":\"" + token + "\",\"UserId\":1001,\"UserName\":\"\"}");
	}

	int call() throws Exception {
		Response r = CommMgr.executeSynchronous(false, null, "CU_REGISTER_DOGGY_DEVICE", new Object[] { "device" });
		return r.getError().getErrorCode();
	}

	String token(int i) throws Exception {
		return new JSONObject(posted.get(i).substring(posted.get(i).indexOf(' ') + 1)).getJSONObject("context").optString("SessionGUID");
	}

	@Test
	public void signsInWithTheStoredLoginDataAndRetriesOnceWithTheNewToken() throws Exception {
		answers.add(answer(-101, "null"));
		answers.add(login(0, "token-2"));
		answers.add(answer(-101, "null"));
		// Post 0 is the call with token-1, post 1 is the sign-in, and post 2 is the one retry with
		// token-2. That retry is also answered -101, and there is no second retry, so -101 reaches
		// the caller.
		assertEquals(-101, call());
		assertEquals(3, posted.size());
		assertEquals(12000585, new JSONObject(posted.get(1).substring(6)).getJSONObject("instanceData").getInt("InstanceId"));
		assertEquals("token-1", token(0));
		assertEquals("token-2", token(2));
		assertEquals("token-2", Application.userToken);

		posted.clear();
		answers.add(answer(-101, "null"));
		answers.add(login(0, "token-3"));
		answers.add(answer(0, "1001"));
		// This time the retry succeeds, so 0 is returned, still after exactly three posts.
		assertEquals(0, call());
		assertEquals(3, posted.size());
	}

	@Test
	public void answersTheCallersMinus101WhenSignInIsRefusedOrNoLoginDataIsStored() throws Exception {
		answers.add(answer(-101, "null"));
		answers.add(login(-1, ""));
		// A refused sign-in gives only two posts and no retry, and the old token is kept.
		assertEquals(-101, call());
		assertEquals(2, posted.size());
		assertEquals("token-1", Application.userToken);

		loginData = null;
		answers.add(answer(-101, "null"));
		// With no login data there is no sign-in at all, so only this call's post is added to the
		// three.
		assertEquals(-101, call());
		assertEquals(3, posted.size());
	}
}
