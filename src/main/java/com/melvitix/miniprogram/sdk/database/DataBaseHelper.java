/*
 * Creates and versions the SQLite file behind CollectionDataBase, which holds the single
 * collection table whose columns that class reads by name.
 */
package com.melvitix.miniprogram.sdk.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DataBaseHelper extends SQLiteOpenHelper {
    public static final String TABLE_NAME = "collection";
    public static final String DB_NAME = "mini_program.db";
    private static final int DB_VERSION = 1;
    /**
     * id is the only key; procSeq and userId carry no unique constraint, so one row per pair
     * depends on the insert methods of CollectionDataBase.
     */
    private static final String CREATE_COLLECTION_TABLE = "create table collection(id INTEGER PRIMARY KEY AUTOINCREMENT,"
            + "procSeq text,"
            + "icon text,"
            + "procName text,"
            + "userId text,"
            + "isCollect boolean,"
            + "collectTime long,"
            + "useTime long" + ")";

    public DataBaseHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(CREATE_COLLECTION_TABLE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any version change drops the table and all stored rows before recreating it, so raising
        // DB_VERSION erases saved records.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
        onCreate(db);
    }

}
