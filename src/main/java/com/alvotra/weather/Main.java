package com.alvotra.weather;

import android.app.Activity;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.SimpleCursorAdapter;
import android.widget.Spinner;
import android.widget.Toast;

/**
 * The app's own screen, opened from the launcher or by a tap on a widget's condition icon. It
 * keeps a list of cities in ToDoDB, and Search makes the selected one the widgets' city.
 */
public class Main extends Activity {
	/**
	 * These are the preference file and keys that Search writes; the tests read the same
	 * SETTING_info file to see which city the widgets will use.
	 */
	private static final String SETTING_INFO = "SETTING_info";
	private static final String NAME = "NAME";
	private static final String SAVE = "SAVE";

	private ToDoDB mToDoDB;
	private Cursor mCursor;
	private SimpleCursorAdapter mAdapter;
	private Spinner mSpinner;
	private EditText mCity;
	private Button mPlus, mMinus, mSearch, mContact;
	private SearchHandler mHandler;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.main);

		mSpinner = (Spinner) findViewById(R.id.mySpinner);
		mCity = (EditText) findViewById(R.id.txCity);
		mPlus = (Button) findViewById(R.id.plus);
		mMinus = (Button) findViewById(R.id.minus);
		mSearch = (Button) findViewById(R.id.btnSearch);
		mContact = (Button) findViewById(R.id.contact);
		mHandler = new SearchHandler(this);

		// An empty table is seeded once with the cities of the locale, reduced as the widgets
		// reduce it: zh_TW, zh_CN, or en_US for every other locale.
		mToDoDB = new ToDoDB(this);
		// Locale.toString gives forms such as "zh_TW" or "en_US", so contains picks the seed set
		// from it.
		String locale = getResources().getConfiguration().locale.toString();
		if (locale.contains("zh_TW"))
			mToDoDB.insert_location();
		else if (locale.contains("zh_CN"))
			mToDoDB.insert_location_2();
		else
			mToDoDB.insert_location_1();

		mCursor = mToDoDB.select();
		// SimpleCursorAdapter needs the cursor to carry an _id column; each row shows only
		// FIELD_TEXT.
		mAdapter = new SimpleCursorAdapter(this, android.R.layout.simple_spinner_item, mCursor,
				new String[] { ToDoDB.FIELD_TEXT }, new int[] { android.R.id.text1 });
		mAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		mSpinner.setAdapter(mAdapter);

		mPlus.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String city = mCity.getText().toString();
				if (city.equals("")) {
					toast("- Please type a city -");
					return;
				}
				mToDoDB.insert(city);
				mCity.setText("");
				refresh();
			}
		});

		mMinus.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// -1 means no row is selected, which is the case when the table is empty.
				if (mSpinner.getSelectedItemPosition() < 0)
					return;
				// The adapter reports the row's _id as the item id, so this deletes by primary
				// key, not by spinner position; the long is narrowed to int.
				mToDoDB.delete((int) mSpinner.getSelectedItemId());
				refresh();
			}
		});

		// The large widget fetches the city on SearchHandler's thread; the tiny widget reads NAME
		// on its next round.
		mSearch.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Cursor selected = (Cursor) mSpinner.getSelectedItem();
				if (selected == null)
					return;
				// The selected item is the cursor itself, already moved to the selected row, so
				// reading FIELD_TEXT gives that city.
				String city = selected.getString(selected.getColumnIndexOrThrow(ToDoDB.FIELD_TEXT));
				SharedPreferences settings = getSharedPreferences(SETTING_INFO, MODE_PRIVATE);
				// commit writes synchronously, so NAME and SAVE are stored before the handler
				// message is sent.
				settings.edit().putString(NAME, city).putBoolean(SAVE, true).commit();
				Widget.location = city;
				mHandler.sendEmptyMessage(0);
				toast(city);
			}
		});

		mContact.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				new MyDialog(Main.this).show();
			}
		});
	}

	/**
	 * changeCursor closes the previous cursor, so mCursor is the only one left open.
	 */
	private void refresh() {
		mCursor = mToDoDB.select();
		mAdapter.changeCursor(mCursor);
	}

	public void toast(String string) {
		Toast.makeText(this, string, Toast.LENGTH_LONG).show();
	}
}
