/*
 * Displays one zoomable image whose URL comes from the "url" argument and closes the host activity
 * when the photo is tapped. The URL is read from getArguments in initData, not through the empty
 * setBundle, so it relies on initView having already found the PhotoView.
 */
package com.example.totomohiro.hnstudy.ui.image;

import android.os.Bundle;
import android.view.View;

import com.example.totomohiro.hnstudy.R;
import com.example.totomohiro.hnstudy.glide.ShowImageUtils;
import com.github.chrisbanes.photoview.PhotoView;
import com.yz.base.BaseFragment;
import com.yz.base.util.KLog;

public class PhotoFragment extends BaseFragment  {

    private String url;
    private PhotoView mPhotoView;

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_photo;
    }

    @Override
    public void setBundle(Bundle bundle) {
    }

    @Override
    protected void initView(View root) {
        mPhotoView = root.findViewById(R.id.photoview);
    }

    @Override
    protected void initData() {
        Bundle bundle = getArguments();
        if (bundle != null){
            // With no arguments url stays null, and that null is still logged and passed to
            // ShowImageUtils.
            url = bundle.getString("url");
        }
        KLog.e("url=" + url);
        ShowImageUtils.showUrlImageView(activity, url, mPhotoView);
        // A tap on the photo finishes the whole host activity, not just this page.
        mPhotoView.setOnPhotoTapListener((view, x, y) -> activity.finish());
    }
}
