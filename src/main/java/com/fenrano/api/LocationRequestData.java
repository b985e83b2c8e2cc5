package com.fenrano.api;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

class LocationRequestData implements Serializable, Cloneable {

    /** public variables **/
    public AppUserInfo userInfo = new AppUserInfo();
    public CellRecord wifiInfo = new CellRecord();
    public List<BufferUtils.WifiEntry> cellList = new ArrayList<BufferUtils.WifiEntry>();
    public List<PreLocInfo> preGpsList = new ArrayList<PreLocInfo>();
    public List<GpsInfo> gpsList = new ArrayList<GpsInfo>();
    public SysNlpInfo sysNlp = new SysNlpInfo();
    public LocResultInfo validFlag = new LocResultInfo();
    /**
     * The default is the ordinal of LocationMode.normal, so reordering that enum changes the value
     * sent.
     */
    public long scene = LocationMode.normal.ordinal();
    public ListenersInfo listenersInfo = new ListenersInfo();
    public List<LocResultInfo> preNlpList = new ArrayList<LocResultInfo>();
    public int preSysNlp;

    // dynamic variables
    public String sdk_version;
    public long sdkVersionNum;
    public String tencentLoc;
    public String cityId;
    public long traceId;

    public LocationRequestData() {}

    /**
     * Each list gets a new container holding the same elements, so adding to or removing from the
     * copy leaves the source alone. userInfo and listenersInfo start empty. sysNlp, validFlag, the
     * strings and traceId come from the shallow super.clone and stay shared with the source.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        LocationRequestData requestData = (LocationRequestData) super.clone();
        requestData.sdkVersionNum = this.sdkVersionNum;
        requestData.userInfo = new AppUserInfo();
        // The cell record is rebuilt field by field, so the copy owns its own record and cell
        // lists.
        requestData.wifiInfo = new CellRecord();
        requestData.wifiInfo.mcc = this.wifiInfo.mcc;   // mobile country code
        requestData.wifiInfo.mncSid = this.wifiInfo.mncSid; // mobile network code or system identification number
        requestData.wifiInfo.lacNid = this.wifiInfo.lacNid; // location area code or network identification number
        requestData.wifiInfo.cellidBsid = this.wifiInfo.cellidBsid; // cell id or base stations id
        requestData.wifiInfo.rssi = this.wifiInfo.rssi; // received signal strength
        requestData.wifiInfo.type = this.wifiInfo.type; // network type
        requestData.wifiInfo.lonCdma = this.wifiInfo.lonCdma; // longitude of CDMA
        requestData.wifiInfo.latCdma = this.wifiInfo.latCdma; // latitude of CDMA
        requestData.wifiInfo.neighCells = new ArrayList<>();
        requestData.wifiInfo.neighCells.addAll(this.wifiInfo.neighCells);
        requestData.wifiInfo.preCells = new ArrayList<>();
        requestData.wifiInfo.preCells.addAll(this.wifiInfo.preCells);

        requestData.cellList = new ArrayList<BufferUtils.WifiEntry>();      // wifi list
        requestData.cellList.addAll(this.cellList);
        requestData.preGpsList = new ArrayList<PreLocInfo>();   // pre-gps
        requestData.preGpsList.addAll(this.preGpsList);
        requestData.gpsList = new ArrayList<GpsInfo>();
        requestData.gpsList.addAll(this.gpsList);
        requestData.listenersInfo = new ListenersInfo();

        requestData.scene = this.scene;
        requestData.preSysNlp = this.preSysNlp;
        requestData.preNlpList = new ArrayList<>();
        requestData.preNlpList.addAll(this.preNlpList);
        return requestData;
    }

    /**
     * Round-trips through Java serialization, so every object reachable from here must be
     * Serializable, or a NotSerializableException (an IOException) is thrown. Unlike clone, this
     * also copies nested objects.
     */
    public Object deepCopy() throws IOException, ClassNotFoundException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream(); // 创建内存输出流
        ObjectOutputStream oos = new ObjectOutputStream(bos); // 封装输出流
        oos.writeObject(this); // 写入obj
        ByteArrayInputStream bis = new ByteArrayInputStream(bos.toByteArray());// 创建内存输入流
        ObjectInputStream ois = new ObjectInputStream(bis); // 封装输入流
        return ois.readObject();
    }

    /**
     * A smaller payload than toJson, with no gps, sys_nlp, tencent_loc or city fields.
     */
    public String toTraceJson() {
        StringBuilder builder = new StringBuilder("{");
        builder.append("\"" + "user_info" + "\"" + ":");
        builder.append(userInfo.toJson());
        builder.append(",");
        builder.append("\"" + "cell" + "\"" + ":");
        builder.append(wifiInfo.toJson());
        builder.append(",");
        String cellStr = "[";
        // 最多取前两个
        for (int i = 0; i < this.cellList.size() && i < 2; ++i) {
            // A separator goes before every entry but the first, so the array stays valid JSON for
            // zero, one or two entries.
            if (i != 0) {
                cellStr += ",";
            }
            cellStr += cellList.get(i).toJson();
        }
        cellStr += "]";
        builder.append("\"" + "wifis" + "\"" + ":");
        builder.append(cellStr);
        builder.append(",");
        String preGpsStr = "[";
        for (int i = 0; i < this.preGpsList.size(); ++i) {
            if (i != 0) {
                preGpsStr += ",";
            }
            preGpsStr += preGpsList.get(i).toJson();
        }
        preGpsStr += "]";
        builder.append("\"" + "pre_gps" + "\"" + ":");
        builder.append(preGpsStr);
        builder.append(",");

        builder.append("\"" + "sdk_version" + "\"" + ":");
        // sdk_version goes through JsonUtil.toJsonValue because it is a string; numeric fields
        // such as scene and trace_id are appended bare.
        builder.append(JsonUtil.toJsonValue(sdk_version));
        builder.append(",");

        builder.append("\"" + "scene" + "\"" + ":");
        builder.append(scene);
        builder.append(",");

        builder.append("\"" + "trace_id" + "\"" + ":");
        builder.append(traceId);
        builder.append(",");

        builder.append("\"" + "user_sensors_info" + "\"" + ":");
        builder.append(listenersInfo.toTraceJson());

        builder.append("}");
        return builder.toString();
    }

    /**
     * Keys and values are written in separate appends, so reordering statements changes which
     * value follows which key. Keep each key directly before its value.
     */
    public String toJson() {
        // 用户信息
        StringBuilder builder = new StringBuilder("{");
        builder.append("\"" + "user_info" + "\"" + ":");
        builder.append(userInfo.toJson());
        builder.append(",");

        // 基站信息
        builder.append("\"" + "cell" + "\"" + ":");
        builder.append(wifiInfo.toJson());
        builder.append(",");

        // wifi信息
        String wifiStr = "[";
        // Every wifi entry is written here, unlike the two-entry cap in the trace form.
        for (int i = 0; i < this.cellList.size(); ++i) {
            if (i != 0) {
                wifiStr += ",";
            }
            wifiStr += cellList.get(i).toJson();
        }
        wifiStr += "]";
        builder.append("\"" + "wifis" + "\"" + ":");
        builder.append(wifiStr);
        builder.append(",");

        // pre-locs
        String preGpsStr = "[";
        for (int i = 0; i < this.preGpsList.size(); ++i) {
            if (i != 0) {
                preGpsStr += ",";
            }
            preGpsStr += preGpsList.get(i).toJson();
        }
        preGpsStr += "]";
        builder.append("\"" + "pre_gps" + "\"" + ":");
        builder.append(preGpsStr);
        builder.append(",");

        // pre_nlp
        String preNlpStr = "[";
        for (int i = 0; i < this.gpsList.size(); ++i) {
            if (i != 0) {
                preNlpStr += ",";
            }
            preNlpStr += gpsList.get(i).toJson();
        }
        preNlpStr += "]";
        builder.append("\"" + "pre_nlp" + "\"" + ":");
        builder.append(preNlpStr);
        builder.append(",");

        // gps
        builder.append("\"" + "gps" + "\"" + ":");
        builder.append(sysNlp.toJson());
        builder.append(",");

        // sys_nlp
        builder.append("\"" + "sys_nlp" + "\"" + ":");
        builder.append(validFlag.toJson());
        builder.append(",");

        // valid_flag
        builder.append("\"" + "valid_flag" + "\"" + ":");
        builder.append(sdkVersionNum);
        builder.append(",");

        builder.append("\"" + "sdk_version" + "\"" + ":");
        builder.append(JsonUtil.toJsonValue(sdk_version));
        builder.append(",");

        builder.append("\"" + "trace_id" + "\"" + ":");
        builder.append(traceId);
        builder.append(",");

        builder.append("\"" + "scene" + "\"" + ":");
        builder.append(scene);
        builder.append(",");

        builder.append("\"" + "tencent_loc" + "\"" + ":");
        builder.append(JsonUtil.toJsonValue(tencentLoc));
        builder.append(",");

        builder.append("\"" + "user_sensors_info" + "\"" + ":");
        builder.append(listenersInfo.toJson());
        builder.append(",");

        builder.append("\"" + "listeners_info" + "\"" + ":");
        builder.append(JsonUtil.toJsonValue(cityId));
        builder.append(",");

        builder.append("\"" + "cityid" + "\"" + ":");
        builder.append(preSysNlp);
        builder.append(",");

        // pre_sys_nlp
        String preSysNlpStr = "[";
        for (int i = 0; i < this.preNlpList.size(); ++i) {
            if (i != 0) {
                preSysNlpStr += ",";
            }
            preSysNlpStr += preNlpList.get(i).toJson();
        }
        preSysNlpStr += "]";
        builder.append("\"" + "pre_sys_nlp" + "\"" + ":");
        builder.append(preSysNlpStr);

        // Every field but the last is followed by a comma, so a field added after pre_sys_nlp
        // needs a comma first.
        builder.append("}");
        return builder.toString();
    }
}
