package com.fenrano.api;

/**
 * 采集事件的监听器
 */
public interface EventListener {
    /**
     * 接收事件
     */
    void onEvent(Event event);
}
