/*
 * A horizontal scroller with its scroll bar hidden; BaseTabFragment scrolls it when it is the tab
 * strip's parent.
 */
package com.ralrivia.cctool.widget.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

/**
 * The scroller around the gift tab strip.
 */
public class BasicHorizontalScrollView extends HorizontalScrollView {

    public BasicHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
    }
}
