/*
 * Adapts a list of CommentBean objects to rows showing the commenter's name, time and comment
 * text. The adapter keeps a reference to the caller's list, not a copy, and getCount, getItem and
 * getView all index into it by position.
 */
package com.solrolio.caixiangji.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solrolio.caixiangji.Bean.CommentBean;
import com.solrolio.caixiangji.R;

import java.util.ArrayList;

/**
 * 商品评论列表：昵称、时间、内容
 */
public class ProductCommentAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<CommentBean> commentList;

    public ProductCommentAdapter(Context context, ArrayList<CommentBean> commentList) {
        this.context = context;
        this.commentList = commentList;
    }

    @Override
    public int getCount() {
        return commentList.size();
    }

    @Override
    public Object getItem(int position) {
        return commentList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // Inflated without a parent, so layout params on the layout's root are not applied;
            // each row is built once and then recycled.
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_product_comment, null);
            holder = new ViewHolder();
            holder.tvName = (TextView) convertView.findViewById(R.id.tvName);
            holder.tvTime = (TextView) convertView.findViewById(R.id.tvTime);
            holder.tvComment = (TextView) convertView.findViewById(R.id.tvComment);
            convertView.setTag(holder);
        } else {
            // A recycled row already carries its ViewHolder as tag, which skips the three
            // findViewById lookups.
            holder = (ViewHolder) convertView.getTag();
        }

        // All three fields are rewritten on every bind so a recycled row never keeps text from an
        // earlier comment.
        CommentBean comment = commentList.get(position);
        holder.tvName.setText(comment.getName());
        holder.tvTime.setText(comment.getTime());
        holder.tvComment.setText(comment.getComment());
        return convertView;
    }

    class ViewHolder {
        TextView tvName, tvTime, tvComment;
    }
}
