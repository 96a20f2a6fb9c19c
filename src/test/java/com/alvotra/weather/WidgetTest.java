/*
 * Places the large widget through Home under Robolectric, lets its services run a set number of
 * rounds against the stub's cities, and checks the views it draws. Each city is chosen for its
 * stub row: Tokyo for a sunny reply with an east wind, London for 100% humidity and rain, Phoenix
 * for 104 °F, and one city per wind direction. The city is switched through the NAME setting or
 * the static Widget.location, followed by more rounds. Other tests cover the refresh button, a
 * Chinese locale, services restarted without an intent, and losing the network.
 */
package com.alvotra.weather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Service;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The large widget on a home screen, fed by the stand-in weather service. */
@RunWith(RobolectricTestRunner.class)
public class WidgetTest {
	Home home;

	@Before
	public void setUp() throws Exception {
		home = new Home();
	}

	@Test
	public void showsTheCitysWeatherAfterItsServiceRounds() throws Exception {
		int id = home.place(Widget.class, Configure.class, "Tokyo");
		home.rounds(4);
		assertEquals("Tokyo", home.text(id, R.id.city));
		assertEquals("Sunny", home.text(id, R.id.condition));
		assertEquals("sunny_1", home.image(id, R.id.myImageView2));
		// Tokyo's 50 °F is drawn as two digit images, n5 then n0.
		assertEquals("n5", home.image(id, R.id.ImageTemp_1));
		assertEquals("n0", home.image(id, R.id.ImageTemp_2));
		assertEquals("fff", home.image(id, R.id.Temp_1));
		// Humidity 40 and wind 12 mph come straight from Tokyo's row. Its wind index 2 (E) gives
		// the "e" arrow.
		assertEquals("40", home.text(id, R.id.humidity));
		assertEquals("e", home.image(id, R.id.wind));
		assertEquals("12", home.text(id, R.id.mph));
		assertEquals("High: 54℉", home.text(id, R.id.temp3));
		assertEquals("Low: 40℉", home.text(id, R.id.temp10));
		assertEquals("bitmap", home.image(id, R.id.myImageView6));
		assertEquals("ok1_connect", home.image(id, R.id.icon_conn));
	}

	@Test
	public void refreshClickFetchesAgain() throws Exception {
		int id = home.place(Widget.class, Configure.class, "Tokyo");
		home.rounds(4);
		// The refresh click's fetch is expected to use this city rather than the NAME setting.
		Widget.location = "London";
		home.view(id).findViewById(R.id.refresh).performClick();
		home.settle();
		// the click hides the button; the fetch that it started shows it again
		assertEquals(View.VISIBLE, home.view(id).findViewById(R.id.refresh).getVisibility());
		home.view(id).findViewById(R.id.refresh).performClick();
		home.settle();
		assertEquals("Light Rain", home.text(id, R.id.condition));
		// The network read must not run in Widget.onReceive on the main thread. On failure, the
		// recorded reads are printed.
		assertFalse(home.mainThreadReads.toString(), home.mainThreadReads.contains("Widget.onReceive"));
	}

	@Test
	public void windArrowFollowsEachDirection() throws Exception {
		int id = home.place(Widget.class, Configure.class, "Beijing");
		// Each city's stub row has a different wind index, from 0 (N) to 7 (NW), so all eight
		// arrows are covered.
		String[][] winds = { { "Beijing", "n" }, { "Taipei", "ne" }, { "Tokyo", "e" }, { "New York", "se" },
				{ "Hsinchu", "s" }, { "London", "sw" }, { "Boston", "w" }, { "Seattle", "nw" } };
		for (String[] wind : winds) {
			home.settings.edit().putString("NAME", wind[0]).commit();
			home.rounds(2);
			// The city name serves as the failure message, so a failed assertion shows which
			// direction broke.
			assertEquals(wind[0], wind[1], home.image(id, R.id.wind));
		}
	}

	@Test
	public void fullHumidityShowsNinetyNine() throws Exception {
		int id = home.place(Widget.class, Configure.class, "London");
		home.rounds(4);
		// London reports 100% humidity, which does not fit two digits, so the widget shows 99.
		assertEquals("99", home.text(id, R.id.humidity));
	}

	@Test
	public void threeDigitTemperatureShowsNinetyNine() throws Exception {
		int id = home.place(Widget.class, Configure.class, "Phoenix"); // 104 °F
		home.rounds(4);
		// 104 °F has three digits, so both digit images show 9 instead.
		assertEquals("n9", home.image(id, R.id.ImageTemp_1));
		assertEquals("n9", home.image(id, R.id.ImageTemp_2));
	}

	@Test
	@Config(qualifiers = "zh-rHK")
	public void chineseLocaleWithEnglishRepliesConvertsTheForecastFromFahrenheit() throws Exception {
		int id = home.place(Widget.class, Configure.class, "Tokyo"); // asked in en_US, shown in °C
		home.rounds(4);
		// Tokyo's 54 °F and 40 °F convert to 12.2 °C and 4.4 °C, shown as 12 and 4.
		assertEquals("High: 12℃", home.text(id, R.id.temp3));
		assertEquals("Low: 4℃", home.text(id, R.id.temp10));
	}

	@Test
	public void servicesRestartedWithoutAnIntentArmTheirAlarmsAgain() {
		for (Class<? extends Service> service : List.of(timeService.class, imageService.class, internetService.class,
				timeService_tiny.class, imageService_tiny.class, internetService_tiny.class)) {
			// A null intent is what Android passes when it restarts a sticky service. Each service
			// must still schedule an alarm that targets itself.
			Robolectric.buildService(service).create().get().onStartCommand(null, 0, 1);
			// Matching on the component class of the alarm's saved intent means an alarm aimed at
			// another service does not count.
			assertTrue(service.getSimpleName(), home.alarms.getScheduledAlarms().stream().anyMatch(
					alarm -> shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName().equals(service.getName())));
		}
	}

	@Test
	public void offlineShowsLostConnectionAndDrawingResumesOnline() throws Exception {
		int id = home.place(Widget.class, Configure.class, "Tokyo");
		home.rounds(10); // the save cycle is over: from here on imageService alone draws the texts
		ConnectivityManager connectivity = (ConnectivityManager) home.app.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo online = connectivity.getActiveNetworkInfo();
		// A null active network makes the app see the device as offline.
		shadowOf(connectivity).setActiveNetworkInfo(null);
		home.rounds(5);
		assertEquals("lost_connect", home.image(id, R.id.icon_conn));
		// The city is changed while offline, so the Light Rain condition at the end proves a fetch
		// happened after reconnecting.
		home.settings.edit().putString("NAME", "London").commit();
		shadowOf(connectivity).setActiveNetworkInfo(online);
		home.rounds(2);
		assertEquals("ok1_connect", home.image(id, R.id.icon_conn));
		assertEquals("Light Rain", home.text(id, R.id.condition));
	}
}
