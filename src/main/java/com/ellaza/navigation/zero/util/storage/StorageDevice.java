package com.ellaza.navigation.zero.util.storage;

import android.os.Environment;

import java.io.File;

/**
 * A storage volume the map data can be kept on: its root directory and its kind.
 */
public class StorageDevice {
    private final String rootPath;
    private final StorageInfo.StorageType storageType;

    public StorageDevice(String rootPath, StorageInfo.StorageType storageType) {
        this.rootPath = rootPath;
        this.storageType = storageType;
    }

    /**
     * The phone's own shared storage.
     */
    public static StorageDevice getInstance() {
        return new StorageDevice(Environment.getExternalStorageDirectory().getAbsolutePath(),
                StorageInfo.StorageType.INTERNAL);
    }

    public boolean isAvailable() {
        File root = new File(rootPath);
        return root.isDirectory() && root.canRead();
    }

    public String getRootPath() {
        return rootPath;
    }

    public StorageInfo.StorageType getStorageType() {
        return storageType;
    }

    public StorageInfo getStorageInfo() {
        return new StorageInfo(rootPath);
    }
}
