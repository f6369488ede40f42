/*
 * Shows a lecture's comments in a pull-to-refresh list and lets the user like, delete, write and
 * reply to them, with the replies under one top-level comment shown in a bottom popup. Every
 * change goes through the presenter. A like result is applied to its row in place, while a
 * successful add or delete reloads the whole list through getCommentList. The list handler then
 * reads the position and flag fields that were set before the request. showWriteCommentPopup
 * stores the parent id and reply target that the publish button later sends, and both popups dim
 * the activity window until onDismiss restores it.
 */
package com.example.totomohiro.hnstudy.ui.lecture.details.comment;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.example.totomohiro.hnstudy.R;
import com.example.totomohiro.hnstudy.adapter.lecture.LectureCommentAdapter;
import com.example.totomohiro.hnstudy.adapter.lecture.LectureReplyAdapter;
import com.example.totomohiro.hnstudy.utils.Utils;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.yz.base.dialog.WarnDialog;
import com.yz.base.mvp.BaseMVPFragment;
import com.yz.base.util.BaseUtil;
import com.yz.base.util.KLog;
import com.yz.base.util.SoftKeyBoardListener;
import com.yz.base.util.SpUtil;
import com.yz.base.util.ToastUtil;
import com.yz.net.bean.course.lecture.LectureComment;

import java.util.ArrayList;
import java.util.List;

public class LectureCommentFragment extends BaseMVPFragment<LectureCommentContract.View, LectureCommentPresenter> implements LectureCommentContract.View, OnItemChildClickListener, PopupWindow.OnDismissListener, View.OnClickListener, OnRefreshListener, OnItemClickListener {

    private LectureCommentAdapter mLectureCommentAdapter;
    /**
     * Created only when the reply popup is first opened; a null value also tells the list handler
     * that there are no replies to refill.
     */
    private LectureReplyAdapter mLectureReplyAdapter;
    /**
     * The adapter holds this list, so it is cleared and refilled in place and never replaced.
     */
    private final List<LectureComment> listComment = new ArrayList<>();
    /**
     * Shared in the same way with the reply adapter. It holds the replies of the thread at
     * mReplyPosition.
     */
    private final List<LectureComment> mReplyList = new ArrayList<>();
    private PopupWindow mShowWriteCommentPopUpWindow;
    private PopupWindow mShowReplyCommentPopupWindow;
    private SmartRefreshLayout mSmartRefreshLayout;
    private EditText mEtComment;
    /**
     * The first child of the activity's content view. Both popups are anchored to its bottom
     * centre.
     */
    private View mParent;
    /**
     * Both popups use the full screen width and the screen height minus 130 pixels; on a
     * 1920-pixel-tall screen that is 1790.
     */
    private int mWidth, mHeight;
    /**
     * The commentId the next published comment replies to, or 0 for a new top-level comment; the
     * presenter leaves out the parent fields when this is 0.
     */
    private int mParentId;
    private String mReplyUserId;
    private TextView mTvReplyCommentTitle;
    /**
     * Read from the bundle in setBundle. It stays 0 if no bundle was given, and every list request
     * sends it.
     */
    private int mLectureId;
    /**
     * Read from saved preferences, with an empty string when none is stored. It is passed to both
     * adapters and sent as the author of new comments.
     */
    private String mUserId;
    /**
     * The index of the top-level row that the next reload after an add or delete updates. Writing a
     * new top-level comment sets it to listComment.size(), one past the last row.
     */
    private int refreshPosition = 0;// 刷新位置
    /**
     * The index of the row whose like request is out; the like result updates that row.
     */
    private int mDiggPosition = 0;
    /**
     * Stays -1 until the reply popup is first opened. The reload's lookup with it sits inside a
     * try, so an index that does not fit leaves the reply list empty.
     */
    private int mReplyPosition = -1;// 二级评论时保存父评论的位置

    /**
     * These flags are set before a delete or add request. The next list reload reads them and then
     * resets both; a failed delete resets isDelete.
     */
    private boolean isAdd = false; //是否刚刚新增加了评论内容
    private boolean isDelete = false; //是否删除了评论内容

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_lecture_coomment;
    }

    @Override
    protected void initView(View view) {
        mParent = ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        mWidth = dm.widthPixels;
        mHeight = dm.heightPixels - 130;
        view.findViewById(R.id.tv_write_comment).setOnClickListener(this);
        mSmartRefreshLayout = view.findViewById(R.id.smart_refresh_layout);
        mSmartRefreshLayout.setOnRefreshListener(this);
        RecyclerView recyclerView = view.findViewById(R.id.recycler_view);
        mUserId = SpUtil.getUser().getString("userId", "");
        mLectureCommentAdapter = new LectureCommentAdapter(listComment, mUserId);
        mLectureCommentAdapter.setOnItemChildClickListener(this);
        Utils.setEmptyView(activity, recyclerView, mLectureCommentAdapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.setAdapter(mLectureCommentAdapter);
    }

    @Override
    protected void initData() {
        if (mPresenter != null) {
            // The first load sends whatever mLectureId holds at this point, so setBundle has to
            // run earlier for the right lecture to load.
            mPresenter.getCommentList(mLectureId);
        }
    }

    @Override
    public void setBundle(Bundle bundle) {
        if (bundle != null) {
            mLectureId = bundle.getInt("lectureId");
        }
    }

    @Override
    public void onGetCommentListSuccess(List<LectureComment> data) {
        Utils.finishRefresh(mSmartRefreshLayout);
        // The size is captured before clearing so that the delete branch can tell whether a
        // top-level row disappeared. Deleting a reply leaves the size unchanged and takes the full
        // redraw; deleting row 2 of 5 gives 4 < 5, so row 2 is removed and rows 2..3 are rebound.
        int oldSize = listComment.size();
        listComment.clear();
        listComment.addAll(data);
        // The guard skips expanding when refreshPosition is past the new end. Example: writing a
        // new top-level comment with 3 rows sets refreshPosition to 3, and a reload of 4 rows then
        // expands row 3.
        if (refreshPosition < listComment.size() && (isDelete || isAdd)) {
//            如果是增加和删除评论，则同时需要改变评论是否显示二级评论的样式（即是否展开二级回复）
            listComment.get(refreshPosition).setShowSubComment(true);
        }
        // An empty list shows the adapter's empty view, which one change or removal notice would
        // put in the list twice, so it is redrawn whole. After a delete that removed a top-level
        // row, rows from refreshPosition onward are rebound so that they pick up their shifted
        // positions. Any other reload replaces the rows, so they are all redrawn.
        if (listComment.isEmpty()) {
            mLectureCommentAdapter.notifyDataSetChanged();
        } else if (isDelete && listComment.size() < oldSize) {
            mLectureCommentAdapter.notifyItemRemoved(refreshPosition);
            mLectureCommentAdapter.notifyItemRangeChanged(refreshPosition, listComment.size() - refreshPosition);
        } else {
            mLectureCommentAdapter.notifyDataSetChanged();
        }
        KLog.e("commentListAdapter", String.valueOf(refreshPosition));
        // Both flags are reset here so that a later pull-to-refresh or initData reload counts as a
        // plain reload and gets a full redraw.
        isAdd = false;
        isDelete = false;
        // If the reply popup exists, its list is refilled from the thread at mReplyPosition and
        // the title count is updated, so an added or deleted reply shows there too.
        if (mLectureReplyAdapter != null) {
            mReplyList.clear();
            try {
                mReplyList.addAll(listComment.get(mReplyPosition).getReplyList());
                mTvReplyCommentTitle.setText((mReplyList.size()) + "条回复");
            } catch (Exception e) {
                e.printStackTrace();
            }
            mLectureReplyAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onGetCommentListError(String msg) {
        ToastUtil.show(msg);
        Utils.finishRefresh(mSmartRefreshLayout);
    }

    @Override
    public void onCommentDiggSuccess(String data) {
        // Applied locally without a reload, to the row whose like was tapped.
        LectureComment lectureComment = listComment.get(mDiggPosition);
        // setDigg(1) marks the row as liked, and onItemChildClick only sends a like while isDigg()
        // is 0. The count goes up by one, for example 4 to 5.
        lectureComment.setDigg(1);
        lectureComment.setDiggs(lectureComment.getDiggs() + 1);
        mLectureCommentAdapter.notifyItemChanged(mDiggPosition);
    }

    @Override
    public void onCommentDiggError(String msg) {

    }

    @Override
    public void onCommentDeleteSuccess(String data) {
        ToastUtil.show("删除成功");
        if (mPresenter != null) {
            // The row position and isDelete were recorded when the user confirmed, and this reload
            // uses them to choose how the rows are redrawn.
            mPresenter.getCommentList(mLectureId);
        }
    }

    @Override
    public void onCommentDeleteError(String msg) {
        ToastUtil.show(msg);
        // Reset so that the next reload is not handled as a delete.
        isDelete = false;
    }

    @Override
    public void onCommentAddSuccess(String data) {
        // Set only on success and before the reload, so that the reload expands the row at
        // refreshPosition.
        isAdd = true;
        ToastUtil.show("发表成功");
        if (mPresenter != null) {
            mPresenter.getCommentList(mLectureId);
        }
    }

    @Override
    public void onCommentAddError(String msg) {
        ToastUtil.show(msg);
    }

    @Override
    public void onItemChildClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
        // The same listener is installed on both adapters. The equals check picks which list the
        // position indexes into.
        if (adapter.equals(mLectureCommentAdapter)) {
            int id = view.getId();
            LectureComment lectureComment = listComment.get(position);
            if (id == R.id.tv_delete) {
//            删除评论
                new WarnDialog(activity, "确定删除此条评论？")
                        .rightListener(() -> {
                            // The presenter check, the request, the flag and the position all run
                            // only after the user confirms the dialog.
                            if (mPresenter != null) {
                                mPresenter.deleteComment(lectureComment.getCommentId());
                                isDelete = true;
                                refreshPosition = position;
                            }
                        })
                        .show();
            } else if (id == R.id.iv_comment) {
//            发表评论
                showWriteCommentPopup(lectureComment.getCommentId(), lectureComment.getUserId(), lectureComment.getStudentName());
                refreshPosition = position;
            } else if (id == R.id.iv_zan || id == R.id.tv_zan_num) {
//                 点赞
                if (lectureComment.isDigg() == 0) {
                    int commentId = lectureComment.getCommentId();
                    if (mPresenter != null) {
                        mPresenter.diggComment(commentId);
                        mDiggPosition = position;
                    }
                }
            } else if (id == R.id.ll_expand_reply) {
//                展开二级评论
                showReplyCommentPopup(position);
            }
        } else if (adapter.equals(mLectureReplyAdapter)) {
            int id = view.getId();
            // Reply rows index into the reply adapter's data, which is mReplyList, not
            // listComment.
            LectureComment lectureComment = mLectureReplyAdapter.getData().get(position);
            if (id == R.id.tv_delete) {
                new WarnDialog(activity, "确定删除此条评论？")
                        .rightListener(() -> {
                            if (mPresenter != null) {
                                mPresenter.deleteComment(lectureComment.getCommentId());
                                isDelete = true;
                                // The reload expands the thread the reply was in.
                                refreshPosition = mReplyPosition;
                                // The reply leaves the popup at once. The later reload refills the
                                // popup from the server's list.
                                mLectureReplyAdapter.remove(lectureComment);
                                mLectureReplyAdapter.notifyDataSetChanged();
                            }
                        })
                        .show();
            }
        }
    }

    /**
     * Copies the chosen thread's replies into the shared mReplyList. The popup is built on the
     * first call and reused afterwards; each opening updates the title, dims the window to 0.7
     * alpha and shows the popup at the bottom.
     */
    private void showReplyCommentPopup(int position) {
        mReplyPosition = position;
        LectureComment lectureComment = listComment.get(position);
        mReplyList.clear();
        mReplyList.addAll(lectureComment.getReplyList());
        if (mShowReplyCommentPopupWindow == null) {
            View view = LayoutInflater.from(activity).inflate(R.layout.popup_reply_comment, null, false);
            view.findViewById(R.id.iv_reply_comment_close).setOnClickListener(this);
            mTvReplyCommentTitle = view.findViewById(R.id.tv_reply_comment_title);
            RecyclerView recyclerView = view.findViewById(R.id.recycler_view_reply_comment);
            recyclerView.setLayoutManager(new LinearLayoutManager(activity));
            mLectureReplyAdapter = new LectureReplyAdapter(mReplyList, mUserId);
            // Tapping a reply opens the write popup to answer it, and child clicks handle deleting
            // it.
            mLectureReplyAdapter.setOnItemClickListener(this);
            mLectureReplyAdapter.setOnItemChildClickListener(this);
            Utils.setEmptyView(activity, recyclerView, mLectureReplyAdapter);
            recyclerView.setAdapter(mLectureReplyAdapter);
            mShowReplyCommentPopupWindow = new PopupWindow(view, mWidth, mHeight);
            mShowReplyCommentPopupWindow.setAnimationStyle(R.style.PopupWindowAnimation);
            // Being focusable and outside-touchable lets a tap outside dismiss the popup, and the
            // dismissal runs onDismiss, which restores the window alpha.
            mShowReplyCommentPopupWindow.setFocusable(true);
            mShowReplyCommentPopupWindow.setOutsideTouchable(true);
            mShowReplyCommentPopupWindow.setOnDismissListener(this);
        }
        mTvReplyCommentTitle.setText((mReplyList.size()) + "条回复");
        mLectureReplyAdapter.notifyDataSetChanged();
        try {
            WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
            lp.alpha = 0.7f;
            activity.getWindow().setAttributes(lp);
        } catch (Exception e) {
            e.printStackTrace();
        }
        mShowReplyCommentPopupWindow.showAtLocation(mParent, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    private void showWriteCommentPopup(int id, String userId, String studentName) {
        mParentId = id;
        mReplyUserId = userId;
        if (mShowWriteCommentPopUpWindow == null) {
            View view = LayoutInflater.from(activity).inflate(R.layout.popup_write_comment, null, false);
            view.findViewById(R.id.iv_write_comment_close).setOnClickListener(this);
            view.findViewById(R.id.bt_write_comment_publish).setOnClickListener(this);
            mEtComment = view.findViewById(R.id.et_comment);
            mShowWriteCommentPopUpWindow = new PopupWindow(view, mWidth, mHeight);
            mShowWriteCommentPopUpWindow.setAnimationStyle(R.style.PopupWindowAnimation);
            mShowWriteCommentPopUpWindow.setFocusable(true);
            mShowWriteCommentPopUpWindow.setOutsideTouchable(true);
            mShowWriteCommentPopUpWindow.setOnDismissListener(this);
        }
        if (!TextUtils.isEmpty(studentName)) {
            mEtComment.setHint(String.format("@%s（300字以内）", studentName));
        } else {
            mEtComment.setHint(R.string.write_comment_hint);
        }
        mEtComment.setText("");
        try {
            WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
            lp.alpha = 0.7f;
            activity.getWindow().setAttributes(lp);
        } catch (Exception e) {
            e.printStackTrace();
        }
        mShowWriteCommentPopUpWindow.showAtLocation(mParent, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        // The edit field is focused and the keyboard raised only after the popup is shown, so the
        // keyboard comes up for a visible field.
        mEtComment.setFocusable(true);
        mEtComment.setClickable(true);
        SoftKeyBoardListener.Companion.showKeyboard(mEtComment);
    }

    @Override
    public void onDismiss() {
        try {
            WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
            lp.alpha = 1f;
            activity.getWindow().setAttributes(lp);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.tv_write_comment) {
//                写评论
            refreshPosition = listComment.size();
            // A parent id of 0 and an empty reply target make the presenter send a top-level
            // comment.
            showWriteCommentPopup(0, "", "");
        } else if (id == R.id.iv_write_comment_close) {
//                隐藏键盘
            SoftKeyBoardListener.hideSoftKeyboard(mEtComment);
            if (mShowWriteCommentPopUpWindow != null && mShowWriteCommentPopUpWindow.isShowing()) {
                mShowWriteCommentPopUpWindow.dismiss();
            }
        } else if (id == R.id.bt_write_comment_publish) {

//            发表评论
            String writeComment = BaseUtil.getText(mEtComment);
            // Empty text is refused with a toast, and the popup stays open.
            if (!TextUtils.isEmpty(writeComment)) {
                SoftKeyBoardListener.hideSoftKeyboard(mEtComment);
                if (mShowWriteCommentPopUpWindow != null && mShowWriteCommentPopUpWindow.isShowing()) {
                    mShowWriteCommentPopUpWindow.dismiss();
                }
                if (mPresenter != null) {
                    // Sends the parent id and reply target stored by the last
                    // showWriteCommentPopup call.
                    mPresenter.addComment(mUserId, mLectureId, mParentId, mReplyUserId, writeComment);
                }
            } else {
                ToastUtil.show("评论内容不能为空");
            }
        } else if (id == R.id.iv_reply_comment_close) {
//                取消回复对话框
            if (mShowReplyCommentPopupWindow != null && mShowReplyCommentPopupWindow.isShowing()) {
                mShowReplyCommentPopupWindow.dismiss();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mShowWriteCommentPopUpWindow != null && mShowWriteCommentPopUpWindow.isShowing()) {
            mShowWriteCommentPopUpWindow.dismiss();
        }
        if (mShowReplyCommentPopupWindow != null && mShowReplyCommentPopupWindow.isShowing()) {
            mShowReplyCommentPopupWindow.dismiss();
        }
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        if (mPresenter != null) {
            mPresenter.getCommentList(mLectureId);
        }
    }

    @Override
    public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
        if (adapter.equals(mLectureReplyAdapter)) {
            LectureComment lectureComment = mLectureReplyAdapter.getData().get(position);
            // Answering a reply passes that reply's parentId, so the new comment joins the same
            // thread, with the reply's author as the target.
            showWriteCommentPopup(lectureComment.getParentId(), lectureComment.getUserId(), lectureComment.getStudentName());
        }
    }
}
