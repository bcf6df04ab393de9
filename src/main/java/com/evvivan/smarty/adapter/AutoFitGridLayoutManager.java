/*
 * Grid layout manager that derives its span count from a fixed column width: construction marks
 * the count pending, and the first layout pass divides the available space by that width before
 * the normal grid layout runs.
 */
package com.evvivan.smarty.adapter;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class AutoFitGridLayoutManager extends GridLayoutManager {

    private int columnWidth;
    private boolean spanPending;

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        if (this.spanPending && this.columnWidth > 0) {
            // Fit as many columns of columnWidth as the available space allows
            int availableWidth;
            if (getOrientation() == VERTICAL) {
                availableWidth = getWidth() - getPaddingRight() - getPaddingLeft();
            } else {
                availableWidth = getHeight() - getPaddingTop() - getPaddingBottom();
            }
            // With 1040 px available and columnWidth 300, 1040 / 300 gives 3 columns. Space
            // narrower than one column still yields 1.
            setSpanCount(Math.max(1, availableWidth / this.columnWidth));
            this.spanPending = false;
        }
        super.onLayoutChildren(recycler, state);
    }

    protected AutoFitGridLayoutManager(int columnWidth) {

        super(null, 1, HORIZONTAL, false);
        this.columnWidth = columnWidth;
        this.spanPending = true;
    }
}
