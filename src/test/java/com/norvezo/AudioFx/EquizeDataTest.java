/*
 * Robolectric tests of the equaliser preset store equizeData. A fresh store holds 24 presets named
 * by the eq_presetName array, each with five band levels b1 to b5, plus one status row. The tests
 * check those seeded values, renaming, removal and insertion, and updates to the status row and
 * the User defined preset.
 */
package com.norvezo.AudioFx;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class EquizeDataTest {
	private final Context context = RuntimeEnvironment.getApplication();
	private final equizeData store = new equizeData(context, 1);

	/**
	 * Reads columns b1 to b5 as Integers into an array.
	 */
	private static int[] bands(Map<String, Object> preset) {
		int[] b = new int[5];
		for (int i = 0; i < 5; i++)
			b[i] = (Integer) preset.get("b" + (i + 1));
		return b;
	}

	/**
	 * Builds a row with the given name and b1, and 0 for b2 to b5.
	 */
	private static ContentValues preset(String name, int b1) {
		ContentValues cv = new ContentValues();
		cv.put("name", name);
		cv.put("b1", b1);
		for (int i = 2; i <= 5; i++)
			cv.put("b" + i, 0);
		return cv;
	}

	@Test
	public void aNewStoreHoldsTheNamedPresetsAndTheFirstAsStatus() {
		List<Map<String, Object>> presets = store.getRes(context);
		String[] names = context.getResources().getStringArray(com.torraria.ckgo.R.array.eq_presetName);
		assertEquals(24, names.length);
		assertEquals(24, presets.size());
		for (int k = 0; k < 24; k++)
			assertEquals(names[k], presets.get(k).get("name"));
		assertEquals("User defined", names[0]);
		assertArrayEquals(new int[5], bands(presets.get(0)));
		assertEquals("Normal", names[1]);
		// Normal's bands are 300, 0, 0, 0, 300. Each check pairs a name from the array with the
		// row at the same index, so the rows follow the array order.
		assertArrayEquals(new int[] {300, 0, 0, 0, 300}, bands(presets.get(1)));
		assertEquals("Flat", names[4]);
		assertArrayEquals(new int[5], bands(presets.get(4)));
		assertEquals("Rock", names[10]);
		assertArrayEquals(new int[] {500, 300, -100, 300, 500}, bands(presets.get(10)));
		assertEquals("Bass Boost", names[12]);
		assertArrayEquals(new int[] {600, 400, 100, 0, 0}, bands(presets.get(12)));
		assertEquals("Treble Boost", names[13]);
		assertArrayEquals(new int[] {0, 0, 100, 400, 600}, bands(presets.get(13)));

		List<Map<String, Object>> status = store.getDataStatus(context);
		assertEquals(1, status.size());
		assertEquals("User defined", status.get(0).get("name"));
		// The status row starts on User defined, with status 1, idx 0 and signed 0.
		assertEquals(1, status.get(0).get("status"));
		assertEquals(0, status.get(0).get("idx"));
		assertEquals(0, status.get(0).get("signed"));
	}

	@Test
	public void renameRefusesATakenNameAndPresetsCanBeRemovedAndAdded() {
		// setRes takes the new name, then the old one; renaming Normal to Mine returns 0.
		assertEquals(0, store.setRes(context, "Mine", "Normal"));
		assertTrue(store.onCheck(context, "Mine"));
		assertFalse(store.onCheck(context, "Normal"));

		// Renaming Mine to Jazz, a name already taken, returns 1 and leaves both names in place.
		assertEquals(1, store.setRes(context, "Jazz", "Mine"));
		assertTrue(store.onCheck(context, "Mine"));
		assertTrue(store.onCheck(context, "Jazz"));

		store.delRes(context, "Mine");
		assertFalse(store.onCheck(context, "Mine"));
		// Removing one preset leaves 23.
		assertEquals(23, store.getRes(context).size());

		store.insertRes(context, preset("Custom", 250));
		List<Map<String, Object>> presets = store.getRes(context);
		assertEquals(24, presets.size());
		// An inserted preset is read back last, at index 23.
		assertEquals("Custom", presets.get(23).get("name"));
		assertEquals(250, presets.get(23).get("b1"));
	}

	@Test
	public void statusAndUserPresetUpdatesChangeTheirRowsOnly() {
		ContentValues rock = preset("Rock", 500);
		rock.put("status", 1);
		rock.put("idx", 10);
		rock.put("signed", 0);
		// setDataStatus makes Rock the status row. updateStatus(0) then sets only its status to 0
		// and keeps idx 10.
		store.setDataStatus(context, rock);
		store.updateStatus(context, 0);
		List<Map<String, Object>> status = store.getDataStatus(context);
		assertEquals(1, status.size());
		assertEquals("Rock", status.get(0).get("name"));
		assertEquals(10, status.get(0).get("idx"));
		assertEquals(0, status.get(0).get("status"));

		store.updateSfledata(context, preset("User defined", 700));
		List<Map<String, Object>> presets = store.getRes(context);
		// updateSfledata changes the User defined row, index 0, to b1 700, while Normal keeps its
		// bands.
		assertArrayEquals(new int[] {700, 0, 0, 0, 0}, bands(presets.get(0)));
		assertArrayEquals(new int[] {300, 0, 0, 0, 300}, bands(presets.get(1)));
	}
}
