/*
 * Syncs the promo table with a remote listing and reads it back. DownloadPng starts a background
 * task that fetches a "version-count" text. filegetVersionAndCount compares it with the
 * "VERSIONCount" and "imgCount" preferences and, when they differ, stores the new values and
 * starts one task per item from 1 to count. Each item task saves that item's icon through
 * DBService.savePhoto and its text through DBService.saveAppnameTxt under the same index. CanDown
 * returns the stored entries other than this app's own, or null. The static act must be set by
 * DownloadPng or CanDown before any task runs, because every download reads preferences through
 * it.
 */
package com.daldalia.sharesdk;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.List;
import java.util.Map;

@SuppressLint("InflateParams")
public class DownPhoto {

	/**
	 * Shared by all instances and tasks, so it holds the Activity most recently passed to
	 * DownloadPng or CanDown, and every later download uses its application context.
	 */
	static Activity act;
	SQLiteDatabase db;

	public void DownloadPng(Activity act1) {
		act = act1;
		// IsDownFile false sends the task down the version-check path instead of downloading an
		// item.
		DownloadTask gt1 = new DownloadTask();
		gt1.urls = "http://cpimg.example/thumb/CPimg/cpVersionAndCount.txt";
		gt1.IsDownFile = false;
		gt1.execute();
	}

	/**
	 * Reads the stored entries, excluding this app
	 * @param actCanDown
	 * The context of the app
	 * @return
	 * The information in the database
	 */
	public static List<Map<String, Object>> CanDown(Activity actCanDown) {
		act = actCanDown;
		SharedPreferences sp = act.getApplicationContext().getSharedPreferences(
				"cpCountSave", Context.MODE_PRIVATE);
		String strVersionCount = sp.getString("VERSIONCount", "8");
		List<Map<String, Object>> mData = null;
		try {

			DBService db = new DBService(act.getApplicationContext(),
					Integer.valueOf(strVersionCount));

			// false leaves out this app's own entry and incomplete rows. Any failure, such as a
			// non-numeric stored version, leaves mData null, which callers treat the same as
			// having no entries.
			mData = db.getRes(act.getApplicationContext(), false);

		} catch (Exception e) {

		}
		return mData;

	}

	private void fileDownPng(int btnidx, String urls) {
		URL url;
		try {
			url = new URL(urls);
			URLConnection con = url.openConnection();
			// The stream goes straight to savePhoto, which reads it to the end and stores the
			// bytes at btnidx.
			InputStream is = con.getInputStream();
			SharedPreferences sp = act.getApplicationContext()
					.getSharedPreferences("cpCountSave", Context.MODE_PRIVATE);
			String VERSIONCount = sp
					.getString("VERSIONCount", "8");
			DBService db = new DBService(act.getApplicationContext(),
					Integer.valueOf(VERSIONCount));

			db.savePhoto(is, act.getApplicationContext(), btnidx);
			db.close();
			is.close();

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Download text information
	 * 
	 * @param btnidx
	 * The index of the button 
	 * @param urls
	 * Path text files
	 * @return
	 * the downloaded text
	 */
	
	private String fileDownTxt(int btnidx, String urls) {
		try {
			URL url = new URL(urls);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.setConnectTimeout(60 * 1000);
			conn.setReadTimeout(60 * 1000);
			InputStream input = conn.getInputStream();
			// Decoded as GBK and joined without line breaks, so a text spread over several lines
			// is read as one string.
			BufferedReader in = new BufferedReader(new InputStreamReader(input,
					"GBK"));
			String line;
			StringBuffer sb = new StringBuffer();
			while ((line = in.readLine()) != null) {
				sb.append(line);// Add it to the sb
			}
			in.close();
			if (!sb.toString().equals("")) {
				// Expected as name-englishName-packageName; e.g. "Foo-Foo EN-com.x.foo" splits
				// into three parts saved at btnidx. Fewer than three parts saves nothing, and
				// parts after the third are ignored.
				String[] s = sb.toString().split("-");
				SharedPreferences sp = act.getApplicationContext()
						.getSharedPreferences("cpCountSave", Context.MODE_PRIVATE);
				String VERSIONCount = sp.getString("VERSIONCount", "8");

				DBService db = new DBService(act.getApplicationContext(),
						Integer.valueOf(VERSIONCount));

				if (s.length >= 3) {
					db.saveAppnameTxt(s[0], s[1], s[2], act.getApplicationContext(),
							btnidx);
				}
				db.close();

			}

			// Returns the joined text, or "" on failure; DownloadTask ignores the value.
			return sb.toString();
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return "";
	}


	/**
	 * Go to download corresponding information
	 * 
	 * @param urls
	 * address of the version and count file
	 */
	private void filegetVersionAndCount(String urls) {
		URL url;
		try {
			url = new URL(urls);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.setConnectTimeout(60 * 1000);
			conn.setReadTimeout(60 * 1000);

			InputStream input = conn.getInputStream();
			BufferedReader in = new BufferedReader(new InputStreamReader(input,
					"GBK"));
			String line;
			StringBuffer sb = new StringBuffer();
			while ((line = in.readLine()) != null) {
				sb.append(line);// Add it to the sb
			}
			in.close();
			if (!sb.toString().equals("")) {
				// Expected as "version-count"; e.g. "9-5" means version 9 with five items.
				String[] s = sb.toString().split("-");
				SharedPreferences sp = act.getApplicationContext()
						.getSharedPreferences("cpCountSave", Context.MODE_PRIVATE);
				String strVersionCount = sp.getString("VERSIONCount", "8");
				String strimgCount = sp.getString("imgCount", "0");
				// The listing is dropped unless both parts are integers and the version is at
				// least 1, because the version later becomes the SQLite schema version, which
				// SQLiteOpenHelper requires to be positive.
				if (s.length < 2 || !isInteger(s[0]) || Integer.parseInt(s[0]) < 1
						|| !isInteger(s[1])) {
					return;
				}
				List<Map<String, Object>> mData = null;
				List<Map<String, Object>> mData1 = null;
				try {

					DBService db = new DBService(act.getApplicationContext(),
							Integer.valueOf(strVersionCount));

					// Two reads: mData without this app's own or incomplete rows, and mData1 with
					// every row. Each is null when empty or when the read failed.
					mData = db.getRes(act.getApplicationContext(), false);
					mData1 = db.getRes(act.getApplicationContext(), true);

				} catch (Exception e) {

				}

				// All four branches follow one rule. They skip when the stored version equals the
				// remote one and the stored image count equals the size of mData1, or of mData
				// when mData1 is null. Otherwise they record the remote values and download every
				// item again. When both lists are null nothing is compared and the download always
				// runs.
				if (mData != null) {
					if (mData1 != null) {
						if (strVersionCount.equals(s[0])
								&& strimgCount.equals(String.valueOf(mData1
										.size()))) {
							return;
						}
						Editor editor = sp.edit();
						editor.putString("imgCount", s[1]);
						editor.putString("VERSIONCount", s[0]);
						// The new version is committed before the tasks start, so when the version
						// rose, the first DBService opened by a task runs onUpgrade and empties
						// the table before the items refill it.
						editor.commit();
						// Items run from 1 to count inclusive; e.g. count 5 starts five tasks with
						// btnidx 1 to 5, and each btnidx becomes the idex of its row.
						for (int i = 1; i <= Integer.valueOf(s[1]); i++) {
							DownloadTask gt = new DownloadTask();
							gt.urls = "http://cpimg.example/thumb/CPimg/item"
									+ String.valueOf(i) + "/icon.jpg";
							gt.IsDownFile = true;
							gt.btnidx = i;
							gt.strFileNameurls = "http://cpimg.example/thumb/CPimg/item"
									+ String.valueOf(i) + "/mypackageName.txt";
							gt.execute();
						}
						return;

					} else {
						if (strVersionCount.equals(s[0])
								&& strimgCount.equals(String.valueOf(mData
										.size()))) {
							return;
						}
						Editor editor = sp.edit();
						editor.putString("imgCount", s[1]);
						editor.putString("VERSIONCount", s[0]);
						editor.commit();
						for (int i = 1; i <= Integer.valueOf(s[1]); i++) {
							DownloadTask gt = new DownloadTask();
							gt.urls = "http://cpimg.example/thumb/CPimg/item"
									+ String.valueOf(i) + "/icon.jpg";
							gt.IsDownFile = true;
							gt.btnidx = i;
							gt.strFileNameurls = "http://cpimg.example/thumb/CPimg/item"
									+ String.valueOf(i) + "/mypackageName.txt";
							gt.execute();
						}
						return;
					}
				} else {
					if (mData1 != null) {
						if (strVersionCount.equals(s[0])
								&& strimgCount.equals(String.valueOf(mData1
										.size()))) {
							return;
						}

						Editor editor = sp.edit();
						editor.putString("imgCount", s[1]);
						editor.putString("VERSIONCount", s[0]);
						editor.commit();
						for (int i = 1; i <= Integer.valueOf(s[1]); i++) {
							DownloadTask gt = new DownloadTask();
							gt.urls = "http://cpimg.example/thumb/CPimg/item"
									+ String.valueOf(i) + "/icon.jpg";
							gt.IsDownFile = true;
							gt.btnidx = i;
							gt.strFileNameurls = "http://cpimg.example/thumb/CPimg/item"
									+ String.valueOf(i) + "/mypackageName.txt";
							gt.execute();
						}
						return;
					} else {
						Editor editor = sp.edit();
						editor.putString("imgCount", s[1]);
						editor.putString("VERSIONCount", s[0]);
						editor.commit();
						for (int i = 1; i <= Integer.valueOf(s[1]); i++) {
							DownloadTask gt = new DownloadTask();
							gt.urls = "http://cpimg.example/thumb/CPimg/item"
									+ String.valueOf(i) + "/icon.jpg";
							gt.IsDownFile = true;
							gt.btnidx = i;
							gt.strFileNameurls = "http://cpimg.example/thumb/CPimg/item"
									+ String.valueOf(i) + "/mypackageName.txt";
							gt.execute();
						}
						return;
					}
				}
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} 
	}

	/**
	 * Accepts any string Integer.parseInt can read, including negative values;
	 * filegetVersionAndCount checks the sign itself.
	 */
	private static boolean isInteger(String value) {
		try {
			Integer.parseInt(value);
			return true;
		} catch (NumberFormatException e) {
			return false;
		}
	}

	@SuppressLint("NewApi")
	class DownloadTask extends AsyncTask<String, Integer, String> {

		public Boolean IsDownFile = false;
		public int btnidx;
		public String strFileNameurls;
		public String urls;

		@Override
		protected String doInBackground(String... params) {
			// An item task downloads the icon first and then the text; both upsert the same idex,
			// so the order does not change the final row.
			if (IsDownFile) {
				fileDownPng(btnidx, urls);
				fileDownTxt(btnidx, strFileNameurls);
			} else {
				filegetVersionAndCount(urls);
			}
			return "";
		}

		protected void onProgressUpdate(String... progresses) {

		}

		@Override
		protected void onPostExecute(String result) {

		}

		@Override
		protected void onPreExecute() {

		}

		@Override
		protected void onCancelled() {
		}
	}
}
