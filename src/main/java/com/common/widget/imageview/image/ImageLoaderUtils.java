/*
 * Loads images with Glide by url or path, or by resource id. display shows the image as is. The
 * circle and round variants all go through intoShaped, which asks Glide for a center-cropped
 * Bitmap and wraps it in a RoundedBitmapDrawable before setting it on the view.
 */
package com.common.widget.imageview.image;

import android.graphics.Bitmap;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.util.TypedValue;
import android.widget.ImageView;

import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;

/**
 * Loads pictures into ImageViews with Glide, from a url/file path or a drawable resource. A null
 * or empty path clears the view.
 */
public class ImageLoaderUtils {

    /**
     * The radius is in dp and is converted per device when drawn. For example, at density 2 it
     * becomes 10 px.
     */
    private static final float ROUND_RADIUS_DP = 5;

    public static void display(ImageView imageView, String url) {
        Glide.with(imageView.getContext()).load(url).into(imageView);
    }

    public static void displayCircle(ImageView imageView, String url) {
        intoShaped(Glide.with(imageView.getContext()).load(url), imageView, true);
    }

    public static void displayCircle(ImageView imageView, int resId) {
        intoShaped(Glide.with(imageView.getContext()).load(resId), imageView, true);
    }

    public static void displayRound(ImageView imageView, String url) {
        intoShaped(Glide.with(imageView.getContext()).load(url), imageView, false);
    }

    public static void displayRound(ImageView imageView, int resId) {
        intoShaped(Glide.with(imageView.getContext()).load(resId), imageView, false);
    }

    /**
     * Center-crops the picture and shows it as a circle, or with rounded corners.
     */
    private static void intoShaped(DrawableTypeRequest<?> request, final ImageView imageView, final boolean circle) {
        // asBitmap is needed because RoundedBitmapDrawable wraps a Bitmap. Cropping to the view's
        // shape first lets the circle fill the view.
        request.asBitmap().centerCrop().into(new BitmapImageViewTarget(imageView) {
            @Override
            protected void setResource(Bitmap resource) {
                if (resource == null) {
                    // A null result goes to the base target, which clears the view's image.
                    super.setResource(null);
                    return;
                }
                RoundedBitmapDrawable drawable = RoundedBitmapDrawableFactory.create(imageView.getResources(), resource);
                if (circle) {
                    drawable.setCircular(true);
                } else {
                    drawable.setCornerRadius(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                            ROUND_RADIUS_DP, imageView.getResources().getDisplayMetrics()));
                }
                // The wrapped drawable is set directly instead of calling super.setResource, which
                // would show the plain square bitmap.
                imageView.setImageDrawable(drawable);
            }
        });
    }
}
