// Stand-in for Android-PickerView (com.bigkoo.pickerview), which no registry serves here: the custom layout callback.
package com.bigkoo.pickerview.listener;

import android.view.View;

public interface CustomListener {

    /** Called once, when the picker is built, with the inflated custom layout. */
    void customLayout(View v);
}
