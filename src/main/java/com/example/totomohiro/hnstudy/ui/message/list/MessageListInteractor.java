/*
 * Network layer for notices: each method sends one request through the shared HttpRequest instance
 * and maps the HttpCallback result onto one success/error pair of OnMessageListListener. The list
 * and delete calls post JSON bodies, while read and info put the notice id in the query string and
 * pass null params. Success handlers forward the unwrapped data, except delete, which forwards the
 * whole Result; error handlers forward only the server message. The class keeps no fields, so one
 * instance can serve any number of requests.
 */
package com.example.totomohiro.hnstudy.ui.message.list;

import com.yz.net.HttpRequest;
import com.yz.net.bean.PageInfo;
import com.yz.net.bean.Result;
import com.yz.net.bean.message.MessageBean;
import com.yz.net.callback.HttpCallback;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageListInteractor {
    /**
     * 消息列表
     * @param jsonObject 参数
     * @param onMessageListListener 回调
     */
    public void getMessageList(JSONObject jsonObject, OnMessageListListener onMessageListListener){
        String url = "https://service.hnstudy.example/haip-biz//notice/mylist";
        HttpRequest.getInstance().postJson(url, jsonObject, new HttpCallback<PageInfo<MessageBean>>() {
            @Override
            public void onSuccess(Result<PageInfo<MessageBean>> result) {
                // getData() can be null; MessageListActivity handles a null page by showing the
                // empty placeholder.
                onMessageListListener.onGetMessageListSuccess(result.getData());
            }

            @Override
            public void onError(Result<PageInfo<MessageBean>> result) {
                onMessageListListener.onGetMessageListError(result.getMessage());
            }
        });
    }

    /**
     * 删除消息
     * @param noticeId id
     * @param onMessageListListener 回调
     */
    public void deleteMessage(int noticeId,OnMessageListListener onMessageListListener){
        JSONObject object = new JSONObject();
        try {
            // noticeId is the only field in the delete body.
            object.put("noticeId",noticeId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String url = "https://service.hnstudy.example/haip-biz//notice/delete";
        HttpRequest.getInstance().postJson(url, object, new HttpCallback<String>() {
            @Override
            public void onSuccess(Result<String> result) {
                // Forwards the whole Result rather than getData(), matching the
                // onDeleteSuccess(Result<String>) signature.
                onMessageListListener.onDeleteSuccess(result);
            }

            @Override
            public void onError(Result<String> result) {
                onMessageListListener.onDeleteError(result.getMessage());
            }
        });
    }

    /**
     * 标记已读
     * @param noticeId id
     * @param onMessageListListener 回调
     */
    public void readMessage(int noticeId, OnMessageListListener onMessageListListener){
        // The int id is appended without encoding; for example, id 42 gives the query noticeId=42.
        String url = "https://service.hnstudy.example/haip-biz//notice/read?noticeId="+noticeId;
        // Parameters are null because the id is already in the query string.
        HttpRequest.getInstance().get(url,null, new HttpCallback<MessageBean>() {
            @Override
            public void onSuccess(Result<MessageBean> result) {
                onMessageListListener.onReadSuccess(result.getData());
            }

            @Override
            public void onError(Result<MessageBean> result) {
                onMessageListListener.onReadError(result.getMessage());

            }
        });
    }

    /**
     * 获取消息
     * @param noticeId id
     * @param onMessageListListener 回调
     */
    public void getMessageInfo(int noticeId, OnMessageListListener onMessageListListener){
        // Same query-string form as readMessage, but routed to the info callbacks.
        String url = "https://service.hnstudy.example/haip-biz//notice/info?noticeId="+noticeId;
        HttpRequest.getInstance().get(url,null, new HttpCallback<MessageBean>() {
            @Override
            public void onSuccess(Result<MessageBean> result) {
                onMessageListListener.onInfoSuccess(result.getData());
            }

            @Override
            public void onError(Result<MessageBean> result) {
                onMessageListListener.onInfoError(result.getMessage());
            }
        });
    }

    /**
     * One success/error pair per request method above; package-private and implemented by
     * MessageListPersenter.
     */
    interface OnMessageListListener {
        void onGetMessageListSuccess(PageInfo<MessageBean> data);
        void onGetMessageListError(String msg);
        void onDeleteSuccess(Result<String> data);
        void onDeleteError(String msg);
        void onReadSuccess(MessageBean data);
        void onReadError(String msg);
        void onInfoSuccess(MessageBean data);
        void onInfoError(String error);
    }
}
