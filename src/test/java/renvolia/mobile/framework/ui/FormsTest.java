/*
 * Drives the "My Dog" sample app through Host: it types into the form, taps its buttons and reads
 * back the printed screen text, then calls FormView directly to test its rules. open starts the
 * app and clears the server's recorded calls, so counts only see the calls a test's own steps
 * make; server and count are inherited. Screen assertions match substrings of the text Host
 * returns, so they depend on the records the app is served, such as Rex, Bella and their fields.
 * The date tests change the default zone and locale and restore them in finally blocks.
 */
package renvolia.mobile.framework.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Locale;
import java.util.TimeZone;
import java.util.Vector;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import renvolia.mobile.app.AppTest;
import renvolia.mobile.app.ui.ADDComposite;
import renvolia.mobile.framework.Application;
import renvolia.mobile.framework.ErrorObject;
import renvolia.mobile.framework.Response;
import renvolia.mobile.framework.Utilities;
import renvolia.mobile.framework.serialization.DAOADTPropError;
import renvolia.mobile.framework.serialization.DAOCompositeData;
import renvolia.mobile.framework.serialization.DAOFilterConditionValue;
import renvolia.mobile.framework.serialization.DAOOpResult;
import stubs.host.Host;

/**
 * Jobs 5 (forms) and 6 (custom actions) on the "My Dog" form, then the form's rules: mandatory
 * fields, the answers of a save, the condition values it publishes and the date conversions.
 */
public class FormsTest extends AppTest {
	/**
	 * Set by open and used by later steps of the same test.
	 */
	Host host;

	/** Starts the app and opens the dog from the "My Dog" list; returns its form. */
	FormView open(String dog) throws Exception {
		// Resets the app's static state, launches it and waits until it is quiet, so each test
		// begins from a fresh start.
		host = start();
		host.step("tap My Dog");
		host.step("tap " + dog);
		// Drops the calls made while starting and opening the record, so count sees only what the
		// test itself triggers.
		server.clearCalls();
		// The form is the composite of the active layout's first cell; the cast holds only while
		// the record's layout puts the form first.
		return (FormView) ((LayoutCell) Application.getTheLM().getActiveLayout().getLayoutCells().elementAt(0)).getComposite();
	}

	@Test
	public void editsCreatesAndChecksADog() throws Exception {
		open("Rex");
		String rex = host.print("Rex");
		// The printed screen is the failure message. Host shows EditText contents in brackets, so
		// "[Rex]" is the editable name, while unbracketed lines are labels or read-only values.
		assertTrue(rex, rex.contains("[Rex]\nNotes:\n[Loves the yard]") && rex.contains("Sunday, March 01, 2020\nWalk time:\n07:30 AM")
				&& rex.contains("[4]") && rex.contains("Medium") && rex.contains("Photo:"));
		host.step("back");
		assertFalse("a photo that cannot be fetched goes", host.step("tap Bella").contains("Photo:"));
		// The index picks among visible EditTexts in view order, and 0 is the name field.
		host.step("type 0 Belle");
		host.step("tap +");
		assertTrue(host.step("tap Save").contains("[toast] Saved successfully."));
		host.step("back");
		String bella = host.step("tap Bella");
		assertTrue(bella, bella.contains("[Belle]") && bella.contains("[3]") && bella.contains("Friday, April 01, 2022"));
		host.step("type 0 Cat");
		// "Cat" fails the name's pattern, so the save is refused and the field is listed; the
		// earlier "Belle" save already went through.
		assertTrue(host.step("tap Save").contains("Following Field(s) are invalid\n1: Name: Pattern failure"));
		// Cancelling with unsaved changes asks for confirmation, and accepting it returns to the
		// list, which offers "Add a dog".
		assertTrue(host.step("tap Cancel").contains("ignore all the changes"));
		assertTrue(host.step("ok").contains("Add a dog"));

		host.step("tap Add a dog");
		// Saving an empty new dog lists both mandatory fields, numbered in form order.
		assertTrue(host.step("tap Save").contains("cannot be left empty\n1: Name\n2: Birthday"));
		host.step("type 0 Max");
		// Accepting the date dialog as offered fills Birthday, which is enough for the create to
		// pass.
		host.step("tap Change Date");
		host.step("ok");
		host.step("tap Change Time");
		host.step("ok");
		String max = host.step("tap Save");
		// After the create, "Change Date" is gone, so the saved form no longer offers date
		// editing.
		assertTrue(max, max.contains("[toast] Item created successfully.") && max.contains("[Max]") && !max.contains("Change Date"));
		assertEquals(1, count("Service.asmx/CreateInstance"));
	}

	@Test
	public void runsEventAndServiceActions() throws Exception {
		open("Rex");
		// Tapping Walk raises event 31, and the screen title, right after the app name, becomes
		// the dog's name.
		assertTrue("Mode 1 raises event 31: the title becomes the name", host.step("tap Walk").startsWith("Online Doggy\nRex\n"));
		host.step("back");
		host.step("tap Add a dog");
		// Kept so the new instance id can be read once the save has assigned it.
		FormView form = (FormView) ((LayoutCell) Application.getTheLM().getActiveLayout().getLayoutCells().elementAt(0)).getComposite();
		host.step("type 0 Milo");
		host.step("tap Change Date");
		host.step("ok");
		String milo = host.step("tap Save");
		// Milo, newly created and not vaccinated, gets Delete but no Walk.
		assertTrue("Walk is for vaccinated dogs", milo.contains("Delete") && !milo.contains("\nWalk\n"));
		assertTrue(host.step("tap Delete").contains("Are you sure you want to Delete ?"));
		host.step("cancel");
		// Cancelling the confirmation sends no delete call.
		assertEquals(0, count("Service.asmx/DeleteInstance"));
		host.step("tap Delete");
		assertTrue(host.step("ok").contains("Add a dog"));
		assertEquals(1, count("Service.asmx/DeleteInstance"));
		// The delete request carries the form's instance id as a quoted string.
		assertTrue(server.getCalls().toString().contains("\"instanceId\":\"" + form.getInstanceId() + "\""));
	}

	@Test
	public void reportsEmptyMandatoryFieldsAndPublishesConditionValues() throws Exception {
		FormView form = open("Rex");
		// With false the form gives 10 values with ordinals 1 to 10; text values such as the name
		// and notes are wrapped in % and numbers are not.
		Vector<?> v = form.getConditionValues(false);
		assertEquals(10, v.size());
		assertEquals("%Rex%", ((DAOFilterConditionValue) v.elementAt(0)).Value);
		assertEquals("%Loves the yard%", ((DAOFilterConditionValue) v.elementAt(1)).Value);
		assertEquals("12.5", ((DAOFilterConditionValue) v.elementAt(2)).Value);
		assertEquals("4", ((DAOFilterConditionValue) v.elementAt(3)).Value);
		assertEquals(10, ((DAOFilterConditionValue) v.elementAt(9)).Ordinal);
		// With true, three more values follow, and index 11 is the owner's name, also wrapped in
		// %.
		v = form.getConditionValues(true);
		assertEquals(13, v.size());
		assertEquals("%Demo Owner%", ((DAOFilterConditionValue) v.elementAt(11)).Value);

		assertTrue(form.validateMandatoryFields());
		form._group.Fields[7].Mandatory = true;
		form._group.Fields[11].Mandatory = true;
		// A value of one space counts as empty.
		form.setValue("3070002", " ");
		// For Vaccinated, "0" counts as empty, so both fields are reported in field order.
		form.setValue("3070009", "0");
		assertFalse(form.validateMandatoryFields());
		assertEquals("Following fields cannot be left empty\n1: Name\n2: Vaccinated", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void reportsEachAnswerOfASave() throws Exception {
		FormView form = open("Rex");
		String[] expected = { "Save failed. Error - -1, No response", "Save failed.", "Following Field(s) are invalid\n1: Name: Mandatory field",
				"Save failed.", "Save failed. Name taken", "Save failed.", "Saved successfully." };
		// Results pair with the toasts above by index. The first two are null, with and without an
		// error; then error -1 with a property error; then 0 with ID 0 on a create, which still
		// fails; then -3 with a message; then -3 without one; then 0 on an update, which succeeds.
		DAOOpResult[] results = { null, null, result(-1, 0, ""), result(0, 0, ""), result(-3, 5, "Name taken"), result(-3, 0, ""), result(0, 0, "") };
		// Property error -1001 is shown as "Mandatory field" after the field's name.
		results[2].PropError = new DAOADTPropError[] { new DAOADTPropError() };
		results[2].PropError[0].Name = "Name";
		results[2].PropError[0].Error = -1001;
		for (int i = 0; i < expected.length; i++) {
			// i below 5 marks the first five answers as creates and the last two as updates; only
			// the first carries a transport error, code -1 with "No response".
			form.handleSave(i < 5, new Response(new ErrorObject(i == 0 ? -1 : 0, "No response"), results[i]));
			assertEquals(expected[i], ShadowToast.getTextOfLatestToast());
		}
		// A create answered with Error 0 and ID 12001021 succeeds; its toast and the new id only
		// appear once the looper has settled.
		form.handleSave(true, new Response(new ErrorObject(0, ""), result(0, 12001021, "")));
		host.settle(10000);
		assertEquals("Item created successfully.", ShadowToast.getTextOfLatestToast());
		assertEquals(12001021, form.getInstanceId());
		assertEquals("1", form.getValue("3070010"));
	}

	@Test
	public void showsADateAsItReturnsItWithTheContextZoneOn() throws Exception {
		FormView form = open("Rex");
		DAOCompositeData tz = new DAOCompositeData();
		tz.Name = "UseCtxTZ";
		tz.Value = "true";
		// Sets UseCtxTZ to "true" on this form's composite, so dates use the context zone.
		form._daoADTComposite.Composite.CompositeData = new DAOCompositeData[] { tz };
		TimeZone zone = TimeZone.getDefault();
		try {
			// A zone two hours off UTC makes any wrong shift show up.
			TimeZone.setDefault(TimeZone.getTimeZone("GMT+02:00"));
			form.setValue("3070008", "1704099600000");
			// The printed screen must contain the date exactly as getValue returns it, so display
			// and read-back agree under the context zone.
			assertTrue(host.print("Rex").contains("\n" + form.getValue("3070008") + "\n"));
		} finally {
			TimeZone.setDefault(zone);
		}
	}

	/**
	 * Builds a save answer from an error code, the new instance ID and a message.
	 */
	static DAOOpResult result(int error, int id, String msg) {
		DAOOpResult r = new DAOOpResult();
		r.Error = error;
		r.ID = id;
		r.Msg = msg;
		return r;
	}

	@Test
	public void convertsDates() {
		TimeZone zone = TimeZone.getDefault();
		Locale locale = Locale.getDefault();
		try {
			TimeZone.setDefault(TimeZone.getTimeZone("GMT+02:00"));
			Locale.setDefault(Locale.US);
			// .NET-style "/Date(ms)/" text yields its milliseconds; other text, such as an ISO
			// date, yields "0".
			assertEquals("1583020800000", Utilities.jsonStringToDateTicks("/Date(1583020800000)/"));
			assertEquals("0", Utilities.jsonStringToDateTicks("2020-03-01"));
			// 1 March 2020 10:00 UTC is noon here
			assertEquals("Sunday, March 01, 2020, Noon", ADDComposite.DateTimeToString("1583056800000", 7, true));
			// Format 13 gives only the time, and with the last argument false, noon is written
			// "12:00 PM" instead of "Noon".
			assertEquals("12:00 PM", ADDComposite.DateTimeToString("1583056800000", 13, false));
			// GetDateTimeValue writes the same instant as format 7 but without the comma before
			// the time.
			assertEquals("Sunday, March 01, 2020 Noon", ADDComposite.GetDateTimeValue("1583056800000", 7, true));
			// For null, DateTimeToString gives "" while GetDateTimeValue gives "0"; text that is
			// not a number passes through unchanged.
			assertEquals("", ADDComposite.DateTimeToString(null, 14, true));
			assertEquals("0", ADDComposite.GetDateTimeValue(null, 14, true));
			assertEquals("abc", ADDComposite.DateTimeToString("abc", 14, true));
			// what the form sends: the same instant as UTC wall time
			assertEquals("Sunday, March 01, 2020, 10:00 AM", ADDComposite.ConvertToUTC("1583056800000", 7));
			// 1583064000000 is two hours after 1583056800000, i.e. 12:00 UTC, so with the flag
			// true it shows "Noon".
			assertEquals("Sunday, March 01, 2020, Noon", ADDComposite.ConvertToUTC("1583064000000", 7, true));
		} finally {
			TimeZone.setDefault(zone);
			Locale.setDefault(locale);
		}
	}
}
