/*
 * Stores a list of text entries in one SQLite table holding an autoincrement id and a text column,
 * managed through Android's SQLiteOpenHelper, which creates the table on first open and drops and
 * recreates it when the version changes. Callers read every row with select, add, edit and remove
 * single rows by id, and can fill an empty table from one of three fixed city lists. Each fill
 * method writes only when the table has no rows, so once one list is stored the others add nothing
 * until the table is emptied. Each method opens its database through the helper instead of keeping
 * one.
 */
package com.alvotra.weather;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class ToDoDB extends SQLiteOpenHelper {
    private static final int DATABASE_VERSION = 1;
    private static final String DATABASE_NAME = "todo_db";
    private static final String TABLE_NAME = "todo_table";
    /**
     * The id column is named _id, the name Android's CursorAdapter expects for a row id.
     */
    public static final String FIELD_id = "_id";
    public static final String FIELD_TEXT = "todo_text";
    
    /**
     * Seed lists for insert_location, insert_location_1 and insert_location_2 in that order; array
     * order is insertion order, so the first city gets the lowest id.
     */
    private static final String[] taiwanStr =
    { "Taipei", "Hsinchu", "Miaoli", "Taichung", "Changhua", "Chiayi",
			  "Kaohsiung", "Pingtung", "Taitung", "Hualien", "Penghu" };
    
    private static final String[] cityStr =
    	    { "Taipei","Tokyo", "Paris", "New york", "London",
    		 "Boston","Beijing", "Seattle" };
    
    private static final String[] chinaStr =
    	    { "Beijing", "Wuhan", "Hefei", "Nanjing", "Chengdu", "Kunming",
    		 "Hong Kong", "Shanghai", "Guangzhou", "Zhengzhou" };
    
      public ToDoDB(Context context) {
      // Version 1 means onUpgrade runs only once DATABASE_VERSION is raised above the version
      // stored on the device.
      super(context, DATABASE_NAME, null, DATABASE_VERSION);
      }
      
      @Override
      public void onCreate(SQLiteDatabase db) {
      String sql = "CREATE TABLE " + TABLE_NAME + " (" + FIELD_id +
      " INTEGER primary key autoincrement,  " + FIELD_TEXT +
      " text)";
      db.execSQL(sql);
      }
      
      @Override
      public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
      // An upgrade discards every stored row and leaves an empty table behind.
      String sql = "DROP TABLE IF EXISTS " + TABLE_NAME;
      db.execSQL(sql);
      onCreate(db);
      }
      
      public Cursor select() {
      SQLiteDatabase db = this.getReadableDatabase();
      // All-null arguments select every column and every row with no ORDER BY; the caller owns the
      // returned cursor and must close it.
      Cursor cursor = db.query(
      TABLE_NAME, null, null, null, null, null, null);
	      
      return cursor;
      }
      
      public long insert(String text) {
	      SQLiteDatabase db = this.getWritableDatabase();
	      ContentValues cv = new ContentValues();
	      cv.put(FIELD_TEXT, text);
	      // SQLiteDatabase.insert returns the new row id, or -1 when the insert fails.
	      long row = db.insert(TABLE_NAME, null, cv);
	     
	      return row;
      }
      
      public void insert_location(){
    	  SQLiteDatabase db = this.getWritableDatabase();
    	  Cursor cursor = db.query(
    	  TABLE_NAME, null, null, null, null, null, null);
    	  ContentValues cv = new ContentValues();
	    	  // moveToPosition(0) fails only on an empty result, so rows go in only when the table
	    	  // is empty; a never-used table gets the 11 Taiwan names with ids 1 to 11.
	    	  if(!(cursor.moveToPosition(0))) {
	    		  for(int i=0;i<taiwanStr.length; i++) {
	    			  // The single ContentValues is reused; put overwrites the one key on each
	    			  // pass, so each insert carries exactly one name.
	    			  cv.put(FIELD_TEXT, taiwanStr[i]);
	    			  db.insert(TABLE_NAME,null,cv);
	    		  }
	      	}
	    	  cursor.close();
	    	  
      }
      
      public void insert_location_1(){
    	  SQLiteDatabase db = this.getWritableDatabase();
    	  Cursor cursor = db.query(
    	  TABLE_NAME, null, null, null, null, null, null);
    	  ContentValues cv = new ContentValues();
	    	  if(!(cursor.moveToPosition(0))) {
	    		  for(int i=0;i<cityStr.length; i++) {
	    			  cv.put(FIELD_TEXT, cityStr[i]);
	    			  db.insert(TABLE_NAME,null,cv);
	    		  }
	      	}
	    	  cursor.close();
	    	  
      }
      
      public void insert_location_2(){
    	  SQLiteDatabase db = this.getWritableDatabase();
    	  Cursor cursor = db.query(
    	  TABLE_NAME, null, null, null, null, null, null);
    	  ContentValues cv = new ContentValues();
	    	  if(!(cursor.moveToPosition(0))) {
	    		  for(int i=0;i<chinaStr.length; i++) {
	    			  cv.put(FIELD_TEXT, chinaStr[i]);
	    			  db.insert(TABLE_NAME,null,cv);
	    		  }
	      	}
	    	  cursor.close();
      }
      
      public void delete(int id) {
      SQLiteDatabase db = this.getWritableDatabase();
      // The id is bound as a ? argument; an id with no matching row deletes nothing.
      String where = FIELD_id + " = ?";
      String[] whereValue = { Integer.toString(id) };
      db.delete(TABLE_NAME, where, whereValue);
      }
      
      public void update(int id, String text) {
      SQLiteDatabase db = this.getWritableDatabase();
      String where = FIELD_id + " = ?";
      String[] whereValue = { Integer.toString(id) };
      ContentValues cv = new ContentValues();
      cv.put(FIELD_TEXT, text);
      // Only the text of the matching row changes; an unknown id updates zero rows.
      db.update(TABLE_NAME, cv, where, whereValue);
      }
      
      public boolean exist() {
      // Returns true when the helper can open the database, running onCreate first if needed, and
      // false if opening throws; the exception is dropped.
      boolean flag = false;
      try {
      this.getReadableDatabase();
      flag = true;
      }
      catch(Exception e){

      }
      return flag;
      }
    }
