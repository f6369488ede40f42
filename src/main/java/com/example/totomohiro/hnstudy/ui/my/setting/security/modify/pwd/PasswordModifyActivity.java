/*
 * Screen for changing the account password, built from three text fields (old, new, repeated new),
 * each paired with a clear icon, plus a confirm button. Each field's TextWatcher shows its clear
 * icon only while the field has text, and tapping the icon empties the field, which fires the
 * watcher and hides the icon again. On confirm, onClick reads all three fields and rejects the
 * submission with a toast if any is empty; otherwise it hands the strings to the presenter, which
 * calls back onSuccess to close the screen.
 */
package com.example.totomohiro.hnstudy.ui.my.setting.security.modify.pwd;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.example.totomohiro.hnstudy.R;
import com.yz.base.mvp.BaseMVPActivity;
import com.yz.base.util.BaseUtil;
import com.yz.base.util.ToastUtil;

public class PasswordModifyActivity extends BaseMVPActivity<PasswordModifyContract.View, PasswordModifyPresenter> implements PasswordModifyContract.View, View.OnClickListener {
    /**
     * Each password field is paired with the clear icon declared after it; initView wires each
     * pair, and onClick handles them by view id.
     */
    private EditText mEtOldPassword;
    private ImageView mIvClearOld;
    private EditText mEtNewPassword;
    private ImageView mIvClearNew;
    private EditText mEtNewPassword2;
    private ImageView mIvClearNew2;

    @Override
    protected String setTitle() {
        return getString(R.string.change_password);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_password_modify;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        findViewById(R.id.bt_confirm).setOnClickListener(this);

        mEtOldPassword = findViewById(R.id.et_old_password);
        mIvClearOld = findViewById(R.id.iv_clear_old);
        mEtNewPassword = findViewById(R.id.et_new_password);
        mIvClearNew = findViewById(R.id.iv_clear_new);
        mEtNewPassword2 = findViewById(R.id.et_new_password_2);
        mIvClearNew2 = findViewById(R.id.iv_clear_new_2);

        // afterTextChanged runs once the edit is applied, so the read sees the new content. The
        // before and on callbacks are left empty; the same pattern repeats for the two
        // new-password fields.
        mEtOldPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                mIvClearOld.setVisibility(BaseUtil.getText(mEtOldPassword).isEmpty() ? View.GONE : View.VISIBLE);
            }
        });
        mEtNewPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                mIvClearNew.setVisibility(BaseUtil.getText(mEtNewPassword).isEmpty() ? View.GONE : View.VISIBLE);
            }
        });
        mEtNewPassword2.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                mIvClearNew2.setVisibility(BaseUtil.getText(mEtNewPassword2).isEmpty() ? View.GONE : View.VISIBLE);
            }
        });
        // All three clear icons and the confirm button share this activity's onClick, which tells
        // them apart by view id.
        mIvClearOld.setOnClickListener(this);
        mIvClearNew.setOnClickListener(this);
        mIvClearNew2.setOnClickListener(this);
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void getBundle(Intent extras) {

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.bt_confirm) {
            String oldPwd = BaseUtil.getText(mEtOldPassword);
            String newPwd = BaseUtil.getText(mEtNewPassword);
            String newPwd2 = BaseUtil.getText(mEtNewPassword2);
            // Only emptiness is checked here, and both new-password strings go to the presenter
            // unchanged.
            if (TextUtils.isEmpty(oldPwd) || TextUtils.isEmpty(newPwd) || TextUtils.isEmpty(newPwd2)) {
                ToastUtil.show(getString(R.string.infornull));
                return;
            }

            // With no presenter attached, the tap does nothing beyond the empty-field check.
            if (mPresenter != null) {
                mPresenter.modifyPwd(oldPwd, newPwd, newPwd2);
            }
        } else if (id == R.id.iv_clear_old) {
            // Setting empty text triggers the field's TextWatcher, which hides this icon again.
            mEtOldPassword.setText("");
        } else if (id == R.id.iv_clear_new) {
            mEtNewPassword.setText("");
        } else if (id == R.id.iv_clear_new_2) {
            mEtNewPassword2.setText("");
        }
    }

    /**
     * Called by the presenter after the server accepts the change; finishing closes this screen.
     */
    @Override
    public void onSuccess() {
        finish();
    }
}
