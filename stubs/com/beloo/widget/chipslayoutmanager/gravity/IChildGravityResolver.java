// Stand-in for com.beloo.widget.chipslayoutmanager.gravity.IChildGravityResolver (the
// ChipsLayoutManager library by BelooS): gives an item's gravity within its row.
package com.beloo.widget.chipslayoutmanager.gravity;

public interface IChildGravityResolver {
    int getItemGravity(int position);
}
