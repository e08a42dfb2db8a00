package com.ellaza.navigation.zero.util.storage.scan;

import android.os.Environment;

import com.ellaza.navigation.zero.util.storage.StorageDevice;
import com.ellaza.navigation.zero.util.storage.StorageInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Finds the storage volumes of the device: the phone's shared storage and the cards and USB
 * disks mounted under /storage.
 */
public class StorageScanner {

    public static class StorageDeviceRegistry {

        public static List<StorageDevice> getDevices() {
            List<StorageDevice> devices = new ArrayList<>();
            String internal = Environment.getExternalStorageDirectory().getAbsolutePath();
            devices.add(new StorageDevice(internal, StorageInfo.StorageType.INTERNAL));
            File[] mounts = new File("/storage").listFiles();
            if (mounts != null) {
                for (File mount : mounts) {
                    String name = mount.getName();
                    // "emulated" and "self" are views of the phone's own storage.
                    if (name.equals("emulated") || name.equals("self") || internal.startsWith(mount.getAbsolutePath())) {
                        continue;
                    }
                    devices.add(new StorageDevice(mount.getAbsolutePath(), name.toLowerCase().contains("usb")
                            ? StorageInfo.StorageType.USB : StorageInfo.StorageType.EXTERNAL));
                }
            }
            return devices;
        }
    }
}
