/*
 * Implements AdapterBean's UI-thread annotations by hand. refreshView and shortDelayRefreshView
 * run the parent logic at once when already on the main thread, and otherwise post it to a Handler
 * on the main looper. The two notify methods always post with a 1000 ms or 500 ms delay. Because
 * of this, every override here touches the parent's refreshCount on the main thread. getInstance_
 * builds a new object on each call, so each caller gets its own counter.
 */
package com.branoro.bean;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.BaseAdapter;

public final class AdapterBean_
    extends AdapterBean
{

    private Context context_;
    private Handler handler_;

    private AdapterBean_(Context context) {
        handler_ = new Handler(Looper.getMainLooper());
        context_ = context;
        init_();
    }

    public static AdapterBean_ getInstance_(Context context) {
        return new AdapterBean_(context);
    }

    private void init_() {
        context = context_;
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

    @Override
    public void refreshView(final BaseAdapter adapter, final boolean isDelayRefresh) {
        // This check gives the REUSE propagation: a call made on the UI thread runs synchronously
        // instead of being queued behind other posted work.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.refreshView(adapter, isDelayRefresh);
        } else {
            handler_.post(new Runnable() {


                public void run() {
                    AdapterBean_.super.refreshView(adapter, isDelayRefresh);
                }

            });
        }
    }

    @Override
    public void notifyDataSetChanged(final BaseAdapter adapter) {
        // The parent's refreshView reaches this override, so the annotation's 1 s delay is applied
        // here through postDelayed rather than by the parent.
        handler_.postDelayed(new Runnable() {


            public void run() {
                AdapterBean_.super.notifyDataSetChanged(adapter);
            }

        }, 1000L);
    }

    @Override
    public void notifyDataSetChangedShort(final BaseAdapter adapter) {
        handler_.postDelayed(new Runnable() {


            public void run() {
                AdapterBean_.super.notifyDataSetChangedShort(adapter);
            }

        }, 500L);
    }

    @Override
    public void shortDelayRefreshView(final BaseAdapter adapter) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.shortDelayRefreshView(adapter);
        } else {
            handler_.post(new Runnable() {


                public void run() {
                    AdapterBean_.super.shortDelayRefreshView(adapter);
                }

            });
        }
    }

}
