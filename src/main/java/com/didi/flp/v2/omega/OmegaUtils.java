/*
 * Decides per-mille sampling: values of 1000 and up always pass, and 0 and below never pass. For
 * example, 25 passes only when nextInt(1000) gives 0 to 24, a 25 in 1000 chance.
 */
package com.didi.flp.v2.omega;

import java.util.Random;

public class OmegaUtils {
    // 多线程的情况下使用此参数需要注意
    private static final Random RANDOM = new Random();

    /**
     * 按照千分比来采样
     *
     * @param sample 千分比
     * @return true=采样，false=不采样
     */
    public static boolean isSampledByPermil(int sample) {
        if (sample >= 1000) {
            return true;
        } else if (sample <= 0) {
            return false;
        } else {
            int permil = RANDOM.nextInt(1000);
            return permil < sample;
        }
    }
}
