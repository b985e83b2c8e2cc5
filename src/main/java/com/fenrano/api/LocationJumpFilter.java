/*
 * Screens network location results for jumps by comparing each result's highest-confidence
 * candidate with up to 10 recently accepted points. A point farther than 10 km from every stored
 * point is rejected; a point within range of all of them is appended. A mixed result, or a gap of
 * more than 60 s since the last accepted point, restarts the window with the new point alone.
 */
package com.fenrano.api;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

/**
 * 对定位结果进行跳点过滤，避免定位结果跳跃式上报。
 */
public class LocationJumpFilter {

  public class GeoPoint2 {
    public double lon;
    public double lat;

    public GeoPoint2(double lon, double lat) {
      this.lon = lon;
      this.lat = lat;
    }
  }

  /* 如果定位上报过慢，则不在周围进行点过滤，时间单位为毫秒 */
  private final long TIMEOUT = 60 * 1000;

  /* 超过此区域圈之外的点均为跳点，单位米 */
  private final long DISTOUT = 10 * 1000;

  private final int MAX_POINTS = 10;

  /*
   * 存放最近的点信息
   */
  private Queue<GeoPoint2> recentPoints = new LinkedList<>();

  /* 上次位置更新时间 */
  private long lastUpdateTime;

  public LocationJumpFilter() {
    this.recentPoints.clear();
    this.lastUpdateTime = 0;
  }

  /**
   * 找到置信度最高的点
   */
  private GeoPoint2 pickBestPoint(DdnlpResult samplings) {
    // A later candidate replaces the current best only when its confidence is strictly higher, so
    // ties keep the earliest; accept guarantees the list is not empty.
    List<GcjLocationInfo> gcjLocations = samplings.candidates;
    GcjLocationInfo bestGcjLocation = gcjLocations.get(0);
    for (int idx = 1; idx < gcjLocations.size(); idx++) {
      if (gcjLocations.get(idx).confidence > bestGcjLocation.confidence) {
        bestGcjLocation = gcjLocations.get(idx);
      }
    }
    return new GeoPoint2(bestGcjLocation.lonGcj, bestGcjLocation.latGcj);
  }

  /**
   * 定位跳点过滤
   */
  public boolean accept(DdnlpResult samplings) {
    // A missing or empty result is rejected without changing any state.
    if (samplings == null || samplings.candidates.size() <= 0) {
      return false;
    }

    GeoPoint2 currentPoint = pickBestPoint(samplings);

    if (this.recentPoints.size() <= 0) {
      // 第一次
      this.lastUpdateTime = System.currentTimeMillis();
      this.recentPoints.add(currentPoint);
      return true;
    } else {
      long currentTime = System.currentTimeMillis();
      // Example: last accepted at 0 and called at 61,000 gives 61,000 > 60,000, so the window is
      // rebuilt around this point whatever its distance.
      if (currentTime - this.lastUpdateTime > TIMEOUT) {
        this.recentPoints.clear();
        this.recentPoints.add(currentPoint);
        this.lastUpdateTime = currentTime;
        return true;
      } else {
        int outCount = 0;
        Iterator<GeoPoint2> iter = this.recentPoints.iterator();
        while (iter.hasNext()) {
          GeoPoint2 oldGeoPoint = iter.next();
          double dis =
              GeoUtils.calcdistance(currentPoint.lon, currentPoint.lat,
                  oldGeoPoint.lon, oldGeoPoint.lat);
          if (dis > DISTOUT) {
            outCount++;
          }
        }

        // Example with 4 stored points: out of range of all 4, the point is rejected and
        // lastUpdateTime stays as it was, so after 60 s the timeout path accepts the next result;
        // out of range of only 1, the window is reset to this point.
        if (outCount <= 0) {
          this.addPoint(currentPoint);
          this.lastUpdateTime = currentTime;
          return true;
        } else if (outCount == this.recentPoints.size()) {
          return false;
        } else {
          this.recentPoints.clear();
          this.recentPoints.add(currentPoint);
          this.lastUpdateTime = currentTime;
          return true;
        }

      }
    }
  }

  /**
   * 清空当前的跳点过滤中的点集合
   */
  public void clear() {
    // Afterwards the next accepted result is treated as the first one.
    this.recentPoints.clear();
    this.lastUpdateTime = 0;
  }

  /**
   * 添加新点到队列中
   */
  private void addPoint(GeoPoint2 gp) {
    // The oldest point is dropped once 10 are held.
    if (this.recentPoints.size() >= MAX_POINTS) {
      this.recentPoints.poll();
    }
    this.recentPoints.add(gp);
  }
}
