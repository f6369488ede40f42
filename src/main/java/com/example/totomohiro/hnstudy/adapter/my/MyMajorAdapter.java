/*
 * Binds each major to the shared item_my_name layout and sets only the name. The state and switch
 * views that the class list uses in that layout keep whatever the layout defines.
 */
package com.example.totomohiro.hnstudy.adapter.my;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.example.totomohiro.hnstudy.R;
import com.yz.net.bean.MajorBean;

import java.util.List;

/**
 * The user's majors by name.
 */
public class MyMajorAdapter extends BaseQuickAdapter<MajorBean, BaseViewHolder> {

    public MyMajorAdapter(List<MajorBean> data) {
        super(R.layout.item_my_name, data);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, MajorBean item) {
        holder.setText(R.id.tv_name, item.getMajorName());
    }
}
