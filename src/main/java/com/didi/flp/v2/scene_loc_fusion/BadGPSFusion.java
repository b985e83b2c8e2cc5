/*
 * Snaps a stream of GPS fixes onto road geometry using hidden-Markov matching, so a fix can be
 * moved onto a likely road when raw GPS alone is not enough. updateGps wraps the latest Location
 * and VDR reading into a pending fix and records heading history; updateNetLocation feeds network
 * and wifi points into a builder of virtual links. fuseLoc must come after updateGps: it appends
 * the pending fix to a buffer and drops fixes more than 300 s old. It then runs a virtual-link
 * pass, which writes fusion_lon/fusion_lat/fused, and a road-link pass, which writes
 * fusion_lon_/fusion_lat_/fused_ and matchLink_, before returning the fix. All of this state lives
 * in one lazily created singleton, and postClearHistory empties the buffer on the handler given to
 * setWorkHandler.
 */
package com.didi.flp.v2.scene_loc_fusion;

import android.location.Location;
import android.os.Handler;

import com.didi.flp.NoFusionListener;
import com.didi.flp.data_structure.GPSInternalWrapper;
import com.didi.flp.data_structure.LinkBrief;
import com.didi.flp.data_structure.NetLocation;
import com.didi.flp.data_structure.Point2Link;
import com.didi.flp.data_structure.VirtualLink;
import com.didi.flp.utils.CoordinateUtils;
import com.didi.flp.utils.MapValueComparator;
import com.didi.flp.utils.StringUtils;
import com.didi.flp.v2.FishboneQuery;
import com.didi.vdr.entity.DidiVDRLocation;
import com.fenrano.api.ExtendedTracker;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Singleton holding every buffer and anchor used across fuseLoc calls; the constructor is private,
 * so instances come only from getInstance.
 */
public class BadGPSFusion {

    /**
     * @param mFuseGpsBuffer 待融合的gps序列
     * @param mLastFuseGps 待融合的最后一个gps, 每次fuseLoc调用前更新
     * @param mVirtualRoadNetMaker 针对时光隧道模式生成虚拟link
     * @param mVirtualRoadNet 虚拟路网
     * @param mTimeTunnel 时光隧道
     */
    private List<GPSInternalWrapper> mFuseGpsBuffer = null;     // 待融合的gps序列
    /**
     * Replaced by each updateGps and consumed by fuseLoc; while it is still null, fuseLoc returns
     * null.
     */
    private GPSInternalWrapper mLastFuseGps;                    // 待融合的最新gps
    private VirtualRoadNetMaker mVirtualRoadNetMaker = null;
    /**
     * Reassigned by updateNetLocation to the map its maker returns; keys are the String link ids
     * that the Viterbi maps of the virtual pass also use.
     */
    private Map<String, VirtualLink> mVirtualRoadNet = null;
    /**
     * Also reassigned by updateNetLocation; the virtual pass needs at least two entries before it
     * attempts matching.
     */
    private List<NetLocation> mPolymericWifiBuffer = null;      // wifi序列
    private TimeTunnel mTimeTunnel = null;

    /**
     * Raw coordinates of the fix given to the previous updateGps; updateGPS4NoFusion uses them
     * only when both are above 0, so the starting value of 0 means none yet.
     */
    private double lastGPSLon = 0L;
    private double lastGPSLat = 0L;
    /**
     * Links queried for the previous fix, passed as the old side of calcTransProbability and
     * replaced with a copy of the current query on every call that finds links.
     */
    private LinkBrief[] mLastLinkBriefs = null;
    /**
     * Orders observation-matrix entries before the first five are taken as the candidate links.
     */
    private MapValueComparator mMapComparator = null;

    /**
     * Heading-fix state used by fixOutputBearing: an anchor direction (-1 for none), the
     * observation value and timestamp when it was taken, and the VDR angle changes seen since
     * then.
     */
    private List<Float> mFixVdrChanges = null;
    private float mFixDirection = -1;
    private float mLastFixConf = -1;
    private long mLastFixTs = -1;
    private int mVdrChangeCnt = 0;

    private NoFusionListener mListener = null;
    /**
     * Recent heading samples, each within 2 s of the one before and no more than 15 s older than
     * the newest fix; calcFusedLoc reads them to reject matches that disagree with the recent turn
     * history.
     */
    private List<NoFusionInfo> mNoFusionInfoList = null;
    private long mLastUpdateAngleChangeTs = 0;
    /**
     * Volatile so that a handler set on one thread is seen by postClearHistory on another.
     */
    private volatile Handler mWorkHandler;

    /**
     * 构造函数
     */
    private BadGPSFusion() {
        // Copy-on-write lists and the concurrent map can be iterated while another thread changes
        // them without a ConcurrentModificationException.
        mFuseGpsBuffer = new CopyOnWriteArrayList<>();
        mVirtualRoadNetMaker = new VirtualRoadNetMaker();
        mVirtualRoadNet = new ConcurrentHashMap<>();
        mPolymericWifiBuffer = new CopyOnWriteArrayList<>();
        mTimeTunnel = new TimeTunnel();
        mMapComparator = new MapValueComparator();
        mFixVdrChanges = new ArrayList<>();
        mNoFusionInfoList= new ArrayList<>();
    }

    /**
     * 计算融合点
     * @param newLocation
     */
    private void calcFusedLoc(final GPSInternalWrapper newLocation) {

        // With no buffered fix there is nothing to write a result into; fuseLoc appends before
        // calling, so this is reached only if the buffer was emptied in between.
        if (mFuseGpsBuffer.size() <= 0) {
            StringUtils.toBamai("[FLP] --> BadGpsFusion：no buffer gps");
            return;
        }

        // The newest buffered fix is the same object as newLocation, because fuseLoc appended it
        // just before this call.
        int curIndex = mFuseGpsBuffer.size() - 1;

        // A 200-sized box around the fix in gcj coordinates bounds the link query; if no box comes
        // back, the fix is output unchanged.
        int[] bd = CoordinateUtils.genRecBoundary(newLocation.lon, newLocation.lat, 200, "gcj");
        if (bd == null) {
            mFuseGpsBuffer.get(curIndex).fusion_lon_ = newLocation.lon;
            mFuseGpsBuffer.get(curIndex).fusion_lat_ = newLocation.lat;
            return;
        }

        FishboneQuery query = new FishboneQuery();
        LinkBrief[] linkBriefs = query.queryForResult(bd[0], bd[1], bd[2], bd[3], 100L);

        if (linkBriefs != null && linkBriefs.length > 0) {

            // gps is the current fix, so every field set below (medians, matrices, fusion point)
            // lands on the object that fuseLoc returns.
            GPSInternalWrapper gps = mFuseGpsBuffer.get(curIndex);

            // 获取窗口内的wifi序列
            List<NetLocation> nearWifi = new ArrayList<>();
            // Keeps wifi points whose timestamp is less than 60 s before the fix, newest first;
            // timestamps are compared in seconds because updateNetLocation converts them, and
            // points newer than the fix also pass because their difference is negative.
            for (int i = mPolymericWifiBuffer.size() - 1; i >= 0; i--) {
                if (newLocation.timeStamp - mPolymericWifiBuffer.get(i).getTimeStamp() < 60) {
                    nearWifi.add(mPolymericWifiBuffer.get(i));
                }
            }

            List<Float> distList = new ArrayList<>();
            List<Float> angleList = new ArrayList<>();
            List<Float> vDistList = new ArrayList<>();
            int planCount = 0;
            // Projects the fix onto every queried link, gathering distances, perpendicular
            // distances and link directions for the medians below; a repeated linkId overwrites
            // the earlier Point2Link in point2Links.
            for (int i = 0; i < linkBriefs.length; i++) {

                // 是否包含主辅路
                if (linkBriefs[i].kind == 1024 || linkBriefs[i].linkId == 65536)
                    gps.isContainMainSideRoad = true;

                Point2Link point2Link = CoordinateUtils.calcPoint2LinkInfo2(linkBriefs[i], gps);
                // Only projections not flagged notVertical count toward the perpendicular-distance
                // median.
                if (!point2Link.notVertical) {
                    vDistList.add(point2Link.minDistGps);
                }
                distList.add(point2Link.minDistGps);
                angleList.add(point2Link.lineDirection);
                if (linkBriefs[i].isRoutePlan) {
                    planCount++;
                }
                gps.point2Links.put(linkBriefs[i].linkId, point2Link);
            }
            if (vDistList.size() > 0) {
                Collections.sort(vDistList);
                // The index size*0.5 truncates to give the median, for example index 2 for both 4
                // and 5 values; size*0.8 is below size for any size of 1 or more, so the index
                // stays in range.
                gps.verticalDist50 = vDistList.get((int) (vDistList.size() * 0.5));
            }
            if (distList.size() > 0) {
                Collections.sort(distList);
                List<Float> diffAngleList = new ArrayList<>();
                // A bearing of 0 or less is treated as no heading, so the angle percentiles are
                // left untouched.
                if (gps.bearing > 0) {
                    for (Float angle : angleList) {
                        diffAngleList.add((float) CoordinateUtils.getAbsDiffAngle(gps.bearing, angle));
                    }
                }
                gps.dists50 = distList.get((int) (distList.size() * 0.5));
                gps.dists80 = distList.get((int) (distList.size() * 0.8));
                if (diffAngleList.size() > 0) {
                    Collections.sort(diffAngleList);
                    gps.angleDiffs50 = diffAngleList.get((int) (diffAngleList.size() * 0.5));
                    gps.angleDiffs80 = diffAngleList.get((int) (diffAngleList.size() * 0.8));
                }
                // Fraction of queried links flagged isRoutePlan, for example 2 of 8 gives 0.25.
                gps.planCount = (float) planCount / linkBriefs.length;
            }

            // The speed field is the default; with two or more fixes it is replaced by
            // straight-line distance over elapsed seconds, for example 30 over 2 s gives 15.
            float velocity = gps.speed;
            int len = mFuseGpsBuffer.size();
            if (len >= 2) {
                // dt below 1 is clamped to 1, which covers equal or out-of-order timestamps as
                // well as zero.
                long dt = gps.timeStamp - mFuseGpsBuffer.get(len - 2).timeStamp;
                if (dt < 1) {  // dt could not be zero
                    dt = 1;
                }
                float dist = (float) CoordinateUtils.calcdistance(gps.lon, gps.lat, mFuseGpsBuffer.get(len - 2).lon, mFuseGpsBuffer.get(len - 2).lat);
                velocity = dist / dt;
            }

            // Stays null for the first buffered fix; the observation, transition and Viterbi steps
            // below receive that null.
            GPSInternalWrapper gpsInternalWrapperPre = null;
            if (mFuseGpsBuffer.size() >= 2) {
                gpsInternalWrapperPre = mFuseGpsBuffer.get(mFuseGpsBuffer.size() - 2);
            }
            // 计算观测概率
            if (gps.point2Links != null) {
                // Observation values work as costs, since the lowest Viterbi value wins and high
                // observation values are rejected below; a negative result drops the link, and
                // results above 10 are capped at 10.
                for (int i = 0; i < linkBriefs.length; i++) {
                    if (!gps.point2Links.containsKey(linkBriefs[i].linkId)) {
                        continue;
                    }
                    float obsProb = HMMProbability.calcObsProbWifi(gpsInternalWrapperPre, gps, gps.point2Links.get(linkBriefs[i].linkId), nearWifi,
                            linkBriefs[i], velocity);
                    if (obsProb >= 0) {
                        if (obsProb > 10) {
                            obsProb = 10;
                        }
                        gps.obsMatrix_.put(linkBriefs[i].linkId, obsProb);
                    }
                }
            }

            Long fuseLinkId = null;
            // 计算转移概率
            if (mLastLinkBriefs == null) {
                // The first call with links only stores them, so no transition matrix exists for
                // this fix.
                mLastLinkBriefs = linkBriefs.clone();
            } else {
                if (gpsInternalWrapperPre != null) {
                    CoordinateUtils.getAbsDiffAngle(gpsInternalWrapperPre.bearing, gps.bearing);
                    float dis = (float) CoordinateUtils.calcdistance(gpsInternalWrapperPre.lon, gpsInternalWrapperPre.lat, gps.lon, gps.lat);
                    float locDirectionChange;
                    // Turn over the two-fix step: both VDR changes are summed when both are valid
                    // (360 or less), for example 5 and 8 give 13; only the current one is used
                    // when just it is valid; otherwise 361 marks it unknown and the transition
                    // cost becomes distance only.
                    if (gpsInternalWrapperPre.vdrAngleChange <= 360 && gps.vdrAngleChange <= 360) {
                        locDirectionChange = gpsInternalWrapperPre.vdrAngleChange + gps.vdrAngleChange;  // 要用累积的vdr
                    } else if (gps.vdrAngleChange <= 360) {
                        locDirectionChange = gps.vdrAngleChange;
                    } else {
                        locDirectionChange = 361;
                    }
                    long[] nearLinksIdNew = null, nearLinksIdOld = null;
                    // 得到本次和上次观测概率top5
                    if (gps.obsMatrix_ != null && gps.obsMatrix_.size() > 0) {
                        // At most five current candidates, taken in comparator order, keep the
                        // transition matrix at 5x5 or smaller.
                        if (gps.obsMatrix_.size() > 5) {
                            nearLinksIdNew = new long[5];
                        } else {
                            nearLinksIdNew = new long[gps.obsMatrix_.size()];
                        }
                        List<Map.Entry<Long, Float>> listOb = new ArrayList<>(gps.obsMatrix_.entrySet());
                        Collections.sort(listOb, mMapComparator);
                        int i = 0;
                        for (Map.Entry<Long, Float> ob : listOb) {
                            nearLinksIdNew[i++] = ob.getKey();
                            if (i >= nearLinksIdNew.length) {
                                break;
                            }
                        }
                    }

                    // The previous fix still has its observation and projection maps here, because
                    // fuseLoc clears them only on the fix one further back.
                    if (gpsInternalWrapperPre.obsMatrix_ != null && gpsInternalWrapperPre.obsMatrix_.size() > 0) {
                        if (gpsInternalWrapperPre.obsMatrix_.size() > 5) {
                            nearLinksIdOld = new long[5];
                        } else {
                            nearLinksIdOld = new long[gpsInternalWrapperPre.obsMatrix_.size()];
                        }
                        List<Map.Entry<Long, Float>> listOb = new ArrayList<>(gpsInternalWrapperPre.obsMatrix_.entrySet());
                        Collections.sort(listOb, mMapComparator);
                        int i = 0;
                        for (Map.Entry<Long, Float> ob : listOb) {
                            nearLinksIdOld[i++] = ob.getKey();
                            if (i >= nearLinksIdOld.length) {
                                break;
                            }
                        }
                    }

                    if (nearLinksIdOld != null && nearLinksIdNew != null) {
                        // The result is indexed [old][new], and each entry is combined below with
                        // along-link distances from the same calcdistance scale.
                        int[][] transProbs = HMMProbability.calcTransProbability(mLastLinkBriefs, linkBriefs, nearLinksIdOld, nearLinksIdNew);

                        if (transProbs != null) {
                            for (int i = 0; i < nearLinksIdNew.length; i++) {
                                long lcurNearId = nearLinksIdNew[i];   // lcur表示local_cur
                                Point2Link lcurInfo = gps.point2Links.get(lcurNearId);
                                if (lcurInfo != null) {
                                    // Distance already travelled along the link: the index
                                    // distance plus the fraction, truncated to int.
                                    int lcurAlreadyRunDis = (int) (lcurInfo.distOfClosedIndex + lcurInfo.distFraction);
                                    for (int j = 0; j < nearLinksIdOld.length; j++) {
                                        long lpreNearId = nearLinksIdOld[j];   // lpre表示local_pre
                                        Point2Link lpreInfo = gpsInternalWrapperPre.point2Links.get(lpreNearId);
                                        if (lpreInfo != null) {
                                            int lpreAlreadyRunDis = (int) (lpreInfo.distOfClosedIndex + lpreInfo.distFraction);
                                            // Mismatch between the network path and the straight
                                            // move, for example |100 - 30 + 20 - 85| = 5 for route
                                            // 100, previous run 30, current run 20 and move 85.
                                            int disDiff = Math.abs((int) (transProbs[j][i] - lpreAlreadyRunDis + lcurAlreadyRunDis - dis));
                                            // transMatrix_ is keyed by current link, then by
                                            // previous link, with values as costs.
                                            Map<Long, Float> tp = gps.transMatrix_.get(lcurNearId);
                                            if (tp == null) {
                                                tp = new HashMap<>();
                                            }
                                            // Without a usable turn, the cost is the mismatch
                                            // scaled by 110, for example 55 gives 0.5.
                                            if (locDirectionChange > 360) {
                                                float tpValue = (float) (disDiff / 110.0);
                                                tp.put(lpreNearId, tpValue);
                                            } else {
                                                // Mixes turn agreement and distance agreement and
                                                // converts them to a cost by -ln; a perfect match
                                                // gives 0, and a perfect turn with a mismatch of 110
                                                // gives -ln(0.3 + 0.7*0.368) = 0.58.
                                                float tpAngleValue = (float) Math.exp(-Math.abs(CoordinateUtils.subAngle(lpreInfo.lineDirection, lcurInfo.lineDirection) -
                                                                          locDirectionChange) / 10.0);
                                                float tpLengthValue = (float) Math.exp(-Math.abs(disDiff / 110.0));
                                                float tpValue = (float) -Math.log(tpAngleValue * 0.3 + tpLengthValue * 0.7);
                                                tp.put(lpreNearId, tpValue);
                                            }
                                            gps.transMatrix_.put(lcurNearId, tp);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                // The current links become the old set for the next fix, even when there was no
                // previous fix to pair with.
                mLastLinkBriefs = null;
                mLastLinkBriefs = linkBriefs.clone();
            }

            // Fills gps.viterbi_; the entry with the smallest value is the best link.
            HMMProbability.calcViterbiWifi(gpsInternalWrapperPre, gps);
            float minV = Float.MAX_VALUE;
            // 从维特比矩阵中取最小的
            Point2Link fuseLinkInfo = null;
            Long bestLinkId = null;
            for (Map.Entry<Long, Float> viterbi : gps.viterbi_.entrySet()) {
                if (viterbi.getValue() < minV) {
                    minV = viterbi.getValue();
                    bestLinkId = viterbi.getKey();
                }
            }
            if (bestLinkId != null) {
                // An observation cost above 1.5 leaves the fix unmatched, and the listener is not
                // notified on this path.
                double tempClamp = gps.obsMatrix_.get(bestLinkId);
                if (tempClamp > 1.5) {
                    StringUtils.toBamai("[FLP] --> BadGpsFusion：pb cut off");
                } else {
                    fuseLinkId = bestLinkId;
                    fuseLinkInfo = gps.point2Links.get(fuseLinkId);
                    // Sums signed VDR changes backwards through the heading history; at the first
                    // point where the sum exceeds 40 it looks at the fix that many places from the
                    // end of the buffer, and rejects the candidate if that fix's matched link is
                    // within 20 degrees of it, for example changes 15, 20, 10 trigger at count 3.
                    if (mNoFusionInfoList != null && mNoFusionInfoList.size() > 0) {
                        int index = mNoFusionInfoList.size() - 1;
                        float linkDirectionVDRAngleSum = 0;
                        int vdrCount = 0;
                        for (int i = index;i >= 0;i --) {
                            linkDirectionVDRAngleSum += mNoFusionInfoList.get(i).getVdrAngleChange();
                            vdrCount ++;
                            if (linkDirectionVDRAngleSum > 40 && mFuseGpsBuffer.size() >= vdrCount) {
                                GPSInternalWrapper pointData = mFuseGpsBuffer.get(mFuseGpsBuffer.size() - vdrCount);
                                Point2Link point2Link = getMatchLinkInfo(pointData);
                                if (point2Link != null) {
                                    if (CoordinateUtils.getAbsDiffAngle(point2Link.lineDirection, fuseLinkInfo.lineDirection) < 20) {
                                        Map<String, String> data = new HashMap<>();
                                        data.put("vdr_sum", String.valueOf(linkDirectionVDRAngleSum));
                                        data.put("vdr_point_count", String.valueOf(vdrCount));
                                        data.put("link_turn_direction", String.valueOf(point2Link.lineDirection));
                                        data.put("link_match_direction", String.valueOf(fuseLinkInfo.lineDirection));
                                        ExtendedTracker.recordMap("no_fusion_by_link_direction", data);
                                        StringUtils.toBamai("[FLP] --> BadGpsFusion：no_fusion_by_link_direction:" + linkDirectionVDRAngleSum + "," + vdrCount + ","
                                                + point2Link.lineDirection + "," + fuseLinkInfo.lineDirection);
                                        fuseLinkId = null;
                                    }
                                }
                                break;
                            }
                        }
                    }
                    // With more than 8 history samples, the turn is summed three ways (VDR, GPS
                    // bearing, movement direction); if all agree within 10 degrees, a candidate
                    // more than 20 degrees off the bearing and over 15 from the fix is rejected.
                    if (fuseLinkId != null && mNoFusionInfoList != null && mNoFusionInfoList.size() > 8) {
                        int size = mNoFusionInfoList.size();
                        float vdrSum = 0;
                        float bearingSum = 0;
                        float locSum = 0;
                        for (int i = size - 2;i >= 0; i --) {
                            NoFusionInfo curNoFusionInfo = mNoFusionInfoList.get(i);
                            NoFusionInfo lastNoFusionInfo = mNoFusionInfoList.get(i + 1);
                            vdrSum += lastNoFusionInfo.getVdrAngleChange();
                            bearingSum += CoordinateUtils.subAngle(curNoFusionInfo.getGpsBearing(), lastNoFusionInfo.getGpsBearing());
                            locSum += CoordinateUtils.subAngle(curNoFusionInfo.getLocDirection(), lastNoFusionInfo.getLocDirection());
                        }
                        if (Math.abs(vdrSum - bearingSum) < 10 && Math.abs(vdrSum - locSum) < 10) {
                            double angle = CoordinateUtils.getAbsDiffAngle(fuseLinkInfo.lineDirection, gps.bearing);
                            if (angle > 20 && fuseLinkInfo.minDistGps > 15) {
                                Map<String, String> data = new HashMap<>();
                                data.put("vdr_sum", String.valueOf(vdrSum));
                                data.put("loc_sum", String.valueOf(locSum));
                                data.put("bearing_sum", String.valueOf(bearingSum));
                                data.put("bearing", String.valueOf(gps.bearing));
                                data.put("line_direction", String.valueOf(fuseLinkInfo.lineDirection));
                                data.put("min_dist", String.valueOf(fuseLinkInfo.minDistGps));
                                ExtendedTracker.recordMap("no_fusion_by_vdr_angle", data);
                                StringUtils.toBamai("[FLP] --> BadGpsFusion：no_fusion_by_vdr_angle:" + vdrSum + "," + locSum + "," + bearingSum + ","
                                        + gps.bearing + "," + fuseLinkInfo.lineDirection + "," + fuseLinkInfo.minDistGps);
                                fuseLinkId = null;
                            }
                        }
                    }
                    // With no heading history, the newest 7 buffer steps are scanned; more than 5
                    // fixes whose bearing is above 3, more than 40 degrees off the candidate and
                    // steady within 10 degrees of the fix before reject the match; the max and min
                    // only feed the report.
                    if (fuseLinkId != null) {
                        if (mNoFusionInfoList == null || mNoFusionInfoList.isEmpty()) {
                            float linkDirectionGPSBearingAngleMax = Float.MIN_VALUE;
                            float linkDirectionGPSBearingAngleMin = Float.MAX_VALUE;
                            int index = mFuseGpsBuffer.size() - 1;
                            int count = 0;
                            int calcCount = 0;
                            while (index >= 1 && count < 7) {
                                GPSInternalWrapper curGps = mFuseGpsBuffer.get(index);
                                GPSInternalWrapper lastGps = mFuseGpsBuffer.get(index - 1);
                                if (curGps.bearing > 3) {
                                    if (CoordinateUtils.getAbsDiffAngle(fuseLinkInfo.lineDirection, curGps.bearing) > 40 && CoordinateUtils.getAbsDiffAngle(curGps.bearing, lastGps.bearing) < 10) {
                                        calcCount ++;
                                        linkDirectionGPSBearingAngleMax = Math.max(linkDirectionGPSBearingAngleMax, curGps.bearing);
                                        linkDirectionGPSBearingAngleMin = Math.min(linkDirectionGPSBearingAngleMin, curGps.bearing);
                                    }
                                }
                                index --;
                                count ++;
                            }
                            if (calcCount > 5) {
                                Map<String, String> data = new HashMap<>();
                                data.put("max_gps_bearing", String.valueOf(linkDirectionGPSBearingAngleMax));
                                data.put("min_gps_bearing", String.valueOf(linkDirectionGPSBearingAngleMin));
                                data.put("link_match_direction", String.valueOf(fuseLinkInfo.lineDirection));
                                ExtendedTracker.recordMap("no_fusion_by_gps_bearing", data);
                                StringUtils.toBamai("[FLP] --> BadGpsFusion：no_fusion_by_gps_bearing:" + linkDirectionGPSBearingAngleMax +
                                        "," + linkDirectionGPSBearingAngleMin + "," + fuseLinkInfo.lineDirection);
                                fuseLinkId = null;
                            }
                        }
                    }
                    // Any rejection by the three checks above clears fuseLinkId and notifies the
                    // listener.
                    if (fuseLinkId == null) {
                        if (mListener != null) {
                            mListener.onCanNotFusion();
                        } else {
                            StringUtils.toBamai("[FLP] --> no fusion listener is null");
                        }
                    }
                }

                // 观测概率足够小时直接用观测概率作为维特比结果
                if (tempClamp < 0.1) {
                    // Below 0.1 the observation map object itself becomes viterbi_; it is shared,
                    // not copied.
                    gps.viterbi_ = gps.obsMatrix_;
                }
            }

            // 保证fusion_lon/lat与matchLink一致
            if (fuseLinkId != null) {
                // fused_ holds only when the projection lies beyond retainDist; closer than that,
                // the raw fix is output and fused_ is cleared again.
                gps.fused_ = true;
                fuseLinkInfo = gps.point2Links.get(fuseLinkId);
                // 观测概率较小时精度收紧到20米
                if (gps.obsMatrix_.get(fuseLinkId) < 0.2 && gps.accuracy > 20) {
                    gps.accuracy = 20;
                }
                if (fuseLinkInfo.minDistGps > gps.retainDist) {
                    gps.fusion_lon_ = fuseLinkInfo.closeProjLon;
                    gps.fusion_lat_ = fuseLinkInfo.closeProjLat;
                } else {
                    gps.fusion_lon_ = newLocation.lon;
                    gps.fusion_lat_ = newLocation.lat;
                    gps.fused_ = false;
                }
            }

            if (fuseLinkId == null) {
                gps.fusion_lon_ = newLocation.lon;
                gps.fusion_lat_ = newLocation.lat;
                gps.fused_ = false;
            }

            // An exception thrown by smoothing or bearing fixing is logged, and matchLink_ is then
            // not written for this fix.
            try {
                // 平滑
                smooth_(curIndex, gps, velocity);

                // 矫正方向
                if (bestLinkId != null) {
                    // Bearing fixing uses the best Viterbi link even when the checks above
                    // rejected it for fusion.
                    fixOutputBearing(gps, gps.point2Links.get(bestLinkId), gps.obsMatrix_.get(bestLinkId));
                }

                gps.matchLink_ = fuseLinkId;
                // Writes back the same object that is already in the last buffer slot.
                mFuseGpsBuffer.set(mFuseGpsBuffer.size() - 1, gps);
            } catch (Exception e) {
                StringUtils.toBamai("[FLP] --> BadGpsFusion.calcFusedLoc() exception:" + e.getMessage());
            }

        } else {
            // No links near the fix: the raw position is output and the match fields are left as
            // they were.
            mFuseGpsBuffer.get(curIndex).fusion_lon_ = newLocation.lon;
            mFuseGpsBuffer.get(curIndex).fusion_lat_ = newLocation.lat;
            if (linkBriefs != null){
                StringUtils.toBamai("flp core link brief count is zero :");
            }else {
                StringUtils.toBamai("flp core link brief is null:");
            }
        }
    }

    /**
     * 计算虚拟link点
     * @param newLocation
     */
    private void calc_virtual_link_fused(final GPSInternalWrapper newLocation) {
        // Works on the newest buffered fix and writes the virtual-link fields (fusion_lon,
        // fusion_lat, fused, matchLink), which are separate from those set by calcFusedLoc.
        int curIndex = mFuseGpsBuffer.size() - 1;
        // Matching needs at least two wifi points; with fewer, the raw fix is output and fused and
        // matchLink are left as they were.
        if (mPolymericWifiBuffer.size() <= 1) {
            mFuseGpsBuffer.get(curIndex).fusion_lon = newLocation.lon;
            mFuseGpsBuffer.get(curIndex).fusion_lat = newLocation.lat;
        } else {
            // 当前时刻的gps
            GPSInternalWrapper lastGPSInternalWrapper;
            lastGPSInternalWrapper = mFuseGpsBuffer.get(mFuseGpsBuffer.size() - 1);
            // 先计算时光隧道
            NetLocation netLocation = mTimeTunnel.checkChange(mPolymericWifiBuffer);
            if (netLocation != null && mVirtualRoadNet.size() > 0) {
                // 时光隧道模式
                mTimeTunnel.inTimeTunnel(mFuseGpsBuffer, mVirtualRoadNet, netLocation);
            } else {
                // The HMM steps need a previous fix, so the first buffered fix only gets the
                // selection step below.
                if (curIndex >= 1) {
                    // 准备viterbi矩阵三种概率所需的数据
                    // 准备上一次的gps点（倒数第2个点）
                    GPSInternalWrapper preGPSInternalWrapper;
                    preGPSInternalWrapper = mFuseGpsBuffer.get(curIndex - 1);

                    Map<String, VirtualLink> preNear = new HashMap<>();
                    Map<String, VirtualLink> curNear = new HashMap<>();

                    // 过滤虚拟link里时间比较久的，取60s内的
                    for (Map.Entry<String, VirtualLink> virtualLinkInfoTemp : mVirtualRoadNet.entrySet()) {
                        // 上一个gps点取其之前[0, 60s)内的虚拟link
                        if (preGPSInternalWrapper != null) {
                            // The previous fix takes links stamped in the 60 s up to and including
                            // its own time; the current fix takes links within 60 s on either
                            // side, so links newer than it also count.
                            if (preGPSInternalWrapper.timeStamp - virtualLinkInfoTemp.getValue().timeStamp >= 0 &&
                                    preGPSInternalWrapper.timeStamp - virtualLinkInfoTemp.getValue().timeStamp < 60) {
                                preNear.put(virtualLinkInfoTemp.getKey(), virtualLinkInfoTemp.getValue());
                            }
                        }
                        if (Math.abs(newLocation.timeStamp - virtualLinkInfoTemp.getValue().timeStamp) < 60) {
                            curNear.put(virtualLinkInfoTemp.getKey(), virtualLinkInfoTemp.getValue());
                        }
                    }

                    // Without candidates on both sides the current transition matrix is cleared,
                    // so Viterbi sees no transitions for this fix.
                    if (preNear.size() > 0 && curNear.size() > 0) {
                        HMMProbability.calcTransProbability(mFuseGpsBuffer, preNear, curNear, curIndex);
                    } else {
                        lastGPSInternalWrapper.transMatrix.clear();
                    }
                    HMMProbability.calcObsProbability(mFuseGpsBuffer, curNear, curIndex);
                    HMMProbability.calcViterbi(mFuseGpsBuffer, curIndex);
                }
            }

            // 如果viterbi矩阵有概率值，需要置融合点
            float minV = Float.MAX_VALUE;
            String fuseLinkId = "";
            // The link with the smallest Viterbi value becomes the match.
            for (Map.Entry<String, Float> viterbi : lastGPSInternalWrapper.viterbi.entrySet()) {
                if (viterbi.getValue() < minV) {
                    minV = viterbi.getValue();
                    fuseLinkId = viterbi.getKey();
                }
            }

            if (fuseLinkId.isEmpty()) {
                StringUtils.toBamai("[FLP] --> BadGpsFusion：no matched linkId");
                lastGPSInternalWrapper.fused = false;
                lastGPSInternalWrapper.fusion_lon = lastGPSInternalWrapper.lon;
                lastGPSInternalWrapper.fusion_lat = lastGPSInternalWrapper.lat;
            } else {
                // The match is recorded even when the checks below clear fused.
                lastGPSInternalWrapper.matchLink = (mVirtualRoadNet.get(fuseLinkId));
                // 投影点与gps点重合则不置融合点
                double[] pl = CoordinateUtils.getGpsProjPoint2Link(lastGPSInternalWrapper, mVirtualRoadNet.get(fuseLinkId));
                // An exact projection onto the fix gives no displacement, so the fix is not fused.
                if (pl[0] == lastGPSInternalWrapper.lon && pl[1] == lastGPSInternalWrapper.lat) {
                    lastGPSInternalWrapper.fused = false;
                } else {
                    lastGPSInternalWrapper.fused = true;
                    lastGPSInternalWrapper.smoothLink = (mVirtualRoadNet.get(fuseLinkId));
                }

                // 当前viterbi值比上一次匹配link的viterbi值大1以上，不置融合点
                GPSInternalWrapper preGPSInternalWrapper = null;
                VirtualLink preMatchLink = null;
                if (curIndex >= 1) {
                    preGPSInternalWrapper = mFuseGpsBuffer.get(curIndex - 1);
                    preMatchLink = preGPSInternalWrapper.matchLink;
                    if (preMatchLink != null) {
                        // Both Viterbi entries must exist; a rise of more than 1 over the previous
                        // match's value clears fused.
                        if (preGPSInternalWrapper.viterbi.containsKey(preMatchLink.linkId) && lastGPSInternalWrapper.viterbi.containsKey(fuseLinkId)) {
                            if (lastGPSInternalWrapper.viterbi.get(fuseLinkId) - preGPSInternalWrapper.viterbi.get(preMatchLink.linkId) > 1) {
                                lastGPSInternalWrapper.fused = false;
                            }
                        }
                    }
                }

                // 如果最新概率不够高，强制不融合点
                if (lastGPSInternalWrapper.obsMatrix.containsKey(fuseLinkId) && lastGPSInternalWrapper.obsMatrix.get(fuseLinkId) > 0.5) {
                    lastGPSInternalWrapper.fused = false;
                }

                // 移动距离较小而投影点离上一个gps点很远时，不置融合点
                if (preGPSInternalWrapper != null && preMatchLink != null) {
                    // Projects the current fix onto its match; if it moved 40 or less yet that
                    // point is 70 or more from the previous fix, the fix is unfused when it keeps
                    // the same link, or, below 40, when it switches to a link with the same
                    // start-node time.
                    double[] preFusionLoc = CoordinateUtils.getGpsProjPoint2Link(lastGPSInternalWrapper, lastGPSInternalWrapper.matchLink);
                    double distFusion2PreGps = CoordinateUtils.calcdistance(preGPSInternalWrapper.lon, preGPSInternalWrapper.lat, preFusionLoc[0], preFusionLoc[1]);
                    double moveDis = CoordinateUtils.calcdistance(lastGPSInternalWrapper.lon, lastGPSInternalWrapper.lat, preGPSInternalWrapper.lon, preGPSInternalWrapper.lat);
                    if (moveDis <= 40 && distFusion2PreGps >= 70) {
                        if (lastGPSInternalWrapper.matchLink.linkId.equals(preGPSInternalWrapper.matchLink.linkId)) {
                            lastGPSInternalWrapper.fused = false;
                        }
                    }
                    if (moveDis < 40 && distFusion2PreGps >= 70) {
                        if (!lastGPSInternalWrapper.matchLink.linkId.equals(preGPSInternalWrapper.matchLink.linkId) &&
                                (lastGPSInternalWrapper.matchLink.sNode.getTimeStamp() == preGPSInternalWrapper.matchLink.sNode.getTimeStamp())) {
                            lastGPSInternalWrapper.fused = false;
                        }
                    }
                }

                // link方向和gps方向差别不大、速度大于3且观测概率小于0.7时置融合点
                if (CoordinateUtils.getAbsDiffAngle(lastGPSInternalWrapper.matchLink.direction, lastGPSInternalWrapper.bearing) < 20
                        && lastGPSInternalWrapper.speed > 3 && lastGPSInternalWrapper.obsMatrix.get(lastGPSInternalWrapper.matchLink.linkId) < 0.7) {
                    // Can set fused back to true after the checks above cleared it; the checks
                    // after this one can clear it again, so their order decides the outcome.
                    lastGPSInternalWrapper.fused = true;
                }

                // link节点时间戳超过45s且观测概率大于0.3时，不置融合点
                long likelyNewEtas = lastGPSInternalWrapper.matchLink.eNode.tsIsValid() ?
                        lastGPSInternalWrapper.matchLink.eNode.getTimeStamp() : lastGPSInternalWrapper.matchLink.sNode.getTimeStamp();
                if (lastGPSInternalWrapper.timeStamp - likelyNewEtas > 45 && lastGPSInternalWrapper.obsMatrix.get(lastGPSInternalWrapper.matchLink.linkId) > 0.3) {
                    lastGPSInternalWrapper.fused = false;
                }

                // 距离最新wifi点最近的gps点滞后太大时，不置融合点
                NetLocation lastNewWifi = mPolymericWifiBuffer.get(mPolymericWifiBuffer.size() - 1);
                double dis = Double.MAX_VALUE;
                int contributeGpsIndex = curIndex;   // 距离最新wifi点最近的gps点序号
                for (int i = curIndex; i >= 0; i--) {
                    if (lastGPSInternalWrapper.timeStamp - mFuseGpsBuffer.get(i).timeStamp <= 120) {
                        double distTemp = CoordinateUtils.calcdistance(lastNewWifi.getLon(), lastNewWifi.getLat(),
                                mFuseGpsBuffer.get(i).lon, mFuseGpsBuffer.get(i).lat);
                        if (distTemp < dis) {
                            dis = distTemp;
                            contributeGpsIndex = i;
                        }
                    }
                }
                if (lastGPSInternalWrapper.timeStamp - mFuseGpsBuffer.get(contributeGpsIndex).timeStamp > 80) {
                    lastGPSInternalWrapper.fused = false;
                }

                // 之前的点匹配到更新的虚拟link较多时，说明当前link滞后，不置融合点
                int outLinkCount = 0;
                // Walks back from the previous fix while fixes are newer than the current link's
                // time, counting those matched to links with a later time; more than 5 means the
                // current link lags.
                if (curIndex > 1) {
                    for (int i = curIndex - 1; i >= 0 && (mFuseGpsBuffer.get(i).timeStamp - likelyNewEtas > 0); i--) {
                        if (mFuseGpsBuffer.get(i).matchLink != null && !mFuseGpsBuffer.get(i).matchLink.linkId.equals("")) {
                            long likelyNewTemp = mFuseGpsBuffer.get(i).matchLink.eNode.tsIsValid() ? mFuseGpsBuffer.get(i).matchLink.eNode.getTimeStamp()
                                    : mFuseGpsBuffer.get(i).matchLink.sNode.getTimeStamp();
                            if (likelyNewTemp > likelyNewEtas) {
                                outLinkCount++;
                            }
                        }
                    }
                }
                if (outLinkCount > 5) {
                    lastGPSInternalWrapper.fused = false;
                    StringUtils.toBamai("[FLP] --> BadGpsFusion：virtual link late");
                }

                // 最近两个gps点的方向与到投影点的方向差别很大（>100度），且速度大于2m/s、距离大于40m时不置融合点
                if (curIndex > 2) {
                    // Needs at least four fixes: compares the direction of the last raw step with
                    // the direction from the previous fix to the new projection; angles of 0 or
                    // less count as undefined and skip the check.
                    int preTempIndex = curIndex - 1;
                    double locDirTemp = CoordinateUtils.computeLocAngle(mFuseGpsBuffer.get(preTempIndex - 1).lon, mFuseGpsBuffer.get(preTempIndex - 1).lat,
                            mFuseGpsBuffer.get(preTempIndex).lon, mFuseGpsBuffer.get(preTempIndex).lat);
                    double locDirTemp2 = CoordinateUtils.computeLocAngle(mFuseGpsBuffer.get(preTempIndex).lon, mFuseGpsBuffer.get(preTempIndex).lat,
                            pl[0], pl[1]);
                    double linkFusedDis = CoordinateUtils.calcdistance(mFuseGpsBuffer.get(preTempIndex).fusion_lon, mFuseGpsBuffer.get(preTempIndex).fusion_lat,
                            pl[0], pl[1]);
                    if (lastGPSInternalWrapper.speed > 2 && locDirTemp > 0 && locDirTemp2 > 0 && linkFusedDis > 40 &&
                            CoordinateUtils.getAbsDiffAngle(locDirTemp, locDirTemp2) > 100) {
                        lastGPSInternalWrapper.fused = false;
                        StringUtils.toBamai("[FLP] --> BadGpsFusion：pos angle change much");
                    }
                }

                // 平滑处理
                if (preGPSInternalWrapper != null) {
                    // With a previous fix, smooth decides the final point; otherwise the
                    // projection is used only when fused is true.
                    smooth(lastGPSInternalWrapper, preGPSInternalWrapper, pl);
                } else if (lastGPSInternalWrapper.fused) {
                    lastGPSInternalWrapper.fusion_lon = pl[0];
                    lastGPSInternalWrapper.fusion_lat = pl[1];
                } else {
                    lastGPSInternalWrapper.fusion_lon = lastGPSInternalWrapper.lon;
                    lastGPSInternalWrapper.fusion_lat = lastGPSInternalWrapper.lat;
                }
            }

            // 融合点和gps点距离特别小，取消融合点
            if (CoordinateUtils.calcdistance(lastGPSInternalWrapper.lon, lastGPSInternalWrapper.lat, lastGPSInternalWrapper.fusion_lon,
                    lastGPSInternalWrapper.fusion_lat) < 20) {
                lastGPSInternalWrapper.fused = false;
                lastGPSInternalWrapper.fusion_lon = lastGPSInternalWrapper.lon;
                lastGPSInternalWrapper.fusion_lat = lastGPSInternalWrapper.lat;
            }

            // Writes back the same object that is already at curIndex.
            mFuseGpsBuffer.set(curIndex, lastGPSInternalWrapper);
        }
    }

    private void clearAllAngleList() {
        if (mNoFusionInfoList != null) {
            mNoFusionInfoList.clear();
        }
    }

    /**
     * Anchors the output heading to a well-matched link direction, then advances it by the VDR
     * turn summed since the anchor, for example anchor 90 and changes 5 and -3 give addAngle(90,
     * 2).
     */
    private void fixOutputBearing(GPSInternalWrapper gps, Point2Link link, float ob) {
        // 置信度大于4时精度不小于20米
        if (ob > 4.0 && gps.accuracy < 20) {
            // A poor observation value of more than 4 raises accuracy to at least 20.
            gps.accuracy = 20;
        }
        // 使用link方向和vdr角度变化修正bearing
        if (ob <= 0.1) {
            // A new anchor is taken when none exists, when the current one is more than 30 s old,
            // or when this observation value is lower than the anchor's.
            if (mFixDirection < 0 || (mFixDirection >= 0 && (gps.timeStamp - mLastFixTs > 30 || ob < mLastFixConf))) {
                mFixDirection = link.lineDirection;
                mLastFixConf = ob;
                mLastFixTs = gps.timeStamp;
                mFixVdrChanges.clear();
                gps.bearing = mFixDirection;
                mVdrChangeCnt = 0;
            }
        }
        long curTimeStamp = gps.timeStamp;
        // Anchors expire after 60 s; with no anchor, mLastFixTs is -1, so this reset just repeats.
        if (curTimeStamp - mLastFixTs > 60) {
            mFixDirection = -1;
            mLastFixConf = -1;
            mLastFixTs = -1;
            mFixVdrChanges.clear();
            mVdrChangeCnt = 0;
        } else if (curTimeStamp - mLastFixTs > 0 && mFixDirection >= 0) {
            if (gps.vdrAngleChange <= 360) {
                mFixVdrChanges.add(gps.vdrAngleChange);
                mVdrChangeCnt++;
            } else {
                mFixDirection = -1;
                mLastFixConf = -1;
                mLastFixTs = -1;
                mFixVdrChanges.clear();
                mVdrChangeCnt = 0;
            }
            if (mFixDirection >= 0) {
                // The bearing becomes the anchor direction plus the sum of every VDR change stored
                // since the anchor.
                if (mFixVdrChanges.size() == mVdrChangeCnt) {
                    float vdrAngle = 0;
                    for (Float angle : mFixVdrChanges) {
                        vdrAngle += angle;
                    }
                    gps.bearing = (float) CoordinateUtils.addAngle(mFixDirection, vdrAngle);
                }
            }
        }
    }

    private static volatile BadGPSFusion mInstance;

    /**
     * Double-checked locking on the volatile field creates the single instance once, even under
     * concurrent first calls.
     */
    public static BadGPSFusion getInstance() {
        if (mInstance == null) {
            synchronized (BadGPSFusion.class) {
                if (mInstance == null) {
                    mInstance = new BadGPSFusion();
                }
            }
        }
        return mInstance;
    }

    /**
     * Returns the projection of a fix onto its road match; fuseLoc nulls point2Links on older
     * fixes, and for those this returns null.
     */
    private Point2Link getMatchLinkInfo(GPSInternalWrapper fuseGps) {
        if (fuseGps != null) {
            if (fuseGps.point2Links != null) {
                if (fuseGps.matchLink_ != null) {
                    return fuseGps.point2Links.get(fuseGps.matchLink_);
                }
            }
        }
        return null;
    }

    /**
     * Collects first and then removes, so the ArrayList is not changed while it is being iterated;
     * entries more than 15 s older than ts are removed.
     */
    private void removeCacheOutTs(long ts) {
        List<NoFusionInfo> removeInfoList = new ArrayList<>();
        for (NoFusionInfo info : mNoFusionInfoList) {
            if (ts - info.getTs() > 15) {
                removeInfoList.add(info);
            }
        }
        mNoFusionInfoList.removeAll(removeInfoList);
    }

    /**
     * Drops fixes more than 300 s older than ts; the copy-on-write list lets removal follow the
     * iteration without errors.
     */
    private void removeGPSPointOutTs(long ts) {
        List<GPSInternalWrapper> removeList = new ArrayList<>();
        for (GPSInternalWrapper gn : mFuseGpsBuffer) {
            if (ts - gn.timeStamp > 300) {
                removeList.add(gn);
            }
        }
        mFuseGpsBuffer.removeAll(removeList);
    }

    /**
     * viterbi算法计算完后的平滑处理，修改融合点
     *
     * @param lastGPSInternalWrapper
     * @param preGPSInternalWrapper
     * @param pl 当前点在匹配link上的投影点
     */
    private void smooth(GPSInternalWrapper lastGPSInternalWrapper, GPSInternalWrapper preGPSInternalWrapper, double[] pl) {
        // 平滑处理

        VirtualLink matchLink = lastGPSInternalWrapper.matchLink;
        // The previous fix's virtual-link match is compared with the current one to choose how the
        // fusion point moves.
        VirtualLink preMatchLink = preGPSInternalWrapper.matchLink;

        // 融合当前点
        if (lastGPSInternalWrapper.fused) {
            // A fused fix starts at the projection pl, and the same-link checks below may then
            // pull it away from there.
            lastGPSInternalWrapper.fusion_lon = pl[0];
            lastGPSInternalWrapper.fusion_lat = pl[1];

            // 同一条link上
            if (preGPSInternalWrapper.fused && matchLink.linkId.equals(preMatchLink.linkId)) {
                double preFusedDiff = CoordinateUtils.calcdistance(preGPSInternalWrapper.lon, preGPSInternalWrapper.lat, preGPSInternalWrapper.fusion_lon,
                        preGPSInternalWrapper.fusion_lat);
                double currentFusedDiff = CoordinateUtils.calcdistance(lastGPSInternalWrapper.lon, lastGPSInternalWrapper.lat, lastGPSInternalWrapper.fusion_lon,
                        lastGPSInternalWrapper.fusion_lat);

                double currentAngle = CoordinateUtils.getAbsDiffAngle(matchLink.direction, lastGPSInternalWrapper.bearing);
                double preAngle = CoordinateUtils.getAbsDiffAngle(preMatchLink.direction, preGPSInternalWrapper.bearing);

                // 融合距离变大且观测概率变差时，将融合点向gps点收缩
                if (currentFusedDiff > preFusedDiff && preGPSInternalWrapper.obsMatrix.get(matchLink.linkId) < lastGPSInternalWrapper.obsMatrix.get(matchLink.linkId)) {
                    // When the fusion offset grows and the current observation cost on this link
                    // exceeds the previous one, the point moves to 0.5 + 0.5*pre/cur of the way
                    // out, for example pre 10 and cur 20 give 0.75; otherwise a sharp slow turn
                    // moves it 80% toward the previous fusion point.
                    double smoothRatio = (preFusedDiff / currentFusedDiff) * 0.5 + 0.5;
                    lastGPSInternalWrapper.fusion_lon = (lastGPSInternalWrapper.fusion_lon - lastGPSInternalWrapper.lon) * smoothRatio + lastGPSInternalWrapper.lon;
                    lastGPSInternalWrapper.fusion_lat = (lastGPSInternalWrapper.fusion_lat - lastGPSInternalWrapper.lat) * smoothRatio + lastGPSInternalWrapper.lat;
                } else if (currentAngle - preAngle > 10 && currentAngle > 40 && lastGPSInternalWrapper.speed < 3 && lastGPSInternalWrapper.speed > 1) {
                    // 角度发生突变时，向上一个融合点靠近
                    lastGPSInternalWrapper.fusion_lon = (preGPSInternalWrapper.fusion_lon - lastGPSInternalWrapper.lon) * 0.8 + lastGPSInternalWrapper.lon;
                    lastGPSInternalWrapper.fusion_lat = (preGPSInternalWrapper.fusion_lat - lastGPSInternalWrapper.lat) * 0.8 + lastGPSInternalWrapper.lat;
                }
            }
        } else { // 不融合点
            // 向原始点转移
            double currentAngle = CoordinateUtils.computeLocAngle(preGPSInternalWrapper.lon, preGPSInternalWrapper.lat, lastGPSInternalWrapper.lon,
                    lastGPSInternalWrapper.lat);
            // Raw distance from the previous fix; between 30 and 60 neither branch below changes
            // the fusion point.
            double c = CoordinateUtils.calcdistance(preGPSInternalWrapper.lon, preGPSInternalWrapper.lat, lastGPSInternalWrapper.lon, lastGPSInternalWrapper.lat);

            // 距离较远时，沿gps移动方向从上一个融合点推算
            if (c > 60) {
                // An undefined movement direction falls back to the fix bearing.
                if (currentAngle < 0) {
                    currentAngle = lastGPSInternalWrapper.bearing;
                }
                c = CoordinateUtils.calcdistance(preGPSInternalWrapper.lon, preGPSInternalWrapper.lat, lastGPSInternalWrapper.lon, lastGPSInternalWrapper.lat);
                // The raw step is split into x = sin and y = cos offsets and replayed from the
                // previous fusion point, which keeps the output path continuous.
                double a = Math.sin(Math.toRadians(currentAngle)) * c;
                double b = Math.cos(Math.toRadians(currentAngle)) * c;

                double[] latLon = CoordinateUtils.xy2Lonlat(preGPSInternalWrapper.fusion_lon, preGPSInternalWrapper.fusion_lat, a, b);
                // 「当前不融合」 && 「上一次融合」--> 直接跳跃，不平滑
                if (preGPSInternalWrapper.fused) {
                    // Leaving fusion starts a countdown of 4; each later unfused fix lowers it by
                    // 1, and once it reaches 0 nothing is written here.
                    lastGPSInternalWrapper.smoothCount = 4;
                    lastGPSInternalWrapper.fusion_lon = latLon[0];
                    lastGPSInternalWrapper.fusion_lat = latLon[1];
                } else { // 上一次不融合点，当前点逐次平滑
                    if (preGPSInternalWrapper.smoothCount > 0) {
                        lastGPSInternalWrapper.smoothCount = preGPSInternalWrapper.smoothCount - 1;
                        lastGPSInternalWrapper.fusion_lon = latLon[0];
                        lastGPSInternalWrapper.fusion_lat = latLon[1];
                    }
                }
            } else if (c < 30) { // 静止或慢速状态
                // The weight is the smoothCount this point is given below, divided by 4.
                // Example: 2 puts fusion halfway toward the previous fusion point.
                int newSmoothCount = preGPSInternalWrapper.fused ? 3 : preGPSInternalWrapper.smoothCount - 1;
                double tempFusionLon = lastGPSInternalWrapper.lon + (preGPSInternalWrapper.fusion_lon - lastGPSInternalWrapper.lon) * (
                        newSmoothCount / 4f);
                double tempFusionLat = lastGPSInternalWrapper.lat + (preGPSInternalWrapper.fusion_lat - lastGPSInternalWrapper.lat) * (
                        newSmoothCount / 4f);
                if (preGPSInternalWrapper.fused) {
                    lastGPSInternalWrapper.smoothCount = 3;
                    lastGPSInternalWrapper.fusion_lon = tempFusionLon;
                    lastGPSInternalWrapper.fusion_lat = tempFusionLat;
                } else {
                    if (preGPSInternalWrapper.smoothCount > 0) {
                        lastGPSInternalWrapper.smoothCount = preGPSInternalWrapper.smoothCount - 1;
                        lastGPSInternalWrapper.fusion_lon = tempFusionLon;
                        lastGPSInternalWrapper.fusion_lat = tempFusionLat;
                    }
                }
            }

            // 融合点未设置时使用gps点
            if (lastGPSInternalWrapper.fusion_lon == 0 || lastGPSInternalWrapper.fusion_lat == 0) {
                // A zero coordinate is taken as never set, and the raw fix is used.
                lastGPSInternalWrapper.fusion_lon = lastGPSInternalWrapper.lon;
                lastGPSInternalWrapper.fusion_lat = lastGPSInternalWrapper.lat;
            }
        }
    }

    /**
     * HMM算法处理完，平滑处理最终融合点
     *
     * @param fusedPointIndex
     * @param locationData
     * @param vk   当前速度
     */
    private void smooth_(int fusedPointIndex, GPSInternalWrapper locationData, float vk) {
        // Offset between the raw fix and the fusion point set by calcFusedLoc, in calcdistance
        // units.
        float gpsFusedDiff = (float) CoordinateUtils.calcdistance(locationData.lon, locationData.lat, locationData.fusion_lon_, locationData.fusion_lat_);
        // 获取上一次gps点
        if (fusedPointIndex >= 1) {
            GPSInternalWrapper preGps = mFuseGpsBuffer.get(fusedPointIndex - 1);
            // Standalone or nearly stopped fixes reset smoothCount_; a fusion point within 1 of
            // the fix, after an unfused fix, becomes the raw fix, and otherwise the raw step is
            // replayed from the previous fusion point; the return skips every step below.
            if (locationData.standalone || locationData.speed <=  0.1) {
                locationData.smoothCount_ = 0;
                if (gpsFusedDiff < 1 && !preGps.fused_) {
                    locationData.fusion_lon_ = locationData.lon;
                    locationData.fusion_lat_ = locationData.lat;
                } else {
                    float len = (float) CoordinateUtils.calcdistance(preGps.lon, preGps.lat, locationData.lon, locationData.lat);
                    float angle = (float) CoordinateUtils.computeLocAngle(preGps.lon, preGps.lat, locationData.lon, locationData.lat);
                    if (angle < 0) {
                        locationData.fusion_lon_ = preGps.fusion_lon_;
                        locationData.fusion_lat_ = preGps.fusion_lat_;
                    }
                    float a = (float) Math.sin(Math.toRadians(angle)) * len;
                    float b = (float) Math.cos(Math.toRadians(angle)) * len;
                    double[] tempPL2 = CoordinateUtils.xy2Lonlat(preGps.fusion_lon_, preGps.fusion_lat_, a, b);
                    locationData.fusion_lon_ = tempPL2[0];
                    locationData.fusion_lat_ = tempPL2[1];
                }
                return;
            }

            // 1、融合点距离太远，则拉回到retainDist范围内
            if (gpsFusedDiff > locationData.retainDist) {
                float currentAngle1 = (float) CoordinateUtils.computeLocAngle(locationData.lon, locationData.lat, locationData.fusion_lon_, locationData.fusion_lat_);
                // An undefined direction leaves the point where it was and skips the remaining
                // steps.
                if (currentAngle1 < 0) {
                    return;
                }
                float len = gpsFusedDiff - locationData.retainDist;
                float a = (float) Math.sin(Math.toRadians(currentAngle1)) * len;
                float b = (float) Math.cos(Math.toRadians(currentAngle1)) * len;
                double[] tempPL2 = CoordinateUtils.xy2Lonlat(locationData.lon, locationData.lat, a, b);
                locationData.fusion_lon_ = tempPL2[0];
                locationData.fusion_lat_ = tempPL2[1];
            }

            // 2、当前点不融合 && (前一个/前两个/前三个/前四个点的任意一个点融合) --> 沿gps移动从上一个融合点推算
            boolean lastFused = mFuseGpsBuffer.get(fusedPointIndex - 1).fused_
                    || (fusedPointIndex >= 2 && mFuseGpsBuffer.get(fusedPointIndex - 2).fused_)
                    || (fusedPointIndex >= 3 && mFuseGpsBuffer.get(fusedPointIndex - 3).fused_)
                    || (fusedPointIndex >= 4 && mFuseGpsBuffer.get(fusedPointIndex - 4).fused_);

            // An unfused fix right after fused ones replays the raw step from the previous fusion
            // point, so the output does not jump back to raw GPS; isRestrain marks this case.
            if (lastFused == true && locationData.fused_ == false) {
                float angle = (float) CoordinateUtils.computeLocAngle(preGps.lon, preGps.lat, locationData.lon, locationData.lat);
                float len = (float) CoordinateUtils.calcdistance(preGps.lon, preGps.lat, locationData.lon, locationData.lat);
                float a = (float) Math.sin(Math.toRadians(angle)) * len;
                float b = (float) Math.cos(Math.toRadians(angle)) * len;
                double[] tempPL2 = CoordinateUtils.xy2Lonlat(preGps.fusion_lon_, preGps.fusion_lat_, a, b);
                locationData.fusion_lon_ = tempPL2[0];
                locationData.fusion_lat_ = tempPL2[1];
                locationData.isRestrain = true;

                return;
            }

            // 3、当前点融合，上一个不融合，距离比较大，则先收缩
            if (locationData.fused_ == true && preGps.fused_ == false) {
                // Measured from the previous raw fix; above 70, the point moves halfway back
                // toward the current raw fix.
                float curFusedDis = (float) CoordinateUtils.calcdistance(preGps.lon, preGps.lat, locationData.fusion_lon_, locationData.fusion_lat_);
                if (curFusedDis > 70) {  // 一半的距离
                    locationData.fusion_lon_ = locationData.fusion_lon_ * 0.5 + locationData.lon * 0.5;
                    locationData.fusion_lat_ = locationData.fusion_lat_ * 0.5 + locationData.lat * 0.5;
                }
            }
        } else {  // == 0 ,第一个点
            // The first buffered fix has no neighbour, so only the retain pull-back and the
            // halving apply, and only when it is fused.
            if (locationData.fused_) {
                // 融合处理后的点距离比较远，将其拉到附近
                if (gpsFusedDiff > locationData.retainDist) {
                    float currentAngle1 = (float) CoordinateUtils.computeLocAngle(locationData.lon, locationData.lat, locationData.fusion_lon_, locationData.fusion_lat_);
                    if (currentAngle1 < 0) {
                        return;
                    }
                    float len = gpsFusedDiff - locationData.retainDist;
                    float a = (float) Math.sin(Math.toRadians(currentAngle1)) * len;
                    float b = (float) Math.cos(Math.toRadians(currentAngle1)) * len;
                    double[] tempPL2 = CoordinateUtils.xy2Lonlat(locationData.lon, locationData.lat, a, b);
                    locationData.fusion_lon_ = tempPL2[0];
                    locationData.fusion_lat_ = tempPL2[1];
                }
                // 当前点融合（第一个点），距离较远时收缩
                if (gpsFusedDiff > 70) {  // 一半的距离
                    // gpsFusedDiff still holds the offset from before the pull-back, so both
                    // adjustments can apply to one fix.
                    locationData.fusion_lon_ = locationData.fusion_lon_ * 0.5 + locationData.lon * 0.5;
                    locationData.fusion_lat_ = locationData.fusion_lat_ * 0.5 + locationData.lat * 0.5;
                }
            }
        }
    }

    private void updateGPS4NoFusion(GPSInternalWrapper gps) {
        if (mNoFusionInfoList != null) {
            NoFusionInfo noFusionInfo = new NoFusionInfo();
            noFusionInfo.setTs(gps.timeStamp);
            // Movement direction comes from the previous updateGps position; with no position yet
            // or an undefined angle, the GPS bearing is used.
            if (lastGPSLon > 0 && lastGPSLat > 0) {
                float locDirection = (float) CoordinateUtils.computeLocAngle(lastGPSLon, lastGPSLat, gps.lon, gps.lat);
                if (locDirection < 0) {
                    noFusionInfo.setLocDirection(gps.bearing);
                } else {
                    noFusionInfo.setLocDirection(locDirection);
                }
            } else {
                noFusionInfo.setLocDirection(gps.bearing);
            }
            noFusionInfo.setGpsBearing(gps.bearing);
            // An invalid VDR change (above 360) clears the history and drops this sample.
            if (gps.vdrAngleChange <= 360) {
                noFusionInfo.setVdrAngleChange(gps.vdrAngleChange);
                if (mNoFusionInfoList.size() <= 0) {
                    mNoFusionInfoList.add(noFusionInfo);
                } else {
                    long curTs = gps.timeStamp;
                    // A gap of more than 2 s also clears the history without adding this sample,
                    // so the next valid fix starts a new run.
                    if (curTs - mNoFusionInfoList.get(mNoFusionInfoList.size() - 1).getTs() <= 2) {
                        mNoFusionInfoList.add(noFusionInfo);
                    } else {
                        clearAllAngleList();
                    }
                }
            } else {
                clearAllAngleList();
            }
            // Pruning by the new fix's time keeps only samples from the last 15 s.
            removeCacheOutTs(gps.timeStamp);
        }
    }

    private void updateLastLonLat(double lon, double lat) {
        lastGPSLon = lon;
        lastGPSLat = lat;
    }

    /**
     * 清空有关历史计算的数据，如：历史gps序列
     */
    public void clearHistory() {
        // Clears only the fix buffer; link briefs, heading history, the bearing anchor and virtual
        // links are kept.
        if (mFuseGpsBuffer != null && mFuseGpsBuffer.size() > 0) {
            mFuseGpsBuffer.clear();
        }
    }

    /**
     * 定位融合
     * 依赖更新后的mFuseGpsBuffer，mLastFuseGps
     * @return
     */
    public GPSInternalWrapper fuseLoc() {
        // Before the first updateGps there is no fix to fuse.
        if (mLastFuseGps == null) {
            StringUtils.toBamai("[FLP] --> BadGpsFusion：mLastFuseGps is null");
            return null;
        }
        if (mFuseGpsBuffer != null) {
            // Movement direction from the previous buffered fix; it falls back to bearing when the
            // buffer is empty or the angle comes back as -1.
            if (mFuseGpsBuffer.size() == 0) {
                mLastFuseGps.locDirection = mLastFuseGps.bearing;
            } else {
                GPSInternalWrapper lastGps = mFuseGpsBuffer.get(mFuseGpsBuffer.size() - 1);
                mLastFuseGps.locDirection = (float) CoordinateUtils.computeLocAngle(lastGps.lon, lastGps.lat, mLastFuseGps.lon, mLastFuseGps.lat);
                if (mLastFuseGps.locDirection == -1) {
                    mLastFuseGps.locDirection = mLastFuseGps.bearing;
                }
            }

            // Frees the maps of the fix that becomes third from the end; the previous fix keeps
            // them because the transition step needs them.
            if (mFuseGpsBuffer.size() > 1) {
                mFuseGpsBuffer.get(mFuseGpsBuffer.size() - 2).point2Links = null;
                mFuseGpsBuffer.get(mFuseGpsBuffer.size() - 2).obsMatrix_ = null;
            }
            mFuseGpsBuffer.add(mLastFuseGps);
            // Pruning uses the new fix's time, so the buffer spans at most 300 s.
            removeGPSPointOutTs(mLastFuseGps.timeStamp);

            // 计算虚拟link的点
            calc_virtual_link_fused(mLastFuseGps);

            calcFusedLoc(mLastFuseGps);

            // 成功融合时更新统计来源
            if (mLastFuseGps.fused_) {
                if (mLastFuseGps.flpSource4Statistics == 1) {
                    mLastFuseGps.flpSource4Statistics = 3;
                } else if (mLastFuseGps.flpSource4Statistics == 11){
                    mLastFuseGps.flpSource4Statistics = 13;
                } else {
                    mLastFuseGps.flpSource4Statistics = 14;
                }
            }
        }
        // Returns the same object now stored in the buffer, so later smoothing of newer fixes
        // reads this result.
        return mLastFuseGps;
    }

    // 在工作线程清空所有历史点
    public void postClearHistory() {
        // Does nothing until setWorkHandler has supplied a handler; otherwise the clear runs on
        // that handler's thread.
        if (mWorkHandler != null) {
            mWorkHandler.post(new Runnable() {
                @Override
                public void run() {
                    clearHistory();
                }
            });
        }
    }

    public void updateGps(Location newLocation, DidiVDRLocation vdrLocation, long magi) {
        // Replaces any pending fix not yet fused; call this before fuseLoc.
        mLastFuseGps = new GPSInternalWrapper(newLocation, vdrLocation, magi);
        updateGPS4NoFusion(mLastFuseGps);
        // Runs after updateGPS4NoFusion so that call still sees the previous position.
        updateLastLonLat(newLocation.getLongitude(), newLocation.getLatitude());
    }

    public void updateNetLocation(NetLocation netLocation) {
        if (netLocation != null) {
            // 毫秒更正为秒 融合部分统一秒
            netLocation.setTimeStamp(netLocation.getTimeStamp() / 1000l);
            // The maker builds links from the new point and the buffered fixes; the road net and
            // wifi buffer are then replaced with the maker's collections.
            mVirtualRoadNetMaker.makeLinks(netLocation, mFuseGpsBuffer);
            mVirtualRoadNet = mVirtualRoadNetMaker.getVirtualRoadNet();
            mPolymericWifiBuffer = mVirtualRoadNetMaker.getNewWifiPointBuffer();
        }
    }

    public void setNoFusionListener(NoFusionListener listener) {
        // A null listener is allowed; rejected matches then only produce a log message.
        mListener = listener;
    }

    public void setWorkHandler(Handler handler) {
        // Stored in a volatile field so postClearHistory on any thread sees it.
        mWorkHandler = handler;
    }
}
