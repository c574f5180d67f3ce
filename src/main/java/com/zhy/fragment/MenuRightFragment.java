/*
 * Builds the right-hand menu view and wires each row to an action: four rows open the settings,
 * skin, media-scan and sleep screens, and the close row shows a full-screen interstitial ad before
 * the app is told to shut down. Closing races the ad against a timer. ShowFullWindows resets
 * isShowA and starts a timer whose ticks reach handlerAD, which broadcasts the DESTORY action
 * while no ad has been shown. The ad failing to load or being closed also broadcasts it, and
 * onDestroy cancels the timer.
 */
package com.zhy.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.FYT.fyaudioplay.MyApplication;
import com.FYT.fyaudioplay.ScanMedilfile;
import com.FYT.fyaudioplay.Setting;
import com.FYT.fyaudioplay.SkinSetting;
import com.FYT.fyaudioplay.SleepActivity;
import com.FYT.fyaudioplay.publickey;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.torraria.ckgo.R;

import java.util.Timer;
import java.util.TimerTask;

public class MenuRightFragment extends Fragment
{
	/**
	 * True only after onAdLoaded has shown the ad and reset to false on each close press, so the
	 * handler stops broadcasting once the ad is on screen.
	 */
	private boolean isShowA = false;
	/**
	 * Holds the one active timer; each close press cancels the previous timer before replacing it,
	 * so only one ticks at a time.
	 */
	private Timer timer;
	
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		View menuView = inflater.inflate(R.layout.menu_layout_right, container,
				false);
		
		
		
		LinearLayout lymain_setting = (LinearLayout) menuView
				.findViewById(R.id.main_setting);
		// Each row is optional: a row missing from the layout simply gets no listener.
		if (lymain_setting != null)
		{
			lymain_setting.setOnClickListener(new View.OnClickListener()
			{
				
				public void onClick(View arg0)
				{
					Intent it = new Intent(getActivity(), Setting.class);
					getActivity().startActivity(it);
				}
			});
		}

		LinearLayout skin_set = (LinearLayout) menuView
				.findViewById(R.id.main_list);
		if (skin_set != null)
		{
			skin_set.setOnClickListener(new View.OnClickListener()
			{

				public void onClick(View arg0)
				{
					Intent sk = new Intent(getActivity(), SkinSetting.class);
					getActivity().startActivity(sk);
				}
			});
		}

		LinearLayout ly = (LinearLayout) menuView
				.findViewById(R.id.main_scanning);
		if (ly != null)
		{
			ly.setOnClickListener(new View.OnClickListener()
			{

				public void onClick(View arg0)
				{
					Intent sm = new Intent(getActivity(), ScanMedilfile.class);
					getActivity().startActivity(sm);
				}
			});
		}
		

		final LinearLayout lymain_sleep = (LinearLayout) menuView
				.findViewById(R.id.main_sleep);
		if (lymain_sleep != null)
		{
			lymain_sleep.setOnClickListener(new View.OnClickListener()
			{
				
				public void onClick(View arg0)
				{
					TextView tv = (TextView) lymain_sleep
							.findViewById(R.id.SleepTitle);
					// The sleep row's title view is handed to MyApplication before SleepActivity
					// opens.
					MyApplication.setCurrentSleepText(tv);
					Intent it = new Intent(getActivity(), SleepActivity.class);
					getActivity().startActivity(it);
				}
			});
		}
		
		LinearLayout lymain_close = (LinearLayout) menuView
				.findViewById(R.id.main_close);
		if (lymain_close != null)
		{
			lymain_close.setOnClickListener(new View.OnClickListener()
			{
				
				public void onClick(View arg0)
				{		
					ShowFullWindows(getActivity());
				}
			});
		}
		
		
		
		
		return menuView;
	}
	
	@Override
	public void onDestroy()
	{
		// The timer's ticks would end the next start of the app.
		if (timer != null)
			timer.cancel();
		super.onDestroy();
	}
	
	
	/**
	 * Built with no Looper argument, so messages are handled on the thread that created the
	 * fragment rather than the timer thread; what 1 is the only case acted on.
	 */
	final Handler handlerAD = new Handler()
	{
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
			case 1:
				if (!isShowA)
				{
					MyApplication.getInstance().sendBroadcast(new Intent("media.easyg.musicplayer.ck.action.DESTORY"));
				}
			}
			super.handleMessage(msg);
		}
	};
	
	public void ShowFullWindows(Activity act)
	{
		// A detached fragment has no activity, so the close press then does nothing.
		if (act != null)
		{
			try
			{
				final InterstitialAd interstitial = new InterstitialAd(act);

				interstitial.setAdUnitId(publickey.getCpKey2());
				AdRequest adRequest = new AdRequest.Builder().build();
				interstitial.loadAd(adRequest);

				isShowA = false;
				// 2. Load the interstitial ad.
				interstitial.loadAd(adRequest);
				TimerTask task = new TimerTask()
				{
					public void run()
					{
						Message message = new Message();
						message.what = 1;
						handlerAD.sendMessage(message);
					}
				};
				if (timer != null)
					timer.cancel();
				// Daemon timer: the first tick comes after 2000 ms and then every 1000 ms, e.g. at
				// 2 s, 3 s and 4 s, each sending what 1 to handlerAD.
				timer = new Timer(true);
				// 延迟2s 循环 1s
				timer.schedule(task, 2 * 1000, 1000);

				// 3. Set the AdListener.
				interstitial.setAdListener(new AdListener()
				{
					public void onAdLoaded()
					{
						interstitial.show();
						isShowA = true;
					}

					public void onAdFailedToLoad(int errorCode)
					{
						// A load failure broadcasts at once instead of waiting for the next tick.
						MyApplication.getInstance().sendBroadcast(new Intent("media.easyg.musicplayer.ck.action.DESTORY"));
					}

					public void onAdClosed()
					{
						MyApplication.getInstance().sendBroadcast(new Intent("media.easyg.musicplayer.ck.action.DESTORY"));
					}
				});
			}
			catch (Exception e)
			{
				// Any exception while building or loading the ad is only logged; no broadcast is
				// sent from here.
				Log.i("setFullWindows(Context paramContext)", "Exception: setFullWindows(Context paramContext)", e);
			}
		}
	}
}
