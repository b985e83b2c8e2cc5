/*
 * Keeps bounded in-memory caches of recent location fixes (GPS, system network and DDNLP results)
 * and cell readings, newest first, behind a lazily created singleton. Producers call the
 * record/on/add entry points, which drop input when the matching configured cache size is zero or
 * less, then insert at the front and evict the tail when full. Getters return fresh copies stamped
 * with the seconds elapsed since each entry was cached. init must be called with a Context;
 * depending on config.persistEnabled it schedules load and background-flush work or a save step
 * through dispatchRunnable. All list access is synchronized on the instance.
 */
package com.fenrano.api;

import android.content.Context;
import android.location.Location;
import android.os.Looper;
import android.util.Log;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class SensorHub {
    private static final String TAG = "LocCacheManager: ";
    private static final String ddnlpListKey = "locPreDDNLPList";
    private static final String gpsListKey = "locPreGpsList";
    private static final String sysNlpListKey = "locPreSysNlpList";
    private static final String cellListKey = "locPreCellList";


    private final List<DdnlpLocation> ddnlpLocations = new LinkedList<>();//ddnlp结果缓存队列，最新的在第一位
    /**
     * Like the DDNLP list, each cache keeps its newest entry at index 0, evicts from the end and
     * is only touched under the instance monitor.
     */
    private final List<GpsLocation> gpsLocations = new LinkedList<>();
    private final List<SysNlpLocation> sysNlpLocations = new LinkedList<>();
    /**
     * Besides the size limit, a cell equal to the current front entry is not added again.
     */
    private final List<CachedCell> cellInfos = new ArrayList<>();
    private volatile boolean initialized;
    /**
     * Seeded from the monitor when the singleton is built and afterwards updated only by the
     * listener registered in init.
     */
    private volatile AppLifecycleMonitor.AppState appState = AppLifecycleMonitor.getInstance().getState();
    /**
     * When true, log output is also written to the Android log in addition to LocLog.
     */
    public static boolean debugLog = false;

    /**
     * Volatile so the double-checked read in getInstance sees a fully constructed object.
     */
    private static volatile SensorHub instance;



    /**
     * Read once at construction; every add and public entry point consults its cache sizes.
     */
    private final ConfigManager.Config2 config = ConfigManager.getConfig();


    private SensorHub() {
        log("init p:" + config);
    }




    /**
     * The second null check inside the lock stops two threads that both saw null from each
     * creating an instance.
     */
    public static SensorHub getInstance() {
        if (instance == null) {
            synchronized (SensorHub.class) {
                if (instance == null) {
                    instance = new SensorHub();
                }
            }
        }
        return instance;
    }

    /**
     * Only the first call has any effect, and the application context is kept rather than the
     * caller's one. With persistence on, loading is scheduled once and a flush is scheduled on
     * every transition into BACKGROUND; with it off, saveCaches is scheduled instead.
     */
    public void init(final Context context) {
        if (initialized) {
            return;
        }
        initialized = true;
        mContext = context.getApplicationContext();
        if (config.persistEnabled) {
            dispatchRunnable(new Runnable() {
                @Override
                public void run() {
                    SensorHub.this.onCacheLoaded();
                }
            });
            AppLifecycleMonitor.getInstance().addListener(new AppLifecycleMonitor.StateListener() {
                @Override
                public void onStateChanged(AppLifecycleMonitor.AppState state) {
                    // Comparing with the stored state ignores repeated notifications, so a flush
                    // is scheduled only on a real change of state.
                    if (appState != state) {
                        appState = state;
                        if (isBackground()) {
                            dispatchRunnable(new Runnable() {
                                @Override
                                public void run() {
                                    SensorHub.this.onCacheFlushed();
                                }
                            });
                        }
                    }
                }
            });
        } else {
            dispatchRunnable(new Runnable() {
                @Override
                public void run() {
                    SensorHub.this.saveCaches();
                }
            });
        }
    }

    /**
     * Every message goes to LocLog with the tag prefix; the debugLog switch only adds the logcat
     * copy.
     */
    public static void log(String msg) {
        LocLog.forceLogBamai(TAG + msg);
        if (debugLog) {
            Log.i("jdoe" + TAG, msg);
        }
    }

    // Runs the task off the main thread: on the worker thread if it is alive, else on a new thread.
    private void dispatchRunnable(Runnable task) {
        // The looper comparison detects the main thread; on any other thread the task runs
        // synchronously, so the caller waits for it to finish.
        if (Looper.getMainLooper() == Looper.myLooper()) {
            if (HandlerHolder.getWorkerThread().isAlive()) {
                HandlerHolder.getWorkerThread().post(task);
            } else {
                new Thread(task).start();
            }
        } else {
            task.run();
        }
    }

    private boolean isForeground() {
        return appState == AppLifecycleMonitor.AppState.FOREGROUND;
    }

    private boolean isBackground() {
        return appState == AppLifecycleMonitor.AppState.BACKGROUND;
    }

    /**
     * Only fixes that pass LocationFilter.isValid are cached.
     */
    public void recordGpsLocation(BusinessInfo fc) {
        if (config.gpsCacheSize <= 0) return;
        if (LocationFilter.isValid(fc)) {
            addGpsLocation(fc);
        }
    }

    private synchronized void onCacheFlushed() {

    }

    /**
     * Dropping one tail entry before the insert keeps the size at the limit, e.g. with a limit of
     * 3 and 3 entries, index 2 goes and the new fix takes index 0. The timestamp is the caching
     * time, not the fix's own time.
     */
    private synchronized void addGpsLocation(BusinessInfo fc) {
        int count = gpsLocations.size();
        if (count >= config.gpsCacheSize) {
            gpsLocations.remove(count - 1);
        }

        GpsLocation gpsLocation = new GpsLocation();
        gpsLocation.ts = System.currentTimeMillis();
        gpsLocation.lon = fc.getLongitude();
        gpsLocation.lat = fc.getLatitude();
        gpsLocation.accuracy = fc.getAccuracy();
        gpsLocation.bearing = fc.getBearing();
        gpsLocation.speed = fc.getSpeed();
        gpsLocations.add(0, gpsLocation);
    }

    private synchronized void addDdnlpLocation(DdnlpLocation result) {
        int count = ddnlpLocations.size();
        if (count >= config.ddnlpCacheSize) {
            ddnlpLocations.remove(count - 1);
        }
        ddnlpLocations.add(0, result);

    }

    /**
     * Each entry is copied so callers cannot change the cache; elapsedSeconds uses integer
     * division, so an entry cached 2,500 ms ago reports 2.
     */
    public synchronized List<DdnlpLocation> getDdnlpLocations() {
        List<DdnlpLocation> result = new LinkedList<>();
        long nowTimeS = 0;
        DdnlpLocation tmpResult;
        for (DdnlpLocation loc : ddnlpLocations) {
            tmpResult = new DdnlpLocation(loc.lon, loc.lat, loc.accuracy, loc.confidence, loc.reTime, loc.type, loc.reType, loc.ts);
            nowTimeS = System.currentTimeMillis();
            tmpResult.elapsedSeconds = (nowTimeS - loc.ts) / 1000;
            result.add(tmpResult);
        }
        return result;
    }

    /**
     * The copies carry the coordinates, motion fields and elapsedSeconds, but their ts field is
     * left unset.
     */
    public synchronized List<GpsLocation> getGpsLocations() {
        List<GpsLocation> result = new LinkedList<>();
        long nowTimeS = 0;
        GpsLocation tmp;
        for (GpsLocation loc : gpsLocations) {
            tmp = new GpsLocation();
            nowTimeS = System.currentTimeMillis();
            tmp.elapsedSeconds = (nowTimeS - loc.ts) / 1000;
            tmp.lon = loc.lon;
            tmp.lat = loc.lat;
            tmp.accuracy = loc.accuracy;
            tmp.bearing = loc.bearing;
            tmp.speed = loc.speed;
            result.add(tmp);
        }
        return result;
    }

    /**
     * Unlike the GPS copies, these copies also keep the original caching timestamp in ts.
     */
    public synchronized List<SysNlpLocation> getSysNlpLocations() {
        List<SysNlpLocation> result = new LinkedList<>();
        long nowTimeS = 0;
        SysNlpLocation tmp;
        for (SysNlpLocation loc : sysNlpLocations) {
            tmp = new SysNlpLocation();
            nowTimeS = System.currentTimeMillis();
            long lastTs = loc.ts;
            long elapsedSeconds = (nowTimeS - lastTs) / 1000;
            tmp.lon = loc.lon;
            tmp.lat = loc.lat;
            tmp.speed = loc.speed;
            tmp.bearing = loc.bearing;
            tmp.ts = lastTs;
            tmp.accuracy = loc.accuracy;
            tmp.elapsedSeconds = elapsedSeconds;
            result.add(tmp);
        }
        return result;
    }

    public synchronized List<CachedCellRecord> getCellInfos() {
        List<CachedCellRecord> result = new LinkedList<>();
        long nowTimeMs;
        for (CachedCell cellInfo : cellInfos) {
            CachedCellRecord record = new CachedCellRecord();
            nowTimeMs = System.currentTimeMillis();
            nowTimeMs = nowTimeMs / 1000;
            long recordTime = cellInfo.timestampSeconds;
            nowTimeMs = nowTimeMs - recordTime;
            record.mcc = Long.parseLong(cellInfo.mcc);
            record.mnc = Long.parseLong(cellInfo.mnc);
            record.lac = cellInfo.lac;
            record.cid = cellInfo.cid;
            record.cellType = cellInfo.type;
            record.elapsedSeconds = nowTimeMs;
            record.signalStrength = cellInfo.signalStrength;
            record.pci = cellInfo.pci;
            record.arfcn = cellInfo.arfcn;
            record.bsic = cellInfo.bsic;
            record.psc = cellInfo.psc;
            record.tac = cellInfo.tac;
            record.earfcn = cellInfo.earfcn;
            record.networkId = cellInfo.networkId;
            record.systemId = cellInfo.systemId;
            record.baseStationId = cellInfo.baseStationId;
            record.registered = cellInfo.registered;
            result.add(record);
        }
        return result;
    }

    /**
     * The stored ts is the time of caching, not the time inside the Location object.
     */
    private synchronized void addSysNlpLocation(Location loc) {
        int count = sysNlpLocations.size();
        if (count >= config.sysNlpCacheSize) {
            sysNlpLocations.remove(count - 1);
        }
        SysNlpLocation tmp = new SysNlpLocation();
        tmp.lon = loc.getLongitude();
        tmp.lat = loc.getLatitude();
        tmp.speed = loc.getSpeed();
        tmp.bearing = loc.getBearing();
        tmp.ts = System.currentTimeMillis();
        tmp.accuracy = loc.getAccuracy();
        sysNlpLocations.add(0, tmp);
    }

    public void onSysNlpLocation(Location loc) {
        if (config.sysNlpCacheSize <= 0) return;
        addSysNlpLocation(loc);
    }


    /**
     * Duplicates are checked only against the newest entry, so a sequence A, A keeps one A while
     * A, B, A keeps all three. A rejected duplicate returns before eviction and leaves the list
     * unchanged.
     */
    private synchronized void addCellInfo(CachedCell cell) {
        int count = cellInfos.size();
        if (count > 0) {
            CachedCell cellInfo = cellInfos.get(0);
            if (cellInfo.isSameCell(cell)) {

                return;
            }
        }
        if (count >= config.cellCacheSize) {
            cellInfos.remove(count - 1);
        }
        cellInfos.add(0, cell);
    }

    public void onCellInfo(CachedCell cell) {
        if (config.cellCacheSize <= 0) return;
        addCellInfo(cell);
    }


    private Context mContext;

    /**
     * Results that are null, carry a non-zero errorCode, or have no candidates are ignored.
     */
    public void addDdnlpResult(DdnlpResult result, long reTime) {
        if (config.ddnlpCacheSize <= 0) return;
        if (result == null || result.errorCode != 0 || result.candidates == null || result.candidates.size() <= 0) {
            return;
        }
        // keep the candidate with the highest confidence
        GcjLocationInfo max = result.candidates.get(0);
        // The strict comparison means ties keep the earlier candidate, e.g. confidences 0.4, 0.9,
        // 0.9 select the second one.
        for (GcjLocationInfo c : result.candidates) {
            if (c.confidence > max.confidence) {
                max = c;
            }
        }
        // The cast truncates accuracy, so 12.8 is stored as 12; reTime comes from the caller while
        // ts is the current time.
        addDdnlpLocation(new DdnlpLocation(max.lonGcj, max.latGcj, (int) max.accuracy, max.confidence, reTime, result.getCoordinateType(), max.reType, System.currentTimeMillis()));
    }

    private synchronized void saveCaches() {

    }

    private synchronized void onCacheLoaded() {

    }


}
