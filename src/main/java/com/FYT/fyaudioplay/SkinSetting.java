/*
 * Empty activity, opened by the menu's list row.
 */
package com.FYT.fyaudioplay;

import android.app.Activity;

public class SkinSetting extends Activity {
}
