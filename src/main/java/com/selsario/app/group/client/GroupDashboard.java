/*
 * Shows one client group. It loads the group by the id from its launch intent, copies the result
 * into a shared JSONObject, and then sets the title, the avatar and a two-tab pager for goal and
 * program. getData is public so child screens can reload the group after changing it; each reload
 * creates or refreshes the pager. switchMode stores a workout display mode and refreshes the pager
 * so the program tab is rebuilt in that mode.
 */
package com.selsario.app.group.client;

import agency.tango.android.avatarview.IImageLoader;
import agency.tango.android.avatarview.loader.PicassoLoader;
import agency.tango.android.avatarview.views.AvatarView;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.selsario.app.R;
import com.selsario.app.client.AllWorkoutsFragment;
import com.selsario.app.client.SwitchableWorkoutDisplayMode;
import com.selsario.app.core.BaseActivity;
import com.selsario.app.engagement.client.ClientCheckInFragment;
import com.selsario.app.group.Constants;
import com.selsario.app.network.NetworkClient;
import com.selsario.app.utils.Utils;
import com.selsario.app.utils.activity.SimpleTextFragment;
import com.selsario.app.utils.genericinterfaces.FunctionalInterfaces;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;
import org.json.JSONObject;

public class GroupDashboard extends BaseActivity implements SwitchableWorkoutDisplayMode {

    /**
     * Never reassigned; this same instance is handed to the pager adapter, so updates must change
     * its contents and not the reference.
     */
    private final JSONObject group = new JSONObject();

    @BindView(R.id.tabs)
    TabLayout tabs;

    @BindView(R.id.view_pager)
    ViewPager pager;

    @BindView(R.id.toolbar)
    Toolbar toolbar;

    @BindView(R.id.avatarView)
    AvatarView groupLogo;
    private MenuItem groupPayment;
    private IImageLoader imageLoader;
    private ViewPagerAdapter pagerAdapter;
    /**
     * Defaults to 0, so until switchMode is called the program tab shows the check-in fragment.
     */
    private int workoutDisplayMode;
    /**
     * -1 when the intent carries no "id" extra; that value is sent to the server unchanged.
     */
    private int groupID;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.client_group_dashboard);
        ButterKnife.bind(this);

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        initializeUI();

        imageLoader = new PicassoLoader();

        groupID = getIntent().getIntExtra("id", -1);

        // No extra step after the first load.
        getData(() -> {
        });
    }

    private void initializeUI() {
    }

    private void populateUI() {
        getSupportActionBar().setTitle(group.optString("name"));

        setupViewPager();

        imageLoader.loadImage(groupLogo, group.optString("logo_url"), group.optString("name"), 45);
    }

    private void setupViewPager() {
        // The first call creates the adapter and links the tabs; later calls only update the mode
        // and notify, and because getItemPosition returns POSITION_NONE every page is rebuilt with
        // current group data.
        if (pagerAdapter == null) {
            pagerAdapter = new ViewPagerAdapter(getSupportFragmentManager(), group, workoutDisplayMode);
            pager.setAdapter(pagerAdapter);
            tabs.setupWithViewPager(pager);
            setupTabIcons();
        } else {
            pagerAdapter.setWorkoutDisplayMode(workoutDisplayMode);
            pagerAdapter.notifyDataSetChanged();
            // setupWithViewPager makes the TabLayout rebuild its tabs when the adapter changes,
            // which drops the icons, so they are set again.
            setupTabIcons();
        }
    }

    private void setupTabIcons() {
        // Tabs 0 and 1 always exist because getCount returns 2.
        tabs.getTabAt(0).setIcon(R.drawable.ic_goal);
        tabs.getTabAt(1).setIcon(R.drawable.ic_treatment);
    }


    /**
     * afterSuccess runs after the UI is refreshed and before the loader is hidden; GoalTracking
     * passes an empty callback.
     */
    public void getData(FunctionalInterfaces.VoidConsumer afterSuccess) {
        showLoader();

        JSONObject jsonObject = new JSONObject();

        Utils.silentlyPut(jsonObject, "id", groupID);

        NetworkClient.post(this, Constants.getURL("client_group_get"), jsonObject, response -> {
            Utils.clearAndCopy(group, response.optJSONObject("group"));

            populateUI();
            afterSuccess.accept();

            hideLoader();
        }, error -> {
            hideLoader();
            handleError(error.getErrorBody());
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.menu_payment, menu);
        groupPayment = menu.findItem(R.id.menu_payment);
        DrawableCompat.setTint(groupPayment.getIcon(), getResources().getColor(R.color.colorPrimary));

        return super.onCreateOptionsMenu(menu);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void switchMode(int workoutDisplayMode) {
        this.workoutDisplayMode = workoutDisplayMode;
        setupViewPager();
    }

    /**
     * Two pages: the group goal, and a program page whose fragment depends on show_treatment and
     * the workout display mode.
     */
    private static class ViewPagerAdapter extends FragmentStatePagerAdapter {
        public Fragment goalFragment;
        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();
        private final FragmentManager mFragmentManager;

        private final JSONObject group;
        private volatile int workoutDisplayMode;

        public ViewPagerAdapter(FragmentManager manager, JSONObject group, int workoutDisplayMode) {
            super(manager);
            mFragmentManager = manager;
            this.group = group;
            this.workoutDisplayMode = workoutDisplayMode;
        }

        public void setWorkoutDisplayMode(int workoutDisplayMode) {
            this.workoutDisplayMode = workoutDisplayMode;
        }

        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case 0:
                    // The goal page gets the group as a JSON string, a snapshot taken when the
                    // page is built.
                    return GroupGoal.newInstance(group.toString());
                case 1:
                    // Without show_treatment the page is a text notice; with it, mode 1 shows all
                    // workouts for the group and any other mode shows check-ins for today's date
                    // in server format.
                    if (group.optBoolean("show_treatment")) {
                        return workoutDisplayMode == 1 ? AllWorkoutsFragment.newInstance(false, 0, group.optInt("id")) : ClientCheckInFragment.newInstance(0, Utils.getServerDateFormat().print(DateTime.now()), group.optInt("id"), 5);
                    }

                    return SimpleTextFragment.newInstance("Please visit web app and subscribe to start this program", 17, 16);
            }
            // Unreachable through the pager, since getCount limits positions to 0 and 1.
            return null;
        }

        public void addFragment(Fragment fragment, String title) {
            mFragmentList.add(fragment);
            mFragmentTitleList.add(title);
        }

        public void replaceFragment(int position, Fragment fragment) {
            // The position must already be in mFragmentList, which only addFragment fills, or get
            // throws.
            mFragmentManager.beginTransaction().remove(mFragmentList.get(position)).commit();
            mFragmentList.set(position, fragment);
            goalFragment = fragment;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the pager drop and recreate every page on notifyDataSetChanged,
            // which is how a reload or mode switch reaches the tabs.
            return POSITION_NONE;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            switch (position) {
                case 0:
                    return "Goal";
                case 1:
                    return "Program";
            }
            return null;
        }
    }
}
