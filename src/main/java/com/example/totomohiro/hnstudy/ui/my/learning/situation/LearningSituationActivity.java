/*
 * Shows a learner's study statistics as a summary panel of totals and four line charts: watch
 * time, learning days, live sessions joined and courses finished. initView binds the views and
 * registers the activity as the listener of the four radio groups. initData then shows the loading
 * dialog and fires five presenter requests. Each request answers through its own Success or Error
 * callback, which hides the dialog and then fills the panel, builds a chart through initLineChart,
 * or shows a toast. Checking a radio button requests that chart's series again for the daily,
 * monthly or yearly period the button stands for.
 */
package com.example.totomohiro.hnstudy.ui.my.learning.situation;

import android.content.Intent;
import android.os.Bundle;
import android.view.animation.DecelerateInterpolator;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.example.totomohiro.hnstudy.R;
import com.yz.base.dialog.ProgressLoadingDialog;
import com.yz.base.mvp.BaseMVPActivity;
import com.yz.base.util.DateTimeUtils;
import com.yz.base.util.ToastUtil;
import com.yz.net.bean.study.studyData.LearnSituationTimeDataBean;
import com.yz.net.bean.study.studyData.LearnStituationBean;
import com.yz.widget.MyCircleProgress;
import com.yz.widget.chart.LineChartView;

import java.util.ArrayList;
import java.util.List;

/**
 * One listener serves all four radio groups, so onCheckedChanged tells them apart by comparing the
 * group it receives with the four stored group fields.
 */
public class LearningSituationActivity extends BaseMVPActivity<LearningSituationContract.View, LearningSituationPresenter>
        implements LearningSituationContract.View, RadioGroup.OnCheckedChangeListener {
    /**
     * Shared by every request. It is shown before calls are made and dismissed by every callback,
     * so when several requests are in flight the first reply to arrive closes it.
     */
    private ProgressLoadingDialog mDialog;
    private TextView mTvLearningToday;
    private TextView mTvCumulativeViewingTimeHourNum;
    private TextView mTvCumulativeViewingTimeMinuteNum;
    private TextView mTvContinuousLearning;
    private TextView mTvAccumulatedLearningDays;
    private TextView mTvAccumulatedNumberOfLiveBroadcastSessions;
    private TextView mTvAccumulatedCoursesCompleted;
    private TextView mTvRequiredCourses;
    private TextView mTvElectiveCourses;
    private TextView mTvCompletionRateOfRequiredCourses;
    private MyCircleProgress mProgressCompletionRateOfRequiredCourses;
    private RadioGroup mRgLearningTime;
    private LineChartView mLcvLearningTime;
    private RadioGroup mRgLearningDays;
    private LineChartView mLcvLearningDays;
    private RadioGroup mRgAttendLiveBroadcast;
    private LineChartView mLcvAttendLiveBroadcast;
    private RadioGroup mRgCompleteTheCourse;
    private LineChartView mLcvCompleteTheCourse;

    /**
     * Period values sent as the type of the analysis requests. The contract lists daily, monthly
     * and yearly as the accepted types.
     */
    private static final String day = "daily";
    private static final String month = "monthly";
    private static final String year = "yearly";

    @Override
    protected String setTitle() {
        // No title is returned here; the header text is set on tv_center in initView instead.
        return null;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        findViewById(R.id.fl_go_back).setOnClickListener(v -> finish());
        ((TextView) findViewById(R.id.tv_center)).setText(R.string.learning_situation);

        mDialog = new ProgressLoadingDialog(activity);

        mTvLearningToday = findViewById(R.id.tv_learning_today);
        mTvCumulativeViewingTimeHourNum = findViewById(R.id.tv_cumulative_viewing_time_hour_num);
        mTvCumulativeViewingTimeMinuteNum = findViewById(R.id.tv_cumulative_viewing_time_minute_num);
        mTvContinuousLearning = findViewById(R.id.tv_continuous_learning);
        mTvAccumulatedLearningDays = findViewById(R.id.tv_accumulated_learning_days);
        mTvAccumulatedNumberOfLiveBroadcastSessions = findViewById(R.id.tv_accumulated_number_of_live_broadcast_sessions);
        mTvAccumulatedCoursesCompleted = findViewById(R.id.tv_accumulated_courses_completed);
        mTvRequiredCourses = findViewById(R.id.tv_required_courses);
        mTvElectiveCourses = findViewById(R.id.tv_elective_courses);
        mProgressCompletionRateOfRequiredCourses = findViewById(R.id.progress_completion_rate_of_required_courses);
        mTvCompletionRateOfRequiredCourses = findViewById(R.id.tv_completion_rate_of_required_courses);

        mRgLearningTime = findViewById(R.id.rg_learning_time);
        mLcvLearningTime = findViewById(R.id.lcv_learning_time);

        mRgLearningDays = findViewById(R.id.rg_learning_days);
        mLcvLearningDays = findViewById(R.id.lcv_learning_days);

        mRgAttendLiveBroadcast = findViewById(R.id.rg_attend_live_broadcast);
        mLcvAttendLiveBroadcast = findViewById(R.id.lcv_attend_live_broadcast);

        mRgCompleteTheCourse = findViewById(R.id.rg_complete_the_course);
        mLcvCompleteTheCourse = findViewById(R.id.lcv_complete_the_course);

        // All four groups report to this activity, and onCheckedChanged depends on the group
        // fields above already being bound to tell which group fired.
        mRgLearningTime.setOnCheckedChangeListener(this);
        mRgLearningDays.setOnCheckedChangeListener(this);
        mRgAttendLiveBroadcast.setOnCheckedChangeListener(this);
        mRgCompleteTheCourse.setOnCheckedChangeListener(this);
    }

    @Override
    protected void initData() {
        // Without a presenter, nothing is requested and the dialog stays hidden. The summary and
        // each chart are fetched by separate calls, so they can fill in any order. Watch time
        // starts on the daily period and the other three charts start on monthly.
        if (mPresenter != null) {
            mDialog.show();
            mPresenter.getLearnSituationTimeData();
            mPresenter.getWatchTimeAanalysis(day);
            mPresenter.getLearnDaysAanalysis(month);
            mPresenter.getWatchLiveTimesAanalysis(month);
            mPresenter.getFinishNumAanalysis(month);
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        if (mPresenter != null) {
            // Shown on every selection change; the callback of whichever request is sent dismisses
            // it.
            mDialog.show();
            // Each branch maps the checked button id to a period and re-requests only that group's
            // series. For example, rb_learning_time_month sends monthly. The learning-time group
            // is the only one with a daily button.
            if (group.equals(mRgLearningTime)) {
                if (checkedId == R.id.rb_learning_time_day) {
                    mPresenter.getWatchTimeAanalysis(day);
                } else if (checkedId == R.id.rb_learning_time_month) {
                    mPresenter.getWatchTimeAanalysis(month);
                } else if (checkedId == R.id.rb_learning_time_year) {
                    mPresenter.getWatchTimeAanalysis(year);
                }
            } else if (group.equals(mRgLearningDays)) {
                if (checkedId == R.id.rb_learning_days_month) {
                    mPresenter.getLearnDaysAanalysis(month);
                } else if (checkedId == R.id.rb_learning_days_year) {
                    mPresenter.getLearnDaysAanalysis(year);
                }
            } else if (group.equals(mRgAttendLiveBroadcast)) {
                if (checkedId == R.id.rb_attend_live_broadcast_month) {
                    mPresenter.getWatchLiveTimesAanalysis(month);
                } else if (checkedId == R.id.rb_attend_live_broadcast_year) {
                    mPresenter.getWatchLiveTimesAanalysis(year);
                }
            } else if (group.equals(mRgCompleteTheCourse)) {
                if (checkedId == R.id.rb_complete_the_course_month) {
                    mPresenter.getFinishNumAanalysis(month);
                } else if (checkedId == R.id.rb_complete_the_course_year) {
                    mPresenter.getFinishNumAanalysis(year);
                }
            }
        }
    }

    @Override
    protected void getBundle(Intent intent) {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_learning_situation;
    }

    @Override
    public void getLearnSituationTimeDataSuccess(LearnSituationTimeDataBean bean) {
        // Every getter is called directly on bean, so this callback expects a non-null summary.
        mDialog.dismiss();
        //今日学习时长
        mTvLearningToday.setText(String.valueOf(DateTimeUtils.generateTime(bean.getTodayLearnTime())));
        //累计观看时长
        String[] time = DateTimeUtils.millisecondForHour(bean.getTotalLearnTime()).split(",");
        // time[1] requires the string from millisecondForHour to contain a comma. Index 0 fills
        // the hour field and index 1 fills the minute field.
        mTvCumulativeViewingTimeHourNum.setText(time[0]);
        mTvCumulativeViewingTimeMinuteNum.setText(time[1]);
        //连续学习
        mTvContinuousLearning.setText(String.valueOf(bean.getContinuousLearnDays()));
        //累计学习天数
        mTvAccumulatedLearningDays.setText(String.valueOf(bean.getLearnTotalDays()));
        //累计参加直播次数
        mTvAccumulatedNumberOfLiveBroadcastSessions.setText(String.valueOf(bean.getWatchLiveTimes()));
        //累计完成课目
        mTvAccumulatedCoursesCompleted.setText(String.valueOf(bean.getFinishCourseNum()));
        //必修课目
        mTvRequiredCourses.setText(String.valueOf(bean.getFinishBXCourseNum()));
        //选修课目
        mTvElectiveCourses.setText(String.valueOf(bean.getFinishXXCourseNum()));
        //完成率
        int finishRate = (int) Math.round(bean.getBxFinishRate() * 100.0);
        // finishRate is the rate times 100, rounded; for example, 0.456 gives 45.6, which rounds
        // to 46. The same integer goes to the text and to the circular progress.
        mTvCompletionRateOfRequiredCourses.setText(String.valueOf(finishRate));
        mProgressCompletionRateOfRequiredCourses.setCurrent(finishRate);

    }

    @Override
    public void getLearnSituationTimeDataError(String message) {
        mDialog.dismiss();
        // On error, only the dialog is closed and the message is toasted. The panel keeps whatever
        // it showed before.
        ToastUtil.show(message);
    }

    @Override
    public void getWatchTimeAanalysisSuccess(List<LearnStituationBean> learnStituationBeans) {
        mDialog.dismiss();
        // Both lists are filled in the same loop, so entry i of dates always labels entry i of
        // values.
        List<String> dates = new ArrayList<String>();//日期集合
        List<Integer> values = new ArrayList<Integer>();//时间集合
        //纵轴最大值
        int maxlearnTime = 0;
        // A null or empty list leaves both lists empty and the maximum at 0, and the chart is
        // still redrawn with that empty data.
        if (learnStituationBeans != null && !learnStituationBeans.isEmpty()) {
            for (LearnStituationBean learnStituationBean : learnStituationBeans) {
                //总时长单位是毫秒，需要转换为分钟或小时
                int learnTime = DateTimeUtils.generateTime(learnStituationBean.getTotalWatchTime());
                values.add(learnTime);
                dates.add(learnStituationBean.getDate());
                // The maximum starts at 0, so if every value is zero or negative, the axis top is
                // computed from 0.
                if (learnTime > maxlearnTime) maxlearnTime = learnTime;
            }
        }
        // This chart takes its unit text from a string resource, while the other three charts pass
        // literal unit strings.
        initLineChart(values, dates, maxlearnTime, getString(R.string.minute), mLcvLearningTime);
    }

    @Override
    public void getWatchTimeAanalysisError(String message) {
        mDialog.dismiss();
        // The chart keeps its previous series when a request fails.
        ToastUtil.show(message);
    }

    @Override
    public void getLearnDaysAanalysisSuccess(List<LearnStituationBean> learnStituationBeans) {
        mDialog.dismiss();
        List<String> dates = new ArrayList<String>();//日期集合
        List<Integer> values = new ArrayList<Integer>();//天数集合
        //纵轴最大值
        int maxDays = 0;
        if (learnStituationBeans != null && !learnStituationBeans.isEmpty()) {
            for (LearnStituationBean learnStituationBean : learnStituationBeans) {
                // Same pattern as the watch-time callback, but the value from getDays is plotted
                // as given, with no conversion.
                int days = learnStituationBean.getDays();
                values.add(days);
                dates.add(learnStituationBean.getDate());
                if (days > maxDays) maxDays = days;
            }
        }
        initLineChart(values, dates, maxDays, "天", mLcvLearningDays);
    }

    @Override
    public void getLearnDaysAanalysisError(String message) {
        mDialog.dismiss();
        ToastUtil.show(message);
    }

    @Override
    public void getWatchLiveTimesAanalysisSuccess(List<LearnStituationBean> learnStituationBeans) {
        mDialog.dismiss();
        List<String> dates = new ArrayList<String>();//日期集合
        List<Integer> values = new ArrayList<Integer>();//次数集合
        //纵轴最大值
        int maxTimes = 0;
        if (learnStituationBeans != null && !learnStituationBeans.isEmpty()) {
            for (LearnStituationBean learnStituationBean : learnStituationBeans) {
                // The value from getTimes is plotted unconverted, and the largest one becomes
                // axisY.
                int times = learnStituationBean.getTimes();
                values.add(times);
                dates.add(learnStituationBean.getDate());
                if (times > maxTimes) maxTimes = times;
            }
        }
        initLineChart(values, dates, maxTimes, "次", mLcvAttendLiveBroadcast);
    }

    @Override
    public void getWatchLiveTimesAanalysisError(String message) {
        mDialog.dismiss();
        ToastUtil.show(message);
    }

    @Override
    public void getFinishNumAanalysisSuccess(List<LearnStituationBean> learnStituationBeans) {
        mDialog.dismiss();
        List<String> dates = new ArrayList<String>();//日期集合
        List<Integer> values = new ArrayList<Integer>();//完成课目数集合
        //纵轴最大值
        int maxFinishNum = 0;
        if (learnStituationBeans != null && !learnStituationBeans.isEmpty()) {
            for (LearnStituationBean learnStituationBean : learnStituationBeans) {
                // The value from getFinishNum is plotted unconverted, and the largest one becomes
                // axisY.
                int finishNum = learnStituationBean.getFinishNum();
                values.add(finishNum);
                dates.add(learnStituationBean.getDate());
                if (finishNum > maxFinishNum) maxFinishNum = finishNum;
            }
        }
        initLineChart(values, dates, maxFinishNum, "科", mLcvCompleteTheCourse);
    }

    @Override
    public void getFinishNumAanalysisError(String message) {
        mDialog.dismiss();
        ToastUtil.show(message);
    }

    /**
     * 初始化线型图表
     *
     * @param values   线型图表的数据集合
     * @param dates    线型图表横坐标集合
     * @param axisY    纵坐标最高值
     * @param unit     图表数据的单位
     * @param LineChar 线型图表控件
     */
    private void initLineChart(List<Integer> values, List<String> dates, int axisY, String unit, LineChartView LineChar) {
        // The y axis always starts at 0, and its top is derived from axisY below.
        LineChar.setValues(values);
        LineChar.setInterpolator(new DecelerateInterpolator());
        LineChar.setAxisMinValue(0);
        // The top leaves headroom above the largest value, and the cast truncates it: axisY 40
        // gives 50, while axisY 3 gives 3.75, which is cut to 3.
        int axisMaxValue=(int) (axisY * 1.25F);
        // If the chart throws on the first value, it is retried with 1.5 times axisY (40 gives
        // 60), then with axisY plus 10 (40 gives 50). The third attempt is not caught, so a
        // failure there propagates. For axisY 0, both scaled tries give 0 and the last gives 10.
        try{
            LineChar.setAxisMaxValue(axisMaxValue);
        }catch (Exception e){
            e.printStackTrace();
            axisMaxValue=(int) (axisY * 1.5F);
            try{
                LineChar.setAxisMaxValue(axisMaxValue);
            }catch (Exception e2){
                e2.printStackTrace();
                axisMaxValue = axisY + 10;
                LineChar.setAxisMaxValue(axisMaxValue);
            }
        }
        LineChar.setValueText(unit);
        LineChar.setTextSize(4.5f);
        LineChar.setDateList(dates);
        // The animation runs for 2500 ms. requestLayout and invalidate then ask for a fresh layout
        // pass and redraw with the new data.
        LineChar.startAnim(2500L);
        LineChar.requestLayout();
        LineChar.invalidate();
    }
}
