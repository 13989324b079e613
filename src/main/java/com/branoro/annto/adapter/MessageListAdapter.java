/*
 * Backs a list of one conversation's messages, copying the collection given to setData. getDatas
 * and getMids return the live lists, so callers change the data and the selection in place and
 * then call notifyDataSetChanged to redraw. Selection is kept by message id rather than position,
 * so it survives a reorder of the data.
 */
package com.branoro.annto.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.branoro.annto.R;
import com.branoro.common.util.TimeUtil;
import com.branoro.model.MessageInfo;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

/**
 * The messages of one conversation. In edit mode each row shows a check box, checked when its
 * message id is among getMids().
 */
@EBean
public class MessageListAdapter extends BaseAdapter {

    @RootContext
    Context context;

    private final List<MessageInfo> mDatas = new ArrayList<MessageInfo>();
    // The background delete iterates a snapshot while taps keep changing the selection.
    private final List<Integer> mMids = new CopyOnWriteArrayList<Integer>();
    /**
     * Read only in getView; after setShowCheckBox, rows on screen change only on the next redraw.
     */
    private boolean mShowCheckBox;

    public void setData(Collection<MessageInfo> data) {
        mDatas.clear();
        if (data != null) {
            mDatas.addAll(data);
        }
    }

    /**
     * The live list, not a copy; edits made through it show after notifyDataSetChanged.
     */
    public List<MessageInfo> getDatas() {
        return mDatas;
    }

    /**
     * The ids of the selected messages.
     */
    public List<Integer> getMids() {
        return mMids;
    }

    public void setShowCheckBox(boolean showCheckBox) {
        mShowCheckBox = showCheckBox;
    }

    @Override
    public int getCount() {
        return mDatas.size();
    }

    @Override
    public MessageInfo getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Rows are reused, so every field is set on each call and a reused row keeps nothing from
        // its previous message.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.view_message_list_item, parent, false);
        }
        MessageInfo message = getItem(position);
        CheckBox checkBox = (CheckBox) convertView.findViewById(R.id.checkbox);
        // The row click toggles the box, so the box itself takes no touch.
        checkBox.setClickable(false);
        checkBox.setFocusable(false);
        checkBox.setVisibility(mShowCheckBox ? View.VISIBLE : View.GONE);
        // The checked state comes from mMids on every bind, so it never carries over from the
        // reused view.
        checkBox.setChecked(mMids.contains(message.getMessage_id()));
        ((TextView) convertView.findViewById(R.id.message_title)).setText(message.getTitle());
        ((TextView) convertView.findViewById(R.id.message_content)).setText(message.getContent());
        ((TextView) convertView.findViewById(R.id.message_time)).setText(TimeUtil.timeTransform(context, message.getUpdateTime()));
        return convertView;
    }
}
