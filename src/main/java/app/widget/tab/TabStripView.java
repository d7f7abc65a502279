/*
 * Builds one text tab per title and restyles them all on each selection; clicks report the tab's
 * position to a single listener.
 */
package app.widget.tab;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.util.log.DpUtil;

/**
 * A row of tab titles; the selected one is bold and dark, the others grey.
 */
public class TabStripView extends LinearLayout {
    private OnTabClickListener listener;

    public interface OnTabClickListener {
        void onTabClick(int position);
    }

    public TabStripView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setOnTabClickListener(OnTabClickListener listener) {
        this.listener = listener;
    }

    public void setStringArray(String[] titles) {
        removeAllViews();
        int padding = DpUtil.dpToPx(12);
        for (int i = 0; i < titles.length; i++) {
            // Each click handler keeps its own position.
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setText(titles[i]);
            tab.setGravity(Gravity.CENTER);
            // Horizontal padding is 12 dp and vertical padding half that in pixels, e.g. 33 px and
            // 16 px at density 2.75.
            tab.setPadding(padding, padding / 2, padding, padding / 2);
            tab.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onTabClick(position);
                }
            });
            addView(tab, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        }
        // A new set of tabs always starts with the first one selected.
        setSelectedTab(0);
    }

    public void setSelectedTab(int position) {
        // Every child must be a TextView; a position out of range leaves all tabs grey.
        for (int i = 0; i < getChildCount(); i++) {
            TextView tab = (TextView) getChildAt(i);
            tab.setTextColor(i == position ? Color.BLACK : Color.GRAY);
            tab.setTypeface(i == position ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
        }
    }

    /** The tab's left edge, to scroll the strip to. */
    public int getTabOffset(int position) {
        // Out-of-range positions give 0, as does any tab before layout.
        return position < getChildCount() ? getChildAt(position).getLeft() : 0;
    }
}
