/*
 * Sets up the shared student-record screen for work history: a title, the list, insert, update and
 * delete endpoints, and four fields.
 */
package com.example.totomohiro.hnstudy.ui.my.apply.workInfoModel;

import com.example.totomohiro.hnstudy.R;
import com.example.totomohiro.hnstudy.ui.my.apply.StudentRecordActivity;
import com.yz.net.config.Urls;

/**
 * 工作经历（选填）：学员的这类条目，extra studentId
 */
public class InputWorkInfoActivity extends StudentRecordActivity {

    /**
     * The no-argument constructor that Android uses to create the activity passes these settings.
     */
    public InputWorkInfoActivity() {
        // Each inner array holds a field's key first, then its label.
        super(R.string.apply_work, Urls.GET_STUDENT_WORK_LIST, Urls.INSERT_STUDENT_WORK, Urls.UPDATA_STUDENT_WORK, Urls.DEL_STUDENT_WORK,
                new String[][]{{"companyName", "单位名称"}, {"position", "职位"}, {"beginDate", "开始时间"}, {"endDate", "结束时间"}});
    }
}
