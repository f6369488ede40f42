package com.example.totomohiro.hnstudy.utils;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.MediaScannerConnection;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.example.totomohiro.hnstudy.BuildConfig;
import com.example.totomohiro.hnstudy.R;
import com.example.totomohiro.hnstudy.ui.main.MainActivity;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Small helpers shared by the screens: going home, the version name, list empty and foot views,
 * web view settings and saving a view as a picture.
 */
public class Utils {

    /**
     * Opens the home screen on a fresh task and closes the calling screen, so back leaves the app
     * instead of returning to login, the intro or a settings page.
     */
    public static void goHome(AppCompatActivity activity) {
        Intent intent = new Intent(activity, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(intent);
        activity.finish();
    }

    public static String getVersionName() {
        return BuildConfig.VERSION_NAME;
    }

    /**
     * Stops both the refresh and the load-more animation.
     */
    public static void finishRefresh(SmartRefreshLayout smartRefreshLayout) {
        if (smartRefreshLayout != null) {
            smartRefreshLayout.finishRefresh();
            smartRefreshLayout.finishLoadMore();
        }
    }

    /**
     * Shown by the adapter while its list is empty. Views are inflated against a frame, not the
     * list: callers may set them before the list has its layout manager.
     */
    public static void setEmptyView(AppCompatActivity activity, RecyclerView recyclerView, BaseQuickAdapter<?, ?> adapter) {
        setEmptyView(activity, recyclerView, adapter, R.layout.layout_list_empty);
    }

    public static void setEmptyView(AppCompatActivity activity, RecyclerView recyclerView, BaseQuickAdapter<?, ?> adapter, @LayoutRes int layoutId) {
        View emptyView = LayoutInflater.from(activity).inflate(layoutId, new FrameLayout(activity), false);
        adapter.setEmptyView(emptyView);
    }

    /**
     * Adds the list foot line; a null text leaves the line blank.
     */
    public static void setFootView(AppCompatActivity activity, RecyclerView recyclerView, BaseQuickAdapter<?, ?> adapter, String text) {
        View footView = LayoutInflater.from(activity).inflate(R.layout.layout_recycler_foot, new FrameLayout(activity), false);
        TextView tvFoot = footView.findViewById(R.id.tv_foot);
        if (!TextUtils.isEmpty(text)) {
            tvFoot.setText(text);
        }
        adapter.setFooterView(footView);
    }

    /**
     * Settings for web views that show HTML from the server: scripts and storage on, pages fit to
     * the screen width, and http pictures allowed inside https pages.
     */
    public static void setLoadDataWebViewSetting(AppCompatActivity activity, WebView webView) {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setDefaultTextEncodingName("utf-8");
        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        webView.setVerticalScrollBarEnabled(false);
        webView.setHorizontalScrollBarEnabled(false);
    }

    /**
     * Draws the view into a PNG at the given path and tells the media store about it, so it shows
     * in the gallery.
     */
    public static void saveView(AppCompatActivity activity, View view, String path) throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(path)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        MediaScannerConnection.scanFile(activity, new String[]{path}, new String[]{"image/png"}, null);
    }
}
