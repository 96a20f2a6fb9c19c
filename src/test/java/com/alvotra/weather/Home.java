/*
 * Every action ends in settle. It alternates running the main looper, starting and stopping the
 * services the app asked for, and waiting for threads running app code, until two passes in a row
 * find nothing to do. place chains the start of a widget's life: bind an id, run setup, click
 * Save, settle, then send the APPWIDGET_UPDATE the system would send. round fires the scheduled
 * alarms, which is how time passes for the widgets. The reading helpers turn a widget's view into
 * text, image names or a one-line-per-view listing. Construction points the JVM's HTTP proxy and
 * response cache at the stub, which all Home instances share.
 */
package com.alvotra.weather;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import java.net.CacheRequest;
import java.net.CacheResponse;
import java.net.ResponseCache;
import java.net.URI;
import java.net.URLConnection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowApplication;

/**
 * Plays the home screen that hosts the widgets: places them, runs their setup screens, runs the
 * services that the app starts, fires their alarms and reads what each widget shows. The weather
 * service stand-in from stubs/ answers through the JVM's proxy settings.
 */
class Home {
	/**
	 * This is the port of the single stub server per JVM; 0 means it has not been started yet, and
	 * later Homes reuse it.
	 */
	static int stubPort;

	final Application app = RuntimeEnvironment.getApplication();
	final ShadowApplication shadowApp = shadowOf(app);
	final AppWidgetManager manager = AppWidgetManager.getInstance(app);
	/**
	 * This is the same preference file Main writes, so tests can seed and inspect the app's
	 * settings.
	 */
	final SharedPreferences settings = app.getSharedPreferences("SETTING_info", Context.MODE_PRIVATE);
	final ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
	/**
	 * Live services are keyed by class name, so a repeated start request reuses the already
	 * created instance.
	 */
	final Map<String, ServiceController<? extends Service>> running = new HashMap<>();
	/** The app method behind each network read made on the main thread, which a device refuses. */
	final List<String> mainThreadReads = new CopyOnWriteArrayList<>();
	/**
	 * Widget ids start at 1, and startId grows with every onStartCommand delivered, across all
	 * services.
	 */
	private int nextId = 1, startId = 0;

	Home() throws Exception {
		if (stubPort == 0) {
			// WeatherStub is loaded by name from the default package; port 0 lets the server take
			// any free port, which is read back below.
			Object server = Class.forName("WeatherStub").getMethod("start", int.class).invoke(null, 0);
			stubPort = ((com.sun.net.httpserver.HttpServer) server).getAddress().getPort();
		}
		// With the proxy set, every plain http URL the app opens reaches the stub, whatever host
		// it names.
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(stubPort));
		// The JVM asks the response cache before each request, on the thread that reads.
		ResponseCache.setDefault(new ResponseCache() {
			@Override
			public CacheResponse get(URI uri, String method, Map<String, List<String>> headers) {
				// Only reads on the main looper's thread are recorded; the same read on a worker
				// thread records nothing.
				if (Looper.getMainLooper().isCurrentThread())
					for (StackTraceElement frame : Thread.currentThread().getStackTrace())
						if (frame.getClassName().startsWith("com.alvotra.weather.") && !frame.getClassName().startsWith(Home.class.getName())) {
							// The first stack frame from app code outside Home and its inner
							// classes names the method that read. substring(20) drops the
							// 20-character "com.alvotra.weather." prefix, leaving "Class.method".
							mainThreadReads.add(frame.getClassName().substring(20) + "." + frame.getMethodName());
							break;
						}
				// Returning null is a cache miss, so the request always goes on to the stub.
				return null;
			}

			@Override
			public CacheRequest put(URI uri, URLConnection connection) {
				// Nothing is stored, so every read reaches the stub again.
				return null;
			}
		});
	}

	/** Binds a new widget id to the provider and runs its setup screen for the city. */
	int place(Class<? extends AppWidgetProvider> provider, Class<? extends Activity> configure, String city) throws Exception {
		int id = nextId++;
		// Binding first makes the id known to the widget manager, so the provider's later updates
		// for it have a view to fill.
		shadowOf(manager).bindAppWidgetId(id, new ComponentName(app, provider));
		Activity setup = configure(configure, id, city);
		setup.findViewById(R.id.save).performClick();
		settle();
		// A setup that warned or refused leaves RESULT_CANCELED, so placement fails loudly instead
		// of yielding a widget with no city.
		if (shadowOf(setup).getResultCode() != Activity.RESULT_OK)
			throw new IllegalStateException("setup of " + provider.getSimpleName() + " did not save " + city);
		update(provider, id);
		return id;
	}

	/** Opens a setup screen for the widget id and types the city. */
	Activity configure(Class<? extends Activity> configure, int id, String city) {
		Intent intent = new Intent(app, configure).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id);
		ActivityController<? extends Activity> controller = Robolectric.buildActivity(configure, intent).setup();
		((EditText) controller.get().findViewById(R.id.location)).setText(city);
		settle();
		return controller.get();
	}

	/** Delivers APPWIDGET_UPDATE to the provider, as the system does once a widget is placed. */
	void update(Class<? extends AppWidgetProvider> provider, int id) throws Exception {
		// A new provider object is made for each broadcast, and the intent names the provider and
		// carries the single id in EXTRA_APPWIDGET_IDS.
		provider.getDeclaredConstructor().newInstance().onReceive(app, new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE)
				.setComponent(new ComponentName(app, provider))
				.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[] { id }));
		settle();
	}

	/** Takes the widget off the home screen: APPWIDGET_DELETED, then APPWIDGET_DISABLED for the last one. */
	void remove(Class<? extends AppWidgetProvider> provider, int id) throws Exception {
		AppWidgetProvider receiver = provider.getDeclaredConstructor().newInstance();
		receiver.onReceive(app, new Intent(AppWidgetManager.ACTION_APPWIDGET_DELETED).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id));
		// DISABLED is sent unconditionally, so each call acts as if this widget were the last of
		// its provider.
		receiver.onReceive(app, new Intent(AppWidgetManager.ACTION_APPWIDGET_DISABLED));
		settle();
	}

	/** Sends the battery level, as the system does on every change. */
	void battery(int level, int scale) {
		app.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", level).putExtra("scale", scale));
		settle();
	}

	/** Fires every pending alarm once, then runs what they started. */
	void round() {
		// Every scheduled alarm fires once per round regardless of its trigger time, so rounds(4)
		// is four ticks of every timer.
		for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms())
			alarms.fireAlarm(alarm);
		settle();
	}

	void rounds(int count) {
		for (int i = 0; i < count; i++)
			round();
	}

	/** Runs the main looper, started and stopped services and the app's threads until all is still. */
	void settle() {
		// The loop stops only after two quiet passes in a row, because work done in one pass, such
		// as a service posting to the looper, may show up only in the next.
		for (int quiet = 0; quiet < 2;) {
			shadowOf(Looper.getMainLooper()).idle();
			// The non-short-circuit | makes both calls run on every pass, even when services were
			// already busy.
			boolean busy = runServices() | waitForAppThreads();
			quiet = busy ? 0 : quiet + 1;
			pause(); // a thread just started may not show its first frame yet
		}
	}

	private boolean runServices() {
		boolean any = false;
		// This drains every queued start request, and any becomes true once an intent is handled.
		for (Intent intent; (intent = shadowApp.getNextStartedService()) != null; any = true) {
			String name = intent.getComponent().getClassName();
			ServiceController<? extends Service> service = running.get(name);
			if (service == null) {
				service = Robolectric.buildService(serviceClass(name), intent).create();
				running.put(name, service);
			}
			// Each start gets a new, higher startId, as onStartCommand receives on a device.
			service.withIntent(intent).startCommand(0, ++startId);
		}
		for (Intent intent; (intent = shadowApp.getNextStoppedService()) != null; any = true) {
			ServiceController<? extends Service> service = running.remove(intent.getComponent().getClassName());
			// A stop for a service that was never started here is ignored.
			if (service != null)
				service.destroy();
		}
		return any;
	}

	@SuppressWarnings("unchecked")
	private static Class<? extends Service> serviceClass(String name) {
		try {
			return (Class<? extends Service>) Class.forName(name);
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Waits while a thread that the app started still runs the app's code. */
	private static boolean waitForAppThreads() {
		boolean waited = false;
		// The wait gives up after 3000 tries of 20 ms, about 60 seconds, so a thread that never
		// ends cannot hang the test.
		for (int tries = 0; tries < 3000 && appThreadAlive(); tries++) {
			waited = true;
			pause();
		}
		return waited;
	}

	private static void pause() {
		try {
			Thread.sleep(20);
		} catch (InterruptedException e) {
			throw new IllegalStateException(e);
		}
	}

	private static boolean appThreadAlive() {
		// Any thread other than the caller with an app class anywhere in its stack counts,
		// including one blocked on the network.
		for (Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet())
			if (thread.getKey() != Thread.currentThread())
				for (StackTraceElement frame : thread.getValue())
					if (frame.getClassName().startsWith("com.alvotra.weather."))
						return true;
		return false;
	}

	View view(int widgetId) {
		return shadowOf(manager).getViewFor(widgetId);
	}

	String text(int widgetId, int viewId) {
		return ((TextView) view(widgetId).findViewById(viewId)).getText().toString();
	}

	/** The resource name of the image a widget's ImageView shows, "bitmap" for a drawn one, or "". */
	String image(int widgetId, int viewId) {
		return imageName((ImageView) view(widgetId).findViewById(viewId));
	}

	String imageName(ImageView image) {
		Drawable drawable = image.getDrawable();
		if (drawable == null)
			return "";
		// Zero means the drawable was not loaded from a resource, as with a bitmap drawn in code.
		int res = shadowOf(drawable).getCreatedFromResId();
		return res > 0 ? app.getResources().getResourceEntryName(res) : "bitmap";
	}

	/** Every TextView's text and every ImageView's image of a widget, one line each. */
	String describe(int widgetId) {
		StringBuilder out = new StringBuilder();
		describe(view(widgetId), out);
		return out.toString();
	}

	private void describe(View view, StringBuilder out) {
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				describe(((ViewGroup) view).getChildAt(i), out);
		else if (view.getId() != View.NO_ID) {
			// Only views with an id are listed; containers are walked but never printed.
			String value = view instanceof TextView ? ((TextView) view).getText().toString()
					: view instanceof ImageView ? imageName((ImageView) view) : "";
			// The entry name is left-aligned and padded to 18 characters, giving lines such as "
			// city               Tokyo".
			out.append(String.format("  %-18s %s%n", app.getResources().getResourceEntryName(view.getId()), value));
		}
	}
}
