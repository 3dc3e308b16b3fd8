/*
 * Defines the SQLite schema behind the notes and photos providers: table and column names,
 * projection arrays, and the statements that create both tables in a database named SmartNavBarDB
 * at version 1. Each provider builds its own instance of this helper and reaches the tables only
 * through it.
 */
package com.draritro.smartnavbarfree.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHelper extends SQLiteOpenHelper {

    public static final String PHOTOS_TABLE_NAME = "PhotoMaster";
    public static final String COL_PHOTOURL = "photourl";
    public static final String COL_PHOTOFLAG = "flag";
    public static final String COL_CREATEDON = "createdon";

    public static final String NOTES_TABLE_NAME = "NotesMaster";
    /**
     * Shared by both tables. Declared INTEGER PRIMARY KEY, it becomes SQLite's rowid, which is why
     * db.insert returns it as the new row's id.
     */
    public static final String COL_ID = "_id";
    public static final String COL_TITLE = "notetitle";
    public static final String COL_DESCRIPTION = "description";
    public static final String COL_DOMAIN = "appDomainName";
    /**
     * Has the same column name as COL_PHOTOFLAG, and COL_CREATEDDATE matches COL_CREATEDON. Each
     * table still has its own column; only the constants share names.
     */
    public static final String COL_REMINDERFLAG = "flag";
    public static final String COL_COMPLETEDSTATUS = "iscompleted";
    public static final String COL_CREATEDDATE = "createdon";
    public static final String COL_REMINDERTIME = "dateinmili";

    /**
     * Projection arrays. Photo reads columns by name through getColumnIndex, so their order need
     * not match the CREATE statements.
     */
    public static final String[] PHOTO_COLUMNS = {COL_ID, COL_PHOTOURL, COL_PHOTOFLAG, COL_CREATEDON};
    public static final String[] NOTE_COLUMNS = { COL_ID, COL_TITLE, COL_DESCRIPTION, COL_DOMAIN, COL_REMINDERFLAG, COL_COMPLETEDSTATUS, COL_CREATEDDATE, COL_REMINDERTIME};

    public DatabaseHelper(Context context) {
        super(context, "SmartNavBarDB", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        // Runs only when the database file does not exist yet. DATE columns get numeric affinity
        // in SQLite, which is how Photo's long createdOn value is stored.
        sqLiteDatabase.execSQL("CREATE TABLE " +
                NOTES_TABLE_NAME + "(" +
                COL_ID + " INTEGER PRIMARY KEY," +
                COL_TITLE + " TEXT," +
                COL_DESCRIPTION + " TEXT," +
                COL_DOMAIN + " TEXT," +
                COL_REMINDERTIME + " INTEGER," +
                COL_COMPLETEDSTATUS + " INTEGER," +
                COL_CREATEDDATE + " DATE," +
                COL_REMINDERFLAG + " TEXT)");

        sqLiteDatabase.execSQL("CREATE TABLE " +
                PHOTOS_TABLE_NAME + "(" +
                COL_ID + " INTEGER PRIMARY KEY," +
                COL_PHOTOURL + " TEXT," +
                COL_CREATEDON + " DATE," +
                COL_PHOTOFLAG + " TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int i, int i1) {

    }
}
