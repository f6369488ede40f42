/*
 * Student profile hub: tapping an entry opens the matching input screen, and the optional sections
 * are gated on ifEntry, which becomes true only when the student-info response has a non-empty ID
 * card. That response also sets studentId, passed to five sections and to the declaration screen,
 * and records whether the declarant field is empty. In that case showAgreeDialog opens a
 * declaration-agreement dialog after checking storage permission, or shows an explanation dialog
 * that requests the permission. A result from request code 100 supplies signature image names and
 * shows the dialog again.
 */
package com.example.totomohiro.hnstudy.ui.my.apply;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.example.totomohiro.hnstudy.R;
import com.example.totomohiro.hnstudy.ui.my.apply.declare.IDeclareActivity;
import com.example.totomohiro.hnstudy.ui.my.apply.educationModel.InputEducationInfoActivity;
import com.example.totomohiro.hnstudy.ui.my.apply.honorInfoModel.InputHonorInfoActivity;
import com.example.totomohiro.hnstudy.ui.my.apply.lanInfoModel.InputLanguageInfoActivity;
import com.example.totomohiro.hnstudy.ui.my.apply.personalInfoModel.InputPersonalInfoActivity;
import com.example.totomohiro.hnstudy.ui.my.apply.personalInfoModel.InputPersonalOtherInfoActivity;
import com.example.totomohiro.hnstudy.ui.my.apply.trainingCertModel.InputTrainingCertInfoActivity;
import com.example.totomohiro.hnstudy.ui.my.apply.workInfoModel.InputWorkInfoActivity;
import com.yz.base.ContextHolder;
import com.yz.base.dialog.WarnDialog;
import com.yz.base.mvp.BaseMVPActivity;
import com.yz.base.util.KLog;
import com.yz.base.util.ToastUtil;
import com.yz.base.util.click.AntiShake;
import com.yz.net.bean.user.Student;

/**
 * 学员资料界面
 */
public class ApplyStudentActivity extends BaseMVPActivity<ApplyStudentContract.View, ApplyStudentPresenter> implements ApplyStudentContract.View, View.OnClickListener {

    /**
     * False until a response with an ID card arrives; an error sets it back to false, locking the
     * optional sections.
     */
    private boolean ifEntry = false;//是否已录入基本信息
    /**
     * Empty until the info response arrives; the declaration entry is not gated, so it can be
     * opened with this empty value.
     */
    private String studentId = "";
    private DeclareAgreementDialog mDeclareAgreementDialog;
    /**
     * Both image names stay empty until onActivityResult fills them and are pushed into the dialog
     * on each showAgreeDialog call.
     */
    private String nameImg = "";
    private String nameEnImg = "";
    /**
     * True when the loaded record has an empty declarant; showAgreeDialog does nothing otherwise.
     */
    private boolean mEmptyDeclarant;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_apply_student;
    }

    @Override
    protected String setTitle() {
        return getString(R.string.student_information);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        findViewById(R.id.tv_personal_information).setOnClickListener(this);
        findViewById(R.id.tv_other_information_optional).setOnClickListener(this);
        findViewById(R.id.tv_graphic_data_optional).setOnClickListener(this);
        findViewById(R.id.tv_educational_background_optional).setOnClickListener(this);
        findViewById(R.id.tv_work_experience_optional).setOnClickListener(this);
        findViewById(R.id.tv_foreign_language_proficiency_optional).setOnClickListener(this);
        findViewById(R.id.tv_honors_won_optional).setOnClickListener(this);
        findViewById(R.id.tv_training_certification_optional).setOnClickListener(this);
        findViewById(R.id.tv_i_declare).setOnClickListener(this);
    }

    @Override
    protected void initData() {
        if (mPresenter != null) {
            // The response sets ifEntry and studentId and may open the agreement dialog.
            mPresenter.getStudentInfo();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    public void onClick(View v) {
        // AntiShake.check returns true for a repeated quick click, and that click is dropped.
        if (AntiShake.check(v)) {//判断是否多次点击
            return;
        }
        int vId = v.getId();
        if (vId == R.id.tv_personal_information) {//个人信息
            // Not gated on ifEntry, so this entry is always reachable, unlike the optional
            // sections.
            startActivity(InputPersonalInfoActivity.class);

        } else if (vId == R.id.tv_other_information_optional) {//其他信息（选填）

            // Without loaded basic info, each optional section only shows a toast asking for basic
            // info first.
            if (ifEntry) {
                startActivity(InputPersonalOtherInfoActivity.class);
            } else {
                ToastUtil.show("请先填写基本信息");
            }

        } else if (vId == R.id.tv_graphic_data_optional) {//图形资料（选填）
            if (ifEntry) {
                startActivity(InputImageInfoActivity.class);
            } else {
                ToastUtil.show("请先填写基本信息");
            }

        } else if (vId == R.id.tv_educational_background_optional) {//学历背景（选填）

            if (ifEntry) {
                // Sections that need the student get the studentId from the last info response in
                // a "studentId" extra.
                Bundle bundle = new Bundle();
                bundle.putString("studentId", studentId);
                startActivity(bundle, InputEducationInfoActivity.class);
            } else {
                ToastUtil.show("请先填写基本信息");
            }
        } else if (vId == R.id.tv_work_experience_optional) {//工作经历（选填）
            if (ifEntry) {
                Bundle bundle = new Bundle();
                bundle.putString("studentId", studentId);
                startActivity(bundle, InputWorkInfoActivity.class);
            } else {
                ToastUtil.show("请先填写基本信息");
            }
        } else if (vId == R.id.tv_foreign_language_proficiency_optional) {//外语能力（选填）
            if (ifEntry) {
                Bundle bundle = new Bundle();
                bundle.putString("studentId", studentId);
                startActivity(bundle, InputLanguageInfoActivity.class);
            } else {
                ToastUtil.show("请先填写基本信息");
            }
        } else if (vId == R.id.tv_honors_won_optional) {//荣誉奖项（选填）
            if (ifEntry) {
                Bundle bundle = new Bundle();
                bundle.putString("studentId", studentId);
                startActivity(bundle, InputHonorInfoActivity.class);
            } else {
                ToastUtil.show("请先填写基本信息");
            }
        } else if (vId == R.id.tv_training_certification_optional) {//培训证件（选填）
            if (ifEntry) {
                Bundle bundle = new Bundle();
                bundle.putString("studentId", studentId);
                startActivity(bundle, InputTrainingCertInfoActivity.class);
            } else {
                ToastUtil.show("请先填写基本信息");
            }
        } else if (vId == R.id.tv_i_declare) {//我声明
            // Opens without the ifEntry check, so studentId may still be empty.
            Bundle bundle = new Bundle();
            bundle.putString("studentId", studentId);
            startActivity(bundle, IDeclareActivity.class);
        }
    }

    @Override
    public void getStudentInfoSuccess(Student data) {
        if (data != null) {
            // studentId is stored even when the ID card is empty.
            studentId = String.valueOf(data.getStudentId());
            // A non-empty ID card marks basic info as entered; an empty one leaves ifEntry false
            // and opens no dialog.
            if (!TextUtils.isEmpty(data.getIdCard())){
                ifEntry = true;
                mEmptyDeclarant = TextUtils.isEmpty(data.getDeclarant());
                // Runs right after loading, so the agreement dialog can open without any click.
                showAgreeDialog();
            }else{
                ifEntry = false;
            }


        }
    }

    @Override
    public void getStudentInfoError(String msg) {
        ifEntry = false;
    }

    @Override
    protected void getBundle(Intent intent) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 100 with result code 200 and non-null data is handled; other results
        // are ignored.
        if (requestCode == 100 && resultCode == 200 && data != null) {
            nameImg = data.getStringExtra("nameImg");
            KLog.d("nameImg=" + nameImg);
            // Expects two comma-separated names; for example, "a.png,b.png" gives nameImg "a.png"
            // and nameEnImg "b.png".
            String[] split = nameImg.split(",");
            nameImg = split[0];
            nameEnImg = split[1];
            showAgreeDialog();
        }
    }

    /**
     * 声明 弹窗
     */
    private void showAgreeDialog() {
        if (mEmptyDeclarant) {
            // Created once, with the studentId current at that moment, and reused on later calls.
            if (mDeclareAgreementDialog == null) {
                mDeclareAgreementDialog = new DeclareAgreementDialog(activity, studentId);
            }
            // Image names are set and refreshUI is called before any show, so the dialog displays
            // the latest names.
            mDeclareAgreementDialog.setNameImg(nameImg);
            mDeclareAgreementDialog.setNameEnImg(nameEnImg);
            mDeclareAgreementDialog.refreshUI();
            // From API level R (Android 11) on, any status other than PERMISSION_DENIED shows the
            // dialog and the request also asks for MANAGE_EXTERNAL_STORAGE; below R only
            // PERMISSION_GRANTED shows it.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                int ret = ContextCompat.checkSelfPermission(ContextHolder.currentActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                if (ret != PackageManager.PERMISSION_DENIED) {
                   mDeclareAgreementDialog.show();
                } else {
                    new WarnDialog(ContextHolder.currentActivity,
                            "我们将向您申请打开\n读写设备上的照片及文件权限\n以使用 签署电子合同功能\n可保存签署电子合同时的签名照片等")
                            .rightListener(() -> {
                                try {
                                    String[] permissions = {
                                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                            Manifest.permission.READ_EXTERNAL_STORAGE,
                                            Manifest.permission.MANAGE_EXTERNAL_STORAGE
                                    };
                                    // The request is made only after the user confirms the
                                    // explanation dialog; 7771 is the request code reported with
                                    // the permission result.
                                    ActivityCompat.requestPermissions(ContextHolder.currentActivity, permissions, 7771);
                                } catch (Exception e) {
                                    // A failed request is only logged, and the agreement dialog
                                    // stays hidden.
                                    KLog.e(e);
                                }
                            }).show();
                }
            } else {
                int ret = ContextCompat.checkSelfPermission(ContextHolder.currentActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                // Below R, any status other than granted leads to the explanation dialog.
                if (ret == PackageManager.PERMISSION_GRANTED) {
                    mDeclareAgreementDialog.show();
                } else {
                    new WarnDialog(ContextHolder.currentActivity,
                            "我们将向您申请打开\n读写设备上的照片及文件权限\n以使用 签署电子合同功能\n可保存签署电子合同时的签名照片等")
                            .rightListener(() -> {
                                try {
                                    String[] permissions = {
                                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                            Manifest.permission.READ_EXTERNAL_STORAGE
                                    };
                                    ActivityCompat.requestPermissions(ContextHolder.currentActivity, permissions, 7771);
                                } catch (Exception e) {
                                    KLog.e(e);
                                }
                            }).show();
                }
            }

        }
    }
}
