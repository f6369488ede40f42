/*
 * Runs a camera QR scanner that, when a scanned JSON code carries the same mobile number as the
 * signed-in user, opens AutographActivity for that student and closes itself. initView starts
 * spotting, and initData reads the student id and phone from SpUtil. The lifecycle methods stop
 * the camera on stop, spot again on restart and release the view on destroy. The delegate callback
 * onScanQRCodeSuccess either hands off to the signature page or restarts spotting for the next
 * code.
 */
package com.example.totomohiro.hnstudy.ui.scanCode;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import cn.bingoogolapple.qrcode.core.QRCodeView;
import cn.bingoogolapple.qrcode.zxing.ZXingView;

import com.example.totomohiro.hnstudy.R;
import com.example.totomohiro.hnstudy.ui.my.apply.autograph.AutographActivity;
import com.yz.base.BaseActivity;
import com.yz.base.util.KLog;
import com.yz.base.util.SpUtil;
import com.yz.base.util.ToastUtil;

import org.json.JSONObject;

public class ScanCodeActivity extends BaseActivity implements QRCodeView.Delegate {

    private ZXingView mQRCodeView;
    private long mStudentId;
    private String mMobile;

    @Override
    protected String setTitle() {
        return null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_scan_code;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        mQRCodeView = findViewById(R.id.zxingview);
        mQRCodeView.setDelegate(this);
        mQRCodeView.startSpot();
    }

    @Override
    protected void initData() {
        // Defaults to 0 when no id is stored, in which case the signature page receives the string
        // "0".
        mStudentId = SpUtil.getUser().getLong("studentId", 0);
        // Empty when no phone is stored; then no scan can match, and every code just restarts
        // spotting.
        mMobile = SpUtil.getSp("phone").getString("phone", "");
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Opens the camera and spots again when the screen comes back, since onStop released it.
        mQRCodeView.startSpot();
    }

    @Override
    protected void onStop() {
        super.onStop();
        mQRCodeView.stopCamera();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the scanner's resources once the activity is gone; after this the view must not
        // be used again.
        mQRCodeView.onDestroy();
    }

    @Override
    public void onScanQRCodeSuccess(String result) {
        KLog.i("onScanQRCodeSuccess", result + "," + mMobile + "," + mStudentId);
        try {
            // This return is inside the try, so it also skips the restart of spotting at the end
            // of the method.
            if (TextUtils.isEmpty(result)) {
                return;
            }

            // Text that is not JSON throws here and is swallowed by the catch, so the scan opens
            // nothing.
            JSONObject jsonObject = new JSONObject(result);
            String mobile = jsonObject.optString("mobile");
            int type = jsonObject.optInt("type");

            // With no stored phone this block is skipped entirely: no toast and no hand-off, only
            // the restart below.
            if (!TextUtils.isEmpty(mMobile)) {
                if (mMobile.equals(mobile)) {
                    Intent intent = new Intent(activity, AutographActivity.class);
                    //二维码类型 0/1 对应签名页类型 1/2
                    if (type == 0) {
                        intent.putExtra("type", 1);
                    } else if (type == 1) {
                        intent.putExtra("type", 2);
                    }
                    intent.putExtra("studentId", String.valueOf(mStudentId));
                    startActivity(intent);
                    // Closes the scanner, and the return skips the restart of spotting below.
                    finish();
                    return;
                } else {
                    // On a mismatch the toast shows and control falls through to restart spotting.
                    ToastUtil.show("APP当前登陆用户和web端不是同一用户");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The view stops spotting once it hands over a code, so a code that opened nothing
        // starts it again.
        mQRCodeView.startSpot();
    }

    /**
     * Brightness changes are ignored.
     */
    @Override
    public void onCameraAmbientBrightnessChanged(boolean isDark) {

    }

    /**
     * A camera open failure is ignored, with no message to the user.
     */
    @Override
    public void onScanQRCodeOpenCameraError() {

    }
}
