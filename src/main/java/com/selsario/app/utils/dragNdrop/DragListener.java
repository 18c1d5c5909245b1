package com.selsario.app.utils.dragNdrop;

import android.view.View;
import android.widget.ListView;

/**
 * Follows a drag: the row that was picked up, each move of the finger, and the end of the drag.
 */
public interface DragListener {
    void onStartDrag(View view);

    void onDrag(int x, int y, ListView listView);

    /**
     * view is null when the picked-up row has scrolled out of the list meanwhile.
     */
    void onStopDrag(View view);
}
