/*
 * Keeps the most recent GnssStatusInfo snapshots in a bounded first-in-first-out list, shared
 * through a lazily created singleton.
 */
package com.didi.flp.gnss;

import java.util.ArrayList;
import java.util.List;

public class GnssStore {


    private List<GnssStatusInfo> mGnssStatusList = null;
    /**
     * With this default of 1, each add replaces the previous snapshot.
     */
    private int mMaxGnssStatusInfoCount = 1;


    public GnssStore() {
        mGnssStatusList = new ArrayList<>();
    }


    public void addGnssStatus(GnssStatusInfo gnssStatusInfo) {
        // Drops only the single oldest entry per add. Lowering the cap later therefore does not
        // shrink a longer list, which keeps its length from then on.
        if (mGnssStatusList.size() >= mMaxGnssStatusInfoCount) {
            mGnssStatusList.remove(0);
        }
        mGnssStatusList.add(gnssStatusInfo);
    }

    public static GnssStore getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public void clear() {
        mGnssStatusList.clear();
    }

    /**
     * The list is a copy, but the snapshots inside are the same objects.
     */
    public List<GnssStatusInfo> getGnssStatusList() {
        return new ArrayList<>(mGnssStatusList);
    }

    public void setMaxGnssStatusInfoCount(int maxGnssStatusInfoCount) {
        this.mMaxGnssStatusInfoCount = maxGnssStatusInfoCount;
    }

    /**
     * INSTANCE is built when getInstance first touches this holder class.
     */
    public static class InstanceHolder {

        private static final GnssStore INSTANCE = new GnssStore();

        private InstanceHolder() { }

    }
}
