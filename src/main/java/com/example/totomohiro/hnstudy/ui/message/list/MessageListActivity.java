/*
 * Message center screen: lists the user's notices, opens a notice's detail page on item tap and
 * deletes a notice on item delete. Each onResume builds a fresh presenter and requests page 1, so
 * the list reloads whenever the screen comes back to the foreground, including on return from the
 * detail page. Presenter results arrive through the MessageListView callbacks, which refill
 * messageData in place, notify the adapter and toggle the empty placeholder. A successful delete
 * sends the same list request again, so the removed row disappears through the reload, not through
 * local removal.
 */
package com.example.totomohiro.hnstudy.ui.message.list;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.example.totomohiro.hnstudy.R;
import com.example.totomohiro.hnstudy.adapter.message.MessageListAdapter;
import com.example.totomohiro.hnstudy.ui.message.details.MessageDetailsActivity;
import com.yz.base.BaseActivity;
import com.yz.base.dialog.ProgressLoadingDialog;
import com.yz.base.util.DateTimeUtils;
import com.yz.base.util.ToastUtil;
import com.yz.net.bean.PageInfo;
import com.yz.net.bean.Result;
import com.yz.net.bean.message.MessageBean;
import com.yz.widget.SlideRecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 消息中心
 */
public class MessageListActivity extends BaseActivity implements MessageListView,MessageListAdapter.OnSelectListener{

    /**
     * Final, so the list given to the adapter is never replaced; every update clears and refills
     * it in place and then notifies the adapter.
     */
    private final List<MessageBean> messageData = new ArrayList<>();
    private MessageListAdapter messageListAdapter;
    private LinearLayout mLlEmpty;
    private ProgressLoadingDialog mDialog;
    /**
     * Recreated on every onResume; the delete and read calls use whichever instance was created
     * last.
     */
    private MessageListPersenter messageListPersenter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_message_list;
    }

    @Override
    protected String setTitle() {

        return "消息中心";
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setTopBarBackgroundWhite();
        SlideRecyclerView recyclerMessage = findViewById(R.id.recyclerMessage);
        mLlEmpty = findViewById(R.id.ll_empty_message);
        mDialog = new ProgressLoadingDialog(activity);
        messageListAdapter = new MessageListAdapter(messageData,activity);
        recyclerMessage.setLayoutManager(new LinearLayoutManager(activity));
        recyclerMessage.setAdapter(messageListAdapter);
        messageListAdapter.setOnSelectListener(this);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void onResume() {
        super.onResume();
        messageListPersenter = new MessageListPersenter(new MessageListInteractor(),this);
        JSONObject jsonObject = new JSONObject();
        try {
            // Same page-1 body as the one built in onDeleteSuccess, so both paths load the same
            // data.
            jsonObject.put("pageNum",1);
            jsonObject.put("pageSize",0);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Dismissed by whichever list callback, success or error, arrives.
        mDialog.show();
        messageListPersenter.getMessageList(jsonObject);
    }

    @Override
    public void onGetMessageListSuccess(PageInfo<MessageBean> data) {
        mDialog.dismiss();
        // The list is cleared before data is checked, so a success with a null page or empty
        // content ends with an empty list and the placeholder shown.
        messageData.clear();
        if (data !=null){
            List<MessageBean> content = data.getContent();
            if (content!=null && !content.isEmpty()){
                messageData.addAll(content);
            }
        }
        messageListAdapter.notifyDataSetChanged();
        // Example: three notices loaded hide the placeholder (GONE); a null page shows it
        // (VISIBLE).
        mLlEmpty.setVisibility(messageData.isEmpty()?View.VISIBLE:View.GONE);
    }

    @Override
    public void onGetMessageListError(String msg) {
        mDialog.dismiss();
        ToastUtil.show(msg);
        // On error the previous rows are kept, so the placeholder appears only if nothing had been
        // loaded before.
        mLlEmpty.setVisibility(messageData.isEmpty()?View.VISIBLE:View.GONE);
    }

    @Override
    public void onReadSuccess(MessageBean data) {

    }

    @Override
    public void onReadError(String msg) {

    }

    @Override
    public void onDeleteSuccess(Result<String> data) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("pageNum",1);
            jsonObject.put("pageSize",0);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The dialog shown by itemDeleteListener stays up until this reload reaches
        // onGetMessageListSuccess or onGetMessageListError.
        messageListPersenter.getMessageList(jsonObject);
    }

    @Override
    public void onDeleteError(String msg) {
        // Only a failed delete closes the dialog here; the list is left unchanged.
        mDialog.dismiss();
        ToastUtil.show(msg);
    }

    @Override
    public void onInfoSuccess(MessageBean data) {

    }

    @Override
    public void onInfoError(String error) {

    }

    /**
     * item 点击
     * @param view 控件
     * @param position 索引
     */
    @Override
    public void itemClickListener(View view, int position) {
        // position is used directly as an index into messageData, the list the adapter was built
        // from.
        MessageBean messageBean = messageData.get(position);
        Bundle bundle = new Bundle();
        bundle.putString("title",messageBean.getTitle());
        // Only the date part of createTime is passed, following the yyyy-MM-dd pattern.
        bundle.putString("time", DateTimeUtils.timeFormat("yyyy-MM-dd",messageBean.getCreateTime()));
        bundle.putString("content",messageBean.getContent());
        // May be null or empty; the detail screen then leaves the attachment button as the layout
        // declares it.
        bundle.putString("files",messageBean.getFiles());
        startActivity(bundle,MessageDetailsActivity.class);
        // The mark-read request starts after the detail screen is launched; its callbacks here are
        // empty, so any change in read state appears only through the reload on the next onResume.
        messageListPersenter.readMessage(messageBean.getNoticeId());
    }

    /**
     * item 点击删除
     * @param view 控件
     * @param position 索引
     */
    @Override
    public void itemDeleteListener(View view, int position) {
        MessageBean messageBean = messageData.get(position);
        // The dialog is shown after the request is issued and is closed by the delete error
        // callback or by the reload that follows a successful delete.
        messageListPersenter.deleteMessage(messageBean.getNoticeId());
        mDialog.show();
    }
}
