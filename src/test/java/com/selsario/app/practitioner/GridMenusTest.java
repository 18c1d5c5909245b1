/*
 * Checks that each tile of the practitioner's three grid menus, admin, branding tools and content
 * library, starts the expected screen, with the practice admin signed in before each test. The
 * classes passed to tilesOpen are listed in tile order. It returns the started intents in that
 * same order, which lets the content library test check the extras that tell apart tiles opening
 * the same screen.
 */
package com.selsario.app.practitioner;

import android.content.Intent;

import com.selsario.app.document.DocumentList;
import com.selsario.app.eform.EFormList;
import com.selsario.app.exercise.CueList;
import com.selsario.app.exercise.ExerciseList;
import com.selsario.app.goal.GoalTemplates;
import com.selsario.app.habit.HabitTemplateList;
import com.selsario.app.message.EmailTemplates;
import com.selsario.app.news.EditableNewsList;
import com.selsario.app.practice.ConditionsTreated;
import com.selsario.app.practice.EngagingVideos;
import com.selsario.app.practice.LocationList;
import com.selsario.app.practice.PracticeDescription;
import com.selsario.app.practice.PracticeDetails;
import com.selsario.app.practice.PractitionerList;
import com.selsario.app.practice.RecommendSelsaRio;
import com.selsario.app.practice.ServicesOffered;
import com.selsario.app.practice.WelcomeVideo;
import com.selsario.app.practice.WrapperVideoList;
import com.selsario.app.program.ProgramList;
import com.selsario.app.testing.ApiServerRule;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static com.selsario.app.testing.TestSupport.signIn;
import static com.selsario.app.testing.TestSupport.tilesOpen;
import static org.junit.Assert.assertEquals;

/** The practitioner's grid menus: each tile opens its screen. */
@RunWith(RobolectricTestRunner.class)
public class GridMenusTest {

    @Rule
    public final ApiServerRule api = new ApiServerRule();

    @Before
    public void signInAdmin() throws Exception {
        signIn(RuntimeEnvironment.getApplication(), "practitioner@example.com", "practitioner1", "practice_admin");
    }

    @Test
    public void adminTilesOpenTheirScreens() {
        Admin admin = Robolectric.buildActivity(Admin.class).setup().get();
        // The admin tiles in order are locations, practitioners and the recommendation screen.
        tilesOpen(admin, admin.gridView, LocationList.class, PractitionerList.class, RecommendSelsaRio.class);
    }

    @Test
    public void brandingToolsTilesOpenTheirScreens() {
        BrandingTools branding = Robolectric.buildActivity(BrandingTools.class).setup().get();
        tilesOpen(branding, branding.gridView, EditableNewsList.class, PracticeDetails.class, PracticeDescription.class,
                WelcomeVideo.class, EmailTemplates.class, ServicesOffered.class, ConditionsTreated.class, EngagingVideos.class);
    }

    @Test
    public void contentLibraryTilesOpenTheirScreens() {
        ContentLibraryList library = Robolectric.buildActivity(ContentLibraryList.class).setup().get();
        // DocumentList and ProgramList each appear twice in this list, because the same activity
        // is opened with different extras.
        List<Intent> started = tilesOpen(library, library.gridView, GoalTemplates.class, EFormList.class, ExerciseList.class,
                ProgramList.class, HabitTemplateList.class, CueList.class, WrapperVideoList.class, DocumentList.class,
                DocumentList.class, ProgramList.class);
        // Indices 3 and 9 both open ProgramList, told apart by program_type 0 and 1; indices 7 and
        // 8 both open DocumentList, with document_type 1 and 2. The -1 default makes a missing
        // extra fail.
        assertEquals(0, started.get(3).getIntExtra("program_type", -1));
        assertEquals(1, started.get(7).getIntExtra("document_type", -1));
        assertEquals(2, started.get(8).getIntExtra("document_type", -1));
        assertEquals(1, started.get(9).getIntExtra("program_type", -1));
    }
}
