/*
 * Account and security settings screen that only routes: it inflates its layout, titles the top
 * bar, and sends taps on three rows to the phone-number, password and account-removal screens. It
 * holds no state and loads no data, so initData stays empty.
 */
package com.example.totomohiro.hnstudy.ui.my.setting.security;

import android.os.Bundle;
import android.view.View;

import com.example.totomohiro.hnstudy.R;
import com.example.totomohiro.hnstudy.ui.my.setting.security.modify.phone.ModifyPhoneNumberActivity;
import com.example.totomohiro.hnstudy.ui.my.setting.security.modify.pwd.PasswordModifyActivity;
import com.example.totomohiro.hnstudy.ui.my.setting.security.remove.RemoveAccountActivity;
import com.yz.base.BaseActivity;

public class SecurityActivity extends BaseActivity implements View.OnClickListener {
    @Override
    protected int getLayoutId() {
        return R.layout.activity_security;
    }

    @Override
    protected String setTitle() {
        return getString(R.string.account_and_security);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // All three rows share this activity as their listener, so onClick tells them apart by
        // view id.
        findViewById(R.id.tv_modify_mobile_number).setOnClickListener(this);
        findViewById(R.id.tv_change_password).setOnClickListener(this);
        findViewById(R.id.tv_account_cancellation).setOnClickListener(this);
    }

    @Override
    protected void initData() {

    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Any other id falls through the chain and is ignored.
        if (id == R.id.tv_modify_mobile_number) {
            startActivity(ModifyPhoneNumberActivity.class);
        } else if (id == R.id.tv_change_password) {
            startActivity(PasswordModifyActivity.class);
        } else if (id == R.id.tv_account_cancellation) {
            startActivity(RemoveAccountActivity.class);
        }
    }
}
