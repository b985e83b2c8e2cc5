/*
 * Holds shared static counters for four error codes, plus report timing state.
 * isVdrErrorCodeCountArrayValid is true only when at least one counter is positive.
 * resetCountArray zeroes every counter while keeping the same array.
 */
package com.didi.flp.v2.omega;

import java.util.Arrays;

public class VdrErrorCodeOmegaUtils {

    public static int[] vdrErrorCodeCountArray = new int[4];
    //上一次上传的时间
    public static long lastOmegaUploadTime = 0;

    //15min 间隔
    public static final long OMEGA_UPLOAD_SAMPLE_TIME_MS = 15 * 60 * 1000;

    //eskf丢失后立即上传标识位
    public static boolean justLostEskf = false;

    public static boolean isVdrErrorCodeCountArrayValid() {
        if (vdrErrorCodeCountArray != null) {
            for (int i = 0; i < vdrErrorCodeCountArray.length; i++) {
                if (vdrErrorCodeCountArray[i] > 0) {
                    return true;
                }
            }
        }
        return false;
    }

    public static void resetCountArray() {
        Arrays.fill(vdrErrorCodeCountArray,0);
    }
}
