/*
 * Lists messages and wires the title bar, a search header, image-loader pausing while scrolling,
 * swipe-row clicks, pull-to-refresh and delete confirmation. It then loads data and clears the
 * notifications. handleData queries messageDao.queryForLastUpdate off the UI thread and sorts
 * newest first. It always hands its result to refreshView on the UI thread, even when the query
 * fails. handleDel deletes by message type and then reloads, and push-message change events reload
 * as well. Back reopens the main screen when the screen was opened from a notification.
 */
package com.branoro.annto.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.daimajia.swipe.SwipeLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.branoro.annto.R;
import com.branoro.annto.adapter.MessageAdapter;
import com.branoro.annto.bean.TitleViewBean;
import com.branoro.annto.bean.YuBaBean;
import com.branoro.annto.database.MessageExDao;
import com.branoro.bean.ApplicationBean;
import com.branoro.common.constans.MdEvent;
import com.branoro.common.log.FxLog;
import com.branoro.database.MessageDao;
import com.branoro.model.MessageInfo;

import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.SystemService;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

/**
 * 消息管理页面
 */
    @EActivity(R.layout.activity_annto_message)
public class MessageActivity extends MdBaseActivity {

    /**
     * When true, leaving this screen brings MainActivity back instead of just finishing.
     */
    @Extra("annto_message_from_notification")
    boolean mFromNotification;

    @SystemService LayoutInflater inflater;
    @Bean MessageAdapter adapter;
    @Bean MessageExDao messageDao;
    @Bean ApplicationBean applicationBean;
    @Bean YuBaBean mYuBaBean;

    @ViewById(R.id.empty_layout)
    View empty_layout;
    @ViewById(R.id.pullToRefreshSwipeListView)
    PullToRefreshListView pullToRefreshSwipeListView;
    ListView listView;

    @AfterViews
    void afterView() {
        mTitleViewBean.setTitleView(this, new TitleViewBean.NavBarCallback() {

            @Override
            public void onClick(View v) {
                handleBackAction();
            }
        }, R.string.message, null);
        View headView=inflater.inflate(R.layout.view_common_search, null);
        headView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MessageActivity.this,MessageSearchActivity_.class));
            }
        });
        listView = pullToRefreshSwipeListView.getRefreshableView();
        // The header goes in before setAdapter. It shifts list positions by one, which is why the
        // click handler reads items through parent.getAdapter() rather than adapter.
        listView.addHeaderView(headView);
        listView.setAdapter(adapter);
        // 滚动时暂停图片加载，停止后恢复
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Image loading pauses while the list scrolls or flings and resumes once it is
                // idle.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    applicationBean.getImageLoader().resume();
                } else {
                    applicationBean.getImageLoader().pause();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {}
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                List<Integer> open = adapter.getOpenItems();
                // A click opens a conversation only when no swipe row is open (list null, empty or
                // holding -1); otherwise it just closes the open rows, so the first tap on a list
                // with an open row never navigates.
                if (null == open || open.isEmpty() || open.contains(-1)) { // 没有展开项
                    // The header position yields null here, hence the check.
                    MessageInfo mi= (MessageInfo)parent.getAdapter().getItem(position);
                    if(null!=mi){
                            Intent intent = new Intent(MessageActivity.this, MessageListActivity_.class);
                            intent.putExtra("message_info", mi);
                            startActivity(intent);
                    }

                } else { // 关闭已展开项
                    List<SwipeLayout> sls = adapter.getOpenLayouts();
                    for (int i = 0; i < sls.size(); i++) {
                        if(null != sls.get(i))
                            sls.get(i).close(true);
                    }
                }
            }
        });

        // 下拉控件处理逻辑
        pullToRefreshSwipeListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        // Pulling works only from the top; refreshing calls handleData, whose refreshView ends the
        // spinner.
        pullToRefreshSwipeListView.setPullToRefreshOverScrollEnabled(false);
        pullToRefreshSwipeListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                handleData();
            }
        });

        // 初始化adapter
        adapter.setListListener(new MessageAdapter.ListListener() {
            @Override
            public void clickDel(final int position) {
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setTitle(R.string.tips_dialog);
                builder.setMessage(R.string.del_message);
                builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The item is looked up by position when OK is pressed, not when the
                        // delete button was tapped.
                        MessageInfo mi = adapter.getItem(position);
                        handleDel(mi);
                    }
                });
                builder.setNegativeButton(R.string.cancel, null);
                builder.create().show();
            }
        });

        // 显示数据内容
        handleData();

        {
            // Notifications are cleared each time the list is built.
            mYuBaBean.clearAllNotification(); // 清理所有消息通知
        }


    }

    /**
     * 获取消息列表
     */
    @Background void handleData() {
        List<MessageInfo> lists = null;
        try {
            // If the query throws, including on a null result, the error is logged and refreshView
            // still receives lists, possibly null.
            lists = messageDao.queryForLastUpdate();
            if (!lists.isEmpty()) {
                // 按照updateTime降序排列
                Collections.sort(lists, new Comparator<MessageInfo>() {
                    @Override
                    public int compare(MessageInfo lhs, MessageInfo rhs) {
                        // A null entry counts as time 0, so it sorts last; for example, times 5, 9
                        // and null come out as 9, 5, null.
                        Long a = new Long(0);
                        Long b = new Long(0);
                        if (null != lhs)
                            a = lhs.getUpdateTime().getTime();
                        if (null != rhs)
                            b = rhs.getUpdateTime().getTime();
                        // Comparing b to a gives descending order.
                        return b.compareTo(a);// 这里是降序排序，若需要升序只需要取消b和a的位置即可，即 return a.compareTo(b);
                    }
                });
            }
        } catch (Exception e) {
            FxLog.e(e.getMessage());
        } finally{
            // In finally, so the pull-to-refresh spinner stops on both success and failure.
            refreshView(lists);
        }
    }

    /**
     * 删除
     */
    @Background void handleDel(MessageInfo mi) {
        try {
            // SYS and WALLET delete the whole category, while APP and SER_NO delete only the
            // entries with the item's identifier; any other type deletes nothing, but the list is
            // still reloaded.
            if (mi.getType().equals(MessageDao.MessageType.SYS.toString())) { // 系统消息
                messageDao.deleteForSys();
            } else if (mi.getType().equals(MessageDao.MessageType.APP.toString())) { // 应用消息
                messageDao.deleteForApp(mi.getIdentifier());
            } else if (mi.getType().equals(MessageDao.MessageType.WALLET.toString())) { // 钱包消息
                messageDao.deleteForWallet();
            }else if (mi.getType().equals(MessageDao.MessageType.SER_NO.toString())) { // 服务号消息
                messageDao.deleteForSerNo(mi.getIdentifier());
            }
        } catch (Exception e) {
            FxLog.e(e.getMessage());
        } finally {
            handleData();
        }
    }

    /**
     * REUSE runs the method directly when the caller is already on the UI thread instead of
     * posting it.
     */
    @UiThread(propagation = UiThread.Propagation.REUSE)
    void refreshView(Collection<MessageInfo> lists) {
        adapter.setData(lists);
        adapter.notifyDataSetChanged();
        pullToRefreshSwipeListView.onRefreshComplete();
        // The empty view depends on the adapter's own count, which does not include the search
        // header.
        if (adapter.getCount() <= 0) {
            empty_layout.setVisibility(View.VISIBLE);
        } else {
            empty_layout.setVisibility(View.GONE);
        }
    }

    public Activity getActivity() {
        return this;
    }

    /**
     * Any push-message change reloads the whole list.
     */
    public void onEventMainThread(MdEvent.PushMessageChangeEvent event) {
        handleData();
    }

    @Override
    public void onBackPressed() {
        handleBackAction();
    }

    private void handleBackAction(){
        // 来自于通知进入
        if(mFromNotification) {
            Intent intent = new Intent(this,MainActivity_.class);
            // CLEAR_TOP reuses a MainActivity already in the task and removes the activities above
            // it; this screen finishes in both cases.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
        finish();
    }

}
