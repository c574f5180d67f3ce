/*
 * Runs the app twice under Robolectric and prints the badge, the promo's package, the more-apps
 * grid and the menu titles. The first start and the promo screen it launches queue their downloads
 * on a paused executor. That executor is drained before the second start reads the stored data.
 */
package com.FYT.fyaudioplay;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.DradaNor.moreApps.GvmainApps;
import com.daldalia.sharesdk.thumbinterface;
import com.torraria.ckgo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.Map;

/**
 * The start example of the README, run by name with the stand-in catalogue server up: starts the
 * app, waits for its downloads, starts it again and prints what a user sees.
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {

	@Test
	public void start() {
		PausedExecutorService downloads = new PausedExecutorService();
		ShadowPausedAsyncTask.overrideExecutor(downloads);
		MainActivity first = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Builds the promo screen from the first start's intent, so its own download is queued
		// too.
		Robolectric.buildActivity(thumbinterface.class, shadowOf(first).getNextStartedActivity()).setup();
		// Tasks may queue more tasks, so this repeats until a round runs none.
		while (downloads.runAll() > 0) {
		}
		shadowOf(getMainLooper()).idle();

		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		TextView badge = main.findViewById(R.id.git_circle_icon);
		System.out.println("Badge: " + (badge.getVisibility() == View.VISIBLE ? badge.getText() : "hidden"));

		Intent promo = shadowOf(main).getNextStartedActivity();
		thumbinterface screen = Robolectric.buildActivity(thumbinterface.class, promo).setup().get();
		// The promo screen finishes at once when it has nothing stored.
		if (screen.isFinishing()) {
			System.out.println("Promo: none");
		} else {
			// The first child of the promo's root view is the image that opens the market page;
			// its id parameter is the package.
			ViewGroup content = screen.findViewById(android.R.id.content);
			((ViewGroup) content.getChildAt(0)).getChildAt(0).performClick();
			Intent market = shadowOf(screen).getNextStartedActivity();
			System.out.println("Promo: " + market.getData().getQueryParameter("id"));
		}

		main.findViewById(R.id.main_gift).performClick();
		Intent more = shadowOf(main).getNextStartedActivity();
		GvmainApps grid = Robolectric.buildActivity(GvmainApps.class, more).setup().get();
		GridView gridview = grid.findViewById(R.id.gridview);
		ListAdapter cells = gridview.getAdapter();
		System.out.println("More apps:");
		// Guards against a grid that has no adapter set.
		for (int i = 0; cells != null && i < cells.getCount(); i++) {
			TextView name = cells.getView(i, null, gridview).findViewById(R.id.gvitemText);
			System.out.println("  " + name.getText() + "  " + ((Map<?, ?>) cells.getItem(i)).get("PackageName"));
		}

		StringBuilder menu = new StringBuilder("Menu:");
		// Each menu row's first child is its title view.
		for (int row : new int[] {R.id.main_setting, R.id.main_list, R.id.main_scanning, R.id.main_sleep, R.id.main_close})
			menu.append(" [").append(((TextView) ((ViewGroup) main.findViewById(row)).getChildAt(0)).getText()).append(']');
		System.out.println(menu);
	}
}
