package sensorlog;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;

import logging.AppLogger;

/**
 * Trace lines of the GPS and IMU samples handed to the ESKF natives, written to the SDK's log
 * sink.
 */
public final class SensorLogger {
    public static final DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US);
    public static final SensorLogger instance = new SensorLogger();

    private SensorLogger() {
    }

    public void write(String line) {
        AppLogger.INSTANCE.log(line);
    }
}
