// Stand-in for the image selector library (com.yuyh.library.imgsel), which no registry serves here: opens the
// picker (ui.ISListActivity); the chosen paths come back to the caller's onActivityResult as
// data.getStringArrayListExtra("result") with RESULT_OK.
package com.yuyh.library.imgsel;

import android.app.Activity;
import android.content.Intent;

import com.yuyh.library.imgsel.config.ISListConfig;
import com.yuyh.library.imgsel.ui.ISListActivity;

public class ISNav {

    private static ISNav instance;

    public static ISNav getInstance() {
        if (instance == null) {
            instance = new ISNav();
        }
        return instance;
    }

    public void toListActivity(Activity activity, ISListConfig config, int requestCode) {
        activity.startActivityForResult(new Intent(activity, ISListActivity.class)
                .putExtra(ISListActivity.EXTRA_CONFIG, config), requestCode);
    }
}
