package com.selsario.app.utils.dragNdrop;

/**
 * Told when a dragged row is thrown out sideways. which is the adapter index, header rows not
 * counted.
 */
public interface RemoveListener {
    void onRemove(int which);
}
