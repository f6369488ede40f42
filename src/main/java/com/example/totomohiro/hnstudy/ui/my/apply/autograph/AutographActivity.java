/*
 * Lets the user draw a signature, saves it as a PNG file and uploads it. The type extra read in
 * getBundle then decides what happens to the uploaded path. Types 3, 1 and 2 make one more request
 * and close on its success. Without a type, the screen runs twice on the same pad: it keeps the
 * first path in nameImg, clears the pad for the second, then returns both paths joined by a comma.
 */
package com.example.totomohiro.hnstudy.ui.my.apply.autograph;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.TextView;

import com.example.totomohiro.hnstudy.R;
import com.yuyh.library.imgsel.utils.FileUtils;
import com.yz.base.mvp.BaseMVPActivity;
import com.yz.base.util.KLog;
import com.yz.base.util.ToastUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 手写签名：在手写板上签名，存成 PNG 并上传，再按来路交出：
 * type 1 / 2（扫 web 端二维码，带 studentId）：中文名 / 英文名签名提交 web 端的信息确认；
 * type 3（电子合同）：签署电子合同；
 * 无 type（声明弹窗以请求码 100 打开）：先签中文名再签英文名，以结果码 200、extra nameImg = "中文,英文" 返回
 */
public class AutographActivity extends BaseMVPActivity<AutographContract.View, AutographPresenter> implements AutographContract.View {

    /**
     * 0 when the intent carries no type. Any value other than 1, 2 or 3 takes the two-signature
     * path.
     */
    private int type;
    private String studentId;
    private SignatureView mSignatureView;
    private TextView tvTip;
    /**
     * Without a type: the uploaded Chinese-name signature, waiting for the English one.
     */
    private String nameImg;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_autograph;
    }

    @Override
    protected String setTitle() {
        return getString(R.string.apply_autograph);
    }

    @Override
    protected void getBundle(Intent intent) {
        type = intent.getIntExtra("type", 0);
        studentId = intent.getStringExtra("studentId");
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        mSignatureView = findViewById(R.id.signature_view);
        tvTip = findViewById(R.id.tv_tip);
        if (type == 2) {
            tvTip.setText("请在下方签写您的英文姓名");
        } else if (type == 3) {
            tvTip.setText("请在下方签写您的姓名，签署电子合同");
        } else {
            tvTip.setText("请在下方签写您的中文姓名");
        }
        findViewById(R.id.bt_clear).setOnClickListener(v -> mSignatureView.clear());
        findViewById(R.id.bt_confirm).setOnClickListener(v -> confirm());
    }

    @Override
    protected void initData() {
    }

    private void confirm() {
        if (mSignatureView.isEmpty()) {
            ToastUtil.show("请先签名");
            return;
        }
        // A timestamped name gives each attempt its own file, so the first and second signatures
        // do not overwrite each other.
        File file = new File(FileUtils.createRootPath(activity), "autograph_" + System.currentTimeMillis() + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value of 100 is ignored.
            mSignatureView.getBitmap().compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            KLog.e(e);
            ToastUtil.show("签名保存失败");
            return;
        }
        if (mPresenter != null) {
            mPresenter.upload(file);
        }
    }

    @Override
    public void onUploadSuccess(String path) {
        if (mPresenter == null) {
            return;
        }
        if (type == 3) {
            mPresenter.contractSign(path);
        } else if (type == 1 || type == 2) {
            mPresenter.checkInfo(studentId, type == 1 ? "nameImg" : "nameEnImg", path);
        } else if (nameImg == null) {
            nameImg = path;
            mSignatureView.clear();
            tvTip.setText("请在下方签写您的英文姓名");
        } else {
            // Example: uploads a.png then b.png give "a.png,b.png". Result code 200 is what the
            // declaration screen checks for.
            setResult(200, new Intent().putExtra("nameImg", nameImg + "," + path));
            finish();
        }
    }

    @Override
    public void onSignSuccess(String message) {
        ToastUtil.show(message);
        finish();
    }

    @Override
    public void onError(String message) {
        ToastUtil.show(message);
    }
}
