/*
 * Small shared helpers: string caching in the private "huancun" SharedPreferences file,
 * dp-to-pixel conversion, and Glide loaders that draw a URL's image into an ImageView with rounded
 * corners or as a circle. The two cache methods share that file name, so a value stored by huanCun
 * is read back by getHuanCun under the same key.
 */
package com.lorsaria.qudian.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.FitCenter;
import com.bumptech.glide.request.target.BitmapImageViewTarget;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

public class TheUtils {

    /**
     * 缓存字符串（先值后键）
     */
    public static void huanCun(Context context, String value, String key) {
        // apply() writes to disk in the background, but the in-memory preferences change at once,
        // so a getHuanCun right after this call already sees the value.
        context.getSharedPreferences("huancun", Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }

    /**
     * 读取缓存，没有时返回 ""
     */
    public static String getHuanCun(Context context, String key) {
        // A missing key and a stored empty string both come back as "", so callers cannot tell the
        // two apart.
        return context.getSharedPreferences("huancun", Context.MODE_PRIVATE).getString(key, "");
    }

    public static int dip2px(Context context, float dpValue) {
        // Adding 0.5 before the int cast rounds to the nearest pixel for positive values: 3dp at
        // density 2.75 is 8.25, plus 0.5 is 8.75, which gives 8.
        return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * 圆角图片（radius 为圆角像素）
     */
    public static void load_Image(Context context, String url, ImageView imageView, int radius) {
        // Only rounds the corners (margin 0), with no crop first, so the corners follow the bitmap
        // as Glide decoded it.
        Glide.with(context).load(url).bitmapTransform(new RoundedCornersTransformation(context, radius, 0)).into(imageView);
    }

    public static void loadRound_CenterCrop_Image(Context context, String url, ImageView imageView, int radius) {
        // Transformations run in the order given: the image is cropped to fill first, then the
        // rounding is cut on the cropped edges.
        Glide.with(context).load(url).bitmapTransform(new CenterCrop(context), new RoundedCornersTransformation(context, radius, 0)).into(imageView);
    }

    public static void load_FitCenter_Image(Context context, String url, ImageView imageView, int radius) {
        Glide.with(context).load(url).bitmapTransform(new FitCenter(context), new RoundedCornersTransformation(context, radius, 0)).into(imageView);
    }

    /**
     * 圆形图片
     */
    public static void loadCircleImageView(final Context context, String url, final ImageView imageView) {
        // The bitmap is center-cropped before it reaches setResource below, so the circle drawn
        // from it is not stretched.
        Glide.with(context).load(url).asBitmap().centerCrop().into(new BitmapImageViewTarget(imageView) {
            @Override
            protected void setResource(Bitmap resource) {
                // Replaces the target's default handling: instead of setting the bitmap itself,
                // the view gets a drawable that clips it to a circle.
                RoundedBitmapDrawable circle = RoundedBitmapDrawableFactory.create(context.getResources(), resource);
                circle.setCircular(true);
                imageView.setImageDrawable(circle);
            }
        });
    }
}
