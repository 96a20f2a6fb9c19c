/*
 * Each test builds a fresh Main with Robolectric and reads its spinner through list and city,
 * which take column 1 of the row cursor. The seed tests check per-locale counts and positions, and
 * that a second open does not seed again. The edit test walks Plus with and without text and then
 * Minus. The Search test first places a large widget and runs rounds, so a later round can show
 * the new city.
 */
package com.alvotra.weather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.database.Cursor;
import android.widget.EditText;
import android.widget.Spinner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Main's city list, its Search that moves the widgets, and the contact dialog. */
@RunWith(RobolectricTestRunner.class)
public class MainTest {
	Home home;

	@Before
	public void setUp() throws Exception {
		home = new Home();
	}

	Main open() {
		return Robolectric.buildActivity(Main.class).setup().get();
	}

	static Spinner list(Main main) {
		return (Spinner) main.findViewById(R.id.mySpinner);
	}

	static String city(Main main, int position) {
		// Column 1 is the city text, so this reads the city at that spinner position.
		return ((Cursor) list(main).getItemAtPosition(position)).getString(1);
	}

	@Test
	public void seedsTheWorldListOnce() {
		// en_US seeds eight cities; the second Main finds the table filled and adds none, so the
		// count stays 8.
		assertEquals(8, list(open()).getCount());
		Main again = open();
		assertEquals(8, list(again).getCount());
		assertEquals("Tokyo", city(again, 1));
	}

	@Test
	@Config(qualifiers = "zh-rTW")
	public void seedsTaiwaneseCitiesForTraditionalChinese() {
		Main main = open();
		assertEquals(11, list(main).getCount());
		// Position 1 of the 11-row zh_TW set is Hsinchu.
		assertEquals("Hsinchu", city(main, 1));
	}

	@Test
	@Config(qualifiers = "zh-rCN")
	public void seedsChineseCitiesForSimplifiedChinese() {
		Main main = open();
		assertEquals(10, list(main).getCount());
		assertEquals("Beijing", city(main, 0));
	}

	@Test
	public void plusAddsTheTypedCityAndMinusDeletesTheSelectedOne() {
		Main main = open();
		// An empty field only shows the toast and leaves the table as it was.
		main.findViewById(R.id.plus).performClick();
		assertEquals(8, list(main).getCount());
		assertEquals("- Please type a city -", ShadowToast.getTextOfLatestToast());

		((EditText) main.findViewById(R.id.txCity)).setText("Kyoto");
		main.findViewById(R.id.plus).performClick();
		assertEquals(9, list(main).getCount());
		// The new row goes to the end, at position 8, after the eight seeded ones.
		assertEquals("Kyoto", city(main, 8));
		assertEquals("", ((EditText) main.findViewById(R.id.txCity)).getText().toString());

		// This selects Tokyo at position 1; once it is deleted, the next row, Paris, moves up to
		// position 1.
		list(main).setSelection(1);
		main.findViewById(R.id.minus).performClick();
		assertEquals(8, list(main).getCount());
		assertEquals("Paris", city(main, 1));
	}

	@Test
	public void searchMakesTheSelectedCityTheWidgetsCity() throws Exception {
		int id = home.place(Widget.class, Configure.class, "Tokyo");
		// Two rounds let the widget show Tokyo first, so the later change to London is visible.
		home.rounds(2);
		Main main = open();
		list(main).setSelection(4); // London
		main.findViewById(R.id.btnSearch).performClick();
		home.settle();
		assertEquals("London", home.settings.getString("NAME", ""));
		assertTrue(home.settings.getBoolean("SAVE", false));
		// Search only stores the city; the next round's update is what redraws the widget.
		home.round();
		assertEquals("London", home.text(id, R.id.city));
	}

	@Test
	public void contactOpensTheDialogThatOkCloses() {
		open().findViewById(R.id.contact).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog instanceof MyDialog);
		assertTrue(dialog.isShowing());
		// OkButton is expected to dismiss the dialog.
		dialog.findViewById(R.id.OkButton).performClick();
		assertFalse(dialog.isShowing());
	}
}
