/*
 * Sets up the shared student-record screen for training certificates: a title, the list, insert,
 * update and delete endpoints, and three fields.
 */
package com.example.totomohiro.hnstudy.ui.my.apply.trainingCertModel;

import com.example.totomohiro.hnstudy.R;
import com.example.totomohiro.hnstudy.ui.my.apply.StudentRecordActivity;
import com.yz.net.config.Urls;

/**
 * 培训证件（选填）：学员的这类条目，extra studentId
 */
public class InputTrainingCertInfoActivity extends StudentRecordActivity {

    /**
     * Android creates activities through this no-argument constructor, so the settings are fixed
     * here.
     */
    public InputTrainingCertInfoActivity() {
        // Each inner array holds a field's key first, then its label.
        super(R.string.apply_training_cert, Urls.LIST_STUDENT_TRAINING, Urls.INSERT_STUDENT_TRAINING, Urls.UPDATE_STUDENT_TRAINING, Urls.DEL_STUDENT_TRAINING,
                new String[][]{{"certName", "证件名称"}, {"issuer", "发证机构"}, {"certDate", "发证时间"}});
    }
}
