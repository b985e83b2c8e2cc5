/*
 * Planar geometry helpers for matching positions to road links. Distances come from a flat-earth
 * model in meters, and directions are degrees clockwise from north in [0, 360), with -1 meaning
 * the two points are too close to define one. Link shape points are integer Mercator values, and
 * transGeoPoint2GCJ turns them into degrees before any segment search. Nearest-segment routines
 * chain these steps: convert vertices, measure with computePoint2LinkDist, project with
 * calaProjCoord, then read bearings with computeLocAngle. All members are static, and the only
 * state they share is the constants.
 */
package com.didi.flp.utils;

import com.didi.flp.data_structure.GPSInternalWrapper;
import com.didi.flp.data_structure.LinkBrief;
import com.didi.flp.data_structure.LinkGeoPoint;
import com.didi.flp.data_structure.LinkGeoPointGcj;
import com.didi.flp.data_structure.LocationWithQuality;
import com.didi.flp.data_structure.NetLocation;
import com.didi.flp.data_structure.Point2Link;
import com.didi.flp.data_structure.VirtualLink;
import com.didi.flp.data_structure.WifiMinDistWrapper;

import java.util.List;

/**
 * 坐标计算工具类
 */
public class CoordinateUtils {
    private static final double DEG2RAD = Math.PI / 180.0;
    /**
     * 地球赤道半径
     */
    private static final double equatorialRadius = 6378137;
    /**
     * 地球极半径
     */
    private static final double polarRadius = 6356725;
    /**
     * Used only by transform, which divides its meter offsets by the meridian and prime-vertical
     * radii built from these two values.
     */
    private static final double semiMajorAxisKrasovsky = 6378245.0;
    private static final double eccentricitySquared = 0.00669342162296594323;
    private static final double pi = Math.PI;

    /**
     * Projects (lon, lat) onto segment (slon, slat)-(elon, elat) and clamps the result to the
     * segment's endpoints. All tests use exact double equality.
     */
    public static double[] calaProjCoord(double slon, double slat, double elon, double elat, double lon, double lat) {
        double[] ret;
        // A zero-length segment returns its start, which also keeps denom below from being zero.
        if (slon == elon && slat == elat) {
            ret = new double[2];
            ret[0] = slon;
            ret[1] = slat;
            return ret;
        } else if ((elon - lon) * (slat - lat) == (elat - lat) * (slon - lon)) {
            ret = new double[2];
            ret[0] = lon;
            ret[1] = lat;
            return ret;
        } else if (getAbsDiffAngle(computeLocAngle(slon, slat, lon, lat), computeLocAngle(slon, slat, elon, elat)) > 90.0d) {
            ret = new double[2];
            ret[0] = slon;
            ret[1] = slat;
            return ret;
        } else if (getAbsDiffAngle(computeLocAngle(elon, elat, lon, lat), computeLocAngle(elon, elat, slon, slat)) > 90.0d) {
            ret = new double[2];
            ret[0] = elon;
            ret[1] = elat;
            return ret;
        } else {
            double dx = slon - elon;
            double dy = slat - elat;
            double latDy = lat * dy;
            double cross = (elat * slon) - (slat * elon);
            double denom = (dx * dx) + (dy * dy);
            ret = new double[2];
            // Foot of the perpendicular in raw degrees, with no longitude scaling. Example:
            // segment (0,0)-(2,0) and point (1,1) give dx=-2, dy=0, denom=4, so the result is
            // (1, 0).
            ret[0] = ((latDy * dx) + (lon * dx * dx) - (cross * dy)) / denom;
            ret[1] = ((cross * dx) + ((dy * lon * dx) + (latDy * dy))) / denom;
            return ret;
        }
    }

    /**
     * Heron's formula on the three side lengths in meters, with the vertices given as lon/lat
     * pairs. Example: sides 3, 4 and 5 give p = 6 and sqrt(6*1*2*3) = 6 square meters. Math.abs
     * keeps rounding on a flat triangle from passing a tiny negative value to sqrt.
     */
    public static double calcArea(double dValue1, double dValue2, double dValue3, double dValue4, double dValue5, double dValue6) {
        double dA = calcdistance(dValue1, dValue2, dValue3, dValue4);
        double dB = calcdistance(dValue1, dValue2, dValue5, dValue6);
        double d_c = calcdistance(dValue3, dValue4, dValue5, dValue6);
        double dP = (dA + dB + d_c) / 2.0D;
        return Math.sqrt(Math.abs((dP - d_c) * ((dP - dB) * ((dP - dA) * dP))));
    }

    public static double calcGPS2LinkDist(GPSInternalWrapper gpsData, VirtualLink link) {
        double gpsDist;
        // With no end node, the end is made up 0.1 degree from the start along link.direction.
        // Sine drives longitude and cosine drives latitude, so 0 points north and 90 points east.
        if (link.eNode != null) {
            gpsDist = computePoint2LinkDist(link.sNode.getLon(), link.sNode.getLat(), link.eNode.getLon(), link.eNode.getLat(), gpsData.lon, gpsData.lat);
        } else {
            gpsDist = computePoint2LinkDist(link.sNode.getLon(), link.sNode.getLat(), link.sNode.getLon() + (Math.sin(Math.toRadians(link.direction)) * 0.1d), link.sNode.getLat() + (Math.cos(Math.toRadians(link.direction)) * 0.1d), gpsData.lon, gpsData.lat);
        }
        return gpsDist;
    }

    /**
     * Returns {smallest distance in meters over consecutive shape-point pairs, 1 if any segment's
     * bearing is within 45 degrees of a positive loc.bearing, else 0}. With fewer than two points
     * the distance stays at Float.MAX_VALUE.
     */
    public static float[] calcGPS2LinkFeatures(LocationWithQuality loc, LinkBrief link) {
        float lnkDist = 3.4028235E38f;
        float lnkAngDiff = 0.0f;
        int k = 0;
        while (k < link.geoPreLinkCnt - 1) {
            float dist;
            LinkGeoPointGcj lnkSNode = transGeoPoint2GCJ(link.geoPreLink[k]);
            LinkGeoPointGcj lnkENode = transGeoPoint2GCJ(link.geoPreLink[k + 1]);
            dist = (float) computePoint2LinkDist(lnkSNode.lon, lnkSNode.lat, lnkENode.lon, lnkENode.lat, loc.lon, loc.lat);
            float lnkDirection = (float) computeLocAngle(lnkSNode.lon, lnkSNode.lat, lnkENode.lon, lnkENode.lat);
            if (loc.bearing > 0.0f && getAbsDiffAngle((double) loc.bearing, (double) lnkDirection) < 45.0d) {
                lnkAngDiff = 1.0f;
            }
            if (dist < lnkDist) {
                lnkDist = dist;
            }
            k++;
        }
        return new float[]{lnkDist, lnkAngDiff};
    }

    /**
     * 点到直线(不限于线段)的距离
     *
     * @param slon 线起点的经度
     * @param slat 线起点的纬度
     * @param elon 线终点的经度
     * @param elat 线终点的纬度
     * @param lon  点的经度
     * @param lat  点的纬度
     */
    public static double calcPoint2LineDist(double slon, double slat, double elon, double elat, double lon, double lat) {
        // calcProjLine returns the point itself for a zero-length line, so the distance is then 0.
        double[] proj = calcProjLine(slon, slat, elon, elat, lon, lat);
        return calcdistance(lon, lat, proj[0], proj[1]);
    }

    /**
     * Walks the first geoPreLinkCnt shape points and keeps the segment whose clamped projection is
     * nearest. The strict < keeps the first of tied segments. With fewer than two points, dist
     * stays at Float.MAX_VALUE, both nodes stay null and the projection fields are left as they
     * were.
     */
    public static WifiMinDistWrapper calcPoint2LinkDist(double lon, double lat, LinkBrief link) {
        float lnkDist = 3.4028235E38f;
        LinkGeoPointGcj lnkSNode = null;
        LinkGeoPointGcj lnkENode = null;
        WifiMinDistWrapper wrapper = new WifiMinDistWrapper();
        for (int k = 0; k < link.geoPreLinkCnt - 1; k++) {
            LinkGeoPointGcj linkGcj1 = transGeoPoint2GCJ(link.geoPreLink[k]);
            LinkGeoPointGcj linkGcj2 = transGeoPoint2GCJ(link.geoPreLink[k + 1]);
            double[] res = calaProjCoord(linkGcj1.lon, linkGcj1.lat, linkGcj2.lon, linkGcj2.lat, lon, lat);
            float dist = (float) calcdistance(res[0], res[1], lon, lat);
            if (dist < lnkDist) {
                lnkDist = dist;
                lnkSNode = linkGcj1;
                lnkENode = linkGcj2;
                wrapper.projLon = (float) res[0];
                wrapper.projLat = (float) res[1];
            }
        }
        wrapper.dist = lnkDist;
        wrapper.startPorj = lnkSNode;
        wrapper.endProj = lnkENode;
        return wrapper;
    }

    /**
     * 在抽样的GPS点中，寻找离得最近的线，计算点到线的投影距离
     *
     * @param link     最近的link
     * @param gpsPoint 要计算的GPS点
     * @return 抽样GPS点离link的结果
     */
    public static Point2Link calcPoint2LinkInfo2(LinkBrief link, GPSInternalWrapper gpsPoint) {
        // Returns Float.MAX_VALUE as minDistGps, with lnkIdx left at 0, when every segment has
        // zero length.
        float lnkDist = 3.4028235E38f;
        int lnkIdx = 0;
        //找离x最近的线
        for (int k = 0; k < link.geoPreLink.length - 1; k++) {
            double dist;
            LinkGeoPointGcj lnkSNode = transGeoPoint2GCJ(link.geoPreLink[k]);
            LinkGeoPointGcj lnkENode = transGeoPoint2GCJ(link.geoPreLink[k + 1]);
            // Zero-length segments are skipped, because computePoint2LinkDist would give the
            // distance to that single vertex and could win the search with a segment that has no
            // direction.
            if (!(lnkSNode.lon == lnkENode.lon && lnkSNode.lat == lnkENode.lat)) {
                dist = (float) computePoint2LinkDist(lnkSNode.lon, lnkSNode.lat, lnkENode.lon, lnkENode.lat, gpsPoint.lon, gpsPoint.lat);
                if (dist < lnkDist) {
                    lnkDist = (float) dist;
                    lnkIdx = k;
                }
            }
        }
        //计算lnkIdx这根线上的过点的垂线
        LinkGeoPointGcj lnkSNode2 = transGeoPoint2GCJ(link.geoPreLink[lnkIdx]);
        int lnkNextIdx = lnkIdx + 1;
        int lnkNextIdx2 = lnkIdx + 2;
        // Moves lnkNextIdx past later vertices whose raw Mercator values repeat the vertex at
        // lnkIdx. It stops at the first different vertex, or when lnkNextIdx2 reaches
        // geoPreLinkCnt.
        while (true) {
            if (!(link.geoPreLink[lnkIdx].lon == link.geoPreLink[lnkNextIdx].lon && link.geoPreLink[lnkIdx].lat == link.geoPreLink[lnkNextIdx].lat) || lnkNextIdx2 >= link.geoPreLinkCnt) {
                break;
            }
            lnkNextIdx = lnkNextIdx2;
            lnkNextIdx2++;
        }
        // The chord used to test the ends runs from lnkIdx to the vertex after lnkNextIdx, capped
        // at the last vertex. Example: lnkIdx = 0 with distinct vertices and count 3 uses vertices
        // 0 to 2, while count 2 uses vertices 0 to 1.
        LinkGeoPointGcj lnkENode2 = transGeoPoint2GCJ(link.geoPreLink[lnkNextIdx2 == link.geoPreLinkCnt ? lnkNextIdx2 - 1 : lnkNextIdx2]);
        double[] ret = calaProjCoord(lnkSNode2.lon, lnkSNode2.lat, lnkENode2.lon, lnkENode2.lat, gpsPoint.lon, gpsPoint.lat);
        // Meters from the chord start to the clamped projection, which is 0 when the projection
        // snaps to the start.
        float distFraction = (float) calcdistance(lnkSNode2.lon, lnkSNode2.lat, ret[0], ret[1]);
        boolean sHeadVertical = false;
        // The flag is set only when the projection clamps onto the link's first vertex (lnkIdx 0)
        // or onto its last vertex. It is stored in notVertical below.
        if (lnkIdx == 0 && lnkSNode2.lon == ret[0] && lnkSNode2.lat == ret[1]) {
            sHeadVertical = true;
        } else if (lnkNextIdx == link.geoPreLinkCnt - 1 && lnkENode2.lon == ret[0] && lnkENode2.lat == ret[1]) {
            sHeadVertical = true;
        }

        LinkGeoPointGcj lnkSNode = transGeoPoint2GCJ(link.geoPreLink[lnkIdx]);
        LinkGeoPointGcj lnkENode = transGeoPoint2GCJ(link.geoPreLink[lnkNextIdx]);
        // Unlike the chord above, closeProj uses the actual nearest segment from lnkIdx to
        // lnkNextIdx.
        double[] closeProj = calaProjCoord(lnkSNode.lon, lnkSNode.lat, lnkENode.lon, lnkENode.lat, gpsPoint.lon, gpsPoint.lat);

        Point2Link res = new Point2Link();
        res.minDistGps = lnkDist;
        res.closeIndex = lnkIdx;
        res.closeIndexEnd = lnkNextIdx;
        res.distFraction = distFraction;
        res.closeProjLon = (float) closeProj[0];
        res.closeProjLat = (float) closeProj[1];
        res.startCoordPLon = (float) lnkSNode.lon;
        res.startCoordPLat = (float) lnkSNode.lat;
        res.endCoordPLon = (float) lnkENode.lon;
        res.endCoorRLat = (float) lnkENode.lat;
        res.lineDirection = (float) computeLocAngle(lnkSNode.lon, lnkSNode.lat, lnkENode.lon, lnkENode.lat);
        res.notVertical = sHeadVertical;
        // link.distVec must have an entry for every segment start index the search can return.
        res.distOfClosedIndex = link.distVec[lnkIdx];
        return res;
    }

    /**
     * Returns {foot x, foot y, flag} for the unclamped perpendicular foot. The flag is 1 when an
     * end angle above 90 degrees puts the foot outside the segment. The endpoints must differ, or
     * the shared denominator is zero.
     */
    public static float[] calcProjExtend(double x1, double y1, double x2, double y2, double vx, double vy) {
        float[] result = new float[3];
        double ang1 = computeLocAngle(x1, y1, vx, vy);
        double ang2 = computeLocAngle(x1, y1, x2, y2);
        double ang3 = computeLocAngle(x2, y2, vx, vy);
        double ang4 = computeLocAngle(x2, y2, x1, y1);
        double angDiff1 = getAbsDiffAngle(ang1, ang2);
        double angDiff2 = getAbsDiffAngle(ang3, ang4);
        result[2] = 0.0f;
        if (angDiff1 > 90.0D || angDiff2 > 90.0D) {
            result[2] = 1.0f;
        }
        double dx = x1 - x2;
        double dy = y1 - y2;
        result[0] = (float) ((((vx * dx) * dx + vy * dy * dx) - (((x1 * y2) - (y1 * x2)) * dy)) / (dx * dx + dy * dy));
        result[1] = (float) (((((x1 * y2) - (y1 * x2)) * dx) + ((dy * vx * dx) + (vy * dy * dy))) / ((dx * dx) + (dy * dy)));
        return result;
    }

    public static double calcdistance(double lon1, double lat1, double lon2, double lat2) {
        double latRad = (lat1 * pi) / 180.0d;
        // The radius grows linearly from polarRadius at the poles to 6378137 at the equator. For
        // example, latitude 45 gives 6356725 + 10706 = 6367431 meters.
        double radius = ((90.0d - Math.abs(lat1)) * 21412.0d) / 90.0d + polarRadius;
        // Uses lat1's cosine for the east offset. This is an equirectangular approximation,
        // accurate for short spans only.
        double dx = (((lon2 * pi) / 180.0d) - ((lon1 * pi) / 180.0d)) * (Math.cos(latRad) * radius);
        double dy = (((lat2 * pi) / 180.0d) - latRad) * radius;
        return Math.sqrt((dy * dy) + (dx * dx));
    }

    public static double computeLocAngle(double lon1, double lat1, double lon2, double lat2) {
        double[] dxDy = calcdistanceDxDy(lon1, lat1, lon2, lat2);
        double dx = dxDy[0];
        double dy = dxDy[1];
        if (Math.abs(dx) > 0.1d || Math.abs(dy) > 0.1d) {
            // atan2(dx, dy) measures clockwise from north: dx = 10, dy = 0 gives 90, dx = 0, dy =
            // -10 gives 180, and dx = -10, dy = 0 gives -pi/2, which formatAngle turns into 270.
            // The final factor is 180/pi.
            return formatAngle(Math.atan2(dx, dy)) * 57.29577951308232d;
        }
        // Points within 0.1 m on both axes get -1 instead of a bearing.
        return -1.0d;
    }

    /**
     * GPS到线段的距离
     *
     * @param slon 线起点经度
     * @param slat 线起点纬度
     * @param elon 线终止点经度
     * @param elat 线终点纬度
     * @param lon  GPS点的经度
     * @param lat  GPS点的纬度
     */
    public static double computePoint2LinkDist(double slon, double slat, double elon, double elat, double lon, double lat) {
        // The three triangle sides are in meters, and 0.1 m is the tolerance for every
        // near-equality test below.
        double locPolyLen = calcdistance(slon, slat, elon, elat);
        double a = calcdistance(slon, slat, lon, lat);
        double b = calcdistance(elon, elat, lon, lat);
        if (locPolyLen < 0.1d) {
            return a;
        }
        if (a < 0.1d || b < 0.1d) {
            return 0.0d;
        }
        // a + b about equal to the segment length means the point lies on the segment.
        if (a + b - locPolyLen < 0.1d) {
            return 0.0d;
        }
        // These two cases catch a point on the line's extension beyond the start (distance a) or
        // beyond the end (distance b).
        if (a + locPolyLen - b < 0.1d) {
            return a;
        }
        if (b + locPolyLen - a < 0.1d) {
            return b;
        }
        // An obtuse angle at either end makes that endpoint the nearest one.
        if (Math.pow(locPolyLen, 2.0d) + Math.pow(b, 2.0d) < Math.pow(a, 2.0d)) {
            return b;
        }
        if (Math.pow(locPolyLen, 2.0d) + Math.pow(a, 2.0d) < Math.pow(b, 2.0d)) {
            return a;
        }
        // Height equals 2 * area / base. Example: base 4 with the point 3 m above the midpoint
        // gives a = b = 3.606 and s = 5.606, so the area is sqrt(5.606*1.606*2*2) = 6 and the
        // height is 2*6/4 = 3.
        double sumAbc = (a + b + locPolyLen) * 0.5d;
        return Math.sqrt((sumAbc - locPolyLen) * ((sumAbc - b) * ((sumAbc - a) * sumAbc))) * 2.0d / locPolyLen;
    }

    /**
     * Builds a square of half-side radius meters around the center. It returns {minX, minY, maxX,
     * maxY} in integer Mercator units, or null for an unknown coordType. Any Throwable, including
     * a null coordType reaching equals, also yields null.
     */
    public static int[] genRecBoundary(double zoneSRwLon, double zoneSRwLat, int radius, String coordType) {
        double leftLon = 0.0d;
        double rightLon = 0.0d;
        double topLat = 0.0d;
        double bottomLat = 0.0d;
        try {
            double[] tmp = xy2Lonlat(zoneSRwLon, zoneSRwLat, (double) (-radius), 0.0d);
            double[] tmp2 = xy2Lonlat(zoneSRwLon, zoneSRwLat, (double) radius, 0.0d);
            double[] tmp3 = xy2Lonlat(zoneSRwLon, zoneSRwLat, 0.0d, (double) (-radius));
            double[] tmp4 = xy2Lonlat(zoneSRwLon, zoneSRwLat, 0.0d, (double) radius);
            leftLon = tmp[0];
            rightLon = tmp2[0];
            topLat = tmp4[1];
            bottomLat = tmp3[1];
            // rec0 is the south-west corner and rec1 the north-east one, because positive dy in
            // xy2Lonlat points north.
            int[] rec0 = transLonLat2Mercator(leftLon, bottomLat, coordType);
            int[] rec1 = transLonLat2Mercator(rightLon, topLat, coordType);
            if (rec0 == null || rec1 == null) {
                return null;
            }
            return new int[]{rec0[0], rec0[1], rec1[0], rec1[1]};
        } catch (Throwable th) {
        }
        return null;
    }

    public static double[] getGpsProjPoint2Link(GPSInternalWrapper gpsData, VirtualLink link) {
        if (link == null) {
            return new double[]{gpsData.lon, gpsData.lat};
        }
        // Unlike calcGPS2LinkDist, this needs a non-null eNode.
        double[] projGPS = calaProjCoord(link.sNode.getLon(), link.sNode.getLat(), link.eNode.getLon(), link.eNode.getLat(), gpsData.lon, gpsData.lat);
        double angEn = computeLocAngle(link.eNode.getLon(), link.eNode.getLat(), gpsData.lon, gpsData.lat);
        double angSt = computeLocAngle(link.sNode.getLon(), link.sNode.getLat(), gpsData.lon, gpsData.lat);
        // The raw GPS point is kept when the point is ahead of the end node along link.direction,
        // or behind the start node. Example: with direction 0, a point north of the end has angEn
        // near 0, which is below 90.
        if (getAbsDiffAngle(link.direction, angEn) < 90.0D || getAbsDiffAngle(link.direction, angSt) > 90.0D) {
            projGPS[0] = gpsData.lon;
            projGPS[1] = gpsData.lat;
        }
        return projGPS;
    }

    /**
     * The first element is taken as the starting pick whatever its confidence. A later element
     * replaces it only when that element is below 99 and strictly higher. Example: [150, 40] keeps
     * 150, while [5, 120, 30] ends with 30. The result is returned only above 1, and an empty list
     * gives null.
     */
    public static NetLocation getMaxConfidencePoint(List<NetLocation> list) {
        if (list.size() > 0) {
            NetLocation maxConfLoc = list.get(0);
            for (int k = 1; k < list.size(); k++) {
                if (list.get(k).getConfidence() < 99.0d && list.get(k).getConfidence() > maxConfLoc.getConfidence()) {
                    maxConfLoc = list.get(k);
                }
            }
            if (maxConfLoc.getConfidence() > 1.0d) {
                return maxConfLoc;
            }
        }
        return null;
    }

    /**
     * Repeats the segment search, duplicate skipping and end-vertex test of calcPoint2LinkInfo2
     * and returns only its flag. Both must change together to stay consistent.
     */
    public static boolean isNotVerticalForLink(LinkBrief link, LocationWithQuality locQ) {
        float lnkDist = 3.4028235E38f;
        double dist;
        int lnkIdx = 0;
        //找离x最近的线
        for (int k = 0; k < link.geoPreLink.length - 1; k++) {
            LinkGeoPointGcj lnkSNode = transGeoPoint2GCJ(link.geoPreLink[k]);
            LinkGeoPointGcj lnkENode = transGeoPoint2GCJ(link.geoPreLink[k + 1]);
            if (!(lnkSNode.lon == lnkENode.lon && lnkSNode.lat == lnkENode.lat)) {
                dist = (float) computePoint2LinkDist(lnkSNode.lon, lnkSNode.lat, lnkENode.lon, lnkENode.lat, locQ.lon, locQ.lat);
                if (dist < lnkDist) {
                    lnkDist = (float) dist;
                    lnkIdx = k;
                }
            }
        }
        //计算lnkIdx这根线上的过点的垂线
        LinkGeoPointGcj lnkSNode2 = transGeoPoint2GCJ(link.geoPreLink[lnkIdx]);
        int lnkNextIdx = lnkIdx + 1;
        int lnkNextIdx2 = lnkIdx + 2;
        while (true) {
            if (!(link.geoPreLink[lnkIdx].lon == link.geoPreLink[lnkNextIdx].lon && link.geoPreLink[lnkIdx].lat == link.geoPreLink[lnkNextIdx].lat) || lnkNextIdx2 >= link.geoPreLinkCnt) {
                break;
            }
            lnkNextIdx = lnkNextIdx2;
            lnkNextIdx2++;
        }
        LinkGeoPointGcj lnkENode2 = transGeoPoint2GCJ(link.geoPreLink[lnkNextIdx2 == link.geoPreLinkCnt ? lnkNextIdx2 - 1 : lnkNextIdx2]);
        double[] ret = calaProjCoord(lnkSNode2.lon, lnkSNode2.lat, lnkENode2.lon, lnkENode2.lat, locQ.lon, locQ.lat);
        boolean sHeadVertical = false;
        if (lnkIdx == 0 && lnkSNode2.lon == ret[0] && lnkSNode2.lat == ret[1]) {
            sHeadVertical = true;
        } else if (lnkNextIdx == link.geoPreLinkCnt - 1 && lnkENode2.lon == ret[0] && lnkENode2.lat == ret[1]) {
            sHeadVertical = true;
        }
        return sHeadVertical;
    }

    /**
     * True when the start node lies at least 90 degrees away from link.direction as seen from the
     * GPS point, and the end node lies within 90 degrees. Example: with direction 0 and the point
     * between a southern start and a northern end, the differences are 180 and 0, so the result is
     * true.
     */
    public static boolean isVerticalProjection(GPSInternalWrapper gpsData, VirtualLink link) {
        double angSt = computeLocAngle(gpsData.lon, gpsData.lat, link.sNode.getLon(), link.sNode.getLat());
        double angEn = computeLocAngle(gpsData.lon, gpsData.lat, link.eNode.getLon(), link.eNode.getLat());
        double angDiffSt = getAbsDiffAngle(angSt, link.direction);
        double angDiffEn = getAbsDiffAngle(angEn, link.direction);
        if (angDiffSt < 90.0D || angDiffEn > 90.0D) {
            return false;
        }
        return true;
    }

    public static LinkGeoPointGcj transGeoPoint2GCJ(LinkGeoPoint link) {
        LinkGeoPointGcj lnkGeo = new LinkGeoPointGcj();
        // Only the inverse Mercator projection is applied here, with no coordinate offset.
        double[] gcj02Res = transMercator2LonLat(link.lon, link.lat);
        lnkGeo.lon = gcj02Res[0];
        lnkGeo.lat = gcj02Res[1];
        return lnkGeo;
    }

    public static int[] transLonLat2Mercator(double lon, double lat, String coordinateSystemType) {
        double[] ret;
        if (coordinateSystemType.equals("wgs")) {
            ret = transform(lon, lat);
        } else if (coordinateSystemType.equals("gcj")) {
            ret = new double[]{lon, lat};
        } else {
            ret = null;
        }
        if (ret == null) {
            return null;
        }
        // The factor is 6378137 * pi / 180 meters per degree. y is ln(tan((lat+90) * pi/360)) in
        // radians, converted to degrees and then to meters, so lat 0 maps to 0. The (int) cast
        // truncates toward zero.
        return new int[]{(int) (ret[0] * 111319.49077777778d), (int) (Math.log(Math.tan((ret[1] + 90.0d) * 0.008726646259971648d)) / 0.017453292519943295d * 111319.49077777778d)};
    }

    public static double[] transform(double lon, double lat) {
        // Points outside the outOfChina box come back unshifted.
        if (outOfChina(lat, lon)) {
            return new double[]{lon, lat};
        }
        double x = lon - 105.0D;
        double y = lat - 35.0D;
        double transformLat = transformLat(x, y);
        double transformLon = transformLon(x, y);
        double radLat = (lat / 180.0D) * 3.141592653589793D;
        double magic = Math.sin(radLat);
        double magic0 = 1.0D - (eccentricitySquared * magic * magic);
        double sqrtMagic = Math.sqrt(magic0);
        // magic0 * sqrtMagic is (1 - e² sin²lat)^1.5, so this divides a meter offset by the
        // meridian radius of curvature. dlon below uses the prime-vertical radius times cos(lat).
        double dlat = (transformLat * 180.0D) / ((((semiMajorAxisKrasovsky * (1.0D - eccentricitySquared)) / (magic0 * sqrtMagic)) * 3.141592653589793D));
        double dlon = (transformLon * 180.0D) / (((Math.cos(radLat) * (semiMajorAxisKrasovsky / sqrtMagic)) * 3.141592653589793D));
        return new double[]{lon + dlon, lat + dlat};
    }

    /**
     * Inputs are offsets from (105, 35) in degrees, and transform treats the result as a northward
     * shift in meters.
     */
    private static double transformLat(double x, double y) {
        double x2 = x * 2.0d;
        double ret = Math.sqrt(Math.abs(x)) * 0.2d + (0.1d * x * y + (y * 0.2d * y + (y * 3.0d + (-100.0d + x2))));
        ret = (Math.sin(x2 * 3.141592653589793d) * 20.0d + Math.sin(6.0d * x * 3.141592653589793d) * 20.0d) * 2.0d / 3.0d + ret;
        double yPi = y * 3.141592653589793d;
        ret = (Math.sin(y / 3.0d * 3.141592653589793d) * 40.0d + Math.sin(yPi) * 20.0d) * 2.0d / 3.0d + ret;
        return (Math.sin(yPi / 30.0d) * 320.0d + Math.sin(y / 12.0d * 3.141592653589793d) * 160.0d) * 2.0d / 3.0d + ret;
    }

    /**
     * transform treats the result as an eastward shift in meters, which it scales by cos(lat).
     */
    private static double transformLon(double x, double y) {
        double x01 = x * 0.1d;
        double ret = Math.sqrt(Math.abs(x)) * 0.1d + (x01 * y + (x01 * x + (y * 2.0d + (x + 300.0d))));
        ret = (Math.sin(x * 2.0d * 3.141592653589793d) * 20.0d + Math.sin(6.0d * x * 3.141592653589793d) * 20.0d) * 2.0d / 3.0d + ret;
        ret = (Math.sin(x / 3.0d * 3.141592653589793d) * 40.0d + Math.sin(x * 3.141592653589793d) * 20.0d) * 2.0d / 3.0d + ret;
        return (Math.sin(x / 30.0d * 3.141592653589793d) * 300.0d + Math.sin(x / 12.0d * 3.141592653589793d) * 150.0d) * 2.0d / 3.0d + ret;
    }

    /**
     * Inverse of the calcdistance model, where dx is meters east and dy meters north. Example: at
     * lat 0, dx = 111319.5 moves longitude by 1 degree. Offsets below 1e-7 on both axes return the
     * start unchanged.
     */
    public static double[] xy2Lonlat(double slon, double slat, double dx, double dy) {
        if (Math.abs(dx) < 0.0000001d && Math.abs(dy) < 0.0000001d) {
            double[] ret = new double[2];
            ret[0] = slon;
            ret[1] = slat;
            return ret;
        }
        double ilon = slon * DEG2RAD;
        double ilat = slat * DEG2RAD;
        double radius = ((90.0d - Math.abs(slat)) * 21412.0d) / 90.0d + polarRadius;
        double lonRad = (dx / (Math.cos(ilat) * radius)) + ilon;
        double latRad = (dy / radius) + ilat;
        double lon = lonRad / DEG2RAD;
        double lat = latRad / DEG2RAD;
        double[] tmp = new double[2];
        tmp[0] = lon;
        tmp[1] = lat;
        return tmp;
    }

    public static double addAngle(double ang1, double ang2) {
        double tmp1 = ang1;
        if (tmp1 < 0.0d) {
            tmp1 += 360.0d;
        }
        double tmp2 = ang2;
        if (tmp2 < 0.0d) {
            tmp2 += 360.0d;
        }
        double tmp = tmp1 + tmp2;
        if (tmp > 360.0d) {
            tmp -= 360.0d;
        }
        if (tmp < 0.0d) {
            return tmp + 360.0d;
        }
        return tmp;
    }

    public static double[] calcProjLine(double slon, double slat, double elon, double elat, double lon, double lat) {
        // A zero-length line returns the point itself, whereas calaProjCoord returns the segment
        // start in that case.
        if (slat == elat && slon == elon) {
            return new double[]{lon, lat};
        }
        double dx = slon - elon;
        double dy = slat - elat;
        double latDy = lat * dy;
        double cross = (elat * slon) - (slat * elon);
        double denom = (dx * dx) + (dy * dy);
        double x = ((latDy * dx) + (lon * dx * dx) - (cross * dy)) / denom;
        double y = ((cross * dx) + ((dy * lon * dx) + (latDy * dy))) / denom;
        double[] tmp = new double[2];
        tmp[0] = x;
        tmp[1] = y;
        return tmp;
    }

    /**
     * Signed east and north parts of calcdistance. The two formulas must match so that bearings
     * and distances agree.
     */
    private static double[] calcdistanceDxDy(double lon1, double lat1, double lon2, double lat2) {
        double latRad = (lat1 * pi) / 180.0d;
        double radius = ((90.0d - Math.abs(lat1)) * 21412.0d) / 90.0d + polarRadius;
        return new double[]{(((lon2 * pi) / 180.0d) - ((lon1 * pi) / 180.0d)) * (Math.cos(latRad) * radius), (((lat2 * pi) / 180.0d) - latRad) * radius};
    }

    public static double computePoint2LineDistWithoutLimit(double slon, double slat, double elon, double elat, double lon, double lat) {
        // A zero-length segment also passes this test, since both sides are equal, so -1 is
        // returned for it as well as for a collinear point, and denom is never zero below.
        if ((elon - lon) * (slat - lat) == (elat - lat) * (slon - lon)) {
            return -1.0d;
        }
        double dx = slon - elon;
        double dy = slat - elat;
        double latDy = lat * dy;
        double cross = (elat * slon) - (slat * elon);
        double denom = (dx * dx) + (dy * dy);
        double x = ((latDy * dx) + (lon * dx * dx) - (cross * dy)) / denom;
        double y = ((cross * dx) + ((dy * lon * dx) + (latDy * dy))) / denom;
        return calcdistance(lon, lat, x, y);
    }

    /**
     * Wraps radians into [0, 2pi). Example: 7 gives tmp2 = 1.114, so one turn is removed, leaving
     * 0.717. For atan2 outputs in [-pi, pi], only the final step acts.
     */
    public static double formatAngle(double angle) {
        double tmp2 = angle / 6.283185307179586d;
        if (tmp2 >= 1.0d) {
            angle -= ((double) ((int) tmp2)) * 6.283185307179586d;
        } else if (tmp2 <= -1.0d) {
            angle += ((double) ((int) tmp2)) * 6.283185307179586d;
        }
        return angle < 0.0d ? angle + 6.283185307179586d : angle;
    }

    /**
     * Returns the smaller of the two arcs between two bearings, which assumes both lie in [0,
     * 360). Example: 350 and 10 give diff 340 and diffMax 20, so the result is 20.
     */
    public static double getAbsDiffAngle(double angle1, double angle2) {
        double maxAngle;
        if (angle1 >= angle2) {
            maxAngle = angle1;
        } else {
            maxAngle = angle2;
        }
        double minAngle;
        if (maxAngle == angle1) {
            minAngle = angle2;
        } else {
            minAngle = angle1;
        }
        double diff = maxAngle - minAngle;
        double diffMax = minAngle - maxAngle + 360.0d;
        if (diff < diffMax) {
            return diff;
        }
        return diffMax;
    }

    /**
     * Signed turn from angle1 to angle2, with clockwise positive. Example: 10 to 30 gives 20, and
     * 10 to 350 gives -20 because the 20-degree arc beats 340.
     */
    public static double getRelativeDiffAngle(double angle1, double angle2) {
        int flag = -1;
        if (angle2 >= angle1) {
            double tmp = angle1;
            angle1 = angle2;
            angle2 = tmp;
            flag = 1;
        }
        double diff = angle1 - angle2;
        double extra = 360.0d + (angle2 - angle1);
        if (diff <= extra) {
            return ((double) flag) * diff;
        }
        return ((double) (flag * -1)) * extra;
    }

    /**
     * A plain rectangle test on longitude and latitude.
     */
    private static boolean outOfChina(double lat, double lon) {
        if (lon < 72.004d || lon > 137.8347d) {
            return true;
        }
        if (lat < 0.8293d || lat > 55.8271d) {
            return true;
        }
        return false;
    }

    /**
     * The same signed turn as getRelativeDiffAngle, returned as float. Equal inputs take the flag
     * -1 path, with diff 0.
     */
    public static float subAngle(double angle1, double angle2) {
        float res;
        int flag;
        if (angle2 > angle1) {
            double tmp = angle1;
            flag = 1;
            angle1 = angle2;
            angle2 = tmp;
        } else {
            flag = -1;
        }
        double diff = angle1 - angle2;
        double max = angle2 - angle1 + 360.0d;
        if (diff <= max) {
            res = (float) (diff * ((double) flag));
        } else {
            if (flag == -1) {
                flag = 1;
            } else {
                flag = -1;
            }
            res = (float) (((double) flag) * max);
        }
        return res;
    }

    public static double[] transMercator2LonLat(int mercatorX, int mercatorY) {
        double[] lonLat = new double[2];
        lonLat[0] = ((double) mercatorX) / 111319.49077777778d;
        // Inverse of transLonLat2Mercator. Example: y = 0 gives atan(1) / (pi/360) - 90 = 0.
        // Integer inputs limit precision to one Mercator unit.
        lonLat[1] = (Math.atan(Math.exp((((double) mercatorY) / 111319.49077777778d) * 0.017453292519943295d)) / 0.008726646259971648d) - 90.0d;
        return lonLat;
    }
}
