/*
 * Runs a rectangle link query through `JniUtils` on the main looper and lets the calling thread
 * wait for it with a timeout. The latch counts from one, and the posted runnable counts it down
 * after the query even if the query threw. The count is never reset, so once one query has
 * finished, later waits on the same instance return at once.
 */
package com.didi.flp.v2;

import android.os.Handler;
import android.os.Looper;

import com.didi.flp.data_structure.LinkBrief;
import com.didi.flp.utils.StringUtils;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class FishboneQuery extends CountDownLatch {
    private int minX, minY, maxX, maxY;
    private LinkBrief[] mResult = null;
    public FishboneQuery() {
        super(1);
    }

    private void query(int minX, int minY, int maxX, int maxY) {
        this.minX = minX;
        this.minY = minY;
        this.maxX = maxX;
        this.maxY = maxY;
        new android.os.Handler(Looper.getMainLooper()).post(read);
    }

    /**
     * Uses the bounds stored by `query`. It leaves `mResult` null if the native call throws.
     */
    private Runnable read = new Runnable() {
        public void run() {
            try {
                mResult = JniUtils.queryLinkByRec(minX, minY, maxX, maxY);
            } catch (Throwable e) {
                StringUtils.toBamai("[FLP] --> load fishbone exception : " + e.getMessage());
            }
            countDown();
        }
    };

    /**
     * Returns null on timeout or interrupt. A query that finishes late still writes `mResult` but
     * is never returned.
     */
    public LinkBrief[] queryForResult(int minX, int minY, int maxX, int maxY, long timeout) {

        try {
            query(minX, minY, maxX, maxY);

            if (await(timeout, TimeUnit.MILLISECONDS))
                return mResult;

        } catch (InterruptedException e) { }

        return null;
    }
}
