/*
 * Checks where the launcher goes depending on the "isFirstAccess" value kept through ShareData,
 * and what the intro's last page leads to. Each test gets its own server and Phone from AppTest,
 * so the tests do not depend on one another's order.
 */
package com.soldenia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import dto.ShareData;
import host.AppTest;

/** The launcher's routes by the saved values, and the intro pages and their buttons. */
public class StartJobsTest extends AppTest {

	@Test
	public void launcherWithNothingSavedOpensTheIntro() {
		phone.launch();
		assertTrue(phone.top() instanceof StartActivity);
		// One entry means the intro is the whole back stack, with nothing started above it and
		// nothing left below it.
		assertEquals(1, phone.depth());
	}

	@Test
	public void launcherAfterTheIntroOpensRegistration() {
		// The value is written before launch() because the launcher reads it while it starts.
		ShareData.saveData(phone.app(), "isFirstAccess", "1");
		phone.launch();
		assertTrue(phone.top() instanceof Submit1Activity);
	}

	@Test
	public void introLastPageRegistersOrLooksAround() {
		// Index 2 is the page that holds btnSubmit and cbJoinPlan, as the next assertions check;
		// setting the page skips the swipes through the earlier pages.
		phone.launch().page("viewPager", 2);
		assertTrue(phone.shows("btnSubmit"));
		assertTrue(phone.shows("cbJoinPlan"));
		phone.tap("btnSubmit");
		assertTrue(phone.top() instanceof Submit1Activity);
		// Registering from the intro stores the same flag that the second test presets, so later
		// launches go straight to registration.
		assertEquals("1", ShareData.loadData(phone.app(), "isFirstAccess"));
	}

	@Test
	public void introLooksAroundAsAGuest() {
		phone.launch().page("viewPager", 2).tap("btnLookAround");
		assertTrue(phone.top() instanceof TabsActivity);
		// Looking around as a guest reaches the tabs without logging on.
		assertEquals(false, ((SoldeNiaApp) phone.app()).isLogOn());
	}
}
