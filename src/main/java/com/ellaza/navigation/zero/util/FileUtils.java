/*
 * Static file helpers for reading raw resources, assets and files into text or bytes, writing
 * bitmaps and bytes, checking existence, copying and deleting recursively, and loading cluster
 * points from a CSV asset. Most helpers catch exceptions and print them, returning partial text,
 * empty text or false instead of throwing, while readBytes declares IOException instead.
 * loadClusterElements keeps its last result in a static field, and getClusterElements returns that
 * field, so the getter gives null until the loader has run.
 */
package com.ellaza.navigation.zero.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;

import com.ellaza.map.ClusterElement;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.nio.file.Files;
import java.nio.file.LinkOption;
import java.nio.file.Paths;

public class FileUtils {

    private static ClusterElement[] clusterElements;

    /**
     * 读取raw目录下的.txt
     *
     * @param context    上下文
     * @param resourceId 资源ID
     * @param charSet    编码类型
     * @return String
     */
    public static String readRawResource(Context context, int resourceId, String charSet) {
        // Lines are rejoined with "\n", so CRLF input comes back with LF only, and non-empty text
        // always ends with a newline.
        InputStream inputStream = context.getResources().openRawResource(resourceId);
        StringBuilder builder = new StringBuilder("");
        try {
            InputStreamReader inputStreamReader = new InputStreamReader(inputStream, charSet);
            BufferedReader reader = new BufferedReader(inputStreamReader);
            String line;
            while ((line = reader.readLine()) != null) {
                builder.append(line).append("\n");
            }
            reader.close();
        } catch (Exception e) {
            // On a read error, whatever text was gathered before the failure is returned.
            e.printStackTrace();
        }
        return builder.toString();
    }

    /**
     * 读取object文件
     *
     * @param objectPath 文件路径
     * @param charSet    编码类型
     * @return String
     */
    public static String readObjectFileText(String objectPath, String charSet) {
        StringBuilder builder = new StringBuilder("");
        try {
            ObjectInputStream inputStream;
            // ObjectInputStream reads and checks a serialization stream header in its constructor,
            // so a file without one fails here and yields an empty string.
            inputStream = new ObjectInputStream(new FileInputStream(objectPath));
            InputStreamReader inputStreamReader = new InputStreamReader(inputStream, charSet);
            BufferedReader reader = new BufferedReader(inputStreamReader);
            String line;
            while ((line = reader.readLine()) != null) {
                builder.append(line).append("\n");
            }
            reader.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return builder.toString();
    }

    /**
     * 读取Asset文件
     *
     * @param context   上下文
     * @param assetPath 文件路径
     * @param charSet   编码类型
     * @return String
     */
    public static String readAssetText(Context context, String assetPath, String charSet) {

        String result = "";
        try {
            InputStream inputStream = context.getAssets().open(assetPath);
            // available() sets the buffer size and a single read fills it; any exception leaves
            // the result as "".
            int size = inputStream.available();
            byte[] buffer = new byte[size];
            inputStream.read(buffer, 0, size);
            inputStream.close();
            result = new String(buffer, charSet);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public static void saveBitmap(Bitmap bitmap, String path, int compressLevel) {
        try {
            FileOutputStream out = new FileOutputStream(path);
            // compressLevel is passed as the JPEG quality, 0 to 100, and an existing file at path
            // is overwritten.
            bitmap.compress(Bitmap.CompressFormat.JPEG, compressLevel, out);
            out.flush();
            out.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static void writeBytes(byte[] data, String path) {
        try {
            FileOutputStream out = new FileOutputStream(path);
            // Any existing file is overwritten, and the whole array goes out in one write call.
            out.write(data, 0, data.length);
            out.flush();
            out.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static boolean fileExists(String fullPath) {
        try {
            File file = new File(fullPath);
            // Any exception thrown during the check counts as the file not existing.
            if (!file.exists()) {
                return false;
            }
        } catch (Exception e) {
            return false;
        }
        return true;
    }

    public static void deleteFile(String filePath) {
        try {
            File file = new File(filePath);
            if (file.exists()) {
                file.delete();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void createDir(String dirPath) {
        try {
            File dir = new File(dirPath);
            if (!dir.exists()) {
                dir.mkdirs();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static byte[] readBytes(final File file) throws IOException {
        final InputStream in = new FileInputStream(file);
        final ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int len;
        // Copies in 1 KB chunks until read returns -1, so the whole file ends up in memory.
        while (-1 != (len = in.read(buffer))) {
            out.write(buffer, 0, len);
        }
        out.close();
        in.close();
        return out.toByteArray();
    }

    /**
     * 复制文件夹，将fromPath文件夹复制至toPath下
     *
     * @param fromPath from
     * @param toPath   to
     * @return 是否成功
     */
    public static boolean copyDirectory(String fromPath, String toPath) {
        try {
            File dir = new File(toPath);
            // 如果目标文件夹不存在，创建该文件夹
            if (!dir.exists()) {
                if (!dir.mkdirs()) return false;
            }
            File file = new File(fromPath);
            String[] fileList = file.list();
            // list() returns null for a missing or non-directory source. The destination already
            // created stays, and true is returned.
            if (fileList == null) {
                return true;
            }
            File temp;
            for (String aFileList : fileList) {
                // The separator check avoids a doubled separator when fromPath already ends with
                // one, while the recursive call below always joins with "/".
                if (fromPath.endsWith(File.separator)) {
                    temp = new File(fromPath + aFileList);
                } else {
                    temp = new File(fromPath + File.separator + aFileList);
                }

                if (temp.isDirectory()) {
                    copyDirectory(fromPath + "/" + aFileList, toPath + "/" + aFileList);
                } else if (temp.exists() && temp.isFile() && temp.canRead()) {

                    // The source file stays on every version. From API 26 Files.copy throws if the
                    // target already exists, which aborts the whole copy with false.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        Files.copy(Paths.get(temp.getPath()), Paths.get(toPath + "/" + temp.getName()), LinkOption.NOFOLLOW_LINKS);
                    } else {
                        // Before API 26 the copy streams 4 KB blocks and overwrites an existing
                        // target. An error here is only printed and the loop moves on to the next
                        // file, unlike the API 26 branch.
                        try {
                            FileInputStream input = new FileInputStream(temp);
                            FileOutputStream output = new FileOutputStream(toPath + "/" + temp.getName());
                            byte[] bff = new byte[0x1000];
                            int len = 0;
                            while ((len = input.read(bff)) != -1) {
                                output.write(bff, 0, len);
                            }
                            input.close();
                            output.flush();
                            output.close();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Deletes children depth-first and stops at the first one that cannot be deleted, returning
     * false and leaving the directory and remaining children in place. A plain file is simply
     * deleted.
     */
    public static boolean deleteRecursively(final File dir) {
        if (dir.isDirectory()) {
            String[] children = dir.list();
            for (int i = 0; i < children.length; i++) {
                boolean success = deleteRecursively(new File(dir, children[i]));
                if (!success) {
                    return false;
                }
            }
        }
        return dir.delete();
    }

    public static boolean copyCacheDirs(final String preserveDir, final String destDir) {

        final String fromCnPath = preserveDir + "/cn";
        final String fromDataStorePath = preserveDir + "/datastore2";
        final String fromGpsLogPath = preserveDir + "/gpsLog";

        final String toCnPath = destDir + "/cn";
        final String toDataStorePath = destDir + "/datastore2";
        final String toGpsLogPath = destDir + "/gpsLog";

        boolean result = copyDirectory(fromCnPath, toCnPath);
        // &= does not short-circuit, so all three copies are attempted even after one fails, and
        // the result is true only if all three succeed.
        result &= copyDirectory(fromDataStorePath, toDataStorePath);
        result &= copyDirectory(fromGpsLogPath, toGpsLogPath);

        return result;
    }

    public static ClusterElement[] loadClusterElements(Context context, String assetPath) {
        String contents = readAssetText(context, assetPath, "UTF-8");
        // Expects CRLF line breaks and a header line, which is why the loop starts at index 1. For
        // "h\r\n12,34\r\n56,78" the result holds (12,34,1) and (56,78,1). A file using only LF
        // splits into one line and gives an empty array.
        String[] lines = contents.split("\r\n");
        ClusterElement[] elements = new ClusterElement[lines.length - 1];
        for (int i = 1; i < lines.length; ++i) {
            String line = lines[i];
            // Only the first two comma-separated values are used, parsed as ints; a malformed line
            // throws NumberFormatException out of this method.
            String[] values = line.split(",");
            elements[i - 1] = new ClusterElement(
                    Integer.parseInt(values[0]),
                    Integer.parseInt(values[1]),
                    1);
        }
        // Stored for getClusterElements, and each load replaces the previous array.
        clusterElements = elements;
        return elements;
    }

    public static ClusterElement[] getClusterElements() {
        return clusterElements;
    }

}
