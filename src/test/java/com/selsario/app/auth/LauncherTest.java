package com.selsario.app.auth;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.support.design.widget.NavigationView;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.selsario.app.R;
import com.selsario.app.home.RouterView;
import com.selsario.app.testing.ApiServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static com.selsario.app.testing.TestSupport.tapRow;
import static com.selsario.app.testing.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the API server and the app from its launcher (the manifest's MAIN/LAUNCHER activity) and
 * prints the visible texts of its first screen. Given -Dselsario.email and -Dselsario.password it
 * signs in there and prints each screen the app goes on to, up to the home and its drawer
 * (-Dselsario.role picks the router's row that contains that text; else the first).
 */
@RunWith(RobolectricTestRunner.class)
public class LauncherTest {

    @Rule
    public final ApiServerRule api = new ApiServerRule();

    @Test
    public void launcherIsLoginShowingTheSignInForm() throws Exception {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> launchers = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0);
        assertEquals(Login.class.getName(), launchers.get(0).activityInfo.name);
        Activity screen = show(Login.class.getName(), main);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.login).getVisibility());

        String email = System.getProperty("selsario.email");
        if (email == null) return;
        ((Login) screen).email.setText(email);
        ((Login) screen).password.setText(System.getProperty("selsario.password", ""));
        screen.findViewById(R.id.login).performClick();
        Activity login = screen;
        waitFor(() -> login.isFinishing() || ShadowToast.getLatestToast() != null);
        for (Intent next; (next = shadowOf(screen).getNextStartedActivity()) != null; ) {
            screen = show(next.getComponent().getClassName(), next);
            if (screen instanceof RouterView && screen.findViewById(R.id.list) != null) {
                ListView roles = screen.findViewById(R.id.list);
                int row = 0;
                for (int i = 0; i < roles.getCount(); i++) {
                    if (roles.getItemAtPosition(i).toString().contains(System.getProperty("selsario.role", "\u0000"))) row = i;
                }
                tapRow(roles, row);
            }
        }
        if (ShadowToast.getLatestToast() != null) System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
    }

    /** Opens the screen, lets its first answers arrive, and prints its visible texts and drawer items. */
    @SuppressWarnings("unchecked")
    private static Activity show(String name, Intent intent) throws Exception {
        Activity screen = Robolectric.buildActivity((Class<? extends Activity>) Class.forName(name), intent).setup().get();
        long until = System.currentTimeMillis() + 1500;
        waitFor(() -> System.currentTimeMillis() > until);
        System.out.println("== " + name);
        print(screen.getWindow().getDecorView());
        NavigationView drawer = screen.findViewById(R.id.navigation_view);
        if (drawer != null) {
            StringBuilder items = new StringBuilder("drawer:");
            for (int i = 0; i < drawer.getMenu().size(); i++) {
                MenuItem item = drawer.getMenu().getItem(i);
                if (item.isVisible()) items.append(" [").append(item.getTitle()).append(']');
            }
            System.out.println(items);
        }
        return screen;
    }

    private static void print(View view) {
        if (!view.isShown() || view instanceof NavigationView) return;
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            if (text.getText().length() > 0) System.out.println("  " + text.getText());
            else if (text.getHint() != null) System.out.println("  [" + text.getHint() + "]");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i));
        }
    }
}
