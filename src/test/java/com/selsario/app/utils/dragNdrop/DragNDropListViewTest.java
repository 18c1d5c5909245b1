package com.selsario.app.utils.dragNdrop;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.selsario.app.R;
import com.selsario.app.program.edit.ProgressionEdit;
import com.selsario.app.utils.Utils;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The list as ProgressionEdit joins it: a header row, its exercise adapter, and the adapter's own
 * onDrop/onRemove as listeners.
 */
@RunWith(RobolectricTestRunner.class)
public class DragNDropListViewTest {

    private DragNDropListView list;
    private ProgressionEdit.ListAdapter adapter;

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        list = new DragNDropListView(activity);
        View header = new View(activity);
        header.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 100));
        list.addHeaderView(header, "", false);
        adapter = new ProgressionEdit.ListAdapter(activity,
                Utils.toArrayList(Utils.toJSONArray("[{\"name\":\"Squat\"},{\"name\":\"Lunge\"},{\"name\":\"Plank\"}]")),
                (o, p) -> {}, (o, p) -> {}, (o, from, to) -> {});
        list.setAdapter(adapter);
        list.setDropListener(adapter);
        list.setRemoveListener(adapter);
        activity.setContentView(list);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Drags the row at position by its handle to (x, y of the row at target, or the header's). */
    private void drag(int position, int toX, int target) {
        View row = list.getChildAt(position);
        View handle = row.findViewById(R.id.reorder);
        int x = row.getLeft() + handle.getLeft() + handle.getWidth() / 2;
        int y = row.getTop() + row.getHeight() / 2;
        View to = list.getChildAt(target);
        int toY = to.getTop() + to.getHeight() / 2;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, toX < 0 ? x : toX, toY, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, toX < 0 ? x : toX, toY, 0));
    }

    private List<String> names() {
        List<String> names = new ArrayList<>();
        for (JSONObject exercise : adapter.getObjects()) names.add(exercise.optString("name"));
        return names;
    }

    @Test
    public void dropMovesTheExerciseWhereProgressionEditExpects() {
        drag(2, -1, 1);
        assertEquals(Arrays.asList("Lunge", "Squat", "Plank"), names());
        // onto the header: the first slot
        drag(3, -1, 0);
        assertEquals(Arrays.asList("Plank", "Lunge", "Squat"), names());
    }

    @Test
    public void rowThrownSidewaysIsRemoved() {
        drag(2, list.getWidth() - 1, 2);
        assertEquals(Arrays.asList("Squat", "Plank"), names());
    }

    @Test
    public void touchOutsideTheHandleStartsNoDrag() {
        long t = SystemClock.uptimeMillis();
        int y = list.getChildAt(2).getTop() + 5;
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, list.getWidth() / 2, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, list.getWidth() / 2, y - 200, 0));
        assertEquals(Arrays.asList("Squat", "Lunge", "Plank"), names());
    }
}
