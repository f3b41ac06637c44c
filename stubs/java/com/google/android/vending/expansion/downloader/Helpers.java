package com.google.android.vending.expansion.downloader;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * Stand-in for the expansion-file downloader library, which no registry serves. Names and places
 * the expansion files in <storage>/Android/obb/<package>/, and gives the texts of the download
 * screen.
 */
public class Helpers {
    /**
     * Indexed by download state; the states run from 1 (idle) to 19 (failed).
     */
    private static final int[] STATE_STRINGS = {
            R.string.state_unknown,
            R.string.state_idle,
            R.string.state_fetching_url,
            R.string.state_connecting,
            R.string.state_downloading,
            R.string.state_completed,
            R.string.state_paused_network_unavailable,
            R.string.state_paused_by_request,
            R.string.state_paused_wifi_disabled_need_cellular_permission,
            R.string.state_paused_need_cellular_permission,
            R.string.state_paused_wifi_disabled,
            R.string.state_paused_need_wifi,
            R.string.state_paused_roaming,
            R.string.state_paused_network_setup_failure,
            R.string.state_paused_sdcard_unavailable,
            R.string.state_failed_unlicensed,
            R.string.state_failed_fetching_url,
            R.string.state_failed_sdcard_full,
            R.string.state_failed_cancelled,
            R.string.state_failed
    };

    /**
     * Version 12 of the main file gives main.12.<package>.obb.
     */
    public static String getExpansionAPKFileName(Context c, boolean mainFile, int versionCode) {
        return (mainFile ? "main." : "patch.") + versionCode + "." + c.getPackageName() + ".obb";
    }

    public static String generateSaveFileName(Context c, String fileName) {
        return Environment.getExternalStorageDirectory().toString() + "/Android/obb/"
                + c.getPackageName() + File.separator + fileName;
    }

    /**
     * True only when the file is there with exactly fileSize bytes.
     */
    public static boolean doesFileExist(Context c, String fileName, long fileSize,
            boolean deleteFileOnMismatch) {
        File file = new File(generateSaveFileName(c, fileName));
        if (file.exists()) {
            if (file.length() == fileSize) {
                return true;
            }
            if (deleteFileOnMismatch) {
                file.delete();
            }
        }
        return false;
    }

    public static int getDownloaderStringResourceIDFromState(int state) {
        if (state > 0 && state < STATE_STRINGS.length) {
            return STATE_STRINGS[state];
        }
        return R.string.state_unknown;
    }

    /**
     * 1048576 of 2097152 bytes gives "1.00MB / 2.00MB".
     */
    public static String getDownloadProgressString(long overallProgress, long overallTotal) {
        if (overallTotal == 0) {
            return "";
        }
        return String.format("%.2fMB / %.2fMB", overallProgress / 1048576.0f, overallTotal / 1048576.0f);
    }

    /**
     * The speed in bytes per millisecond as kilobytes per second: 1.024 gives "1.00".
     */
    public static String getSpeedString(float bytesPerMillisecond) {
        return String.format("%.2f", bytesPerMillisecond * 1000 / 1024);
    }

    /**
     * 3725000 ms gives "1:02:05", 125000 ms gives "2:05".
     */
    public static String getTimeRemaining(long durationInMilliseconds) {
        long seconds = durationInMilliseconds / 1000;
        if (seconds >= 3600) {
            return String.format("%d:%02d:%02d", seconds / 3600, (seconds / 60) % 60, seconds % 60);
        }
        return String.format("%d:%02d", seconds / 60, seconds % 60);
    }
}
