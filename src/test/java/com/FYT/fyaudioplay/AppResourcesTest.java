package com.FYT.fyaudioplay;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.torraria.ckgo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppResourcesTest {

	@Test
	public void readsAppNameThroughThePinnedId() {
		Context context = RuntimeEnvironment.getApplication();
		assertEquals("Music Player", context.getString(R.string.app_name));
		assertEquals(MyApplication.getInstance(), context);
	}
}
