/*
 * Shows one client's details as a tabbed pager built from a single client_home response. onCreate
 * reads the client id and landing tab from the intent and decides whether the Connect tab is left
 * out. Each onResume calls getData, which posts the id and stores the returned data object in
 * homeData. It then runs populateUI to build a fresh ViewPagerAdapter, attach it to the tabs and
 * select the landing tab. The adapter's getItem, getPageTitle and getCount, and setupTabIcons
 * here, must all agree on the same position layout.
 */
package com.selsario.app.practitioner.client;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.selsario.app.R;
import com.selsario.app.core.BaseActivity;
import com.selsario.app.engagement.Constants;
import com.selsario.app.network.NetworkClient;
import com.selsario.app.user.UserProfileEditFragment;
import com.selsario.app.utils.PreferenceHelper;
import com.selsario.app.utils.Utils;
import com.selsario.app.utils.genericinterfaces.FunctionalInterfaces;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ClientDetails extends BaseActivity {
    /**
     * Page positions for the full four-tab layout; when Connect is left out the later pages shift
     * down by one, so Groups and Profile no longer sit at these values.
     */
    public static final int TAB_ENGAGEMENTS = 0;
    public static final int TAB_CONNECT = 1;
    public static final int TAB_GROUPS = 2;
    public static final int TAB_PROFILE = 3;

    @BindView(R.id.tabs)
    TabLayout tabs;
    @BindView(R.id.view_pager)
    ViewPager pager;

    private int clientID;
    private ViewPagerAdapter pagerAdapter;
    private JSONObject homeData;
    /**
     * Pager position selected after each rebuild; it comes from the landing_tab extra and goes
     * unchanged to setCurrentItem, so it counts positions in the layout actually built.
     */
    private int landingTab = TAB_ENGAGEMENTS;

    private boolean disableConnect = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.client_details);
        ButterKnife.bind(this);
        // Becomes -1 when the intent carries no client_id, and that value is still posted as the
        // id in getData.
        clientID = getIntent().getIntExtra("client_id", -1);
        landingTab = getIntent().getIntExtra("landing_tab", landingTab);

        // True when the signed-in user is viewing their own record; the Connect page is then
        // dropped and Groups and Profile move to positions 1 and 2.
        disableConnect = new PreferenceHelper(this).getUser().optInt("id") == clientID;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refetches on every resume, so returning from a child screen rebuilds the pager with
        // current data; the empty callback means nothing extra runs after population.
        getData(() -> {});
    }

    private void populateUI() {
        setupViewPager();
        // The title comes from client.name in the same response that built the pages.
        setTitle(homeData.optJSONObject("client").optString("name"));

    }

    private void setupViewPager() {
        // A new adapter is built on each fetch, so getCount and the page mapping reflect the
        // latest homeData and flags.
        pagerAdapter = new ViewPagerAdapter(getSupportFragmentManager(), homeData, disableConnect);
        pager.setAdapter(pagerAdapter);
        tabs.setupWithViewPager(pager);
        setupTabIcons();
        pager.setCurrentItem(landingTab);
    }

    private void setupTabIcons() {
        // Icons follow the same shift as the adapter: with Connect hidden, position 1 is Groups
        // and position 2 is Profile.
        tabs.getTabAt(0).setIcon(R.drawable.ic_game_plan);
        tabs.getTabAt(1).setIcon(disableConnect ? R.drawable.ic_group : R.drawable.ic_connect);
        tabs.getTabAt(2).setIcon(disableConnect ? R.drawable.ic_profile : R.drawable.ic_group);

        // Position 3 exists only with Connect shown and profile editing on. For example,
        // disableConnect false and a user_state other than 2 give getCount 3, so getTabAt(3)
        // returns null and is skipped.
        if (!disableConnect) {
            TabLayout.Tab _t = tabs.getTabAt(3);
            if (_t != null)
                _t.setIcon(R.drawable.ic_profile);
        }
    }

    /**
     * Posts the client id to client_home while the loader shows. On success the data object
     * replaces homeData and the UI is rebuilt; only then does onSuccess run, before the loader
     * hides. On error the loader hides, the error body goes to handleError and any earlier pages
     * stay in place.
     */
    public void getData(FunctionalInterfaces.VoidConsumer onSuccess) {
        showLoader();
        JSONObject params = new JSONObject();
        Utils.silentlyPut(params, "id", clientID);
        NetworkClient.post(this, Constants.getURL("client_home"), params,
                (onSuccess1) -> {
                    homeData = onSuccess1.optJSONObject("data");
                    populateUI();
                    onSuccess.accept();
                    hideLoader();
                },
                (onError) -> {
                    hideLoader();
                    handleError(onError.getErrorBody());
                });
    }

    /**
     * Maps positions to the four page kinds. FragmentStatePagerAdapter creates pages on demand
     * from the homeData captured at construction.
     */
    private static class ViewPagerAdapter extends FragmentStatePagerAdapter {
        public Fragment goalFragment;
        private final FragmentManager mFragmentManager;
        private final JSONObject homeData;
        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();

        private final boolean disableConnect;
        private final boolean enableProfileEdit;

        public ViewPagerAdapter(FragmentManager manager, JSONObject homeData, boolean disableConnect) {
            super(manager);
            this.mFragmentManager = manager;
            this.homeData = homeData;
            this.disableConnect = disableConnect;
            // The Profile page is shown for the user's own record or when the client's user_state
            // is 2; since disableConnect forces it on, getCount is 3 or 4 and never 2.
            enableProfileEdit = (disableConnect || homeData.optJSONObject("client").optInt("user_state") == 2);
        }

        @Override
        public Fragment getItem(int i) {
            // Each branch returns a fresh fragment whose arguments are JSON cut from homeData; the
            // conditions mirror getPageTitle case by case.
            if (i == 0)
                return EngagementListFragment.newInstance(homeData.optJSONArray("engagements").toString(),
                        homeData.optJSONObject("client").optInt("id"), homeData.optBoolean("support_multiple_gameplan", false));

            else if (i == 1 && !disableConnect)
                return ConnectFragment.newInstance(homeData.optJSONObject("client").toString());

            else if ((i == 2 && !disableConnect) || (i == 1 && disableConnect))
                return GroupListFragment.newInstance(homeData.optJSONArray("groups").toString());

            else if ((i == 3 && !disableConnect && enableProfileEdit) || (i == 2 && disableConnect && enableProfileEdit))
                return UserProfileEditFragment.newInstance(homeData.optJSONObject("client").optInt("id"), () -> {});

            else
                return null;
        }

        @Override
        public int getCount() {
            // Starts from all four pages and drops Connect and Profile when disabled: the user's
            // own record gives 4-1=3, another client with user_state 2 gives 4, any other client
            // gives 3.
            int count = 4;
            if (disableConnect)
                count--;

            if (!enableProfileEdit)
                count--;

            return count;
        }

        public void addFragment(Fragment fragment, String title) {
            mFragmentList.add(fragment);
            mFragmentTitleList.add(title);
        }

        public void replaceFragment(int index, Fragment fragment) {
            mFragmentManager.beginTransaction().remove(mFragmentList.get(index)).commit();
            mFragmentList.set(index, fragment);
            goalFragment = fragment;
            notifyDataSetChanged();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            if (position == 0)
                return "Game Plans";
            else if (position == 1 && !disableConnect)
                return "Connect";
            else if ((position == 2 && !disableConnect) || (position == 1 && disableConnect))
                return "Groups";
            else if ((position == 3 && !disableConnect && enableProfileEdit) || (position == 2 && disableConnect && enableProfileEdit))
                return "Profile";
            else
                return null;
        }

        @Override
        public int getItemPosition(Object object) {
            // Treats every page as changed, so notifyDataSetChanged discards and recreates all
            // fragments instead of keeping stale ones.
            return POSITION_NONE;
        }
    }
}
