/*
 * Sends the network requests behind the class-binding screen and reports the results to its view.
 * getMajorList fetches the temp_major_type dictionary as one page and forwards the result only
 * when it is non-empty. bindClass posts the entered name, ID card and major. If that bind fails, a
 * confirmation dialog lets the user insert a student record with the same JSON body and then retry
 * the bind. Only the success of that retry calls the view's bindSuccess.
 */
package com.example.totomohiro.hnstudy.ui.my.bindingclass;

import androidx.appcompat.app.AppCompatActivity;

import com.yz.base.dialog.WarnDialog;
import com.yz.base.mvp.BasePresenterImpl;
import com.yz.base.util.KLog;
import com.yz.base.util.ToastUtil;
import com.yz.net.HttpRequest;
import com.yz.net.bean.Dict;
import com.yz.net.bean.PageInfo;
import com.yz.net.bean.Result;
import com.yz.net.callback.HttpCallback;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class BinDingClassPresenter extends BasePresenterImpl<BinDingClassContract.View> implements BinDingClassContract.Presenter {

    @Override
    public void getMajorList() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("pageNum", 1);
            // 获取全部
            jsonObject.put("pageSize", 0);
            jsonObject.put("dictType", "temp_major_type");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpRequest.getInstance().postJson("https://service.example/haip-biz/dict/list", jsonObject, new HttpCallback<PageInfo<Dict>>() {
            @Override
            public void onSuccess(Result<PageInfo<Dict>> pageInfoResult) {
                // Null data, null content or an empty list all end here without telling the view.
                // The view keeps its current list, so its next major tap fetches again.
                PageInfo<Dict> data = pageInfoResult.getData();
                if (data != null) {
                    List<Dict> content = data.getContent();
                    if (content != null && !content.isEmpty()) {
                        if (mView != null) {
                            mView.getMajorList(content);
                        }
                    }
                }
            }

            @Override
            public void onError(Result<PageInfo<Dict>> result) {
                // An error only shows the server message and leaves the view's list untouched.
                ToastUtil.show(result.getMessage());
            }
        });
    }

    @Override
    public void bindClass(AppCompatActivity activity, String studentName, String idCard, String tempMajor) {
        JSONObject jsonObject = new JSONObject();
        try {
            // studentNo and mobile are sent as empty strings. Only the ID card, name and major
            // come from the form.
            jsonObject.put("studentNo", "");
            jsonObject.put("mobile", "");
            jsonObject.put("idCard", idCard);
            jsonObject.put("studentName", studentName);
            jsonObject.put("tempMajor", tempMajor);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpRequest.getInstance().postJson("https://service.example/haip-biz/user-student/bind", jsonObject, new HttpCallback<String>() {
            @Override
            public void onSuccess(Result<String> s) {
                // A first-try success closes the screen directly through the passed activity, not
                // through the view, so bindSuccess is not called on this path.
                ToastUtil.show(s.getMessage());
                activity.finish();
            }

            @Override
            public void onError(Result<String> result) {
                // Any bind error, whatever its message, opens this dialog showing the three
                // entered values. The user can confirm them or choose to fill the form again.
                WarnDialog warnDialog = new WarnDialog(activity, "请确认输入的信息:" +
                        "\n姓名：" + studentName +
                        "\n身份证号：" + idCard +
                        "\n专业：" + tempMajor);
                //警告框
                warnDialog.rightText("确认", () -> {
                    //学生信息录入
                    HttpRequest.getInstance().postJson("https://service.example/haip-biz/student/insert", jsonObject, new HttpCallback<String>() {
                        @Override
                        public void onSuccess(Result<String> s) {
                            // 录入成功后重新绑定
                            HttpRequest.getInstance().postJson("https://service.example/haip-biz/user-student/bind", jsonObject, new HttpCallback<String>() {
                                @Override
                                public void onSuccess(Result<String> s) {
                                    if (mView != null) {
                                        mView.bindSuccess();
                                    }
                                }

                                @Override
                                public void onError(Result<String> result) {
                                    String msg = result.getMessage();
                                    // A failed retry is both logged and shown as a toast.
                                    KLog.e("绑定失败" + msg);
                                    ToastUtil.show(msg);
                                }
                            });
                        }

                        @Override
                        public void onError(Result<String> result) {
                            // If the insert fails, the bind is not retried and the user only sees
                            // the message.
                            ToastUtil.show(result.getMessage());
                        }
                    });
                }).leftText("重填", null).show();
            }
        });
    }
}
