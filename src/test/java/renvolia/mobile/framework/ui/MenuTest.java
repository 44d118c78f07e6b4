/*
 * Tests Menu's Split and GetColorScheme, then renders menus built from JSON. render replaces
 * Menu's device composite with an IDevMenu proxy that stores the Vector passed to
 * createVerticalMenu in shown and returns null for every call. The tests can then check the items
 * the menu hands over without building any views, and see that the cells, not the items, decide
 * what is shown.
 */
package renvolia.mobile.framework.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.lang.reflect.Proxy;
import java.util.Vector;

import org.json.me.JSONObject;
import org.junit.Test;

import renvolia.mobile.framework.TestDevice;
import renvolia.mobile.framework.common.MenuCellItem;
import renvolia.mobile.framework.composite.IDevMenu;
import renvolia.mobile.framework.serialization.DAOADTComposite;

/** The menu's rules: splitting, color schemes, and items placed by their cells. */
public class MenuTest {

	@Test
	public void splitDropsEmptyTokensAndColorSchemeNeedsNumbersWithCommas() {
		// Each character of the second argument is a separator, and empty tokens are dropped
		// wherever they fall: leading, doubled or trailing.
		assertArrayEquals(new String[] { "1", "2" }, Menu.Split("1,,2,", ","));
		assertArrayEquals(new String[] { "a", "b", "c" }, Menu.Split(";a,b;c", ",;"));
		Menu m = new Menu();
		// A scheme needs at least two comma-separated numbers; a single number, a non-number or
		// null gives null.
		assertArrayEquals(new int[] { 255, 0, 128 }, m.GetColorScheme("255,0,128"));
		assertNull(m.GetColorScheme("255"));
		assertNull(m.GetColorScheme("255,x"));
		assertNull(m.GetColorScheme(null));
	}

	/** What the last rendered menu shows. */
	Vector shown;

	/** Renders a vertical menu of items A (id 1) and B (id 2) placed by the given cells. */
	Menu render(String cells) throws Exception {
		TestDevice.install();
		DAOADTComposite c = new DAOADTComposite();
		// Item A has id 1 and data "10", item B id 2 and data "20"; the cells spliced in decide
		// which items appear.
		c.fromJSON(new JSONObject("{\"C\":{\"I\":1,\"CT\":4,\"T\":0,\"DS\":1,\"S\":0},\"M\":{"
				+ "\"I\":[{\"I\":1,\"N\":\"A\",\"D\":\"10\",\"T\":0},{\"I\":2,\"N\":\"B\",\"D\":\"20\",\"T\":0}],"
				+ "\"M\":{\"S\":2,\"MC\":[" + cells + "]}}}"));
		Menu menu = new Menu(null, null, c);
		menu._devComposite = (IDevMenu) Proxy.newProxyInstance(IDevMenu.class.getClassLoader(),
				new Class[] { IDevMenu.class }, (p, method, args) -> {
					if (method.getName().equals("createVerticalMenu"))
						shown = (Vector) args[0];
					return null;
				});
		// Rendering reaches the proxy, which fills shown.
		menu.Render(null);
		return menu;
	}

	@Test
	public void itemsFollowTheCellsAndCellsWithoutAnItemAreDropped() throws Exception {
		// The second cell names item 9, which does not exist, so only the first cell is shown; it
		// carries B's name and data with its own cell id 5.
		Menu menu = render("{\"M\":5,\"MI\":2,\"O\":0,\"L\":0,\"V\":0},{\"M\":5,\"MI\":9,\"O\":1,\"L\":0,\"V\":1}");
		assertEquals(1, shown.size());
		MenuCellItem b = (MenuCellItem) shown.elementAt(0);
		assertEquals("B", b._itemName);
		assertEquals("20", b._itemData);
		assertEquals(5, b._cellId);
		// The cell's "V" of 0 comes through as not visible, yet the entry is still handed over.
		assertEquals(false, b._cellVisible);
		// Loading counts as complete even though a cell was dropped.
		assertEquals(true, menu.IsLoadCompleted());
	}

	@Test
	public void everyCellIsShownWhetherCellsAreFewerOrMoreThanItems() throws Exception {
		render("{\"M\":5,\"MI\":2,\"O\":0,\"L\":0,\"V\":1}");
		// One cell gives one entry even with two items, so items without a cell are not shown.
		assertEquals(1, shown.size());
		// item A in two cells, then B
		render("{\"M\":5,\"MI\":1,\"O\":0,\"L\":0,\"V\":1},{\"M\":6,\"MI\":1,\"O\":1,\"L\":0,\"V\":1},"
				+ "{\"M\":7,\"MI\":2,\"O\":2,\"L\":0,\"V\":1}");
		// Item A in two cells gives two entries, and B comes third, following the cells' order.
		assertEquals(3, shown.size());
		assertEquals("B", ((MenuCellItem) shown.elementAt(2))._itemName);
	}
}
