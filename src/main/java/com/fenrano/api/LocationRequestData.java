/*
 * Holds one location request snapshot (user, cell, wifi, earlier fixes, sensor and listener data)
 * and turns it into hand-built JSON text. toJson writes every field, with each list as an array,
 * while toTraceJson writes a shorter record with at most two wifi entries and no pre_nlp, gps,
 * sys_nlp or city data. clone gives a copy whose lists and cell record can be changed without
 * touching the source, while deepCopy builds a fully separate object graph through a serialization
 * round trip. Callers set the public fields directly, so both JSON methods read whatever state the
 * fields hold at call time.
 */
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
    public CellRecord cellInfo = new CellRecord();
    public List<BufferUtils.WifiEntry> wifiList = new ArrayList<BufferUtils.WifiEntry>();
    public List<PreLocInfo> preGpsList = new ArrayList<PreLocInfo>();
    public List<GpsInfo> preNlpList = new ArrayList<GpsInfo>();
    public SysNlpInfo gps = new SysNlpInfo();
    public LocResultInfo sysNlp = new LocResultInfo();
    /**
     * Stores the enum's position as a long, so reordering the LocationMode constants changes the
     * number sent for the default scene.
     */
    public long scene = LocationMode.normal.ordinal();
    public ListenersInfo userSensorsInfo = new ListenersInfo();
    public List<LocResultInfo> preSysNlpList = new ArrayList<LocResultInfo>();
    /**
     * Defaults to 0 and is written, as cityid, only by toJson.
     */
    public int cityId;

    // dynamic variables
    public String sdk_version;
    /**
     * Written as a bare number by toJson only; toTraceJson leaves it out.
     */
    public long validFlag;
    /**
     * tencentLoc and listenersInfo are prebuilt strings passed through JsonUtil.toJsonValue, and
     * only toJson writes them.
     */
    public String tencentLoc;
    public String listenersInfo;
    /**
     * Appended as a bare number in both JSON forms.
     */
    public long traceId;

    public LocationRequestData() {}

    /**
     * Each list gets a new container holding the same elements, so adding to or removing from the
     * copy leaves the source alone. userInfo and userSensorsInfo start empty. gps, sysNlp, the
     * strings and traceId come from the shallow super.clone and stay shared with the source.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        LocationRequestData requestData = (LocationRequestData) super.clone();
        requestData.validFlag = this.validFlag;
        requestData.userInfo = new AppUserInfo();
        // cellInfo gets a fresh CellRecord, so editing the copy's cell fields leaves the source's
        // record alone; only the scalars and the two lists set below carry over.
        requestData.cellInfo = new CellRecord();
        requestData.cellInfo.mcc = this.cellInfo.mcc;   // mobile country code
        requestData.cellInfo.mncSid = this.cellInfo.mncSid; // mobile network code or system identification number
        requestData.cellInfo.lacNid = this.cellInfo.lacNid; // location area code or network identification number
        requestData.cellInfo.cellidBsid = this.cellInfo.cellidBsid; // cell id or base stations id
        requestData.cellInfo.rssi = this.cellInfo.rssi; // received signal strength
        requestData.cellInfo.type = this.cellInfo.type; // network type
        requestData.cellInfo.lonCdma = this.cellInfo.lonCdma; // longitude of CDMA
        requestData.cellInfo.latCdma = this.cellInfo.latCdma; // latitude of CDMA
        // New lists hold the same element objects, so changing an element through either copy is
        // seen by both.
        requestData.cellInfo.neighCells = new ArrayList<>();
        requestData.cellInfo.neighCells.addAll(this.cellInfo.neighCells);
        requestData.cellInfo.preCells = new ArrayList<>();
        requestData.cellInfo.preCells.addAll(this.cellInfo.preCells);

        requestData.wifiList = new ArrayList<BufferUtils.WifiEntry>();      // wifi list
        requestData.wifiList.addAll(this.wifiList);
        requestData.preGpsList = new ArrayList<PreLocInfo>();   // pre-gps
        requestData.preGpsList.addAll(this.preGpsList);
        requestData.preNlpList = new ArrayList<GpsInfo>();
        requestData.preNlpList.addAll(this.preNlpList);
        requestData.userSensorsInfo = new ListenersInfo();

        requestData.scene = this.scene;
        requestData.cityId = this.cityId;
        requestData.preSysNlpList = new ArrayList<>();
        requestData.preSysNlpList.addAll(this.preSysNlpList);
        return requestData;
    }

    /**
     * Writes this object through Java serialization into an in-memory buffer and reads it back,
     * giving new copies of the reachable objects instead of sharing them as clone does. Every
     * object reachable from the fields must be Serializable, or writeObject throws
     * NotSerializableException, an IOException, and the caller must cast the returned Object.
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
     * Builds the short trace record in a fixed key order: user_info, cell, wifis, pre_gps,
     * sdk_version, scene, trace_id, user_sensors_info, with sensors written by
     * userSensorsInfo.toTraceJson rather than toJson.
     */
    public String toTraceJson() {
        StringBuilder builder = new StringBuilder("{");
        builder.append("\"" + "user_info" + "\"" + ":");
        builder.append(userInfo.toJson());
        builder.append(",");
        builder.append("\"" + "cell" + "\"" + ":");
        builder.append(cellInfo.toJson());
        builder.append(",");
        String cellStr = "[";
        // 最多取前两个
        for (int i = 0; i < this.wifiList.size() && i < 2; ++i) {
            if (i != 0) {
                cellStr += ",";
            }
            cellStr += wifiList.get(i).toJson();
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
        // String fields go through JsonUtil.toJsonValue, while the numeric scene and traceId below
        // are appended bare.
        builder.append(JsonUtil.toJsonValue(sdk_version));
        builder.append(",");

        builder.append("\"" + "scene" + "\"" + ":");
        builder.append(scene);
        builder.append(",");

        builder.append("\"" + "trace_id" + "\"" + ":");
        builder.append(traceId);
        builder.append(",");

        builder.append("\"" + "user_sensors_info" + "\"" + ":");
        // As the last member this has no trailing comma, so any field added after it needs a comma
        // written before it.
        builder.append(userSensorsInfo.toTraceJson());

        builder.append("}");
        return builder.toString();
    }

    /**
     * Writes every field, with each list as a JSON array, ending in pre_sys_nlp; the key names are
     * the wire names, not the Java field names.
     */
    public String toJson() {
        // 用户信息
        StringBuilder builder = new StringBuilder("{");
        builder.append("\"" + "user_info" + "\"" + ":");
        builder.append(userInfo.toJson());
        builder.append(",");

        // 基站信息
        builder.append("\"" + "cell" + "\"" + ":");
        builder.append(cellInfo.toJson());
        builder.append(",");

        // wifi信息
        String wifiStr = "[";
        for (int i = 0; i < this.wifiList.size(); ++i) {
            // A comma goes before every element except the first, so three entries give [a,b,c]
            // and an empty list gives [].
            if (i != 0) {
                wifiStr += ",";
            }
            wifiStr += wifiList.get(i).toJson();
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
        for (int i = 0; i < this.preNlpList.size(); ++i) {
            if (i != 0) {
                preNlpStr += ",";
            }
            preNlpStr += preNlpList.get(i).toJson();
        }
        preNlpStr += "]";
        builder.append("\"" + "pre_nlp" + "\"" + ":");
        builder.append(preNlpStr);
        builder.append(",");

        // gps
        builder.append("\"" + "gps" + "\"" + ":");
        builder.append(gps.toJson());
        builder.append(",");

        // sys_nlp
        builder.append("\"" + "sys_nlp" + "\"" + ":");
        builder.append(sysNlp.toJson());
        builder.append(",");

        // valid_flag
        builder.append("\"" + "valid_flag" + "\"" + ":");
        // validFlag appears only in this full form.
        builder.append(validFlag);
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
        builder.append(userSensorsInfo.toJson());
        builder.append(",");

        builder.append("\"" + "listeners_info" + "\"" + ":");
        builder.append(JsonUtil.toJsonValue(listenersInfo));
        builder.append(",");

        builder.append("\"" + "cityid" + "\"" + ":");
        builder.append(cityId);
        builder.append(",");

        // pre_sys_nlp
        String preSysNlpStr = "[";
        for (int i = 0; i < this.preSysNlpList.size(); ++i) {
            if (i != 0) {
                preSysNlpStr += ",";
            }
            preSysNlpStr += preSysNlpList.get(i).toJson();
        }
        preSysNlpStr += "]";
        builder.append("\"" + "pre_sys_nlp" + "\"" + ":");
        // The final member has no trailing comma, which keeps the closing brace valid JSON.
        builder.append(preSysNlpStr);

        builder.append("}");
        return builder.toString();
    }
}
