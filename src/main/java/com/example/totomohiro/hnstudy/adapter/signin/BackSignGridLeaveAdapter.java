/*
 * Serves a grid of leave reasons from a Dict list through the plain BaseAdapter contract. Count
 * and items come straight from the list, the id is the row position, and each cell is a TextView
 * showing the reason's label. The selected flag is read from each Dict on every getView, so a
 * changed selection shows only after the grid redraws.
 */
package com.example.totomohiro.hnstudy.adapter.signin;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.example.totomohiro.hnstudy.R;
import com.yz.net.bean.Dict;

import java.util.List;

/**
 * Leave reasons in the leave pop-up's grid: each reason's label, blue while selected.
 */
public class BackSignGridLeaveAdapter extends BaseAdapter {
    private final List<Dict> list;
    private final AppCompatActivity activity;

    public BackSignGridLeaveAdapter(List<Dict> list, AppCompatActivity activity) {
        this.list = list;
        this.activity = activity;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view is reused without inflating, and the cast holds only while
        // item_leave_reason's root view is a TextView.
        TextView textView = (TextView) (convertView != null ? convertView
                : LayoutInflater.from(activity).inflate(R.layout.item_leave_reason, parent, false));
        Dict dict = list.get(position);
        boolean selected = dict.isSelect();
        textView.setText(dict.getLabel());
        // Both colours are set on every call, because a recycled cell may still carry the other
        // state's colours.
        textView.setBackgroundColor(ContextCompat.getColor(activity, selected ? R.color.colorPrimary : R.color.fff2f4f9));
        textView.setTextColor(ContextCompat.getColor(activity, selected ? R.color.white : R.color.ff343434));
        return textView;
    }
}
