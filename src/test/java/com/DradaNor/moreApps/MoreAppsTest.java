/*
 * Robolectric tests of the more-apps part: the badge count, the catalogue download into the local
 * store and the CountSave preferences, the grid screen and the badge pulse. Each test gets a fresh
 * test server in setUp and fills it with a version file and item files. It then calls download(),
 * which starts the fetch through the badge call and runs the held tasks. tearDown stops the server
 * so the next test can bind the port again.
 */
package com.DradaNor.moreApps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Matrix;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.view.animation.Transformation;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.torraria.ckgo.CatalogueServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.IOException;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class MoreAppsTest {
	/**
	 * Each item file holds a Chinese name, an English name and a package, split on '-'. The tests
	 * expect these as imgdes, imgdesEN and PackageName.
	 */
	private static final String NOTES = "记事本-Notes-com.example.notes";
	private static final String CALC = "计算器-Calculator-com.example.calculator";

	private CatalogueServer server;
	private Activity activity;
	private TextView badge;

	@Before
	public void setUp() throws IOException {
		server = new CatalogueServer();
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		badge = new TextView(activity);
	}

	@After
	public void tearDown() {
		server.close();
	}

	/** Starts the download as the badge does, and waits for it. */
	private void download() {
		setshareCount.getsharecount(activity, badge);
		// The badge call only queues the download; without runTasks nothing would be stored when
		// the assertions run.
		server.runTasks();
	}

	private List<Map<String, Object>> stored() {
		return new DBService(activity, 8).getRes(activity, true);
	}

	private SharedPreferences countSave() {
		return activity.getSharedPreferences("CountSave", Context.MODE_PRIVATE);
	}

	@Test
	public void downloadFillsTheStoreAndTheBadgeCountsUnclickedApps() throws IOException {
		// Version file 9-2 means version 9 with 2 items, so the asserts expect VERSIONCount 9 and
		// imgCount 2 after the download.
		server.moreApps("9-2", NOTES, CALC);
		download();
		assertEquals("9", countSave().getString("VERSIONCount", null));
		assertEquals("2", countSave().getString("imgCount", null));
		List<Map<String, Object>> apps = stored();
		assertEquals(2, apps.size());
		assertEquals("记事本", apps.get(0).get("imgdes"));
		assertEquals("Calculator", apps.get(1).get("imgdesEN"));
		assertEquals("com.example.calculator", apps.get(1).get("PackageName"));

		// Both apps are unclicked, so the call returns 2 and the badge shows 2. Each package saved
		// as clicked below lowers the count by one, and at 0 the badge goes GONE.
		assertEquals(2, setshareCount.getsharecount(activity, badge));
		assertEquals(View.VISIBLE, badge.getVisibility());
		assertEquals("2", badge.getText().toString());

		SaveHasClickDBService clicks = new SaveHasClickDBService(activity);
		clicks.saveAppnameTxt("com.example.notes", activity);
		assertEquals(1, setshareCount.getsharecount(activity, badge));
		assertEquals("1", badge.getText().toString());
		clicks.saveAppnameTxt("com.example.calculator", activity);
		assertEquals(0, setshareCount.getsharecount(activity, badge));
		assertEquals(View.GONE, badge.getVisibility());
	}

	@Test
	public void anItemWhoseNameFileIsMalformedIsLeftOutOfTheBadge() throws IOException {
		// The middle item has no '-' parts, so of the 3 listed only Notes and Calculator count,
		// giving 2.
		server.moreApps("9-3", NOTES, "broken", CALC);
		download();
		assertEquals(2, setshareCount.getsharecount(activity, badge));
		assertEquals("2", badge.getText().toString());
	}

	@Test
	public void malformedVersionFileChangesNothingAndANewVersionReplacesTheItems() throws IOException {
		server.moreApps("9-2", NOTES, CALC);
		download();
		// Neither x-2 nor a bare 9 may change the stored version, the count or the first item.
		for (String version : new String[] {"x-2", "9"}) {
			server.moreApps(version, "天气-Weather-com.example.weather");
			download();
			assertEquals("9", countSave().getString("VERSIONCount", null));
			assertEquals("2", countSave().getString("imgCount", null));
			assertEquals("Notes", stored().get(0).get("imgdesEN"));
		}

		// A higher version, 10, replaces the stored items, and only Weather remains.
		server.moreApps("10-1", "天气-Weather-com.example.weather");
		download();
		assertEquals("10", countSave().getString("VERSIONCount", null));
		List<Map<String, Object>> apps = stored();
		assertEquals(1, apps.size());
		assertEquals("com.example.weather", apps.get(0).get("PackageName"));
	}

	private GridView openGrid() throws IOException {
		// The two items naming com.torraria.ckgo and com.FYT.fyaudioplay are expected to stay out
		// of the grid, which shows 2 cells.
		server.moreApps("9-4", NOTES, CALC, "本应用-This app-com.torraria.ckgo",
				"播放器-Player-com.FYT.fyaudioplay");
		download();
		GvmainApps grid = Robolectric.buildActivity(GvmainApps.class).setup().get();
		return (GridView) grid.findViewById(R.id.gridview);
	}

	private static String name(View cell) {
		return ((TextView) cell.findViewById(R.id.gvitemText)).getText().toString();
	}

	@Test
	public void gridShowsTheListedAppsOpensTheirMarketPageAndCloses() throws IOException {
		// Calculator is marked clicked before the grid opens, so only Notes shows the new icon.
		new SaveHasClickDBService(activity).saveAppnameTxt("com.example.calculator", activity);
		GridView gridview = openGrid();
		ListAdapter adapter = gridview.getAdapter();
		assertEquals(2, adapter.getCount());
		View notes = adapter.getView(0, null, gridview);
		View calc = adapter.getView(1, null, gridview);
		assertEquals("Notes", name(notes));
		assertEquals("Calculator", name(calc));
		assertEquals(View.VISIBLE, notes.findViewById(R.id.git_new_icon).getVisibility());
		assertEquals(View.GONE, calc.findViewById(R.id.git_new_icon).getVisibility());
		// Reusing the Notes cell for position 1 must reset both the name and the new icon.
		View recycled = adapter.getView(1, adapter.getView(0, null, gridview), gridview);
		assertEquals("Calculator", name(recycled));
		assertEquals(View.GONE, recycled.findViewById(R.id.git_new_icon).getVisibility());

		notes.performClick();
		GvmainApps grid = (GvmainApps) gridview.getContext();
		Intent market = shadowOf(grid).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, market.getAction());
		assertEquals("market://details?id=com.example.notes", market.getDataString());
		// Clicking an item hides its new icon and records its package as clicked.
		assertEquals(View.GONE, notes.findViewById(R.id.git_new_icon).getVisibility());
		assertTrue(new SaveHasClickDBService(activity).hasExist("com.example.notes", activity));
		// From here on, a start that nothing resolves throws, so the Calculator click checks that
		// the grid copes with no market app and stays open.
		shadowOf(grid.getApplication()).checkActivities(true);
		calc.performClick();
		assertFalse(grid.isFinishing());

		grid.findViewById(R.id.btnClose).performClick();
		assertTrue(grid.isFinishing());
	}

	/**
	 * In a zh-rCN locale the cell shows the Chinese name instead of the English one.
	 */
	@Test
	@Config(qualifiers = "zh-rCN")
	public void gridShowsTheChineseNameInAChineseLocale() throws IOException {
		GridView gridview = openGrid();
		assertEquals("记事本", name(gridview.getAdapter().getView(0, null, gridview)));
	}

	@Test
	public void badgePulseScalesTheViewAboutItsCentre() {
		new setAnimation().setAnimationByView(badge, 3, 0.5f);
		Animation pulse = badge.getAnimation();
		assertTrue(pulse instanceof ScaleAnimation);
		assertEquals(3, pulse.getRepeatCount());
		assertEquals(1000, pulse.getDuration());

		// On a 100 by 100 view, half way through the first 1000 ms run, the x scale is 1.25 and
		// the x shift is -12.5. That shift is 50 − 1.25 × 50, so the scale pivots on the centre.
		pulse.initialize(100, 100, 100, 100);
		pulse.setStartTime(0);
		Transformation t = new Transformation();
		pulse.getTransformation(500, t);
		float[] m = new float[9];
		t.getMatrix().getValues(m);
		assertEquals(1.25f, m[Matrix.MSCALE_X], 0.001f);
		assertEquals(-12.5f, m[Matrix.MTRANS_X], 0.001f);
	}
}
