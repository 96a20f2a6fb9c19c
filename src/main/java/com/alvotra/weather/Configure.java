/*
 * Runs the setup screen for a weather home-screen widget. It takes the widget ID from the
 * launching intent, then lets the user enter a city, pick a refresh period and pick a temperature
 * unit. Each edit to the city is checked against an online weather feed on a background thread. A
 * network check at creation decides whether saving is allowed. Saving writes the choices to
 * SharedPreferences and returns the widget ID with RESULT_OK. The listeners and searchWeather
 * share the static fields result, city_found, period and locale, so their values carry over
 * between the handlers and across instances.
 */
package com.alvotra.weather;

import android.app.Activity;
import android.app.AlertDialog;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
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
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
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

public class Configure extends Activity {
	static final String TAG = "Configure";

	private timeService mMyService;
	private static final String PREF_PREFIX_KEY = "prefix_";
	private static final String PREFS_NAME = "com.alvotra.weather.Widget";
	/**
	 * Stays INVALID_APPWIDGET_ID unless the launching intent's extras carry an ID; onCreate closes
	 * the screen when it is still invalid.
	 */
	int mAppWidgetId = AppWidgetManager.INVALID_APPWIDGET_ID;

	private static final String mAction = "com.alvotra.weather.imageService";

	/**
	 * Written by searchWeather on mLookup's thread; it holds the current conditions from the last
	 * parse that did not throw.
	 */
	private static Current CurrentWeather = null;
	/**
	 * A single worker thread, so lookups run one at a time in the order they are queued; being
	 * static, it is shared by every instance of this screen.
	 */
	private static final ExecutorService mLookup = Executors.newSingleThreadExecutor();
	private Button mSaveButton, mExitButton, change;

	private RadioGroup mGroup1, mGroup2;
	private RadioButton mRadioButton1, mRadioButton2, mRadioButton3,
			mRadioButton4, mRadioButton5, mRadioButton6;
	private EditText mLocation;
	private TextView mTip;
	private ImageView connection;
	private static ImageView weather_check;
	/**
	 * locale becomes the hl value sent to the feed and also picks the response charset; locale_1
	 * keeps the raw device locale and is saved under LOCATION.
	 */
	private static String locale = "", locale_1 = "";
	/**
	 * Refresh period in milliseconds, starting at 60000; the radio listeners overwrite it and the
	 * save button stores it under PERIOD.
	 */
	private static int period = 1000 * 60;
	/**
	 * result records whether the network was usable in onCreate; city_found holds the outcome of
	 * the latest lookup and gates saving.
	 */
	private static boolean result = false, check_save = false, city_found = true;
	/**
	 * current_temp true shows ccccc and is announced as Celsius; widget_check is reloaded from
	 * preferences in onResume and, when true, makes the save button only toast and close.
	 */
	private boolean current_temp, widget_check = false;

	private static final String SETTING_INFO = "SETTING_info";
	private static final String NAME = "NAME";
	private static final String PERIOD = "PERIOD";
	private static final String RESULT = "RESULT";
	private static final String SAVE = "SAVE";
	private static final String LOCATION = "LOCATION";
	private static final String CURRENT_TEMP = "CURRENT_TEMP";

	private static final String WIDGET = "WIDGET";

	Animation mAnim;

	private ServiceConnection mServiceConnection = new ServiceConnection() {
		public void onServiceConnected(ComponentName className, IBinder boundService) {
			mMyService = ((timeService.MyBinder) boundService).getService();
		}

		public void onServiceDisconnected(ComponentName className) {
			
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
				WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		// Set before anything else, so leaving by back, exit or the early finish below reports a
		// cancel, and the host then drops the widget.
		setResult(Activity.RESULT_CANCELED);
		setContentView(R.layout.configure);

		locale_1 = getResources().getConfiguration().locale.toString();
		
		mAnim = AnimationUtils.loadAnimation(this, R.anim.rotate);
		
		Intent intent = getIntent();
		Bundle extras = intent.getExtras();

		if (extras != null)
			mAppWidgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);

		// finish() does not return, so the view setup below still runs before the activity closes.
		if (mAppWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
			// The connection may never have been bound here
			try {
				unbindService(mServiceConnection);
			} catch (IllegalArgumentException e) {
			}
			stopService(new Intent(Configure.this, timeService.class));
			stopService(new Intent(Configure.this, imageService.class));
			stopService(new Intent(Configure.this, internetService.class));
			finish();
		}
		
		mTip = (TextView) findViewById(R.id.tips);
		mTip.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/HandmadeTypewriter.ttf"));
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
		weather_check = (ImageView) findViewById(R.id.weather_check);
		mLocation = (EditText) findViewById(R.id.location);
		
		locale = getResources().getConfiguration().locale.toString();
		
		// Only zh_TW, zh_CN and en_US are sent to the feed; for example zh_HK and fr_FR both
		// become en_US, while zh_CN stays zh_CN.
		if(!(locale.contains("zh_TW") | locale.contains("en_US")))
		{
			if(locale.contains("zh_CN"))
				locale = "zh_CN";
			else
				locale = "en_US";
		} 
		
		// Every Chinese locale starts in Celsius, zh_HK included, even though its feed language
		// became en_US above.
		if(getResources().getConfiguration().locale.toString().contains("zh"))
			current_temp = true;
		else
			current_temp = false;
		
		if(current_temp)
			change.setBackgroundResource(R.drawable.ccccc);
		else
			change.setBackgroundResource(R.drawable.fffff);
		
		// Each tap flips current_temp and the background together, so the image always matches the
		// unit that will be saved.
		change.setOnClickListener(new OnClickListener(){
			
			@Override
			public void onClick(View v) {
				change.startAnimation(mAnim);
				if(current_temp){
					change.setBackgroundResource(R.drawable.fffff);
					current_temp = false;
					toast("- Farenheit -");
				}else{
					change.setBackgroundResource(R.drawable.ccccc);
					current_temp = true;
					toast("- Celsius -");
				}
			}
			
		});
		
		// Every edit queues a full lookup; typing "Taipei" queues six, and since they finish in
		// order, the last mark shown is for the whole name.
		mLocation.addTextChangedListener(new TextWatcher(){

			@Override
			public void afterTextChanged(Editable s) {
				// The lookup runs on mLookup's thread, in the order typed, and its mark is set on
				// the UI thread.
				final String city = mLocation.getText().toString();
				mLookup.execute(new Runnable() {
					public void run() {
						// searchWeather also sets the static city_found, which the save button
						// reads, so saving reflects the latest lookup that has finished.
						final boolean found = searchWeather(city);
						runOnUiThread(new Runnable() {
							public void run() {
								if(found)
									weather_check.setBackgroundResource(R.drawable.ok);
								else
									weather_check.setBackgroundResource(R.drawable.no);
							}
						});
					}
				});
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after){}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count){}
			
		});
		
		// Connectivity is checked once, here; result keeps this value even if the network changes
		// while the screen is open.
		ConnectivityManager connManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = connManager.getActiveNetworkInfo();

		if(info == null || !info.isConnected()){
			connection.setImageResource(R.drawable.no_connect);
			result = false;
		}
		else{
			// A network that reports connected but not available is treated the same as no
			// network.
			if(!info.isAvailable()){
				connection.setImageResource(R.drawable.no_connect);
				result = false;	
			}
			else{
				connection.setImageResource(R.drawable.connect);
				result = true;
			}
		}
		
		// Checks run in this order: offline shows the network dialog, an already-placed widget
		// just closes, a found city saves, and anything else shows a warning and keeps the screen
		// open.
		mSaveButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!result)
					showDialog();
				else if (widget_check) {
					toast((String)getResources().getText(R.string.widget));
					finish();
				}
				else if(city_found){
					// Both flags are set before the write so the stored SAVE and WIDGET values are
					// true.
					check_save = true;
					widget_check = true;
					SharedPreferences settings = getSharedPreferences(SETTING_INFO, MODE_PRIVATE);
					// commit() writes synchronously, so the values are stored before the result is
					// returned and the activity closes.
					settings.edit()
					.putString(NAME, mLocation.getText().toString())
					.putInt(PERIOD, period)
					.putBoolean(RESULT, result)
					.putBoolean(SAVE, check_save)
					.putString(LOCATION, locale_1)
					.putBoolean(WIDGET, widget_check)
					.putBoolean(CURRENT_TEMP, current_temp).commit();

					// The host only accepts the configuration when the OK result carries the same
					// widget ID it launched with.
					Intent resultValue = new Intent();
					resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, mAppWidgetId);
					setResult(RESULT_OK, resultValue);
					finish();
				}
				else
					new AlertDialog.Builder(Configure.this)
					.setTitle("Warning")
					.setMessage(R.string.warning1)
					.setIcon(R.drawable.google)	
					.setNegativeButton(R.string.ok, null).show();
			}

		});

		// Closes with the result still RESULT_CANCELED, after stopping the three services.
		mExitButton.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				stopService(new Intent(Configure.this, timeService.class));
				stopService(new Intent(Configure.this, imageService.class));
				stopService(new Intent(Configure.this, internetService.class));
				finish();
			}

		});

		mGroup1.setOnCheckedChangeListener(mChangeRadio1);
		mGroup2.setOnCheckedChangeListener(mChangeRadio2);
	}

	/**
	 * The two groups act as one set of six choices: picking in one group clears the other. For
	 * example, with min3 checked, tapping min20 sets period to 1200000 and clears group1. group1
	 * then reports NO_ID, which matches no branch, so period is kept.
	 */
	private OnCheckedChangeListener mChangeRadio1 = new OnCheckedChangeListener() {

		public void onCheckedChanged(RadioGroup group, int checkedId) {
			// Clearing a group first reports the button that it unchecks; that call is skipped.
			if (checkedId != View.NO_ID && !((RadioButton) group.findViewById(checkedId)).isChecked())
				return;
			if (checkedId == mRadioButton1.getId()) {
				// Group1 gives 60000, 180000 or 300000 ms; group2 below gives 600000, 1200000 or
				// 1800000 ms.
				period = 1000 * 60;
				mGroup2.clearCheck();
			} else if (checkedId == mRadioButton2.getId()) {
				period = 1000 * 60 * 3;
				mGroup2.clearCheck();
			} else if (checkedId == mRadioButton3.getId()) {
				period = 1000 * 60 * 5;
				mGroup2.clearCheck();
			}
		}

	};

	private OnCheckedChangeListener mChangeRadio2 = new OnCheckedChangeListener() {

		public void onCheckedChanged(RadioGroup group, int checkedId) {
			// Clearing a group first reports the button that it unchecks; that call is skipped.
			if (checkedId != View.NO_ID && !((RadioButton) group.findViewById(checkedId)).isChecked())
				return;
			if (checkedId == mRadioButton4.getId()) {
				period = 1000 * 60 * 10;
				mGroup1.clearCheck();
			} else if (checkedId == mRadioButton5.getId()) {
				period = 1000 * 60 * 20;
				mGroup1.clearCheck();
			} else if (checkedId == mRadioButton6.getId()) {
				period = 1000 * 60 * 30;
				mGroup1.clearCheck();
			}
		}

	};
   
	/**
	 * Shown when saving while offline; its OK button stops the three services and closes the
	 * screen.
	 */
	private void showDialog() {
		new AlertDialog.Builder(Configure.this).setTitle(R.string.error1).setMessage(R.string.net).setIcon(R.drawable.warning).setNegativeButton(R.string.ok,
				new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int whichButton) {
						stopService(new Intent(Configure.this, timeService.class));
						stopService(new Intent(Configure.this, imageService.class));
						stopService(new Intent(Configure.this, internetService.class));
						finish();
					}

				}).show();
	}
	
	/**
	 * Same behaviour as showDialog, with the widget message instead of the network one.
	 */
	private void showDialog_1() {
		new AlertDialog.Builder(Configure.this).setTitle(R.string.error1).setMessage(R.string.widget).setIcon(R.drawable.warning).setNegativeButton(R.string.ok,
				new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int whichButton) {
						stopService(new Intent(Configure.this, timeService.class));
						stopService(new Intent(Configure.this, imageService.class));
						stopService(new Intent(Configure.this, internetService.class));
						finish();
					}

				}).show();
	}
	
	/**
	 * Runs after onCreate and on every return to the screen, restoring the saved city and the
	 * widget flag.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		SharedPreferences settings = getSharedPreferences(SETTING_INFO, MODE_PRIVATE);
		String name = settings.getString(NAME, "");
		// The current field is the default, so a preference that was never stored leaves
		// widget_check as it was.
		widget_check = settings.getBoolean(WIDGET, widget_check);
		// With no saved name, city_found is forced false, so saving is refused until a lookup
		// succeeds.
		if(name.equals("")){
			mLocation.setHint("Taipei or 台北");
			city_found = false;
			weather_check.setBackgroundResource(R.drawable.no);
		}
		else{
			// setText fires afterTextChanged, so a saved name is looked up again and its mark
			// refreshed.
			mLocation.setText(name);
		}
	}
	
	public void toast(String string){
		Toast.makeText(this, string, Toast.LENGTH_LONG).show();
	}

	@Override
	protected void onPause(){
		super.onPause();
	}

	/**
	 * Runs on mLookup's thread. It requests the feed with the normalized locale and the
	 * URL-encoded city, for example "New York" as "New+York". The reply is decoded as GB2312 for
	 * zh_CN and as BIG5 otherwise, then parsed by XmlHandler. Any exception, from network, charset
	 * or parsing, counts as not found.
	 */
	private static boolean searchWeather(String city){
		SAXParserFactory spf = SAXParserFactory.newInstance();
		try {
			SAXParser sp = spf.newSAXParser();
			// Get the XMLReader of the SAXParser we created.
			XMLReader reader = sp.getXMLReader();
			// Create a new content handler and apply it to the XML-Reader.
			XmlHandler handler = new XmlHandler();
			reader.setContentHandler(handler);
			// Parse the xml-data from the Google weather-api.
			URL url = new URL("http://www.google.com/ig/api?hl=" + locale
					+ "&weather=" + URLEncoder.encode(city));
			InputStream stream = url.openStream();
			InputStreamReader in = null;

			if(locale.contains("CN"))
				in = new InputStreamReader(stream, "GB2312");
			else
				in = new InputStreamReader(stream, "BIG5");

			InputSource is = new InputSource(in);
			try {
				reader.parse(is);
			} finally {
				// The stream is closed even when parsing throws; the exception then reaches the
				// outer catch, and the lookup reports false.
				stream.close();
			}
			List<Weather> weatherList = handler.getWeatherList();
			// Get the main weather object from the parser.
			CurrentWeather = handler.getCurrentWeather();

			// A city counts as found only when the handler returns both a forecast list and
			// current conditions with a non-empty city name.
			if(weatherList == null || CurrentWeather == null || CurrentWeather.getCity().equals(""))
				city_found = false;
			else
				city_found = true;

		} catch (Exception e) {
			city_found = false;
		}

		// The result is returned and also left in city_found for the save button.
		return city_found;
	}
}
