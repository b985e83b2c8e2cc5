package com.fenrano.api;

/**
 * Whether the fused fixes are currently of low confidence (drifting), while FLP runs.
 */
public class DriftDetector {

    private static final DriftDetector INSTANCE = new DriftDetector();
    private volatile boolean running;
    private volatile boolean lowConfidence;

    public static DriftDetector getInstance() {
        return INSTANCE;
    }

    public void start() {
        running = true;
    }

    public void stop() {
        running = false;
        lowConfidence = false;
    }

    public void setLowConfidence(boolean lowConfidence) {
        this.lowConfidence = running && lowConfidence;
    }
}
