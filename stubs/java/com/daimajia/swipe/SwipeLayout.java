// Stand-in for the daimajia swipe library's SwipeLayout: a row whose last child (the surface) slides
// left by a horizontal swipe to show the first child (the bottom view, e.g. a delete button); a tap
// is the row's item click.
package com.daimajia.swipe;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AdapterView;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class SwipeLayout extends FrameLayout {
    private final List<SwipeListener> mListeners = new ArrayList<SwipeListener>();
    private final int mTouchSlop;
    private Status mStatus = Status.Close;
    private float mDownX;

    public SwipeLayout(Context context) {
        this(context, null);
    }

    public SwipeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void addSwipeListener(SwipeListener listener) {
        mListeners.add(listener);
    }

    public Status getOpenStatus() {
        return mStatus;
    }

    public View getSurfaceView() {
        return getChildAt(getChildCount() - 1);
    }

    public View getBottomView() {
        return getChildAt(0);
    }

    public void open() {
        open(true);
    }

    /**
     * The smooth flag is ignored here and the surface jumps straight to its end position, while
     * the library's SwipeLayout slides it there with an animation when smooth is true.
     */
    public void open(boolean smooth) {
        getSurfaceView().setTranslationX(-getBottomView().getWidth());
        mStatus = Status.Open;
        for (SwipeListener l : new ArrayList<SwipeListener>(mListeners)) {
            l.onOpen(this);
        }
    }

    public void close() {
        close(true);
    }

    public void close(boolean smooth) {
        // As in open, the flag is ignored and the surface snaps back at once instead of sliding
        // closed.
        getSurfaceView().setTranslationX(0);
        mStatus = Status.Close;
        for (SwipeListener l : new ArrayList<SwipeListener>(mListeners)) {
            l.onClose(this);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mDownX = ev.getX();
        }
        return ev.getActionMasked() == MotionEvent.ACTION_MOVE && Math.abs(ev.getX() - mDownX) > mTouchSlop;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // The surface never follows the finger during a drag; only the distance between down
            // and up decides the outcome, while the library's layout drags the surface along as
            // the finger moves.
            mDownX = ev.getX();
        } else if (ev.getActionMasked() == MotionEvent.ACTION_UP) {
            float dx = ev.getX() - mDownX;
            if (dx < -mTouchSlop) {
                open(true);
            } else if (dx > mTouchSlop) {
                close(true);
            } else {
                performAdapterViewItemClick();
            }
        }
        return true;
    }

    /**
     * A tap on the surface is the row's item click in the list holding it.
     */
    private void performAdapterViewItemClick() {
        View row = this;
        while (row.getParent() instanceof View && !(row.getParent() instanceof AdapterView)) {
            row = (View) row.getParent();
        }
        if (row.getParent() instanceof AdapterView) {
            AdapterView<?> list = (AdapterView<?>) row.getParent();
            int position = list.getPositionForView(row);
            if (position != AdapterView.INVALID_POSITION) {
                list.performItemClick(row, position, list.getItemIdAtPosition(position));
            }
        }
    }

    /**
     * Middle is never set in this stub; the library reports it while the surface rests between
     * closed and open.
     */
    public enum Status {
        Middle, Open, Close
    }

    public interface SwipeListener {
        void onOpen(SwipeLayout layout);

        void onClose(SwipeLayout layout);
    }
}
