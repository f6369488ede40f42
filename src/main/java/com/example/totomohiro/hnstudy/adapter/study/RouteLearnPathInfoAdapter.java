/*
 * Draws a learning route as a list of nodes. Each node has a type-specific icon over a dot
 * background, a shortened course name, and a connector that is hidden after the last node.
 * Selected entries use the blue dot and text colour, and all others use the black ones. Taps hand
 * the position to the listener set through setOnSelectListener.
 */
package com.example.totomohiro.hnstudy.adapter.study;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.example.totomohiro.hnstudy.R;
import com.yz.base.util.BaseUtil;
import com.yz.net.bean.study.LearnPathInfo;

import java.util.List;

public class RouteLearnPathInfoAdapter extends RecyclerView.Adapter<RouteLearnPathInfoAdapter.MyHolder> {
    private final AppCompatActivity activity;
    private final List<LearnPathInfo> listData;

    public RouteLearnPathInfoAdapter(AppCompatActivity activity, List<LearnPathInfo> listData) {
        this.activity = activity;
        this.listData = listData;
    }

    @NonNull
    @Override
    public MyHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MyHolder(LayoutInflater.from(activity).inflate(R.layout.item_route_city, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull MyHolder holder, int position) {
        LearnPathInfo data = listData.get(position);
        // Full-width and ASCII round brackets both become vertical-form parentheses, one character
        // for one, so the length is unchanged; for example "Java(1)" becomes "Java︵1︶".
        String name = data.getCourseName().replace("（", "︵").replace("）", "︶").replace("(", "︵").replace(")", "︶");

        // Names of nine or more characters keep their first eight characters plus " :". An
        // eight-character name is shown whole, and a ten-character one becomes eight characters
        // followed by " :".
        holder.nameText.setText(name.length() >= 9 ? name.substring(0, 8) + " :" : name);

        // The background resource carries the dot colour and the image resource below carries the
        // type icon, so both are shown together.
        if (data.isSelect()) {
            holder.img.setBackgroundResource(R.drawable.spot_blue);
            holder.nameText.setTextColor(BaseUtil.getColor(R.color.ff54aaf5));
        } else {
            holder.img.setBackgroundResource(R.drawable.spot_black);
            holder.nameText.setTextColor(BaseUtil.getColor(R.color.ff343434));
        }

        // Only the final position hides its connector; every other node shows it.
        holder.spotLayout.setVisibility(position == listData.size() - 1 ? View.GONE : View.VISIBLE);
        // Types 0, 1 and 2 each map to their own icon, and any other value falls back to route2.
        switch (data.getType()) {
            case 0:
                holder.img.setImageResource(R.mipmap.route1);
                break;
            case 1:
                holder.img.setImageResource(R.mipmap.route6);
                break;
            case 2:
                holder.img.setImageResource(R.mipmap.route4);
                break;
            default:
                holder.img.setImageResource(R.mipmap.route2);
                break;
        }

        // Captures the bind-time position; the listener must be set before a tap, because it is
        // called without a null check.
        holder.item.setOnClickListener(v -> mOnSelectListener.itemClickListener(v, position));
    }

    @Override
    public int getItemCount() {
        return listData.size();
    }

    static class MyHolder extends RecyclerView.ViewHolder {
        ImageButton img;
        TextView nameText;
        LinearLayout spotLayout;
        LinearLayout item;

        MyHolder(View parentView) {
            super(parentView);
            this.img = parentView.findViewById(R.id.img);
            this.nameText = parentView.findViewById(R.id.nameText);
            this.spotLayout = parentView.findViewById(R.id.spotLayout);
            this.item = parentView.findViewById(R.id.item);
        }
    }

    private OnSelectListener mOnSelectListener;

    public void setOnSelectListener(OnSelectListener onSelectListener) {
        this.mOnSelectListener = onSelectListener;
    }

    public interface OnSelectListener {
        void itemClickListener(View v, int position);
    }
}
