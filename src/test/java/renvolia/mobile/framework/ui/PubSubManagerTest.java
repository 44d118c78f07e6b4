/*
 * Tests PubSubManager. EvalPubSubRow decides whether one pub/sub row matches an event. FilterRows
 * collects a layout's matching rows into RowContainers, each holding the context values its
 * subscriber receives. The row helper fixes the publisher at "0" and the context source at -1, and
 * leaves the event, data, subscriber, transform event and property ids to each test.
 */
package renvolia.mobile.framework.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import org.junit.Before;
import org.junit.Test;

import renvolia.mobile.framework.Application;
import renvolia.mobile.framework.TestDevice;
import renvolia.mobile.framework.serialization.DAOADTComposite;
import renvolia.mobile.framework.serialization.DAOLayout;
import renvolia.mobile.framework.serialization.DAOLayoutPubSub;

/** Which pub/sub rows an event reaches and how they are grouped per subscriber. */
public class PubSubManagerTest {

	@Before
	public void setUp() {
		TestDevice.install();
	}

	private static DAOLayoutPubSub row(int event, String data, String subscriber, int transform,
			int contextProp, int transformProp) {
		DAOLayoutPubSub r = new DAOLayoutPubSub();
		r.EventId = event;
		r.Publisher = "0";
		r.EventData = data;
		r.Subscriber = subscriber;
		r.TransformEventId = transform;
		r.ContextSource = -1;
		r.ContextProperty = contextProp;
		r.TransformPropertyId = transformProp;
		return r;
	}

	@Test
	public void rowMatchesOnEventPublisherAndDataIgnoringCase() {
		DAOLayoutPubSub r = row(20, "Abc", "1", 8, 0, 0);
		// The event id and publisher must be equal; the event data is compared ignoring case, so
		// "aBC" matches "Abc".
		assertTrue(PubSubManager.EvalPubSubRow(20, 0, "aBC", r));
		assertFalse(PubSubManager.EvalPubSubRow(1, 0, "abc", r));
		assertFalse(PubSubManager.EvalPubSubRow(20, 1, "abc", r));
		assertFalse(PubSubManager.EvalPubSubRow(20, 0, "abd", r));
		// Empty or null event data on the row matches any event data.
		r.EventData = "";
		assertTrue(PubSubManager.EvalPubSubRow(20, 0, "anything", r));
		r.EventData = null;
		assertTrue(PubSubManager.EvalPubSubRow(20, 0, "anything", r));
	}

	@Test
	public void matchingRowsAreGroupedPerSubscriberAndTransform() {
		// first and renamed share subscriber 2 and transform 8, so they merge into one group. The
		// event-2 row does not match event 1. toManager, for subscriber -1 with transform 16,
		// forms a second group.
		DAOLayoutPubSub first = row(1, null, "2", 8, 100, 0);
		DAOLayoutPubSub renamed = row(1, null, "2", 8, 101, 200);
		DAOLayoutPubSub toManager = row(1, null, "-1", 16, 102, 0);
		DAOLayout daoLayout = new DAOLayout();
		daoLayout.PubSub = new DAOLayoutPubSub[] { first, row(2, null, "2", 8, 100, 0), renamed,
				toManager };
		Layout layout = new Layout(daoLayout, new DAOADTComposite[0]);

		Vector loadContext = new Vector();
		// The values published on load, looked up by context property 100 and 101.
		loadContext.addElement(new LayoutContext(-1, 100, "x", 0, null, 0));
		loadContext.addElement(new LayoutContext(-1, 101, "y", 0, null, 0));
		// Property 102 is not in the load context, so its value can only come from the layout
		// manager's data.
		Application.getTheLM().setData(102, "z");

		Vector groups = PubSubManager.FilterRows(layout, 1, 0, loadContext, "", "", "");

		assertEquals(2, groups.size());
		RowContainer toCell = (RowContainer) groups.elementAt(0);
		// A group keeps the first matching row for its subscriber as its row.
		assertSame(first, toCell._row);
		assertEquals(2, toCell._contextArray.size());
		LayoutContext a = (LayoutContext) toCell._contextArray.elementAt(0);
		assertEquals(100, a._contextPropId);
		assertEquals("x", a._value);
		LayoutContext b = (LayoutContext) toCell._contextArray.elementAt(1);
		// A non-zero TransformPropertyId of 200 replaces the property id 101 on the context entry,
		// while the value "y" still comes from 101.
		assertEquals(200, b._contextPropId);
		assertEquals(200, b._tranformPropId);
		assertEquals("y", b._value);

		RowContainer toLM = (RowContainer) groups.elementAt(1);
		assertSame(toManager, toLM._row);
		assertEquals("z", ((LayoutContext) toLM._contextArray.elementAt(0))._value);
	}
}
