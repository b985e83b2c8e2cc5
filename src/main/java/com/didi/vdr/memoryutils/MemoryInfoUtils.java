/*
 * Decides whether the device and the current process have enough memory, answering true unless a
 * check that is switched on finds a value at or below its threshold. memoryIsEnough copies an
 * 11-value config array into the shared static switches and thresholds, then runs the system
 * check, which parses the head of /proc/meminfo, and the app check, which samples the Java
 * runtime, the native heap and VmSize from /proc/<pid>/status. Both checks convert readings to
 * megabytes with two decimals, log them and, when VDRApolloProxy.isEskfOmegaUpload() allows, send
 * readings and shortfalls to ExtendedTracker. The checks only read the statics, so memoryIsEnough
 * must run first; before that the -1 defaults keep both checks off and they return true.
 */
package com.didi.vdr.memoryutils;

import android.os.Debug;
import android.text.TextUtils;

import com.didi.vdr.VDRApolloProxy;
import com.didi.vdr.VDRSensorTraceManager;
import com.fenrano.api.ExtendedTracker;
import com.fenrano.api.Logger4;
import com.fenrano.api.SdkInfoFacade;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MemoryInfoUtils {

    /**
     * Capture group numbers in the /proc/meminfo pattern used by systemMemoryIsEnough, in the
     * order of its alternatives; each match fills just one of these groups.
     */
    public static final int MATCH_MEMTOTAL = 1;
    public static final int MATCH_MEMFREE = 2;
    public static final int MATCH_MEMAVAILABLE = 3;
    public static final int MATCH_BUFFERS = 4;
    public static final int MATCH_CACHED = 5;

    public static final String LOCSDK_ESKF_MEMORY_INFO_CONTROL = "eskf_memory_info_control";
    public static final String LOCSDK_ESKF_MEMORY_PARAM_USE_SYSTEM_MEMORY = "use_system_memory_info";
    public static final String LOCSDK_ESKF_MEMORY_PARAM_PHONE_TYPE_NO_USE_SYS_MEM = "phone_type_no_use_sys_mem";
    public static final String LOCSDK_ESKF_MEMORY_PARAM_SYSTEM_TOTAL_MEMORY = "system_total_mem_enough_threshold";
    public static final String LOCSDK_ESKF_MEMORY_PARAM_SYSTEM_AVAIL_MEMORY = "system_avail_mem_enough_threshold";
    public static final String LOCSDK_ESKF_MEMORY_PARAM_USE_APP_MEMORY = "use_app_memory_info";
    public static final String LOCSDK_ESKF_MEMORY_PARAM_PHONE_TYPE_NO_USE_APP_MEM = "phone_type_no_use_app_mem";
    public static final String LOCSDK_ESKF_VIRTUAL_GYROSCOPE = "eskf_virtual_gyroscope_control";
    public static final String LOCSDK_ESKF_VIRTUAL_GYROSCOPE_PARAM_PHONE_TYPE = "phone_type";

    public static final String LOCSDK_ESKF_MEMORY_PARAM_SYSTEM_FREE_MEMORY = "free_system_memory";
    public static final String LOCSDK_ESKF_MEMORY_PARAM_VM_HEAP_SIZE_LIMIT = "vm_heap_size_limit";
    public static final String LOCSDK_ESKF_MEMORY_PARAM_TOTAL_VM_HEAP_SIZE = "total_vm_heap_size";
    public static final String LOCSDK_ESKF_MEMORY_PARAM_FREE_VM_HEAP_SIZE = "free_vm_heap_size";
    public static final String LOCSDK_ESKF_MEMORY_PARAM_NATIVE_HEAP_ALLOCATED_SIZE = "native_heap_allocated_size";
    public static final String LOCSDK_ESKF_MEMORY_PARAM_NATIVE_HEAP_SIZE = "native_heap_size";
    public static final String LOCSDK_ESKF_MEMORY_PARAM_NATIVE_HEAP_FREE_SIZE = "native_heap_free_size";

    /**
     * Switch values; the two checks compare their switch against the DETECTION constants, so only
     * 1.0 turns a check on.
     */
    public static final double IS_USE_SYSTEM_MEMORY_INFO = 0;
    public static final double USE_SYSTEM_MEMORY_INFO_DETECTION = 1;
    public static final double IS_USE_APP_MEMORY_INFO = 0;
    public static final double USE_APP_MEMORY_INFO_DETECTION = 1;
    public static String PHONE_TYPE_NO_USE_SYS_MEM = "";
    public static String PHONE_TYPE_NO_USE_APP_MEM = "";
    public static final double SYSTEM_TOTAL_MEMORY_THRESHOLD = -1;
    public static final double SYSTEM_AVAIL_MEMORY_THRESHOLD = -1;
    public static final double SYSTEM_FREE_MEMORY_THRESHOLD = -1;
    public static final double VM_HEAP_SIZE_LIMIT_THRESHOLD = -1;
    public static final double TOTAL_VM_HEAP_SIZE_THRESHOLD = -1;
    public static final double FREE_VM_HEAP_SIZE_THRESHOLD = -1;
    public static final double NATIVE_HEAP_ALLOCATED_SIZE_THRESHOLD = -1;
    public static final double NATIVE_HEAP_SIZE_THRESHOLD = -1;
    public static final double NATIVE_HEAP_FREE_SIZE_THRESHOLD = -1;

    /**
     * Switches and thresholds written only by memoryIsEnough and read by the two checks. A switch
     * turns its check on only when it equals exactly 1.0, so the -1 default keeps it off;
     * thresholds are in megabytes, and a -1 threshold never trips because a reading must also be 0
     * or more to count as not enough.
     */
    public static double sUseSystemMemoryInfo = -1;
    public static double sSystemTotalMemoryThreshold = -1;
    public static double sSystemAvailMemoryThreshold = -1;
    public static double sSystemFreeMemoryThreshold = -1;
    public static double sUseAppMemoryInfo = -1;
    public static double sVmHeapSizeLimitThreshold = -1;
    public static double sTotalVmHeapSizeMemoryThreshold = -1;
    public static double sAppFreeMemorySizeThreshold = -1;
    public static double sNativeHeapAllocatedSizeThreshold = -1;
    public static double sNativeHeapSizeThreshold = -1;
    public static double sNativeHeapFreeSizeThreshold = -1;

    /**
     * Applies the detection switches and thresholds and checks system and app memory.
     *
     * @param memoryInfoConfig switches and thresholds, at least 11 values
     * @return false if system or app memory is not enough, true otherwise
     */
    public static boolean memoryIsEnough(double[] memoryInfoConfig) {
        // A null or shorter array leaves the statics as they were and answers true, so a bad
        // config never reports low memory. Layout: [0] system switch, [1] total, [2] available,
        // [3] app switch, [4] system free, [5] heap limit, [6] total heap, [7] heap free, [8]
        // native allocated, [9] native size, [10] native free; e.g. {1, 2000, 500, 0, 200, -1,
        // ...} runs only the system check.
        if(null != memoryInfoConfig && memoryInfoConfig.length >= 11) {
            //小于threshold内存不足
            sUseSystemMemoryInfo = memoryInfoConfig[0];
            sSystemTotalMemoryThreshold = memoryInfoConfig[1];
            sSystemAvailMemoryThreshold = memoryInfoConfig[2];
            sUseAppMemoryInfo = memoryInfoConfig[3];
            sSystemFreeMemoryThreshold = memoryInfoConfig[4];
            sVmHeapSizeLimitThreshold = memoryInfoConfig[5];
            sTotalVmHeapSizeMemoryThreshold = memoryInfoConfig[6];
            sAppFreeMemorySizeThreshold = memoryInfoConfig[7];
            sNativeHeapAllocatedSizeThreshold = memoryInfoConfig[8];
            sNativeHeapSizeThreshold = memoryInfoConfig[9];
            sNativeHeapFreeSizeThreshold = memoryInfoConfig[10];

            // Both checks run even when the first fails, so each logs and uploads its own
            // readings; the answer is false if either reports not enough.
            boolean sysMemInfo = systemMemoryIsEnough();
            boolean appMemInfo = appMemoryIsEnough();
            Logger4.getInstance().printForceLog("MemoryInfoUtils::sysMemIsEnough:" + sysMemInfo + ",appMemIsEnough:" + appMemInfo);
            if(sysMemInfo && appMemInfo) {
                return true;
            }else{
                return false;
            }
        }else{
            Logger4.getInstance().printForceLog("MemoryInfoUtils::memoryInfoConfig is error");
        }
        return true;
    }

    /**
     * Checks device-wide memory against the system thresholds using the MemTotal, MemFree,
     * MemAvailable, Buffers and Cached values from the head of /proc/meminfo. Returns false only
     * when detection is on, the text parsed, and total, available or free memory is at or below
     * its threshold; every other path, including a thrown error, returns true.
     */
    public static boolean systemMemoryIsEnough() {
        try {
            // Exact double comparison with 1; memoryIsEnough must have stored 1.0 at index 0 for
            // anything below to run.
            if(USE_SYSTEM_MEMORY_INFO_DETECTION == sUseSystemMemoryInfo) {
                String procMemInfo = getSysProcMemInfo();
                if(null != procMemInfo && !procMemInfo.isEmpty()) {
                    // The joined lines are separated by commas, not newlines, so the pattern uses
                    // no line anchors; each alternative needs the kB suffix, and a line in another
                    // layout is simply not matched.
                    Pattern p = Pattern.compile("MemTotal:\\s+(\\d+) kB|MemFree:\\s+(\\d+) kB|MemAvailable:\\s+(\\d+) kB|Buffers:\\s+(\\d+) kB|Cached:\\s+(\\d+) kB");
                    if(null != p) {
                        Matcher m = p.matcher(procMemInfo);
                        if (null != m) {
                            double memTotal = -1, memFree = -1, memAvailable = -1, buffers = -1, cached = -1;
                            // Each find matches one alternative, so only one group is non-null per
                            // pass; a later match of the same field overwrites the earlier value,
                            // and a field never matched keeps -1.
                            while (m.find()) {
                                if(null != m.group(MATCH_MEMTOTAL)) {
                                    memTotal = Long.parseLong(m.group(MATCH_MEMTOTAL));
                                }
                                if(null != m.group(MATCH_MEMFREE)) {
                                    memFree = Long.parseLong(m.group(MATCH_MEMFREE));
                                }
                                if(null != m.group(MATCH_MEMAVAILABLE)) {
                                    memAvailable = Long.parseLong(m.group(MATCH_MEMAVAILABLE));
                                }
                                if(null != m.group(MATCH_BUFFERS)) {
                                    buffers = Long.parseLong(m.group(MATCH_BUFFERS));
                                }
                                if(null != m.group(MATCH_CACHED)) {
                                    cached = Long.parseLong(m.group(MATCH_CACHED));
                                }
                            }
                            // kB to megabytes rounded to two places: 123456 kB / 1024 = 120.5625,
                            // times 100 is 12056.25, Math.round gives 12056, so 120.56 MB. Buffers
                            // and Cached are only logged, never compared.
                            double total = Math.round((memTotal/1024.0)*100)/100.0;
                            double availMemory = Math.round((memAvailable/1024.0)*100)/100.0;
                            double freeMemory = Math.round((memFree/1024.0)*100)/100.0;
                            double buffMemory = Math.round((buffers/1024.0)*100)/100.0;
                            double cacheMemory = Math.round((cached/1024.0)*100)/100.0;
                            Logger4.getInstance().printForceLog("MemoryInfoUtils::sysMemoryInfo:" + total + ","
                                    + availMemory + "," + freeMemory + "," + buffMemory + "," + cacheMemory);

                            //System memory status
                            boolean result = true;
                            boolean totalResult = true;
                            boolean availResult = true;
                            boolean freeResult = true;
                            HashMap<String, Object> paramsMap = new HashMap<String, Object>();
                            // A reading is short when it is 0 or more and at or below its
                            // threshold; with threshold 2000 a total of 1800.5 MB clears
                            // totalResult and records a status and the value. Each shortfall adds
                            // its own status and value keys to the same map.
                            if(total >= 0 && total <= sSystemTotalMemoryThreshold) {
                                totalResult = false;
                                paramsMap.put("ad_sys_mem_total_status", "system_memory_total_not_enough");
                                paramsMap.put("ad_sys_mem_total_not_enough", total);
                            }
                            if(availMemory >= 0 && availMemory <= sSystemAvailMemoryThreshold) {
                                availResult = false;
                                paramsMap.put("ad_sys_mem_avai_status", "system_memory_available_not_enough");
                                paramsMap.put("ad_sye_mem_avai_not_enough", availMemory);
                            }
                            if(freeMemory >= 0 && freeMemory <= sSystemFreeMemoryThreshold) {
                                freeResult = false;
                                paramsMap.put("ad_sys_mem_free_status", "system_memory_free_not_enough");
                                paramsMap.put("ad_sys_mem_free_not_enough", freeMemory);
                            }

                            // The map is uploaded only when this flag allows, and then also
                            // carries the full snapshot and order context; with the flag off a
                            // shortfall is only logged.
                            if(VDRApolloProxy.isEskfOmegaUpload()) {
                                paramsMap.put("ad_sys_mem_info_detection", "true");
                                paramsMap.put("ad_sys_mem_total", total);
                                paramsMap.put("ad_sys_mem_available", availMemory);
                                paramsMap.put("ad_sys_mem_free", freeMemory);
                                paramsMap.put("device_model", SdkInfoFacade.getDeviceModelValue());
                                paramsMap.put("order_id", VDRSensorTraceManager.mOrderId);
                                paramsMap.put("driver_state", VDRSensorTraceManager.mDriverState);
                                paramsMap.put("is_back_ground", SdkInfoFacade.isProxyEnabledValue());
                                ExtendedTracker.recordMap("pub_sensor_register_failed_bt", paramsMap);
                            }

                            // Any one of the three comparisons failing makes the whole system
                            // check false.
                            if(!(freeResult && availResult && totalResult)) {
                                Logger4.getInstance().printForceLog("MemoryInfoUtils::sysMemory is not enough:" + total + ","
                                        + availMemory + "," + freeMemory);
                                result = false;
                            }
                            return result;
                        }else{
                            Logger4.getInstance().printForceLog("MemoryInfoUtils::matcher is null");
                        }
                    }else{
                        Logger4.getInstance().printForceLog("MemoryInfoUtils::pattern is null");
                    }
                }else{
                    Logger4.getInstance().printForceLog("MemoryInfoUtils::procMemInfo is null or empty");
                }
            }else{
                Logger4.getInstance().printForceLog("MemoryInfoUtils::not use system memory info");
            }
        } catch (Throwable e) {
            Logger4.getInstance().printForceLog("systemMemoryIsEnough throwable e:" + e.toString());
        }
        // Reached when detection is off, the meminfo text was empty, or an error was caught; each
        // of these answers true.
        return true;
    }

    /**
     * Reads the stream line by line as UTF-8 and rebuilds the text with a '\n' after every line,
     * the last included, so "\r\n" endings come back as '\n'. On a read error it logs and returns
     * whatever was collected, possibly an empty string. Closing the BufferedReader also closes the
     * stream it wraps.
     */
    public static String convertStreamToString(InputStream is) {
        BufferedReader reader = null;
        StringBuilder sb = new StringBuilder();
        try {
            reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
            String line = null;
            while ((line = reader.readLine()) != null) {
                sb.append(line).append('\n');
            }
        } catch (Exception e) {
            Logger4.getInstance().printForceLog("convertStreamToString exception:" + e.toString());
        } finally {
            if(null != reader) {
                try {
                    reader.close();
                } catch (IOException e1) {
                    Logger4.getInstance().printForceLog("convertStreamToString IOException:" + e1.toString());
                }
            }
        }
        return sb.toString();
    }

    /**
     * Returns the file's text via convertStreamToString, or an empty string if the file cannot be
     * opened; errors are logged, not thrown.
     */
    public static String getStringFromFile(String filePath) {
        File file = new File(filePath);
        String ret = "";
        FileInputStream in = null;

        try {
            in = new FileInputStream(file);
            ret = convertStreamToString(in);
        } catch (Exception e) {
            Logger4.getInstance().printForceLog("getStringFromFile exception:" + e.toString());
        } finally {
            if(null != in) {
                try {
                    in.close();
                } catch (IOException e1) {
                    Logger4.getInstance().printForceLog("getStringFromFile IOException:" + e1.toString());
                }
            }
        }
        return ret;
    }

    /**
     * Returns up to the first five lines of /proc/meminfo joined into one string with a comma
     * after each, e.g. "MemTotal:  3840000 kB,MemFree: ...,". Errors are logged and whatever was
     * read so far is returned, so the caller tests for an empty string.
     */
    public static String getSysProcMemInfo() {
        FileReader fr = null;
        BufferedReader br = null;
        StringBuilder strBuilder = new StringBuilder();
        // only the first lines of /proc/meminfo are needed
        int readLength = 5;
        try {
            fr = new FileReader("/proc/meminfo");
            br = new BufferedReader(fr, 8192);
            String line = null;
            // readLine runs before the counter test, so once five lines are kept a sixth line is
            // read and dropped as the loop ends.
            while((line = br.readLine()) != null && readLength > 0) {
                strBuilder.append(line);
                strBuilder.append(",");
                readLength--;
            }
        } catch (Exception e) {
            Logger4.getInstance().printForceLog("getSysProcMemInfo exception:" + e.toString());
        } finally {
            try {
                if(null != br) {
                    br.close();
                }
                if(null != fr) {
                    fr.close();
                }
            } catch (IOException e1) {
                Logger4.getInstance().printForceLog("fr or br close exception:" + e1.toString());
            }
        }

        return strBuilder.toString();
    }

    /**
     * Samples the Java heap through Runtime, the native heap through android.os.Debug, and VmSize
     * from /proc/<pid>/status, then compares six of these values with the app thresholds. Used VM
     * size and VmSize are logged but never compared. Returns false only when detection is on and a
     * compared value is at or below its threshold; otherwise, including on a thrown error, true.
     */
    public static boolean appMemoryIsEnough() {
        try {
            // Runs only when index 3 of the config array was exactly 1.0.
            if(USE_APP_MEMORY_INFO_DETECTION == sUseAppMemoryInfo) {
                //VMHeapSizeLimit
                long vmHeapSizeLimit = getVMHeapSizeLimit();
                //TotalVMHeapSize
                long totalVMHeapSize = getTotalMemory();
                //FreeMemorySize
                long freeMemorySize = getFreeMemory();
                //UsedVMSize
                long usedVMSize = getUsedVMSize();
                //NativeHeapAllocatedSize
                long nativeHeapAllocatedSize = getNativeHeapAllocatedSize();
                //NativeHeapSize
                long nativeHeapSize = getNativeHeapSize();
                //NativeHeapFreeSize
                long nativeHeapFreeSize = getNativeHeapFreeSize();
                //VmSize
                long vmSize = getVmSize();

                // Byte counts divided by 1024*1024 give megabytes, rounded to two places: a
                // 268435456-byte heap limit gives 256.0.
                double vmHeapSizeLimitKb = Math.round((vmHeapSizeLimit/(1024.0*1024.0))*100)/100.0;
                double totalVMHeapSizeKb = Math.round((totalVMHeapSize/(1024.0*1024.0))*100)/100.0;
                double freeMemorySizeKb = Math.round((freeMemorySize/(1024.0*1024.0))*100)/100.0;
                double usedVMSizeKb = Math.round((usedVMSize/(1024.0*1024.0))*100)/100.0;
                double nativeHeapAllocatedSizeKb = Math.round((nativeHeapAllocatedSize/(1024.0*1024.0))*100)/100.0;
                double nativeHeapSizeKb = Math.round((nativeHeapSize/(1024.0*1024.0))*100)/100.0;
                double nativeHeapFreeSizeKb = Math.round((nativeHeapFreeSize/(1024.0*1024.0))*100)/100.0;
                // getVmSize returns the number read from /proc, which the kernel reports in kB, or
                // -1 when none was found; since it is a long, multiplying by 100 and rounding
                // leaves it unchanged.
                double vmSizeKb = Math.round(vmSize*100.0)/100.0;
                Logger4.getInstance().printForceLog("MemoryInfoUtils::appMemoryInfo:" + vmHeapSizeLimitKb + ","
                        + totalVMHeapSizeKb + "," + freeMemorySizeKb + "," + usedVMSizeKb + ","
                        + nativeHeapAllocatedSizeKb + "," + nativeHeapSizeKb + "," + nativeHeapFreeSizeKb + "," + vmSizeKb);
                //App memory status
                boolean result = true;
                boolean vmHeapSizeLimitResult = true;
                boolean totalVMHeapSizeResult = true;
                boolean freeMemorySizeResult = true;
                boolean nativeHeapAllocatedSizeResult = true;
                boolean nativeHeapSizeResult = true;
                boolean nativeHeapFreeSizeResult = true;

                HashMap<String, Object> paramsMap = new HashMap<String, Object>();
                // Same rule as the system check: 0 or more and at or below the threshold counts as
                // short, so the -1 default thresholds let every comparison pass.
                if(vmHeapSizeLimitKb >= 0 && vmHeapSizeLimitKb <= sVmHeapSizeLimitThreshold) {
                    vmHeapSizeLimitResult = false;
                    paramsMap.put("ad_vm_heap_limit_status", "vm_heap_size_limit_not_enough");
                    paramsMap.put("ad_vm_heap_limit_not_enough", vmHeapSizeLimitKb);
                }
                if(totalVMHeapSizeKb >= 0 && totalVMHeapSizeKb <= sTotalVmHeapSizeMemoryThreshold) {
                    totalVMHeapSizeResult = false;
                    paramsMap.put("ad_total_vm_heap_status", "total_vm_heap_size_not_enough");
                    paramsMap.put("ad_total_vm_heap_not_enough", totalVMHeapSizeKb);
                }
                if(freeMemorySizeKb >= 0 && freeMemorySizeKb <= sAppFreeMemorySizeThreshold) {
                    freeMemorySizeResult = false;
                    paramsMap.put("ad_vm_free_mem_status", "free_memory_size_not_enough");
                    paramsMap.put("ad_vm_free_mem_not_enough", freeMemorySizeKb);
                }
                if(nativeHeapAllocatedSizeKb >= 0 && nativeHeapAllocatedSizeKb <= sNativeHeapAllocatedSizeThreshold) {
                    nativeHeapAllocatedSizeResult = false;
                    paramsMap.put("ad_nati_heap_alloc_status", "android_native_heap_allocated_size_not_enough");
                    paramsMap.put("ad_nati_heap_alloc_not_enough", nativeHeapAllocatedSizeKb);
                }
                if(nativeHeapSizeKb >= 0 && nativeHeapSizeKb <= sNativeHeapSizeThreshold) {
                    nativeHeapSizeResult = false;
                    paramsMap.put("ad_nati_heap_status", "native_heap_size_not_enough");
                    paramsMap.put("ad_nati_heap_not_enough", nativeHeapSizeKb);
                }
                if(nativeHeapFreeSizeKb >= 0 && nativeHeapFreeSizeKb <= sNativeHeapFreeSizeThreshold) {
                    nativeHeapFreeSizeResult = false;
                    paramsMap.put("ad_nati_heap_free_status", "native_heap_free_size_not_enough");
                    paramsMap.put("ad_nati_heap_free_not_enough", nativeHeapFreeSizeKb);
                }

                // Uploaded under the same event name as the system check; the
                // ad_app_mem_info_detection key marks this record as the app check.
                if(VDRApolloProxy.isEskfOmegaUpload()) {
                    paramsMap.put("ad_app_mem_info_detection", "true");
                    paramsMap.put("ad_app_mem_vm_heap_limit", vmHeapSizeLimitKb);
                    paramsMap.put("ad_app_mem_total_vm_heap", totalVMHeapSizeKb);
                    paramsMap.put("ad_app_mem_free_vm_heap", freeMemorySizeKb);
                    paramsMap.put("ad_app_mem_nati_heap_alloc", nativeHeapAllocatedSizeKb);
                    paramsMap.put("ad_app_mem_nati_heap", nativeHeapSizeKb);
                    paramsMap.put("ad_app_mem_nati_heap_free", nativeHeapFreeSizeKb);
                    paramsMap.put("device_model", SdkInfoFacade.getDeviceModelValue());
                    paramsMap.put("order_id", VDRSensorTraceManager.mOrderId);
                    paramsMap.put("driver_state", VDRSensorTraceManager.mDriverState);
                    paramsMap.put("is_back_ground", SdkInfoFacade.isProxyEnabledValue());
                    ExtendedTracker.recordMap("pub_sensor_register_failed_bt", paramsMap);
                }

                // Any one of the six comparisons failing makes the app check false, and all
                // readings are logged.
                if(!(vmHeapSizeLimitResult && totalVMHeapSizeResult
                        && freeMemorySizeResult && nativeHeapAllocatedSizeResult
                        && nativeHeapSizeResult && nativeHeapFreeSizeResult)) {
                    Logger4.getInstance().printForceLog("MemoryInfoUtils::app memory not enough:" + vmHeapSizeLimitKb + ","
                            + totalVMHeapSizeKb + "," + freeMemorySizeKb + "," + usedVMSizeKb + ","
                            + nativeHeapAllocatedSizeKb + "," + nativeHeapSizeKb + "," + nativeHeapFreeSizeKb + "," + vmSizeKb);
                    result = false;
                }
                return result;
            }else{
                Logger4.getInstance().printForceLog("MemoryInfoUtils::not use app memory");
            }
        } catch (Throwable e) {
            Logger4.getInstance().printForceLog("appMemoryIsEnough throwable e:" + e.toString());
        }
        // Reached when app detection is off or an error was caught; both answer true.
        return true;
    }

    /**
     * Java heap in use, in bytes: the space the runtime has claimed minus the part of it still
     * free.
     */
    public static long getUsedVMSize() {
        Runtime runtime = Runtime.getRuntime();
        return runtime.totalMemory() - runtime.freeMemory();
    }

    /**
     * Largest size in bytes the runtime will try to grow the heap to.
     */
    public static long getVMHeapSizeLimit() {
        Runtime runtime = Runtime.getRuntime();
        return runtime.maxMemory();
    }

    /**
     * Heap currently claimed by the runtime in bytes; it can grow up to getVMHeapSizeLimit.
     */
    public static long getTotalMemory() {
        Runtime runtime = Runtime.getRuntime();
        return runtime.totalMemory();
    }

    /**
     * Unused bytes within the currently claimed heap, not the room left up to the limit.
     */
    public static long getFreeMemory() {
        Runtime runtime = Runtime.getRuntime();
        return runtime.freeMemory();
    }

    /**
     * Bytes currently allocated on the native heap, from android.os.Debug.
     */
    public static long getNativeHeapAllocatedSize() {
        return Debug.getNativeHeapAllocatedSize();
    }

    /**
     * Total size in bytes of the native heap, from android.os.Debug.
     */
    public static long getNativeHeapSize() {
        return Debug.getNativeHeapSize();
    }

    /**
     * Free bytes within the native heap, from android.os.Debug.
     */
    public static long getNativeHeapFreeSize() {
        return Debug.getNativeHeapFreeSize();
    }

    private static int getProcessId() {
        return android.os.Process.myPid();
    }

    /**
     * Reads /proc/<pid>/status for this process and returns the first number on the line starting
     * with VmSize, or -1 when the file is empty, unreadable or has no number there. If no such
     * line matches, it takes the first number on the thirteenth line instead, provided the file
     * has that many lines.
     */
    public static long getVmSize(){
        try {
            String pidStatusPath = String.format("/proc/%s/status", getProcessId());
            if(!TextUtils.isEmpty(pidStatusPath)) {
                // getStringFromFile yields an empty string on failure, so trim and the empty test
                // below send that case straight to -1.
                String pidStatusStr = getStringFromFile(pidStatusPath).trim();
                if(null != pidStatusStr && !pidStatusStr.isEmpty()) {
                    String[] pidStatusArray = pidStatusStr.split("\n");
                    if(pidStatusArray != null && pidStatusArray.length > 0) {
                        for(String areaStr : pidStatusArray) {
                            // startsWith requires the field name at the line start, and \d+ picks
                            // the first digit run, the value in kB, e.g. "VmSize:  1234567 kB"
                            // gives 1234567.
                            if(areaStr != null && !areaStr.isEmpty() && areaStr.startsWith("VmSize")) {
                                Pattern p = Pattern.compile("\\d+");
                                if(null != p) {
                                    Matcher m = p.matcher(areaStr);
                                    if (null != m && m.find()) {
                                        return Long.parseLong(m.group());
                                    }
                                }
                            }
                        }
                    }
                    // fall back to the line where VmSize usually is
                    if(pidStatusArray != null && pidStatusArray.length >= 13) {
                        // Index 12 is the thirteenth line; the length guard keeps it in bounds,
                        // and a line without digits falls through to -1.
                        Pattern p = Pattern.compile("\\d+");
                        if(null != p) {
                            Matcher m = p.matcher(pidStatusArray[12]);
                            if (null != m && m.find()) {
                                return Long.parseLong(m.group());
                            }
                        }
                    }
                }
            }else{
                Logger4.getInstance().printForceLog("MemoryInfoUtils::status is null or empty");
            }
        } catch (Exception e) {
            Logger4.getInstance().printForceLog("getVmSize exception:" + e.toString());
        }
        // -1 marks that no value was found; appMemoryIsEnough only logs it.
        return -1;
    }
}
