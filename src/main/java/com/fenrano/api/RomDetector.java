/*
 * Guesses the device ROM family. isMiui and isEmui load build.prop from the system root directory
 * as Properties and test for vendor keys. isFlyme checks the build display string, and
 * isDefaultRom returns true. A read failure counts as not that ROM.
 */
package com.fenrano.api;

import android.os.Build;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Properties;

/**
 * ROM检测工具类
 */
class RomDetector {

    private static final String MIUI_VERSION_CODE_KEY = "ro.miui.ui.version.code";
    private static final String MIUI_VERSION_NAME_KEY = "ro.miui.ui.version.name";
    private static final String MIUI_STORAGE_KEY = "ro.miui.internal.storage";
    private static final String EMUI_API_LEVEL_KEY = "ro.build.hw_emui_api_level";

    public RomDetector() {
    }

    /**
     * 判断当前设备是否使用MIUI
     *
     * @return true：使用，false：没使用/未知
     */
    public static boolean isMiui() {
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(new File(Environment.getRootDirectory(), "build.prop"));
            Properties properties = new Properties();
            properties.load(fis);
            // Any one of the three MIUI keys is enough, e.g. a file holding only the internal
            // storage key still counts as MIUI.
            return properties.getProperty(MIUI_VERSION_CODE_KEY) != null
                    || properties.getProperty(MIUI_VERSION_NAME_KEY) != null
                    || properties.getProperty(MIUI_STORAGE_KEY) != null;
        } catch (Exception e) {
            // A missing or unreadable file yields false.
            return false;
        } finally {
            // The stream is closed on both the success and failure paths; close errors are ignored
            // because the answer is already decided.
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    //ignore
                }
            }
        }
    }

    public static boolean isEmui() {
        File file = new File(Environment.getRootDirectory(), "build.prop");
        // This checks that the file exists first, so a missing file is never opened.
        if (file.exists()) {
            FileInputStream fis = null;
            Properties properties = new Properties();
            try {
                fis = new FileInputStream(file);
                properties.load(fis);
                // Only the presence of the key matters, not its value.
                if (properties.containsKey(EMUI_API_LEVEL_KEY)) {
                    return true;
                }
            } catch (Exception e) {
            } finally {
                if (fis != null) {
                    try {
                        fis.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return false;
    }


    public static boolean isFlyme() {
        // This matches only when Build.DISPLAY starts with the exact, case-sensitive text Flyme.
        return Build.DISPLAY.startsWith("Flyme");
    }

    public static boolean isDefaultRom() {
        return true;
    }

}
