/*
 * Robolectric tests of the promo screen thumbinterface. They cover what it does with and without a
 * stored catalogue, how its image and close image act, and how it drops incomplete items. setUp
 * serves two items under the promo path and registers counters for the fail and close listeners.
 * launch() sets the version file, starts the screen as MainActivity does and runs the download.
 */
package com.daldalia.sharesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.KeyEvent;
import android.view.ViewGroup;

import com.torraria.ckgo.CatalogueServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class PromoTest {
	private static final String CP = "/thumb/CPimg/";

	private CatalogueServer server;
	private final Context context = RuntimeEnvironment.getApplication();
	private int fails;
	private int closes;

	@Before
	public void setUp() throws IOException {
		server = new CatalogueServer();
		server.image(CP + "item1/icon.jpg", 0x00838F);
		server.text(CP + "item1/mypackageName.txt", "相机-Camera-com.example.camera");
		server.image(CP + "item2/icon.jpg", 0xAD1457);
		server.text(CP + "item2/mypackageName.txt", "日历-Calendar-com.example.calendar");
		// The counts rise for screens built later, so listeners set on this throwaway instance are
		// shared by every instance.
		thumbinterface listeners = new thumbinterface();
		listeners.setOnfailLitener(() -> fails++);
		listeners.setOnCloseLitener(() -> closes++);
	}

	@After
	public void tearDown() {
		server.close();
	}

	/** Starts the screen as the app does, then waits for the download that it starts. */
	private thumbinterface launch(String version) {
		server.text(CP + "cpVersionAndCount.txt", version);
		Intent intent = new Intent(context, thumbinterface.class).putExtra("isClose", "no");
		thumbinterface screen = Robolectric.buildActivity(thumbinterface.class, intent).setup().get();
		server.runTasks();
		return screen;
	}

	private void assertStored(String version) {
		SharedPreferences sp = context.getSharedPreferences("cpCountSave", Context.MODE_PRIVATE);
		assertEquals(version, sp.getString("VERSIONCount", null));
		assertEquals("2", sp.getString("imgCount", null));
		assertEquals("com.example.calendar",
				new DBService(context, 8).getRes(context, true).get(1).get("PackageName"));
	}

	@Test
	public void withNothingStoredItFinishesTellsOnfailAndDownloadsTheCatalogue() {
		// With nothing stored yet, the screen finishes at once and calls onfail once, but still
		// stores version 9 with 2 items.
		assertTrue(launch("9-2").isFinishing());
		assertEquals(1, fails);
		assertEquals(0, closes);
		assertStored("9");

		// None of x-2, 0-2 or a repeated 9 changes the stored data.
		for (String version : new String[] {"x-2", "0-2", "9"}) {
			launch(version);
			assertStored("9");
		}
	}

	@Test
	public void showsAStoredPromoThatOpensItsMarketPageAndClosesWithItsCloseImageOrBack() {
		launch("9-2");
		// The first launch only fills the store, so its onfail call is reset.
		fails = 0;

		thumbinterface screen = launch("9-2");
		assertFalse(screen.isFinishing());
		ViewGroup content = screen.findViewById(android.R.id.content);
		ViewGroup promo = (ViewGroup) content.getChildAt(0);
		// The image shows one of the two stored items, so either market page may open.
		promo.getChildAt(0).performClick();
		Intent market = shadowOf(screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, market.getAction());
		assertTrue(Arrays.asList("market://details?id=com.example.camera",
				"market://details?id=com.example.calendar").contains(market.getDataString()));

		// The second child is the close image: clicking it finishes the screen and calls onclose.
		promo.getChildAt(1).performClick();
		assertTrue(screen.isFinishing());
		assertEquals(1, closes);

		screen = launch("9-2");
		// Back is consumed (returns true), finishes the screen and calls onclose a second time.
		assertTrue(screen.onKeyDown(KeyEvent.KEYCODE_BACK,
				new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertTrue(screen.isFinishing());
		assertEquals(2, closes);
		assertEquals(0, fails);
	}

	@Test
	public void itemsMissingTheirNameOrIconAreLeftOutAndNoAppStoreIsNoCrash() {
		// Item 2 now has a malformed name and item 3 has a name but no icon, so only Camera stays
		// downloadable.
		server.text(CP + "item2/mypackageName.txt", "broken");
		server.text(CP + "item3/mypackageName.txt", "时钟-Clock-com.example.clock");
		launch("9-3");
		thumbinterface screen = launch("9-3");
		assertFalse(screen.isFinishing());
		assertEquals(1, DownPhoto.CanDown(screen).size());
		ViewGroup promo = (ViewGroup) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
		promo.getChildAt(0).performClick();
		assertEquals("market://details?id=com.example.camera",
				shadowOf(screen).getNextStartedActivity().getDataString());
		// After this, starting an unresolvable activity throws; the second click must be caught,
		// and the screen stays.
		shadowOf(screen.getApplication()).checkActivities(true);
		promo.getChildAt(0).performClick();
		assertFalse(screen.isFinishing());
	}
}
