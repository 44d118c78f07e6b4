package renvolia.mobile.app;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import renvolia.mobile.framework.ConstantString;
import stubs.host.Host;
import stubs.server.StubServer;

/** Starts the server stand-in for a test class and the app on the host for a test. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	protected static StubServer server;

	@BeforeClass
	public static void startServer() throws Exception {
		server = StubServer.start(new File("stubs/data"), 0);
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	/** Starts the app against the server, with the server's record of calls cleared. */
	protected static Host start() throws Exception {
		ConstantString.STR_URL = server.getBaseUrl();
		server.clearCalls();
		Host host = new Host();
		host.start();
		return host;
	}

	/** Changes the stand-in's records as another client would: Service.asmx/METHOD with BODY. */
	protected static void post(String method, String body) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(server.getBaseUrl() + "/Service.asmx/" + method).openConnection();
		c.setDoOutput(true);
		try (OutputStream out = c.getOutputStream()) {
			out.write(body.getBytes("UTF-8"));
		}
		assertEquals(200, c.getResponseCode());
	}

	/** How many calls the server had to the method, named as "Service.asmx/Method". */
	protected static int count(String method) {
		int n = 0;
		for (String call : server.getCalls())
			n += call.startsWith(method + " ") ? 1 : 0;
		return n;
	}
}
