/*
 * Phone number screen that shows the stored number partly masked and offers one button that opens
 * the change flow.
 */
package com.example.totomohiro.hnstudy.ui.my.setting.security.modify.phone;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.example.totomohiro.hnstudy.R;
import com.yz.base.BaseActivity;
import com.yz.base.util.SpUtil;

public class ModifyPhoneNumberActivity extends BaseActivity implements View.OnClickListener {
    private TextView mTvPhone;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_modify_phone_number;
    }

    @Override
    protected String setTitle() {
        return getString(R.string.modify_mobile_number);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setTopBarBackgroundWhite();
        findViewById(R.id.bt_change_phone_number).setOnClickListener(this);
        mTvPhone = findViewById(R.id.tv_phone);
    }

    @Override
    protected void initData() {
        // The number comes from the "phone" preference file under key "phone"; an empty value
        // leaves the text view as laid out.
        SharedPreferences sp = SpUtil.getSp("phone");
        String phone = sp.getString("phone", "");
        if (!TextUtils.isEmpty(phone)) {
            if (phone.contains(" ")) {
                phone = phone.replace(" ", "");
            }
            StringBuilder sb = new StringBuilder(phone);
            // Indexes 3 to 6 are masked, e.g. 13812345678 shows as 138****5678; unlike the change
            // screen, no +86 prefix is added.
            sb.replace(3, 7, "****");
            mTvPhone.setText(sb.toString());
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.bt_change_phone_number) {
            startActivity(ChangePhoneNumberActivity.class);
            // This screen finishes as the change screen opens, so backing out of the change screen
            // does not return to it.
            finish();
        }
    }
}
