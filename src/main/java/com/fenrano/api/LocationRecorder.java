/*
 * Watches passive location updates and reports a jump when two consecutive fixes lie more than 65
 * m apart, with the distance, the elapsed time and both sources. Each update is posted to the main
 * thread, so recordLocation and clearAll both touch lastLocation from that one thread. A config
 * flag read at class load gates everything: when it is off, start and stop return at once.
 */
package com.fenrano.api;

/**
 * 位置记录
 */
public class LocationRecorder {

    private static class InstanceHolder {
        static final LocationRecorder INSTANCE = new LocationRecorder();
    }

    public static LocationRecorder getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private static final boolean ENABLED = ApolloConfig.getInstance().isLocationJumpRecordEnabled();

    /**
     * The previous fix; replaced only when a non-null fix arrives while recording is enabled.
     */
    private BusinessInfo lastLocation = null;

    private static final int JUMP_THRESHOLD_METERS = 65;

    private LocationCallback2 locationListener = new LocationCallback2() {
        @Override
        public void onLocation(final BusinessInfo location, long time) {
            MainThread3.getHandler().post(new Runnable() {
                @Override
                public void run() {
                    recordLocation(location);
                }
            });
        }

        @Override
        public void onLocationBatch(NlpParams params, long time) {
            // no-op
        }
    };

    /**
     * 记录位置，两次位置间距离过大时上报
     */
    private void recordLocation(BusinessInfo location) {
        if (location == null) {
            return;
        }
        if (!Guard.isRecordEnabled()) {
            return;
        }
        // Example: fixes 80 m apart with elapsedRealtime values of 2,000 and 3,000 report distance
        // 80 and duration 1,000, since 80 > 65.
        if (lastLocation != null) {
            double distance = lastLocation.distanceTo(location);
            if (distance > JUMP_THRESHOLD_METERS) {
                long duration = location.getElapsedRealtime() - lastLocation.getElapsedRealtime();
                ErrorReporter.reportLocationJump(distance, duration, lastLocation.getSource(), location.getSource());
            }
        }
        // Replaced even after a jump, so the next comparison is made against the newest fix.
        lastLocation = location;
    }

    public void start() {
        if (!ENABLED) {
            return;
        }
        LocationCoordinator instance = LocationCoordinator.getInstance();
        instance.addPassiveListener(locationListener);
    }

    /**
     * clearAll is posted after removing the listener, so updates already queued run before the
     * reset and do not leave a stale lastLocation behind.
     */
    public void stop() {
        if (!ENABLED) {
            return;
        }
        LocationCoordinator instance = LocationCoordinator.getInstance();
        instance.removePassiveListener(locationListener);
        MainThread3.getHandler().post(new Runnable() {
            @Override
            public void run() {
                clearAll();
            }
        });
    }

    private void clearAll() {
        lastLocation = null;
    }

}
