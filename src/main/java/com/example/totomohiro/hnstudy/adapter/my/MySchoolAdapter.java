/*
 * Binds a list of SchoolBean items to a BaseQuickAdapter list, where each row shows only the
 * school's name in its name text view.
 */
package com.example.totomohiro.hnstudy.adapter.my;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.example.totomohiro.hnstudy.R;
import com.yz.net.bean.SchoolBean;

import java.util.List;

/**
 * The user's schools by name.
 */
public class MySchoolAdapter extends BaseQuickAdapter<SchoolBean, BaseViewHolder> {

    /**
     * The given list becomes the adapter's data, and every row is inflated from the item_my_name
     * layout.
     */
    public MySchoolAdapter(List<SchoolBean> data) {
        super(R.layout.item_my_name, data);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, SchoolBean item) {
        holder.setText(R.id.tv_name, item.getSchoolName());
    }
}
