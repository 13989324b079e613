/*
 * Keeps one index, mCurrentItem, and rebuilds the child rows from the adapter on every change.
 * Touches go to a GestureDetector, whose scroll callback adds the vertical distance to
 * mScrollOffset and turns each whole item height into a call to setCurrentItem, which clamps,
 * rebuilds and notifies. A row's height is the view height divided by VISIBLE_ITEMS, so nothing
 * moves before layout has given the view a height.
 */
package com.branoro.annto.widget.cascade;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.branoro.annto.widget.cascade.adapter.WheelViewAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical wheel showing the current item in the middle of its visible items. Dragging moves the
 * current item one step per item height, a tap on a row makes it current; each change is reported
 * to the changing listeners.
 */
public class WheelView extends LinearLayout {

    /**
     * An odd count, so VISIBLE_ITEMS / 2 = 2 rows sit on each side of the current one.
     */
    private static final int VISIBLE_ITEMS = 5;

    private WheelViewAdapter mViewAdapter;
    private int mCurrentItem;
    /**
     * Holds scroll distance not yet turned into a step; its magnitude stays below one item height.
     */
    private float mScrollOffset;
    private final List<OnWheelChangedListener> mChangingListeners = new ArrayList<OnWheelChangedListener>();
    private final GestureDetector mGestureDetector;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Each gesture starts from zero, so distance left over from the last drag is
                // dropped; returning true keeps the rest of the gesture coming.
                mScrollOffset = 0;
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                int itemHeight = getHeight() / VISIBLE_ITEMS;
                mScrollOffset += distanceY;
                // Example: a height of 500 gives rows of 100, and a total distanceY of 250 moves
                // two items forward and keeps 50. A positive distanceY, from the finger moving up,
                // steps forward.
                while (itemHeight > 0 && Math.abs(mScrollOffset) >= itemHeight) {
                    int step = mScrollOffset > 0 ? 1 : -1;
                    mScrollOffset -= step * itemHeight;
                    setCurrentItem(mCurrentItem + step);
                }
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                int itemHeight = getHeight() / VISIBLE_ITEMS;
                if (itemHeight > 0) {
                    // Subtracts 2 from the tapped row's index counted from the top: with rows of
                    // 100, a tap at y=430 is row 4, two items forward, and a tap at y=30 is two
                    // items back.
                    setCurrentItem(mCurrentItem + (int) (e.getY() / itemHeight) - VISIBLE_ITEMS / 2);
                }
                return true;
            }
        });
    }

    /**
     * Shows the adapter's items from the first one on, without reporting a change.
     */
    public void setViewAdapter(WheelViewAdapter viewAdapter) {
        mViewAdapter = viewAdapter;
        // Set directly rather than through setCurrentItem, so no listener hears the reset.
        mCurrentItem = 0;
        refresh();
    }

    public int getCurrentItem() {
        return mCurrentItem;
    }

    /**
     * Moves to index, kept within the items; a move is reported to the changing listeners.
     */
    public void setCurrentItem(int index) {
        int count = mViewAdapter != null ? mViewAdapter.getItemsCount() : 0;
        // Example: with 10 items, 12 becomes 9 and -3 becomes 0; with no items, count - 1 is -1,
        // so index becomes 0 and the early return applies.
        index = Math.max(0, Math.min(index, count - 1));
        if (count == 0 || index == mCurrentItem) {
            return;
        }
        // Listeners get the old and new index only after the rows have been rebuilt.
        int old = mCurrentItem;
        mCurrentItem = index;
        refresh();
        for (OnWheelChangedListener listener : mChangingListeners) {
            listener.onChanged(this, old, index);
        }
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        mChangingListeners.add(listener);
    }

    private void refresh() {
        // All rows are replaced each time, so every change asks the adapter for five fresh views,
        // with no view to reuse.
        removeAllViews();
        if (mViewAdapter == null) {
            return;
        }
        for (int i = mCurrentItem - VISIBLE_ITEMS / 2; i <= mCurrentItem + VISIBLE_ITEMS / 2; i++) {
            // Positions before the first item or after the last are padded with empty views, so
            // the current item stays in the middle row.
            View item = i >= 0 && i < mViewAdapter.getItemsCount() ? mViewAdapter.getItem(i, null, this)
                    : mViewAdapter.getEmptyItem(null, this);
            if (item == null) {
                item = new View(getContext());
            }
            // Rows away from the current item fade out.
            item.setAlpha(i == mCurrentItem ? 1f : 0.4f);
            // A height of 0 with weight 1 splits the view's height equally among the five rows.
            addView(item, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The detector claims every gesture it handles, because each of its callbacks returns
        // true.
        return mGestureDetector.onTouchEvent(event) || super.onTouchEvent(event);
    }
}
