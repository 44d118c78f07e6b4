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
		assertArrayEquals(new String[] { "1", "2" }, Menu.Split("1,,2,", ","));
		assertArrayEquals(new String[] { "a", "b", "c" }, Menu.Split(";a,b;c", ",;"));
		Menu m = new Menu();
		assertArrayEquals(new int[] { 255, 0, 128 }, m.GetColorScheme("255,0,128"));
		assertNull(m.GetColorScheme("255"));
		assertNull(m.GetColorScheme("255,x"));
		assertNull(m.GetColorScheme(null));
	}

	@Test
	public void itemsFollowTheCellsAndCellsWithoutAnItemAreDropped() throws Exception {
		TestDevice.install();
		DAOADTComposite c = new DAOADTComposite();
		c.fromJSON(new JSONObject("{\"C\":{\"I\":1,\"CT\":4,\"T\":0,\"DS\":1,\"S\":0},\"M\":{"
				+ "\"I\":[{\"I\":1,\"N\":\"A\",\"D\":\"10\",\"T\":0},{\"I\":2,\"N\":\"B\",\"D\":\"20\",\"T\":0}],"
				+ "\"M\":{\"S\":2,\"MC\":[{\"M\":5,\"MI\":2,\"O\":0,\"L\":0,\"V\":0},{\"M\":5,\"MI\":9,\"O\":1,\"L\":0,\"V\":1}]}}}"));
		final Vector[] shown = new Vector[1];
		Menu menu = new Menu(null, null, c);
		menu._devComposite = (IDevMenu) Proxy.newProxyInstance(IDevMenu.class.getClassLoader(),
				new Class[] { IDevMenu.class }, (p, method, args) -> {
					if (method.getName().equals("createVerticalMenu"))
						shown[0] = (Vector) args[0];
					return null;
				});
		menu.Render(null);
		assertEquals(1, shown[0].size());
		MenuCellItem b = (MenuCellItem) shown[0].elementAt(0);
		assertEquals("B", b._itemName);
		assertEquals("20", b._itemData);
		assertEquals(5, b._cellId);
		assertEquals(false, b._cellVisible);
		assertEquals(true, menu.IsLoadCompleted());
	}
}
