/*
 * Binds each attachment path to item_course_appendix, numbering rows from 1 past any header rows.
 */
package com.example.totomohiro.hnstudy.adapter.course;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.example.totomohiro.hnstudy.R;

import java.util.List;

/**
 * A course's attachments, given as paths: "附件N" and the file name.
 */
public class CourseAppendixListAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    public CourseAppendixListAdapter(List<String> data) {
        super(R.layout.item_course_appendix, data);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, String item) {
        // Shows the text after the last slash, so a/b/notes.pdf gives notes.pdf. With no slash,
        // lastIndexOf returns -1 and the whole path is shown.
        holder.setText(R.id.tv_appendix_index, "附件" + (holder.getLayoutPosition() - getHeaderLayoutCount() + 1))
                .setText(R.id.tv_appendix_name, item.substring(item.lastIndexOf('/') + 1));
    }
}
