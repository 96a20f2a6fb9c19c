/*
 * On every message, whatever it carries, starts a new thread that looks up weather for
 * Widget.location, but only when Widget.result is true.
 */
package com.alvotra.weather;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

class SearchHandler  extends Handler
{

	private final Context context;
	SearchHandler(Context context) {
		this.context = context;
	}
	@Override
	public void handleMessage(Message msg)
	{

		//表示設定している場所について天気データを探す作業用のスレッド
		Thread retrieveToday = new Thread()
		{
			public void run()
			{
				try{

					// Read on the worker thread, at the moment it runs.
					if (Widget.result){
						Widget.searchWeather(Widget.location, context);
					}

				}catch(Exception e){
					e.printStackTrace();
				}


			}
		};
		retrieveToday.start();
	}


}
