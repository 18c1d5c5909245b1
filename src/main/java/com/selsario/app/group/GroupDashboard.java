/*
 * Shows one group's dashboard: it fetches the group and its supporting data, then builds a
 * three-tab pager of goal, program and client pages from that JSON and loads the group's logo into
 * the toolbar avatar. A payment menu item lazily loads the published plan list, with a free option
 * put at the front. It opens a plan picker and posts the chosen plan back, and each server
 * response rebuilds the pager from the returned group. The goal page reports edits through
 * onDataUpdate, which refills the shared group object and recreates every page. Moving off the
 * first tab is blocked while the group's goal is JSON null.
 */
package com.selsario.app.group;

import agency.tango.android.avatarview.IImageLoader;
import agency.tango.android.avatarview.loader.PicassoLoader;
import agency.tango.android.avatarview.views.AvatarView;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.selsario.app.R;
import com.selsario.app.core.BaseActivity;
import com.selsario.app.engagement.HabitEditFragment;
import com.selsario.app.engagement.PaymentPlanSection;
import com.selsario.app.network.NetworkClient;
import com.selsario.app.utils.Utils;
import com.selsario.app.utils.genericinterfaces.FunctionalInterfaces;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GroupDashboard extends BaseActivity implements ViewPager.OnPageChangeListener, HabitEditFragment.OnFragmentInteractionListener {

    @BindView(R.id.tabs)
    TabLayout tabs;
    @BindView(R.id.view_pager)
    ViewPager pager;
    @BindView(R.id.app_bar)
    AppBarLayout appBar;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.avatarView)
    AvatarView groupLogo;

    /**
     * Replaced by a new adapter each time populateUI runs, so it always reflects the latest group
     * fetched or posted.
     */
    private ViewPagerAdapter pagerAdapter;
    private JSONObject group;
    /**
     * Needed only by the first tab, which receives it as a JSON string.
     */
    private JSONObject supportingData;
    /**
     * Cached after the first successful fetch so later payment clicks open the picker without
     * another request.
     */
    private JSONArray paymentPlans;
    private int groupID;
    private MenuItem groupPayment;
    private IImageLoader imageLoader;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.group_dashboard);

        ButterKnife.bind(this);

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        initializeUI();

        imageLoader = new PicassoLoader();

        // A missing extra leaves -1, which is still sent to the server as the id.
        groupID = getIntent().getIntExtra("id", -1);
        // The callback is empty here; the same method can be called again with a callback that
        // runs once the new data is on screen.
        getData(() -> {
        });
    }

    @Override
    public void onBackPressed() {
        // Back always reopens the group list and closes this screen instead of returning to
        // whatever was below it.
        startActivity(new Intent(this, GroupList.class));
        finish();
    }

    /**
     * Requires group to be set, so it is only called from server success callbacks.
     */
    private void populateUI() {
        getSupportActionBar().setTitle(group.optString("name"));
        setupViewPager();

        imageLoader.loadImage(groupLogo, group.optString("logo_url"), group.optString("name"), 45);
        setupTabIcons();
    }

    private void setupViewPager() {
        pagerAdapter = new ViewPagerAdapter(getSupportFragmentManager(), group, supportingData);
        pager.setAdapter(pagerAdapter);
        // Removing before adding keeps the activity registered only once, although every fetch or
        // payment update calls this again.
        pager.removeOnPageChangeListener(this);
        pager.addOnPageChangeListener(this);
        // The tabs are rebuilt from the adapter's page titles here, which drops any icons, so they
        // are set again afterwards.
        tabs.setupWithViewPager(pager);
        setupTabIcons();
    }

    private void setupTabIcons() {
        // Indices 0 to 2 match the adapter's fixed count of three pages.
        tabs.getTabAt(0).setIcon(R.drawable.ic_goal);
        tabs.getTabAt(1).setIcon(R.drawable.ic_treatment);
        tabs.getTabAt(2).setIcon(R.drawable.ic_clients);
    }

    private void onPaymentClicked() {
        // The first click fetches the plans and opens the picker when they arrive; later clicks
        // open it at once.
        if (paymentPlans == null) {
            getPaymentPlans();
        } else {
            selectPaymentPlan();
        }
    }

    /**
     * Posts the stored groupID, replaces both the group and supporting data, and rebuilds the
     * whole UI before running the callback and hiding the loader.
     */
    public void getData(FunctionalInterfaces.VoidConsumer consumer) {
        showLoader();
        JSONObject params = new JSONObject();

        Utils.silentlyPut(params, "id", groupID);

        NetworkClient.post(this, Constants.getURL("group_get"), params, response -> {
            group = response.optJSONObject("group");
            supportingData = response.optJSONObject("supporting_data");
            populateUI();
            consumer.accept();
            hideLoader();
        }, e -> {
            hideLoader();
            handleError(e.getErrorBody());
        });
    }

    private void selectPaymentPlan() {
        Intent intent = new Intent(this, PaymentPlanSection.class);
        intent.putExtra("plan_options", paymentPlans.toString());

        // The current plan is passed only when the group's payment_plan holds a value rather than
        // JSON null, so the picker can preselect it.
        if (!group.opt("payment_plan").equals(JSONObject.NULL)) {
            intent.putExtra("current_plan", group.optJSONObject("payment_plan").toString());
        }

        // 444 ties this launch to the check in onActivityResult.
        startActivityForResult(intent, 444);
    }

    private void getPaymentPlans() {
        showLoader();
        JSONObject params = new JSONObject();
        Utils.silentlyPut(params, "get_published", true);

        NetworkClient.post(this, com.selsario.app.payment.Constants.getURL("get_client_payment_plan_list"), params,
                response -> {
                    JSONArray data = response.optJSONArray("data");
                    // Create a bronze option
                    JSONObject plan = new JSONObject();
                    Utils.silentlyPut(plan, "id", -1);
                    Utils.silentlyPut(plan, "name", "Bronze Plan");
                    Utils.silentlyPut(plan, "description", "This is a free plan");
                    Utils.silentlyPut(plan, "color_code", "#8B572A");

                    paymentPlans = new JSONArray();
                    paymentPlans.put(plan);

                    for (int i = 0; i < data.length(); i++) {
                        paymentPlans.put(data.optJSONObject(i));
                    }
                    hideLoader();
                    selectPaymentPlan();
                }, e -> {
                    hideLoader();
                    handleError(e.getErrorBody());
                });
    }

    /**
     * The response carries the updated group, which replaces the current one and rebuilds the
     * pager and logo. A planId of -1 means the free option was picked.
     */
    private void postPaymentPlan(int planId) {
        showLoader();
        JSONObject params = new JSONObject();

        Utils.silentlyPut(params, "group_id", group.optInt("id"));
        Utils.silentlyPut(params, "payment_plan", planId);

        NetworkClient.post(this, Constants.getURL("group_payment_post"), params, response -> {
            group = response.optJSONObject("group");
            populateUI();
            hideLoader();
            showToast("Payment Plan updated successfully");
        }, e -> {
            hideLoader();
            handleError(e.getErrorBody());
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_payment, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_payment) {
            onPaymentClicked();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (requestCode == 444 && resultCode == Activity.RESULT_OK) {
            // The picker returns the chosen plan as a JSON string under selected, and only its id
            // is posted.
            postPaymentPlan(Utils.toJSONObject(intent.getStringExtra("selected")).optInt("id"));
        } else {
            super.onActivityResult(requestCode, resultCode, intent);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // JSONObject.NULL equals null, so this branch runs when the goal is stored as JSON null.
        if (position != 0 && group.opt("goal").equals(null)) {
            // The jump back is posted to the next loop turn so it runs after the pager finishes
            // handling the current selection.
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    pager.setCurrentItem(0);
                }
            });
            showToast("Define a goal first to get started!");
        } else if (position != 0) {
            // Collapsing the app bar leaves more room for the program and client pages.
            appBar.setExpanded(false);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onDataUpdate(JSONObject group) {
        // The adapter holds this same object, so it is refilled in place for the new pages.
        Utils.clearAndCopy(this.group, group);

        // Since getItemPosition returns POSITION_NONE, this destroys and recreates all three pages
        // from the refilled JSON, and the tabs are rebuilt again, so their icons are reset.
        pager.getAdapter().notifyDataSetChanged();
        setupTabIcons();
    }

    private void initializeUI() {
    }

    /**
     * Pages are created fresh from the group JSON on every getItem call, and the count and titles
     * are fixed at three.
     */
    private static class ViewPagerAdapter extends FragmentStatePagerAdapter {
        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();
        /**
         * The same object the activity holds, which is why onDataUpdate refills it in place rather
         * than reassigning it.
         */
        private final JSONObject group;
        private final JSONObject supportingData;
        private final FragmentManager mFragmentManager;

        public Fragment goalFragment;

        public ViewPagerAdapter(FragmentManager fm, JSONObject group, JSONObject supportingData) {
            super(fm);
            this.mFragmentManager = fm;
            this.group = group;
            this.supportingData = supportingData;
        }

        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case 0:
                    // Each fragment gets a serialized copy of the data current at creation time,
                    // so later changes reach it only when the page is recreated.
                    return GroupGoal.newInstance(this.group.toString(), this.supportingData.toString());
                case 1:
                    return TreatmentFragment.newInstance(this.group.toString());
                case 2:
                    return ClientListFragment.newInstance(this.group.toString());
                default:
                    return null;
            }
        }

        @Override
        public int getCount() {
            return 3;
        }

        public void addFragment(Fragment fragment, String title) {
            mFragmentList.add(fragment);
            mFragmentTitleList.add(title);
        }

        @Override
        public int getItemPosition(Object object) {
            // Treats every page as gone on each data change, which forces the pager to rebuild all
            // of them.
            return POSITION_NONE;
        }

        public void replaceFragment(int position, Fragment newFragment) {
            mFragmentManager.beginTransaction().remove(mFragmentList.get(position)).commit();
            mFragmentList.set(position, newFragment);
            this.goalFragment = newFragment;
            notifyDataSetChanged();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            switch (position) {
                case 0:
                    return "Goal";
                case 1:
                    return "Program";
                case 2:
                    return "Clients";
                default:
                    return null;
            }
        }
    }

}
