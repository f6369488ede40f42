/*
 * Connects the student-info input view with InputStudentInfoInteractor. Each request method
 * forwards to the interactor with this presenter as the listener, and each listener callback
 * passes its data or message unchanged to the view. Both collaborators are supplied to the
 * constructor and held in final fields, so one presenter stays tied to one view. JSONException
 * from the lookup requests is not caught here and propagates to the caller.
 */
package com.example.totomohiro.hnstudy.ui.my.apply.personalInfoModel;

import com.yz.net.bean.Dict;
import com.yz.net.bean.PageInfo;
import com.yz.net.bean.city.CityBean;
import com.yz.net.bean.user.Student;

import org.json.JSONException;
import org.json.JSONObject;

public class InputStudentPersenter implements InputStudentInfoInteractor.OnInputStudentInfoInteractorListener
{
    private final InputStudentInfoView inputStudentInfoView;

    private final InputStudentInfoInteractor inputStudentInfoInteractor;

    /**
     * Neither argument is checked; a null interactor fails with NullPointerException on the first
     * request, and a null view on the first callback.
     */
    public InputStudentPersenter(InputStudentInfoInteractor inputStudentInfoInteractor, InputStudentInfoView view)
    {
        this.inputStudentInfoInteractor = inputStudentInfoInteractor;
        this.inputStudentInfoView = view;
    }
    public void getStudentInfo()
    {
        inputStudentInfoInteractor.getStudentInfo(this);
    }
    public void saveStudentInfo(JSONObject studentInfo)
    {
        // Passing this means the save reports through onSaveSuccess or onSaveError below; the bind
        // that the interactor chains after it has no callback of its own.
        inputStudentInfoInteractor.saveStudentInfo(studentInfo,this);
    }

    /**
     * 绑定学生
     * @param studentInfo
     * @throws JSONException
     */
    public void bindStudent(JSONObject studentInfo) throws JSONException {
        // Sends the bind with no listener, so the view is never told how it ended; the interactor
        // only logs the result.
        inputStudentInfoInteractor.bindStudent(studentInfo);
    }

    public void updataStudentInfo(JSONObject studentInfo)
    {
        inputStudentInfoInteractor.updataStudentInfo(studentInfo,this);
    }

    public void getProvince() throws JSONException {
        inputStudentInfoInteractor.getProvinceData(this);
    }

    public void getCity(String parentAreaId) throws JSONException {
        // Cities and counties use the same parent-id lookup, and which view callback fires depends
        // on which of these two methods was called.
        inputStudentInfoInteractor.getCityData(parentAreaId,this);
    }

    public void getCounty(String parentAreaId) throws JSONException {
        inputStudentInfoInteractor.getCountyData(parentAreaId,this);
    }

    public void getCountry() throws JSONException {
        inputStudentInfoInteractor.getCountryData(this);
    }

    public void getEducation() throws JSONException {
        inputStudentInfoInteractor.getEducationData(this);
    }

    public void getWorkingLife() throws JSONException {
        inputStudentInfoInteractor.getWorkingLifeData(this);
    }

    public void getChannelCode() throws JSONException {
        inputStudentInfoInteractor.getChannelCode(this);
    }

    public void getMajorList() throws JSONException {
        // The major list is the only lookup whose failure reaches the view, through
        // getMajorListError below.
        inputStudentInfoInteractor.getMajorList(this);
    }

    @Override
    public void getStudentInfoSuccess(Student student)
    {
        inputStudentInfoView.getStudentInfoSuccess(student);
    }



    @Override
    public void getStudentInfoError(String message)
    {
        inputStudentInfoView.getStudentInfoError(message);

    }

    @Override
    public void onSaveSuccess(String message)
    {
        inputStudentInfoView.onSaveSuccess(message);

    }

    @Override
    public void onSaveError(String message)
    {
        inputStudentInfoView.onSaveError(message);
    }

    @Override
    public void onUpdateSuccess(String message) {
        inputStudentInfoView.onUpdateSuccess(message);
    }

    @Override
    public void onUpdateError(String message) {
        inputStudentInfoView.onUpdateError(message);
    }

    @Override
    public void getEducationSuccess(PageInfo<Dict> data) {
        inputStudentInfoView.getEducationSuccess(data);
    }

    @Override
    public void getWorkingLifeSuccess(PageInfo<Dict> data) {
        inputStudentInfoView.getWorkingLifeSuccess(data);
    }

    @Override
    public void getChannelCodeSuccess(PageInfo<Dict> data) {
        inputStudentInfoView.getChannelCodeSuccess(data);
    }

    @Override
    public void getMajorListSuccess(PageInfo<Dict> data) {
        inputStudentInfoView.getMajorListSuccess(data);
    }

    @Override
    public void getMajorListError(String message) {
        inputStudentInfoView.getMajorListError(message);
    }

    @Override
    public void getProvinceSuccess(PageInfo<CityBean> data) {
        // Area lookups forward only success; a failed request ends in a toast inside the
        // interactor and the view gets no callback.
        inputStudentInfoView.getProvinceSuccess(data);
    }

    @Override
    public void getCitySuccess(PageInfo<CityBean> data) {
        inputStudentInfoView.getCitySuccess(data);
    }

    @Override
    public void getCountySuccess(PageInfo<CityBean> data) {
        inputStudentInfoView.getCountySuccess(data);
    }

    @Override
    public void getCountrySuccess(PageInfo<Dict> data) {
        inputStudentInfoView.getCountrySuccess(data);
    }
}
