package com.didi.flp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.location.Location;
import android.os.SystemClock;

import com.didi.flp.data_structure.FLPLocation;
import com.didi.vdr.VDRApolloProxy;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/** Fused location in ESKF mode (the default) through the native stand-in, and in legacy mode. */
@RunWith(RobolectricTestRunner.class)
public class FusionLocationProviderTest {

    static Location fix(double lon, double lat, float accuracy) {
        Location location = new Location("gps");
        location.setLongitude(lon);
        location.setLatitude(lat);
        location.setAccuracy(accuracy);
        location.setSpeed(10f);
        location.setBearing(90f);
        location.setTime(System.currentTimeMillis());
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        return location;
    }

    static FLPLocationListener collectInto(LinkedBlockingQueue<FLPLocation> out) {
        return new FLPLocationListener() {
            @Override
            public void onLocationChanged(FLPLocation loc) {
                out.add(loc);
            }

            @Override
            public void onLocationError(int status) {
            }
        };
    }

    @Test
    public void gpsFixGoesThroughTheEskfNativesAndComesOutFused() throws Exception {
        LinkedBlockingQueue<FLPLocation> out = new LinkedBlockingQueue<>();
        FusionLocationProvider provider = FusionLocationProvider.getInstance(RuntimeEnvironment.getApplication());
        provider.setFLPLocationListener(collectInto(out));
        provider.start();
        provider.updateGPS(fix(116.397, 39.908, 5f));

        FLPLocation fused = out.poll(5, TimeUnit.SECONDS);
        provider.stop();
        assertNotNull("no fused fix came out of the ESKF natives", fused);
        assertEquals(116.397, fused.getLongitude(), 1e-9);
        assertEquals(39.908, fused.getLatitude(), 1e-9);
        assertEquals(5f, fused.getAccuracy(), 0f);
        assertEquals("gps", fused.getProvider());
        assertTrue(fused.getExtend().length() > 0);
    }

    @Test
    public void legacyModeDropsAGpsJumpAndFusesTheFixesAround() throws Exception {
        // the remote config has put this device in ESKF group 0 ({group, sample time, delay time}); set where the
        // SDK keeps it, as the experiment's own answer would stay cached for the rest of the process
        Field cache = VDRApolloProxy.class.getDeclaredField("sESKFExperiments");
        cache.setAccessible(true);
        cache.set(null, new int[]{0, 0, 0});
        LinkedBlockingQueue<FLPLocation> out = new LinkedBlockingQueue<>();
        com.didi.flp.v2.FusionLocationProvider provider =
                new com.didi.flp.v2.FusionLocationProvider(RuntimeEnvironment.getApplication());
        try {
            assertFalse(VDRApolloProxy.isOnlyOpenESKFToFlp());
            provider.setFLPLocationListener(collectInto(out));
            provider.start();
            long now = SystemClock.elapsedRealtimeNanos();
            Location first = fix(116.397, 39.908, 5f);
            first.setElapsedRealtimeNanos(now);
            Location jump = fix(116.497, 39.908, 5f);
            jump.setElapsedRealtimeNanos(now + 1_000_000_000L);
            Location next = fix(116.3972, 39.908, 5f);
            next.setElapsedRealtimeNanos(now + 2_000_000_000L);
            provider.updateGPS(first);
            provider.updateGPS(jump);
            provider.updateGPS(next);

            FLPLocation fused = out.poll(5, TimeUnit.SECONDS);
            assertNotNull(fused);
            assertEquals(116.397, fused.getLongitude(), 1e-9);
            fused = out.poll(5, TimeUnit.SECONDS);
            assertNotNull(fused);
            assertEquals("the 8.5 km jump in one second is dropped", 116.3972, fused.getLongitude(), 1e-9);
            assertEquals("gps", fused.getProvider());
        } finally {
            provider.stop();
            cache.set(null, null);
        }
    }

    @Test
    public void stopThenStartAtOnceKeepsProducingFixes() throws Exception {
        LinkedBlockingQueue<FLPLocation> out = new LinkedBlockingQueue<>();
        FusionLocationProvider provider = FusionLocationProvider.getInstance(RuntimeEnvironment.getApplication());
        provider.setFLPLocationListener(collectInto(out));
        provider.start();
        provider.stop();
        provider.start();
        provider.updateGPS(fix(116.397, 39.908, 5f));
        FLPLocation fused = out.poll(5, TimeUnit.SECONDS);
        provider.stop();
        assertNotNull("stop followed by start left the provider stopped", fused);
    }
}
