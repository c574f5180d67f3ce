/*
 * Stores promo entries in a SQLite table keyed by a position number, idex, where each row holds an
 * image blob plus a name, an English name and a package name. The schema version given to the
 * helper comes from the "VERSIONCount" string in the "cpCountSave" preferences, so raising that
 * stored value makes onUpgrade drop and recreate the table, wiping all rows. savePhoto and
 * saveAppnameTxt each upsert one half of a row for the same idex, so the image and the text can
 * arrive in either order. getRes reads the rows back as maps keyed "img", "imgdes", "imgdesEN" and
 * "PackageName".
 */
package com.daldalia.sharesdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DBService extends SQLiteOpenHelper {
	
	/**
	 * File name of the database; the two-argument constructor opens this file.
	 */
	private static final String DATABASE_NAME="thumb.db";
	/**
	 * Reassigned by savePhoto, saveAppnameTxt and getRes to a fresh helper built from the stored
	 * version, and that helper, not this instance, runs their queries.
	 */
	DBService mDBService;
	
	/**
	 * Callers pass Integer.valueOf of the stored VERSIONCount string as the version.
	 */
	public DBService(Context context ,int VERSION) {
		this(context,DATABASE_NAME,null,VERSION);
	}
	
	public DBService(Context context,String name,SQLiteDatabase.CursorFactory factory,int version){
		super(context,name, factory, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {//Called when the database is created for the first time
		// idex is the caller-chosen position, separate from the autoincrement id, and is what
		// savePhoto and saveAppnameTxt match on; photo holds the raw image bytes.
		String sql = "CREATE TABLE [thumbtable](" +
						"[id] INTEGER PRIMARY KEY AUTOINCREMENT," +
						"[photo] BINARY,"+
						"[Name] TEXT,"+
						"[enName] TEXT,"+
						"[PackageName] TEXT,"+
						"[idex] INTEGER"+
						")";
		db.execSQL(sql);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {//Called When the database needs to be upgraded
		// A higher version discards the stored entries instead of migrating them; e.g. going from
		// version 8 to 9 drops thumbtable and recreates it empty.
		if(newVersion>oldVersion){
			db.execSQL("DROP TABLE IF EXISTS[thumbtable]");
			onCreate(db);
		}
		
	}
	/**
	 * Save data pictures
	 * 
	 * @param is
	 * The input stream
	 * @param mContext
	 * The context of the app
	 * @param index
	 * The idex of this icon
	 */
	public void savePhoto(InputStream is,Context mContext,int index){
		SharedPreferences sp = mContext.getSharedPreferences("cpCountSave",Context.MODE_PRIVATE);
		// The stored string must parse as an int; "8" is used when nothing has been saved yet.
		String VERSIONCount = sp.getString("VERSIONCount", "8");
		
		mDBService = new DBService(mContext,Integer.valueOf(VERSIONCount));
		
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
        byte[]buff = new byte[1024];
        int len =0;
        try{
        	// Reads the whole stream into memory in 1 KB chunks until read returns -1 at end of
        	// stream.
        	while((len = is.read(buff)) > -1 ){
       		     baos.write(buff, 0, len);//Write to byte array
       		}
        	
        	String SQL;
        	String SELECT_SQL1 = "SELECT * FROM thumbtable where idex="+index;
        	Cursor mCursor = mDBService.getReadableDatabase().rawQuery(SELECT_SQL1, null);
        	
        	// With no row for this idex, a new row is inserted and the null id lets AUTOINCREMENT
        	// assign it. Otherwise only photo is replaced, leaving the text columns intact.
        	if((mCursor == null) || !mCursor.moveToFirst()){
        		SQL = "INSERT INTO thumbtable(id,photo,idex) values(null,?,?)" ;
        	}else{
        		SQL = "UPDATE thumbtable SET photo=? where idex=?" ;
        	}
        	// The cursor is closed before the writable database is opened.
        	if(mCursor != null)
        		mCursor.close();
    		SQLiteDatabase db = mDBService.getWritableDatabase();
    		// Bound in order, image bytes then index, which matches the placeholders of both the
    		// INSERT and the UPDATE.
    		Object[] args = {baos.toByteArray(),index};
    		db.execSQL(SQL,args);
    		baos.close();
    		db.close();
        
        }catch(Exception e){
        	// A read or database failure is only printed; nothing is stored and the caller is not
        	// told.
        	e.printStackTrace();
        }
	
	}
	/**
	 * The information used to save the AppName
	 * @param appname;
	 * @param Enappname;
	 * @param strpackagename;
	 * @param mContext
	 */
	public void saveAppnameTxt(String appname,String Enappname,String strpackagename,Context mContext,int index){
		String SQL;
		String SELECT_SQL1 = "SELECT * FROM thumbtable where idex="+index;
		SharedPreferences sp = mContext.getSharedPreferences("cpCountSave",Context.MODE_PRIVATE);
		String VERSIONCount = sp.getString("VERSIONCount", "8");
		mDBService = new DBService(mContext,Integer.valueOf(VERSIONCount));

    	Cursor mCursor = mDBService.getReadableDatabase().rawQuery(SELECT_SQL1, null);
    	// Same upsert as savePhoto but for the three text columns, so a row first created here
    	// gets its photo later through savePhoto's UPDATE.
    	if((mCursor == null) || !mCursor.moveToFirst()){
    		SQL = "INSERT INTO thumbtable(id,Name,enName,PackageName,idex) values(null,?,?,?,?)" ;
    	}else{
    		SQL = "UPDATE thumbtable SET Name=?,enName=?,PackageName=? where idex=?" ;
    	}
    	if(mCursor != null)
    		mCursor.close();
		SQLiteDatabase db = mDBService.getWritableDatabase();
		// Order matches Name, enName, PackageName, idex in both statements.
		Object[] args = {appname,Enappname,strpackagename,index};
		db.execSQL(SQL,args);
		db.close();
	}
	
	
	/**
	 * Reads the stored entries
	 * @param mContext
	 * @param IsIncluSelf
	 * whether the entry of this app is included
	 * @return
	 */
	public List<Map<String, Object>> getRes(Context mContext,Boolean IsIncluSelf) {
		String SQL = "SELECT * FROM thumbtable";
		SharedPreferences sp = mContext.getSharedPreferences("cpCountSave",Context.MODE_PRIVATE);
		String VERSIONCount = sp.getString("VERSIONCount", "8");
		mDBService = new DBService(mContext,Integer.valueOf(VERSIONCount));
		
	    SQLiteDatabase db= mDBService.getReadableDatabase();
		Cursor mCursor = db.rawQuery(SQL,null);
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		Map<String, Object> map = new HashMap<String, Object>();
		if(mCursor!=null){
        	while(mCursor.moveToNext()){
        		// With IsIncluSelf true, every row is returned, even ones still missing a photo or
        		// a package name.
        		if(IsIncluSelf){
        			byte[]photo = mCursor.getBlob(mCursor.getColumnIndex("photo"));
            		Map<String, Object> temp = new HashMap<String, Object>();
            		temp.put("img", photo);
            		temp.put("imgdes", mCursor.getString(mCursor.getColumnIndex("Name")));
        	        temp.put("imgdesEN", mCursor.getString(mCursor.getColumnIndex("enName")));
        	        temp.put("PackageName", mCursor.getString(mCursor.getColumnIndex("PackageName")));
        	        list.add(temp);
        		}else{
	        		byte[]photo = mCursor.getBlob(mCursor.getColumnIndex("photo"));
	        		// Otherwise a row is kept only when it has both a package name and a photo and
	        		// the package differs from the running app's; e.g. a row whose PackageName
	        		// equals this app's own package is skipped.
	        		if(mCursor.getString(mCursor.getColumnIndex("PackageName")) != null && photo != null
	        				&& !mCursor.getString(mCursor.getColumnIndex("PackageName")).equals(mContext.getApplicationContext().getPackageName())){
	            		Map<String, Object> temp = new HashMap<String, Object>();
	            		temp.put("img", photo);
	            		temp.put("imgdes", mCursor.getString(mCursor.getColumnIndex("Name")));
	            	    temp.put("imgdesEN", mCursor.getString(mCursor.getColumnIndex("enName")));
	            	    temp.put("PackageName", mCursor.getString(mCursor.getColumnIndex("PackageName")));
	            	    list.add(temp);
	        		}
        		}
        	}
        	
        }
		
		//if there are not the data in database, return null
		if(mCursor!=null)
        mCursor.close();// release the cursor
		db.close();
		// An empty result comes back as null, not as an empty list, so callers test for null.
		if(list.size() <=0)
        	return null;
		return list;
	}

}
