package com.FYT.fyaudioplay;

import android.app.Application;
import android.widget.TextView;

public class MyApplication extends Application {
	private static MyApplication instance;
	// the sleep row's title, handed over by the menu before the sleep screen opens
	static TextView currentSleepText;

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
	}

	public static MyApplication getInstance() {
		return instance;
	}

	public static void setCurrentSleepText(TextView tv) {
		currentSleepText = tv;
	}
}
