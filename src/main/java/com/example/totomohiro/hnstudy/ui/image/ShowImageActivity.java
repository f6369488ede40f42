/*
 * Full-screen image viewer that pages through the URLs in the "urlList" extra, one PhotoFragment
 * each, and opens on the page whose URL equals the "url" extra. A page callback keeps the counter
 * text and the position field current. The download button runs a worker on ThreadPool that reads
 * the URL at position, decodes it into bitmap and copies its bytes to a new file under external
 * storage. Once the file is written it posts message 111 to a main-thread handler, which shows a
 * toast, inserts into MediaStore and broadcasts media scans. bitmap and saveDir are written by the
 * worker and read by that handler.
 */
package com.example.totomohiro.hnstudy.ui.image;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.viewpager2.widget.ViewPager2;

import com.example.totomohiro.hnstudy.R;
import com.example.totomohiro.hnstudy.adapter.MyViewPagerAdapter;
import com.yz.base.BaseActivity;
import com.yz.base.BaseFragment;
import com.yz.base.util.KLog;
import com.yz.base.util.ThreadPool;
import com.yz.base.util.ToastUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class ShowImageActivity extends BaseActivity{

    private ViewPager2 viewPager;
    private TextView tvNum;
    private final ArrayList<String> urlList = new ArrayList<>();
    /**
     * Written by the download worker and read by the handler once message 111 arrives.
     */
    private Bitmap bitmap;
    /**
     * Index of the page on screen; the worker reads it to pick which URL to save.
     */
    private int position;
    private File saveDir;

    @Override
    protected int getLayoutId() {
        // requestWindowFeature only works before the content view is set, so these window calls
        // have to stay ahead of that.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        return R.layout.activity_show_img;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // The download goes to ThreadPool because Android throws NetworkOnMainThreadException for
        // network reads on the main thread.
        findViewById(R.id.downloadImage).setOnClickListener(view -> ThreadPool.execute(runnable));
        findViewById(R.id.returnShowImage).setOnClickListener(view -> finish());
        tvNum = findViewById(R.id.tv_num);
        viewPager = findViewById(R.id.viewpager);
    }

    @Override
    protected void initData() {
        // Cleared first so running initData again does not duplicate pages.
        urlList.clear();
        Bundle bundle = getIntent().getExtras();
        String url = null;
        ArrayList<String> arrayList = null;
        if (bundle != null){
            url = bundle.getString("url");
            arrayList = bundle.getStringArrayList("urlList");
        }
        if (arrayList != null && !arrayList.isEmpty()) {
            urlList.addAll(arrayList);
        }
        // Example: with urlList [a, b, c] and url "b" the loop stops at 1; a missing or null url
        // matches nothing and the viewer opens at 0.
        int position = 0;
        for (int i = 0, length = urlList.size(); i < length; i++) {
            String item = urlList.get(i);
            if (item.equals(url)) {
                position = i;
                break;
            }
        }
        List<BaseFragment> list = new ArrayList<>();
        for (String imageUrl : urlList) {
            PhotoFragment photoFragment = new PhotoFragment();
            Bundle args = new Bundle();
            args.putString("url", imageUrl);
            photoFragment.setArguments(args);
            list.add(photoFragment);
        }
        // Set here so a download before any scroll still saves the opening page.
        this.position = position;
        viewPager.setAdapter(new MyViewPagerAdapter(list, activity));
        viewPager.registerOnPageChangeCallback(mOnPageChangeCallback);
        // false jumps straight to the page instead of animating through the earlier ones.
        viewPager.setCurrentItem(position, false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        viewPager.unregisterOnPageChangeCallback(mOnPageChangeCallback);
    }

    private final ViewPager2.OnPageChangeCallback mOnPageChangeCallback = new ViewPager2.OnPageChangeCallback() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            super.onPageScrolled(position, positionOffset, positionOffsetPixels);
            // The counter is 1-based, so page 0 of 3 images is formatted with 1 and 3. While
            // dragging, onPageScrolled reports the leftmost visible page, so the counter and
            // position follow it until the pager settles.
            tvNum.setText(String.format(getString(R.string._d_d), position + 1, urlList.size()));
            ShowImageActivity.this.position = position;
        }
    };

    @Override
    protected String setTitle() {
        return null;
    }


    private final Handler handler = new Handler(Looper.getMainLooper()){
        @Override
        public void handleMessage(Message msg) {
            // 111 is the message the download worker sends once the file is written, with the file.
            if (msg.what == 111){
                ToastUtil.show("图片已保存到本地");
                // 把文件插入到系统图库
                long currentTime = System.currentTimeMillis();
                try {
                    MediaStore.Images.Media.insertImage(getContentResolver(), Environment.getExternalStorageDirectory().getAbsolutePath()+ File.separator +"xczf/", currentTime + ".png", null);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
                // 保存图片后发送广播通知更新数据库
                MediaStore.Images.Media.insertImage(getContentResolver(), bitmap, String.valueOf(currentTime), "description");
                // These broadcasts ask the media scanner to index the save directory and the new
                // file so the gallery shows it.
                sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(saveDir)));
                // msg.obj is the File the worker just wrote.
                sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile((File) msg.obj)));
                Intent scannerIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                scannerIntent.setData(Uri.fromFile(saveDir));
                sendBroadcast(scannerIntent);
            }
        }
    };

    //下载图片的子线程
    private final Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // position is read when the worker runs, so it saves the page shown at that moment.
            String iPath = urlList.get(position);
            KLog.e("iPath", iPath);
            URL url;
            try {
                url = new URL(iPath);
                // The URL is opened twice, once to decode the bitmap and once to copy the raw
                // bytes; try-with-resources closes each stream.
                try (InputStream is = url.openStream()) {
                    bitmap = BitmapFactory.decodeStream(is);
                }
                // 创建目录
                saveDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "xczf/");
                if (!saveDir.exists()) {
                    boolean mkdirs = saveDir.mkdirs();
                    KLog.v(String.valueOf(mkdirs));
                }
                // Named by the current time in milliseconds, so each save makes a new file rather
                // than overwriting an old one.
                File file = new File(saveDir, System.currentTimeMillis() + ".png");
                try (InputStream is1 = url.openStream(); FileOutputStream fos = new FileOutputStream(file)) {
                    int oneByte;
                    // Copies one byte per read until read returns -1 at the end of the stream.
                    while ((oneByte = is1.read()) != -1) {
                        fos.write(oneByte);
                    }
                }
                // Sent only once the file is written, so a failed download or write is not
                // reported as saved.
                handler.obtainMessage(111, file).sendToTarget();
            } catch (IOException e) {
                // A bad URL (MalformedURLException is an IOException) or a failed read or write is
                // only logged; no message is sent, so no toast appears.
                e.printStackTrace();
            }
        }
    };
}
