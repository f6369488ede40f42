/*
 * After a 100 ms delay, reads the "FIRST" flag from the "setting" preferences. When the flag is
 * true, it shows an agreement dialog; otherwise it goes straight home. Confirming clears the flag
 * and opens the intro pager. Cancelling keeps the flag set and closes the screen. The two link
 * callbacks open web pages without closing anything.
 */
package com.example.totomohiro.hnstudy.ui.launch;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.example.totomohiro.hnstudy.R;
import com.example.totomohiro.hnstudy.dialog.AgreementDialog;
import com.example.totomohiro.hnstudy.ui.web.WebViewActivity;
import com.example.totomohiro.hnstudy.utils.Utils;
import com.yz.base.BaseActivity;
import com.yz.base.util.SpUtil;

public class LaunchActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_launch;
    }

    @Override
    protected String setTitle() {
        return null;
    }

    @Override
    protected void initData() {

    }

    /**
     * Bound to the main looper so the delayed block runs on the UI thread, where showing a dialog
     * and starting activities are done.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    @Override
    protected void initView(Bundle savedInstanceState) {
        mHandler.postDelayed(() -> {
            SharedPreferences sp = SpUtil.getSp("setting");
            // Defaults to true, so a fresh install with no stored value counts as a first launch.
            boolean first = sp.getBoolean("FIRST", true);
            if (first) {
                new AgreementDialog(activity, new AgreementDialog.Listener() {
                    @Override
                    public void goPrivacyPolicy() {
                        Bundle bundle = new Bundle();
                        bundle.putString("url", "https://user.studyapp.example/privacyPolicy");
                        startActivity(bundle, WebViewActivity.class);
                    }

                    @Override
                    public void goAgreement() {
                        Bundle bundle = new Bundle();
                        bundle.putString("url", "https://user.studyapp.example/agreement");
                        startActivity(bundle, WebViewActivity.class);
                    }

                    @Override
                    public void confirm() {
                        // The flag is cleared only here, so the dialog appears again on every
                        // launch until the user confirms it once.
                        sp.edit().putBoolean("FIRST", false).apply();
                        startActivity(FirstOpenActivity.class);
                        activity.finish();
                    }

                    @Override
                    public void cancel() {
                        // Keeps the first-launch state, so the next launch asks again; finishing
                        // without starting another screen leaves the app.
                        sp.edit().putBoolean("FIRST", true).apply();
                        activity.finish();
                    }
                }).show();

            } else {
                Utils.goHome(activity);
            }

        }, 100);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the delayed block if the activity is destroyed within the 100 ms, so it never
        // shows a dialog for a finished activity.
        mHandler.removeCallbacksAndMessages(null);
    }
}
