package com.selsario.app.exercise;

import android.content.Intent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ListView;

import com.selsario.app.R;
import com.selsario.app.engagement.client.ProgressionPlay;
import com.selsario.app.testing.ApiServerRule;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static com.selsario.app.testing.TestSupport.signIn;

@RunWith(RobolectricTestRunner.class)
public class ZzFixerDebugTest {
    @Rule
    public final ApiServerRule api = new ApiServerRule();

    @Test
    public void dbg() throws Exception {
        signIn(RuntimeEnvironment.getApplication(), "practitioner@example.com", "practitioner1", "practitioner");
        ExerciseList el = Robolectric.buildActivity(ExerciseList.class).setup().get();
        com.selsario.app.testing.TestSupport.waitFor(() -> el.listView.getAdapter() != null && el.listView.getAdapter().getCount() == 2);
        el.listView.performItemClick(el.listView.getAdapter().getView(0, null, el.listView), 0, 0);
        Intent i = org.robolectric.Shadows.shadowOf(el).getNextStartedActivity();
        ActivityController<ProgressionPlay> c = Robolectric.buildActivity(ProgressionPlay.class, i).create().start().postCreate(null).resume();
        ProgressionPlay p = c.get();
        ListView list = p.findViewById(R.id.list);
        System.err.println("FIXERDBG title=" + p.getTitle() + " thumbVis=" + p.findViewById(R.id.video_thumbnail).getVisibility()
                + " headerLp=" + list.getChildCount());
        for (int k = 0; k < 3; k++) { Thread.sleep(200); System.err.println("FIXERDBG idle" + k + " title=" + p.getTitle()); }
        try {
            c.visible();
        } catch (Throwable t) {
            System.err.println("FIXERDBG crash " + t);
        }
        System.err.println("FIXERDBG after title=" + p.getTitle() + " listH=" + list.getHeight() + " root=" + p.getWindow().getDecorView().getHeight()
                + " thumbVis=" + p.findViewById(R.id.video_thumbnail).getVisibility() + " video=" + p.findViewById(R.id.video_view).getHeight());
    }
}
