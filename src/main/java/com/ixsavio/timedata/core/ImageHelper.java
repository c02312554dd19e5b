/*
 * Loads photos from file paths at reduced size and turns them upright using their EXIF
 * orientation.
 */
package com.ixsavio.timedata.core;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.IOException;

public class ImageHelper {
    /**
     * Decodes the file at the largest power-of-two reduction that still covers the requested size.
     */
    public static Bitmap decodeSampledBitmapFromResource(String path, int reqWidth, int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the width and height, without allocating pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);

        int sampleSize = 1;
        // Doubles while the next halving still meets both sizes: for a 4000x3000 file and a
        // request of 1000x750, it passes at 2 and 4 and stops before 8, so the file decodes at
        // 1000x750.
        while (options.outWidth / (sampleSize * 2) >= reqWidth && options.outHeight / (sampleSize * 2) >= reqHeight) {
            sampleSize *= 2;
        }

        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * Turns the bitmap upright as the file's EXIF orientation says; without one it is returned as
     * it is.
     */
    public static Bitmap rotateBitmap(String path, Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        int degrees;
        try {
            // A file without the tag counts as normal; mirrored values also fall to the default
            // and return the bitmap unrotated.
            int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    degrees = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    degrees = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    degrees = 270;
                    break;
                default:
                    return bitmap;
            }
        } catch (IOException e) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        // A new bitmap is made, with width and height swapped for 90 and 270, and filtered to
        // smooth the turn.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }
}
