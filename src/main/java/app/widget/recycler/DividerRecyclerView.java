/*
 * An item decoration added in the constructor reserves gaps around each item and paints the
 * drawable under each row. The setters convert dp to pixels and ask for the gaps to be measured
 * again.
 */
package app.widget.recycler;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.util.log.DpUtil;

/**
 * A list with header views and gaps between rows and columns, the row gaps painted with a drawable.
 */
public class DividerRecyclerView extends RecyclerView {
    private Drawable horizontalDrawable;
    private int dividerHeight;
    private int dividerWidth;
    private boolean drawCenter;

    public DividerRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        addItemDecoration(new ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, State state) {
                // Example: a width of 16 px gives 16 on each side, so 32 between neighbours. With
                // drawCenter each side gets 8, so neighbours share 16. An odd 15 px gives 8 per
                // side.
                int half = drawCenter ? dividerWidth / 2 : 0;
                outRect.set(dividerWidth - half, 0, dividerWidth - half, dividerHeight);
            }

            @Override
            public void onDraw(Canvas canvas, RecyclerView parent, State state) {
                // Nothing is painted without a drawable or a row gap; the side gaps are never
                // painted.
                if (horizontalDrawable == null || dividerHeight == 0) {
                    return;
                }
                for (int i = 0; i < parent.getChildCount(); i++) {
                    View child = parent.getChildAt(i);
                    // The drawable spans the child's width just under its bottom edge.
                    horizontalDrawable.setBounds(child.getLeft(), child.getBottom(), child.getRight(), child.getBottom() + dividerHeight);
                    horizontalDrawable.draw(canvas);
                }
            }
        });
    }

    /**
     * The adapter must already be set and be an ItemAdapter, or the cast fails.
     */
    public void addHeader(View header) {
        ((ItemAdapter<?>) getAdapter()).addHeader(header);
    }

    public void setHorizontalDrawable(Drawable drawable) {
        horizontalDrawable = drawable;
        invalidateItemDecorations();
    }

    public void setDividerHeight(float dp) {
        dividerHeight = DpUtil.dpToPx(dp);
        invalidateItemDecorations();
    }

    public void setDividerWidth(float dp) {
        dividerWidth = DpUtil.dpToPx(dp);
        invalidateItemDecorations();
    }

    /** Halves the side gaps so that neighbouring columns share one gap. */
    public void setDrawCenter(boolean center) {
        drawCenter = center;
        invalidateItemDecorations();
    }
}
