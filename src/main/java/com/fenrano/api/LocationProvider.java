package com.fenrano.api;

/**
 * Contract for a location source: init and destroy bracket its life, start and stop control fixes,
 * intervals set update rates, and results go to a callback or listeners.
 */
interface LocationProvider {

  void init();

  void destroy();

  void setIntervalMs(long intervalMs);

  void setFastestIntervalMs(long intervalMs);

  /**
   * 设置定位回调
   */
  void setCallback(LocationApi.LocationCallback callback);

  /**
   * 添加位置更新变化监听
   */
  void addListener(LocationCallback2 listener);

  /**
   * 开始获取定位
   */
  void start();

  void stop();

  /**
   * 获取定位器内部状态
   */
  void dumpState(StringBuilder sb);
}
