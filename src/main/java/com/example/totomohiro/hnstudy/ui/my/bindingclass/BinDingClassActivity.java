/*
 * Lets a student bind to a class by entering an ID number and a name, and by choosing a major from
 * a list the server provides. initData asks the presenter for the majors, and the presenter's
 * callback fills mMajorList. Tapping the major field opens a picker over that list. The bind
 * button checks the three fields before handing them to the presenter. bindSuccess is how the
 * presenter returns here once binding works after a student record has been inserted.
 */
package com.example.totomohiro.hnstudy.ui.my.bindingclass;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.example.totomohiro.hnstudy.R;
import com.example.totomohiro.hnstudy.ui.my.apply.ApplyStudentActivity;
import com.yz.base.mvp.BaseMVPActivity;
import com.yz.base.util.BaseUtil;
import com.yz.base.util.SoftKeyBoardListener;
import com.yz.base.util.ToastUtil;
import com.yz.net.bean.Dict;

import java.util.ArrayList;
import java.util.List;

/**
 * 绑定班级页面
 */
public class BinDingClassActivity extends BaseMVPActivity<BinDingClassContract.View, BinDingClassPresenter> implements BinDingClassContract.View, View.OnClickListener {

    /**
     * Holds the display strings taken from each Dict's value. A picker index maps straight into
     * this list, so its order must match the data given to setPicker.
     */
    private final List<String> mMajorList = new ArrayList<>();
    // 专业
    private TextView majorText;
    // 身份证号
    private EditText bindCode;
    // 姓名
    private EditText nameText;

    // 专业
    private OptionsPickerView mOptionsPickerView;

    @Override
    protected String setTitle() {
        return getString(R.string.bind_students);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_bin_ding_class;
    }

    @Override
    protected void getBundle(Intent intent) {

    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setTopBarBackgroundWhite();
        findViewById(R.id.bindBtn).setOnClickListener(this);

        majorText = findViewById(R.id.majorText);
        majorText.setOnClickListener(this);

        bindCode = findViewById(R.id.bindCode);
        nameText = findViewById(R.id.nameText);
    }


    @Override
    protected void initData() {
        if (mPresenter != null) {
            // 查询专业列表
            mPresenter.getMajorList();
        }
    }

    @Override
    public void onClick(View v) {
        // Runs before either branch, so the keyboard closes even when validation fails or the
        // majors are still loading.
        SoftKeyBoardListener.hideSoftKeyboard(v);
        int vId = v.getId();
        if (vId == R.id.bindBtn) {
            String code = BaseUtil.getText(bindCode);
            String name = BaseUtil.getText(nameText);
            String major = BaseUtil.getText(majorText);
            // All three fields must be non-empty. Within this class, majorText is set only by a
            // picker selection, so an untouched major field blocks binding.
            if (TextUtils.isEmpty(code) || TextUtils.isEmpty(name) || TextUtils.isEmpty(major)) {
                ToastUtil.show(getString(R.string.infornull));
            } else {
                if (mPresenter != null) {
                    mPresenter.bindClass(activity, name, code, major);
                }
            }
        } else if (vId == R.id.majorText) {
            // If no majors are loaded yet, the tap only starts another fetch and returns.
            // getMajorList does not open the picker, so the user must tap again after the list
            // arrives.
            if (mMajorList.isEmpty()){
                if (mPresenter != null) {
                    // 查询专业列表
                    mPresenter.getMajorList();
                }
                return;
            }
            // The picker is built once and reused. Later taps only refresh its data from
            // mMajorList.
            if (mOptionsPickerView == null) {
                mOptionsPickerView = new OptionsPickerBuilder(activity, new OnOptionsSelectListener() {
                    @Override
                    public void onOptionsSelect(int options1, int option2, int options3, View v) {
                        // Only the first-column index is used, because the picker is given a
                        // single flat list.
                        majorText.setText(mMajorList.get(options1));
                    }
                }).setLayoutRes(R.layout.pickerview_options_custom, new CustomListener() {
                    @Override
                    public void customLayout(View v) {
                        final TextView tvTitle = v.findViewById(R.id.tv_title);
                        tvTitle.setText("请选择专业");

                        final View ivClose = v.findViewById(R.id.iv_close);
                        // Outside taps are turned off below, so this close icon and the confirm
                        // button are how the user leaves the picker.
                        ivClose.setOnClickListener(v1 -> mOptionsPickerView.dismiss());

                        final View tvConfirm = v.findViewById(R.id.tv_confirm);
                        // returnData hands the current selection to the select listener above,
                        // which fills majorText. The picker is then dismissed.
                        tvConfirm.setOnClickListener(v12 -> {
                            mOptionsPickerView.returnData();
                            mOptionsPickerView.dismiss();
                        });
                    }
                }).setOutSideCancelable(false).build();
            }
            // 初始化数据
            mOptionsPickerView.setPicker(mMajorList);
            // 打开
            mOptionsPickerView.show();
        }
    }

    @Override
    public void getMajorList(List<Dict> content) {
        // A second fetch that also returns replaces the list rather than adding it again.
        mMajorList.clear();
        for (Dict dict : content) {
            mMajorList.add(dict.getValue());
        }
    }

    @Override
    public void bindSuccess() {
        // Reached only from the presenter's insert-then-rebind path. A bind that succeeds on the
        // first try closes the screen from the presenter and does not open ApplyStudentActivity.
        startActivity(ApplyStudentActivity.class);
        finish();
    }
}
