/*
 * Holds one serving-cell measurement with its neighbour and previous cells, and converts it to and
 * from a JSON text and to a fixed-order big-endian byte layout. fromJson reads each key through
 * JsonUtil and hands the nested arrays to CellSignalInfo.fromJson and PreCell.fromJson. toJson,
 * byteSize and toByteArray hand each nested item to its own toJson, byteLength and toByteArray.
 * byteSize must agree field by field with the writes in toByteArray, because the buffer is
 * allocated to exactly that size.
 */
package com.fenrano.api;

import java.io.Serializable;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

class CellRecord implements Serializable {
    public long mcc;//0-8
    public long mncSid;//mnc,sid
    public long lacNid;//lac,nid
    public long cellidBsid;//cellid,bsid
    public long rssi;
    public long type;
    public double lonCdma;//lon,lon_cdma
    public double latCdma;//lat,lat_cdma
    public int rsrp = 0;//rsrp
    public int rsrq = 0;//rsrq
    /**
     * pci, timeDiff and cid5g default to -1 and rssnr to Integer.MAX_VALUE; if never assigned,
     * these values are written as they are by toJson and toByteArray.
     */
    public int pci = -1;//pci
    public int earfcn = 0;//earfcn
    public long timeDiff = -1;
    public int rssnr = Integer.MAX_VALUE;
    public int csiRsrp = 0;//信道信息，csi_rsrp
    public int csiRsrq = 0;//信道信息，csi_rsrq
    public int csiSinr = 0;//信道信息，csi_sinr
    public long cid5g = -1;
    /**
     * Both lists start empty and fromJson only appends to them; when empty, each adds just its
     * 2-byte prefix to the byte form and [] to the JSON.
     */
    public List<CellSignalInfo> neighCells = new ArrayList<>();//neighcells
    public List<PreCell> preCells = new ArrayList<>();//pre_cell


    /**
     * Every scalar key is parsed as a number, and any exception, such as a value that cannot be
     * parsed, is logged through LocLog and yields null rather than a partly filled record, so
     * callers must check for null.
     */
    public static CellRecord fromJson(String s) {
        try {
            CellRecord cellRecord = new CellRecord();
            cellRecord.mcc = Long.parseLong(JsonUtil.value(s, "\"mcc\""));
            cellRecord.mncSid = Long.parseLong(JsonUtil.value(s, "\"mnc_sid\""));
            cellRecord.lacNid = Long.parseLong(JsonUtil.value(s, "\"lac_nid\""));
            cellRecord.cellidBsid = Long.parseLong(JsonUtil.value(s, "\"cellid_bsid\""));
            cellRecord.rssi = Long.parseLong(JsonUtil.value(s, "\"rssi\""));
            cellRecord.type = Long.parseLong(JsonUtil.value(s, "\"type\""));
            // toJson (the form sent to the server) has no lon_cdma/lat_cdma, so they are read only when present.
            String lon = JsonUtil.value(s, "\"lon_cdma\"");
            String lat = JsonUtil.value(s, "\"lat_cdma\"");
            cellRecord.lonCdma = lon.isEmpty() ? 0 : Double.parseDouble(lon);
            cellRecord.latCdma = lat.isEmpty() ? 0 : Double.parseDouble(lat);
            cellRecord.rsrp = Integer.parseInt(JsonUtil.value(s, "\"rsrp\""));
            cellRecord.rsrq = Integer.parseInt(JsonUtil.value(s, "\"rsrq\""));
            cellRecord.pci = Integer.parseInt(JsonUtil.value(s, "\"pci\""));
            cellRecord.earfcn = Integer.parseInt(JsonUtil.value(s, "\"earfcn\""));
            cellRecord.timeDiff = Long.parseLong(JsonUtil.value(s, "\"time_diff\""));
            cellRecord.rssnr = Integer.parseInt(JsonUtil.value(s, "\"rssnr\""));
            cellRecord.csiRsrp = Integer.parseInt(JsonUtil.value(s, "\"csi_rsrp\""));
            cellRecord.csiRsrq = Integer.parseInt(JsonUtil.value(s, "\"csi_rsrq\""));
            cellRecord.csiSinr = Integer.parseInt(JsonUtil.value(s, "\"csi_sinr\""));
            cellRecord.cid5g = Long.parseLong(JsonUtil.value(s, "\"cid_5g\""));
            // The neighcells and pre_cell values are taken as raw array text, split into element
            // strings by JsonUtil.list, and each element is parsed by the nested type's own
            // fromJson.
            String neighCells = JsonUtil.value(s, "\"neighcells\"");
            List<String> neighList = JsonUtil.list(neighCells);
            for (String f : neighList) {
                cellRecord.neighCells.add(CellSignalInfo.fromJson(f));
            }
            String preCells = JsonUtil.value(s, "\"pre_cell\"");
            List<String> preList = JsonUtil.list(preCells);
            for (String f : preList) {
                cellRecord.preCells.add(PreCell.fromJson(f));
            }

            return cellRecord;
        } catch (Exception e) {
            LocLog.writeException(e);
            return null;
        }
    }

    public CellRecord() {
    }

    /**
     * Returns the number of bytes this object will serialize into.
     */
    public short byteSize() {
        int neighCellSingBuild = 0;
        for (int i = 0; i < neighCells.size(); i++) {
            neighCellSingBuild += neighCells.get(i).byteLength();
        }
        int preCellSingBuild = 0;
        for (int i = 0; i < preCells.size(); i++) {
            preCellSingBuild += preCells.get(i).byteLength();
        }
        // The scalar block is 112 bytes: eight 8-byte values (six longs, two doubles) make 64,
        // four ints make 16, timeDiff plus three ints make 20, and csiSinr plus cid5g make 12.
        // Each list adds a 2-byte prefix plus the sum of its items' byteLength, so a record with
        // no neighbour or previous cells takes 116 bytes.
        return (short) ((
                8 + 8 + 8 + 8 + 8 + 8 + 8 + 8
                        + 4 + 4 + 4 + 4
                        + 8 + 4 + 4 + 4
                        + 4 + 8) +
                ((2 + neighCellSingBuild) +
                        (2 + preCellSingBuild)));
    }

    public byte[] toByteArray() {
        short size = byteSize();
        // The 2-byte prefixes written below hold the summed byteLength of the items, not the
        // number of items, and are recomputed here with the same loops byteSize uses.
        short neighCellSingBuild = 0;
        for (int i = 0; i < neighCells.size(); i++) {
            neighCellSingBuild += neighCells.get(i).byteLength();
        }
        short preCellSingBuild = 0;
        for (int i = 0; i < preCells.size(); i++) {
            preCellSingBuild += preCells.get(i).byteLength();
        }

        // allocate gives a big-endian buffer of exactly byteSize bytes, so the put order below
        // must match the sizes counted there; an extra put throws BufferOverflowException and a
        // missing one leaves trailing zero bytes.
        ByteBuffer b = ByteBuffer.allocate(size);
        b.putLong(this.mcc).putLong(this.mncSid).putLong(this.lacNid).putLong(this.cellidBsid)
                .putLong(this.rssi).putLong(this.type).putDouble(this.lonCdma)
                .putDouble(this.latCdma).putInt(this.rsrp).putInt(this.rsrq)
                .putInt(this.pci).putInt(this.earfcn).putLong(this.timeDiff)
                .putInt(this.rssnr).putInt(this.csiRsrp).putInt(this.csiRsrq)
                .putInt(this.csiSinr).putLong(this.cid5g);

        // Each list is written as its byte-length prefix followed by the items' own encodings back
        // to back.
        b.putShort(neighCellSingBuild);
        for (int i = 0; i < neighCells.size(); i++) {
            b.put(neighCells.get(i).toByteArray());
        }
        b.putShort(preCellSingBuild);
        for (int i = 0; i < preCells.size(); i++) {
            b.put(preCells.get(i).toByteArray());
        }
        byte[] dst = b.array();
        return dst;
    }

    /**
     * Keys are written by hand in a fixed order; lonCdma and latCdma are left out, so fromJson on
     * this output sets them to 0, and a null or empty list is written as [].
     */
    public String toJson() {
        StringBuilder neighData = new StringBuilder("[");
        if (neighCells != null && neighCells.size() > 0) {
            for (int i = 0; i < neighCells.size(); i++) {
                if (i != 0) {
                    neighData.append(",");
                }
                neighData.append(neighCells.get(i).toJson());
            }
        }
        neighData.append("]");

        String preCellsData = "[";
        if (preCells != null && preCells.size() > 0) {
            for (int i = 0; i < preCells.size(); i++) {
                if (i != 0) {
                    preCellsData = preCellsData + ",";
                }
                preCellsData = preCellsData + preCells.get(i).toJson();
            }
        }
        preCellsData = preCellsData + "]";

        StringBuilder cellRecord = new StringBuilder("{");
        cellRecord.append("\"mcc\"").append(":").append(this.mcc).append(",").
                append("\"mnc_sid\"").append(":").append(this.mncSid).append(",").
                append("\"lac_nid\"").append(":").append(this.lacNid).append(",").
                append("\"cellid_bsid\"").append(":").append(this.cellidBsid).append(",").
                append("\"rssi\"").append(":").append(this.rssi).append(",").
                append("\"type\"").append(":").append(this.type).append(",").
                append("\"rsrp\"").append(":").append(this.rsrp).append(",").
                append("\"rsrq\"").append(":").append(this.rsrq).append(",").
                append("\"pci\"").append(":").append(this.pci).append(",").
                append("\"earfcn\"").append(":").append(this.earfcn).append(",").
                append("\"time_diff\"").append(":").append(this.timeDiff).append(",").
                append("\"rssnr\"").append(":").append(this.rssnr).append(",").
                append("\"csi_rsrp\"").append(":").append(this.csiRsrp).append(",").
                append("\"csi_rsrq\"").append(":").append(this.csiRsrq).append(",").
                append("\"csi_sinr\"").append(":").append(this.csiSinr).append(",").
                append("\"cid_5g\"").append(":").append(this.cid5g).append(",").
                append("\"neighcells\"").append(":").append(neighData).append(",").
                append("\"pre_cell\"").append(":").append(preCellsData).
                append("}");
        String record = cellRecord.toString();

        return record;
    }


}
