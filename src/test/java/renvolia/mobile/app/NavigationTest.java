/*
 * Walks the menus with Host steps and checks two things: which activity is on top, and how often
 * the server was asked for each layout. fetches counts GetLayoutAndComposites2 calls whose text
 * holds the quoted id, so a layout the app keeps after its first load counts once however often it
 * is shown. The second test builds a grid menu directly and checks that cells marked invisible
 * stay out of its adapter.
 */
package renvolia.mobile.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import android.app.Activity;

import java.util.Vector;

import renvolia.mobile.app.ui.ADDMenu;
import renvolia.mobile.framework.Application;
import renvolia.mobile.framework.common.MenuCellItem;
import stubs.host.Host;

/**
 * Job 2: grid, tab, vertical and options menus; each layout fetched once; back, 29, 33 and 35
 * (home); back on home ends the app.
 */
public class NavigationTest extends AppTest {
	/**
	 * The id is matched with its quotes, so "12000850" does not also match a longer id that begins
	 * with it.
	 */
	static int fetches(String layoutId) {
		int n = 0;
		for (String call : server.getCalls())
			if (call.startsWith("MetaManager.asmx/GetLayoutAndComposites2") && call.contains("\"" + layoutId + "\""))
				n++;
		return n;
	}

	@Test
	public void menusOpenLayoutsAndBackReturns() throws Exception {
		Host host = start();
		assertTrue(host.step("tap Explore").contains("Explore\nBrowse"));
		assertTrue(host.step("tap Browse").contains("Dog details\nGo back\nGo home"));
		Activity browse = host.top();
		assertTrue(host.step("tap Dog details").startsWith("Dog details"));
		host.step("back");
		// Back from a pushed layout returns to the same Activity instance, not a new one.
		assertSame(browse, host.top());
		host.step("tap Dog details");
		host.step("menu Back");
		assertSame(browse, host.top());
		assertTrue(host.step("tap Go back").contains("View the Dogs"));
		host.step("tap Explore");
		host.step("tap Browse");
		host.step("tap Go home");
		assertTrue(host.top() instanceof ADDHomeScreenActivity);
		host.step("tap Explore");
		host.step("tap Browse");
		host.step("tap Dog details");
		host.step("menu Home");
		assertTrue(host.top() instanceof ADDHomeScreenActivity);
		// The screens were entered three times over, yet each of these layouts is fetched once.
		for (String id : new String[] { "12000850", "12000855", "12000865" })
			assertEquals(id, 1, fetches(id));
		host.step("back");
		// Back on the home screen ends the app instead of leaving an empty stack.
		assertTrue(Host.ended());
	}

	@Test
	public void aGridMenuHoldsOnlyItsVisibleItems() throws Exception {
		start();
		ADDMenu menu = new ADDMenu(Application.getTheLM().getActiveLayout().getContainer());
		Vector<MenuCellItem> items = new Vector<>();
		for (String data : new String[] { "12000820", "12000830" }) {
			MenuCellItem item = new MenuCellItem(0, 0, data, "Item " + data);
			// Only the first item is visible, so the adapter must hold one cell.
			item._cellVisible = items.isEmpty();
			items.add(item);
		}
		menu.createGridMenu(items, null);
		assertEquals(1, menu.getGridVw().getAdapter().getCount());
	}
}
