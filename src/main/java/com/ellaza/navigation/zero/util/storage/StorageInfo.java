package com.ellaza.navigation.zero.util.storage;

import android.os.StatFs;

/**
 * Space figures of one storage volume, read when the object is made.
 */
public class StorageInfo {

    public enum StorageType {
        INNER, INTERNAL, EXTERNAL, USB, ROOT, REMOTE
    }

    private final long availableBytes;
    private final long totalBytes;

    public StorageInfo(String rootPath) {
        long available = 0;
        long total = 0;
        try {
            StatFs statFs = new StatFs(rootPath);
            available = statFs.getAvailableBytes();
            total = statFs.getTotalBytes();
        } catch (IllegalArgumentException e) {
            // An unmounted or missing path has no space to report.
        }
        availableBytes = available;
        totalBytes = total;
    }

    public long getAvailableBytes() {
        return availableBytes;
    }

    public long getTotalBytes() {
        return totalBytes;
    }
}
