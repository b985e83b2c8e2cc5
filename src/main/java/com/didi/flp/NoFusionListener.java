package com.didi.flp;

/**
 * Told by BadGPSFusion when a bad-GPS run cannot be fused onto a road.
 */
public interface NoFusionListener {
    void onCanNotFusion();
}
