/*
 * Results the message list screen receives from the presenter, mirroring OnMessageListListener one
 * for one: success callbacks carry data, error callbacks carry the server message.
 */
package com.example.totomohiro.hnstudy.ui.message.list;

import com.yz.net.bean.PageInfo;
import com.yz.net.bean.Result;
import com.yz.net.bean.message.MessageBean;

public interface MessageListView {

    void onGetMessageListSuccess(PageInfo<MessageBean> data);
    void onGetMessageListError(String msg);
    void onDeleteSuccess(Result<String> data);
    void onDeleteError(String msg);
    void onReadSuccess(MessageBean data);
    void onReadError(String msg);
    void onInfoSuccess(MessageBean data);
    void onInfoError(String error);
}
