/*
 * Builds the main screen. It puts the menu fragment into its frame, sets the gift badge from the
 * more-apps count and makes it pulse, makes the gift icon open the more-apps grid, starts the
 * promo screen and listens for the close broadcast, which finishes this activity. The receiver is
 * registered in onCreate and removed in onDestroy, so each instance holds it only while it is
 * alive.
 */
package com.FYT.fyaudioplay;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.DradaNor.moreApps.GvmainApps;
import com.DradaNor.moreApps.setAnimation;
import com.DradaNor.moreApps.setshareCount;
import com.daldalia.sharesdk.thumbinterface;
import com.torraria.ckgo.R;
import com.zhy.fragment.MenuRightFragment;

public class MainActivity extends FragmentActivity {

	// the menu's close row sends this broadcast to end the app
	private final BroadcastReceiver destroyReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			finish();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		getSupportFragmentManager().beginTransaction()
				.add(R.id.frm_menu, new MenuRightFragment()).commit();

		TextView badge = (TextView) findViewById(R.id.git_circle_icon);
		// Sets the badge's number and visibility from stored data and queues the download; the
		// tests see the count on a start that follows the download.
		setshareCount.getsharecount(this, badge);
		new setAnimation().setAnimationByView(badge, 3, 0.5f);
		findViewById(R.id.main_gift).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				startActivity(new Intent(MainActivity.this, GvmainApps.class));
			}
		});

		Intent promo = new Intent(this, thumbinterface.class);
		promo.putExtra("isClose", "no");
		startActivity(promo);

		registerReceiver(destroyReceiver, new IntentFilter("media.easyg.musicplayer.ck.action.DESTORY"));
	}

	@Override
	protected void onDestroy() {
		// Pairs the registration in onCreate; without it the receiver would outlive the activity.
		unregisterReceiver(destroyReceiver);
		super.onDestroy();
	}
}
