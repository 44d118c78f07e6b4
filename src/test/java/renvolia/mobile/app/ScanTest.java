package renvolia.mobile.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import renvolia.mobile.framework.Application;
import stubs.host.Host;

/**
 * Job 15: the scanner's QR answer gives the custom view the address and raises action 17, whose
 * rows store it (16) and open a layout titled with it (32); a cancelled scan, or one
 * with no scanner on the device, changes nothing.
 */
public class ScanTest extends AppTest {
	@Test
	public void qrResultRaisesAction17AndCancelChangesNothing() throws Exception {
		Host host = start();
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

		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		host.step("tap Scan");
		assertTrue(host.top() instanceof ADDHomeScreenActivity);
	}
}
