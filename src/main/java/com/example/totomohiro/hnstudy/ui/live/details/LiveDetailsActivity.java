/*
 * Shows a course's live details for the courseId taken from the intent extras. Details load
 * through the presenter while a progress dialog is shown, and the dialog is dismissed by either
 * detail callback. The follow button sends setFocus when the user is signed in and opens
 * LoginActivity otherwise. A successful follow reloads the details, so the button's visibility
 * follows the updated isFocus value. A failed detail load shows the message and closes the screen.
 */
package com.example.totomohiro.hnstudy.ui.live.details;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.totomohiro.hnstudy.R;
import com.example.totomohiro.hnstudy.glide.ShowImageUtils;
import com.example.totomohiro.hnstudy.ui.login.LoginActivity;
import com.example.totomohiro.hnstudy.utils.Utils;
import com.yz.base.dialog.ProgressLoadingDialog;
import com.yz.base.mvp.BaseMVPActivity;
import com.yz.base.util.BaseUtil;
import com.yz.base.util.DateTimeUtils;
import com.yz.base.util.KLog;
import com.yz.base.util.SpUtil;
import com.yz.base.util.ToastUtil;
import com.yz.net.bean.Result;
import com.yz.net.bean.course.Course;

public class LiveDetailsActivity extends BaseMVPActivity<LiveDetailsContract.View, LiveDetailsPresenter>
        implements LiveDetailsContract.View, View.OnClickListener {

    private Button liveBtn;
    private ProgressLoadingDialog mDialog;
    private WebView webView;
    /**
     * Stays 0 when the intent has no extras, because the bundle is then skipped.
     */
    private long courseId;

    private ImageView liveBanner;
    private TextView timeText;
    private TextView titleText;
    private TextView numText;
    private TextView teacherNameText;
    private TextView teacherDesc;

    @Override
    protected void getBundle(Intent intent) {
        Bundle bundle = intent.getExtras();
        if (null != bundle) {
            courseId = bundle.getLong("courseId");
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_live_details;
    }

    @Override
    protected String setTitle() {
        return null;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        findViewById(R.id.returnBtn).setOnClickListener(this);
        liveBtn = findViewById(R.id.liveBtn);
        liveBtn.setOnClickListener(this);
        liveBanner = findViewById(R.id.liveBanner);
        titleText = findViewById(R.id.titleText);
        timeText = findViewById(R.id.timeText);
        numText = findViewById(R.id.numText);
        teacherNameText = findViewById(R.id.teacherNameText);
        teacherDesc = findViewById(R.id.teacherDesc);
        webView = findViewById(R.id.web_view);

        mDialog = new ProgressLoadingDialog(activity);
        Utils.setLoadDataWebViewSetting(activity, webView);
    }

    @Override
    protected void initData() {
        KLog.e("courseId=" + courseId);
        if (mPresenter != null) {
            mPresenter.getDetails(courseId);
            // The dialog is shown only when a request was actually sent, so a missing presenter
            // leaves no dialog waiting to be dismissed.
            mDialog.show();
        }
    }

    @Override
    public void onDetailsSuccess(Course course) {
        mDialog.dismiss();
        // With a null course the dialog still closes, but every field keeps its layout default.
        if (null != course) {
            teacherDesc.setText(course.getProfessorDesc());
            teacherNameText.setText(course.getProfessor());
            numText.setText(String.valueOf(course.getFocus()));
            // beginTime is formatted with a year-month-day hour:minute pattern.
            timeText.setText(DateTimeUtils.timeFormat("yyyy年MM月dd日 HH:mm", course.getBeginTime()));
            titleText.setText(course.getCourseTitle());
            ShowImageUtils.showImageView(activity, course.getCourseCoverUrl(), liveBanner);
            // Only an isFocus of 0 shows the follow button; any other value hides it.
            liveBtn.setVisibility(course.getIsFocus() == 0 ? View.VISIBLE : View.GONE);
            BaseUtil.loadDataWithBaseURL(webView, course.getCourseDetail());
        }
    }

    @Override
    public void onDetailsError(String msg) {
        mDialog.dismiss();
        ToastUtil.show(msg);
        // The screen closes on a failed load because it has nothing to show without the course.
        finish();
    }

    @Override
    public void onFocusSuccess(Result<String> result) {
        // Shows the server's message, then fetches the details again so the follow state and count
        // are refreshed.
        ToastUtil.show(result.getMessage());
        if (mPresenter != null) {
            mPresenter.getDetails(courseId);
            mDialog.show();
        }
    }

    @Override
    public void onFocusError(String msg) {
        // A failed follow only shows the message; the screen and the button stay as they were.
        ToastUtil.show(msg);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.returnBtn) {
            finish();
        } else if (id == R.id.liveBtn) {
            // When SpUtil.isSign() is false, nothing is sent and the login screen opens instead.
            if (SpUtil.isSign()) {
                if (mPresenter != null) {
                    mPresenter.setFocus(courseId);
                }
            } else {
                startActivity(LoginActivity.class);
            }
        }
    }
}
