package com.ellaza.navigation.zero.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class ObjectFileUtils {
    /**
     * Makes a copy of a given object into the file specified by the given save path. Works only for objects that implement {@link java.io.Serializable}
     *
     * @param o        Object to copy
     * @param filePath Path of the file to save the object into
     * @return True if file is saved
     */
    public static boolean saveObject(Object o, String filePath) {
        ObjectOutputStream oos = null;

        try {
            // The old file is removed first, so a failed write leaves no earlier copy, only a
            // missing or partial file.
            new File(filePath).delete();
            File file = new File(filePath);
            oos = new ObjectOutputStream(new FileOutputStream(file));
            // Non-Serializable objects raise NotSerializableException, which is caught, and false
            // is returned.
            oos.writeObject(o);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (oos != null) {
                try {
                    oos.close();
                } catch (Exception e) {
                }

            }
        }
        return false;
    }

    /**
     * Loads a saved instance of an object from a saved file.<br/>
     * Returns null if there was an error loading the object.
     *
     * @param filePath Path of the file in which the object is saved at.
     * @return Object instance
     */
    public static Object loadObject(String filePath) {
        ObjectInputStream ois = null;
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(new File(filePath));
            ois = new ObjectInputStream(fis);
            // Returns null if the file is missing or cannot be read, and also when the stored
            // object was itself null; callers must cast.
            return ois.readObject();

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (ois != null) {
                try {
                    ois.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (fis != null) {
                try {
                    fis.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }
}
