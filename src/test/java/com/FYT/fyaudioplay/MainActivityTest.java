/*
 * Robolectric tests of the main screen: the badge, the promo start, the gift icon, the menu rows
 * and the close row. setUp serves a two-item catalogue. started() reads the next intent a
 * MainActivity sent, so each call consumes one intent in start order.
 */
package com.FYT.fyaudioplay;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.animation.ScaleAnimation;
import android.widget.TextView;

import com.DradaNor.moreApps.GvmainApps;
import com.daldalia.sharesdk.thumbinterface;
import com.torraria.ckgo.CatalogueServer;
import com.torraria.ckgo.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.IOException;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	private CatalogueServer server;

	@Before
	public void setUp() throws IOException {
		server = new CatalogueServer();
		server.moreApps("9-2", "记事本-Notes-com.example.notes", "计算器-Calculator-com.example.calculator");
	}

	@After
	public void tearDown() {
		server.close();
	}

	private static MainActivity launch() {
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	private static String started(MainActivity main) {
		return shadowOf(main).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void startShowsTheBadgeAndMenuStartsThePromoAndTheIconOpensTheGrid() {
		// The first start only queues the download. Running the tasks stores two apps, so the
		// start created below shows badge 2.
		launch();
		server.runTasks();
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).create();
		MainActivity main = controller.get();
		assertSame(main.getApplication(), MyApplication.getInstance());
		assertEquals("Music Player", main.getString(R.string.app_name));

		TextView badge = main.findViewById(R.id.git_circle_icon);
		assertEquals(View.VISIBLE, badge.getVisibility());
		assertEquals("2", badge.getText().toString());
		assertTrue(badge.getAnimation() instanceof ScaleAnimation);
		// The menu row counts as shown only once the activity is resumed and visible.
		controller.start().resume().visible();
		assertTrue(main.findViewById(R.id.main_setting).isShown());

		// The promo start is the first intent onCreate sends, read before the gift click's.
		Intent promo = shadowOf(main).getNextStartedActivity();
		assertEquals(thumbinterface.class.getName(), promo.getComponent().getClassName());
		assertEquals("no", promo.getStringExtra("isClose"));

		main.findViewById(R.id.main_gift).performClick();
		assertEquals(GvmainApps.class.getName(), started(main));
	}

	@Test
	public void menuRowsOpenTheirScreensAndTheSleepRowHandsOverItsTitle() {
		MainActivity main = launch();
		// Drops the promo intent so that each row's intent is the next one read.
		started(main);
		int[] rows = {R.id.main_setting, R.id.main_list, R.id.main_scanning, R.id.main_sleep};
		Class<?>[] screens = {Setting.class, SkinSetting.class, ScanMedilfile.class, SleepActivity.class};
		for (int i = 0; i < rows.length; i++) {
			main.findViewById(rows[i]).performClick();
			assertEquals(screens[i].getName(), started(main));
		}
		// The sleep row hands its SleepTitle view to MyApplication.
		assertSame(main.findViewById(R.id.SleepTitle), MyApplication.currentSleepText);
	}

	/** Runs the main looper for this long, or until the activity finishes. */
	private static void waitFor(MainActivity main, long millis) throws InterruptedException {
		// Each round sleeps 100 ms of real time and then runs what the main looper has due, so
		// work the close row schedules by time can run.
		long end = System.currentTimeMillis() + millis;
		while (!main.isFinishing() && System.currentTimeMillis() < end) {
			Thread.sleep(100);
			shadowOf(getMainLooper()).idle();
		}
	}

	@Test
	public void closeRowEndsTheAppAtTheTimersFirstTickAndNotTheNextStart() throws InterruptedException {
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity main = controller.get();
		main.findViewById(R.id.main_close).performClick();
		waitFor(main, 10000);
		assertTrue(main.isFinishing());
		// Destroying the first instance removes its receiver before the next start.
		controller.pause().stop().destroy();
		shadowOf(getMainLooper()).idle();

		main = launch();
		// A fresh start must stay up for 1.5 s; the earlier close must not reach it.
		waitFor(main, 1500);
		assertFalse(main.isFinishing());
	}
}
