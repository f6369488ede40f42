/*
 * Edits the optional part of the account's student record (country, working life, email and
 * address) through the same InputStudentPersenter and InputStudentInfoView as the basic form.
 * initData loads the record, which sets studentId and fills the four fields. It also requests the
 * country and working-life dictionaries that feed the two pickers. Saving always goes through
 * updataStudentInfo with the loaded studentId, and the callbacks for requests this form never
 * makes are left empty.
 */
package com.example.totomohiro.hnstudy.ui.my.apply.personalInfoModel;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.example.totomohiro.hnstudy.R;
import com.yz.base.BaseActivity;
import com.yz.base.util.BaseUtil;
import com.yz.base.util.SoftKeyBoardListener;
import com.yz.base.util.ToastUtil;
import com.yz.net.bean.Dict;
import com.yz.net.bean.PageInfo;
import com.yz.net.bean.city.CityBean;
import com.yz.net.bean.user.Student;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 其他信息（选填）：国籍、工作年限取自字典，邮箱、地址手填；基本信息已存在，保存即更新
 */
public class InputPersonalOtherInfoActivity extends BaseActivity implements InputStudentInfoView, View.OnClickListener {

    private InputStudentPersenter mPresenter;
    private TextView tvCountry;
    private TextView tvWorkingLife;
    private EditText etEmail;
    private EditText etAddress;
    /**
     * Picker values, filled in place by their dictionary callbacks. While a list is empty, tapping
     * its field requests the list again instead of opening a picker.
     */
    private final List<String> mCountryList = new ArrayList<>();
    private final List<String> mWorkingLifeList = new ArrayList<>();
    /**
     * 0 until getStudentInfoSuccess sets it. The save request sends whatever value it holds at
     * that moment.
     */
    private long studentId;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_input_personal_other_info;
    }

    @Override
    protected String setTitle() {
        return getString(R.string.apply_other_info);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        tvCountry = findViewById(R.id.tv_country);
        tvWorkingLife = findViewById(R.id.tv_working_life);
        etEmail = findViewById(R.id.et_email);
        etAddress = findViewById(R.id.et_address);
        tvCountry.setOnClickListener(this);
        tvWorkingLife.setOnClickListener(this);
        findViewById(R.id.bt_save).setOnClickListener(this);
        mPresenter = new InputStudentPersenter(new InputStudentInfoInteractor(), this);
    }

    @Override
    protected void initData() {
        // Outside the try, so the record loads even if a dictionary request throws. A throw from
        // getCountry also skips getWorkingLife.
        mPresenter.getStudentInfo();
        try {
            mPresenter.getCountry();
            mPresenter.getWorkingLife();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        SoftKeyBoardListener.hideSoftKeyboard(v);
        int vId = v.getId();
        try {
            if (vId == R.id.bt_save) {
                JSONObject json = new JSONObject();
                // The request carries only studentId and these four fields, and no basic-info
                // keys.
                json.put("studentId", studentId);
                json.put("country", BaseUtil.getText(tvCountry));
                json.put("workingLife", BaseUtil.getText(tvWorkingLife));
                json.put("email", BaseUtil.getText(etEmail));
                json.put("address", BaseUtil.getText(etAddress));
                mPresenter.updataStudentInfo(json);
            } else if (vId == R.id.tv_country) {
                if (mCountryList.isEmpty()) {
                    mPresenter.getCountry();
                } else {
                    // o1 is the chosen index in the single column, read back from the same list
                    // the picker shows.
                    OptionPicker.show(activity, "请选择国籍", mCountryList, (o1, o2, o3, view) -> tvCountry.setText(mCountryList.get(o1)));
                }
            } else if (vId == R.id.tv_working_life) {
                if (mWorkingLifeList.isEmpty()) {
                    mPresenter.getWorkingLife();
                } else {
                    OptionPicker.show(activity, "请选择工作年限", mWorkingLifeList, (o1, o2, o3, view) -> tvWorkingLife.setText(mWorkingLifeList.get(o1)));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void getStudentInfoSuccess(Student student) {
        // A null record leaves the fields blank and studentId at 0.
        if (student == null) {
            return;
        }
        studentId = student.getStudentId();
        tvCountry.setText(student.getCountry());
        tvWorkingLife.setText(student.getWorkingLife());
        etEmail.setText(student.getEmail());
        etAddress.setText(student.getAddress());
    }

    @Override
    public void getStudentInfoError(String message) {
        // Unlike the basic form, a failed record load is reported to the user here.
        ToastUtil.show(message);
    }

    /**
     * This form only calls updataStudentInfo, so the insert callbacks stay empty.
     */
    @Override
    public void onSaveSuccess(String message) {
    }

    @Override
    public void onSaveError(String message) {
    }

    @Override
    public void onUpdateSuccess(String message) {
        // Closes the form once the update succeeds. On error, onUpdateError only shows a toast and
        // the form stays open.
        ToastUtil.show(message);
        finish();
    }

    @Override
    public void onUpdateError(String message) {
        ToastUtil.show(message);
    }

    @Override
    public void getEducationSuccess(PageInfo<Dict> data) {
    }

    @Override
    public void getWorkingLifeSuccess(PageInfo<Dict> data) {
        // Refills the list in place, so a later tap opens the picker.
        OptionPicker.fill(mWorkingLifeList, data);
    }

    @Override
    public void getChannelCodeSuccess(PageInfo<Dict> data) {
    }

    @Override
    public void getMajorListSuccess(PageInfo<Dict> data) {
    }

    @Override
    public void getMajorListError(String message) {
    }

    @Override
    public void getProvinceSuccess(PageInfo<CityBean> data) {
    }

    @Override
    public void getCitySuccess(PageInfo<CityBean> data) {
    }

    @Override
    public void getCountySuccess(PageInfo<CityBean> data) {
    }

    @Override
    public void getCountrySuccess(PageInfo<Dict> data) {
        OptionPicker.fill(mCountryList, data);
    }
}
