/*
 * Callbacks through which InputStudentPersenter reports the student record, insert, update,
 * dictionary and area results to a form. InputPersonalInfoActivity and
 * InputPersonalOtherInfoActivity implement all of them and leave empty the ones for requests they
 * never make.
 */
package com.example.totomohiro.hnstudy.ui.my.apply.personalInfoModel;

import com.yz.net.bean.Dict;
import com.yz.net.bean.PageInfo;
import com.yz.net.bean.city.CityBean;
import com.yz.net.bean.user.Student;

/**
 * 学员资料表单的视图，InputStudentPersenter 把每个结果原样交给它
 */
public interface InputStudentInfoView {
    void getStudentInfoSuccess(Student student);

    void getStudentInfoError(String message);

    void onSaveSuccess(String message);

    void onSaveError(String message);

    void onUpdateSuccess(String message);

    void onUpdateError(String message);

    void getEducationSuccess(PageInfo<Dict> data);

    void getWorkingLifeSuccess(PageInfo<Dict> data);

    void getChannelCodeSuccess(PageInfo<Dict> data);

    void getMajorListSuccess(PageInfo<Dict> data);

    /**
     * getMajorList is the only option request with an error callback here.
     */
    void getMajorListError(String message);

    void getProvinceSuccess(PageInfo<CityBean> data);

    void getCitySuccess(PageInfo<CityBean> data);

    void getCountySuccess(PageInfo<CityBean> data);

    void getCountrySuccess(PageInfo<Dict> data);
}
