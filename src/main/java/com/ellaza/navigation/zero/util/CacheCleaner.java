/*
 * Deletes and measures files in the log, HTTP log and search log directories, and ages out GPS
 * logs. clean(true) removes only entries older than ten days from the first three directories and
 * older than thirty days from the GPS log directory. clean(false) empties the first three and
 * leaves GPS logs alone. getCacheSize sums the same first three directories only.
 */
package com.ellaza.navigation.zero.util;

import java.io.File;

/**
 * 清理缓存
 */
public class CacheCleaner {

    private CacheCleaner() {
    }

    private static final class InstanceHolder {
        final static CacheCleaner INSTANCE = new CacheCleaner();
    }

    public static CacheCleaner getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Paths are read from StoragePaths once, when the singleton is built, so later changes to
     * those static fields are not seen here.
     */
    private File tempDir = new File(StoragePaths.logDir);
    private File imageDir = new File(StoragePaths.httpLogDir);
    private File dataDir = new File(StoragePaths.searchLogDir);
    private File gpsLogDir = new File(StoragePaths.gpsLogDir);

    /**
     * Age is measured against the single now taken by clean, so every file in one run shares the
     * same cutoff; 864000000 ms is 10 × 86,400,000 ms.
     */
    private void deleteIfExpired(File file, boolean checkExpired, long now) {
        if (checkExpired) {
            // older than 10 days
            if (now - file.lastModified() > 864000000L) {
                // File.delete fails on a non-empty directory, so only plain files and empty
                // subdirectories are removed, and failures are ignored.
                file.delete();
            }
        } else {
            file.delete();
        }
    }

    public void clean(boolean checkExpired) {
        long now = System.currentTimeMillis();

        File[] files;
        files = tempDir.listFiles();
        // listFiles returns null when a directory is missing, and that case is simply skipped.
        if (files != null) {
            for (File file : files) {
                deleteIfExpired(file, checkExpired, now);
            }
        }
        files = imageDir.listFiles();
        if (files != null) {
            for (File file : files) {
                deleteIfExpired(file, checkExpired, now);
            }
        }
        files = dataDir.listFiles();
        if (files != null) {
            for (File file : files) {
                deleteIfExpired(file, checkExpired, now);
            }
        }
        // GPS logs use a 30-day cutoff (2,592,000,000 ms) and are never touched by a clean without
        // expiry checks.
        if (checkExpired) {
            files = gpsLogDir.listFiles();
            if (files != null) {
                for (File file : files) {
                    // older than 30 days
                    if (now - file.lastModified() > 2592000000L) {
                        file.delete();
                    }
                }
            }
        }
    }

    public long getCacheSize() {
        File[] files;
        long total = 0;
        files = tempDir.listFiles();
        if (files != null) {
            for (File file : files) {
                // Only top-level entries are counted; the contents of subdirectories are not
                // summed.
                total += file.length();
            }
        }
        files = imageDir.listFiles();
        if (files != null) {
            for (File file : files) {
                total += file.length();
            }
        }
        files = dataDir.listFiles();
        if (files != null) {
            for (File file : files) {
                total += file.length();
            }
        }
        return total;
    }
}
