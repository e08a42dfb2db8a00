/*
 * Image helpers for photos on disk: reading EXIF rotation, shrinking and re-encoding JPEGs in
 * place or into a new temp file, finding or registering a MediaStore URI, and decoding with a
 * 16-bit pixel format. compressInPlace decodes at a reduced sample size through decodeSampled and
 * calculateSampleSize. scaleAndCompress instead decodes at full size, then crops and scales to
 * exact bounds. Both bake the EXIF rotation into the pixels before encoding.
 */
package com.ellaza.navigation.zero.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageUtils {
    /**
     * Only the three pure rotation tags map to degrees. Normal, missing, flipped or transposed
     * orientations and read errors all give 0.
     */
    public static int getExifRotation(String filepath) {
        int rotation = 0;
        try {
            ExifInterface exif = new ExifInterface(filepath);
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    rotation = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    rotation = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    rotation = 270;
                    break;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return rotation;
    }

    private static Bitmap rotateBitmap(int orientation, Bitmap bitmap) {
        if (bitmap != null) {
            Matrix matrix = new Matrix();
            matrix.postRotate(orientation);
            // Returns a new, filtered bitmap rotated by the given degrees. The input is not
            // recycled here, and null passes through unchanged.
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        }
        return bitmap;
    }

    /**
     * 压缩照片（原地）
     * 压缩失败返回原路径
     */
    public static String compressInPlace(String path) {
        String filePath = new File(path).getPath();
        // decodeSampled targets roughly 480 wide by 800 high through an integer sample size, so
        // the result may still be larger than that.
        Bitmap bm = decodeSampled(path);
        // An image that cannot be decoded is left as it is.
        if (bm == null) {
            return path;
        }
        int orientation = getExifRotation(path);
        if (orientation != 0) {
            bm = rotateBitmap(orientation, bm);
        }
        FileOutputStream fos;
        File oFile = new File(filePath);
        try {
            if (!oFile.exists()) {
                File dir = oFile.getParentFile();
                dir.mkdirs();
            } else {
                // The original file is deleted before the new JPEG is written to the same path at
                // quality 50.
                oFile.delete();
            }
            fos = new FileOutputStream(oFile);
            bm.compress(Bitmap.CompressFormat.JPEG, 50, fos);
            fos.close();
        } catch (Exception e) {
            e.printStackTrace();
            return path;
        }
        // Returns File.getPath of the input, which differs from path only where File normalises
        // it.
        return oFile.getPath();
    }


    /**
     * 生成一个新文件
     *
     * @param path      图片路径
     * @param maxWidth  图片最大宽度
     * @param maxHeight 图片最大高度
     * @param maxSize   图片最大字节
     * @return 生成文件路径
     */
    public static String scaleAndCompress(String path, int maxWidth, int maxHeight, int maxSize) {
        // The output goes to a new, randomly named file in the temp directory, and the source file
        // is left untouched.
        String newPath = StoragePaths.getInstance().tempDir + "/" + AppHelper.randomString() + ".jpg";
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        if (bitmap == null) {
            return null;
        }
        // This branch runs when either side exceeds its bound, even if the other side is smaller.
        if (bitmap.getWidth() > maxWidth || bitmap.getHeight() > maxHeight) {
            // more than w or h
            Matrix mtx = new Matrix();
            float fw = bitmap.getWidth() * 1.0f / maxWidth;
            float fh = bitmap.getHeight() * 1.0f / maxHeight;

            int dstWidth;
            int dstHeight;
            int dstX;
            int dstY;
            float scale;
            // The smaller ratio sets scale. A crop of maxWidth*scale by maxHeight*scale is
            // centered along the other axis, then stretched by 1/scale to exactly maxWidth by
            // maxHeight. Example: 1600x1200 with bounds 400x200 gives fw 4 and fh 6, so scale is
            // 4, and the 1600x800 crop at y=(1200-800)>>1=200 is stretched by 0.25 to 400x200.
            // With 500x100 and the same bounds, scale is 0.5, and the 200x100 crop at x=150 is
            // enlarged to 400x200.
            if (fw <= fh) {
                // crop vertically, centered
                scale = fw;
                dstWidth = (int) (maxWidth * scale);
                dstX = 0;
                dstHeight = (int) (maxHeight * scale);
                dstY = (bitmap.getHeight() - dstHeight) >> 1;
            } else {
                // crop horizontally, centered
                scale = fh;
                dstWidth = (int) (maxWidth * scale);
                dstX = (bitmap.getWidth() - dstWidth) >> 1;
                dstHeight = (int) (maxHeight * scale);
                dstY = 0;
            }

            int rotation = getExifRotation(path);

            float stretch = 1.0f / scale;

            mtx.setScale(stretch, stretch);
            // Rotation is applied after scaling, so for 90 or 270 degrees the output is maxHeight
            // wide by maxWidth high.
            mtx.postRotate(rotation);
            Bitmap result = Bitmap.createBitmap(bitmap, dstX, dstY, dstWidth, dstHeight,
                    mtx, false);

            // createBitmap can return its source unchanged, and recycling that object would leave
            // the result unusable.
            if (result != bitmap) {
                bitmap.recycle();
            }
            bitmap = result;
        } else {
            int rotation = getExifRotation(path);
            if (rotation != 0) {
                Bitmap rotated = rotateBitmap(rotation, bitmap);
                if (rotated != bitmap) {
                    bitmap.recycle();
                }
                bitmap = rotated;
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        // After the quality-100 pass, qualities 80, 60, 40, 20 and 0 are tried in turn, and the
        // output can still exceed maxSize after the last one.
        int pressure = 80;
        // Re-encodes with JPEG quality lowered by 20 each pass until the bytes fit maxSize or
        // quality reaches 0.
        while (out.toByteArray().length > maxSize && pressure >= 0) {
            out.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, pressure, out);
            pressure -= 20;
        }
        File outFile = new File(newPath);
        // A write failure is only printed, and the path is returned anyway.
        try {
            FileOutputStream fos = new FileOutputStream(outFile);
            fos.write(out.toByteArray());
            fos.flush();
            fos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        bitmap.recycle();
        return outFile.getPath();
    }


    private static Bitmap decodeSampled(String pathName) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass decodes only the bounds into outWidth and outHeight, without allocating
        // pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(pathName, options);

        int width = 480;
        int height = 800;

        // Calculate inSampleSize
        options.inSampleSize = calculateSampleSize(options, width, height);

        // Decode bitmap with inSampleSize set
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(pathName, options);
    }

    /**
     * calculate picture's sample size
     */
    private static int calculateSampleSize(BitmapFactory.Options options, int maxWidth, int maxHeight) {
        // Raw height and width of image
        final int originHeight = options.outHeight;
        final int originWidth = options.outWidth;
        int inSampleSize = 1;

        if (originHeight > maxHeight || originWidth > maxWidth) {
            // Calculate ratios of requested height and width to the raw
            // height and width
            final int heightRatio = Math.round((float) originHeight / (float) maxHeight);
            final int widthRatio = Math.round((float) originWidth / (float) maxWidth);

            // Choose the smallest ratio as inSampleSize value
            inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
        }
        return inSampleSize;
    }

    public static Uri getMediaUri(Context context, String filePath) {
        // Looks up the MediaStore image row whose DATA column equals filePath.
        Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media._ID},
                MediaStore.Images.Media.DATA + "=? ",
                new String[]{filePath}, null);

        if (cursor != null && cursor.moveToFirst()) {

            int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
            cursor.close();
            Uri baseUri = Uri.parse("content://media/external/images/media");
            // The content URI is built from the matched row id.
            return Uri.withAppendedPath(baseUri, "" + id);

        } else {
            if (cursor != null) {
                cursor.close();
            }
            // When no row matches, an existing file is registered by inserting its path and the
            // URI from that insert is returned; a missing file gives null.
            if (new File(filePath).exists()) {
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.DATA, filePath);
                return context.getContentResolver().insert(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            } else {
                return null;
            }
        }
    }

    public static Bitmap decodeRgb565(String path) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        // RGB_565 stores 2 bytes per pixel instead of the 4 used by ARGB_8888 and has no alpha.
        // Dithering softens the colour banding caused by the reduced depth.
        opts.inPreferredConfig = Bitmap.Config.RGB_565;
        opts.inDither = true;
        return BitmapFactory.decodeFile(path, opts);
    }
}
