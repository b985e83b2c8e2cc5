/*
 * Receives location records through a callback and uploads a sampled share of them, with the
 * previous record and the network manager's last fix as context. onLocation decides sampling,
 * captures a BusinessInfo, then posts work to a handler thread that calls uploadLocation. start
 * and stop register or unregister the callback, and only when the sample percent is positive.
 */
package com.fenrano.api;

import android.content.Context;
import android.location.Location;

public class NlpStatRequester implements GpsManager.LocationCallback {

    private Context mContext;
    /**
     * Read once at class load. A value of zero or less makes start and stop do nothing.
     */
    private static final int samplePercent = ApolloConfig.getInstance().getSamplePercent();
    private volatile LocationRecord lastLocation = null;

    public NlpStatRequester(Context context) {
        mContext = context.getApplicationContext();
    }

    public static void forwardLocation(final NlpStatRequester nlpStatRequester, final Location location, final BusinessInfo info, final Location lastLoc) {
        nlpStatRequester.uploadLocation(location, info, lastLoc);
    };

    @Override
    public void onLocation(final LocationRecord record) {
        if (ErrorReporter.isSampledByPercent(samplePercent)) {
            // Snapshot the volatile field once, so the null checks and the reads below see the
            // same record; BusinessInfo therefore describes the previous fix, not this one.
            final LocationRecord last = lastLocation;
            final BusinessInfo businessInfo = BusinessInfo.create(last != null?last.getLocation():null, "gps", LocationUtils.getCoordinateType(), last != null?last.getLocalTime():0L);
            MainThread3.getHandler().post(new Runnable() {
                @Override
                public void run() {
                	LocationRecord lastLocationRecord = NetworkLocationManager.getInstance().getLastFix();
                    forwardLocation(NlpStatRequester.this, record.getLocation(), businessInfo, lastLocationRecord != null?lastLocationRecord.getLocation():null);
                }
            });
        }
        // Set after the sampling check whether or not this record was sampled, so the next call
        // treats it as the previous fix.
        lastLocation = record;
    }

    public void start() {
        LocLog.forceLogBamai("ExampleNLPStatRequester start percent=" + samplePercent);
        if (samplePercent > 0) {
            MainThread3.getHandler().start();
            GpsManager.getInstance().addLegacyListener(mContext, this);
        }
    }

    public void stop() {
        LocLog.forceLogBamai("ExampleNLPStatRequester stop percent=" + samplePercent);
        if (samplePercent > 0) {
            MainThread3.getHandler().stop();
            GpsManager.getInstance().removeLegacyListener(mContext, this);
        }
    }

    private void uploadLocation(Location location, BusinessInfo info, Location lastLoc) {
        if (Guard.isBlocked()) {
            return;
        }
        LocationUploader uploader = new LocationUploader(mContext);
        int st = uploader.getStatus().sourceType;
        // Nothing is uploaded while the uploader reports an invalid source type.
        if (st != SourceType.invalid.ordinal()) {
            Location lastLocation = lastLoc;
            uploader.setFallbackLocation(lastLocation);
            // Uses the Android copy constructor so the coordinate change below leaves the caller's
            // Location untouched.
            Location locationToUpload = new Location(location);
            // Only elements 0 and 1 are applied, as longitude and latitude; altitude is left
            // unchanged.
            double point[] = CoordinateTransform.wgToGcj(locationToUpload.getLongitude(), locationToUpload.getLatitude(), locationToUpload.getAltitude());
            locationToUpload.setLongitude(point[0]);
            locationToUpload.setLatitude(point[1]);
            uploader.upload(locationToUpload, 1);
            uploader.reportError(new NlpParams());
        }
    }
}
