/*
 * Empty activity, opened by the menu's sleep row.
 */
package com.FYT.fyaudioplay;

import android.app.Activity;

public class SleepActivity extends Activity {
}
