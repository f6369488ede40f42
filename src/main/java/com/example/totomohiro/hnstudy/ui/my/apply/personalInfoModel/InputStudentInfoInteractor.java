/*
 * Sends the requests of the student personal-info form to the backend through the shared
 * HttpRequest singleton and reports each outcome through the nested listener interface. Each
 * method builds its own request: an empty GET for the current student, the caller's JSON for save,
 * bind and update, or a paging object for the area and dictionary lookups. Results come back in
 * HttpCallback's onSuccess or onError. The class holds no state, and the only fixed order of calls
 * is that a bind is chained after a successful save. Lookup failures end in a toast here rather
 * than at the listener, apart from the major list.
 */
package com.example.totomohiro.hnstudy.ui.my.apply.personalInfoModel;

import com.yz.base.util.KLog;
import com.yz.base.util.ToastUtil;
import com.yz.net.HttpRequest;
import com.yz.net.bean.Dict;
import com.yz.net.bean.PageInfo;
import com.yz.net.bean.Result;
import com.yz.net.bean.city.CityBean;
import com.yz.net.bean.user.Student;
import com.yz.net.callback.HttpCallback;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class InputStudentInfoInteractor
{
    /**
     * 获取学生实体
     * @param listener
     */
    public void getStudentInfo(final OnInputStudentInfoInteractorListener listener)
    {
        // Empty parameter map: this request sends no query values.
        Map<String, String> param = new HashMap<>();
        HttpRequest.getInstance().get("https://service.app.example/haip-biz/student/info", param, new HttpCallback<Student>()
        {
            @Override
            public void onSuccess(Result<Student> result)
            {
                // Hands the Student parsed from the response straight to the listener, with no
                // check made on it here.
                listener.getStudentInfoSuccess(result.getData());
            }

            @Override
            public void onError(Result<Student> result)
            {
                // Only the server's message reaches the listener, not the whole Result.
                listener.getStudentInfoError(result.getMessage());
            }
        });
    }

    /**
     * 保存学生资料
     * @param listener
     */
    public void saveStudentInfo(final JSONObject studentInfo , final OnInputStudentInfoInteractorListener listener)
    {
        // The same JSONObject reference is used again as the bind body once the insert succeeds,
        // so changes the caller makes to it in the meantime also change what is bound.
        HttpRequest.getInstance().postJson("https://service.app.example/haip-biz/student/insert", studentInfo, new HttpCallback<String>()
        {
            @Override
            public void onSuccess(Result<String> result) {
                // The listener hears of success before the bind request is started, and the bind's
                // own outcome is only logged, so the view treats the save as finished whatever the
                // bind returns.
                listener.onSaveSuccess("保存成功");
                try {
                    KLog.d("saveStudentInfo","保存成功");
                    // Chains the bind after a successful insert. The catch is required because
                    // bindStudent declares the checked JSONException, and such an exception is
                    // only printed, not passed to the listener.
                    bindStudent(studentInfo);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Result<String> result)
            {
                listener.onSaveError(result.getMessage());
            }
        });
    }

    /**
     * 绑定学生
     * @param studentInfo
     * @throws JSONException
     */
    public void bindStudent(JSONObject studentInfo) throws JSONException {
        // Takes no listener: both outcomes are only written to the log, so no caller is told
        // whether the bind worked.
        HttpRequest.getInstance().postJson("https://service.app.example/haip-biz/user-student/bind", studentInfo, new HttpCallback<String>() {
            @Override
            public void onSuccess(Result<String> result) {
                KLog.d("保存成功");
            }

            @Override
            public void onError(Result<String> result) {
                KLog.e("绑定失败 "+result.getMessage() );
            }
        });
    }

    /**
     * 更新
     * @param listener
     */
    public void updataStudentInfo(final JSONObject studentInfo , final OnInputStudentInfoInteractorListener listener)
    {
        // Differs from saveStudentInfo in the endpoint and the listener methods it reports to, and
        // in that no bind follows it.
        HttpRequest.getInstance().postJson("https://service.app.example/haip-biz/student/update", studentInfo, new HttpCallback<String>()
        {
            @Override
            public void onSuccess(Result<String> result)
            {
                // The success text is fixed here, and the response payload is not read.
                listener.onUpdateSuccess("保存成功");
            }

            @Override
            public void onError(Result<String> result)
            {
                listener.onUpdateError(result.getMessage());
            }
        });
    }

    /**
     * 获取所有省信息
     * @param listener
     * @throws JSONException
     */
    public void getProvinceData(final OnInputStudentInfoInteractorListener listener) throws JSONException {
        // Province request: the body holds only the paging fields with no parentAreaId, and the
        // reply is reported through getProvinceSuccess.
        JSONObject param = new JSONObject();
        param.put("pageNum",1);
        // Every list request in this class sends these same two paging fields unchanged.
        param.put("pageSize",0);
        HttpRequest.getInstance().postJson("https://service.app.example/haip-biz/area/list", param, new HttpCallback<PageInfo<CityBean>>() {
            @Override
            public void onSuccess(Result<PageInfo<CityBean>> result) {
                listener.getProvinceSuccess(result.getData());
            }

            @Override
            public void onError(Result<PageInfo<CityBean>> result) {
                // The failure is shown as a toast and never reaches the listener, so a caller
                // waiting on getProvinceSuccess gets no callback when it fails.
                ToastUtil.show(result.getMessage());
            }
        });
    }

    /**
     * 获取指定省的城市信息
     * @param listener
     * @throws JSONException
     */
    public void getCityData( String parentAreaId ,final OnInputStudentInfoInteractorListener listener) throws JSONException {
        JSONObject param = new JSONObject();
        param.put("pageNum",1);
        param.put("pageSize",0);
        // The body is identical for cities and counties, and only the listener method differs. The
        // caller picks the level through the id it passes: a province id here, a city id in
        // getCountyData.
        param.put("parentAreaId",parentAreaId);
        HttpRequest.getInstance().postJson("https://service.app.example/haip-biz/area/list", param, new HttpCallback<PageInfo<CityBean>>() {
            @Override
            public void onSuccess(Result<PageInfo<CityBean>> result) {
                listener.getCitySuccess(result.getData());
            }

            @Override
            public void onError(Result<PageInfo<CityBean>> result) {
                ToastUtil.show(result.getMessage());
            }
        });
    }

    /**
     * 获取指定市的区县信息
     * @param listener
     * @throws JSONException
     */
    public void getCountyData(String parentAreaId ,final OnInputStudentInfoInteractorListener listener) throws JSONException {
        JSONObject param = new JSONObject();
        param.put("pageNum",1);
        param.put("pageSize",0);
        param.put("parentAreaId",parentAreaId);
        HttpRequest.getInstance().postJson("https://service.app.example/haip-biz/area/list", param, new HttpCallback<PageInfo<CityBean>>() {
            @Override
            public void onSuccess(Result<PageInfo<CityBean>> result) {
                // The reply is reported as counties even though the endpoint and body match
                // getCityData; the meaning depends only on the id the caller passed.
                listener.getCountySuccess(result.getData());
            }

            @Override
            public void onError(Result<PageInfo<CityBean>> result) {
                ToastUtil.show(result.getMessage());
            }
        });
    }

    /**
     * 获取全部工作年限
     * @param listener
     * @throws JSONException
     */
    public void getWorkingLifeData(final OnInputStudentInfoInteractorListener listener) throws JSONException {
        JSONObject param = new JSONObject();
        param.put("pageNum",1);
        param.put("pageSize",0);
        // dictType selects which dictionary the dict/list endpoint returns. This method and the
        // four after it differ only in this value and in the listener method they call.
        param.put("dictType","working_life");

        HttpRequest.getInstance().postJson("https://service.app.example/haip-biz/dict/list", param, new HttpCallback<PageInfo<Dict>>() {
            @Override
            public void onSuccess(Result<PageInfo<Dict>> result) {
                listener.getWorkingLifeSuccess(result.getData());
            }

            @Override
            public void onError(Result<PageInfo<Dict>> result) {
                ToastUtil.show(result.getMessage());
            }
        });
    }

    /**
     * 获取国家数据
     * @param listener
     * @throws JSONException
     */
    public void getCountryData(final OnInputStudentInfoInteractorListener listener) throws JSONException {
        JSONObject param = new JSONObject();
        param.put("pageNum",1);
        param.put("pageSize",0);
        param.put("dictType","country_type");

        HttpRequest.getInstance().postJson("https://service.app.example/haip-biz/dict/list", param, new HttpCallback<PageInfo<Dict>>() {
            @Override
            public void onSuccess(Result<PageInfo<Dict>> result) {
                listener.getCountrySuccess(result.getData());
            }

            @Override
            public void onError(Result<PageInfo<Dict>> result) {
                ToastUtil.show(result.getMessage());
            }
        });
    }

    /**
     * 获取学历
     * @param listener
     * @throws JSONException
     */
    public void getEducationData(final OnInputStudentInfoInteractorListener listener) throws JSONException {
        JSONObject param = new JSONObject();
        param.put("pageNum",1);
        param.put("pageSize",0);
        param.put("dictType","education_type");

        HttpRequest.getInstance().postJson("https://service.app.example/haip-biz/dict/list", param, new HttpCallback<PageInfo<Dict>>() {
            @Override
            public void onSuccess(Result<PageInfo<Dict>> result) {
                listener.getEducationSuccess(result.getData());
            }

            @Override
            public void onError(Result<PageInfo<Dict>> result) {
                ToastUtil.show(result.getMessage());
            }
        });
    }

    /**
     * 获取渠道代码
     * @param listener
     * @throws JSONException
     */
    public void getChannelCode(final OnInputStudentInfoInteractorListener listener) throws JSONException {
        JSONObject param = new JSONObject();
        param.put("pageNum",1);
        param.put("pageSize",0);
        param.put("dictType","channel_code");

        HttpRequest.getInstance().postJson("https://service.app.example/haip-biz/dict/list", param, new HttpCallback<PageInfo<Dict>>() {
            @Override
            public void onSuccess(Result<PageInfo<Dict>> result) {
                listener.getChannelCodeSuccess(result.getData());
            }

            @Override
            public void onError(Result<PageInfo<Dict>> result) {
                ToastUtil.show(result.getMessage());
            }
        });
    }

    /**
     * 获取专业
     * @param listener
     * @throws JSONException
     */
    public void getMajorList(final OnInputStudentInfoInteractorListener listener) throws JSONException {
        JSONObject param = new JSONObject();
        param.put("pageNum",1);
        param.put("pageSize",0);
        param.put("dictType","temp_major_type");
        HttpRequest.getInstance().postJson("https://service.app.example/haip-biz/dict/list", param, new HttpCallback<PageInfo<Dict>>() {
            @Override
            public void onSuccess(Result<PageInfo<Dict>> result) {
                listener.getMajorListSuccess(result.getData());
            }

            @Override
            public void onError(Result<PageInfo<Dict>> result) {
                // Unlike the other lookups, a major-list failure goes to the listener's
                // getMajorListError instead of a toast.
                listener.getMajorListError(result.getMessage());
            }
        });
    }

/**
 * The callback contract the interactor reports to. Because it is declared inside the class it is
 * implicitly static, and with no modifier it is visible only within this package. Student info,
 * save, update and the major list each have a success and an error method; the other lookups have
 * only a success method because their errors end in a toast.
 */
interface OnInputStudentInfoInteractorListener
{
    void getEducationSuccess(PageInfo<Dict> data);
    void getWorkingLifeSuccess(PageInfo<Dict> data);
    void getChannelCodeSuccess(PageInfo<Dict> data);
    void getMajorListSuccess(PageInfo<Dict> data);
    void getMajorListError(String message);
    void getProvinceSuccess(PageInfo<CityBean> data);
    void getCitySuccess(PageInfo<CityBean> data);
    void getCountySuccess(PageInfo<CityBean> data);
    void getCountrySuccess(PageInfo<Dict> data);
    void getStudentInfoSuccess(Student student);
    void getStudentInfoError(String message);
    void onSaveSuccess(String message);
    void onSaveError(String message);
    void onUpdateSuccess(String message);
    void onUpdateError(String message);
}
}
