/*
 * Static helpers for the two student forms. show builds a one-column pickerview dialog from a
 * custom layout. fill, areas and names turn PageInfo responses into the lists those dialogs
 * display and index into. fill refills a list the caller owns. areas returns a list the caller
 * stores or captures, and names keeps its order so a picked index maps back to the same CityBean.
 */
package com.example.totomohiro.hnstudy.ui.my.apply.personalInfoModel;

import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.example.totomohiro.hnstudy.R;
import com.yz.net.bean.Dict;
import com.yz.net.bean.PageInfo;
import com.yz.net.bean.city.CityBean;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/**
 * 资料表单的单列选择器（标题、关闭、确定，同绑定班级页面），以及把字典、地区列表转成选项
 */
final class OptionPicker {

    private OptionPicker() {
    }

    /**
     * 打开选择器，确定时把选中项的下标交给 listener
     */
    static void show(AppCompatActivity activity, String title, List<String> items, OnOptionsSelectListener listener) {
        // The buttons are wired while build() runs, so they reach the picker through this holder.
        AtomicReference<OptionsPickerView<String>> picker = new AtomicReference<>();
        // The listeners call get() only on a later tap, after set() has stored the built picker.
        // setOutSideCancelable(false) means a tap outside the dialog does not close it.
        picker.set(new OptionsPickerBuilder(activity, listener).setLayoutRes(R.layout.pickerview_options_custom, v -> {
            ((TextView) v.findViewById(R.id.tv_title)).setText(title);
            v.findViewById(R.id.iv_close).setOnClickListener(v1 -> picker.get().dismiss());
            v.findViewById(R.id.tv_confirm).setOnClickListener(v1 -> {
                // Passes the current selection to the listener before the dialog closes. Closing
                // through the close icon skips it, so the listener is not called.
                picker.get().returnData();
                picker.get().dismiss();
            });
        }).setOutSideCancelable(false).build());
        // A single flat list gives one column, so only the first index in the listener carries a
        // choice.
        picker.get().setPicker(items);
        picker.get().show();
    }

    /**
     * 字典的值，替换 list 原有内容
     */
    static void fill(List<String> list, PageInfo<Dict> data) {
        // Cleared first, so a null response or null content leaves the list empty and the next tap
        // requests it again.
        list.clear();
        if (data != null && data.getContent() != null) {
            for (Dict dict : data.getContent()) {
                list.add(dict.getValue());
            }
        }
    }

    /**
     * 地区列表（可为空）
     */
    static List<CityBean> areas(PageInfo<CityBean> data) {
        // Never returns null: the response's own list when present, otherwise a new empty list.
        return data == null || data.getContent() == null ? new ArrayList<>() : data.getContent();
    }

    /**
     * Names by position, so index i here is the CityBean at index i of areas.
     */
    static List<String> names(List<CityBean> areas) {
        List<String> names = new ArrayList<>();
        for (CityBean area : areas) {
            names.add(area.getAreaName());
        }
        return names;
    }
}
