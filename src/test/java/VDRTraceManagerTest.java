import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.location.Location;
import android.os.SystemClock;

import com.didi.vdr.TraceInfoProtoBuf.GPSTraceInfo;
import com.didi.vdr.TraceInfoProtoBuf.TraceInfo;
import com.didi.vdr.TraceSensorData.VDRTraceManager;
import com.sun.net.httpserver.HttpServer;
import com.squareup.wire.Wire;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** VDR trace recording to the SQLite vdrtrace table, trimmed at its row limit, and its daily upload. */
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
    public void gpsFixesAreRecordedTrimmedAtTheLimitAndUploadedOnceADay() throws Exception {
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

            // records older than the one-day upload interval go to the trace server and leave the table
            HttpServer server = StubServer.start(0);
            System.setProperty("sdk.vdrtrace.url", "http://127.0.0.1:" + server.getAddress().getPort() + "/vdr/trace");
            try {
                trace.setEarliestInsertTime(System.currentTimeMillis() - 25 * 3600 * 1000L);
                trace.updateGPS(fix);
                for (int i = 0; i < 100 && StubServer.VdrTrace.uploads.isEmpty(); i++) {
                    Thread.sleep(50);
                }
                assertEquals(1, StubServer.VdrTrace.uploads.size());
                assertEquals(0, awaitRows(db, 0));
                TraceInfo uploaded = new Wire().parseFrom(StubServer.VdrTrace.uploads.get(0).getValue(), TraceInfo.class);
                assertEquals(2, uploaded.mGpsTraceList.size());
                assertEquals(116.397, uploaded.mGpsTraceList.get(0).mLon, 0);

                // rows sharing the boundary millisecond: one batch of 5000 goes up and leaves, the rest stay
                StubServer.VdrTrace.uploads.clear();
                db.beginTransaction();
                for (int i = 0; i < 5001; i++) {
                    insert.bindLong(1, 1000);
                    insert.executeInsert();
                }
                db.setTransactionSuccessful();
                db.endTransaction();
                trace.setEarliestInsertTime(System.currentTimeMillis() - 25 * 3600 * 1000L);
                trace.updateGPS(fix);
                assertEquals(2, awaitRows(db, 2));
            } finally {
                System.clearProperty("sdk.vdrtrace.url");
                server.stop(0);
            }
        } finally {
            db.close();
            trace.stopTrace();
        }

        // the day's limit holds while the session's limit still has room
        trace.setTraceTimeOneDay(0);
        trace.setTraceTimeOnce(3600 * 1000L);
        trace.startTrace();
        assertFalse(trace.isTracing());
        trace.setTraceTimeOneDay(120 * 60 * 1000L);
    }
}
