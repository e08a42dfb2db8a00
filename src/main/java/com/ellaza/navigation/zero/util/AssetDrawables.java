/*
 * Opens a file from the app's assets by relative path and decodes it into a Drawable, and the
 * try-with-resources block closes the stream on every path.
 */
package com.ellaza.navigation.zero.util;

import android.content.Context;
import android.graphics.drawable.Drawable;

import java.io.InputStream;

/**
 * 从assets目录加载图片的帮助类
 */
public class AssetDrawables {
    public static Drawable loadDrawableFromAssets(Context context,
                                                  String relativeFilePath) {
        try (InputStream is = context.getResources().getAssets()
                    .open(relativeFilePath)) {
            return Drawable.createFromStream(is, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Any failure, such as a missing asset, is printed and gives null, so callers must handle
        // a null result.
        return null;
    }

}
