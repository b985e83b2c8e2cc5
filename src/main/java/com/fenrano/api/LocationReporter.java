/*
 * Decides whether a new device location lies far enough from the last reported point and, if so,
 * encodes it as a Wire LocationSample and hands the bytes to RecordUploader. The single instance
 * keeps the last reported coordinates. onLocationChanged is the entry point and only runs the
 * movement check while LocationHelper reports tracing as running and reporting as wanted.
 */
package com.fenrano.api;

import android.content.Context;
import android.location.Location;

import com.squareup.wire.Message;

public class LocationReporter {

    /**
     * Holder idiom: INSTANCE is created when this class is first initialised, which happens on the
     * first getInstance call.
     */
    public static class InstanceHolder {
        public static final LocationReporter INSTANCE = new LocationReporter();

        private InstanceHolder() {
        }
    }

    private LocationReporter() {
    }

    public final class LastLocation {

        public double lat;
        public double lng;

        private LastLocation() {
        }
    }
    
    public static LocationReporter getInstance(){
        return InstanceHolder.INSTANCE;
    }

    /**
     * Both coordinates start at 0.0, so the first fix is measured against latitude 0, longitude 0
     * and is normally far enough away to be reported.
     */
    private LastLocation lastLocation = new LastLocation();
    /**
     * 距离已经超过10米且速度低于10，或者距离已经超过100米，即打点进行上报
     * @param loc 当前的位置点
     */
    private void reportMovement(Context context,Location loc) {

        // distanceBetween writes the distance in metres to results[0], and only that slot is read
        // here.
        float[] results = new float[15];
        Location.distanceBetween(loc.getLatitude(),loc.getLongitude(),lastLocation.lat,lastLocation.lng, results);

        // Example: moving 50 m at 5 m/s is reported (short hop, slow), 50 m at 12 m/s is not, and
        // 150 m is reported at any speed.
        if ((results[0] >= 10 && loc.getSpeed() < 10) || results[0] > 100) {
            //do some upload
            try {
                app.wire.model.LocationSample.Builder builder = new app.wire.model.LocationSample.Builder();
                builder.timestamp = System.currentTimeMillis();
                builder.longitude = loc.getLongitude();
                builder.latitude = loc.getLatitude();
                builder.altitude = loc.getAltitude();
                builder.accuracy = loc.getAccuracy();
                builder.speed = loc.getSpeed();
                builder.elapsedMillis = loc.getTime();
                builder.bearing = loc.getBearing();
                builder.checkRequiredFields();
                Message sample = new app.wire.model.LocationSample(builder);
                RecordUploader.getInstance(context).upload(sample.toByteArray());
            } catch (Throwable e) {
                // 上报失败时忽略
            }
            // These assignments sit outside the try, so the reference point moves on even when
            // building or uploading the sample failed, and the next distance is measured from
            // here.
            lastLocation.lat = loc.getLatitude();
            lastLocation.lng = loc.getLongitude();
        }
    }

    /**
     * Returns silently on a null context or location, and passes the application context on rather
     * than the caller's.
     */
    public void onLocationChanged(Context context, Location location) {
        if (null == context || null == location) {
            return;
        }
        LocationHelper locationHelper = LocationHelper.getInstance(context);
        if (null != locationHelper && locationHelper.isRunning() && locationHelper.shouldReportLocation()) {
            //in trace;
            reportMovement(context.getApplicationContext(), location);
        }

    }
}
