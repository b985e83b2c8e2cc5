package com.fenrano.api;

/**
 * A copy of a CachedCell as SensorHub hands it out, with numeric operator codes and its age (s).
 */
public class CachedCellRecord {
    public long mcc;
    public long mnc;
    public long lac;
    public long cid;
    public int cellType;
    public long elapsedSeconds;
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
}
