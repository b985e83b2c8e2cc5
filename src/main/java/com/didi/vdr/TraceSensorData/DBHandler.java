/*
 * Keeps serialized trace records in one SQLite table behind a process-wide singleton, each row
 * holding a timestamp, a type tag and a protobuf blob. Producers call the insert*Data methods with
 * one blob each, or insertData with a batch; a consumer calls popData to take the newest rows out
 * and convertDataList2ByteArray to pack them into one TraceInfo message. Every insert first checks
 * the row count and drops the whole table once it reaches 60000 rows. Events go through
 * mInnerDBListener, which forwards them to an optional outside listener and, after single inserts,
 * records the earliest insert time and asks UploadManager to check for an upload.
 */
package com.didi.vdr.TraceSensorData;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteCantOpenDatabaseException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabaseCorruptException;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteFullException;
import android.database.sqlite.SQLiteStatement;
import android.os.Handler;

import com.didi.vdr.TraceInfoProtoBuf.GPSTraceInfo;
import com.didi.vdr.TraceInfoProtoBuf.GnssMeasurementsInfo;
import com.didi.vdr.TraceInfoProtoBuf.SensorDataInfo;
import com.didi.vdr.TraceInfoProtoBuf.SlopeDataInfo;
import com.didi.vdr.TraceInfoProtoBuf.TraceInfo;
import com.didi.vdr.TraceInfoProtoBuf.TunnelDataInfo;
import com.squareup.wire.Wire;

import java.util.ArrayList;
import java.util.Iterator;

class DBHandler {
    /**
     * Type tags stored in the type column; convertDataList2ByteArray uses them to pick the message
     * class for each blob.
     */
    public static final String TYPE_GNSS_MEASUREMENTS = "GNSS_MEASUREMENTS";
    public static final String TYPE_GPS = "GPS";
    public static final String TYPE_SENSOR = "SENSOR";
    public static final String TYPE_SLOPE_STATUS = "SLOPE_STATUS";
    public static final String TYPE_TUNNEL_FLAG = "TUNNEL_FLAG";
    private static volatile DBHandler mInstance = null;
    private Context mContext;
    private DBHelper mDBHelper;
    private DBListener mDBListener;
    private SQLiteDatabase mDB;
    private Handler mWorkHandler;
    /**
     * Forwards events to mDBListener when one is set. onInsertNewData also runs the upload
     * bookkeeping first, while batch inserts fire only onInsertOldData, so a batch insert never
     * triggers an upload check.
     */
    private DBListener mInnerDBListener = new DBListener() {
        
        @Override
        public void onInsertOldData() {
            if (DBHandler.this.mDBListener != null) {
                DBHandler.this.mDBListener.onInsertOldData();
            }
        }
        
        @Override
        public void onInsertNewData() {
            DBHandler.this.setEarliestInsertTime();
            UploadManager.getInstance(DBHandler.this.mContext).checkUpload();
            if (DBHandler.this.mDBListener != null) {
                DBHandler.this.mDBListener.onInsertNewData();
            }
        }
        
        @Override
        public void onDeleteData() {
            if (DBHandler.this.mDBListener != null) {
                DBHandler.this.mDBListener.onDeleteData();
            }
        }
    };
    
    private DBHandler(Context context) {
        // Keeps the application context, so the singleton does not hold on to the caller's
        // context.
        this.mContext = context.getApplicationContext();
        this.mDBHelper = new DBHelper(this.mContext);
        this.mDB = this.mDBHelper.getReadableDatabase();
    }
    
    /**
     * Double-checked locking on the volatile field creates a single instance; the context is used
     * only on the first call and ignored afterwards.
     */
    public static DBHandler getInstance(Context context) {
        if (mInstance == null) {
            synchronized (DBHandler.class) {
                if (mInstance == null) {
                    mInstance = new DBHandler(context);
                }
            }
        }
        return mInstance;
    }
    
    /**
     * Returns the row count, or -1 when the query fails for any reason; the inserts treat -1 as a
     * closed or broken database and do nothing.
     */
    public synchronized long getDBSize() {
        long size;
        size = -1;
        try {
            SQLiteStatement compileStatement = this.mDB.compileStatement("select count(*) from vdrtrace");
            if (compileStatement != null) {
                try {
                    size = compileStatement.simpleQueryForLong();
                } finally {
                    compileStatement.close();
                }
            }
        } catch (Exception e) {
        }
        return size;
    }
    
    /**
     * Writes a batch in one transaction, keeping each wrapper's own ts and type; the wrapper's id
     * is ignored and a new _id is assigned. The nested getDBSize calls take the same lock again,
     * which Java allows.
     */
    public void insertData(ArrayList<DataWrapper> list) {
        synchronized (this) {
            if (getDBSize() == -1) {
                return;
            }
            // At 60000 or more rows the whole table is dropped and recreated, discarding every
            // stored row rather than only the oldest.
            if (getDBSize() >= 60000) {
                this.mDBHelper.recreateTable(this.mDB);
            }
            this.mDB.beginTransaction();
            try {
                Iterator<DataWrapper> it = list.iterator();
                while (it.hasNext()) {
                    DataWrapper wrapper = it.next();
                    ContentValues contentValues = new ContentValues();
                    contentValues.put(DBHelper.TIME_STAMP, Long.valueOf(wrapper.ts));
                    contentValues.put(DBHelper.TYPE, wrapper.type);
                    contentValues.put(DBHelper.BYTE_DATA, wrapper.byteData);
                    this.mDB.insert(DBHelper.TABLE_NAME, null, contentValues);
                    // Fires once for each row inserted, before the transaction commits.
                    this.mInnerDBListener.onInsertOldData();
                }
                this.mDB.setTransactionSuccessful();
                try {
                    this.mDB.endTransaction();
                } catch (SQLiteFullException e) {
                }
            } catch (Exception e) {
                // Any exception leaves the transaction unmarked, so ending it rolls back the whole
                // batch. A full-disk error raised while ending is swallowed, and throwables that
                // are not Exceptions are rethrown after the transaction ends.
                try {
                    this.mDB.endTransaction();
                } catch (SQLiteFullException ignored) {
                }
            } catch (Throwable t) {
                try {
                    this.mDB.endTransaction();
                } catch (SQLiteFullException e) {
                }
                throw t;
            }
        }
    }
    
    /**
     * Returns up to maxRows rows, newest first, and then deletes them.
     */
    public synchronized ArrayList<DataWrapper> popData(int maxRows) {
        ArrayList<DataWrapper> list;
        Cursor cursor = null;
        list = new ArrayList<>();
        try {
            // maxRows is appended into the SQL text, and rows come back newest first by ts.
            // Example: with rows at ts 100 to 500 and maxRows 2, the rows with ts 500 and 400 are
            // returned and the other three stay in the table.
            cursor = this.mDB.rawQuery("select * from vdrtrace order by ts DESC limit " + maxRows, null);
            if (cursor != null) {
                int idIndex = cursor.getColumnIndex(DBHelper.ID);
                int tsIndex = cursor.getColumnIndex(DBHelper.TIME_STAMP);
                int typeIndex = cursor.getColumnIndex(DBHelper.TYPE);
                int byteDataIndex = cursor.getColumnIndex(DBHelper.BYTE_DATA);
                while (cursor.moveToNext()) {
                    DataWrapper dataWrapper = new DataWrapper();
                    dataWrapper.id = cursor.getLong(idIndex);
                    dataWrapper.ts = cursor.getLong(tsIndex);
                    dataWrapper.type = cursor.getString(typeIndex);
                    dataWrapper.byteData = cursor.getBlob(byteDataIndex);
                    list.add(dataWrapper);
                }
            } else {
                // no cursor: nothing was read, so nothing is deleted
                return list;
            }
            if (cursor != null) {
                cursor.close();
            }
        } catch (SQLiteCantOpenDatabaseException e) {
            e.printStackTrace();
            if (cursor != null) {
                cursor.close();
            }
        } catch (SQLiteDatabaseCorruptException e) {
            e.printStackTrace();
            if (cursor != null) {
                cursor.close();
            }
        } catch (Throwable t) {
            if (cursor != null) {
                cursor.close();
            }
            throw t;
        }
        try {
            // Deletion matches the _id of each row read, so only returned rows are removed. In
            // SQLite a negative maxRows means no limit, so every row is read and deleted.
            this.mDB.beginTransaction();
            try {
                for (DataWrapper dataWrapper : list) {
                    this.mDB.delete(DBHelper.TABLE_NAME, DBHelper.ID + " = ?", new String[]{String.valueOf(dataWrapper.id)});
                }
                this.mDB.setTransactionSuccessful();
            } finally {
                this.mDB.endTransaction();
            }
        } catch (SQLiteException e) {
            e.printStackTrace();
        }
        // Fires even when nothing was read or the delete failed; only the null-cursor path returns
        // before reaching it.
        this.mInnerDBListener.onDeleteData();
        return list;
    }
    
    /**
     * Groups rows into the five lists of a TraceInfo by type tag, parsing each blob with Wire;
     * each list keeps input order, so rows from popData stay newest first. A row with an unknown
     * type, a null or empty blob, or a blob that fails to parse is skipped without notice, and a
     * null type is skipped the same way through the caught exception.
     */
    public byte[] convertDataList2ByteArray(ArrayList<DataWrapper> list) {
        TraceInfo.Builder builder = new TraceInfo.Builder();
        Wire wire = new Wire();
        builder.mGpsTraceList = new ArrayList();
        builder.mSensorDataInfoList = new ArrayList();
        builder.mTunnelDataInfoList = new ArrayList();
        builder.mSlopeDataInfoList = new ArrayList();
        builder.mGnssMeasurementsInfoList = new ArrayList();
        Iterator<DataWrapper> it = list.iterator();
        while (it.hasNext()) {
            DataWrapper wrapper = it.next();
            try {
                if (wrapper.type.equals(TYPE_GPS) && wrapper.byteData != null && wrapper.byteData.length > 0) {
                    builder.mGpsTraceList.add(wire.parseFrom(wrapper.byteData, GPSTraceInfo.class));
                } else if (wrapper.type.equals(TYPE_SENSOR) && wrapper.byteData != null && wrapper.byteData.length > 0) {
                    builder.mSensorDataInfoList.add(wire.parseFrom(wrapper.byteData, SensorDataInfo.class));
                } else if (wrapper.type.equals(TYPE_TUNNEL_FLAG) && wrapper.byteData != null && wrapper.byteData.length > 0) {
                    builder.mTunnelDataInfoList.add(wire.parseFrom(wrapper.byteData, TunnelDataInfo.class));
                } else if (wrapper.type.equals(TYPE_SLOPE_STATUS) && wrapper.byteData != null && wrapper.byteData.length > 0) {
                    builder.mSlopeDataInfoList.add(wire.parseFrom(wrapper.byteData, SlopeDataInfo.class));
                } else if (wrapper.type.equals(TYPE_GNSS_MEASUREMENTS) && wrapper.byteData != null && wrapper.byteData.length > 0) {
                    builder.mGnssMeasurementsInfoList.add(wire.parseFrom(wrapper.byteData, GnssMeasurementsInfo.class));
                }
            } catch (Throwable ignored) {
            }
        }
        
        // Returns null if building or encoding throws ClassCastException; an empty input still
        // builds a message with five empty lists.
        byte[] bytes = null;
        try {
            bytes = builder.build().toByteArray();
        } catch (ClassCastException e) {
            e.printStackTrace();
        }
        return bytes;
    }
    
    /**
     * Sets the earliest insert time only while it is still 0, so later inserts keep the first
     * recorded time.
     */
    public void setEarliestInsertTime() {
        if (VDRTraceManager.getInstance(this.mContext).getEarliestInsertTime() == 0) {
            VDRTraceManager.getInstance(this.mContext).setEarliestInsertTime(System.currentTimeMillis());
        }
    }
    
    /**
     * Single insert stamped with the current time, made outside any explicit transaction and
     * followed by onInsertNewData, which runs setEarliestInsertTime and the upload check.
     */
    private void insertData(String type, byte[] data) {
        synchronized (this) {
            if (getDBSize() == -1) {
                return;
            }
            if (getDBSize() >= 60000) {
                this.mDBHelper.recreateTable(this.mDB);
            }
            long currentTimeMillis = System.currentTimeMillis();
            ContentValues contentValues = new ContentValues();
            contentValues.put(DBHelper.TIME_STAMP, Long.valueOf(currentTimeMillis));
            contentValues.put(DBHelper.TYPE, type);
            contentValues.put(DBHelper.BYTE_DATA, data);
            this.mDB.insert(DBHelper.TABLE_NAME, null, contentValues);
            this.mInnerDBListener.onInsertNewData();
        }
    }
    
    public void insertGPSData(byte[] data) {
        insertData(TYPE_GPS, data);
    }
    
    public void insertTunnelFlagData(byte[] data) {
        insertData(TYPE_TUNNEL_FLAG, data);
    }
    
    public void insertGnssMeasurementsData(byte[] data) {
        insertData(TYPE_GNSS_MEASUREMENTS, data);
    }
    
    public void insertSlopeStatusData(byte[] data) {
        insertData(TYPE_SLOPE_STATUS, data);
    }
    
    public void insertSensorData(byte[] data) {
        insertData(TYPE_SENSOR, data);
    }
    
    public void setDBListener(DBListener listener) {
        this.mDBListener = listener;
    }
    
    public void setWorkHandler(Handler handler) {
        this.mWorkHandler = handler;
    }
    
    /**
     * onInsertOldData fires for each row of a batch insert, onInsertNewData after each single
     * insert, and onDeleteData after each popData call that got a cursor.
     */
    public interface DBListener {
        void onDeleteData();
        
        void onInsertNewData();
        
        void onInsertOldData();
    }
    
    /**
     * Non-static inner class, so each instance belongs to a DBHandler. id is the row's _id and is
     * filled only by popData; ts is the stored timestamp, which single inserts take from
     * System.currentTimeMillis().
     */
    public final class DataWrapper {
        public byte[] byteData;
        public long id;
        public long ts;
        public String type;
    }
}
