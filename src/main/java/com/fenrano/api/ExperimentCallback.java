/*
 * Single no-argument notification, registered through ApiFacade.registerCallback.
 */
package com.fenrano.api;

/**
 * 实验更新回调接口
 */
public interface ExperimentCallback {
    void onResult();
}
