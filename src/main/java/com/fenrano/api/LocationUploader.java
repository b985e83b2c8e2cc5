package com.fenrano.api;

import android.content.Context;
import android.location.Location;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * One exchange with the network location service (setting sdk.nlp.url): it gathers the request
 * data when created (the serving and neighbouring cells, the Wi-Fi access points, the app and user),
 * POSTs it as LocationRequestData.toJson and reads the answer
 * {"errno":0,"coordinate_type":1,"locations":[{lon_gcj,lat_gcj,accuracy,confidence,re_type}...]}.
 */
class LocationUploader {

    private static final String DEFAULT_URL = "https://lbs.example/api/v2/sdk/location";
    private static final Random random = new Random();
    private final Context context;
    private final LocationRequestData requestData = new LocationRequestData();
    private final Status status = new Status();

    /** What the request can locate with: a SourceType ordinal. */
    static class Status {
        int sourceType;
    }

    LocationUploader(Context context) {
        this.context = context.getApplicationContext();
        requestData.userInfo.timestamp = System.currentTimeMillis();
        requestData.userInfo.appId = this.context.getPackageName();
        requestData.userInfo.uid = AppUidProvider.getUid(this.context);
        requestData.userInfo.userId = requestData.userInfo.uid;
        requestData.userInfo.appVersion = SdkInfoFacade.getAppVersion(this.context);
        requestData.sdk_version = "3.0.9";
        requestData.traceId = Math.abs(random.nextLong());
        fillCells();
        requestData.wifiList = LocationRecordStore.getInstance().getWifiEntries(true);
        boolean hasCell = requestData.cellInfo.cellidBsid != 0;
        boolean hasWifi = !requestData.wifiList.isEmpty();
        SourceType type = hasCell && hasWifi ? SourceType.mixed : hasWifi ? SourceType.wifi
                : hasCell ? SourceType.cell : SourceType.invalid;
        status.sourceType = type.ordinal();
        requestData.validFlag = type.ordinal();
    }

    /** The serving cell (the registered one, else the first) and its neighbours. */
    private void fillCells() {
        List<CellInfo3> cells;
        try {
            PhoneStateProvider provider = CellManager.getInstance(context);
            provider.init(context);
            provider.refresh();
            cells = provider.getCells();
        } catch (RuntimeException e) {
            LocLog.writeException(e);
            return;
        }
        if (cells == null || cells.isEmpty()) {
            return;
        }
        CellInfo3 serving = cells.get(0);
        for (CellInfo3 cell : cells) {
            if (cell.registered) {
                serving = cell;
                break;
            }
        }
        CellRecord record = requestData.cellInfo;
        String operator = serving.operator == null ? "" : serving.operator;
        if (operator.length() >= 5) {
            record.mcc = parseLong(operator.substring(0, 3));
            record.mncSid = parseLong(operator.substring(3));
        }
        // CellInfo3 keeps the area code in cid and the cell id in lac.
        record.lacNid = serving.cid;
        record.cellidBsid = serving.lac;
        record.rssi = serving.signalDbm;
        record.type = serving.type;
        record.pci = serving.pci;
        record.earfcn = serving.earfcn;
        for (CellInfo3 cell : cells) {
            if (cell != serving) {
                CellSignalInfo neighbour = new CellSignalInfo();
                neighbour.lac = cell.cid;
                neighbour.cid = cell.lac;
                neighbour.rssi = cell.signalDbm;
                neighbour.pci = cell.pci;
                neighbour.earfcn = cell.earfcn;
                record.neighCells.add(neighbour);
            }
        }
    }

    private static long parseLong(String s) {
        try {
            return Long.parseLong(s);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public LocationRequestData getRequestData() {
        return requestData;
    }

    public Status getStatus() {
        return status;
    }

    /** Sends this GPS fix along with the request ("gps"). */
    public void setLocation(Location location, int coordinateType) {
        if (location != null) {
            requestData.gps.lon = location.getLongitude();
            requestData.gps.lat = location.getLatitude();
            requestData.gps.accuracy = location.getAccuracy();
            requestData.gps.time = location.getTime();
        }
    }

    /** Sends an earlier GPS fix along with the request ("pre_gps"). */
    public void setFallbackLocation(Location location) {
        if (location != null) {
            PreLocInfo pre = new PreLocInfo();
            pre.lon = location.getLongitude();
            pre.lat = location.getLatitude();
            pre.accuracy = location.getAccuracy();
            pre.time = location.getTime();
            requestData.preGpsList.add(pre);
        }
    }

    /** Sends the scan data together with a known GPS fix, so the service learns where they were seen. */
    public void upload(Location location, int coordinateType) {
        setLocation(location, coordinateType);
        HttpClient.post(context, url(), requestData.toJson());
    }

    public void reportError(NlpParams params) {
        if (params != null && params.getErrorCode() != 0) {
            LocLog.logBamai("network location error " + params);
        }
    }

    /**
     * Sends the request and returns the answer; null when the call or the answer failed, with the
     * reason in params (301 no network, else the service's errno).
     */
    public DdnlpResult requestLocation(NlpParams params) {
        HttpClient.HttpResponse response = HttpClient.post(context, url(), requestData.toJson());
        if (response.statusCode != 200) {
            LocLog.logBamai("network location http " + response.statusCode + " " + response.body);
            if (response.statusCode < 0) {
                params.setErrorCode(301);
                params.setErrorMessage("网络连接错误，请检查网络。");
            }
            return null;
        }
        DdnlpResult result = new DdnlpResult();
        try {
            result.errorCode = Integer.parseInt(JsonUtil.getRawValue(response.body, "\"errno\""));
            String type = JsonUtil.getRawValue(response.body, "\"coordinate_type\"");
            result.coordinateType = type.isEmpty() ? 1 : Integer.parseInt(type);
        } catch (NumberFormatException e) {
            LocLog.writeException(e);
            return null;
        }
        result.candidates = new ArrayList<GcjLocationInfo>();
        for (String item : JsonUtil.list(JsonUtil.getRawValue(response.body, "\"locations\""))) {
            GcjLocationInfo info = GcjLocationInfo.fromJson(item);
            if (info != null) {
                result.candidates.add(info);
            }
        }
        if (result.errorCode != 0) {
            params.setErrorCode(result.errorCode);
            params.setErrorMessage(JsonUtil.getStringValue(response.body, "\"errmsg\""));
        }
        return result;
    }

    private static String url() {
        return System.getProperty("sdk.nlp.url", DEFAULT_URL);
    }
}
