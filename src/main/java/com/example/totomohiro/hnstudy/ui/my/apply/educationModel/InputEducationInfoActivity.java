/*
 * Configures the shared student record screen for education entries, giving it a title, four
 * endpoint URLs and the fields schoolName, education, beginDate and endDate.
 */
package com.example.totomohiro.hnstudy.ui.my.apply.educationModel;

import com.example.totomohiro.hnstudy.R;
import com.example.totomohiro.hnstudy.ui.my.apply.StudentRecordActivity;
import com.yz.net.config.Urls;

/**
 * 学历背景（选填）：学员的这类条目，extra studentId
 */
public class InputEducationInfoActivity extends StudentRecordActivity {

    public InputEducationInfoActivity() {
        // Each inner array pairs a field key with the Chinese label shown for it, in the order
        // listed.
        super(R.string.apply_education, Urls.GWT_STUDENT_EDUCATION_LIST, Urls.INSERT_STUDENT_EDUCATION, Urls.UPDATA_STUDENT_EDUCATION, Urls.DELETE_STUDENT_EDUCATION,
                new String[][]{{"schoolName", "学校名称"}, {"education", "学历"}, {"beginDate", "开始时间"}, {"endDate", "结束时间"}});
    }
}
