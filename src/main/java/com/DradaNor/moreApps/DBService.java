/*
 * Keeps a local SQLite cache of app entries, one row per slot number idex, each row holding an
 * icon blob, a Chinese name, an English name and a package name. Both save methods and getRes open
 * their own helper, whose schema version comes from the "CountSave" preferences key "VERSIONCount"
 * (default "8"). Raising that stored value therefore makes the next open run onUpgrade, which
 * drops and recreates the table and empties the cache. savePhoto and saveAppnameTxt each update
 * the row for an existing idex or insert a new one, so an icon and its names written separately
 * for one slot end up on one row. getRes reads the rows back as maps of a drawable and strings,
 * and can filter out some package names.
 */
package com.DradaNor.moreApps;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabase.CursorFactory;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.drawable.Drawable;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DBService extends SQLiteOpenHelper {
		
    /**
     * The file name is the same for every instance; only the version passed in differs between
     * opens.
     */
    private static final String DATABASE_NAME = "uniteqlauncher.db";
    /**
     * Each public method rebuilds this helper from the stored version and opens and closes
     * databases through it, not through the object the method was called on.
     */
    DBService mDBService;
    
	/**
	 * Uses the fixed file name and no cursor factory; the version must be at least 1, or the
	 * SQLiteOpenHelper constructor rejects it.
	 */
	public DBService(Context context,int VERSION) {
		   this(context, DATABASE_NAME, null , VERSION);
	}


		
	public DBService(Context context, String name, CursorFactory factory,int version) {
		super(context, name, factory, version);
	}

		

	@Override
	public void onCreate(SQLiteDatabase db) {
		// idex is the slot number both save methods look rows up by; it has no unique constraint,
		// so one row per slot relies on their check-then-write.
		String sql = "CREATE TABLE [myAppstable](" +
				"[id] INTEGER PRIMARY KEY AUTOINCREMENT," +
				"[photo] BINARY," +           
	            "[Name] TEXT,"+
	            "[enName] TEXT,"+
				"[PackageName] TEXT,"+				
				"[idex] INTEGER)";                 
		db.execSQL(sql);
	}

	
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	    // Any version raise discards every cached row instead of migrating it; the download code
	    // refills the table after writing the new version.
	    if (newVersion > oldVersion) {
	        db.execSQL("DROP TABLE IF EXISTS[myAppstable]");
	        onCreate(db);
	    }
	}
	
	//把图片保存到Sqlite数据库中
	public void savePhoto(InputStream is,Context mContext,int index)
	{
		//图片以输入流的形式传入
		String SQL;
		// The version is read again here instead of taken from this object, so the write goes
		// through a helper opened at the currently stored version, which may run onUpgrade first.
		SharedPreferences sp = mContext.getSharedPreferences("CountSave", Context.MODE_PRIVATE);
        String VERSIONCount = sp.getString("VERSIONCount", "8");
        mDBService = new DBService(mContext,Integer.valueOf(VERSIONCount).intValue());
		
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int len = 0;
		try {
			// Copies the whole stream into memory in 1 KB chunks until read returns -1.
			while((len=is.read(buffer))>-1)
			{
				baos.write(buffer, 0, len);
			}
	        //判断该idex是否已经存在
			String SELECT_SQL1 = "SELECT * FROM myAppstable where idex="+index;
			// A row with this idex turns the write into an UPDATE of the photo column only,
			// keeping any names already saved for the slot.
			Cursor  mCursor = mDBService.getReadableDatabase().rawQuery(SELECT_SQL1, null);
            if(mCursor != null && mCursor.moveToFirst())//如果存在有该张照片，则更新数据库中该张照片的内容
            	 SQL = "UPDATE myAppstable SET photo=? where idex=?";
	        else
	         	 SQL = "INSERT INTO myAppstable(id,photo,idex) values(null,?,?)";
            if(mCursor != null)
            	mCursor.close();
	        
			SQLiteDatabase db = mDBService.getWritableDatabase();
			db.execSQL(SQL, new Object[]{baos.toByteArray(),index});
			baos.close();
			db.close();
		} catch (Exception e) {
			// Any read or SQL error is only printed, so the caller cannot tell whether the icon
			// was stored.
			e.printStackTrace();
		}
	}
	
	//把AppName保存到Sqlite数据库中
	public void saveAppnameTxt(String appname,String Enappname,String strpackagename,Context mContext,int index)
	{
		
		
		String SQL;
		
        //如果存在有该张照片，则更新数据库中该张照片的文字内容
        String SELECT_SQL1 = "SELECT * FROM myAppstable where idex="+index;
        SharedPreferences sp = mContext.getSharedPreferences("CountSave", Context.MODE_PRIVATE);
        String VERSIONCount = sp.getString("VERSIONCount", "8");
        mDBService = new DBService(mContext,Integer.valueOf(VERSIONCount).intValue());
        // Same slot lookup as savePhoto: an UPDATE leaves the photo column intact, and an INSERT
        // creates a row with no photo yet.
        Cursor  mCursor = mDBService.getReadableDatabase().rawQuery(SELECT_SQL1, null);
        
        if(mCursor != null && mCursor.moveToFirst())//如果已经存在该张图片，则更新
         	 SQL = "UPDATE myAppstable SET Name=?,enName=?,PackageName=? where idex=?";
        else
         	 SQL = "INSERT INTO myAppstable(id,Name,enName,PackageName,idex) values(null,?,?,?,?)"; 
        if(mCursor != null)
        	mCursor.close();
       
		SQLiteDatabase db = mDBService.getWritableDatabase();
		// Argument order fits both statements: the three text values, then idex as the WHERE value
		// or the last column. Unlike savePhoto, errors here reach the caller.
		db.execSQL(SQL, new Object[]{appname,Enappname,strpackagename,index});
		db.close();
	}
	
	//从SQLite数据库中读取所有的图片
	public List<Map<String, Object>> getRes(Context mContext,Boolean IsIncluSelf)
	{
		Drawable dr;
		String SELECT_SQL = "SELECT * FROM myAppstable";
		
		SharedPreferences sp = mContext.getSharedPreferences("CountSave", Context.MODE_PRIVATE);
        String VERSIONCount = sp.getString("VERSIONCount", "8");
        mDBService = new DBService(mContext,Integer.valueOf(VERSIONCount).intValue());
        
		SQLiteDatabase db = mDBService.getReadableDatabase();
		Cursor mCursor = db.rawQuery(SELECT_SQL, null);
		List<Map<String, Object>> list = new ArrayList<Map<String,Object>>();
		Map<String,Object> map = new HashMap<String, Object>();
		
		if(mCursor != null)
		{
			// Builds one map per row with the keys img, imgdes, imgdesEN and PackageName, which
			// are the keys the grid adapter reads.
			while(mCursor.moveToNext())
			{
				// With IsIncluSelf true, every row whose icon decodes is returned; with false, a
				// row is also dropped when its PackageName is null, equals this application's own
				// package or matches one of the listed package names.
				if(IsIncluSelf)
				{
					try{
						// A row written only by saveAppnameTxt has a null blob, so
						// ByteArrayInputStream throws and the empty catch skips that row; a failed
						// decode is skipped the same way.
						byte[] photo = mCursor.getBlob(mCursor.getColumnIndex("photo"));
						ByteArrayInputStream bais = new ByteArrayInputStream(photo);
						dr = Drawable.createFromStream(bais, "photo");
						// The adapter later sets this drawable as a view background, and the view
						// sizes it there.
						dr.setBounds(0, 0, 0, 0);
						
						map = new HashMap<String, Object>();
						map.put("img", dr);
						map.put("imgdes", mCursor.getString(mCursor.getColumnIndex("Name")));
						map.put("imgdesEN", mCursor.getString(mCursor.getColumnIndex("enName")));
						map.put("PackageName", mCursor.getString(mCursor.getColumnIndex("PackageName")));
						list.add(map);

					}
					catch (Exception e){
					}	
				}
				else
				{
					//屏蔽自身 --
					if ( mCursor.getString(mCursor.getColumnIndex("PackageName")) != null
							&&(!mCursor.getString(mCursor.getColumnIndex("PackageName")).equals(mContext.getApplicationContext().getPackageName()))
							&&(!mCursor.getString(mCursor.getColumnIndex("PackageName")).equals("com.FYT.fyaudioplay"))
							&&(!mCursor.getString(mCursor.getColumnIndex("PackageName")).equals("cn.starbucksv.equalizerPlayer"))
							&&(!mCursor.getString(mCursor.getColumnIndex("PackageName")).equals("com.DradaNor.arcade2"))
							&&(!mCursor.getString(mCursor.getColumnIndex("PackageName")).equals("com.DradaNor.arcade4"))
							&&(!mCursor.getString(mCursor.getColumnIndex("PackageName")).equals("com.FYT.note"))
							&&(!mCursor.getString(mCursor.getColumnIndex("PackageName")).equals("media.hd.video.starbucksv"))
							&&(!mCursor.getString(mCursor.getColumnIndex("PackageName")).equals("com.FYT.new2048"))
						  ) //屏蔽自身还有音乐播放器 --
					{     
						try{
								byte[] photo = mCursor.getBlob(mCursor.getColumnIndex("photo"));
								ByteArrayInputStream bais = new ByteArrayInputStream(photo);
								dr = Drawable.createFromStream(bais, "photo");
								dr.setBounds(0, 0, 0, 0);
								
								map = new HashMap<String, Object>();
								map.put("img", dr);
								map.put("imgdes", mCursor.getString(mCursor.getColumnIndex("Name")));
								map.put("imgdesEN", mCursor.getString(mCursor.getColumnIndex("enName")));
								map.put("PackageName", mCursor.getString(mCursor.getColumnIndex("PackageName")));
								list.add(map);
	
							}
							catch (Exception e){
							}						
					}
				
				}
				
			}
		}
		if(mCursor != null)
			mCursor.close();
		db.close();
		
		// An empty result comes back as null rather than an empty list, so callers must
		// null-check; a table holding only rows without photos also yields null.
		if(list.size() <= 0)
			list = null;
		
		return list;
	}
	
}
