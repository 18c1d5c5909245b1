package com.selsario.app.utils.dragNdrop;

/**
 * Told once a dragged row is let go. Both positions are ListView positions, header rows included.
 */
public interface DropListener {
    void onDrop(int from, int to);
}
