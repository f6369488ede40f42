/*
 * Relays data between MessageListActivity and MessageListInteractor: request methods call the
 * interactor with this presenter as the listener, and every listener callback passes its argument
 * unchanged to the MessageListView. It holds only the two final references given to the
 * constructor. A response therefore reaches the view this presenter was built with, even after the
 * activity has created a newer presenter.
 */
package com.example.totomohiro.hnstudy.ui.message.list;

import com.yz.net.bean.PageInfo;
import com.yz.net.bean.Result;
import com.yz.net.bean.message.MessageBean;

import org.json.JSONObject;

public class MessageListPersenter implements MessageListInteractor.OnMessageListListener {

    private final MessageListInteractor messageListInteractor;
    private final MessageListView messageListView;

    /**
     * Stored as given; the view receives every result of requests made through this instance.
     */
    public MessageListPersenter(MessageListInteractor interactor, MessageListView listView){
        this.messageListInteractor = interactor;
        this.messageListView = listView;
    }

    /**
     * 消息列表
     * @param jsonObject 参数
     */
    public void getMessageList(JSONObject jsonObject){
        // Passing this routes the interactor's response back into the callbacks below.
        messageListInteractor.getMessageList(jsonObject,this);
    }

    /**
     * 删除
     * @param id id
     */
    public void deleteMessage(int id){
        // Success comes back through onDeleteSuccess with the full Result.
        messageListInteractor.deleteMessage(id,this);
    }

    /**
     * 标记已读
     * @param noticeId id
     */
    public void readMessage(int noticeId){
        // The result returns through onReadSuccess or onReadError.
        messageListInteractor.readMessage(noticeId,this);
    }

    /**
     * 获取通知
     * @param noticeId id
     */
    public void getMessageInfo(int noticeId){
        messageListInteractor.getMessageInfo(noticeId,this);
    }

    @Override
    public void onGetMessageListSuccess(PageInfo<MessageBean> data) {
        // No transformation; a null page is forwarded as null.
        messageListView.onGetMessageListSuccess(data);
    }

    @Override
    public void onGetMessageListError(String msg) {
        messageListView.onGetMessageListError(msg);
    }

    @Override
    public void onDeleteSuccess(Result<String> data) {
        messageListView.onDeleteSuccess(data);
    }

    @Override
    public void onDeleteError(String msg) {
        messageListView.onDeleteError(msg);
    }

    @Override
    public void onReadSuccess(MessageBean data) {
        messageListView.onReadSuccess(data);
    }

    @Override
    public void onReadError(String msg) {
        messageListView.onReadError(msg);
    }

    @Override
    public void onInfoSuccess(MessageBean data) {
        messageListView.onInfoSuccess(data);
    }

    @Override
    public void onInfoError(String error) {
        messageListView.onInfoError(error);
    }
}
