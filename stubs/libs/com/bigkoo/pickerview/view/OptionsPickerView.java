// Stand-in for Android-PickerView (com.bigkoo.pickerview), which no registry serves here: a bottom dialog
// with the custom layout on top and the options below as a single-choice list (in place of a wheel).
// returnData() hands the chosen index to the OnOptionsSelectListener.
package com.bigkoo.pickerview.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;

import java.util.List;

public class OptionsPickerView<T> {

    private final Dialog dialog;
    private final ListView listView;
    private final OnOptionsSelectListener listener;

    public OptionsPickerView(Context context, OnOptionsSelectListener listener, int layoutRes,
                             CustomListener customListener, boolean outSideCancelable) {
        this.listener = listener;
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        if (layoutRes != 0) {
            View custom = LayoutInflater.from(context).inflate(layoutRes, root, false);
            root.addView(custom);
            if (customListener != null) {
                customListener.customLayout(custom);
            }
        }
        listView = new ListView(context);
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        root.addView(listView, ViewGroup.LayoutParams.MATCH_PARENT,
                (int) (240 * context.getResources().getDisplayMetrics().density));

        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(root);
        dialog.setCanceledOnTouchOutside(outSideCancelable);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    /** Lists the options; the earlier choice stays chosen while it is still in range, else the first. */
    public void setPicker(List<T> options) {
        int chosen = listView.getCheckedItemPosition();
        listView.setAdapter(new ArrayAdapter<>(listView.getContext(), android.R.layout.simple_list_item_single_choice, options));
        if (!options.isEmpty()) {
            listView.setItemChecked(chosen >= 0 && chosen < options.size() ? chosen : 0, true);
        }
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }

    /** Hands the chosen index to the listener (nothing when the list is empty). */
    public void returnData() {
        int chosen = listView.getCheckedItemPosition();
        if (listener != null && chosen != ListView.INVALID_POSITION) {
            listener.onOptionsSelect(chosen, 0, 0, listView);
        }
    }
}
