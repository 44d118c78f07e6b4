package renvolia.mobile.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import renvolia.mobile.framework.Application;
import renvolia.mobile.framework.ConstantString;
import stubs.host.Host;
import stubs.server.StubServer;

/**
 * Job 15: the scanner's QR answer gives the custom view the address and raises action 17, whose
 * rows store it (16) and open a layout titled with it (32); a cancelled scan changes nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class ScanTest {
	static StubServer server;

	@BeforeClass
	public static void startServer() throws Exception {
		server = StubServer.start(new File("stubs/data"), 0);
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	@Test
	public void qrResultRaisesAction17AndCancelChangesNothing() throws Exception {
		ConstantString.STR_URL = server.getBaseUrl();
		Host host = new Host();
		host.start();
		host.step("tap Scan");
		assertTrue(host.top() instanceof ADDCamera);
		String shown = host.step("result OK SCAN_RESULT_FORMAT=QR_CODE SCAN_RESULT=MECARD:N:Rex;EMAIL:a@b.example;;");
		assertTrue(shown, shown.startsWith("a@b.example"));
		assertEquals("a@b.example", Application.getTheLM().getData(30500));

		host.step("back");
		host.step("tap Scan");
		host.step("result CANCELED");
		assertTrue(host.top() instanceof ADDHomeScreenActivity);
		assertEquals("a@b.example", Application.getTheLM().getData(30500));
	}
}
