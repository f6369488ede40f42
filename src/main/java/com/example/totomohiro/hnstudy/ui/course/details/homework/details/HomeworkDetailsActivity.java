/*
 * Homework answer screen. getBundle reads the homework and any saved answer id, initView shows the
 * question and wires the attachment, add-picture and submit buttons, and initData loads the saved
 * answer only when that id is non-zero. Picked pictures are compressed into files and uploaded,
 * and each returned path is appended to mImageUrls and shown as an 80dp thumbnail. On submit, the
 * trimmed text is sent inside a JSON object together with the comma-joined paths: with the
 * intent's type while no answer exists, and with type 2 otherwise. A progress dialog covers each
 * upload and submit until success or error.
 */
package com.example.totomohiro.hnstudy.ui.course.details.homework.details;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.text.HtmlCompat;

import com.example.totomohiro.hnstudy.R;
import com.example.totomohiro.hnstudy.glide.ShowImageUtils;
import com.example.totomohiro.hnstudy.ui.course.details.appendix.list.CourseAppendixListActivity;
import com.example.totomohiro.hnstudy.utils.SelectImageUtils;
import com.google.gson.JsonElement;
import com.yz.base.dialog.ProgressLoadingDialog;
import com.yz.base.mvp.BaseMVPActivity;
import com.yz.base.util.ToastUtil;
import com.yz.net.bean.Result;
import com.yz.net.bean.homework.AnswerDetailBean;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 作业详情：题目、附件、作答内容和图片。答过的作业先取回答案；图片选好即上传；提交时第一次新增答案，之后修改。
 */
public class HomeworkDetailsActivity extends BaseMVPActivity<HomeworkDetailsContract.View, HomeworkDetailsPresenter> implements HomeworkDetailsContract.View,
        View.OnClickListener {

    /**
     * Lets onActivityResult recognise the picture picker's result among other returned results.
     */
    private static final int REQUEST_IMAGE = 101;
    /**
     * At most this many pictures go with one answer.
     */
    private static final int MAX_IMAGES = 9;

    /**
     * 1 (insert) from the homework list; an answered homework is updated instead.
     */
    private int type;
    private int homeworkId;
    private String homeworkName;
    private String homeworkDetail;
    /**
     * 0 while the homework has no answer.
     */
    private int homeworkAnswerId;
    /**
     * Null or empty hides the attachment link; otherwise it is handed unchanged to the appendix
     * list screen.
     */
    private String attach;

    private EditText mEtAnswer;
    private LinearLayout mLlImages;
    /**
     * The uploaded pictures' paths, in the order shown; sent joined by commas.
     */
    private final List<String> mImageUrls = new ArrayList<>();
    private ProgressLoadingDialog mDialog;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_homework_details;
    }

    @Override
    protected String setTitle() {
        return getString(R.string.homework_details);
    }

    @Override
    protected void getBundle(Intent intent) {
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            // Defaults: type 1, and ids of 0, so a missing homeworkAnswerId means no saved answer
            // is fetched.
            type = bundle.getInt("type", 1);
            homeworkId = bundle.getInt("homeworkId", 0);
            homeworkName = bundle.getString("homeworkName");
            homeworkDetail = bundle.getString("homeworkDetail");
            homeworkAnswerId = bundle.getInt("homeworkAnswerId", 0);
            attach = bundle.getString("attach");
        }
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        mDialog = new ProgressLoadingDialog(activity);
        TextView tvHomeworkName = findViewById(R.id.tv_homework_name);
        tvHomeworkName.setText(homeworkName);
        TextView tvHomeworkDetail = findViewById(R.id.tv_homework_detail);
        if (homeworkDetail != null) {
            // The detail is rendered as legacy-mode HTML; a null detail leaves the layout's text.
            tvHomeworkDetail.setText(HtmlCompat.fromHtml(homeworkDetail, HtmlCompat.FROM_HTML_MODE_LEGACY));
        }
        TextView tvAttach = findViewById(R.id.tv_attach);
        tvAttach.setVisibility(TextUtils.isEmpty(attach) ? View.GONE : View.VISIBLE);
        tvAttach.setOnClickListener(this);
        mEtAnswer = findViewById(R.id.et_answer);
        mLlImages = findViewById(R.id.ll_images);
        findViewById(R.id.tv_add_image).setOnClickListener(this);
        findViewById(R.id.btn_submit).setOnClickListener(this);
    }

    @Override
    protected void initData() {
        if (homeworkAnswerId != 0 && mPresenter != null) {
            mPresenter.getAnswer(homeworkAnswerId);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_attach) {
            Bundle bundle = new Bundle();
            bundle.putString("attach", attach);
            startActivity(bundle, CourseAppendixListActivity.class);
        } else if (id == R.id.tv_add_image) {
            // The picker is offered only the remaining slots: with 3 pictures already added, up to
            // 6 more may be chosen.
            SelectImageUtils.showSelectDialog(activity, MAX_IMAGES - mImageUrls.size(), REQUEST_IMAGE);
        } else if (id == R.id.btn_submit) {
            submit();
        }
    }

    private void submit() {
        String content = mEtAnswer.getText().toString().trim();
        // The answer is rejected only when both the text and the picture list are empty; text
        // alone or pictures alone are enough.
        if (content.isEmpty() && mImageUrls.isEmpty()) {
            ToastUtil.show(getString(R.string.homework_answer_empty));
            return;
        }
        JSONObject answerDetail = new JSONObject();
        try {
            answerDetail.put("content", content);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (mPresenter != null) {
            mDialog.show();
            // Type 2 updates the answer already saved.
            mPresenter.insertOrUpdateHomework(homeworkAnswerId == 0 ? type : 2, homeworkId, answerDetail,
                    TextUtils.join(",", mImageUrls), homeworkAnswerId);
        }
    }

    /**
     * The chosen pictures are compressed and uploaded at once.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other request codes, cancelled picks and results without an intent are ignored.
        if (requestCode != REQUEST_IMAGE || resultCode != RESULT_OK || data == null) {
            return;
        }
        ArrayList<String> paths = data.getStringArrayListExtra("result");
        List<File> files = new ArrayList<>();
        if (paths != null) {
            for (String path : paths) {
                // Paths that yield no file are skipped; if none remain, nothing is uploaded and
                // the dialog is not shown.
                File file = SelectImageUtils.getBitmapFile(path);
                if (file != null) {
                    files.add(file);
                }
            }
        }
        if (!files.isEmpty() && mPresenter != null) {
            mDialog.show();
            mPresenter.upImgList(files);
        }
    }

    private void addImage(String url) {
        mImageUrls.add(url);
        // 80dp is converted to pixels; for example, a density of 2.0 gives a 160px square with a
        // 16px right margin.
        int size = (int) (80 * getResources().getDisplayMetrics().density);
        ImageView imageView = new ImageView(activity);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
        params.rightMargin = size / 10;
        mLlImages.addView(imageView, params);
        // Relative paths are resolved against the file service by ShowImageUtils.
        ShowImageUtils.showImageView(activity, url, imageView);
    }

    /**
     * Shows the saved answer: its text (answerDetail.content) and its pictures.
     */
    @Override
    public void getAnswerSuccess(Result<AnswerDetailBean> result) {
        AnswerDetailBean data = result.getData();
        if (data == null) {
            return;
        }
        JsonElement answerDetail = data.getAnswerDetail();
        // The text is filled only when answerDetail is a JSON object with a content key; otherwise
        // the field stays as it is.
        if (answerDetail != null && answerDetail.isJsonObject() && answerDetail.getAsJsonObject().has("content")) {
            mEtAnswer.setText(answerDetail.getAsJsonObject().get("content").getAsString());
        }
        if (!TextUtils.isEmpty(data.getAnswerUrl())) {
            // For example, "a.png,b.png" gives two thumbnails. These paths also enter mImageUrls
            // through addImage, so a later submit keeps the saved pictures.
            for (String url : data.getAnswerUrl().split(",")) {
                addImage(url);
            }
        }
    }

    @Override
    public void onError(String message) {
        // Shared by every failing request, including a failed getAnswer, when the dialog was never
        // shown.
        mDialog.dismiss();
        ToastUtil.show(message);
    }

    @Override
    public void upImgSuccess(List<String> urls) {
        mDialog.dismiss();
        // A null list only closes the dialog and adds no pictures.
        if (urls != null) {
            for (String path : urls) {
                addImage(path);
            }
        }
    }

    /**
     * A saved answer closes the screen; the homework list reloads when it shows again.
     */
    @Override
    public void insertOrUpdateHomeworkSuccess(String message) {
        // The screen closes only after the server confirms the save; on failure, onError keeps it
        // open with the typed answer.
        mDialog.dismiss();
        ToastUtil.show(message);
        finish();
    }
}
