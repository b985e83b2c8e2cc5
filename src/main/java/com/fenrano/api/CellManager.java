/*
 * Collects the device's serving and neighbouring cell towers together with signal strength, and
 * exposes them through the PhoneStateProvider interface. getInstance builds one CellManager and
 * hands callers a dynamic proxy over it. The constructor reads ApolloConfig flags and calls init,
 * which gets the TelephonyManager, registers a PhoneStateListener and looks up a second-SIM
 * service object. refresh runs refreshCellInfo, which tries SIM 1 sources and then SIM 2 sources,
 * turns platform CellInfo objects into CellInfo3 records by reflection, drops records that fail
 * isCellUseful, and falls back to the last known CellLocation. Listener callbacks write
 * lastLocation, signalDbm and cellType, which the scan then reads; getCells hands out a copy of
 * cellList.
 */
package com.fenrano.api;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.os.SystemClock;
import android.telephony.CellInfo;
import android.telephony.CellLocation;
import android.telephony.NeighboringCellInfo;
import android.telephony.PhoneStateListener;
import android.telephony.ServiceState;
import android.telephony.SignalStrength;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;
import android.util.Log;

import com.didi.sdk.util.SystemUtil;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Most state is shared between listener callbacks and scan calls. Only init, destroy,
 * refreshCellInfo and clearCellState are synchronized; the listener setters and getters run
 * without the lock.
 */
public class CellManager implements PhoneStateProvider {

    /**
     * Holds the proxy built in getInstance, not the CellManager itself; volatile so the
     * double-checked locking there publishes a fully built proxy to other threads.
     */
    private static volatile PhoneStateProvider sInstance = null;
    private Context mContext;
    private boolean initialized = false;

    /**
     * Sentinel that the reflective signal readers return when a private SignalStrength field
     * cannot be read; getSignalDbm and isSignalInvalid compare against it to decide which source
     * to try next.
     */
    private static final int invalidValue = Integer.MAX_VALUE;

    /**
     * Always written together with lastLocationTime through setLastLocation; refreshCellInfo uses
     * it as the fallback source when the list-based APIs return nothing.
     */
    private CellLocation lastLocation;
    /**
     * Milliseconds on the elapsedRealtime clock, so refreshCellInfo can age the cached location
     * without being affected by wall-clock changes.
     */
    private long lastLocationTime;

    /**
     * Type code of the current head cell. In this file 1 is GSM, 2 CDMA, 3 WCDMA, 4 LTE, 6 NR, and
     * 5 marks cells built from a GSM CellLocation; 0 means unknown. isLocationValid resets it to 0
     * whenever it rejects a location, and refreshCellInfo copies the head cell's type into it.
     */
    private int cellType = 0;

    /**
     * Element 0 is treated as the serving or registered cell everywhere in this class.
     * refreshCellInfo replaces the whole list, and volatile makes the new reference visible to
     * readers that do not hold the lock.
     */
    private volatile List<CellInfo3> cellList = new ArrayList<>();

    /**
     * The head cell from before the most recent refresh, kept only when the new head is a
     * different cell, so it holds the last cell the device moved away from.
     */
    private volatile CellInfo3 previousCell = null; //上一次的Cell

    private TelephonyManager telephonyManager;
    private PhoneStateListener phoneStateListener;
    /**
     * Second-SIM service object whose class varies by device; parseCellLocation also treats a
     * non-null value as the cue to look for a GSM location wrapped inside the location object.
     */
    private Object sim2Manager; //TelephonyManager2

    /**
     * Set by requestLocationUpdate from LocationFilter.now(); requestScan measures the 10-second
     * interval against it.
     */
    private long lastUpdateTime = 0;//上次请求更新的时间
    /**
     * -113 is the floor and default; setSignalDbm treats it as a reset, and new CellInfo3 records
     * copy the current value as their starting signal.
     */
    private int signalDbm = -113;

    /**
     * Chooses parseCellInfos5g, which also handles NR cells and measurement age, over
     * parseCellInfos. Like the fields below, it is read once in the constructor.
     */
    private boolean useNewParser;
    /**
     * Enables the per-subscription requests for both SIM slots in fetchAllCellInfo.
     */
    private boolean multiSimEnabled;
    /**
     * Maximum wait in milliseconds for requestCellInfoUpdate callbacks before getAllCellInfo is
     * read anyway.
     */
    private int latchTimeout;
    private boolean useCustomExecutor;
    /**
     * Runs the CellInfoCallback methods passed to requestCellInfoUpdate; it is a single thread
     * either way, so callbacks never run concurrently with each other.
     */
    private Executor cellInfoExecutor;

    /**
     * Single-thread pool that wraps every task, so a Throwable from a cell-info callback is logged
     * and the worker thread keeps serving later callbacks.
     */
    public static class RequestExecutor extends ThreadPoolExecutor {

        public RequestExecutor() {
            // Core and maximum size are both 1 and the queue is unbounded, so tasks run one at a
            // time in the order they were queued and none is rejected for capacity.
            super(1, 1, 0, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>());
            // Logged once per construction, so logs show that the catching executor was chosen.
            LocLog.forceLogBamai("[apollo] locsdk_request_cell_on_android_q#catch_exception = true");
        }

        @Override
        public void execute(Runnable command) {
            // Wrapping happens here, so each task that reaches the pool through execute is guarded
            // by CatchingRunnable.
            super.execute(new CatchingRunnable(command));
        }

        /**
         * Runnable decorator that runs the wrapped task and swallows anything it throws.
         */
        public static class CatchingRunnable implements Runnable {

            private Runnable wrappedRunnable;

            public CatchingRunnable(Runnable command) {
                wrappedRunnable = command;
            }

            @Override
            public void run() {
                // Catches Throwable, so Errors are swallowed too; only the thread name and the
                // message are logged, not the stack trace.
                try {
                    wrappedRunnable.run();
                } catch (Throwable th) {
                    LocLog.forceLogBamai("request cell catch exception : " + Thread.currentThread().toString()
                            + "|" + th.getMessage());
                }
            }
        }
    }

    /**
     * Reads all ApolloConfig flags before init so the executor and parser choices are fixed before
     * any listener or scan can use them.
     */
    private CellManager(Context mContext) {
        useNewParser = ApolloConfig.getInstance().isNewCellParserEnabled();
        multiSimEnabled = ApolloConfig.isMultiSimRequestEnabled();
        latchTimeout = ApolloConfig.getCellRequestTimeout();
        useCustomExecutor = ApolloConfig.isCatchExceptionEnabled();
        // With the default executor, an exception thrown inside a callback escapes to the thread's
        // uncaught-exception handler instead of being logged here.
        if (useCustomExecutor) {
            cellInfoExecutor = new RequestExecutor();
        } else {
            cellInfoExecutor = Executors.newSingleThreadExecutor();
        }
        init(mContext);
    }

    /**
     * Double-checked lazy singleton: ctx is used only by the first call, and later calls ignore
     * their argument. Callers receive a java.lang.reflect.Proxy that implements only
     * PhoneStateProvider, so every interface call goes through ProxyHandler and the result cannot
     * be cast back to CellManager.
     */
    public static PhoneStateProvider getInstance(Context ctx) {
        if (null == sInstance) {
            synchronized (CellManager.class) {
                if (null == sInstance) {
                    CellManager cellManager = new CellManager(ctx);
                    ProxyHandler proxy = new ProxyHandler(cellManager);
                    // The proxy uses the interface's class loader and lists PhoneStateProvider as
                    // its only interface.
                    sInstance = (PhoneStateProvider) Proxy.newProxyInstance(
                            PhoneStateProvider.class.getClassLoader(),
                            new Class[]{PhoneStateProvider.class},
                            proxy);
                }
            }
        }
        return sInstance;
    }

    /**
     * Accepts null, which clearCellState uses; the time is refreshed even then, so
     * lastLocationTime alone does not show whether a location is held.
     */
    private void setLastLocation(CellLocation loc) {
        lastLocation = loc;
        lastLocationTime = SystemClock.elapsedRealtime();
    }

    /**
     * Called from refreshCellInfo when lastLocation is of location type 2. When a second-SIM
     * service exists, it first tries to read a GSM location stored in the private field
     * mGsmCellLoc and makes that the head cell with neighbours. Otherwise it parses the location
     * as CDMA and adds it only when the list is still empty.
     */
    private void parseCellLocation(CellLocation _loc) {
        if (_loc == null) {
            return;
        }
        // On SDK levels below 5 nothing is parsed and only a log line is written.
        if (LocationFilter.getSdkInt() >= 5) {
            //gsm
            boolean hasGsm = false;
            try {
                if (sim2Manager != null) {
                    GsmCellLocation loc = null;
                    // getDeclaredField throws when the location class has no such field; the catch
                    // below then leaves hasGsm false and control falls through to the CDMA branch.
                    Field f = _loc.getClass().getDeclaredField("mGsmCellLoc");
                    if (!f.isAccessible()) {
                        f.setAccessible(true);
                    }
                    loc = (GsmCellLocation) f.get(_loc);
                    if (loc != null && isLocationValid(loc)) {
                        LocLog.logBamai("get gsm cell loc");
                        setLastLocation(loc);
                        // Removes the current head so that addCellWithNeighbors, which inserts at
                        // index 0, puts the GSM cell in its place; neighbours are fetched there
                        // only if the list then holds exactly one cell.
                        if (cellList != null && cellList.size() > 0) {
                            cellList.remove(0);
                        }
                        addCellWithNeighbors(loc);
                        hasGsm = true;
                    }
                }
            } catch (Exception e) {
                LocLog.logBamai("can not found gsm cell loc");
            }

            // CDMA fallback with type 2; the cell is added only to an empty list, so it never
            // displaces cells already collected from getAllCellInfo.
            if (!hasGsm) {
                try {
                    // isLocationValid also zeroes cellType when it returns false.
                    if (isLocationValid(_loc)) {
                        CellInfo3 cellInfo = parseCdmaCell(_loc, 2);
                        if (cellInfo != null && cellList.size() == 0) {
                            cellList.add(cellInfo);
                        }
                    }
                } catch (Exception e) {
                    LocLog.logBamai(e.toString());
                }
            }
        } else {
            LocLog.logBamai("do not support cdma");
        }
    }

    /**
     * Probes for the multi-SIM class names by reflection: 1 if MSimTelephonyManager loads,
     * otherwise 2 if TelephonyManager2 loads, otherwise 0. Class.forName throws when a class is
     * missing, so reaching an assignment means the class exists.
     */
    public static int getPhoneType() {
        int type = 0;
        try {
            Class<?> tm2Class = Class.forName("android.telephony.MSimTelephonyManager");
            if (tm2Class != null) {
                type = 1;
            }
        } catch (Exception e) {
            // not found MSimTelephonyManager
        }
        if (type == 0) {
            try {
                Class<?> tm2Class = Class.forName("android.telephony.TelephonyManager2");
                if (tm2Class != null) {
                    type = 2;
                }
            } catch (Exception e) {
                // not found TelephonyManager2
            }
        }
        if (type == 0) {
            LocLog.logBamai("sim2 default");
        }
        return type;
    }

    /**
     * 设置当前信号强度
     */
    private void setSignalDbm(int dbm) {
        // A -113 reading is stored but not pushed into the cell list, so the head cell keeps the
        // last real value it had.
        if (dbm == -113) {
            signalDbm = -113;
            return;
        }
        signalDbm = dbm;
        // The value is copied into the head cell only when cellType is 1 to 4. For example, with
        // cellType 4 and dbm -95, cellList.get(0).signalDbm becomes -95; types 0, 5 and 6 leave
        // the cells unchanged.
        if ((cellType == 2 || cellType == 1
                || cellType == 3 || cellType == 4)
                && cellList != null && !cellList.isEmpty()) {
            // Any exception from reading the head cell is only logged, so a signal update never
            // fails the listener callback.
            try {
                cellList.get(0).signalDbm = signalDbm;
            } catch (Exception e) {
                LocLog.logBamai(e.toString());
            }
        }
    }

    /**
     * 从SignalStrength中获取信号强度
     */
    private int getSignalDbm(SignalStrength signalStrength) {
        // Picks one dBm value from several radio technologies. For GSM-family signals it prefers
        // the private LTE RSRP, then either TD-SCDMA or WCDMA and GSM. For CDMA it chooses between
        // the CDMA and EVDO readings.
        int dbm;
        // isGsm is true for every non-CDMA network, so LTE and WCDMA signals take this branch too.
        if (signalStrength.isGsm()) {
            dbm = getLteRsrp(signalStrength);
            if (dbm == invalidValue) {
                // isSignalInvalid is true when the TD-SCDMA value is missing or outside -110..-25
                // dBm; then WCDMA is tried and GSM is the last resort. For example, a TD-SCDMA
                // value of -70 skips both and is used as is.
                if (isSignalInvalid(signalStrength)) {
                    dbm = getWcdmaRscp(signalStrength);
                    if (dbm == invalidValue) {
                        // getGsmDbm returns -1 rather than -113 when the ASU is unknown.
                        dbm = getGsmDbm(signalStrength);
                    }
                } else {
                    dbm = getTdScdmaRscp(signalStrength);
                }
            }
        } else {
            int mCdmaDbmLevel = signalStrength.getCdmaDbm();
            int mEvdoDbmLevel = signalStrength.getEvdoDbm();
            int cdmaDbm;
            // -120 marks an unknown reading here. EVDO wins when it is known and CDMA is unknown
            // or at least as strong, so with both known the weaker one is taken. For example, CDMA
            // -80 and EVDO -90 give -90, and CDMA -90 and EVDO -80 give -90 as well.
            if ((mEvdoDbmLevel != -120) && (mCdmaDbmLevel == -120 || mCdmaDbmLevel >= mEvdoDbmLevel)) {
                cdmaDbm = mEvdoDbmLevel;
            } else {
                cdmaDbm = mCdmaDbmLevel;
            }
            dbm = cdmaDbm;
        }

        return dbm;
    }

    /**
     * Turns the list from getAllCellInfo into CellInfo3 records, putting the first registered cell
     * at index 0 and dropping records that fail isCellUseful. It returns null for null or empty
     * input, and a possibly empty list otherwise. A failure on one element is reported and skips
     * only that element.
     */
    private List<CellInfo3> parseCellInfos(List<?> cell_infos)
    {
        if (cell_infos != null && !cell_infos.isEmpty())
        {
            List<CellInfo3> cellInfos = new ArrayList<CellInfo3>();
            // Links each built record to the CellLocation made from it, so after filtering
            // lastLocation can be set from whichever record ends up first.
            final Map<CellInfo3, CellLocation> cellLocationCached =
                    new HashMap<CellInfo3, CellLocation>();
            // The CellInfo subclasses are loaded by name for each element; if a class cannot be
            // loaded, the exception skips that element.
            ClassLoader cl = ClassLoader.getSystemClassLoader();
            // 是否已解析过注册基站
            boolean hasRegistered = false;

            for (int i = 0; i < cell_infos.size(); i++)
            {
                // The cast sits outside the per-element try, so an element that is not a CellInfo
                // aborts the whole parse and reaches the caller's catch.
                CellInfo cell_info = (CellInfo) cell_infos.get(i);

                if (cell_info != null)
                {
                    try
                    {
                        Class clazzGsm = cl.loadClass("android.telephony.CellInfoGsm");
                        Class clazzWcdma = cl.loadClass("android.telephony.CellInfoWcdma");
                        Class clazzLte = cl.loadClass("android.telephony.CellInfoLte");
                        Class clazzCdma = cl.loadClass("android.telephony.CellInfoCdma");
                        // Local type code that shadows the field; the field cellType is not
                        // changed here. Elements of any other CellInfo subclass keep 0 and are
                        // skipped.
                        int cellType = 0;

                        if (clazzGsm.isInstance(cell_info))
                        {
                            cellType = 1;
                        }
                        else if (clazzWcdma.isInstance(cell_info))
                        {
                            cellType = 3;
                        }
                        else if (clazzLte.isInstance(cell_info))
                        {
                            cellType = 4;
                        }
                        else if (clazzCdma.isInstance(cell_info))
                        {
                            cellType = 2;
                        }

                        if (cellType != 0)
                        {
                            Object cellInfoT = null;

                            if (cellType == 1)
                            {
                                cellInfoT = clazzGsm.cast(cell_info);
                            }
                            else if (cellType == 3)
                            {
                                cellInfoT = clazzWcdma.cast(cell_info);
                            }
                            else if (cellType == 4)
                            {
                                cellInfoT = clazzLte.cast(cell_info);
                            }
                            else if (cellType == 2)
                            {
                                cellInfoT = clazzCdma.cast(cell_info);
                            }

                            // Identity and signal objects are read by method name; a null identity
                            // skips the element.
                            Object cellIdentity = ReflectionUtils.invokeMethod(cellInfoT,
                                                                               "getCellIdentity");
                            Object cellSignalStrength = ReflectionUtils.invokeMethod(cellInfoT,
                                                                                    "getCellSignalStrength");

                            if (cellIdentity != null)
                            {
                                CellLocation location_t = null;
                                CellInfo3 cellInfo = null;

                                if (cellType == 2)
                                {
                                    // Packs the CDMA identity into a platform CdmaCellLocation so
                                    // parseCdmaCell can read it with the same getters it uses for
                                    // a live location.
                                    location_t = new CdmaCellLocation();
                                    int mSid = ReflectionUtils.invokeMethodReturnInt(cellIdentity,
                                                                                     "getSystemId");
                                    int mNid = ReflectionUtils.invokeMethodReturnInt(cellIdentity,
                                                                                     "getNetworkId");
                                    int mBid = ReflectionUtils.invokeMethodReturnInt(cellIdentity,
                                                                                     "getBasestationId");
                                    int mLon = ReflectionUtils.invokeMethodReturnInt(cellIdentity,
                                                                                     "getLongitude");
                                    int mLat = ReflectionUtils.invokeMethodReturnInt(cellIdentity,
                                                                                     "getLatitude");

                                    ((CdmaCellLocation) location_t).setCellLocationData(mBid,
                                                                                        mLat,
                                                                                        mLon,
                                                                                        mSid,
                                                                                        mNid);

                                    cellInfo = parseCdmaCell(location_t, cellType);
                                }
                                else if (cellType == 4)
                                {
                                    // LTE records start with the operator from
                                    // LocationFilter.getOperatorInfo, which the identity's MCC and
                                    // MNC replace further down when both are known.
                                    cellInfo = new CellInfo3();
                                    String[] operatorInfo = LocationFilter.getOperatorInfo(this.mContext);
                                    cellInfo.operator = operatorInfo[0];
                                    cellInfo.operatorName = operatorInfo[1];
                                    cellInfo.cid = ReflectionUtils.invokeMethodReturnInt(
                                            cellIdentity,
                                            "getTac");
                                    cellInfo.lac = ReflectionUtils.invokeMethodReturnInt(
                                            cellIdentity,
                                            "getCi");
                                    cellInfo.signalDbm = this.signalDbm;
                                    cellInfo.type = 4;
                                    cellInfo.pci = ReflectionUtils.invokeMethodReturnInt(
                                            cellIdentity,
                                            "getPci");
                                    // Unreadable values fall back to 0; for an unregistered LTE
                                    // cell, isCellUseful then rejects an arfcn of 0.
                                    cellInfo.arfcn = ReflectionUtils.invokeMethodReturnIntSafe(
                                            cellIdentity,
                                            "getEarfcn",
                                            0,
                                            new Object[0]);

                                    if (cellSignalStrength != null)
                                    {
                                        // asu receives RSRP and ber receives RSRQ, both 0 when
                                        // unreadable; isCellUseful requires both to be negative
                                        // for unregistered LTE cells.
                                        cellInfo.asu = ReflectionUtils
                                                .invokeMethodReturnIntSafe(
                                                        cellSignalStrength,
                                                        "getRsrp",
                                                        0,
                                                        new Object[0]);
                                        cellInfo.ber = ReflectionUtils
                                                .invokeMethodReturnIntSafe(
                                                        cellSignalStrength,
                                                        "getRsrq",
                                                        0,
                                                        new Object[0]);
                                    }
                                    // Timestamp in whole seconds since the epoch, the same unit
                                    // every builder in this class uses.
                                    cellInfo.timestamp = System.currentTimeMillis() / 1000;

                                    // A LacCellLocation is built from the same two values, so
                                    // isCellLocationUseful can check them if this cell's location
                                    // becomes lastLocation.
                                    location_t = new LacCellLocation(cellInfo.cid, cellInfo.lac);
                                }
                                else
                                {
                                    // GSM and WCDMA share this path because both identities are
                                    // read through getLac and getCid, and buildGsmCell keeps the
                                    // classified type 1 or 3.
                                    int lac = ReflectionUtils.invokeMethodReturnInt(cellIdentity,
                                                                                    "getLac");
                                    int cid = ReflectionUtils.invokeMethodReturnInt(cellIdentity,
                                                                                    "getCid");

                                    location_t = new GsmCellLocation();
                                    ((GsmCellLocation) location_t).setLacAndCid(lac, cid);

                                    cellInfo = buildGsmCell(location_t, cellType);
                                }

                                if (cellInfo != null)
                                {
                                    cellLocationCached.put(cellInfo, location_t);
                                    // Uses the per-cell dBm when it lies strictly between -113 and
                                    // 0, overriding the global value copied at build time. For
                                    // example, -85 is kept, while -113 and Integer.MAX_VALUE are
                                    // ignored. A null signal object goes through the same call,
                                    // which is given -113 as its fallback.
                                    int dbm = ReflectionUtils.invokeMethodReturnIntSafe(
                                            cellSignalStrength,
                                            "getDbm",
                                            -113,
                                            new Object[0]);

                                    if (dbm > -113 && dbm < 0)
                                    {
                                        cellInfo.signalDbm = dbm;
                                    }
                                    // The operator fields are replaced only when the identity
                                    // reports both MCC and MNC as values other than
                                    // Integer.MAX_VALUE; a failure here is reported but keeps the
                                    // cell.
                                    if (cellType != 2)
                                    {
                                        try
                                        {
                                            int mcc = ReflectionUtils.invokeMethodReturnInt(
                                                    cellIdentity,
                                                    "getMcc");
                                            int mnc = ReflectionUtils.invokeMethodReturnInt(
                                                    cellIdentity,
                                                    "getMnc");
                                            if (mcc != Integer.MAX_VALUE
                                                    && mnc != Integer.MAX_VALUE)
                                            {
                                                cellInfo.operator = String.valueOf(mcc);
                                                cellInfo.operatorName = String.valueOf(mnc);
                                            }
                                        }
                                        catch (Exception e)
                                        {
                                            ErrorReporter.reportException(e, "retrieveCgisLte");
                                        }
                                    }

                                    // Only the first cell the platform marks as registered goes to
                                    // the front and is flagged; later registered cells, such as
                                    // one for another SIM, are appended unflagged. For example,
                                    // [n1, r1, r2] becomes [r1, n1, r2] with only r1 flagged.
                                    if (!hasRegistered)
                                    {
                                        if (cell_info.isRegistered())
                                        {
                                            cellInfo.registered = true;
                                            hasRegistered = true;

                                            cellInfos.add(0, cellInfo);
                                        }
                                        else
                                        {
                                            cellInfos.add(cellInfo);
                                        }
                                    }
                                    else
                                    {
                                        cellInfos.add(cellInfo);
                                    }
                                }
                            }
                        }
                    }
                    catch (Exception e)
                    {
                        ErrorReporter.reportException(e, "retrieveCgisLte");

                        LocLog.logBamai(e.toString());
                    }
                }
            }
            // If no cell was registered, each cell visited is flagged as registered until one
            // passes isCellUseful, which makes that first useful cell the registered head.
            // Flagging comes first on purpose, because LTE cells are checked by different rules
            // once registered. If the registered head fails, it is removed and the next cell is
            // promoted the same way. For example, [r1 bad, n1 good, n2] becomes [n1 registered,
            // n2].
            if (!cellInfos.isEmpty()) {
                Iterator<CellInfo3> iter = cellInfos.iterator();
                while (iter.hasNext()) {
                    CellInfo3 item = iter.next();
                    if (!hasRegistered) {
                        item.registered = true;
                    }

                    if (!isCellUseful(item)) {
                        if (item.registered) {
                            hasRegistered = false;
                        }
                        iter.remove();
                    } else {
                        hasRegistered = true;
                    }
                }
                // lastLocation follows the head that survived filtering, not the first cell the
                // platform returned.
                if (!cellInfos.isEmpty()) {
                    // return cell_infos.get(0) as registered, hope it's correct
                    CellLocation loc = cellLocationCached.get(cellInfos.get(0));
                    if (loc != null) {
                        setLastLocation(loc);
                    }
                }
            }

            return cellInfos;
        }

        return null;
    }

    /**
     * Same flow as parseCellInfos, extended with NR cells (type 6) from Android Q on, LTE RSSNR in
     * ranking, and each cell's measurement age in lastSeen. fetchSim1Cells and fetchSim2Cells use
     * it instead of parseCellInfos when useNewParser is set.
     */
    private List<CellInfo3> parseCellInfos5g(List<?> cell_infos)
    {
        if (cell_infos != null && !cell_infos.isEmpty())
        {
            List<CellInfo3> cellInfos = new ArrayList<CellInfo3>();
            final Map<CellInfo3, CellLocation> cellLocationCached =
                    new HashMap<CellInfo3, CellLocation>();
            ClassLoader cl = ClassLoader.getSystemClassLoader();
            // 是否已解析过注册基站
            boolean hasRegistered = false;

            for (int i = 0; i < cell_infos.size(); i++)
            {
                CellInfo cell_info = (CellInfo) cell_infos.get(i);

                if (cell_info != null)
                {
                    try
                    {
                        Class clazzGsm = cl.loadClass("android.telephony.CellInfoGsm");
                        Class clazzWcdma = cl.loadClass("android.telephony.CellInfoWcdma");
                        Class clazzLte = cl.loadClass("android.telephony.CellInfoLte");
                        Class clazzCdma = cl.loadClass("android.telephony.CellInfoCdma");
                        Class clazzNr = null;
                        // CellInfoNr is loaded only on Q and later; on earlier releases clazzNr
                        // stays null and NR cells are skipped like any other unknown subclass.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
                        {
                            clazzNr = cl.loadClass("android.telephony.CellInfoNr");
                        }
                        int cellType = 0;

                        if (clazzGsm.isInstance(cell_info))
                        {
                            cellType = 1;
                        } else if (clazzWcdma.isInstance(cell_info))
                        {
                            cellType = 3;
                        } else if (clazzLte.isInstance(cell_info))
                        {
                            cellType = 4;
                        } else if (clazzCdma.isInstance(cell_info))
                        {
                            cellType = 2;
                        } else if (clazzNr != null && clazzNr.isInstance(cell_info))
                        {
                            cellType = 6;
                        }

                        if (cellType != 0)
                        {
                            Object cellInfoT = null;

                            if (cellType == 1)
                            {
                                cellInfoT = clazzGsm.cast(cell_info);
                            } else if (cellType == 3)
                            {
                                cellInfoT = clazzWcdma.cast(cell_info);
                            } else if (cellType == 4)
                            {
                                cellInfoT = clazzLte.cast(cell_info);
                            } else if (cellType == 2)
                            {
                                cellInfoT = clazzCdma.cast(cell_info);
                            } else if (cellType == 6)
                            {
                                cellInfoT = clazzNr.cast(cell_info);
                            }

                            Object cellIdentity = ReflectionUtils.invokeMethod(cellInfoT,
                                "getCellIdentity");
                            Object cellSignalStrength = ReflectionUtils.invokeMethod(cellInfoT,
                                "getCellSignalStrength");

                            if (cellIdentity != null)
                            {
                                CellLocation location_t = null;
                                CellInfo3 cellInfo = null;

                                if (cellType == 2)
                                {
                                    location_t = new CdmaCellLocation();
                                    int mSid = ReflectionUtils.invokeMethodReturnInt(cellIdentity,
                                        "getSystemId");
                                    int mNid = ReflectionUtils.invokeMethodReturnInt(cellIdentity,
                                        "getNetworkId");
                                    int mBid = ReflectionUtils.invokeMethodReturnInt(cellIdentity,
                                        "getBasestationId");
                                    int mLon = ReflectionUtils.invokeMethodReturnInt(cellIdentity,
                                        "getLongitude");
                                    int mLat = ReflectionUtils.invokeMethodReturnInt(cellIdentity,
                                        "getLatitude");

                                    ((CdmaCellLocation) location_t).setCellLocationData(mBid,
                                        mLat,
                                        mLon,
                                        mSid,
                                        mNid);

                                    cellInfo = parseCdmaCell(location_t, cellType);
                                } else if (cellType == 4)
                                {
                                    cellInfo = new CellInfo3();
                                    String[] operatorInfo = LocationFilter.getOperatorInfo(this.mContext);
                                    cellInfo.operator = operatorInfo[0];
                                    cellInfo.operatorName = operatorInfo[1];
                                    cellInfo.cid = ReflectionUtils.invokeMethodReturnInt(
                                            cellIdentity,
                                            "getTac");
                                    cellInfo.lac = ReflectionUtils.invokeMethodReturnInt(
                                            cellIdentity,
                                            "getCi");
                                    cellInfo.signalDbm = this.signalDbm;
                                    cellInfo.type = 4;
                                    cellInfo.pci = ReflectionUtils.invokeMethodReturnInt(
                                            cellIdentity,
                                            "getPci");
                                    cellInfo.arfcn = ReflectionUtils.invokeMethodReturnIntSafe(
                                            cellIdentity,
                                            "getEarfcn",
                                            0,
                                            new Object[0]);

                                    if (cellSignalStrength != null)
                                    {
                                        cellInfo.asu = ReflectionUtils
                                                .invokeMethodReturnIntSafe(
                                                        cellSignalStrength,
                                                        "getRsrp",
                                                        0,
                                                        new Object[0]);
                                        cellInfo.ber = ReflectionUtils
                                                .invokeMethodReturnIntSafe(
                                                        cellSignalStrength,
                                                        "getRsrq",
                                                        0,
                                                        new Object[0]);
                                        // ranking receives the LTE RSSNR, which is 0 when it
                                        // cannot be read.
                                        cellInfo.ranking = ReflectionUtils
                                                .invokeMethodReturnIntSafe(
                                                        cellSignalStrength,
                                                        "getRssnr",
                                                        0,
                                                        new Object[0]);
                                    }
                                    cellInfo.timestamp = System.currentTimeMillis() / 1000;

                                    location_t = new LacCellLocation(cellInfo.cid, cellInfo.lac);
                                } else if (cellType == 6) {
                                    // Each NR getter's result is stored in the CellInfo3 field
                                    // named on its line; signal values fall back to 0 when they
                                    // cannot be read.
                                    cellInfo = new CellInfo3();

                                    // MCC and MNC are taken as strings from the identity rather
                                    // than from the SIM operator info used for LTE.
                                    cellInfo.operator = ReflectionUtils.callMethodToString(
                                            cellIdentity,
                                            "getMccString");
                                    cellInfo.operatorName = ReflectionUtils.callMethodToString(
                                            cellIdentity,
                                            "getMncString");
                                    cellInfo.cid = ReflectionUtils.invokeMethodReturnInt(
                                            cellIdentity,
                                            "getTac");
                                    cellInfo.updateTime = ReflectionUtils.callLongMethod(
                                            cellIdentity,
                                            "getNci");
                                    cellInfo.signalDbm = this.signalDbm;
                                    cellInfo.type = 6;
                                    cellInfo.pci = ReflectionUtils.invokeMethodReturnInt(
                                            cellIdentity,
                                            "getPci");
                                    cellInfo.arfcn = ReflectionUtils.invokeMethodReturnIntSafe(
                                            cellIdentity,
                                            "getNrarfcn",
                                            0,
                                            new Object[0]);

                                    if (cellSignalStrength != null) {
                                        cellInfo.asu = ReflectionUtils
                                                .invokeMethodReturnIntSafe(
                                                        cellSignalStrength,
                                                        "getSsRsrp",
                                                        0,
                                                        new Object[0]);
                                        cellInfo.ber = ReflectionUtils
                                                .invokeMethodReturnIntSafe(
                                                        cellSignalStrength,
                                                        "getSsRsrq",
                                                        0,
                                                        new Object[0]);
                                        cellInfo.ranking = ReflectionUtils
                                                .invokeMethodReturnIntSafe(
                                                        cellSignalStrength,
                                                        "getSsSinr",
                                                        0,
                                                        new Object[0]);

                                        cellInfo.bandwidth = ReflectionUtils
                                                .invokeMethodReturnIntSafe(
                                                        cellSignalStrength,
                                                        "getCsiRsrp",
                                                        0,
                                                        new Object[0]);
                                        cellInfo.csiRsrq = ReflectionUtils
                                                .invokeMethodReturnIntSafe(
                                                        cellSignalStrength,
                                                        "getCsiRsrq",
                                                        0,
                                                        new Object[0]);
                                        cellInfo.earfcn = ReflectionUtils
                                                .invokeMethodReturnIntSafe(
                                                        cellSignalStrength,
                                                        "getCsiSinr",
                                                        0,
                                                        new Object[0]);
                                    }
                                    cellInfo.timestamp = System.currentTimeMillis() / 1000;

                                    // No platform CellLocation subclass is built for NR, so a stub
                                    // is cached; if an NR cell ends up first, lastLocation becomes
                                    // this stub.
                                    location_t = new CellLocationStub();
                                } else
                                {
                                    int lac = ReflectionUtils.invokeMethodReturnInt(cellIdentity,
                                        "getLac");
                                    int cid = ReflectionUtils.invokeMethodReturnInt(cellIdentity,
                                        "getCid");

                                    location_t = new GsmCellLocation();
                                    ((GsmCellLocation) location_t).setLacAndCid(lac, cid);

                                    cellInfo = buildGsmCell(location_t, cellType);
                                }

                                if (cellInfo != null)
                                {
                                    // lastSeen is the age of the measurement in milliseconds. From
                                    // R it is elapsedRealtime minus the millisecond timestamp;
                                    // earlier the nanosecond timestamp is subtracted from
                                    // elapsedRealtimeNanos and divided by 1e6. For example,
                                    // 5,000,000,000 ns now and a timestamp of 4,200,000,000 ns
                                    // give 800 ms.
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                                        cellInfo.lastSeen = SystemClock.elapsedRealtime() - cell_info.getTimestampMillis();
                                    } else {
                                        cellInfo.lastSeen = (long) ((SystemClock.elapsedRealtimeNanos()
                                                - cell_info.getTimeStamp()) / 1E06);
                                    }
                                    cellLocationCached.put(cellInfo, location_t);
                                    int dbm = ReflectionUtils.invokeMethodReturnIntSafe(
                                            cellSignalStrength,
                                            "getDbm",
                                            -113,
                                            new Object[0]);

                                    if (dbm > -113 && dbm < 0)
                                    {
                                        cellInfo.signalDbm = dbm;
                                    }
                                    if (cellType != 2)
                                    {
                                        try
                                        {
                                            int mcc = ReflectionUtils.invokeMethodReturnInt(
                                                    cellIdentity,
                                                    "getMcc");
                                            int mnc = ReflectionUtils.invokeMethodReturnInt(
                                                    cellIdentity,
                                                    "getMnc");
                                            if (mcc != Integer.MAX_VALUE
                                                    && mnc != Integer.MAX_VALUE)
                                            {
                                                cellInfo.operator = String.valueOf(mcc);
                                                cellInfo.operatorName = String.valueOf(mnc);
                                            }
                                        }
                                        catch (Exception e)
                                        {
                                            ErrorReporter.reportException(e, "retrieveCgisLte5g");
                                        }
                                    }

                                    if (!hasRegistered)
                                    {
                                        if (cell_info.isRegistered())
                                        {
                                            cellInfo.registered = true;
                                            hasRegistered = true;
                                            cellInfos.add(0, cellInfo);
                                        }
                                        else
                                        {
                                            cellInfos.add(cellInfo);
                                        }
                                    }
                                    else
                                    {
                                        cellInfos.add(cellInfo);
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {
                        ErrorReporter.reportException(e, "retrieveCgisLte5g");

                        LocLog.logBamai(e.toString());
                    }
                }
            }
            // Same post-filter as in parseCellInfos: the first useful cell becomes the registered
            // head when none was registered.
            if (!cellInfos.isEmpty()) {
                Iterator<CellInfo3> iter = cellInfos.iterator();
                while (iter.hasNext()) {
                    CellInfo3 item = iter.next();
                    if (!hasRegistered) {
                        item.registered = true;
                    }

                    if (!isCellUseful(item)) {
                        if (item.registered) {
                            hasRegistered = false;
                        }
                        iter.remove();
                    } else {
                        hasRegistered = true;
                    }
                }
                if (!cellInfos.isEmpty()) {
                    // return cell_infos.get(0) as registered, hope it's correct
                    CellLocation loc = cellLocationCached.get(cellInfos.get(0));
                    if (loc != null) {
                        setLastLocation(loc);
                    }
                }
            }

            return cellInfos;
        }

        return null;
    }

    /**
     * Synchronized, so two refreshes never interleave their list replacement. The order is:
     * remember the old head, fetch from SIM 1 and then SIM 2, notify the location cache, fall back
     * to lastLocation while it is fresh, then update cellType and previousCell.
     */
    synchronized private void refreshCellInfo() {
        if (!LocationFilter.shouldSkipCellScan(this.mContext) && this.telephonyManager != null) {
            // Local copy that shadows the field; the field is written only at the end, and only
            // when the head actually changed.
            CellInfo3 previousCell = null;
            if (this.cellList != null && !this.cellList.isEmpty()) {
                previousCell = this.cellList.get(0);
            }

            // The list reference is replaced rather than changed in place, so a list copied
            // earlier by getCells is unaffected.
            this.cellList = fetchSim1Cells();
            if (this.cellList == null || this.cellList.size() == 0) {
                LocLog.logBamai("sim1 miss");
                this.cellList = fetchSim2Cells();
            }

            if (this.cellList != null && this.cellList.size() != 0) {
                // The cache sees the head before the lastLocation fallback below runs, so cells
                // added by that fallback are not passed to it in this call.
                LocationCacheManager.getInstance().onCellInfo(this.cellList.get(0));
            } else {
                LocLog.logBamai("sim2 miss");
            }

            // isLocationValid also zeroes cellType when lastLocation is null or invalid.
            if (!isLocationValid(this.lastLocation)) {
                LocLog.logBamai("non sim found");
            } else {
                // A limit of 0 or less disables ageing. For example, with a 30000 ms limit and a
                // location set 45000 ms ago, the fallback is skipped and cellList stays as
                // fetched.
                long cacheLimit = ApolloConfig.getInstance().getCellCacheTimeout();
                long state = SystemClock.elapsedRealtime() - this.lastLocationTime;
                if (cacheLimit > 0L && state > cacheLimit) {
                    LocLog.logBamai("last cell: cached too long " + state);
                } else {
                    // fetchSim2Cells can return null, and the fallback below needs a list to add
                    // to.
                    if (cellList == null) {
                        cellList = new ArrayList<CellInfo3>();
                    }

                    // Location type 1 (GSM) adds lastLocation with its neighbours only when
                    // nothing was fetched; type 2 goes through parseCellLocation; types 4 and 6
                    // add nothing, because their cells came from the CellInfo parsers.
                    int locType = LocationFilter.getCellLocationType(this.lastLocation, this.mContext);
                    switch (locType) {
                        case 1:
                            if (this.cellList.size() == 0) {
                                this.addCellWithNeighbors(this.lastLocation);
                            }
                            break;
                        case 2:
                            this.parseCellLocation(this.lastLocation);
                            break;
                        case 4:
                        case 6:
                            break;
                        default:
                            LocLog.logBamai("cell: type unknown " + locType);
                            break;
                    }

                    // Keeps cellType in line with the head, which setSignalDbm and the listener
                    // callbacks read.
                    if (this.cellList.size() > 0) {
                        this.cellType = this.cellList.get(0).type;
                    }
                    if (cellList != null && cellList.size() > 0) {
                        // previousCell changes only when an old head existed and isSameCell says
                        // the new head differs. For example, A to A leaves it as is, and A to B
                        // sets it to A.
                        if (previousCell != null) {
                            if (!previousCell.isSameCell(cellList.get(0))) {
                                this.previousCell = previousCell;
                            }
                        }
                    }

                }
            }
        }
    }

    /**
     * Fallback chain for the first SIM: the parsed getAllCellInfo list, then
     * getCellLocationExt(1), then getCellLocationGemini(1), reporting which source succeeded. It
     * returns null only when there is no TelephonyManager; otherwise the result is a list,
     * possibly empty.
     */
    private List<CellInfo3> fetchSim1Cells() {
        if (this.telephonyManager == null) {
            return null;
        } else {
            List<CellInfo3> cellInfoList = null;
            try {
                // fetchAllCellInfo with isSim1 true may first request fresh data for both SIM
                // slots and wait for it.
                List<?> allCellInfo = fetchAllCellInfo(telephonyManager, true);
                if (this.useNewParser) {
                    cellInfoList = this.parseCellInfos5g(allCellInfo);
                } else {
                    cellInfoList = this.parseCellInfos(allCellInfo);
                }
            } catch (NoSuchMethodException e) {
                cellInfoList = null;
                ErrorReporter.reportException(e, "getSim1Cgis");
                LocLog.logBamai("sim1 getAllCellInfo failed");
            } catch (Exception e) {
                cellInfoList = null;
                ErrorReporter.reportException(e, "getSim1Cgis");
                LocLog.logBamai(e.toString());
            }

            if (cellInfoList != null && cellInfoList.size() > 0) {
                LocLog.logBamai("sim1 cellLocation got 1");
                ErrorReporter.reportResult(true, "sim1", "getAllCellInfo");
                return cellInfoList;
            } else {
                cellInfoList = new ArrayList<CellInfo3>();
                CellLocation loc = null;

                try {
                    // Invoked by name with argument 1; NoSuchMethodException simply means this
                    // device does not offer the method.
                    Object locationObj = ReflectionUtils.invokeMethod(this.telephonyManager, "getCellLocationExt", new Object[]{Integer.valueOf(1)});
                    if (locationObj != null) {
                        loc = (CellLocation) locationObj;
                    }
                } catch (NoSuchMethodException e) {
                    ErrorReporter.reportException(e, "getSim1Cgis");
                    LocLog.logBamai("sim1 getAllCellInfo failed 2");
                } catch (Exception e) {
                    ErrorReporter.reportException(e, "getSim1Cgis");
                    LocLog.logBamai(e.toString());
                }

                // isLocationValid(null) is false, so a missing method or a null result moves on to
                // the next fallback.
                if (isLocationValid(loc)) {
                    LocLog.logBamai("sim1 getAllCellInfo got 3");
                    // The location-based fallbacks set lastLocation here themselves; on the
                    // getAllCellInfo path the parser sets it.
                    setLastLocation(loc);
                    collectCells(loc, cellInfoList);
                    ErrorReporter.reportResult(true, "sim1", "getCellLocationExt");
                    return cellInfoList;
                } else {
                    try {
                        Object locationObj = ReflectionUtils.invokeMethod(this.telephonyManager, "getCellLocationGemini", new Object[]{Integer.valueOf(1)});
                        if (locationObj != null) {
                            loc = (CellLocation) locationObj;
                        }
                    } catch (NoSuchMethodException e) {
                        ErrorReporter.reportException(e, "getSim1Cgis");
                        LocLog.logBamai("sim1 getCellLocationGemini failed");
                    } catch (Exception e) {
                        ErrorReporter.reportException(e, "getSim1Cgis");
                        LocLog.logBamai(e.toString());
                    }

                    if (isLocationValid(loc)) {
                        LocLog.logBamai("sim1 getAllCellInfo got 4");
                        setLastLocation(loc);
                        collectCells(loc, cellInfoList);
                        ErrorReporter.reportResult(true, "sim1", "getCellLocationGemini");
                        return cellInfoList;
                    } else {
                        try {
                            // The failure report carries the SIM state code as its detail; an
                            // exception while reading it is ignored.
                            ErrorReporter.reportResult(false, "sim1",
                                String.valueOf(telephonyManager.getSimState()));
                        } catch (Exception ignored) {
                        }
                        return cellInfoList;
                    }
                }
            }
        }
    }

    /**
     * Returns null when no second-SIM service was found. Otherwise it reads getAllCellInfo on that
     * object and, when that yields nothing, falls back to getCellLocationGemini(1).
     */
    private List<CellInfo3> fetchSim2Cells() {
        if (this.sim2Manager == null) {
            ErrorReporter.reportResult(false, "sim2", "tm2==null");
            return null;
        } else {
            Object locationObj = null;
            List<CellInfo3> localCellList = null;

            try {
                Class<?> tm2Class = this.getTelephonyManagerClass();
                // If the class could not be loaded, this call throws; the outer catch logs it and
                // the method returns null.
                if (tm2Class.isInstance(this.sim2Manager)) {
                    Object tm2 = tm2Class.cast(this.sim2Manager);

                    List<?> allCellInfo = null;
                    try {
                        // isSim1 is false here, so on Q and later only the default single request
                        // is made, and only if sim2Manager is a TelephonyManager.
                        allCellInfo = this.fetchAllCellInfo(
                                this.sim2Manager, false);
                    } catch (NoSuchMethodException e) {
                        ErrorReporter.reportException(e, "getSim2Cgis");
                        LocLog.logBamai("sim2 NoSuchMethodException: getCellLocationGemini");
                    } catch (Exception e) {
                        ErrorReporter.reportException(e, "getSim2Cgis");
                        LocLog.logBamai("sim2 exception 3: " + e.toString());
                    }

                    // Both parsers return null for null input, which is replaced by an empty list
                    // just below.
                    if (this.useNewParser) {
                        localCellList = this.parseCellInfos5g(allCellInfo);
                    } else {
                        localCellList = this.parseCellInfos(allCellInfo);
                    }

                    if (localCellList == null) {
                        localCellList = new ArrayList<CellInfo3>();
                    }

                    if (localCellList.size() == 0) {
                        try {
                            locationObj = ReflectionUtils.invokeMethod(tm2, "getCellLocationGemini", new Object[]{Integer.valueOf(1)});
                        } catch (NoSuchMethodException e) {
                            ErrorReporter.reportException(e, "getSim2Cgis");
                            LocLog.logBamai("sim2 NoSuchMethodException: getCellLocationGemini");
                        } catch (Exception e) {
                            ErrorReporter.reportException(e, "getSim2Cgis");
                            LocLog.logBamai("sim2 exception 2: " + e.toString());
                        }

                        // The returned location is not checked with isLocationValid; collectCells
                        // adds a cell only for location types 1 and 2.
                        if (locationObj != null) {
                            CellLocation loc = (CellLocation) locationObj;
                            setLastLocation(loc);
                            collectCells(loc, localCellList);
                            ErrorReporter.reportResult(true, "sim2", "getCellLocationGemini");
                        }
                    }
                }
            } catch (Exception e) {
                LocLog.logBamai(e.toString());
            }

            if (localCellList == null || localCellList.size() == 0) {
                ErrorReporter.reportResult(false, "sim2", "");
            }

            return localCellList;
        }
    }

    /**
     * Maps getPhoneType's code to a class name; if loading fails, the result is null.
     */
    private Class<?> getTelephonyManagerClass() {
        ClassLoader classLoader = ClassLoader.getSystemClassLoader();
        int phoneType = getPhoneType();
        String clazzName = null;
        switch (phoneType) {
            case 0:
                clazzName = "android.telephony.TelephonyManager";
                break;
            case 1:
                clazzName = "android.telephony.MSimTelephonyManager";
                break;
            case 2:
                clazzName = "android.telephony.TelephonyManager2";
        }

        Class<?> clazz = null;

        try {
            clazz = classLoader.loadClass(clazzName);
        } catch (Exception e) {
            LocLog.logBamai(e.toString());
        }

        return clazz;
    }

    /**
     * Asks the platform to push a fresh cell location, which arrives through
     * onCellLocationChanged. lastUpdateTime is stamped even when the request throws.
     */
    private void requestLocationUpdate() {
        try {
            CellLocation.requestLocationUpdate();
        } catch (Exception e) {
            LocLog.logBamai(e.toString());
        }
        this.lastUpdateTime = LocationFilter.now();
    }

    /**
     * Builds the listener, registers it on the main TelephonyManager, then resolves sim2Manager.
     * init calls this before its first location request.
     */
    private void initPhoneStateListener() {
        this.phoneStateListener = new PhoneStateListener() {

            @Override
            public void onCellLocationChanged(CellLocation location) {
                // Invalid locations are dropped, and isLocationValid zeroes cellType as a side
                // effect.
                if (!CellManager.this.isLocationValid(location)) {
                    LocLog.logBamai("cell state change: cellloc invalid");
                    return;
                }

                // The static helpers below give the anonymous listener access to the private
                // setters.
                CellManager.applyLocation(CellManager.this, location);
            }

            @Override
            public void onServiceStateChanged(ServiceState state) {
                // In service requests a fresh location and reports status 0; out of service clears
                // the cells and reports status 1. Other states change nothing.
                switch (state.getState()) {
                    case ServiceState.STATE_IN_SERVICE:
                        LocLog.logBamai("phone: STATE_IN_SERVICE");
                        CellManager.requestCellUpdate(CellManager.this);
                        LocationStatusNotifier.getInstance().sendStatus("cell", 0);
                        break;
                    case ServiceState.STATE_OUT_OF_SERVICE:
                        LocLog.logBamai("phone: STATE_OUT_OF_SERVICE");
                        CellManager.clearCells(CellManager.this);
                        LocationStatusNotifier.getInstance().sendStatus("cell", 1);
                        break;
                }
            }

            @Override
            public void onSignalStrengthChanged(int asu) {
                // Legacy callback: for the four known types the ASU is converted to dBm; any other
                // type keeps -113, which setSignalDbm treats as a reset.
                int dbm = -113;
                switch (CellManager.getCellType(CellManager.this)) {
                    case 2:
                        dbm = LocationFilter.asuToDbm(asu);
                        break;
                    case 1:
                        dbm = LocationFilter.asuToDbm(asu);
                        break;
                    case 3:
                        dbm = LocationFilter.asuToDbm(asu);
                        break;
                    case 4:
                        dbm = LocationFilter.asuToDbm(asu);
                        break;
                    }

                CellManager.applySignalDbm(CellManager.this, dbm);
            }

            @Override
            public void onSignalStrengthsChanged(SignalStrength signalStrength) {
                if (signalStrength == null) {
                    return;
                }
                int dbm = -113;
                // With the flag on, the full getSignalDbm parse is used; otherwise CDMA takes the
                // raw CDMA dBm and the other known types convert the GSM ASU.
                if (ApolloConfig.getInstance().isSignalDbmParseEnabled()) {
                    dbm = CellManager.computeSignalDbm(CellManager.this, signalStrength);
                } else {
                    switch (CellManager.getCellType(CellManager.this)) {
                        case 2:
                            dbm = signalStrength.getCdmaDbm();
                            break;
                        case 1:
                            dbm = LocationFilter.asuToDbm(signalStrength.getGsmSignalStrength());
                            break;
                        case 3:
                            dbm = LocationFilter.asuToDbm(signalStrength.getGsmSignalStrength());
                            break;
                        case 4:
                            dbm = LocationFilter.asuToDbm(signalStrength.getGsmSignalStrength());
                            break;
                        }
                }
                CellManager.applySignalDbm(CellManager.this, dbm);
            }
        };
        int mListenMode;
        // Below SDK 7 the older LISTEN_SIGNAL_STRENGTH flag is used. Both are read reflectively,
        // and a failure gives 0, which registers for cell location only.
        if (LocationFilter.getSdkInt() < 7) {
            try {
                mListenMode = ReflectionUtils.getStaticIntField("android.telephony.PhoneStateListener", "LISTEN_SIGNAL_STRENGTH");
            } catch (Exception e) {
                ErrorReporter.reportException(e, "initPhoneStateListener");
                LocLog.logBamai(e.toString());
                mListenMode = 0;
            }
        } else {
            try {
                mListenMode = ReflectionUtils.getStaticIntField("android.telephony.PhoneStateListener", "LISTEN_SIGNAL_STRENGTHS");
            } catch (Exception e) {
                ErrorReporter.reportException(e, "initPhoneStateListener");
                LocLog.logBamai(e.toString());
                mListenMode = 0;
            }
        }

        if (mListenMode == 0) {
            // 16 is the platform's LISTEN_CELL_LOCATION flag. This call is outside a try, so a
            // SecurityException reaches init's catch and the sim2Manager lookup below is skipped.
            this.telephonyManager.listen(this.phoneStateListener, 16);
        } else {
            try {
                this.telephonyManager.listen(this.phoneStateListener, mListenMode | 16);
            } catch (Exception e) {
                LocLog.logBamai(e.toString());
            }
        }

        try {
            // Types 0 and 2 both ask for "phone2" and type 1 asks for "phone_msim"; any Throwable
            // is logged and leaves sim2Manager null.
            switch (getPhoneType()) {
                case 1:
                    this.sim2Manager = LocationFilter.getSystemService(this.mContext, "phone_msim");
                    break;
                case 2:
                    this.sim2Manager = LocationFilter.getSystemService(this.mContext, "phone2");
                    break;
                case 0:
                    this.sim2Manager = LocationFilter.getSystemService(this.mContext, "phone2");
                    break;
            }
        } catch (Throwable t) {
            LocLog.logBamai(t.toString());
        }

        if (this.sim2Manager != null) {
            LocLog.logBamai("set sim2 state listener success " + this.sim2Manager.getClass().getName());
        } else {
            LocLog.logBamai("set sim2 state listener failed");
        }
    }

    /**
     * Synchronized with refreshCellInfo. The list is emptied in place, which leaves copies already
     * returned by getCells unchanged.
     */
    private synchronized void clearCellState() {
        this.setLastLocation((CellLocation) null);
        this.cellType = 0;
        if (this.cellList != null) {
            this.cellList.clear();
        }
    }

    @Override
    public void startMonitor() {
        this.requestLocationUpdate();
    }

    @Override
    public List<CellInfo3> getCells() {
        // Returns a new list each time, so callers can change it freely; the CellInfo3 objects
        // themselves are shared with this class.
        return this.cellList != null ? new ArrayList<CellInfo3>(this.cellList) : new ArrayList<CellInfo3>();
    }

    public CellInfo3 getPreviousCell() {
        return this.previousCell;
    }

    public CellLocation getLastLocation() {
        return this.lastLocation;
    }

    public TelephonyManager getTelephonyManager() {
        return this.telephonyManager;
    }

    @Override
    public boolean requestScan(boolean force) {
        // True only when the scan is not forced, an update was requested before, and at least
        // 10000 ms have passed since. For example, force false and a request 12 s ago give true;
        // force true always gives false.
        return !force && this.lastUpdateTime != 0L && LocationFilter.now() - this.lastUpdateTime >= 10000L;
    }

    @Override
    public synchronized void destroy() {
        if (!initialized) {
            return;
        }
        if (this.telephonyManager != null && this.phoneStateListener != null) {
            try {
                LocLog.logBamai("cell unregister listener");
                this.telephonyManager.listen(this.phoneStateListener, PhoneStateListener.LISTEN_NONE);
            } catch (Exception e) {
                LocLog.logBamai(e.toString());
            }
        }
        if (this.cellList != null) {
            this.cellList.clear();
        }
        this.signalDbm = -113;
        this.previousCell = null;
        this.telephonyManager = null;
        this.sim2Manager = null;
        this.initialized = false;
    }

    /**
     * Reads the platform location directly and stores it only when valid, but returns it even when
     * invalid or null.
     */
    public CellLocation getCellLocation() {
        CellLocation loc = null;
        try {
            if (this.telephonyManager != null) {
                loc = this.telephonyManager.getCellLocation();
                if (isLocationValid(loc)) {
                    setLastLocation(loc);
                }
            }
        } catch (Exception ignored) {
        }

        return loc;
    }

    @Override
    public int getSimState() {
        try {
            if (telephonyManager != null) {
                return this.telephonyManager.getSimState();
            }
        } catch (Exception ignored) {
        }
        return -1;
    }

    @Override
    public String getDeviceId() {
        String deviceId = null;
        try {
            deviceId = SystemUtil.getIMEI();
        } catch (Exception ignored) {
        }
        return deviceId == null ? "" : deviceId;
    }

    @Override
    public synchronized void init(Context ctx) {
        if (initialized) {
            return;
        }
        this.mContext = ctx;
        if (this.mContext == null) {
            LocLog.logBamai("CellManager::init context is null");
            return;
        }

        this.telephonyManager = (TelephonyManager) LocationFilter.getSystemService(this.mContext, "phone");

        try {
            this.initPhoneStateListener();
        } catch (SecurityException s) {
            s.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        requestLocationUpdate();
        initialized = true;
    }

    @Override
    public void refresh() {
        this.refreshCellInfo();
    }

    @Override
    public void reset() {
        this.clearCellState();
    }

    @Override
    public void stopMonitor() {
        switch(this.cellType) {
            case 2:
                if (this.cellList != null && this.cellList.isEmpty()) {
                    LocLog.logBamai("refine cell cdma2def");
                    this.cellType = 0;
                }
                break;
            case 1:
                if (this.cellList != null && this.cellList.isEmpty()) {
                    LocLog.logBamai("refine cgi gsm2def");
                    this.cellType = 0;
                }
            }
    }

    /**
     * Does nothing.
     */
    public void releaseResources() {
    }

    /**
     * 获取当前cell状态
     */
    public static int getCellType(CellManager cellManager) {
        return cellManager.cellType;
    }

    public static int computeSignalDbm(CellManager cellManager, SignalStrength signalStrength) {
        return cellManager.getSignalDbm(signalStrength);
    }

    public static void clearCells(CellManager cellManager) {
        cellManager.clearCellState();
    }

    public static void requestCellUpdate(CellManager cellManager) {
        cellManager.requestLocationUpdate();
    }

    public static void applySignalDbm(CellManager cellManager, int dbm) {
        cellManager.setSignalDbm(dbm);
    }

    public static void applyLocation(CellManager cellManager, CellLocation location) {
        cellManager.setLastLocation(location);
    }

    /**
     * Puts a type-5 cell built from a GSM location at the head. Only when that cell is the only
     * one does it query getNeighboringCellInfo by reflection and append each valid neighbour not
     * already in the list.
     */
    private void addCellWithNeighbors(CellLocation loc) {
        if (loc == null || this.telephonyManager == null) {
            return;
        }

        if (!isLocationValid(loc)) {
            return;
        }

        if (cellList != null) {
            // buildGsmCell casts to GsmCellLocation, so loc must be a GSM location; callers here
            // pass type-1 locations or the field read in parseCellLocation.
            cellList.add(0, buildGsmCell(loc, 5));
        }

        if (cellList != null && cellList.size() == 1) {
            List<NeighboringCellInfo> neighbors = null;
            try {
                // Any exception here, including a missing method, is swallowed and leads to the
                // "neighboring cell unknown" log below.
                neighbors =
                        (List<NeighboringCellInfo>) ReflectionUtils.invokeMethod(telephonyManager,
                                                                                 "getNeighboringCellInfo");
            } catch (Exception e) {
            }
            if (neighbors != null && !neighbors.isEmpty()) {
                for (NeighboringCellInfo info : neighbors) {
                    if (!isNeighborValid(info)) {
                        continue;
                    }
                    CellInfo3 ncell = buildNeighborCell(info);
                    if (ncell != null && !cellList.contains(ncell)) {
                        cellList.add(ncell);
                    }
                }
            } else {
                LocLog.logBamai("cell neighboring cell unknown");
            }
        }
    }

    /**
     * Builds a record from a GSM location with the given type, copying the SIM operator info and
     * the current global signal; a non-GSM location throws ClassCastException at the cast.
     */
    private CellInfo3 buildGsmCell(CellLocation loc, int type) {
        GsmCellLocation gsmLoc = (GsmCellLocation) loc;

        CellInfo3 cellInfo = new CellInfo3();

        String[] sim = LocationFilter.getOperatorInfo(this.mContext);
        cellInfo.operator = sim[0];
        cellInfo.operatorName = sim[1];
        cellInfo.cid = gsmLoc.getLac();
        cellInfo.lac = gsmLoc.getCid();
        cellInfo.signalDbm = this.signalDbm;
        cellInfo.type = type;
        cellInfo.timestamp = System.currentTimeMillis() / 1000;

        return cellInfo;
    }

    // 判断Cell是否有效
    public boolean isCellUseful(CellInfo3 cellInfo) {
        if (cellInfo == null) {
            return false;
        }
        boolean result = false;
        switch (cellInfo.type) {
            case 1:
            case 3:
                if ((cellInfo.cid != -1)
                        && (cellInfo.cid != 0)
                        && (cellInfo.cid <= 65535)
                        && (cellInfo.lac != -1)
                        && (cellInfo.lac != 0)
                        && (cellInfo.lac != 65535) && (cellInfo.lac < 268435455)) {
                    result = true;
                }
                if (cellInfo.lac == 8 || cellInfo.lac == 10 || cellInfo.lac == 33) {
                    LocLog.logBamai("cgi|fake");
                }
                break;
            // For CDMA, parseCdmaCell stores the SID as a decimal string in operatorName, the
            // network id in cid and the base-station id in lac.
            case 2:
                try {
                    int ci = Integer.parseInt(cellInfo.operatorName);
                    boolean isSid = (ci > 0);
                    boolean isNid = (cellInfo.cid >= 0);
                    boolean isBid = (cellInfo.lac >= 0);
                    result = isSid && isNid && isBid;
                } catch (Exception e) {
                    // a sid that cannot be parsed does not rule the cell out
                    result = true;
                    ErrorReporter.reportException(e, "cgiUseful");
                    LocLog.logBamai(e.toString());
                }
                break;
            case 4:
                // Registered LTE cells are checked by id ranges, unregistered ones by radio data.
                // For example, arfcn 1650, pci 120, RSRP -100 and RSRQ -12 pass, while an
                // unreadable RSRP left at 0 fails.
                if (cellInfo.registered) {
                    result = cellInfo.cid <= 65535 && cellInfo.cid > 0
                            && cellInfo.lac > 0 && cellInfo.lac < 268435455
                            && cellInfo.lac != 65535;
                } else {
                    result = cellInfo.arfcn > 0 && cellInfo.pci >= 0
                            && cellInfo.asu < 0 && cellInfo.ber < 0;
                }
                break;
            default:
                // other cell types are not checked
                result = true;
                break;
        }

        return result;
    }

    // 构建邻近Cell
    private CellInfo3 buildNeighborCell(NeighboringCellInfo neighbor) {
        if (LocationFilter.getSdkInt() < 5) {
            LocLog.logBamai("api" + LocationFilter.getSdkInt() +
                    " do not support NeighboringCellInfo");
            return null;
        }
        try {
            CellInfo3 ncell = new CellInfo3();
            String[] sim = LocationFilter.getOperatorInfo(this.mContext);
            ncell.operator = sim[0];
            ncell.operatorName = sim[1];
            ncell.cid = neighbor.getLac();
            ncell.lac = neighbor.getCid();
            int rssi = neighbor.getRssi();
            if (rssi != NeighboringCellInfo.UNKNOWN_RSSI) {
                ncell.signalDbm = LocationFilter.asuToDbm(rssi);
            } else {
                ncell.signalDbm = -1;
            }
            if (neighbor.getPsc() != NeighboringCellInfo.UNKNOWN_CID) {
                LocLog.logBamai("nb Primary Scrambling Code #" + neighbor.getPsc());
            }
            return ncell;
        } catch (Exception e) {
            ErrorReporter.reportException(e, "getGsm");
        }
        return null;
    }

    /**
     * 判断邻近Cell是否有效
     */
    public boolean isNeighborValid(NeighboringCellInfo info) {
        if (info == null) {
            return false;
        }
        boolean result = (info.getLac() != -1) && (info.getLac() != 0)
                && (info.getLac() <= 65535)
                && (info.getCid() != -1)
                && (info.getCid() != 0)
                && (info.getCid() != 65535)
                && (info.getCid() < 268435455);

        return result;
    }

    /**
     * Has a side effect: each rejected location, null included, resets cellType to 0, so callers
     * use it both as a check and as a reset.
     */
    public boolean isLocationValid(CellLocation loc) {
        boolean result = isCellLocationUseful(loc);
        if (!result) {
            this.cellType = 0;
        }
        return result;
    }

    // 判断LocationCell是否有效
    private boolean isCellLocationUseful(CellLocation cl) {
        if (cl == null) {
            return false;
        }
        boolean result = false;
        switch (LocationFilter.getCellLocationType(cl, this.mContext)) {
            case 2:
                try {

                    int sid = ReflectionUtils.invokeMethodReturnInt(cl, "getSystemId");
                    boolean isSid = sid > 0;
                    int nid = ReflectionUtils.invokeMethodReturnInt(
                            cl,
                            "getNetworkId");
                    boolean isNid = nid >= 0;
                    int bid = ReflectionUtils.invokeMethodReturnInt(
                            cl,
                            "getBaseStationId");
                    boolean isBid = bid >= 0;
                    result = isSid && isNid && isBid;
                } catch (Exception e) {
                    ErrorReporter.reportException(e, "cgiUseful");
                    LocLog.logBamai(e.toString());
                    // a location whose ids cannot be read is not ruled out
                    result = true;
                }
                break;
            case 1:
                GsmCellLocation gsmLoc = (GsmCellLocation) cl;
                boolean cid = (gsmLoc.getLac() != -1)
                        && (gsmLoc.getLac() != 0)
                        && (gsmLoc.getLac() <= 65535)
                        && (gsmLoc.getCid() != -1) && (gsmLoc.getCid() != 0)
                        && (gsmLoc.getCid() != 65535)
                        && (gsmLoc.getCid() < 268435455);
                result = cid;
                if (gsmLoc.getCid() == 8 || gsmLoc.getCid() == 10
                        || gsmLoc.getCid() == 33) {
                    LocLog.logBamai("cgi|fake");
                }
                break;
            case 4:
                if (cl instanceof LacCellLocation) {
                    LacCellLocation loc = (LacCellLocation) cl;
                    result = (loc.getLac() <= 65535) && (loc.getLac() > 0)
                            && (loc.getCid() > 0)
                            && (loc.getCid() < 268435455)
                            && (loc.getCid() != 65535);
                } else {
                    result = true;
                }
                break;
            default:
                // other location types are not checked
                result = true;
                break;
        }
        return result;
    }

    /**
     * Reads a CDMA location through getters looked up by name, so it works for platform
     * CdmaCellLocation objects and for the ones the parsers build. It returns null if any read
     * throws.
     */
    private CellInfo3 parseCdmaCell(Object location, int type) {
        boolean result = false;
        String[] sim = LocationFilter.getOperatorInfo(this.mContext);
        CellInfo3 cellLocation = new CellInfo3();
        try {
            cellLocation.operator = sim[0];
            cellLocation.operatorName = String.valueOf(ReflectionUtils.invokeMethodReturnInt(
                    location,
                    "getSystemId"));
            cellLocation.cid = ReflectionUtils.invokeMethodReturnInt(location,
                                                                     "getNetworkId");
            cellLocation.lac = ReflectionUtils.invokeMethodReturnInt(
                    location,
                    "getBaseStationId");
            cellLocation.signalDbm = this.signalDbm;
            cellLocation.lat = ReflectionUtils.invokeMethodReturnInt(
                    location,
                    "getBaseStationLatitude");
            cellLocation.lon = ReflectionUtils.invokeMethodReturnInt(
                    location,
                    "getBaseStationLongitude");
            cellLocation.type = type;
            cellLocation.timestamp = System.currentTimeMillis() / 1000;

            // Coordinates are kept only when both are non-negative, neither is Integer.MAX_VALUE,
            // and they are not equal and positive; otherwise both become 0. For example, 1000 and
            // 1000 are zeroed, while 0 and 0 are kept and count as valid.
            if (cellLocation.lat >= 0 && cellLocation.lon >= 0) {
                if (cellLocation.lat == Integer.MAX_VALUE) {
                    cellLocation.lat = 0;
                    cellLocation.lon = 0;
                } else {
                    if (cellLocation.lon == Integer.MAX_VALUE) {
                        cellLocation.lat = 0;
                        cellLocation.lon = 0;
                    } else {
                        if (cellLocation.lat == cellLocation.lon && cellLocation.lat > 0) {
                            cellLocation.lat = 0;
                            cellLocation.lon = 0;
                        } else {
                            result = true;
                        }
                    }
                }
            } else {
                cellLocation.lat = 0;
                cellLocation.lon = 0;
            }
            if (!result) {
                LocLog.logBamai("cdma coordinate is invalid");
            }
        } catch (Exception e) {
            ErrorReporter.reportException(e, "getCdmaCgi");
            cellLocation = null;
        }

        return cellLocation;
    }

    /**
     * Converts GSM ASU to dBm as 2*asu-113. For example, ASU 20 gives -73 and ASU 0 gives -113; 99
     * maps to -1.
     */
    private int getGsmDbm(SignalStrength signalStrength) {
        int dbm;
        int asu = signalStrength.getGsmSignalStrength();
        // from 0 to 31, 99 is unknown
        if (asu == 99) {
            asu = -1;
        }
        if (asu != -1) {
            dbm = asu * (2) - 113;
        } else {
            dbm = -1;
        }
        return dbm;
    }

    /**
     * 判断SignalStrength参数是否返回有效
     */
    private boolean isSignalInvalid(SignalStrength signalStrength) {
        // Named for its callers' use: it is true when the TD-SCDMA value is missing or outside
        // -110..-25. For example, -120 gives true and -70 gives false.
        int tdScdmaRscp = this.getTdScdmaRscp(signalStrength);
        return tdScdmaRscp == invalidValue || tdScdmaRscp > -25 || tdScdmaRscp < -110;
    }

    /**
     * Location type 1 adds a type-5 GSM record and type 2 a CDMA record; any other type adds
     * nothing, and a null from parseCdmaCell is skipped.
     */
    private void collectCells(CellLocation loc, List<CellInfo3> cells) {
        int locType = LocationFilter.getCellLocationType(loc, this.mContext);
        if (locType == 1) {
            cells.add(buildGsmCell(loc, 5));
        } else if (locType == 2) {
            CellInfo3 cell = this.parseCdmaCell(loc, locType);
            if (cell != null) {
                cells.add(cell);
            }
        }
    }

    /**
     * Reads the private mLteRsrp field. On failure it returns invalidValue and reports only when
     * the current epoch second is a multiple of 60, which limits how often the report is sent.
     */
    private int getLteRsrp(SignalStrength signalStrength) {
        int rrsp;
        try {
            Field mLteRsrp = SignalStrength.class.getDeclaredField("mLteRsrp");
            mLteRsrp.setAccessible(true);
            rrsp = mLteRsrp.getInt(signalStrength);
        } catch (Exception e) {
            if (System.currentTimeMillis() / 1000 % 60 == 0) {
                ErrorReporter.reportException(e, "getLteDbm");
            }
            rrsp = invalidValue;
        }
        return rrsp;
    }

    /**
     * Reads private signal fields through ReflectUtil, with invalidValue as the fallback.
     */
    private int getWcdmaRscp(SignalStrength signalStrength) {
        return ReflectUtil.getDeclaredInt(SignalStrength.class,
                                          signalStrength,
                                          "mWcdmaRscp",
                                          invalidValue);
    }

    private int getTdScdmaRscp(SignalStrength signalStrength) {
        return ReflectUtil.getDeclaredInt(SignalStrength.class,
                                          signalStrength,
                                          "mTdScdmaRscp",
                                          invalidValue);
    }

    @SuppressLint("MissingPermission")
    public void requestCellInfo(TelephonyManager manager, final CountDownLatch latch, final int slotIndex) {
        try {
            manager.requestCellInfoUpdate(cellInfoExecutor, new TelephonyManager.CellInfoCallback() {
                @Override
                public void onCellInfo(List<CellInfo> list) {
                    latch.countDown();
                }

                @Override
                public void onError(int errorCode, Throwable detail) {
                    String msg = "slotIndex:" + slotIndex
                            + ";errorCode:" + errorCode;
                    if (detail != null) {
                        msg = msg + ";detail:" + detail.getMessage();
                    }
                    LocLog.forceLogBamai("requestCellInfoUpdate failt ：" + msg);
                    latch.countDown();
                }
            });
        } catch (Throwable t) {
            latch.countDown();
            LocLog.forceLogBamai("requestCellInfoUpdate fail ：" + Log.getStackTraceString(t));
        }
    }

    @SuppressLint("MissingPermission")
    private List<?> fetchAllCellInfo(Object cellManager, boolean isSim1) throws Exception {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
                && mContext.getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.Q) {
            try {
                // The latch starts at 2, and every branch below counts it down twice in total:
                // either one manual count plus one request, or one count per slot. For example,
                // with only slot 1 usable, slot 0 counts down at once and the wait ends when slot
                // 1's callback arrives.
                final CountDownLatch latch = new CountDownLatch(2);
                // Other manager objects get no fresh request and no wait.
                if (cellManager instanceof TelephonyManager) {
                    TelephonyManager manager = (TelephonyManager) cellManager;
                    // Per-slot requests are made only for the SIM 1 path, on R or later, and with
                    // multiSimEnabled set; getSubscriptionIds takes a slot index.
                    if (multiSimEnabled && isSim1
                            && Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                        int slotIndex = 0;
                        int subId = -1;
                        SubscriptionManager sm =
                                (SubscriptionManager) mContext.getSystemService(Context.TELEPHONY_SUBSCRIPTION_SERVICE);
                        int[] ids = sm.getSubscriptionIds(0);
                        int[] ids2 = sm.getSubscriptionIds(1);
                        if (ids != null && ids.length > 0) {
                            subId = ids[0];
                        }
                        int subId2 = -1;
                        if (ids2 != null && ids2.length > 0) {
                            subId2 = ids2[0];
                        }

                        // With no usable subscription in either slot, one default request is sent
                        // and logged with slot index -1.
                        if (!SubscriptionManager.isUsableSubscriptionId(subId)
                                && !SubscriptionManager.isUsableSubscriptionId(subId2)) {
                            latch.countDown();
                            slotIndex = -1;
                            requestCellInfo(manager, latch, slotIndex);
                        } else {
                            slotIndex = 0;
                            if (SubscriptionManager.isUsableSubscriptionId(subId)) {
                                TelephonyManager simTm0 = manager.createForSubscriptionId(subId);
                                requestCellInfo(simTm0, latch, slotIndex);
                            } else {
                                latch.countDown();
                            }

                            slotIndex = 1;
                            if (SubscriptionManager.isUsableSubscriptionId(subId2)) {
                                TelephonyManager simTm1 = manager.createForSubscriptionId(subId2);
                                requestCellInfo(simTm1, latch, slotIndex);
                            } else {
                                latch.countDown();
                            }
                        }
                    } else {
                        latch.countDown();
                        requestCellInfo(manager, latch, -1);
                    }

                    long startTime = System.currentTimeMillis();
                    // On timeout the code still goes on to read getAllCellInfo; only the elapsed
                    // time is logged.
                    if (!latch.await(latchTimeout, TimeUnit.MILLISECONDS)) {
                        LocLog.forceLogBamai("requestCellInfoUpdate timeout ："
                                + (System.currentTimeMillis() - startTime));
                    }
                }
            } catch (Exception ex) {
                // A failure while setting up the requests is logged and does not stop the
                // getAllCellInfo read below.
                LocLog.forceLogBamai("requestCellInfoUpdate fail ："
                    + Log.getStackTraceString(ex));
            }
        }
        return (List<?>) ReflectionUtils.invokeMethod(cellManager, "getAllCellInfo");
    }
}
