/*
 * Drives a small home-screen weather widget. It fetches current conditions for a saved city from a
 * remote XML feed, keeps the parsed values in static fields, and renders them into RemoteViews as
 * text bitmaps plus condition and wind-direction icons. onUpdate records the context, network
 * state and locale, then starts three services. The public static getNetView, getImageView and
 * getTimeView each rebuild a fresh RemoteViews from that shared state and return it to their
 * caller. Fetches run through weatherHandler, which getTimeView creates and which getNetView and
 * the refresh click post to; each message starts a thread that calls searchWeather, while
 * getTimeView also runs a counted redraw cycle after the SAVE preference is set and swaps the wind
 * readout for battery percentage while no wind text exists.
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
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.Style;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Message;
import android.text.format.Time;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ProgressBar;
import android.widget.RemoteViews;
import android.widget.Toast;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;
import java.util.Timer;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

/**
 * All working state is static, so every provider instance and every static caller in the process
 * share one set of fields. onUpdate sets CurrentContext, which searchWeather, toast and setIcon
 * use in place of a passed context, so those paths expect onUpdate to have run in the current
 * process.
 */
public class Widget_tiny extends AppWidgetProvider {

    /**
     * Every method here reads this SharedPreferences file, and onDeleted may clear it entirely.
     */
    private static final String SETTING_INFO = "SETTING_info";//設定檔的名稱

    private static final String TAG = "Widget";

    private static final String MY_ACTION = "CLICK";
    /**
     * Action carried by the refresh icon's PendingIntent built in getTimeView; it is the only
     * action onReceive acts on.
     */
    private static final String MY_ACTION_1 = "CLICK_1";
    /**
     * Last known connectivity: true only when an active network is connected and available. It
     * gates fetch requests, the connection icon and most redraws, and getNetView also persists it
     * under RESULT.
     */
    static boolean result;
    /**
     * Stays null until onUpdate runs; searchWeather pushes its views through it rather than
     * through its own context argument.
     */
    private static Context CurrentContext;
    /**
     * Current-conditions object from the last parse, or null when the handler found none.
     */
    private static Current CurrentWeather = null;
    private static Paint myPaint;
    private static Paint myPaint_1;
    private static Paint myPaint_2;
    private static Paint myPaint_3;
    private static Bitmap myBitmap;
    private static Bitmap myBitmap_1;
    private static Bitmap myBitmap_2;
    private static Bitmap myBitmap_3;
    private static Canvas myCanvas;
    private static Canvas myCanvas_1;
    private static Canvas myCanvas_2;
    private static Canvas myCanvas_3;
    /**
     * Shared RemoteViews that each get*View method, onReceive and onBatteryInfoReceiver replace
     * with a freshly inflated layout. searchWeather writes into whichever object is current at
     * that moment, so edits made on a background thread land on the latest replacement.
     */
    private static RemoteViews views;

    private static RemoteViews view_1;
    /**
     * Replaced on every getTimeView call. Before the first call it is null, and the messages sent
     * from getNetView and onReceive then fail inside their try blocks, which only print the stack
     * trace.
     */
    private static Handler weatherHandler;
    /**
     * City label. "No Data" marks an empty or failed fetch and also selects the error icon when no
     * condition keyword matches.
     */
    private static String mText1 = "Fetching Data";
    /**
     * Current temperature as text, in Celsius or Fahrenheit depending on current_temp at fetch
     * time.
     */
    private static String mText2 = "";
    /**
     * mText3 and mText4 hold the high and low of the first forecast entry from the last successful
     * parse.
     */
    private static String mText3 = "";
    private static String mText4 = "";
    /**
     * Raw condition text from the feed; the keyword tables match substrings of it to choose the
     * icon.
     */
    private static String mCondition = "";
    private static String mHumidity = "";
    /**
     * Raw wind text; the source of both the direction arrow and the digits in wind. When it is
     * empty, getTimeView switches the wind slot to battery mode.
     */
    private static String mWind = "";
    /**
     * humidity and wind hold only the digits extracted from mHumidity and mWind, or placeholders
     * such as "0" or a blank.
     */
    private static String humidity = "";
    private static String wind = "";
    /**
     * True from hour 7 through hour 19 inclusive, so 19:59 still counts as day and 20:00 as night;
     * it picks day or night icon variants.
     */
    private static boolean day;
    private static boolean night;
    private static char temp;
    /**
     * Last chosen icon. Nothing resets it, so a condition that matches no keyword keeps the
     * previous icon, starting from sunny_1.
     */
    private static int imageID = R.drawable.sunny_1;
    private static final float TARGET_HEAP_UTILIZATION = 0.75f;
    private static final String mAction = "com.alvotra.weather.imageService";
    private static final String NAME = "NAME";//天氣名稱
    private static final String LOCATION = "LOCATION";
    /**
     * Preference keys: RESULT mirrors result, PERIOD feeds refresh, CURRENT_TEMP picks the
     * temperature unit, BIGSCREEN picks the larger bitmap sizes, SAVE starts getTimeView's redraw
     * cycle, and WIDGET and WIDGET_TINY decide how much onDeleted clears.
     */
    private static final String RESULT = "RESULT";
    private static final String PERIOD = "PERIOD";
    private static final String CURRENT_TEMP = "CURRENT_TEMP";
    private static final String BIGSCREEN = "BIGSCREEN";
    private static final String SAVE = "SAVE";
    private static final String WIDGET = "WIDGET";
    private static final String WIDGET_TINY = "WIDGET_TINY";
    /**
     * Config used by the one-argument loadBitmap.
     */
    public static final Bitmap.Config DEFAULT_BITMAP_CONFIG =
            Bitmap.Config.ARGB_8888;
    /**
     * Mirror of the SAVE preference, re-read by each getTimeView call. While it is true,
     * getTimeView steps its redraw cycle and a failed fetch draws placeholder values.
     */
    private static boolean check_save = false;
    /**
     * Set by searchWeather after a successful parse. It is cleared when the network drops, when a
     * fetch fails, or when the redraw cycle ends. getImageView draws data only while this flag and
     * result are both true.
     */
    private static boolean check_twice = false;
    /**
     * Value of the PERIOD preference, re-read in onUpdate and getTimeView, with 60000 as the
     * default.
     */
    private static int refresh = 60000;
    private static boolean locale_check = false;
    /**
     * Device locale normalized to zh_TW, en_US or zh_CN. It is sent to the feed and selects the
     * keyword table, the stream charset and the condition renderer.
     */
    private static String locale = "";
    static String location = "";
    private static int counter = 0;
    private static int mIconRes = R.drawable.refresh;
    /**
     * Step counter of getTimeView's redraw cycle. onReceive resets it to 0, and so does the end of
     * the cycle.
     */
    private static int iCount = 0;
    private static boolean free = false;
    /**
     * Lets searchWeather's failure redraw happen once until getTimeView's cycle resets it to 0.
     */
    private static int drawCounter = 0;
    private static boolean big_screen = false;
    /**
     * True while mWind is empty. In that mode the wind slot shows battery percentage from
     * mBatInfoReceiver instead of wind speed.
     */
    private static boolean battery_check = false;
    /**
     * Set when a redraw cycle starts; it makes the view methods reload NAME and allows getTimeView
     * to search on its own.
     */
    private static boolean check_save_1 = false;
    /**
     * Set on the first full-redraw step of the cycle. Until then getTimeView does not call
     * searchWeather itself.
     */
    private static boolean check_save_2 = false;
    private static boolean widget_check = false;
    /**
     * True selects Celsius, false Fahrenheit. It defaults to locale_check, so a device whose raw
     * locale contains zh starts in Celsius.
     */
    private static boolean current_temp;
    private Timer timer;
    private ProgressBar mProgress;
    private Animation mAnim;
    private static int intLevel = 0;
    private static int intScale = 0;
    /**
     * Application context the battery receiver is registered on; onBatteryInfoReceiver builds and
     * pushes its views through it.
     */
    private static Context broadcast_context;

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {

        // Refreshes settings and connectivity, then pushes a blank layout to the given ids and
        // starts the three companion services. This is where CurrentContext is first set.
        super.onUpdate(context, appWidgetManager, appWidgetIds);

        mAnim = AnimationUtils.loadAnimation(context, R.anim.my_anim);
        CurrentContext = context;

        views = new RemoteViews(context.getPackageName(),
                R.layout.update_widget_1);

        view_1 = new RemoteViews(context.getPackageName(),
                R.layout.update_widget_1);

        // NAME is re-read only once getTimeView has started a redraw cycle; otherwise location
        // keeps its current value.
        SharedPreferences settings = context.getSharedPreferences(SETTING_INFO, Context.MODE_PRIVATE);
        if (check_save_1) {
            location = settings.getString(NAME, "");
        }
        result = settings.getBoolean(RESULT, false);
        refresh = settings.getInt(PERIOD, refresh);
        big_screen = settings.getBoolean(BIGSCREEN, big_screen);
        // Normalization examples: zh_TW and en_US stay as they are, zh_CN stays zh_CN, and fr_FR
        // or en_GB become en_US. zh_HK is neither zh_TW nor zh_CN, so it also becomes en_US.
        locale = context.getResources().getConfiguration().locale.toString();
        if (!(locale.contains("zh_TW") | locale.contains("en_US"))) {
            if (locale.contains("zh_CN")) {
                locale = "zh_CN";
            } else {
                locale = "en_US";
            }
        }
        // This test uses the raw locale, not the normalized one. zh_HK therefore sets locale_check
        // true even though locale is now en_US, and still defaults to Celsius.
        if (context.getResources().getConfiguration().locale.toString().contains("zh")) {
            locale_check = true;
        } else {
            locale_check = false;
        }
        current_temp = settings.getBoolean(CURRENT_TEMP, locale_check);
        // result becomes true only for a non-null, connected and available network; no active
        // network leaves it false.
        ConnectivityManager connManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connManager.getActiveNetworkInfo();
        if (info != null && info.isConnected()) {

            if (!info.isAvailable())
                result = false;
            else {
                result = true;
            }
        } else
            result = false;

        // Pushes the freshly inflated, unfilled layout, so the widget shows layout defaults until
        // another push fills it.
        appWidgetManager.updateAppWidget(appWidgetIds, views);
        // startService on a service that is already running delivers another start request instead
        // of creating a second instance.
        context.startService(new Intent(context, timeService_tiny.class));
        context.startService(new Intent(context, imageService_tiny.class));
        context.startService(new Intent(context, internetService_tiny.class));

    }

    public static RemoteViews getNetView(Context context) throws IOException {

        // Re-checks connectivity and persists it under RESULT, asks weatherHandler for a fetch
        // when online, and returns a fresh layout carrying only the connection icon. Going offline
        // also clears check_twice, so getImageView stops drawing until a new parse succeeds.
        SharedPreferences settings = context.getSharedPreferences(SETTING_INFO, Context.MODE_PRIVATE);
        if (check_save_1) {
            location = settings.getString(NAME, "");
        }
        current_temp = settings.getBoolean(CURRENT_TEMP, locale_check);
        ConnectivityManager connManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connManager.getActiveNetworkInfo();
        if (info != null && info.isConnected()) {

            if (!info.isAvailable()) {
                result = false;
                check_twice = false;
                settings.edit()
                        .putBoolean(RESULT, result)
                        .commit();
            } else {
                result = true;
                settings.edit()
                        .putBoolean(RESULT, result)
                        .commit();
            }
        } else {
            result = false;
            check_twice = false;
            settings.edit()
                    .putBoolean(RESULT, result)
                    .commit();
        }

        // The message is sent from a new thread, and the handler then starts its own thread that
        // calls searchWeather, so this method returns before any fetch finishes.
        if (result) {
            new Thread() {

                public void run() {

                    try {
                        // 新建一個訊息物件
                        Message msg = new Message();
                        // 指定要接收的handler
                        msg.setTarget(weatherHandler);
                        // 傳訊息給handler背景作業
                        msg.sendToTarget();

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }

            }.start();
        }

        views = new RemoteViews(context.getPackageName(),
                R.layout.update_widget_1);

        // The icon reflects only the connectivity check above, not whether a fetch has succeeded.
        if (result) {
            views.setImageViewResource(R.id.icon_conn_tiny, R.drawable.ok1_connect);
        } else {
            views.setImageViewResource(R.id.icon_conn_tiny, R.drawable.lost_connect);
        }

        // Without a pending save, the static paint, bitmap and canvas references are dropped
        // before the collector hint below.
        if (!check_save) {
            myPaint = null;
            myBitmap = null;
            myCanvas = null;
            myPaint_1 = null;
            myBitmap_1 = null;
            myCanvas_1 = null;
            myPaint_2 = null;
            myBitmap_2 = null;
            myCanvas_2 = null;
        }
        // Only a hint; the runtime may ignore it.
        System.gc();
        return views;
    }

    public static RemoteViews getImageView(Context context) throws IOException {

        // Builds the condition icon, wind arrow and text bitmaps from the fields searchWeather
        // filled. It draws only while check_twice and result are both true; otherwise it returns
        // an empty layout.
        SharedPreferences settings = context.getSharedPreferences(SETTING_INFO, Context.MODE_PRIVATE);
        if (check_save_1) {
            location = settings.getString(NAME, "");
        }
        current_temp = settings.getBoolean(CURRENT_TEMP, locale_check);
        Time time = new Time();

        time.setToNow();

        // Example: at 19:30 day is true, at 20:00 it is false, and at 06:59 it is false.
        if (time.hour >= 7 & time.hour <= 19) {
            day = true;
        } else {
            day = false;
        }

        counter++;

        views = new RemoteViews(context.getPackageName(),
                R.layout.update_widget_1);

        if (check_twice && result) {

            // The keyword table is chosen by the normalized locale. Branches are tested in order
            // and the first match wins. "Partly Cloudy" lands in the Cloudy branch and gives
            // partly_cloudy by day and cloudy_1 by night. "Rain and Snow" hits the Rain branch
            // before Snow is tested. If nothing matches, imageID keeps its earlier value, and only
            // "No Data" in mText1 forces the error icon.
            if (locale.contains("en")) {

                if (mCondition.contains("Sunny")) {
                    if (mCondition.contains("Partly")) {
                        imageID = R.drawable.partly_sunny;
                    } else if (mCondition.contains("Mostly")) {
                        imageID = R.drawable.mostly_sunny;
                    } else {
                        imageID = R.drawable.sunny_1;
                    }
                } else if (mCondition.contains("Fog")) {
                    if (day) {
                        imageID = R.drawable.fog;
                    } else {
                        imageID = R.drawable.fog_1;
                    }
                } else if (mCondition.contains("Rain") || mCondition.contains("Drizzle") || mCondition.contains("rain")) {
                    if (day) {
                        if (mCondition.contains("Light") || mCondition.contains("Drizzle")) {
                            imageID = R.drawable.rain;
                        } else {
                            imageID = R.drawable.rain_bak;
                        }

                    } else {
                        imageID = R.drawable.rain_1;
                    }
                } else if (mCondition.contains("Showers") | mCondition.contains("Shower")) {

                    if (mCondition.contains("Snow")) {
                        if (day) {
                            imageID = R.drawable.snow;
                        } else {
                            imageID = R.drawable.snow_1;
                        }
                    } else {
                        imageID = R.drawable.shower;
                    }
                } else if (mCondition.contains("Cloudy")) {
                    if (mCondition.contains("Mostly")) {
                        if (day) {
                            imageID = R.drawable.overcast;
                        } else {
                            imageID = R.drawable.overcast_1;
                        }
                    } else if (mCondition.contains("Partly")) {

                        if (day) {
                            imageID = R.drawable.partly_cloudy;
                        } else {
                            imageID = R.drawable.cloudy_1;
                        }
                    } else {
                        imageID = R.drawable.cloudy;
                    }
                } else if (mCondition.contains("Snow")) {
                    if (day) {
                        imageID = R.drawable.snow;
                    } else {
                        imageID = R.drawable.snow_1;
                    }
                } else if (mCondition.contains("Windy")) {
                    imageID = R.drawable.windy;

                } else if (mCondition.contains("Clear")) {
                    if (day) {
                        imageID = R.drawable.sunny_1;
                    } else {
                        imageID = R.drawable.clear;
                    }
                } else if (mCondition.contains("Storm") | mCondition.contains("storm")) {
                    imageID = R.drawable.storm;
                } else if (mCondition.contains("Tornado")) {
                    imageID = R.drawable.tornado;
                } else if (mCondition.contains("Blizzard")) {
                    imageID = R.drawable.blizzard;
                } else if (mCondition.contains("Sleet")) {
                    imageID = R.drawable.sleet;
                } else if (mCondition.contains("Haze")) {
                    imageID = R.drawable.haze;
                } else if (mCondition.contains("sleet")) {
                    imageID = R.drawable.sleet;
                } else if (mCondition.contains("Flurries")) {
                    imageID = R.drawable.flurries;
                } else if (mCondition.contains("Overcast")) {

                    if (day) {
                        imageID = R.drawable.overcast;
                    } else {
                        imageID = R.drawable.overcast_1;
                    }
                } else if (mText1.equals("No Data")) {
                    imageID = R.drawable.weather_error;
                }
            } else if (locale.contains("TW")) {
                if (mCondition.contains("晴")) {
                    if (mCondition.contains("雲")) {
                        imageID = R.drawable.partly_sunny;
                    } else {
                        if (day) {
                            imageID = R.drawable.sunny_1;
                        } else {
                            imageID = R.drawable.clear;
                        }
                    }
                } else if (mCondition.contains("霧")) {
                    if (day) {
                        imageID = R.drawable.fog;
                    } else {
                        imageID = R.drawable.fog_1;
                    }
                } else if (mCondition.contains("雨")) {
                    // Inside this branch 大 is tested before 雪, so text containing both picks
                    // shower rather than sleet.
                    if (mCondition.contains("大")) {
                        imageID = R.drawable.shower;
                    } else if (mCondition.contains("雪")) {
                        imageID = R.drawable.sleet;
                    } else {
                        if (day) {
                            imageID = R.drawable.rain;
                        } else {
                            imageID = R.drawable.rain_1;
                        }
                    }
                } else if (mCondition.contains("雲")) {
                    if (mCondition.contains("多")) {
                        if (day) {
                            imageID = R.drawable.overcast;
                        } else {
                            imageID = R.drawable.overcast_1;
                        }
                    } else if (mCondition.contains("局部")) {
                        if (day) {
                            imageID = R.drawable.mostly_sunny;
                        } else {
                            imageID = R.drawable.mostly_night;
                        }
                    } else {
                        if (day) {
                            imageID = R.drawable.cloudy;
                        } else {
                            imageID = R.drawable.cloudy_1;
                        }
                    }
                } else if (mCondition.contains("雷")) {
                    imageID = R.drawable.storm;
                } else if (mCondition.contains("雪")) {
                    if (mCondition.contains("暴") | mCondition.contains("大")) {
                        imageID = R.drawable.blizzard;
                    } else {
                        if (day) {
                            imageID = R.drawable.snow;
                        } else {
                            imageID = R.drawable.snow_1;
                        }
                    }
                } else if (mCondition.contains("風")) {
                    imageID = R.drawable.windy;
                } else if (mCondition.contains("龍")) {
                    imageID = R.drawable.tornado;
                } else if (mCondition.contains("陰")) {
                    imageID = R.drawable.partly_cloudy;
                } else if (mCondition.contains("霾")) {
                    imageID = R.drawable.haze;
                } else if (mText1.equals("No Data")) {
                    imageID = R.drawable.weather_error;
                }
            } else if (locale.contains("CN")) {
                if (mCondition.contains("晴")) {
                    if (mCondition.contains("云")) {
                        imageID = R.drawable.partly_sunny;
                    } else {
                        if (day) {
                            imageID = R.drawable.sunny_1;
                        } else {
                            imageID = R.drawable.clear;
                        }
                    }
                } else if (mCondition.contains("雾")) {
                    if (day) {
                        imageID = R.drawable.fog;
                    } else {
                        imageID = R.drawable.fog_1;
                    }
                } else if (mCondition.contains("雨")) {
                    if (mCondition.contains("大")) {
                        imageID = R.drawable.shower;
                    } else if (mCondition.contains("雪")) {
                        imageID = R.drawable.sleet;
                    } else {
                        if (day) {
                            imageID = R.drawable.rain;
                        } else {
                            imageID = R.drawable.rain_1;
                        }
                    }
                } else if (mCondition.contains("云")) {
                    if (mCondition.contains("多")) {
                        if (day) {
                            imageID = R.drawable.overcast;
                        } else {
                            imageID = R.drawable.overcast_1;
                        }
                    } else if (mCondition.contains("局部")) {
                        if (day) {
                            imageID = R.drawable.mostly_sunny;
                        } else {
                            imageID = R.drawable.mostly_night;
                        }
                    } else {
                        if (day) {
                            imageID = R.drawable.cloudy;
                        } else {
                            imageID = R.drawable.cloudy_1;
                        }
                    }
                } else if (mCondition.contains("雷")) {
                    imageID = R.drawable.storm;
                } else if (mCondition.contains("雪")) {
                    if (mCondition.contains("暴") | mCondition.contains("大")) {
                        imageID = R.drawable.blizzard;
                    } else {
                        if (day) {
                            imageID = R.drawable.snow;
                        } else {
                            imageID = R.drawable.snow_1;
                        }
                    }
                } else if (mCondition.contains("风")) {
                    imageID = R.drawable.windy;
                } else if (mCondition.contains("龙")) {
                    imageID = R.drawable.tornado;
                } else if (mCondition.contains("阴")) {
                    imageID = R.drawable.partly_cloudy;
                } else if (mCondition.contains("霾")) {
                    imageID = R.drawable.haze;
                } else if (mText1.equals("No Data")) {
                    imageID = R.drawable.weather_error;
                }
            }

            // Resource id 0 is not a valid drawable, so the error icon is used in its place.
            if (imageID != 0) {
                views.setImageViewResource(R.id.myImageView2_tiny, imageID);
            } else {
                views.setImageViewResource(R.id.myImageView2_tiny, R.drawable.weather_error);
            }

            // Tests run in order and the first match wins; "NW" and "NE" are checked before "N",
            // "SW" before "S", and "E" before "W", since "Wind" holds a W. If nothing matches, the
            // arrow keeps the layout default.
            if (mWind.contains("NW") || mWind.contains("西北")) {
                views.setImageViewResource(R.id.wind_tiny, R.drawable.nw);
            } else if (mWind.contains("NE") || mWind.contains("東北") || mWind.contains("东北")) {
                views.setImageViewResource(R.id.wind_tiny, R.drawable.ne);
            } else if (mWind.contains("N") || mWind.contains("北")) {
                views.setImageViewResource(R.id.wind_tiny, R.drawable.n);
            } else if (mWind.contains("SE") || mWind.contains("東南") || mWind.contains("东南")) {
                views.setImageViewResource(R.id.wind_tiny, R.drawable.se);
            } else if (mWind.contains("SW") || mWind.contains("西南")) {
                views.setImageViewResource(R.id.wind_tiny, R.drawable.sw);
            } else if (mWind.contains("S") || mWind.contains("南")) {
                views.setImageViewResource(R.id.wind_tiny, R.drawable.s);
            } else if (mWind.contains("E") || mWind.contains("東") || mWind.contains("东")) {
                views.setImageViewResource(R.id.wind_tiny, R.drawable.e);
            } else if (mWind.contains("W") || mWind.contains("西")) {
                views.setImageViewResource(R.id.wind_tiny, R.drawable.w);
            }

            // This path runs only while result is true, so the connected icon is set without a
            // test.
            views.setImageViewResource(R.id.icon_conn_tiny, R.drawable.ok_connect);

            // The digits are re-extracted from the raw text on every call: "Humidity: 65%" becomes
            // "65".
            if (!mHumidity.equals("") && mHumidity != null && humidity != "0") {
                humidity = findNumber(mHumidity);
            }

            // "Wind: N at 9 mph" becomes "9"; see findNumber_1 for the digit limit.
            if (!mWind.equals("") && mWind != null && wind != "0") {
                wind = findNumber_1(mWind);
            }

            // An empty city means the feed gave nothing usable. Every field is reset to a
            // placeholder and the condition becomes the condition_error string, which later draws
            // in this call and in other methods reuse.
            if (mText1 != null && !mText1.equals("")) {
                views.setImageViewBitmap(R.id.city_tiny, buildUpdate_1(mText1, context));
            } else {
                mText1 = "No Data";
                mText2 = "0";
                humidity = "0";
                wind = "0";
                mCondition = (String) context.getResources().getText(R.string.condition_error);
                views.setImageViewBitmap(R.id.city_tiny, buildUpdate_1(mText1, context));
            }


            if (mText2 != null && !mText2.equals("")) {
                views.setImageViewBitmap(R.id.temp3_tiny, buildUpdate(mText2, Color.RED, context));
            } else {
                mText2 = " ";
                views.setImageViewBitmap(R.id.temp3_tiny, buildUpdate(mText2, Color.RED, context));
            }

            if (humidity != null && !humidity.equals("")) {
                views.setImageViewBitmap(R.id.humidity_tiny, buildUpdate(humidity, 0xff00ccff, context));
            } else {
                humidity = " ";
                views.setImageViewBitmap(R.id.humidity_tiny, buildUpdate(humidity, 0xff00ccff, context));
            }

            // The block is entered when there is wind text or battery mode is on. In battery mode
            // mph_tiny is left alone, so the percentage drawn by onBatteryInfoReceiver is not
            // overwritten. A blank is drawn only when the text is empty and battery mode is off.
            if (wind != null && (!wind.equals("") || battery_check)) {

                if (!battery_check) {
                    views.setImageViewBitmap(R.id.mph_tiny, buildUpdate(wind, Color.GREEN, context));
                    views.setTextViewText(R.id.charge_tiny, "km");
                }

            } else {
                wind = " ";
                views.setImageViewBitmap(R.id.mph_tiny, buildUpdate(wind, Color.GREEN, context));
            }

            // Chinese locales render with buildUpdate_3's bold system typeface; all others use
            // buildUpdate_2's asset font.
            if (!mCondition.equals("")) {
                if (locale.contains("zh")) {

                    views.setImageViewBitmap(R.id.condition_tiny, buildUpdate_3(mCondition, context));
                } else {

                    views.setImageViewBitmap(R.id.condition_tiny, buildUpdate_2(mCondition, context));
                }
            }

        }


        return views;
    }


    // Receive click action
    @Override
    public void onReceive(Context context, Intent intent) { // 接收時做的事
        // super.onReceive dispatches the standard widget broadcasts to onUpdate, onDeleted,
        // onEnabled and onDisabled. Only MY_ACTION_1, the refresh-icon broadcast built in
        // getTimeView, is handled below.
        super.onReceive(context, intent);

        if (intent.getAction().equals(MY_ACTION_1)) {
            // Resetting iCount restarts getTimeView's redraw cycle from its first step.
            iCount = 0;
            Time time = new Time();

            time.setToNow();

            if (time.hour >= 7 & time.hour <= 19) {
                day = true;
            } else {
                day = false;
            }

            // The fetch is only requested here and runs on its own thread. The redraw further down
            // uses the data already stored, not the result of this request.
            if (result) {
                new Thread() {

                    public void run() {

                        try {
                            if (result) {

                                // 新建一個訊息物件
                                Message msg = new Message();
                                // 指定要接收的handler
                                msg.setTarget(weatherHandler);
                                // 傳訊息給handler背景作業
                                msg.sendToTarget();
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }

                }.start();
            }

            views = new RemoteViews(context.getPackageName(),
                    R.layout.update_widget_1);//view的初始

            // Three frames alternate refresh_1 and refresh with 300 ms pauses. The sleeps run on
            // the thread delivering the broadcast, so onReceive blocks for about 0.9 s.
            views.setImageViewResource(R.id.refresh_tiny, R.drawable.refresh_1);
            UpdateViews(context, views);//重新整理畫面

            try {
                Thread.sleep(300);
            } catch (InterruptedException e1) {
                e1.printStackTrace();
            }

            views.setImageViewResource(R.id.refresh_tiny, R.drawable.refresh);
            UpdateViews(context, views);//重新整理畫面

            try {
                Thread.sleep(300);
            } catch (InterruptedException e1) {
                e1.printStackTrace();
            }

            views.setImageViewResource(R.id.refresh_tiny, R.drawable.refresh_1);
            UpdateViews(context, views);//重新整理畫面

            try {
                Thread.sleep(300);
            } catch (InterruptedException e1) {
                e1.printStackTrace();
            }


            // These are the same keyword tables as in getImageView and getTimeView. A change to
            // icon selection has to be made in all three copies to stay consistent.
            if (locale.contains("en")) {

                if (mCondition.contains("Sunny")) {
                    if (mCondition.contains("Partly")) {
                        imageID = R.drawable.partly_sunny;
                    } else if (mCondition.contains("Mostly")) {
                        imageID = R.drawable.mostly_sunny;
                    } else {
                        imageID = R.drawable.sunny_1;
                    }
                } else if (mCondition.contains("Fog")) {
                    if (day) {
                        imageID = R.drawable.fog;
                    } else {
                        imageID = R.drawable.fog_1;
                    }
                } else if (mCondition.contains("Rain") || mCondition.contains("Drizzle") || mCondition.contains("rain")) {
                    if (day) {
                        if (mCondition.contains("Light") || mCondition.contains("Drizzle")) {
                            imageID = R.drawable.rain;
                        } else {
                            imageID = R.drawable.rain_bak;
                        }

                    } else {
                        imageID = R.drawable.rain_1;
                    }
                } else if (mCondition.contains("Showers") | mCondition.contains("Shower")) {

                    if (mCondition.contains("Snow")) {
                        if (day) {
                            imageID = R.drawable.snow;
                        } else {
                            imageID = R.drawable.snow_1;
                        }
                    } else {
                        imageID = R.drawable.shower;
                    }
                } else if (mCondition.contains("Cloudy")) {
                    if (mCondition.contains("Mostly")) {
                        if (day) {
                            imageID = R.drawable.overcast;
                        } else {
                            imageID = R.drawable.overcast_1;
                        }
                    } else if (mCondition.contains("Partly")) {

                        if (day) {
                            imageID = R.drawable.partly_cloudy;
                        } else {
                            imageID = R.drawable.cloudy_1;
                        }
                    } else {
                        imageID = R.drawable.cloudy;
                    }
                } else if (mCondition.contains("Snow")) {
                    if (day) {
                        imageID = R.drawable.snow;
                    } else {
                        imageID = R.drawable.snow_1;
                    }
                } else if (mCondition.contains("Windy")) {
                    imageID = R.drawable.windy;

                } else if (mCondition.contains("Clear")) {
                    if (day) {
                        imageID = R.drawable.sunny_1;
                    } else {
                        imageID = R.drawable.clear;
                    }
                } else if (mCondition.contains("Storm") | mCondition.contains("storm")) {
                    imageID = R.drawable.storm;
                } else if (mCondition.contains("Tornado")) {
                    imageID = R.drawable.tornado;
                } else if (mCondition.contains("Blizzard")) {
                    imageID = R.drawable.blizzard;
                } else if (mCondition.contains("Sleet")) {
                    imageID = R.drawable.sleet;
                } else if (mCondition.contains("Haze")) {
                    imageID = R.drawable.haze;
                } else if (mCondition.contains("sleet")) {
                    imageID = R.drawable.sleet;
                } else if (mCondition.contains("Flurries")) {
                    imageID = R.drawable.flurries;
                } else if (mCondition.contains("Overcast")) {

                    if (day) {
                        imageID = R.drawable.overcast;
                    } else {
                        imageID = R.drawable.overcast_1;
                    }
                } else if (mText1.equals("No Data")) {
                    imageID = R.drawable.weather_error;
                }
            } else if (locale.contains("TW")) {
                if (mCondition.contains("晴")) {
                    if (mCondition.contains("雲")) {
                        imageID = R.drawable.partly_sunny;
                    } else {
                        if (day) {
                            imageID = R.drawable.sunny_1;
                        } else {
                            imageID = R.drawable.clear;
                        }
                    }
                } else if (mCondition.contains("霧")) {
                    if (day) {
                        imageID = R.drawable.fog;
                    } else {
                        imageID = R.drawable.fog_1;
                    }
                } else if (mCondition.contains("雨")) {
                    if (mCondition.contains("大")) {
                        imageID = R.drawable.shower;
                    } else if (mCondition.contains("雪")) {
                        imageID = R.drawable.sleet;
                    } else {
                        if (day) {
                            imageID = R.drawable.rain;
                        } else {
                            imageID = R.drawable.rain_1;
                        }
                    }
                } else if (mCondition.contains("雲")) {
                    if (mCondition.contains("多")) {
                        if (day) {
                            imageID = R.drawable.overcast;
                        } else {
                            imageID = R.drawable.overcast_1;
                        }
                    } else if (mCondition.contains("局部")) {
                        if (day) {
                            imageID = R.drawable.mostly_sunny;
                        } else {
                            imageID = R.drawable.mostly_night;
                        }
                    } else {
                        if (day) {
                            imageID = R.drawable.cloudy;
                        } else {
                            imageID = R.drawable.cloudy_1;
                        }
                    }
                } else if (mCondition.contains("雷")) {
                    imageID = R.drawable.storm;
                } else if (mCondition.contains("雪")) {
                    if (mCondition.contains("暴") | mCondition.contains("大")) {
                        imageID = R.drawable.blizzard;
                    } else {
                        if (day) {
                            imageID = R.drawable.snow;
                        } else {
                            imageID = R.drawable.snow_1;
                        }
                    }
                } else if (mCondition.contains("風")) {
                    imageID = R.drawable.windy;
                } else if (mCondition.contains("龍")) {
                    imageID = R.drawable.tornado;
                } else if (mCondition.contains("陰")) {
                    imageID = R.drawable.partly_cloudy;
                } else if (mCondition.contains("霾")) {
                    imageID = R.drawable.haze;
                } else if (mText1.equals("No Data")) {
                    imageID = R.drawable.weather_error;
                }
            } else if (locale.contains("CN")) {
                if (mCondition.contains("晴")) {
                    if (mCondition.contains("云")) {
                        imageID = R.drawable.partly_sunny;
                    } else {
                        if (day) {
                            imageID = R.drawable.sunny_1;
                        } else {
                            imageID = R.drawable.clear;
                        }
                    }
                } else if (mCondition.contains("雾")) {
                    if (day) {
                        imageID = R.drawable.fog;
                    } else {
                        imageID = R.drawable.fog_1;
                    }
                } else if (mCondition.contains("雨")) {
                    if (mCondition.contains("大")) {
                        imageID = R.drawable.shower;
                    } else if (mCondition.contains("雪")) {
                        imageID = R.drawable.sleet;
                    } else {
                        if (day) {
                            imageID = R.drawable.rain;
                        } else {
                            imageID = R.drawable.rain_1;
                        }
                    }
                } else if (mCondition.contains("云")) {
                    if (mCondition.contains("多")) {
                        if (day) {
                            imageID = R.drawable.overcast;
                        } else {
                            imageID = R.drawable.overcast_1;
                        }
                    } else if (mCondition.contains("局部")) {
                        if (day) {
                            imageID = R.drawable.mostly_sunny;
                        } else {
                            imageID = R.drawable.mostly_night;
                        }
                    } else {
                        if (day) {
                            imageID = R.drawable.cloudy;
                        } else {
                            imageID = R.drawable.cloudy_1;
                        }
                    }
                } else if (mCondition.contains("雷")) {
                    imageID = R.drawable.storm;
                } else if (mCondition.contains("雪")) {
                    if (mCondition.contains("暴") | mCondition.contains("大")) {
                        imageID = R.drawable.blizzard;
                    } else {
                        if (day) {
                            imageID = R.drawable.snow;
                        } else {
                            imageID = R.drawable.snow_1;
                        }
                    }
                } else if (mCondition.contains("风")) {
                    imageID = R.drawable.windy;
                } else if (mCondition.contains("龙")) {
                    imageID = R.drawable.tornado;
                } else if (mCondition.contains("阴")) {
                    imageID = R.drawable.partly_cloudy;
                } else if (mCondition.contains("霾")) {
                    imageID = R.drawable.haze;
                } else if (mText1.equals("No Data")) {
                    imageID = R.drawable.weather_error;
                }
            }


            if (imageID != 0) {
                views.setImageViewResource(R.id.myImageView2_tiny, imageID);
            } else {
                views.setImageViewResource(R.id.myImageView2_tiny, R.drawable.weather_error);
            }

            // Same direction order, and the same first-match rule, as in getImageView.
            if (mWind.contains("NW") || mWind.contains("西北")) {
                views.setImageViewResource(R.id.wind_tiny, R.drawable.nw);
            } else if (mWind.contains("NE") || mWind.contains("東北") || mWind.contains("东北")) {
                views.setImageViewResource(R.id.wind_tiny, R.drawable.ne);
            } else if (mWind.contains("N") || mWind.contains("北")) {
                views.setImageViewResource(R.id.wind_tiny, R.drawable.n);
            } else if (mWind.contains("SE") || mWind.contains("東南") || mWind.contains("东南")) {
                views.setImageViewResource(R.id.wind_tiny, R.drawable.se);
            } else if (mWind.contains("SW") || mWind.contains("西南")) {
                views.setImageViewResource(R.id.wind_tiny, R.drawable.sw);
            } else if (mWind.contains("S") || mWind.contains("南")) {
                views.setImageViewResource(R.id.wind_tiny, R.drawable.s);
            } else if (mWind.contains("E") || mWind.contains("東") || mWind.contains("东")) {
                views.setImageViewResource(R.id.wind_tiny, R.drawable.e);
            } else if (mWind.contains("W") || mWind.contains("西")) {
                views.setImageViewResource(R.id.wind_tiny, R.drawable.w);
            }

            if (result) {
                views.setImageViewResource(R.id.icon_conn_tiny, R.drawable.ok1_connect);
            } else {
                views.setImageViewResource(R.id.icon_conn_tiny, R.drawable.lost_connect);
            }

            // Unlike getImageView, this redraw runs even when offline, so an empty city is
            // replaced with placeholders here too.
            if (mText1 == null || mText1.equals("")) {
                mText1 = "No Data";
                mText2 = "0";
                humidity = "0";
                wind = "0";
                mCondition = (String) context.getResources().getText(R.string.condition_error);
                views.setImageViewBitmap(R.id.city_tiny, buildUpdate_1(mText1, context));
            } else {
                views.setImageViewBitmap(R.id.city_tiny, buildUpdate_1(mText1, context));
            }

            if (mText2 == null || mText2.equals("")) {
                mText2 = " ";
                views.setImageViewBitmap(R.id.temp3_tiny, buildUpdate(mText2, Color.RED, context));
            } else {
                views.setImageViewBitmap(R.id.temp3_tiny, buildUpdate(mText2, Color.RED, context));
            }


            if (humidity == null || humidity.equals("")) {
                humidity = " ";
                views.setImageViewBitmap(R.id.humidity_tiny, buildUpdate(humidity, 0xff00ccff, context));
            } else {
                views.setImageViewBitmap(R.id.humidity_tiny, buildUpdate(humidity, 0xff00ccff, context));
            }

            // Same battery rule as getImageView with the test inverted: a blank is drawn only when
            // wind is null, or empty while battery mode is off.
            if (wind == null || (wind.equals("") && battery_check == false)) {
                wind = " ";
                views.setImageViewBitmap(R.id.mph_tiny, buildUpdate(wind, Color.GREEN, context));
            } else {

                if (!battery_check) {
                    views.setImageViewBitmap(R.id.mph_tiny, buildUpdate(wind, Color.GREEN, context));
                    views.setTextViewText(R.id.charge_tiny, "km");
                }
            }

            if (mCondition == null || mCondition.equals("")) {
                if (locale.contains("zh")) {
                    views.setImageViewBitmap(R.id.condition_tiny, buildUpdate_3(mCondition, context));
                } else {
                    views.setImageViewBitmap(R.id.condition_tiny, buildUpdate_2(mCondition, context));
                }
            } else {
                if (locale.contains("zh")) {
                    views.setImageViewBitmap(R.id.condition_tiny, buildUpdate_3(mCondition, context));
                } else {
                    views.setImageViewBitmap(R.id.condition_tiny, buildUpdate_2(mCondition, context));
                }
            }

            views.setImageViewResource(R.id.icon_conn_tiny, R.drawable.ok_connect);
            views.setImageViewResource(R.id.refresh_tiny, R.drawable.refresh);
            // The icon stays hidden until searchWeather completes a successful parse and sets it
            // visible again on the shared views.
            views.setInt(R.id.refresh_tiny, "setVisibility", View.INVISIBLE);
            UpdateViews(context, views);//重新整理畫面
        }
    }

    public static RemoteViews getTimeView(Context context) throws IOException, InterruptedException {
        // Reloads settings, may fetch synchronously, recreates weatherHandler, manages the battery
        // receiver and steps the post-save redraw cycle. Every call that returns normally gives
        // back a layout with both click targets attached, whatever else it drew.
        views = new RemoteViews(context.getPackageName(), R.layout.update_widget_1);

        SharedPreferences settings = context.getSharedPreferences(SETTING_INFO, Context.MODE_PRIVATE);

        // SAVE is re-read on every call, so setting it in preferences starts a cycle on the next
        // call.
        check_save = settings.getBoolean(SAVE, check_save);

        big_screen = settings.getBoolean(BIGSCREEN, big_screen);

        location = settings.getString(NAME, location);

        // First step of a cycle (iCount 0): the saved city name just read from NAME and the
        // condition_error text are drawn and pushed at once, before any data arrives.
        if (check_save && iCount < 1) {
            check_save_1 = true;

            // Same normalization as in onUpdate, repeated at each cycle start so the placeholder
            // text uses the current locale.
            locale = context.getResources().getConfiguration().locale.toString();
            if (!(locale.contains("zh_TW") | locale.contains("en_US"))) {
                if (locale.contains("zh_CN")) {
                    locale = "zh_CN";
                } else {
                    locale = "en_US";
                }
            }
            if (locale.contains("zh")) {
                views.setImageViewBitmap(R.id.condition_tiny, buildUpdate_3(context.getResources().getString(R.string.condition_error), context));
            } else {
                views.setImageViewBitmap(R.id.condition_tiny, buildUpdate_2(context.getResources().getString(R.string.condition_error), context));
            }
            views.setImageViewBitmap(R.id.city_tiny, buildUpdate_1(location, context));
            UpdateViews(context, views);
        }
        // check_save_2 is set only by the full-redraw step and stays true until the cycle ends.
        // This search runs on the calling thread, and a successful parse sleeps 5 s, so the caller
        // is blocked for at least that long.
        if (check_save_1) {
            location = settings.getString(NAME, "");
            if (!location.equals("") && check_save_2) {
                searchWeather(location, context);

            }
        }


        Time time = new Time();

        time.setToNow();

        if (time.hour >= 7 & time.hour <= 19) {
            day = true;
        } else {
            day = false;
        }
        // Each call replaces the previous handler. Messages from getNetView and onReceive reach
        // it, and each message starts a thread that fetches when result is true. new Handler()
        // binds to the Looper of the thread running this method.
        weatherHandler = new Handler() {

            public void handleMessage(Message msg) {

                // 用另一個背景執行緒取得資料
                new Thread() {

                    public void run() {
                        try {
                            // 取得資料的程式碼（這樣就不會占用UI執行緒）
                            if (result) {


                                searchWeather(location, context);
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }

                }.start();
            }


        };//接收訊息的對像

        // This reads battery_check as the previous call left it. The flag is only recomputed below
        // from mWind, so the battery receiver is registered on the call after the wind data goes
        // empty, once, and unregistered on the call after the wind returns. broadcast_context is
        // null while no receiver is registered.
        if (battery_check) {
            if (broadcast_context == null) {
                broadcast_context = context.getApplicationContext();
                broadcast_context.registerReceiver(mBatInfoReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
            }
            // In battery mode the wind arrow becomes the battery icon and the unit label becomes
            // %. The number itself comes from onBatteryInfoReceiver.
            views.setImageViewResource(R.id.wind_tiny, R.drawable.battery);
            views.setTextViewText(R.id.charge_tiny, "%");

        } else if (broadcast_context != null) {
            broadcast_context.unregisterReceiver(mBatInfoReceiver);
            broadcast_context = null;
        }


        if (!mHumidity.equals("") && mHumidity != null) {
            humidity = findNumber(mHumidity);
        }

        // Any wind text turns battery mode off; empty wind text turns it on for the receiver logic
        // of the next call.
        if (!mWind.equals("") && mWind != null) {
            //only if wind exists
            battery_check = false;
            wind = findNumber_1(mWind);
        } else {
            battery_check = true;
        }

        // Cycle traced from iCount 0 with data present: the else-if branch counts 0→1→2→3→4 over
        // four calls. The fifth call (iCount 4) does a full redraw, sets check_save_2 and moves to
        // 5. The sixth call redraws again, pushes, resets iCount, drawCounter and all four flags,
        // and writes SAVE false, which ends the cycle. Calls without data or network leave the
        // counter unchanged.
        if (check_save && iCount > 3 && result && check_twice) {
            check_save_2 = true;
            if (mText1 != null || !mText1.equals("")) {
                views.setImageViewBitmap(R.id.city_tiny, buildUpdate_1(mText1, context));
            }

            if (!mCondition.equals("")) {
                if (locale.contains("zh")) {
                    views.setImageViewBitmap(R.id.condition_tiny, buildUpdate_3(mCondition, context));
                } else {
                    views.setImageViewBitmap(R.id.condition_tiny, buildUpdate_2(mCondition, context));
                }
            }


            if (mText2 != null && !mText2.equals("")) {
                views.setImageViewBitmap(R.id.temp3_tiny, buildUpdate(mText2, Color.RED, context));
            } else {
                mText2 = "0";
                views.setImageViewBitmap(R.id.temp3_tiny, buildUpdate(mText2, Color.RED, context));
            }


            if (humidity != null && !humidity.equals("")) {
                views.setImageViewBitmap(R.id.humidity_tiny, buildUpdate(humidity, 0xff00ccff, context));
            } else {
                humidity = "0";
                views.setImageViewBitmap(R.id.humidity_tiny, buildUpdate(humidity, 0xff00ccff, context));
            }

            if (wind != null && (!wind.equals("") || battery_check)) {
                if (!battery_check) {
                    views.setImageViewBitmap(R.id.mph_tiny, buildUpdate(wind, Color.GREEN, context));
                    views.setTextViewText(R.id.charge_tiny, "km");
                }

            } else {
                wind = "0";
                views.setImageViewBitmap(R.id.mph_tiny, buildUpdate(wind, Color.GREEN, context));
            }

            // Same keyword tables as in getImageView, evaluated only on the two full-redraw steps.
            if (locale.contains("en")) {

                if (mCondition.contains("Sunny")) {
                    if (mCondition.contains("Partly")) {
                        imageID = R.drawable.partly_sunny;
                    } else if (mCondition.contains("Mostly")) {
                        imageID = R.drawable.mostly_sunny;
                    } else {
                        imageID = R.drawable.sunny_1;
                    }
                } else if (mCondition.contains("Fog")) {
                    if (day) {
                        imageID = R.drawable.fog;
                    } else {
                        imageID = R.drawable.fog_1;
                    }
                } else if (mCondition.contains("Rain") || mCondition.contains("Drizzle") || mCondition.contains("rain")) {
                    if (day) {
                        if (mCondition.contains("Light") || mCondition.contains("Drizzle")) {
                            imageID = R.drawable.rain;
                        } else {
                            imageID = R.drawable.rain_bak;
                        }
                    } else {
                        imageID = R.drawable.rain_1;
                    }
                } else if (mCondition.contains("Showers") | mCondition.contains("Shower")) {

                    if (mCondition.contains("Snow")) {
                        if (day) {
                            imageID = R.drawable.snow;
                        } else {
                            imageID = R.drawable.snow_1;
                        }
                    } else {
                        imageID = R.drawable.shower;
                    }
                } else if (mCondition.contains("Cloudy")) {
                    if (mCondition.contains("Mostly")) {
                        if (day) {
                            imageID = R.drawable.overcast;
                        } else {
                            imageID = R.drawable.overcast_1;
                        }
                    } else if (mCondition.contains("Partly")) {

                        if (day) {
                            imageID = R.drawable.partly_cloudy;
                        } else {
                            imageID = R.drawable.cloudy_1;
                        }
                    } else {
                        imageID = R.drawable.cloudy;
                    }
                } else if (mCondition.contains("Snow")) {
                    if (day) {
                        imageID = R.drawable.snow;
                    } else {
                        imageID = R.drawable.snow_1;
                    }
                } else if (mCondition.contains("Windy")) {
                    imageID = R.drawable.windy;

                } else if (mCondition.contains("Clear")) {
                    if (day) {
                        imageID = R.drawable.sunny_1;
                    } else {
                        imageID = R.drawable.clear;
                    }
                } else if (mCondition.contains("Storm") | mCondition.contains("storm")) {
                    imageID = R.drawable.storm;
                } else if (mCondition.contains("Tornado")) {
                    imageID = R.drawable.tornado;
                } else if (mCondition.contains("Blizzard")) {
                    imageID = R.drawable.blizzard;
                } else if (mCondition.contains("Sleet")) {
                    imageID = R.drawable.sleet;
                } else if (mCondition.contains("Haze")) {
                    imageID = R.drawable.haze;
                } else if (mCondition.contains("sleet")) {
                    imageID = R.drawable.sleet;
                } else if (mCondition.contains("Flurries")) {
                    imageID = R.drawable.flurries;
                } else if (mCondition.contains("Overcast")) {

                    if (day) {
                        imageID = R.drawable.overcast;
                    } else {
                        imageID = R.drawable.overcast_1;
                    }
                } else if (mText1.equals("No Data")) {
                    imageID = R.drawable.weather_error;
                }
            } else if (locale.contains("TW")) {
                if (mCondition.contains("晴")) {
                    if (mCondition.contains("雲")) {
                        imageID = R.drawable.partly_sunny;
                    } else {
                        if (day) {
                            imageID = R.drawable.sunny_1;
                        } else {
                            imageID = R.drawable.clear;
                        }
                    }
                } else if (mCondition.contains("霧")) {
                    if (day) {
                        imageID = R.drawable.fog;
                    } else {
                        imageID = R.drawable.fog_1;
                    }
                } else if (mCondition.contains("雨")) {
                    if (mCondition.contains("大")) {
                        imageID = R.drawable.shower;
                    } else if (mCondition.contains("雪")) {
                        imageID = R.drawable.sleet;
                    } else {
                        if (day) {
                            imageID = R.drawable.rain;
                        } else {
                            imageID = R.drawable.rain_1;
                        }
                    }
                } else if (mCondition.contains("雲")) {
                    if (mCondition.contains("多")) {
                        if (day) {
                            imageID = R.drawable.overcast;
                        } else {
                            imageID = R.drawable.overcast_1;
                        }
                    } else if (mCondition.contains("局部")) {
                        if (day) {
                            imageID = R.drawable.mostly_sunny;
                        } else {
                            imageID = R.drawable.mostly_night;
                        }
                    } else {
                        if (day) {
                            imageID = R.drawable.cloudy;
                        } else {
                            imageID = R.drawable.cloudy_1;
                        }
                    }
                } else if (mCondition.contains("雷")) {
                    imageID = R.drawable.storm;
                } else if (mCondition.contains("雪")) {
                    if (mCondition.contains("暴") | mCondition.contains("大")) {
                        imageID = R.drawable.blizzard;
                    } else {
                        if (day) {
                            imageID = R.drawable.snow;
                        } else {
                            imageID = R.drawable.snow_1;
                        }
                    }
                } else if (mCondition.contains("風")) {
                    imageID = R.drawable.windy;
                } else if (mCondition.contains("龍")) {
                    imageID = R.drawable.tornado;
                } else if (mCondition.contains("陰")) {
                    imageID = R.drawable.partly_cloudy;
                } else if (mCondition.contains("霾")) {
                    imageID = R.drawable.haze;
                } else if (mText1.equals("No Data")) {
                    imageID = R.drawable.weather_error;
                }
            } else if (locale.contains("CN")) {
                if (mCondition.contains("晴")) {
                    if (mCondition.contains("云")) {
                        imageID = R.drawable.partly_sunny;
                    } else {
                        if (day) {
                            imageID = R.drawable.sunny_1;
                        } else {
                            imageID = R.drawable.clear;
                        }
                    }
                } else if (mCondition.contains("雾")) {
                    if (day) {
                        imageID = R.drawable.fog;
                    } else {
                        imageID = R.drawable.fog_1;
                    }
                } else if (mCondition.contains("雨")) {
                    if (mCondition.contains("大")) {
                        imageID = R.drawable.shower;
                    } else if (mCondition.contains("雪")) {
                        imageID = R.drawable.sleet;
                    } else {
                        if (day) {
                            imageID = R.drawable.rain;
                        } else {
                            imageID = R.drawable.rain_1;
                        }
                    }
                } else if (mCondition.contains("云")) {
                    if (mCondition.contains("多")) {
                        if (day) {
                            imageID = R.drawable.overcast;
                        } else {
                            imageID = R.drawable.overcast_1;
                        }
                    } else if (mCondition.contains("局部")) {
                        if (day) {
                            imageID = R.drawable.mostly_sunny;
                        } else {
                            imageID = R.drawable.mostly_night;
                        }
                    } else {
                        if (day) {
                            imageID = R.drawable.cloudy;
                        } else {
                            imageID = R.drawable.cloudy_1;
                        }
                    }
                } else if (mCondition.contains("雷")) {
                    imageID = R.drawable.storm;
                } else if (mCondition.contains("雪")) {
                    if (mCondition.contains("暴") | mCondition.contains("大")) {
                        imageID = R.drawable.blizzard;
                    } else {
                        if (day) {
                            imageID = R.drawable.snow;
                        } else {
                            imageID = R.drawable.snow_1;
                        }
                    }
                } else if (mCondition.contains("风")) {
                    imageID = R.drawable.windy;
                } else if (mCondition.contains("龙")) {
                    imageID = R.drawable.tornado;
                } else if (mCondition.contains("阴")) {
                    imageID = R.drawable.partly_cloudy;
                } else if (mCondition.contains("霾")) {
                    imageID = R.drawable.haze;
                } else if (mText1.equals("No Data")) {
                    imageID = R.drawable.weather_error;
                }
            }

            if (imageID != 0)
                views.setImageViewResource(R.id.myImageView2_tiny, imageID);
            else
                views.setImageViewResource(R.id.myImageView2_tiny, R.drawable.weather_error);

            if (mWind.contains("NW") || mWind.contains("西北")) {
                views.setImageViewResource(R.id.wind_tiny, R.drawable.nw);
            } else if (mWind.contains("NE") || mWind.contains("東北") || mWind.contains("东北")) {
                views.setImageViewResource(R.id.wind_tiny, R.drawable.ne);
            } else if (mWind.contains("N") || mWind.contains("北")) {
                views.setImageViewResource(R.id.wind_tiny, R.drawable.n);
            } else if (mWind.contains("SE") || mWind.contains("東南") || mWind.contains("东南")) {
                views.setImageViewResource(R.id.wind_tiny, R.drawable.se);
            } else if (mWind.contains("SW") || mWind.contains("西南")) {
                views.setImageViewResource(R.id.wind_tiny, R.drawable.sw);
            } else if (mWind.contains("S") || mWind.contains("南")) {
                views.setImageViewResource(R.id.wind_tiny, R.drawable.s);
            } else if (mWind.contains("E") || mWind.contains("東") || mWind.contains("东")) {
                views.setImageViewResource(R.id.wind_tiny, R.drawable.e);
            } else if (mWind.contains("W") || mWind.contains("西")) {
                views.setImageViewResource(R.id.wind_tiny, R.drawable.w);
            }

            // On the last step the views are pushed here directly; on the step before, they are
            // only returned to the caller.
            if (iCount >= 5) {
                iCount = 0;
                drawCounter = 0;
                check_save = false;
                check_twice = false;
                check_save_1 = false;
                check_save_2 = false;
                UpdateViews(context, views);
                // Persisting SAVE as false stops the next call's reload of check_save from
                // restarting the cycle.
                settings.edit()
                        .putBoolean(SAVE, check_save)
                        .commit();
            } else {
                iCount = iCount + 1;
                check_save_1 = true;
            }
        } else if (check_twice && check_save && result) {

            // Steps before the full redraw only count and re-read PERIOD; they draw nothing.
            refresh = settings.getInt(PERIOD, refresh);

            iCount = iCount + 1;
        }

        // click starts the main weather app
        Intent intent1 = new Intent(context, Main.class);
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent across calls and
        // refreshes its extras, instead of creating a new one each time.
        PendingIntent pend1 = PendingIntent.getActivity(context, 0, intent1,
                PendingIntent.FLAG_UPDATE_CURRENT);
        views.setOnClickPendingIntent(R.id.myImageView2_tiny, pend1);

        // re-update the weather
        Intent intent2 = new Intent(MY_ACTION_1);
        // This broadcast carries MY_ACTION_1, the only action onReceive handles.
        PendingIntent pend2 = PendingIntent.getBroadcast(context, 0, intent2, 0);
        views.setOnClickPendingIntent(R.id.refresh_tiny, pend2);

        return views;
    }



    /**
     * Draws the drawable at its intrinsic size into a new bitmap of the given config. A drawable
     * without an intrinsic size reports -1, and createBitmap rejects a non-positive size with an
     * exception.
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
     * Uses DEFAULT_BITMAP_CONFIG, four bytes per pixel.
     */
    public static Bitmap loadBitmap(Drawable sprite) {
        return loadBitmap(sprite, DEFAULT_BITMAP_CONFIG);
    }

    /**
     * Fetches and parses the feed for city, then copies the parsed values into the shared fields
     * that the view methods draw from. It blocks its thread through the network read, the parse
     * and, on success, a 5-second sleep. Any exception from the network, the parser or an empty
     * forecast list lands in the catch. The catch draws placeholders only when online and a save
     * cycle is active.
     */
    static void searchWeather(String city, Context context) {

        // 剖析用變數
        SAXParserFactory spf = SAXParserFactory.newInstance();
        try {
            // 建立parser
            SAXParser sp = spf.newSAXParser();
            // 取得xml reader
            XMLReader reader = sp.getXMLReader();
            // 不解析外部實體
            try {
                // Turns off external entity loading. A parser that does not support these features
                // throws, and the parse then proceeds with its defaults.
                reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
                reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            } catch (SAXException ignored) {
            }
            // 建立自訂handler
            XmlHandler handler = new XmlHandler();
            // The handler is read back after the parse through getWeatherList and
            // getCurrentWeather.
            reader.setContentHandler(handler);
            // 開啟資料文件
            URL url = new URL("http://www.google.com/ig/api?hl=" + locale
                    + "&weather=" + URLEncoder.encode(city));
            // 資料來源 繁體中文為BIG5 簡體中文為GB2312
            InputStream is = url.openStream();
            // Decoding depends only on locale: zh_CN reads GB2312, and every other locale, English
            // included, reads BIG5.
            InputStreamReader isr;
            if (locale.contains("CN")) {
                isr = new InputStreamReader(is, "GB2312");
            } else {
                isr = new InputStreamReader(is, "BIG5");
            }
            InputSource source = new InputSource(isr);

            // The stream is closed even when parsing throws; the exception still reaches the outer
            // catch.
            try {
                reader.parse(source);
            } finally {
                is.close();
            }
            // 取得column city

            List<Weather> weatherList = handler.getWeatherList();
            CurrentWeather = handler.getCurrentWeather();

            // get(0) below throws on an empty forecast list, and the outer catch then treats it
            // like a failed fetch.
            if (weatherList != null && CurrentWeather != null) {
                mText1 = CurrentWeather.getCity();
                // The unit label is pushed at once through CurrentContext, before the remaining
                // fields are copied.
                if (current_temp) {
                    mText2 = CurrentWeather.getTempC();
                    views.setTextViewText(R.id.tiny_temp, "℃");
                    UpdateViews(CurrentContext, views);
                } else {
                    mText2 = CurrentWeather.getTempF();
                    views.setTextViewText(R.id.tiny_temp, "℉");
                    UpdateViews(CurrentContext, views);
                }
                mText3 = weatherList.get(0).getHighTemp();
                mText4 = weatherList.get(0).getLowTemp();
                mCondition = CurrentWeather.getCondition();
                mHumidity = CurrentWeather.getHumidity();
                mWind = CurrentWeather.getWind();

                // check_twice is raised before the 5-second pause, so getImageView can draw the
                // new data while this thread still sleeps.
                check_twice = true;
                Thread.sleep(5000);
                // Restores the refresh icon that onReceive hid. The change is stored on the shared
                // views and reaches the screen on the next push of that same object.
                views.setInt(R.id.refresh_tiny, "setVisibility", View.VISIBLE);
                if (result) {
                    views.setImageViewResource(R.id.icon_conn_tiny, R.drawable.ok1_connect);
                } else {
                    views.setImageViewResource(R.id.icon_conn_tiny, R.drawable.lost_connect);
                }
            }


        } catch (Exception e) {

            // Failure placeholders are "No Data" for the city and "0" for temperature, humidity
            // and wind, while mCondition keeps its last value. The fields are overwritten on every
            // failure, but drawCounter lets the draw and push happen only once until getTimeView's
            // cycle resets it.
            if (result && check_save) {
                mText1 = "No Data";
                mText2 = "0";
                humidity = "0";
                wind = "0";
                check_twice = false;
                if (drawCounter == 0) {
                    views.setImageViewBitmap(R.id.city_tiny, buildUpdate_1(mText1, CurrentContext));
                    views.setImageViewBitmap(R.id.temp3_tiny, buildUpdate(mText2, Color.RED, CurrentContext));
                    views.setImageViewBitmap(R.id.humidity_tiny, buildUpdate(humidity, 0xff00ccff, CurrentContext));
                    if (!battery_check) {
                        views.setImageViewBitmap(R.id.mph_tiny, buildUpdate(wind, Color.GREEN, CurrentContext));
                    }
                    if (locale.contains("zh")) {
                        views.setImageViewBitmap(R.id.condition_tiny, buildUpdate_3(mCondition, CurrentContext));
                    } else {
                        views.setImageViewBitmap(R.id.condition_tiny, buildUpdate_2(mCondition, CurrentContext));
                    }
                    UpdateViews(CurrentContext, views);
                    drawCounter++;

                }
            }

        }

    }

    /**
     * Stops the three services, and unregisters the battery receiver while it is registered.
     */
    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        // The shared bitmap, canvas and paint references are dropped before the services stop.
        super.onDeleted(context, appWidgetIds);
        myPaint = null;
        myBitmap = null;
        myCanvas = null;
        myPaint_1 = null;
        myBitmap_1 = null;
        myCanvas_1 = null;
        myPaint_2 = null;
        myBitmap_2 = null;
        myCanvas_2 = null;


        context.stopService(new Intent(context, timeService_tiny.class));
        context.stopService(new Intent(context, imageService_tiny.class));
        context.stopService(new Intent(context, internetService_tiny.class));

        if (broadcast_context != null) {
            broadcast_context.unregisterReceiver(mBatInfoReceiver);
            broadcast_context = null;
        }

        // If both WIDGET_TINY and WIDGET are true, only WIDGET_TINY is reset and every other key
        // survives. In any other case the whole file is cleared, including SAVE, NAME and PERIOD.
        // Missing keys read as widget_check, which is false.
        SharedPreferences settings = context.getSharedPreferences(SETTING_INFO, Context.MODE_PRIVATE);
        boolean check = settings.getBoolean(WIDGET_TINY, widget_check);
        boolean check1 = settings.getBoolean(WIDGET, widget_check);
        if (check && check1) {
            settings.edit()
                    .putBoolean(WIDGET_TINY, false)
                    .commit();
        } else {
            settings.edit().clear().commit();
        }

    }

    public static void UpdateViews(Context context, RemoteViews view) {
        // Pushes view to every placed instance of this provider. A null view is skipped, and with
        // no placed instances the id array is empty.
        AppWidgetManager manager = AppWidgetManager.getInstance(context);
        int[] appIds = manager.getAppWidgetIds(new ComponentName(context, Widget_tiny.class));// 更新此Widget
        if (view != null) {
            manager.updateAppWidget(appIds, view);
        }


    }

    /**
     * Sets mIconRes to refresh, refresh_1, refresh and refresh_1, pushing the shared views after
     * each, with pauses of 200, 200, 100 and 200 ms (0.7 s in all) on the calling thread. An
     * interrupt ends the sequence early.
     */
    public void blinkRefresh() {


        try {
            setIcon(R.drawable.refresh);
            Thread.sleep(200);
            setIcon(R.drawable.refresh_1);
            Thread.sleep(200);
            setIcon(R.drawable.refresh);
            Thread.sleep(100);
            setIcon(R.drawable.refresh_1);
            Thread.sleep(200);
        } catch (InterruptedException e) {
        }
    }

    /**
     * Records resId in mIconRes, then re-pushes the shared views through CurrentContext.
     */
    private void setIcon(int resId) {
        mIconRes = resId;
        UpdateViews(CurrentContext, views);
    }

    @Override
    public void onDisabled(Context context) {
        // Runs when the last instance is removed; it stops the same three services that onDeleted
        // stops.
        super.onDisabled(context);

        context.stopService(new Intent(context, timeService_tiny.class));
        context.stopService(new Intent(context, imageService_tiny.class));
        context.stopService(new Intent(context, internetService_tiny.class));
    }

    public static String findNumber(String temp) {
        // Collects the digits of temp in order and ignores every other character. The input may
        // hold at most three digits, the size of the buffer; a fourth digit would index past it
        // and throw.
        char[] str = new char[3];
        int count = 0;
        for (int i = 0; i < temp.length(); i++) {

            char ch = temp.charAt(i);
            if (ch >= '0' && ch <= '9') {

                str[count] = ch;
                count++;
            }
        }
        // With fewer than two digits the last slot becomes a space. Input with no digits gives a
        // single space, because both unfilled slots are then removed.
        if (count < 2) {
            str[2] = ' ';
        }
        // Slots that no digit filled are dropped, e.g. "65%" gives "65" and "5%" gives "5 ".
        return new String(str).replace("\0", "");
    }

    public static String findNumber_1(String temp) {
        // Keeps the digits of temp in order, at most two: "Wind: N at 9 mph" gives "9" and "Wind:
        // SW at 12 mph" gives "12". Text without digits gives "0", and a third digit would index
        // past the two-slot buffer and throw.
        char[] str = new char[2];
        int count = 0;
        for (int i = 0; i < temp.length(); i++) {

            char ch = temp.charAt(i);
            if (ch >= '0' && ch <= '9') {

                str[count] = ch;
                count++;
            }
        }
        String number_1;
        if (count == 0) {
            number_1 = new String("0");
        } else {
            number_1 = new String(str, 0, count);
        }
        return number_1;
    }

    public static Bitmap buildUpdate(String text, int color, Context context) {
        // Renders short numeric text with the iii.ttf asset font into a bitmap whose width grows
        // with length. One, two, or three and more characters give 20, 25 or 30 pixels wide by 20
        // high, or 35, 40 or 47 by 30 on big screens. Longer text keeps the widest size and is
        // clipped at the right edge, and the result also replaces the static myBitmap.
        if (!big_screen) {
            if (text.length() == 1) {
                // ARGB_4444 uses two bytes per pixel, half of ARGB_8888. Digits at size 19 drawn
                // on a baseline at row 18 of 20 fit, since they have no descenders.
                myBitmap = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_4444);
                Canvas myCanvas = new Canvas(myBitmap);
                Paint myPaint = new Paint();
                // The asset font is loaded again on every call rather than cached.
                Typeface font = Typeface.createFromAsset(context.getAssets(),
                        "fonts/iii.ttf");// 設定字型
                myPaint.setAntiAlias(true);
                myPaint.setSubpixelText(true);
                myPaint.setTypeface(font);
                myPaint.setStyle(Style.FILL);
                myPaint.setColor(color);
                myPaint.setTextSize(19);
                myPaint.setTextAlign(Align.LEFT);
                myCanvas.drawText(text, 0, 18, myPaint);
            } else if (text.length() == 2) {
                myBitmap = Bitmap.createBitmap(25, 20, Bitmap.Config.ARGB_4444);
                Canvas myCanvas = new Canvas(myBitmap);
                Paint myPaint = new Paint();
                Typeface font = Typeface.createFromAsset(context.getAssets(),
                        "fonts/iii.ttf");// 設定字型
                myPaint.setAntiAlias(true);
                myPaint.setSubpixelText(true);
                myPaint.setTypeface(font);
                myPaint.setStyle(Style.FILL);
                myPaint.setColor(color);
                myPaint.setTextSize(19);
                myPaint.setTextAlign(Align.LEFT);
                myCanvas.drawText(text, 0, 18, myPaint);
            } else {
                myBitmap = Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_4444);
                Canvas myCanvas = new Canvas(myBitmap);
                Paint myPaint = new Paint();
                Typeface font = Typeface.createFromAsset(context.getAssets(),
                        "fonts/iii.ttf");// 設定字型
                myPaint.setAntiAlias(true);
                myPaint.setSubpixelText(true);
                myPaint.setTypeface(font);
                myPaint.setStyle(Style.FILL);
                myPaint.setColor(color);
                myPaint.setTextSize(19);
                myPaint.setTextAlign(Align.LEFT);
                myCanvas.drawText(text, 0, 18, myPaint);
            }
        } else {
            if (text.length() == 1) {
                // Big-screen variant: size 30 on a baseline at row 25 of 30.
                myBitmap = Bitmap.createBitmap(35, 30, Bitmap.Config.ARGB_4444);
                Canvas myCanvas = new Canvas(myBitmap);
                Paint myPaint = new Paint();
                Typeface font = Typeface.createFromAsset(context.getAssets(),
                        "fonts/iii.ttf");// 設定字型
                myPaint.setAntiAlias(true);
                myPaint.setSubpixelText(true);
                myPaint.setTypeface(font);
                myPaint.setStyle(Style.FILL);
                myPaint.setColor(color);
                myPaint.setTextSize(30);
                myPaint.setTextAlign(Align.LEFT);
                myCanvas.drawText(text, 0, 25, myPaint);
            } else if (text.length() == 2) {
                myBitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_4444);
                Canvas myCanvas = new Canvas(myBitmap);
                Paint myPaint = new Paint();
                Typeface font = Typeface.createFromAsset(context.getAssets(),
                        "fonts/iii.ttf");// 設定字型
                myPaint.setAntiAlias(true);
                myPaint.setSubpixelText(true);
                myPaint.setTypeface(font);
                myPaint.setStyle(Style.FILL);
                myPaint.setColor(color);
                myPaint.setTextSize(30);
                myPaint.setTextAlign(Align.LEFT);
                myCanvas.drawText(text, 0, 25, myPaint);
            } else {
                myBitmap = Bitmap.createBitmap(47, 30, Bitmap.Config.ARGB_4444);
                Canvas myCanvas = new Canvas(myBitmap);
                Paint myPaint = new Paint();
                Typeface font = Typeface.createFromAsset(context.getAssets(),
                        "fonts/iii.ttf");// 設定字型
                myPaint.setAntiAlias(true);
                myPaint.setSubpixelText(true);
                myPaint.setTypeface(font);
                myPaint.setStyle(Style.FILL);
                myPaint.setColor(color);
                myPaint.setTextSize(30);
                myPaint.setTextAlign(Align.LEFT);
                myCanvas.drawText(text, 0, 25, myPaint);
            }
        }


        return myBitmap;
    }


    public static Bitmap buildUpdate_1(String text, Context context) {

        // Draws the city name in white using the lotion.ttf asset font, 160 by 25 at size 16, or
        // 250 by 35 at size 26 on big screens. Wider text is clipped, and the result also replaces
        // the static myBitmap_1.
        if (!big_screen) {
            myBitmap_1 = Bitmap.createBitmap(160, 25, Bitmap.Config.ARGB_4444);
            Canvas myCanvas = new Canvas(myBitmap_1);
            Paint myPaint = new Paint();
            Typeface font = Typeface.createFromAsset(context.getAssets(),
                    "fonts/lotion.ttf");// 設定字型
            myPaint.setAntiAlias(true);
            myPaint.setSubpixelText(true);
            myPaint.setTypeface(font);
            myPaint.setStyle(Style.FILL);
            myPaint.setColor(Color.WHITE);
            myPaint.setTextSize(16);
            myPaint.setTextAlign(Align.LEFT);
            myCanvas.drawText(text, 0, 20, myPaint);
        } else {
            myBitmap_1 = Bitmap.createBitmap(250, 35, Bitmap.Config.ARGB_4444);
            Canvas myCanvas = new Canvas(myBitmap_1);
            Paint myPaint = new Paint();
            Typeface font = Typeface.createFromAsset(context.getAssets(),
                    "fonts/lotion.ttf");// 設定字型
            myPaint.setAntiAlias(true);
            myPaint.setSubpixelText(true);
            myPaint.setTypeface(font);
            myPaint.setStyle(Style.FILL);
            myPaint.setColor(Color.WHITE);
            myPaint.setTextSize(26);
            myPaint.setTextAlign(Align.LEFT);
            myCanvas.drawText(text, 0, 28, myPaint);
        }


        return myBitmap_1;
    }


    public static Bitmap buildUpdate_2(String text, Context context) {

        // Draws condition text for non-Chinese locales in yellow using telephas.ttf, 170 by 25 at
        // size 14, or 250 by 35 at size 22 on big screens; wider text is clipped.
        if (!big_screen) {
            myBitmap_2 = Bitmap.createBitmap(170, 25, Bitmap.Config.ARGB_4444);
            Canvas myCanvas = new Canvas(myBitmap_2);
            Paint myPaint = new Paint();
            Typeface font = Typeface.createFromAsset(context.getAssets(),
                    "fonts/telephas.ttf");// 設定字型
            myPaint.setAntiAlias(true);
            myPaint.setSubpixelText(true);
            myPaint.setTypeface(font);
            myPaint.setStyle(Style.FILL);
            myPaint.setColor(Color.YELLOW);
            myPaint.setTextSize(14);
            myPaint.setTextAlign(Align.LEFT);
            myCanvas.drawText(text, 0, 17, myPaint);
        } else {
            myBitmap_2 = Bitmap.createBitmap(250, 35, Bitmap.Config.ARGB_4444);
            Canvas myCanvas = new Canvas(myBitmap_2);
            Paint myPaint = new Paint();
            Typeface font = Typeface.createFromAsset(context.getAssets(),
                    "fonts/telephas.ttf");// 設定字型
            myPaint.setAntiAlias(true);
            myPaint.setSubpixelText(true);
            myPaint.setTypeface(font);
            myPaint.setStyle(Style.FILL);
            myPaint.setColor(Color.YELLOW);
            myPaint.setTextSize(22);
            myPaint.setTextAlign(Align.LEFT);
            myCanvas.drawText(text, 0, 22, myPaint);
        }


        return myBitmap_2;
    }

    public static Bitmap buildUpdate_3(String text, Context context) {

        // Draws condition text for Chinese locales with the bold system default typeface instead
        // of an asset font. It is 170 by 25 at size 14, or 160 by 35 at size 22 on big screens.
        if (!big_screen) {
            myBitmap_3 = Bitmap.createBitmap(170, 25, Bitmap.Config.ARGB_4444);
            Canvas myCanvas = new Canvas(myBitmap_3);
            Paint myPaint = new Paint();
            Typeface font = Typeface.create(Typeface.DEFAULT, Typeface.BOLD);// 設定字型
            myPaint.setAntiAlias(true);
            myPaint.setSubpixelText(true);
            myPaint.setTypeface(font);
            myPaint.setStyle(Style.FILL);
            myPaint.setColor(Color.YELLOW);
            myPaint.setTextSize(14);
            myPaint.setTextAlign(Align.LEFT);
            myCanvas.drawText(text, 0, 15, myPaint);
        } else {
            myBitmap_3 = Bitmap.createBitmap(160, 35, Bitmap.Config.ARGB_4444);
            Canvas myCanvas = new Canvas(myBitmap_3);
            Paint myPaint = new Paint();
            Typeface font = Typeface.create(Typeface.DEFAULT, Typeface.BOLD);// 設定字型
            myPaint.setAntiAlias(true);
            myPaint.setSubpixelText(true);
            myPaint.setTypeface(font);
            myPaint.setStyle(Style.FILL);
            myPaint.setColor(Color.YELLOW);
            myPaint.setTextSize(22);
            myPaint.setTextAlign(Align.LEFT);
            myCanvas.drawText(text, 0, 22, myPaint);
        }


        return myBitmap_3;
    }


    // 接收電量改變時的事件
    private static BroadcastReceiver mBatInfoReceiver = new BroadcastReceiver() {
        // Registered by getTimeView on the application context while battery_check is true.
        // ACTION_BATTERY_CHANGED is a sticky broadcast, so registering delivers the current level
        // at once and later changes follow. Missing extras give level 0 and scale 100.
        @Override
        public void onReceive(Context context, Intent intent) {

            String action = intent.getAction();

            if (Intent.ACTION_BATTERY_CHANGED.equals(action)) {
                intLevel = intent.getIntExtra("level", 0); // 目前電量
                intScale = intent.getIntExtra("scale", 100); // 最大值
                onBatteryInfoReceiver(intLevel, intScale);  // 通知介面刷新電量資訊
            }
        }
    };

    @Override
    public void onEnabled(Context context) {
        super.onEnabled(context);
    }


    @Override
    protected void finalize() throws Throwable {
        super.finalize();
    }

    public static void toast(String string) {

        // Shows a long toast through CurrentContext, so it needs onUpdate to have run in this
        // process.
        Toast.makeText(CurrentContext, string,
                Toast.LENGTH_LONG).show();
    }

    public static void onBatteryInfoReceiver(int intLevel, int intScale) {

        // Draws the battery percentage into the wind-speed slot and pushes it, but only while
        // battery mode is still on. The math is integer: level 37 with scale 50 gives 37*100/50 =
        // 74, and a scale of 0 would throw. A fresh layout replaces the shared views, and
        // updateAppWidget applies it as the whole widget content, so other fields show layout
        // defaults until the next full push.
        views = new RemoteViews(broadcast_context.getPackageName(),
                R.layout.update_widget_1);

        if (battery_check) {
            String percent = String.valueOf(intLevel * 100 / intScale);
            views.setImageViewBitmap(R.id.mph_tiny, buildUpdate(percent, Color.GREEN, broadcast_context));

            UpdateViews(broadcast_context, views);
        }
    }


}
