/*
 * Edits the three optional picture fields of the student record: the photo and the two sides of
 * the identity card. Loading the record fills mPaths and the image views. Tapping a picture opens
 * a picker whose request code is that picture's index. The picked file is uploaded under the same
 * index, and the returned server path replaces mPaths at that index. Saving posts all three paths
 * with the student id, empty ones included, and the screen closes once the server accepts.
 */
package com.example.totomohiro.hnstudy.ui.my.apply;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.example.totomohiro.hnstudy.R;
import com.example.totomohiro.hnstudy.glide.ShowImageUtils;
import com.example.totomohiro.hnstudy.utils.SelectImageUtils;
import com.yz.base.mvp.BaseMVPActivity;
import com.yz.base.util.ToastUtil;
import com.yz.net.bean.user.Student;

import java.io.File;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 图形资料（选填）：证件照、身份证正反面，选图后即上传，保存时写入学员资料
 */
public class InputImageInfoActivity extends BaseMVPActivity<StudentInfoContract.View, StudentInfoPresenter> implements StudentInfoContract.View, View.OnClickListener {

    /**
     * The picture's field in the student record; its index is also the picker's request code and the upload's number.
     */
    private static final String[] KEYS = {"photoImg", "idCardFrontImg", "idCardBackImg"};
    /**
     * Filled in initView in KEYS order, so mImageViews[i], mPaths[i] and KEYS[i] all refer to the
     * same picture.
     */
    private final ImageView[] mImageViews = new ImageView[KEYS.length];
    /**
     * Server paths of the three pictures. An empty string means none, and that empty value is
     * still sent on save.
     */
    private final String[] mPaths = {"", "", ""};
    /**
     * Set from the loaded record. If save runs before the record arrives, it is still 0.
     */
    private long studentId;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_input_image_info;
    }

    @Override
    protected String setTitle() {
        return getString(R.string.apply_image_info);
    }

    @Override
    protected void getBundle(Intent intent) {
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        mImageViews[0] = findViewById(R.id.iv_photo);
        mImageViews[1] = findViewById(R.id.iv_id_card_front);
        mImageViews[2] = findViewById(R.id.iv_id_card_back);
        for (ImageView imageView : mImageViews) {
            imageView.setOnClickListener(this);
        }
        findViewById(R.id.bt_save).setOnClickListener(this);
    }

    @Override
    protected void initData() {
        if (mPresenter != null) {
            mPresenter.getStudentInfo();
        }
    }

    @Override
    public void onClick(View v) {
        // The save button is handled first and returns, so only image taps reach the index loop
        // below.
        if (v.getId() == R.id.bt_save) {
            JSONObject json = new JSONObject();
            try {
                json.put("studentId", studentId);
                for (int i = 0; i < KEYS.length; i++) {
                    json.put(KEYS[i], mPaths[i]);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (mPresenter != null) {
                mPresenter.updateStudentInfo(json);
            }
            return;
        }
        for (int i = 0; i < mImageViews.length; i++) {
            if (v == mImageViews[i]) {
                // Passing i as the request code lets onActivityResult know which picture was
                // picked; for example, tapping the card back opens the picker with code 2.
                SelectImageUtils.showSelectDialog(activity, 1, i);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // With three keys only codes 0, 1 and 2 pass, so any other request code never indexes
        // mPaths. Cancelled picks are dropped too.
        if (resultCode != Activity.RESULT_OK || data == null || requestCode < 0 || requestCode >= KEYS.length) {
            return;
        }
        List<String> result = data.getStringArrayListExtra("result");
        // Only the first picked file is uploaded, and the request code travels with it as the
        // picture number.
        if (result != null && !result.isEmpty() && mPresenter != null) {
            mPresenter.upload(requestCode, new File(result.get(0)));
        }
    }

    private void show(int which, String path) {
        // The path is stored before display. A null or empty path therefore clears the stored
        // value but leaves the view's picture unchanged.
        mPaths[which] = path == null ? "" : path;
        if (!TextUtils.isEmpty(path)) {
            ShowImageUtils.showImageView(activity, path, mImageViews[which]);
        }
    }

    @Override
    public void getStudentInfoSuccess(Student student) {
        studentId = student.getStudentId();
        show(0, student.getPhotoImg());
        show(1, student.getIdCardFrontImg());
        show(2, student.getIdCardBackImg());
    }

    @Override
    public void onUploadSuccess(int which, String path) {
        show(which, path);
    }

    @Override
    public void onUpdateSuccess(String message) {
        ToastUtil.show(message);
        finish();
    }

    @Override
    public void onError(String message) {
        ToastUtil.show(message);
    }
}
