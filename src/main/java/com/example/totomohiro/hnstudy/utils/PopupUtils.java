/*
 * Builds the app's modal popups, each anchored at the centre of the activity's first content view.
 * While a popup is open the window is dimmed to alpha 0.7, and it returns to 1 on dismiss.
 * backSign lets the user pick one leave type from a grid and submits it through the sign-in
 * presenter, and signInShow displays a reward text. ShowFestivalAdPopup fetches an ad; once the ad
 * closes, or when there is none, it calls showFestivalPopup. That method shows the current
 * festival image only if its id is not already recorded in preferences.
 */
package com.example.totomohiro.hnstudy.utils;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.example.totomohiro.hnstudy.R;
import com.example.totomohiro.hnstudy.adapter.signin.BackSignGridLeaveAdapter;
import com.example.totomohiro.hnstudy.glide.ShowImageUtils;
import com.example.totomohiro.hnstudy.ui.my.signin.SignInPersenter;
import com.example.totomohiro.hnstudy.ui.web.WebViewActivity;
import com.yz.base.util.KLog;
import com.yz.base.util.SpUtil;
import com.yz.net.HttpRequest;
import com.yz.net.bean.Dict;
import com.yz.net.bean.Result;
import com.yz.net.bean.main.FestivalInfoBean;
import com.yz.net.bean.main.ShowFestivalAdBean;
import com.yz.net.callback.HttpCallback;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class PopupUtils {
    // 弹框
    public static void backSign(AppCompatActivity activity, List<Dict> list, SignInPersenter signInPersenter,int class_id) {
        View decorView = activity.findViewById(android.R.id.content);
        // The first child of the content frame is the activity's root layout, used only as the
        // anchor for showAtLocation.
        final View root = ((ViewGroup) decorView).getChildAt(0);
        View popupView = View.inflate(activity, R.layout.popup_leave, null);

        TextView cancelBtn = popupView.findViewById(R.id.cancel);
        TextView submitBtn = popupView.findViewById(R.id.submit);
        GridView gridLeave = popupView.findViewById(R.id.gridLeave);
        // 设置 popupWindow 宽度
        int screenWidth = activity.getResources().getDisplayMetrics().widthPixels;
        // The popup is 200 pixels narrower than the screen, for example 1080 − 200 = 880 px wide,
        // and as tall as its content.
        int width = screenWidth - 200;
        final PopupWindow popupWindow = new PopupWindow(popupView, width, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setFocusable(true);
        // Focusable with outside touches off, so taps outside do not dismiss; the cancel and
        // submit buttons close it.
        popupWindow.setOutsideTouchable(false);

        // A background drawable is set so the PopupWindow has a backdrop; its colour is a
        // translucent black.
        popupWindow.setBackgroundDrawable(new ColorDrawable(0x30000000));
        popupWindow.showAtLocation(root, Gravity.CENTER, 0, 0);

        //设置背景半透明
        final WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        // Dimming the whole activity window makes the popup stand out; the dismiss listener below
        // puts alpha back to 1.
        lp.alpha = 0.7f;
        activity.getWindow().setAttributes(lp);

        //设置屏幕透明度恢复
        popupWindow.setOnDismissListener(() -> {
            WindowManager.LayoutParams lp1 = activity.getWindow().getAttributes();
            lp1.alpha = 1f;
            activity.getWindow().setAttributes(lp1);
        });

        BackSignGridLeaveAdapter backSignGridLeaveAdapter = new BackSignGridLeaveAdapter(list, activity);
        gridLeave.setAdapter(backSignGridLeaveAdapter);

        // 点击更改颜色
        gridLeave.setOnItemClickListener((parent, view, position, id) -> {
            Dict restInfo = list.get(position);
            // Toggles the tapped item: Boolean.FALSE.equals maps false to true and maps both true
            // and null to false, so a null flag counts as unselected.
            restInfo.setSelect(Boolean.FALSE.equals(restInfo.isSelect()));
            // Every other item is cleared, so after any tap at most one entry in the list is
            // selected.
            for (int i = 0; i < list.size(); i++) {
                if (i != position) {
                    list.get(i).setSelect(false);
                }
            }
            backSignGridLeaveAdapter.notifyDataSetChanged();
        });

        cancelBtn.setOnClickListener(view -> {
            popupWindow.dismiss();
        });

        // 提交
        submitBtn.setOnClickListener(view -> {
            // Sends a leave request for each selected item with its dict value, then dismisses; if
            // nothing is selected, no request is made and the popup stays open.
            for (int i = 0; i < list.size(); i++) {
                if (Boolean.TRUE.equals(list.get(i).isSelect())) {
                    try {
                        signInPersenter.leave(class_id, list.get(i).getValue());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    popupWindow.dismiss();
                }
            }
        });

    }

    // 广告弹框，关闭后请求节日弹框
    public static void ShowFestivalAdPopup(AppCompatActivity activity) {
        // Both festival requests post an empty JSON object as the body.
        JSONObject jsonObject = new JSONObject();
        HttpRequest.getInstance().postJson("https://service.edu-platform.example/haip-biz/festivalInfo/ad", jsonObject, new HttpCallback<ShowFestivalAdBean>() {
            @Override
            public void onSuccess(Result<ShowFestivalAdBean> result) {
                ShowFestivalAdBean data = result.getData();
                // An ad is shown only when both the image path and the link are non-empty;
                // otherwise the flow goes straight to the festival popup.
                if (data != null && !TextUtils.isEmpty(data.getUrl()) && (!TextUtils.isEmpty(data.getLink()))) {
                    String imgUrl = data.getUrl();
                    String linkUrl = data.getLink();
                    KLog.d("有广告");
                    // 广告弹框
                    View decorView = activity.findViewById(android.R.id.content);
                    final View root = ((ViewGroup) decorView).getChildAt(0);
                    View popupView = View.inflate(activity, R.layout.popup_festival, null);
                    // MATCH_PARENT both ways, so the ad covers the whole screen.
                    PopupWindow popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    popupWindow.setFocusable(true);
                    popupWindow.setOutsideTouchable(false);
                    popupWindow.showAtLocation(root, Gravity.CENTER, 0, 0);

                    WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
                    lp.alpha = 0.7f;
                    activity.getWindow().setAttributes(lp);

                    popupWindow.setOnDismissListener(() -> {
                        //设置屏幕透明度恢复
                        WindowManager.LayoutParams lp1 = activity.getWindow().getAttributes();
                        lp1.alpha = 1f;
                        activity.getWindow().setAttributes(lp1);
                        // Because the festival request is made from the dismiss listener, every
                        // way of closing the ad, including tapping the image, leads on to the
                        // festival popup.
                        showFestivalPopup(activity);
                        KLog.d("关闭广告，请求节日");
                    });

                    ImageView close = popupView.findViewById(R.id.closeBtn);
                    ImageView img = popupView.findViewById(R.id.img);

                    // The server returns a relative path, which is appended to the CDN base URL
                    // before loading.
                    ShowImageUtils.showUrlImageView(activity, "https://cdn.edu-platform.example/" + imgUrl, img);
                    img.setOnClickListener(v -> {
                        Intent intent = new Intent(activity, WebViewActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("url", linkUrl);
                        intent.putExtras(bundle);
                        activity.startActivity(intent);
                        KLog.d("查看广告");
                        // The web page opens first, then the dismiss fires the listener above, so
                        // the festival popup is requested behind the opened page.
                        popupWindow.dismiss();
                    });

                    close.setOnClickListener(view -> {
                        popupWindow.dismiss();
                    });

                } else {
                    // 1.无广告，请求节日
                    showFestivalPopup(activity);
                    KLog.e("无广告，请求节日");
                }
            }

            @Override
            public void onError(Result<ShowFestivalAdBean> result) {
                // 1.无广告，请求节日
                showFestivalPopup(activity);
                KLog.e("无广告，请求节日");
            }
        });
    }

    // 节日弹框
    public static void showFestivalPopup(AppCompatActivity activity) {
        KLog.d("请求节日");
        JSONObject jsonObject = new JSONObject();

        HttpRequest.getInstance().postJson("https://service.edu-platform.example/haip-biz/festivalInfo/now", jsonObject, new HttpCallback<FestivalInfoBean>() {
            @Override
            public void onSuccess(Result<FestivalInfoBean> result) {

                FestivalInfoBean data = result.getData();
                // A popup needs a non-empty image path; with no data or no path, nothing is shown.
                if (data != null && !TextUtils.isEmpty(data.getUrl()) && !TextUtils.isEmpty(String.valueOf(data.getId()))) {
                    // 1.判断是否显示过这次节日
                    SharedPreferences sp = SpUtil.getSp("setting");
                    // Preferences file "setting" keeps, under "festivalId", the ids of festivals
                    // whose popup has already been dismissed.
                    Set<String> set = sp.getStringSet("festivalId", new HashSet<>());
                    boolean flag = false;
                    if (!set.isEmpty()) {
                        Iterator<String> it = set.iterator();
                        while (it.hasNext()) {
                            // On the first stored id equal to this festival's id the callback
                            // returns, so each festival is shown at most once while its id stays
                            // recorded.
                            flag = it.next().equals(String.valueOf(data.getId()));
                            if (flag) {
                                return;
                            }
                        }
                    }
                    // 2.未显示过则展示弹框，记录 节日id
                    View decorView = activity.findViewById(android.R.id.content);
                    final View root = ((ViewGroup) decorView).getChildAt(0);
                    View popupView = View.inflate(activity, R.layout.popup_festival, null);
                    // Uses the same full-screen layout as the ad popup, but without a click action
                    // on the image.
                    PopupWindow popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    popupWindow.setFocusable(true);
                    popupWindow.setOutsideTouchable(false);
                    popupWindow.showAtLocation(root, Gravity.CENTER, 0, 0);

                    WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
                    lp.alpha = 0.7f;
                    activity.getWindow().setAttributes(lp);

                    popupWindow.setOnDismissListener(() -> {
                        //设置屏幕透明度恢复
                        WindowManager.LayoutParams lp1 = activity.getWindow().getAttributes();
                        lp1.alpha = 1f;
                        activity.getWindow().setAttributes(lp1);
                        // 缓存节日id
                        Set<String> hashSet = new HashSet<>();
                        hashSet.add(String.valueOf(data.getId()));
                        // The id is recorded only on dismiss, so a popup that is never closed is
                        // shown again on the next request.
                        sp.edit().putStringSet("festivalId", hashSet).apply();
                    });

                    ImageView close = popupView.findViewById(R.id.closeBtn);
                    ImageView img = popupView.findViewById(R.id.img);

                    String imgUrl = data.getUrl();
                    ShowImageUtils.showUrlImageView(activity, "https://cdn.edu-platform.example/" + imgUrl, img);
                    KLog.d("imgUrl", data.getUrl());
                    close.setOnClickListener(view -> {
                        popupWindow.dismiss();
                    });
                }
            }

            // A failed festival request is ignored; no popup and no message appear.
            @Override
            public void onError(Result<FestivalInfoBean> result) {

            }
        });


    }

    // 成功签到弹框
    public static void signInShow(AppCompatActivity activity, String reward) {
        View decorView = activity.findViewById(android.R.id.content);
        // Same anchoring as the other popups: the root layout inside the content frame.
        final View root = ((ViewGroup) decorView).getChildAt(0);
        View popupView = View.inflate(activity, R.layout.popup_sign_in, null);
        // Full-screen popup; taps outside do not close it, only the close button does.
        PopupWindow popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(false);
        popupWindow.showAtLocation(root, Gravity.CENTER, 0, 0);
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = 0.7f;
        activity.getWindow().setAttributes(lp);
        popupWindow.setOnDismissListener(() -> {
            //设置屏幕透明度恢复
            WindowManager.LayoutParams lp1 = activity.getWindow().getAttributes();
            lp1.alpha = 1f;
            activity.getWindow().setAttributes(lp1);
        });

        TextView text = popupView.findViewById(R.id.text);
        // The reward string is shown exactly as passed in, with no formatting.
        text.setText(reward);

        View close = popupView.findViewById(R.id.closeBtn);
        close.setOnClickListener(view -> {
            popupWindow.dismiss();
        });
    }
}
