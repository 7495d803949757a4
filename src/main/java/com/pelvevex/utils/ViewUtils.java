package com.pelvevex.utils;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.gms.ads.nativead.NativeAd;

/**
 * Glide loads into image views, and the native ad container.
 */
public class ViewUtils {

    public static void loadImage(ImageView imageView, String path) {
        Glide.with(imageView.getContext()).load(path).into(imageView);
    }

    public static void loadImage(ImageView imageView, Drawable drawable) {
        Glide.with(imageView.getContext()).load(drawable).into(imageView);
    }

    public static void loadImage(ImageView imageView, Bitmap bitmap) {
        Glide.with(imageView.getContext()).load(bitmap).into(imageView);
    }

    /**
     * isCenterCrop fills the view (list icons); otherwise the whole image fits in it. errorRes
     * shows when the load fails.
     */
    public static void loadImage(ImageView imageView, String path, boolean isCenterCrop, int errorRes) {
        Glide.with(imageView.getContext()).load(path).apply(getOptions(isCenterCrop, errorRes)).into(imageView);
    }

    /**
     * As loadImage, bypassing the memory and disk caches, so a file changed on disk shows anew.
     */
    public static void loadImageWithoutCache(ImageView imageView, String path, boolean isCenterCrop, int errorRes) {
        Glide.with(imageView.getContext()).load(path)
                .apply(getOptions(isCenterCrop, errorRes).diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true))
                .into(imageView);
    }

    private static RequestOptions getOptions(boolean isCenterCrop, int errorRes) {
        RequestOptions options = new RequestOptions().error(errorRes);
        return isCenterCrop ? options.centerCrop() : options.fitCenter();
    }

    /**
     * The ad container shows only while there is an ad to show in it.
     */
    public static void showNativeAdmob(NativeAd nativeAd, View view) {
        if (view != null) view.setVisibility(nativeAd != null ? View.VISIBLE : View.GONE);
    }
}
