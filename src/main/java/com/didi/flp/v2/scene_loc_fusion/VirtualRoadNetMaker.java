/*
 * Builds a short-lived graph of direction-bearing virtual links from a stream of Wi-Fi positions,
 * kept apart from any map road network. Each makeLinks call clears the link map, drops stale
 * clusters, files the new location into a persistent cluster list, and averages every cluster into
 * one point. It then links neighbouring averaged points, inserts turn points where checkTurn flags
 * a turn, and extends links ending at the last two averaged points by a distance shortened by the
 * GPS delay. Only the cluster list survives between calls; the averaged points and the link map
 * are rebuilt each time and exposed through the two getters.
 */
package com.didi.flp.v2.scene_loc_fusion;

import com.didi.flp.data_structure.GPSInternalWrapper;
import com.didi.flp.data_structure.NetLocation;
import com.didi.flp.data_structure.VirtualLink;
import com.didi.flp.utils.CoordinateUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class VirtualRoadNetMaker {
    /* wifi点构建的虚拟拓扑结构，与地图拓扑相独立
     * */
    private Map<String, VirtualLink> mVirtualRoadNet = null; // 虚拟路网“矩阵”
    /**
     * Replaced on each makeLinks call by a fresh list holding one averaged point per cluster, in
     * cluster creation order; links in the map refer to these exact objects.
     */
    private List<NetLocation> mNewWifiPointBuffer = null; // 历史wifi点聚合后，当前wifi的新点组
    /**
     * Clusters persist across calls; each inner list is an ArrayList that polymeric appends to,
     * and clusters stay ordered by when they were opened.
     */
    private List<List<NetLocation>> mLastNearWifis = null; // 当前wifi点在历史点组中的数据

    public VirtualRoadNetMaker() {
        mVirtualRoadNet = new ConcurrentHashMap<>();
        mNewWifiPointBuffer = new CopyOnWriteArrayList<>();
        mLastNearWifis = new CopyOnWriteArrayList<>();
    }

    // 沿以该点为终点的虚拟LINK方向，按指定距离延伸构建虚拟LINK
    private void buildVirtualLink(NetLocation netLocation, double distance) {
        // Links are gathered first and inserted afterwards so the scan over the map never sees
        // links added by this same pass.
        List<VirtualLink> newLinks = new ArrayList<>();
        for (Map.Entry<String, VirtualLink> entry : mVirtualRoadNet.entrySet()) {
            // Reference comparison: only links whose end node is this very object are extended.
            // The averaged points passed in are the same objects connectWifiPoint and processTurn
            // used as end nodes, so matches are found.
            if (entry.getValue().eNode == netLocation) {
                newLinks.add(getVLPointDirection(netLocation, entry.getValue().direction, distance));
            }
        }
        for (VirtualLink link : newLinks) {
            mVirtualRoadNet.put(link.linkId, link);
        }
    }

    // 利用Wi-Fi点之间的方位角，构建虚拟LINK
    private void connectWifiPoint(List<NetLocation> netLocations) {
        int num = netLocations.size();
        // For each interior point i, two links start at i, one back toward i-1 and one forward
        // toward i+1, each only when that pair is within 1000 by calcdistance. With fewer than
        // three points the loop does not run.
        for (int i = 1; i < num - 1; i++) {
            if (CoordinateUtils.calcdistance(netLocations.get(i - 1).getLon(), netLocations.get(i - 1).getLat(),
                    netLocations.get(i).getLon(), netLocations.get(i).getLat()) <= 1000) {
                VirtualLink virtualLink = getVirtualLink(netLocations.get(i), netLocations.get(i - 1));
                if (virtualLink.direction >= 0)
                    mVirtualRoadNet.put(virtualLink.linkId, virtualLink);
            }
            if (CoordinateUtils.calcdistance(netLocations.get(i).getLon(), netLocations.get(i).getLat(),
                    netLocations.get(i + 1).getLon(), netLocations.get(i + 1).getLat()) <= 1000) {
                VirtualLink virtualLink = getVirtualLink(netLocations.get(i), netLocations.get(i + 1));
                if (virtualLink.direction >= 0)
                    mVirtualRoadNet.put(virtualLink.linkId, virtualLink);
            }
        }
        // Skip links jump over one point: with four points the extra links are 0→2 and 1→3, with
        // three only 0→2. Links with a negative direction are dropped, and a link sharing a
        // timestamp and direction with an earlier one replaces it because the linkId is the same.
        if (num >= 3) {
            VirtualLink virtualLink = getVirtualLink(netLocations.get(num - 3), netLocations.get(num - 1));
            if (virtualLink.direction >= 0)
                mVirtualRoadNet.put(virtualLink.linkId, virtualLink);
        }
        if (num >= 4) {
            VirtualLink virtualLink = getVirtualLink(netLocations.get(num - 4), netLocations.get(num - 2));
            if (virtualLink.direction >= 0)
                mVirtualRoadNet.put(virtualLink.linkId, virtualLink);
        }
    }

    // 检查相邻三个轨迹点之间是否存在拐点
    private List<Integer> checkTurn(List<NetLocation> netLocations) {
        // 计算wifi点构成的轨迹段方向角
        List<Double> dirList = new ArrayList<>();
        // n points give n-1 segment bearings; segment k runs from point k to point k+1.
        for (int i = 1; i < netLocations.size(); i++) {
            double dirAngle = CoordinateUtils.computeLocAngle(netLocations.get(i - 1).getLon(),
                    netLocations.get(i - 1).getLat(), netLocations.get(i).getLon(), netLocations.get(i).getLat());
            dirList.add(dirAngle);
        }

        // 计算当前wifi点新增轨迹段与轨迹段(历史)之间的角度
        List<Double> diffAngles = new ArrayList<>();
        List<Integer> turnFlagList = new ArrayList<>();
        // The two -1 entries keep flag index k aligned with point k, the end of the second segment
        // of the compared pair. For two or more points the list has exactly one flag per point.
        turnFlagList.add(-1); // 第一个点的角度变化
        turnFlagList.add(-1); // 第二个点的角度变化

        for (int i = 1; i < dirList.size(); i++) {
            double diffLoc = CoordinateUtils.getRelativeDiffAngle(dirList.get(i - 1), dirList.get(i));

            diffAngles.add(diffLoc);

            // A single bend of magnitude 20 or more between consecutive segments marks a turn at
            // once, e.g. bearings 10 then 35 differ by 25, giving flag 1.
            if (Math.abs(diffAngles.get(diffAngles.size() - 1)) >= 20) {
                turnFlagList.add(1); // 角度变化大于20度，拐弯时不考虑虚拟LINK
                continue;
            }

            // The first difference has no predecessor to pair with, so below the threshold it is
            // flagged straight.
            if (diffAngles.size() < 2) {
                turnFlagList.add(0); // 只有2个点，无法计算前两个角度点的差值
                continue;
            }

            if (Math.abs(diffAngles.get(diffAngles.size() - 1) + diffAngles.get(diffAngles.size() - 2)) >= 45 && turnFlagList.get(turnFlagList.size() - 1) == 0) {
                turnFlagList.add(1);// 转弯
            } else {
                turnFlagList.add(0); // 直行
            }
        }
        return turnFlagList;
    }

    // 沿指定方向和距离构建虚拟点，并构建到该点的虚拟LINK
    private VirtualLink getVLPointDirection(NetLocation netLocation, double direction, double distance) {
        VirtualLink virtualLink;
        // 获取虚拟坐标点
        direction = Math.round(direction * 1000.0) / 1000.00;
        double dlon = Math.sin(Math.toRadians(direction)) * distance; // 偏移
        double dlat = Math.cos(Math.toRadians(direction)) * distance;
        double newPosition[] = CoordinateUtils.xy2Lonlat(netLocation.getLon(), netLocation.getLat(), dlon, dlat);
        NetLocation netLocation1 = new NetLocation(); // 获取虚拟位置的Wi-Fi点
        // The virtual point is rounded to five decimal places and gets no timestamp of its own, so
        // the link time comes from the source point when its timestamp is valid.
        netLocation1.setLon((double) Math.round(newPosition[0] * 100000.00) / 100000.00);
        netLocation1.setLat((double) Math.round(newPosition[1] * 100000.00) / 100000.00);
        virtualLink = getVirtualLink(netLocation, netLocation1);
        long ts = netLocation.tsIsValid() ? netLocation.getTimeStamp() : netLocation1.getTimeStamp();
        virtualLink.timeStamp = ts;
        // The "_d" suffix keeps extension links in a separate key space from the "_c" links of
        // getVirtualLink, so an extension never overwrites a connection link with the same time
        // and direction.
        virtualLink.linkId = String.format("%d_%f_d", ts, virtualLink.direction);

        return virtualLink;
    }

    // 利用Wi-Fi点之间的方位角，构建虚拟LINK
    private VirtualLink getVirtualLink(NetLocation sNode, NetLocation eNode) {
        VirtualLink virtualLink = new VirtualLink();
        virtualLink.sNode = sNode;
        virtualLink.eNode = eNode;
        // Bearing from start to end node, rounded to three decimals and stored as float, e.g.
        // 45.12345 becomes 45.123.
        virtualLink.direction = (float) (Math.round(CoordinateUtils.computeLocAngle(sNode.getLon()
                , sNode.getLat(), eNode.getLon(), eNode.getLat()) * 1000.00) / 1000.00);
        long ts = sNode.tsIsValid() ? sNode.getTimeStamp() : eNode.getTimeStamp();
        virtualLink.timeStamp = ts;
        // The key joins time and direction with %f, e.g. time 1000 and direction 45.5 give
        // "1000_45.500000_c"; two links from the same start time with equal bearing collapse into
        // one entry.
        virtualLink.linkId = String.format("%d_%f_c", ts, virtualLink.direction);
        return virtualLink;
    }

    // 获取与当前wifi点距离最近的GPS点的时间差，无GPS点时返回40
    private long getWifiDelayTime(NetLocation netLocation, List<GPSInternalWrapper> mLastWifiDirectionBuffer) {
        long delayTime = 0;
        if (mLastWifiDirectionBuffer != null && mLastWifiDirectionBuffer.size() > 0) {
            double minDistance = Float.MAX_VALUE;
            if (mLastWifiDirectionBuffer.size() > 0) {
                // Scans from the newest GPS entry backwards, keeping entries at most 60 older than
                // the Wi-Fi time (later entries also pass, their difference being negative), and
                // remembers the time gap of the nearest one; with strict "<", the newest of
                // equally near entries wins.
                for (int i = mLastWifiDirectionBuffer.size() - 1; i >= 0; i--) {
                    if ((netLocation.getTimeStamp() - mLastWifiDirectionBuffer.get(i).timeStamp) <= 60) {
                        double distance = CoordinateUtils.calcdistance(netLocation.getLon(), netLocation.getLat(),
                                mLastWifiDirectionBuffer.get(i).lon, mLastWifiDirectionBuffer.get(i).lat);
                        if (distance < minDistance) {
                            delayTime = netLocation.getTimeStamp() - mLastWifiDirectionBuffer.get(i).timeStamp;
                            minDistance = distance;
                        }
                    }
                }
            }
        }
        // A null or empty buffer yields 40; a buffer with no entry inside the window yields 0.
        return !(mLastWifiDirectionBuffer != null && mLastWifiDirectionBuffer.size() > 0) ? 40 : delayTime;
    }

    // 将每个聚类集合中的wifi点聚合为一个新的wifi点
    private List<NetLocation> nearWifis2NewWifiPointBuffer(List<List<NetLocation>> wifiList) {
        long ts;
        // A new list is built here; the field of the same name is only assigned by makeLinks from
        // the return value.
        List<NetLocation> mNewWifiPointBuffer = new ArrayList<>();
        for (List<NetLocation> netLocations : wifiList) {
            ts = 0;
            double sumLon = 0, sumLat = 0;
            for (NetLocation netLocation : netLocations) {
                sumLon += netLocation.getLon();
                sumLat += netLocation.getLat();
                // The averaged point takes the latest member timestamp, starting from 0.
                // Coordinates are plain means, e.g. longitudes 116.1 and 116.3 give 116.2;
                // clusters are opened with one point, so the divisor is nonzero.
                if (netLocation.getTimeStamp() > ts)
                    ts = netLocation.getTimeStamp();
            }
            NetLocation tmpNewLoc = new NetLocation();
            tmpNewLoc.setLon(sumLon * 1.00 / netLocations.size());
            tmpNewLoc.setLat(sumLat * 1.00 / netLocations.size());
            tmpNewLoc.setTimeStamp(ts);
            mNewWifiPointBuffer.add(tmpNewLoc);
        }
        return mNewWifiPointBuffer;
    }

    // table操作:根据当前点已经找到的聚类集合与当前点的距离判断是否加入集合
    private List<List<NetLocation>> polymeric(NetLocation curWifi){
        if (mLastNearWifis == null)
            mLastNearWifis = new CopyOnWriteArrayList<>();
        if (mLastNearWifis.size() == 0) {
            ArrayList<NetLocation> mLastNearWifi = new ArrayList<>();
            mLastNearWifi.add(curWifi);
            mLastNearWifis.add(mLastNearWifi);
        } else {
            // First fit: the point joins the first cluster, in creation order, holding any member
            // closer than 20, even if a later cluster is nearer; otherwise it opens a new cluster
            // at the end. The shared list is mutated and returned.
            for (int i = 0; i < mLastNearWifis.size(); i++) {
                for (NetLocation loc : mLastNearWifis.get(i)) {
                    double dist = CoordinateUtils.calcdistance(loc.getLon(), loc.getLat(), curWifi.getLon(), curWifi.getLat());
                    if (dist < 20) {
                        mLastNearWifis.get(i).add(curWifi);
                        return mLastNearWifis;
                    }
                }
            }
            ArrayList<NetLocation> mLastNearWifi = new ArrayList<>();
            mLastNearWifi.add(curWifi);
            mLastNearWifis.add(mLastNearWifi);
        }
        return mLastNearWifis;
    }


    // 当前wifi点向聚类集合轨迹首尾两点的方向构建虚拟链路, 前提条件轨迹集中最少需要3个点
    private void processCurrentPoint(List<NetLocation> mNewWifiPointBuffer, long wifiDelayTime){
        if (mNewWifiPointBuffer.size() > 2) {
            // The extension shrinks by 5 per unit of delay, e.g. delay 40 gives 500 and delay 0
            // gives 700. Running after connectWifiPoint and processTurn lets their links ending at
            // the last two averaged points be extended; these belong to the two newest clusters,
            // not necessarily the one the current location joined.
            double dis = 700 - wifiDelayTime * 5;
            buildVirtualLink(mNewWifiPointBuffer.get(mNewWifiPointBuffer.size() - 1), dis);
            buildVirtualLink(mNewWifiPointBuffer.get(mNewWifiPointBuffer.size() - 2), dis);
        }
    }
    // 在拐点处构建一个拐弯点，然后分别构建到该点和从该点出发的虚拟链路
    private void processTurn(List<NetLocation> mNewWifiPointBuffer, List<Integer> turnFlagList){

        // Only flag 1 is acted on; indexes 0 and 1 always hold -1, so any flagged i is at least 2
        // and points i-2, i-1 and i exist.
        for (int i = 0; i < turnFlagList.size(); i++) {
            // 存在拐弯
            if (turnFlagList.get(i) != 0 && turnFlagList.get(i) != -1) {
                // 行驶距离太长，不构建拐弯点
                if (CoordinateUtils.calcdistance(mNewWifiPointBuffer.get(i - 1).getLon(), mNewWifiPointBuffer.get(i - 1).getLat(),
                        mNewWifiPointBuffer.get(i).getLon(), mNewWifiPointBuffer.get(i).getLat()) > 500)
                    continue;

                double angleA = CoordinateUtils.computeLocAngle(mNewWifiPointBuffer.get(i - 2).getLon(),
                        mNewWifiPointBuffer.get(i - 2).getLat(), mNewWifiPointBuffer.get(i - 1).getLon(),
                        mNewWifiPointBuffer.get(i - 1).getLat()); // Wi-Fi点 A、B 的方位角

                double angleB = CoordinateUtils.computeLocAngle(mNewWifiPointBuffer.get(i - 1).getLon(),
                        mNewWifiPointBuffer.get(i - 1).getLat(), mNewWifiPointBuffer.get(i).getLon(),
                        mNewWifiPointBuffer.get(i).getLat()); // Wi-Fi点 B、C 的方位角

                double distance = CoordinateUtils.calcdistance(mNewWifiPointBuffer.get(i - 1).getLon(),
                        mNewWifiPointBuffer.get(i - 1).getLat(), mNewWifiPointBuffer.get(i).getLon(),
                        mNewWifiPointBuffer.get(i).getLat()); // Wi-Fi点 B、C 的距离

                // The B–C distance is projected onto the A→B bearing and the turn point is placed
                // that far beyond B along A→B. With A→B heading 0, B→C heading 60 and distance
                // 100, cos 60 × 100 = 50 puts it 50 north of B; a 90 degree turn puts it on B.
                double dis = Math.cos(Math.toRadians(CoordinateUtils.getAbsDiffAngle(angleA, angleB))) * distance; // 投影的距离
                double tmpAngle = angleA;
                double dlon = Math.sin(Math.toRadians(tmpAngle)) * dis; // 偏移是指原始在世界坐标系和上一点的偏移距离
                double dlat = Math.cos(Math.toRadians(tmpAngle)) * dis;
                double[] newPosition = CoordinateUtils.xy2Lonlat(mNewWifiPointBuffer.get(i - 1).getLon(),
                        mNewWifiPointBuffer.get(i - 1).getLat(), dlon, dlat);
                NetLocation newWifi = new NetLocation();
                newWifi.setLon(newPosition[0]);
                newWifi.setLat(newPosition[1]);
                // The turn point has no timestamp set, so the first link takes B's time when valid
                // and the second takes C's unless the turn point's is judged valid; links with a
                // negative time are skipped.
                VirtualLink virtualLink1 = getVirtualLink(mNewWifiPointBuffer.get(i - 1), newWifi);
                VirtualLink virtualLink2 = getVirtualLink(newWifi, mNewWifiPointBuffer.get(i));
                if (virtualLink1.timeStamp >= 0)
                    mVirtualRoadNet.put(virtualLink1.linkId, virtualLink1);
                if (virtualLink2.timeStamp >= 0)
                    mVirtualRoadNet.put(virtualLink2.linkId, virtualLink2);
            }
        }
    }
    // 清除聚合缓存中的过时点集
    private void removeOutTSPoint(long currentTS){
        if (mLastNearWifis == null || mLastNearWifis.size() <= 0)
            return;
        List<List<NetLocation>> outDatetimeWifis = new ArrayList<>();
        for (List<NetLocation> lastNearWifi : mLastNearWifis) {
            // A cluster's age is measured from its newest member; it is dropped when the gap
            // exceeds 300, e.g. newest 1000 with current 1301 is dropped while 1300 is kept.
            long latestDatetime = Long.MIN_VALUE;
            for (NetLocation nearWifi : lastNearWifi) {
                if (nearWifi.getTimeStamp() > latestDatetime)
                    latestDatetime = nearWifi.getTimeStamp();
            }
            if ((currentTS - latestDatetime) > 300)
                outDatetimeWifis.add(lastNearWifi);
        }
        mLastNearWifis.removeAll(outDatetimeWifis);
    }

    // 虚拟LINK构建
    public void makeLinks(NetLocation location, List<GPSInternalWrapper> gpsBuffer) {
        // Clearing first means the map only holds links from the current call.
        mVirtualRoadNet.clear();

        // 清除聚合缓存中的过时点集
        removeOutTSPoint(location.getTimeStamp());
        //  ①将每个聚类集合中的wifi点聚合为一个新的wifi点
        mNewWifiPointBuffer = nearWifis2NewWifiPointBuffer(polymeric(location));
        // ②利用Wi-Fi点之间的方位角，构建虚拟LINK
        connectWifiPoint(mNewWifiPointBuffer);
        // ③在拐点处构建拐弯点，然后分别构建虚拟链路
        List<Integer> turnFlagList = checkTurn(mNewWifiPointBuffer);
        processTurn(mNewWifiPointBuffer, turnFlagList);
        // ④当前wifi点向聚类集合轨迹首尾两点的方向构建虚拟链路, 前提条件轨迹集中最少需要3个点
        long wifiDelayTime = getWifiDelayTime(location, gpsBuffer);
        processCurrentPoint(mNewWifiPointBuffer, wifiDelayTime);
    }

    /**
     * Returns the list built by the latest makeLinks; a later call replaces the field rather than
     * clearing this list.
     */
    public List<NetLocation> getNewWifiPointBuffer() {
        return mNewWifiPointBuffer;
    }

    /**
     * Returns the live map, which the next makeLinks clears and refills.
     */
    public Map<String, VirtualLink> getVirtualRoadNet(){
        return mVirtualRoadNet;
    }
}
