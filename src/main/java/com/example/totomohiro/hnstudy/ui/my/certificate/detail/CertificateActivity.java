/*
 * Shows an end-of-course certificate and can save it to storage as a PNG image. initData fills the
 * text views from two sources: the intent extras give the course name and end time, and the stored
 * user preferences give the name and birth date. The save button checks write-storage permission,
 * with one branch for Android 11 and later and one for earlier versions. With permission it passes
 * certLayout and a file path named by timestamp to Utils.saveView. Without permission it explains
 * the need in a dialog and requests access, so the save happens only on a later tap.
 */
package com.example.totomohiro.hnstudy.ui.my.certificate.detail;

import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.example.totomohiro.hnstudy.R;
import com.example.totomohiro.hnstudy.utils.Utils;
import com.yuyh.library.imgsel.utils.FileUtils;
import com.yz.base.BaseActivity;
import com.yz.base.ContextHolder;
import com.yz.base.dialog.WarnDialog;
import com.yz.base.util.BaseUtil;
import com.yz.base.util.DateTimeUtils;
import com.yz.base.util.KLog;
import com.yz.base.util.SpUtil;
import com.yz.base.util.ToastUtil;

public class CertificateActivity extends BaseActivity implements View.OnClickListener {

    /**
     * nameText and nameText2 both show the stored user name: one in the English award sentence,
     * the other after "Holder:".
     */
    private TextView nameText;
    // 课程名称
    private TextView courseNameText;
    // 生日
    private TextView birthTimeText;
    // 课程结束时间
    private TextView lastTimeText;
    private TextView nameText2;
    /**
     * Holds the Chinese congratulation line that ends with the course name.
     */
    private TextView mTvFinishCourseName;


    @Override
    protected String setTitle() {
        return "结课证书";
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_certificate;
    }

    // 当前显示的证书View
    private LinearLayout certLayout;

    @Override
    protected void initView(Bundle savedInstanceState) {
        setTopBarBackgroundWhite();

        findViewById(R.id.bt_save).setOnClickListener(this);

        courseNameText = findViewById(R.id.courseNameText);
        nameText = findViewById(R.id.nameText);
        birthTimeText = findViewById(R.id.birthTimeText);
        lastTimeText = findViewById(R.id.lastTimeText);
        nameText2 = findViewById(R.id.nameText2);
        mTvFinishCourseName = findViewById(R.id.tv_finish_course_name);

        certLayout = findViewById(R.id.certLayout);

    }

    @Override
    protected void initData() {
        // These defaults apply when the intent carries no extras: time 0 and a null course name.
        long lastTime = 0;
        String courseName = null;
        final Bundle extras = getIntent().getExtras();
        if (extras != null) {
            lastTime = extras.getLong("lastTime", 0);
            courseName = extras.getString("courseName");
        }
        final SharedPreferences sharedPreferences = SpUtil.getUser();
        // The name and birth date come from the stored user preferences. Each defaults to an empty
        // string, so a missing value leaves only the surrounding fixed text.
        String name = sharedPreferences.getString("name", "");
        // 显示的课程名称
        courseNameText.setText(courseName);
        mTvFinishCourseName.setText("恭喜您完成了 " + courseName);
        // This course certification is awarded to ...
        nameText.setText("This course certification is awarded to " + name);
        birthTimeText.setText("Born on " + sharedPreferences.getString("birth", ""));
        // lastTime is formatted with the yyyy-MM-dd pattern, so only the date part appears on the
        // certificate.
        lastTimeText.setText("Done at Brest (France)this course on " + DateTimeUtils.timeFormat("yyyy-MM-dd", lastTime));
        nameText2.setText("Holder:" + name);


    }

    @Override
    public void onClick(View v) {
        final int vId = v.getId();
        if (vId == R.id.bt_save) {

            // 将证书控件保存为图片至存储卡
            // 判断系统版本
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                //  安卓11及以上的情况
                int permission = ContextCompat.checkSelfPermission(ContextHolder.currentActivity, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
                // This branch covers Android 11 (API 30) and later. checkSelfPermission returns
                // only GRANTED or DENIED, so "not DENIED" means the same as the GRANTED test in
                // the older branch. Both branches therefore save under the same condition.
                if (permission != PackageManager.PERMISSION_DENIED) {
                    // 如果有权限，则开始保存图片
                    try {
                        String rootPath = FileUtils.createRootPath(activity);
                        // The file name is the current time in milliseconds plus ".png". Each save
                        // writes a new file instead of overwriting the previous one.
                        String imageFileName = System.currentTimeMillis() + ".png";
                        String imagePath = rootPath + "/" + imageFileName;
                        // Only certLayout is handed to Utils.saveView, together with the target
                        // path built above.
                        Utils.saveView(activity, certLayout, imagePath);
                        ToastUtil.show("保存成功");
                    } catch (final Exception e) {
                        e.printStackTrace();
                        ToastUtil.show("保存失败");
                        // Any exception during the save shows the failure toast and then asks for
                        // permissions again through BaseUtil.
                        BaseUtil.requestPermissions();
                    }
                } else {
                    // 没有权限 ,向其申请读写
                    //警告框
                    WarnDialog warnDialog = new WarnDialog(ContextHolder.currentActivity, "我们将向您申请打开\n读写设备上的照片及文件权限\n以用来永久保存您的证书至您的手机相册");
                    // The permission request runs only from the dialog's right button. The save
                    // itself is not retried here, so the user taps save again once access is
                    // granted.
                    warnDialog.rightListener(() -> {
                        try {
                            // This array also asks for MANAGE_EXTERNAL_STORAGE, which the branch
                            // for older versions leaves out.
                            final String[] permissions = new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                    android.Manifest.permission.READ_EXTERNAL_STORAGE,
                                    android.Manifest.permission.MANAGE_EXTERNAL_STORAGE};
                            ActivityCompat.requestPermissions(ContextHolder.currentActivity, permissions, 7771);
                        } catch (final Exception e) {
                            KLog.e(e);
                        }
                    }).show();
                }
            } else { // 老版本的情况
                // Below Android 11 the same save steps run when permission is granted. Otherwise a
                // two-permission request is made after the same dialog.
                int permission = ContextCompat.checkSelfPermission(ContextHolder.currentActivity, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
                // 如果之前已经获取读写权限，则直接进行保存。
                if (permission == PackageManager.PERMISSION_GRANTED) {
                    // 如果有权限，则开始保存图片
                    try {
                        String rootPath = FileUtils.createRootPath(activity);
                        String imageFileName = System.currentTimeMillis() + ".png";
                        String imagePath = rootPath + "/" + imageFileName;
                        Utils.saveView(activity, certLayout, imagePath);
                        ToastUtil.show("保存成功");
                    } catch (final Exception e) {
                        e.printStackTrace();
                        ToastUtil.show("保存失败");
                        BaseUtil.requestPermissions();
                    }
                } else {
                    // 没有权限 ,向其申请读写
                    //警告框
                    WarnDialog warnDialog = new WarnDialog(ContextHolder.currentActivity, "我们将向您申请打开\n读写设备上的照片及文件权限\n以用来永久保存您的证书至您的手机相册");
                    warnDialog.rightListener(() -> {
                        try {
                            // Only write and read storage are requested here, using the same
                            // request code as the newer-version branch.
                            final String[] permissions = new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_EXTERNAL_STORAGE};
                            ActivityCompat.requestPermissions(ContextHolder.currentActivity, permissions, 7771);
                        } catch (final Exception e) {
                            KLog.e(e);
                        }
                    }).show();
                }
            }
        }
    }
}
