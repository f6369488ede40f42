/*
 * Fills banner pages, one per Course, with its name, type, start month and finish date, plus a
 * panel chosen from the course type, source, enable flag and video progress. Type 2 courses and
 * source-1 courses show the description panel. Other courses show the description only while not
 * enabled, show score and total time once progress is 100 percent, and otherwise show a progress
 * bar, elapsed time and homework state. In the progress branches the certificate button opens
 * CertificateActivity with the course name and the finish time.
 */
package com.example.totomohiro.hnstudy.adapter.study;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.example.totomohiro.hnstudy.R;
import com.example.totomohiro.hnstudy.ui.my.certificate.detail.CertificateActivity;
import com.youth.banner.adapter.BannerAdapter;
import com.yz.base.util.DateTimeUtils;
import com.yz.base.util.NumberUtils;
import com.yz.net.bean.course.Course;
import com.yz.net.bean.course.VideoLogBean;

import java.util.List;

/**
 * @describe: banner适配器
 */
public class RouteBannerAdapter extends BannerAdapter<Course, RouteBannerAdapter.ViewHolder> {
    private final AppCompatActivity activity;
    /**
     * Built once from the activity so that every page inflation reuses it.
     */
    private final LayoutInflater mInflater;

    public RouteBannerAdapter(AppCompatActivity activity, List<Course> list) {
        super(list);
        this.activity = activity;
        mInflater = LayoutInflater.from(activity);
    }

    @Override
    public RouteBannerAdapter.ViewHolder onCreateHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(mInflater.inflate(R.layout.route_banner_layout, parent, false));
    }

    @Override
    public void onBindView(RouteBannerAdapter.ViewHolder holder, Course data, int position, int size) {
        String title = data.getCourseName();

        holder.titleText.setText(title);

        // Types outside 1 to 4 leave this text unchanged, so a recycled page keeps its earlier
        // label; type 2 also selects the description branch below.
        switch (data.getCourseType()) {
            case 1:
                holder.courseTypeText.setText("课程类型：必修课");
                break;
            case 2:
                holder.courseTypeText.setText("课程类型：公开课");
                break;
            case 3:
                holder.courseTypeText.setText("课程类型：选修课");
                break;
            case 4:
                holder.courseTypeText.setText("课程类型：语言课");
                break;
        }
        // Supplies the finish time, the finished and total counts and the summed time used by
        // every branch below.
        VideoLogBean video = data.getProgressData();
        String startTime = data.getBegin_month();
        if (!TextUtils.isEmpty(startTime)) {
            holder.courseStartTimeText.setVisibility(View.VISIBLE);
            holder.courseStartTimeText.setText("开课时间：" + startTime);
        } else {
            holder.courseStartTimeText.setVisibility(View.GONE);
        }
        long finishTime = video.getFinish_time();
        // A finish time of 0 hides the line; any other value is formatted as a date without a
        // time.
        if (finishTime != 0) {
            holder.courseCompleteTimeText.setVisibility(View.VISIBLE);
            holder.courseCompleteTimeText.setText("课程完成时间：" + DateTimeUtils.timeFormat("yyyy-MM-dd", finishTime));
        } else {
            holder.courseCompleteTimeText.setVisibility(View.GONE);
        }

        String desc = data.getCourseDesc();

        // Type 2 or source 1 takes this branch whatever the progress is.
        if (data.getCourseType() == 2 || (data.getCourseSource() == 1)) {
            holder.completeLayout2.setVisibility(View.VISIBLE);
            holder.completeLayout1.setVisibility(View.GONE);
            holder.notCompleteLayout1.setVisibility(View.GONE);
            holder.courseDescText.setText("课程简介：\n" + desc);

            // Shown only for type 2 when percentageDownDouble of the finished and total counts is
            // exactly 100; source-1 courses of any other type always hide it.
            holder.certificateBtn.setVisibility(data.getCourseType() == 2 && NumberUtils.percentageDownDouble(video.getFinish_count(), video.getTotal_count()) == 100 ? View.VISIBLE : View.GONE);

        } else {
            // 必修 || 选修 || 语言
            if (data.getBegin_enable() == 0) {  // 未开启
                holder.completeLayout1.setVisibility(View.GONE);
                holder.notCompleteLayout1.setVisibility(View.GONE);
                holder.certificateBtn.setVisibility(View.GONE);
                holder.courseDescText.setText("课程简介：\n" + desc);
            } else {
                // These counts also drive the progress bar and percentage text in the unfinished
                // branch.
                int count = video.getFinish_count();
                int totalCount = video.getTotal_count();

                if (NumberUtils.percentageDownDouble(count, totalCount) == 100) {
                    holder.completeLayout1.setVisibility(View.GONE);
                    holder.notCompleteLayout1.setVisibility(View.VISIBLE);

                    holder.completeLayout2.setVisibility(View.GONE);
                    holder.progressBarLayout.setVisibility(View.GONE);

                    // The score is shown as returned by getScore, followed by 分.
                    holder.courseFractionText.setText("课程得分：" + data.getScore() + "分");

                    holder.courseDayText.setText("总用时：" + DateTimeUtils.millisecondForHour2(video.getSum_time()));

                    String isFinishHomeWork = data.getHasHomeWork();

                    // The button is hidden only when hasHomeWork is non-empty and either differs
                    // from "1", has an empty hwscore, or has hwscore "F". For example, "1" with
                    // "B" shows it, "1" with "F" hides it, "0" hides it, and an empty value shows
                    // it. isEmpty is checked before equals, so a null field does not throw.
                    boolean hideCertificateBtn = !TextUtils.isEmpty(isFinishHomeWork) && (!isFinishHomeWork.equals("1") || TextUtils.isEmpty(data.getHwscore()) || data.getHwscore().equals("F"));

                    holder.certificateBtn.setVisibility(hideCertificateBtn ? View.GONE : View.VISIBLE);
                } else {
                    holder.completeLayout1.setVisibility(View.GONE);
                    holder.certificateBtn.setVisibility(View.GONE);
                    holder.notCompleteLayout1.setVisibility(View.VISIBLE);

                    holder.progressBarLayout.setVisibility(View.VISIBLE);

                    holder.courseDayText.setText("已用时：" + DateTimeUtils.millisecondForHour2(video.getSum_time()));

                    // The max is set before the progress because ProgressBar clamps progress to
                    // its current max, which may be a smaller value left from a recycled page.
                    holder.progressBar.setMax(totalCount);
                    holder.progressBar.setProgress(count);
                    holder.progressText.setText(NumberUtils.percentageDown(count, totalCount) + "%");

                    String isFinishHomeWork = data.getHasHomeWork();

                    // An empty homework flag hides the panel; "1" reads as submitted, and any
                    // other value as not submitted.
                    if (TextUtils.isEmpty(isFinishHomeWork)) {
                        holder.completeLayout2.setVisibility(View.GONE);
                    } else {
                        holder.completeLayout2.setVisibility(View.VISIBLE);
                        holder.courseDescText.setText(isFinishHomeWork.equals("1") ? "已提交作业" : "未提交作业");
                    }

                }

            }
        }

        // Attached on every page, even when the button is hidden. It captures this page's title
        // and video, and reads the finish time at tap time.
        holder.certificateBtn.setOnClickListener(v -> {

            Bundle bundle = new Bundle();
            bundle.putString("courseName", title);
            bundle.putLong("lastTime", video.getFinish_time());
            Intent intent = new Intent(activity, CertificateActivity.class);
            intent.putExtras(bundle);
            activity.startActivity(intent);
        });

    }

    /**
     * Caches the page's child views once per inflation for every onBindView call.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView titleText, courseTypeText, courseStartTimeText, courseCompleteTimeText, courseFractionText;

        LinearLayout completeLayout1;
        TextView courseDayText;

        ProgressBar progressBar;
        LinearLayout progressBarLayout;

        LinearLayout notCompleteLayout1;
        TextView courseDescText;

        LinearLayout completeLayout2;
        Button certificateBtn;
        TextView progressText;

        ViewHolder(View parentView) {
            super(parentView);
            this.titleText = parentView.findViewById(R.id.titleText);
            this.courseTypeText = parentView.findViewById(R.id.courseTypeText);
            this.courseStartTimeText = parentView.findViewById(R.id.courseStartTimeText);
            this.courseCompleteTimeText = parentView.findViewById(R.id.courseCompleteTimeText);
            this.courseFractionText = parentView.findViewById(R.id.courseFractionText);

            this.completeLayout1 = parentView.findViewById(R.id.completeLayout1);
            this.courseDayText = parentView.findViewById(R.id.courseDayText);

            this.progressBar = parentView.findViewById(R.id.progressBar);
            this.progressBarLayout = parentView.findViewById(R.id.progressBarLayout);

            this.notCompleteLayout1 = parentView.findViewById(R.id.notCompleteLayout1);
            this.courseDescText = parentView.findViewById(R.id.courseDescText);

            this.completeLayout2 = parentView.findViewById(R.id.completeLayout2);
            this.certificateBtn = parentView.findViewById(R.id.certificateBtn);
            this.progressText = parentView.findViewById(R.id.progressText);
        }
    }

}
