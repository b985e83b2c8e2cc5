import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;

import com.fenrano.api.EnvCollector;
import com.fenrano.api.RecordUploader;
import com.squareup.wire.Wire;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

import java.time.Duration;

import app.wire.model.CellMeasurement;

/** The environment is sampled every 20 s into CellMeasurement records that RecordUploader sends. */
@RunWith(RobolectricTestRunner.class)
public class EnvCollectorTest {

    @Test
    public void everyTwentySecondsARecordHoldsTheLatestLightReading() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        HttpServer server = StubServer.start(0);
        System.setProperty("sdk.record.url", "http://127.0.0.1:" + server.getAddress().getPort() + "/records");
        try {
            SensorManager sensors = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
            Sensor light = ShadowSensor.newInstance(Sensor.TYPE_LIGHT);
            shadowOf(sensors).addSensor(light);
            EnvCollector collector = EnvCollector.getInstance(context);
            collector.start();
            shadowOf(Looper.getMainLooper()).idle();
            shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(light, new float[]{250f}).build());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
            collector.stop();

            // a movement upload (LocationReporter) sends the kept records before its own
            RecordUploader.getInstance(context).upload(new byte[0]);
            for (int i = 0; i < 3000 && StubServer.Transfer.records.size() < 3; i++) {
                Thread.sleep(10);
            }
            assertEquals(3, StubServer.Transfer.records.size());
            Wire wire = new Wire();
            CellMeasurement first = wire.parseFrom(StubServer.Transfer.records.get(0), CellMeasurement.class);
            CellMeasurement second = wire.parseFrom(StubServer.Transfer.records.get(1), CellMeasurement.class);
            assertEquals(0, (int) first.ta);
            assertEquals(250, (int) second.ta);
        } finally {
            System.clearProperty("sdk.record.url");
            server.stop(0);
        }
    }
}
