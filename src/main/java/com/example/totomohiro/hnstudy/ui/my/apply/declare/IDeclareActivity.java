/*
 * Shows a student's declaration signatures once they exist, and otherwise offers a button that
 * opens DeclareAgreementDialog. The dialog starts the signature page through this activity, so
 * this class receives the result and hands the two paths back to the dialog. When the dialog
 * closes, the record is loaded again, which hides the button after a successful submit.
 */
package com.example.totomohiro.hnstudy.ui.my.apply.declare;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.example.totomohiro.hnstudy.R;
import com.example.totomohiro.hnstudy.glide.ShowImageUtils;
import com.example.totomohiro.hnstudy.ui.my.apply.DeclareAgreementDialog;
import com.example.totomohiro.hnstudy.ui.my.apply.StudentInfoContract;
import com.example.totomohiro.hnstudy.ui.my.apply.StudentInfoPresenter;
import com.yz.base.mvp.BaseMVPActivity;
import com.yz.base.util.ToastUtil;
import com.yz.net.bean.user.Student;

/**
 * 我声明：声明内容和学员已签的中英文签名；尚未声明时 "签署声明" 打开声明弹窗，弹窗关闭后重新读取
 */
public class IDeclareActivity extends BaseMVPActivity<StudentInfoContract.View, StudentInfoPresenter> implements StudentInfoContract.View {

    private String studentId;
    private ImageView ivNameImg;
    private ImageView ivNameEnImg;
    private View btSign;
    /**
     * Kept so onActivityResult can reach the open dialog; each tap replaces it with a new dialog.
     */
    private DeclareAgreementDialog mDeclareAgreementDialog;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_i_declare;
    }

    @Override
    protected String setTitle() {
        return getString(R.string.apply_declare);
    }

    @Override
    protected void getBundle(Intent intent) {
        studentId = intent.getStringExtra("studentId");
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        ivNameImg = findViewById(R.id.iv_name_img);
        ivNameEnImg = findViewById(R.id.iv_name_en_img);
        btSign = findViewById(R.id.bt_sign);
        btSign.setOnClickListener(v -> {
            mDeclareAgreementDialog = new DeclareAgreementDialog(activity, studentId);
            // Reloading on any dismiss, cancel included, keeps the button and images in step with
            // the server.
            mDeclareAgreementDialog.setOnDismissListener(dialog -> initData());
            mDeclareAgreementDialog.show();
        });
    }

    @Override
    protected void initData() {
        if (mPresenter != null) {
            mPresenter.getStudentInfo();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The signature page answers the dialog's request 100 with "cn,en".
        if (requestCode == 100 && resultCode == 200 && data != null && mDeclareAgreementDialog != null) {
            // Example: "a.png,b.png" splits into the Chinese path a.png and the English path
            // b.png.
            String[] split = data.getStringExtra("nameImg").split(",");
            mDeclareAgreementDialog.setNameImg(split[0]);
            mDeclareAgreementDialog.setNameEnImg(split[1]);
            mDeclareAgreementDialog.refreshUI();
        }
    }

    @Override
    public void getStudentInfoSuccess(Student student) {
        // The loaded id replaces the one from the intent, so later dialogs send the record's own
        // id.
        studentId = String.valueOf(student.getStudentId());
        // A non-empty Chinese declarant path alone counts as declared.
        boolean declared = !TextUtils.isEmpty(student.getDeclarant());
        btSign.setVisibility(declared ? View.GONE : View.VISIBLE);
        if (declared) {
            ShowImageUtils.showImageView(activity, student.getDeclarant(), ivNameImg);
            ShowImageUtils.showImageView(activity, student.getDeclarantEn(), ivNameEnImg);
        }
    }

    /**
     * This screen never uploads or saves through the presenter, so this callback and the next have
     * nothing to do.
     */
    @Override
    public void onUploadSuccess(int which, String path) {
    }

    @Override
    public void onUpdateSuccess(String message) {
    }

    @Override
    public void onError(String message) {
        ToastUtil.show(message);
    }
}
