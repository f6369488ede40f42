package com.example.totomohiro.hnstudy.adapter.my;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.example.totomohiro.hnstudy.R;
import com.yz.net.bean.ClassBean;

import java.util.List;

/**
 * The user's classes by name: 当前班级 on the default one, the switch button (child view
 * tv_switch_to_this_class) on the others.
 */
public class MyClassesAdapter extends BaseQuickAdapter<ClassBean, BaseViewHolder> {

    public MyClassesAdapter(List<ClassBean> data) {
        super(R.layout.item_my_name, data);
        addChildClickViewIds(R.id.tv_switch_to_this_class);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, ClassBean item) {
        boolean isDefault = item.isDefault() == 1;
        holder.setText(R.id.tv_name, item.getClassName())
                .setGone(R.id.tv_state, !isDefault)
                .setGone(R.id.tv_switch_to_this_class, isDefault);
    }
}
