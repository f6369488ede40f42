/*
 * Configures the shared student record screen for foreign-language entries, giving it a title,
 * four endpoint URLs and two fields, language and level.
 */
package com.example.totomohiro.hnstudy.ui.my.apply.lanInfoModel;

import com.example.totomohiro.hnstudy.R;
import com.example.totomohiro.hnstudy.ui.my.apply.StudentRecordActivity;
import com.yz.net.config.Urls;

/**
 * 外语能力（选填）：学员的这类条目，extra studentId
 */
public class InputLanguageInfoActivity extends StudentRecordActivity {

    public InputLanguageInfoActivity() {
        // Each inner array pairs a field key with the Chinese label shown for it.
        super(R.string.apply_language, Urls.GWT_STUDENT_LAN_LIST, Urls.INSERT_STUDENT_LAN, Urls.UPDATA_STUDENT_LAN, Urls.DEL_STUDENT_LAN,
                new String[][]{{"language", "语种"}, {"level", "水平"}});
    }
}
