// Stand-in for the daimajia swipe library's BaseSwipeAdapter (single mode): a list adapter whose rows
// hold a SwipeLayout; opening one row closes the others.
package com.daimajia.swipe.adapters;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.daimajia.swipe.SwipeLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public abstract class BaseSwipeAdapter extends BaseAdapter {
    public static final int INVALID_POSITION = -1;

    /**
     * This stub keeps only the library's single mode, with one open position. It has no setMode to
     * switch to the library's multiple mode, and it has no openItem, closeItem or closeAllExcept
     * calls.
     */
    private int mOpenPosition = INVALID_POSITION;
    private final Set<SwipeLayout> mShownLayouts = new HashSet<SwipeLayout>();

    public abstract int getSwipeLayoutResourceId(int position);

    public abstract View generateView(int position, ViewGroup parent);

    public abstract void fillValues(int position, View convertView);

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        if (v == null) {
            v = generateView(position, parent);
            final SwipeLayout swipeLayout = (SwipeLayout) v.findViewById(getSwipeLayoutResourceId(position));
            if (swipeLayout != null) {
                mShownLayouts.add(swipeLayout);
                swipeLayout.addSwipeListener(new SwipeLayout.SwipeListener() {
                    @Override
                    public void onOpen(SwipeLayout layout) {
                        mOpenPosition = (Integer) layout.getTag(getSwipeLayoutResourceId(0));
                        for (SwipeLayout other : mShownLayouts) {
                            if (other != layout && other.getOpenStatus() != SwipeLayout.Status.Close) {
                                other.close();
                            }
                        }
                    }

                    @Override
                    public void onClose(SwipeLayout layout) {
                        if (Integer.valueOf(mOpenPosition).equals(layout.getTag(getSwipeLayoutResourceId(0)))) {
                            mOpenPosition = INVALID_POSITION;
                        }
                    }
                });
            }
        }
        SwipeLayout swipeLayout = (SwipeLayout) v.findViewById(getSwipeLayoutResourceId(position));
        if (swipeLayout != null) {
            swipeLayout.setTag(getSwipeLayoutResourceId(position), position);
            if (position != mOpenPosition && swipeLayout.getOpenStatus() != SwipeLayout.Status.Close) {
                swipeLayout.close(false);
            }
        }
        fillValues(position, v);
        return v;
    }

    /**
     * @return the open position, or INVALID_POSITION (-1) when no row is open
     */
    public List<Integer> getOpenItems() {
        return Collections.singletonList(mOpenPosition);
    }

    public List<SwipeLayout> getOpenLayouts() {
        return new ArrayList<SwipeLayout>(mShownLayouts);
    }
}
