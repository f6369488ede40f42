/*
 * Shows the user's header and a list of entries, refreshed on every resume and on every EventBean.
 * refreshUser reads the stored user and, when signed in, requests student info. That info decides
 * whether the contract entry shows and what it opens with. Every id in ENTRIES goes to onClick,
 * which checks sign-in before every entry except settings. mName, mHead, mContractPdf and mIsSign
 * carry state from the refresh path to the click handlers.
 */
package com.example.totomohiro.hnstudy.ui.main.mine;

import android.Manifest;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.example.totomohiro.hnstudy.R;
import com.example.totomohiro.hnstudy.glide.ShowImageUtils;
import com.example.totomohiro.hnstudy.ui.login.LoginActivity;
import com.example.totomohiro.hnstudy.ui.main.learning.LearningPlanActivity;
import com.example.totomohiro.hnstudy.ui.message.list.MessageListActivity;
import com.example.totomohiro.hnstudy.ui.my.apply.ApplyStudentActivity;
import com.example.totomohiro.hnstudy.ui.my.certificate.list.MyCertificateListActivity;
import com.example.totomohiro.hnstudy.ui.my.contract.ElectronicContractActivity;
import com.example.totomohiro.hnstudy.ui.my.learning.data.LearningDataActivity;
import com.example.totomohiro.hnstudy.ui.my.learning.path.LearningPathActivity;
import com.example.totomohiro.hnstudy.ui.my.learning.situation.LearningSituationActivity;
import com.example.totomohiro.hnstudy.ui.my.major.MyMajorActivity;
import com.example.totomohiro.hnstudy.ui.my.myclass.MyClassActivity;
import com.example.totomohiro.hnstudy.ui.my.school.MySchoolActivity;
import com.example.totomohiro.hnstudy.ui.my.setting.SettingActivity;
import com.example.totomohiro.hnstudy.ui.my.share.MyShareActivity;
import com.example.totomohiro.hnstudy.ui.my.signin.SignInActivity;
import com.example.totomohiro.hnstudy.ui.scanCode.ScanCodeActivity;
import com.example.totomohiro.hnstudy.ui.web.ShopWebActivity;
import com.example.totomohiro.hnstudy.utils.UserUtils;
import com.yz.base.BaseFragment;
import com.yz.base.dialog.WarnDialog;
import com.yz.base.util.SpUtil;
import com.yz.base.util.click.AntiShake;
import com.yz.net.HttpRequest;
import com.yz.net.bean.Result;
import com.yz.net.bean.event.EventBean;
import com.yz.net.bean.user.Student;
import com.yz.net.callback.HttpCallback;
import com.yz.net.config.Urls;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Mine tab: the signed-in user (name and head picture as UserUtils.getUserInfo stored them) and
 * one entry per screen. Signed out, the header invites to sign in and every entry but the settings
 * leads to LoginActivity.
 */
public class MineFragment extends BaseFragment implements View.OnClickListener {
    /**
     * An entry responds to taps only when its id is listed here and also handled in onClick.
     */
    private static final int[] ENTRIES = {R.id.ll_user, R.id.tv_message, R.id.tv_my_school, R.id.tv_my_major,
            R.id.tv_my_class, R.id.tv_my_certificate, R.id.tv_learning_data, R.id.tv_learning_path,
            R.id.tv_learning_situation, R.id.tv_learning_plan, R.id.tv_student_information,
            R.id.tv_electronic_contract, R.id.tv_scan_code, R.id.tv_shop_order, R.id.tv_shop_address, R.id.tv_setting,
            R.id.tv_sign_in, R.id.tv_my_share};

    private ImageView mIvHead;
    private TextView mTvName;
    private View mTvContract;
    private String mName, mHead;
    /**
     * The student's contract, from the last student info; the entry shows only while it is set.
     */
    private String mContractPdf;
    /**
     * Passed with the contract to ElectronicContractActivity as "isSign"; 0 when the student info
     * held no student.
     */
    private int mIsSign;

    @Override
    public void setBundle(Bundle bundle) {

    }

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_mine;
    }

    @Override
    protected void initView(View view) {
        // Guarded because EventBus rejects a second registration of the same subscriber.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        mIvHead = view.findViewById(R.id.iv_head);
        mTvName = view.findViewById(R.id.tv_name);
        mTvContract = view.findViewById(R.id.tv_electronic_contract);
        for (int id : ENTRIES) {
            view.findViewById(id).setOnClickListener(this);
        }
    }

    @Override
    protected void initData() {

    }

    @Override
    public void onResume() {
        super.onResume();
        // The user's details arrive after login, so they are read again on every resume.
        refreshUser();
    }

    private void refreshUser() {
        if (SpUtil.isSign()) {
            // A student record made since login (binding, personal information) brings a studentId.
            UserUtils.getUserInfo();
            SharedPreferences user = SpUtil.getUser();
            mName = user.getString("name", "");
            mHead = user.getString("avatar", "");
            // Without a stored name the mobile number is shown; both default to an empty string.
            mTvName.setText(TextUtils.isEmpty(mName) ? user.getString("mobile", "") : mName);
            ShowImageUtils.showImageView(activity, mHead, mIvHead, R.mipmap.pic_mine_default_head);
            // The contract entry keeps its previous visibility until this request answers.
            getStudentInfo();
        } else {
            // When signed out, the cached name, head and contract are cleared so clicks and events
            // can't reuse the last user's values.
            mName = null;
            mHead = null;
            mContractPdf = null;
            mTvName.setText("登录 / 注册");
            mIvHead.setImageResource(R.mipmap.pic_mine_default_head);
            mTvContract.setVisibility(View.GONE);
        }
    }

    /**
     * Reads the student's contract; a user who is no student (or any error) gets no contract entry.
     */
    private void getStudentInfo() {
        HttpRequest.getInstance().get(Urls.GETBINDINfO, new HashMap<>(), new HttpCallback<Student>() {
            @Override
            public void onSuccess(Result<Student> result) {
                Student student = result.getData();
                // A null body counts as no student: no contract, and isSign 0.
                mContractPdf = student == null ? null : student.getContractPdf();
                mIsSign = student == null ? 0 : student.isSign();
                mTvContract.setVisibility(TextUtils.isEmpty(mContractPdf) ? View.GONE : View.VISIBLE);
            }

            @Override
            public void onError(Result<Student> result) {
                mContractPdf = null;
                mTvContract.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // A repeated tap on the same id inside AntiShake's window is dropped.
        if (AntiShake.check(id)) {
            return;
        }
        // Settings is tested before sign-in because it is the one entry open to a signed-out user;
        // placed lower, it would lead to login.
        if (id == R.id.tv_setting) {
            startActivity(SettingActivity.class);
        } else if (!SpUtil.isSign()) {
            startActivity(LoginActivity.class);
        } else if (id == R.id.tv_message) {
            startActivity(MessageListActivity.class);
        } else if (id == R.id.tv_my_school) {
            startActivity(MySchoolActivity.class);
        } else if (id == R.id.tv_my_major) {
            startActivity(MyMajorActivity.class);
        } else if (id == R.id.tv_my_class) {
            startActivity(MyClassActivity.class);
        } else if (id == R.id.tv_my_certificate) {
            Bundle bundle = new Bundle();
            // Name and head are the values the last refreshUser stored.
            bundle.putString("name", mName);
            bundle.putString("img", mHead);
            startActivity(bundle, MyCertificateListActivity.class);
        } else if (id == R.id.tv_learning_data) {
            startActivity(LearningDataActivity.class);
        } else if (id == R.id.tv_learning_path) {
            startActivity(LearningPathActivity.class);
        } else if (id == R.id.tv_learning_situation) {
            startActivity(LearningSituationActivity.class);
        } else if (id == R.id.tv_learning_plan) {
            startActivity(LearningPlanActivity.class);
        } else if (id == R.id.tv_student_information) {
            startActivity(ApplyStudentActivity.class);
        } else if (id == R.id.tv_electronic_contract) {
            Bundle bundle = new Bundle();
            // Passes the contract and flag from the last student info answer.
            bundle.putString("contractPdf", mContractPdf);
            bundle.putInt("isSign", mIsSign);
            startActivity(bundle, ElectronicContractActivity.class);
        } else if (id == R.id.tv_scan_code) {
            // With the camera allowed the scanner opens at once; otherwise the dialog's right
            // button asks for the permission.
            if (ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                startActivity(ScanCodeActivity.class);
            } else {
                // Explains why before asking; once allowed, the next tap opens the scanner.
                new WarnDialog(activity, "我们将向您申请打开\n相机权限\n以用来扫描二维码")
                        .rightListener(() -> ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CAMERA}, 7771))
                        .show();
            }
        } else if (id == R.id.tv_shop_order) {
            openShop(Urls.SHOP_ORDER_URL);
        } else if (id == R.id.tv_shop_address) {
            openShop(Urls.SHOP_ADDRESS_URL);
        } else if (id == R.id.tv_sign_in) {
            startActivity(SignInActivity.class);
        } else if (id == R.id.tv_my_share) {
            startActivity(MyShareActivity.class);
        }
    }

    private void openShop(String url) {
        Bundle bundle = new Bundle();
        // ShopWebActivity opens only pages of its own host, so the Urls paths go on that host.
        bundle.putString("url", url.replace(Urls.SHOP_URL, "https://h5.shop.app.example/"));
        startActivity(bundle, ShopWebActivity.class);
    }

    /**
     * Signing in (1), out (2) or switching class (3) changes what the tab shows.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventBean event) {
        refreshUser();
    }
}
