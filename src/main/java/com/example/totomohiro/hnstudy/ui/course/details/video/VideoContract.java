/*
 * Defines the MVP contract for a course's video list: the presenter loads the list and each
 * video's playback progress, and reports each result or error message back through the view
 * callbacks.
 */
package com.example.totomohiro.hnstudy.ui.course.details.video;

import com.yz.base.mvp.BasePresenter;
import com.yz.base.mvp.BaseView;
import com.yz.net.bean.PageInfo;
import com.yz.net.bean.course.CourseVideo;
import com.yz.net.bean.course.VideoPositionBean;

import java.util.List;

public class VideoContract {
    public interface View extends BaseView {

        void onGetVideoListSuccess(PageInfo<CourseVideo> data);

        void onGetVideoListError(String message);

        void onVideoPosition(List<VideoPositionBean> data);

        void onVideoPositionError(String message);
    }

    public interface Presenter extends BasePresenter<View> {

        void getVideoList(long courseId, String videoType);

        /**
         * Either a whole list or one id selects which videos' progress is fetched; the list wins
         * when both are given.
         */
        void getVideoListPosition(List<CourseVideo> listData, Long courseVideoId);
    }
}
