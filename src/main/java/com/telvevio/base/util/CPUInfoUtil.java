/*
 * Reads cpu0's frequency files under sysfs, each holding one number in kHz, and gives 0 when a
 * file is missing, unreadable or not a number; the core count comes from the Java runtime instead.
 */
package com.telvevio.base.util;

import java.io.BufferedReader;
import java.io.FileReader;

/**
 * CPU frequencies of cpu0 in kHz as the kernel reports them, 0 when unreadable.
 */
public class CPUInfoUtil {
    private static final String CPU0 = "/sys/devices/system/cpu/cpu0/cpufreq/";

    private static long readLong(String file) {
        try (BufferedReader reader = new BufferedReader(new FileReader(CPU0 + file))) {
            // An empty file makes readLine return null; the resulting exception is caught like any
            // other and yields 0.
            return Long.parseLong(reader.readLine().trim());
        } catch (Exception e) {
            return 0;
        }
    }

    public static long getMaxCpuFreq() {
        return readLong("cpuinfo_max_freq");
    }

    public static long getMinCpuFreq() {
        return readLong("cpuinfo_min_freq");
    }

    public static long getCurCpuFreq() {
        return readLong("scaling_cur_freq");
    }

    public static int getNumberOfCPUCores() {
        return Runtime.getRuntime().availableProcessors();
    }
}
