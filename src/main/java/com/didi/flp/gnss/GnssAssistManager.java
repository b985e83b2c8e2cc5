/*
 * Process-wide singleton that judges whether GNSS signal is blocked on either side of the planned
 * road direction. updateMM stores the latest map-matching link, and updateSlopeStatus opens a time
 * window. While that window is open and the link is valid, each new status from updateGnssStatus
 * or updateGpsStatus is tagged with the planned direction, split into two half-sky SNR averages,
 * and appended to GnssStore. shadeIdentify reads that history and compares the two sides, first by
 * an absolute gap on the newest sample, then by a falling trend over recent samples. clear resets
 * the store and all timing state.
 */
package com.didi.flp.gnss;

import android.location.GnssStatus;
import android.location.GpsStatus;

import com.didi.flp.utils.ApolloProxy;
import com.didi.flp.utils.CoordinateUtils;
import com.didi.flp.utils.StringUtils;
import com.didi.vdr.entity.VDRLinkInfo;

import java.util.ArrayList;
import java.util.List;

public class GnssAssistManager {

    /**
     * Holder idiom: INSTANCE is built on the first getInstance call, and JVM class initialization
     * makes that creation happen once even under concurrent calls.
     */
    public static class InstanceHolder {
        private static final GnssAssistManager INSTANCE = new GnssAssistManager();

        private InstanceHolder() {}
    }

    public static GnssAssistManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Defaults below apply when remote configuration is absent; time gaps are in milliseconds.
     */
    private boolean mIsShadeIdentify = false;
    /**
     * How long after the last updateSlopeStatus call tagging and identification stay active.
     */
    private long mShadeIdentifyTimeGap = 30 * 1000;
    /**
     * Maximum age of the newest stored sample for identification to proceed.
     */
    private long mGnssInfoValidTimeGap = 2 * 1000;
    private int mGnssAbsoluteThresholdValue = 5;
    private int mGnssRelativeThresholdValue = 4;
    /**
     * Largest direction change, in degrees, allowed between neighbouring samples in the trend run.
     */
    private int mGnssRelativeLineAngle = 10;
    /**
     * Largest rise allowed between consecutive averages while a side is still treated as falling.
     */
    private int mGnssRelativeChangeIntervalValid = 1;
    private long mLastUpdateSlopeStatusTs = 0;
    private VDRLinkInfo mLastMMInfo = null;
    /**
     * Timestamp of the last accepted status, used to drop a second delivery carrying the same
     * time.
     */
    private long mLastUpdateGnssStatusTime = 0;


    private GnssAssistManager() {
        // The array must hold at least seven entries in this order: enable flag, active window in
        // seconds, sample validity in seconds, absolute threshold, relative threshold, line angle,
        // change interval. config[1] also becomes the store capacity when positive.
        int[] config = ApolloProxy.getInstance().getGnssShadeIdentifyConfigure();
        if (config != null) {
            mIsShadeIdentify = (config[0] == 1);
            mShadeIdentifyTimeGap = config[1] * 1000L;
            mGnssInfoValidTimeGap = config[2] * 1000L;
            mGnssAbsoluteThresholdValue = config[3];
            mGnssRelativeThresholdValue = config[4];
            mGnssRelativeLineAngle = config[5];
            mGnssRelativeChangeIntervalValid = config[6];
            if (config[1] > 0) {
                GnssStore.getInstance().setMaxGnssStatusInfoCount(config[1]);
            }
        }
        StringUtils.force2Bamai("gnss shade identify config: enable = " + mIsShadeIdentify + ";mShadeIdentifyTime = " + mShadeIdentifyTimeGap +
                ";mGnssInfoValidTime = " + mGnssInfoValidTimeGap + ";mGnssAbsoluteThresholdValue = " + mGnssAbsoluteThresholdValue +
                ";mGnssRelativeThresholdValue = " + mGnssRelativeThresholdValue + ";mGnssRelativeLineAngle = " + mGnssRelativeLineAngle +
                ";mGnssRelativeChangeIntervalValid = " + mGnssRelativeChangeIntervalValid + ";");
    }


    /**
     *  数据复位
     */
    public void clear() {
        // With the slope timestamp at zero, shadeIdentify returns null and new statuses go
        // untagged until updateSlopeStatus is called again.
        GnssStore.getInstance().clear();
        mLastUpdateGnssStatusTime = 0;
        mLastUpdateSlopeStatusTs = 0;
        mLastMMInfo = null;
    }


    /**
     * 遮挡识别，生成结果
     */
    public GnssShadeIdentifyResult shadeIdentify() {
        // Each guard below returns null, meaning no judgement could be made.
        if (!mIsShadeIdentify) {
            return null;
        }
        if (android.os.SystemClock.elapsedRealtime() - mLastUpdateSlopeStatusTs > mShadeIdentifyTimeGap) {
            return null;
        }

        if (mLastMMInfo == null || mLastMMInfo.mPlanLinkID <= 0) {
            StringUtils.force2Bamai("GNSS:" + (mLastMMInfo == null ? "MM is null" : "MM is unvalid"));
            return null;
        }

        if (mLastMMInfo.mPlanDirection < 0 || mLastMMInfo.mPlanDirection > 360) {
            StringUtils.force2Bamai("GNSS:" + "MM is unvalid");
            return null;
        }

        List<GnssStatusInfo> list = GnssStore.getInstance().getGnssStatusList();
        if (list == null || list.isEmpty()) {
            StringUtils.force2Bamai("GNSS Status is null");
            return null;
        }

        // The newest sample is read as the list's last entry.
        GnssStatusInfo lastValid = list.get(list.size() - 1);
        if (android.os.SystemClock.elapsedRealtime() - lastValid.getElapsedRealtime() > mGnssInfoValidTimeGap) {
            StringUtils.force2Bamai("GNSS last data is unvalid");
            return null;
        }

        // A negative direction or average disqualifies the sample.
        if (lastValid.getShadeIdentifyBaseDirection() < 0 ||
                lastValid.getAnticlockwiseSnrAvg() < 0 ||
                lastValid.getClockwiseSnrAvg() < 0) {
            StringUtils.force2Bamai("GNSS identify data is unvalid");
            return null;
        }

        GnssShadeIdentifyResult result = new GnssShadeIdentifyResult();
        result.setAnticlockwiseSnrAvg(lastValid.getAnticlockwiseSnrAvg());
        result.setClockwiseSnrAvg(lastValid.getClockwiseSnrAvg());
        result.setBaseDirection(lastValid.getShadeIdentifyBaseDirection());
        // Example: anticlockwise 38, clockwise 31, threshold 5 gives a gap of 7, which is at least
        // 5, so the weaker clockwise side is tagged SHADE. The other tag stays UNKNOWN.
        if (Math.abs(result.getAnticlockwiseSnrAvg() - result.getClockwiseSnrAvg()) >= mGnssAbsoluteThresholdValue) {
            if (result.getAnticlockwiseSnrAvg() > result.getClockwiseSnrAvg()) {
                result.setClockwiseShadeTag(GnssShadeIdentifyResult.SHADE);
            } else {
                result.setAnticlockwiseShadeTag(GnssShadeIdentifyResult.SHADE);
            }

            return result;
        }

        //absolute not shade handle
        List<Float> baseDirectionList = new ArrayList<>();
        List<Float> clockwiseShadeList = new ArrayList<>();
        List<Float> anticClockwiseShadeList = new ArrayList<>();

        // Walks from newest to oldest and inserts at the front, so the lists end up oldest-first.
        // The run stops at the first invalid sample or when the direction jumps more than the line
        // angle from the previously collected, newer sample.
        for (int index = list.size() - 1; index >= 0; index--) {
            GnssStatusInfo info = list.get(index);
            float baseDirection = info.getShadeIdentifyBaseDirection();
            float clockwiseShade = info.getClockwiseSnrAvg();
            float anticClockwiseShade = info.getAnticlockwiseSnrAvg();
            if (baseDirection < 0 || clockwiseShade < 0 || anticClockwiseShade < 0) {
                break;
            }
            if (!baseDirectionList.isEmpty() && CoordinateUtils.getAbsDiffAngle(baseDirection, baseDirectionList.get(0)) > mGnssRelativeLineAngle) {
                break;
            }
            if (baseDirection >= 0) {
                baseDirectionList.add(0, baseDirection);
                clockwiseShadeList.add(0, clockwiseShade);
                anticClockwiseShadeList.add(0, anticClockwiseShade);
            }
        }

        if (baseDirectionList.isEmpty()) {
            return result;
        }
        // Each side gets 1, 0 or -1 from the trend test on its own series.
        result.setAnticlockwiseShadeTag(isRelativeShade(anticClockwiseShadeList));
        result.setClockwiseShadeTag(isRelativeShade(clockwiseShadeList));
        return result;

    }


    /**
     * Records the call time, which opens the window checked by the update methods and
     * shadeIdentify.
     */
    public void updateSlopeStatus(int shade) {
        mLastUpdateSlopeStatusTs = android.os.SystemClock.elapsedRealtime();
    }

    public void updateMM(VDRLinkInfo mmInfo) {
        mLastMMInfo = mmInfo;
    }

    public void updateGpsStatus(GpsStatus gpsStatus, long now) {
        if (!mIsShadeIdentify) {
            return;
        }
        // Rejects a status whose timestamp equals the last accepted one, so duplicates never enter
        // the store.
        if (mLastUpdateGnssStatusTime == now) {
            return;
        }
        GnssStatusInfo info = new GnssStatusInfo(gpsStatus, now);
        if (mIsShadeIdentify) {
            if (android.os.SystemClock.elapsedRealtime() - mLastUpdateSlopeStatusTs <= mShadeIdentifyTimeGap) {
                boolean isMMValid = mLastMMInfo != null && mLastMMInfo.mPlanLinkID > 0;
                if (isMMValid) {
                    // Only directions in (0, 360] are written; the SNR split still runs when the
                    // direction is not written.
                    if (mLastMMInfo.mPlanDirection > 0 && mLastMMInfo.mPlanDirection <= 360) {
                        info.setShadeIdentifyBaseDirection(mLastMMInfo.mPlanDirection);
                    }
                    calculatorSatelliteSnrAvg(info);
                }
            }
        }
        // The status is stored whether or not it was tagged.
        GnssStore.getInstance().addGnssStatus(info);
        mLastUpdateGnssStatusTime = now;
    }

    public void updateGnssStatus(GnssStatus gnssStatus, long now) {
        if (!mIsShadeIdentify) {
            StringUtils.force2Bamai("mIsShadeIdentify is false:");
            return;
        }
        // Same duplicate check and tagging rules as updateGpsStatus, but taking the newer
        // GnssStatus type.
        if (mLastUpdateGnssStatusTime == now) {
            StringUtils.force2Bamai("updateGnssStatus time is same" + now);
            return;
        }
        GnssStatusInfo info = new GnssStatusInfo(gnssStatus, now);
        if (mIsShadeIdentify) {
            if (android.os.SystemClock.elapsedRealtime() - mLastUpdateSlopeStatusTs <= mShadeIdentifyTimeGap) {
                if (mLastMMInfo != null && mLastMMInfo.mPlanLinkID > 0) {
                    if (mLastMMInfo.mPlanDirection > 0 && mLastMMInfo.mPlanDirection <= 360) {
                        info.setShadeIdentifyBaseDirection(mLastMMInfo.mPlanDirection);
                    }
                    calculatorSatelliteSnrAvg(info);
                }
            }
        }
        GnssStore.getInstance().addGnssStatus(info);
        mLastUpdateGnssStatusTime = now;
    }

    /**
     * 计算平均信噪比
     */
    private void calculatorSatelliteSnrAvg(GnssStatusInfo gnssStatusInfo) {
        // Splits the sky by the line through base and its reverse and keeps running means of SNR
        // for fixed satellites on each half. With base 90 and reverse 270, azimuth 120 counts as
        // clockwise and 300 as anticlockwise. A side with no fixed satellite keeps average 0.
        double base = gnssStatusInfo.getShadeIdentifyBaseDirection();
        double reverse = CoordinateUtils.addAngle(base, 180.00);
        List<GnssStatusInfo.GnssSatelliteInfo> satelliteInfoList = gnssStatusInfo.getSatellites();
        int clockwiseUsedNum = 0, anticClockwiseUsedNum = 0;
        float clockwiseSnrAvg = 0.0f, anticClockwiseSnrAvg = 0.0f;
        for (int i = 0; i < satelliteInfoList.size(); i++) {
            GnssStatusInfo.GnssSatelliteInfo info = satelliteInfoList.get(i);
            float currentSnrValue = info.getSnr();
            float currentDirection = info.getAzimuth();
            boolean isUsedInFix = info.isUsedInFix();
            // The reverse wraps below base, for example base 270 and reverse 90, so the
            // anticlockwise half is the interval (90, 270] and everything else is clockwise.
            if (reverse < base) {
                if (currentDirection <= base && currentDirection > reverse) {
                    if (!isUsedInFix) {
                        continue;
                    }
                    if (anticClockwiseUsedNum != 0) {
                        // Incremental mean: an average of 30 over 2 satellites plus a new 36 gives
                        // (60 + 36) / 3 = 32.
                        currentSnrValue = (anticClockwiseSnrAvg * anticClockwiseUsedNum + currentSnrValue) / (anticClockwiseUsedNum + 1);
                    }
                    anticClockwiseUsedNum++;
                    anticClockwiseSnrAvg = currentSnrValue;
                } else {
                    if (!isUsedInFix) {
                        continue;
                    }
                    if (clockwiseUsedNum != 0) {
                        currentSnrValue = (clockwiseSnrAvg * clockwiseUsedNum + currentSnrValue) / (clockwiseUsedNum + 1);
                    }
                    clockwiseUsedNum++;
                    clockwiseSnrAvg = currentSnrValue;
                }
            } else {
                if (currentDirection >= base && currentDirection <= reverse) {
                    if (!isUsedInFix) {
                        continue;
                    }
                    if (clockwiseUsedNum != 0) {
                        currentSnrValue = (clockwiseSnrAvg * clockwiseUsedNum + currentSnrValue) / (clockwiseUsedNum + 1);
                    }
                    clockwiseUsedNum++;
                    clockwiseSnrAvg = currentSnrValue;
                } else {
                    if (!isUsedInFix) {
                        continue;
                    }
                    if (anticClockwiseUsedNum != 0) {
                        currentSnrValue = (anticClockwiseSnrAvg * anticClockwiseUsedNum + currentSnrValue) / (anticClockwiseUsedNum + 1);
                    }
                    anticClockwiseUsedNum++;
                    anticClockwiseSnrAvg = currentSnrValue;
                }
            }
        }
        gnssStatusInfo.setAnticlockwiseSnrAvg(anticClockwiseSnrAvg);
        gnssStatusInfo.setClockwiseSnrAvg(clockwiseSnrAvg);
    }



    /*
     *  0 表示不是
     * 	1 表示是
     * -1 表示数据无效
     */
    private int isRelativeShade(List<Float> values) {
        // Returns -1 for no data. Otherwise it finds the peak among all values except the last,
        // then needs the drop from the peak to the last value to exceed the relative threshold. It
        // also needs no rise larger than the change interval between steps up to the
        // second-to-last value. Example: [30, 33, 31, 29, 27] with threshold 4 gives peak 33, a
        // drop of 6 and only falls, so the result is 1.
        if (values == null || values.isEmpty()) {
            return -1;
        }
        float threshold = values.get(0);
        int thresholdIndex = 0;
        for (int index = 1; index < values.size() - 1; index++) {
            if (values.get(index) > threshold) {
                threshold = values.get(index);
                thresholdIndex = index;
            }
        }
        List<Float> subList = values.subList(thresholdIndex, values.size());
        // A single-value series ends here with 0.
        if (subList.size() < 2) {
            return 0;
        }
        if (subList.get(0) - subList.get(subList.size() - 1) > mGnssRelativeThresholdValue) {
            for (int index = 1; index < subList.size() - 1; index++) {
                if (subList.get(index) - subList.get(index - 1) > mGnssRelativeChangeIntervalValid) {
                    return 0;
                }
            }
        } else {
            return 0;
        }
        return 1;
    }
}
