/*
 * Binds user comments into recycled rows showing the formatted comment time, user name, a star
 * rating parsed from the score string, the comment text and the avatar. Each row's holder is built
 * once, kept in the row's tag, and refilled by setContent.
 */
package com.dornedor.aroundcar.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RatingBar;
import android.widget.TextView;

import com.dornedor.aroundcar.R;
import com.dornedor.aroundcar.model.Comment;
import com.dornedor.common.util.ImageLoaderUtil;
import com.dornedor.common.util.TimeUtil;
import com.meg7.widget.CustomShapeImageView;

import java.util.List;

public class CommentsAdapter extends ArrayAdapter<Comment> {

    private Context mContext;

    public CommentsAdapter(Context context, List<Comment> objects) {
        // Resource id 0 is unused because getView inflates item_comment itself.
        super(context, 0, objects);
        mContext = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A row is inflated only when no recycled view is given; otherwise the holder in its tag
        // is reused.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_comment, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Comment item = getItem(position);
        holder.setContent(item);
        return convertView;
    }

    private final class ViewHolder {
        CustomShapeImageView avatar;
        TextView tvPublishTime;
        TextView tvUserName;
        RatingBar rb;
        TextView tvContent;

        public ViewHolder(View v) {
            avatar = (CustomShapeImageView) v.findViewById(R.id.item_comment_avatar);
            tvPublishTime = (TextView) v.findViewById(R.id.item_comment_publish_time);
            tvUserName = (TextView) v.findViewById(R.id.item_comment_username);
            rb = (RatingBar) v.findViewById(R.id.item_comment_rating_bar);
            tvContent = (TextView) v.findViewById(R.id.item_comment_content);
        }

        public void setContent(Comment item) {
            // The comment time is a long value formatted by TimeUtil.
            tvPublishTime.setText(TimeUtil.convertLong2String(item.getCommentTime()));
            tvUserName.setText(item.getUserName());
            // The score arrives as a string, for example "4.5" gives a rating of 4.5. A score that
            // is not a number makes parseFloat throw NumberFormatException out of getView.
            rb.setRating(Float.parseFloat(item.getScore()));
            tvContent.setText(item.getComment());
            // The avatar is loaded without explicit display options.
            ImageLoaderUtil.display(mContext, item.getPortrait(), avatar);
        }
    }

}
