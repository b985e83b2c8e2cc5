/*
 * Scores how well each GPS fix fits candidate road links as negative-log costs, then chains fixes
 * with a minimum-cost Viterbi recursion, where a lower value means a more likely link.
 * calcObsProbability fills a fix's obsMatrix from distance and heading terms, and
 * calcTransProbability(list, ...) fills its transMatrix (previous-fix link to current-fix link).
 * calcViterbi combines these two maps with the previous fix's viterbi map. For each offset, the
 * transitions and observations must therefore be written before calcViterbi runs, and the previous
 * offset must already hold its viterbi map. calcObsProbWifi and the array form of
 * calcTransProbability pass their inputs to native models through JniUtils, and calcViterbiWifi
 * runs the same recursion over the Long-keyed maps obsMatrix_, transMatrix_ and viterbi_.
 */
package com.didi.flp.v2.scene_loc_fusion;

import com.didi.flp.data_structure.GPSInternalWrapper;
import com.didi.flp.data_structure.LinkBrief;
import com.didi.flp.data_structure.NetLocation;
import com.didi.flp.data_structure.Point2Link;
import com.didi.flp.data_structure.VirtualLink;
import com.didi.flp.utils.CoordinateUtils;
import com.didi.flp.v2.JniUtils;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 观测概率计算
 * 转移概率计算
 * 计算viterbi
 */

public class HMMProbability {


    /**
     * Builds a 37-value feature vector for one candidate link and turns the native model's score
     * into a cost of -ln(score); for example, a score of 0.5 gives about 0.69. A cost of 10 is
     * returned when there is no projection, when the projection is more than 400 away, when the
     * model call throws, or when the score is negative.
     */
    public static float calcObsProbWifi(GPSInternalWrapper tGPSInternalWrapperPre,
                                        GPSInternalWrapper tGPSInternalWrapperCur,
                                        Point2Link bestPoint2Road, List<NetLocation> wifi, LinkBrief closeLinkInfoBrief, float speedSquare) {

        // These early exits happen before closeLinkInfoBrief is read, so a fixed cost of 10 marks
        // the candidate as poor without computing any features.
        if (bestPoint2Road == null) {
            return 10.0f;
        }
        if (bestPoint2Road.minDistGps > 400.0f) {
            return 10.0f;
        }

        //获取道路特征的相关信息
        float isTunnel = (closeLinkInfoBrief.kind == 65536) ? 1.0f : 0.0f; //是否是隧道
        // Only exact equality counts, so a kind value other than 65536 or 1024 leaves both flags
        // at 0.
        float isViaduct = (closeLinkInfoBrief.kind == 1024) ? 1.0f : 0.0f; //是否是高架桥

        //用于计算上一个gps到本次的gps和投影点的前一个点的角度差
        float cosDeltaAngle = 0.0f;
        // cosDeltaAngle stays 0 for a vertical projection or when the link has fewer than two
        // shape points.
        if(bestPoint2Road.notVertical){ //非垂直投影才计算
            if ((closeLinkInfoBrief.geoPreLinkCnt >= 2)) { //形状点不少于两个时，找到最靠近投影点的端点
                int index = 0; //最靠近投影点的点
                int indexPre = 0; //靠近index的点
                int distPreSign = 0; //用于计算当前的gps与index的角度差和gps与indexPre的距离差的乘积的符号
                // A closeIndex of 0 uses shape points 0 and 1 with sign +1; any other closeIndex
                // uses the last two points with sign -1 (for example, a count of 5 gives index 4
                // and indexPre 3).
                if (bestPoint2Road.closeIndex == 0) {
                    index = 0;
                    indexPre = 1;
                    distPreSign = 1;
                } else {
                    index = closeLinkInfoBrief.geoPreLinkCnt - 1; //最后一个点
                    indexPre = index - 1;  //倒数第二个点
                    distPreSign = -1;
                }

                //这里主要是用于计算当前位置和index、indexPre两个位置信息的夹角
                //将墨卡托坐标转换成经纬度
                double[] closeLonLat;
                double[] closeLonLatPre;
                // The shape points are held in Mercator coordinates and are converted to lon/lat
                // before the distance and angle calls. The resulting feature is |cos(angle
                // difference)| times the distance from the fix to the endpoint, with the sign
                // applied; for example, 20 at 60° at the tail gives -10.
                closeLonLat = CoordinateUtils.transMercator2LonLat(closeLinkInfoBrief.geoPreLink[index].lon, closeLinkInfoBrief.geoPreLink[index].lat);
                closeLonLatPre = CoordinateUtils.transMercator2LonLat(closeLinkInfoBrief.geoPreLink[indexPre].lon, closeLinkInfoBrief.geoPreLink[indexPre].lat);

                //计算当前点和index点的距离
                float gpsCurToCloseDist = (float) CoordinateUtils.calcdistance(closeLonLat[0], closeLonLat[1], tGPSInternalWrapperCur.lon, tGPSInternalWrapperCur.lat);

                //计算当前位置点到index点的向量角度
                float gpsToClose = (float) CoordinateUtils.computeLocAngle(closeLonLat[0], closeLonLat[1], tGPSInternalWrapperCur.lon, tGPSInternalWrapperCur.lat);
                //计算index点到indexPre点的向量角度
                float closeToPre = (float) CoordinateUtils.computeLocAngle(closeLonLatPre[0], closeLonLatPre[1], closeLonLat[0], closeLonLat[1]);

                //计算当前点与index和index与indexPre角度差的cos值，方式新点与原来路线差距较大的点
                cosDeltaAngle = (float) (Math.abs(Math.cos(Math.toRadians(CoordinateUtils.getAbsDiffAngle(gpsToClose, closeToPre)))) * gpsCurToCloseDist) * distPreSign;
            }
        }


        // The distance is normalised by 30, so a projection 60 away gives 2.0.
        float distGpsToLineScale = (float) (bestPoint2Road.minDistGps / 30.0);
        float lineStateBearAngle = (float) CoordinateUtils.getAbsDiffAngle(tGPSInternalWrapperCur.bearing, bestPoint2Road.lineDirection);
        float greaterThanFiveAngle = distGpsToLineScale;
        // When speed exceeds 1.39 and the bearing is valid, the heading mismatch inflates the
        // scaled distance. For example, a 30° difference gives (1+0.5236)^3 ≈ 3.54, so a scale of
        // 2.0 becomes about 7.07.
        if (tGPSInternalWrapperCur.speed > 1.39 && tGPSInternalWrapperCur.bearing >= 0.0f) {
            greaterThanFiveAngle = (float) (greaterThanFiveAngle * Math.pow(1.0 + Math.toRadians(lineStateBearAngle), 3));
        }
        float notGreaterThanFiveAngle = greaterThanFiveAngle;
        // Subtracting ln(0.8) adds about 0.223 for a non-vertical projection with a positive
        // distance.
        if (bestPoint2Road.minDistGps > 0.0f && bestPoint2Road.notVertical) {
            notGreaterThanFiveAngle = (float) (greaterThanFiveAngle - Math.log(0.8));
        }


        float isVertical = (bestPoint2Road.notVertical) ? 1.0f : 0.0f;//观测点是否是非垂直投影点

        // From here on, every derived feature defaults to -1 when its inputs are unavailable, so
        // the model sees -1 as "missing". Note that vdrAngle accepts 0, while locDirection below
        // needs a value strictly greater than 0.
        float deltaDirToVdr = -1.0f;//gps点的vdrangle与与link方向的差
        if (tGPSInternalWrapperCur.vdrAngle >= 0.0f && bestPoint2Road.lineDirection >= 0.0f) {
            deltaDirToVdr = (float) CoordinateUtils.getAbsDiffAngle(tGPSInternalWrapperCur.vdrAngle, bestPoint2Road.lineDirection);  //当前vdrangle与link的角度差
        }

        float deltaDirToLoc = -1.0f;//gps点的loc与与link方向的差
        if (tGPSInternalWrapperCur.locDirection > 0.0f) {
            deltaDirToLoc = (float) CoordinateUtils.getAbsDiffAngle(tGPSInternalWrapperCur.locDirection, bestPoint2Road.lineDirection);  //当前loc与link的角度差
        }

        // These are ratios of the projection distance to the fix's reference distances; for
        // example, 30 against a dists50 of 15 gives 2.0.
        float distTo50 = -1.0f;//gps到link的距离与dists50的比值
        if (tGPSInternalWrapperCur.dists50 > 0.0f) {
            distTo50 = bestPoint2Road.minDistGps / tGPSInternalWrapperCur.dists50;
        }

        float distTo80 = -1.0f;//gps到link的距离与dists80的比值
        if (tGPSInternalWrapperCur.dists80 > 0.0f) {
            distTo80 = bestPoint2Road.minDistGps / tGPSInternalWrapperCur.dists80;
        }


        float verticalDistTo50 = -1.0f;//gps到link的距离与verticalDist50的比值
        if (tGPSInternalWrapperCur.verticalDist50 > 0.0f) {
            verticalDistTo50 = bestPoint2Road.minDistGps / tGPSInternalWrapperCur.verticalDist50;
        }

        float closeLink2DiffDeltaDir = -1.0f; //最近路段与融合路段角度的角度差
        float bestDirDistToFusionDirDiff = -1.0f;//投影点到融合点的距离
        float accFusionDirDiff = -1.0f;


        // The direction difference needs both directions to be non-negative, whereas
        // accFusionDirDiff and the distance from the projection to the fused point are computed
        // whenever matchLink is present.
        if (tGPSInternalWrapperCur.matchLink != null) {
            //这里判断location模块给融合关联的路段的最后一次方向的角度差
            if ((tGPSInternalWrapperCur.matchLink != null) && (tGPSInternalWrapperCur.matchLink.direction >= 0.0f) && (bestPoint2Road.lineDirection >= 0.0f)) {
                closeLink2DiffDeltaDir = (float) CoordinateUtils.getAbsDiffAngle(tGPSInternalWrapperCur.matchLink.direction, bestPoint2Road.lineDirection);
            }

            if (tGPSInternalWrapperCur.matchLink != null) {
                accFusionDirDiff = (float) CoordinateUtils.getAbsDiffAngle(tGPSInternalWrapperCur.bearing, tGPSInternalWrapperCur.matchLink.direction);
                bestDirDistToFusionDirDiff = (float) (CoordinateUtils.calcdistance(bestPoint2Road.closeProjLon, bestPoint2Road.closeProjLat, tGPSInternalWrapperCur.fusion_lon, tGPSInternalWrapperCur.fusion_lat));
            }
        }

        //前两个wifi点之间的移动方向，以及它与link方向的角度差
        float wifiMoveAngle = -1.0f;
        float wifiMoveDiffLinkAngle = -1.0f;
        // The movement angle runs from the second wifi entry toward the first, so at least two
        // entries are needed. It is compared with the link only when both angles are non-negative.
        if (wifi.size() > 1) {
            wifiMoveAngle = (float) CoordinateUtils.computeLocAngle(wifi.get(1).getLon(), wifi.get(1).getLat(), wifi.get(0).getLon(), wifi.get(0).getLat());
            if (wifiMoveAngle >= 0.0f && bestPoint2Road.lineDirection >= 0.0f) {
                wifiMoveDiffLinkAngle = (float) CoordinateUtils.getAbsDiffAngle(wifiMoveAngle, bestPoint2Road.lineDirection);
            }
        }

        //此刻现时刻wifi返回第一个点和现时刻的GPS的到路段投影的距离
        float wifiDirDistToClose = -1.0f;
        float distCurrentWifi2CurrentGps = -1.0f;
        float timeDistCurrentWifi2CurrentGps = -1.0f;

        float wifiDirDistToCloseDiffDeltaDir = -1.0f;
        float wifiToCloseAngle = -1.0f;
        float wifiToGpsAngle = -1.0f;
        // All of these features come from the first wifi entry; the time gap is taken as an
        // absolute value, so the order of the two timestamps does not matter.
        if (wifi.size() > 0) {
            wifiDirDistToClose = (float) (CoordinateUtils.calcdistance(wifi.get(0).getLon(), wifi.get(0).getLat(), bestPoint2Road.closeProjLon, bestPoint2Road.closeProjLat));
            wifiToCloseAngle = (float) CoordinateUtils.computeLocAngle(wifi.get(0).getLon(), wifi.get(0).getLat(), bestPoint2Road.closeProjLon, bestPoint2Road.closeProjLat);
            if (wifiToCloseAngle >= 0.0f) {
                wifiDirDistToCloseDiffDeltaDir = (float) CoordinateUtils.getAbsDiffAngle(wifiToCloseAngle, bestPoint2Road.lineDirection);
            }

            wifiToGpsAngle = (float) CoordinateUtils.computeLocAngle(wifi.get(0).getLon(), wifi.get(0).getLat(), tGPSInternalWrapperCur.lon, tGPSInternalWrapperCur.lat);
            distCurrentWifi2CurrentGps = (float) CoordinateUtils.calcdistance(wifi.get(0).getLon(), wifi.get(0).getLat(), tGPSInternalWrapperCur.lon, tGPSInternalWrapperCur.lat);
            timeDistCurrentWifi2CurrentGps = (float) (Math.abs(tGPSInternalWrapperCur.timeStamp - wifi.get(0).getTimeStamp()));
        }

        float isPlanRoute = (closeLinkInfoBrief.isRoutePlan) ? 1.0f : 0.0f; //当前点是否是基于规划路线的点
        float isContainMainSideRoad = (tGPSInternalWrapperCur.isContainMainSideRoad) ? 1.0f : 0.0f; //当前点是否是匹配了主辅路

        // The model receives a plain array, so each feature is identified only by its slot; adding
        // or moving a slot changes what every later index means to the model.
        float[] input = new float[37];
        input[0] = tGPSInternalWrapperCur.speed;
        input[1] = tGPSInternalWrapperCur.locDirection;
        input[2] = tGPSInternalWrapperCur.isVdrAngle;
        input[3] = bestPoint2Road.lineDirection;
        input[4] = bestPoint2Road.minDistGps;
        input[5] = lineStateBearAngle;
        input[6] = isVertical;
        input[7] = distGpsToLineScale;
        input[8] = greaterThanFiveAngle;
        input[9] = notGreaterThanFiveAngle;
        input[10] = bestDirDistToFusionDirDiff;
        input[11] = closeLink2DiffDeltaDir;
        input[12] = accFusionDirDiff;
        input[13] = wifiMoveAngle;
        input[14] = wifiDirDistToClose;
        input[15] = wifiToCloseAngle;
        input[16] = wifiToGpsAngle;
        input[17] = wifiMoveDiffLinkAngle;
        input[18] = tGPSInternalWrapperCur.dists50;
        input[19] = tGPSInternalWrapperCur.dists80;
        input[20] = tGPSInternalWrapperCur.angleDiffs50;
        input[21] = tGPSInternalWrapperCur.angleDiffs80;
        input[22] = deltaDirToVdr;
        input[23] = deltaDirToLoc;
        input[24] = distTo50;
        input[25] = distTo80;
        input[26] = wifiDirDistToCloseDiffDeltaDir;
        input[27] = isPlanRoute;
        input[28] = speedSquare;
        input[29] = isContainMainSideRoad;
        input[30] = cosDeltaAngle;
        input[31] = tGPSInternalWrapperCur.verticalDist50;
        input[32] = verticalDistTo50;
        input[33] = isTunnel;
        input[34] = isViaduct;
        input[35] = distCurrentWifi2CurrentGps;
        input[36] = timeDistCurrentWifi2CurrentGps;

        float score = 0.0f;
        // Any Throwable, including a failure inside native code, maps to the fixed cost of 10
        // instead of propagating.
        try {
            //调用jni模型获得可能性评分
            score = JniUtils.predictObs(input);
        } catch (Throwable e) {
            return 10.0f;
        }

        //模型评分小于0时无法取-log，直接赋一个较大值
        if (score >= 0.0f) {
            // A score of 1 gives a cost of 0, and smaller scores give larger costs.
            return (float) (-Math.log(score));
        } else {
            return 10;
        }
    }

    /**
     * @param GPSInternalWrapperList GPS信息列表
     * @param linkWindow             link列表
     * @param offset                 偏移量
     * 计算定位点与各Link的观测概率，结果以linkId为键写入GPSInternalWrapperList.get(offset).obsMatrix
     */
    public static void calcObsProbability(List<GPSInternalWrapper> GPSInternalWrapperList,
                                          Map<String, VirtualLink> linkWindow, int offset) {
        // An offset beyond the list leaves everything untouched.
        if (offset >= GPSInternalWrapperList.size()) {
            return;
        }


        // Searches backward from offset-1 for the nearest fix faster than 2.0 and falls back to
        // index 0. For example, speeds [3,1,1,1] with offset 3 give preStartOffset 0.
        int preStartOffset = 0; //向前找速度大于2.0的最近一个点，找不到就用第一个点
        for (int i = offset - 1; i >= 0; i--) {
            if (GPSInternalWrapperList.get(i).speed > 2.0f) {
                preStartOffset = i;
                break;
            }
        }

        GPSInternalWrapper tGPSInternalWrapper = GPSInternalWrapperList.get(offset);
        if (tGPSInternalWrapper.obsMatrix == null) {
            tGPSInternalWrapper.obsMatrix = new ConcurrentHashMap<String, Float>();
        }
        for (Map.Entry<String, VirtualLink> link : linkWindow.entrySet()) {
            // Links that already have a cost are skipped, so repeated calls only add new links and
            // never overwrite earlier values.
            if (tGPSInternalWrapper.obsMatrix.containsKey(link.getKey())) {
                continue;
            }
            String linkId = link.getKey();

            //link的数据定义在VirtualLink中定义
            VirtualLink tLink = link.getValue();
            //定位点在link上的投影
            double[] proj = CoordinateUtils.calaProjCoord(tLink.sNode.getLon(), tLink.sNode.getLat(),
                    tLink.eNode.getLon(), tLink.eNode.getLat(), tGPSInternalWrapper.lon, tGPSInternalWrapper.lat);
            //计算投影距离-投影点和点的距离
            double dist = CoordinateUtils.calcdistance(proj[0], proj[1], tGPSInternalWrapper.lon, tGPSInternalWrapper.lat);

            // The distance term is weighted 1.0 for a vertical projection and 0.8 otherwise.
            double Vertical_coefficient = 0.8;
            if (CoordinateUtils.isVerticalProjection(tGPSInternalWrapper, tLink)) {
                Vertical_coefficient = 1.0;
            }

            //列表多于一个点时用两个定位点计算角度，否则用gps的角度
            double p2pAngle = 0.0f;//用两个点计算出的角度
            // A moving fix with a predecessor uses the heading from the previous fix. A slow fix,
            // or the first one, uses the heading from the last fast fix, and a single-fix list
            // uses the reported bearing.
            if (GPSInternalWrapperList.size() > 1) {
                if (offset > 0 && GPSInternalWrapperList.get(offset).speed > 2.0f) {
                    p2pAngle = CoordinateUtils.computeLocAngle(GPSInternalWrapperList.get(offset - 1).lon,
                            GPSInternalWrapperList.get(offset - 1).lat, GPSInternalWrapperList.get(offset).lon,
                            GPSInternalWrapperList.get(offset).lat);
                } else {
                    p2pAngle = CoordinateUtils.computeLocAngle(GPSInternalWrapperList.get(preStartOffset).lon,
                            GPSInternalWrapperList.get(preStartOffset).lat, GPSInternalWrapperList.get(offset).lon,
                            GPSInternalWrapperList.get(offset).lat);
                }
            } else {
                p2pAngle = GPSInternalWrapperList.get(offset).bearing;
            }
            // A negative computed heading falls back to the fix's bearing.
            p2pAngle = p2pAngle >= 0.0 ? p2pAngle : GPSInternalWrapperList.get(offset).bearing;

            //计算车辆前进的角度与gps点与车辆前进角度的角度差
            double locationAngleDiff = CoordinateUtils.getAbsDiffAngle(tLink.direction, p2pAngle);
            double locationAngle = CoordinateUtils.getAbsDiffAngle(tLink.direction, tGPSInternalWrapper.bearing);

            //距离的权重系数（指数级衰减）
            double scale_px = -0.10;
            // The distance term decays exponentially: a distance of 120 on a vertical projection
            // gives e^-0.1 ≈ 0.905.
            double px = Math.exp(scale_px * (dist / 120.0)) * Vertical_coefficient;

            double scale_dir = -0.1;
            double scale_bear = -0.1;
            float gpsSpeed = tGPSInternalWrapper.speed;
            // The exponent is speed/5 up to speed 10 and 2 above it, so it is continuous at 10. At
            // speed 0 the exponent is 0, which makes both angle terms e^-0.1 whatever the angle
            // is.
            double angle_coefficient1 = 2.0; //角度指数，低速时随速度变化
            if (gpsSpeed <= 10.0f) {
                angle_coefficient1 = gpsSpeed / 5.0;
            }
            //角度系数
            double pdir = Math.exp(scale_dir * (Math.pow(locationAngleDiff / 5.0, angle_coefficient1)));
            double pbear = Math.exp(scale_bear * (Math.pow(locationAngle / 5.0, angle_coefficient1)));

            // The weights 0.2k, 0.4(1-k/2) and 0.6 always sum to 1, and each term is at most 1, so
            // prop ≤ 1 and the cost is ≥ 0. At high speed (k=2) only the bearing term counts; at
            // standstill (k=0) only the two-point heading counts. For example, a perfect alignment
            // at distance 0 gives prop 1 and cost 0.
            double prop = angle_coefficient1 * 0.4 / 2.0 * pbear
                    + ((1.0 - angle_coefficient1 / 2.0) * 0.4 * pdir + px * 0.6);
            float logProp = (float) -Math.log(prop);

            tGPSInternalWrapper.obsMatrix.put(linkId, logProp);
        }

        // The element was already changed in place; set stores the same object back at its index.
        GPSInternalWrapperList.set(offset, tGPSInternalWrapper);
    }

    /**
     * @param statesLink1 当前link的信息
     * @param statesLink2 待关联link的信息
     * @param offsetLink1 当前link的偏移点
     * @param offsetLink2 其他待关联的link的偏移点
     * @return 转移概率矩阵，偏移为空或计算失败时为null
     * 计算两个状态link之间的转移概率
     */
    public static int[][] calcTransProbability(LinkBrief[] statesLink1, LinkBrief[] statesLink2,
                                               long[] offsetLink1, long[] offsetLink2) {
        // Puts the link1 states first and the link2 states after them in one array for the native
        // model. Null offsets, or any Throwable from the model, yield null.
        LinkBrief[] states = new LinkBrief[statesLink1.length + statesLink2.length];
        System.arraycopy(statesLink1, 0, states, 0, statesLink1.length);
        System.arraycopy(statesLink2, 0, states, statesLink1.length, statesLink2.length);
        int[][] linkStateM = null;
        try {
            if (offsetLink1 == null || offsetLink2 == null) {
                linkStateM = null;
            } else {
                //通过JNI模型计算
                linkStateM = JniUtils.calcTransProbability(states, offsetLink1, offsetLink2);
            }
        } catch (Throwable e) {
            //计算失败时返回null
        }

        return linkStateM;
    }

    /**
     * @param GPSInternalWrapperList GPSInternalWrapperList.get(offset).viterbi
     *                               得到单gps的所有联通路径
     *                               对每条联通路径求联通累计概率
     */
    public static void calcViterbi(List<GPSInternalWrapper> GPSInternalWrapperList, int offset) {
        // For each link in the current obsMatrix, the cost is the minimum over connected previous
        // links of (previous viterbi + transition + observation).
        if (offset >= GPSInternalWrapperList.size()) {
            return;
        }
        // This empty map may be replaced right below by the obsMatrix itself.
        if (GPSInternalWrapperList.get(offset).viterbi == null) {
            GPSInternalWrapperList.get(offset).viterbi = new ConcurrentHashMap<String, Float>();
        }

        //只有一个点时直接使用观测概率
        if (GPSInternalWrapperList.size() <= 1) {
            // With a single fix, viterbi becomes the same map instance as obsMatrix rather than a
            // copy.
            GPSInternalWrapperList.get(offset).viterbi = GPSInternalWrapperList.get(offset).obsMatrix;
            return;
        }

        // Without a predecessor, a transition map, or a previous viterbi, the observation costs
        // are used on their own (again as the same map).
        if (GPSInternalWrapperList.get(offset).transMatrix == null || offset == 0
                || GPSInternalWrapperList.get(offset - 1).viterbi == null
                || GPSInternalWrapperList.get(offset).transMatrix.size() <= 0
                || GPSInternalWrapperList.get(offset - 1).viterbi.size() <= 0) {

            GPSInternalWrapperList.get(offset).viterbi = GPSInternalWrapperList.get(offset).obsMatrix;
        } else {
            for (Map.Entry<String, Float> cell : GPSInternalWrapperList.get(offset).obsMatrix
                    .entrySet()) {
                // Keys that already hold a value are kept, so a rerun does not recompute them.
                if (GPSInternalWrapperList.get(offset).viterbi.containsKey(cell.getKey()) == true) {
                    continue;
                }

                // If no previous link connects, Float.MAX_VALUE is stored, which ranks the link as
                // unreachable.
                float min = Float.MAX_VALUE;
                for (Map.Entry<String, Float> cellPre : GPSInternalWrapperList.get(offset - 1).viterbi
                        .entrySet()) { //加入连通性判断
                    if ((GPSInternalWrapperList.get(offset).transMatrix.containsKey(cellPre.getKey()) == true) && (
                            GPSInternalWrapperList.get(offset).transMatrix.get(cellPre.getKey()).containsKey(cell.getKey()) == true)) {
                        // The outer transMatrix key is the previous fix's link and the inner key
                        // is the current link; for example, 1.2 + 0.5 + 0.3 gives 2.0.
                        float dat = cellPre.getValue() + GPSInternalWrapperList.get(offset).transMatrix.get(cellPre.getKey()).get(cell.getKey())
                                + cell.getValue();
                        min = Math.min(min, dat);
                    }
                }
                GPSInternalWrapperList.get(offset).viterbi.put(cell.getKey(), min);
            }
        }

    }

    /**
     * Unlike calcViterbi, the outer transMatrix_ key here is the current link and the inner key is
     * the previous link. When transMatrix_ is null or empty, viterbi_ is the same map as
     * obsMatrix_.
     */
    public static void calcViterbiWifi(GPSInternalWrapper tGPSInternalWrapperPre, GPSInternalWrapper tGPSInternalWrapperCur) {
        if (null == tGPSInternalWrapperCur.transMatrix_) {
            tGPSInternalWrapperCur.viterbi_ = tGPSInternalWrapperCur.obsMatrix_;
        } else if (tGPSInternalWrapperCur.transMatrix_.size() == 0) {
            tGPSInternalWrapperCur.viterbi_ = tGPSInternalWrapperCur.obsMatrix_;
        } else {

            // The cost for each current link is its observation cost plus the minimum of (previous
            // viterbi_ + transition) over the previous links.
            for (Map.Entry<Long, Map<Long, Float>> cell : tGPSInternalWrapperCur.transMatrix_.entrySet()) {
                float min = Float.MAX_VALUE;
                for (Map.Entry<Long, Float> cellCur : cell.getValue().entrySet()) {
                    if ((null != tGPSInternalWrapperPre) && (null != tGPSInternalWrapperPre.viterbi_)) {
                        if (tGPSInternalWrapperPre.viterbi_.containsKey(cellCur.getKey()) == true) {
                            float dat = tGPSInternalWrapperPre.viterbi_.get(cellCur.getKey()) + cellCur.getValue();
                            if (dat < min) {
                                min = dat;
                            }
                        }
                    }
                }
                // A link with no matching previous entry, including every link when there is no
                // previous fix, gets no viterbi_ entry at all.
                if (min != Float.MAX_VALUE) {
                    float dat = tGPSInternalWrapperCur.obsMatrix_.get(cell.getKey()) + min;
                    tGPSInternalWrapperCur.viterbi_.put(cell.getKey(), dat);
                }
            }
        }
    }

    /**
     * @param GPSInternalWrapperList 原始GPS信息列表
     * @param statesLink1            link1的信息,当前link的信息
     * @param statesLink2            link2的信息，待关联link的信息
     * @param offset                 偏移量
     * 计算link之间的转移概率，结果写入GPSInternalWrapperList.get(offset).transMatrix
     */
    public static void calcTransProbability(List<GPSInternalWrapper> GPSInternalWrapperList,
                                            Map<String, VirtualLink> statesLink1, Map<String, VirtualLink> statesLink2,
                                            int offset) {
        // Both link sets are projected from the same current fix; each pair's cost is -ln of a
        // weighted mix of projection gap, heading agreement and time order.
        if (offset >= GPSInternalWrapperList.size()) {
            return;
        }

        GPSInternalWrapper dat = GPSInternalWrapperList.get(offset);
        if (dat.transMatrix == null) {
            dat.transMatrix = new ConcurrentHashMap<String, Map<String, Float>>();
        }

        for (Map.Entry<String, VirtualLink> link1 : statesLink1.entrySet()) {
            VirtualLink tLinkCur = link1.getValue(); //当前的link
            // An inner map is created per link1 key so that link2 costs can be added to it.
            if (dat.transMatrix.containsKey(link1.getKey()) == false) { //如果当前的link不在转移概率序列中
                dat.transMatrix.put(link1.getKey(), new ConcurrentHashMap<String, Float>());
            }
            for (Map.Entry<String, VirtualLink> link2 : statesLink2.entrySet()) { //遍历待关联的link
                // Pairs already present are skipped, so earlier costs persist across calls.
                if (dat.transMatrix.get(link1.getKey()).containsKey(link2.getKey()) == true) {
                    continue;
                }
                VirtualLink tLinkPre = link2.getValue(); //其他待关联link
                Map<String, Float> datLink1 = dat.transMatrix.get(link1.getKey());//当前link下的所有待关联link信息列表
                if (link2.getKey().equals(link1.getKey())) { //待关联link与当前link相同时先记为0.0f
                    datLink1.put(link2.getKey(), 0.0f);
                    dat.transMatrix.put(link1.getKey(), datLink1);
                }
                // locDirection serves as the heading for both links.
                float gpsBear = dat.locDirection;
                double[] projCur = CoordinateUtils.calcProjLine(tLinkCur.sNode.getLon(),
                        tLinkCur.sNode.getLat(), tLinkCur.eNode.getLon(), tLinkCur.eNode.getLat(), dat.lon,
                        dat.lat);
                double[] projPre = CoordinateUtils.calcProjLine(tLinkPre.sNode.getLon(),
                        tLinkPre.sNode.getLat(), tLinkPre.eNode.getLon(), tLinkPre.eNode.getLat(), dat.lon,
                        dat.lat);
                // This is the distance between the fix's projections onto the two links, so the
                // same link gives 0.
                double dist = CoordinateUtils.calcdistance(projCur[0], projCur[1], projPre[0], projPre[1]); //投影点之间的距离
                // This is the gap between the two heading mismatches; for example, 10° and 40°
                // give 30°, so pw = -0.375.
                double angleDiff = Math.abs(CoordinateUtils.getAbsDiffAngle(gpsBear, tLinkCur.direction) - CoordinateUtils.getAbsDiffAngle(gpsBear, tLinkPre.direction)); //设备方向与link方向的角度差
                // A projection gap of 100 gives e^-1 ≈ 0.368.
                double pd = -dist / 100.0; //距离系数
                double pw = -angleDiff / 80.0f;  //方向系数
                double pd2 = Math.exp(pd);
                double pw2 = Math.exp(pw);
                float tProgress = 1.0f;
                // The sNode timestamp is used when it is valid, otherwise the eNode timestamp.
                long timeStampCur = tLinkCur.sNode.tsIsValid() ?
                        tLinkCur.sNode.getTimeStamp() : tLinkCur.eNode.getTimeStamp(); //开始时间不准确就选结束时间
                long timeStampPre = tLinkPre.sNode.tsIsValid() ?
                        tLinkPre.sNode.getTimeStamp() : tLinkPre.eNode.getTimeStamp();
                // Only a link2 that is older than link1 is penalised; for example, a difference of
                // -3 gives e^-1 ≈ 0.368, and equal or newer timestamps keep 1.0.
                long timeStampDiff = timeStampPre - timeStampCur;
                if (timeStampDiff < 0) {
                    tProgress = (float) Math.exp(timeStampDiff / 3.0);
                }
                // The weights 0.3 + 0.2 + 0.5 sum to 1, so prob ≤ 1 and the cost is ≥ 0. For
                // example, identical projections, a zero angle gap and no time penalty give a cost
                // of 0.
                double prob = 0.3 * pd2 + 0.2 * pw2 + 0.5f * tProgress;
                float logProp = (float) (-Math.log(prob)); //取负对数
                datLink1.put(link2.getKey(), logProp);
                dat.transMatrix.put(link1.getKey(), datLink1);
            }
        }
        GPSInternalWrapperList.set(offset, dat);
    }
}
