/*
 * Places the large widget for a city through Home under Robolectric, runs service rounds, then
 * removes it and checks what remains. Paris is used in the first test because its reply has no
 * wind, so the wind slot shows the battery instead. The second test sets WIDGET_TINY before
 * removal.
 */
package com.alvotra.weather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Battery mode and taking the large widget off the home screen. */
@RunWith(RobolectricTestRunner.class)
public class WidgetRemovalTest {
	Home home;

	@Before
	public void setUp() throws Exception {
		home = new Home();
	}

	@Test
	public void noWindShowsTheBatteryLevelUntilTheWidgetIsRemoved() throws Exception {
		int id = home.place(Widget.class, Configure.class, "Paris");
		home.rounds(4);
		assertEquals("battery", home.image(id, R.id.wind));
		assertEquals("%", home.text(id, R.id.charge));
		// 45 out of 50 is shown as 90, a percentage, in the slot that otherwise shows wind speed.
		home.battery(45, 50);
		assertEquals("90", home.text(id, R.id.mph));

		home.remove(Widget.class, id);
		// Once the only widget is gone, no service may still run, the battery receiver must be
		// unregistered and every setting must be cleared.
		assertTrue(home.running.isEmpty());
		assertFalse(home.shadowApp.hasReceiverForIntent(new Intent(Intent.ACTION_BATTERY_CHANGED)));
		assertTrue(home.settings.getAll().isEmpty());
	}

	@Test
	public void removalKeepsTheSettingsWhileTheTinyWidgetStays() throws Exception {
		int id = home.place(Widget.class, Configure.class, "Tokyo");
		home.settings.edit().putBoolean("WIDGET_TINY", true).commit();
		home.rounds(2);
		home.remove(Widget.class, id);
		assertTrue(home.running.isEmpty());
		// While the tiny widget is still placed, removal turns off only the WIDGET flag and leaves
		// the city name stored.
		assertFalse(home.settings.getBoolean("WIDGET", true));
		assertEquals("Tokyo", home.settings.getString("NAME", ""));
	}
}
