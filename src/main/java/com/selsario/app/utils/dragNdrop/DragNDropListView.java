/*
 * Lets a row be dragged by its handle, floated over the list and dropped or removed. On a down
 * event, onInterceptTouchEvent asks startDrag to check that the touch is inside the row's handle;
 * if so, it snapshots the row into a bitmap and sets dragging. The rest of the gesture then goes
 * to onTouchEvent. Each move stores the finger's y and redraws, and dispatchDraw paints the
 * snapshot there. Up or cancel goes to stopDrag, which clears the drag state and then reports a
 * remove, a drop or nothing. The drag state lives in the fields below and is shared by these
 * methods.
 */
package com.selsario.app.utils.dragNdrop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.selsario.app.R;

/**
 * A ListView whose rows are picked up by their "reorder" handle. Letting go reports the row's old
 * and new ListView positions to the DropListener; throwing it sideways by more than half the list
 * width reports it to the RemoveListener instead. Rows without a visible handle, and header rows,
 * cannot be dragged.
 */
public class DragNDropListView extends ListView {

    /**
     * startDrag refuses every drag while both the drop and remove listeners are null; the drag
     * listener is optional.
     */
    private DropListener dropListener;
    private RemoveListener removeListener;
    private DragListener dragListener;

    /**
     * Set by startDrag and cleared by stopDrag; while it is false, onTouchEvent hands events to
     * the plain ListView.
     */
    private boolean dragging;
    private int startPosition = INVALID_POSITION;
    /**
     * The down event's x; the sideways distance that decides a remove is measured from it.
     */
    private int startX;
    private int dragY;
    /**
     * The finger's distance below the row top, so the image keeps the same grip: row top 200 and
     * touch at 230 give 30, and a finger at 400 draws the image top at 370.
     */
    private int dragPointOffset;
    /**
     * Stays null for a zero-sized row; the drag still runs, but no image is drawn.
     */
    private Bitmap dragBitmap;

    public DragNDropListView(Context context) {
        super(context);
    }

    public DragNDropListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DragNDropListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setDropListener(DropListener dropListener) {
        this.dropListener = dropListener;
    }

    public void setRemoveListener(RemoveListener removeListener) {
        this.removeListener = removeListener;
    }

    public void setDragListener(DragListener dragListener) {
        this.dragListener = dragListener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning true on the down event sends it and the rest of the gesture to this view's
        // onTouchEvent, so the row's children never see them.
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN && startDrag((int) ev.getX(), (int) ev.getY())) {
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!dragging) {
            return super.onTouchEvent(ev);
        }
        int x = (int) ev.getX();
        int y = (int) ev.getY();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                // Only y is kept: the image is always drawn at x 0, so it moves up and down only.
                dragY = y;
                if (dragListener != null) dragListener.onDrag(x, y, this);
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
                stopDrag(x, y, true);
                break;
            case MotionEvent.ACTION_CANCEL:
                stopDrag(x, y, false);
                break;
        }
        // Consuming every event during a drag, the down included, keeps the list from scrolling
        // under the finger.
        return true;
    }

    private boolean startDrag(int x, int y) {
        if (dropListener == null && removeListener == null) return false;
        int position = pointToPosition(x, y);
        if (position == INVALID_POSITION || position < getHeaderViewsCount()) return false;
        // getChildAt counts only visible children, so position 12 with first visible 10 is child
        // 2.
        View row = getChildAt(position - getFirstVisiblePosition());
        View handle = row == null ? null : row.findViewById(R.id.reorder);
        if (handle == null || !handle.isShown()) return false;
        Rect handleRect = new Rect();
        handle.getDrawingRect(handleRect);
        // The handle's rect starts in the handle's own coordinates and must be moved into the
        // list's before it can be compared with the touch.
        offsetDescendantRectToMyCoords(handle, handleRect);
        if (!handleRect.contains(x, y)) return false;

        dragging = true;
        startPosition = position;
        startX = x;
        dragY = y;
        dragPointOffset = y - row.getTop();
        // Bitmap.createBitmap throws for a zero width or height, hence the check.
        if (row.getWidth() > 0 && row.getHeight() > 0) {
            dragBitmap = Bitmap.createBitmap(row.getWidth(), row.getHeight(), Bitmap.Config.ARGB_8888);
            row.draw(new Canvas(dragBitmap));
        }
        if (dragListener != null) dragListener.onStartDrag(row);
        invalidate();
        return true;
    }

    private void stopDrag(int x, int y, boolean dropped) {
        dragging = false;
        dragBitmap = null;
        invalidate();
        int first = getFirstVisiblePosition();
        // The row is looked up again, because it may have scrolled off; in that case it is null.
        View row = startPosition >= first && startPosition <= getLastVisiblePosition() ? getChildAt(startPosition - first) : null;
        if (dragListener != null) dragListener.onStopDrag(row);
        // A cancel reports only the stop, with no drop or remove.
        if (!dropped) return;

        // The remove test comes first and uses integer half width: at width 1080, a release more
        // than 540 px from startX removes.
        if (removeListener != null && Math.abs(x - startX) > getWidth() / 2) {
            removeListener.onRemove(startPosition - getHeaderViewsCount());
        } else if (dropListener != null) {
            // The target is the row under the release point, clamped to the visible rows by
            // positionAt.
            dropListener.onDrop(startPosition, positionAt(y));
        }
    }

    /**
     * The row under y; above the first row it is the first visible one, below the last row the
     * last one.
     */
    private int positionAt(int y) {
        // Children run top to bottom, so the first bottom below y wins; a y above every row
        // matches child 0.
        for (int i = 0; i < getChildCount(); i++) {
            if (y < getChildAt(i).getBottom()) return getFirstVisiblePosition() + i;
        }
        return getLastVisiblePosition();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Drawn after the children, so the image floats above the rows.
        super.dispatchDraw(canvas);
        if (dragging && dragBitmap != null) {
            canvas.drawBitmap(dragBitmap, 0, dragY - dragPointOffset, null);
        }
    }
}
