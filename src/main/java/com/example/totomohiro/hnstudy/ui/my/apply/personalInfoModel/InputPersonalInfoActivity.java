/*
 * Loads the account's student record into the basic-info form and saves it back through
 * InputStudentPersenter, which reports every result through the InputStudentInfoView callbacks on
 * this activity. initData starts the record request and four option-list requests. Each option
 * callback refills its list, and tapping a field opens an OptionPicker over that list. The area
 * field chains requests: choosing a province requests its cities, that callback opens a city
 * picker, and choosing a city requests counties the same way. province, city and county are held
 * in fields because tvArea only shows them joined by spaces, and save() sends them separately.
 */
package com.example.totomohiro.hnstudy.ui.my.apply.personalInfoModel;

import android.os.Bundle;
import android.text.TextUtils;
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
 * 个人信息（基本信息）：从服务端填入表单，专业、学历、渠道取自字典，地区依次选省、市、区县；
 * 第一次保存为新增（成功后绑定），之后为更新
 */
public class InputPersonalInfoActivity extends BaseActivity implements InputStudentInfoView, View.OnClickListener {

    private InputStudentPersenter mPresenter;
    private EditText etName;
    private EditText etIdCard;
    private EditText etMobile;
    private TextView tvMajor;
    private TextView tvEducation;
    private TextView tvChannelCode;
    private TextView tvArea;

    /**
     * Dictionary values for the three pickers. Each is empty until its callback fills it, and is
     * refilled in place, which is why the field can be final.
     */
    private final List<String> mMajorList = new ArrayList<>();
    private final List<String> mEducationList = new ArrayList<>();
    private final List<String> mChannelCodeList = new ArrayList<>();
    /**
     * Replaced rather than refilled by getProvinceSuccess, so it may be the list object held
     * inside the response.
     */
    private List<CityBean> mProvinceList = new ArrayList<>();
    /**
     * The area parts that save() sends. Each is kept as a string, never null, and each new choice
     * resets the parts below it.
     */
    private String province = "";
    private String city = "";
    private String county = "";
    /**
     * 0 until a student with an ID card number is loaded; saving then inserts, otherwise it updates.
     */
    private long studentId;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_input_personal_info;
    }

    @Override
    protected String setTitle() {
        return getString(R.string.apply_personal_info);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        etName = findViewById(R.id.et_name);
        etIdCard = findViewById(R.id.et_id_card);
        etMobile = findViewById(R.id.et_mobile);
        tvMajor = findViewById(R.id.tv_major);
        tvEducation = findViewById(R.id.tv_education);
        tvChannelCode = findViewById(R.id.tv_channel_code);
        tvArea = findViewById(R.id.tv_area);
        tvMajor.setOnClickListener(this);
        tvEducation.setOnClickListener(this);
        tvChannelCode.setOnClickListener(this);
        tvArea.setOnClickListener(this);
        findViewById(R.id.bt_save).setOnClickListener(this);
        // Created after every view it reports into has been looked up.
        mPresenter = new InputStudentPersenter(new InputStudentInfoInteractor(), this);
    }

    @Override
    protected void initData() {
        // Kept outside the try, so the record still loads even if an option request throws. A
        // throw skips the requests after it, but tapping that field asks for its list again.
        mPresenter.getStudentInfo();
        try {
            mPresenter.getMajorList();
            mPresenter.getEducation();
            mPresenter.getChannelCode();
            mPresenter.getProvince();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        // The keyboard is hidden first because the tap may come while one of the EditText fields
        // still has focus.
        SoftKeyBoardListener.hideSoftKeyboard(v);
        int vId = v.getId();
        try {
            // An option list that has not arrived yet is asked for again; the next tap opens it.
            if (vId == R.id.bt_save) {
                save();
            } else if (vId == R.id.tv_major) {
                if (mMajorList.isEmpty()) {
                    mPresenter.getMajorList();
                } else {
                    // o1 is the index chosen in the single column. o2 and o3 are unused because
                    // the list has only one level.
                    OptionPicker.show(activity, "请选择专业", mMajorList, (o1, o2, o3, view) -> tvMajor.setText(mMajorList.get(o1)));
                }
            } else if (vId == R.id.tv_education) {
                if (mEducationList.isEmpty()) {
                    mPresenter.getEducation();
                } else {
                    OptionPicker.show(activity, "请选择学历", mEducationList, (o1, o2, o3, view) -> tvEducation.setText(mEducationList.get(o1)));
                }
            } else if (vId == R.id.tv_channel_code) {
                if (mChannelCodeList.isEmpty()) {
                    mPresenter.getChannelCode();
                } else {
                    OptionPicker.show(activity, "请选择报名渠道", mChannelCodeList, (o1, o2, o3, view) -> tvChannelCode.setText(mChannelCodeList.get(o1)));
                }
            } else if (vId == R.id.tv_area) {
                if (mProvinceList.isEmpty()) {
                    mPresenter.getProvince();
                } else {
                    // Province first; the city and county pickers follow once their lists arrive.
                    OptionPicker.show(activity, "请选择省份", OptionPicker.names(mProvinceList), (o1, o2, o3, view) -> {
                        // Choosing a province clears any earlier city and county. A save made
                        // before a city is chosen therefore sends the province alone, with empty
                        // city and county.
                        CityBean area = mProvinceList.get(o1);
                        province = area.getAreaName();
                        city = "";
                        county = "";
                        tvArea.setText(province);
                        try {
                            // The province's area id selects which cities come back.
                            // getCitySuccess then opens the next picker.
                            mPresenter.getCity(area.getAreaId());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    });
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void save() {
        String name = BaseUtil.getText(etName);
        String idCard = BaseUtil.getText(etIdCard);
        // Only name and ID card are required. Mobile, major, education, channel and the area parts
        // may be saved empty.
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(idCard)) {
            ToastUtil.show(getString(R.string.infornull));
            return;
        }
        JSONObject json = new JSONObject();
        try {
            json.put("studentName", name);
            json.put("idCard", idCard);
            json.put("mobile", BaseUtil.getText(etMobile));
            json.put("tempMajor", BaseUtil.getText(tvMajor));
            json.put("education", BaseUtil.getText(tvEducation));
            json.put("channelCode", BaseUtil.getText(tvChannelCode));
            json.put("province", province);
            json.put("city", city);
            json.put("county", county);
            // studentId is added only for an update, and an insert request leaves the key out.
            if (studentId != 0) {
                json.put("studentId", studentId);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (studentId != 0) {
            mPresenter.updataStudentInfo(json);
        } else {
            // The interactor binds the new student to this account once the insert succeeds.
            mPresenter.saveStudentInfo(json);
        }
    }

    /**
     * Maps null to an empty string. Without this, a record with province "A" and no city or county
     * would show "A null null". With it, the joined label below trims to "A".
     */
    private static String text(String s) {
        return s == null ? "" : s;
    }

    @Override
    public void getStudentInfoSuccess(Student student) {
        // Returning here leaves the form blank and studentId unchanged.
        if (student == null || TextUtils.isEmpty(student.getIdCard())) {
            return;
        }
        studentId = student.getStudentId();
        etName.setText(student.getStudentName());
        etIdCard.setText(student.getIdCard());
        etMobile.setText(student.getMobile());
        tvMajor.setText(student.getTempMajor());
        tvEducation.setText(student.getEducation());
        tvChannelCode.setText(student.getChannelCode());
        province = text(student.getProvince());
        city = text(student.getCity());
        county = text(student.getCounty());
        // The parts are joined with spaces and trimmed, so missing trailing parts leave no stray
        // spaces.
        tvArea.setText((province + " " + city + " " + county).trim());
    }

    /**
     * No student bound to this account yet: the form stays empty and saving inserts.
     */
    @Override
    public void getStudentInfoError(String message) {
    }

    @Override
    public void onSaveSuccess(String message) {
        // Both insert and update success close the form. Their error callbacks only show a toast,
        // so the user can edit and retry.
        ToastUtil.show(message);
        finish();
    }

    @Override
    public void onSaveError(String message) {
        ToastUtil.show(message);
    }

    @Override
    public void onUpdateSuccess(String message) {
        ToastUtil.show(message);
        finish();
    }

    @Override
    public void onUpdateError(String message) {
        ToastUtil.show(message);
    }

    @Override
    public void getEducationSuccess(PageInfo<Dict> data) {
        OptionPicker.fill(mEducationList, data);
    }

    /**
     * Working life is not requested by this form, and this empty method only satisfies the
     * interface.
     */
    @Override
    public void getWorkingLifeSuccess(PageInfo<Dict> data) {
    }

    @Override
    public void getChannelCodeSuccess(PageInfo<Dict> data) {
        OptionPicker.fill(mChannelCodeList, data);
    }

    @Override
    public void getMajorListSuccess(PageInfo<Dict> data) {
        // Unlike education and channel, a failed major request also reaches the user, through
        // getMajorListError.
        OptionPicker.fill(mMajorList, data);
    }

    @Override
    public void getMajorListError(String message) {
        ToastUtil.show(message);
    }

    @Override
    public void getProvinceSuccess(PageInfo<CityBean> data) {
        // The list is stored only. The province picker opens on the next tap of the area field.
        mProvinceList = OptionPicker.areas(data);
    }

    @Override
    public void getCitySuccess(PageInfo<CityBean> data) {
        List<CityBean> cities = OptionPicker.areas(data);
        // An empty or missing city list opens no picker, leaving the province alone as the area.
        if (cities.isEmpty()) {
            return;
        }
        // The lambda captures this response's list, so o1 indexes the same cities the picker
        // shows, because names() keeps their order.
        OptionPicker.show(activity, "请选择城市", OptionPicker.names(cities), (o1, o2, o3, view) -> {
            city = cities.get(o1).getAreaName();
            county = "";
            tvArea.setText(province + " " + city);
            try {
                // The chosen city's area id selects the counties. getCountySuccess then opens the
                // last picker.
                mPresenter.getCounty(cities.get(o1).getAreaId());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        });
    }

    @Override
    public void getCountySuccess(PageInfo<CityBean> data) {
        List<CityBean> counties = OptionPicker.areas(data);
        // With no counties, the area stays as province and city.
        if (counties.isEmpty()) {
            return;
        }
        OptionPicker.show(activity, "请选择区县", OptionPicker.names(counties), (o1, o2, o3, view) -> {
            county = counties.get(o1).getAreaName();
            tvArea.setText(province + " " + city + " " + county);
        });
    }

    @Override
    public void getCountrySuccess(PageInfo<Dict> data) {
    }
}
