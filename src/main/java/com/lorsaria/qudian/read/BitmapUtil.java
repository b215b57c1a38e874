/*
 * Decodes drawable resources at a reduced size. A first decode pass reads only the image bounds,
 * an integer downsampling factor is computed from them and the requested size, and a second pass
 * decodes the pixels with that factor.
 */
package com.lorsaria.qudian.read;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class BitmapUtil {
    //inSampleSize为缩放倍数
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // 原始图片的宽高
        final int height = options.outHeight;
        // The outHeight and outWidth fields are only filled after a bounds-only decode has run on
        // these options.
        final int width = options.outWidth;
        int inSampleSize = 1;
        // An image that already fits both limits keeps factor 1.
        if (height > reqHeight || width > reqWidth) {
            // Example: height 1000, width 600, required 400 by 300 gives heightRatio round(2.5)=3
            // and widthRatio 2, so the factor is 2.
            final int heightRatio = Math.round((float) height / (float) reqHeight);
            final int widthRatio = Math.round((float) width / (float) reqWidth);
            // 以宽高比例中较小的作为缩放倍数
            inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
        }
        return inSampleSize;
    }

    public static Bitmap decodeSampledBitmapFromResource(Resources res, int resId, int reqWidth, int reqHeight) {
        // 第一次进行，不需要加载图片，只需要获取图片的属性
        final BitmapFactory.Options options = new BitmapFactory.Options();
        // With this flag set, the decode returns no bitmap and allocates no pixels; it only fills
        // in the image dimensions.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(res, resId, options);

        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
        // The flag must be cleared, or the second decode would again return only the bounds.
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeResource(res, resId, options);
    }
}
