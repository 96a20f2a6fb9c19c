/*
 * Each test places a tiny widget through Home, runs a few rounds and reads the views back as image
 * names, texts and the widths of drawn bitmaps. Tokyo's weather carries wind; Paris's has none,
 * which switches the wind slot to a battery display fed by a registered receiver. The removal test
 * checks which preferences survive depending on whether the large widget's flag is set. bitmap
 * casts to BitmapDrawable, so it is called only on views the widget draws itself.
 */
package com.alvotra.weather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The tiny widget, which draws its texts as bitmaps in the bundled fonts. */
@RunWith(RobolectricTestRunner.class)
public class TinyWidgetTest {
	Home home;

	@Before
	public void setUp() throws Exception {
		home = new Home();
	}

	Bitmap bitmap(int id, int viewId) {
		return ((BitmapDrawable) ((ImageView) home.view(id).findViewById(viewId)).getDrawable()).getBitmap();
	}

	@Test
	public void showsTheCitysWeatherAndRefreshes() throws Exception {
		int id = home.place(Widget_tiny.class, Configure_tiny.class, "Tokyo");
		home.rounds(2);
		assertEquals("sunny_1", home.image(id, R.id.myImageView2_tiny));
		assertEquals("e", home.image(id, R.id.wind_tiny));
		assertEquals("℉", home.text(id, R.id.tiny_temp));
		assertEquals("km", home.text(id, R.id.charge_tiny));
		assertEquals(25, bitmap(id, R.id.temp3_tiny).getWidth()); // two digits: 50
		assertEquals(160, bitmap(id, R.id.city_tiny).getWidth());
		assertEquals("bitmap", home.image(id, R.id.condition_tiny));

		// Widget_tiny.location is static, so the test changes the city without a setup screen;
		// after two refresh clicks the wind is expected to read "n".
		Widget_tiny.location = "Beijing";
		home.view(id).findViewById(R.id.refresh_tiny).performClick();
		home.settle();
		home.view(id).findViewById(R.id.refresh_tiny).performClick();
		home.settle();
		assertEquals("n", home.image(id, R.id.wind_tiny));
	}

	@Test
	public void noWindShowsTheBatteryLevel() throws Exception {
		int id = home.place(Widget_tiny.class, Configure_tiny.class, "Paris");
		home.rounds(2);
		assertEquals("battery", home.image(id, R.id.wind_tiny));
		assertEquals("%", home.text(id, R.id.charge_tiny));
		assertEquals("", home.image(id, R.id.mph_tiny)); // left to the battery receiver
		// 45 on a scale of 50 is 90 percent, which is drawn as two digits.
		home.battery(45, 50);
		assertEquals(25, bitmap(id, R.id.mph_tiny).getWidth()); // 90
		Intent battery = new Intent(Intent.ACTION_BATTERY_CHANGED);
		home.round();
		// While there is no wind, the widget is expected to keep exactly one battery receiver
		// registered.
		assertEquals(1, home.shadowApp.getReceiversForIntent(battery).size());

		// Switching to a city with wind should make the widget unregister that receiver within the
		// following rounds.
		home.settings.edit().putString("NAME", "Tokyo").commit(); // the wind returns
		home.rounds(3);
		assertEquals("e", home.image(id, R.id.wind_tiny));
		assertEquals(0, home.shadowApp.getReceiversForIntent(battery).size());
	}

	@Test
	public void removalClearsOnlyItsFlagWhileTheLargeWidgetStays() throws Exception {
		int id = home.place(Widget_tiny.class, Configure_tiny.class, "Tokyo");
		// This seeds a large widget as present, so removing the tiny one must keep the shared
		// city.
		home.settings.edit().putBoolean("WIDGET", true).commit();
		home.remove(Widget_tiny.class, id);
		assertTrue(home.running.isEmpty());
		assertFalse(home.settings.getBoolean("WIDGET_TINY", true));
		assertEquals("Tokyo", home.settings.getString("NAME", ""));

		id = home.place(Widget_tiny.class, Configure_tiny.class, "Tokyo");
		home.settings.edit().putBoolean("WIDGET", false).commit();
		home.remove(Widget_tiny.class, id);
		assertTrue(home.running.isEmpty());
		// With no large widget left, removing the tiny one is expected to empty the whole
		// preference file.
		assertTrue(home.settings.getAll().isEmpty());
	}
}
