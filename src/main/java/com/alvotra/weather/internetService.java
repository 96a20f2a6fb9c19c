/*
 * Refreshes the Widget's network view on a fixed seven-second cycle. Each start builds views with
 * Widget.getNetView, pushes them to every placed Widget and sets a one-shot RTC alarm that starts
 * this service again. A NullPointerException while building stops the time, image and internet
 * services and wipes SETTING_info. onDestroy cancels the alarm through the intent saved by the
 * last start.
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

public class internetService extends Service{
	static final private String SETTING_INFO = "SETTING_info";

	private PendingIntent mAlarmSender;
	private Intent mIntent;
	private AlarmManager alarm;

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
		// Rebuilt from the last start's intent, so it matches the armed alarm.
		mAlarmSender = PendingIntent.getService(this, 0, mIntent, 0);
		alarm.cancel(mAlarmSender);
	}

	/* ネットワーク表示を更新し、次回の起動アラームを設定する */
	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		// The system restarts a killed sticky service with a null intent; the alarm is then
		// armed with an intent of this service's own.
		if (intent == null)
			intent = new Intent(this, internetService.class);

		AppWidgetManager manager = AppWidgetManager.getInstance(this);
		// Stays null if getNetView throws, and that null still reaches updateAppWidget.
		RemoteViews views = null;

		try {
			views = Widget.getNetView(this); 

		} catch (NullPointerException e) {
			e.printStackTrace();

			stopService(new Intent(this, timeService.class));
			stopService(new Intent(this, imageService.class));
			stopService(new Intent(this, internetService.class));
			SharedPreferences settings = getSharedPreferences(SETTING_INFO, MODE_PRIVATE);
			settings.edit().clear().commit();
		}catch(IOException e) {
			e.printStackTrace();
		}

		int[] appIds = manager.getAppWidgetIds(new ComponentName(this, Widget.class));
		manager.updateAppWidget(appIds, views);

		/* アラームを管理するクラスを引っ張ってきてリフレッシュする */		
		/* リフレッシュアラームを設定 */
		long present_time = System.currentTimeMillis();
		// Fixed at 7000 ms; the PERIOD preference is not read here.
		long refresh_time = 7000;
		mIntent = intent;
		// Same request code and intent on every start, so the alarm set below replaces the
		// previous one.
		PendingIntent pend = PendingIntent.getService(this, 0, intent, 0);

		alarm = (AlarmManager) getSystemService(ALARM_SERVICE);
		alarm.set(AlarmManager.RTC, present_time + refresh_time, pend);

	}

}
