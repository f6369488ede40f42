/*
 * Settings screen linking to account security, about and sign-out, with a cache size entry that
 * clears the cache on tap and a switch saved in the setting preferences under isSave. The security
 * and sign-out entries appear only while SpUtil reports a sign-in. Sign-out asks for confirmation,
 * then clears the session through SpUtil, posts an EventBean with 2 on the default EventBus and
 * closes the screen.
 */
package com.example.totomohiro.hnstudy.ui.my.setting;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.example.totomohiro.hnstudy.R;
import com.example.totomohiro.hnstudy.ui.my.setting.about.AboutUsActivity;
import com.example.totomohiro.hnstudy.ui.my.setting.security.SecurityActivity;
import com.yz.base.BaseActivity;
import com.yz.base.dialog.WarnDialog;
import com.yz.base.util.CacheUtil;
import com.yz.base.util.SpUtil;
import com.yz.base.util.ToastUtil;
import com.yz.net.bean.event.EventBean;

import org.greenrobot.eventbus.EventBus;

public class SettingActivity extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    private TextView mTvCache;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_setting;
    }

    @Override
    protected String setTitle() {
        return getString(R.string.setting);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        final TextView tvAccountSecurity = findViewById(R.id.tv_account_and_security);
        tvAccountSecurity.setOnClickListener(this);

        final View tvAboutUs = findViewById(R.id.tv_about_us);
        tvAboutUs.setOnClickListener(this);

        final SwitchCompat switchCompat = findViewById(R.id.switch_store_while_broadcasting);

        final TextView tvSafeExit = findViewById(R.id.tv_safe_exit);
        tvSafeExit.setOnClickListener(this);

        // Entries hidden with GONE take no space in the layout.
        if (SpUtil.isSign()) {
            tvAccountSecurity.setVisibility(View.VISIBLE);
            tvSafeExit.setVisibility(View.VISIBLE);
        } else {
            tvAccountSecurity.setVisibility(View.GONE);
            tvSafeExit.setVisibility(View.GONE);
        }

        SharedPreferences sharedPreferences = SpUtil.getSp("setting");
        boolean isSave = sharedPreferences.getBoolean("isSave", false);
        // The saved state is applied before the listener is attached, so restoring it does not
        // write the same value back.
        switchCompat.setChecked(isSave);

        switchCompat.setOnCheckedChangeListener(this);

        mTvCache = findViewById(R.id.tv_cache);
        mTvCache.setOnClickListener(this);


    }

    @Override
    protected void initData() {
        // Needs mTvCache, which initView assigns.
        mTvCache.setText(CacheUtil.getTotalCacheSize());
    }

    @Override
    public void onClick(View v) {
        final int id = v.getId();
       if (id == R.id.tv_cache) {//清除缓存
            CacheUtil.clearAllCache();
            ToastUtil.show(getString(R.string.cache_cleared));
            // Reads the size again so the label shows what is left after clearing.
            mTvCache.setText(CacheUtil.getTotalCacheSize());
        } else if (id == R.id.tv_account_and_security) {

            startActivity(SecurityActivity.class);

        } else if (id == R.id.tv_safe_exit) {//安全退出
            new WarnDialog(activity, getString(R.string.confirm_exit))
                    .rightListener(() -> {
                        // Runs only when the right-hand button of the dialog is pressed, and logs
                        // out before the event is posted and the screen closes.
                        SpUtil.logout();
                        EventBus.getDefault().post(new EventBean(2));
                        finish();
                    })
                    .show();
        } else if (id == R.id.tv_about_us) {
            startActivity(AboutUsActivity.class);
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // apply writes the preference in the background, so toggling the switch does not block the
        // main thread.
        SpUtil.getEditor("setting").putBoolean("isSave", isChecked).apply();
    }

}
