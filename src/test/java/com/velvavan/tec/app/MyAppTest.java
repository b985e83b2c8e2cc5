package com.velvavan.tec.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;

import com.hjq.toast.Toaster;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import app.photo.LogUtils;

@RunWith(RobolectricTestRunner.class)
public class MyAppTest {

    @Test
    public void startsFromManifestWithToastsAndQuietDebugLog() {
        assertSame(RuntimeEnvironment.getApplication(), MyApp.instance);
        assertFalse(LogUtils.debugEnabled);
        Toaster.show("hello");
        assertEquals("hello", ShadowToast.getTextOfLatestToast());
    }
}
