/*
 * Reads the city and locale from system properties, places both widgets through Home, ticks four
 * rounds and prints each widget's views. It then clicks both refresh buttons and opens Main from
 * the large widget's icon. In Main it adds London, selects it and presses Search, then prints the
 * list and the large widget's new city. Nothing is asserted; the output is meant to be read.
 */
package com.alvotra.weather;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.os.SystemClock;
import android.widget.EditText;
import android.widget.Spinner;

import java.time.Instant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start: plays the home screen with both widgets for one city and prints what they show.
 * mvn -q test -Dtest=HomeScreen -Dcity=Tokyo [-Dlocale=zh_TW|zh_CN]
 */
@RunWith(RobolectricTestRunner.class)
public class HomeScreen {
	@Test
	public void run() throws Exception {
		String city = System.getProperty("city", "Taipei");
		String locale = System.getProperty("locale", "en_US");
		// Robolectric qualifiers use the resource form, so "zh_TW" becomes "zh-rTW" and "en_US"
		// becomes "en-rUS".
		RuntimeEnvironment.setQualifiers(locale.replace("_", "-r"));
		// The scheduler clock starts at the real current time, so the times the widgets display
		// look current.
		SystemClock.setCurrentTimeMillis(Instant.now().toEpochMilli());
		Home home = new Home();

		int large = home.place(Widget.class, Configure.class, city);
		int tiny = home.place(Widget_tiny.class, Configure_tiny.class, city);
		// Four rounds fire every alarm four times, so both widgets have fetched and drawn before
		// printing.
		home.rounds(4);
		print("Large widget, " + city + ", " + locale, home.describe(large));
		print("Tiny widget, " + city + ", " + locale, home.describe(tiny));

		home.view(large).findViewById(R.id.refresh).performClick();
		home.view(tiny).findViewById(R.id.refresh_tiny).performClick();
		home.settle();
		print("After a refresh click, large widget", home.describe(large));

		// A tap on the condition icon opens Main; its list gets a city, which Search makes the
		// widgets' city.
		home.view(large).findViewById(R.id.myImageView2).performClick();
		// The click's pending intent is recorded as a started activity, and Main is built from
		// that same intent.
		Intent opened = shadowOf(home.app).getNextStartedActivity();
		Main main = Robolectric.buildActivity(Main.class, opened).setup().get();
		((EditText) main.findViewById(R.id.txCity)).setText("London");
		main.findViewById(R.id.plus).performClick();
		Spinner list = (Spinner) main.findViewById(R.id.mySpinner);
		StringBuilder cities = new StringBuilder();
		// Column 1 of each row cursor is the city text, and the separator is left off after the
		// last entry.
		for (int i = 0; i < list.getCount(); i++)
			cities.append(((Cursor) list.getItemAtPosition(i)).getString(1)).append(i + 1 < list.getCount() ? ", " : "");
		// The last row is London, which plus has just added.
		list.setSelection(list.getCount() - 1);
		main.findViewById(R.id.btnSearch).performClick();
		home.settle();
		// Search only stores the city; one more round lets the large widget fetch the new city and
		// redraw.
		home.round();
		print("Main's list", "  " + cities + "\n");
		print("Large widget after Search", "  city: " + home.text(large, R.id.city) + "\n");
	}

	private static void print(String title, String body) {
		System.out.println("== " + title + "\n" + body);
	}
}
