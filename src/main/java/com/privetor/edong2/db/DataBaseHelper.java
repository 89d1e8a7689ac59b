/*
 * Opens the app's SQLite database, creating the city table when the database is first created and
 * dropping and recreating it on a version change, which discards its rows. Each overridden open
 * method wraps the handle it returns in a new DataBase.
 */
package com.privetor.edong2.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.privetor.edong2.model.vo.CityVO;

public class DataBaseHelper extends SQLiteOpenHelper {

	private static final String DATABASE_NAME = "edong2";
	private static int VERSION = 1;
	private boolean isCreate = false;
	DataBase base = null;

	public DataBaseHelper(Context context) {
		super(context, DATABASE_NAME, null, VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		Log.i("edong2_app", "create version");
		DataBase.createTable(new CityVO(),
				db);
		isCreate = true;
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		DataBase.dropTable(new CityVO(),
				db);
		DataBase.createTable(new CityVO(),
				db);
		isCreate = false;
	}

	/**
	 * Stays null until getWritableDatabase or getReadableDatabase has run.
	 */
	public DataBase getDataBase() {

		return base;
	}

	@Override
	public synchronized SQLiteDatabase getWritableDatabase() {
		SQLiteDatabase db = super.getWritableDatabase();
		base = new DataBase(db);
		return db;
	}

	@Override
	public synchronized SQLiteDatabase getReadableDatabase() {
		SQLiteDatabase db = super.getReadableDatabase();
		base = new DataBase(db);
		return db;
	}
	
	/**
	 * True only if onCreate ran in this helper during an open call, and false again after
	 * onUpgrade, so check it after opening.
	 */
	public boolean isCreate()
	{
		return isCreate;
	}

}
