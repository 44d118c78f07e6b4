/*
 * Drives the app with Host steps and checks the Providers list against both the server's call log
 * and the rendered view tree. find walks the top window's views depth-first to reach a row's
 * TextView, so the row style's colour can be checked. The test then opens a detail, goes back and
 * uses the long-tap menu.
 */
package renvolia.mobile.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import stubs.host.Host;

/**
 * Job 3: the Providers list (page size 2, styled rows) asks for the next page whenever its last row
 * shows, opens a row's detail and offers the composite's actions in its context menu.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ListTest extends AppTest {
	/**
	 * Depth-first search that returns the first TextView whose text equals the argument exactly,
	 * or null. A matching child is searched twice: once to test it and once to return it.
	 */
	static TextView find(View v, String text) {
		if (v instanceof TextView && ((TextView) v).getText().toString().equals(text))
			return (TextView) v;
		// For a view that is not a ViewGroup the loop condition fails at once, so leaves end here.
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++)
			if (find(((ViewGroup) v).getChildAt(i), text) != null)
				return find(((ViewGroup) v).getChildAt(i), text);
		return null;
	}

	@Test
	public void listGrowsOpensRowsAndOffersActions() throws Exception {
		Host host = start();
		String list = host.step("tap Providers");
		assertTrue(list, list.contains("Bark Park Kennels\nShelbyville\n555-0102\nCanine Club\nSpringfield\n555-0104\nDoggy Den")
				&& list.contains("Happy Paws Daycare\nSpringfield\n555-0101\nPuppy Palace") && !list.contains("Show more..."));
		// Five providers at two per page make three pages, and each must appear as its own request
		// with page size 2.
		for (int page = 1; page <= 3; page++)
			assertTrue(server.getCalls().toString(), server.getCalls().toString().contains("\"FilterId\":12000904,\"ConvertLocal\":false,\"ConditionValues\":[{\"Ordinal\":1,\"Value\":\"\"}],\"PageInfo\":{\"PageSize\":2,\"PageNumber\":" + page + "}"));
		// The name's TextView is found in the top activity's window, and its colour comes from the
		// row's style.
		assertEquals(Color.parseColor("#FFD54F"), find(host.top().getWindow().getDecorView(), "Canine Club").getCurrentTextColor());

		String detail = host.step("tap Doggy Den");
		assertTrue(detail, detail.contains("Provider") && detail.contains("3 Pine Road") && detail.contains("Capital City"));
		host.step("back");
		// The long tap opens a context menu whose first item, Open, leads to the same detail
		// screen as a tap.
		String menu = host.step("longtap Canine Club");
		assertTrue(menu, menu.contains("Open\nSync providers\nSync cameras\nSync rates"));
		detail = host.step("tap Open");
		assertTrue(detail, detail.contains("9 Birch Lane"));
	}
}
