// Stand-in for Android-PickerView (com.bigkoo.pickerview), which no registry serves here: the choice callback.
package com.bigkoo.pickerview.listener;

import android.view.View;

public interface OnOptionsSelectListener {

    /** options1 is the chosen index of the list given to setPicker; this stand-in has one list, so options2 and options3 are 0. */
    void onOptionsSelect(int options1, int options2, int options3, View v);
}
