/*
 * Syncs the app cache from a remote host in two stages of AsyncTask work. DownloadVersionCount
 * starts a task that reads a text file of the form version-count. That task compares the pair with
 * the version and count stored in the "CountSave" preferences and with the number of rows getRes
 * returns. On any difference it saves the new pair and starts one task per item. Each item task
 * downloads an icon into DBService under its slot number, then a text line with the two names and
 * the package name for the same slot. Because the higher version is written first, the next
 * DBService open drops the old table, so the item tasks refill an empty cache.
 */
package com.DradaNor.moreApps;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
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

public class getNewTask {
	/**
	 * Set by DownloadVersionCount before any task runs; the background methods reach the
	 * application context through it.
	 */
	private Activity act;
	
	public void DownloadVersionCount(Activity conxt)
	{
		act = conxt;

		downloadVersionAndCount();//开始下载版本与图片数量的txt
	}

	//下载版本号与图片数量
	private void downloadVersionAndCount()
	{
		DownloadTask gt1 = new DownloadTask();
		gt1.urls = "http://apps-host.example/moreapps/img/VersionAndCount.txt";
		// false routes doInBackground to filegetVersionAndCount.
		gt1.IsDownFile = false;
		gt1.execute();
	}
	
	private void fileDownPng(int btnidx,String urls)
	{
		try {  
            URL url = new URL(urls);  
            URLConnection con = url.openConnection();
            // savePhoto reads this stream to the end and stores it under slot btnidx; if
            // getInputStream throws, the exception is printed and nothing is stored for that slot.
            InputStream is = con.getInputStream();
            
			SharedPreferences sp = act.getApplicationContext().getSharedPreferences("CountSave", Context.MODE_PRIVATE);//加载文件
	        String VERSIONCount = sp.getString("VERSIONCount", "8");
			DBService db = new DBService(act.getApplicationContext(),Integer.valueOf(VERSIONCount).intValue());
			db.savePhoto(is,act.getApplicationContext(),btnidx);
			// Closes only the helper created here; savePhoto opens and closes its own internal
			// helper.
			db.close();
			is.close();
        } catch (Exception e) {  
            e.printStackTrace();  
        }  
	}
	
	//下载txt
	private String fileDownTxt(int btnidx,String urls)
	{
		try {
			URL myURL = new URL(urls);
			HttpURLConnection conn = (HttpURLConnection)myURL.openConnection();
			conn.setConnectTimeout(60000);
			conn.setReadTimeout(60000);
			InputStream input = conn.getInputStream();
			
			BufferedReader in = new BufferedReader(new InputStreamReader(
					input,"GBK"));
			String line;
			StringBuffer sb = new StringBuffer();
			while ((line = in.readLine()) != null) {
				sb.append(line);
			}
			in.close();

			if(!sb.toString().equals(""))
			{
				//[0]Name,[1]enName,[2]PackageName
				String s[] = sb.toString().split("-");
				// With too few parts nothing is stored and the raw text is returned;
				// doInBackground ignores the return value.
				if(s.length < 3)
					return sb.toString();
				SharedPreferences sp = act.getApplicationContext().getSharedPreferences("CountSave", Context.MODE_PRIVATE);//加载文件
		        String VERSIONCount = sp.getString("VERSIONCount", "8");
				DBService db = new DBService(act.getApplicationContext(),Integer.valueOf(VERSIONCount).intValue());
				db.saveAppnameTxt(s[0],s[1],s[2],act.getApplicationContext(),btnidx);
				db.close();
			}
			
			return sb.toString();
			
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Also returned after network errors, which are only printed.
		return "";
	}
	
	//获得VersionCount
	private void filegetVersionAndCount(String urls)
	{
		try {
			URL myURL = new URL(urls);
			HttpURLConnection conn = (HttpURLConnection)myURL.openConnection();
			conn.setConnectTimeout(60000);
			conn.setReadTimeout(60000);
			InputStream input = conn.getInputStream();
			
			BufferedReader in = new BufferedReader(new InputStreamReader(
					input,"GBK"));
			String line;
			StringBuffer sb = new StringBuffer();
			while ((line = in.readLine()) != null) {
				sb.append(line);
			}
			in.close();

			if(!sb.toString().equals(""))
			{
				//[0]VersionCount,[1]imgCount
				String s[] = sb.toString().split("-");
				// The version must parse to at least 1 because it becomes the SQLiteOpenHelper
				// version, which rejects values below 1, and the count must be non-negative;
				// otherwise the stored values stay unchanged.
				if(s.length < 2 || !isIntAtLeast(s[0], 1) || !isIntAtLeast(s[1], 0))
					return;
				SharedPreferences sp = act.getApplicationContext().getSharedPreferences("CountSave", Context.MODE_PRIVATE);//加载文件
		        String strVersionCount = sp.getString("VERSIONCount", "8");
		        // Before the first successful sync, the stored pair defaults to "8" and "0".
		        String strimgCount = sp.getString("imgCount", "0");
	        
		        List<Map<String, Object>> mData = null;
		        List<Map<String, Object>> mData1 = null;
		        try {
					DBService db = new DBService(act.getApplicationContext(),Integer.valueOf(strVersionCount).intValue());
					// mData leaves out the filtered packages and mData1 includes every row with a
					// decodable icon; each stays null when its list is empty or when opening the
					// database fails.
					mData = db.getRes(act.getApplicationContext(),false);
					mData1 = db.getRes(act.getApplicationContext(),true);
				} catch (Exception e) {

				}
	        
		        if(mData != null)
		        {
		        	if(mData1 != null)
		        	{
		        		//与全部列表mData1.size()比较
		        		if(!strVersionCount.equals(s[0])||!strimgCount.equals(String.valueOf(mData1.size())))//服务器端最新的版本号与SqLite的版本号不一样或者服务器的图片总数和SqLite的图片总数不一样时，重新下载
		        		{
		        			SharedPreferences.Editor editor = sp.edit();
		        			editor.putString("imgCount", s[1]);
	        				editor.putString("VERSIONCount",s[0]);
	        				// Committed before the downloads start, so each item task opens
	        				// DBService at the new version, and the first open after a raise
	        				// recreates the table.
	        				editor.commit();
		        			
	        				//逐项下载图标与名称
		        			for(int i = 1; i <= Integer.valueOf(s[1]).intValue(); i++)
		        			{
		        				DownloadTask gt = new DownloadTask();
		        				gt.urls = "http://apps-host.example/moreapps/img/item"+String.valueOf(i)+"/icon.png";
		        				gt.IsDownFile = true;
		        				gt.btnidx = i;
		        				gt.strFileNameurls = "http://apps-host.example/moreapps/img/item"+String.valueOf(i)+"/mypackageName.txt";
		        				gt.execute();
		        			}
		        		}
		        		return;
		        	}
		        	else
		        	{
		        		//与过滤后的列表mData.size()比较
		        		if(!strVersionCount.equals(s[0])||!strimgCount.equals(String.valueOf(mData.size())))//服务器端最新的版本号与SqLite的版本号不一样或者服务器的图片总数和SqLite的图片总数不一样时，重新下载
		        		{
		        			SharedPreferences.Editor editor = sp.edit();
		        			editor.putString("imgCount", s[1]);
	        				editor.putString("VERSIONCount",s[0]);
	        				editor.commit();
		        			
	        				//逐项下载图标与名称
		        			for(int i = 1; i <= Integer.valueOf(s[1]).intValue(); i++)
		        			{
		        				DownloadTask gt = new DownloadTask();
		        				gt.urls = "http://apps-host.example/moreapps/img/item"+String.valueOf(i)+"/icon.png";
		        				gt.IsDownFile = true;
		        				gt.btnidx = i;
		        				gt.strFileNameurls = "http://apps-host.example/moreapps/img/item"+String.valueOf(i)+"/mypackageName.txt";
		        				gt.execute();
		        			}
		        		}
		        		
		        		return;
		        	}
		        }
		        else
		        {
		        	if(mData1 != null)
		        	{
		        		// Same refresh rule, against all rows, for when only the unfiltered list
		        		// has entries.
		        		if(!strVersionCount.equals(s[0])||!strimgCount.equals(String.valueOf(mData1.size())))//服务器端最新的版本号与SqLite的版本号不一样或者服务器的图片总数和SqLite的图片总数不一样时，重新下载
		        		{
		        			SharedPreferences.Editor editor = sp.edit();
		        			editor.putString("imgCount", s[1]);
	        				editor.putString("VERSIONCount",s[0]);
	        				editor.commit();
		        			
	        				//逐项下载图标与名称
		        			for(int i = 1; i <= Integer.valueOf(s[1]).intValue(); i++)
		        			{
		        				DownloadTask gt = new DownloadTask();
		        				gt.urls = "http://apps-host.example/moreapps/img/item"+String.valueOf(i)+"/icon.png";
		        				gt.IsDownFile = true;
		        				gt.btnidx = i;
		        				gt.strFileNameurls = "http://apps-host.example/moreapps/img/item"+String.valueOf(i)+"/mypackageName.txt";
		        				gt.execute();
		        			}
		        		}
		        		
		        		return;
		        	}
		        	else
		        	{
		        		//Sqlite中没有数据，全部从网上获取
		        		SharedPreferences.Editor editor = sp.edit();
	        			editor.putString("imgCount", s[1]);
        				editor.putString("VERSIONCount",s[0]);
        				editor.commit();
	        			
        				//逐项下载图标与名称
	        			for(int i = 1; i <= Integer.valueOf(s[1]).intValue(); i++)
	        			{
		        				DownloadTask gt = new DownloadTask();
		        				gt.urls = "http://apps-host.example/moreapps/img/item"+String.valueOf(i)+"/icon.png";
		        				gt.IsDownFile = true;
		        				gt.btnidx = i;
		        				gt.strFileNameurls = "http://apps-host.example/moreapps/img/item"+String.valueOf(i)+"/mypackageName.txt";
		        				gt.execute();
	        			}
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
	 * Returns false instead of throwing for text that is not numeric or is out of int range, so
	 * the later Integer.valueOf calls on the same strings cannot fail.
	 */
	private static boolean isIntAtLeast(String value, int min)
	{
		try {
			return Integer.parseInt(value) >= min;
		} catch (NumberFormatException e) {
			return false;
		}
	}
	
	@SuppressLint("NewApi")
	class DownloadTask extends AsyncTask<String, Integer, String> {
		/**
		 * The caller sets these before execute; strFileNameurls and btnidx are used only when
		 * IsDownFile is true.
		 */
		public String urls,strFileNameurls;
		public int btnidx;
		public Boolean IsDownFile = false;
		
		@Override
		protected String doInBackground(String... params) {
			// The icon is stored before the names, and both writes target slot btnidx, so they
			// meet on one row.
			if(IsDownFile)
			{
				fileDownPng(btnidx,urls);//根据url下载图片
				fileDownTxt(btnidx,strFileNameurls);//下载文件名TXT
			}
			else	
				filegetVersionAndCount(urls);//获得VersionAndCount
			// The result is not used; onPostExecute does nothing with it.
			return "";
		}
	
		@Override
		protected void onPreExecute() {
	
		}
	
		protected void onProgressUpdate(String... progress) {

		}
	
		@Override
		protected void onPostExecute(String result) {

		}
	
		@Override
		protected void onCancelled() {
	
		}
	
	}
}
