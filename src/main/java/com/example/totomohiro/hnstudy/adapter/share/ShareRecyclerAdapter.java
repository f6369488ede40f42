/*
 * Binds a list of share posts into RecyclerView rows showing the author's avatar and name, the
 * title, the text, the comment and like counts, and up to three pictures cut from one
 * "|"-separated URL string. Tapping a picture opens ShowImageActivity with that single URL.
 * Tapping the delete icon hands the row position to the listener registered through
 * setOnSelectListener. The list is stored as passed rather than copied, so changes the caller
 * makes to it appear on the next bind.
 */
package com.example.totomohiro.hnstudy.adapter.share;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.example.totomohiro.hnstudy.R;
import com.example.totomohiro.hnstudy.glide.ShowImageUtils;
import com.example.totomohiro.hnstudy.ui.image.ShowImageActivity;
import com.google.android.material.imageview.ShapeableImageView;
import com.yz.net.bean.ShareListBean;

import java.util.ArrayList;
import java.util.List;

public class ShareRecyclerAdapter extends RecyclerView.Adapter<ShareRecyclerAdapter.MyHolder> {
    private final AppCompatActivity activity;
    private final List<ShareListBean> listShareData;
    /**
     * Only the value 1 shows the delete icon on every row; any other value hides it on all rows.
     */
    private final int flag;

    public ShareRecyclerAdapter(AppCompatActivity activity, List<ShareListBean> listShareData, int flag) {
        this.activity = activity;
        this.listShareData = listShareData;
        this.flag = flag;
    }

    @NonNull
    @Override
    public MyHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MyHolder(LayoutInflater.from(activity).inflate(R.layout.item_share_list, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull MyHolder holder, int position) {
        ShareListBean shareBean = listShareData.get(position);
        holder.name.setText(shareBean.getStudentName());
        holder.title.setText(shareBean.getShareTitle());
        holder.content.setText(shareBean.getShareContent());
        holder.commentNum.setText(String.valueOf(shareBean.getComments()));
        holder.likeNum.setText(String.valueOf(shareBean.getPraises()));
        // May be null or empty, in which case the whole picture strip is hidden.
        String shareUrlStr = shareBean.getSharePic();

        ShowImageUtils.showImageView(activity, shareBean.getStudentPic(), holder.portrait);
        holder.deleteBtn.setVisibility(flag == 1 ? View.VISIBLE : View.GONE);

        if (TextUtils.isEmpty(shareUrlStr)) {
            holder.iconLayout.setVisibility(View.GONE);
        } else {
            // The pipe is escaped because split takes a regular expression; trailing empty pieces
            // are dropped, so "a|b|" yields two URLs.
            final String[] shareUrls = shareUrlStr.split("\\|");
            int length = shareUrls.length;
            if (length > 0) {
                holder.iconLayout.setVisibility(View.VISIBLE);
                // Each count branch sets all three icon visibilities, because a recycled holder
                // may still show the icons of a row that had a different picture count.
                if (length == 1) {
                    holder.icon1.setVisibility(View.VISIBLE);
                    holder.icon2.setVisibility(View.GONE);
                    holder.icon3.setVisibility(View.GONE);
                    ShowImageUtils.showImageView(activity, shareUrls[0], holder.icon1);
                }
                if (length == 2) {
                    holder.icon1.setVisibility(View.VISIBLE);
                    holder.icon2.setVisibility(View.VISIBLE);
                    holder.icon3.setVisibility(View.GONE);
                    ShowImageUtils.showImageView(activity, shareUrls[0], holder.icon1);
                    ShowImageUtils.showImageView(activity, shareUrls[1], holder.icon2);
                }
                if (length == 3) {
                    holder.icon1.setVisibility(View.VISIBLE);
                    holder.icon2.setVisibility(View.VISIBLE);
                    holder.icon3.setVisibility(View.VISIBLE);
                    ShowImageUtils.showImageView(activity, shareUrls[0], holder.icon1);
                    ShowImageUtils.showImageView(activity, shareUrls[1], holder.icon2);
                    ShowImageUtils.showImageView(activity, shareUrls[2], holder.icon3);
                }

                // Each lambda reads its array index only when tapped; with fewer URLs the extra
                // icons are GONE, so their listeners are not reached.
                holder.icon1.setOnClickListener(v -> jump2ShowImageActivity(shareUrls[0]));
                holder.icon2.setOnClickListener(v -> jump2ShowImageActivity(shareUrls[1]));
                holder.icon3.setOnClickListener(v -> jump2ShowImageActivity(shareUrls[2]));
            }
        }

        // Captures the position at bind time; the listener is read when tapped, so it can be set
        // after binding, but it must be non-null by then. Only itemClickLongListener is invoked in
        // this adapter.
        holder.deleteBtn.setOnClickListener(v -> mOnSelectListener.itemClickLongListener(v, position));
    }

    /**
     * Opens the full-size viewer, passing the URL under the key "url" and as the one page of "urlList", the list
     * the viewer builds its pages from.
     */
    private void jump2ShowImageActivity(String url) {
        Intent intent = new Intent(activity, ShowImageActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        ArrayList<String> urlList = new ArrayList<>();
        urlList.add(url);
        bundle.putStringArrayList("urlList", urlList);
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }

    @Override
    public int getItemCount() {
        return listShareData.size();
    }

    /**
     * Looks up every child view once, when the row is inflated, so that binding needs no
     * findViewById calls.
     */
    static class MyHolder extends RecyclerView.ViewHolder {
        ShapeableImageView portrait;
        TextView name, introduce, title, content;
        ImageView icon1, icon2, icon3;
        LinearLayout iconLayout;
        TextView commentNum, likeNum;
        LinearLayout item;
        ImageView deleteBtn;

        MyHolder(View parentView) {
            super(parentView);
            this.portrait = parentView.findViewById(R.id.portrait);
            this.name = parentView.findViewById(R.id.name);
            this.introduce = parentView.findViewById(R.id.introduce);
            this.title = parentView.findViewById(R.id.title);
            this.content = parentView.findViewById(R.id.content);

            this.icon1 = parentView.findViewById(R.id.icon1);
            this.icon2 = parentView.findViewById(R.id.icon2);
            this.icon3 = parentView.findViewById(R.id.icon3);

            this.iconLayout = parentView.findViewById(R.id.iconLayout);

            this.commentNum = parentView.findViewById(R.id.commentNum);
            this.likeNum = parentView.findViewById(R.id.likeNum);

            this.item = parentView.findViewById(R.id.item);
            this.deleteBtn = parentView.findViewById(R.id.deleteBtn);
        }
    }

    /**
     * Null until setOnSelectListener is called; the delete tap calls it without a check.
     */
    private OnSelectListener mOnSelectListener;

    public void setOnSelectListener(OnSelectListener onSelectListener) {
        this.mOnSelectListener = onSelectListener;
    }

    /**
     * Receives the view that was tapped and the adapter position of its row.
     */
    public interface OnSelectListener {

        void itemClickListener(View v, int position);

        void itemClickLongListener(View v, int position);

    }
}
