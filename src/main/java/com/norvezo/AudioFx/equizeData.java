/*
 * Keeps named presets of five integers, b1 to b5, in the local SQLite database musicEqizer.db. The
 * effect table lists the presets, and the effectStatus table holds a current entry with extra
 * status, idx and signed columns. On creation or upgrade, both tables are built and filled from a
 * built-in table of values paired with names from a string resource. Each public method builds a
 * fresh helper from the caller's Context, stores it in mDBService, opens the database, runs one
 * query or statement and closes the database before returning, so callers hold no open connection
 * between calls.
 */
package com.norvezo.AudioFx;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.torraria.ckgo.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class equizeData extends SQLiteOpenHelper {
    /**
     * Every public method overwrites this with a new helper for the caller's Context, so it
     * carries no state between calls.
     */
    equizeData mDBService;
    /**
     * Kept so init can read the preset names from the app's resources.
     */
    private Context contx;

    /**
     * Opens or creates musicEqizer.db at schema version 1; SQLiteOpenHelper opens the file only
     * when a get...Database call is made.
     */
    public equizeData(Context context, int VERSION) {
        super(context, "musicEqizer.db", null, 1);
        contx = context;
    }

    @Override
    public final void onCreate(SQLiteDatabase db) {
        // Runs once, when the database file is first created, building and seeding both tables.
        init(db);
    }

    @Override
    public final void onUpgrade(SQLiteDatabase db,
                                 int oldVersion, int newVersion) {
        // Because both tables are dropped before init, an upgrade discards any added, renamed or
        // deleted presets and the current status, leaving only the built-in set.
        db.execSQL("DROP TABLE IF EXISTS effect");
        db.execSQL("DROP TABLE IF EXISTS effectStatus");
        init(db);
    }

    private void init(SQLiteDatabase db) {
        // Starts as twenty-four rows of five zeros; rows 0 and 4 are never reassigned, so those
        // presets keep all five values at zero.
        int[][] preArray = new int[24][];
        for (int i = 0; i < 24; i++) {
            preArray[i] = new int[5];
        }

        preArray[1] = new int[] { 300, 0, 0, 0, 300 };
        preArray[2] = new int[] { 500, 300, -200, 400, 400 };
        preArray[3] = new int[] { 600, 0, 200, 400, 100 };

        preArray[5] = new int[] { 300, 0, 0, 200, -100 };

        preArray[6] = new int[] { 400, 100, 900, 300, 0 };
        preArray[7] = new int[] { 500, 300, 0, 100, 300 };
        preArray[8] = new int[] { 400, 200, -200, 200, 500 };
        preArray[9] = new int[] { -100, 200, 500, 100, -200 };
        preArray[10] = new int[] { 500, 300, -100, 300, 500 };
        preArray[11] = new int[] { 500, 300, 200, 400, 400 };
        preArray[12] = new int[] { 600, 400, 100, 0, 0 };
        preArray[13] = new int[] { 0, 0, 100, 400, 600 };
        preArray[14] = new int[] { 600, 300, 100, 300, 600 };
        preArray[15] = new int[] { -300, -200, 300, 280, -100 };
        preArray[16]= new int[] { 600, 500, 0, 300, 50 };
        preArray[17]= new int[] { 500, 50, 350, 0, -480 };
        preArray[18]= new int[] { 500, 30, 0, 30, 500 };
        preArray[19]= new int[] { 350,0, -100,-50,300 };
        preArray[20]= new int[] { 550, 0,-120,-400,300 };
        preArray[21]= new int[] { -300, 0,300,-100,100 };
        preArray[22]= new int[] { 300, 200,250,420,410 };
        preArray[23]= new int[] { 520, 300,-300,250,400 };

        // The names come in resource order and are paired by position with preArray, so name k
        // gets row k.
        String[] effectArray = contx.getResources().getStringArray(
                R.array.eq_presetName);

        // The name column is declared varchar(10), but SQLite does not enforce that length, so
        // longer names are stored whole.
        String sql =
                "create table if not exists effect (" +
                        "_id integer primary key autoincrement,"
                        + "name varchar(10) not null,"
                        + "b1 integer not null, "
                        + "b2 integer not null, "
                        + "b3 integer not null, "
                        + "b4 integer not null, "
                        + "b5 integer not null)";
        db.execSQL(sql);
        // Same five values plus status, idx and signed; setDataStatus and updateStatus change only
        // rows whose signed is 0.
        String statusSql =
                "create table if not exists effectStatus (" +
                        "_id integer primary key autoincrement,"
                        + "name varchar(10) not null,"
                        + "b1 integer not null, "
                        + "b2 integer not null, "
                        + "b3 integer not null, "
                        + "b4 integer not null, "
                        + "b5 integer not null, "
						+ "status integer not null,"
						+ "idx integer not null,"
                        + "signed integer not null)";
        db.execSQL(statusSql);

        ContentValues cval = null;
        if (effectArray != null)
            cval = new ContentValues();
        // Inserts one effect row per name; with 24 rows in preArray, the name array must hold at
        // most 24 entries or preArray[k] throws.
        for (int k = 0; k < effectArray.length; k++) {
            // Clearing the reused ContentValues keeps each insert to exactly this preset's
            // columns.
            cval.clear();
            cval.put("name", effectArray[k]);
            cval.put("b1", preArray[k][0]);
            cval.put("b2", preArray[k][1]);
            cval.put("b3", preArray[k][2]);
            cval.put("b4", preArray[k][3]);
            cval.put("b5", preArray[k][4]);
            db.insert("effect", null, cval);

            // the first preset is also the initial current status
            if (k == 0 ) {
            	ContentValues ctVal = new ContentValues();
            	ctVal.put("name", effectArray[k]);
                ctVal.put("b1", preArray[k][0]);
                ctVal.put("b2", preArray[k][1]);
                ctVal.put("b3", preArray[k][2]);
                ctVal.put("b4", preArray[k][3]);
                ctVal.put("b5", preArray[k][4]);
                // The seeded status row starts with status 1, idx 0 and signed 0, so later status
                // updates reach it.
                ctVal.put("status", 1);
                ctVal.put("idx", 0);
                ctVal.put("signed", 0);
            	db.insert("effectStatus", null, ctVal);
            }
        }
    }


    /**
     * Appends a preset row; name and b1 to b5 are not-null columns, so values lacking any of them
     * are not stored. Always returns 0.
     */
    public int insertRes(Context mcontx, ContentValues cvl) {
        mDBService = new equizeData(mcontx, 1);
        SQLiteDatabase localSQLiteDatabase = mDBService.getReadableDatabase();
        localSQLiteDatabase.insert("effect", null, cvl);
        localSQLiteDatabase.close();
        return 0;
    }

    /**
     * Renames every preset named strOld to strNew unless a preset called strNew already exists.
     * Returns 0 after renaming, even if no row matched strOld, and returns 1 when the name is
     * taken, leaving the table unchanged.
     */
    public int setRes(Context mcontx, String strNew, String strOld) {

        int i = 1;
        if (!onCheck(mcontx, strNew)) {
            mDBService = new equizeData(mcontx, 1);
            String UPDATE_SQL = "update effect set  "
                    + "name" + "= ? where name= ?";
            SQLiteDatabase localSQLiteDatabase = mDBService.getReadableDatabase();
            localSQLiteDatabase.execSQL(UPDATE_SQL,
                    new Object[] { String.valueOf(strNew), String.valueOf(strOld) });
            localSQLiteDatabase.close();
            i = 0;

        }
        return i;
    }

    /**
     * Removes every preset row with exactly this name and does nothing when none match; always
     * returns 0.
     */
    public int delRes(Context mcontx, String strOld) {

        mDBService = new equizeData(mcontx, 1);
        String UPDATE_SQL = "delete from effect"
                + " where name= ?";
        SQLiteDatabase localSQLiteDatabase = mDBService.getReadableDatabase();
        localSQLiteDatabase.execSQL(UPDATE_SQL, new Object[] { String.valueOf(strOld) });
        localSQLiteDatabase.close();
        return 0;
    }

    /**
     * Returns true when at least one effect row has this name; the loop only drains the cursor, so
     * duplicate names still give true.
     */
    public boolean onCheck(Context myContx, String strName) {
        boolean t = false;
        String SELECT_SQL = "SELECT * FROM " + "effect"
                + " where " + "name" + "=?";
        mDBService = new equizeData(myContx, 1);
        SQLiteDatabase localSQLiteDatabase = mDBService.getReadableDatabase();

        Cursor localCursor = localSQLiteDatabase.rawQuery(SELECT_SQL,
                new String[] { String.valueOf(strName) });

        if (localCursor != null)
            while (localCursor.moveToNext())
                t = true;
        if (localCursor != null)
            localCursor.close();
        localSQLiteDatabase.close();
        return t;
    }


    /**
     * Returns one map per effect row with name and b1 to b5 but not _id; an empty table gives an
     * empty list, never null.
     */
    public List<Map<String, Object>> getRes(Context myContx) {
        String SELECT_SQL = "SELECT * FROM " + "effect";
        mDBService = new equizeData(myContx, 1);
        SQLiteDatabase localSQLiteDatabase = mDBService.getReadableDatabase();
        Cursor localCursor = localSQLiteDatabase.rawQuery(SELECT_SQL, null);
        List<Map<String, Object>> localList = new ArrayList<Map<String, Object>>();
        Map<String, Object> localMap = null;
        if (localCursor != null)
            while (localCursor.moveToNext()) {
                localMap = new HashMap<String, Object>();
                localMap.put("name",
                        localCursor.getString(localCursor
                                .getColumnIndex("name")));
                localMap.put("b1", localCursor
                        .getInt(localCursor.getColumnIndex("b1")));
                localMap.put("b2", localCursor
                        .getInt(localCursor.getColumnIndex("b2")));
                localMap.put("b3", localCursor
                        .getInt(localCursor.getColumnIndex("b3")));
                localMap.put("b4", localCursor
                        .getInt(localCursor.getColumnIndex("b4")));
                localMap.put("b5", localCursor
                        .getInt(localCursor.getColumnIndex("b5")));
                localList.add(localMap);
            }

        if (localCursor != null) {
            localCursor.close();
        }
        localSQLiteDatabase.close();
        return localList;
    }

    /**
     * Works like getRes but on effectStatus, adding status, idx and signed to each map; it returns
     * every row, whatever its signed value.
     */
    public List<Map<String, Object>> getDataStatus(Context myContx) {
    	String SELECT_SQL = "SELECT * FROM " + "effectStatus";
        mDBService = new equizeData(myContx, 1);
        SQLiteDatabase localSQLiteDatabase = mDBService.getReadableDatabase();
        Cursor localCursor = localSQLiteDatabase.rawQuery(SELECT_SQL, null);
        List<Map<String, Object>> localList = new ArrayList<Map<String, Object>>();
        Map<String, Object> localMap = null;
        if (localCursor != null)
            while (localCursor.moveToNext()) {
                localMap = new HashMap<String, Object>();
                localMap.put("name",
                        localCursor.getString(localCursor
                                .getColumnIndex("name")));
                localMap.put("b1", localCursor
                        .getInt(localCursor.getColumnIndex("b1")));
                localMap.put("b2", localCursor
                        .getInt(localCursor.getColumnIndex("b2")));
                localMap.put("b3", localCursor
                        .getInt(localCursor.getColumnIndex("b3")));
                localMap.put("b4", localCursor
                        .getInt(localCursor.getColumnIndex("b4")));
                localMap.put("b5", localCursor
                        .getInt(localCursor.getColumnIndex("b5")));
				localMap.put("status",	localCursor.getInt(localCursor
								.getColumnIndex("status")));
				localMap.put("idx",	localCursor.getInt(localCursor
								.getColumnIndex("idx")));
                localMap.put("signed", localCursor
                        .getInt(localCursor.getColumnIndex("signed")));
                localList.add(localMap);
            }

        if (localCursor != null) {
            localCursor.close();
        }
        localSQLiteDatabase.close();
        return localList;
    }

    /**
     * If effectStatus has any row, every row with signed = 0 gets the given values; otherwise the
     * values are inserted as a new row. When rows exist but none has signed = 0, nothing changes.
     * Always returns 0.
     */
    public int setDataStatus(Context myContx, ContentValues cntVal) {
    	mDBService = new equizeData(myContx, 1);
        String SELECT_SQL = "select * from " + "effectStatus";
        SQLiteDatabase localSQLiteDatabase = mDBService.getReadableDatabase();
        Cursor localCursor = localSQLiteDatabase.rawQuery(SELECT_SQL, null);
        if (localCursor != null && localCursor.moveToFirst()) {
            localSQLiteDatabase.update("effectStatus", cntVal, "signed=?",
                    new String[] { String.valueOf(0) });
        } else
            localSQLiteDatabase.insert("effectStatus", null, cntVal);
        if (localCursor != null)
            localCursor.close();
        localSQLiteDatabase.close();
        return 0;
    }

    /**
     * Overwrites the effect row whose _id is 1, which in a freshly seeded table is the first
     * preset; if that row was deleted, nothing is updated. Always returns 0.
     */
    public int updateSfledata(Context myContx, ContentValues cntVal) {
        mDBService = new equizeData(myContx, 1);
        SQLiteDatabase localSQLiteDatabase = mDBService.getReadableDatabase();
        localSQLiteDatabase.update("effect", cntVal, "_id=?",
                new String[] { String.valueOf(1) });
        localSQLiteDatabase.close();
        return 0;
    }

	/**
	 * Sets status to qty on every effectStatus row with signed = 0; qty is an int, so it is
	 * concatenated into the SQL as a plain number. Always returns 0.
	 */
	public int updateStatus(Context myContx, int qty) {
		mDBService = new equizeData(myContx, 1);
		String UPDATE_SQL = "update effectStatus set  "
                + "status"
                + "= "
                + qty
                + " where signed= 0";

        SQLiteDatabase localSQLiteDatabase = mDBService.getReadableDatabase();
        localSQLiteDatabase.execSQL(UPDATE_SQL);
        localSQLiteDatabase.close();
        return 0;
	}

}
