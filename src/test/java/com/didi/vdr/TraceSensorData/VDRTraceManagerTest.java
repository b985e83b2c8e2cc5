package com.didi.vdr.TraceSensorData;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.location.Location;
import android.os.SystemClock;

import com.didi.vdr.TraceInfoProtoBuf.GPSTraceInfo;
import com.squareup.wire.Wire;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** L4: VDR trace recording to the SQLite vdrtrace table, trimmed at its row limit. */
@RunWith(RobolectricTestRunner.class)
public class VDRTraceManagerTest {

    private static long awaitRows(SQLiteDatabase db, long expected) throws InterruptedException {
        long rows = -1;
        for (int i = 0; i < 100 && rows != expected; i++) {
            Thread.sleep(50);
            rows = db.compileStatement("select count(*) from vdrtrace").simpleQueryForLong();
        }
        return rows;
    }

    @Test
    public void gpsFixesAreStoredAsTraceRecordsAndTheTableIsDroppedAtItsLimit() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        VDRTraceManager trace = VDRTraceManager.getInstance(context);
        trace.startTrace();
        assertTrue(trace.isTracing());
        Location fix = new Location("gps");
        fix.setLongitude(116.397);
        fix.setLatitude(39.908);
        fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        trace.updateGPS(fix);

        SQLiteDatabase db = SQLiteDatabase.openDatabase(context.getDatabasePath("vdr_trace_data.db").getPath(),
                null, SQLiteDatabase.OPEN_READWRITE);
        try {
            assertEquals(1, awaitRows(db, 1));
            try (Cursor row = db.rawQuery("select type, byte_data from vdrtrace", null)) {
                row.moveToFirst();
                assertEquals("GPS", row.getString(0));
                GPSTraceInfo info = new Wire().parseFrom(row.getBlob(1), GPSTraceInfo.class);
                assertEquals(116.397, info.mLon, 0);
                assertEquals(39.908, info.mLat, 0);
            }

            // fill the table up to its 60000 rows: the next record drops them all
            db.beginTransaction();
            SQLiteStatement insert = db.compileStatement("insert into vdrtrace(ts, type, byte_data) values (?, 'GPS', x'00')");
            for (int i = 1; i < 60000; i++) {
                insert.bindLong(1, i);
                insert.executeInsert();
            }
            db.setTransactionSuccessful();
            db.endTransaction();
            trace.updateGPS(fix);
            assertEquals(1, awaitRows(db, 1));
        } finally {
            db.close();
            trace.stopTrace();
        }
    }
}
