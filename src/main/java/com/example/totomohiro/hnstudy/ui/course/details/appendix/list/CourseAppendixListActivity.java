/*
 * Lists the attachment paths passed in the "attach" extra and opens each one by file type.
 * getBundle splits the comma-separated string into mData, and initView binds that list to the
 * adapter and requests permissions. A tap picks a route from the path's extension: the image
 * viewer, an online office-document viewer inside a web view, the attachment details screen, or a
 * plain download.
 */
package com.example.totomohiro.hnstudy.ui.course.details.appendix.list;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.example.totomohiro.hnstudy.R;
import com.example.totomohiro.hnstudy.adapter.course.CourseAppendixListAdapter;
import com.example.totomohiro.hnstudy.ui.course.details.appendix.details.CourseAppendixDetailsActivity;
import com.example.totomohiro.hnstudy.ui.image.ShowImageActivity;
import com.example.totomohiro.hnstudy.ui.web.WebViewActivity;
import com.yz.base.mvp.BaseMVPActivity;
import com.yz.base.util.BaseUtil;
import com.yz.net.HttpRequest;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 附件列表
 */
public class CourseAppendixListActivity extends BaseMVPActivity implements OnItemClickListener {

    // 附件数据
    private final List<String> mData = new ArrayList<>();

    @Override
    protected String setTitle() {
        return "课程附件";
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_course_appendix_list;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        // The adapter is built on the mData list that is filled from the intent.
        CourseAppendixListAdapter appendixListAdapter = new CourseAppendixListAdapter(mData);
        appendixListAdapter.setOnItemClickListener(this);
        recyclerView.setAdapter(appendixListAdapter);

        BaseUtil.requestPermissions();
    }

    @Override
    protected void getBundle(Intent intent) {
        Bundle bundle = intent.getExtras();

        String attach = null;
        if (bundle != null) {
            attach = bundle.getString("attach");
        }

        // A missing or empty extra leaves the list empty; otherwise "a.pdf,b.png" gives two
        // entries and a value without commas gives one.
        if (!TextUtils.isEmpty(attach)) {
            if (attach.contains(",")) {
                // String.split drops trailing empty strings, so "a.pdf," yields one entry, but
                // "a.pdf,,b.png" keeps an empty entry in the middle.
                mData.addAll(Arrays.asList(attach.split(",")));
            } else {
                mData.add(attach);
            }
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
        String tempUrl = mData.get(position);
        String ext = BaseUtil.getFileExtension(tempUrl);
        // Titles are numbered from one, so position 0 becomes "附件1".
        String title = "附件" + (position + 1);

        // Matching is exact and case-sensitive, so "PDF" or "JPG" fall through to the default
        // download.
        switch (ext) {
            case "gif":
            case "jpg":
            case "jpeg":
            case "png":
                // Images get a full URL built from the fixed host prefix, and the viewer receives
                // it both alone and as a one-item list.
                String url = "https://cdn.app.example/" + tempUrl;
                ArrayList<String> urlList = new ArrayList<>();
                urlList.add(url);

                Bundle bundlePhoto = new Bundle();
                bundlePhoto.putString("url", url);
                bundlePhoto.putStringArrayList("urlList", urlList);
                startActivity(bundlePhoto, ShowImageActivity.class);
                break;
            case "doc":
            case "docx":
            case "ppt":
            case "pptx":
            case "xls":
            case "xlsx":
                Bundle bundleOffice = new Bundle();
                // Office files open in the web view through an online viewer, with the prefixed
                // path as its source.
                bundleOffice.putString("url", "http://view.officeapps.live.com/op/view.aspx?src=https://cdn.app.example/" + tempUrl);
                bundleOffice.putString("title", title);
                startActivity(bundleOffice, WebViewActivity.class);
                break;
            case "7z":
            case "pdf":
            case "rar":
            case "zip":
                Bundle bundleDetails = new Bundle();
                // Archives and PDFs pass the stored path without the prefix, and the details
                // screen downloads that value as given.
                bundleDetails.putString("appendix_url", tempUrl);
                bundleDetails.putString("appendix_title", title);
                startActivity(bundleDetails, CourseAppendixDetailsActivity.class);
                break;
            default:
                // Any other type is downloaded directly with no callback, so this screen reports
                // neither progress nor failure.
                HttpRequest.getInstance().download(tempUrl, activity, null);
                break;
        }
    }
}
