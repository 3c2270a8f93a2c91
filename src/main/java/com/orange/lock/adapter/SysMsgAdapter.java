/*
 * Feeds a ListView from a list of SystemMsg, one row per message showing its push text and push
 * time.
 */
package com.orange.lock.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.orange.lock.R;
import com.orange.lock.domain.SystemMsg;

import java.util.List;

/**
 * Rows of the system message list: the message and its time.
 */
public class SysMsgAdapter extends BaseAdapter {

    private final Context context;
    /**
     * The list is kept by reference, so the caller must call notifyDataSetChanged after changing
     * it.
     */
    private final List<SystemMsg> list;

    public SysMsgAdapter(Context context, List<SystemMsg> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable across changes to the list.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused and sys_msg_item is inflated only when there is none; the two
        // text views are looked up by id on every call.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.sys_msg_item, parent, false);
        }
        SystemMsg msg = list.get(position);
        ((TextView) convertView.findViewById(R.id.sys_msg_text)).setText(msg.getPush_msg());
        ((TextView) convertView.findViewById(R.id.sys_msg_time)).setText(msg.getPush_time());
        return convertView;
    }
}
