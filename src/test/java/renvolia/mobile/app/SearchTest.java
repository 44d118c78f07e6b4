package renvolia.mobile.app;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import stubs.host.Host;

/** Job 4: the typed text, published by the search composite, narrows the providers list. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SearchTest extends AppTest {
	@Test
	public void typedTextNarrowsTheList() throws Exception {
		Host host = start();
		host.step("tap Providers");
		String all = host.step("menu Search providers");
		assertTrue(all, all.contains("Search providers") && all.contains("Bark Park Kennels") && all.contains("Puppy Palace"));
		host.step("type 0 spring");
		String found = host.step("tap Search");
		assertTrue(found, found.contains("Canine Club") && found.contains("Happy Paws Daycare") && !found.contains("Bark Park"));
		// the free text goes to the server as a full-text prefix term
		assertTrue(server.getCalls().toString().contains("\"ConditionValues\":[{\"Ordinal\":1,\"Value\":\"\\\"spring*\\\"\"}]"));
		assertTrue(host.step("tap Happy Paws Daycare").contains("12 Elm Street"));
		host.step("back");
		host.step("type 0 zzz");
		assertTrue(host.step("tap Search").contains("No information available"));
	}
}
