/*
 * Fetches one lecture with a GET request that carries its id as a query parameter. The HTTP
 * callback forwards the result's data or error message to the attached view. Both callbacks check
 * mView first, so a response that arrives when no view is attached is dropped.
 */
package com.example.totomohiro.hnstudy.ui.lecture.details;

import com.yz.base.mvp.BasePresenterImpl;
import com.yz.net.HttpRequest;
import com.yz.net.bean.Result;
import com.yz.net.bean.course.lecture.Lecture;
import com.yz.net.callback.HttpCallback;

public class LectureDetailsPresenter extends BasePresenterImpl<LectureDetailsContract.View> implements LectureDetailsContract.Presenter {

    @Override
    public void getLectureDetails(int lectureId) {
        String url = "https://service.studyapp.example/haip-biz/videoLecture/info";
        // For example, id 42 gives ".../videoLecture/info?lectureId=42".
        url += "?lectureId=" + lectureId;
        HttpRequest.getInstance().get(url, null, new HttpCallback<Lecture>() {
            @Override
            public void onSuccess(Result<Lecture> result) {
                if (mView != null) {
                    // getData may be null; the view's success handler then leaves its fields
                    // unchanged.
                    mView.onGetLectureDetailsSuccess(result.getData());
                }
            }

            @Override
            public void onError(Result<Lecture> result) {
                if (mView != null) {
                    mView.onGetLectureDetailsError(result.getMessage());
                }
            }
        });
    }

}
