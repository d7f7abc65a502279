/*
 * Adds two behaviours to SwipeRefreshLayout. While needStop is set, vertical drags shorter than
 * the touch slop plus 100 pixels are not intercepted, so child views keep them. During nested
 * pre-scroll, a private indicator view read by reflection is hidden while its offset field equals
 * zero. Both fields are looked up once in each constructor.
 */
package com.ralrivia.cctool.widget.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.lang.reflect.Field;

import app.build.StringDecoder;

public class CustomSwipeRefreshLayout extends SwipeRefreshLayout {

    /**
     * Both fields stay null if the lookup fails. onNestedPreScroll then fails inside its try block
     * and only prints the trace.
     */
    private Field progressOffsetField, progressView;

    private int touchSlop;

    /**
     * Set only on ACTION_DOWN while needStop is true, so each move is compared against the last
     * down event seen in that state.
     */
    private float downY;

    private boolean needStop;

    public CustomSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initFields();
    }

    public CustomSwipeRefreshLayout(Context context) {
        super(context);
        initFields();
    }

    // Looks up private SwipeRefreshLayout fields by reflection.
    private void initFields() {
        try {
            touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();

            progressOffsetField = SwipeRefreshLayout.class.getDeclaredField(StringDecoder.decode(new byte[]{}, new byte[]{}));
            progressOffsetField.setAccessible(true);

            progressView = SwipeRefreshLayout.class.getDeclaredField(StringDecoder.decode(new byte[]{}, new byte[]{}));
            progressView.setAccessible(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        // The base class still processes every event first, which keeps its drag tracking
        // consistent even when the result is overridden below.
        boolean old = super.onInterceptTouchEvent(e);
        if (needStop) {
            // Small vertical moves are not intercepted while needStop is set.
            switch (e.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    downY = e.getY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Example: with a touch slop of 24 the threshold is 124. An 80 pixel move
                    // returns false, while a 130 pixel move keeps the base result.
                    if (Math.abs(e.getY() - downY) < touchSlop + 100) {
                        old = false;
                    }
                    break;
            }
        }
        return old;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return super.onTouchEvent(ev);
    }

    @Override
    public void onNestedPreScroll(View target, int dx, int dy, int[] consumed) {
        super.onNestedPreScroll(target, dx, dy, consumed);
        try {
            // Hides the indicator view while its offset is zero.
            if (0.0f == (Float) progressOffsetField.get(this)) {
                View v = (View) progressView.get(this);
                v.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onStopNestedScroll(View target) {
        super.onStopNestedScroll(target);
    }

    public void setNeedStop(boolean stop) {
        this.needStop = stop;
    }
}
