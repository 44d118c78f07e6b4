package renvolia.mobile.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Vector;

import org.junit.Test;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.WindowManager;

import renvolia.mobile.app.market.TestBilling;
import stubs.host.Host;

/**
 * Job 9: a camera chosen from the list opens the full-screen viewer, which shows its frames
 * scaled to the screen, or the disabled-camera image for a camera its schedule has off.
 */
public class CameraViewerTest extends AppTest {
	@Test
	public void showsTheChosenCameraScaledOrItsOffImage() throws Exception {
		Host host = start();
		// the viewer needs a subscription: bought with the billing stand-in set to paid by this test
		host.step("tap Subscription");
		host.step("tap One month");
		TestBilling.setPaid(true);
		try {
			host.step("tap Buy");
		} finally {
			TestBilling.setPaid(false);
		}
		host.step("back");
		assertTrue(host.step("tap View the Dogs").contains("Yard"));
		host.step("tap Play room");
		ADDCameraViewActivity v = (ADDCameraViewActivity) host.top();
		assertEquals(301, v.cameraId);
		assertEquals(server.getBaseUrl() + "/img/cam1.png", v.imageUrl);
		assertEquals(1, v.cameraStatus);
		assertTrue((v.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
		// the 64x48 frame fills the screen's width
		assertEquals(v.getScreenWidth(), v._imView.getLayoutParams().width);
		assertEquals(v.getScreenWidth() * 48 / 64, v._imView.getLayoutParams().height);
		// resumed while its downloader is about to wait, the viewer keeps showing new frames
		synchronized (v.pauseMonitor) {
			v.onPause();
			for (int i = 0; i < 300 && v.threadDownloader.getState() != Thread.State.BLOCKED; i++)
				Thread.sleep(10);
			v.onResume();
		}
		Bitmap frame = v.bitmap;
		host.step("wait 4");
		assertNotSame(frame, v.bitmap);

		host.step("back");
		// a status check that ends after the viewer has closed schedules no further checks
		Thread check = new Thread(v::checkCameraStatus);
		check.start();
		check.join();
		host.settle(2000);
		assertNull(v.timerCameraStatus);
		host.step("tap Yard");
		v = (ADDCameraViewActivity) host.top();
		assertEquals(0, v.cameraStatus);
		assertEquals(server.getBaseUrl() + "/../images/camdisabled.jpg", v.offImageUrl);
		assertTrue(v._imView.getBackground() != null);
		assertTrue(server.getCalls().toString().contains("\"FilterId\":10325"));
		int off = ((BitmapDrawable) v._imView.getBackground()).getBitmap().getPixel(0, 0);
		host.step("back");

		// a later check that finds Play room turned off shows its off image
		host.step("tap Play room");
		v = (ADDCameraViewActivity) host.top();
		assertTrue(off != ((BitmapDrawable) v._imView.getBackground()).getBitmap().getPixel(0, 0));
		post("UpdateInstance", "{\"instanceData\":{\"InstanceId\":12001151,\"DataList\":[{\"Id\":3080002,\"Value\":\"301\"}]}}");
		v.checkCameraStatusInBackground();
		host.step("wait 4");
		assertEquals(0, v.cameraStatus);
		assertEquals(off, ((BitmapDrawable) v._imView.getBackground()).getBitmap().getPixel(0, 0));
		host.step("back");
	}

	@Test
	public void leastPositiveMinuteAndScalingRatio() {
		ADDCameraViewActivity v = new ADDCameraViewActivity();
		assertEquals(7, v.leastPositiveMinuteInArray(new Vector<Integer>(Arrays.asList(0, 20, -1, 7))));
		assertEquals(10, v.leastPositiveMinuteInArray(new Vector<Integer>(Arrays.asList(15, 10, 0, 0))));
		assertEquals(0, v.leastPositiveMinuteInArray(new Vector<Integer>(Arrays.asList(0, -3))));
		assertEquals(0.75f, ADDCameraViewActivity.GetScalingRatio(640, 480, 480, 800), 1e-6);
		assertEquals(2f, ADDCameraViewActivity.GetScalingRatio(100, 50, 400, 100), 1e-6);
	}
}
