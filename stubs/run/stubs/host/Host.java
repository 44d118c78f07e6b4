/*
 * Stand-in for the device: runs the app in Robolectric doing the host's part and no more. It
 * launches ADDActivity, creates the activities the app starts, runs the main looper while the
 * app's worker threads get their answers, and after each step prints the screen's visible text
 * and any new toast, and saves a screenshot under target/screens/. Steps come from the arguments
 * or, without any, one a line from standard input. The device's databases are kept in
 * target/device between runs (delete it for a new device). Steps (TEXT may also be an icon's tag or
 * description, e.g. NOTIFY, SYNC or Search):
 *   tap TEXT | longtap TEXT | menu TEXT | type N TEXT | ok | cancel | back | wait SECONDS |
 *   offline | online | result OK|CANCELED [KEY=VALUE ...]
 */
package stubs.host;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import renvolia.mobile.app.ADDActivity;
import renvolia.mobile.framework.ConstantString;
import stubs.server.StubServer;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Host {
	private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
	private int shot, toasts;

	public static void main(String[] args) throws Exception {
		StubServer server = StubServer.start(new File(System.getProperty("stub.data", "stubs/data")),
				Integer.getInteger("stub.port", 0));
		System.setProperty("stub.url", server.getBaseUrl());
		System.setProperty("host.steps", args.length > 0 ? String.join("\n", args) : "-");
		Result result = JUnitCore.runClasses(Host.class);
		for (Failure f : result.getFailures())
			System.out.println(f.getTrace());
		System.out.println("== server calls");
		for (String call : server.getCalls())
			System.out.println(call.length() > 160 ? call.substring(0, 160) + "..." : call);
		server.stop();
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	@Test
	public void run() throws Exception {
		// the setting that points the app at the server stand-in
		ConstantString.STR_URL = System.getProperty("stub.url");
		// the device's storage outlives a run, so a second start finds what the first one stored
		File databases = RuntimeEnvironment.getApplication().getDatabasePath("x").getParentFile();
		File device = new File("target/device");
		copy(device, databases);
		try {
			run2();
		} finally {
			copy(databases, device);
		}
	}

	private void run2() throws Exception {
		start();
		String steps = System.getProperty("host.steps", "-");
		BufferedReader in = steps.equals("-") ? new BufferedReader(new InputStreamReader(System.in)) : null;
		String[] lines = steps.split("\n");
		for (int i = 0; in != null || i < lines.length; i++) {
			String line = in != null ? in.readLine() : lines[i];
			if (line == null || ended())
				break;
			try {
				step(line.trim());
			} catch (RuntimeException e) {
				System.out.println("? " + e.getMessage());
			}
		}
	}

	private static void copy(File from, File to) throws Exception {
		to.mkdirs();
		File[] files = from.listFiles();
		for (int i = 0; files != null && i < files.length; i++)
			java.nio.file.Files.copy(files[i].toPath(), new File(to, files[i].getName()).toPath(),
					java.nio.file.StandardCopyOption.REPLACE_EXISTING);
	}

	/** The app's static state that a new process starts without (a second start in this JVM). */
	private static final Object[][] PROCESS = { { "renvolia.mobile.app.ADDApp", "init", false },
			{ "renvolia.mobile.app.ADDScreenActivity", "_currentActivity", null }, { "renvolia.mobile.app.ADDMainScreen", "ctr", 0 },
			{ "renvolia.mobile.framework.Application", "userId", 0 }, { "renvolia.mobile.framework.Application", "userToken", null },
			{ "renvolia.mobile.framework.Application", "homeLayoutId", 0 }, { "renvolia.mobile.framework.Application", "homeScreenInfo", null },
			{ "renvolia.mobile.framework.ui.LayoutManager", "_refreshLayout", false },
			{ "renvolia.mobile.framework.StoreMgr$CredentialStore", "_User", null },
			{ "renvolia.mobile.framework.StoreMgr$CredentialStore", "_loginStatus", null } };

	/** Launches the app and settles on its first screen; returns the screen's text. */
	public String start() throws Exception {
		for (Object[] f : PROCESS) {
			java.lang.reflect.Field field = Class.forName((String) f[0]).getDeclaredField((String) f[1]);
			field.setAccessible(true);
			field.set(null, f[2]);
		}
		// a spinner reports its selection as on a device, after layout, not at once on each setSelection
		System.setProperty("robolectric.useRealSpinnerSelection", "true");
		// the device's own id
		android.provider.Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
				android.provider.Settings.Secure.ANDROID_ID, "0123456789abcdef");
		stack.add(Robolectric.buildActivity(ADDActivity.class).setup());
		print("start");
		settle(20000);
		return print("home");
	}

	/** Carries out one step and returns the text of the screen it leaves. */
	public String step(String line) throws Exception {
		String[] w = line.split(" ", 2);
		String arg = w.length > 1 ? w[1] : "";
		Activity a = top();
		switch (w[0]) {
		case "tap": tap(find(arg), false); break;
		case "longtap": tap(find(arg), true); break;
		case "menu": menu(a, arg); break;
		case "type": {
			String[] t = arg.split(" ", 2);
			((EditText) all(a, EditText.class).get(Integer.parseInt(t[0]))).setText(t.length > 1 ? t[1] : "");
			break;
		}
		case "ok": button(DialogInterface.BUTTON_POSITIVE); break;
		case "cancel": button(DialogInterface.BUTTON_NEGATIVE); break;
		case "back":
			Dialog d = ShadowDialog.getLatestDialog();
			if (d != null && d.isShowing()) {
				d.onBackPressed();
				break;
			}
			a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
			break;
		case "wait": Thread.sleep((long) (Double.parseDouble(arg) * 1000)); break;
		case "offline": network(false); break;
		case "online": network(true); break;
		case "result": {
			// the answer of the program the app started for a result: result OK|CANCELED [KEY=VALUE ...]
			String[] t = arg.split(" ");
			Intent data = new Intent();
			for (int i = 1; i < t.length; i++)
				data.putExtra(t[i].substring(0, t[i].indexOf('=')), t[i].substring(t[i].indexOf('=') + 1));
			shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent,
					t[0].equals("OK") ? Activity.RESULT_OK : Activity.RESULT_CANCELED, data);
			break;
		}
		case "": return "";
		default: System.out.println("? " + line); return "";
		}
		settle(15000);
		return print(line);
	}

	/** The activity on top of the host's stack. */
	public Activity top() {
		return stack.get(stack.size() - 1).get();
	}

	private static android.net.NetworkInfo connected;

	/** Takes the device's network away or gives it back. */
	private static void network(boolean on) {
		android.net.ConnectivityManager cm = (android.net.ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
		if (connected == null)
			connected = cm.getActiveNetworkInfo();
		shadowOf(cm).setActiveNetworkInfo(on ? connected : null);
	}

	/**
	 * Runs the main looper until the app has been quiet for a second: no message handled, no
	 * activity started or finished. Activities the app starts are created here.
	 */
	public void settle(long maxMillis) throws Exception {
		long end = System.currentTimeMillis() + maxMillis, quietSince = System.currentTimeMillis();
		while (System.currentTimeMillis() < end && !ended()) {
			boolean busy = !shadowOf(android.os.Looper.getMainLooper()).isIdle();
			shadowOf(android.os.Looper.getMainLooper()).idle();
			Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			if (next != null && next.getComponent() != null
					&& !next.getComponent().getClassName().startsWith("android")) {
				stack.get(stack.size() - 1).pause().stop();
				@SuppressWarnings("unchecked")
				Class<? extends Activity> c = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
				stack.add(Robolectric.buildActivity(c, next).setup());
				busy = true;
			}
			while (stack.size() > 1 && top().isFinishing()) {
				stack.remove(stack.size() - 1).pause().stop().destroy();
				stack.get(stack.size() - 1).restart().resume();
				busy = true;
			}
			if (busy)
				quietSince = System.currentTimeMillis();
			else if (System.currentTimeMillis() - quietSince > 1000)
				break;
			Thread.sleep(20);
		}
	}

	/**
	 * Prints the visible text (icons as "(description)") of the top screen and its dialog, and
	 * saves a screenshot.
	 */
	public String print(String title) throws Exception {
		StringBuilder sb = new StringBuilder();
		if (ended()) {
			sb.append("(the app has ended)\n");
		} else {
			View root = top().getWindow().getDecorView();
			text(root, sb);
			Dialog d = ShadowDialog.getLatestDialog();
			if (d != null && d.isShowing()) {
				sb.append("[dialog]\n");
				text(d.getWindow().getDecorView(), sb);
				root = d.getWindow().getDecorView();
			}
			if (ShadowToast.shownToastCount() > toasts) {
				toasts = ShadowToast.shownToastCount();
				sb.append("[toast] ").append(ShadowToast.getTextOfLatestToast()).append('\n');
			}
			shot++;
			snap(top().getWindow().getDecorView());
		}
		System.out.println("== " + shot + " " + title + " (" + (ended() ? "-" : top().getClass().getSimpleName()) + ")\n" + sb);
		return sb.toString();
	}

	private void snap(View root) throws Exception {
		if (root.getWidth() == 0)
			return;
		Bitmap b = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(b));
		File dir = new File("target/screens");
		dir.mkdirs();
		try (FileOutputStream out = new FileOutputStream(new File(dir, "screen" + shot + ".png"))) {
			b.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	/** True once the app has ended its process. */
	public static boolean ended() {
		return ShadowProcess.wasKilled(android.os.Process.myPid());
	}

	private static void text(View v, StringBuilder sb) {
		if (v.getVisibility() != View.VISIBLE)
			return;
		if (v instanceof TextView && ((TextView) v).getText().length() > 0)
			sb.append(v instanceof EditText ? "[" + ((TextView) v).getText() + "]" : ((TextView) v).getText()).append('\n');
		else if (v instanceof android.widget.ImageView && (v.getContentDescription() != null || v.getTag() instanceof String))
			sb.append("(").append(v.getContentDescription() != null ? v.getContentDescription() : v.getTag()).append(")\n");
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				text(((ViewGroup) v).getChildAt(i), sb);
	}

	private static List<View> all(Activity a, Class<?> type) {
		List<View> out = new ArrayList<>();
		collect(a.getWindow().getDecorView(), type, out);
		return out;
	}

	private static void collect(View v, Class<?> type, List<View> out) {
		if (v.getVisibility() != View.VISIBLE)
			return;
		if (type.isInstance(v))
			out.add(v);
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				collect(((ViewGroup) v).getChildAt(i), type, out);
	}

	/** The view showing TEXT, or the icon tagged or described so, in the dialog or on the top screen. */
	private View find(String text) {
		Dialog d = ShadowDialog.getLatestDialog();
		View root = d != null && d.isShowing() ? d.getWindow().getDecorView() : top().getWindow().getDecorView();
		List<View> views = new ArrayList<>();
		collect(root, View.class, views);
		for (View v : views)
			if (v instanceof TextView ? ((TextView) v).getText().toString().trim().equals(text)
					: text.equals(v.getTag()) || text.equals(v.getContentDescription()))
				return v;
		throw new IllegalArgumentException("nothing shows \"" + text + "\"");
	}

	/** Clicks the view, or the item of the list that holds it, like a finger would. */
	private static void tap(View v, boolean longPress) {
		for (View c = v; c != null; c = c.getParent() instanceof View ? (View) c.getParent() : null) {
			if (longPress ? c.isLongClickable() : c.isClickable()) {
				if (longPress)
					c.performLongClick();
				else
					c.performClick();
				return;
			}
			if (c.getParent() instanceof AdapterView) {
				AdapterView<?> list = (AdapterView<?>) c.getParent();
				int pos = list.getPositionForView(c);
				if (longPress)
					list.showContextMenuForChild(c);
				else
					list.performItemClick(c, pos, list.getItemIdAtPosition(pos));
				return;
			}
		}
		v.performClick();
	}

	private static void menu(Activity a, String title) {
		RoboMenu m = new RoboMenu(a);
		a.onCreateOptionsMenu(m);
		a.onPrepareOptionsMenu(m);
		for (int i = 0; i < m.size(); i++) {
			MenuItem item = m.getItem(i);
			if (title.equals(String.valueOf(item.getTitle()))) {
				a.onOptionsItemSelected(item);
				return;
			}
		}
		throw new IllegalArgumentException("no menu item \"" + title + "\"");
	}

	private static void button(int which) {
		Dialog d = ShadowDialog.getLatestDialog();
		((AlertDialog) d).getButton(which).performClick();
	}
}
