/*
 * Empty activity, opened by the menu's scanning row.
 */
package com.FYT.fyaudioplay;

import android.app.Activity;

public class ScanMedilfile extends Activity {
}
