/*
 * Drives the Configure and Configure_tiny setup screens through Home. Each test opens a screen for
 * a widget id with a typed city, clicks its buttons, and checks the SETTING_info preferences, the
 * activity result and any dialog or toast. The typed city is looked up against the weather stub,
 * and the check mark's drawable name, "ok" or "no", shows the lookup's outcome. A fresh Home is
 * built before each test, which points the HTTP proxy and response cache at the stub.
 */
package com.alvotra.weather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.net.ConnectivityManager;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The two setup screens: the city lookup, the unit and period choices, and Save's outcomes. */
@RunWith(RobolectricTestRunner.class)
public class ConfigureTest {
	Home home;

	@Before
	public void setUp() throws Exception {
		home = new Home();
	}

	/**
	 * Reads which drawable resource the check view's background came from, so the outcome is
	 * compared by resource name rather than by numeric id.
	 */
	String checkMark(Activity setup) {
		return setup.getResources().getResourceEntryName(
				shadowOf(setup.findViewById(R.id.weather_check).getBackground()).getCreatedFromResId());
	}

	@Test
	public void knownCitySavesEverySettingAndReturnsTheWidgetId() {
		Activity setup = home.configure(Configure.class, 7, "Tokyo");
		assertEquals("ok", checkMark(setup));
		setup.findViewById(R.id.interact).performClick(); // en_US starts in °F
		setup.findViewById(R.id.min10).performClick();
		setup.findViewById(R.id.save).performClick();

		assertEquals(Activity.RESULT_OK, shadowOf(setup).getResultCode());
		assertEquals(7, shadowOf(setup).getResultIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0));
		assertTrue(setup.isFinishing());
		assertEquals("Tokyo", home.settings.getString("NAME", ""));
		// min10 is stored in milliseconds: 10 × 60 × 1000 = 600000.
		assertEquals(600000, home.settings.getInt("PERIOD", 0));
		assertTrue(home.settings.getBoolean("RESULT", false));
		assertTrue(home.settings.getBoolean("SAVE", false));
		assertTrue(home.settings.getBoolean("WIDGET", false));
		assertTrue(home.settings.getBoolean("CURRENT_TEMP", false));
		assertEquals("en_US", home.settings.getString("LOCATION", ""));
	}

	@Test
	public void typingLooksTheCityUpOffTheMainThread() {
		for (Class<? extends Activity> screen : List.of(Configure.class, Configure_tiny.class))
			assertEquals("ok", checkMark(home.configure(screen, 7, "Tokyo")));
		// Each lookup ran in its own setup screen, and an empty list means no app method read the
		// network on the main looper.
		assertEquals("[]", home.mainThreadReads.toString());
	}

	@Test
	public void periodGroupsActAsOneChoice() {
		Activity setup = home.configure(Configure_tiny.class, 3, "Taipei");
		setup.findViewById(R.id.min30).performClick();
		setup.findViewById(R.id.min3).performClick();
		// min3 is outside group2, yet choosing it clears min30, leaving group2 at RadioGroup's -1
		// for nothing checked; the two groups therefore give a single period.
		assertEquals(-1, ((android.widget.RadioGroup) setup.findViewById(R.id.group2)).getCheckedRadioButtonId());
		setup.findViewById(R.id.save).performClick();
		// This is 3 minutes: 3 × 60 × 1000 = 180000.
		assertEquals(180000, home.settings.getInt("PERIOD", 0));
		assertTrue(home.settings.getBoolean("WIDGET_TINY", false));
		// The tiny setup here never clicks interact, and the test expects CURRENT_TEMP to be
		// stored as false.
		assertFalse(home.settings.getBoolean("CURRENT_TEMP", true));
		assertTrue(home.settings.contains("BIGSCREEN"));
		assertEquals(Activity.RESULT_OK, shadowOf(setup).getResultCode());
	}

	@Test
	public void unknownOrEmptyCityWarnsAndSavesNothing() {
		// Both a city the stub does not know and an empty field must show the cross mark and block
		// Save.
		for (String city : new String[] { "Atlantis", "" }) {
			Activity setup = home.configure(Configure.class, 7, city);
			assertEquals("no", checkMark(setup));
			setup.findViewById(R.id.save).performClick();
			AlertDialog warning = ShadowAlertDialog.getLatestAlertDialog();
			assertNotNull(warning);
			assertEquals(setup.getString(R.string.warning1), shadowOf(warning).getMessage().toString());
			assertFalse(home.settings.contains("NAME"));
			assertEquals(Activity.RESULT_CANCELED, shadowOf(setup).getResultCode());
			// Clearing the shadow's latest dialog keeps the second pass from passing on the first
			// pass's warning.
			ShadowAlertDialog.reset();
		}
	}

	@Test
	public void noNetworkShowsTheErrorDialogWhoseOkCloses() {
		ConnectivityManager connectivity = (ConnectivityManager) home.app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network is how ConnectivityManager reports that there is no connection.
		shadowOf(connectivity).setActiveNetworkInfo(null);
		Activity setup = home.configure(Configure_tiny.class, 3, "Tokyo");
		setup.findViewById(R.id.save).performClick();
		AlertDialog error = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(setup.getString(R.string.net), shadowOf(error).getMessage().toString());
		// The error dialog closes through its negative button; the screen is expected to finish
		// once settle has run the main looper.
		error.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		home.settle();
		assertTrue(setup.isFinishing());
		assertFalse(home.settings.contains("NAME"));
	}

	@Test
	public void secondLargeWidgetIsRefused() {
		// This seeds an existing large widget for Tokyo; the second widget must be refused and
		// leave NAME untouched.
		home.settings.edit().putString("NAME", "Tokyo").putBoolean("WIDGET", true).commit();
		Activity setup = home.configure(Configure.class, 8, "Paris");
		setup.findViewById(R.id.save).performClick();
		assertEquals(setup.getString(R.string.widget), ShadowToast.getTextOfLatestToast());
		assertTrue(setup.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(setup).getResultCode());
		assertEquals("Tokyo", home.settings.getString("NAME", ""));
	}

	@Test
	public void noWidgetIdClosesAndStopsTheServices() {
		// The screen is built without the EXTRA_APPWIDGET_ID extra, so it has no widget id to
		// configure.
		Activity setup = Robolectric.buildActivity(Configure.class).setup().get();
		assertTrue(setup.isFinishing());
		// getNextStoppedService dequeues the first stop request, which is expected to be for
		// timeService.
		assertEquals(Configure.class.getPackage().getName() + ".timeService",
				shadowOf(home.app).getNextStoppedService().getComponent().getClassName());
	}
}
