package com.fenrano.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.content.Context;
import android.provider.Settings;

import com.didi.sdk.util.SystemUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.LinkedHashMap;
import java.util.Map;

/** Device ids and request signing. */
@RunWith(RobolectricTestRunner.class)
public class DeviceInfoTest {

    @Test
    public void deviceIdComesFromTheSystemAndSignaturesFollowTheParamsNotTheirOrder() {
        Context context = RuntimeEnvironment.getApplication();
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
        SystemUtil.init(context);
        DeviceInfo.init(context);
        assertEquals("a1b2c3", DeviceInfo.getDeviceId());

        Map<String, Object> first = new LinkedHashMap<>();
        first.put("uid", 42);
        first.put("ts", "1700000000");
        Map<String, Object> second = new LinkedHashMap<>();
        second.put("ts", "1700000000");
        second.put("uid", 42);
        assertEquals(DeviceInfo.sign(first), DeviceInfo.sign(second));
        assertEquals(40, DeviceInfo.sign(first).length());

        second.put("uid", 43);
        assertNotEquals(DeviceInfo.sign(first), DeviceInfo.sign(second));
        assertNotEquals(DeviceInfo.signWithKey(first, "k1"), DeviceInfo.signWithKey(first, "k2"));
    }
}
