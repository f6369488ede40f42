/*
 * Collects two signature image paths, one for the Chinese name and one for the English name, and
 * submits them as the declarant fields of the student record. The dialog only starts the signature
 * page. The host activity must receive that page's result and pass it back through setNameImg,
 * setNameEnImg and then refreshUI. submit posts both paths with the student id and closes the
 * dialog only when the server reports success.
 */
package com.example.totomohiro.hnstudy.ui.my.apply;

import android.content.Intent;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.example.totomohiro.hnstudy.R;
import com.example.totomohiro.hnstudy.glide.ShowImageUtils;
import com.example.totomohiro.hnstudy.ui.my.apply.autograph.AutographActivity;
import com.yz.base.dialog.BaseDialog;
import com.yz.base.util.ToastUtil;
import com.yz.net.HttpRequest;
import com.yz.net.bean.Result;
import com.yz.net.callback.HttpCallback;
import com.yz.net.config.Urls;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 声明弹窗：声明内容、中文名与英文名两张签名。"去签名" 以请求码 100 打开签名页，
 * 签好的图片由 activity 的 onActivityResult 经 setNameImg / setNameEnImg / refreshUI 交回；
 * "同意并提交" 把两张签名作为声明人写入学员资料
 */
public class DeclareAgreementDialog extends BaseDialog {

    private final AppCompatActivity activity;
    private final String studentId;
    private final ImageView ivNameImg;
    private final ImageView ivNameEnImg;
    private final TextView tvGoSign;
    /**
     * Stays empty until the host passes a signature back. An empty string rather than null lets
     * submit and refreshUI test it with TextUtils.isEmpty.
     */
    private String nameImg = "";
    private String nameEnImg = "";

    public DeclareAgreementDialog(AppCompatActivity activity, String studentId) {
        super(activity, R.layout.dialog_declare_agreement);
        this.activity = activity;
        this.studentId = studentId;
        ivNameImg = findViewById(R.id.iv_name_img);
        ivNameEnImg = findViewById(R.id.iv_name_en_img);
        tvGoSign = findViewById(R.id.tv_go_sign);
        // With no type the signature page takes both names and returns them as extra "nameImg" = "cn,en".
        tvGoSign.setOnClickListener(v -> activity.startActivityForResult(new Intent(activity, AutographActivity.class), 100));
        findViewById(R.id.tv_cancel).setOnClickListener(v -> dismiss());
        findViewById(R.id.tv_agree).setOnClickListener(v -> submit());
    }

    public void setNameImg(String nameImg) {
        // Null is stored as an empty string, so neither path field ever holds null.
        this.nameImg = nameImg == null ? "" : nameImg;
    }

    public void setNameEnImg(String nameEnImg) {
        this.nameEnImg = nameEnImg == null ? "" : nameEnImg;
    }

    /**
     * 显示已签的签名
     */
    public void refreshUI() {
        // Each view is loaded only when its path is set, so an empty English path leaves that view
        // as it was.
        if (!TextUtils.isEmpty(nameImg)) {
            ShowImageUtils.showImageView(activity, nameImg, ivNameImg);
        }
        if (!TextUtils.isEmpty(nameEnImg)) {
            ShowImageUtils.showImageView(activity, nameEnImg, ivNameEnImg);
        }
        // The label follows only the Chinese path: with nameImg set and nameEnImg empty it still
        // reads 重新签名.
        tvGoSign.setText(TextUtils.isEmpty(nameImg) ? "去签名" : "重新签名");
    }

    private void submit() {
        // Both signatures are required. If either is missing, nothing is sent and the dialog stays
        // open.
        if (TextUtils.isEmpty(nameImg) || TextUtils.isEmpty(nameEnImg)) {
            ToastUtil.show("请先签名");
            return;
        }
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("studentId", studentId);
            jsonObject.put("declarant", nameImg);
            jsonObject.put("declarantEn", nameEnImg);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpRequest.getInstance().postJson(Urls.UPDATA_STUDENT_INFO, jsonObject, new HttpCallback<String>() {
            @Override
            public void onSuccess(Result<String> result) {
                ToastUtil.show(result.getMessage());
                // On error the dialog stays open for another try. Dismissing here lets a host's
                // dismiss listener reload the record.
                dismiss();
            }

            @Override
            public void onError(Result<String> result) {
                ToastUtil.show(result.getMessage());
            }
        });
    }
}
