/*
 * Stand-in for the legacy FLP fusion natives (a native library that can't be had here), called
 * only when FLP runs without ESKF. Plain behaviour: a GPS fix is a jump when reaching it from the
 * last accepted fix would take more than MAX_SPEED_MPS beyond both fixes' accuracy; the fused fix
 * is the latest accepted GPS fix, or after lostGps the latest VDR position; two bluetooth fixes
 * move the last fused fix by their own displacement. There are no road map, tunnel data or
 * quality models here: map queries find no links, and the model calls refuse. Called members
 * only.
 */
package com.didi.flp.v2;

import android.location.Location;

import com.didi.flp.data_structure.FLPLocation;
import com.didi.flp.data_structure.LinkBrief;
import com.didi.flp.data_structure.NetLocation;
import com.didi.flp.data_structure.Pos2TunnelDistResult;
import com.didi.flp.data_structure.TunnelInfo;
import com.didi.flp.utils.CoordinateUtils;
import com.didi.flp.v2.entity.InternalLocation;
import com.didi.vdr.entity.DidiVDRLocation;
import com.didi.vdr.entity.GeoPoint;
import com.didi.vdr.entity.VDRLinkInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.Map;

public class JniUtils {
    private static final double MAX_SPEED_MPS = 70.0;

    private static Location sLastGps;
    private static long sLastGpsElapsedNanos;
    private static DidiVDRLocation sLastVdr;
    private static boolean sGpsLost;

    public static synchronized void startFlp() {
        sLastGps = null;
        sLastVdr = null;
        sGpsLost = false;
    }

    public static synchronized void stopFlp() {
        startFlp();
    }

    public static boolean initModel(String path) {
        return new File(path).isFile();
    }

    public static boolean initObsModel(String path) {
        return new File(path).isFile();
    }

    public static void freeModel() {
    }

    public static synchronized boolean isJump4Gps(Location gps, long elapsedNanos) {
        if (sLastGps == null) {
            return false;
        }
        double seconds = Math.abs(elapsedNanos - sLastGpsElapsedNanos) / 1e9;
        double dist = CoordinateUtils.calcdistance(sLastGps.getLongitude(), sLastGps.getLatitude(),
                gps.getLongitude(), gps.getLatitude()) - gps.getAccuracy() - sLastGps.getAccuracy();
        return dist > MAX_SPEED_MPS * Math.max(seconds, 1.0);
    }

    public static synchronized void updateGps(Location gps, long elapsedNanos) {
        sLastGps = new Location(gps);
        sLastGpsElapsedNanos = elapsedNanos;
        sGpsLost = false;
    }

    public static synchronized void lostGps() {
        sGpsLost = true;
    }

    public static synchronized void updateVDRLocation(DidiVDRLocation vdr) {
        sLastVdr = vdr;
    }

    public static synchronized InternalLocation getFuseLocation() {
        if (!sGpsLost && sLastGps != null) {
            Location g = sLastGps;
            return new InternalLocation(g.getLongitude(), g.getLatitude(), g.getAltitude(), g.getTime(),
                    sLastGpsElapsedNanos / 1000000L, g.getAccuracy(), g.getBearing(), g.getSpeed(), 1,
                    LocUtils.isBluetoothLocation(g) ? LocUtils.getGpsSource(g) : 1, -1f, -1f, -1, -1f, -1, 0, -1,
                    -1f, -1f, 361f, 1, 0, 1, g.getTime(), g.getLongitude(), g.getLatitude(), g.getAltitude(),
                    g.getSpeed(), g.getBearing(), g.getAccuracy(), 1);
        }
        DidiVDRLocation v = sLastVdr;
        if (sGpsLost && v != null && v.isPosValid()) {
            return new InternalLocation(v.pos[0], v.pos[1], v.pos[2], v.ts, v.ts_elapsed_realtime, v.posa[0],
                    v.a[0], v.s, 1, 4, v.vdr_bearing, v.vdr_bearing_confidence, v.staticStatus, v.vdr_angle_diff,
                    v.vdr_recall_state, v.as[0], v.slopeStatus, v.slopeStatusConfidence, v.relativeAltitude, 361f,
                    v.confidence4Use, v.src, 4, -1, 0, 0, 0, 0, 0, 0, 4);
        }
        return null;
    }

    public static void updateNetLocation(NetLocation location) {
    }

    public static void updateQuality(long timestamp, int quality) {
    }

    public static void forceNotFusionOnBadGps() {
    }

    public static boolean useBtLoc(ArrayList<Location> btLocations) {
        return btLocations.size() == 2;
    }

    /**
     * The last fused fix moved by the displacement between the two bluetooth fixes.
     */
    public static Location getRelativeBtLocation(ArrayList<Location> btLocations, FLPLocation lastFlp) {
        if (lastFlp == null || btLocations.size() < 2) {
            return null;
        }
        Location from = btLocations.get(0);
        Location to = btLocations.get(1);
        double dist = CoordinateUtils.calcdistance(from.getLongitude(), from.getLatitude(), to.getLongitude(), to.getLatitude());
        double angle = CoordinateUtils.computeLocAngle(from.getLongitude(), from.getLatitude(), to.getLongitude(), to.getLatitude());
        double[] lonLat = angle < 0 ? new double[]{lastFlp.getLongitude(), lastFlp.getLatitude()}
                : CoordinateUtils.xy2Lonlat(lastFlp.getLongitude(), lastFlp.getLatitude(),
                Math.sin(Math.toRadians(angle)) * dist, Math.cos(Math.toRadians(angle)) * dist);
        Location result = new Location(to);
        result.setLongitude(lonLat[0]);
        result.setLatitude(lonLat[1]);
        return result;
    }

    public static LinkBrief[] queryLinkByRec(int minX, int minY, int maxX, int maxY) {
        return new LinkBrief[0];
    }

    public static Pos2TunnelDistResult mapPos2TunnelDist(Location gps) {
        return null;
    }

    public static boolean inContinuousTunnel() {
        return false;
    }

    public static boolean inTunnelByFlpEstimate() {
        return false;
    }

    public static void updateTunnelStatusAndSource(int tunnelFlag, int source) {
    }

    public static void updateMM(VDRLinkInfo linkInfo) {
    }

    public static TunnelInfo getTunnelInfo() {
        return new TunnelInfo(0, 0);
    }

    public static void setTunnelGeoPoints(GeoPoint[] geoPoints) {
    }

    public static void setInertialConfig(boolean enabled, Map<String, String> configs) {
    }

    public static float predictQuality(float[] features) {
        throw new IllegalStateException("no GPS quality model");
    }

    public static float predictObs(float[] features) {
        throw new IllegalStateException("no observation model");
    }

    public static int[][] calcTransProbability(LinkBrief[] links, long[] offsets1, long[] offsets2) {
        throw new IllegalStateException("no transition model");
    }
}
