package com.fenrano.api;

/**
 * A cell SensorHub keeps: operator codes, area and cell ids, radio details, and when it was seen
 * (epoch seconds).
 */
public class CachedCell {
    public long timestampSeconds;
    public String mcc;
    public String mnc;
    public int lac;
    public int cid;
    public int type;
    public int signalStrength;
    public int pci;
    public int arfcn;
    public int bsic;
    public int psc;
    public int tac;
    public int earfcn;
    public int networkId;
    public int systemId;
    public int baseStationId;
    public boolean registered;

    public boolean isSameCell(CachedCell other) {
        return other != null && lac == other.lac && cid == other.cid && type == other.type
                && String.valueOf(mcc).equals(String.valueOf(other.mcc)) && String.valueOf(mnc).equals(String.valueOf(other.mnc));
    }
}
