/*
 * Searches stored messages as the user types, acting only once a second has passed after the
 * latest change. Each change raises count and schedules handleDelay one second later on the UI
 * thread; each delayed call lowers count, and only the call that takes it to zero or below acts.
 * That call either clears the results for empty text or starts search on a background thread,
 * which passes rows to refreshView.
 */
package com.branoro.annto.activity;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.branoro.annto.AnntoApplication;
import com.branoro.annto.R;
import com.branoro.annto.adapter.MessageAdapter;
import com.branoro.annto.database.MessageExDao;
import com.branoro.bean.ApplicationBean;
import com.branoro.common.constans.MdEvent;
import com.branoro.common.log.FxLog;
import com.branoro.model.MessageInfo;
import com.branoro.widget.DrawableEditText;

import java.sql.SQLException;
import java.util.Collection;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

/**
 * 搜索消息
 *
 */
@EActivity(R.layout.activity_common_search)
public class MessageSearchActivity extends MdBaseActivity {
    @Bean
    MessageAdapter adapter;
    @Bean
    MessageExDao messageDao;
    @Bean
    ApplicationBean applicationBean;
    @App
    AnntoApplication mApplication;
    @ViewById(R.id.search)
    DrawableEditText search;
    @ViewById(R.id.listView)
    ListView listView;
    @ViewById(R.id.empty_layout)
    View empty_layout;
    /**
     * Number of handleDelay calls still pending. Each keystroke and each push event adds one,
     * and each delayed call removes one.
     */
    private int count;

    @AfterViews
    void afterView() {
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                MessageInfo messageInfo = (MessageInfo) adapterView.getAdapter().getItem(position);
            }
        });

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Image loading pauses during scrolling and resumes once the list stops.
                if (scrollState == SCROLL_STATE_IDLE) {
                    applicationBean.getImageLoader().resume();
                } else {
                    applicationBean.getImageLoader().pause();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });

        search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // count pending delayed searches so only the last keystroke triggers one
                MessageSearchActivity.this.count++;
                handleDelay(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    @Click(R.id.cancel)
    void cancel() {
        finish();
    }

    @Background
    void search(String content) {
        List<MessageInfo> list = null;
        try {
            // Wraps the text in % wildcards, the SQL LIKE pattern for a match anywhere: typing abc
            // passes %abc%.
            list = messageDao.queryForSearch("%" + content + "%");
        } catch (SQLException e) {
            FxLog.e(e.getMessage());
        } finally {
            // refreshView runs even after an SQLException, with a null list, so the empty view
            // still updates.
            refreshView(list);
        }
    }

    /**
     * REUSE runs the body at once when the caller is already on the UI thread, instead of posting
     * it.
     */
    @UiThread(propagation = UiThread.Propagation.REUSE)
    void refreshView(Collection<MessageInfo> list) {
        adapter.setData(list);
        adapter.notifyDataSetChanged();

        if (adapter.getCount() <= 0) {
            empty_layout.setVisibility(View.VISIBLE);
        } else {
            empty_layout.setVisibility(View.GONE);
        }
    }

    /**
     * Each scheduled call carries the text from its own keystroke. Typing a, ab, abc quickly
     * raises count to 3; the first two calls lower it to 2 and 1 and do nothing, and the third
     * reaches 0 and searches abc.
     */
    @UiThread(delay = 1000,propagation = UiThread.Propagation.REUSE)
    void handleDelay(String content) {
        count--;
        if(count <= 0){
            if(TextUtils.isEmpty(content)){
                adapter.clearData();
                adapter.notifyDataSetChanged();
            }else{
                search(content);

                // Entering exactly "debugme" also switches the application's demo debug flag on,
                // besides running the search.
                if (TextUtils.equals("debugme", content)) {
                    mApplication.setIsDemoDebugRun(true);
                }
                // Resets count so any drift below zero cannot delay later searches.
                count = 0;
            }
        }
    }

    public void onEventMainThread(MdEvent.PushMessageChangeEvent event) {
        // Repeats the current search after the delay, counted like a keystroke.
        count++;
        handleDelay(search.getText().toString());
    }
}
