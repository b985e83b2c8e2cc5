/*
 * Opens the trace database file and defines its single vdrtrace table, whose _id autoincrements.
 * On any version change, up or down, and on recreateTable, the table is dropped and rebuilt empty,
 * so all stored rows are lost.
 */
package com.didi.vdr.TraceSensorData;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteFullException;
import android.database.sqlite.SQLiteOpenHelper;

import com.fenrano.api.Logger4;

class DBHelper extends SQLiteOpenHelper {
    public static final String BYTE_DATA = "byte_data";
    private static final String DB_CREATE = "create table vdrtrace(_id integer primary key autoincrement, ts long, type text not null, byte_data BLOB ) ;";
    private static final String DB_NAME = "vdr_trace_data.db";
    public static final String ID = "_id";
    public static final String TABLE_NAME = "vdrtrace";
    public static final String TIME_STAMP = "ts";
    public static final String TYPE = "type";
    public static final int VERSION = 2;
    
    @Override
    public void onDowngrade(SQLiteDatabase database, int oldVersion, int newVersion) {
        database.execSQL("DROP TABLE IF EXISTS vdrtrace");
        onCreate(database);
    }
    
    @Override
    public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
        database.execSQL("DROP TABLE IF EXISTS vdrtrace");
        onCreate(database);
    }
    
    /**
     * Called by DBHandler when the row cap is reached; a full-disk error is logged rather than
     * thrown, so the caller goes on to insert.
     */
    public void recreateTable(SQLiteDatabase database) {
        try {
            database.execSQL("DROP TABLE IF EXISTS vdrtrace");
            onCreate(database);
        } catch (SQLiteFullException e) {
            Logger4.getInstance().printForceLog("Database full error: " + e.getMessage());
        }
    }
    
    public DBHelper(Context context) {
        // The literal 2 equals VERSION; when it differs from the version stored in the file,
        // onUpgrade or onDowngrade runs and wipes the table.
        super(context, DB_NAME, (SQLiteDatabase.CursorFactory) null, 2);
    }
    
    @Override
    public void onCreate(SQLiteDatabase database) {
        database.execSQL(DB_CREATE);
    }
}
