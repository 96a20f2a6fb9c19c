/*
 * Keeps the Widget's image view fresh by rescheduling itself. Each start builds views with
 * Widget.getImageView and pushes them to every placed Widget when they exist. It then sets a
 * one-shot RTC alarm that starts this service again after a quarter of the stored period. The
 * views and manager are static, so they outlive a single start. A NullPointerException while
 * building stops the time, image and internet services and wipes the SETTING_info preferences;
 * onDestroy cancels the alarm through the intent saved by the last start.
 */
package com.alvotra.weather;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.widget.RemoteViews;

import java.io.IOException;

public class imageService extends Service {
	private static final String TAG = "imageService";

	private static AppWidgetManager manager;
	private static RemoteViews views;

	private PendingIntent mAlarmSender;
	private Intent mIntent;
	private AlarmManager alarm;


	/**
	 * Static, so a PERIOD value read once stays the fallback below even after the preferences are
	 * cleared.
	 */
	private static int refresh = 240000;
	private static boolean imageservice_check = true;

	static final private String SETTING_INFO = "SETTING_info";
	private static final String PERIOD = "PERIOD";
	private static final String IMAGE = "IMAGE";


	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public boolean onUnbind(Intent intent) {
		return super.onUnbind(intent);
	}

	/* サービスの終了時にアラームの停止など行う */
	@Override
	public void onDestroy()	{
		super.onDestroy();
		// Built with the same request code and intent as the last start, so it matches the armed
		// alarm.
		mAlarmSender = PendingIntent.getService(this, 0, mIntent, 0);
		alarm.cancel(mAlarmSender);
	}

	/* ウィジェットの画像を更新し、次回の起動アラームを設定する */
	@Override
	public void onStart(Intent intent,int startId) {
		super.onStart(intent, startId);
		// The system restarts a killed sticky service with a null intent; the alarm is then
		// armed with an intent of this service's own.
		if (intent == null)
			intent = new Intent(this, imageService.class);

		manager = AppWidgetManager.getInstance(this);

		try {
			views = Widget.getImageView(this);

		} catch (NullPointerException e) {
			e.printStackTrace();

			stopService(new Intent(this, timeService.class));
			stopService(new Intent(this, imageService.class));
			stopService(new Intent(this, internetService.class));
			SharedPreferences settings = getSharedPreferences(SETTING_INFO, MODE_PRIVATE);
			settings.edit().clear().commit();
		}
		catch(IOException e) {
			e.printStackTrace();

		}


		// リロード時間を変更されるならアラーム用のオブジェクトに渡す
		SharedPreferences settings = getSharedPreferences(SETTING_INFO, MODE_PRIVATE);
		refresh = settings.getInt(PERIOD, refresh);

		int[] appIds = manager.getAppWidgetIds(new ComponentName(this, Widget.class));

		// When the views are missing they are built once more, but nothing is pushed to the widget
		// in this start.
		if(views == null || views.toString().equals("")){

			try {
				views = Widget.getImageView(this);

			} catch (NullPointerException e) {
				e.printStackTrace();

				stopService(new Intent(this, timeService.class));
				stopService(new Intent(this, imageService.class));
				stopService(new Intent(this, internetService.class));
				SharedPreferences settings1 = getSharedPreferences(SETTING_INFO, MODE_PRIVATE);
				settings1.edit().clear().commit();
			}
			catch(IOException e) {
				e.printStackTrace();

			}


		}else if(views != null){
			manager.updateAppWidget(appIds, views);
		}

		/* アラームを管理するクラスを引っ張ってきてリフレッシュする */		
		/* リフレッシュアラームを設定 */
		long present_time = System.currentTimeMillis();
		// Integer quarter of the period: the default 240000 ms gives a restart after 60000 ms.
		long refresh_time = refresh / 4;
		PendingIntent pend = PendingIntent.getService(this, 0, intent, 0);
		mIntent = intent;
		alarm = (AlarmManager) getSystemService(ALARM_SERVICE);
		// Replaces any earlier alarm for the same PendingIntent; an RTC alarm does not wake a
		// sleeping device.
		alarm.set(AlarmManager.RTC, present_time + refresh_time, pend);

	}

}
