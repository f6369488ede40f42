/*
 * Lets a long press on the QR entry save the bundled qrcode image as a PNG in the folder
 * FileUtils.createRootPath returns. Before saving it checks write-storage permission; when that is
 * missing it explains the need in a dialog and, on confirm, requests the permissions with request
 * code 7771. The two branches differ by platform level: from Android 11 the check accepts anything
 * not denied and the request adds MANAGE_EXTERNAL_STORAGE, while older levels need an explicit
 * grant. A failure while drawing or writing falls back to BaseUtil.requestPermissions.
 */
package com.example.totomohiro.hnstudy.ui.my.setting.about;

import android.Manifest;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.example.totomohiro.hnstudy.R;
import com.example.totomohiro.hnstudy.utils.SelectImageUtils;
import com.yuyh.library.imgsel.utils.FileUtils;
import com.yz.base.BaseActivity;
import com.yz.base.ContextHolder;
import com.yz.base.dialog.WarnDialog;
import com.yz.base.util.BaseUtil;
import com.yz.base.util.KLog;
import com.yz.base.util.ToastUtil;

import java.io.FileOutputStream;

//官方微信
public class OfficialWeChatActivity extends BaseActivity {
    @Override
    protected int getLayoutId() {
        return R.layout.activity_official_wechat;
    }

    @Override
    protected String setTitle() {
        return getString(R.string.official_wechat);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
//        保存二维码
        findViewById(R.id.tv_official_wechat).setOnLongClickListener(v -> {
            boolean granted;
            // Permission checks and requests use ContextHolder.currentActivity, while the drawable
            // and folder come from this activity.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                // Android 11以上保存
                granted = ContextCompat.checkSelfPermission(ContextHolder.currentActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_DENIED;
                if (granted) {
                    try {
                        Drawable resource = ContextCompat.getDrawable(activity, R.drawable.qrcode);

                        Bitmap bitmap = SelectImageUtils.drawableToBitmap(resource);
                        // The file name is the current time in milliseconds, so each save makes a
                        // new file; try-with-resources closes the stream even when compress
                        // throws.
                        try (FileOutputStream output = new FileOutputStream(FileUtils.createRootPath(activity) + "/" + System.currentTimeMillis() + ".png")) {
                            // PNG is lossless, so the quality value 100 has no effect on the
                            // output.
                            bitmap.compress(Bitmap.CompressFormat.PNG, 100, output);
                        }
                        ToastUtil.show("保存成功");
                    } catch (Exception e) {
                        // Any exception from drawing, opening or writing the file ends here, with
                        // no success toast.
                        BaseUtil.requestPermissions();
                    }
                } else {
                    // Nothing is saved on this press; the save happens on a later long press once
                    // the permission is present.
                    new WarnDialog(ContextHolder.currentActivity, "我们将向您申请打开\n读写设备上的照片及文件权限\n以用来将我们的官方微信保存您的手机相册，到微信扫码关注我们")
                            .rightListener(() -> {
                                try {
                                    String[] permissions = {
                                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                            Manifest.permission.READ_EXTERNAL_STORAGE,
                                            Manifest.permission.MANAGE_EXTERNAL_STORAGE,
                                    };
                                    ActivityCompat.requestPermissions(ContextHolder.currentActivity, permissions, 7771);
                                } catch (Exception e) {
                                    KLog.e(e);
                                }
                            }).show();
                }
            } else {
                // Below Android 11 only an explicit grant counts, and the request asks for read
                // and write storage.
                granted = ContextCompat.checkSelfPermission(ContextHolder.currentActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
                if (granted) {
                    try {
                        Drawable resource = ContextCompat.getDrawable(activity, R.drawable.qrcode);

                        Bitmap bitmap = SelectImageUtils.drawableToBitmap(resource);
                        try (FileOutputStream output = new FileOutputStream(FileUtils.createRootPath(activity) + "/" + System.currentTimeMillis() + ".png")) {
                            bitmap.compress(Bitmap.CompressFormat.PNG, 100, output);
                        }
                        ToastUtil.show("保存成功");
                    } catch (Exception e) {
                        BaseUtil.requestPermissions();
                    }
                } else {
                    new WarnDialog(ContextHolder.currentActivity, "我们将向您申请打开\n读写设备上的照片及文件权限\n以用来将我们的官方微信保存您的手机相册，到微信扫码关注我们")
                            .rightListener(() -> {
                                try {
                                    String[] permissions = {
                                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                            Manifest.permission.READ_EXTERNAL_STORAGE,
                                    };
                                    ActivityCompat.requestPermissions(ContextHolder.currentActivity, permissions, 7771);
                                } catch (Exception e) {
                                    KLog.e(e);
                                }
                            }).show();
                }
            }

            // Returning false leaves the long click unconsumed, so other handling of the press can
            // still run.
            return false;
        });
    }

    @Override
    protected void initData() {

    }
}
