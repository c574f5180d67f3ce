/*
 * Records which package names the user has tapped, in a one-table SQLite file at the fixed schema
 * version 8. saveAppnameTxt inserts a name only when no row holds it yet, hasExist checks whether
 * a name is present and getDBCounts counts the rows. Each method opens a fresh helper into
 * mDBService, runs its queries and closes that helper before returning.
 */
package com.DradaNor.moreApps;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabase.CursorFactory;
import android.database.sqlite.SQLiteOpenHelper;

public class SaveHasClickDBService extends SQLiteOpenHelper {
		
    private static final String DATABASE_NAME = "SaveHasClick.db";
    private SaveHasClickDBService mDBService;
    
	public SaveHasClickDBService(Context context) {
		   // The version is fixed and onUpgrade does nothing, so the table is created once and
		   // kept from then on.
		   this(context, DATABASE_NAME, null , 8);
	}


		
	public SaveHasClickDBService(Context context, String name, CursorFactory factory,int version) {
		super(context, name, factory, version);
	}

		

	@Override
	public void onCreate(SQLiteDatabase db) {
		String sql = "CREATE TABLE [myCachetable](" +
				"[id] INTEGER PRIMARY KEY AUTOINCREMENT," +                      
				"[PackageName] TEXT)";                 
		db.execSQL(sql);
	}

	
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}
	
	//把点击过的PackageName保存到Sqlite数据库中
	public void saveAppnameTxt(String strpackagename,Context mContext)
	{
		String SQL;
		
        //判断是否已经PackageName存在
        String SELECT_SQL1 = "SELECT * FROM myCachetable where PackageName=?";
        mDBService = new SaveHasClickDBService(mContext);
        Cursor  mCursor = mDBService.getReadableDatabase().rawQuery(SELECT_SQL1, new String[]{String.valueOf(strpackagename)});
        
        // Inserts only when the query finds no row, keeping one row per tapped package name.
        if(mCursor == null || !mCursor.moveToFirst())//不存在时才插入
        {
         	 SQL = "INSERT INTO myCachetable(id,PackageName) values(null,?)"; 
         	   
     		SQLiteDatabase db = mDBService.getWritableDatabase();
     		db.execSQL(SQL, new Object[]{strpackagename});
     		db.close();
        }
        if(mCursor != null)
        	mCursor.close();
        mDBService.close();
	}
	
	//是否存在
	public boolean hasExist(String strpackagename,Context mContext)
	{
		
        //判断是否已经PackageName存在
        String SELECT_SQL1 = "SELECT * FROM myCachetable where PackageName=?";
        mDBService = new SaveHasClickDBService(mContext);
        Cursor  mCursor = mDBService.getReadableDatabase().rawQuery(SELECT_SQL1, new String[]{String.valueOf(strpackagename)});
        
        // moveToFirst is true only when at least one row matched.
        boolean exists = mCursor != null && mCursor.moveToFirst();
        if(mCursor != null)
        	mCursor.close();
        mDBService.close();
        return exists;//已经存在返回true
        	
	}
	
	public int getDBCounts(Context mContext)
	{
        String SELECT_SQL1 = "SELECT * FROM myCachetable";
        mDBService = new SaveHasClickDBService(mContext);
        Cursor  mCursor = mDBService.getReadableDatabase().rawQuery(SELECT_SQL1, null);
        
        // Counts the rows by loading all of them; a null cursor counts as zero.
        int count = mCursor != null ? mCursor.getCount() : 0;
        if(mCursor != null)
        	mCursor.close();
        mDBService.close();
        return count;//有记录时返回条数
        	
	}
	
}
