/*
 * Runs a home-screen weather widget: it fetches current conditions and a four-day forecast as XML,
 * keeps the parsed values in static fields, and builds RemoteViews that show them. searchWeather
 * fills the shared fields and sets check_twice. getTimeView, getImageView and the refresh click in
 * onReceive then read those fields, download the four forecast icons and map the condition and
 * wind text to drawables, while getNetView records connectivity in result and asks weatherHandler
 * for a new search. weatherHandler exists only after getTimeView has run, and it runs
 * searchWeather on the thread that made that call. State is shared through static fields and the
 * SETTING_info preferences, so each method sees what the last caller left behind, and UpdateViews
 * pushes a view to every instance of the widget.
 */
package com.alvotra.weather;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateFormat;
import android.text.format.Time;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RemoteViews;
import android.widget.Toast;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.List;
import java.util.Timer;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

/**
 * Every field below is static except mProgress, timer and mImage1 to mImage4, so the weather
 * values and flags outlive the provider object that handled one broadcast. The instance methods
 * reach the shared state only through these statics.
 */
public class Widget extends AppWidgetProvider 
{
	/**
	 * Shared layout that onUpdate, getNetView, getImageView, getTimeView and onBatteryInfoReceiver
	 * each replace with a fresh one before filling it. searchWeather and setIcon push it as it
	 * stands, so they send whatever the last builder put into it.
	 */
	private static RemoteViews views;
	private static RemoteViews viewCopy;
	
	private static final String TAG = "Widget";
	private static final float TARGET_HEAP_UTILIZATION = 0.75f;
	/**
	 * Action of the refresh-button broadcast built at the end of getTimeView and matched in
	 * onReceive.
	 */
	private static final String MY_ACTION = "CLICK";
	private static final String MY_ACTION_1 = "CLICK_1";
	/**
	 * Action string that onReceive answers with a toast.
	 */
	private static final String mAction = "com.alvotra.weather.imageService";
	private ProgressBar mProgress;
	private Timer timer;
	/**
	 * Replaced on each getTimeView call and bound to that caller's Looper. getNetView and the
	 * refresh click post empty messages to it, and it answers each one by calling searchWeather
	 * while result holds. It is null until getTimeView first runs.
	 */
	private static Handler weatherHandler;
	private static Context broadcast_context;
	private static Context CurrentContext;
	private static char temp;
	private static int intLevel, intScale;
	private static RemoteViews progress_view;
	
	private static final String RESULT = "RESULT";
	private static final String PERIOD = "PERIOD";
	private static final String NAME = "NAME";
	
	/**
	 * Name of the private preferences file; RESULT, PERIOD, NAME, CURRENT_TEMP, SAVE, WIDGET and
	 * WIDGET_TINY are keys inside it.
	 */
	private static final String SETTING_INFO = "SETTING_info";
	private static final String CURRENT_TEMP = "CURRENT_TEMP";
	private static final String WIDGET_TINY = "WIDGET_TINY";
	private static final String WIDGET = "WIDGET";
	private static final String SAVE = "SAVE";
	private static final String LOCATION = "LOCATION";
	
	/**
	 * Reply fields written by searchWeather. mText1 is the city and mText2 the current
	 * temperature. Forecast day i, from 0 to 3, takes the four slots starting at mText(5 + 4i):
	 * day name, icon path, high and low. Day 2, for example, uses mText13 to mText16. The icon
	 * paths are appended to a fixed host when the forecast images are downloaded.
	 */
	private static String mText1 = "";
	private static String mText2 = "";
	private static String mText3 = "";
	private static String mText4 = "";
	private static String mText5 = "";
	private static String mText6 = "";
	private static String mText7 = "";
	private static String mText8 = "";
	private static String mText9 = "";
	private static String mText10 = "";
	private static String mText11 = "";
	private static String mText12 = "";
	private static String mText13 = "";
	private static String mText14 = "";
	private static String mText15 = "";
	private static String mText16 = "";
	private static String mText17 = "";
	private static String mText18 = "";
	private static String mText19 = "";
	private static String mText20 = "";
	/**
	 * Current condition, humidity and wind text as received. The humidity and wind fields just
	 * below hold only the digits cut out of them for display.
	 */
	private static String mCondition = "";
	private static String mHumidity = "";
	private static String mWind = "";
	private static String humidity = "";
	private static String wind = "";
	
	/**
	 * Last decoded forecast icons for days 0 to 3. BitmapFactory.decodeStream returns null for
	 * data it cannot decode, and the field then holds null.
	 */
	private static Bitmap mBitmap;
	private static Bitmap mBitmap_1;
	private static Bitmap mBitmap_2;
	private static Bitmap mBitmap_3;
	
	private static Boolean sunny = false;
	private static Boolean partly_sunny = false;
	private static Boolean rain = false;
	private static Boolean cloudy = false;
	private static Boolean storm = false;
	//initial image 
	private static int imageID = R.drawable.sunny_1;
	private ImageView mImage1,mImage2,mImage3,mImage4;
	private static ImageView connection;
	//Boolean to check whether we need to get web
	static boolean result;
	private static Current CurrentWeather;
	/**
	 * true shows Celsius and false shows Fahrenheit. It is read from CURRENT_TEMP with
	 * locale_check as the default, and searchWeather uses it to choose which current temperature
	 * goes into mText2.
	 */
	private static boolean current_temp;
	/**
	 * Drawable ids for the tens digit and the units digit of the current temperature. findNumber_3
	 * replaces the array on every call, and a slot left at 0 matched no digit.
	 */
	private static int[] tempDigitImageIds; 
	public static final Bitmap.Config DEFAULT_BITMAP_CONFIG = Bitmap.Config.ARGB_8888;
	/**
	 * check_save mirrors the SAVE preference and is reread on each getTimeView call. check_twice
	 * turns true after a search that filled every field. It turns false after a failed search
	 * while check_save holds, or at the end of getTimeView's display cycle. Every forecast
	 * download waits for it.
	 */
	private static boolean check_save = false; 
	private static boolean check_twice = false;
	/**
	 * Refresh period in milliseconds, 60000 by default, replaced by the PERIOD preference.
	 * getTimeView adds it to the current time to show when the next update is due.
	 */
	private static int refresh = 60000;
	/**
	 * true when the raw device locale contains zh. It serves only as the default for CURRENT_TEMP.
	 */
	private static boolean locale_check = false; 
	/**
	 * Language tag sent with each request, reduced by onUpdate and searchWeather. It is empty
	 * until one of them runs, and while it is empty no condition-icon table below matches.
	 */
	private static String locale = "";
	/**
	 * Set by getTimeView's clock. It picks the daytime or night-time variant of several condition
	 * icons.
	 */
	private static boolean day;
	static String location = "";
	/**
	 * Calls of getImageView since its last full redraw.
	 */
	private static int counter= 0; 
	/**
	 * Counts getTimeView calls made while check_save, result and check_twice all hold. The
	 * download-and-redraw branch runs while it is 4 to 7, and the count returns to 0 after 7.
	 */
	private static int iCount = 0;
	private static int mIconRes = R.drawable.refresh;
	/**
	 * Lets getTimeView show the next update time once per cycle; onDeleted sets it back to true.
	 */
	private static boolean set_next = true; 
	private static String number = ""; 
	/**
	 * true when the last wind text processed was empty. getTimeView then shows the battery level
	 * in the wind slots.
	 */
	private static boolean battery_check = false;
	/**
	 * Forecast highs and lows for days 0 to 3, in Celsius (hc, lc) and Fahrenheit (hf, lf).
	 * searchWeather fills one pair from the reply and converts that pair into the other.
	 */
	private static String temp_hc[]=new String[4];
	private static String temp_hf[]=new String[4];
	private static String temp_lc[]=new String[4];
	private static String temp_lf[]=new String[4];
	private static boolean widget_check = false; 
	
	
   /**
    * Pushes a blank layout to the given ids and starts the three services only when a network is
    * up. result here comes from the active network, not from the RESULT value read just before.
    */
   @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, 
       int[] appWidgetIds) 
    {
        super.onUpdate(context, appWidgetManager, appWidgetIds);
        
        //use widget layout
        views = new RemoteViews(context.getPackageName(),
	    				R.layout.update_widget);
        viewCopy = new RemoteViews(context.getPackageName(),
    				R.layout.update_widget);
        //set shared preference to store data
	    SharedPreferences settings = context.getSharedPreferences(SETTING_INFO, Context.MODE_PRIVATE);
		// Loads location and the refresh period before anything reads them. PERIOD falls back to
		// the value already held, which is 60000 at first.
		location = settings.getString(NAME, "");
		result = settings.getBoolean(RESULT, false);
		refresh = settings.getInt(PERIOD, refresh);
		// A locale that is neither zh_TW nor en_US becomes zh_CN if it contains zh_CN, and en_US
		// otherwise. So en_GB and zh_HK both become en_US, and zh_CN stays zh_CN.
		locale = context.getResources().getConfiguration().locale.toString();
		if((locale.contains("zh_TW")|locale.contains("en_US")) == false)
    	{
    		if(locale.contains("zh_CN"))
    		{
    			locale = "zh_CN";
    		}
    		else
    		{
    			locale = "en_US";
    		}
    	}
		// Tested on the raw locale, so zh_HK sets locale_check true even though its requests go
		// out as en_US.
		if(context.getResources().getConfiguration().locale.toString().contains("zh"))  
		{
			locale_check = true;
		}   
		else
		{
			locale_check = false;
		}
		//use shared preference to modify app widget
		current_temp = settings.getBoolean(CURRENT_TEMP, locale_check);
        
        //Get connection service
		ConnectivityManager connManager = (ConnectivityManager) context
		.getSystemService(Context.CONNECTIVITY_SERVICE);
		// getActiveNetworkInfo returns null when no network is active, and the null test below
		// covers that case.
		NetworkInfo info = connManager.getActiveNetworkInfo();
		if (info != null && info.isConnected()) 
		{
			// A connected network that reports itself unavailable still counts as offline.
			if (!info.isAvailable()) 
			{
				//no Internet
				result = false;
			}
			else 
			{	
				//Internet 
				result = true;
            }
		}
		else
		{
			result = false; 
		}
		//update view
		appWidgetManager.updateAppWidget(appWidgetIds, views);
        //initial image service 
		if(result)
		{
			// Started only when online; onDeleted and onDisabled stop all three.
			context.startService(new Intent(context, timeService.class));
			context.startService(new Intent(context, imageService.class));
			context.startService(new Intent(context, internetService.class));
		}
    }
    
   /**
    * Rechecks connectivity, stores the answer under RESULT, and when online asks weatherHandler
    * for a new search. It returns a fresh layout that holds only the connection icon.
    */
   public static RemoteViews getNetView(Context context) throws IOException
   {
	   // Reloads location and the unit choice so that a search triggered from here uses the
	   // current preferences.
	   SharedPreferences settings = context.getSharedPreferences(SETTING_INFO, Context.MODE_PRIVATE);
	   location = settings.getString(NAME, "");
	   current_temp = settings.getBoolean(CURRENT_TEMP, locale_check);
	   //Get connection service
		ConnectivityManager connManager = (ConnectivityManager) context
		.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = connManager.getActiveNetworkInfo();
		if (info != null && info.isConnected()) 
		{
			if (!info.isAvailable()) 
			{
				//no Internet
				result = false;
				// commit writes synchronously, so RESULT is stored before the method goes on.
				settings.edit().putBoolean(RESULT, result).commit();
			}
			else 
			{	
				//Internet
				result = true;
				settings.edit().putBoolean(RESULT, result).commit();
            }
		}
		else
		{
			result = false; 
			settings.edit().putBoolean(RESULT, result).commit();
		}
		
		if(result)
        {
			// The thread only posts an empty message. searchWeather runs later on weatherHandler's
			// Looper, so this method returns without waiting for the network.
			new Thread() 
			{
			public void run()
			{
				
					try
					{
				        if(result)
				        {
				        	Message msg = new Message();
							// If getTimeView has not yet created weatherHandler, the target is
							// null, sendToTarget throws, and the catch below only prints the
							// trace.
							msg.setTarget(weatherHandler);
							msg.sendToTarget();
				        }
	    			 } 
			        catch (Exception e) 
			        {
						e.printStackTrace();
			        }
		    
			}
			}.start();	
        }
       
		// Built after the thread starts, so the search may push its own view before or after the
		// caller uses this one.
		views = new RemoteViews(context.getPackageName(), R.layout.update_widget);
		if(result)
		{
			views.setImageViewResource(R.id.icon_conn, R.drawable.ok1_connect);
		}
		else
		{
			views.setImageViewResource(R.id.icon_conn, R.drawable.lost_connect);
		}
	    
	   return views;
   }
   
   
   
   /**
    * counter counts calls. Every call with check_twice and result downloads the four forecast
    * icons again into a fresh RemoteViews. Text, temperature digits and the UpdateViews push
    * happen on the first such call once counter has reached 4, after which counter restarts at 0.
    */
   public static RemoteViews getImageView(Context context) throws IOException
   {
	   //initial image service 
	   counter ++; 
	   // A fresh layout on every call. When the download branch is skipped, the caller gets it
	   // back with nothing set.
	   views = new RemoteViews(context.getPackageName(), R.layout.update_widget);
	   if(check_twice&&result)
	   {
		   // Each icon path is appended straight to the fixed host, so a path must begin with a
		   // slash for the host to stay as written. Any IOException from these four connections or
		   // reads leaves the method and reaches the caller.
		   URL url = new URL("http://www.google.com"+mText6);
		   URLConnection conn = url.openConnection();
		   conn.connect();
	       URL url_1 = new URL("http://www.google.com"+mText10);
		   URLConnection conn_1 = url_1.openConnection();
		   conn_1.connect();
		   URL url_2 = new URL("http://www.google.com"+mText14);
		   URLConnection conn_2= url_2.openConnection();
		   conn_2.connect();
		   URL url_3 = new URL("http://www.google.com"+mText18);
		   URLConnection conn_3 = url_3.openConnection();
		   conn_3.connect();
		   
	       // All four connections are opened before any is read. A failed read aborts the method
	       // after the earlier bitmaps have already replaced their old values.
	       mBitmap = BitmapFactory.decodeStream(conn.getInputStream());
	       mBitmap_1 = BitmapFactory.decodeStream(conn_1.getInputStream());
	       mBitmap_2 = BitmapFactory.decodeStream(conn_2.getInputStream());
	       mBitmap_3 = BitmapFactory.decodeStream(conn_3.getInputStream());
	       
	                                  
		   views.setImageViewBitmap(R.id.myImageView3, mBitmap);
		   views.setImageViewBitmap(R.id.myImageView4, mBitmap_1);
		   views.setImageViewBitmap(R.id.myImageView5, mBitmap_2);
		   views.setImageViewBitmap(R.id.myImageView6, mBitmap_3);
		   if(counter >= 4)
		   {
	 
		   // findNumber_3 rebuilds tempDigitImageIds from mText2 before the two digit images read
		   // it.
		   findNumber_3(mText2);  
		   if(tempDigitImageIds != null)
		   {
			   views.setImageViewResource(R.id.ImageTemp_1,tempDigitImageIds[0]);
			   views.setImageViewResource(R.id.ImageTemp_2,tempDigitImageIds[1]);	
		   }
		   views.setTextViewText(R.id.condition, mCondition);
		   // Weekend names in the reply languages (Sat, Sun and their Chinese forms) get a fixed
		   // ARGB text colour; other days keep the layout's own colour.
		   if(mText5.equals("週六") || mText5.equals("周六")||mText5.equals("Sat")||mText5.equals("週日") || mText5.equals("周日")||mText5.equals("Sun"))
		   {
			   views.setInt(R.id.day1, "setTextColor",0xFFFF0055);
			   views.setTextViewText(R.id.day1, mText5);
		   }
		   else
		   {
			   views.setTextViewText(R.id.day1, mText5);
		   }
		   
		   if(mText9.equals("週六") || mText9.equals("周六")||mText9.equals("Sat")||mText9.equals("週日") || mText9.equals("周日")||mText9.equals("Sun"))
		   {
			   views.setInt(R.id.day2, "setTextColor",0xFFFF0055);
			   views.setTextViewText(R.id.day2, mText9);
		   }
		   else
		   {
			   views.setTextViewText(R.id.day2, mText9);
		   }
		   
		   if(mText13.equals("週六") || mText13.equals("周六")||mText13.equals("Sat")||mText13.equals("週日") || mText13.equals("周日")||mText13.equals("Sun"))
		   {
			   views.setInt(R.id.day3, "setTextColor",0xFFFF0055);
			   views.setTextViewText(R.id.day3, mText13);
		   }
		   else
		   {
			   views.setTextViewText(R.id.day3, mText13);
		   }
		   
		   if(mText17.equals("週六") || mText17.equals("周六")||mText17.equals("Sat")||mText17.equals("週日") || mText17.equals("周日")||mText17.equals("Sun"))
		   {
			   views.setInt(R.id.day4, "setTextColor",0xFFFF0055);
			   views.setTextViewText(R.id.day4, mText17);
		   }
		   else
		   {
			   views.setTextViewText(R.id.day4, mText17);
		   }
		   
		   // The unit only picks which pair of arrays is shown, since searchWeather filled both.
		   // An entry that was empty there appears as a single space after ctof or ftoc.
		   if(current_temp)
		   {
			   views.setTextViewText(R.id.temp3, context.getResources().getText(R.string.high) + ": " + temp_hc[0]+"℃");
			   views.setTextViewText(R.id.temp4, context.getResources().getText(R.string.low) + ": " +temp_lc[0] +"℃");
			   views.setTextViewText(R.id.temp5, context.getResources().getText(R.string.high) + ": " + temp_hc[1]+"℃");
			   views.setTextViewText(R.id.temp6, context.getResources().getText(R.string.low) + ": " +temp_lc[1] +"℃");
			   views.setTextViewText(R.id.temp7, context.getResources().getText(R.string.high) + ": " + temp_hc[2]+"℃");
			   views.setTextViewText(R.id.temp8, context.getResources().getText(R.string.low) + ": " +temp_lc[2] +"℃");
			   views.setTextViewText(R.id.temp9, context.getResources().getText(R.string.high) + ": " + temp_hc[3]+"℃");
			   views.setTextViewText(R.id.temp10, context.getResources().getText(R.string.low) + ": " +temp_lc[3] +"℃");
		   }
		   else
		   {
			   views.setTextViewText(R.id.temp3, context.getResources().getText(R.string.high) + ": " + temp_hf[0]+"℉");
			   views.setTextViewText(R.id.temp4, context.getResources().getText(R.string.low) + ": " +temp_lf[0] +"℉");
			   views.setTextViewText(R.id.temp5, context.getResources().getText(R.string.high) + ": " + temp_hf[1]+"℉");
			   views.setTextViewText(R.id.temp6, context.getResources().getText(R.string.low) + ": " +temp_lf[1] +"℉");
			   views.setTextViewText(R.id.temp7, context.getResources().getText(R.string.high) + ": " + temp_hf[2]+"℉");
			   views.setTextViewText(R.id.temp8, context.getResources().getText(R.string.low) + ": " +temp_lf[2] +"℉");
			   views.setTextViewText(R.id.temp9, context.getResources().getText(R.string.high) + ": " + temp_hf[3]+"℉");
			   views.setTextViewText(R.id.temp10, context.getResources().getText(R.string.low) + ": " +temp_lf[3] +"℉");
		   }
		   
		   // An empty humidity text keeps the digits from the last non-empty one. For example,
		   // Humidity: 65% gives 65.
		   if(!mHumidity.equals("")&&mHumidity!=null)
		   {
			   humidity = findNumber(mHumidity);
		   }
		   // Empty wind text turns battery_check on, so the wind number and km unit are not set
		   // here, and the next getTimeView call registers the battery receiver.
		   if(!mWind.equals("")&&mWind!=null)
		   {
			   battery_check = false;  
			   wind = findNumber_1(mWind);
		   }
		   else
		   {
			   battery_check = true;  
		   }
		   views.setTextViewText(R.id.humidity, humidity);
		   if(!battery_check)
		   {
			   views.setTextViewText(R.id.mph,wind);
			   views.setTextViewText(R.id.charge,"km");
		   }
		   // android.text.format.DateFormat reads hh as a 12-hour field, and this pattern has no
		   // AM/PM marker.
		   Time time = new Time();
		   time.setToNow();  
		   CharSequence ch = DateFormat.format("yyyy/MM/dd  hh:mm:ss", time.toMillis(false));
		   views.setTextViewText(R.id.time, context.getResources().getText(R.string.lasttime));
		   views.setTextViewText(R.id.update_time, ch);
		   views.setImageViewResource(R.id.icon_conn, R.drawable.ok_connect);
		   // The push happens here, before the condition and wind icons below are set. Those two
		   // icons reach the widget only when the caller pushes the returned views.
		   UpdateViews(context, views);
		   counter = 0;
		   }
          
		 // One condition-icon table per reduced locale. Within a table the first matching test
		 // wins; when none matches, imageID keeps its value from the last call, sunny_1 at start.
		 // For example, Partly Sunny gives partly_sunny, and Mostly Cloudy gives overcast by day
		 // and overcast_1 at night.
		 if(locale.contains("en"))
 		{
 			if(mCondition.contains("Sunny"))
 			{
 				if(mCondition.contains("Partly"))
 				{
 					imageID = R.drawable.partly_sunny;
 				}
 				else if(mCondition.contains("Mostly"))
 				{
 					imageID = R.drawable.mostly_sunny;
 				}
 				else
 				{
 					imageID = R.drawable.sunny_1;
 				}
 			}
 			else if(mCondition.contains("Fog"))
 			{
 				if(day)
 				{
 					imageID = R.drawable.fog;
 				}
 				else
 				{
 					imageID = R.drawable.fog_1;
 				}
 			}
 			else if(mCondition.contains("Rain")||mCondition.contains("Drizzle")||mCondition.contains("rain"))
 			{
 				// Rain is tested before Showers and Snow, so Rain and Snow and Rain Showers both
 				// end here. Only by day does Light or Drizzle choose the lighter rain icon; at
 				// night every rain text gives rain_1.
 				if(day)
 				{
 					if(mCondition.contains("Light")||mCondition.contains("Drizzle"))
 					{
 						imageID = R.drawable.rain; 
 					}
 			 		else
 			 		{
 			 			imageID = R.drawable.rain_bak;
 			 		}
 				}
 				else
 				{
 					imageID = R.drawable.rain_1; 
 				}
 			}
 			
 			else if(mCondition.contains("Showers")|mCondition.contains("Shower"))
 			{
 				// Reached only when the text has no Rain. Snow Showers gives snow or snow_1, and
 				// other shower texts give shower.
 				if(mCondition.contains("Snow"))
 				{
 					if(day)
 					{
 						imageID = R.drawable.snow;
 					}
 					else
 					{
 						imageID = R.drawable.snow_1;
 					}
 				}
 				else
 				{
 					imageID = R.drawable.shower;
 				}
 			}
 			
 			else if(mCondition.contains("Cloudy"))
 			{
 				// Cloudy without Mostly or Partly uses the same cloudy icon by day and by night.
 				if(mCondition.contains("Mostly"))
 				{
 					if(day)
 					{
 						imageID = R.drawable.overcast;
 					}
 					else
 					{
 						imageID = R.drawable.overcast_1;
 					}
 				}
 				else if(mCondition.contains("Partly"))
 				{
 					if(day)
 					{
 						imageID = R.drawable.partly_cloudy;
 					}
 					else
 					{
 						imageID = R.drawable.cloudy_1;
 					}
 				}
 				else
 				{
 					imageID = R.drawable.cloudy;
 				}
 			}
 			else if(mCondition.contains("Snow"))
 			{
 				if(day)
 				{
 					imageID = R.drawable.snow;
 				}
 				else
 				{
 					imageID = R.drawable.snow_1;
 				}
 			}
 			else if(mCondition.contains("Windy"))
 			{
 				imageID = R.drawable.windy;
 			}
 			else if(mCondition.contains("Clear"))
 			{
 				if(day)
 				{
 					imageID = R.drawable.sunny_1;
 				}
 				else
 				{
 					imageID = R.drawable.clear;
 				}
 			}
 			
 			else if(mCondition.contains("Storm")|mCondition.contains("storm"))
 			{
 				// Matches both Storm and storm, so Thunderstorm lands here unless an earlier test
 				// already matched.
 				imageID = R.drawable.storm;
 			}
 			else if(mCondition.contains("Tornado"))
 			{
 				imageID = R.drawable.tornado;
 			}
 			else if(mCondition.contains("Blizzard"))
 			{
 				imageID = R.drawable.blizzard;
 			}
 			
 			else if(mCondition.contains("Sleet"))
 			{
 				imageID = R.drawable.sleet;
 			}
 			
 			else if(mCondition.contains("Haze"))
 			{
 				imageID = R.drawable.haze;
 			}
 			
 			else if(mCondition.contains("sleet"))
 			{
 				imageID = R.drawable.sleet;
 			}
 			
 			else if(mCondition.contains("Flurries"))
 			{
 				imageID = R.drawable.flurries;
 			}
 			
 			else if(mCondition.contains("Overcast"))
 			{
 				if(day)
 				{
 					imageID = R.drawable.overcast;
 				}
 				else
 				{
 					imageID = R.drawable.overcast_1;
 				}
 			}
 			else if(mText1.equals("Refreshing ..."))
 			{
 				// Reached only when no condition word matched. Refreshing ... is the city text set
 				// by searchWeather's failure path, so a failed search shows the error icon.
 				imageID = R.drawable.weather_error;
 			}
 			
 		}
 		//change condition image according to the condition data pull down from google
 		else if(locale.contains("TW"))
 		{
 			// Traditional Chinese table. The same first-match rule applies over single characters,
 			// so a text holding both 晴 and 雲 stops at the first test and gives partly_sunny.
 			if(mCondition.contains("晴"))
 			{
 				if(mCondition.contains("雲"))
 				{
 					imageID = R.drawable.partly_sunny;
 				}
 				else if(day)
 				{	
 					imageID = R.drawable.sunny_1;
 				}
 				else
 				{
 					imageID = R.drawable.clear;
 				}
 			}
 			else if(mCondition.contains("霧"))
 			{
 				if(day)
 				{
 					imageID = R.drawable.fog;
 				}
 				else
 				{
 					imageID = R.drawable.fog_1;
 				}
 			}
 			else if(mCondition.contains("雨"))
 			{
 				// Within 雨, 大 is tested before 雪, so a text holding both gives shower.
 				if(mCondition.contains("大"))
 				{
 					imageID = R.drawable.shower;
 				}
 				else if(mCondition.contains("雪"))
 				{
 					imageID = R.drawable.sleet;
 				}
 				else
 				{
 					if(day)
 					{
 						imageID = R.drawable.rain;
 					}
 					else
 					{
 						imageID = R.drawable.rain_1;
 					}
 				}
 			}
 			
 			else if(mCondition.contains("雲"))
 			{
 				if(mCondition.contains("多"))
 				{
 					if(day)
 					{
 						imageID = R.drawable.overcast;
 					}
 					else
 					{
 						imageID = R.drawable.overcast_1;
 					}
 				}
 				else if(mCondition.contains("局部"))
 				{
 					if(day)
 					{
 						imageID = R.drawable.mostly_sunny;
 					}
 					else
 					{
 						imageID = R.drawable.mostly_night;
 					}
 				}
 				else
 				{
 					if(day)
 					{
 						imageID = R.drawable.cloudy;
 					}
 					else
 					{
 						imageID = R.drawable.cloudy_1;
 					}
 				}
 			}
 			else if(mCondition.contains("雷"))
 			{
 				imageID = R.drawable.storm;
 			}
 			else if(mCondition.contains("雪"))
 			{
 				if(mCondition.contains("暴")|mCondition.contains("大"))
 				{
 					imageID = R.drawable.blizzard;
 				}
 				else
 				{
 					if(day)
 					{
 						imageID = R.drawable.snow;
 					}
 					else
 					{
 						imageID = R.drawable.snow_1;
 					}
 				}
 			}
 			
 			else if(mCondition.contains("風"))
 			{
 				imageID = R.drawable.windy;
 			}
 			else if(mCondition.contains("龍"))
 			{
 				imageID = R.drawable.tornado;
 			}
 			
 			else if(mCondition.contains("陰"))
 			{
 				imageID = R.drawable.partly_cloudy;
 			}
 			else if(mCondition.contains("霾"))
 			{
 				imageID = R.drawable.haze;
 			}
 			
 			else if(mText1.equals("Refreshing ..."))
 			{
 				imageID = R.drawable.weather_error;
 			}
 			
 		}
 		else if(locale.contains("CN"))
 		{
 			// Simplified Chinese table. It has the same order as the one above, with 云, 雾, 风, 龙
 			// and 阴 in place of their traditional forms.
 			if(mCondition.contains("晴"))
 			{
 				if(mCondition.contains("云"))
 				{
 					imageID = R.drawable.partly_sunny;
 				}
 				else if(day)
 				{	
 					imageID = R.drawable.sunny_1;
 				}
 				else
 				{
 					imageID = R.drawable.clear;
 				}
 			}
 			else if(mCondition.contains("雾"))
 			{
 				if(day)
 				{
 					imageID = R.drawable.fog;
 				}
 				else
 				{
 					imageID = R.drawable.fog_1;
 				}
 			}
 			else if(mCondition.contains("雨"))
 			{
 				if(mCondition.contains("大"))
 				{
 					imageID = R.drawable.shower;
 				}
 				else if(mCondition.contains("雪"))
 				{
 					imageID = R.drawable.sleet;
 				}
 				else
 				{
 					if(day)
 					{
 						imageID = R.drawable.rain;
 					}
 					else
 					{
 						imageID = R.drawable.rain_1;
 					}
 				}
 			}
 			
 			else if(mCondition.contains("云"))
 			{
 				if(mCondition.contains("多"))
 				{
 					if(day)
 					{
 						imageID = R.drawable.overcast;
 					}
 					else
 					{
 						imageID = R.drawable.overcast_1;
 					}
 				}
 				else if(mCondition.contains("局部"))
 				{
 					if(day)
 					{
 						imageID = R.drawable.mostly_sunny;
 					}
 					else
 					{
 						imageID = R.drawable.mostly_night;
 					}
 				}
 				else
 				{
 					if(day)
 					{
 						imageID = R.drawable.cloudy;
 					}
 					else
 					{
 						imageID = R.drawable.cloudy_1;
 					}
 				}
 			}
 			else if(mCondition.contains("雷"))
 			{
 				imageID = R.drawable.storm;
 			}
 			else if(mCondition.contains("雪"))
 			{
 				if(mCondition.contains("暴")|mCondition.contains("大"))
 				{
 					imageID = R.drawable.blizzard;
 				}
 				else
 				{
 					if(day)
 					{
 						imageID = R.drawable.snow;
 					}
 					else
 					{
 						imageID = R.drawable.snow_1;
 					}
 				}
 			}
 			
 			else if(mCondition.contains("风"))
 			{
 				imageID = R.drawable.windy;
 			}
 			else if(mCondition.contains("龙"))
 			{
 				imageID = R.drawable.tornado;
 			}
 			
 			else if(mCondition.contains("阴"))
 			{
 				imageID = R.drawable.partly_cloudy;
 			}
 			else if(mCondition.contains("霾"))
 			{
 				imageID = R.drawable.haze;
 			}
 			
 			else if(mText1.equals("Refreshing ..."))
 			{
 				imageID = R.drawable.weather_error;
 			}
 		}
 		// A zero id falls back to the error icon.
 		if(imageID != 0)
 		{
 			views.setImageViewResource(R.id.myImageView2, imageID);
 		}
 		else
 		{
 			views.setImageViewResource(R.id.myImageView2, R.drawable.weather_error);
 		}
   	     // The first matching branch wins. "NW" and "NE" are tested ahead of "N", "SW" ahead of "S",
   	     // and "E" ahead of "W", since "Wind" holds a W. If mWind matches nothing, the wind image
   	     // stays as it was.
   	     if(mWind.contains("NW")|mWind.contains("西北"))
   		 {
   		   views.setImageViewResource(R.id.wind, R.drawable.nw);
   		 }
   		 else if(mWind.contains("NE")|mWind.contains("東北")|mWind.contains("东北"))
   		 {
   		   views.setImageViewResource(R.id.wind, R.drawable.ne);
   		 }
   	     else if(mWind.contains("N")|mWind.contains("北"))
   		 {
   		   views.setImageViewResource(R.id.wind, R.drawable.n);
   		 }
   		 else if(mWind.contains("SE")|mWind.contains("東南")|mWind.contains("东南"))
   		 {
   		   views.setImageViewResource(R.id.wind, R.drawable.se);
   		 }
   	     else if(mWind.contains("SW")|mWind.contains("西南"))
   		 {
   		   views.setImageViewResource(R.id.wind, R.drawable.sw);
   		 }
   		 else if(mWind.contains("S")|mWind.contains("南"))
   		 {
   		   views.setImageViewResource(R.id.wind, R.drawable.s);
   		 }
   		 else if(mWind.contains("E")|mWind.contains("東")|mWind.contains("东"))
   		 {
   		   views.setImageViewResource(R.id.wind, R.drawable.e);
   		 }
   	    else if(mWind.contains("W")|mWind.contains("西"))
   		 {
   		   views.setImageViewResource(R.id.wind, R.drawable.w);
   		 }
	   }

        return views;
   }
   
   /**
    * super.onReceive runs first, so the standard widget broadcasts still reach onUpdate,
    * onDeleted, onEnabled and onDisabled before the custom actions are tested.
    */
   public void onReceive(Context context,Intent intent)
   {
		super.onReceive(context, intent);
		 // Click broadcast from the refresh button built in getTimeView. The blink, the four
		 // downloads and the redraw run on a thread of their own, with a view of its own, so the
		 // thread that delivers the broadcast goes on at once. The search is posted to
		 // weatherHandler once the redraw is pushed, so the redraw shows the fields as they stood
		 // before this refresh.
		 if (intent.getAction().equals(MY_ACTION))
         {  	
			// goAsync keeps the broadcast open after onReceive returns, and pending.finish at the
			// end of the thread closes it. A throw before that point skips finish.
			final PendingResult pending = goAsync();
			new Thread()
			{
			public void run()
			{
            RemoteViews views = new RemoteViews(context.getPackageName(),R.layout.update_widget);
            
            // Three icon frames 300 ms apart, about 0.9 s in all.
            views.setImageViewResource(R.id.refresh, R.drawable.refresh_1);
            UpdateViews(context, views);
            try 
			{
				Thread.sleep(300);
			} catch (InterruptedException e1) 
			{
				e1.printStackTrace();
			}
				
			views.setImageViewResource(R.id.refresh, R.drawable.refresh);
			UpdateViews(context, views);
			try 
			{
				Thread.sleep(300);
			} catch (InterruptedException e1) 
			{
				e1.printStackTrace();
			}
				
			views.setImageViewResource(R.id.refresh, R.drawable.refresh_1);
			UpdateViews(context, views);
			try 
			{
				Thread.sleep(300);
			} catch (InterruptedException e1) 
			{
				e1.printStackTrace();
			}
			 // Only check_twice gates these four requests; result is not tested on this path
			 // before downloading.
			 if(check_twice)
			 {		
				   // Each step catches only its own checked exception and prints it. A null url or
				   // conn left by a failed step makes the next call throw NullPointerException,
				   // which none of these catches handle.
				   URL url = null;
				try {
						url = new URL("http://www.google.com"+mText6);
				} catch (MalformedURLException e1) {
					e1.printStackTrace();
				}
				   URLConnection conn = null;
				try {
						conn = url.openConnection();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
				   try {
						conn.connect();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
				   URL url_1 = null;
				try {
						url_1 = new URL("http://www.google.com"+mText10);
				} catch (MalformedURLException e1) {
					e1.printStackTrace();
				}
				   URLConnection conn_1 =  null;
				try {
						conn_1 = url_1.openConnection();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
				   try {
					conn_1.connect();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
				   URL url_2 = null;
				try {
					url_2 = new URL("http://www.google.com"+mText14);
				} catch (MalformedURLException e1) {
					e1.printStackTrace();
				}
				   URLConnection conn_2 = null;
				try {
					conn_2= url_2.openConnection();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
				   try {
					conn_2.connect();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
				   URL url_3 = null;
				try {
					url_3 = new URL("http://www.google.com"+mText18);
				} catch (MalformedURLException e1) {
					e1.printStackTrace();
				}
				   URLConnection conn_3 = null;
				try {
					conn_3 = url_3.openConnection();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
				   try {
					conn_3.connect();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
				   	      // Reads start only after all four connects, as in getImageView. A failed
				   	      // read leaves the previous bitmap in its field, and the view gets that
				   	      // older image.
				   	      try {
						mBitmap = BitmapFactory.decodeStream(conn.getInputStream());
					} catch (IOException e1) {
						e1.printStackTrace();
					}
				      try {
						mBitmap_1 = BitmapFactory.decodeStream(conn_1.getInputStream());
					} catch (IOException e1) {
						e1.printStackTrace();
					}
				      try {
						mBitmap_2 =  BitmapFactory.decodeStream(conn_2.getInputStream());
					} catch (IOException e1) {
						e1.printStackTrace();
					}
				      try {
						mBitmap_3 =  BitmapFactory.decodeStream(conn_3.getInputStream());
					} catch (IOException e1) {
						e1.printStackTrace();
					}
				   views.setImageViewBitmap(R.id.myImageView3, mBitmap);
				   views.setImageViewBitmap(R.id.myImageView4, mBitmap_1);
				   views.setImageViewBitmap(R.id.myImageView5, mBitmap_2);
				   views.setImageViewBitmap(R.id.myImageView6, mBitmap_3);
				   // The last-update line is set only when the downloads ran, that is, while
				   // check_twice held.
				   Time time = new Time();
				   time.setToNow();  
				   CharSequence ch = DateFormat.format("yyyy/MM/dd  hh:mm:ss", time.toMillis(false));
				   views.setTextViewText(R.id.time, context.getResources().getText(R.string.lasttime));
				   views.setTextViewText(R.id.update_time, ch);
			   
			   // Same condition tables and fallback as in getImageView, applied to this thread's
			   // own view.
			   if(locale.contains("en"))
		 		{
		 			if(mCondition.contains("Sunny"))
		 			{
		 				if(mCondition.contains("Partly"))
		 				{
		 					imageID = R.drawable.partly_sunny;
		 				}
		 				else if(mCondition.contains("Mostly"))
		 				{
		 					imageID = R.drawable.mostly_sunny;
		 				}
		 				else
		 				{
		 					imageID = R.drawable.sunny_1;
		 				}
		 			}
		 			else if(mCondition.contains("Fog"))
		 			{
		 				if(day)
		 				{
		 					imageID = R.drawable.fog;
		 				}
		 				else
		 				{
		 					imageID = R.drawable.fog_1;
		 				}
		 			}
		 			else if(mCondition.contains("Rain")||mCondition.contains("Drizzle")||mCondition.contains("rain"))
		 			{
		 				if(day)
		 				{
		 					if(mCondition.contains("Light")||mCondition.contains("Drizzle"))
		 					{
		 						imageID = R.drawable.rain; 
		 					}
		 			 		else
		 			 		{
		 			 			imageID = R.drawable.rain_bak;
		 			 		}
		 				}
		 				else
		 				{
		 					imageID = R.drawable.rain_1; 
		 				}
		 			}
		 			
		 			else if(mCondition.contains("Showers")|mCondition.contains("Shower"))
		 			{
		 				if(mCondition.contains("Snow"))
		 				{
		 					if(day)
		 					{
		 						imageID = R.drawable.snow;
		 					}
		 					else
		 					{
		 						imageID = R.drawable.snow_1;
		 					}
		 				}
		 				else
		 				{
		 					imageID = R.drawable.shower;
		 				}
		 			}
		 			
		 			else if(mCondition.contains("Cloudy"))
		 			{
		 				if(mCondition.contains("Mostly"))
		 				{
		 					if(day)
		 					{
		 						imageID = R.drawable.overcast;
		 					}
		 					else
		 					{
		 						imageID = R.drawable.overcast_1;
		 					}
		 				}
		 				else if(mCondition.contains("Partly"))
		 				{
		 					if(day)
		 					{
		 						imageID = R.drawable.partly_cloudy;
		 					}
		 					else
		 					{
		 						imageID = R.drawable.cloudy_1;
		 					}
		 				}
		 				else
		 				{
		 					imageID = R.drawable.cloudy;
		 				}
		 			}
		 			else if(mCondition.contains("Snow"))
		 			{
		 				if(day)
		 				{
		 					imageID = R.drawable.snow;
		 				}
		 				else
		 				{
		 					imageID = R.drawable.snow_1;
		 				}
		 			}
		 			else if(mCondition.contains("Windy"))
		 			{
		 				imageID = R.drawable.windy;
		 			}
		 			else if(mCondition.contains("Clear"))
		 			{
		 				if(day)
		 				{
		 					imageID = R.drawable.sunny_1;
		 				}
		 				else
		 				{
		 					imageID = R.drawable.clear;
		 				}
		 			}
		 			
		 			else if(mCondition.contains("Storm")|mCondition.contains("storm"))
		 			{
		 				imageID = R.drawable.storm;
		 			}
		 			else if(mCondition.contains("Tornado"))
		 			{
		 				imageID = R.drawable.tornado;
		 			}
		 			else if(mCondition.contains("Blizzard"))
		 			{
		 				imageID = R.drawable.blizzard;
		 			}
		 			
		 			else if(mCondition.contains("Sleet"))
		 			{
		 				imageID = R.drawable.sleet;
		 			}
		 			
		 			else if(mCondition.contains("Haze"))
		 			{
		 				imageID = R.drawable.haze;
		 			}
		 			
		 			else if(mCondition.contains("sleet"))
		 			{
		 				imageID = R.drawable.sleet;
		 			}
		 			
		 			else if(mCondition.contains("Flurries"))
		 			{
		 				imageID = R.drawable.flurries;
		 			}
		 			
		 			else if(mCondition.contains("Overcast"))
		 			{
		 				if(day)
		 				{
		 					imageID = R.drawable.overcast;
		 				}
		 				else
		 				{
		 					imageID = R.drawable.overcast_1;
		 				}
		 			}
		 			else if(mText1.equals("Refreshing ..."))
		 			{
		 				imageID = R.drawable.weather_error;
		 			}
		 			
		 		}
		 		//change condition image according to the condition data pull down from google
		 		else if(locale.contains("TW"))
		 		{
		 			if(mCondition.contains("晴"))
		 			{
		 				if(mCondition.contains("雲"))
		 				{
		 					imageID = R.drawable.partly_sunny;
		 				}
		 				else if(day)
		 				{	
		 					imageID = R.drawable.sunny_1;
		 				}
		 				else
		 				{
		 					imageID = R.drawable.clear;
		 				}
		 			}
		 			else if(mCondition.contains("霧"))
		 			{
		 				if(day)
		 				{
		 					imageID = R.drawable.fog;
		 				}
		 				else
		 				{
		 					imageID = R.drawable.fog_1;
		 				}
		 			}
		 			else if(mCondition.contains("雨"))
		 			{
		 				if(mCondition.contains("大"))
		 				{
		 					imageID = R.drawable.shower;
		 				}
		 				else if(mCondition.contains("雪"))
		 				{
		 					imageID = R.drawable.sleet;
		 				}
		 				else
		 				{
		 					if(day)
		 					{
		 						imageID = R.drawable.rain;
		 					}
		 					else
		 					{
		 						imageID = R.drawable.rain_1;
		 					}
		 				}
		 			}
		 			
		 			else if(mCondition.contains("雲"))
		 			{
		 				if(mCondition.contains("多"))
		 				{
		 					if(day)
		 					{
		 						imageID = R.drawable.overcast;
		 					}
		 					else
		 					{
		 						imageID = R.drawable.overcast_1;
		 					}
		 				}
		 				else if(mCondition.contains("局部"))
		 				{
		 					if(day)
		 					{
		 						imageID = R.drawable.mostly_sunny;
		 					}
		 					else
		 					{
		 						imageID = R.drawable.mostly_night;
		 					}
		 				}
		 				else
		 				{
		 					if(day)
		 					{
		 						imageID = R.drawable.cloudy;
		 					}
		 					else
		 					{
		 						imageID = R.drawable.cloudy_1;
		 					}
		 				}
		 			}
		 			else if(mCondition.contains("雷"))
		 			{
		 				imageID = R.drawable.storm;
		 			}
		 			else if(mCondition.contains("雪"))
		 			{
		 				if(mCondition.contains("暴")|mCondition.contains("大"))
		 				{
		 					imageID = R.drawable.blizzard;
		 				}
		 				else
		 				{
		 					if(day)
		 					{
		 						imageID = R.drawable.snow;
		 					}
		 					else
		 					{
		 						imageID = R.drawable.snow_1;
		 					}
		 				}
		 			}
		 			
		 			else if(mCondition.contains("風"))
		 			{
		 				imageID = R.drawable.windy;
		 			}
		 			else if(mCondition.contains("龍"))
		 			{
		 				imageID = R.drawable.tornado;
		 			}
		 			
		 			else if(mCondition.contains("陰"))
		 			{
		 				imageID = R.drawable.partly_cloudy;
		 			}
		 			else if(mCondition.contains("霾"))
		 			{
		 				imageID = R.drawable.haze;
		 			}
		 			
		 			else if(mText1.equals("Refreshing ..."))
		 			{
		 				imageID = R.drawable.weather_error;
		 			}
		 			
		 		}
		 		else if(locale.contains("CN"))
		 		{
		 			if(mCondition.contains("晴"))
		 			{
		 				if(mCondition.contains("云"))
		 				{
		 					imageID = R.drawable.partly_sunny;
		 				}
		 				else if(day)
		 				{	
		 					imageID = R.drawable.sunny_1;
		 				}
		 				else
		 				{
		 					imageID = R.drawable.clear;
		 				}
		 			}
		 			else if(mCondition.contains("雾"))
		 			{
		 				if(day)
		 				{
		 					imageID = R.drawable.fog;
		 				}
		 				else
		 				{
		 					imageID = R.drawable.fog_1;
		 				}
		 			}
		 			else if(mCondition.contains("雨"))
		 			{
		 				if(mCondition.contains("大"))
		 				{
		 					imageID = R.drawable.shower;
		 				}
		 				else if(mCondition.contains("雪"))
		 				{
		 					imageID = R.drawable.sleet;
		 				}
		 				else
		 				{
		 					if(day)
		 					{
		 						imageID = R.drawable.rain;
		 					}
		 					else
		 					{
		 						imageID = R.drawable.rain_1;
		 					}
		 				}
		 			}
		 			
		 			else if(mCondition.contains("云"))
		 			{
		 				if(mCondition.contains("多"))
		 				{
		 					if(day)
		 					{
		 						imageID = R.drawable.overcast;
		 					}
		 					else
		 					{
		 						imageID = R.drawable.overcast_1;
		 					}
		 				}
		 				else if(mCondition.contains("局部"))
		 				{
		 					if(day)
		 					{
		 						imageID = R.drawable.mostly_sunny;
		 					}
		 					else
		 					{
		 						imageID = R.drawable.mostly_night;
		 					}
		 				}
		 				else
		 				{
		 					if(day)
		 					{
		 						imageID = R.drawable.cloudy;
		 					}
		 					else
		 					{
		 						imageID = R.drawable.cloudy_1;
		 					}
		 				}
		 			}
		 			else if(mCondition.contains("雷"))
		 			{
		 				imageID = R.drawable.storm;
		 			}
		 			else if(mCondition.contains("雪"))
		 			{
		 				if(mCondition.contains("暴")|mCondition.contains("大"))
		 				{
		 					imageID = R.drawable.blizzard;
		 				}
		 				else
		 				{
		 					if(day)
		 					{
		 						imageID = R.drawable.snow;
		 					}
		 					else
		 					{
		 						imageID = R.drawable.snow_1;
		 					}
		 				}
		 			}
		 			
		 			else if(mCondition.contains("风"))
		 			{
		 				imageID = R.drawable.windy;
		 			}
		 			else if(mCondition.contains("龙"))
		 			{
		 				imageID = R.drawable.tornado;
		 			}
		 			
		 			else if(mCondition.contains("阴"))
		 			{
		 				imageID = R.drawable.partly_cloudy;
		 			}
		 			else if(mCondition.contains("霾"))
		 			{
		 				imageID = R.drawable.haze;
		 			}
		 			
		 			else if(mText1.equals("Refreshing ..."))
		 			{
		 				imageID = R.drawable.weather_error;
		 			}
		 		}
		 		if(imageID != 0)
		 		{
		 			views.setImageViewResource(R.id.myImageView2, imageID);
		 		}
		 		else
		 		{
		 			views.setImageViewResource(R.id.myImageView2, R.drawable.weather_error);
		 		}
		        // Same direction order as in getImageView: NW and NE before N, SE and SW before S,
		        // and E before W.
		        if(mWind.contains("NW")|mWind.contains("西北"))
		   		 {
		   		   views.setImageViewResource(R.id.wind, R.drawable.nw);
		   		 }
		   		 else if(mWind.contains("NE")|mWind.contains("東北")|mWind.contains("东北"))
		   		 {
		   		   views.setImageViewResource(R.id.wind, R.drawable.ne);
		   		 }
		   	     else if(mWind.contains("N")|mWind.contains("北"))
		   		 {
		   		   views.setImageViewResource(R.id.wind, R.drawable.n);
		   		 }
		   		 else if(mWind.contains("SE")|mWind.contains("東南")|mWind.contains("东南"))
		   		 {
		   		   views.setImageViewResource(R.id.wind, R.drawable.se);
		   		 }
		   	     else if(mWind.contains("SW")|mWind.contains("西南"))
		   		 {
		   		   views.setImageViewResource(R.id.wind, R.drawable.sw);
		   		 }
		   		 else if(mWind.contains("S")|mWind.contains("南"))
		   		 {
		   		   views.setImageViewResource(R.id.wind, R.drawable.s);
		   		 }
		   		 else if(mWind.contains("E")|mWind.contains("東")|mWind.contains("东"))
		   		 {
		   		   views.setImageViewResource(R.id.wind, R.drawable.e);
		   		 }
		   	    else if(mWind.contains("W")|mWind.contains("西"))
		   		 {
		   		   views.setImageViewResource(R.id.wind, R.drawable.w);
		   		 }
		   	  
		        // Digits, days and temperatures follow the same rules as getImageView. Humidity
		        // and wind text are not refreshed on this path.
		        findNumber_3(mText2);  
				  if(tempDigitImageIds != null)
				   {
					   views.setImageViewResource(R.id.ImageTemp_1,tempDigitImageIds[0]);
					   views.setImageViewResource(R.id.ImageTemp_2,tempDigitImageIds[1]);	
				   }
				   views.setTextViewText(R.id.condition, mCondition);
				   if(mText5.equals("週六") || mText5.equals("周六")||mText5.equals("Sat")||mText5.equals("週日") || mText5.equals("周日")||mText5.equals("Sun"))
				   {
					   views.setInt(R.id.day1, "setTextColor",0xFFFF0055);
					   views.setTextViewText(R.id.day1, mText5);
				   }
				   else
				   {
					   views.setTextViewText(R.id.day1, mText5);
				   }
				   
				   if(mText9.equals("週六") || mText9.equals("周六")||mText9.equals("Sat")||mText9.equals("週日") || mText9.equals("周日")||mText9.equals("Sun"))
				   {
					   views.setInt(R.id.day2, "setTextColor",0xFFFF0055);
					   views.setTextViewText(R.id.day2, mText9);
				   }
				   else
				   {
					   views.setTextViewText(R.id.day2, mText9);
				   }
				   
				   if(mText13.equals("週六") || mText13.equals("周六")||mText13.equals("Sat")||mText13.equals("週日") || mText13.equals("周日")||mText13.equals("Sun"))
				   {
					   views.setInt(R.id.day3, "setTextColor",0xFFFF0055);
					   views.setTextViewText(R.id.day3, mText13);
				   }
				   else
				   {
					   views.setTextViewText(R.id.day3, mText13);
				   }
				   
				   if(mText17.equals("週六") || mText17.equals("周六")||mText17.equals("Sat")||mText17.equals("週日") || mText17.equals("周日")||mText17.equals("Sun"))
				   {
					   views.setInt(R.id.day4, "setTextColor",0xFFFF0055);
					   views.setTextViewText(R.id.day4, mText17);
				   }
				   else
				   {
					   views.setTextViewText(R.id.day4, mText17);
				   }
				   
				   
				   if(current_temp)
				   {
					   views.setTextViewText(R.id.temp3, context.getResources().getText(R.string.high) + ": " + temp_hc[0]+"℃");
					   views.setTextViewText(R.id.temp4, context.getResources().getText(R.string.low) + ": " +temp_lc[0] +"℃");
					   views.setTextViewText(R.id.temp5, context.getResources().getText(R.string.high) + ": " + temp_hc[1]+"℃");
					   views.setTextViewText(R.id.temp6, context.getResources().getText(R.string.low) + ": " +temp_lc[1] +"℃");
					   views.setTextViewText(R.id.temp7, context.getResources().getText(R.string.high) + ": " + temp_hc[2]+"℃");
					   views.setTextViewText(R.id.temp8, context.getResources().getText(R.string.low) + ": " +temp_lc[2] +"℃");
					   views.setTextViewText(R.id.temp9, context.getResources().getText(R.string.high) + ": " + temp_hc[3]+"℃");
					   views.setTextViewText(R.id.temp10, context.getResources().getText(R.string.low) + ": " +temp_lc[3] +"℃");
				   }
				   else
				   {
					   views.setTextViewText(R.id.temp3, context.getResources().getText(R.string.high) + ": " + temp_hf[0]+"℉");
					   views.setTextViewText(R.id.temp4, context.getResources().getText(R.string.low) + ": " +temp_lf[0] +"℉");
					   views.setTextViewText(R.id.temp5, context.getResources().getText(R.string.high) + ": " + temp_hf[1]+"℉");
					   views.setTextViewText(R.id.temp6, context.getResources().getText(R.string.low) + ": " +temp_lf[1] +"℉");
					   views.setTextViewText(R.id.temp7, context.getResources().getText(R.string.high) + ": " + temp_hf[2]+"℉");
					   views.setTextViewText(R.id.temp8, context.getResources().getText(R.string.low) + ": " +temp_lf[2] +"℉");
					   views.setTextViewText(R.id.temp9, context.getResources().getText(R.string.high) + ": " + temp_hf[3]+"℉");
					   views.setTextViewText(R.id.temp10, context.getResources().getText(R.string.low) + ": " +temp_lf[3] +"℉");
				   }
				   
			   }
			 
	           // These run whether or not the downloads did. The refresh button stays hidden until
	           // a successful searchWeather makes it visible again.
	           views.setImageViewResource(R.id.icon_conn, R.drawable.ok_connect);	
			  views.setImageViewResource(R.id.refresh, R.drawable.refresh);
			  views.setInt(R.id.refresh, "setVisibility", View.INVISIBLE);
			  UpdateViews(context, views);
			// result is the value left by the last onUpdate or getNetView call; it is not
			// rechecked here.
			if(result)
			{
				new Thread() 
				{
					public void run()
					{
						
							try
							{
						        if(result)
						        {
						        	
									Message msg = new Message();
									msg.setTarget(weatherHandler);
									msg.sendToTarget();
						        }
			    			 } 
					        catch (Exception e) 
					        {
								e.printStackTrace();
					        }
				    
					}
				}.start();
            }
			// Runs on both sides of the result test and ends the async broadcast once the redraw
			// has been pushed.
			pending.finish();
			}
			}.start();
        }
        // Tested after MY_ACTION, outside the thread. Any broadcast with this action shows a long
        // toast on the receiving thread.
        if (intent.getAction().equals(mAction)) 
        {
        	Toast.makeText(context, "MyAction ...", Toast.LENGTH_LONG).show();
        }
   }
   
   //initial time service 
   public static RemoteViews getTimeView(final Context context) throws IOException
   {
	   //set shared preference to store data
	    SharedPreferences settings = context.getSharedPreferences(SETTING_INFO, Context.MODE_PRIVATE);
	    // check_save is reread on every call, with its current value as the default, so a stored
	    // SAVE takes effect here. NAME falls back to the location already held.
	    check_save = settings.getBoolean(SAVE, check_save);
	    //set shared preferences to get and store location string value which input by user
	    location = settings.getString(NAME, location);
	   
	    current_temp = settings.getBoolean(CURRENT_TEMP, locale_check);
	    
		Time time = new Time();
		time.setToNow();
		// Hours 7 to 19 count as day, so 19:59 is day while 20:00 and 06:59 are night.
		if(time.hour >= 7 && time.hour <= 19)
		{
			day = true; 
		}
		else 
		{
			day = false; 
		}
	   // A new Handler on each call, bound to the calling thread's Looper; the no-argument
	   // constructor throws on a thread without one. Messages posted after this point reach this
	   // handler. It searches with this call's context and with whatever location holds when the
	   // message arrives.
	   weatherHandler = new Handler() 
       {
       		@Override
       		public void handleMessage(Message msg) 
       		{	
			try
        	{
        		if(result)
        		{
				searchWeather(location,context);
        		}
			} 
        	catch (Exception e) 
        	{
				e.printStackTrace();
			} 
    		
       		}
       }; 
       
	// Rebuilt on every call; each branch below adds to this view.
	views = new RemoteViews(context.getPackageName(),
      				R.layout.update_widget);
       // broadcast_context is kept so onBatteryInfoReceiver and onDeleted use the context that
       // registered the receiver; it is null while none is registered. The receiver is registered
       // once while battery_check holds, and unregistered on the first call after it no longer does.
       if(battery_check)
       {
    	   if(broadcast_context == null)
    	   {
    	   broadcast_context = context.getApplicationContext();
           broadcast_context.registerReceiver(mBatInfoReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
    	   }
    	   // While the receiver is registered, the wind slots show the battery: the battery icon
    	   // in the wind image and a percent sign as the unit, with onBatteryInfoReceiver filling
    	   // in the number.
    	   views.setImageViewResource(R.id.wind, R.drawable.battery);
    	   views.setTextViewText(R.id.charge, "%");
       }
       else if(broadcast_context != null)
       {
    	   broadcast_context.unregisterReceiver(mBatInfoReceiver);
    	   broadcast_context = null;
       }
       // Trace from iCount 0 with all three flags set: four calls take the counting branch and
       // raise it to 4. The next four calls run this branch at 4, 5, 6 and 7, and the call at 7
       // resets iCount and clears check_save and check_twice.
       if(check_save && iCount > 3 && result && check_twice)
       {
    	   // Same fixed-host download as getImageView. Any IOException leaves getTimeView, and the
    	   // caller gets no view.
    	   URL url = new URL("http://www.google.com"+mText6);
		   URLConnection conn = url.openConnection();
		   conn.connect();
	       URL url_1 = new URL("http://www.google.com"+mText10);
		   URLConnection conn_1 = url_1.openConnection();
		   conn_1.connect();
		   URL url_2 = new URL("http://www.google.com"+mText14);
		   URLConnection conn_2= url_2.openConnection();
		   conn_2.connect();
		   URL url_3 = new URL("http://www.google.com"+mText18);
		   URLConnection conn_3 = url_3.openConnection();
		   conn_3.connect();
		   
	      	   mBitmap = BitmapFactory.decodeStream(conn.getInputStream());
	      	
	       mBitmap_1 = BitmapFactory.decodeStream(conn_1.getInputStream());
	      
	       mBitmap_2 =  BitmapFactory.decodeStream(conn_2.getInputStream());
	      
	       mBitmap_3 = BitmapFactory.decodeStream(conn_3.getInputStream());
	       
	    views.setImageViewBitmap(R.id.myImageView3, mBitmap);
		views.setImageViewBitmap(R.id.myImageView4, mBitmap_1);
		views.setImageViewBitmap(R.id.myImageView5, mBitmap_2);
		views.setImageViewBitmap(R.id.myImageView6, mBitmap_3);   
		// No thread is started here, as the call below shows. The try only prints a failure in the
		// table and leaves imageID as it was.
		new Thread() 
		{
		public void run()
		{
		try
		{
    	
    	// Same condition tables as getImageView; day was set at the top of this call.
    	if(locale.contains("en"))
		{
			if(mCondition.contains("Sunny"))
			{
				if(mCondition.contains("Partly"))
				{
					imageID = R.drawable.partly_sunny;
				}
				else if(mCondition.contains("Mostly"))
				{
					imageID = R.drawable.mostly_sunny;
				}
				else
				{
					imageID = R.drawable.sunny_1;
				}
			}
			else if(mCondition.contains("Fog"))
			{
				if(day)
				{
					imageID = R.drawable.fog;
				}
				else
				{
					imageID = R.drawable.fog_1;
				}
			}
			else if(mCondition.contains("Rain")||mCondition.contains("Drizzle")||mCondition.contains("rain"))
			{
				if(day)
				{
					if(mCondition.contains("Light")||mCondition.contains("Drizzle"))
					{
						imageID = R.drawable.rain; 
					}
			 		else
			 		{
			 			imageID = R.drawable.rain_bak;
			 		}
				}
				else
				{
					imageID = R.drawable.rain_1; 
				}
			}
			
			else if(mCondition.contains("Showers")|mCondition.contains("Shower"))
			{
				if(mCondition.contains("Snow"))
				{
					if(day)
					{
						imageID = R.drawable.snow;
					}
					else
					{
						imageID = R.drawable.snow_1;
					}
				}
				else
				{
					imageID = R.drawable.shower;
				}
			}
			
			else if(mCondition.contains("Cloudy"))
			{
				if(mCondition.contains("Mostly"))
				{
					if(day)
					{
						imageID = R.drawable.overcast;
					}
					else
					{
						imageID = R.drawable.overcast_1;
					}
				}
				else if(mCondition.contains("Partly"))
				{
					if(day)
					{
						imageID = R.drawable.partly_cloudy;
					}
					else
					{
						imageID = R.drawable.cloudy_1;
					}
				}
				else
				{
					imageID = R.drawable.cloudy;
				}
			}
			else if(mCondition.contains("Snow"))
			{
				if(day)
				{
					imageID = R.drawable.snow;
				}
				else
				{
					imageID = R.drawable.snow_1;
				}
			}
			else if(mCondition.contains("Windy"))
			{
				imageID = R.drawable.windy;
			}
			else if(mCondition.contains("Clear"))
			{
				if(day)
				{
					imageID = R.drawable.sunny_1;
				}
				else
				{
					imageID = R.drawable.clear;
				}
			}
			
			else if(mCondition.contains("Storm")|mCondition.contains("storm"))
			{
				imageID = R.drawable.storm;
			}
			else if(mCondition.contains("Tornado"))
			{
				imageID = R.drawable.tornado;
			}
			else if(mCondition.contains("Blizzard"))
			{
				imageID = R.drawable.blizzard;
			}
			
			else if(mCondition.contains("Sleet"))
			{
				imageID = R.drawable.sleet;
			}
			
			else if(mCondition.contains("Haze"))
			{
				imageID = R.drawable.haze;
			}
			
			else if(mCondition.contains("sleet"))
			{
				imageID = R.drawable.sleet;
			}
			
			else if(mCondition.contains("Flurries"))
			{
				imageID = R.drawable.flurries;
			}
			
			else if(mCondition.contains("Overcast"))
			{
				if(day)
				{
					imageID = R.drawable.overcast;
				}
				else
				{
					imageID = R.drawable.overcast_1;
				}
			}
			else if(mText1.equals("Refreshing ..."))
			{
				imageID = R.drawable.weather_error;
			}
			
		}
		//change condition image according to the condition data pull down from google
		else if(locale.contains("TW"))
		{
			if(mCondition.contains("晴"))
			{
				if(mCondition.contains("雲"))
				{
					imageID = R.drawable.partly_sunny;
				}
				else if(day)
				{	
					imageID = R.drawable.sunny_1;
				}
				else
				{
					imageID = R.drawable.clear;
				}
			}
			else if(mCondition.contains("霧"))
			{
				if(day)
				{
					imageID = R.drawable.fog;
				}
				else
				{
					imageID = R.drawable.fog_1;
				}
			}
			else if(mCondition.contains("雨"))
			{
				if(mCondition.contains("大"))
				{
					imageID = R.drawable.shower;
				}
				else if(mCondition.contains("雪"))
				{
					imageID = R.drawable.sleet;
				}
				else
				{
					if(day)
					{
						imageID = R.drawable.rain;
					}
					else
					{
						imageID = R.drawable.rain_1;
					}
				}
			}
			
			else if(mCondition.contains("雲"))
			{
				if(mCondition.contains("多"))
				{
					if(day)
					{
						imageID = R.drawable.overcast;
					}
					else
					{
						imageID = R.drawable.overcast_1;
					}
				}
				else if(mCondition.contains("局部"))
				{
					if(day)
					{
						imageID = R.drawable.mostly_sunny;
					}
					else
					{
						imageID = R.drawable.mostly_night;
					}
				}
				else
				{
					if(day)
					{
						imageID = R.drawable.cloudy;
					}
					else
					{
						imageID = R.drawable.cloudy_1;
					}
				}
			}
			else if(mCondition.contains("雷"))
			{
				imageID = R.drawable.storm;
			}
			else if(mCondition.contains("雪"))
			{
				if(mCondition.contains("暴")|mCondition.contains("大"))
				{
					imageID = R.drawable.blizzard;
				}
				else
				{
					if(day)
					{
						imageID = R.drawable.snow;
					}
					else
					{
						imageID = R.drawable.snow_1;
					}
				}
			}
			
			else if(mCondition.contains("風"))
			{
				imageID = R.drawable.windy;
			}
			else if(mCondition.contains("龍"))
			{
				imageID = R.drawable.tornado;
			}
			
			else if(mCondition.contains("陰"))
			{
				imageID = R.drawable.partly_cloudy;
			}
			else if(mCondition.contains("霾"))
			{
				imageID = R.drawable.haze;
			}
			
			else if(mText1.equals("Refreshing ..."))
			{
				imageID = R.drawable.weather_error;
			}
			
		}
		else if(locale.contains("CN"))
		{
			if(mCondition.contains("晴"))
			{
				if(mCondition.contains("云"))
				{
					imageID = R.drawable.partly_sunny;
				}
				else if(day)
				{	
					imageID = R.drawable.sunny_1;
				}
				else
				{
					imageID = R.drawable.clear;
				}
			}
			else if(mCondition.contains("雾"))
			{
				if(day)
				{
					imageID = R.drawable.fog;
				}
				else
				{
					imageID = R.drawable.fog_1;
				}
			}
			else if(mCondition.contains("雨"))
			{
				if(mCondition.contains("大"))
				{
					imageID = R.drawable.shower;
				}
				else if(mCondition.contains("雪"))
				{
					imageID = R.drawable.sleet;
				}
				else
				{
					if(day)
					{
						imageID = R.drawable.rain;
					}
					else
					{
						imageID = R.drawable.rain_1;
					}
				}
			}
			
			else if(mCondition.contains("云"))
			{
				if(mCondition.contains("多"))
				{
					if(day)
					{
						imageID = R.drawable.overcast;
					}
					else
					{
						imageID = R.drawable.overcast_1;
					}
				}
				else if(mCondition.contains("局部"))
				{
					if(day)
					{
						imageID = R.drawable.mostly_sunny;
					}
					else
					{
						imageID = R.drawable.mostly_night;
					}
				}
				else
				{
					if(day)
					{
						imageID = R.drawable.cloudy;
					}
					else
					{
						imageID = R.drawable.cloudy_1;
					}
				}
			}
			else if(mCondition.contains("雷"))
			{
				imageID = R.drawable.storm;
			}
			else if(mCondition.contains("雪"))
			{
				if(mCondition.contains("暴")|mCondition.contains("大"))
				{
					imageID = R.drawable.blizzard;
				}
				else
				{
					if(day)
					{
						imageID = R.drawable.snow;
					}
					else
					{
						imageID = R.drawable.snow_1;
					}
				}
			}
			
			else if(mCondition.contains("风"))
			{
				imageID = R.drawable.windy;
			}
			else if(mCondition.contains("龙"))
			{
				imageID = R.drawable.tornado;
			}
			
			else if(mCondition.contains("阴"))
			{
				imageID = R.drawable.partly_cloudy;
			}
			else if(mCondition.contains("霾"))
			{
				imageID = R.drawable.haze;
			}
			
			else if(mText1.equals("Refreshing ..."))
			{
				imageID = R.drawable.weather_error;
			}
		}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		} 
    
		}.run(); // on this thread: imageID is read just below
		if(imageID != 0)
		{
			views.setImageViewResource(R.id.myImageView2, imageID);
		}
		else
		{
			views.setImageViewResource(R.id.myImageView2, R.drawable.weather_error);
		}
    // Negated form of the same direction order. The innermost test sets w only when no earlier
    // direction matched, and text that matches none leaves the wind icon unset.
    if(!mWind.contains("NW")&&!mWind.contains("西北"))
    {
    	if(!mWind.contains("NE")&&!mWind.contains("東北")&&!mWind.contains("东北"))
    	{
    		if(!mWind.contains("N")&&!mWind.contains("北"))
    		{
    			if(!mWind.contains("SE")&&!mWind.contains("東南")&&!mWind.contains("东南"))
    			{
    				if(!mWind.contains("SW")&&!mWind.contains("西南"))
    				{
    					if(!mWind.contains("S")&&!mWind.contains("南"))
    					{
    						if(!mWind.contains("E")&&!mWind.contains("東")&&!mWind.contains("东"))
    						{
    							if(mWind.contains("W")||mWind.contains("西"))
    							{
                  			 		views.setImageViewResource(R.id.wind, R.drawable.w);
                  			 	}
    						}
    						else
    						{
    							views.setImageViewResource(R.id.wind, R.drawable.e);
    						}
    					}
    					else
    					{
    						views.setImageViewResource(R.id.wind, R.drawable.s);
    					}
    				}
    				else
    				{
    					views.setImageViewResource(R.id.wind, R.drawable.sw);
    				}
    			}
    			else
    			{
    				views.setImageViewResource(R.id.wind, R.drawable.se);
    			}
    		}
    		else
    		{
    			views.setImageViewResource(R.id.wind, R.drawable.n);
    		}
    	}
    	else
    	{
    		views.setImageViewResource(R.id.wind, R.drawable.ne);
    	}
    }
    else
    {
    	views.setImageViewResource(R.id.wind, R.drawable.nw);
    }
      // Digit, day, temperature, humidity and wind rules match getImageView's full redraw.
      findNumber_3(mText2);  
	  if(tempDigitImageIds != null)
	   {
		   views.setImageViewResource(R.id.ImageTemp_1,tempDigitImageIds[0]);
		   views.setImageViewResource(R.id.ImageTemp_2,tempDigitImageIds[1]);	
	   }
	   views.setTextViewText(R.id.condition, mCondition);
	   if(mText5.equals("週六") || mText5.equals("周六")||mText5.equals("Sat")||mText5.equals("週日") || mText5.equals("周日")||mText5.equals("Sun"))
	   {
		   views.setInt(R.id.day1, "setTextColor",0xFFFF0055);
		   views.setTextViewText(R.id.day1, mText5);
	   }
	   else
	   {
		   views.setTextViewText(R.id.day1, mText5);
	   }
	   
	   if(mText9.equals("週六") || mText9.equals("周六")||mText9.equals("Sat")||mText9.equals("週日") || mText9.equals("周日")||mText9.equals("Sun"))
	   {
		   views.setInt(R.id.day2, "setTextColor",0xFFFF0055);
		   views.setTextViewText(R.id.day2, mText9);
	   }
	   else
	   {
		   views.setTextViewText(R.id.day2, mText9);
	   }
	   
	   if(mText13.equals("週六") || mText13.equals("周六")||mText13.equals("Sat")||mText13.equals("週日") || mText13.equals("周日")||mText13.equals("Sun"))
	   {
		   views.setInt(R.id.day3, "setTextColor",0xFFFF0055);
		   views.setTextViewText(R.id.day3, mText13);
	   }
	   else
	   {
		   views.setTextViewText(R.id.day3, mText13);
	   }
	   
	   if(mText17.equals("週六") || mText17.equals("周六")||mText17.equals("Sat")||mText17.equals("週日") || mText17.equals("周日")||mText17.equals("Sun"))
	   {
		   views.setInt(R.id.day4, "setTextColor",0xFFFF0055);
		   views.setTextViewText(R.id.day4, mText17);
	   }
	   else
	   {
		   views.setTextViewText(R.id.day4, mText17);
	   }
	   
	   if(current_temp)
	   {
		   views.setTextViewText(R.id.temp3, context.getResources().getText(R.string.high) + ": " + temp_hc[0]+"℃");
		   views.setTextViewText(R.id.temp4, context.getResources().getText(R.string.low) + ": " +temp_lc[0] +"℃");
		   views.setTextViewText(R.id.temp5, context.getResources().getText(R.string.high) + ": " + temp_hc[1]+"℃");
		   views.setTextViewText(R.id.temp6, context.getResources().getText(R.string.low) + ": " +temp_lc[1] +"℃");
		   views.setTextViewText(R.id.temp7, context.getResources().getText(R.string.high) + ": " + temp_hc[2]+"℃");
		   views.setTextViewText(R.id.temp8, context.getResources().getText(R.string.low) + ": " +temp_lc[2] +"℃");
		   views.setTextViewText(R.id.temp9, context.getResources().getText(R.string.high) + ": " + temp_hc[3]+"℃");
		   views.setTextViewText(R.id.temp10, context.getResources().getText(R.string.low) + ": " +temp_lc[3] +"℃");
	   }
	   else
	   {
		   views.setTextViewText(R.id.temp3, context.getResources().getText(R.string.high) + ": " + temp_hf[0]+"℉");
		   views.setTextViewText(R.id.temp4, context.getResources().getText(R.string.low) + ": " +temp_lf[0] +"℉");
		   views.setTextViewText(R.id.temp5, context.getResources().getText(R.string.high) + ": " + temp_hf[1]+"℉");
		   views.setTextViewText(R.id.temp6, context.getResources().getText(R.string.low) + ": " +temp_lf[1] +"℉");
		   views.setTextViewText(R.id.temp7, context.getResources().getText(R.string.high) + ": " + temp_hf[2]+"℉");
		   views.setTextViewText(R.id.temp8, context.getResources().getText(R.string.low) + ": " +temp_lf[2] +"℉");
		   views.setTextViewText(R.id.temp9, context.getResources().getText(R.string.high) + ": " + temp_hf[3]+"℉");
		   views.setTextViewText(R.id.temp10, context.getResources().getText(R.string.low) + ": " +temp_lf[3] +"℉");
	   }
	   
	   if(!mHumidity.equals("")&&mHumidity!=null)
	   {
		   humidity = findNumber(mHumidity);
	   }
	   // Updates battery_check for the next call; the receiver registration above already used the
	   // old value.
	   if(!mWind.equals("")&&mWind!=null)
	   {
		   battery_check = false;  
		   wind = findNumber_1(mWind);
	   }
	   else
	   {
		   battery_check = true;  
	   }  
	   views.setTextViewText(R.id.humidity, humidity);
	   if(!battery_check)
	   {
		   views.setTextViewText(R.id.mph,wind);
		   views.setTextViewText(R.id.charge,"km");
	   }
	   
	    // At iCount 7 the next update time, now plus refresh milliseconds, is shown and pushed
	    // once per set_next. With refresh at 60000 and the clock at 10:15:00, the line reads
	    // 10:16:00. The flags are then cleared and SAVE is stored false, so this branch stays off
	    // until SAVE is stored true again.
	    if(iCount >= 7)
	   {
	    	if(check_save&&set_next&&check_twice)
	    	{
	    	Log.d(TAG,"=========set Time========");
	    	
	   		  // PERIOD is reread so that a changed period applies to the time shown.
	   		  refresh = settings.getInt(PERIOD, refresh);
	   		  long next_time = time.toMillis(false)+refresh;
		      CharSequence nextTimeText = DateFormat.format("yyyy/MM/dd  hh:mm:ss", next_time);
	   		  views.setTextViewText(R.id.time, context.getResources().getText(R.string.nexttime));
	   		  views.setTextViewText(R.id.update_time, nextTimeText);
	   		  UpdateViews(context, views);
	    	set_next = false;
	    	}
	   		  iCount = 0;
	   		  check_save = false; 
	   		  check_twice = false;
	   		  settings.edit().putBoolean(SAVE, check_save).commit();
	  
	   }
	    else
	    {
	    	iCount ++;
	    }
       }
       
	   else if(check_twice && check_save && result)
	   {
		   // Counting step: all three flags hold but iCount is 3 or below, so it only rereads the
		   // period and advances the count.
		   refresh = settings.getInt(PERIOD, refresh);
	   iCount ++;
	   }
       
       	
       // Uses the reduced locale, so a zh_HK device, whose requests go out as en_US, gets the
       // slash format, as does an empty locale.
       if(locale.contains("zh"))
       {
    	   CharSequence ch = DateFormat.format("yyyy年,MM月 dd號  hh:mm:ss", time.toMillis(false));
  	      views.setTextViewText(R.id.presenttime, ch);
       }
       else
       {
    	   CharSequence ch = DateFormat.format("yyyy/MM/dd    hh:mm:ss", time.toMillis(false));
  	      views.setTextViewText(R.id.presenttime, ch);
       }
       
	   // The city line is set only while online; offline, the layout's own text shows beside the
	   // lost-connection icon.
	   if(result)
	   {
		   views.setTextViewText(R.id.city, mText1);
		   views.setImageViewResource(R.id.icon_conn, R.drawable.ok1_connect);
	   }
	   else
	   {
		   views.setImageViewResource(R.id.icon_conn, R.drawable.lost_connect);
	   }
	   // Label in front of the digit images. Temp_1 then gets the unit-symbol image that matches
	   // current_temp.
	   views.setTextViewText(R.id.temp, context.getResources().getText(R.string.now) + "  ");
	   if(current_temp)
	   {
		   views.setImageViewResource(R.id.Temp_1, R.drawable.ccc);
	   }
	   else
	   {
		   views.setImageViewResource(R.id.Temp_1, R.drawable.fff);
	   }
	   // Tapping the condition icon opens Main. FLAG_UPDATE_CURRENT makes the existing
	   // PendingIntent with request code 0 take this intent's extras.
	   Intent intent1 = new Intent(context, Main.class);
       
       PendingIntent pend1 = PendingIntent.getActivity(context, 0, intent1, PendingIntent.FLAG_UPDATE_CURRENT);
       
       views.setOnClickPendingIntent(R.id.myImageView2, pend1);
       // The refresh button sends a broadcast carrying only the action CLICK, which onReceive
       // matches against MY_ACTION.
       Intent intent = new Intent(MY_ACTION);
       PendingIntent pend = PendingIntent.getBroadcast(context, 0, intent, 0);
       views.setOnClickPendingIntent(R.id.refresh, pend);
   		return views;
   }
              
   
   /**
    * Draws the drawable at its intrinsic size into a new bitmap. A drawable without an intrinsic
    * size reports -1, and Bitmap.createBitmap throws IllegalArgumentException for a width or
    * height that is not positive.
    */
   public static Bitmap loadBitmap(Drawable sprite, Bitmap.Config bitmapConfig) 
   {
       int width = sprite.getIntrinsicWidth();
       int height = sprite.getIntrinsicHeight();
       Bitmap bitmap = Bitmap.createBitmap(width, height, bitmapConfig);
       Canvas canvas = new Canvas(bitmap);
       sprite.setBounds(0, 0, width, height);
       sprite.draw(canvas);
       return bitmap;
   }

   /**
    * Uses ARGB_8888, four bytes per pixel, so a 48 by 48 drawable takes 9216 bytes.
    */
   public static Bitmap loadBitmap(Drawable sprite) 
   {
       return loadBitmap(sprite, DEFAULT_BITMAP_CONFIG);
   }
	
	   /**
	    * Joins url to the fixed host with a slash, unlike the download paths above that append the
	    * stored path directly. It returns null after logging when the URL is malformed or the read
	    * fails.
	    */
	   private Drawable loadImage(String url) 
	   {
	          Object content;
              try 
              {
                      content = new URL("http://www.google.com/"+url).getContent();
                      return Drawable.createFromStream((InputStream) content, "test");
              } 
              catch (MalformedURLException e) 
              {
                      Log.e("exception", e.getMessage());
              } 
              catch (IOException e) 
              {
                      Log.e("exception", e.getMessage());
              }
              return null;
	   }       
 	
   /**
    * Blocks for the whole request and parse. On success it fills the shared fields and pushes the
    * shared views. On any exception it writes placeholder values, but only while result and
    * check_save both hold.
    */
   static void searchWeather(String location, Context context)
   {
	   // Same reduction as onUpdate, redone here because the device locale can change between
	   // calls.
	   locale = context.getResources().getConfiguration().locale.toString();
		if((locale.contains("zh_TW")|locale.contains("en_US")) == false)
    	{
    		if(locale.contains("zh_CN"))
    		{
    			locale = "zh_CN";
    		}
    		else
    		{
    			locale = "en_US";
    		}
    	}
	   //create factory object
       SAXParserFactory spf = SAXParserFactory.newInstance();
       try {
               //create parser object
               SAXParser sp = spf.newSAXParser();
               //get the parser object
               XMLReader reader = sp.getXMLReader();
               //do not resolve external entities; readers without these features are used as they are
               try
               {
            	   reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
            	   reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
               }
               catch (SAXException ignored)
               {
               }
               //create a reader object 
               XmlHandler handler = new XmlHandler();
               //add the content processor
               reader.setContentHandler(handler);
               //connect to the weather api for the given location and locale
               URL url = new URL("http://www.google.com/ig/api?hl="+locale+"&weather=" + URLEncoder.encode(location));
               
               // URLEncoder's one-argument form encoded location with the platform default
               // charset. An empty location is still sent.
               InputStream is = url.openStream();
               
               InputStreamReader isr;
               
               // The reply is decoded as GB2312 for zh_CN and as BIG5 for every other locale,
               // en_US included. Because the parser is given a character reader, this choice
               // decides how the bytes are read, not an encoding named in the XML.
               if(locale.contains("CN"))
               {
            	   isr = new InputStreamReader(is, "GB2312");
               }
               else
               {
            	   isr = new InputStreamReader(is, "BIG5");
               }
               InputSource source = new InputSource(isr);
               //get the content weather
               try
               {
            	   // finally closes the stream even when parsing throws; the exception still
            	   // reaches the catch below.
            	   reader.parse(source);
               }
               finally
               {
            	   is.close();
               }
               List<Weather> weatherList = handler.getWeatherList();
               //get the current weather
               CurrentWeather = handler.getCurrentWeather();
               // Fields change only when the handler returned both a forecast list and a current
               // record. If either is null, nothing is written and nothing is pushed.
               if(weatherList != null)
               {
                      if(CurrentWeather != null)
                      {
                             mText1 = CurrentWeather.getCity();
                             
                             // Known city names get a Chinese prefix. The first contained name
                             // wins, and other cities keep the reply's text.
                             if(mText1.contains("Chiayi"))
								{
									mText1 = "嘉義 Chiayi";
								}
								else if(mText1.contains("Taipei"))
								{
									mText1 = "台北 Taipei";
								}
								else if(mText1.contains("Hsinchu"))
								{
									mText1 = "新竹 Hsinchu";
								}
								else if(mText1.contains("Taichung"))
								{
									mText1 = "台中 Taichung";
								}
								else if(mText1.contains("Kaohsiung"))
								{
									mText1 = "高雄 Kaohsiung";
								}
								else if(mText1.contains("Miaoli"))
								{
									mText1 = "苗栗 Miaoli";
								}
								else if(mText1.contains("Changhua"))
								{
									mText1 = "彰化 Changhua";
								}
								else if(mText1.contains("Tainan"))
								{
									mText1 = "台南 Tainan";
								}
								else if(mText1.contains("Pingtung"))
								{
									mText1 = "屏東 Pingtung";
								}
								else if(mText1.contains("Taitung"))
								{
									mText1 = "台東 Taitung";
								}
								else if(mText1.contains("Hualien"))
								{
									mText1 = "花蓮 Hualien";
								}
								else if(mText1.contains("Penghu"))
								{
									mText1 = "澎湖 Penghu";
								}
                             //get current temperature in the selected unit
                             if(current_temp)
								{
                            	 mText2 = CurrentWeather.getTempC();
								}
								else
								{
                            	 mText2 = CurrentWeather.getTempF();
								}
                             mCondition = CurrentWeather.getCondition();
                             mHumidity = CurrentWeather.getHumidity();
                             mWind = CurrentWeather.getWind();
                             // Exactly four forecast entries are read. A shorter list makes get
                             // throw IndexOutOfBoundsException, which the catch below treats as a
                             // failed search; entries past the fourth are ignored.
                             int i =0;
                             mText5 = weatherList.get(0).getDay();
         					mText6 =weatherList.get(0).getImageUrl();
         					mText7 = weatherList.get(0).getHighTemp();
         					mText8 = weatherList.get(0).getLowTemp();
         					
         					mText9 = weatherList.get(1).getDay();
         					mText10 =weatherList.get(1).getImageUrl();
         					mText11 = weatherList.get(1).getHighTemp();
         					mText12 = weatherList.get(1).getLowTemp();
         					
         					mText13 = weatherList.get(2).getDay();
         					mText14 =weatherList.get(2).getImageUrl();
         					mText15 = weatherList.get(2).getHighTemp();
         					mText16 = weatherList.get(2).getLowTemp();
         					
         					mText17 = weatherList.get(3).getDay();
         					mText18 =weatherList.get(3).getImageUrl();
         					mText19 = weatherList.get(3).getHighTemp();
         					mText20 = weatherList.get(3).getLowTemp();
                             
         					// The reduced locale that the request was sent with, not the user's
         					// CURRENT_TEMP choice, decides which unit the forecast values are read
         					// as. zh_TW and zh_CN replies are treated as Celsius and Fahrenheit is
         					// derived; en_US replies, which a zh_HK device gets too, as Fahrenheit
         					// and Celsius is derived. Both arrays are filled either way, so the
         					// display can switch units without a new fetch.
         					if(locale.contains("zh"))
         					{
         					temp_hc[0] = mText7;
         					temp_hc[1] = mText11;
         					temp_hc[2] = mText15;
         					temp_hc[3] = mText19;
         					
         					temp_lc[0] = mText8;
         					temp_lc[1] = mText12;
         					temp_lc[2] = mText16;
         					temp_lc[3] = mText20;
         					
         					// The derived values are truncated toward zero by ctof and ftoc, so 23
         					// C gives 73 F and 73 F gives 22 C.
         					for(i = 0; i < 4; i++)
         					{
         					temp_hf[i] = ctof(temp_hc[i]);
         					temp_lf[i] = ctof(temp_lc[i]);
         					}
         					}
         					else
         					{
         						
         						temp_hf[0] = mText7;
         						temp_hf[1] = mText11;
         						temp_hf[2] = mText15;
         						temp_hf[3] = mText19;
         						
         						temp_lf[0] = mText8;
         						temp_lf[1] = mText12;
         						temp_lf[2] = mText16;
         						temp_lf[3] = mText20;
         						for(i = 0; i < 4; i++)
         						{
         						temp_hc[i] = ftoc(temp_hf[i]);
         						temp_lc[i] = ftoc(temp_lf[i]);
         						}
         					}
                             
                             // Set only after every field has been written, so check_twice being
                             // true means a complete search has finished.
                             check_twice = true;
                             // Shows the refresh button that the click path hid, then pushes the
                             // shared views as the last builder left them.
                             views.setInt(R.id.refresh, "setVisibility", View.VISIBLE);
                             UpdateViews(context, views);
                             
                      }
               }
       }
       
       catch (Exception e) 
       {
               // Placeholders are written only while online with check_save set; otherwise a
               // failed search leaves every field as it was. mText2 set to 0 later draws as two
               // zero digits. The emptied paths are not requested, because every download waits
               // for check_twice, which is now false.
               if(result && check_save)
               {
    			check_twice = false; 
    			mText1 = "Refreshing ...";
                mCondition = context.getResources().getString(R.string.condition_error);
                mText2 = "0";
                mText3 = "";
                mText4 = "";
                
                mText5 = "";
                mText6 = "";
                mText7 = "";
                mText8 = "";
                
                mText9 = "";
                mText10 = "";
                mText11 = "";
                mText12 = "";
                
                mText13 = "";
                mText14 = "";
                mText15 = "";
                mText16 = "";
                
                mText17 = "";
                mText18 = "";
                mText19 = "";
                mText20 = "";
                humidity = "00";
    			wind = "0";
                      views.setImageViewResource(R.id.myImageView2, R.drawable.weather_error);
                      UpdateViews(context, views);
               }
       } 
   }
   
   /**
    * Stops the three services and drops the battery receiver on every call, however many instances
    * remain.
    */
   @Override
   public void onDeleted(Context context, int[] appWidgetIds) 
   {
           super.onDeleted(context, appWidgetIds);
           context.stopService(new Intent(context, timeService.class));
           context.stopService(new Intent(context, imageService.class));
           context.stopService(new Intent(context, internetService.class));
   	    // Unregisters only while the receiver is registered, using the same context that
   	    // registered.
   	    if(broadcast_context != null)
           {
        	   broadcast_context.unregisterReceiver(mBatInfoReceiver);
        	   broadcast_context = null;
           }
   	    SharedPreferences settings = context.getSharedPreferences(SETTING_INFO, Context.MODE_PRIVATE);
   	 	// Missing keys read as false. With both WIDGET_TINY and WIDGET stored true, only WIDGET is
   	 	// cleared; in any other case the whole preferences file is cleared, including location,
   	 	// period and unit choice.
   	 	boolean check = settings.getBoolean(WIDGET_TINY,widget_check);
   	 	boolean check1 = settings.getBoolean(WIDGET,widget_check);
   	 	if(check && check1)
   	 	{
   	 		settings.edit().putBoolean(WIDGET, false).commit();
   	 	}
   	 	else
   	 	{
   	 		settings.edit().clear().commit();
   	 	}
   		// Lets the next update time appear again in the next display cycle.
   		set_next = true;
   }
   
   // Update the view through the app widget manager
   public static void UpdateViews(Context context,RemoteViews view)
   {
   // Sends view to every instance of this provider, not only the ids given to onUpdate, and a null
   // view is skipped. updateAppWidget takes the RemoteViews as the widget's whole content.
   AppWidgetManager awm = AppWidgetManager.getInstance(context);
   int [] appIds = awm.getAppWidgetIds(new ComponentName(context, Widget.class));
   if(view != null)
   {
   awm.updateAppWidget(appIds, view);
   }
   }
   
   /**
    * Sleeps on the calling thread for 700 ms in all across four setIcon calls. An interrupt ends
    * the sequence early without restoring any icon.
    */
   public void blinkRefresh() 
   {
       try 
       {
    	   
           setIcon(R.drawable.refresh);
           Thread.sleep(200);

           setIcon(R.drawable.refresh_1);
           Thread.sleep(200);
           
           setIcon(R.drawable.refresh);
           Thread.sleep(100);

           setIcon(R.drawable.refresh_1);
           Thread.sleep(200);
           
       } 
       catch (final InterruptedException e) 
       {

       }
   }
   
   /**
    * Stores resId in mIconRes, then pushes the shared views as they stand through CurrentContext.
    */
   private void setIcon(final int resId) 
   {
       mIconRes = resId;
       UpdateViews(CurrentContext,views);
   }
   
   @Override
   public void onDisabled(Context context) 
   {
           // Called when the last instance is removed; it stops the same three services as
           // onDeleted.
           super.onDisabled(context);
           context.stopService(new Intent(context, timeService.class));
           context.stopService(new Intent(context, imageService.class));
           context.stopService(new Intent(context, internetService.class));
   }

   /**
    * Keeps the first two digits of temp, so Humidity: 65% gives 65. Any further digit sets both
    * chars to 9, so 100 gives 99. With fewer than two digits the unused chars keep the char value
    * 0, because the result is always built from the full two-char array, which is also stored in
    * number.
    */
   public static String findNumber(String temp)
   {
		char[] temp_c = new char[2];
		for (int i = 0, j = 0; i < temp.length(); i++) 
		{
			char tempChar = temp.charAt(i);
			if ((tempChar >= '0') && (tempChar <= '9') && j<2)
			{
				temp_c[j++] = tempChar;
			}
			else if((tempChar >= '0') && (tempChar <= '9'))
			{
				temp_c[0] = '9';
				temp_c[1] = '9';
			}
		}
		number = new String(temp_c);
		return number;
	}
   /**
    * Collects the digits of temp in order, so Wind: N at 12 mph gives 12 and Wind: E at 5 mph
    * gives 5. Text without digits gives 0. The two-slot array holds at most two digits.
    */
   public static String findNumber_1(String temp)
   {
		char[] temp_c = new char[2];
		int j = 0;
		for (int i = 0; i < temp.length(); i++) 
		{
			char tempChar = temp.charAt(i);
			if ((tempChar >= '0') && (tempChar <= '9')) 
			{
				temp_c[j++] = tempChar;
			}
		}
		String windNumber;
		if(j == 0)
		{
			windNumber = new String("0"); 
		}
		else
		{
			windNumber = new String(temp_c, 0, j);
		}
		return windNumber;
	}
   
   /**
    * Maps a temperature string to two digit drawables. It always creates a new two-slot
    * tempDigitImageIds. With two or more characters each one is mapped by its position, e.g. "23"
    * gives n2, n3, and a non-digit character leaves its slot at 0. A single character gets a
    * leading zero, e.g. "7" gives n0, n7, and the error value "0" gives n0, n0. An empty string
    * leaves both slots at 0. Three or more characters, e.g. "104" or "-12", are first reduced by
    * findNumber to two digits, capped at 99.
    */
   public static void findNumber_3(String temp)
   {
	   tempDigitImageIds = new int[2];
	   if(temp.length() > 2)
	   {
		   temp = findNumber(temp);
	   }
	   if(temp.length() > 1)
	   {
		 // For exactly two chars, index 0 fills the tens slot and index 1 the units slot, one to
		 // one.
		 for(int i = 0; i < temp.length(); i++)
		 {
			char digit = temp.charAt(i); 
			if(digit == '0')
			{
			  tempDigitImageIds[i] = R.drawable.n0;
			}
			else if(digit == '1')
			{
			  tempDigitImageIds[i] = R.drawable.n1;
			}
			else if(digit == '2')
			{
			  tempDigitImageIds[i] = R.drawable.n2;
			}
			else if(digit == '3')
			{
			  tempDigitImageIds[i] = R.drawable.n3;
			}
			else if(digit == '4')
			{
			  tempDigitImageIds[i] = R.drawable.n4;
			}
			else if(digit == '5')
			{
			  tempDigitImageIds[i] = R.drawable.n5;
			}
			else if(digit == '6')
			{
			  tempDigitImageIds[i] = R.drawable.n6;
			}
			else if(digit == '7')
			{
			  tempDigitImageIds[i] = R.drawable.n7;
			}
			else if(digit == '8')
			{
			  tempDigitImageIds[i] = R.drawable.n8;
			}
			else if(digit == '9')
			{
			  tempDigitImageIds[i] = R.drawable.n9;
			}
		 }
		 
	   }
	   else
	   {
		   if(!temp.equals(""))
		   {
		   char first_digit = temp.charAt(0); 
		   tempDigitImageIds[0] = R.drawable.n0;
		   if(first_digit == '0')
			{
			  tempDigitImageIds[1] = R.drawable.n0;
			}
			else if(first_digit == '1')
			{
			  tempDigitImageIds[1] = R.drawable.n1;
			}
			else if(first_digit == '2')
			{
			  tempDigitImageIds[1] = R.drawable.n2;
			}
			else if(first_digit == '3')
			{
			  tempDigitImageIds[1] = R.drawable.n3;
			}
			else if(first_digit == '4')
			{
			  tempDigitImageIds[1] = R.drawable.n4;
			}
			else if(first_digit == '5')
			{
			  tempDigitImageIds[1] = R.drawable.n5;
			}
			else if(first_digit == '6')
			{
			  tempDigitImageIds[1] = R.drawable.n6;
			}
			else if(first_digit == '7')
			{
			  tempDigitImageIds[1] = R.drawable.n7;
			}
			else if(first_digit == '8')
			{
			  tempDigitImageIds[1] = R.drawable.n8;
			}
			else if(first_digit == '9')
			{
			  tempDigitImageIds[1] = R.drawable.n9;
			}
		   }
	   }
	   
   }
   
   
   @Override
   public void onEnabled(Context context) 
   {
           super.onEnabled(context);
   }

   
   @Override
   protected void finalize() throws Throwable 
   {
           super.finalize();
   }
   
   /**
    * Integer division gives the percentage, so level 45 of scale 100 gives 45 and level 3 of scale
    * 4 gives 75. It draws into a fresh layout and pushes only while battery_check holds, and it
    * needs broadcast_context, which is set while the receiver is registered.
    */
   public static void onBatteryInfoReceiver(int level, int scale)
   {
	   views = new RemoteViews(broadcast_context.getPackageName(), R.layout.update_widget);
	if(battery_check)
	{
		String percent = String.valueOf((level * 100) / scale);
		views.setTextViewText(R.id.mph, percent);
		UpdateViews(broadcast_context,views);
	}
   }
   
   /**
    * ACTION_BATTERY_CHANGED is sticky, so registering delivers the current level at once and later
    * changes follow. Missing extras fall back to level 0 and scale 100, which shows 0.
    */
   private static BroadcastReceiver mBatInfoReceiver = new BroadcastReceiver()
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			String action = intent.getAction();

			if (Intent.ACTION_BATTERY_CHANGED.equals(action))
			{
				intLevel = intent.getIntExtra("level", 0);
				intScale = intent.getIntExtra("scale", 100);
				onBatteryInfoReceiver(intLevel, intScale);
			}
		}
	};

   
   /**
    * Parses temp as a double, converts it to Fahrenheit and truncates toward zero, so 23 gives
    * 73.4 and then 73, and -3 gives 26.6 and then 26. An empty string gives a single space. Text
    * that is not a number throws NumberFormatException, which lands in searchWeather's catch.
    */
   public static String ctof(String temp)
   {
	   double c_temp;
	   double f_temp; 
	   String s;
		   if(!temp.equals(""))
		   {
			   c_temp = Double.valueOf(temp);
    	  		//set fahrenheit temperature as current temperature
			   f_temp = (9 * c_temp / 5 + 32 );
			   s = Integer.toString((int)f_temp); 
		   }
		   else
		   {
			   s = " "; 
		   }
	  
	   return s; 
   }
   
   /**
    * 73 gives 22.8 and then 22, and 20 gives -6.7 and then -6, because the int cast truncates
    * toward zero instead of flooring. Empty input gives a single space, as in ctof.
    */
   public static String ftoc(String temp)
   {
	   double c_temp;
	   double f_temp; 
	   String s;
		   if(!temp.equals(""))
		   {
			   f_temp = Double.valueOf(temp);
    	  		c_temp = ((f_temp - 32) * 5 / 9 );
    	  		s = Integer.toString((int)c_temp); 
		   }
		   else
		   {
			   s = " "; 
		   }
    	  return s; 
   }
}
