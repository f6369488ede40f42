package com.example.totomohiro.hnstudy.glide;

import android.app.Activity;
import android.content.Context;
import android.widget.ImageView;

import androidx.annotation.DrawableRes;

import com.bumptech.glide.Glide;
import com.yz.net.config.Urls;

/**
 * Loads pictures into image views with Glide.
 */
public class ShowImageUtils {

    /**
     * A server file: a path relative to the file service (e.g. "cover.png", the download link gets
     * it as fileUrl, so "&type=thumb" may follow) or a full URL, used as it is.
     */
    public static void showImageView(Context context, String url, ImageView imageView) {
        showImageView(context, url, imageView, 0);
    }

    /**
     * As above, with a placeholder shown while loading and when there is no picture.
     */
    public static void showImageView(Context context, String url, ImageView imageView, @DrawableRes int placeholder) {
        String fullUrl = url == null || url.isEmpty() || url.startsWith("http") ? url : Urls.DOWNLOAD_FILE_URL + url;
        load(context, fullUrl, imageView, placeholder);
    }

    /**
     * A full URL.
     */
    public static void showUrlImageView(Context context, String url, ImageView imageView) {
        load(context, url, imageView, 0);
    }

    private static void load(Context context, String url, ImageView imageView, @DrawableRes int placeholder) {
        // Glide refuses to start a load for a destroyed activity (a late network answer).
        if (imageView == null || context instanceof Activity && ((Activity) context).isDestroyed()) {
            return;
        }
        Glide.with(context).load(url).placeholder(placeholder).error(placeholder).into(imageView);
    }
}
