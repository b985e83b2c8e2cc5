package com.fenrano.api;

import android.content.Context;

/**
 * Keeps the serving cell last seen, with when it was seen.
 */
public class LocationCacheManager {

    private static final LocationCacheManager INSTANCE = new LocationCacheManager();
    private Context context;
    private volatile CellInfo3 lastCell;
    private volatile long lastCellTime;

    public static LocationCacheManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
    }

    public void onCellInfo(CellInfo3 cell) {
        lastCell = cell;
        lastCellTime = System.currentTimeMillis();
    }
}
