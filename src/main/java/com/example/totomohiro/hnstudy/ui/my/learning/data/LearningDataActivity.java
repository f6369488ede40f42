/*
 * Shows a personal learning-statistics screen: a bar chart of daily watch time over the days
 * returned by getPastDaysList(7), plus counters for notes, courses, lessons, continuous days and
 * total hours. initView sets up the chart and fills two parallel lists, one of column labels and
 * one of values. initData then sends three presenter requests. Each reply comes back through its
 * own view callback, which fills its own widgets. The study-log callback overwrites matching
 * values and rebuilds the chart data from them.
 */
package com.example.totomohiro.hnstudy.ui.my.learning.data;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.totomohiro.hnstudy.R;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.yz.base.dialog.ProgressLoadingDialog;
import com.yz.base.mvp.BaseMVPActivity;
import com.yz.base.util.BaseUtil;
import com.yz.base.util.DateTimeUtils;
import com.yz.base.util.ToastUtil;
import com.yz.net.bean.study.AchievementInfoBean;
import com.yz.net.bean.study.LearnInfoBean;
import com.yz.net.bean.study.StudyLogBean;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 学习数据
 */
public class LearningDataActivity extends BaseMVPActivity<LearningDataContract.View, LearningDataPresenter> implements LearningDataContract.View {
    private TextView mTvTotalLearningTime;
    private BarChart mBarChartLearningTime;
    private TextView mTvNumberOfMyNotes;
    private TextView mTvNumberOfMyCourse;
    private TextView mTvMyLearningLessons;
    private TextView mTvContinuousLearning;

    /**
     * Shown in initData and closed only by onLearningDataSuccess or onLearningDataError, never by
     * the study-log or achievement replies.
     */
    private ProgressLoadingDialog mDialog;
    /**
     * Column labels. This list always has the same length as score, and index i in both lists
     * describes the same bar.
     */
    private final List<String> xAxisList = new ArrayList<>();
    /**
     * Per-column values, seeded with 0f so days without a log entry draw as empty bars.
     * getStudyLogSuccess replaces entries in place and never adds new ones.
     */
    private final List<Float> score = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_learning_data;
    }

    @Override
    protected String setTitle() {
        return null;
    }

    @Override
    protected void getBundle(Intent intent) {

    }

    @SuppressLint("SetTextI18n")
    @Override
    protected void initView(Bundle savedInstanceState) {
        ImageView mIvBack = findViewById(R.id.iv_header_left);
        mIvBack.setImageResource(R.mipmap.ic_back_white);
        mIvBack.setOnClickListener(v -> finish());

        TextView mTvTitle = findViewById(R.id.tv_header_title);
        mTvTitle.setTextColor(BaseUtil.getColor(R.color.white));
        mTvTitle.setText(R.string.learning_data);

        mDialog = new ProgressLoadingDialog(activity);

        mTvTotalLearningTime = findViewById(R.id.tv_total_learning_time);
        mBarChartLearningTime = findViewById(R.id.bar_chart_learning_time);
        mTvNumberOfMyNotes = findViewById(R.id.tv_number_of_my_notes);
        mTvNumberOfMyCourse = findViewById(R.id.tv_number_of_my_course);
        mTvMyLearningLessons = findViewById(R.id.tv_my_learning_lessons);
        mTvContinuousLearning = findViewById(R.id.tv_continuous_learning);

        // Placeholder text that shows until getStudyLogSuccess calls setData.
        mBarChartLearningTime.setNoDataText("正在初始化...");

        // if more than 60 entries are displayed in the chart, no values will be drawn
        mBarChartLearningTime.setMaxVisibleValueCount(60);

        // scaling can now only be done on x- and y-axis separately
        mBarChartLearningTime.setPinchZoom(false);

        mBarChartLearningTime.setDoubleTapToZoomEnabled(false);

        mBarChartLearningTime.setDrawBarShadow(false);
        mBarChartLearningTime.setDrawGridBackground(false);

        XAxis xAxis = mBarChartLearningTime.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawGridLines(false);

        mBarChartLearningTime.animateXY(2000, 2000);

        mBarChartLearningTime.getLegend().setEnabled(false);

        YAxis leftAxis = mBarChartLearningTime.getAxisLeft();
        leftAxis.setDrawZeroLine(false);
        leftAxis.setAxisMinimum(0f);
        leftAxis.setDrawGridLines(true);

        mBarChartLearningTime.getAxisRight().setEnabled(false);

        // An empty Description replaces the chart's default one, so no description label is drawn.
        Description description = new Description();
        description.setText("");
        mBarChartLearningTime.setDescription(description);
        mBarChartLearningTime.invalidate();

        // Adds one 0f value for every label, which keeps the two lists the same size.
        // getStudyLogSuccess depends on this because it indexes score with the label index.
        List<String> xList = DateTimeUtils.getPastDaysList(7);
        for (int i = 0; i < xList.size(); i++) {
            xAxisList.add(xList.get(i));
            score.add(0f);
        }
    }

    @Override
    protected void initData() {
        // Requests are sent only when a presenter is attached; without one the dialog is not shown
        // either.
        if (mPresenter != null) {
            mPresenter.getStudyLog();
            mPresenter.getLearningData();
            mPresenter.getAchievementInfo();
            mDialog.show();
        }
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void getStudyLogSuccess(StudyLogBean studyLogBean) {
        // size is read once here and also used by the x-axis formatter below to find the last
        // column.
        int size = xAxisList.size();
        if (studyLogBean != null) {
            // The same text view is also written by onLearningDataSuccess, so whichever reply
            // arrives later decides what is shown.
            mTvContinuousLearning.setText(String.valueOf(studyLogBean.getLearnDays()));

            List<StudyLogBean.DateListBean> data = studyLogBean.getDateList();
            if (data != null && !data.isEmpty()) {
                // Each log entry is checked against every column. An entry whose yyyy-MM-dd
                // stateDate reduces to the same MM-dd text as a label sets that column. Entries
                // that match no label change nothing.
                for (StudyLogBean.DateListBean dateListBean : data) {
                    for (int i = 0; i < size; i++) {
                        String mmdd = xAxisList.get(i);
                        Date date = DateTimeUtils.timeToDate("yyyy-MM-dd", dateListBean.getStateDate());

                        String month_date = DateTimeUtils.dateToTime("MM-dd", date);
                        if (mmdd.equals(month_date)) {
                            // The watch time passes through DateTimeUtils.generateTime and is cast
                            // to float. If two entries fall on the same day, the later one in the
                            // list overwrites the earlier.
                            score.set(i, (float) DateTimeUtils.generateTime(dateListBean.getWatchTime()));
                        }
                    }
                }
            }
        }

        // The bars are rebuilt from score even when studyLogBean is null. In that case the chart
        // shows the current values (all zeros on first load) instead of the placeholder text.
        ArrayList<BarEntry> yVals1 = new ArrayList<>();
        for (int i = 0; i < size; i++) {
            yVals1.add(new BarEntry(i, score.get(i)));
        }

        BarDataSet set1 = new BarDataSet(yVals1, "时间");
        set1.setColor(BaseUtil.getColor(R.color.FFA7CAFF));
        // Bar values are drawn as whole numbers by truncation; for example, 12.7 is drawn as "12".
        set1.setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                try {
                    return String.valueOf((int) value);
                } catch (Exception e) {
                    return String.valueOf(value);
                }
            }
        });

        BarData data = new BarData(set1);
        mBarChartLearningTime.setData(data);

        XAxis xAxis = mBarChartLearningTime.getXAxis();
        // Each bar's x value is its column index i, and this formatter maps it back to its label.
        // The last column, index size - 1, is labelled "今天" instead of its date text.
        xAxis.setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                int index = (int) value;
                if (index == size - 1) {
                    return "今天";
                }
                return xAxisList.get(index);
            }
        });
        // Asks for one label per bar; false means the chart is not forced to use exactly that
        // count.
        xAxis.setLabelCount(size, false);

        YAxis leftAxis = mBarChartLearningTime.getAxisLeft();
        leftAxis.setDrawZeroLine(false);
        leftAxis.setAxisMinimum(0f);
        leftAxis.setDrawGridLines(true);
        // Returning an empty string hides the left-axis numbers but keeps its grid lines.
        leftAxis.setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                return "";
            }
        });
        mBarChartLearningTime.invalidate();
    }

    @Override
    public void getStudyLogError(String msg) {

    }

    @SuppressLint("SetTextI18n")
    @Override
    public void getAchievementInfoSuccess(AchievementInfoBean achievementInfoBean) {
        // TotalLearnTime 毫秒
        String time;
        // 3600*1000 ms is one hour. For example, 1,800,000 ms shows "小于1", while any total above
        // one hour is converted by generateTime2.
        if (achievementInfoBean.getTotalLearnTime() > 3600*1000) {
            time = String.valueOf(DateTimeUtils.generateTime2(achievementInfoBean.getTotalLearnTime()));
        } else {
            time = "小于1";
        }
        mTvTotalLearningTime.setText(getString(R.string.total_learning_time_colon_s_hours, time));
    }

    @Override
    public void onLearningDataSuccess(LearnInfoBean learnInfoBean) {
        // Closing the dialog here covers both this reply and its error path. The study-log and
        // achievement replies may still arrive after this.
        mDialog.dismiss();
        mTvNumberOfMyNotes.setText(String.valueOf(learnInfoBean.getVideoNoteCount()));
        mTvNumberOfMyCourse.setText(String.valueOf(learnInfoBean.getLearnCourseNum()));
        mTvMyLearningLessons.setText(String.valueOf(learnInfoBean.getLearnVideoNum()));
        mTvContinuousLearning.setText(String.valueOf(learnInfoBean.getLearnDays()));
    }

    @Override
    public void onLearningDataError(String msg) {
        mDialog.dismiss();
        ToastUtil.show(msg);
    }
}
