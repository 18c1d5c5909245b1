// Stand-in for com.beloo.widget.chipslayoutmanager.ChipsLayoutManager (the ChipsLayoutManager library
// by BelooS): a RecyclerView layout manager that puts items left to right in rows, starting a new row
// when the next item does not fit. Within a row an item sits at the vertical part of its gravity (the
// resolver's, else the child gravity). All items are laid out; there is no scrolling.
package com.beloo.widget.chipslayoutmanager;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import com.beloo.widget.chipslayoutmanager.gravity.IChildGravityResolver;

import java.util.ArrayList;
import java.util.List;

public class ChipsLayoutManager extends RecyclerView.LayoutManager {
    private int childGravity = Gravity.CENTER_VERTICAL;
    private IChildGravityResolver gravityResolver;

    private ChipsLayoutManager() {
    }

    /**
     * The context is not used here, and a null context is accepted; the library's newBuilder
     * throws an IllegalArgumentException for a null context.
     */
    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public static class Builder {
        private final ChipsLayoutManager manager = new ChipsLayoutManager();

        public Builder setChildGravity(int gravity) {
            manager.childGravity = gravity;
            return this;
        }

        public Builder setGravityResolver(IChildGravityResolver resolver) {
            manager.gravityResolver = resolver;
            return this;
        }

        public ChipsLayoutManager build() {
            return manager;
        }
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public boolean isAutoMeasureEnabled() {
        return true;
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        detachAndScrapAttachedViews(recycler);
        int rowStart = getPaddingLeft();
        int rowEnd = getWidth() - getPaddingRight();
        int x = rowStart;
        int y = getPaddingTop();
        List<View> row = new ArrayList<>();
        List<Integer> positions = new ArrayList<>();
        for (int i = 0; i < state.getItemCount(); i++) {
            View child = recycler.getViewForPosition(i);
            addView(child);
            measureChildWithMargins(child, 0, 0);
            int width = widthOf(child);
            if (!row.isEmpty() && x + width > rowEnd) {
                y += layoutRow(row, positions, y);
                row.clear();
                positions.clear();
                x = rowStart;
            }
            row.add(child);
            positions.add(i);
            x += width;
        }
        layoutRow(row, positions, y);
    }

    /** Places one row's items from the left at top y; returns the row's height. */
    private int layoutRow(List<View> row, List<Integer> positions, int y) {
        int height = 0;
        for (View child : row) {
            height = Math.max(height, heightOf(child));
        }
        int x = getPaddingLeft();
        for (int i = 0; i < row.size(); i++) {
            View child = row.get(i);
            int gravity = gravityResolver != null ? gravityResolver.getItemGravity(positions.get(i)) & Gravity.VERTICAL_GRAVITY_MASK : 0;
            if (gravity == 0) {
                gravity = childGravity & Gravity.VERTICAL_GRAVITY_MASK;
            }
            int top = y;
            if (gravity == Gravity.BOTTOM) {
                top = y + height - heightOf(child);
            } else if (gravity == Gravity.CENTER_VERTICAL) {
                top = y + (height - heightOf(child)) / 2;
            }
            layoutDecoratedWithMargins(child, x, top, x + widthOf(child), top + heightOf(child));
            x += widthOf(child);
        }
        return height;
    }

    private int widthOf(View child) {
        RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
        return getDecoratedMeasuredWidth(child) + params.leftMargin + params.rightMargin;
    }

    private int heightOf(View child) {
        RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
        return getDecoratedMeasuredHeight(child) + params.topMargin + params.bottomMargin;
    }
}
