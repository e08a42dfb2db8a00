package com.ellaza.navigation.zero.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;

import java.io.File;
import java.util.List;

/**
 * Turns a picked image's Uri into a file path.
 */
public class ContentUriResolver {

    /**
     * A file Uri gives its path, the app's own FileProvider Uri its file (res/xml/file_paths.xml),
     * another content Uri the media store's file path; null when unknown.
     */
    public static String getPath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        List<String> segments = uri.getPathSegments();
        if ((context.getPackageName() + ".fileProvider").equals(uri.getAuthority()) && segments.size() > 1) {
            // <root name>/<path under that root>, the roots named in file_paths.xml
            File root = "external_files".equals(segments.get(0)) ? context.getExternalFilesDir(null)
                    : Environment.getExternalStorageDirectory();
            return new File(root, TextUtils.join("/", segments.subList(1, segments.size()))).getPath();
        }
        if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            String[] projection = {MediaStore.MediaColumns.DATA};
            try (Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null)) {
                if (cursor != null && cursor.moveToFirst()) {
                    int index = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
                    return index >= 0 ? cursor.getString(index) : null;
                }
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }
        return null;
    }
}
