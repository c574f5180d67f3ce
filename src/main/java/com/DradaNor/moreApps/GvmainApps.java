/*
 * Shows the cached app entries in a grid. onCreate inflates the layout, wires the close button and
 * calls CanDown, which loads the filtered rows from DBService into mData and attaches the adapter
 * only when rows exist. Each cell shows the icon, a name chosen by the device language and a
 * marker that is hidden once the package is recorded in SaveHasClickDBService. Tapping a cell
 * hides the marker, opens the package's market details page through an ACTION_VIEW intent and
 * records the package as clicked, so the marker stays hidden on later visits.
 */
package com.DradaNor.moreApps;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;
import java.util.Locale;
import java.util.Map;

@SuppressLint("InflateParams")
public class GvmainApps extends Activity{

	/**
	 * Rows from getRes(false); when the cache is empty this stays null and no adapter is created,
	 * so the adapter methods can assume it is non-null.
	 */
	private List<Map<String, Object>> mData;
	GridView gridview = null;
	SQLiteDatabase db;
	/**
	 * Holds this activity so the inner classes and CanDown can reach the application context and
	 * the window manager.
	 */
	Activity act;
	
	private void CanDown()
	{
		SharedPreferences sp = act.getApplicationContext().getSharedPreferences("CountSave", Context.MODE_PRIVATE);//加载文件
        // Opens the cache at the same stored version that DBService reads internally.
        String strVersionCount1 = sp.getString("VERSIONCount", "8");
        
        // An unparsable stored version or a database error is swallowed here, which leaves the
        // grid empty.
        try {
			DBService db = new DBService(act.getApplicationContext(),Integer.valueOf(strVersionCount1).intValue());
			mData = db.getRes(act.getApplicationContext(),false);
			if(mData != null)
			{
				//拿到了数据，则进行UI布置
				MainListViewAdapter adapter=new MainListViewAdapter();
				gridview.setAdapter(adapter);		
			}
		} catch (Exception e) {

		}
  
	}
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	    
		act = this;
		setContentView(R.layout.gvmainmoreapps);
		gridview = (GridView) findViewById(R.id.gridview);
		
		findViewById(R.id.btnClose).setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				finish();
			}
		});
		
		// Must run after gridview is assigned above, because CanDown sets the adapter on it.
		CanDown();
	}
	
	class MainListViewAdapter extends BaseAdapter
	{

		public int getCount() {
			return mData.size();
		}

		public Object getItem(int position) {
			return mData.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(final int position, View convertView, ViewGroup parent) {
            // Recycled views are never reused: the else branch builds a fresh cell, so the image,
            // texts and click listener, all of which capture position, always match the current
            // position.
            if (convertView == null) {  
            	convertView = LayoutInflater.from(GvmainApps.this).inflate(R.layout.gridmapps, null);
            	final GridItemView gridttemView = new GridItemView();
            	gridttemView.imageView = (ImageView) convertView.findViewById(R.id.itemImagegv);
            	gridttemView.imageView.setBackgroundDrawable((Drawable)mData.get(position).get("img"));
            	
            	gridttemView.TextV = (TextView) convertView.findViewById(R.id.gvitemText);
            	gridttemView.TextV_new = (TextView) convertView.findViewById(R.id.git_new_icon);
            	
            	// Every time a cell is built, the click database is queried; a package found there
            	// hides the marker.
            	SaveHasClickDBService db = new SaveHasClickDBService(act.getApplicationContext()); 
            	if(db.hasExist((String)mData.get(position).get("PackageName"), act.getApplicationContext()))
            		gridttemView.TextV_new.setVisibility(View.GONE);
            	
            	//中文环境取"imgdes"，否则取"imgdesEN"
            	Locale l = Locale.getDefault();
                String language = l.getLanguage();
        		// Only the language code is compared, so every Chinese locale, such as zh_TW, gets
        		// imgdes and all other locales get imgdesEN.
        		if("zh".equals(language))
        		{
	            	gridttemView.TextV.setText((String)mData.get(position).get("imgdes"));
        		}
        		else
        		{
	            	gridttemView.TextV.setText((String)mData.get(position).get("imgdesEN"));
            	} 
            		
            	DisplayMetrics dm  = new DisplayMetrics(); 
                act.getWindowManager().getDefaultDisplay().getMetrics(dm);  
                int widthPixels = dm.widthPixels;
                
                //ImageView的大小取屏幕宽度的五分之一
                gridttemView.imageView.setMinimumHeight(widthPixels/5);
                gridttemView.imageView.setMinimumWidth(widthPixels/5);
                
            	convertView.setOnClickListener(new View.OnClickListener() 
            	{
            		public void onClick(View v) 
            		{
            			// Hidden at once, so the cell changes without waiting for the database
            			// write below.
            			gridttemView.TextV_new.setVisibility(View.GONE);
		           		Uri uri  = Uri.parse("market://details?id="+mData.get(position).get("PackageName"));  
		           		Intent it =  new Intent(Intent.ACTION_VIEW, uri);  
		           		// If no activity can handle the URI, the exception is ignored, but the
		           		// click is still recorded below.
		           		try {
		           			startActivity(it);
		           		} catch (ActivityNotFoundException e) {
		           		}
		           		
		           		SaveHasClickDBService db = new SaveHasClickDBService(act.getApplicationContext()); 
		           		// The package is stored only if it is absent, so repeated taps add no
		           		// duplicate rows.
		           		db.saveAppnameTxt((String)mData.get(position).get("PackageName"),act.getApplicationContext());
		           		db.close();
            		}  
            	});  
            	convertView.setTag(gridttemView);  
               
            } else {  
            	//回收的格子绑定的是别的位置，重新生成
            	return getView(position, null, parent);
            }
			return convertView;
		}   	
	}
	
	/**
	 * Holds one cell's views; that cell's click listener also captures it.
	 */
	class GridItemView{  
		TextView TextV,TextV_new;
        ImageView imageView;  
	}    

	//没用到
	class ItemClickListener implements AdapterView.OnItemClickListener{
	   public void onItemClick(AdapterView<?> parent,//The AdapterView where the click happened  
	            View view,//The view within the AdapterView that was clicked  
	            int position,//The position of the view in the adapter  
	            long rowid//The row id of the item that was clicked  
	           ){
	    	 Uri uri  = Uri.parse("market://details?id="+mData.get(position).get("PackageName"));  
         	 Intent it =  new Intent(Intent.ACTION_VIEW, uri);  
        	 startActivity(it);
	       }
	   }

}
