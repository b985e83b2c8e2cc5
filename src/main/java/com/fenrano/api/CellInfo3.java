package com.fenrano.api;

import java.io.Serializable;

/**
 * Plain serializable record of one observed cell. Fields are public and mutable, and defaults mark
 * values not yet filled in.
 */
public class CellInfo3 implements Serializable {
    /**
     * Type of cell established.
     */
    public static final int
            TYPE_UNKNOWN = 0,
            TYPE_GSM = 1,
            TYPE_CDMA = 2,
            TYPE_LTE = 3,
            TYPE_WCDMA = 4,
            TYPE_TDSCDMA = 5,
            TYPE_WIFI = 6;

    /**
     * 当前网络运营商号码
     */
    public String operator = "";
    /**
     * 当前网络运营商名字
     */
    public String operatorName = "";
    /**
     * 位置区域码(Location Area Code)
     */
    public int lac = 0;
    /**
     * Not part of isSameCell, so two records with different coordinates can still count as the
     * same cell.
     */
    public int lat = 0;
    public int lon = 0;
    /**
     * 基站号码
     */
    public int cid = 0;
    /**
     * 信号强度 in dbm, 当前小区信号强度
     */
    public int signalDbm = -113;
    /**
     * Type of the cell, one of TYPE_ enum.
     */
    public int type = TYPE_UNKNOWN;
    /**
     * 时间戳
     */
    public long timestamp = 0;

    /**
     * Asu 值
     */
    public int asu = 0;
    /**
     * Bit error rate.
     */
    public int ber = 0;
    /**
     * 主扰码(WCDMA) or 物理小区 PSC(LTE).
     */
    public int psc = -1;
    /**
     * Frequency.
     */
    public int arfcn = 0;

    /**
     * 附着在网络上, 正在使用, 此为服务基站
     */
    public boolean registered = false;

    /**
     * 上一次看见该基站的时间
     */
    public long lastSeen = -1;

    /**
     * 小区排序
     */
    public int ranking = Integer.MAX_VALUE;

    /**
     * 频段
     */
    public int bandwidth = 0;

    /**
     * 物理小区号
     */
    public int pci = 0;

    /**
     * 绝对频点，eARFCN
     */
    public int earfcn = 0;

    /**
     * CSI-RSRQ of an NR cell
     */
    public int csiRsrq = 0;

    public long updateTime = -1;

    /**
     * Identity rests only on operator, operatorName, lac and cid. Signal, type, frequency and
     * timestamps may differ. A null argument gives false.
     */
    public boolean isSameCell(CellInfo3 cell) {
        if (cell == null) {
            return false;
        }
        return operator.equals(cell.operator)
                && operatorName.equals(cell.operatorName)
                && lac == cell.lac
                && cid == cell.cid;
    }


}
