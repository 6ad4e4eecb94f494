/*
 * Stores cards in one SQLite table with an autoincrement id and four text columns, and offers
 * insert, update, delete, single-row read, id listing and a title listing for an adapter. Every
 * data method calls open_database first and close_database last. As a result, the shared db field
 * is reopened whenever it is null or was closed by the previous call. updateAdapterFromDatabase
 * also fills stringsArrayList and dbIndex, so position i in the title list maps to the row id held
 * in dbIndex[i].
 */
package com.Database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.util.LogUtilities;

import java.util.ArrayList;

public class DatabaseHelper extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "ListCards_DB";
    private static final int DATABASE_VERSION = 1;
    public final String TABLE_NAME="ListCards";
    public final String FIELD_ID="_id";
    public final String USR_NAME="title";
    public final String TAG_NICK="description";
    public final String TAG_NAME="picture";
    public final String CARD_OTHER="other";
    public ArrayList<String> stringsArrayList=new ArrayList<String>();
    /**
     * Maps a list position to its row id; updateAdapterFromDatabase fills it from index 0, and it
     * is sized for 1000 positions.
     */
    public int dbIndex[]=new int[1000];
    private String myTag = DatabaseHelper.class.getSimpleName();
    private Context myDBLocalContext;
    public SQLiteDatabase db;


    public DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        myDBLocalContext=context;
        LogUtilities.LLog.i(myTag, "DatabaseHelper() Constructor myLocalContext = " + myDBLocalContext);

    }


    /**
     * Runs its body only while myDBLocalContext is null, which the constructor normally prevents
     * by saving its own context; it then opens db through a second helper built on the given
     * context.
     */
    public void initializeDatabase(Context context) {
        if (myDBLocalContext == null) {
            myDBLocalContext = context;
            LogUtilities.LLog.i(myTag, "initializeDatabase() myContext=" + context.toString());
            DatabaseHelper databaseHelper = new DatabaseHelper(context);
             db = databaseHelper.getWritableDatabase();
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // SQLiteOpenHelper calls this only when the database file is first created, and onUpgrade
        // calls it too; the column order here fixes the indexes 0 to 4 that getOneElement reads.
        String sqlRawQuery = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " (" + FIELD_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " + USR_NAME + " TEXT, " + TAG_NICK + " TEXT, " + TAG_NAME + " TEXT, " + CARD_OTHER + " TEXT )";
        db.execSQL(sqlRawQuery);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        LogUtilities.LLog.w(myTag, "onUpgrade() Database update");
        // Any version change drops the table before recreating it, so every stored row is lost.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
        onCreate(db);
    }

    // adding new element with the content elementData to the table of the DB
    public void addingElement(ContentValues elementData){
        open_database();
        // TAG_NICK is the null-column hack, so an empty ContentValues still inserts a row, with
        // that column set to NULL.
        db.insert(TABLE_NAME, TAG_NICK, elementData);
        close_database();
    }

    // updating data in table for table elementId with values elementData
    public void updatingElement(int elementId, ContentValues elementData){
        open_database();
        // Only the row with this id changes; an id with no row updates nothing and raises no
        // error.
        db.update(TABLE_NAME, elementData, FIELD_ID + "=" + elementId, null);
        close_database();
    }

    public void deleteElement(int elementId){
        open_database();
        db.execSQL("DELETE FROM " + TABLE_NAME + " WHERE " + FIELD_ID + " = " + elementId);
        LogUtilities.LLog.i(myTag, "DELETE FROM " + TABLE_NAME + " WHERE " + FIELD_ID + " = " + elementId);
        close_database();
    }

    public void deleteAllElements(){
        open_database();
        db.execSQL("DELETE FROM " + TABLE_NAME);
        LogUtilities.LLog.i(myTag, "DELETE FROM " + TABLE_NAME);
        close_database();
    }

    /**
     * Returns null when no row has this id; otherwise it returns every column read as a string,
     * the id included, under the same column names.
     */
    public ContentValues getOneElement(int elementID){
        open_database();
        String SelectQueryString = "SELECT * FROM " + TABLE_NAME + " where " + FIELD_ID + " = " + elementID;
        LogUtilities.LLog.i(myTag, "getOneElement() elementID=" + elementID);
        Cursor cursor = db.rawQuery(SelectQueryString, null);
        ContentValues values=null;
        if (cursor != null) {
           if (cursor.moveToFirst()){
               values=new ContentValues();
               // A null column gives a null value.
               values.put(FIELD_ID, cursor.getString(0));
               values.put(USR_NAME, cursor.getString(1));
               values.put(TAG_NICK, cursor.getString(2));
               values.put(TAG_NAME, cursor.getString(3));
               values.put(CARD_OTHER, cursor.getString(4));
           }else {
               LogUtilities.LLog.i(myTag, "getOneElement() values=null");
           }
        }else {
            LogUtilities.LLog.i(myTag, "getOneElement() values=null");
        }

      cursor.close();
      close_database();
      return values;
    }

    /**
     * Collects the _id of each row in cursor order; cursor.move(1) returns false past the last
     * row, which ends the loop, and an empty table gives an empty list.
     */
    public ArrayList<Integer> listOfIDs(){
        ArrayList<Integer> listOfIDs=new ArrayList<Integer>();
        open_database();
        Cursor cursor = db.rawQuery("SELECT * FROM "+ TABLE_NAME ,null);
        int columnIndex=cursor.getColumnIndex(FIELD_ID);
        if (cursor != null){
            if (cursor.moveToFirst()){
                do {
                    listOfIDs.add(cursor.getInt(columnIndex));
                }
                while (cursor.move(1));
            }
        }
        cursor.close();
        close_database();
        return listOfIDs;
    }

    /**
     * Rebuilds the title list on each call. For rows with ids 4, 7 and 9, the result holds their
     * three titles and dbIndex[0..2] becomes 4, 7, 9; dbIndex entries past the row count keep
     * earlier values.
     */
    public ArrayList<String> updateAdapterFromDatabase(){
        open_database();
        stringsArrayList=new ArrayList<String>();
        Cursor cursor= db.rawQuery("SELECT * FROM "+ TABLE_NAME ,null);
        int columnIndex=cursor.getColumnIndex(FIELD_ID);
        int columnTitle=cursor.getColumnIndex(USR_NAME);
        stringsArrayList.clear();
        if (cursor != null){
            LogUtilities.LLog.i(myTag, "updateAdapterFromDatabase() cursor not null");
            if (cursor.moveToFirst()){
                int i=0;
                do {
                    LogUtilities.LLog.i(myTag, "updateAdapterFromDatabase() cursor(" + i + ") db_id=" + cursor.getInt(columnIndex)+" Title="+cursor.getString(columnTitle));
                    stringsArrayList.add(cursor.getString(columnTitle));
                    dbIndex[i]=cursor.getInt(columnIndex);
                    i++;
                }
                while (cursor.move(1));
            }
        }
        cursor.close();
        close_database();
        return stringsArrayList;
    }

    /**
     * Each reopen builds a new helper from the saved context, so that context must be set before
     * any data method runs.
     */
    public void open_database(){
        LogUtilities.LLog.i(myTag, "open_database() before open myDBLocalContext=" + myDBLocalContext);
        LogUtilities.LLog.i(myTag, "open_database() before open db=" + db);
        if (db == null){
            LogUtilities.LLog.i(myTag, "open_database() db is null");
            DatabaseHelper databaseHelper = new DatabaseHelper(myDBLocalContext);
            db = databaseHelper.getWritableDatabase();
        }
        if (!db.isOpen()){
            DatabaseHelper databaseHelper = new DatabaseHelper(myDBLocalContext);
            db = databaseHelper.getWritableDatabase();
        }

    }
    /**
     * Closes the shared connection after each operation; the next data method reopens it through
     * open_database.
     */
    public void close_database(){
        if (db.isOpen()) db.close();
    }
}
