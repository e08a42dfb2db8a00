package com.ellaza.navigation.zero.util.storage;

import com.ellaza.navigation.zero.util.storage.scan.StorageScanner;

/**
 * Looks up storage volumes by path.
 */
public class StorageUtils {

    /**
     * The volume whose root holds the path, the longest root winning; null if none does.
     */
    public static StorageDevice getStorageDevice(String path) {
        StorageDevice found = null;
        if (path == null) {
            return null;
        }
        for (StorageDevice device : StorageScanner.StorageDeviceRegistry.getDevices()) {
            String root = device.getRootPath();
            if ((path.equals(root) || path.startsWith(root + "/"))
                    && (found == null || root.length() > found.getRootPath().length())) {
                found = device;
            }
        }
        return found;
    }
}
