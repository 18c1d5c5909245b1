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
        Intent i = new Intent(RuntimeEnvironment.getApplication(), ProgressionPlay.class)
                .putExtra("mode", ProgressionPlay.MODE_EXERCISE_PREVIEW)
                .putExtra("exercise", new JSONObject().put("name", "X").put("video_guid", "abc").toString());
        ActivityController<ProgressionPlay> c = Robolectric.buildActivity(ProgressionPlay.class, i).create().start().postCreate(null).resume();
        ProgressionPlay p = c.get();
        ListView list = p.findViewById(R.id.list);
        System.err.println("FIXERDBG title=" + p.getTitle() + " thumbVis=" + p.findViewById(R.id.video_thumbnail).getVisibility()
                + " headerLp=" + list.getChildCount());
        try {
            c.visible();
        } catch (Throwable t) {
            System.err.println("FIXERDBG crash " + t);
        }
        System.err.println("FIXERDBG after title=" + p.getTitle() + " listH=" + list.getHeight() + " root=" + p.getWindow().getDecorView().getHeight()
                + " thumbVis=" + p.findViewById(R.id.video_thumbnail).getVisibility() + " video=" + p.findViewById(R.id.video_view).getHeight());
    }
}
