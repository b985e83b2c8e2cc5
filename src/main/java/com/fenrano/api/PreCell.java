package com.fenrano.api;

import java.io.Serializable;
import java.nio.ByteBuffer;

/**
 * A cell the phone was registered to before the current one (pre_cell): its area code, cell id,
 * signal and how long ago it was seen. Binary form: four big-endian longs.
 */
class PreCell implements Serializable {
    public long lac;
    public long cid;
    public long rssi;
    public long timeDiff;

    public static PreCell fromJson(String json) {
        PreCell cell = new PreCell();
        cell.lac = Long.parseLong(JsonUtil.getRawValue(json, "\"lac\""));
        cell.cid = Long.parseLong(JsonUtil.getRawValue(json, "\"cid\""));
        cell.rssi = Long.parseLong(JsonUtil.getRawValue(json, "\"rssi\""));
        cell.timeDiff = Long.parseLong(JsonUtil.getRawValue(json, "\"time_diff\""));
        return cell;
    }

    public String toJson() {
        return "{\"lac\":" + lac + ",\"cid\":" + cid + ",\"rssi\":" + rssi + ",\"time_diff\":" + timeDiff + "}";
    }

    public short byteLength() {
        return 32;
    }

    public byte[] toByteArray() {
        return ByteBuffer.allocate(byteLength()).putLong(lac).putLong(cid).putLong(rssi).putLong(timeDiff).array();
    }
}
