/*
 * Holds one cell's identity, signal readings and registration state as a mutable record with
 * public fields, and renders them as one brace-wrapped key=value line through toString. Several
 * fields start at -1 while the rest default to zero or false, so "not set" can be told apart from
 * a real zero only for the -1 fields.
 */
package com.fenrano.api;

public class CellInfo2 {

    public boolean registered = false;      // 基站注册状态
    /**
     * Defaults to UNKNOWN instead of null, so a record that was never filled still prints a type
     * name.
     */
    public CellScanner.Cell.RadioType cellType = CellScanner.Cell.RadioType.UNKNOWN; // 基站类型

    public int mcc;   // 移动国家代码
    public int mnc = -1;    // 移动网络代码
    public int lac = -1;    // 位置区域码
    public long cellId = -1; // 基站ID
    public int psc;         // LTE PCI CDMA PN GSM BSIC UMTS PSC
    public int rssi;        // CDMA 和 GSM Rssi
    public boolean roaming; // 漫游状态
    public int longitude;   // 小区经度
    public int latitude;    // 小区纬度

    public int rsrp; //LTE Rsrp
    public int rsrq; //LTE Rsrq
    public int rssnr; //LTE Rssnr
    public int pci; //LTE Pci
    public int earfcn; //LTE earfcn
    public int rssiV2;
    /**
     * timeDiff, bandwidth, rsrpLevel and snrLevel use -1 as their unset marker, like mnc, lac and
     * cellId.
     */
    public long timeDiff = -1;
    public int bandwidth = -1;
    public int rsrpLevel = -1;
    public int snrLevel = -1;

    @Override
    public String toString(){
        // Of the trailing -1 fields only timeDiff is printed, and the last entry closes the brace
        // instead of adding a comma. For example, a default record ends with
        // "RssiV2=0,mTimeDiff=-1}".
        StringBuilder sb = new StringBuilder();
        sb.append("{");
        sb.append("Registered=").append(registered).append(",");
        sb.append("CellType=").append(cellType).append(",");
        sb.append("Mcc=").append(mcc).append(",");
        sb.append("Mnc=").append(mnc).append(",");
        sb.append("Lac=").append(lac).append(",");
        sb.append("CellId=").append(cellId).append(",");
        sb.append("Psc=").append(psc).append(",");
        sb.append("Rssi=").append(rssi).append(",");
        sb.append("IsRoaming=").append(roaming).append(",");
        sb.append("Longitude=").append(longitude).append(",");
        sb.append("Latitude=").append(latitude).append(",");

        sb.append("Rsrp=").append(rsrp).append(",");
        sb.append("Rsrq=").append(rsrq).append(",");
        sb.append("Rssnr=").append(rssnr).append(",");
        sb.append("Pci=").append(pci).append(",");
        sb.append("Earfcn=").append(earfcn).append(",");
        sb.append("RssiV2=").append(rssiV2).append(",");
        sb.append("mTimeDiff=").append(timeDiff).append("}");
        return sb.toString();
    }
}
