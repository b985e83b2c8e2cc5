/*
 * Rates GPS fixes as good or bad by turning each kept fix, the recent GPS trail and recent network
 * locations into a fixed feature vector for a native predictor. Network locations arrive through
 * updateNetworkLocation, which matches each one to its nearest route-plan link. GPS fixes arrive
 * through estimateGPS, which keeps one call in three, scores nearby links for the new fix in
 * calcGPSFeatures and then builds the features in evaluateTraceQuality. Both buffers are shared
 * state and are trimmed to a 150-unit window behind the newest GPS fix on each evaluation.
 * Features of older fixes are read back from the buffer as they were stored when those fixes were
 * added, and clear resets both buffers and the subsampling counter.
 */
package com.didi.flp.v2.gps_quality_estimate;

import com.didi.flp.data_structure.LinkBrief;
import com.didi.flp.data_structure.LinkGeoPointGcj;
import com.didi.flp.data_structure.LocationWithQuality;
import com.didi.flp.data_structure.NetLocation;
import com.didi.flp.data_structure.QualityNL;
import com.didi.flp.data_structure.WifiMinDistWrapper;
import com.didi.flp.utils.CoordinateUtils;
import com.didi.flp.utils.StringUtils;
import com.didi.flp.v2.FishboneQuery;
import com.didi.flp.v2.JniUtils;
import com.didi.flp.v2.entity.InternalLocation;

import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.CopyOnWriteArrayList;

public class GPSQualityEstimator {
    /**
     * Return codes of estimateGPS; INVALID also covers calls dropped by subsampling and calls
     * whose evaluation threw.
     */
    public final static int QUALITY_GOOD = 0;
    public final static int QUALITY_BAD = 1;
    public final static int QUALITY_INVALID = -1;

    /**
     * Age limit, in timestamp units, beyond which removePointsByTs drops entries; the check is
     * strictly greater-than, so an entry exactly 150 old stays.
     */
    private final long mDefaultWindowSize = 150;
    /**
     * Counts estimateGPS calls between kept fixes; updateGPS uses it so that calls 1, 4, 7 and so
     * on are evaluated.
     */
    private int qualityJudgeCount = 0;
    /**
     * Kept GPS fixes in the order added, each carrying its link features; evaluation treats the
     * last element as the fix being rated.
     */
    private CopyOnWriteArrayList<LocationWithQuality> mGPSBuffer;
    private CopyOnWriteArrayList<QualityNL> mNLBuffer;

    public GPSQualityEstimator() {
        mGPSBuffer = new CopyOnWriteArrayList<>();
        mNLBuffer = new CopyOnWriteArrayList<>();
    }

    /**
     * Holds the shared instance, created on first access through class initialization; the public
     * constructor still allows separate instances with their own buffers.
     */
    public static class InstanceHolder {
        public static final GPSQualityEstimator sInstance = new GPSQualityEstimator();

        private InstanceHolder() {}
    }

    public static GPSQualityEstimator getInstance() {
        return InstanceHolder.sInstance;
    }

    /**
     * Empties both buffers and resets the counter so the next estimateGPS call is kept.
     */
    public void clear() {
        mGPSBuffer.clear();
        mNLBuffer.clear();
        qualityJudgeCount = 0;
    }

    /**
     * Returns INVALID for calls dropped by subsampling and when feature extraction or evaluation
     * throws; in the throwing case the fix stays buffered with qualityOut unchanged. On success
     * the result is both stored on the newest fix and returned.
     */
    public int estimateGPS(InternalLocation location) {
        if (!updateGPS(location)) {
            return QUALITY_INVALID;
        }
        int quality = QUALITY_INVALID;

        try {
            // Must run before evaluation, because evaluateTraceQuality reads the link features
            // this writes onto the newest fix.
            calcGPSFeatures();
            quality = evaluateTraceQuality(mGPSBuffer.get(mGPSBuffer.size() - 1).timeStamp);
            mGPSBuffer.get(mGPSBuffer.size() - 1).qualityOut = quality;

        } catch (Exception e) {
            String info = "[FLP] --> GPSQualityEstimator.estimateGPS(): " + e.toString();
            StringUtils.force2Bamai(info);
        }
        return quality;
    }

    /**
     * Overrides only the stored qualityOut of the newest fix; evaluateTraceQuality never reads
     * qualityOut, so later estimates are unaffected. Does nothing on an empty buffer.
     */
    public void forceChangeQuality() {
        if (mGPSBuffer == null || mGPSBuffer.size() <= 0) {
            return;
        }
        LocationWithQuality tmp = mGPSBuffer.get(mGPSBuffer.size() - 1);
        tmp.qualityOut = QUALITY_GOOD;
        mGPSBuffer.set(mGPSBuffer.size() - 1, tmp);
    }

    /**
     * Every network location is kept, with no subsampling, and matched to links at once; it is
     * trimmed only during the next GPS evaluation.
     */
    public void updateNetworkLocation(NetLocation location) {
        QualityNL netLoc = new QualityNL(location);
        mNLBuffer.add(netLoc);
        calcWifiFeatures();
    }

    /**
     * Finds, for the newest network location, the closest route-plan link among those queried in a
     * box around it, and stores the distance, the projected point and the segment end points.
     * Links that are not route-plan links are ignored. Errors are logged, and the location stays
     * in the buffer.
     */
    private void calcWifiFeatures() {
        try {
            if (mNLBuffer.size() <= 0) {
                return;
            }

            QualityNL nl = mNLBuffer.get(mNLBuffer.size() - 1);
            // A null box or an empty link query leaves the location without link features, so its
            // minDistPlanLinks is not set here.
            int[] bound = CoordinateUtils.genRecBoundary(nl.lon, nl.lat, 50, "gcj");
            if (bound == null) {
                mNLBuffer.set(mNLBuffer.size() - 1, nl);
                return;
            }

            FishboneQuery qf = new FishboneQuery();
            LinkBrief[] links = qf.queryForResult(bound[0], bound[1], bound[2], bound[3], 100L);
            if (links == null || links.length <= 0) {
                mNLBuffer.set(mNLBuffer.size() - 1, nl);
                return;
            }

            for (LinkBrief link : links) {
                if (!link.isRoutePlan) {
                    continue;
                }
                WifiMinDistWrapper wrapper;
                wrapper = CoordinateUtils.calcPoint2LinkDist(nl.lon, nl.lat, link);
                // -1.0 is read as no distance yet, so the first route-plan link always sets the
                // fields and later ones replace them only when strictly closer.
                if (nl.minDistPlanLinks == -1.0f || (nl.minDistPlanLinks != -1.0f && wrapper.dist < nl.minDistPlanLinks)) {
                    nl.minDistPlanLinks = wrapper.dist;
                    nl.startProj = wrapper.startPorj;
                    nl.endProj = wrapper.endProj;
                    nl.projLon = wrapper.projLon;
                    nl.projLat = wrapper.projLat;
                }
            }
            mNLBuffer.set(mNLBuffer.size() - 1, nl);

        } catch (Exception e) {
            String info = "[FLP] --> GPSQualityEstimator.calcWifiFeatures(): " + e.toString();
            StringUtils.force2Bamai(info);
        }
    }

    /**
     * Scores every queried link for the newest fix, where higher is better and scores are never
     * positive. It writes onto the fix the distance of the best-scoring link overall, the
     * distance, projection and segment of the best-scoring route-plan link, and the median link
     * distance.
     */
    private void calcGPSFeatures() throws Exception {
        if (mGPSBuffer.size() <= 0) {
            return;
        }

        LocationWithQuality gps = mGPSBuffer.get(mGPSBuffer.size() - 1);
        int[] bound = CoordinateUtils.genRecBoundary(gps.lon, gps.lat, 50, "gcj");
        if (bound == null) {
            return;
        }

        FishboneQuery qf = new FishboneQuery();
        LinkBrief[] links = qf.queryForResult(bound[0], bound[1], bound[2], bound[3], 100L);

        if (links != null && links.length > 0) {
            // Starts below any finite score so the first link always wins; because the winner is
            // chosen by score, minDistAllLinks need not be the smallest distance.
            float minScoreAllLinks = -Float.MAX_VALUE;
            float minScorePlanLinks = -Float.MAX_VALUE;//相对方向的角度差作为评价
            ArrayList<Float> allLinkDists = new ArrayList<>();

            for (LinkBrief link : links) {
                float projLon;
                float projLat;
                WifiMinDistWrapper wrapper = CoordinateUtils.calcPoint2LinkDist(gps.lon, gps.lat, link);
                allLinkDists.add(wrapper.dist);
                projLon = wrapper.projLon;
                projLat = wrapper.projLat;
                boolean isNotVertical = CoordinateUtils.isNotVerticalForLink(link, gps);
                // Base score is -1 per 30 of distance, so a link 15 away starts at -0.5.
                float score = (float) (-wrapper.dist / 30.0);
                float linkAngle = -1.0f;
                if (wrapper.startPorj != null && wrapper.endProj != null) {
                    linkAngle = (float) CoordinateUtils.computeLocAngle(wrapper.startPorj.lon, wrapper.startPorj.lat,
                            wrapper.endProj.lon, wrapper.endProj.lat);
                }
                float gpsLinkAngle = -1.0f;
                if (linkAngle >= 0) {
                    gpsLinkAngle = (float) CoordinateUtils.getAbsDiffAngle(gps.bearing, linkAngle);
                }
                float vdrLinkAngle = -1.0f;
                if (gps.vdrBearingSrc != 0 && gps.vdrAngle >= 0 && linkAngle >= 0) {
                    vdrLinkAngle = (float) CoordinateUtils.getAbsDiffAngle(gps.vdrAngle, linkAngle);
                }
                // The heading penalty uses the GPS bearing when speed exceeds 1.39 and the bearing
                // is valid, and otherwise the VDR heading if one is present. The factor (1 + angle
                // in radians)^3 is at least 1, so on a negative score it only lowers it: a 30
                // degree gap gives about 1.524^3 ≈ 3.54, turning -0.5 into about -1.77.
                if (gps.speed > 1.39 && gps.bearing >= 0 && gpsLinkAngle >= 0) {
                    score *= Math.pow(1.0 + Math.toRadians(gpsLinkAngle), 3);
                } else if (vdrLinkAngle >= 0) {
                    score *= Math.pow(1.0 + Math.toRadians(vdrLinkAngle), 3);
                }

                // Adds log(0.8) ≈ -0.22 when isNotVerticalForLink holds and the distance is
                // finite.
                if (wrapper.dist < Float.MAX_VALUE) {
                    if (isNotVertical) {
                        score += Math.log(0.8);
                    }
                }

                if (score > minScoreAllLinks) {
                    minScoreAllLinks = score;
                    gps.minDistAllLinks = wrapper.dist;
                }
                // Route-plan links compete separately, so the kept plan link can differ from the
                // overall winner; its projection becomes planLinkProjX/Y, which later features
                // test for >= 0 to tell whether it exists.
                if (link.isRoutePlan && score > minScorePlanLinks) {
                    minScorePlanLinks = score;
                    gps.minDistPlanLinks = wrapper.dist;
                    gps.planLinkProjX = projLon;
                    gps.planLinkProjY = projLat;
                    gps.startProj = wrapper.startPorj;
                    gps.endProj = wrapper.endProj;
                }

            }
            // Takes the median by index size*0.5 of the sorted list: both 5 and 4 distances give
            // index 2, which for 4 values is the upper middle one.
            Collections.sort(allLinkDists);
            if (allLinkDists.size() > 0) {
                gps.percentDist50 = allLinkDists.get((int)(allLinkDists.size() * 0.50));
            }
        }
        mGPSBuffer.set(mGPSBuffer.size() - 1, gps);
    }

    /**
     * Keeps a fix only when the counter is a multiple of 3 and then restarts it at 1; the first
     * call after construction or clear is kept, the next two are dropped, and so on.
     */
    private boolean updateGPS(InternalLocation location) {
        if (qualityJudgeCount % 3 == 0) {
            LocationWithQuality locationWithQuality = new LocationWithQuality(location);
            mGPSBuffer.add(locationWithQuality);
            qualityJudgeCount = 0;
            qualityJudgeCount++;
            return true;
        }
        qualityJudgeCount++;
        return false;
    }

    /**
     * Builds the 27-value feature vector for the newest fix, whose own time is passed as
     * timestamp, and maps the model output to GOOD or BAD; -1.0 marks each feature that cannot be
     * computed. Trimming runs first, so every later window sees at most 150 of history.
     */
    private int evaluateTraceQuality(long timestamp) throws Exception {
        removePointsByTs(timestamp);

        // With no network locations and a negative minDistAllLinks on the newest fix, nothing can
        // be compared, so the fix is rated GOOD without calling the model.
        if (mNLBuffer.size() < 1 && mGPSBuffer.get(mGPSBuffer.size() - 1).minDistAllLinks < 0) {
            return QUALITY_GOOD;
        }

        ArrayList<QualityNL> validNLs = new ArrayList<>();
        // network locations of the last 120s, newest first, each within 2000m of the previously kept one
        for (int i = mNLBuffer.size() - 1; i >= 0; i--) {
            QualityNL nl = mNLBuffer.get(i);
            // Each candidate is checked only against the last kept entry, so a chain of short
            // jumps can still end more than 2000 from the newest location.
            if (timestamp - nl.timeStamp < 120) {
                if (validNLs.size() == 0) {
                    validNLs.add(nl);
                } else if (CoordinateUtils.calcdistance(nl.lon, nl.lat, validNLs.get(validNLs.size() -1).lon,
                        validNLs.get(validNLs.size() -1).lat) <= 2000) {
                    validNLs.add(nl);
                }
            }
        }

        ArrayList<LocationWithQuality> correspondingGPSs = new ArrayList<>();
        // Collects fixes younger than 15, newest first, stopping at the first older one; the
        // newest fix has age 0, so it is always included.
        for (int i = mGPSBuffer.size() - 1; i >= 0 && timestamp - mGPSBuffer.get(i).timeStamp < 15; i--) {
            correspondingGPSs.add(mGPSBuffer.get(i));
        }

        float minDistLatestNL;
        // The max of the two newest plan-link distances lets a single -1.0 give way to the other
        // value.
        if (validNLs.size() < 2) {
            minDistLatestNL = -1.0f;
        } else {
            if (validNLs.get(0).minDistPlanLinks == -1.0f && validNLs.get(1).minDistPlanLinks == -1.0f) {
                minDistLatestNL = -1.0f;
            } else {
                minDistLatestNL = Math.max(validNLs.get(0).minDistPlanLinks, validNLs.get(1).minDistPlanLinks);
            }
        }

        // The current fix; it is the same object as the first entry of correspondingGPSs.
        LocationWithQuality gps = mGPSBuffer.get(mGPSBuffer.size() - 1);
        float minDistNetworkLoc = -1.0f;
        if (validNLs.size() == 1) {
            minDistNetworkLoc = (float) CoordinateUtils.calcdistance(gps.lon,
                    gps.lat, validNLs.get(0).lon, validNLs.get(0).lat);
        } else if (validNLs.size() > 1) {
            // Scans from the second-newest fix down to index 0 without breaking, so nearestIdx
            // ends at the lowest index not older than the second network location; if none
            // qualifies it stays on the newest fix and the plain distance is used.
            int nearestIdx = mGPSBuffer.size() - 1;
            for (int i = mGPSBuffer.size() - 2; i >= 0; i--) {
                if (i < mGPSBuffer.size() && mGPSBuffer.get(i).timeStamp - validNLs.get(1).timeStamp >= 0) {
                    nearestIdx = i;
                }
            }

            if (nearestIdx != mGPSBuffer.size() - 1) {
                float nlMoveAngle = (float) CoordinateUtils.computeLocAngle(validNLs.get(1).lon, validNLs.get(1).lat,
                        validNLs.get(0).lon, validNLs.get(0).lat);
                float linkMoveAngle = (float) CoordinateUtils.computeLocAngle(mGPSBuffer.get(nearestIdx).lon,
                        mGPSBuffer.get(nearestIdx).lat,
                        gps.lon,
                        gps.lat);
                float absDiffAngle = (float) CoordinateUtils.getAbsDiffAngle(nlMoveAngle, linkMoveAngle);

                // When the network locations move within 20 degrees of the GPS direction, the
                // point returned by calaProjCoord is compared with both network locations and the
                // nearer distance is kept; for example, 30 from the first and 80 from the second
                // gives 30.
                if (absDiffAngle <= 20) {
                    double[] proj = CoordinateUtils.calaProjCoord(validNLs.get(0).lon, validNLs.get(0).lat,
                            validNLs.get(1).lon, validNLs.get(1).lat,
                            gps.lon,
                            gps.lat);

                    float minDistNL0 = (float) CoordinateUtils.calcdistance(validNLs.get(0).lon, validNLs.get(0).lat,
                            proj[0], proj[1]);
                    float minDistNL1 = (float) CoordinateUtils.calcdistance(validNLs.get(1).lon, validNLs.get(1).lat,
                            proj[0], proj[1]);

                    minDistNetworkLoc = Math.min(minDistNL0, minDistNL1);
                } else {
                    minDistNetworkLoc = (float) CoordinateUtils.calcdistance(gps.lon,
                            gps.lat, validNLs.get(0).lon, validNLs.get(0).lat);
                }
            } else {
                minDistNetworkLoc = (float) CoordinateUtils.calcdistance(gps.lon,
                        gps.lat, validNLs.get(0).lon, validNLs.get(0).lat);
            }
        }


        float minDistPlanLinksLast = -1.0f;
        float minDistPlanLinksLast2 = -1.0f;
        float minDist = -1.0f;

        // Among the fixes of the last 15, picks the one nearest the newest network location and
        // copies its plan-link and all-link distances.
        if (validNLs.size() > 0) {
            minDist = Float.MAX_VALUE;
            for (int i = 0; i < correspondingGPSs.size(); i++) {
                float tmp_minDist = (float) CoordinateUtils.calcdistance(correspondingGPSs.get(i).lon,
                        correspondingGPSs.get(i).lat, validNLs.get(0).lon, validNLs.get(0).lat);
                if (tmp_minDist < minDist) {
                    minDist = tmp_minDist;
                    minDistPlanLinksLast = correspondingGPSs.get(i).minDistPlanLinks;
                    minDistPlanLinksLast2 = correspondingGPSs.get(i).minDistAllLinks;
                }
            }
            // no recent GPS point found
            if (minDist == Float.MAX_VALUE) {
                minDist = -1.0f;
            }
        }

        //----------get GPS prediction track linear angle

        float trackLinearAngle = -1.0f;
        // Compares the turn angle across the plan-link projections of the three newest recent
        // fixes with the newest fix's VDR angle change; 361 means no VDR change, and a negative
        // coordinate means no projection.
        if (correspondingGPSs.size() >= 3) {
            float a1 = correspondingGPSs.get(0).planLinkProjX;
            float b1 = correspondingGPSs.get(0).planLinkProjY;
            float a2 = correspondingGPSs.get(1).planLinkProjX;
            float b2 = correspondingGPSs.get(1).planLinkProjY;
            float a3 = correspondingGPSs.get(2).planLinkProjX;
            float b3 = correspondingGPSs.get(2).planLinkProjY;

            if (a1 >= 0 && b1 >= 0 && a2 >= 0 && b2 >= 0 && a3 >= 0 && b3 >= 0 && correspondingGPSs.get(0).vdrAngleChange != 361) {
                float delAngle = (float) CoordinateUtils.getRelativeDiffAngle(
                        (float) CoordinateUtils.computeLocAngle(a3, b3, a2, b2),
                        (float) CoordinateUtils.computeLocAngle(a2, b2, a1, b1));
                trackLinearAngle = (float) CoordinateUtils.getAbsDiffAngle(delAngle, correspondingGPSs.get(0).vdrAngleChange);
            }

        }

        //------------get GPS prediction track linear distance & angle variance-----------------

        ArrayList<Float> raw_path_dist = new ArrayList<>();
        ArrayList<Float> proj_path_angle = new ArrayList<>();
        // For each consecutive pair of recent fixes, newest first, where both have projections,
        // compares the raw step with the projected step in length and in direction.
        for (int i = 0; i < correspondingGPSs.size() - 1; i++) {
            LocationWithQuality p1 = correspondingGPSs.get(i);
            LocationWithQuality p2 = correspondingGPSs.get(i + 1);
            if (p1.planLinkProjX >= 0 && p1.planLinkProjY >= 0 && p2.planLinkProjX >= 0 && p2.planLinkProjY >= 0) {
                float dist1 = (float) CoordinateUtils.calcdistance(p1.lon, p1.lat, p2.lon, p2.lat);
                float dist2 = (float) CoordinateUtils.calcdistance(p1.planLinkProjX, p1.planLinkProjY, p2.planLinkProjX, p2.planLinkProjY);
                float angle1 = (float) CoordinateUtils.computeLocAngle(p1.lon, p1.lat, p2.lon, p2.lat);
                float angle2 = (float) CoordinateUtils.computeLocAngle(p1.planLinkProjX, p1.planLinkProjY, p2.planLinkProjX, p2.planLinkProjY);
                raw_path_dist.add(Math.abs(dist1 - dist2));
                proj_path_angle.add((float) CoordinateUtils.getAbsDiffAngle(angle1, angle2));
            }
        }

        float distVariance = -1.0f;
        float angleVariance = -1.0f;
        // These are ranges, max minus min, rather than statistical variances; a single pair gives
        // 0.
        if (raw_path_dist.size() > 0) {
            distVariance = Collections.max(raw_path_dist) - Collections.min(raw_path_dist);
        }

        if (proj_path_angle.size() > 0) {
            angleVariance = Collections.max(proj_path_angle) - Collections.min(proj_path_angle);
        }

        //----------------get nl,gps33variab1,gps33variab2-------------------

        ArrayList<LocationWithQuality> useableGPS33InTime = new ArrayList<>();
        float gps33_ForVar1 = -1.0f;
        float gps33_ForVar2 = -1.0f;
        float gps33_planLinks_ForVar = -1.0f;
        float gps33_planLinks_ForVar2 = -1.0f;
        // For each of the two newest network locations, finds the buffered fix within 60 of now
        // that is closest in time to it; time gaps are truncated to int before comparing.
        if (validNLs.size() >= 2) {
            for (int i = 0; i <= 1; i++) {
                QualityNL nl = validNLs.get(i);

                long minAbsDeltaT = Integer.MAX_VALUE;
                LocationWithQuality nearestGPS = null;
                for (LocationWithQuality candidate : mGPSBuffer) {
                    long deltaT = (int) Math.abs(candidate.timeStamp - nl.timeStamp);
                    long currGPSDelT = (int) Math.abs(timestamp - candidate.timeStamp);
                    if (currGPSDelT < 60 && deltaT < minAbsDeltaT) {
                        minAbsDeltaT = deltaT;
                        nearestGPS = candidate;
                    }
                }
                if (nearestGPS != null) {
                    useableGPS33InTime.add(nearestGPS);
                }
            }

            if (useableGPS33InTime.size() >= 2) {
                // 50th and 80th percentiles of the distances
                ArrayList<Float> NL2GPSdist = new ArrayList<>();
                ArrayList<Float> planLinksDist = new ArrayList<>();
                // Uses every buffered fix except the newest whose time lies, inclusively, between
                // the fixes matched to the older and newer network locations; if the older match
                // is the later one, nothing is collected.
                for (int i = 0; i < mGPSBuffer.size() - 1; i++) {
                    LocationWithQuality p = mGPSBuffer.get(i);
                    if (p.timeStamp >= useableGPS33InTime.get(1).timeStamp && p.timeStamp <= useableGPS33InTime.get(0).timeStamp) {
                        float currDist = (float) CoordinateUtils.computePoint2LineDistWithoutLimit(validNLs.get(0).lon, validNLs.get(0).lat,
                                validNLs.get(1).lon, validNLs.get(1).lat,
                                p.lon, p.lat);
                        NL2GPSdist.add(currDist);
                        if (p.minDistPlanLinks >= 0) {// skip invalid (-1.0) distances
                            planLinksDist.add(p.minDistPlanLinks);
                        }
                    }
                }

                if (NL2GPSdist.size() > 0) {
                    Collections.sort(NL2GPSdist);
                    // Percentiles are taken by index, so 10 sorted distances give indices 5 and 8.
                    gps33_ForVar1 = NL2GPSdist.get((int) (NL2GPSdist.size() * 0.5));
                    gps33_ForVar2 = NL2GPSdist.get((int) (NL2GPSdist.size() * 0.8));
                }
                if (planLinksDist.size() > 0) {
                    Collections.sort(planLinksDist);
                    gps33_planLinks_ForVar = planLinksDist.get((int) (planLinksDist.size() * 0.5));
                    gps33_planLinks_ForVar2 = planLinksDist.get((int) (planLinksDist.size() * 0.8));
                }
            }
        }

        float wifi_index = -1.0f;
        // Requires a bearing strictly above 0, so a bearing of exactly 0 counts as missing here,
        // unlike the >= 0 checks elsewhere.
        if (gps.vdrAngle >= 0 && gps.bearing > 0)
            wifi_index = (float) CoordinateUtils.getAbsDiffAngle(gps.bearing, gps.vdrAngle);


        //feats提取出平面距离变化与角度变化，最小距离角度变化
        float nl_dist_to_track = -1.0f;
        float proj_raw_angle_diff = -1.0f;
        float angle_vdr_variance = -1.0f;
        float speed_raw = -1.0f;
        float speed_vdr_variance = -1.0f;

        // The previous kept fix is used only when it is less than 15 older than the current one.
        if (mGPSBuffer.size() >= 2) {
            LocationWithQuality gpsCurr = gps;
            LocationWithQuality gpsLast;
            gpsLast = mGPSBuffer.get(mGPSBuffer.size() - 2);
            if (timestamp - gpsLast.timeStamp >= 15) {
                gpsLast = null;
            }

            if (gpsLast != null && validNLs.size() >= 1) {
                nl_dist_to_track = (float) CoordinateUtils.computePoint2LineDistWithoutLimit(gpsLast.lon, gpsLast.lat,
                        gpsCurr.lon, gpsCurr.lat,
                        validNLs.get(0).lon, validNLs.get(0).lat);
            }

            if (gpsLast != null && gpsLast.planLinkProjY >= 0 && gpsLast.planLinkProjX >= 0 &&
                    gpsCurr.planLinkProjX >= 0 && gpsCurr.planLinkProjY >= 0) {
                proj_raw_angle_diff = (float) CoordinateUtils.getAbsDiffAngle(
                        (float) CoordinateUtils.computeLocAngle(gpsLast.planLinkProjX, gpsLast.planLinkProjY,
                                gpsCurr.planLinkProjX, gpsCurr.planLinkProjY),
                        (float) CoordinateUtils.computeLocAngle(gpsLast.lon, gpsLast.lat, gpsCurr.lon, gpsCurr.lat));
            }

            if (gpsLast != null && gpsCurr.vdrAngle >= 0) {
                angle_vdr_variance = (float) CoordinateUtils.getAbsDiffAngle(
                        (float) CoordinateUtils.computeLocAngle(gpsLast.lon, gpsLast.lat, gpsCurr.lon, gpsCurr.lat),
                        gpsCurr.vdrAngle);
            }

            if (gpsLast != null) {
                // speed_raw is the distance between the two fixes, not divided by time;
                // speed_vdr_variance subtracts the implied speed from the reported one, so speed
                // 10 with 25 covered over 3 gives 10 - 8.33 = 1.67.
                speed_raw = (float) CoordinateUtils.calcdistance(gpsLast.lon, gpsLast.lat, gpsCurr.lon, gpsCurr.lat);// 偏移
                float deltT = gpsCurr.timeStamp - gpsLast.timeStamp;
                if (deltT > 0) {
                    speed_vdr_variance = gpsCurr.speed - speed_raw / deltT;
                }
            }
        }

        //------------get dist from current point to the line through the latest two nl-----------
        float dist_lastRaw2curNL = -1.0f;
        if (validNLs.size() > 1) {
            dist_lastRaw2curNL = (float) CoordinateUtils.computePoint2LineDistWithoutLimit(validNLs.get(0).lon, validNLs.get(0).lat,
                    validNLs.get(1).lon, validNLs.get(1).lat,
                    gps.lon, gps.lat);
        }

        // distances to the link matched by the latest network location
        float planGps2vdrDist_ = -1.0f;
        float vdrHeadingFromCurrentRoad = -1.0f;
        // Uses the segment matched to the newest network location only when its direction is
        // within 30 degrees of the VDR heading; it then measures both the fix and the fix's
        // plan-link projection against that line.
        if (validNLs.size() > 0 && validNLs.get(0).startProj != null && validNLs.get(0).endProj != null) {
            LinkGeoPointGcj startProj = validNLs.get(0).startProj;
            LinkGeoPointGcj endProj = validNLs.get(0).endProj;
            float nlMoveAngle = (float) CoordinateUtils.computeLocAngle(startProj.lon, startProj.lat, endProj.lon, endProj.lat);
            if (gps.vdrAngle >= 0 && CoordinateUtils.getAbsDiffAngle(nlMoveAngle, gps.vdrAngle) <= 30) {
                planGps2vdrDist_ = (float) CoordinateUtils.computePoint2LineDistWithoutLimit(startProj.lon, startProj.lat,
                        endProj.lon, endProj.lat,
                        gps.lon, gps.lat);
                if (gps.planLinkProjX >= 0 && gps.planLinkProjY >= 0)
                    vdrHeadingFromCurrentRoad = (float) CoordinateUtils.computePoint2LineDistWithoutLimit(startProj.lon, startProj.lat,
                            endProj.lon, endProj.lat,
                            gps.planLinkProjX, gps.planLinkProjY);
            }

        }

        float nlMinDistPlanLinks = -1.0f;
        float lastProjDist = -1.0f;
        // lastProjDist measures the newest network location against the line of the route-plan
        // segment matched for the current fix.
        if (validNLs.size() > 0) {
            nlMinDistPlanLinks = validNLs.get(0).minDistPlanLinks;
            if (gps.startProj!=null && gps.endProj!=null){
                lastProjDist = (float) CoordinateUtils.computePoint2LineDistWithoutLimit(gps.startProj.lon,gps.startProj.lat,gps.endProj.lon,gps.endProj.lat,
                        validNLs.get(0).lon,validNLs.get(0).lat
                );
            }
        }


        // Each value's position is fixed, so reordering or inserting entries changes what the
        // native predictor receives in each slot.
        float[] features = new float[]{
                gps.minDistAllLinks,
                gps.minDistPlanLinks,
                gps.percentDist50,
                dist_lastRaw2curNL,
                nl_dist_to_track,
                minDistPlanLinksLast2,
                minDistPlanLinksLast,
                minDist,
                minDistLatestNL,
                proj_raw_angle_diff,
                wifi_index,
                angle_vdr_variance,
                speed_raw,
                speed_vdr_variance,
                gps.speed,
                minDistNetworkLoc,

                gps33_ForVar1,
                gps33_ForVar2,
                gps33_planLinks_ForVar,
                gps33_planLinks_ForVar2,

                planGps2vdrDist_,
                nlMinDistPlanLinks,
                vdrHeadingFromCurrentRoad,
                lastProjDist,
                trackLinearAngle,
                distVariance,
                angleVariance,
        };
        int currQuality;
        float ret = 0;
        // Any Throwable from the native call is swallowed, leaving ret at 0, which rates the fix
        // GOOD.
        try {
            ret = JniUtils.predictQuality(features);
        } catch (Throwable ec) {
        }

        // Only outputs strictly above 0.7 are rated BAD.
        if (ret > 0.7) {
            currQuality = QUALITY_BAD;
        } else {
            currQuality = QUALITY_GOOD;
        }
        return currQuality;
    }


    /**
     * Collects stale entries first, then removes them with one removeAll per list; the newest fix
     * has age 0, so it is never removed.
     */
    private void removePointsByTs(long timeStamp) {
        ArrayList<LocationWithQuality> removedGPS = new ArrayList<>();
        ArrayList<QualityNL> removedNL = new ArrayList<>();

        for (LocationWithQuality gps : mGPSBuffer) {
            if (timeStamp - gps.timeStamp > mDefaultWindowSize) {
                removedGPS.add(gps);
            }
        }
        for (QualityNL nl : mNLBuffer) {
            if (timeStamp - nl.timeStamp > mDefaultWindowSize) {
                removedNL.add(nl);
            }
        }

        mGPSBuffer.removeAll(removedGPS);
        mNLBuffer.removeAll(removedNL);
    }
}
