/*
 * Configures the shared student record screen for honor entries, giving it a title, four endpoint
 * URLs and two fields, honorName and honorDate.
 */
package com.example.totomohiro.hnstudy.ui.my.apply.honorInfoModel;

import com.example.totomohiro.hnstudy.R;
import com.example.totomohiro.hnstudy.ui.my.apply.StudentRecordActivity;
import com.yz.net.config.Urls;

/**
 * 荣誉奖项（选填）：学员的这类条目，extra studentId
 */
public class InputHonorInfoActivity extends StudentRecordActivity {

    public InputHonorInfoActivity() {
        // Each inner array pairs a field key with the Chinese label shown for it.
        super(R.string.apply_honor, Urls.GET_STUDENT_HONOR_LIST, Urls.INSERT_STUDENT_HONOR, Urls.UPDATA_STUDENT_HONOR, Urls.DEL_STUDENT_HONOR,
                new String[][]{{"honorName", "奖项名称"}, {"honorDate", "获奖时间"}});
    }
}
