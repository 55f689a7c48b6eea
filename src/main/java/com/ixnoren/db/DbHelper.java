/*
 * Stores push notifications in one SQLite table and reads them back for the app. The helper
 * creates the table on first open and drops and recreates it whenever DATABASE_VERSION changes, so
 * stored rows don't survive a version bump. Every method opens the writable database itself, so
 * callers need no setup order. Rows come back newest first as JSON objects keyed by the public
 * column constants.
 */
package com.ixnoren.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.ixnoren.utils.JSONUtils;

import org.json.JSONArray;

public class DbHelper extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "news_app.db";

    /**
     * Raising this number makes the next open run onUpgrade, which deletes all stored
     * notifications.
     */
    private static final Integer DATABASE_VERSION = 3;


    public static final String ID="ID";
    public static final String POST_ID="POST_ID";
    public static final String NOTI_ID="NOTI_ID";
    public static final String TITLE="TITLE";
    public static final String BODY="BODY";
    public static final String IMAGE="IMAGE";
    public static final String TIMESTAMP="TIMESTAMP";
    public static final String ALERT_ONCE="ALERT_ONCE";

    private static final String NOTIFY_TABLE="NOTIFY";


    public DbHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);

    }

    @Override
    public void onCreate(SQLiteDatabase db) {

        // Columns left out of an insert take their defaults: the ID values and IMAGE become '0',
        // TITLE and BODY become empty, and TIMESTAMP becomes the device's local time when the row
        // is inserted.
        db.execSQL("CREATE TABLE IF NOT EXISTS "+NOTIFY_TABLE+"(ID INTEGER PRIMARY KEY AUTOINCREMENT," +
                POST_ID+" VARCHAR(100) DEFAULT '0',"+
                NOTI_ID+" VARCHAR(100) DEFAULT '0',"+
                TITLE+" TEXT DEFAULT '',"+
                BODY+" TEXT DEFAULT '',"+
                IMAGE+" VARCHAR(1000) DEFAULT '0',"+
                TIMESTAMP+"  DATETIME DEFAULT (datetime('now','localtime')))");

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any upgrade discards stored notifications and recreates the table, on the database
        // being opened, as getWritableDatabase can't be called again while it opens.
        db.execSQL("DROP TABLE IF EXISTS "+NOTIFY_TABLE);
        onCreate(db);
    }

    public void dropAllTable(){
        SQLiteDatabase db=this.getWritableDatabase();
        db.execSQL("DROP TABLE IF EXISTS "+NOTIFY_TABLE);
        // Recreating the table straight away leaves it present and empty, so later reads and
        // inserts still find it.
        onCreate(db);
    }


    public Boolean existsTable(String tableName){
        SQLiteDatabase db=this.getWritableDatabase();
        // sqlite_master lists the schema objects, so counting rows that are tables with this name
        // tells whether the table exists.
        Cursor cursor = db.rawQuery("SELECT COUNT(*) FROM sqlite_master WHERE type = ? AND name = ?", new String[] {"table", tableName });

        if (!cursor.moveToFirst()) {
            cursor.close();
            return false;
        }

        int count = cursor.getInt(0);
        cursor.close();
        return count > 0;
    }


    public Integer getNotificationCount(){
        SQLiteDatabase db = this.getWritableDatabase();
        // COUNT always returns exactly one row, so an empty table gives 0 rather than no row.
        Cursor c= db.rawQuery("SELECT  COUNT("+ID+") AS count FROM "+NOTIFY_TABLE,null);
        Integer count=0;
        if(c.getCount()>0){
            c.moveToFirst();
            count= c.getInt(c.getColumnIndex("count"));
        }
        c.close();
        return count;
    }


    public JSONArray getNotification(String limit){
        JSONArray jsonArray=new JSONArray();
        // Sorting by ID descending puts the most recently inserted rows first, and the LIMIT caps
        // how many come back; for example, a limit of 10 returns the newest ten.
        String query="SELECT * FROM NOTIFY ORDER BY ID DESC LIMIT  "+limit;
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor c= db.rawQuery(query,null);
        // On an empty result moveToFirst finds no row and isAfterLast is true, so the loop is
        // skipped and an empty array is returned.
        c.moveToFirst();
        while(!c.isAfterLast()){
            JSONUtils jsonUtils=new JSONUtils();
            jsonUtils.put(ID,c.getString(c.getColumnIndex(ID)));
            jsonUtils.put(POST_ID,c.getString(c.getColumnIndex(POST_ID)));
            jsonUtils.put(NOTI_ID,c.getString(c.getColumnIndex(NOTI_ID)));
            jsonUtils.put(TITLE,c.getString(c.getColumnIndex(TITLE)));
            jsonUtils.put(BODY,c.getString(c.getColumnIndex(BODY)));
            jsonUtils.put(IMAGE,c.getString(c.getColumnIndex(IMAGE)));
            jsonUtils.put(TIMESTAMP,c.getString(c.getColumnIndex(TIMESTAMP)));
            jsonArray.put(jsonUtils.getJSONObject());
            c.moveToNext();
        }
        c.close();
        return jsonArray;
    }


    public long insertNotification(ContentValues cv){
        SQLiteDatabase db = this.getWritableDatabase();
        // SQLiteDatabase.insert returns the new row ID, or -1 if the insert fails, and that value
        // is passed straight back to the caller.
        Long last_id=db.insert(NOTIFY_TABLE,null,cv);
        Log.d("ASB_NEWSDB","LAST ID : "+last_id);
        return last_id;
    }

    public void deleteNotification(String id){
        SQLiteDatabase db = this.getWritableDatabase();
        // The id is bound as a parameter, and an id that matches no row deletes nothing.
        db.execSQL("DELETE  FROM "+NOTIFY_TABLE+" WHERE "+ID+" = ?", new Object[]{id});
    }

    public void deleteTableData(String table_name) {
        SQLiteDatabase db = getWritableDatabase();
        db.execSQL("DELETE FROM "  + table_name);

        // Reset the AUTOINCREMENT counter of the table
        db.execSQL("DELETE FROM SQLITE_SEQUENCE WHERE NAME = ?", new Object[]{table_name});
    }


}
