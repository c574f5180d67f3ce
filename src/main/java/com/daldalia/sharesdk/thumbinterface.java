/*
 * Full-screen promo activity. On creation it starts a background refresh of the promo table and at
 * once shows one entry already stored, so a freshly downloaded set may only appear on a later
 * launch. Tapping the image opens the store page for that entry's package. The corner close button
 * or the Back key notifies the static close listener and then either finishes or kills the
 * process, depending on the "isClose" extra. With no stored entries it calls the fail listener and
 * finishes.
 */
package com.daldalia.sharesdk;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

public class thumbinterface extends Activity {
	/**
	 * Static, so the click listener reads the same list that the position was chosen from.
	 */
	private static List<Map<String, Object>> mData;
	/**
	 * Replaced in onCreate by the "isClose" extra; any value other than "no" makes closing kill
	 * the process.
	 */
	private String mClose = "no";
	private String mClassName="no";
	/**
	 * Static, so a listener set through any instance is the one used by whichever instance closes.
	 */
	private static OnCloseLitener mOnCloseLitener;
	private static OnfailLitener mOnfailLitener;
	public static Activity gcontext = null;


	static Dialog al = null;

	public interface OnCloseLitener {
		void onclose();
	}

	public void setOnCloseLitener(OnCloseLitener mlOnCloseLitener) {
		thumbinterface.mOnCloseLitener = mlOnCloseLitener;
	}
	
	public interface OnfailLitener {
		void onfail();
	}

	public void setOnfailLitener(OnfailLitener mlOnfailLitener) {
		thumbinterface.mOnfailLitener = mlOnfailLitener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		gcontext = this;
		mClose = getIntent().getStringExtra("isClose");

		DownPhoto downPhoto = new DownPhoto();
		// The refresh runs in the background, while showPromo reads whatever the table holds right
		// now.
		downPhoto.DownloadPng(thumbinterface.this);
		showPromo();
	}

	@SuppressLint("NewApi")
	private void showPromo() {
		mData = DownPhoto.CanDown(gcontext);
		// null means no entry from another app with both a photo and a package name is stored.
		if(mData == null){
			if (mOnfailLitener != null)
				mOnfailLitener.onfail();
			finish();
		}else{
		Calendar c = Calendar.getInstance();
		int second = c.get(Calendar.SECOND);
		int position = 0;
		// pick an entry based on the current second
		if (mData.size() > 0)
			position = second % mData.size();

		ByteArrayInputStream bais = new ByteArrayInputStream(
				(byte[])mData.get(position)
				.get("img"));
		Drawable dr = Drawable.createFromResourceStream(getResources(),
				null, bais, "photo", null);
		if (dr != null)
			dr.setBounds(0, 0, 0, 0);
		DisplayMetrics dm = new DisplayMetrics();
		gcontext.getWindowManager().getDefaultDisplay().getMetrics(dm);
		int widthPixels = dm.widthPixels;
		int heightPixels = dm.heightPixels;
		int minValue = Math.min(widthPixels, heightPixels);
		ImageView img1 = new ImageView(gcontext);
		img1.setBackgroundDrawable(dr);
		img1.setAdjustViewBounds(true);
		// Width is the shorter screen side and height is 1.5 times that; e.g. a 1080x1920 screen
		// gives a centered 1080x1620 box.
		RelativeLayout.LayoutParams lParams1 = new RelativeLayout.LayoutParams(minValue,
				minValue * 3 / 2);
		lParams1.addRule(RelativeLayout.CENTER_IN_PARENT);
		img1.setLayoutParams(lParams1);
		final int positionClick = position;
		img1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Uses the market: scheme; if no app handles it, the ActivityNotFoundException is
				// swallowed and the tap does nothing.
				Uri uri = Uri.parse("market://details?id="
						+ mData.get(positionClick).get("PackageName"));
				Intent it = new Intent(Intent.ACTION_VIEW, uri);
				try {
					gcontext.startActivity(it);
				} catch (ActivityNotFoundException e) {
				}

			}
		});
		RelativeLayout rLayout = new RelativeLayout(gcontext);
		rLayout.addView(img1);
		ImageView img2 = new ImageView(gcontext);
		img2.setBackgroundDrawable(getImageFromAssetsFile("bt_gvclear.png"));
		img2.setAdjustViewBounds(true);
		// The close button is a square one twelfth of the shorter screen side, e.g. 90 px on a
		// screen 1080 px wide.
		img2.setMinimumWidth(minValue / 12);
		img2.setMinimumHeight(minValue / 12);
		RelativeLayout.LayoutParams lParams2 = new RelativeLayout.LayoutParams(
				minValue / 12, minValue / 12);
		lParams2.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		lParams2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		img2.setLayoutParams(lParams2);
		img2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (mOnCloseLitener != null)
					mOnCloseLitener.onclose();
				// The close listener has already run, so it is notified even when the process is
				// killed next.
				if (mClose.equals("no"))
					finish();
				else {
					exitApp();
				}

			}
		});
		rLayout.addView(img2);
		setContentView(rLayout);

	}
	}

	@SuppressLint("NewApi")
	private void exitApp() {
		// Ends the whole app process, not just this activity.
		android.os.Process.killProcess(android.os.Process.myPid());
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		default:
			return super.onKeyDown(keyCode, event);
		// Back is consumed and acts like the close button; other keys keep their default handling.
		case KeyEvent.KEYCODE_BACK:
			if (mOnCloseLitener != null)
				mOnCloseLitener.onclose();
			if (mClose.equals("no"))
				finish();
			else {
				exitApp();
			}
		}
		return true;
	}

	/**
	 * Load the pictures from the Assets
	 * 
	 * @param fileName
	 * file name
	 * @return
	 * return Drawable
	 */
	private static Drawable getImageFromAssetsFile(String fileName) {
		Bitmap image = null;
		AssetManager am = gcontext.getResources().getAssets();
		try {
			InputStream is = am.open(fileName);
			image = BitmapFactory.decodeStream(is);
			is.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// If the asset can't be read, image stays null and the returned BitmapDrawable wraps null.
		return bitmapToDrawble(image, gcontext);
	}

	@SuppressLint("NewApi")
	public static Drawable bitmapToDrawble(Bitmap bitmap, Context mcontext) {
		Drawable drawable = new BitmapDrawable(mcontext.getResources(), bitmap);
		return drawable;
	}


}
