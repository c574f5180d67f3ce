/*
 * Empty activity, opened by the menu's setting row.
 */
package com.FYT.fyaudioplay;

import android.app.Activity;

public class Setting extends Activity {
}
