/*
 * Backs a list view with the feedback chat, one row per FeedBackMessage, inflating the
 * feedback_item layout only when there is no row to reuse. Each row gets its message's time and
 * text, and its bubble background and alignment follow isMine. Every property is set on each call,
 * so a reused row never keeps the look of its previous message.
 */
package com.camera.function.main.feedback;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wonderland.icamera.ios14.camera.iphone.R;

import java.util.List;

/** The feedback chat: the user's messages on the right, replies on the left. */
public class FeedBackAdapter extends BaseAdapter {
    private final Context context;
    /**
     * Kept as the caller's list, not a copy, so messages added to it show once the list view is
     * told the data changed.
     */
    private final List<FeedBackMessage> messages;

    public FeedBackAdapter(Context context, List<FeedBackMessage> messages) {
        this.context = context;
        this.messages = messages;
    }

    @Override
    public int getCount() {
        return messages.size();
    }

    @Override
    public Object getItem(int position) {
        return messages.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so a row's id changes when messages are inserted before
        // it.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflated with the parent for its layout parameters but not attached; the list view
            // adds the row itself.
            convertView = LayoutInflater.from(context).inflate(R.layout.feedback_item, parent, false);
        }
        FeedBackMessage message = messages.get(position);
        TextView time = (TextView) convertView.findViewById(R.id.feedback_item_time);
        TextView content = (TextView) convertView.findViewById(R.id.feedback_item_content);
        time.setText(message.time);
        content.setText(message.content);
        content.setBackgroundResource(message.isMine ? R.drawable.feedback_bubble_mine : R.drawable.feedback_bubble_reply);
        ((LinearLayout) convertView).setGravity(message.isMine ? Gravity.END : Gravity.START);
        return convertView;
    }
}
