package com.fenrano.api;

import android.content.Context;
import android.os.Handler;
import android.os.SystemClock;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The location engine. It drives the location provider (GPS through LocationCoordinator,
 * network location through NetworkLocationEngine) and serves its requests on the main thread: a
 * GPS fix is handed on as it comes; every interval (the shortest of the requests) the provider
 * takes up the switches set meanwhile (fused location, locate mode, permission) and is asked for a
 * fix (a fresh GPS fix, else network location), which is handed on, or its error.
 * Each request gets at most one fix per its own interval.
 */
class LocConfig {

    /** How long (ms) a network location answer may be reused. */
    static final long MAX_CACHE_AGE_MS = 30000;
    /** Whether OmegaLocStats reports the total fix count too. */
    static volatile boolean all;
    /** Slack (ms) before a request's interval ends within which a fix is still handed to it. */
    private static final long INTERVAL_SLACK_MS = 100;

    private final Context context;
    private final LocationProvider provider;
    private final CopyOnWriteArrayList<NavStateKey> requests = new CopyOnWriteArrayList<NavStateKey>();
    private final Handler handler = MainThread3.getMainThread().getThreadHandler();
    private volatile BusinessInfo lastLocation;
    private boolean providerStarted;
    private long intervalMs = LocateResult.IntervalMode.NORMAL.getValue();

    private final Runnable loop = new Runnable() {
        @Override
        public void run() {
            provider.setFastestIntervalMs(intervalMs);
            provider.setCallback(oneShot);
            handler.postDelayed(this, intervalMs);
        }
    };

    private final LocationApi.LocationCallback oneShot = new LocationApi.LocationCallback() {
        @Override
        public void onLocationChanged(final BusinessInfo location) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    deliver(location);
                }
            });
        }

        @Override
        public void onLocationError(final int errorCode, final NlpParams params) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    fail(errorCode, params);
                }
            });
        }
    };

    LocConfig(Context context, boolean firstStart) {
        this.context = context.getApplicationContext();
        LocationDataHub.getInstance().init(this.context);
        provider = LocationStrategyFactory.getInstance().createStrategy(this.context, LocationUtils.getCoordinateType());
        provider.init();
        provider.addListener(new LocationCallback2() {
            @Override
            public void onLocation(final BusinessInfo location, long mode) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        deliver(location);
                    }
                });
            }

            @Override
            public void onLocationBatch(final NlpParams params, long mode) {
                oneShot.onLocationError(params.getErrorCode(), params);
            }
        });
    }

    public void start(NavStateKey request) {
        addRequest(request);
    }

    /** Adds the request (replacing an equal one) and asks for a fix at once. */
    public void addRequest(NavStateKey request) {
        requests.remove(request);
        request.setTimestamp(0);
        requests.add(request);
        if (!providerStarted) {
            providerStarted = true;
            provider.start();
        }
        long shortest = Long.MAX_VALUE;
        for (NavStateKey r : requests) {
            shortest = Math.min(shortest, r.getState().getIntervalMode().getValue());
        }
        intervalMs = shortest;
        provider.setIntervalMs(intervalMs);
        provider.setFastestIntervalMs(intervalMs);
        handler.removeCallbacks(loop);
        handler.post(loop);
    }

    public void removeListener(LocationCallback listener) {
        for (NavStateKey r : requests) {
            if (r.getKey() == listener) {
                requests.remove(r);
            }
        }
        if (requests.isEmpty()) {
            handler.removeCallbacks(loop);
        }
    }

    public int getListenerCount() {
        return requests.size();
    }

    public void removeAllListeners() {
        requests.clear();
        handler.removeCallbacks(loop);
    }

    public void stop() {
        handler.removeCallbacks(loop);
        requests.clear();
        if (providerStarted) {
            providerStarted = false;
            provider.stop();
        }
        provider.destroy();
    }

    public BusinessInfo getLastLocation() {
        return lastLocation;
    }

    public String getSdkKey() {
        return LocationManager3.apiKey;
    }

    private void deliver(BusinessInfo location) {
        if (location == null || requests.isEmpty()) {
            return;
        }
        lastLocation = location;
        LocationDataHub.getInstance().updateLocation(location, "LocConfig");
        long now = SystemClock.elapsedRealtime();
        for (NavStateKey r : requests) {
            if (r.getTimestamp() == 0 || now - r.getTimestamp() >= r.getState().getIntervalMode().getValue() - INTERVAL_SLACK_MS) {
                r.setTimestamp(now);
                r.setExtraInfo(location);
                r.getKey().onLocation(location);
            }
        }
    }

    private void fail(int errorCode, NlpParams params) {
        for (NavStateKey r : requests) {
            r.getKey().onStatus(errorCode, params);
        }
    }
}
