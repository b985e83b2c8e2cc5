/*
 * Carries one cell measurement and serialises it either as JSON or as a fixed 72-byte big-endian
 * record. The measurement covers location area, cell id, signal strength and quality values, and
 * 5G identifiers. Fields are public and are filled either by fromJson or directly by callers. The
 * constructor's sentinel defaults survive only when the object is built by hand, because fromJson
 * overwrites every field. toJson emits the same thirteen keys fromJson reads, so a record
 * round-trips through JSON, although rssi comes last in the JSON order.
 */
package com.fenrano.api;

import java.io.Serializable;
import java.nio.ByteBuffer;

class CellSignalInfo implements Serializable {
    public long lac;
    public long cid;
    public long rssi;
    public int rsrp;
    public int rsrq;
    public int pci;
    public int earfcn;
    public long timeDiff;
    public int rssnr;
    public int csiRsrp;
    public int csiRsrq;
    public int csiSinr;
    public long cid5g;

    /**
     * Sentinels for values not yet known: -1 for pci, timeDiff and cid5g, and Integer.MAX_VALUE
     * for rssnr. Fields left untouched keep these values in both the JSON and the binary output.
     * lac, cid and rssi are not assigned here and start at 0.
     */
    public CellSignalInfo() {
        rsrp = 0;
        rsrq = 0;
        pci = -1;
        earfcn = 0;
        timeDiff = -1;
        rssnr = 2147483647;
        csiRsrp = 0;
        csiRsrq = 0;
        csiSinr = 0;
        cid5g = -1;
    }

    /**
     * All thirteen keys must be present and integral. A key whose raw value is absent or not a
     * number makes its parse call throw, and the whole record is logged and discarded as null, so
     * no partially parsed object escapes.
     */
    public static CellSignalInfo fromJson(String jsonData) {
        try {
            CellSignalInfo cellSignalInfo = new CellSignalInfo();
            cellSignalInfo.lac = Long.parseLong(JsonUtil.getRawValue(jsonData, "\"lac\""));
            cellSignalInfo.cid = Long.parseLong(JsonUtil.getRawValue(jsonData, "\"cid\""));
            cellSignalInfo.rssi = Long.parseLong(JsonUtil.getRawValue(jsonData, "\"rssi\""));
            cellSignalInfo.rsrp = Integer.parseInt(JsonUtil.getRawValue(jsonData, "\"rsrp\""));
            cellSignalInfo.rsrq = Integer.parseInt(JsonUtil.getRawValue(jsonData, "\"rsrq\""));
            cellSignalInfo.pci = Integer.parseInt(JsonUtil.getRawValue(jsonData, "\"pci\""));
            cellSignalInfo.earfcn = Integer.parseInt(JsonUtil.getRawValue(jsonData, "\"earfcn\""));
            cellSignalInfo.timeDiff = Long.parseLong(JsonUtil.getRawValue(jsonData, "\"time_diff\""));
            cellSignalInfo.rssnr = Integer.parseInt(JsonUtil.getRawValue(jsonData, "\"rssnr\""));
            cellSignalInfo.csiRsrp = Integer.parseInt(JsonUtil.getRawValue(jsonData, "\"csi_rsrp\""));
            cellSignalInfo.csiRsrq = Integer.parseInt(JsonUtil.getRawValue(jsonData, "\"csi_rsrq\""));
            cellSignalInfo.csiSinr = Integer.parseInt(JsonUtil.getRawValue(jsonData, "\"csi_sinr\""));
            cellSignalInfo.cid5g = Long.parseLong(JsonUtil.getRawValue(jsonData, "\"cid_5g\""));
            return cellSignalInfo;
        } catch (Exception e) {
            LocLog.writeException(e);
            return null;
        }
    }

    public byte[] toByteArray() {
        ByteBuffer byteBuffer = ByteBuffer.allocate(byteLength());
        // Writes in field-declaration order, not JSON order: three longs (24 bytes), four ints
        // (16), timeDiff (8), four ints (16) and cid5g (8). That sums to the 72 bytes byteLength
        // reports, so adding or reordering a field means changing both.
        byteBuffer.putLong(lac).putLong(cid).putLong(rssi).putInt(rsrp).putInt(rsrq).putInt(pci).putInt(earfcn).putLong(timeDiff).putInt(rssnr).putInt(csiRsrp).putInt(csiRsrq).putInt(csiSinr).putLong(cid5g);
        return byteBuffer.array();
    }

    public String toJson() {
        StringBuilder localStringBuilder = new StringBuilder();
        localStringBuilder.append("{");
        localStringBuilder.append("\"lac\"");
        localStringBuilder.append(":");
        localStringBuilder.append(lac);
        localStringBuilder.append(",");
        localStringBuilder.append("\"cid\"");
        localStringBuilder.append(":");
        localStringBuilder.append(cid);
        localStringBuilder.append(",");
        localStringBuilder.append("\"rsrp\"");
        localStringBuilder.append(":");
        localStringBuilder.append(rsrp);
        localStringBuilder.append(",");
        localStringBuilder.append("\"rsrq\"");
        localStringBuilder.append(":");
        localStringBuilder.append(rsrq);
        localStringBuilder.append(",");
        localStringBuilder.append("\"pci\"");
        localStringBuilder.append(":");
        localStringBuilder.append(pci);
        localStringBuilder.append(",");
        localStringBuilder.append("\"earfcn\"");
        localStringBuilder.append(":");
        localStringBuilder.append(earfcn);
        localStringBuilder.append(",");
        localStringBuilder.append("\"time_diff\"");
        localStringBuilder.append(":");
        localStringBuilder.append(timeDiff);
        localStringBuilder.append(",");
        localStringBuilder.append("\"rssnr\"");
        localStringBuilder.append(":");
        localStringBuilder.append(rssnr);
        localStringBuilder.append(",");
        localStringBuilder.append("\"csi_rsrp\"");
        localStringBuilder.append(":");
        localStringBuilder.append(csiRsrp);
        localStringBuilder.append(",");
        localStringBuilder.append("\"csi_rsrq\"");
        localStringBuilder.append(":");
        localStringBuilder.append(csiRsrq);
        localStringBuilder.append(",");
        localStringBuilder.append("\"csi_sinr\"");
        localStringBuilder.append(":");
        localStringBuilder.append(csiSinr);
        localStringBuilder.append(",");
        localStringBuilder.append("\"cid_5g\"");
        localStringBuilder.append(":");
        localStringBuilder.append(cid5g);
        localStringBuilder.append(",");
        localStringBuilder.append("\"rssi\"");
        localStringBuilder.append(":");
        localStringBuilder.append(rssi);
        localStringBuilder.append("}");
        return localStringBuilder.toString();
    }

    public short byteLength() {
        // Constant because every field is a fixed-width primitive; the tally is in toByteArray.
        return 72;
    }
}
