/*
 * Keeps the last wifi batch and, when a new batch brings an unseen timestamp, returns its earliest
 * entry. inTimeTunnel uses that entry's timestamp to pick a rewind point in the GPS list, and
 * resetState then rebuilds transitions, observations and Viterbi costs forward from that point.
 * Within each step the order is transitions, then observations, then Viterbi, because calcViterbi
 * at t reads t's matrices and t-1's viterbi map.
 */
package com.didi.flp.v2.scene_loc_fusion;

import com.didi.flp.data_structure.GPSInternalWrapper;
import com.didi.flp.data_structure.NetLocation;
import com.didi.flp.data_structure.VirtualLink;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 如果从WiFi定位切换到了gps定位，队列之前未处理的wifi丢弃，wifi定位的轨迹连接到gps定
 * 位的轨迹上。如果是从gps定位切换到了wifi定位，gps之前未处理的数据丢弃，
 * wifi定位轨迹和gps定位轨迹相关计算数据进行重置
 */

public class TimeTunnel {

    /**
     * Holds a reference to the last batch that contained a new timestamp; it is replaced only
     * inside checkChange.
     */
    private List<NetLocation> mLastPolyMericWifis = null; //最近一次的wifi点输入


    public TimeTunnel() {

        mLastPolyMericWifis = new CopyOnWriteArrayList<NetLocation>();
    }


    public NetLocation checkChange(List<NetLocation> newPolyMericWifis) {
        List<NetLocation> nList = new ArrayList<NetLocation>();
        // An empty batch returns null and leaves the stored batch unchanged.
        if (newPolyMericWifis.size() == 0) {
            return null; //不需要判断
        }

        if (mLastPolyMericWifis == null) {
            return null;
        }

        //判断当前wifi的timestamp是否是上一个点的timestamp
        HashSet<Long> tHashSet = new HashSet<Long>();
        // Only timestamps are compared, so entries in the stored batch with equal timestamps
        // collapse into one.
        for (NetLocation lastp : mLastPolyMericWifis) {
            tHashSet.add(lastp.getTimeStamp());
        }

        //统计新出现的时间戳个数
        int count = 0;
        // For example, a stored set {100,101} and a new batch {101,102} give a count of 1, so the
        // batch counts as changed.
        for (NetLocation p : newPolyMericWifis) {
            if (tHashSet.contains(p.getTimeStamp()) == false) {
                count++;
            }
        }

        if (count == 0) { //如果没有改变
            return null;
        }

        //将本次的wifi数据纳入计算集合
        nList.addAll(newPolyMericWifis);

        // The caller's list becomes the stored batch for the next comparison.
        mLastPolyMericWifis = newPolyMericWifis;


        if (nList.size() == 0) {
            return null;
        } else {
            //返回本次wifi中时间戳最小的位置信息
            NetLocation min = Collections.min(nList, new Comparator<NetLocation>() {
                @Override
                public int compare(NetLocation o1, NetLocation o2) {
                    // Orders entries by ascending timestamp, so Collections.min picks the earliest
                    // one.
                    if (o1.getTimeStamp() > o2.getTimeStamp()) {
                        return 1;
                    } else if (o1.getTimeStamp() < o2.getTimeStamp()) {
                        return -1;
                    }
                    return 0;
                }


            });
            return min;
        }

    }

    public void inTimeTunnel(List<GPSInternalWrapper> GPSInternalWrapperList,
                             Map<String, VirtualLink> linkWindow, NetLocation newPolymericWiFi) {
        int offset = 0;
        for (int i = GPSInternalWrapperList.size() - 1; i >= 0; i--) {
            // Picks the latest fix whose timestamp is more than 30 before the wifi timestamp,
            // defaulting to 0. For example, wifi at 200 and fixes [100,150,175,190] give offset 1,
            // so rebuilding starts at index 2.
            if (GPSInternalWrapperList.get(i).timeStamp < newPolymericWiFi.getTimeStamp() - 30) { //找到早于wifi时间戳30以上的最后一个点
                offset = i;
                break;
            }
        }

        resetState(GPSInternalWrapperList, linkWindow, offset);
    }

    public void resetState(List<GPSInternalWrapper> GPSInternalWrapperList,
                           Map<String, VirtualLink> linkWindow, int offset) {
        // Starts after the offset, because each step needs fix t-1.
        for (int t = offset + 1; t < GPSInternalWrapperList.size(); t++) {
            Map<String, VirtualLink> linkStates1 = new HashMap<String, VirtualLink>();
            Map<String, VirtualLink> linkStates2 = new HashMap<String, VirtualLink>();
            for (Map.Entry<String, VirtualLink> cell : linkWindow.entrySet()) {
                // Links within 60 of fix t-1 become the previous states, and links within 60 of
                // fix t become the current states.
                if (Math.abs(GPSInternalWrapperList.get(t - 1).timeStamp - cell.getValue().timeStamp) < 60) {
                    linkStates1.put(cell.getKey(), cell.getValue());
                }
                if (Math.abs(GPSInternalWrapperList.get(t).timeStamp - cell.getValue().timeStamp) < 60) {
                    linkStates2.put(cell.getKey(), cell.getValue());
                }
            }
            if (linkStates1.size() > 0 && linkStates2.size() > 0) {
                HMMProbability.calcTransProbability(GPSInternalWrapperList, linkStates1, linkStates2, t);
            } else {
                // If either side has no links, the transitions are emptied so that calcViterbi
                // falls back to the observation costs.
                GPSInternalWrapperList.get(t).transMatrix.clear();
            }
            // Both calls skip keys that already exist, so only newly windowed links receive fresh
            // values.
            HMMProbability.calcObsProbability(GPSInternalWrapperList, linkStates2, t);
            HMMProbability.calcViterbi(GPSInternalWrapperList, t);
        }

    }
}
