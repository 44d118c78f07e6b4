/*
 * Exercises LayoutManager's screen stack against a device that records End and Display calls and
 * reports a settable current screen. setUp empties Application's private customStack by reflection
 * and clears the home screen info. It then shows a type 1 layout with id 10 once, so each test
 * begins after that first show. Layouts are built from just an id, a type and a volatility flag:
 * type 1 acts as home here, and a type 0 layout is stacked only when it is not volatile.
 */
package renvolia.mobile.framework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import org.junit.Before;
import org.junit.Test;

import renvolia.mobile.framework.serialization.DAOADTComposite;
import renvolia.mobile.framework.serialization.DAOLayout;
import renvolia.mobile.framework.ui.Layout;
import renvolia.mobile.framework.ui.LayoutManager;

/** The layout manager's screen stack: what is pushed on show, popped on close, ended for home. */
public class LayoutStackTest {
	final List<String> log = new ArrayList<String>();
	Object screen;
	LayoutManager lm;

	@Before
	public void setUp() throws Exception {
		TestDevice.install();
		Application.devApp = new TestDevice() {
			public Object getCurrentScreen() { return screen; }
			public void End(Object o) { log.add("End " + o); }
			public void Display(Object o) { log.add("Display " + o); }
		};
		// customStack is a private static field, so a fresh Vector is set through reflection to
		// keep screens from earlier tests out.
		java.lang.reflect.Field stack = Application.class.getDeclaredField("customStack");
		stack.setAccessible(true);
		stack.set(null, new Vector());
		lm = Application.getTheLM();
		Application.setHomeScreenInfo(null);
		// The log is cleared right after this show, so each test sees only its own End and Display
		// calls.
		lm.CreateAndShow(layout(10, 1, 0), null);
		log.clear();
	}

	/**
	 * The layout has no composites; only the id, type and IsVolatile matter to the stack logic.
	 */
	static Layout layout(int id, int type, int isVolatile) {
		DAOLayout d = new DAOLayout();
		d.Id = id;
		d.LayoutType = type;
		d.IsVolatile = isVolatile;
		return new Layout(d, new DAOADTComposite[0]);
	}

	@Test
	public void showPushesTheScreenOfAnOrdinaryLayoutOnly() {
		lm.setActiveLayout(layout(10, 1, 0));
		screen = "home";
		lm.manageStackForShow(); // the first show of all reverts to home and keeps the home screen
		assertEquals("[End null]", log.toString());
		// The home screen info becomes the id of the layout shown, 10.
		assertEquals(10, Application.getHomeScreenInfo());
		assertNull(Application.LastElementofCustomStack());
		// The volatile layout's screen is not pushed.
		lm.setActiveLayout(layout(20, 0, 1));
		lm.manageStackForShow();
		assertNull(Application.LastElementofCustomStack());
		lm.setActiveLayout(layout(30, 0, 0));
		screen = "a";
		// A non-volatile type 0 layout pushes the current screen, "a".
		lm.manageStackForShow();
		assertEquals("a", Application.LastElementofCustomStack());
	}

	@Test
	public void closePopsThePreviousScreenAndHomeEmptiesTheStack() {
		Application.addToCustomStack("a");
		Application.addToCustomStack("b");
		lm.setActiveLayout(layout(30, 0, 0));
		// Closing a type 0 layout redisplays the top screen "b", pops it, and returns false, which
		// leaves "a" on the stack.
		assertFalse(lm.manageStackForClose(null));
		assertEquals("[Display b]", log.toString());
		assertEquals("a", Application.LastElementofCustomStack());
		lm.setActiveLayout(layout(10, 1, 0));
		// Closing a type 1 layout returns true and empties the stack.
		assertTrue(lm.manageStackForClose(null));
		assertNull(Application.LastElementofCustomStack());
	}

	@Test
	public void goingHomeEndsEveryStackedScreenThenTheCurrentOne() {
		Application.setHomeScreenInfo(10);
		Application.addToCustomStack("a");
		Application.addToCustomStack("b");
		lm.setActiveLayout(layout(30, 0, 0));
		// Loading the home id ends the stacked screens from the top down (b, then a), then ends
		// the current screen, and answers false. The current screen is null because screen was
		// never set in this test.
		assertFalse(lm.canLoad(10));
		assertEquals("[End b, End a, End null]", log.toString());
		assertNull(Application.LastElementofCustomStack());
		// The active layout's own id, 30, is refused; any other id can load.
		assertFalse(lm.canLoad(30));
		assertTrue(lm.canLoad(40));
	}
}
