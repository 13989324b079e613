/*
 * Debounces list refreshes for a BaseAdapter. Each delayed request raises a shared counter and
 * schedules a later decrement, and the adapter is notified only when that counter falls to zero,
 * so a burst of requests ends in one notifyDataSetChanged. The 500 ms and 1 s paths share the
 * counter, so a pending request on either path holds back a refresh on the other.
 */
package com.branoro.bean;

import android.widget.BaseAdapter;

import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.UiThread;

@EBean
public class AdapterBean extends BaseBean {

    private int refreshCount;

    @UiThread(propagation = UiThread.Propagation.REUSE)
    public void refreshView(BaseAdapter adapter, boolean isDelayRefresh) {
        if (isDelayRefresh) {
            refreshCount++;
            notifyDataSetChanged(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 短延迟刷新列表，短时间内的多次调用合并为一次刷新
     */
    @UiThread(propagation = UiThread.Propagation.REUSE)
    public void shortDelayRefreshView(BaseAdapter adapter) {
        refreshCount++;
        notifyDataSetChangedShort(adapter);
    }

    /**
     * 延迟500毫秒执行，所有挂起的刷新请求处理完后才刷新列表
     */
    @UiThread(delay = 500L, propagation = UiThread.Propagation.REUSE)
    void notifyDataSetChangedShort(BaseAdapter adapter) {
        refreshCount--;
        // Example: three delayed calls close together raise the count to 3. The first two
        // scheduled runs bring it to 2 and then 1 and skip the refresh, and the third reaches 0
        // and refreshes.
        if (refreshCount <= 0) {
            adapter.notifyDataSetChanged();
            refreshCount = 0;
        }
    }

    /**
     * 延迟1秒执行，所有挂起的刷新请求处理完后才刷新列表
     */
    @UiThread(delay = 1000L, propagation = UiThread.Propagation.REUSE)
    void notifyDataSetChanged(BaseAdapter adapter) {
        refreshCount--;
        if (refreshCount <= 0) {
            adapter.notifyDataSetChanged();
            refreshCount = 0;
        }
    }
}
