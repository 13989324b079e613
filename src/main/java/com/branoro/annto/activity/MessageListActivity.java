/*
 * Shows the messages of one system or app conversation passed in as an extra, marks them read, and
 * lets the user select and delete them. afterView wires the title bar, list taps and
 * pull-to-refresh, then calls handleData, which queries on a background thread and hands the rows
 * to refreshView on the UI thread. Edit mode lives in isEdit and the chosen message ids in the
 * adapter's id list; clickEdit flips both together with the bottom bar and the title button.
 * Marking messages read or deleting them posts a PushMessageChangeEvent, and this class's handler
 * for that event calls handleData again.
 */
package com.branoro.annto.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ListView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.branoro.annto.R;
import com.branoro.annto.adapter.MessageListAdapter;
import com.branoro.annto.bean.TitleViewBean;
import com.branoro.annto.database.MessageExDao;
import com.branoro.bean.ApplicationBean;
import com.branoro.bean.PluginBean;
import com.branoro.common.constans.MdEvent;
import com.branoro.common.log.FxLog;
import com.branoro.database.MessageDao;
import com.branoro.model.MessageInfo;

import de.greenrobot.event.EventBus;

import java.util.Collection;
import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.StringRes;

/**
 * 消息列表
 *
 */
@EActivity(R.layout.activity_messagelist)
public class MessageListActivity extends MdBaseActivity {

    @ViewById(R.id.pullToRefreshListView)
    PullToRefreshListView pullToRefreshListView;
    @Bean
    MessageExDao messageDao;
    @Bean
    MessageListAdapter adapter;
    /**
     * Conversation whose messages are listed; its type picks the query in handleData, and when it
     * is null no query runs and refreshView receives null.
     */
    @Extra("message_info")
    MessageInfo curMessage;
    @StringRes(R.string.message_list)
    String message_list;
    ListView listView;
    @Bean
    ApplicationBean applicationBean;
    @Bean
    PluginBean pluginBean;
    /**
     * True while rows are selectable; it starts false, so checkboxes stay hidden until the edit
     * button is pressed.
     */
    boolean isEdit;
    @ViewById(R.id.bottom_layout)
    View bottom_layout;
    @ViewById(R.id.empty_layout)
    View empty_layout;

    @AfterViews
    void afterView() {
        mTitleViewBean.setTitleView(MessageListActivity.this, new TitleViewBean.NavBarCallback() {
            @Override
            public void onClick(View v) {
                finish();
            }
        }, R.string.message_list, null);
        mTitleViewBean.setTitleRightTextView(this, R.string.edit, new TitleViewBean.NavBarCallback() {
            @Override
            public void onClick(View v) {
                clickEdit();
            }
        });
        adapter.setShowCheckBox(isEdit);
        listView = pullToRefreshListView.getRefreshableView();
        listView.setDivider(null);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // The position is resolved through the AdapterView's own adapter, which accounts
                // for any header views the list holds; a null item does nothing.
                MessageInfo messageInfo = (MessageInfo) adapterView.getAdapter().getItem(position);
                if (messageInfo != null) {
                    if (isEdit) {
                        // mid stays a boxed Integer, so on a List the remove below matches by
                        // value; an int would remove by index instead.
                        Integer mid = messageInfo.getMessage_id();
                        CheckBox checkBox = (CheckBox) view.findViewById(R.id.checkbox);
                        checkBox.toggle();
                        if (checkBox.isChecked()) {
                            // The contains checks keep each id in the selection at most once,
                            // however often a row is toggled.
                            if (!adapter.getMids().contains(mid)) {
                                adapter.getMids().add(mid);
                            }
                        } else {
                            if (adapter.getMids().contains(mid)) {
                                adapter.getMids().remove(mid);
                            }
                        }
                        adapter.notifyDataSetChanged();
                    } else {
                        // Only APP messages open anything when tapped; any other type does
                        // nothing.
                        if (messageInfo.getType().equals(MessageDao.MessageType.APP.toString())) {
                            try {
                                if (!TextUtils.isEmpty(messageInfo.getExtrasString())) {
                                    Gson gson = new Gson();
                                    // Extras are parsed as a JSON object. With "urlBuild" set,
                                    // that URL opens as a web page; otherwise, unless
                                    // "extra_me_action" is "not_open", the module opens by
                                    // identifier; "not_open" shows a toast. Bad JSON is caught and
                                    // only logged.
                                    Map<String, String> map = gson.fromJson(messageInfo.getExtrasString(), Map.class);
                                    if (map.get("urlBuild") != null) {
                                        ModuleWebActivity_.intent(MessageListActivity.this.activity)
                                                .extra("from", "web")
                                                .extra("url", map.get("urlBuild"))
                                                .start();
                                    } else if (!TextUtils.equals(map.get("extra_me_action"), "not_open")) {
                                        // The raw extras go onto the shared pluginBean before the
                                        // module page starts, rather than into the intent.
                                        pluginBean.setExtrasStr(messageInfo.getExtrasString());
                                        ModuleWebActivity_.intent(activity)
                                                .extra("from", "main")
                                                .extra("identifier", messageInfo.getIdentifier())
                                                .start();
                                    } else {
                                        applicationBean.showToast("不能通过该消息打开此模块");
                                    }
                                } else {
                                    // A message without extras opens its module by identifier
                                    // directly.
                                    ModuleWebActivity_.intent(activity)
                                            .extra("from", "main")
                                            .extra("identifier", messageInfo.getIdentifier())
                                            .start();
                                }
                            } catch (Exception e) {
                                FxLog.e(e.getLocalizedMessage());
                            }
                        } else if (messageInfo.getType().equals(MessageDao.MessageType.SER_NO.toString())) {
                        }
                    }
                }
            }
        });
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
        // Only pulling down from the top triggers a refresh, and each refresh reruns handleData.
        pullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        pullToRefreshListView.setPullToRefreshOverScrollEnabled(false);
        pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                handleData();
            }
        });
        handleData();
    }

    /**
     * Runs on the UI thread because handleDel calls it from a background thread. Entering edit
     * mode clears any earlier selection; leaving it keeps the ids but hides the checkboxes. The
     * title button is registered again with the new label and the same toggle.
     */
    @UiThread
    void clickEdit() {
        isEdit = !isEdit;
        bottom_layout.setVisibility(isEdit ? View.VISIBLE : View.GONE);
        if (isEdit) {
            adapter.getMids().clear();
        }
        adapter.setShowCheckBox(isEdit);
        adapter.notifyDataSetChanged();
        mTitleViewBean.setTitleRightTextView(MessageListActivity.this, isEdit ? R.string.cancel : R.string.edit, new TitleViewBean.NavBarCallback() {
            @Override
            public void onClick(View v) {
                clickEdit();
            }
        });
    }

    /**
     * Builds a module page intent that carries only the extras that are non-null.
     */
    private Intent buildModuleWeb(String from, String identifier) {
        Intent intent = new Intent(this, ModuleWebActivity_.class);
        if (from != null) {
            intent.putExtra("from", from);
        }
        if (identifier != null) {
            intent.putExtra("identifier", identifier);
        }
        return intent;
    }

    /**
     * Rebuilds the selection from scratch out of every row shown: rows with ids 5, 7 and 9 leave
     * the list as 5, 7, 9 whatever was chosen before.
     */
    @Click(R.id.select)
    void clickSelect() {
        adapter.getMids().clear();
        for (MessageInfo messageInfo : adapter.getDatas()) {
            if (!adapter.getMids().contains(messageInfo.getMessage_id())) {
                adapter.getMids().add(messageInfo.getMessage_id());
            }
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Outside edit mode the delete button does nothing.
     */
    @Click(R.id.del)
    void clickDel() {
        if (isEdit) {
            handleDel();
        }
    }

    /**
     * Runs on a background thread. SYS loads all system messages, APP loads those for the
     * conversation's identifier, and any other type leaves the list null.
     */
    @Background
    void handleData() {
        showLoading();
        List<MessageInfo> list = null;
        try {
            if (curMessage != null) {
                if (curMessage.getType().equals(MessageDao.MessageType.SYS.toString())) {
                    list = messageDao.queryForSys();
                } else if (curMessage.getType().equals(MessageDao.MessageType.APP.toString())) {
                    list = messageDao.queryForApp(curMessage.getIdentifier());
                }
                if (list != null && !list.isEmpty()) {
                    // flag records whether any row changed, so the event is posted only then. The
                    // reload it causes finds nothing unread and posts nothing, which keeps the two
                    // from looping.
                    boolean flag = false;
                    for (MessageInfo messageInfo : list) {
                        if (!messageInfo.isRead()) {
                            messageInfo.setRead(true);
                            messageInfo.update();
                            flag = true;
                        }
                    }
                    if (flag) {
                        EventBus.getDefault().post(new MdEvent.PushMessageChangeEvent());
                    }
                }
            }
        } catch (Exception e) {
            FxLog.e(e.getMessage());
        } finally {
            // The list is shown even if a query or update threw part way, in which case it may be
            // null or partly marked read.
            refreshView(list);
        }
        hideLoading();
    }

    @Background
    void handleDel() {
        // flag becomes true after the first successful delete; an exception stops the remaining
        // deletions but keeps those already done.
        boolean flag = false;
        try {
            for (int i : adapter.getMids()) {
                messageDao.deleteForMessageId(i);
                flag = true;
            }
        } catch (Exception e) {
            FxLog.e(e.getMessage());
        } finally {
            // handleDel runs only from edit mode, so this toggle always leaves edit mode, whether
            // or not deletion failed.
            clickEdit();
            // The list reloads only through this event, so when nothing was deleted the rows stay
            // as they were.
            if (flag) {
                EventBus.getDefault().post(new MdEvent.PushMessageChangeEvent());
            }
        }
    }

    @UiThread
    void refreshView(Collection<MessageInfo> list) {
        adapter.setData(list);
        adapter.notifyDataSetChanged();
        // Stops the pull-to-refresh indicator, both for a pull and for the first load.
        pullToRefreshListView.onRefreshComplete();

        // The empty view follows the adapter's count after the new data is set, so a null or empty
        // result shows it.
        if (adapter.getCount() <= 0) {
            empty_layout.setVisibility(View.VISIBLE);
        } else {
            empty_layout.setVisibility(View.GONE);
        }
    }

    public void onEventMainThread(MdEvent.PushMessageChangeEvent event) {
        handleData();
    }

}
