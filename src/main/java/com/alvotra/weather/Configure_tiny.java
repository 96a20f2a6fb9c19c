/*
 * Configures one home-screen weather widget. The launch intent supplies the widget id, and the
 * user types a city, picks a refresh period and a temperature unit. Save stores these in the
 * SETTING_info preferences and returns RESULT_OK with that id. Each edit of the city field queues
 * searchWeather on one background thread; it fetches and parses an XML forecast and sets the
 * static city_found flag that Save reads. Network state is sampled once in onCreate, and onResume
 * reloads the saved name, which refills the field and starts a fresh lookup.
 */
package com.alvotra.weather;

import android.app.Activity;
import android.app.AlertDialog;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.IBinder;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

public class Configure_tiny extends Activity {
	/**
	 * Stays invalid unless the launch extras carry a widget id; onCreate finishes the activity
	 * when it is still invalid.
	 */
	int mAppWidgetId = AppWidgetManager.INVALID_APPWIDGET_ID;
	/**
	 * Raw locale string, for example "fr_FR", stored unchanged under LOCATION; the request uses
	 * the normalized locale field instead.
	 */
	private static String locale_1 = "";
	/**
	 * Refresh period in milliseconds; 60000 is one minute and stays in force when no radio button
	 * is picked. It is static, so a pick survives into a later instance in the same process.
	 */
	private static int period = 60000;
	/**
	 * Written by the lookup thread and by onResume, read by Save on the UI thread; starts true, so
	 * Save accepts the city until a lookup or onResume clears it.
	 */
	private static boolean city_found = true;
	private static final String PREF_PREFIX_KEY = "prefix_";
	private static final String SETTING_INFO = "SETTING_info";
	private static final String NAME = "NAME";
	private static final String PERIOD = "PERIOD";
	private static final String LOCATION = "LOCATION";
	private static final String WIDGET_TINY = "WIDGET_TINY";
	private static final String PREFS_NAME = "com.alvotra.weather.Widget";
	private static final String SAVE = "SAVE";
	private static final String BIGSCREEN = "BIGSCREEN";
	private static Current CurrentWeather;
	/**
	 * One worker thread, so lookups run one at a time in the order they were queued.
	 */
	private static final ExecutorService mLookup = Executors.newSingleThreadExecutor();
	/**
	 * result is the network state read once in onCreate; check_save becomes true only when Save
	 * stores a city.
	 */
	private static boolean result = false, check_save = false,
			big_screen = false;
	private static ImageView weather_check;
	private static String locale = "";
	/**
	 * widget_check is reloaded from WIDGET_TINY in onResume; once true, Save stores nothing.
	 * current_temp true means Celsius.
	 */
	private boolean widget_check = false, current_temp;
	Animation mAnim;
	private int width, height;
	private Button mSaveButton, mExitButton, change;
	private ImageView connection;
	private EditText mLocation;
	private static final String mAction = "com.alvotra.weather.imageService";
	private timeService mMyService;
	private RadioGroup mGroup1, mGroup2;
	private RadioButton mRadioButton1, mRadioButton2, mRadioButton3,
			mRadioButton4, mRadioButton5, mRadioButton6;
	private TextView mTip;
	private static final String RESULT = "RESULT";

	private static final String CURRENT_TEMP = "CURRENT_TEMP";

	static final String TAG = "Configure";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
				WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		/* size screen */
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		width = dm.widthPixels;
		height = dm.heightPixels;
		// A 480x800 display gives true and a 320x480 one false; the flag is saved under BIGSCREEN.
		if (height >= 800) {
			big_screen = true;
		}

		// Set before anything else, so leaving by Back, Exit or a dialog reports a cancel; only
		// Save replaces it with RESULT_OK.
		setResult(RESULT_CANCELED);

		setContentView(R.layout.configure);

		locale_1 = getResources().getConfiguration().locale.toString();
		mAnim = AnimationUtils.loadAnimation(Configure_tiny.this, R.anim.rotate);

		Intent intent = getIntent();
		Bundle extras = intent.getExtras();
		if (extras != null) {
			mAppWidgetId = extras.getInt(
					AppWidgetManager.EXTRA_APPWIDGET_ID,
					AppWidgetManager.INVALID_APPWIDGET_ID);
		}
		// finish() only schedules the close, so the rest of onCreate still runs and sets up the
		// views.
		if (mAppWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
			/* 解除binding MyService */
			try {
				unbindService(mServiceConnection);
			} catch (IllegalArgumentException e) {
				// the connection was never bound
			}
			/* STOP Service */

			stopService(new Intent(Configure_tiny.this, timeService_tiny.class));
			stopService(new Intent(Configure_tiny.this,
					imageService_tiny.class));
			stopService(new Intent(Configure_tiny.this,
					internetService_tiny.class));
			finish();

		}

		mTip = (TextView) findViewById(R.id.tips);
		mTip.setTypeface(Typeface.createFromAsset(getAssets(),
				"fonts/HandmadeTypewriter.ttf"));

		mGroup1 = (RadioGroup) findViewById(R.id.group1);
		mGroup2 = (RadioGroup) findViewById(R.id.group2);
		mRadioButton1 = (RadioButton) findViewById(R.id.min1);
		mRadioButton2 = (RadioButton) findViewById(R.id.min3);
		mRadioButton3 = (RadioButton) findViewById(R.id.min5);
		mRadioButton4 = (RadioButton) findViewById(R.id.min10);
		mRadioButton5 = (RadioButton) findViewById(R.id.min20);
		mRadioButton6 = (RadioButton) findViewById(R.id.min30);

		mSaveButton = (Button) findViewById(R.id.save);
		mExitButton = (Button) findViewById(R.id.exit);
		connection = (ImageView) findViewById(R.id.connection);
		change = (Button) findViewById(R.id.interact);

		/* image checked */
		weather_check = (ImageView) findViewById(R.id.weather_check);
		mLocation = (EditText) findViewById(R.id.location);

		/* Locale */
		locale = getResources().getConfiguration().locale.toString();
		// Keeps zh_TW and en_US, maps any zh_CN variant to "zh_CN" and everything else to "en_US";
		// "fr_FR" becomes "en_US". searchWeather uses this value for the language parameter and
		// the charset.
		if (!(locale.contains("zh_TW") | locale.contains("en_US"))) {
			if (locale.contains("zh_CN"))
				locale = "zh_CN";
			else
				locale = "en_US";
		}
		/********************** 攝氏 's button **********************/

		if ((getResources().getConfiguration().locale.toString()
				.contains("zh")))
			current_temp = true;
		else
			current_temp = false;

		// The unit defaults from the raw locale: "zh_CN" or "zh_TW" gives Celsius, "en_GB" gives
		// Fahrenheit. The button background shows the current choice.
		if (current_temp) {
			change.setBackgroundResource(R.drawable.ccccc);
		} else {
			change.setBackgroundResource(R.drawable.fffff);
		}

		// Flips only the in-memory flag and the background; the unit reaches preferences only when
		// Save runs.
		change.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				change.startAnimation(mAnim);
				if (current_temp) {
					change.setBackgroundResource(R.drawable.fffff);
					current_temp = false;
					toast("- Farenheit -");
				} else {
					change.setBackgroundResource(R.drawable.ccccc);
					current_temp = true;
					toast("- Celsius -");
				}

			}
		});

		mLocation.addTextChangedListener(new TextWatcher() {

			@Override
			public void afterTextChanged(Editable s) {
				// Every edit runs a lookup. Its result sets city_found, which decides whether
				// Save may store the city. The lookups run on mLookup's thread, in the order typed,
				// and each mark is set on the UI thread.
				final String city = mLocation.getText().toString();
				// The text is read on the UI thread before queuing, so each task checks the text
				// as it was at that edit; the last task queued finishes last and sets the final
				// mark.
				mLookup.execute(new Runnable() {
					public void run() {
						final boolean found = searchWeather(city);
						runOnUiThread(new Runnable() {
							public void run() {
								// The mark reflects this lookup only; city_found was already set
								// by searchWeather on the worker thread.
								if (found)
									weather_check.setBackgroundResource(R.drawable.ok);
								else
									weather_check.setBackgroundResource(R.drawable.no);
							}
						});
					}
				});
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}
		});

		ConnectivityManager connManager;
		connManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
		// A null result means no active network and is treated like a disconnected one.
		NetworkInfo info = connManager.getActiveNetworkInfo();

		if (info == null || !info.isConnected()) { // 沒連接或是沒通
			connection.setImageResource(R.drawable.no_connect);
			result = false;

		}

		else { // 網路OK

			if (!info.isAvailable()) {
				connection.setImageResource(R.drawable.no_connect);
				result = false;
			}

			else {
				connection.setImageResource(R.drawable.connect);
				result = true;
			}
		}

		// The network check comes first, then the already-configured check, then the city check;
		// only the third branch stores settings.
		mSaveButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// 檢查internet
				if (result) {
					// The settings were already saved, so this shows a notice and closes, leaving
					// the cancel result.
					if (widget_check) {
						toast((String) getResources().getText(R.string.widget));
						finish();
					} else if (city_found ) {
						// Both flags are set before writing so the stored record carries them, and
						// any later Save press takes the branch above.
						check_save = true;
						widget_check = true;

						SharedPreferences settings = getSharedPreferences(
								SETTING_INFO, MODE_PRIVATE);
						// commit writes all keys at once and returns only after the write; NAME
						// takes the field text as typed, not the city name the lookup returned.
						settings.edit()
								.putString(NAME, mLocation.getText().toString())
								.putInt(PERIOD, period).putBoolean(RESULT, result)
								.putBoolean(SAVE, check_save)
								.putString(LOCATION, locale_1)
								.putBoolean(WIDGET_TINY, widget_check)
								.putBoolean(CURRENT_TEMP,current_temp).putBoolean(BIGSCREEN, big_screen)
								.commit();

						// The widget host needs the same widget id back with RESULT_OK to accept
						// the configuration.
						Intent resultValue = new Intent();
						resultValue.putExtra(
								AppWidgetManager.EXTRA_APPWIDGET_ID,
								mAppWidgetId);
						setResult(RESULT_OK, resultValue);

						finish();
					} else {
						// An unknown city only shows a warning; the activity stays open for
						// another try.
						new AlertDialog.Builder(Configure_tiny.this)
								.setTitle("Warning")
								.setMessage(R.string.warning1)
								.setIcon(R.drawable.smile)
								.setNegativeButton(R.string.ok, null).show();

					}
				}

				else {
					// Offline: the dialog stops the services and closes when its button is tapped.
					showDialog();
				}

			}
		});

		// Stops the three widget services and closes with the cancel result still set.
		mExitButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				stopService(new Intent(Configure_tiny.this,
						timeService_tiny.class));
				stopService(new Intent(Configure_tiny.this,
						imageService_tiny.class));
				stopService(new Intent(Configure_tiny.this,
						internetService_tiny.class));
				finish();
			}
		});

		mGroup1.setOnCheckedChangeListener(mChangeRadio1);
		mGroup2.setOnCheckedChangeListener(mChangeRadio2);

	}

	// Dialog
	private void showDialog() {
		// The button stops the three services and closes the activity, so dismissing the error
		// also ends configuration.
		new AlertDialog.Builder(this).setTitle(R.string.error1)
				.setMessage(R.string.net).setIcon(R.drawable.warning)
				.setNegativeButton(R.string.ok, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						stopService(new Intent(Configure_tiny.this,
								timeService_tiny.class));
						stopService(new Intent(Configure_tiny.this,
								imageService_tiny.class));
						stopService(new Intent(Configure_tiny.this,
								internetService_tiny.class));
						finish();
					}
				}).show();
	}
	// Dialog
	private void showDialog_1() {
		// Same flow as showDialog, with the widget message instead of the network one.
		new AlertDialog.Builder(this).setTitle(R.string.error1)
				.setMessage(R.string.widget).setIcon(R.drawable.warning)
				.setNegativeButton(R.string.ok, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						stopService(new Intent(Configure_tiny.this,
								timeService_tiny.class));
						stopService(new Intent(Configure_tiny.this,
								imageService_tiny.class));
						stopService(new Intent(Configure_tiny.this,
								internetService_tiny.class));
						finish();
					}
				}).show();

	}

	@Override
	protected void onResume() {
		super.onResume();

		// The WIDGET_TINY default is the current field value, so a missing key keeps what the
		// instance already holds.
		SharedPreferences settings = getSharedPreferences(SETTING_INFO, MODE_PRIVATE);
		String name =settings.getString(NAME, "");
		widget_check = settings.getBoolean(WIDGET_TINY, widget_check);

		mLocation = (EditText) findViewById(R.id.location);
		// With no saved city, Save is refused until a lookup succeeds. Otherwise setText fires the
		// TextWatcher, so the saved city is looked up again.
		if (name.equals("")) {
		mLocation.setHint("Taipei or 台北");
		city_found = false;
		weather_check.setBackgroundResource(R.drawable.no);
		}
		else
			mLocation.setText(settings.getString(NAME, ""));

	}

	private ServiceConnection mServiceConnection = new ServiceConnection() {
		public void onServiceConnected(ComponentName className, IBinder service) {
			// The cast requires the bound service to return a timeService.MyBinder; any other
			// binder type throws ClassCastException.
			mMyService = ((timeService.MyBinder) service).getService();
		}

		public void onServiceDisconnected(ComponentName className) {
		}
	};

	/*********************** R.id.RadioButton *************************/
	private RadioGroup.OnCheckedChangeListener mChangeRadio1 = new RadioGroup.OnCheckedChangeListener() {
		// The two groups act as one six-way choice. Picking in one clears the other, whose
		// listener then gets View.NO_ID (after the skipped call for the unchecked button), matches
		// no button and leaves period alone. For example, 3 * 60 * 1000 = 180000 ms.
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			// Clearing a group first reports the button that it unchecks; that call is skipped.
			if (checkedId != View.NO_ID && !((RadioButton) group.findViewById(checkedId)).isChecked())
				return;

			// Only this group's three ids are matched; NO_ID from clearing falls through and
			// period is left unchanged.
			if (checkedId == mRadioButton1.getId()) {
				period = 1 * 60 * 1000;
				mGroup2.clearCheck();
			} else if (checkedId == mRadioButton2.getId()) {
				period = 3 * 60 * 1000;
				mGroup2.clearCheck();
			} else if (checkedId == mRadioButton3.getId()) {
				period = 5 * 60 * 1000;
				mGroup2.clearCheck();
			}

		}
	};

	/**
	 * Mirror of mChangeRadio1 for the second group: 10, 20 or 30 minutes, for example 20 * 60 *
	 * 1000 = 1200000 ms, and a pick here clears the first group.
	 */
	private RadioGroup.OnCheckedChangeListener mChangeRadio2 = new RadioGroup.OnCheckedChangeListener() {
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			// Clearing a group first reports the button that it unchecks; that call is skipped.
			if (checkedId != View.NO_ID && !((RadioButton) group.findViewById(checkedId)).isChecked())
				return;

			if (checkedId == mRadioButton4.getId()) {
				period = 10 * 60 * 1000;
				mGroup1.clearCheck();
			} else if (checkedId == mRadioButton5.getId()) {
				period = 20 * 60 * 1000;
				mGroup1.clearCheck();
			}
			else if (checkedId == mRadioButton6.getId()) {
				period = 30 * 60 * 1000;
				mGroup1.clearCheck();
			}

		}
	};

	/*********************** Toast method **********************/
	public void toast(String string) {
		// Long duration so the unit name stays readable while the button animates.
		Toast.makeText(this, string, Toast.LENGTH_LONG).show();
	}

	/*********************** Pause **********************/
	@Override
	protected void onPause() {
		// Nothing is saved on pause; settings persist only through Save.
		super.onPause();

	}

	// checks whether weather data can be found for the given city
	private static boolean searchWeather(String city) {

		// Runs the request and parse on the calling thread. As side effects it sets CurrentWeather
		// and city_found; any exception, including a network or parse failure, yields false.
		SAXParserFactory spf = SAXParserFactory.newInstance();
		try {
			SAXParser sp = spf.newSAXParser();
			XMLReader reader = sp.getXMLReader();

			XmlHandler handler = new XmlHandler();
			reader.setContentHandler(handler);

			// Fetch weather data information from Google Weather API
			URL url = new URL("http://www.google.com/ig/api?hl=" + locale
					+ "&weather="
					+ URLEncoder.encode(city));
			// Blocks the worker thread until the response arrives; a failed connection throws and
			// is caught below as false.
			InputStream is = url.openStream();

			InputStreamReader isr;
			// The charset follows the normalized locale: "zh_CN" reads GB2312, while "zh_TW" and
			// "en_US" both read BIG5.
			if (locale.contains("CN"))
				isr = new InputStreamReader(is, "GB2312");
			else
				isr = new InputStreamReader(is, "BIG5");
			InputSource source = new InputSource(isr);
			// The stream is closed even when parsing throws; that exception then reaches the outer
			// catch and yields false.
			try {
				reader.parse(source);
			} finally {
				is.close();
			}

			List<Weather> weatherList = handler.getWeatherList();
			CurrentWeather = handler.getCurrentWeather();
			// A null city from getCurrentWeather's result makes equals throw NullPointerException,
			// which the outer catch also turns into false.
			if (weatherList == null || CurrentWeather == null
					|| CurrentWeather.getCity().equals(""))
				city_found = false;
			else
				city_found = true;
		} catch (Exception e) {
			city_found = false;
		}
		return city_found;
	}

}
