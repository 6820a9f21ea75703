package com.raldeto.maiysdk.util;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;

/**
 * Image loading through Glide.
 */
public class ImageLoaderUtils {

    /**
     * Loads the url with corners rounded by radius pixels, showing placeholderRes (if not 0) until
     * it arrives and when it fails.
     */
    public static void display(Context context, ImageView imageView, String url, int placeholderRes, int radius) {
        RequestOptions options = new RequestOptions();
        // 0 means no placeholder, and a failed load leaves the view as it was.
        if (placeholderRes != 0) {
            options = options.placeholder(placeholderRes).error(placeholderRes);
        }
        // A radius of 0 or less applies no transform, so the corners stay square.
        if (radius > 0) {
            options = options.transform(new RoundedCorners(radius));
        }
        // Glide.with ties the request to the context, so the load stops when an Activity context
        // is destroyed.
        Glide.with(context).load(url).apply(options).into(imageView);
    }

    /**
     * Loads the url cropped to a circle, showing placeholderRes (if not 0) until it arrives and
     * when it fails.
     */
    public static void displayCircle(Context context, ImageView imageView, String url, int placeholderRes) {
        // The circle crop is always applied; only the placeholder is optional.
        RequestOptions options = RequestOptions.circleCropTransform();
        if (placeholderRes != 0) {
            options = options.placeholder(placeholderRes).error(placeholderRes);
        }
        Glide.with(context).load(url).apply(options).into(imageView);
    }

    /**
     * Loads the url as it is (no corners, no placeholder).
     */
    public static void displayCornersno(Context context, ImageView imageView, String url) {
        Glide.with(context).load(url).into(imageView);
    }

    /**
     * Plays an animated GIF resource.
     */
    public static void displaygif(Context context, ImageView imageView, int resId) {
        // With asGif, the load fails for a resource that is not an animated GIF.
        Glide.with(context).asGif().load(resId).into(imageView);
    }
}
