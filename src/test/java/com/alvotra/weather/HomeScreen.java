package com.alvotra.weather;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HomeScreen {
	@Test
	public void run() throws Exception {
		Home home = new Home();
		String city = System.getProperty("city", "Taipei");
		int large = home.place(Widget.class, Configure.class, city);
		home.rounds(5);
		System.out.println("Large widget:\n" + home.describe(large) + home.running.keySet());
	}
}
