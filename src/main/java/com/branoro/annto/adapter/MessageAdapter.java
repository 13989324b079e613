/*
 * Fills swipeable conversation rows, one per MessageInfo copied in by setData. fillValues chooses
 * each row's name, icon and unread count by message type. It queries MessageExDao for counts and
 * ModuleDao for app names and icons, then binds the title and formatted time. The queries run on
 * the binding thread, once per row as it appears. The delete button only reports its position to
 * ListListener; removing the message and refreshing the list are up to the listener.
 */
package com.branoro.annto.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.daimajia.swipe.adapters.BaseSwipeAdapter;
import com.branoro.annto.R;
import com.branoro.annto.database.MessageExDao;
import com.branoro.bean.ApplicationBean;
import com.branoro.common.log.FxLog;
import com.branoro.common.util.TimeUtil;
import com.branoro.database.ModuleDao;
import com.branoro.model.MessageInfo;
import com.branoro.model.ModuleInfo;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

/**
 * The conversations of the message centre (and the search hits): name, icon, latest title, time
 * and unread count; a swiped row shows its delete button.
 */
@EBean
public class MessageAdapter extends BaseSwipeAdapter {

    public interface ListListener {
        void clickDel(int position);
    }

    @RootContext
    Context context;
    @Bean
    MessageExDao messageDao;
    @Bean
    ModuleDao moduleDao;
    @Bean
    ApplicationBean applicationBean;

    /**
     * Holds a copy of what setData received; setData and clearData change it without notifying, so
     * the caller then calls notifyDataSetChanged.
     */
    private final List<MessageInfo> mData = new ArrayList<MessageInfo>();
    private ListListener mListListener;

    public void setListListener(ListListener listListener) {
        mListListener = listListener;
    }

    public void setData(Collection<MessageInfo> data) {
        mData.clear();
        if (data != null) {
            mData.addAll(data);
        }
    }

    public void clearData() {
        mData.clear();
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public MessageInfo getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they do not stay with a message when the data changes.
        return position;
    }

    @Override
    public int getSwipeLayoutResourceId(int position) {
        // Every row inflates view_message_item, so every row uses the same swipe layout id.
        return R.id.message_swipe;
    }

    @Override
    public View generateView(int position, ViewGroup parent) {
        return LayoutInflater.from(context).inflate(R.layout.view_message_item, parent, false);
    }

    @Override
    public void fillValues(final int position, View convertView) {
        MessageInfo message = getItem(position);
        // These defaults stay for unmatched types and when a query fails: generic name, no icon,
        // and zero unread, which hides the badge.
        String name = context.getString(R.string.message);
        String iconUrl = null;
        long unread = 0;
        try {
            String type = message.getType();
            String identifier = message.getIdentifier();
            // With the constant first in equals, a null type just falls through to the defaults.
            // WALLET and SER_NO keep the generic name; only APP takes a name and icon from its
            // module, and SYS takes a fixed notice title.
            if (MessageExDao.MessageType.SYS.toString().equals(type)) {
                name = context.getString(R.string.messages_system_notice);
                unread = messageDao.queryUnreadForSys();
            } else if (MessageExDao.MessageType.WALLET.toString().equals(type)) {
                unread = messageDao.queryUnreadForWallet();
            } else if (MessageExDao.MessageType.APP.toString().equals(type)) {
                // A module missing from the table keeps the generic name and null icon, but its
                // unread messages are still counted.
                ModuleInfo module = moduleDao.queryForIdentifier(identifier);
                if (module != null) {
                    name = module.getName();
                    iconUrl = module.getIcon();
                }
                unread = messageDao.queryUnreadForApp(identifier);
            } else if (MessageExDao.MessageType.SER_NO.toString().equals(type)) {
                unread = messageDao.queryUnreadForSerNo(identifier);
            }
        } catch (SQLException e) {
            FxLog.e(e.getMessage());
        }
        applicationBean.loadUrlImage((ImageView) convertView.findViewById(R.id.message_icon), iconUrl);
        ((TextView) convertView.findViewById(R.id.message_name)).setText(name);
        ((TextView) convertView.findViewById(R.id.message_title)).setText(message.getTitle());
        ((TextView) convertView.findViewById(R.id.message_time)).setText(TimeUtil.timeTransform(context, message.getUpdateTime()));
        TextView unreadTV = (TextView) convertView.findViewById(R.id.message_unread);
        unreadTV.setText(String.valueOf(unread));
        // For example, unread 3 shows "3", while unread 0 hides the view even though its text is
        // set.
        unreadTV.setVisibility(unread > 0 ? View.VISIBLE : View.GONE);
        // Set anew on every bind, so a recycled row reports its current position, not the one it
        // was first built for.
        convertView.findViewById(R.id.message_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListListener != null) {
                    mListListener.clickDel(position);
                }
            }
        });
    }
}
